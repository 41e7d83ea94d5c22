package features;

import java.util.Arrays;

import webview.boundary.WebViewFactoryLoader;

/**
 * Tells whether the WebView supports a feature, by its support-library name.
 */
public final class FeatureFlags {

    public static boolean isEnabled(String feature) {
        // An unknown name gives false; with the fallback factory every name does.
        return Arrays.asList(WebViewFactoryLoader.factory.getSupportedFeatures()).contains(feature);
    }
}
