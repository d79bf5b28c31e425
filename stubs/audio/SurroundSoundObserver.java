// Stand-in for a media playback engine's observer of the surround sound setting: registers itself.
package audio;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public class SurroundSoundObserver extends ContentObserver {
    public final Object owner;

    public SurroundSoundObserver(Object owner, Handler handler, ContentResolver resolver, Uri uri) {
        super(handler);
        this.owner = owner;
        resolver.registerContentObserver(uri, false, this);
    }
}
