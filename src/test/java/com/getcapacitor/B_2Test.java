/*
 * Each test builds a B_2 with a plugin or a URI, an int and a target: a plugin method or a
 * ValueCallback. It then calls a or b with a result and checks what reached the waiting
 * PluginCall, the plugin or the callback. waitingCall prepares the bridge state these tests rely
 * on: the call is saved in w under its callback id and queued alone in x under the plugin's handle
 * id.
 */
package com.getcapacitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import cc.evmeria.app.AndroidHost;
import cc.evmeria.app.MainActivity;
import cc.evmeria.app.PlcSecureStoragePlugin;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part: the permission launcher and the activity result registry call a or b.
 */
@RunWith(RobolectricTestRunner.class)
public class B_2Test {

	/**
	 * Records what picked receives, so the test can compare it by identity.
	 */
	@CapacitorPlugin(name = "Picker")
	public static class PickerPlugin extends Plugin {
		PluginCall call;
		c.a_2 result;

		void picked(PluginCall call, c.a_2 result) {
			this.call = call;
			this.result = result;
		}
	}

	private Bridge bridge;

	@Before
	public void start() {
		AndroidHost.start();
		bridge = Robolectric.buildActivity(MainActivity.class).setup().get().bridge;
	}

	/**
	 * Saves a new call in bridge.w and makes its id the only waiting id in bridge.x under
	 * handle.d, the key Bridge uses for its plugin map.
	 */
	private PluginCall waitingCall(Plugin plugin) throws Exception {
		JSObject options = new JSObject();
		options.put("key", "plc_app_access_token");
		PluginCall call = new PluginCall("callback-1", options);
		bridge.w.put(call.callbackId, call);
		bridge.x.put(plugin.handle.d, new LinkedList<>(List.of(call.callbackId)));
		return call;
	}

	@Test
	public void permissionResultRunsTheMethodOrRejectsPermissionsTheManifestLacks() throws Exception {
		Plugin plugin = bridge.registerPlugin(PlcSecureStoragePlugin.class).instance;
		PluginCall granted = waitingCall(plugin);
		// With int 0, a plugin method and a permission map where INTERNET is granted, the test
		// expects get to run on the waiting call and resolve it.
		new B_2(plugin, 0, PlcSecureStoragePlugin.class.getMethod("get", PluginCall.class))
			.a(Map.of("android.permission.INTERNET", true));
		assertNotNull(granted.result);

		PluginCall denied = waitingCall(plugin);
		new B_2(plugin, 0, PlcSecureStoragePlugin.class.getMethod("get", PluginCall.class))
			.a(Map.of("android.permission.CAMERA", false));
		assertEquals("denied", bridge.b.getSharedPreferences("PluginPermStates", 0).getString("android.permission.CAMERA", null));
		assertEquals("Missing the following permissions in AndroidManifest.xml:\nandroid.permission.CAMERA\n", denied.errorMessage);
		assertNull(denied.result);
	}

	@Test
	public void activityResultReachesThePluginWithItsSavedCall() throws Exception {
		PickerPlugin plugin = (PickerPlugin) bridge.registerPlugin(PickerPlugin.class).instance;
		PluginCall saved = waitingCall(plugin);
		// Points the plugin at the saved call, the one picked should receive.
		plugin.lastPluginCallId = saved.callbackId;
		// Result code -1 is Activity.RESULT_OK.
		c.a_2 result = new c.a_2(-1, new Intent());
		// getDeclaredMethod is needed because picked is not public and getMethod finds only public
		// methods.
		new B_2(plugin, 1, PickerPlugin.class.getDeclaredMethod("picked", PluginCall.class, c.a_2.class)).a(result);
		assertSame(saved, plugin.call);
		assertSame(result, plugin.result);
	}

	@Test
	public void fileChooserGetsTheUriOnlyOnResultOk() {
		Uri uri = Uri.parse("content://cc.evmeria.app/capture.jpg");
		// One-slot holder so the lambda can record what it received.
		Uri[][] delivered = new Uri[1][];
		ValueCallback<Uri[]> callback = value -> delivered[0] = value;
		// Code -1 should deliver an array holding just the URI.
		new B_2(uri, 1, callback).b(new c.a_2(-1, null));
		assertArrayEquals(new Uri[]{uri}, delivered[0]);
		// Code 0, RESULT_CANCELED, should deliver null.
		new B_2(uri, 1, callback).b(new c.a_2(0, null));
		assertNull(delivered[0]);
	}
}
