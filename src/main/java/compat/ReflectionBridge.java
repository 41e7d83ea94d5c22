package compat;

import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;

/**
 * Base of the insets controllers, and the reflection helpers that reach the WebView APK's
 * support-library glue.
 */
public abstract class ReflectionBridge {

    public abstract void setBehavior();

    public abstract void hide(int types);

    public abstract void show(int types);

    public static InvocationHandler createInvocationHandler()
            throws ClassNotFoundException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        Class<?> glue = Class.forName(
                "org.chromium.support_lib_glue.SupportLibReflectionUtil", false, WebView.getWebViewClassLoader());
        return (InvocationHandler) glue.getDeclaredMethod("createWebViewProviderFactory").invoke(null);
    }
}
