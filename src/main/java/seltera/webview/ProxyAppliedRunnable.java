/*
 * When run, logs that the proxy override was applied on the given network id for the given hosts,
 * both fixed at construction.
 */
package seltera.webview;

import java.util.List;

public final class ProxyAppliedRunnable implements Runnable {

    public final int networkId;

    public final List<String> hosts;

    @Override
    public void run() {
        android.util.Log.i(
                "PlcSelteRa",
                "IP optimisation proxy override applied on " + networkId + " for hosts=" + hosts);
    }

    public ProxyAppliedRunnable(int networkId, List<String> hosts) {
        this.networkId = networkId;
        this.hosts = hosts;
    }
}
