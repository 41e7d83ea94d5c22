// Stand-in for Capacitor's plugin handle: the plugin's id and its instance.
package com.getcapacitor;

public class PluginHandle {
	public final String d;
	public final Plugin instance;

	public PluginHandle(String d, Plugin instance) {
		this.d = d;
		this.instance = instance;
	}
}
