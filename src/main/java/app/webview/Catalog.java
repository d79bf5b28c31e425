/*
 * Immutable holder for word lists, related words, sources and a preferred set, with equality,
 * hashing and printing over all four fields.
 */
package app.webview;

import java.util.List;
import java.util.Set;

public final class Catalog {
    public final List words;
    public final List related;
    public final Set sources;
    public final Object preferred;

    public Catalog(List words, List related, Set sources, Set preferred) {
        this.words = words;
        this.related = related;
        this.sources = sources;
        this.preferred = preferred;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Catalog)) {
            return false;
        }
        Catalog other = (Catalog) obj;
        // Fields are compared in declaration order, and the check stops at the first pair that
        // differs.
        if (this.words.equals(other.words) && this.related.equals(other.related) && this.sources.equals(other.sources) && this.preferred.equals(other.preferred)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the fields with multiplier 31 in declaration order; for hashes words=1, related=2,
        // sources=3, preferred=4 it gives (1*31+2)=33, 33*31+3=1026, 1026*31+4=31810.
        return this.preferred.hashCode() + ((this.sources.hashCode() + ((this.related.hashCode() + (this.words.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Catalog(words=" + this.words + ", related=" + this.related + ", sources=" + this.sources + ", preferred=" + this.preferred + ")";
    }
}
