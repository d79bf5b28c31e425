/*
 * Comparator chosen by kind: kind 0 orders pairs by their Integer first value, kinds 1 and 2 order
 * sets by size with the smallest first, and other kinds order items by their own fields.
 */
package app.webview;

import java.util.Comparator;
import java.util.Set;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

public final class SortComparator implements Comparator {
	public final int kind;

	public SortComparator(int i) {
		this.kind = i;
	}

	@Override
	public final int compare(Object left, Object right) {
		switch (this.kind) {
			case 0:
				// compareValues puts a null first value before any number.
				Integer num = (Integer) ((Pair) left).getFirst();
				// Kind 0 orders pairs by their first value, read as Integer.
				return ComparisonsKt.compareValues(num, (Integer) ((Pair) right).getFirst());
			case 1:
				return ComparisonsKt.compareValues(((Set) left).size(), ((Set) right).size());
			case 2:
				return ComparisonsKt.compareValues(((Set) left).size(), ((Set) right).size());
			default:
				b1.g_2 listItem = (b1.g_2) left;
				b1.g_2 otherItem = (b1.g_2) right;
				// entries without a view sort last
				boolean detached = listItem.d == null;
				boolean otherDetached = otherItem.d == null;
				// When d is null on both or on neither, items with equal a put the larger b first,
				// then the smaller c; when a differs, the item whose a is true comes first.
				if (detached != otherDetached) {
					if (detached)
						return 1;
				}
				else if (listItem.a == otherItem.a) {
					int i = otherItem.b - listItem.b;
					if (i != 0)
						return i;
					int tieBreak = listItem.c - otherItem.c;
					if (tieBreak != 0)
						return tieBreak;
					return 0;
				}
				else if (!listItem.a)
					return 1;
				return -1;
		}
	}
}
