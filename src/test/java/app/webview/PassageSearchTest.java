/*
 * Fills the app's search database with a handful of German verses before each test. It then calls
 * the voice search channel through Dart and checks the answers for search, page, parallels, theme
 * and reference. Each call is made to answer from the plugin's executor and is then delivered on
 * the main looper, and the test asserts that order.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.wernerkolb.lupar12.tablet.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The voice search channel's index methods, called through MainActivity's messenger on a small database. */
@RunWith(RobolectricTestRunner.class)
public class PassageSearchTest {
    // verse id, translation (1 lut1912, 2 lut1545), passage id, book, chapter, verse | normalized text | stems
    private static final String[] VERSES = {
        "1 1 1 1 1 1|am anfang schuf gott himmel und erde|anfang schuf gott himmel erde",
        "2 1 2 1 1 15|lichter auf erden|licht erde",
        "3 1 3 19 23 6|gutes und barmherzigkeit werden mir folgen|gutes barmherzigkeit werd folg",
        "4 1 4 19 119 105|dein wort ist meines fusses leuchte auf erden|dein wort mein fuss leucht erde",
        "5 1 5 43 1 6|es ward ein mensch von gott gesandt der hiess johannes|ward mensch gott gesandt hiess johann",
        "6 1 6 43 1 9|das licht kommt in die welt|licht kommt welt",
        "7 1 7 43 3 16|also hat gott die welt geliebt|also hat gott welt geliebt",
        "107 2 7 43 3 16|also hat gott die welt geliebet|also hat gott welt geliebet",
        "8 1 8 43 3 17|gott hat seinen sohn gesandt dass er die welt richte|gott hat sein sohn gesandt dass welt richt",
        "9 1 9 43 8 12|ich bin das licht der welt|bin licht welt",
        "109 2 9 43 8 12| |",
        "10 1 10 45 8 28|denen die gott lieben|dene gott lieb",
        "11 1 11 45 13 10|die liebe tut nichts boses|lieb tut boses",
        "211 1 11 45 13 10|so ist die liebe des gesetzes erfullung|lieb gesetz erfullung",
        "111 2 11 45 13 10|so ist nu die liebe des gesetzes erfullung|nu lieb gesetz erfullung",
        "12 1 12 43 3 15| |",
    };

