// Stand-in for Capacitor's minified activity result listener of the chrome client.
package com.getcapacitor;

public interface m_2 {
	void b(c.a_2 response);
}
