/*
 * Answers passage queries against a SQLite index whose schema is created on first use. search()
 * turns a query into a Catalog in one of three ways: a single-word search widened by aliases,
 * stems and synonyms; a book-chapter-verse reference; or a scored multi-word text search with
 * one-token spelling correction. It then filters the catalog by range and availability and adds
 * parallels and theme counts. All data comes through lazy IndexLoader values, and runQuery is the
 * single path to the database that every helper builds on.
 */
package app.webview;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import text.TextNormalizer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

/**
 * Bible passage search over a SQLite database. It keeps the last query and its catalog for reuse.
 * close() releases the database.
 */
public final class VerseSearcher implements AutoCloseable {
    /**
     * Written only by search, together with lastCatalog, after a catalog has been built for a new
     * query.
     */
    public String lastQuery;
    /**
     * Paired with lastQuery. It is read back only when the trimmed query repeats, so it is never
     * null at that point.
     */
    public Catalog lastCatalog;
    public final Context context;
    /**
     * Parsed lexicon JSON. Stop words, irregular stems and both group lists are read from it.
     */
    public final Lazy lexicon;
    public final Lazy stopWords;
    public final Lazy irregularStems;
    public final Lazy synonymGroups;
    public final Lazy exactGroups;
    public final Lazy allWords;
    /**
     * Opened lazily, so the first query pays for opening or creating the file, and close() can
     * tell whether any query ran.
     */
    public final Lazy database;
    public final Lazy allPassageIds;
    /**
     * Canonical ids with at least one non-blank verse. search, contextPassages and the theme call
     * intersect every range with it.
     */
    public final Lazy availablePassageIds;
    public final Lazy canonicalOrder;
    /**
     * Normalized, space-free book name to book id, used to resolve the book part of a reference.
     */
    public final Lazy bookAbbreviations;

    public VerseSearcher(Context context) {
        this.context = context;
        // Each kind number must match IndexLoader's switch. The order of these lines does not
        // matter, because nothing loads until a value is first read.
        lexicon = LazyKt.lazy(new IndexLoader(this, 0));
        stopWords = LazyKt.lazy(new IndexLoader(this, 3));
        irregularStems = LazyKt.lazy(new IndexLoader(this, 4));
        synonymGroups = LazyKt.lazy(new IndexLoader(this, 5));
        exactGroups = LazyKt.lazy(new IndexLoader(this, 6));
        allWords = LazyKt.lazy(new IndexLoader(this, 7));
        database = LazyKt.lazy(new IndexLoader(this, 8));
        allPassageIds = LazyKt.lazy(new IndexLoader(this, 9));
        availablePassageIds = LazyKt.lazy(new IndexLoader(this, 10));
        canonicalOrder = LazyKt.lazy(new IndexLoader(this, 1));
        bookAbbreviations = LazyKt.lazy(new IndexLoader(this, 2));
    }

    /** Collects all words of every group that contains the token (or a word related to it). */
    public static Set collectCandidates(String token, List groups, boolean matchContained) {
        // Two passes: first the groups that match the token are picked, then their words are
        // flattened.
        ArrayList matchingGroups = new ArrayList<>();
        Iterator iterator = groups.iterator();
        while (iterator.hasNext()) {
            Object group = iterator.next();
            List groupWords = (List) group;
            // Empty groups are skipped.
            if (groupWords != null && groupWords.isEmpty()) {
                continue;
            }
            for (String word : (List<String>) groupWords) {
                // A word matches when it equals the token. Otherwise the startsWith
                // test is used, but only for words of 4 or more characters. The contained
                // direction also needs a token of 4 or more characters and is checked only when
                // matchContained is set.
                if (!Intrinsics.areEqual(word, token) && (word.length() < 4 || !StringsKt.startsWith(token, word, false))
                        && (!matchContained || token.length() < 4 || !StringsKt.startsWith(word, token, false))) {
                    continue;
                }
                // Example: with matchContained set, token "vergeb" and group ["vergebung",
                // "gnade"], "vergebung" is not equal and is not a prefix of the token. The token
                // has 6 characters and is a prefix of "vergebung", so the group is added.
                matchingGroups.add(group);
                // A group is added once, however many of its words match.
                break;
            }
        }
        ArrayList candidates = new ArrayList<>();
        int size = matchingGroups.size();
        int i = 0;
        while (i < size) {
            Object group = matchingGroups.get(i);
            i++;
            CollectionsKt.addAll(candidates, (Iterable) group);
        }
        // toSet keeps first-seen order and drops words shared by several matched groups. The token
        // is in the result only if a matched group lists it.
        return CollectionsKt.toSet(candidates);
    }

    public static boolean hasMatch(String token, List words) {
        if (!words.isEmpty()) {
            for (String word : (List<String>) words) {
                // Tokens shorter than 4 characters match only when equal. An empty word list
                // gives false.
                if (!Intrinsics.areEqual(word, token) && (token.length() < 4 || !StringsKt.startsWith(word, token, false))) {
                    continue;
                }
                // Only one direction is tested: token "lieb" matches the word "liebe" because the
                // word starts with the token, but token "liebe" does not match the word "lieb".
                return true;
            }
        }
        return false;
    }

