/*
 * Comparator that wraps a MapValueComparator and uses a second key only when that comparator
 * returns 0. Kind 0 compares verse ids and settles ties by each id's entry in the searcher's
 * canonicalOrder map. Any other kind compares string keys and settles ties by their values in a
 * LinkedHashMap.
 */
package app.webview;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.comparisons.ComparisonsKt;

public final class ChainedComparator implements Comparator {
	public final Comparator comparator;
	public final int kind;
	public final Object extra;

	public ChainedComparator(Comparator comparator, Object obj, int i) {
		this.kind = i;
		this.comparator = comparator;
		this.extra = obj;
	}

	@Override
	public final int compare(Object left, Object right) {
		switch (this.kind) {
			case 0:
				VerseSearcher verseSearcher = (VerseSearcher) this.extra;
				MapValueComparator mapValueComparator = (MapValueComparator) this.comparator;
				// Ties fall back to the canonical order, or the id itself. This order is not reversed.
				int compare = mapValueComparator.compare(left, right);
				if (compare == 0) {
					int intValue = ((Number) left).intValue();
					Integer mappedIds = (Integer) ((Map) verseSearcher.canonicalOrder.getValue()).get(intValue);
					mappedIds = mappedIds == null ? Integer.valueOf(intValue) : mappedIds;
					int otherValue = ((Number) right).intValue();
					Integer otherMappedIds = (Integer) ((Map) verseSearcher.canonicalOrder.getValue()).get(otherValue);
					// Example: ids 7 and 3 tie and canonicalOrder holds only 7→1, so 3 stands for
					// itself; comparing 1 with 3 is negative, so 7 sorts first.
					compare = ComparisonsKt.compareValues(mappedIds, otherMappedIds == null ? Integer.valueOf(otherValue) : otherMappedIds);
				}
				return compare;
			default:
				LinkedHashMap linkedHashMap = (LinkedHashMap) this.extra;
				MapValueComparator valueComparator = (MapValueComparator) this.comparator;
				int result = valueComparator.compare(left, right);
				// MapsKt.getValue throws NoSuchElementException for a missing key, so both keys
				// need entries in the map whenever the wrapped comparator ties.
				return result == 0 ? ComparisonsKt.compareValues((Comparable) MapsKt.getValue(linkedHashMap, (String) left), (Comparable) MapsKt.getValue(linkedHashMap, (String) right)) : result;
		}
	}
}
