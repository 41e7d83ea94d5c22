/*
 * Shows a page's fullscreen custom view by wrapping it in a black FrameLayout laid over
 * android.R.id.content. It also hides bridge.k and hides system bars through an InsetsController
 * chosen by SDK level, and onHideCustomView reverses each of these steps. Both callbacks share
 * customView, customViewContainer, customViewCallback and savedSystemUiVisibility. A hide with no
 * active custom view only defers to the superclass.
 */
package seltera.webview;

import insets.Api30InsetsController;
import insets.Api26InsetsController;
import insets.Api35InsetsController;
import insets.HideCallback;
import insets.InsetsController;

import android.graphics.Color;
import android.os.Build;
import android.view.ViewGroup;

import com.getcapacitor.Bridge;
import com.getcapacitor.BridgeWebChromeClient;

public final class FullscreenWebChromeClient extends BridgeWebChromeClient { // フルスクリーン表示差し替えだけを扱う

    public final Bridge bridge;

    public final HideCallback onExitCallback;

    public android.webkit.WebChromeClient.CustomViewCallback customViewCallback;

    public android.view.View customView;

    public android.widget.FrameLayout customViewContainer;

    public int savedSystemUiVisibility;

    @Override
    public void onShowCustomView(android.view.View view, android.webkit.WebChromeClient.CustomViewCallback callback) {
        // A second show while one is active first tears down the old one, so only one container
        // stays attached and the old callback is told it was hidden.
        if (customView != null) {
            onHideCustomView();
        }

        var activity = bridge.b;
        var window = activity.getWindow();
        var root = (android.view.ViewGroup) activity.findViewById(android.R.id.content);

        this.customView = view;
        this.customViewCallback = callback;
        // Captured before any change so onHideCustomView can put back the exact flags the decor
        // view had.
        this.savedSystemUiVisibility = window.getDecorView().getSystemUiVisibility();

        // フルスクリーン表示用の黒コンテナを追加
        this.customViewContainer = new android.widget.FrameLayout(activity);
        customViewContainer.setBackgroundColor(Color.BLACK);
        customViewContainer.addView(customView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(customViewContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // bridge.k stays GONE for the whole time the custom view is shown and is set back to
        // VISIBLE in onHideCustomView.
        bridge.k.setVisibility(android.webkit.WebView.GONE);

        // フルスクリーン用インセット制御
        var decorView = window.getDecorView();
        int sdk = Build.VERSION.SDK_INT;
        InsetsController insetsCompat;
        // Checked highest level first: 35 and up, then 30, then 26, then anything lower. The same
        // chain is repeated in onHideCustomView, so a change to one branch needs the matching
        // change there.
        if (sdk >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            insetsCompat = new Api35InsetsController(window, decorView, 1);
        } else if (sdk >= Build.VERSION_CODES.R) {
            insetsCompat = new Api30InsetsController(window, decorView, 1);
        } else if (sdk >= Build.VERSION_CODES.O) {
            insetsCompat = new Api26InsetsController(window, decorView, 0);
        } else {
            insetsCompat = new Api30InsetsController(window, decorView, 0);
        }
        insetsCompat.setBehavior();
        insetsCompat.hide(7);
    }

    @Override
    public void onHideCustomView() {
        // With no custom view there is nothing of ours to undo, but the superclass still gets the
        // call.
        if (customView == null) {
            super.onHideCustomView();
            return;
        }

        var activity = bridge.b;
        var root = (android.view.ViewGroup) activity.findViewById(android.R.id.content);

        // The view is detached from the container before the container leaves the root, so neither
        // stays attached.
        if (customViewContainer != null) {
            customViewContainer.removeView(customView);
            root.removeView(customViewContainer);
        }

        // Cleared before the callbacks below run, so a re-entrant onHideCustomView sees no active
        // view and only reaches the superclass instead of tearing down twice.
        customView = null;
        customViewContainer = null;

        bridge.k.setVisibility(android.webkit.WebView.VISIBLE);

        var window = activity.getWindow();
        // Restores the flags captured in onShowCustomView before the controller shows the bars
        // again.
        window.getDecorView().setSystemUiVisibility(savedSystemUiVisibility);

        // インセット制御を復元
        var decorView = window.getDecorView();
        int sdk = Build.VERSION.SDK_INT;
        InsetsController insetsCompat;
        if (sdk >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            insetsCompat = new Api35InsetsController(window, decorView, 1);
        } else if (sdk >= Build.VERSION_CODES.R) {
            insetsCompat = new Api30InsetsController(window, decorView, 1);
        } else if (sdk >= Build.VERSION_CODES.O) {
            insetsCompat = new Api26InsetsController(window, decorView, 0);
        } else {
            insetsCompat = new Api30InsetsController(window, decorView, 0);
        }
        insetsCompat.show(7);

        // Runs on every exit that had a custom view, before the WebView's own callback is told.
        onExitCallback.run();

        // The callback is nulled after use, so it fires at most once per show.
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }

        super.onHideCustomView();
    }

    /**
     * Both arguments are stored unchecked, and onHideCustomView calls onExitCallback.run() with no
     * null check, so it must be non-null.
     */
    public FullscreenWebChromeClient(Bridge bridge, HideCallback onExitCallback) {
        super(bridge);
        this.bridge = bridge;
        this.onExitCallback = onExitCallback;
    }
}