    /**
     * Emits one "?" per bind argument. count must equal the size of the argument list passed with
     * the SQL.
     */
    public static String placeholders(int count) {
        // For count 3 this yields "?,?,?". Count 0 yields "", which callers avoid by returning
        // early or by passing only non-empty chunks.
        ArrayList marks = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            marks.add("?");
        }
        // A limit of -1 means no truncation, so the "..." marker is never emitted.
        return CollectionsKt.joinToString(marks, ",", "", "", -1, "...", null);
    }

    /**
     * Terms of one character or less are left out of the OR expression.
     */
    public static String orQuery(Set terms) {
        // Sorting makes the expression the same for equal sets, whatever their iteration order.
        Iterable sortedTerms = CollectionsKt.sorted(terms);
        ArrayList keptTerms = new ArrayList<>();
        for (Object term : sortedTerms) {
            if (((String) term).length() > 1) {
                keptTerms.add(term);
            }
        }
        // SearchTermFormatter kind 0 formats each kept term. A set with only one-character terms
        // yields "", which searchVerses answers with empty results.
        return CollectionsKt.joinToString(keptTerms, " OR ", "", "", -1, "...", new SearchTermFormatter(0));
    }

    /**
     * "ot" covers book ids 1 to 39 and "nt" covers 40 to 66. Any other value throws, including
     * null-free but unknown strings.
     */
    public final Set passageIdsForRange(String range) throws IOException {
        List empty = CollectionsKt.emptyList();
        switch (range) {
            case "ot":
                // The ot and nt sets are queried on every call. Only "all" is cached, through
                // allPassageIds.
                return queryIds("SELECT id FROM canonical_passages WHERE book_id BETWEEN 1 AND 39", empty);
            case "all":
                return (Set) allPassageIds.getValue();
            case "nt":
                return queryIds("SELECT id FROM canonical_passages WHERE book_id BETWEEN 40 AND 66", empty);
            default:
                throw new IllegalStateException("Ung\u00fcltiger Bibelbereich.");
        }
    }

    public final Matches searchVerses(String matchQuery) throws IOException {
        // An empty match expression returns empty results without touching the database.
        if (matchQuery.length() == 0) {
            Set empty = SetsKt.emptySet();
            return new Matches(empty, empty);
        }
        // Insertion-ordered sets keep ids in row order and collapse repeats, such as one canonical
        // id reached through several verses.
        LinkedHashSet canonicalIds = new LinkedHashSet<>();
        LinkedHashSet verseIds = new LinkedHashSet<>();
        // The match expression is passed as one bind argument, not pasted into the SQL.
        runQuery("SELECT vc.canonical_id,v.id FROM verses_fts JOIN verses v ON v.id=verses_fts.docid JOIN verse_canonical vc ON vc.verse_id=v.id WHERE verses_fts MATCH ?",
                CollectionsKt.listOf(matchQuery), new RowCollector(2, canonicalIds, verseIds));
        return new Matches(canonicalIds, verseIds);
    }

    @Override
    public final void close() {
        // isInitialized avoids opening, and possibly creating, the database only to close it.
        if (database.isInitialized()) {
            ((SQLiteDatabase) database.getValue()).close();
        }
    }

    public final ArrayList readJsonGroups(String key) throws JSONException {
        // A missing key or a non-array entry throws JSONException. Group order and word order are
        // kept as in the JSON.
        JSONArray groups = ((JSONObject) lexicon.getValue()).getJSONArray(key);
        IntRange groupRange = RangesKt.until(0, groups.length());
        ArrayList result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(groupRange, 10));
        IntIterator groupIterator = groupRange.iterator();
        while (groupIterator.hasNext()) {
            JSONArray groupWords = groups.getJSONArray(groupIterator.nextInt());
            IntRange wordRange = RangesKt.until(0, groupWords.length());
            ArrayList words = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(wordRange, 10));
            IntIterator wordIterator = wordRange.iterator();
            while (wordIterator.hasNext()) {
                words.add(groupWords.getString(wordIterator.nextInt()));
            }
            result.add(words);
        }
        return result;
    }

    /**
     * Duplicate ids collapse, and the first-seen order is kept.
     */
    public final LinkedHashSet queryIds(String sql, List arguments) throws IOException {
        LinkedHashSet ids = new LinkedHashSet<>();
        runQuery(sql, arguments, new ActionHandler(ids, 0));
        return ids;
    }

    public final List toPassageList(Set ids) {
        // MapValueComparator kind 2 gets this searcher, so the order comes from data the searcher
        // holds. The result is a new list, and the input set is left as it was.
        return CollectionsKt.sortedWith(ids, new MapValueComparator(this, 2));
    }

    public final List fetchVerseGroups(List sourceIds, Set apiDownloaded) throws IOException {
        int size = sourceIds.size();
        List empty = CollectionsKt.emptyList();
        List ids;
        // Requests for more than 25 ids load only the first 25, in the order they came.
        if (25 < size) {
            // Only the first 25 passages are loaded.
            ArrayList firstIds = new ArrayList<>(25);
            Iterator iterator = sourceIds.iterator();
            int count = 0;
            while (iterator.hasNext()) {
                firstIds.add(iterator.next());
                if (++count == 25) {
                    break;
                }
            }
            int firstSize = firstIds.size();
            if (firstSize != 0) {
                if (firstSize != 1) {
                    ids = firstIds;
                } else {
                    ids = CollectionsKt.listOf(firstIds.get(0));
                }
            } else {
                ids = empty;
            }
        } else {
            // Up to 25 ids are copied as given. Duplicates are not removed, so a repeated id
            // produces a repeated group.
            ids = CollectionsKt.toList(sourceIds);
        }
        // Returns before building the IN list, so an empty placeholder list never reaches SQL.
        if (ids.isEmpty()) {
            return empty;
        }
        // RowCollector fills this from each row, using the apiDownloaded set. Its values are lists
        // of pairs whose second element is a verse map.
        LinkedHashMap versesById = new LinkedHashMap<>();
        // Blank verses are excluded in SQL, so a passage whose verses are all blank gets no entry
        // in versesById.
        runQuery("SELECT vc.canonical_id,v.id,v.chapter,v.verse,v.text,b.name,t.name,t.abbreviation,t.key FROM verse_canonical vc JOIN verses v ON v.id=vc.verse_id JOIN books b ON b.id=v.book_id JOIN translations t ON t.id=v.translation_id WHERE vc.canonical_id IN ("
                + placeholders(ids.size()) + ") AND trim(v.text)<>'' ORDER BY t.sort_order,v.chapter,v.verse,v.id", ids,
                new RowCollector(apiDownloaded, versesById));
        ArrayList groups = new ArrayList<>();
        Iterator idIterator = ids.iterator();
        while (idIterator.hasNext()) {
            // versesById is looked up with a boxed int, so its keys must be Integer for a lookup
            // to hit.
            int id = ((Number) idIterator.next()).intValue();
            List verses = (List) versesById.get(id);
            Map group;
            if (verses != null) {
                Integer boxedId = id;
                Pair idEntry = new Pair("id", boxedId);
                // SortComparator kind 0 sets the final order of each passage's verses. The query's
                // ORDER BY only fixes the order in which they were collected.
                Iterable sortedVerses = CollectionsKt.sortedWith(verses, new SortComparator(0));
                ArrayList verseMaps = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sortedVerses, 10));
                for (Pair verse : (Iterable<Pair>) sortedVerses) {
                    verseMaps.add((Map) verse.getSecond());
                }
                // Each group maps "id" to the passage id and "verses" to the verse maps, and the
                // first element of each pair is dropped.
                group = MapsKt.mapOf(idEntry, new Pair("verses", verseMaps));
            } else {
                group = null;
            }
            // Ids with no non-blank verse produce no group. Groups keep the order of ids, not the
            // order of the SQL result.
            if (group != null) {
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * An unknown range throws from passageIdsForRange while the arguments are evaluated, before
     * any parallel query runs. A passage that links to itself is still left out of the result.
     */
    public final List contextPassages(String range, int passageId) throws IOException {
        // Parallels of the passage, limited to passages that are both available and inside the
        // range.
        Set parallels = expandParallels(SetsKt.setOf(passageId), CollectionsKt.intersect((Set) availablePassageIds.getValue(), passageIdsForRange(range)));
        Integer boxedId = passageId;
        LinkedHashSet others = new LinkedHashSet<>(MapsKt.mapCapacity(parallels.size()));
        Iterator iterator = parallels.iterator();
        boolean removed = false;
        while (iterator.hasNext()) {
            Object id = iterator.next();
            boolean keep = true;
            // Drop the passage itself once.
            if (!removed && Intrinsics.areEqual(id, boxedId)) {
                removed = true;
                keep = false;
            }
            if (keep) {
                others.add(id);
            }
        }
        return toPassageList(others);
    }

    /**
     * Every argument is converted with toString() because rawQuery binds only strings, so a null
     * argument throws. Each row is handed to rowHandler in cursor order.
     */
    public final void runQuery(String sql, List arguments, Function1 rowHandler) throws IOException {
        // Forces the database lazy, so the first query anywhere opens or creates the file and may
        // run the schema script.
        SQLiteDatabase db = (SQLiteDatabase) database.getValue();
        ArrayList args = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arguments, 10));
        Iterator iterator = arguments.iterator();
        while (iterator.hasNext()) {
            args.add(iterator.next().toString());
        }
        // Arguments are bound, never concatenated. Only the "?" marks of IN lists are built into
        // the SQL text.
        Cursor cursor = db.rawQuery(sql, (String[]) args.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                rowHandler.invoke(cursor);
            }
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(cursor, e);
            }
        }
        // On the normal path the cursor is closed after the last row.
        cursor.close();
    }

    public final Map search(String rawQuery, String rawRange) throws IOException {
        // Trimming comes before the cache check, so "Liebe " and "Liebe" share one cache entry.
        String query = StringsKt.trim(rawQuery).toString();
        String normalized = TextNormalizer.normalize(query);
        Catalog catalog;
        // The cache is keyed on query before normalization. Only a single entry is kept, and it is
        // replaced on each miss.
        if (Intrinsics.areEqual(this.lastQuery, query)) {
            catalog = this.lastCatalog;
        } else {
            // Splitting on single spaces leaves empty parts for repeated spaces. They are dropped
            // here, so a double space does not raise the part count.
            Iterable parts = StringsKt.split(normalized, new String[]{" "}, false, 0);
            ArrayList queryParts = new ArrayList<>();
            for (Object part : parts) {
                if (((String) part).length() > 0) {
                    queryParts.add(part);
                }
            }
            int partCount = queryParts.size();
            Set emptySet = SetsKt.emptySet();
            Object related = emptySet;
            // One-word queries report the word's own hits separately from related hits. Other
            // queries are treated first as a reference, then as multi-word text.
            if (partCount == 1) {
                String word = (String) CollectionsKt.first(queryParts);
                // The word alone goes through SearchTermFormatter kind 1, not orQuery, so even a
                // one-character word is searched.
                Matches matches = searchVerses(CollectionsKt.joinToString(CollectionsKt.sorted(SetsKt.setOf(word)), " OR ", "", "", -1, "...", new SearchTermFormatter(1)));
                Object wordIds = matches.passages;
                Pair[] aliasPairs = new Pair[3];
                aliasPairs[0] = new Pair("jesus", SetsKt.setOf("jesu"));
                aliasPairs[1] = new Pair("gott", SetsKt.setOf("gottes", "gotte"));
                aliasPairs[2] = new Pair("herr", SetsKt.setOf("herrn", "herren"));
                // Each alias set lists only inflected forms, because the base word is already
                // covered by the wordIds search above.
                Map aliases = MapsKt.mapOf(aliasPairs);
                // For these three words, only the listed forms are searched as related terms.
                // Stemming and synonyms are skipped.
                if (aliases.containsKey(word)) {
                    // MapsKt.getValue cannot miss here, because containsKey was checked first.
                    related = searchVerses(CollectionsKt.joinToString(CollectionsKt.sorted((Set) MapsKt.getValue(aliases, word)), " OR ", "", "", -1, "...", new SearchTermFormatter(1))).passages;
                } else if (!((Set) stopWords.getValue()).contains(word)) {
                    String stemmed = stem(word);
                    Set stems = SetsKt.setOf(stemmed);
                    // The synonym lookup uses the stem with matchContained set, and every word of
                    // a matched group is stemmed again before searching.
                    Iterable synonyms = collectCandidates(stemmed, (List) synonymGroups.getValue(), true);
                    ArrayList synonymStems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(synonyms, 10));
                    for (String synonym : (Iterable<String>) synonyms) {
                        synonymStems.add(stem(synonym));
                    }
                    // Holds the word's stem followed by the stems of all words in synonym groups
                    // that match it.
                    Iterable allStems = SetsKt.plus(stems, synonymStems);
                    ArrayList variants = new ArrayList<>();
                    // Example: "liebe" stems to "lieb", since suffix e leaves 4 characters, unless
                    // irregularStems lists it. The switch then turns it into the terms lieb and
                    // geliebt.
                    for (String stemValue : (Iterable<String>) allStems) {
                        Set forms;
                        // These four stems also stand for irregular forms that suffix stripping
                        // cannot produce.
                        switch (stemValue) {
                            case "geb":
                                forms = SetsKt.setOf("geb", "gegeb", "gab", "gibt");
                                break;
                            case "seh":
                                forms = SetsKt.setOf("seh", "sieht", "sah", "geseh");
                                break;
                            case "lieb":
                                forms = SetsKt.setOf("lieb", "geliebt");
                                break;
                            case "verborg":
                                forms = SetsKt.setOf("verborg", "verberg", "versteck");
                                break;
                            default:
                                forms = SetsKt.setOf(stemValue);
                                break;
                        }
                        CollectionsKt.addAll(variants, forms);
                    }
                    // A mutable set, so the concept expansions below can add to it. Stems and
                    // expansions that coincide collapse.
                    Set terms = CollectionsKt.toMutableSet(variants);
                    // These concept expansions test the unstemmed word, and they add to the terms
                    // built from stems.
                    if (SetsKt.setOf("vergebung", "vergeben", "verzeihung").contains(word)) {
                        terms.addAll(SetsKt.setOf("vergeb", "verzeih", "vergib", "verzieh", "vergab"));
                    }
                    if (SetsKt.setOf("gnade", "gnadig").contains(word)) {
                        terms.addAll(SetsKt.setOf("gnad", "barmherzig", "erbarm", "gunst"));
                    }
                    if (SetsKt.setOf("freiheit", "frei", "befreiung").contains(word)) {
                        terms.addAll(SetsKt.setOf("freiheit", "frei", "befrei", "freimach", "freigesetzt",
                                "knechtschaft", "erlos"));
                    }
                    // orQuery drops one-character terms. If nothing is left, searchVerses returns
                    // empty results without a query.
                    related = searchVerses(orQuery(terms)).passages;
                }
                // The word's own hits stay in words. related keeps only passages not already among
                // them, so no id appears in both lists.
                List wordList = toPassageList((Set) wordIds);
                List relatedList = toPassageList(SetsKt.minus((Set) related, (Set) wordIds));
                // The union becomes the catalog's sources, which later feed the parallels and
                // theme counts.
                Set allIds = SetsKt.plus((Set) wordIds, (Collection) related);
                // preferred holds only the verse ids of the word's own hits, not those of the
                // related search.
                Object preferred = matches.verses;
                catalog = new Catalog(wordList, relatedList, allIds, (Set) preferred);
            } else {
                // Bible reference such as "book chapter[,verse[-verse]]".
                Pattern pattern = Pattern.compile("^\\s*(.+?)\\s+(\\d{1,3})(?:\\s*[,.:]\\s*(\\d{1,3})(?:\\s*[-\u2013]\\s*(\\d{1,3}))?)?\\s*$");
                // The trimmed raw query is matched, not the normalized one, so the separators and
                // the dash are still present.
                MatchResult reference = new Regex(pattern).matchEntire(query);
                List emptyList = CollectionsKt.emptyList();
                if (reference != null) {
                    Integer bookId = (Integer) ((Map) bookAbbreviations.getValue())
                            .get(StringsKt.replace(TextNormalizer.normalize(reference.getGroupValues().get(1)), " ", "", false));
                    if (bookId != null) {
                        // parseInt cannot fail, because the group holds one to three digits.
                        int chapter = Integer.parseInt(reference.getGroupValues().get(2));
                        // Group 3 is "" when no verse is given, and toIntOrNull("") is null, so
                        // fromVerse falls back to 1.
                        Integer parsedFromVerse = StringsKt.toIntOrNull(reference.getGroupValues().get(3));
                        int fromVerse;
                        if (parsedFromVerse != null) {
                            fromVerse = parsedFromVerse;
                        } else {
                            fromVerse = 1;
                        }
                        Integer parsedToVerse = StringsKt.toIntOrNull(reference.getGroupValues().get(4));
                        int toVerse;
                        if (parsedToVerse != null) {
                            toVerse = parsedToVerse;
                        } else if (reference.getGroupValues().get(3).length() == 0) {
                            // With no verse given, the whole chapter is meant: verses 1 to 200.
                            toVerse = 200;
                        } else {
                            // A single verse such as ",16" gives the range 16 to 16.
                            toVerse = fromVerse;
                        }
                        // A zero chapter or verse, or a reversed range, leaves catalog null, and
                        // the query falls through to the text search.
                        if (chapter >= 1 && fromVerse >= 1 && toVerse >= fromVerse) {
                            LinkedHashSet ids = queryIds("SELECT id FROM canonical_passages WHERE book_id=? AND chapter=? AND verse BETWEEN ? AND ?",
                                    ArraysKt.asList(new Integer[]{bookId, chapter, fromVerse,
                                    Math.min(toVerse, fromVerse + 200)}));
                            List idList = toPassageList(ids);
                            // A valid reference to a chapter with no rows still yields a non-null,
                            // empty catalog, so no text search follows.
                            catalog = new Catalog(idList, emptyList, ids, emptySet);
                        } else {
                            catalog = null;
                        }
                    } else {
                        catalog = null;
                    }
                } else {
                    catalog = null;
                }
                // Runs only when no valid reference was found: no match, an unknown book, or an
                // invalid range.
                textSearch: {
                    if (catalog == null) {
                        String normalizedQuery = TextNormalizer.normalize(query);
                        List tokens = tokenize(query);
                        LinkedHashMap fuzzyStems = new LinkedHashMap<>();
                        Object verseIds;
                        // When every word was a stop word or too short, the exact phrase is
                        // searched only if it has at least 3 parts.
                        if (tokens.isEmpty()) {
                            if (StringsKt.split(normalizedQuery, new String[]{" "}, false, 0).size() < 3) {
                                // break skips scoring and keeps this empty catalog.
                                catalog = new Catalog(emptyList, emptyList, emptySet, emptySet);
                                break textSearch;
                            }
                            // The whole normalized query is searched as one quoted phrase, and
                            // only verse ids are kept for scoring.
                            verseIds = searchVerses("\"" + normalizedQuery + "\"").verses;
                        } else {
                            ArrayList tokenMatches = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tokens, 10));
                            for (String token : (List<String>) tokens) {
                                Set tokenSet = SetsKt.setOf(token);
                                // Each token is widened with the stems of every word in a matching
                                // exact group, without the contained-direction test.
                                Iterable candidates = collectCandidates(token, (List) exactGroups.getValue(), false);
                                ArrayList candidateStems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(candidates, 10));
                                for (String candidate : (Iterable<String>) candidates) {
                                    candidateStems.add(stem(candidate));
                                }
                                // One verse-id set per token, in token order, which the skip loop
                                // below relies on.
                                tokenMatches.add(searchVerses(orQuery(SetsKt.plus(tokenSet, candidateStems))).verses);
                            }
                            // SortComparator kind 1 only changes the order of intersection. That
                            // affects the iteration order of the result, not its members.
                            Iterator matchIterator = CollectionsKt.sortedWith(tokenMatches, new SortComparator(1)).iterator();
                            if (!matchIterator.hasNext()) {
                                // Unreachable in practice: this branch runs only for a non-empty
                                // token list, and tokenMatches gets one entry per token.
                                throw new UnsupportedOperationException("Empty collection can't be reduced.");
                            }
                            Object common = matchIterator.next();
                            while (matchIterator.hasNext()) {
                                Set next = (Set) matchIterator.next();
                                common = CollectionsKt.intersect((Set) common, next);
                            }
                            Set found = (Set) common;
                            verseIds = found;
                            // No verse has all tokens: leave one token out at a time and try spelling corrections for it.
                            if (found.isEmpty() && tokens.size() >= 3) {
                                found = new LinkedHashSet<>();
                                verseIds = found;
                                int tokenCount = tokens.size();
                                int skipped = 0;
                                // Example with tokens a, b and c: skipped 0 intersects b and c, 1
                                // intersects a and c, and 2 intersects a and b. The passes are
                                // independent, and found collects the corrected hits of all of
                                // them.
                                while (skipped < tokenCount) {
                                    ArrayList otherMatches = new ArrayList<>();
                                    int matchCount = tokenMatches.size();
                                    int index = 0;
                                    int position = 0;
                                    while (position < matchCount) {
                                        Object match = tokenMatches.get(position);
                                        position++;
                                        int nextIndex = index + 1;
                                        if (index < 0) {
                                            throw new ArithmeticException("Index overflow has happened.");
                                        }
                                        if (index != skipped) {
                                            otherMatches.add(match);
                                        }
                                        index = nextIndex;
                                    }
                                    Iterator otherIterator = CollectionsKt.sortedWith(otherMatches, new SortComparator(2)).iterator();
                                    if (!otherIterator.hasNext()) {
                                        // Unreachable in practice: tokens has at least 3 entries
                                        // here, so otherMatches always holds at least two sets.
                                        throw new UnsupportedOperationException("Empty collection can't be reduced.");
                                    }
                                    Object rest = otherIterator.next();
                                    while (otherIterator.hasNext()) {
                                        Set next = (Set) otherIterator.next();
                                        rest = CollectionsKt.intersect((Set) rest, next);
                                    }
                                    Set restIds = (Set) rest;
                                    // When the other tokens share no verse, correcting this token
                                    // cannot help, so no correction is tried for it.
                                    if (!restIds.isEmpty()) {
                                        // tokenMatches was filled in token order, so the index
                                        // skipped picks the same token in both lists.
                                        String skippedToken = (String) tokens.get(skipped);
                                        Iterable queryWords = StringsKt.split(TextNormalizer.normalize(normalizedQuery), new String[]{" "}, false, 0);
                                        ArrayList typoWords = new ArrayList<>();
                                        for (Object queryWord : queryWords) {
                                            String typoWord = (String) queryWord;
                                            // Maps the skipped stem back to the query words that
                                            // produced it. Only words of 5 or more characters that
                                            // are not stop words are tried as typos.
                                            if (typoWord.length() >= 5 && !((Set) stopWords.getValue()).contains(typoWord) && stem(typoWord).equals(skippedToken)) {
                                                typoWords.add(queryWord);
                                            }
                                        }
                                        // Every vocabulary word is compared against each typo
                                        // word, so each skipped token costs one pass over
                                        // allWords.
                                        Iterable dictionary = (List) allWords.getValue();
                                        ArrayList corrections = new ArrayList<>();
                                        for (Object entry : dictionary) {
                                            String candidate = (String) entry;
                                            if (!typoWords.isEmpty()) {
                                                int typoCount = typoWords.size();
                                                int typoIndex = 0;
                                                typoLoop: while (typoIndex < typoCount) {
                                                    Object typoEntry = typoWords.get(typoIndex);
                                                    typoIndex++;
                                                    String typo = (String) typoEntry;
                                                    // Same two first letters and at most one edit apart.
                                                    if (StringsKt.take(candidate, 2).equals(StringsKt.take(typo, 2))
                                                            && Math.abs(typo.length() - candidate.length()) <= 1
                                                            && !typo.equals(candidate)) {
                                                        // Bounded edit check: a mismatch advances the longer
                                                        // string, or both when the lengths are equal, and a
                                                        // second mismatch rejects the candidate. "glaube"
                                                        // and "glauben" match on six characters, leaving one
                                                        // extra candidate character, so 1 <= 1 accepts.
                                                        // "glaueb" and "glaube" differ at index 4 and again
                                                        // at index 5, so a swap of two letters counts as two
                                                        // edits and is rejected.
                                                        int typoPos = 0;
                                                        int candidatePos = 0;
                                                        int edits = 0;
                                                        while (true) {
                                                            if (typoPos >= typo.length() || candidatePos >= candidate.length()) {
                                                                int remaining = typo.length() - typoPos + edits;
                                                                // Characters left over in either string count as
                                                                // edits, together with the mismatches already seen.
                                                                if (candidate.length() - candidatePos + remaining <= 1) {
                                                                    corrections.add(entry);
                                                                    // Leaves the typo loop so a dictionary entry is
                                                                    // added at most once, even when several typo words
                                                                    // are close to it.
                                                                    break typoLoop;
                                                                }
                                                                break;
                                                            }
                                                            if (typo.charAt(typoPos) == candidate.charAt(candidatePos)) {
                                                                typoPos++;
                                                                candidatePos++;
                                                                continue;
                                                            }
                                                            edits++;
                                                            if (edits > 1) {
                                                                break;
                                                            }
                                                            typoPos = typo.length() >= candidate.length() ? typoPos + 1 : typoPos;
                                                            if (candidate.length() >= typo.length()) {
                                                                candidatePos++;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        ArrayList correctedStems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(corrections, 10));
                                        int correctionCount = corrections.size();
                                        int correctionIndex = 0;
                                        while (correctionIndex < correctionCount) {
                                            Object correction = corrections.get(correctionIndex);
                                            correctionIndex++;
                                            // Corrections are stemmed so they line up with the
                                            // stemmed tokens before the index search.
                                            correctedStems.add(stem((String) correction));
                                        }
                                        ArrayList newStems = new ArrayList<>();
                                        int stemCount = correctedStems.size();
                                        int stemIndex = 0;
                                        while (stemIndex < stemCount) {
                                            Object correctedStem = correctedStems.get(stemIndex);
                                            stemIndex++;
                                            // Drops corrections that stem back to the skipped
                                            // token, since searching for them would repeat the
                                            // failed search.
                                            if (!Intrinsics.areEqual((String) correctedStem, skippedToken)) {
                                                newStems.add(correctedStem);
                                            }
                                        }
                                        // toSet merges corrections that share a stem.
                                        Set replacementStems = CollectionsKt.toSet(newStems);
                                        if (!replacementStems.isEmpty()) {
                                            // fuzzyStems is handed to ScoredRowHandler, so the
                                            // scoring can tell which replacement stems stood in
                                            // for a token.
                                            fuzzyStems.put(tokens.get(skipped), replacementStems);
                                            // Only verses that also match every other token are
                                            // added; a correction alone never brings in a verse.
                                            found.addAll(CollectionsKt.intersect((Set) searchVerses(orQuery(replacementStems)).verses, restIds));
                                        }
                                    }
                                    skipped++;
                                }
                            }
                        }
                        // verseIds is the phrase hits, the full intersection, or the corrected
                        // hits gathered in found, depending on the path taken.
                        if (((Set) verseIds).isEmpty()) {
                            catalog = new Catalog(emptyList, emptyList, emptySet, emptySet);
                        } else {
                            LinkedHashMap scores = new LinkedHashMap<>();
                            LinkedHashSet preferred = new LinkedHashSet<>();
                            // Ids are bound in chunks of 500 so each IN list stays below SQLite's
                            // limit on bound parameters per statement.
                            List chunks = CollectionsKt.windowed(CollectionsKt.toList((Iterable) verseIds), 500, 500, true);
                            int chunkCount = chunks.size();
                            for (int i = 0; i < chunkCount; i++) {
                                List chunk = (List) chunks.get(i);
                                // ScoredRowHandler writes into scores and preferred from each row,
                                // given the tokens, the fuzzy replacements and the normalized
                                // query.
                                runQuery("SELECT vc.canonical_id,v.id,v.text FROM verses v JOIN verse_canonical vc ON vc.verse_id=v.id WHERE v.id IN ("
                                        + placeholders(chunk.size()) + ")", chunk, new ScoredRowHandler(this, tokens, fuzzyStems, normalizedQuery, scores, preferred));
                            }
                            Iterable scoreValues = scores.values();
                            Iterator scoreIterator = scoreValues.iterator();
                            Double best;
                            if (!scoreIterator.hasNext()) {
                                best = null;
                            } else {
                                // The maximum over all scores. best stays null only when no row
                                // was scored.
                                double bestValue = ((Number) scoreIterator.next()).doubleValue();
                                while (scoreIterator.hasNext()) {
                                    bestValue = Math.max(bestValue, ((Number) scoreIterator.next()).doubleValue());
                                }
                                best = bestValue;
                            }
                            // Keep passages scoring at least 52% of the best one (minimum 0.2).
                            double threshold = Math.max(0.2, (best != null ? best.doubleValue() : 0.0) * 0.52);
                            Iterable scoredIds = scores.keySet();
                            ArrayList keptIds = new ArrayList<>();
                            for (Object id : scoredIds) {
                                // getValue cannot miss, because the ids come from the same map's
                                // keys.
                                if (((Number) MapsKt.getValue(scores, ((Number) id).intValue())).doubleValue() >= threshold) {
                                    keptIds.add(id);
                                }
                            }
                            MapValueComparator byScore = new MapValueComparator(scores, 0);
                            List ranked = CollectionsKt.sortedWith(keptIds, new ChainedComparator(byScore, this, 0));
                            Set rankedIds = CollectionsKt.toSet(ranked);
                            // Text searches have no related list. The ranked ids become both the
                            // words and the sources.
                            catalog = new Catalog(ranked, emptyList, rankedIds, preferred);
                        }
                    }
                }
            }
            // Every path above assigns catalog before this point, which the catalog.words access
            // below relies on.
            this.lastQuery = query;
            this.lastCatalog = catalog;
        }
        // Range filtering runs on every call, including cache hits, so changing only the range
        // reuses the cached catalog without new text queries.
        Set allowed = CollectionsKt.intersect(passageIdsForRange(rawRange), (Set) availablePassageIds.getValue());
        // Filtering keeps each list's order, so on a cache hit a narrower range only drops ids
        // from the cached ranking.
        Iterable catalogWords = catalog.words;
        ArrayList wordMatches = new ArrayList<>();
        for (Object id : catalogWords) {
            if (allowed.contains(((Number) id).intValue())) {
                wordMatches.add(id);
            }
        }
        Iterable catalogRelated = catalog.related;
        ArrayList relatedMatches = new ArrayList<>();
        for (Object id : catalogRelated) {
            if (allowed.contains(((Number) id).intValue())) {
                relatedMatches.add(id);
            }
        }
        // Sources are filtered too, so the parallels and the theme counts both reflect the range.
        Set matchedIds = CollectionsKt.intersect(catalog.sources, allowed);
        Pair wordsEntry = new Pair("words", wordMatches);
        Pair relatedEntry = new Pair("related", relatedMatches);
        // Parallels are drawn only from passages in the range. Those already listed as words or
        // related are removed at the next step.
        Set parallelIds = expandParallels(matchedIds, allowed);
        int wordCount = wordMatches.size();
        int shownCount = relatedMatches.size() + wordCount;
        ArrayList shown = new ArrayList<>(shownCount);
        shown.addAll(wordMatches);
        shown.addAll(relatedMatches);
        // Example: if a source links to passage 7 and 7 is already in words, 7 is not listed again
        // as a parallel.
        List parallels = toPassageList(SetsKt.minus(parallelIds, CollectionsKt.toSet(shown)));
        Pair parallelsEntry = new Pair("parallels", parallels);
        // preferred is passed on without the range filter.
        List preferredList = CollectionsKt.toList((Iterable) catalog.preferred);
        Pair preferredEntry = new Pair("preferred", preferredList);
        LinkedHashMap themeNames = new LinkedHashMap<>();
        LinkedHashMap themeCounts = new LinkedHashMap<>();
        // Theme counts are gathered in chunks of 500 ids for the same parameter limit.
        List chunks = CollectionsKt.windowed(CollectionsKt.toList(matchedIds), 500, 500, true);
        int chunkCount = chunks.size();
        int chunkIndex = 0;
        while (chunkIndex < chunkCount) {
            Object chunkEntry = chunks.get(chunkIndex);
            chunkIndex++;
            List chunk = (List) chunkEntry;
            // Each chunk returns one row per theme, so a theme spread over two chunks reaches
            // RowCollector kind 0 once per chunk.
            runQuery("SELECT t.id,t.name,count(*) FROM voice_theme_matches m JOIN voice_themes t ON t.id=m.theme_id WHERE m.canonical_id IN ("
                    + placeholders(chunk.size()) + ") GROUP BY t.id,t.name", chunk, new RowCollector(0, themeNames, themeCounts));
        }
        Set themeIds = themeCounts.keySet();
        MapValueComparator byCount = new MapValueComparator(themeCounts, 1);
        Iterable sortedThemes = CollectionsKt.sortedWith(themeIds, new ChainedComparator(byCount, themeNames, 1));
        int themeCount = CollectionsKt.collectionSizeOrDefault(sortedThemes, 10);
        ArrayList themes = new ArrayList<>(themeCount);
        Iterator themeIterator = sortedThemes.iterator();
        while (themeIterator.hasNext()) {
            Pair[] themeEntries = new Pair[3];
            // Theme ids are read back as String, so both maps must be keyed by string for these
            // lookups to hit.
            String themeId = (String) themeIterator.next();
            themeEntries[0] = new Pair("id", themeId);
            Object name = MapsKt.getValue(themeNames, themeId);
            themeEntries[1] = new Pair("name", name);
            Object count = MapsKt.getValue(themeCounts, themeId);
            themeEntries[2] = new Pair("count", count);
            themes.add(MapsKt.mapOf(themeEntries));
        }
        Pair[] entries = new Pair[6];
        entries[0] = wordsEntry;
        entries[1] = relatedEntry;
        entries[2] = parallelsEntry;
        entries[3] = preferredEntry;
        entries[4] = new Pair("themes", themes);
        // Always false on this path.
        entries[5] = new Pair("semantic", Boolean.FALSE);
        // The reply has the keys words, related, parallels, preferred, themes and semantic.
        return MapsKt.mapOf(entries);
    }

    public final String stem(String word) {
        // An irregularStems entry wins over every rule, including for words of 4 characters or
        // fewer.
        String irregular = (String) ((Map) irregularStems.getValue()).get(word);
        if (irregular != null) {
            return irregular;
        }
        // Words of 4 characters or fewer come back unchanged unless irregularStems lists them.
        if (word.length() > 4) {
            // The first matching suffix wins, so "ern" is tried before "er", "en" and "n". At most
            // one suffix is removed, and at least 4 characters must remain. "kindern" has 7
            // characters, and "ern" leaves exactly 4.
            for (String suffix : (List<String>) CollectionsKt.listOf("ern", "em", "er", "en", "es", "e", "n")) {
                // Example: "augen" cannot drop en, since that would leave 3 characters, so n is
                // removed and "auge" remains. "herzen" passes ern, em and er, and en leaves
                // "herz".
                if (word.endsWith(suffix) && word.length() - suffix.length() >= 4) {
                    int length = suffix.length();
                    // Unreachable: every listed suffix is non-empty.
                    if (length < 0) {
                        throw new IllegalArgumentException("Requested character count " + length + " is less than zero.");
                    }
                    int keep = word.length() - length;
                    return StringsKt.take(word, keep < 0 ? 0 : keep);
                }
            }
        }
        return word;
    }

    /**
     * Ids are looked up in chunks of 500. Targets outside allowed are dropped.
     */
    public final Set expandParallels(Set seedIds, Set allowed) throws IOException {
        Set targets = new LinkedHashSet<>();
        // An empty seed set gives no chunks, so no query runs and the result is empty.
        List chunks = CollectionsKt.windowed(CollectionsKt.toList(seedIds), 500, 500, true);
        int chunkCount = chunks.size();
        int i = 0;
        while (i < chunkCount) {
            Object chunkEntry = chunks.get(i);
            i++;
            List chunk = (List) chunkEntry;
            // Only outgoing links from the seeds are followed, one step deep. A seed appears in
            // the result only if another seed, or it itself, links to it.
            targets.addAll(queryIds("SELECT DISTINCT target_id FROM parallel_links WHERE source_id IN (" + placeholders(chunk.size()) + ")",
                    chunk));
        }
        // The intersection keeps the targets' first-seen order.
        return CollectionsKt.intersect(targets, allowed);
    }

    public final List tokenize(String text) {
        Iterable parts = StringsKt.split(TextNormalizer.normalize(text), new String[]{" "}, false, 0);
        ArrayList words = new ArrayList<>();
        for (Object part : parts) {
            String word = (String) part;
            // Parts of one character and stop words are removed before stemming. The stop-word
            // test therefore uses the unstemmed form.
            if (word.length() > 1 && !((Set) stopWords.getValue()).contains(word)) {
                words.add(part);
            }
        }
        ArrayList stems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(words, 10));
        int size = words.size();
        int i = 0;
        while (i < size) {
            Object word = words.get(i);
            i++;
            stems.add(stem((String) word));
        }
        // The mutable set removes repeated stems in first-seen order. For example, "liebe lieben"
        // gives the single token "lieb", unless irregularStems lists either word.
        return CollectionsKt.toList(CollectionsKt.toMutableSet(stems));
    }
}
