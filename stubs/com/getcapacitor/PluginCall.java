// Stand-in for Capacitor's plugin call: what the call settles with stays readable, as the web
// layer receives it.
package com.getcapacitor;

public class PluginCall {
	public final String callbackId;
	public final JSObject data;
	public JSObject result;
	public String errorMessage;

	public PluginCall(String callbackId, JSObject data) {
		this.callbackId = callbackId;
		this.data = data;
	}

	public String getString(String key, String defaultValue) {
		Object value = data.opt(key);
		return value instanceof String ? (String) value : defaultValue;
	}

	public void resolve() {
		resolve(new JSObject());
	}

	public void resolve(JSObject data) {
		result = data;
	}

	/**
	 * Keeps only the message; Capacitor's reject also passes code and exception.
	 */
	public void reject(String message, String code, Exception exception) {
		errorMessage = message;
	}
}
