package insets;

import android.view.Window;

import webview.boundary.WebViewProviderAdapter;

public class Api35InsetsController extends Api30InsetsController {

    public Api35InsetsController(Window window, WebViewProviderAdapter decorView, int kind) {
        super(window, decorView, kind);
    }
}
