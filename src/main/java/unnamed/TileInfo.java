/*
 * Holds one map tile's ids, shape, layer, height and walkability. Static helpers find the
 * interface that opened a component's group, empty an item container, and push every solid tile
 * model, detail and scene object into the overlay drawing. findRootInterface and
 * InterfaceDrawer.drawInterface share the buffer cache: a node's key is a component hash, and its
 * sourceInterface is the group opened from that component.
 */
package unnamed;

final class TileInfo {
	byte layer;
	int tileX;
	boolean walkable;
	short overlayId;
	byte shape;
	int tileY;
	short underlayId;
	short height;

	static final InterfaceComponent findRootInterface(InterfaceComponent component, byte mode) {
		try {
			// A parentHash other than -1 names the parent directly.
			if (~component.parentHash != 0) {
				return CameraController.getChildInterface(component.parentHash, mode ^ 0xffff9a93);
			}
			int groupId = component.interfaceHash >>> 16;
			NodeCursor cursor = new NodeCursor(ProjectileSpawner.bufferCache);
			// Only mode -72 searches the cache. With that mode the cursor starts at index 0.
			if (mode != -72) {
				return null;
			}
			for (IntValueDecoder child = (IntValueDecoder) cursor.setIndexAndNext(mode ^ 0xffffffb8); child != null; child = (IntValueDecoder) cursor
					.nextNode(mode - 9)) {
				// The first node whose opened group matches wins, and its key gives the component
				// that opened it.
				if (child.sourceInterface == groupId) {
					return CameraController.getChildInterface((int) child.key, mode ^ 0xffff9a93);
				}
			}
			return null;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "bfa.A(" + (component != null ? "{...}" : "null") + ',' + mode + ')');
		}
	}

	static final void clearItemContainer(int containerId, int mode, boolean create) {
		ItemList list = BoundsMaxY.find(containerId, create, -91);
		if (list != null) {
			// Every slot is emptied, with id -1 and amount 0, but the arrays keep their length.
			for (int slot = 0; list.itemIds.length > slot; slot++) {
				list.itemIds[slot] = -1;
				list.itemAmounts[slot] = 0;
			}
			// Modes above -109 also redraw all ground tiles.
			if (mode > -109) {
				renderGroundTiles();
			}
		}
	}

	static final void renderGroundTiles() {
		// Planes run from ParticleEmitter.globalValue up to, but not including,
		// ConnectionException.pendingCount.
		for (int plane = ParticleEmitter.globalValue; plane < ConnectionException.pendingCount; plane++) {
			for (int x = 0; x < AsyncArchiveLoader.baseMode; x++) {
				for (int y = 0; y < MapHeight.height; y++) {
					MinimapIcon tile = TextureSet.tiles[plane][x][y];
					if (tile != null) {
						Model modelA = tile.model;
						Model modelB = tile.model2;
						if (modelA != null && modelA.isSolid(1)) {
							LightingState.drawTileOverlays(modelA, plane, x, y, 1, 1);
							// The second model is drawn and attached to the first only when both
							// are solid.
							if (modelB != null && modelB.isSolid(1)) {
								LightingState.drawTileOverlays(modelB, plane, x, y, 1, 1);
								modelB.attach(0, SceneGraphics.renderer, (byte) 81, 0, modelA, false, 0);
								modelB.update((byte) -80);
							}
							modelA.update((byte) -122);
						}
						for (PoolNode node = tile.poolNode; node != null; node = node.next) {
							TerrainEntity detail = node.entity;
							if (detail != null && detail.isSolid(1)) {
								// Details cover their full footprint. For example, minX 3 and maxX
								// 4 gives a width of 2.
								LightingState.drawTileOverlays(detail, plane, x, y, detail.maxX - detail.minX + 1, detail.maxY - detail.minY + 1);
								detail.update((byte) -123);
							}
						}
						SceneObjectBase sceneObject = tile.sceneObject;
						if (sceneObject != null && sceneObject.isSolid(1)) {
							LightingState.drawTileOverlays(sceneObject, plane, x, y, 1, 1);
							sceneObject.update((byte) -78);
						}
					}
				}
			}
		}
	}

	/**
	 * Ids and height are narrowed to short, and shape and layer to byte. Out-of-range values wrap,
	 * so an overlay id of 40000 is stored as -25536.
	 */
	TileInfo(int tileX, int reserved1, int reserved2, int reserved3, int underlayId, int height, int overlayId, int shape, int layer, boolean walkable,
			int tileY) {
		this.walkable = walkable;
		this.overlayId = (short) overlayId;
		this.shape = (byte) shape;
		this.underlayId = (short) underlayId;
		this.height = (short) height;
		this.tileX = tileX;
		this.layer = (byte) layer;
		this.tileY = tileY;
	}
}
