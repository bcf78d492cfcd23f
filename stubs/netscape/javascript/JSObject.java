// Stand-in for the browser plug-in's JavaScript bridge: there is no browser page here, so getWindow
// throws, as the plug-in does when the applet has no page to reach.
package netscape.javascript;

import java.applet.Applet;

public abstract class JSObject {

	public abstract Object call(String methodName, Object[] args);

	public abstract Object eval(String script);

	/** The window object of the applet's page; throws, as there is no browser page. */
	public static JSObject getWindow(Applet applet) {
		// The browser plug-in's getWindow throws netscape.javascript.JSException when it cannot
		// reach a page; this stub throws IllegalStateException instead, which a catch of
		// JSException does not catch.
		throw new IllegalStateException("no browser page to reach");
	}
}
