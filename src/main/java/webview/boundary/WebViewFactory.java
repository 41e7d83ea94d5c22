/*
 * Abstraction over the WebView support-library boundary that creates a provider per WebView and
 * exposes statics, the proxy controller and the supported feature names.
 */
package webview.boundary;

import org.chromium.support_lib_boundary.ProxyControllerBoundaryInterface;
import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public interface WebViewFactory {

    WebViewProviderBoundaryInterface createWebView(android.webkit.WebView webview);

    StaticsBoundaryInterface getStatics();

    ProxyControllerBoundaryInterface getProxyController();

    String[] getSupportedFeatures();
}
