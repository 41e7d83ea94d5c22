// Stand-in for AndroidX Activity's activity result, minified: a is the result code, b the data.
package c;

import android.content.Intent;

public final class a_2 {
    public final int a;
    public final Intent b;

    public a_2(int a, Intent b) {
        this.a = a;
        this.b = b;
    }
}
