/*
 * Turns a search word into a prefixed query term: kind 0 turns "lux" into "roots:lux*", and any
 * other kind turns it into "text:lux".
 */
package app.webview;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SearchTermFormatter implements Function1 {
	public final int kind;

	public SearchTermFormatter(int i) {
		this.kind = i;
	}

	@Override
	public final Object invoke(Object obj) {
		switch (this.kind) {
			case 0:
				String str = (String) obj;
				Intrinsics.checkNotNullParameter(str, "it");
				return "roots:" + str + "*";
			default:
				Intrinsics.checkNotNullParameter((String) obj, "it");
				return "text:".concat((String) obj);
		}
	}
}
