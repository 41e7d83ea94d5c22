// Stand-in for Capacitor's minified permission helper.
package n0;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Arrays;

public final class c_2 {
    // true when the app's manifest asks for the permission
    public static boolean h(Context context, String permission) {
        try {
            String[] requested = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            return requested != null && Arrays.asList(requested).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // those of the permissions that the manifest does not ask for
    public static String[] g(Context context, String[] permissions) {
        return Arrays.stream(permissions).filter(permission -> !h(context, permission)).toArray(String[]::new);
    }
}
