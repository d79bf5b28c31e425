package app.webview;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Scores one row. Rows missing query words may be dropped. Kept rows raise the best score for
 * their column 0 id and add the column 1 id to matchedIds.
 */
public final class ScoredRowHandler implements n2.l_2 {
	public final VerseSearcher searcher;
	public final List words;
	public final LinkedHashMap relatedWords;
	public final String query;
	public final LinkedHashMap scores;
	public final LinkedHashSet matchedIds;

	public ScoredRowHandler(VerseSearcher verseSearcher, List list, LinkedHashMap linkedHashMap, String str, LinkedHashMap scoreMap, LinkedHashSet linkedHashSet) {
		this.searcher = verseSearcher;
		this.words = list;
		this.relatedWords = linkedHashMap;
		this.query = str;
		this.scores = scoreMap;
		this.matchedIds = linkedHashSet;
	}

	@Override
	public final Object c(Object obj) {
		boolean relatedMatch = false;
		Cursor cursor = (Cursor) obj;
		o2.g_2.e(cursor, "c");
		String string = cursor.getString(2);
		o2.g_2.d(string, "getString(...)");
		String normalize = text.TextNormalizer.normalize(string);
		List lookupTerms = this.searcher.tokenize(normalize);
		List list = this.words;
		// number of query words found directly in the row
		int matched;
		if (list.isEmpty())
			matched = 0;
		else {
			Iterator counter = list.iterator();
			matched = 0;
			while (counter.hasNext()) {
				// The pre-increment check throws instead of letting the count wrap past
				// Integer.MAX_VALUE.
				if (VerseSearcher.hasMatch((String) counter.next(), lookupTerms) && ++matched < 0)
					throw new ArithmeticException("Count overflow has happened.");
			}
		}
		// words found neither directly nor through one of their expansions
		ArrayList missing = new ArrayList();
		for (Object item : list) {
			String str = (String) item;
			if (!VerseSearcher.hasMatch(str, lookupTerms)) {
				VerseSearcher verseSearcher = this.searcher;
				// A word also counts as present when any of its expansions, once normalized,
				// matches the row.
				Set expandMatches = VerseSearcher.collectCandidates(str, (List) verseSearcher.exactGroups.a(), false);
				boolean stillMissing = true;
				if (!expandMatches.isEmpty()) {
					Iterator iterator = expandMatches.iterator();
					while (true) {
						if (!iterator.hasNext())
							break;
						Object next = iterator.next();
						if (VerseSearcher.hasMatch(verseSearcher.stem((String) next), lookupTerms)) {
							stillMissing = false;
							break;
						}
					}
				}
				if (stillMissing)
					missing.add(str);
			}
		}
		String phrase = this.query;
		// skip the row unless a single missing word is covered by a related word or the phrase contains it
		if (!missing.isEmpty()) {
			// A related word is tried only with at least three query words and exactly one
			// missing.
			if (list.size() >= 3 && missing.size() == 1) {
				Object onlyMissing = d2.h_2.f0(missing);
				Set related = (Set) this.relatedWords.get(onlyMissing);
				if (related != null && !related.isEmpty()) {
					Iterator relatedIterator = related.iterator();
					while (true) {
						if (relatedIterator.hasNext()) {
							if (VerseSearcher.hasMatch((String) relatedIterator.next(), lookupTerms)) {
								relatedMatch = true;
								break;
							}
							else
								continue;
						}
						break;
					}
				}
			}
			if (!relatedMatch && !v2.e_2.M(phrase, normalize))
				return c2.g_2.a;
		}
		List<List> chunked = d2.h_2.m0(v2.e_2.V(phrase, new String[] { " " }), 3, 1, false);
		ArrayList chunks = new ArrayList(d2.j_2.Y(chunked));
		for (List chunk : chunked)
			chunks.add(d2.h_2.e0(chunk, " ", null, null, null, 62));
		double score;
		if (chunks.isEmpty())
			score = 0.0;
		else {
			int count_seqs;
			if (chunks.isEmpty())
				count_seqs = 0;
			else {
				Iterator chunkIterator = chunks.iterator();
				count_seqs = 0;
				while (chunkIterator.hasNext()) {
					if (v2.e_2.M((String) chunkIterator.next(), normalize) && ++count_seqs < 0)
						throw new ArithmeticException("Count overflow has happened.");
				}
			}
			// Fraction of chunks that pass the check, from 0 to 1. For example, 2 of 4 gives 0.5.
			score = count_seqs / (double)chunks.size();
		}
		// words not found directly count with weight 0.52
		double coverage = list.isEmpty() ? 1.0 : ((list.size() - matched) * 0.52 + matched) / list.size();
		double anyPart = v2.e_2.M(phrase, normalize) ? 0.24 : 0.0;
		// The highest possible total is 1.0 + 0.2 + 0.24 = 1.44.
		double total = coverage + (score * 0.2) + anyPart;
		Object integer = Integer.valueOf(cursor.getInt(0));
		LinkedHashMap map = this.scores;
		Double d = (Double) map.get(Integer.valueOf(cursor.getInt(0)));
		if (d == null)
			d = 0.0;
		// Several rows may share a column 0 id. Only the highest total for that id is kept.
		map.put(integer, Double.valueOf(Math.max(d.doubleValue(), total)));
		this.matchedIds.add(Integer.valueOf(cursor.getInt(1)));
		return c2.g_2.a;
	}
}
