// Stand-in for Capacitor's plugin base class, with the members that this build calls.
package com.getcapacitor;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Plugin {
	public Bridge bridge;
	public PluginHandle handle;
	// the callback id of the call that the plugin saved in bridge.w when it started an activity
	public String lastPluginCallId;

	public Context getContext() {
		return bridge.b;
	}

	// Hands an activity result to the plugin's result method with the call it saved.
	public static void a(Plugin plugin, Method method, c.a_2 result) {
		PluginCall call = plugin.bridge.w.get(plugin.lastPluginCallId);
		try {
			method.setAccessible(true);
			method.invoke(plugin, call, result);
		} catch (IllegalAccessException | InvocationTargetException e) {
			e.printStackTrace();
		}
	}
}
