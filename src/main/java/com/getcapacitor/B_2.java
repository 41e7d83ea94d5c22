/*
 * B_2 handles one callback result, choosing what to do by kind. When a is called with kind 0, it
 * takes the permission result map for a plugin and finds that plugin's waiting call. It records
 * each refused permission in the "PluginPermStates" preferences and clears the record for each
 * granted one. It then either rejects the call, listing names from n0.c_2.g, or invokes the stored
 * request method by reflection. Any other kind passes the result and method to Plugin.a. b ignores
 * kind and passes to a ValueCallback either the single Uri in receiver or null.
 */
package com.getcapacitor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import cc.evmeria.app.MainActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Map;

public final class B_2 implements c.b_2, m_2 {
	// 0 handles a permission request result; any other value forwards an activity result
	public final int kind;
	/**
	 * Holds the Plugin when a is called, and the Uri to deliver when b is called.
	 */
	public final Object receiver;
	/**
	 * Holds the Method to invoke when a is called, and the ValueCallback when b is called.
	 */
	public final Object argument;

	public B_2(Object receiver, int kind, Object argument) {
		this.kind = kind;
		this.receiver = receiver;
		this.argument = argument;
	}

	@Override
	public void a(Object result) {
		switch (kind) {
			case 0: {
				// Maps each permission name to whether it was granted.
				Map<String, Boolean> permissionResults = (Map) result;
				Method requestMethod = (Method) argument;
				Plugin plugin = (Plugin) receiver;
				Bridge bridge = plugin.bridge;
				// take the oldest call waiting on this plugin's permission request
				LinkedList callIds = (LinkedList) bridge.x.get(plugin.handle.d);
				String callId;
				if (callIds != null) {
					callId = (String) callIds.poll();
				} else {
					callId = null;
				}
				PluginCall call;
				// With no waiting id, call stays null and is passed on as null.
				if (callId == null) {
					call = null;
				} else {
					call = (PluginCall) bridge.w.get(callId);
				}
				MainActivity activity = plugin.bridge.b;
				SharedPreferences prefs = activity.getSharedPreferences("PluginPermStates", Context.MODE_PRIVATE);

				for (Map.Entry<String, Boolean> entry : permissionResults.entrySet()) {
					String permissionString = entry.getKey();
					if (entry.getValue()) {
						// A granted permission loses any stored state, so entries remain only for
						// refused permissions.
						if (prefs.getString(permissionString, null) != null) {
							SharedPreferences.Editor editor = prefs.edit();
							editor.remove(permissionString);
							editor.apply();
						}
					} else {
						SharedPreferences.Editor editor = prefs.edit();
						boolean showRationale;
						// POST_NOTIFICATIONS became a runtime permission only in API 33. On older
						// versions it is recorded as "denied" without asking about a rationale.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permissionString)) {
							showRationale = false;
						} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
							showRationale = activity.shouldShowRequestPermissionRationale(permissionString);
						} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S) {
							try {
								PackageManager pm = activity.getApplication().getPackageManager();
								Method method = PackageManager.class.getMethod("shouldShowRequestPermissionRationale", String.class);
								showRationale = (Boolean) method.invoke(pm, permissionString);
							} catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
								showRationale = activity.shouldShowRequestPermissionRationale(permissionString);
							}
						} else {
							showRationale = activity.shouldShowRequestPermissionRationale(permissionString);
						}

						// For example, a first refusal usually yields a rationale and is stored as
						// "prompt-with-rationale". A permanent refusal yields none and is stored
						// as "denied".
						if (showRationale) {
							editor.putString(permissionString, "prompt-with-rationale");
						} else {
							editor.putString(permissionString, "denied");
						}
						editor.apply();
					}
				}

				boolean success = true;
				String[] requiredPermissions = permissionResults.keySet().toArray(new String[0]);
				// Every key in the result is checked, whether granted or not. The loop stops at
				// the first permission for which n0.c_2.h returns false.
				for (String permission : requiredPermissions) {
					if (!n0.c_2.h(activity, permission)) {
						success = false;
						break;
					}
				}

				if (!success) {
					StringBuilder builder = new StringBuilder();
					builder.append("Missing the following permissions in AndroidManifest.xml:\n");
					String[] missingPermissions = n0.c_2.g(activity, requiredPermissions);
					for (String missing : missingPermissions) {
						builder.append(missing + "\n");
					}
					call.reject(builder.toString(), null, null);
				}

				if (success) {
					try {
						// setAccessible allows a non-public plugin method to be invoked. It runs
						// whenever the check passed, even if the user refused some permissions.
						requestMethod.setAccessible(true);
						requestMethod.invoke(plugin, call);
					} catch (IllegalAccessException | InvocationTargetException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			default: {
				c.a_2 response = (c.a_2) result;
				Method callback = (Method) argument;
				// Plugin.a receives the plugin, the callback method and the c.a_2 result together.
				Plugin.a((Plugin) receiver, callback, response);
				break;
			}
		}
	}

	@Override
	public void b(c.a_2 response) {
		// argument must be a ValueCallback for Uri arrays, and receiver must be a Uri.
		ValueCallback<Uri[]> callback = (ValueCallback) argument;
		Uri[] output;
		if (response.a == Activity.RESULT_OK) {
			// Only RESULT_OK delivers the single Uri held in receiver. Any other result delivers null.
			output = new Uri[]{(Uri) receiver};
		} else {
			output = null;
		}
		callback.onReceiveValue(output);
	}
}
