/*
 * Loads one sprite from an archive entry and draws it scaled to fill the client area without
 * changing its aspect ratio, alongside two static helpers: a renderer timing loop and a browser
 * cookie writer. setMode must run before setFlags is called with fit set, because setFlags reads
 * the sprite's size and only setMode creates the sprite.
 */
package unnamed;

import java.awt.Canvas;

final class ResizableSprite implements ModeController {
	private GraphicsBase sprite;
	private Archive archive;
	private SpriteSource entryRef;

	@Override
	public final boolean isEnabled(int i) {
		if (i != -5359)
			sprite = null;
		// The second argument is i + 5470, so the expected i of -5359 passes 111; any other i
		// clears the cached sprite first.
		return archive.hasEntry(entryRef.entryId, i + 5470);
	}

	@Override
	public final void setFlags(boolean fit, boolean fail) {
		if (fail)
			archive = null;
		// Fits by width first and falls back to height. With an 800x600 target and a 200x400
		// sprite, the height 800*400/200 = 1600 exceeds 600, so the sprite becomes 600 high and
		// 300 wide, at an x offset of 250.
		if (fit) {
			int targetWidth = (ClientState3.clientWidth >= EntityMovement.pendingCount3
					   ? ClientState3.clientWidth : EntityMovement.pendingCount3);
			int targetHeight = (SceneResetter.sceneLevel <= PanelRenderer.clientHeight
					    ? PanelRenderer.clientHeight : SceneResetter.sceneLevel);
			int spriteWidth = sprite.getWidth();
			int spriteHeight = sprite.getHeight();
			int offsetX = 0;
			int drawWidth = targetWidth;
			int drawHeight = targetWidth * spriteHeight / spriteWidth;
			int offsetY = (targetHeight + -drawHeight) / 2;
			if (drawHeight > targetHeight) {
				drawHeight = targetHeight;
				offsetY = 0;
				drawWidth = spriteWidth * targetHeight / spriteHeight;
				offsetX = (targetWidth + -drawWidth) / 2;
			}
			sprite.fillRectSimple(offsetX, offsetY, drawWidth, drawHeight);
		}
	}

	@Override
	public final void setMode(int modeId) {
		sprite = GameTypeInfo.create(modeId - 14089, archive, entryRef.entryId);
		if (modeId != 14092)
			setUsageCookie((byte) -51);
	}

	static final int benchmarkFill(int dummy) {
		RenderContext3 renderer = BaseDefinition.renderer;
		int indicator = 0;
		if (ClientHolder.settings.nameInputB.getMode((byte) -80) != 0) {
			Canvas canvas = new Canvas();
			canvas.setSize(100, 100);
			renderer = SceneObject2.createRenderer(null, null, 0, false,
							       canvas, 0);
			indicator = 1;
		}
		if (dummy != 75)
			return 111;
		// Measures 10000 identical batch submissions in the units of getAdjustedTime and truncates
		// the result to int; a renderer built above on a 100x100 canvas is released afterwards.
		long benchmarkStart = ClientState3.getAdjustedTime(dummy - 67);
		for (int i = 0; i < 10000; i++) {
			renderer.submitBatch(5, 10, 100, 75, 50, 100, 15, 90, 100,
					     -65536, -65536, -65536, 1);
		}
		int benchmarkEnd = (int) (-benchmarkStart
					  + ClientState3.getAdjustedTime(8));
		renderer.queueAlpha(-16777216, 100, 0, 0, true, 100);
		if (indicator != 0)
			renderer.releaseSlot((byte) -98);
		return benchmarkEnd;
	}

	static final void setUsageCookie(byte rotation) {
		if (Applet2.applet != null && rotation < -25) {
			try {
				String host = Applet2.applet.getParameter("cookiehost");
				// Integer division by 86400000, the number of milliseconds in a day, gives a whole
				// day count before the fixed offset is subtracted. Any failure while building or
				// evaluating the cookie is ignored.
				int dobDay
					= -11745 + (int) (ClientState3.getAdjustedTime(8)
							   / 86400000L);
				String cookieString
					= ("usrdob=" + dobDay
					   + "; version=1; path=/; domain=" + host);
				BrowserBridge.evalScript(("document.cookie=\""
							  + cookieString + "\""),
							 (Applet2.applet),
							 (byte) -57);
			} catch (Throwable throwable) {
			}
		}
	}

	ResizableSprite(Archive archive, SpriteSource entryRef) {
		try {
			this.entryRef = entryRef;
			this.archive = archive;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
										"caa.<init>(" + (archive != null
														 ? "{...}" : "null")
												+ ','
												+ (entryRef != null ? "{...}"
																	: "null")
												+ ')');
		}
	}
}
