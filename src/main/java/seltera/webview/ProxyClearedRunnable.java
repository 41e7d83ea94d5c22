/*
 * When run, logs that the proxy override was cleared.
 */
package seltera.webview;

public final class ProxyClearedRunnable implements Runnable {

    @Override
    public void run() {
        android.util.Log.i("PlcSelteRa", "IP optimisation proxy override cleared; system DNS");
    }
}
