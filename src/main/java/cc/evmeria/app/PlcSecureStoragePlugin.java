/*
 * A Capacitor plugin that keeps two fixed token entries in app-private SharedPreferences,
 * encrypted with an AES-GCM key held in the Android Keystore. get, set and remove first pass the
 * requested key through getAllowedKey, while clear skips that check. set encrypts and get
 * decrypts. Both go through getOrCreateKey, which creates the key under KEY_ALIAS on first use and
 * reuses it after that. Each stored value is the Base64 text of a 12-byte IV followed by the
 * ciphertext and its tag.
 */
package cc.evmeria.app;

import compat.KeyGenSpecCompat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Every path through each plugin method ends the call with exactly one resolve or reject.
 */
@CapacitorPlugin(name = "PlcSecureStorage")
public class PlcSecureStoragePlugin extends Plugin {
    private static final String PREFS_NAME = "plc_secure_storage";
    private static final String ANDROID_KEYSTORE = "AndroidKeyStore";
    /**
     * Stored payloads can only be decrypted with this same transformation and the key under
     * KEY_ALIAS.
     */
    private static final String CIPHER_TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * Changing this alias makes getOrCreateKey generate a new key. Values already stored then fail
     * to decrypt, and get deletes them.
     */
    private static final String KEY_ALIAS = "plc_app_token_key_v1";
    /**
     * The 16-byte tag is appended to the ciphertext, so doFinal returns 16 bytes more than the
     * UTF-8 input.
     */
    private static final int GCM_TAG_BITS = 128;
    /**
     * Length of the IV prefix in every payload. encrypt refuses any other IV length, and decrypt
     * splits the payload at this offset.
     */
    private static final int GCM_IV_BYTES = 12;
    /**
     * Only these names may be read, written or removed one at a time.
     */
    private static final Set<String> ALLOWED_KEYS = new HashSet<>(Arrays.asList(
        "plc_app_access_token",
        "plc_app_refresh_token"
    ));

    private SharedPreferences getPrefs() {
        return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null after rejecting the call, so the caller must return at once and must not
     * resolve as well.
     */
    private String getAllowedKey(PluginCall call) {
        String key = call.getString("key", null);
        if (key == null || !ALLOWED_KEYS.contains(key)) {
            call.reject("Unsupported secure storage key.", null, null);
            return null;
        }
        return key;
    }

    @PluginMethod
    public void get(PluginCall call) {
        String key = getAllowedKey(call);
        if (key == null) return;
        try {
            // A missing entry resolves with a null value without touching the keystore.
            String encrypted = getPrefs().getString(key, null);
            JSObject result = new JSObject();
            result.put("value", encrypted == null ? null : decrypt(encrypted));
            call.resolve(result);
        } catch (Exception e) {
            // After any failure, such as a corrupt payload or a key that no longer matches, the
            // entry is deleted, so the next get resolves null.
            getPrefs().edit().remove(key).apply();
            call.reject("Secure storage read failed.", null, e);
        }
    }

    @PluginMethod
    public void set(PluginCall call) {
        String key = getAllowedKey(call);
        if (key == null) return;
        // An empty string is stored as usual. Only an absent value is rejected.
        String value = call.getString("value", null);
        if (value == null) {
            call.reject("value is required.", null, null);
            return;
        }
        try {
            // apply writes in the background, so the call can resolve before the value reaches
            // disk.
            getPrefs().edit().putString(key, encrypt(value)).apply();
            call.resolve();
        } catch (Exception e) {
            call.reject("Secure storage write failed.", null, e);
        }
    }

    @PluginMethod
    public void remove(PluginCall call) {
        String key = getAllowedKey(call);
        if (key == null) return;
        getPrefs().edit().remove(key).apply();
        call.resolve();
    }

    /**
     * Removes every entry in the file, including ones outside ALLOWED_KEYS, and leaves the
     * keystore key in place.
     */
    @PluginMethod
    public void clear(PluginCall call) {
        getPrefs().edit().clear().apply();
        call.resolve();
    }

    private String encrypt(String value)
        throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException,
        NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException,
        BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        // No IV is passed. Because the key requires randomized encryption, the provider picks a
        // fresh IV for each encryption.
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey());
        byte[] iv = cipher.getIV();
        if (iv == null || iv.length != GCM_IV_BYTES) {
            throw new IllegalStateException("Invalid AES-GCM IV.");
        }
        byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        // Example: a 20-byte UTF-8 value gives 36 bytes of ciphertext plus tag, which makes a
        // 48-byte payload.
        byte[] payload = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, payload, 0, iv.length);
        System.arraycopy(encrypted, 0, payload, iv.length, encrypted.length);
        // NO_WRAP keeps the text on one line, and decrypt decodes it with the same flag.
        return Base64.encodeToString(payload, Base64.NO_WRAP);
    }

    private String decrypt(String encoded)
        throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException,
        NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException,
        BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] payload = Base64.decode(encoded, Base64.NO_WRAP);
        // A real payload holds at least 28 bytes, 12 for the IV and 16 for the tag. Anything of 12
        // bytes or fewer is rejected before the cipher runs.
        if (payload.length <= GCM_IV_BYTES) {
            throw new IllegalArgumentException("Invalid encrypted payload.");
        }
        byte[] iv = Arrays.copyOfRange(payload, 0, GCM_IV_BYTES);
        byte[] ciphertext = Arrays.copyOfRange(payload, GCM_IV_BYTES, payload.length);

        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        // doFinal checks the tag and throws if the ciphertext, the IV or the key does not match.
        cipher.init(Cipher.DECRYPT_MODE, getOrCreateKey(), new GCMParameterSpec(GCM_TAG_BITS, iv));
        return new String(cipher.doFinal(ciphertext), StandardCharsets.UTF_8);
    }

    private SecretKey getOrCreateKey()
        throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException,
        NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
        // The Android Keystore is opened by loading with null, with no stream or password.
        keyStore.load(null);
        if (keyStore.containsAlias(KEY_ALIAS)) {
            // Reusing the existing key keeps earlier payloads decryptable.
            return (SecretKey) keyStore.getKey(KEY_ALIAS, null);
        }

        // The key is generated inside the Android Keystore provider and saved under KEY_ALIAS, so
        // the next call finds it by alias.
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE);
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
            KEY_ALIAS,
            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setRandomizedEncryptionRequired(true);

        // Further builder settings are applied only on API 28 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            KeyGenSpecCompat.configureApi28(builder);
        }

        keyGenerator.init(builder.build());
        return keyGenerator.generateKey();
    }
}
