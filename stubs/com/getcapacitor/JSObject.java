// Stand-in for Capacitor's JSON object.
package com.getcapacitor;

import org.json.JSONObject;

public class JSObject extends JSONObject {
}
