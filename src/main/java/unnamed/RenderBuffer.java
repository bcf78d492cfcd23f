/*
 * Wraps one OpenGL renderbuffer. A constructor allocates storage, plain or multisampled, and
 * records its size in bytes. attach binds the buffer to a framebuffer attachment and remembers the
 * pair, onEvent detaches it from that pair, and dispose hands the handle to the render context for
 * deletion. finalize calls dispose, so a buffer that was never disposed is queued when collected.
 * The class also carries static helpers that fill an ellipse row by row and reset a fixed list of
 * client settings.
 */
package unnamed;

import jaggl.OpenGL;

final class RenderBuffer extends SceneNode implements IntListener {

	/**
	 * Zero once disposed, which makes a second dispose call do nothing.
	 */
	private int glHandle;
	int height;
	/**
	 * Passed to the render context along with the handle when deletion is queued.
	 */
	private int byteSize;
	private GlRenderContext renderer;
	/**
	 * Both are -1 while detached; attach stores the values and onEvent sets them back to -1.
	 */
	private int attachTarget = -1;
	private int attachment = -1;
	private int format;
	int width;
	static ModelCache2 sendActionButton2 = new ModelCache2(39, 8);
	static int createdCount = 0;
	static RenderTarget transform;
	/** A cached object that ClientState drops on reset; nothing here reads it, so its type is not seen. */
	static Object cachedResource;

	// Fills an ellipse one horizontal span per row, stepping the midpoint error terms.
	static final void drawEllipse(int colour, int y, int x, int a, int b, byte flag) {
		int dx = 0;
		int dy = b;
		int a2 = a * a;
		int b2 = b * b;

		int b2_2 = b2 << 1;
		int a2_2 = a2 << 1;

		int sx = b2_2 + a2 * (1 - (b << 1));
		int sy = b2 - a2_2 * ((b << 1) - 1);

		int a2_4 = a2 << 2;
		int b2_4 = b2 << 2;

		int sx_2 = ((dx << 1) + 3) * b2_2;
		int sy_2 = ((dy << 1) - 3) * a2_2;
		int dx_sq = b2_4 * (dx + 1);
		int dy_sq = (dy - 1) * a2_4;

		// The centre row spans the full half-width a. With b = 0 the loop never runs, and only
		// this row is filled.
		CameraPosD.fillArray(colour, SliderLayout.rows[y], 0, x + a, x - a);
		while (dy > 0) {
			// Widens the span while the horizontal error is negative, then takes at most one more
			// step if the vertical error is negative, before moving one row outward.
			if (sx < 0) {
				while (sx < 0) {
					sy += dx_sq;
					sx += sx_2;
					dx++;
					dx_sq += b2_4;
					sx_2 += b2_4;
				}
			}

			if (sy < 0) {
				sx += sx_2;
				sy += dx_sq;
				sx_2 += b2_4;
				dx++;
				dx_sq += b2_4;
			}

			// Row step: the error terms drop by the row increments, and those increments shrink by
			// 4a² each row.
			sx -= dy_sq;
			sy -= sy_2;
			sy_2 -= a2_4;
			dy_sq -= a2_4;
			dy--;

			// The rows above and below get the same span. The last pass reaches dy 0 and fills row
			// y again. Every row from y - b to y + b must exist in the row table.
			CameraPosD.fillArray(colour, SliderLayout.rows[-dy + y], 0, x + dx, x - dx);
			CameraPosD.fillArray(colour, SliderLayout.rows[y + dy], 0, x + dx, x - dx);
		}
	}

	final void attach(boolean flag, int target, int attachment) {
		// The first two arguments are stored so that onEvent can detach using the same pair.
		OpenGL.glFramebufferRenderbufferEXT(attachment, target, 36161, glHandle);
		this.attachment = attachment;

		if (flag) {
			attachTarget = 50;
		}

		attachTarget = target;
	}

	@Override
	public final void onEvent(int code) {
		// Binding handle 0 to the stored pair detaches the buffer; any code other than -3982 also
		// clears the statics.
		OpenGL.glFramebufferRenderbufferEXT(attachment, attachTarget, 36161, 0);
		if (code != -3982) {
			releaseStatics(88);
		}

		attachment = -1;
		attachTarget = -1;
	}

	public static void releaseStatics(int level) {
		transform = null;
		sendActionButton2 = null;
	}

	@Override
	protected final void finalize() throws Throwable {
		// Passing 11040 keeps dispose from clearing the shared static.
		dispose(11040);
		super.finalize();
	}

	static final void resetRenderState(boolean flag, boolean clearButtons) {
		// Applies a fixed sequence of settings, mostly 0, interleaved with a viewport update, then
		// sets map height and bounds and marks the scene dirty; clearButtons drops the shared
		// cache partway through.
		ClientHolder.settings.applyState(ClientHolder.settings.setting4613, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4598, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4606, 1, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4603, 1, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4595, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4586, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4605, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4577, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4572, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4579, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.idleState, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4592, 0, 7);
		if (clearButtons) {
			sendActionButton2 = null;
		}
		ClientHolder.settings.applyState(ClientHolder.settings.setting4601, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4589, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4574, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4578, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4584, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4573, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4580, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4583, 0, 7);
		ChunkParser.updateViewport(2);
		ClientHolder.settings.applyState(ClientHolder.settings.actionState, 2, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4594, 1, 7);
		MapHeight.setup(4);
		Bounds2.reset(-14933);
		SceneFlags.dirty = true;
	}

	final void dispose(int code) {
		if (code != 11040) {
			sendActionButton2 = null;
		}

		// Deletion goes through the render context's queue, and zeroing the handle stops it from
		// being queued twice.
		if (glHandle > 0) {
			renderer.queueDelete(2, byteSize, glHandle);
			glHandle = 0;
		}
	}

	RenderBuffer(GlRenderContext renderer, int format, int width, int height) {
		try {
			this.format = format;
			this.height = height;
			this.width = width;
			this.renderer = renderer;

			// The generated name lands in a shared scratch array and is read back at once.
			OpenGL.glGenRenderbuffersEXT(1, ConsoleInit.idBuffer, 0);
			glHandle = ConsoleInit.idBuffer[0];
			OpenGL.glBindRenderbufferEXT(36161, glHandle);
			OpenGL.glRenderbufferStorageEXT(36161, this.format, this.width, this.height);
			// A 256 x 128 buffer at 4 bytes per pixel records 131072.
			byteSize = this.height * (this.width * this.renderer.getBytesPerPixel(this.format, (byte) 27));
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "kea.<init>(" + (renderer != null ? "{...}" : "null") + ',' + format + ',' + width + ',' + height + ')');
		}
	}

	RenderBuffer(GlRenderContext renderer, int format, int width, int height, int samples) {
		try {
			this.format = format;
			this.width = width;
			this.renderer = renderer;
			this.height = height;

			OpenGL.glGenRenderbuffersEXT(1, ConsoleInit.idBuffer, 0);
			glHandle = ConsoleInit.idBuffer[0];

			OpenGL.glBindRenderbufferEXT(36161, glHandle);
			// Same steps as the plain constructor, but with multisample storage; byteSize is
			// computed the same way.
			OpenGL.glRenderbufferStorageMultisampleEXT(36161, samples, this.format, this.width, this.height);
			byteSize = this.height * this.width * this.renderer.getBytesPerPixel(this.format, (byte) 27);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "kea.<init>(" + (renderer != null ? "{...}" : "null") + ',' + format + ',' + width + ',' + height + ',' + samples + ')');
		}
	}
}
