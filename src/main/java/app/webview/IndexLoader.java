/*
 * Supplies the values behind VerseSearcher's lazy fields. Each instance carries the searcher and a
 * kind number, and invoke builds the matching value on first access: by parsing the lexicon asset,
 * by running queries through the searcher's runQuery, or by opening the database. Kinds that query
 * the database force kind 8 through runQuery, and kinds 3 to 6 force kind 0 through the lexicon
 * lazy, so a first access can cascade into other loads. IO and JSON failures are rethrown
 * unchecked.
 */
package app.webview;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import text.TextNormalizer;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.Charsets;

/**
 * Loads one of the index's lazy values; kind picks which, as the VerseSearcher constructor lists
 * them. The lexicon and the schema are app assets; the database lies at the app's database path.
 */
public final class IndexLoader implements Function0 {
    public final VerseSearcher index;
    public final int kind;

    public IndexLoader(VerseSearcher index, int kind) {
        this.index = index;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        VerseSearcher index = this.index;
        try {
            switch (this.kind) {
                case 0:
                    return new JSONObject(readAsset(index.context, "voice_search_lexicon.json"));
                case 1: {
                    // Passage id to its place in canonical order (book, chapter, verse).
                    LinkedHashMap order = new LinkedHashMap<>();
                    // The ORDER BY fixes canonical order. The trailing id only breaks ties between
                    // rows with equal book, chapter and verse.
                    index.runQuery("SELECT id FROM canonical_passages ORDER BY book_id,chapter,verse,id", CollectionsKt.emptyList(), row -> {
                        // order.size() is read before the put, so it is the next free position:
                        // the first row gets 0, the second 1, and so on.
                        order.put(((Cursor) row).getInt(0), order.size());
                        return Unit.INSTANCE;
                    });
                    return order;
                }
                case 2: {
                    LinkedHashMap books = new LinkedHashMap<>();
                    index.runQuery("SELECT id,name FROM books", CollectionsKt.emptyList(), row -> {
                        Cursor cursor = (Cursor) row;
                        // Keys are normalized names with every space removed, the same
                        // transformation search applies to a reference's book part. Two names that
                        // give the same key keep the later row's id.
                        books.put(TextNormalizer.normalize(cursor.getString(1)).replace(" ", ""), cursor.getInt(0));
                        return Unit.INSTANCE;
                    });
                    return books;
                }
                case 3: {
                    // Reading lexicon.getValue() forces kind 0, so the asset is parsed once and
                    // shared by kinds 3 to 6. A missing stopWords array throws JSONException.
                    JSONArray list = ((JSONObject) index.lexicon.getValue()).getJSONArray("stopWords");
                    LinkedHashSet words = new LinkedHashSet<>();
                    for (int i = 0; i < list.length(); i++) {
                        words.add(list.getString(i));
                    }
                    return words;
                }
                case 4: {
                    JSONObject stems = ((JSONObject) index.lexicon.getValue()).getJSONObject("irregularStems");
                    LinkedHashMap map = new LinkedHashMap<>();
                    // Entries follow the JSON object's key order. Each maps a word to the stem
                    // that stem() returns before trying any suffix rule.
                    for (Iterator<String> keys = stems.keys(); keys.hasNext(); ) {
                        String word = keys.next();
                        map.put(word, stems.getString(word));
                    }
                    return map;
                }
                case 5:
                    // Kinds 5 and 6 read the same lexicon and differ only in the key passed to
                    // readJsonGroups.
                    return index.readJsonGroups("synonymGroups");
                case 6:
                    return index.readJsonGroups("exactGroups");
                case 7: {
                    // The distinct words of the verses' normalized text, for spelling corrections.
                    LinkedHashSet words = new LinkedHashSet<>();
                    index.runQuery("SELECT text FROM verses_fts", CollectionsKt.emptyList(), row -> {
                        // Splitting on single spaces gives empty strings for runs of spaces, which
                        // the length check drops. The set keeps each word once, in first-seen
                        // order.
                        for (String word : ((Cursor) row).getString(0).split(" ")) {
                            if (word.length() > 0) {
                                words.add(word);
                            }
                        }
                        return Unit.INSTANCE;
                    });
                    // Returned as a list because the searcher casts allWords to List.
                    return new ArrayList<>(words);
                }
                case 8: {
                    File file = index.context.getDatabasePath("voice_search.db");
                    // Existence is tested before opening, because openOrCreateDatabase creates the
                    // file. Only a file created by this call gets the schema script.
                    boolean created = !file.exists();
                    // Creates the directory above the database file so the open has a place to
                    // create it.
                    file.getParentFile().mkdirs();
                    SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);
                    if (created) {
                        // The script is split on every semicolon and each piece is run separately,
                        // since execSQL runs one statement. Blank pieces, such as the text after
                        // the final semicolon, are skipped.
                        for (String statement : readAsset(index.context, "voice_search_schema.sql").split(";")) {
                            if (statement.trim().length() > 0) {
                                database.execSQL(statement);
                            }
                        }
                    }
                    return database;
                }
                case 9:
                    // Every canonical id, with no filter. This set backs the "all" range.
                    return index.queryIds("SELECT id FROM canonical_passages", CollectionsKt.emptyList());
                default:
                    // Kind 10: canonical ids with at least one verse of non-blank text. Passages
                    // whose verses are all blank never count as available.
                    return index.queryIds("SELECT DISTINCT vc.canonical_id FROM verse_canonical vc JOIN verses v ON v.id=vc.verse_id WHERE trim(v.text)<>''", CollectionsKt.emptyList());
            }
        } catch (IOException | JSONException e) {
            // Function0.invoke cannot declare checked exceptions, so IO and JSON errors leave as
            // IllegalStateException, keeping the original as the cause.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static String readAsset(Context context, String name) throws IOException {
        // The asset is decoded as UTF-8, and try-with-resources closes the reader even when
        // reading fails.
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open(name), Charsets.UTF_8)) {
            return TextStreamsKt.readText(reader);
        }
    }
}
