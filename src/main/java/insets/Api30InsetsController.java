/*
 * Each call checks kind. Kind 1 goes to the window's insets controller. Any other kind edits the
 * decor view's system UI visibility bits through setFlags, which changes only the bits it is
 * given.
 */
package insets;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

/**
 * Hides and shows the system bars. Kind 1 uses the window's insets controller (API 30 on); kind 0
 * sets the decor view's system UI flags.
 */
public class Api30InsetsController extends InsetsController {

    private final Window window;

    private final View decorView;

    /**
     * Only 1 selects the insets controller; 0 and every other value take the decor-flag path.
     */
    private final int kind;

    public Api30InsetsController(Window window, View decorView, int kind) {
        this.window = window;
        this.decorView = decorView;
        this.kind = kind;
    }

    @Override
    public void setBehavior() {
        if (kind == 1) {
            window.getInsetsController().setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        } else {
            // The decor-flag path sets the sticky immersive bit once, and later hide and show
            // calls leave it as it is.
            setFlags(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, true);
        }
    }

    @Override
    public void hide(int types) {
        if (kind == 1) {
            window.getInsetsController().hide(types);
        } else {
            // For example, hide(7) keeps bits 1 and 2, giving FULLSCREEN | HIDE_NAVIGATION; bit 4
            // has no flag and is dropped.
            setFlags(flagsOf(types), true);
        }
    }

    @Override
    public void show(int types) {
        if (kind == 1) {
            window.getInsetsController().show(types);
        } else {
            setFlags(flagsOf(types), false);
        }
    }

    // 1 is the status bars and 2 the navigation bars, as in WindowInsets.Type
    private static int flagsOf(int types) {
        int flags = 0;
        // Type bits other than 1 and 2 are ignored, so types with neither bit give 0 and change
        // nothing.
        if ((types & 1) != 0) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if ((types & 2) != 0) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        return flags;
    }

    private void setFlags(int flags, boolean on) {
        int visibility = decorView.getSystemUiVisibility();
        // OR sets the bits and AND-NOT clears them, leaving every other visibility bit, such as
        // IMMERSIVE_STICKY, untouched.
        decorView.setSystemUiVisibility(on ? visibility | flags : visibility & ~flags);
    }
}
