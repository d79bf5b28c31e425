/*
 * Per-row cursor callback, chosen by kind, that fills maps or sets passed in at construction. Kind
 * 0 records each key's text and adds up an integer column per key. Kind 1 groups rows by an id
 * into lists of priority and display-field pairs. Other kinds add two id columns to two sets. The
 * two-argument constructor always uses kind 1.
 */
package app.webview;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class RowCollector implements Function1 {
	public final int kind;
	public final Object first;
	public final Object second;

	/**
	 * The map is stored in first and the set in second, which is the layout that kind 1 reads.
	 */
	public RowCollector(Set set, LinkedHashMap result) {
		this.kind = 1;
		this.second = set;
		this.first = result;
	}

	public RowCollector(int i, Object obj, Object other) {
		this.kind = i;
		this.first = obj;
		this.second = other;
	}

	@Override
	public final Object invoke(Object obj) {
		switch (this.kind) {
			case 0:
				Map map = (LinkedHashMap) this.first;
				LinkedHashMap linkedHashMap = (LinkedHashMap) this.second;
				Cursor cursor = (Cursor) obj;
				Intrinsics.checkNotNullParameter(cursor, "it");
				String string = cursor.getString(0);
				// A repeated key keeps the text from its last row, while its count keeps adding
				// up.
				map.put(string, cursor.getString(1));
				Integer num = (Integer) linkedHashMap.get(string);
				// Example: two rows for key "x" with column-2 values 2 and 5 leave "x"→7.
				linkedHashMap.put(string, Integer.valueOf((num != null ? num : 0) + cursor.getInt(2)));
				return Unit.INSTANCE;
			case 1:
				Set set = (Set) this.second;
				LinkedHashMap groups = (LinkedHashMap) this.first;
				Cursor row = (Cursor) obj;
				Intrinsics.checkNotNullParameter(row, "it");
				Object integer = Integer.valueOf(row.getInt(1));
				String code = row.getString(8);
				// rank of the row within its group, lower sorts first
				int priority = 1;
				// A row whose code equals "lut1545" gets 3 whatever the set holds; an id in the
				// set with code "lut1912" gets 0; an id not in the set gets 2; an id in the set
				// with any other code stays at 1.
				if (Intrinsics.areEqual(code, "lut1545"))
					priority = 3;
				else if (set.contains(integer) && Intrinsics.areEqual(code, "lut1912")) priority = 0;
				else if (!set.contains(integer)) priority = 2;
				Object key = Integer.valueOf(row.getInt(0));
				// Buckets are created the first time an id appears, and groups keeps ids in the
				// order they first occur.
				Object bucket = groups.get(key);
				if (bucket == null) {
					bucket = new ArrayList();
					groups.put(key, bucket);
				}
				List list = (List) bucket;
				Object priorityValue = Integer.valueOf(priority);
				Pair[] entries = new Pair[] {
				  new Pair("reference", row.getString(5) + " " + row.getInt(2) + "," + row.getInt(3)),
				  new Pair("translation", row.getString(6)),
				  new Pair("abbreviation", row.getString(7)),
				  new Pair("text", row.getString(4)) };
				Map fields = MapsKt.mapOf(entries);
				list.add(new Pair(priorityValue, fields));
				return Unit.INSTANCE;
			default:
				Set firstIds = (LinkedHashSet) this.first;
				Set secondIds = (LinkedHashSet) this.second;
				Cursor idRow = (Cursor) obj;
				Intrinsics.checkNotNullParameter(idRow, "it");
				// The sets are filled separately, so duplicates collapse within each column and
				// the pairing between the two columns is lost.
				firstIds.add(Integer.valueOf(idRow.getInt(0)));
				secondIds.add(Integer.valueOf(idRow.getInt(1)));
				return Unit.INSTANCE;
		}
	}
}
