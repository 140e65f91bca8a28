package app.evmetra;

/**
 * The running upload of httpPost and the thread that ends it when its time is up.
 */
public class PostState {
    public static volatile boolean running;
    public static Thread timeoutThread;
}
