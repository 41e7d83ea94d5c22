package cc.evmeria.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.getcapacitor.Bridge;

import ipc.proxy.ProxyService;

import seltera.webview.FullscreenWebChromeClient;

/**
 * The app's start: the WebView with the Capacitor bridge, the fullscreen chrome client and the
 * proxy service.
 */
public class MainActivity extends Activity {

    public Bridge bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // The bridge gets the activity and the WebView that now fills the content frame.
        bridge = new Bridge(this, webView);
        bridge.registerPlugin(PlcSecureStoragePlugin.class);
        // On leaving fullscreen, the client runs requestFocus on this WebView.
        webView.setWebChromeClient(new FullscreenWebChromeClient(bridge, webView::requestFocus));
        // Started rather than bound; ProxyService applies the proxy override in its own onCreate.
        startService(new Intent(this, ProxyService.class));
    }
}
