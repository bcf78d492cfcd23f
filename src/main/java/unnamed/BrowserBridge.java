/*
 * Calls into the page's JavaScript window through JSObject: it runs a named window function, with
 * or without arguments, or evaluates a script string, and passes any failure to the caller.
 */
package unnamed;

import java.applet.Applet;

import netscape.javascript.JSObject;

final class BrowserBridge {
	static final Object callWindowFunction(String functionName, int obj, Applet applet) throws Throwable {
		return (JSObject.getWindow(applet)).call(functionName, null);
	}

	static final void evalScript(String javascript, Applet applet, byte dummy) throws Throwable {
		(JSObject.getWindow(applet)).eval(javascript);
	}

	static final Object callWindowFunctionArgs(int dummy, String functionName, Applet applet, Object[] args) throws Throwable {
		// Only a dummy below -117 reaches the call; any other value returns null.
		if (dummy >= -117) {
			return null;
		}
		return (JSObject.getWindow(applet)).call(functionName, args);
	}
}
