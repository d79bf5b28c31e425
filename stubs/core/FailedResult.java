// Stand-in for the Kotlin standard library's Result.Failure under a plain name: the value of a
// failed Result, holding its exception.
package core;

public final class FailedResult {
    public final Throwable exception;

    public FailedResult(Throwable exception) {
        this.exception = exception;
    }
}
