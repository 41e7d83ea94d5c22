// Stand-in for Capacitor's Android bridge, in the minified shape that this build's own B_2 calls.
package com.getcapacitor;

import android.webkit.WebView;

import cc.evmeria.app.MainActivity;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class Bridge {
	public final MainActivity b;
	public final WebView k;
	// saved calls by callback id
	public final Map<String, PluginCall> w = new HashMap<>();
	// ids of the calls waiting on a permission request, by plugin id
	public final Map<String, LinkedList<String>> x = new HashMap<>();
	private final Map<String, PluginHandle> plugins = new HashMap<>();

	public Bridge(MainActivity b, WebView k) {
		this.b = b;
		this.k = k;
	}

	public PluginHandle registerPlugin(Class<? extends Plugin> pluginClass) {
		try {
			Plugin plugin = pluginClass.getDeclaredConstructor().newInstance();
			PluginHandle handle = new PluginHandle(pluginClass.getAnnotation(CapacitorPlugin.class).name(), plugin);
			plugin.bridge = this;
			plugin.handle = handle;
			plugins.put(handle.d, handle);
			return handle;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot create plugin " + pluginClass.getName(), e);
		}
	}

	// The web layer's way in.
	public void callPluginMethod(String pluginId, String methodName, PluginCall call) {
		PluginHandle handle = plugins.get(pluginId);
		try {
			Method method = handle == null ? null : handle.instance.getClass().getMethod(methodName, PluginCall.class);
			if (method == null || !method.isAnnotationPresent(PluginMethod.class)) {
				throw new NoSuchMethodException(pluginId + "." + methodName);
			}
			// Runs the method at once on the caller's thread; Capacitor's bridge posts it to its
			// plugin thread.
			method.invoke(handle.instance, call);
		} catch (ReflectiveOperationException e) {
			call.reject("Cannot call " + pluginId + "." + methodName + ": " + e, null, e);
		}
	}
}
