package app.evmetra;

/**
 * The outcome of an HTTP command: whether it succeeded, why not, and how long it took.
 */
public class HttpResult {
    public boolean success;
    public String message;
    public long elapsed;

    @Override
    public String toString() {
        return "success=" + success + ", elapsed=" + elapsed + ", message=" + message;
    }
}
