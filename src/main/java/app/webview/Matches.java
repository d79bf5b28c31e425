/*
 * Value holder that pairs a set of passages with a set of verses, with equality, hashing and
 * printing over both fields.
 */
package app.webview;

import java.util.Set;

public final class Matches {
    public final Object passages;
    public final Object verses;

    public Matches(Set passages, Set verses) {
        this.passages = passages;
        this.verses = verses;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Matches)) {
            return false;
        }
        Matches other = (Matches) obj;
        if (this.passages.equals(other.passages) && this.verses.equals(other.verses)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Example: a passages hash of 2 and a verses hash of 5 give 2*31 + 5 = 67.
        return this.verses.hashCode() + (this.passages.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Matches(passages=" + this.passages + ", verses=" + this.verses + ")";
    }
}
