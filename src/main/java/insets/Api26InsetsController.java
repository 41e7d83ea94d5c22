package insets;

import android.view.Window;

import webview.boundary.WebViewProviderAdapter;

public class Api26InsetsController extends Api30InsetsController {

    public Api26InsetsController(Window window, WebViewProviderAdapter decorView, int kind) {
        super(window, decorView, kind);
    }
}
