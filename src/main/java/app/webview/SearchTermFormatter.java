package app.webview;

public final class SearchTermFormatter implements n2.l_2 {
	public final int kind;

	public SearchTermFormatter(int i) {
		this.kind = i;
	}

	@Override
	public final Object c(Object obj) {
		switch (this.kind) {
			case 0:
				String str = (String) obj;
				o2.g_2.e(str, "it");
				// Kind 0 gives "roots:<term>*". Every other kind gives "text:<term>".
				return "roots:" + str + "*";
			default:
				o2.g_2.e((String) obj, "it");
				return "text:".concat((String) obj);
		}
	}
}
