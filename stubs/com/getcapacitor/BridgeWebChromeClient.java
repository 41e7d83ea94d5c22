// Stand-in for Capacitor's WebView chrome client.
package com.getcapacitor;

import android.webkit.WebChromeClient;

/**
 * Ignores the bridge; Capacitor's chrome client keeps it.
 */
public class BridgeWebChromeClient extends WebChromeClient {
	public BridgeWebChromeClient(Bridge bridge) {
	}
}
