package cc.evmeria.app;

import android.webkit.WebViewFactoryProvider;

import java.lang.reflect.Proxy;
import java.security.Security;

import keystore.AndroidKeyStoreProvider;

import org.chromium.support_lib_glue.SupportLibReflectionUtil;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the host's part that Android does and Robolectric does not: the Keystore provider, the
 * WebView APK's class loader, and the log on standard output. Call it before the app starts.
 */
public final class AndroidHost {

    public static void start() {
        // addProvider ignores a name that is already installed, so the earlier provider is removed
        // first.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStoreProvider());
        // Log calls also go to standard output, and getLogsForTag still sees them.
        ShadowLog.stream = System.out;
        WebViewFactoryProvider original = ReflectionHelpers.callStaticMethod(ShadowWebView.class, "getFactory");
        // The glue classes are on the test classpath, so their loader stands in for the WebView
        // APK's.
        ClassLoader webViewClassLoader = SupportLibReflectionUtil.class.getClassLoader();
        // Answers getWebViewClassLoader with that loader; every other method goes to the original
        // factory.
        Object factory = Proxy.newProxyInstance(WebViewFactoryProvider.class.getClassLoader(),
                new Class<?>[]{WebViewFactoryProvider.class},
                (proxy, method, args) -> method.getName().equals("getWebViewClassLoader")
                        ? webViewClassLoader : method.invoke(original, args));
        ReflectionHelpers.setStaticField(ShadowWebView.class, "webViewFactoryProvider", factory);
    }
}
