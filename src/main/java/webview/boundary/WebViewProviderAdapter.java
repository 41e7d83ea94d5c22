/*
 * Each getter asks providerFactory for an object from the WebView APK's side. castToSuppLibClass
 * then wraps that object as a proxy implementing the boundary interface named in the call, so
 * callers use the typed interfaces. getSupportedFeatures passes the factory's array through, and
 * FeatureFlags searches it by name.
 */
package webview.boundary;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.ProxyControllerBoundaryInterface;
import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

/**
 * Wraps the WebView APK's provider factory as a WebViewFactory.
 */
public final class WebViewProviderAdapter implements WebViewFactory {

    public final int kind;

    public final WebViewProviderFactoryBoundaryInterface providerFactory;

    public WebViewProviderAdapter(int kind, WebViewProviderFactoryBoundaryInterface providerFactory) {
        this.kind = kind;
        this.providerFactory = providerFactory;
    }

    @Override
    public WebViewProviderBoundaryInterface createWebView(WebView webview) {
        // The app's WebView goes to the factory, which builds the provider object that belongs to
        // that view.
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                WebViewProviderBoundaryInterface.class, providerFactory.createWebView(webview));
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(StaticsBoundaryInterface.class, providerFactory.getStatics());
    }

    @Override
    public ProxyControllerBoundaryInterface getProxyController() {
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(ProxyControllerBoundaryInterface.class, providerFactory.getProxyController());
    }

    @Override
    public String[] getSupportedFeatures() {
        // The factory's array is returned as it is, without copying.
        return providerFactory.getSupportedFeatures();
    }
}
