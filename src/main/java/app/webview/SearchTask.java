/*
 * Background job for one voice search call. run() reads the method name and arguments, calls the
 * matching VerseSearcher method on the plugin's deviceCallback, and posts either the answer or an
 * error through the plugin's handler. Each run posts exactly one reply.
 */
package app.webview;

import java.util.Map;
import java.util.Set;

import channel.MethodCall;
import replies.MapConsumer;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

/**
 * Runs one index call of the voice search channel on the plugin's executor and answers it on the
 * main thread. range defaults to "all"; any exception answers error "voice_search".
 */
public final class SearchTask implements Runnable {
    public final Map arguments;
    public final MethodCall call;
    public final PendingSession plugin;
    public final MapConsumer result;
    public final int kind;

    public SearchTask(Map arguments, MethodCall call, PendingSession plugin, MapConsumer result, int kind) {
        this.arguments = arguments;
        this.call = call;
        this.plugin = plugin;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void run() {
        VerseSearcher index = (VerseSearcher) this.plugin.deviceCallback;
        Map arguments = this.arguments;
        Object range = arguments.get("range");
        // Only a String is used as the range. An unknown string still reaches passageIdsForRange,
        // which throws inside the try, so it becomes an error reply.
        String rangeName = range instanceof String ? (String) range : "all";
        Object answer;
        try {
            switch (this.call.method) {
                case "search":
                    answer = index.search((String) arguments.get("query"), rangeName);
                    break;
                case "page":
                    // ids keep their order and fetchVerseGroups cuts them to the first 25. The
                    // preferred ids become the apiDownloaded set handed on to RowCollector.
                    answer = index.fetchVerseGroups(PendingSession.toIntList(arguments.get("ids")),
                            CollectionsKt.toSet(PendingSession.toIntList(arguments.get("preferred"))));
                    break;
                case "parallels":
                    // id must be a Number, or the cast throws and an error is sent. The passage
                    // itself is removed from the returned parallels.
                    answer = index.contextPassages(rangeName, ((Number) arguments.get("id")).intValue());
                    break;
                case "theme": {
                    // The theme id is bound as its toString(), so a missing id throws
                    // NullPointerException in runQuery and is answered as an error.
                    Set themed = index.queryIds("SELECT canonical_id FROM voice_theme_matches WHERE theme_id=?", CollectionsKt.listOf(arguments.get("id")));
                    // Applies the same range and availability filter that search uses, then sorts
                    // with toPassageList.
                    Set allowed = CollectionsKt.intersect(index.passageIdsForRange(rangeName), (Set) index.availablePassageIds.getValue());
                    answer = index.toPassageList(CollectionsKt.intersect(themed, allowed));
                    break;
                }
                default: {
                    // "reference": "Book chapter,verse", as RowCollector writes it; null for an unknown id.
                    StringBuilder reference = new StringBuilder();
                    index.runQuery("SELECT b.name,p.chapter,p.verse FROM canonical_passages p JOIN books b ON b.id=p.book_id WHERE p.id=?",
                            CollectionsKt.listOf(arguments.get("id")), row -> {
                                android.database.Cursor cursor = (android.database.Cursor) row;
                                // A row for "Name", chapter 3 and verse 16 gives "Name 3,16". An
                                // id with no row leaves the builder empty.
                                reference.append(cursor.getString(0)).append(' ').append(cursor.getInt(1)).append(',').append(cursor.getInt(2));
                                return Unit.INSTANCE;
                            });
                    answer = reference.length() == 0 ? null : reference.toString();
                    break;
                }
            }
        } catch (Exception e) {
            // Errors go through the handler like successes, so the reply is always delivered on
            // the handler's thread, never on the worker.
            this.plugin.handler.post(() -> this.result.error("voice_search", e.getMessage(), null));
            return;
        }
        // Every branch that does not throw assigns answer. A null answer, from an unknown
        // reference id, is sent as a success.
        this.plugin.handler.post(() -> this.result.success(answer));
    }
}
