/*
 * Checks under Robolectric that a launched MainActivity answers method calls on both the
 * lupar12/macos_webview and lupar12/voice_search channels, and that it gives a not-implemented
 * reply for a method it does not handle.
 */
package com.wernerkolb.lupar12.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.webview.Dart;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startAnswersBothPluginsThroughTheMessenger() {
        // setup() takes the activity through create, start and resume first, so the calls reach it
        // in its state after launch.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dart dart = new Dart(activity);

        // The reply must equal this exact map.
        Dart.Reply created = dart.call("lupar12/macos_webview", "create", Dart.map("id", 1));
        assertEquals(Dart.map("localUrl", ""), created.value);
        Dart.Reply status = dart.call("lupar12/voice_search", "initialize", null);
        assertTrue(((Map) status.value).containsKey("availability"));
        assertTrue(dart.call("lupar12/voice_search", "unknown", null).notImplemented);
    }
}
