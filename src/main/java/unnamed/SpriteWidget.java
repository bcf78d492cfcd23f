/*
 * Layout element that draws an animated location's sprite, plus a static decoder for bit-packed
 * player updates. decodePlayerUpdate reads a 2-bit type. It then either builds a PlayerEntity from
 * the index's pending ViewportClip or rewrites that clip's packed plane/region word. The drawing
 * methods set renderer bounds, fill a region whose width scales with getScale, and draw the
 * sprite.
 */
package unnamed;

final class SpriteWidget extends BaseLayout {
    private GraphicsBase        sprite;
    static ObjectCache2         objectCache       = new ObjectCache2(4);
    /**
     * 250-entry int array; drawContent nulls it when its argument is not -1, and so does
     * clearStaticCaches.
     */
    static int[]                updateNpcIndexes = new int[250];

	static final boolean decodePlayerUpdate(PacketDecoder packet, int index, int token) {
		try {
			// Type 0 spawns a player from its stored clip, 1 changes only the plane, 2 takes a
			// one-step move in one of eight directions, and any other value applies plane and
			// byte-sized region deltas.
			int updateType = packet.readBits(2);
			if (0 == updateType) {
				// When the flag bit is set, the method recurses on the same packet before reading
				// the coordinates.
				if (0 != packet.readBits(1))
					decodePlayerUpdate(packet, index, token);
				int localX = packet.readBits(6);
				int localY = packet.readBits(6);
				boolean needsUpdate = 1 == packet.readBits(1);
				// Players flagged for an update are queued by index in pendingIndices, and
				// pendingCount advances.
				if (needsUpdate)
					SoundSynthesizer.pendingIndices[IdleState.pendingCount++] = index;
				if (PlayerList.players[index] != null)
					throw new RuntimeException("hr:lr");
				ViewportClip clip = BaseRegionX.viewportClipArray[index];
				PlayerEntity kci = PlayerList.players[index] = new PlayerEntity();
				kci.entityId = index;
				// A cached appearance buffer for this index, if present, is applied to the new
				// player at once.
				if (null != PriorityLevel.buffers[index])
					kci.sendAppearance(false, PriorityLevel.buffers[index]);
				kci.updateMovement(clip.offsetY, token - 4, true);
				kci.mortalDirection = clip.offsetX;
				// clipDepth packs the plane above bit 28, region x from bit 14 and region y in the low byte
				int packed = clip.clipDepth;
				int plane = packed >> 28;
				int regionX = (0x3fde7f & packed) >> 14;
				int regionY = packed & 0xff;
				// World coordinate is region times 64 plus the 6-bit local offset, minus the base
				// origin; for example regionY 50, localY 10 and base 3200 give 3200 + 10 - 3200 =
				// 10.
				int x = (regionX << 6) + (localX + -BaseRegionX.baseRegionX);
				int y = -ItemDefLoader.baseRegionY + ((regionY << 6) - -localY);
				kci.sticky = clip.sticky;
				kci.hidden = clip.hidden;
				kci.modeBytes[0] = MovementController.movementModes[index];
				kci.plane = kci.level = (byte) plane;
				// A tile flag at the spawn position lifts the render level one above the plane.
				if (ModelBuilder2.hasTileFlag(y, (byte) -127, x))
					kci.level++;
				kci.setTarget(y, 512, x);
				kci.moveQueued = false;
				// The clip is consumed: its slot is cleared once the player is built.
				BaseRegionX.viewportClipArray[index] = null;
				return true;
			}
			if (1 == updateType) {
				int planeDelta = packet.readBits(2);
				int packed = (BaseRegionX.viewportClipArray[index].clipDepth);
				// The plane sits above bit 28 and wraps with & 3, so plane 3 plus delta 2 becomes
				// 1; the low 28 bits are copied unchanged.
				BaseRegionX.viewportClipArray[index].clipDepth = (((packed >> 28) - -planeDelta & 3) << 28) - -(0xfffffff & packed);
				return false;
			}
			if (updateType == 2) {
				int step = packet.readBits(5);
				// The 5-bit step splits into a 2-bit plane delta and a 3-bit direction; for
				// example 22 gives delta 2 and direction 6.
				int planeDelta = step >> 3;
				int direction = step & 0x7;
				int packed = (BaseRegionX.viewportClipArray[index].clipDepth);
				int plane = 3 & (packed >> 28) + planeDelta;
				int regionX = (packed & 0x3fe772) >> 14;
				int regionY = packed & 0xff;
				// Directions run row by row from (-1,-1) to (+1,+1) as (dx,dy), skipping (0,0).
				if (0 == direction) {
					regionX--;
					regionY--;
				}
				if (1 == direction)
					regionY--;
				if (direction == 2) {
					regionX++;
					regionY--;
				}
				if (3 == direction)
					regionX--;
				if (direction == 4)
					regionX++;
				if (direction == 5) {
					regionY++;
					regionX--;
				}
				if (direction == 6)
					regionY++;
				if (direction == 7) {
					regionX++;
					regionY++;
				}
				// The word is rebuilt as the plane shifted to bit 28, plus regionX shifted by 14,
				// plus regionY; subtracting negatives is plain addition.
				BaseRegionX.viewportClipArray[index].clipDepth = ((plane << 28) - (-(regionX << 14) - regionY));
				return false;
			}
			// The 18 bits hold a 2-bit plane delta above the deltas, and the low byte is the y
			// delta.
			int bits = packet.readBits(18);
			int planeDelta = bits >> 16;
			int deltaX = (0xff62 & bits) >> 8;
			int deltaY = 0xff & bits;
			int packed = BaseRegionX.viewportClipArray[index].clipDepth;
			int plane = planeDelta + (packed >> 28) & 3;
			// Any token other than 4 returns true here without writing the clip.
			if (token != 4)
				return true;
			// Each byte delta is added to its field and wrapped to 0..255, so 250 plus 10 gives 4;
			// the plane wraps with & 3.
			BaseRegionX.viewportClipArray[index].clipDepth
			= ((0xff & deltaY + packed) + (plane << 28) - (-((deltaX + (packed >> 14)
					& 0xff) << 14)));
			return false;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("tca.B(" + (null != packet ? "{...}" : "null") + ',' + index + ',' + token + ')'));
		}
	}

    @Override
    public final boolean isVisible(int i) {
        if (!super.isVisible(i))
            return false;
		// Visible only when the base check passes and the archive reports the file for the
		// widget's frameCount as ready.
		return archive.isFileReady(((AnimatedLocation) (AnimatedLocation) widget).frameCount, -51);
    }

    @Override
    public final void loadSprite(int i) {
        super.loadSprite(i);
			// After the base class loads, the sprite is rebuilt from the archive entry for the
			// same frameCount.
			sprite
            = GameTypeInfo.create(3, archive, ((AnimatedLocation) widget).frameCount);
    }

    SpriteWidget(Archive bufferProvider, Archive secondProvider,
		 AnimatedLocation widget) {
        super(bufferProvider, secondProvider, widget);
    }

    @Override
    final void drawContent(int i, int x, int y, boolean bool) {
        if (i != -1)
            updateNpcIndexes = null;
        // Fill width scales the widget width by getScale out of 10000; for example scale 2500 on
        // width 200 gives 50.
        int fillWidth = getScale(39) * widget.width / 10000;
        int[] is = new int[4];
        // The four-int array passed to setPalette is later handed to clearRect, so its four values
        // are applied after drawing.
        BaseDefinition.renderer.setPalette(is);
        // The fill starts two pixels below y, matching the sprite drawn at 2 + y.
        BaseDefinition.renderer.clearRect(x, y - -2, x - -fillWidth,
					y + widget.height);
		sprite.drawSimpleRect(x, 2 + y, widget.width,
					 widget.height);
        BaseDefinition.renderer.clearRect(is[0], is[1], is[2], is[3]);
    }

    public static void clearStaticCaches(boolean bool) {
        objectCache = null;
        // A true argument calls decodePlayerUpdate with a null packet before the array is cleared.
        if (bool)
            decodePlayerUpdate(null, -11, 90);
        updateNpcIndexes = null;
    }

    @Override
    final void drawFrame(int y, boolean checked, boolean ignored, int x) {
        // The outer bounds extend two pixels past each side and below, passing the widget's
        // frameOffset; the later call narrows them by one pixel.
        BaseDefinition.renderer.setBounds(x - 2, y, widget.width + 4,
					   widget.height - -2,
					   (((AnimatedLocation) widget).frameOffset),
					   0);
        // When not checked, isVisible runs and its result is discarded, so the archive is still
        // queried.
        if (!checked)
            isVisible(-44);
        BaseDefinition.renderer.setBounds(-1 + x, y + 1, 2 + widget.width,
					   widget.height, 0, 0);
    }
}
