package app.webview;

import android.database.Cursor;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Does one of several jobs depending on kind. The target's type must match that kind, or the cast
 * inside c throws ClassCastException.
 */
public final class ActionHandler implements n2.l_2 {
	public final int kind;
	public final Object target;

	public ActionHandler(Object obj, int i) {
		this.kind = i;
		this.target = obj;
	}

	@Override
	public final Object c(Object obj) {
		switch (this.kind) {
			case 0:
				Set set = (LinkedHashSet) this.target;
				Cursor cursor = (Cursor) obj;
				o2.g_2.e(cursor, "it");
				// Kind 0 adds the first column of each row to the set, so a repeated value is
				// stored once.
				set.add(Integer.valueOf(cursor.getInt(0)));
				return c2.g_2.a;
			case 1:
				o2.n_2 ref = (o2.n_2) this.target;
				Cursor countCursor = (Cursor) obj;
				o2.g_2.e(countCursor, "it");
				ref.k = countCursor.getInt(0);
				return c2.g_2.a;
			case 2:
				replies.MapConsumer callback = (replies.MapConsumer) this.target;
				Map map = (Map) obj;
				o2.g_2.e(map, "it");
				callback.accept(map);
				return c2.g_2.a;
			case 3:
				speech.Recognizer recognizer = (speech.Recognizer) this.target;
				boolean started = ((Boolean) obj).booleanValue();
				// True finishes the current session if one exists. False releases the whole
				// recognizer.
				if (started) {
					speech.RecognizerSession session = recognizer.session;
					if (session != null)
						session.finish();
				}
				else
					recognizer.release();
				return c2.g_2.a;
			default:
				// The check is by identity, so only the target object itself prints as the
				// placeholder.
				return obj == (d2.d_2) this.target ? "(this Collection)" : String.valueOf(obj);
		}
	}
}
