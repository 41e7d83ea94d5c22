/*
 * Loads the glue class through the WebView's own class loader and calls its static
 * createWebViewProviderFactory, returning the result as an InvocationHandler; each reflective
 * failure reaches the caller.
 */
package compat;

import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;

/**
 * Reaches the WebView APK's support-library glue by reflection.
 */
public abstract class ReflectionBridge {

    public static InvocationHandler createInvocationHandler()
            throws ClassNotFoundException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        Class<?> glue = Class.forName(
                "org.chromium.support_lib_glue.SupportLibReflectionUtil", false, WebView.getWebViewClassLoader());
        // invoke(null) works because the method is static.
        return (InvocationHandler) glue.getDeclaredMethod("createWebViewProviderFactory").invoke(null);
    }
}
