/*
 * Carries a failed HttpTask's outcome to its listener; HttpTask puts the request id in code, plus
 * URL, exception and tag.
 */
package fentario.mchatcore.net;

public final class FailureResult {
    public int code = 0;
    public String url = null;
    public Exception exception = null;
    public Object tag = null;


    FailureResult(int code, String url, Exception exception, Object tag) {
        this.url = url;
        this.code = code;
        this.exception = exception;
        this.tag = tag;
    }
}
