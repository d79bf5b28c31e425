// Stand-in for a media playback engine's "audio becoming noisy" receiver (headphones unplugged).
package media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NoisyAudioReceiver extends BroadcastReceiver {
    public final receivers.ReceiverBinding owner;
    public final Listener listener;
    public int received;

    public static class Listener {
        public final PlayerImpl player;

        public Listener(PlayerImpl player) {
            this.player = player;
        }
    }

    public NoisyAudioReceiver(receivers.ReceiverBinding owner, Listener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only counts; the real one matches the noisy action and notifies its listener.
        received++;
    }
}
