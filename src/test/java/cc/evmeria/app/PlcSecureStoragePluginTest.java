/*
 * Builds MainActivity and calls PlcSecureStoragePlugin through bridge.callPluginMethod, as the web
 * layer would. The tests also open the plugin's SharedPreferences file directly, to see what it
 * stores raw and to plant entries. The call helper always sends both a key and a value, passing
 * null for whichever one a test doesn't need. Every outcome is read from the returned call's
 * result or errorMessage.
 */
package cc.evmeria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The web layer's calls to PlcSecureStorage through MainActivity's bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class PlcSecureStoragePluginTest {

    /**
     * One of the keys the plugin accepts; "other" is refused below.
     */
    private static final String TOKEN = "plc_app_access_token";

    private MainActivity activity;

    private SharedPreferences prefs;

    @Before
    public void start() {
        AndroidHost.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opened here only to read or plant raw entries behind the plugin's back.
        prefs = activity.getSharedPreferences("plc_secure_storage", Context.MODE_PRIVATE);
    }

    private PluginCall call(String method, String key, String value) throws Exception {
        JSObject options = new JSObject();
        options.put("key", key);
        options.put("value", value);
        PluginCall call = new PluginCall(method, options);
        activity.bridge.callPluginMethod("PlcSecureStorage", method, call);
        return call;
    }

    @Test
    public void setKeepsTheValueEncryptedGetGivesItBackAndRemoveDropsIt() throws Exception {
        // A non-null result means set resolved. The raw entry must not contain the plain value.
        assertTrue(call("set", TOKEN, "secret-token").result != null);
        assertFalse(prefs.getString(TOKEN, "").contains("secret-token"));
        assertEquals("secret-token", call("get", TOKEN, null).result.getString("value"));

        call("remove", TOKEN, null);
        // After remove, get still resolves, but with no value field.
        assertFalse(call("get", TOKEN, null).result.has("value"));
    }

    @Test
    public void clearEmptiesTheStorage() throws Exception {
        call("set", "plc_app_refresh_token", "refresh");
        // This entry was written outside the plugin, so its absence after clear shows the whole
        // file is emptied, not only the plugin's keys.
        prefs.edit().putString("other", "x").commit();
        call("clear", null, null);
        assertTrue(prefs.getAll().isEmpty());
    }

    @Test
    public void rejectsUnsupportedKeysMissingValuesAndUnreadableEntries() throws Exception {
        assertEquals("Unsupported secure storage key.", call("set", "other", "x").errorMessage);
        // A missing key gets the same message as an unknown one.
        assertEquals("Unsupported secure storage key.", call("get", null, null).errorMessage);
        assertEquals("value is required.", call("set", TOKEN, null).errorMessage);

        // Written straight into the file, bypassing set, so get cannot read it back.
        prefs.edit().putString(TOKEN, "bm90LWNpcGhlcnRleHQtYXQtYWxs").commit();
        assertEquals("Secure storage read failed.", call("get", TOKEN, null).errorMessage);
        // A failed read also deletes the unreadable entry.
        assertNull(prefs.getString(TOKEN, null));
    }
}
