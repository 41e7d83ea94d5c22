// Stand-in for the WebView APK's support-library glue (a renderer): its provider factory answers
// only the supported features.
package org.chromium.support_lib_glue;

import java.lang.reflect.InvocationHandler;

public final class SupportLibReflectionUtil {
    public static InvocationHandler createWebViewProviderFactory() {
        return (proxy, method, args) -> {
            if (method.getName().equals("getSupportedFeatures")) {
                return new String[]{"PROXY_OVERRIDE", "PROXY_OVERRIDE_REVERSE_BYPASS"};
            }
            // Every other factory method throws here; the WebView's own factory serves them.
            throw new UnsupportedOperationException(method.getName());
        };
    }
}
