// Stand-in for a collections library's immutable list as a builder makes it.
package collect;

public class ImmutableList2 extends ImmutableList {
    public ImmutableList2(Object... items) {
        super(items);
    }
}
