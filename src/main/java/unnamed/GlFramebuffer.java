/*
 * Wraps one GL framebuffer object, created in the constructor and deleted through the render
 * context in finalize. The bind and unbind methods call glBindFramebufferEXT and set or clear bits
 * in bindFlags, and computeTarget turns those bits into the stored target. The attach methods,
 * setDrawBuffer and setReadBuffer all use that target, so a bind must come first. Attached objects
 * are kept per slot in attachments and attachedMask, and all attached objects must share one size.
 * The static helpers decode a placement record, reset game-wide state and clear two caches.
 */
package unnamed;

import jaggl.OpenGL;

final class GlFramebuffer implements Framebuffer {

	/**
	 * Value -1 means nothing is bound; the attach methods and setDrawBuffer throw while it holds.
	 */
	private int target = -1;
	private IntListener[] attachments = new IntListener[9];
	/**
	 * One bit per slot that currently counts as attached; the size checks only compare against
	 * slots other than the one being set.
	 */
	private int attachedMask;
	private int attachedWidth;
	private int attachedHeight;
	private int framebufferId;
	private GlRenderContext renderContext;
	/**
	 * Bit 0x4 goes with 36160, 0x2 with 36009 and 0x1 with 36008, matching computeTarget.
	 */
	private int bindFlags = 0;
	static int scratchB;
	static int scratchA;
	static ModelCache2 cache = new ModelCache2(42, 0);
	static ModelCache2 sendChatboxOption = new ModelCache2(8, 6);
	/**
	 * The placement is read from the buffer before check is tested, so a null return has still
	 * consumed those bytes.
	 */
	static final FormatUtil readFramebufferState(int check,ByteBuffer buffer) {
		try {
			FramebufferInfo info = SceneryLoader.readPlacement(buffer,118);
			if(check != -12761)
				return null;
			int firstInt = buffer.readInt(0);
			int secondInt = buffer.readInt(0);
			FormatUtil result = new FormatUtil(info.anchor,info.alignment,info.x,info.y,info.width,info.height,info.offsetX,info.offsetY,info.layer,firstInt,secondInt);
			return result;
		} catch(RuntimeException runtime) {
			throw ExceptionWrapper.wrap(runtime,"uca.M(" + check + ',' + (buffer != null ? "{...}" : "null") + ')');
		}
	}
	@Override
	public final void bindFramebuffer(int check) {
		OpenGL.glBindFramebufferEXT(36160,framebufferId);
		bindFlags |= 0x4;
		// glBindFramebufferEXT and the flag always run, but the target is only refreshed when
		// check is -6048.
		if(check == -6048)
			target = computeTarget((byte)(-96));
	}
	final void detachAttachment(int slot,int check) {
		// The old attachment is notified before its slot is cleared; with check 9 it receives 9 ^
		// 0xfffff07b = -3982.
		if(attachments[slot] != null)
			attachments[slot].onEvent(check ^ 0xfffff07b);
		// Any check other than 9 also resets game state, without releasing scene fields.
		if(9 != check)
			resetGameState(false);
		attachedMask &= ~(1 << slot);
		attachments[slot] = null;
	}
	@Override
	public final void unbindFramebuffer(byte check) {
		OpenGL.glBindFramebufferEXT(36160,0);
		bindFlags &= ~0x4;
		target = computeTarget((byte)(-111));
		if(check > -63)
			computeTarget((byte)74);
	}
	@Override
	public final void unbindDrawFramebuffer(int check) {
		OpenGL.glBindFramebufferEXT(36008,0);
		bindFlags &= ~0x1;
		if(check == 23759)
			target = computeTarget((byte)(-70));
	}
	@Override
	public final void unbindReadFramebuffer(boolean check) {
		OpenGL.glBindFramebufferEXT(36009,0);
		bindFlags &= ~0x2;
		target = computeTarget((byte)(-84));
		if(!check)
			framebufferId = -87;
	}
	@Override
	public final void bindDrawFramebuffer(byte check) {
		OpenGL.glBindFramebufferEXT(36008,framebufferId);
		bindFlags |= 0x1;
		target = computeTarget((byte)(-110));
	}
	@Override
	public final void bindReadFramebuffer(int check) {
		OpenGL.glBindFramebufferEXT(36009,framebufferId);
		// The GL bind always happens, but bindFlags and target only change when check is below
		// -10.
		if(check < -10) {
			bindFlags |= 0x2;
			target = computeTarget((byte)(-70));
		}
	}
	public static void clearStatics(byte b) {
		// The recursive call passes -35, which fails this test, so it goes only one level deep.
		if(b >= -24)
			clearStatics((byte)(-35));
		sendChatboxOption = null;
		cache = null;
	}
	final void attachRasterHandle(RasterHandle raster,byte check,int slot,int level) {
		try {
			if(check == 82)
				attachRenderBuffer(slot,raster,(byte)(-127),level,0);
		} catch(RuntimeException runtime) {
			throw ExceptionWrapper.wrap(runtime,"uca.R(" + (raster != null ? "{...}" : "null") + ',' + check + ',' + slot + ',' + level + ')');
		}
	}
	@Override
	protected final void finalize() throws Throwable {
		renderContext.deleteFramebuffer(1,framebufferId);
		super.finalize();
	}
	final void setReadBuffer(int slot,int excludedTarget) {
		// Throws when the current target equals the value the caller excludes.
		if(excludedTarget == target)
			throw new RuntimeException();
		OpenGL.glReadBuffer(FileCache.packetIds[slot]);
	}
	GlFramebuffer(GlRenderContext renderContext) {
		try {
			if(!renderContext.supportsFramebuffers)
				throw new IllegalStateException("");
			this.renderContext = renderContext;
			// The new id passes through the shared EnvironmentTables.intBuffer, so it must be read
			// back at once from element 0.
			OpenGL.glGenFramebuffersEXT(1,EnvironmentTables.intBuffer,0);
			framebufferId = EnvironmentTables.intBuffer[0];
		} catch(RuntimeException runtime) {
			throw ExceptionWrapper.wrap(runtime,"uca.<init>(" + (renderContext != null ? "{...}" : "null") + ')');
		}
	}
	static final void resetGameState(boolean releaseSceneFields) {
		Sequencer.currentIndex = -1;
		EntityRenderer.frameCounter = 0;
		MapFlagStore.flags = null;
		AppletLauncher.pendingNode = null;
		SceneObject2.updateCounter = 0;
		RegionCounters.counter = 0;
		DateFormatter.resetSessionState(-1);
		BaseRegionX.baseRegionX = 0;
		IsaacRandom.regionX = 0;
		// Without this flag only counters, region coordinates and a few references are reset; with
		// it, the 2048 player entries, the holders and several tables are cleared too.
		if(releaseSceneFields) {
			ItemDefLoader.baseRegionY = 0;
			ActionQueue.regionY = 0;
			for(int i = 0;i < DefinitionDecoder.holders.length;i++)
				DefinitionDecoder.holders[i] = null;
			ResourceLoader.resetSlots((byte)89);
			for(int i = 0;i < 2048;i++)
				PlayerList.players[i] = null;
			SyncState.flagCount = 0;
			ObjectDefinition2.npcTable.reset(0);
			RegionDataReset.resetCounter = 0;
			SceneObject4.bufferCache.reset(0);
			TextureSet.resetRegionState(0);
			ActionPacket.interfaceCounter = 0;
			SequenceTable.entries.clear(0);
			DepthBuffer.timestamp = 0L;
			PlayerRegistry.selectedEntry = null;
			ByteBuffer.cachedEntry = null;
			ModelHolder.activeModel = null;
			CollisionMap.cachedMap = null;
			Selection.pendingSelection = null;
		}
	}
	final void attachImage(int slot,GlTexture2D texture,int level) {
		try {
			// The flag is level ^ -125: levels 0 to 3 give -125 down to -128 and set the mask bit
			// in attachTexture, while level 4 gives -121 and leaves the bit unset.
			attachTexture(texture,level,level ^ 0xffffff83,slot);
		} catch(RuntimeException runtime) {
			throw ExceptionWrapper.wrap(runtime,"uca.F(" + slot + ',' + (texture != null ? "{...}" : "null") + ',' + level + ')');
		}
	}
	private final void attachTexture(GlTexture2D texture,int level,int flag,int slot) {
		try {
			if(target == -1)
				throw new RuntimeException();
			int attachBit = 1 << slot;
			// If another slot is attached the sizes must match; otherwise this object sets the
			// reference size.
			if((attachedMask & ~attachBit) != 0) {
				if(texture.width != attachedWidth || texture.height != attachedHeight)
					throw new RuntimeException();
			} else {
				attachedWidth = texture.width;
				attachedHeight = texture.height;
			}
			texture.attachFramebuffer(FileCache.packetIds[slot],target,-1,level);
			attachments[slot] = texture;
			if(flag < -122)
				attachedMask |= attachBit;
		} catch(RuntimeException runtime) {
			throw ExceptionWrapper.wrap(runtime,"uca.J(" + (texture != null ? "{...}" : "null") + ',' + level + ',' + flag + ',' + slot + ')');
		}
	}
	final void attachTextureLayer(int slot,int bit,RenderBuffer buffer) {
		try {
			if(target == -1)
				throw new RuntimeException();
			// The slot bit is shifted from bit, not from 1, so the mask bit recorded depends on
			// the caller's value.
			int attachBit = bit << slot;
			if((attachedMask & ~attachBit) != 0) {
				if(attachedHeight != buffer.height || attachedWidth != buffer.width)
					throw new RuntimeException();
			} else {
				attachedWidth = buffer.width;
				attachedHeight = buffer.height;
			}
			buffer.attach(false,FileCache.packetIds[slot],target);
			attachments[slot] = buffer;
			attachedMask |= attachBit;
		} catch(RuntimeException runtime) {
			throw ExceptionWrapper.wrap(runtime,"uca.S(" + slot + ',' + bit + ',' + (buffer != null ? "{...}" : "null") + ')');
		}
	}
	final boolean checkStatus(int expected) {
		// Returns true only when the status for the current target equals the expected value.
		if(OpenGL.glCheckFramebufferStatusEXT(target) != expected)
			return false;
		return true;
	}
	// picks the GL framebuffer target matching the currently bound modes
	private final int computeTarget(byte check) {
		// Any check above -68 returns -126 without reading the flags; the remaining tests prefer
		// 0x4, then 0x2, then 0x1.
		if(check > -68)
			return -126;
		if((bindFlags & 0x4) != 0)
			return 36160;
		if((bindFlags & 0x2) != 0)
			return 36009;
		if((bindFlags & 0x1) != 0)
			return 36008;
		return -1;
	}
	final void setDrawBuffer(int check,int slot) {
		// Any check of 21 or less clears the static cache before the draw buffer is set.
		if(check <= 21)
			cache = null;
		if(target == -1)
			throw new RuntimeException();
		OpenGL.glDrawBuffer(FileCache.packetIds[slot]);
	}
	private final void attachRenderBuffer(int slot,RasterHandle raster,byte check,int level,int layer) {
		try {
			if(target == -1)
				throw new RuntimeException();
			int attachBit = 1 << slot;
			if((attachedMask & ~attachBit) != 0) {
				// The raster has one size, so width and height are both compared with it and both
				// set from it.
				if(raster.size != attachedHeight || raster.size != attachedWidth)
					throw new RuntimeException();
			} else {
				attachedWidth = raster.size;
				attachedHeight = raster.size;
			}
			raster.attachToFramebuffer(level,(byte)79,target,FileCache.packetIds[slot],layer);
			attachments[slot] = raster;
			attachedMask |= attachBit;
		} catch(RuntimeException runtime) {
			throw ExceptionWrapper.wrap(runtime,"uca.H(" + slot + ',' + (raster != null ? "{...}" : "null") + ',' + check + ',' + level + ',' + layer + ')');
		}
	}
}
