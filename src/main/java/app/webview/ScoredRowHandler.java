/*
 * Scores one search-result row against a query and keeps the best score for each row id. It
 * normalizes and tokenizes the row text and counts the query words it finds directly. Words found
 * neither directly nor through a stemmed exact-group candidate count as missing. A row with
 * missing words is dropped unless its text contains the whole phrase, or unless a query of three
 * or more words has exactly one missing word that a related word covers. A row that is kept gets a
 * score from word coverage, three-word-window hits and whole-phrase presence. The maximum for each
 * column-0 id goes into scores, and the column-1 id goes into matchedIds; both collections belong
 * to the caller.
 */
package app.webview;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ScoredRowHandler implements Function1 {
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
	public final Object invoke(Object obj) {
		boolean relatedMatch = false;
		Cursor cursor = (Cursor) obj;
		Intrinsics.checkNotNullParameter(cursor, "c");
		String string = cursor.getString(2);
		Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
		String rowText = text.TextNormalizer.normalize(string);
		List lookupTerms = this.searcher.tokenize(rowText);
		List list = this.words;
		// number of query words found directly in the row
		int matched;
		if (list.isEmpty())
			matched = 0;
		else {
			Iterator counter = list.iterator();
			matched = 0;
			while (counter.hasNext()) {
				// The pre-increment check only guards the count against int overflow.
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
				Set expandMatches = VerseSearcher.collectCandidates(str, (List) verseSearcher.exactGroups.getValue(), false);
				boolean stillMissing = true;
				if (!expandMatches.isEmpty()) {
					Iterator iterator = expandMatches.iterator();
					while (true) {
						if (!iterator.hasNext())
							break;
						Object next = iterator.next();
						// Candidates are stemmed before matching, while the query word itself was
						// matched without a stem.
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
			// A two-word query with one missing word cannot use related words, so it survives only
			// if its whole phrase is in the text.
			if (list.size() >= 3 && missing.size() == 1) {
				Object onlyMissing = CollectionsKt.single(missing);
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
			// ignoreCase is false, so the phrase must appear with exactly the same case.
			if (!relatedMatch && !StringsKt.contains(rowText, phrase, false))
				return Unit.INSTANCE;
		}
		// Splits on single spaces and takes every run of three consecutive words, step 1, with no
		// partial windows; "a b c d" gives "a b c" and "b c d", while a query shorter than three
		// words gives none, so score stays 0.
		List<List<String>> chunked = CollectionsKt.windowed(StringsKt.split(phrase, new String[] { " " }, false, 0), 3, 1, false);
		ArrayList chunks = new ArrayList(CollectionsKt.collectionSizeOrDefault(chunked, 10));
		for (List chunk : chunked)
			chunks.add(CollectionsKt.joinToString(chunk, " ", "", "", -1, "...", null));
		double score;
		if (chunks.isEmpty())
			score = 0.0;
		else {
			int matchedChunks;
			if (chunks.isEmpty())
				matchedChunks = 0;
			else {
				Iterator chunkIterator = chunks.iterator();
				matchedChunks = 0;
				while (chunkIterator.hasNext()) {
					if (StringsKt.contains(rowText, (String) chunkIterator.next(), false) && ++matchedChunks < 0)
						throw new ArithmeticException("Count overflow has happened.");
				}
			}
			// score is the share of three-word windows found in the row, from 0 to 1.
			score = matchedChunks / (double)chunks.size();
		}
		// words not found directly count with weight 0.52
		double coverage = list.isEmpty() ? 1.0 : ((list.size() - matched) * 0.52 + matched) / list.size();
		double anyPart = StringsKt.contains(rowText, phrase, false) ? 0.24 : 0.0;
		// Example: 4 words with 3 direct matches give (0.52 + 3)/4 = 0.88; 1 of 2 windows adds
		// 0.1; the whole phrase adds 0.24; the total is 1.22, and the largest possible total is
		// 1.44.
		double total = coverage + (score * 0.2) + anyPart;
		Object integer = Integer.valueOf(cursor.getInt(0));
		LinkedHashMap map = this.scores;
		Double d = (Double) map.get(Integer.valueOf(cursor.getInt(0)));
		if (d == null)
			d = 0.0;
		// Taking the maximum means the order of rows sharing an id does not change the final
		// score.
		map.put(integer, Double.valueOf(Math.max(d.doubleValue(), total)));
		// Column 1 is added for every row that passed the filter, even when its total did not
		// raise the stored maximum.
		this.matchedIds.add(Integer.valueOf(cursor.getInt(1)));
		return Unit.INSTANCE;
	}
}
