// Stand-in for the Kotlin standard library's AbstractCollection (obfuscated as d2.d_2): toString
// gives "[a, b]", showing the collection itself as "(this Collection)".
package d2;

import app.webview.ActionHandler;

import java.util.AbstractCollection;

public abstract class d_2<E> extends AbstractCollection<E> {
    @Override
    public String toString() {
        return h_2.e0(this, ", ", "[", "]", new ActionHandler(this, 4), 24);
    }
}
