/*
 * Gives queries and stored texts one shared form, so they can be matched after this normalization.
 */
package text;

import java.util.Locale;

/** The search's text form of a query, a verse or a book name. */
public final class TextNormalizer {
    /**
     * Lower case, umlauts to their base letter and ß to ss, every other character that is no
     * letter or digit to a space, runs of spaces to one, trimmed: "Gnädig, erlöst!" gives
     * "gnadig erlost".
     */
    public static String normalize(String text) {
        // Umlauts and ß are replaced after lowercasing, so Ä, Ö and Ü fold too; other accented
        // letters such as é stay as they are.
        String lower = text.toLowerCase(Locale.ROOT).replace('ä', 'a').replace('ö', 'o').replace('ü', 'u').replace("ß", "ss");
        return lower.replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
    }
}
