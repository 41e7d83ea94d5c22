/*
 * Builds the shared WebViewFactory once, by casting a reflected invocation handler to the
 * provider-factory boundary interface and wrapping it in an adapter.
 */
package webview.boundary;

import java.lang.reflect.InvocationTargetException;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

import compat.ReflectionBridge;

public abstract class WebViewFactoryLoader {

    /**
     * Set in a static initializer, so loading runs once per class load, and a RuntimeException
     * thrown there surfaces as an ExceptionInInitializerError on first use.
     */
    public static final WebViewFactory factory = loadFactory();

    // 境界クラスが見つからない場合はフォールバック実装を使う
    private static WebViewFactory loadFactory() {
        final WebViewProviderFactoryBoundaryInterface providerFactory;
        try {
            var handler = ReflectionBridge.createInvocationHandler();
            providerFactory = BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                    WebViewProviderFactoryBoundaryInterface.class, handler);
        } catch (ClassNotFoundException ex) {
            return new FallbackWebViewFactory();
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException ex) {
            throw new RuntimeException(ex);
        }
        return new WebViewProviderAdapter(19, providerFactory);
    }
}
