package compat;

import android.security.keystore.KeyGenParameterSpec;

/**
 * Key settings that exist only from API 28 on.
 */
public final class KeyGenSpecCompat {

    /**
     * Call only on API 28 or later, where this builder setter exists.
     */
    public static void configureApi28(KeyGenParameterSpec.Builder builder) {
        builder.setUnlockedDeviceRequired(true);
    }
}
