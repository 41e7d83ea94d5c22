/*
 * getSupportedFeatures returns an empty array, so FeatureFlags.isEnabled is false for every name
 * whenever this is the factory it reads. The three getters throw UnsupportedOperationException, so
 * a caller has to check for a feature before asking for a WebView provider, the statics or the
 * proxy controller.
 */
package webview.boundary;

import org.chromium.support_lib_boundary.ProxyControllerBoundaryInterface;
import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

/**
 * Used when the WebView APK has no support-library glue: it supports no feature.
 */
public final class FallbackWebViewFactory implements WebViewFactory {

    @Override
    public WebViewProviderBoundaryInterface createWebView(android.webkit.WebView webview) {
        throw new UnsupportedOperationException();
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ProxyControllerBoundaryInterface getProxyController() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String[] getSupportedFeatures() {
        return new String[0];
    }
}
