/*
 * Scales the three colour channels of child source 0's output by per-channel fixed-point factors
 * read from a buffer. It also holds a client-wide logout routine and an access check. readFrom
 * fills the three scales, which start at 4096. getColourOutput then multiplies the child's rows by
 * them and writes the results into the sprite cache's rows for the frame.
 */
package unnamed;

final class ColorScaleFilter extends PixelSource {
	private int scaleRed;
	private int scaleBlue = 4096;
	private int scaleGreen;
	static Archive archive;
	
	public static void clearCache(int i) {
		archive = null;
		if (i != 3)
			archive = null;
	}


	@Override
	final int[][] getColourOutput(int i, int frame) {
		// Rows come from the sprite cache and are recomputed only when the cache reports them
		// missing; otherwise the stored rows are returned unchanged.
		int[][] samples = spriteCache.getPixels(frame, true);
		if (i <= 125)
			scaleGreen = -58;
		if (spriteCache.missing) {
			int[][] colours = getChildColourOutput(0, -97, frame);
			int[] cyans = colours[0];
			int[] magentas = colours[1];
			int[] yellows = colours[2];
			int[] reds = samples[0];
			int[] greens = samples[1];
			int[] blues = samples[2];
			for (int x = 0; x < ResourceLoader.sizeLimit; x++) {
				int cyan = cyans[x];
				int magenta = magentas[x];
				int yellow = yellows[x];
				// Scales are fixed point with 4096 = 1.0, so 2048 at scale 4096 stays 2048. Each
				// channel is scaled by its own scale.
				reds[x] = cyan * scaleRed >> 12;
				greens[x] = magenta * scaleGreen >> 12;
				blues[x] = yellow * scaleBlue >> 12;
			}
		}
		return samples;
	}

	@Override
	final void readFrom(int channel, ByteBuffer buffer, int check) {
		try {
			// Only check 1 reads anything. Channel 0, 1 or 2 selects which scale takes the next
			// unsigned 16-bit value, and any other channel leaves all three scales as they are.
			if (check == 1) {
				if (channel == 0)
					scaleRed = buffer.readUnsignedShort(check - 9275);
				else if (channel == 1)
					scaleGreen = buffer.readUnsignedShort(-9274);
				else if (channel == 2)
					scaleBlue = buffer.readUnsignedShort(-9274);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "gm.D(" + channel + ',' + (buffer != null ? "{...}" : "null") + ',' + check + ')');
		}
	}

	public ColorScaleFilter() {
		super(1, false);
		// Blue already defaults to 4096 in its initializer, so all three scales start at 1.0 and a
		// channel never read passes through unchanged.
		scaleGreen = scaleRed = 4096;
	}

	static final void logout(byte b, boolean bool) {
		// Closes the output of every connection handler, then resets scene, cache, timer and
		// loader state before returning to a start-up screen.
		PacketHandler[] events = ClientConnection.handlers;
		for (int i = 0; i < events.length; i++)
			events[i].closeOutput((byte) -53);
		EntityRenderer.resetScene(-2);
		DataHolder.clear((byte) 119);
		SceneResetter.clearSceneCaches();
		for (int index = 0; index < 4; index++)
			TimerHelper.timers[index].initFlags(0);
		TimedEffect.resetGameState(false, -99);
		System.gc();
		OverlayEntry.resetGlobalState(116, 2);
		BaseState.loaded = false;
		DefinitionLoader.lastId = -1;
		CubeMapTexture.resetGlState(9640);
		StatCounter2.reset(true, 3);
		LoginCounter.reset((byte) 121);
		IndexTable.clearCaches(-84);
		GlFramebuffer.resetGameState(true);
		// The start-up interface (the login screen's) is the root again, as loading's last phase opens it.
		WidgetLayout.reloadScene((byte) -120, true);
		// With bool set the refresher goes to state 13. Otherwise it goes to state 3 and the
		// browser page's "loggedout" function is called, and any failure of that call is ignored.
		if (bool)
			Refresher.refresh(13, true);
		else {
			Refresher.refresh(3, true);
			try {
				BrowserBridge.callWindowFunction("loggedout", 125, Applet2.applet);
			} catch (Throwable throwable) {
			}
		}
		if (b != 118)
			checkAccess(84, 84, -69);
	}

	static final boolean checkAccess(int i, int flag, int j) {
		// Any i other than -1 gives false. Otherwise access holds when either of the two flag
		// tests passes for flag and j.
		if (i != -1)
			return false;
		if (WidgetLayer.hasFlagMask(flag, 540800, j) || IgnoreList.hasFlag(j, flag, (byte) 110))
			return true;
		return false;
	}
}
