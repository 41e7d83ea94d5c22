/*
 * Adds nothing to Api30InsetsController; its kind argument picks the bar-hiding path.
 */
package insets;

import android.view.View;
import android.view.Window;

public class Api26InsetsController extends Api30InsetsController {

    public Api26InsetsController(Window window, View decorView, int kind) {
        super(window, decorView, kind);
    }
}
