/*
 * Builds MainActivity and adds a second FullscreenWebChromeClient on its bridge with a counting
 * exit callback. It then shows two custom views in a row and hides twice, checking the overlay,
 * the WebView's visibility, the bars, the decor flags and every callback count. The second test
 * calls Api26InsetsController with kind 0 directly to check the decor-flag path.
 */
package seltera.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsetsController;
import android.webkit.WebView;

import cc.evmeria.app.AndroidHost;
import cc.evmeria.app.MainActivity;

import insets.Api26InsetsController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The WebView's part: it calls onShowCustomView when a video goes fullscreen.
 */
@RunWith(RobolectricTestRunner.class)
public class FullscreenWebChromeClientTest {

    private MainActivity activity;

    @Before
    public void start() {
        AndroidHost.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void showCoversThePageWithTheBarsHiddenAndHideRestoresIt() {
        WebView webView = activity.bridge.k;
        // MainActivity's client asks the WebView for focus on exit; this one counts the exits, one for
        // each shown view
        int[] exits = new int[1];
        FullscreenWebChromeClient client = new FullscreenWebChromeClient(activity.bridge, () -> exits[0]++);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View decor = activity.getWindow().getDecorView();
        // Saved so the test can check that hiding restores the decor flags exactly.
        int flags = decor.getSystemUiVisibility();
        int[] hidden = new int[2];

        // Showing a second view while one is shown: the test expects the first view's hide
        // callback to run once.
        client.onShowCustomView(new View(activity), () -> hidden[0]++);
        View video = new View(activity);
        client.onShowCustomView(video, () -> hidden[1]++);
        assertEquals(1, hidden[0]);
        // The video sits inside an overlay that was added as the content frame's second child,
        // beside the WebView.
        ViewGroup overlay = (ViewGroup) video.getParent();
        assertSame(content, overlay.getParent());
        assertEquals(2, content.getChildCount());
        assertEquals(Color.BLACK, ((ColorDrawable) overlay.getBackground()).getColor());
        assertEquals(View.GONE, webView.getVisibility());
        // Expects the swipe-to-show behaviour that Api30InsetsController's kind 1 sets on the
        // window's controller.
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE,
                activity.getWindow().getInsetsController().getSystemBarsBehavior());

        client.onHideCustomView();
        assertNull(overlay.getParent());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(flags, decor.getSystemUiVisibility());
        assertEquals(2, exits[0]);
        // Hiding runs the current view's callback once.
        assertEquals(1, hidden[1]);

        // A second hide with nothing shown must change nothing: the counters stay and only the
        // WebView remains in the content frame.
        client.onHideCustomView();
        assertEquals(2, exits[0]);
        assertEquals(1, hidden[1]);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void beforeApi30TheDecorFlagsHideTheBarsAndShowClearsThem() {
        View decor = activity.getWindow().getDecorView();
        // Kind 0 takes the decor-flag path.
        Api26InsetsController controller = new Api26InsetsController(activity.getWindow(), decor, 0);
        controller.setBehavior();
        // 7 sets bits 1, 2 and 4; bits 1 and 2 become FULLSCREEN and HIDE_NAVIGATION, and bit 4 is
        // ignored.
        controller.hide(7);
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                decor.getSystemUiVisibility());
        // show clears only those two flags, so the sticky immersive bit stays.
        controller.show(7);
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, decor.getSystemUiVisibility());
    }
}
