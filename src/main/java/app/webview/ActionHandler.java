/*
 * Runs one of several one-argument callbacks, chosen by kind, against the target given at
 * construction. Kind 0 adds the first int column of each cursor row to a LinkedHashSet. Kind 1
 * stores that column in an IntRef. Kind 2 passes a map on to a consumer. Kind 3 finishes or
 * releases a speech recognizer depending on a Boolean. Any other kind turns a collection element
 * into display text.
 */
package app.webview;

import android.database.Cursor;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.AbstractCollection;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ActionHandler implements Function1 {
	public final int kind;
	public final Object target;

	public ActionHandler(Object obj, int i) {
		this.kind = i;
		this.target = obj;
	}

	@Override
	public final Object invoke(Object obj) {
		// The cast of target in each branch has to match the kind passed at construction, or a
		// ClassCastException is thrown.
		switch (this.kind) {
			case 0:
				Set set = (LinkedHashSet) this.target;
				Cursor cursor = (Cursor) obj;
				Intrinsics.checkNotNullParameter(cursor, "it");
				set.add(Integer.valueOf(cursor.getInt(0)));
				return Unit.INSTANCE;
			case 1:
				Ref.IntRef ref = (Ref.IntRef) this.target;
				Cursor countCursor = (Cursor) obj;
				Intrinsics.checkNotNullParameter(countCursor, "it");
				// This overwrites the ref instead of adding to it, so when it runs once per row
				// the ref ends up holding the last row's value.
				ref.element = countCursor.getInt(0);
				return Unit.INSTANCE;
			case 2:
				replies.MapConsumer callback = (replies.MapConsumer) this.target;
				Map map = (Map) obj;
				Intrinsics.checkNotNullParameter(map, "it");
				callback.accept(map);
				return Unit.INSTANCE;
			case 3:
				speech.Recognizer recognizer = (speech.Recognizer) this.target;
				boolean started = ((Boolean) obj).booleanValue();
				if (started) {
					speech.RecognizerSession session = recognizer.session;
					if (session != null)
						session.finish();
				}
				else
					recognizer.release();
				return Unit.INSTANCE;
			default:
				// An element that is the collection itself prints as a placeholder, which stops
				// toString from recursing into itself.
				return obj == (AbstractCollection) this.target ? "(this Collection)" : String.valueOf(obj);
		}
	}
}
