/*
 * Starts a local proxy only when both the PROXY_OVERRIDE and PROXY_OVERRIDE_REVERSE_BYPASS flags
 * are enabled, and hands the proxy the singleton manager. In every other case it only logs that
 * traffic stays direct. Applying the WebView override itself is left for later, as the log states.
 */
package seltera.webview;

import localproxy.LocalProxyServer;

import features.FeatureFlags;

public final class ProxyOverrideManager {

    public static final ProxyOverrideManager INSTANCE = new ProxyOverrideManager();

    /**
     * Volatile so a write on one thread is seen by readers on other threads without locking.
     */
    public volatile boolean active = false;

    // WebView が proxy override と reverse bypass を両方サポートする場合のみローカルプロキシを起動する
    public static void applyProxyOverride(LocalProxyServer proxyServer) {
        if (!FeatureFlags.isEnabled("PROXY_OVERRIDE") || !FeatureFlags.isEnabled("PROXY_OVERRIDE_REVERSE_BYPASS")) {
            android.util.Log.i("PlcSelteRa", "WebView proxy override/reverse-bypass unsupported; IP optimisation stays direct");
            return;
        }

        try {
            var port = proxyServer.getPort();
            // A zero or negative port is treated as unusable, so start is skipped.
            if (port <= 0) {
                android.util.Log.w("PlcSelteRa", "Local proxy returned invalid port; IP optimisation stays direct");
                return;
            }

            android.util.Log.i(
                    "PlcSelteRa",
                    "IP optimisation proxy listening on " + port +
                            "; WebView override deferred until activate + verified IP");
            // The singleton is attached before start so the server can reach it from the moment it
            // runs.
            proxyServer.overrideManager = INSTANCE;
            proxyServer.start();
        } catch (Exception ex) {
            // Any exception from getPort or start is logged rather than propagated, leaving the
            // caller unaffected.
            android.util.Log.w("PlcSelteRa", "Failed to start local proxy; IP optimisation stays direct", ex);
        }
    }
}
