/*
 * Opens a URL through AppletLauncher.openUrl, choosing one of four modes from the operating
 * system, the connection's signed flag and applet parameters. It also reports the world index and
 * a display mode derived from Fonts.renderMode. The Windows path stores its request, connection
 * and URL in static fields of other classes instead of finishing here, so whatever reads those
 * fields must run afterwards.
 */
package unnamed;

final class AppletLauncher2 {
	static int cycle;
	static RenderLayout layout = new RenderLayout( 12, 0, 1, 0);
	static Archive archive;
	static int tickCount;
	static int frameCount;

	static final int getWorldIndex(byte b) {
		return WorldState.worldIndex;
	}

	static final void launchUrl(ConnectionFactory connection, String target, byte b, boolean preferFirefox, boolean browser, String url) {
		try {
			// Non-browser launches go straight to mode 3. Browser launches try the Windows and Mac
			// cases first and fall back to mode 2.
			if(browser) {
				if(ConnectionFactory.osName.startsWith("win") && connection.signed) {
					String s1 = null;
					if(Applet2.applet != null) {
						s1 = Applet2.applet.getParameter("haveie6");
					}
					// A missing parameter is treated like any value other than "1".
					if(s1 == null || !s1.equals("1")) {
						KateTrackDecoder.pendingRequest = AppletLauncher.openUrl(1, 0, null, url, connection);
						TextureDefinition4.connectionFactory = connection;
						PendingLaunch.pendingUrl = url;
					
						return;
					}
				}
				if(ConnectionFactory.osName.startsWith("mac")) {
					String s1 = null;
					if(Applet2.applet != null) {
						s1 = Applet2.applet.getParameter("havefirefox");
					}
					if(s1 != null && s1.equals("1")) {
						if(preferFirefox) {
							AppletLauncher.openUrl(1, 1, target, url, connection);
							return;
						}
					}
				}
				AppletLauncher.openUrl(1, 2, null, url, connection);

			} else {
				AppletLauncher.openUrl(1, 3, null, url, connection);
			}
		} catch (RuntimeException runtimeexception) {
			// The message records only whether each object argument was null, shown as "null" or
			// "{...}".
			throw ExceptionWrapper.wrap(runtimeexception, "aca.A(" + (connection != null ? "{...}" : "null") + ',' + (target != null ? "{...}" : "null") + ',' + b + ',' + preferFirefox + ',' + browser + ',' + (url != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Render mode 1, and mode 0 with bool false, return GraphicsQuality.lastMode; every other case
	 * returns 0.
	 */
	static final int getDisplayMode(int i, boolean bool) {
		if (i != 0)
			AppletLauncher2.archive = null;
		int displayMode = Fonts.renderMode;
		if (displayMode != 0) {
			if (displayMode != 1) {
				if (displayMode == 2)
					return 0;
				return 0;
			}
			return GraphicsQuality.lastMode;
		}
		if (!bool)
			return GraphicsQuality.lastMode;
		return 0;
	}
	
	public static void releaseStatics(byte b) {
		layout = null;
		archive = null;
	}
}
