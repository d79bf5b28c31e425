// Stand-in for the Kotlin standard library's createFailure (ResultKt) under a plain name: wraps
// an exception as the value of a failed Result.
package results;

import core.FailedResult;

public final class ResultSupport {
    private ResultSupport() {
    }

    public static FailedResult createFailure(Throwable exception) {
        return new FailedResult(exception);
    }
}
