/*
 * Builds MainActivity under Robolectric after AndroidHost.start and checks what onCreate left
 * behind. The WebView should be the content frame's child, wired into the bridge with the
 * activity, and should carry a FullscreenWebChromeClient. A ProxyService start should be recorded.
 * The test then runs that recorded intent through Robolectric's service lifecycle and expects the
 * proxy's listening log line.
 */
package cc.evmeria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import ipc.proxy.ProxyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import seltera.webview.FullscreenWebChromeClient;

/**
 * The app's start: the activity, then the proxy service that it asked Android to start.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void startHost() {
        // Runs before each test so the activity's WebView and bridge find the Keystore provider
        // and WebView class loader in place.
        AndroidHost.start();
    }

    @Test
    public void startBuildsTheWebViewBridgeAndChromeClientAndStartsTheProxyService() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // setContentView placed the WebView as the first child of the android.R.id.content frame.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(activity, activity.bridge.b);
        assertSame(webView, activity.bridge.k);
        assertTrue(shadowOf(webView).getWebChromeClient() instanceof FullscreenWebChromeClient);
        // Robolectric records startService instead of starting it, so the service is created by
        // hand below.
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(ProxyService.class.getName(), start.getComponent().getClassName());

        // Flags 0 and start id 1 give a plain first start.
        Robolectric.buildService(ProxyService.class, start).create().startCommand(0, 1);
        assertTrue(ShadowLog.getLogsForTag("PlcSelteRa").get(0).msg.startsWith("IP optimisation proxy listening on "));
    }
}