    private MainActivity activity;
    private Dart dart;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new Dart(activity);
        // This is the plugin's own database, so the rows written here are the ones the channel
        // reads.
        SQLiteDatabase db = (SQLiteDatabase) ((VerseSearcher) activity.voiceSearchPlugin.deviceCallback).database.getValue();
        // The test's own rows in place of the sample rows that ship with the schema.
        for (String table : new String[] {"books", "translations", "canonical_passages", "verses", "verse_canonical",
                "parallel_links", "voice_themes", "voice_theme_matches", "verses_fts"}) {
            db.delete(table, null, null);
        }
        // Several rows go in per call: with two columns in books, the eight values fill four rows.
        insert(db, "books", 1, "1. Mose", 19, "Psalm", 43, "Johannes", 45, "Römer");
        insert(db, "translations", 1, "Luther 1912", "LU12", "lut1912", 2, 2, "Luther 1545", "LU45", "lut1545", 1);
        // Passage 7 is linked to 8, to the blank 12, to itself and to 1, so parallels must drop 7
        // and 12.
        insert(db, "parallel_links", 7, 8, 7, 12, 7, 7, 7, 1);
        insert(db, "voice_themes", "liebe", "Liebe");
        // Passage 12 has only a blank verse, so the theme counts and lists three passages, not
        // four.
        insert(db, "voice_theme_matches", "liebe", 11, "liebe", 12, "liebe", 7, "liebe", 3);
        for (String row : VERSES) {
            // The limit -1 keeps the empty trailing stems field of the blank rows; without it,
            // part[2] would be missing.
            String[] part = row.split("\\|", -1);
            Object[] n = java.util.Arrays.stream(part[0].split(" ")).map(Integer::valueOf).toArray();
            // OR IGNORE because several verses share one passage, as 7 and 107 do.
            db.execSQL("INSERT OR IGNORE INTO canonical_passages VALUES (?,?,?,?)", new Object[] {n[2], n[3], n[4], n[5]});
            insert(db, "verses", n[0], n[1], n[3], n[4], n[5], part[1]);
            insert(db, "verse_canonical", n[0], n[2]);
            // The full-text docid is the verse id, which ties each match back to its verse row.
            db.execSQL("INSERT INTO verses_fts(docid,text,roots) VALUES (?,?,?)", new Object[] {n[0], part[1], part[2]});
        }
    }

    /** Inserts the values as rows of the table's width. */
    private static void insert(SQLiteDatabase db, String table, Object... values) {
        int width;
        try (Cursor columns = db.rawQuery("SELECT * FROM " + table, null)) {
            // An empty result still reports the table's column count.
            width = columns.getColumnCount();
        }
        String row = "(" + String.join(",", Collections.nCopies(width, "?")) + ")";
        // Builds values.length / width rows of placeholders; for example, eight values into two
        // columns give (?,?) four times.
        db.execSQL("INSERT INTO " + table + " VALUES " + String.join(",", Collections.nCopies(values.length / width, row)), values);
    }

    /** Calls the channel with the executor held, so the SearchTask runs after the call, then waits for its answer on the main looper. */
    private Dart.Reply ask(String method, Object... arguments) throws Exception {
        ExecutorService executor = (ExecutorService) activity.voiceSearchPlugin.mediaHandler;
        CountDownLatch gate = new CountDownLatch(1);
        // This first task blocks the executor on the gate, so the search that the call queues
        // cannot answer while call idles the main looper.
        executor.submit(() -> { gate.await(); return null; });
        Dart.Reply reply = dart.call("lupar12/voice_search", method, Dart.map(arguments));
        gate.countDown();
        // Waits on an empty task after the gate opens; with tasks run in order, the search has
        // finished by the time get returns.
        executor.submit(() -> { }).get();
        // No answer yet shows that the result is posted to the main looper rather than given on
        // the executor's thread.
        assertEquals("answered off the main looper", 0, reply.answers);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reply.answers);
        return reply;
    }

    private Object value(String method, Object... arguments) throws Exception {
        Dart.Reply reply = ask(method, arguments);
        // A failing call shows its message through the assertion's text.
        assertEquals(reply.message, null, reply.code);
        return reply.value;
    }

    private Map search(String query, Object... range) throws Exception {
        return (Map) (range.length == 0 ? value("search", "query", query) : value("search", "query", query, "range", range[0]));
    }

    private static List<Object> column(Object maps, String key) {
        List<Object> values = new ArrayList<>();
        for (Object map : (List) maps) {
            values.add(((Map) map).get(key));
        }
        return values;
    }

    private static List<Object> lists(Map result, String... keys) {
        List<Object> values = new ArrayList<>();
        for (String key : keys) {
            values.add(result.get(key));
        }
        return values;
    }

    @Test
    public void searchOneWordGivesItsHitsRelatedParallelsPreferredAndThemes() throws Exception {
        // Passage 11 is the only one holding liebe itself, and preferred holds the ids of its
        // three verses.
        Map result = search("Liebe");
        assertEquals(List.of(11), result.get("words"));
        // Synonym (barmherzigkeit), listed irregular form (geliebt), stem (lieben); range all by default.
        assertEquals(List.of(3, 7, 10), result.get("related"));
        // These are passage 7's links without itself and the blank 12; the theme count of 3
        // likewise leaves out the blank 12.
        assertEquals(List.of(1, 8), result.get("parallels"));
        assertEquals(Set.of(11, 211, 111), new HashSet<>((List) result.get("preferred")));
        assertEquals(List.of(Map.of("id", "liebe", "name", "Liebe", "count", 3)), result.get("themes"));
        assertEquals(false, result.get("semantic"));
    }

    @Test
    public void pageGroupsInIdOrderAtMost25WithVersesByPriorityAndNoBlankVerses() throws Exception {
        // Passage 12 gets no group because its only verse is blank; the groups follow the order in
        // which the ids were given, 11 then 9.
        List groups = (List) value("page", "ids", List.of(11, 12, 9), "preferred", List.of(211));
        assertEquals(List.of(11, 9), column(groups, "id"));
        List verses = (List) ((Map) groups.get(0)).get("verses");
        assertEquals(Map.of("reference", "Römer 13,10", "translation", "Luther 1912", "abbreviation", "LU12",
                "text", "so ist die liebe des gesetzes erfullung"), verses.get(0));
        // In passage 11 the preferred verse 211 comes first, then the other Luther 1912 verse,
        // then the Luther 1545 one.
        assertEquals(List.of("so ist die liebe des gesetzes erfullung", "die liebe tut nichts boses",
                "so ist nu die liebe des gesetzes erfullung"), column(verses, "text"));
        // Passage 9's Luther 1545 verse 109 is blank and is left out.
        assertEquals(List.of("ich bin das licht der welt"), column(((Map) groups.get(1)).get("verses"), "text"));

        List<Object> ids = new ArrayList<>();
        for (int id = 100; id < 124; id++) {
            ids.add(id);
        }
        ids.addAll(List.of(9, 7));
        // Only the first 25 ids are used: 100 to 123 have no rows and 9 is the 25th, so 7, the
        // 26th, is cut off.
        assertEquals(List.of(9), column(value("page", "ids", ids, "preferred", List.of()), "id"));
    }

    @Test
    public void parallelsLeaveOutThePassageItselfAndBlankPassages() throws Exception {
        assertEquals(List.of(1, 8), value("parallels", "id", 7));
        // Range nt drops passage 1, which is in 1. Mose.
        assertEquals(List.of(8), value("parallels", "id", 7, "range", "nt"));
    }

    @Test
    public void themeGivesItsAvailablePassagesInTheRangeInCanonicalOrder() throws Exception {
        // The blank 12 is left out and the rest come in canonical order; nt also drops passage 3,
        // in Psalm 23.
        assertEquals(List.of(3, 7, 11), value("theme", "id", "liebe"));
        assertEquals(List.of(7, 11), value("theme", "id", "liebe", "range", "nt"));
    }

    @Test
    public void referenceIsBookChapterCommaVerseAlsoOnTheDatabaseOfAnEarlierStart() throws Exception {
        assertEquals("Johannes 3,16", value("reference", "id", 7));
        // A second activity opens the database that the first one filled and still reads the
        // test's rows.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new Dart(activity);
        assertEquals("1. Mose 1,15", value("reference", "id", 2));
    }

    @Test
    public void rangesFilterEveryListAndAnUnknownRangeFails() throws Exception {
        // Under ot only the Psalm passage 3 survives; under nt, both 3 and the Genesis parallel 1
        // are dropped.
        assertEquals(List.of(List.of(), List.of(3), List.of()), lists(search("Liebe", "ot"), "words", "related", "parallels"));
        assertEquals(List.of(List.of(11), List.of(7, 10), List.of(8)), lists(search("Liebe", "nt"), "words", "related", "parallels"));
        // An unknown range name answers with an error whose code is voice_search, instead of a
        // result.
        Dart.Reply wrong = ask("search", "query", "Liebe", "range", "alles");
        assertEquals(List.of("voice_search", "Ungültiger Bibelbereich."), List.of(wrong.code, wrong.message));
    }

    @Test
    public void normalizedFormsStemsAndConceptWordsWidenOneWord() throws Exception {
        // ü, ß and the suffix en: fuss* finds Psalm 119,105.
        assertEquals(List.of(4), search("Füßen").get("related"));
        // gnädig is a concept word: barmherzig* finds Psalm 23,6.
        assertEquals(List.of(3), search("Gnädig").get("related"));
        // kam stems to komm through the lexicon's irregular stems.
        assertEquals(List.of(6), search("kam").get("related"));
    }

    @Test
    public void severalWordsRankAboveTheThresholdAndCorrectOneTypoOfOneEdit() throws Exception {
        // Scores 1.44 (phrase), 1.0 (both words), 0.76 (erde for welt); 0.52 (leuchte, erde) is below 52% of the best.
        assertEquals(List.of(9, 6, 2), search("Licht der Welt!").get("words"));
        // Himel is one deletion away from himmel, so it is corrected.
        assertEquals(List.of(1), search("Gott schuf Himel").get("words"));
        // A swap of two letters is two edits.
        assertEquals(List.of(), search("Gott schuf Himmle").get("words"));
    }

    @Test
    public void referencesGiveTheirPassagesAndStopWordsAloneNothing() throws Exception {
        // A verse range gives every passage it spans, and a bare chapter gives all of its
        // passages.
        assertEquals(List.of(7, 8), search("Johannes 3,16-17").get("words"));
        assertEquals(List.of(1, 2), search("1. Mose 1").get("words"));
        // A reversed verse range is searched as text: johannes is in John 1,6.
        assertEquals(List.of(5), search("Johannes 1,9-6").get("words"));
        // Three stop words are searched as a phrase: Romans 13,10 holds "so ist die".
        assertEquals(List.of(11), search("So ist die").get("words"));
        List<Object> empty = List.of(List.of(), List.of(), List.of(), List.of(), List.of());
        // Unlike the three in So ist die, these two stop words find nothing in any list.
        assertEquals(empty, lists(search("In die"), "words", "related", "parallels", "preferred", "themes"));
    }
}
