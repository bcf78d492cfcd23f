/*
 * Holds one icon's models, movement, scene object, offsets, a next link and a chain of pooled
 * nodes; drawMarker draws a camera-rotated marker only inside a radius derived from the component
 * size, and clearPending recycles the pooled chain.
 */
package unnamed;

final class MinimapIcon {
	PlayerMovementBase	movement2;
	PlayerMovementBase	movement;
	SceneObjectBase		sceneObject;
	Model				model2;
	ItemTable			itemTable;
	PoolNode			poolNode;
	Model				model;
	MinimapIcon			next;
	short				width;
	byte				level;
	short				offsetY;
	short				offsetX;
	short				offsetZ;
	byte				extraLayers;
	static int	debugValue	= 0;

	static IncomingPacketHandler incomingPacket;
	
	public static void resetIncoming(boolean reset) {
		incomingPacket = null;
	if (reset)
	  debugValue = 124;
	}

	static final void drawMarker(GraphicsBase graphics, InterfaceComponent component, int dx, int baseY,
			int baseX, RenderBase2 target, int dz, int salt) {
		try {
			if (graphics != null) {
				int angle;
				if (ResourceCache.viewMode == 4) {
					angle = (int) CameraAngleHolder.yaw & 16383;
				} else {
					// Addition binds tighter than &, so the shake offset is added to the yaw
					// before the sum is wrapped into 0..16383.
					angle = ShakeOffsets.offsetX + (int) CameraAngleHolder.yaw & 16383;
				}
				// Example: layoutMode 40 and modelYawOffset 30 give radius 30, so dx = dz = 20
				// (800 ≤ 900) draws and dx = dz = 22 (968) does not.
				int radius = 10 + Math.max(component.layoutMode / 2,
						component.modelYawOffset / 2);
				if (radius * radius >= dx * dx + dz * dz) {
					int sinVal = TextureLoader3.sineTable[angle];
					if (salt > -78)
				      resetIncoming(false);
					int cosVal = TextureLoader3.cosineTable[angle];
					if (ResourceCache.viewMode != 4) {
						// Outside view mode 4, zoom 256 halves both rotation factors and zoom 0
						// leaves them unchanged.
						cosVal = cosVal * 256 / (ModelIndex.zoom + 256);
						sinVal = sinVal * 256 / (256 + ModelIndex.zoom);
					}
					// Rotated x is (dx·cos + dz·sin) >> 14, centred by adding half the layout
					// width and subtracting half the image width.
					int x = baseX
							+ (dx * cosVal + dz * sinVal >> 14)
							+ (component.layoutMode / 2 + -(graphics.getWidth() / 2));
					// Works out to baseY + modelYawOffset/2 − ((cos·dz − sin·dx) >> 14) −
					// imageHeight/2.
					int y = baseY
							- (-(component.modelYawOffset / 2)
									- -(-(sinVal * dx) + cosVal * dz >> 14))
							- graphics.getHeight() / 2;
					graphics.drawImage(x, y, target, baseX, baseY);
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
					"dea.B("
							+ (graphics != null ? "{...}" : "null") + ','
							+ (component != null ? "{...}" : "null") + ','
							+ dx + ',' + baseY + ',' + baseX + ','
							+ (target != null ? "{...}" : "null") + ','
							+ dz + ',' + salt + ')');
		}
	}

	final void clearPending(int mode) {
	    while (this.poolNode != null) {
	      // next is read before recycling so the walk can continue; poolNode ends up null.
	      PoolNode next = this.poolNode.next;
	      this.poolNode.recycle(101);
	      this.poolNode = next;
	    }

	    if (mode != 2)
	      drawMarker(null, null, -80, 95, -78, null, 32, -51);
	}

	MinimapIcon(int level) {
		this.movement2 = null;
		this.sceneObject = null;
		this.movement = null;
		this.model2 = null;
		this.itemTable = null;
		this.poolNode = null;
		this.model = null;
		this.level = (byte) level;
		this.offsetZ = this.offsetY = this.offsetX = this.width = (short) 0;
	}

	static {
		incomingPacket = new IncomingPacketHandler(137, 0);
	}
}
