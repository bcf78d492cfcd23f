/*
 * Holds one set of environment and lighting values (sky colour, haze, mist and glow factors, fog
 * offsets, sun colour, cloud speed, sky texture, tile overlay and three intensities) and fills
 * them from packets. readSettingsPacket decodes a flag byte and then only the optional fields
 * whose bits are set, falling back to the same defaults the no-argument constructor uses.
 * readFogPacket replaces the tile overlay, and readLightingPacket sets the intensities. isSameAs
 * compares two instances field by field. The static helpers draw a rotated overlay sprite, switch
 * the scene to another interface, and create or clear shared static state.
 */
package unnamed;

final  class EnvironmentSettings {

	int fogOffsetZ;
	
	/**
	 * Only stage 2 does anything: it gives LevelControl.deque a fresh NodeDeque; every other stage
	 * leaves it as it is.
	 */
	static final void initGlobalState(int stage) {
		if (stage == 2) {
			LevelControl.deque = new NodeDeque();
		}
	}

	
	float sunIntensity;
	int	cloudSpeed;
	int fogOffsetY;
	
	float fogScale = 0.25F;
	
	
	TypeRegistry skyTexture;
	
	int	fogOffsetX;
	
	/**
	 * Thirteen rows of four entries each; releaseStatics sets the table to null.
	 */
	static int[][] rotationTable = { { 0, 1, 2, 3 }, { 1, 2, 3, 0 }, { 1, 2, -1, 0 }, { 2, 0, -1, 1 }, { 0, 1, -1, 2 }, { 1, 2, -1, 0 },
			{ -1, 4, -1, 1 }, { -1, 1, 3, -1 }, { -1, 0, 2, -1 },
			{ 3, 5, 2, 0 }, { 0, 2, 5, 3 },  { 0, 2, 3, 5 }, { 0, 1, 2, 3 } };
	int sunColor;
	int skyColor;
	/**
	 * Both statics end up null whatever the argument, because the conditional assignment repeats
	 * the unconditional one.
	 */
	public static void releaseStatics(int dummy) {
		rotationTable = (int[][]) null;
		somePacket = null;
		if(dummy != 1) {
			somePacket = null;
		}
	}
	TileOverlay tileOverlay;
	static IncomingPacketHandler somePacket = new IncomingPacketHandler(134, -1);
	static int renderLayer = 2;
	/**
	 * These values are the same fallbacks readSettingsPacket uses when a flag bit is clear,
	 * including fog offsets of -50, -60 and -50 for X, Y and Z.
	 */
	public EnvironmentSettings() {
		sunIntensity = 1;
		fogOffsetX = -50;
		cloudSpeed = 0;
		skyTexture = ClientState.defaultSkyTexture;
		mist = 0.69921875F;
		tileOverlay = BitFlag.overlay;
		fogOffsetZ = -50;
		sunColor = NodeDeque.resetValue;
		glow = 1.2F;
		skyColor = DefinitionDecoder.defaultColor;
		fogOffsetY = -60;
		haze = 1.1523438F;
	}
	/**
	 * Passes 2 so the sky-texture group (bit 0x80) is decoded. tileOverlay is not set here and
	 * stays null, while fogScale and lightIntensity keep their field initialisers.
	 */
	EnvironmentSettings(ByteBuffer buffer) {
		sunIntensity = 1;
		try {
			readSettingsPacket(2, buffer);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
					"via.<init>(" + (buffer != null ? "{...}" : "null") + ')');
		}
	}
	/**
	 * Clears a rectangle of layoutMode by modelYawOffset at (dstX, dstY), then draws the sprite
	 * there. The rotation is the negated yaw masked to 14 bits and shifted left by 2; for example,
	 * yaw 100 gives -100 & 0x3fff = 16284 and then 65136. When ViewPosition.sharedCounter is 3 or
	 * more, a filled shape is drawn instead of the rotated image.
	 */
	static final void drawOverlaySprite(int dstY, InterfaceComponent component, byte dummy,
			int dstX) {
		try {
			if (dummy != 87)
				renderLayer = 52;
			ProcessedRequest processedrequest = component.getSprite(
					BaseDefinition.renderer, -1);
			if (processedrequest != null) {
				BaseDefinition.renderer.clearRect(dstX, dstY, dstX
						+ component.layoutMode, dstY + component.modelYawOffset);
				if (ViewPosition.sharedCounter < 3)
					HashLookup.sprite.drawRotatedImageCentered(dstX
							+ component.layoutMode / 2.0F, dstY
							+ component.modelYawOffset / 2.0F, 4096,
							((int) -CameraAngleHolder.yaw & 0x3fff) << 2,
							processedrequest.parent, dstX, dstY);
				else
					BaseDefinition.renderer.fillShape(-16777216,
							processedrequest.parent, dstX, dstY);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "via.F(" + dstY
					+ ',' + (component != null ? "{...}" : "null") + ',' + dummy
					+ ',' + dstX + ')');
		}
	}
	/**
	 * The read order is fixed by the packet layout: an unsigned short type, shorts x1 and y1,
	 * short x0, and an unsigned short that goes to RouteFinder.regionCounterB. The overlay is then
	 * looked up from type and the three coordinates.
	 */
	final void readFogPacket(byte dummy, ByteBuffer buffer) {
		try {
			int type = buffer.readUnsignedShort(-9274);
			int x1 = buffer.readShort(-123);
			int y1 = buffer.readShort(-118);
			if(dummy < 116) {
				readFogPacket((byte)54, (ByteBuffer)null);
			}
			int x0 = buffer.readShort(-128);
			RouteFinder.regionCounterB = buffer.readUnsignedShort(-9274);
			tileOverlay = RenderState2.lookupCachedEntity(x1, (byte)-125,
					type, y1, x0);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "via.C("
					+ dummy + ','
					+ (buffer != null ? "{...}" : "null") + ')');
		}
	}
	float haze;
	float mist;
	float glow;
	float lightIntensity = 1;
	/**
	 * Bits of the flag byte: 1 sky colour (int), 2/4/8 haze, mist and glow (unsigned short / 256,
	 * so 384 gives 1.5), 0x10 three fog offsets, 0x20 sun colour, 0x40 cloud speed, 0x80 six
	 * texture shorts. The fields are read in this order whenever their bits are set, so the buffer
	 * position matches the packet even when the values are discarded.
	 */
	final void readSettingsPacket(int dummy, ByteBuffer buffer) {
		try {
			int params = buffer.readUnsignedByte(-53);
			// The colour and factor fields are applied only when the current level is 1 and the
			// render context holds at least one entry; otherwise they are read and dropped.
			if ((ClientHolder.settings.levelControl
					.getCurrentLevel((byte) -80) == 1 && RenderContext2.renderContext
					.getCount() > 0)) {
				if ((1 & params) == 0)
					skyColor = DefinitionDecoder.defaultColor;
				else
					skyColor = buffer.readInt(0);
				if ((2 & params) != 0)
					haze = buffer.readUnsignedShort(-9274) / 256F;
				else
					haze = 1.1523438F;
				if ((params & 4) != 0)
					mist = buffer.readUnsignedShort(-9274) / 256F;
				else
					mist = 0.69921875F;
				if ((params & 8) != 0)
					glow = buffer.readUnsignedShort(-9274) / 256F;
				else
					glow = 1.2F;
			} else {
				// Setting is off: skip the optional fields and keep the defaults
				if ((1 & params) != 0)
					buffer.readInt(0);
				if ((2 & params) != 0)
					buffer.readUnsignedShort(-9274);
				if ((4 & params) != 0)
					buffer.readUnsignedShort(-9274);
				if ((params & 8) != 0)
					buffer.readUnsignedShort(-9274);
				skyColor = DefinitionDecoder.defaultColor;
				mist = 0.69921875F;
				glow = 1.2F;
				haze = 1.1523438F;
			}
			if ((params & 0x10) != 0) {
				fogOffsetX = buffer.readShort(-118);
				fogOffsetY = buffer.readShort(-127);
				fogOffsetZ = buffer.readShort(-122);
			} else {
				// All three offsets are set to -50 first, and Y is then changed to -60.
				fogOffsetX = fogOffsetY = fogOffsetZ = -50;
				fogOffsetY = -60;
			}
			if ((params & 0x20) != 0)
				sunColor = buffer.readInt(0);
			else
				sunColor = NodeDeque.resetValue;
			if ((0x40 & params) != 0)
				cloudSpeed = buffer.readUnsignedShort(-9274);
			else
				cloudSpeed = 0;
			// The 0x80 group is handled only when dummy is 2. With dummy 2, dummy ^ 0xffffffa2
			// passes -96 to the texture lookup. With any other value, the six shorts are not read
			// and skyTexture keeps its current value.
			if (dummy == 2) {
				if ((params & 0x80) != 0) {
					int skyTexture_lonB = buffer.readUnsignedShort(-9274);
					int skyTexture_lonA = buffer.readUnsignedShort(-9274);
					int skyTexture_latA = buffer.readUnsignedShort(-9274);
					int dummy_2 = buffer.readUnsignedShort(-9274);
					int dummy_1 = buffer.readUnsignedShort(-9274);
					int dummy_0 = buffer.readUnsignedShort(-9274);
					skyTexture = TextureLoader5.getCachedTexture(
							skyTexture_lonB, dummy_2, dummy_1,
							dummy ^ 0xffffffa2, dummy_0, skyTexture_latA, skyTexture_lonA);
				} else
					skyTexture = ClientState.defaultSkyTexture;
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "via.B(" + dummy
					+ ',' + (buffer != null ? "{...}" : "null") + ')');
		}
	}
	/**
	 * Creates a record with the source interface and level, stores it in bufferCache under
	 * targetInterface, and then invalidates the target's child interface and any pending interface
	 * before clearing the scene. Dispatching the source action and processing
	 * LocationState.pendingIndex happen only when isTransition is false.
	 */
	static final IntValueDecoder loadSceneState(byte dummy, boolean isTransition, int level, int targetInterface, int sourceInterface) {
		IntValueDecoder vtUnload = new IntValueDecoder();
		vtUnload.sourceInterface = sourceInterface;
		vtUnload.level = level;
		ProjectileSpawner.bufferCache.insert(69, targetInterface, vtUnload);
		InterfaceTracker.track((byte) -118, sourceInterface);

		InterfaceComponent mainInterface = CameraController.getChildInterface(targetInterface, 25899);
		if (mainInterface != null)
			LinkedQueue.invalidate(true, mainInterface);
		if (LongValueTypes.pendingInterface != null) {
			// The pending interface is invalidated once and then cleared, so a later call does not
			// invalidate it again.
			LinkedQueue.invalidate(true, LongValueTypes.pendingInterface);
			LongValueTypes.pendingInterface = null;
		}
		SceneClearer.clear((byte) -127);
		if (mainInterface != null)
			InterfaceDrawer.drawInterface(-1, mainInterface, !isTransition);
		if (!isTransition)
			ActionDispatcher.dispatch(sourceInterface);
		if (!isTransition && LocationState.pendingIndex != -1) {
			BaseDefinition.processChildInterface(-22442, LocationState.pendingIndex, 1);
		}		
		return vtUnload;
	}
	/**
	 * Compares eleven fields; fog offsets are not included. skyTexture and tileOverlay are
	 * compared by reference. A null other ends up in the wrapped exception.
	 */
	final boolean isSameAs(EnvironmentSettings other, int dummy) {
		try {
			if (other.skyColor != skyColor || haze != other.haze
					|| other.mist != mist || glow != other.glow
					|| other.fogScale != fogScale
					|| lightIntensity != other.lightIntensity
					|| other.sunIntensity != sunIntensity
					|| other.sunColor != sunColor
					|| cloudSpeed != other.cloudSpeed
					|| other.skyTexture != skyTexture
					|| tileOverlay != other.tileOverlay)
				return false;
			return true;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "via.H("
					+ (other != null ? "{...}" : "null") + ',' + dummy + ')');
		}
	}
	final void readLightingPacket(int dummy, ByteBuffer buffer) {
		try {
			// Each byte is scaled to the range 0..8; the integer product is taken before the float
			// division, so 255 gives 8.0 and 32 gives 256/255, about 1.004.
			lightIntensity = buffer.readUnsignedByte(-12) * 8 / 255F;
			// The fog-scale and sun-intensity bytes are read only when dummy is below -126;
			// otherwise just one byte is consumed.
			if (dummy < -126) {
				fogScale = buffer.readUnsignedByte(-57) * 8 / 255F;
				sunIntensity = buffer.readUnsignedByte(-125) * 8 / 255F;
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "via.A(" + dummy
					+ ',' + (buffer != null ? "{...}" : "null") + ')');
		}
	}
	
}
