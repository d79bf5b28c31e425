package app.webview;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.comparisons.ComparisonsKt;

public final class MapValueComparator implements Comparator {
	public final int kind;
	public final Object target;

	public MapValueComparator(Object obj, int i) {
		this.kind = i;
		this.target = obj;
	}

	@Override
	public final int compare(Object left, Object right) {
		switch (this.kind) {
			case 0:
				int rightId = ((Number) right).intValue();
				int leftId = ((Number) left).intValue();
				LinkedHashMap map = (LinkedHashMap) this.target;
				// Right is passed before left. This reverses the order compareValues gives on the mapped
				// values, so larger values come first.
				return ComparisonsKt.compareValues((Comparable) MapsKt.getValue(map, Integer.valueOf(rightId)), (Comparable) MapsKt.getValue(map, Integer.valueOf(leftId)));
			case 1:
				String rightKey = (String) right;
				String leftKey = (String) left;
				LinkedHashMap keyedMap = (LinkedHashMap) this.target;
				// Same reversed ordering as kind 0, with String keys.
				return ComparisonsKt.compareValues((Comparable) MapsKt.getValue(keyedMap, rightKey), (Comparable) MapsKt.getValue(keyedMap, leftKey));
			default:
				// compares ids by their mapped value, falling back to the id itself
				int firstId = ((Number) left).intValue();
				VerseSearcher searcher = (VerseSearcher) this.target;
				Integer num = (Integer) ((Map) searcher.canonicalOrder.getValue()).get(firstId);
				// An id absent from canonicalOrder compares as its own value.
				num = num == null ? Integer.valueOf(firstId) : num;
				int secondId = ((Number) right).intValue();
				Integer secondNum = (Integer) ((Map) searcher.canonicalOrder.getValue()).get(secondId);
				return ComparisonsKt.compareValues(num, secondNum == null ? Integer.valueOf(secondId) : secondNum);
		}
	}
}
