/*
 * Builds the scene's menu entries in one pass. build restores the scene draw's clip and
 * projection, finds the ground tile under the mouse through groundTile and inside, and adds its
 * walk and use entries. It then walks the hit-tested scene entities, passing piles to
 * addItemOptions and objects to addObjectOptions. Every entry goes through ActionQueue.enqueue
 * with the tile's y before the action code and its x after it. buildMinimap works on its own from
 * the minimap's turn and zoom. The chosen item, its target bits and the scene size are shared
 * statics that must already be set when these methods run.
 */
package unnamed;

/**
 * The menu entries of the scene under the mouse, added by the tick's interface mouse pass over the
 * component that shows the scene (GameState2.hitComponent) while the menu is closed: walk to the
 * ground tile under the mouse (action 25, which sends the walk packet and finds the route for the
 * flag), and while an item is chosen to be used on a tile, its use there (action 2); then the
 * options of each actor, ground item pile and object whose hit area of the last drawn frame holds
 * the mouse (PlayerSettings.canMoveTo): an actor's through GraphicsResource.updateEntity (with the
 * chosen item's use on it), a pile's from its items' definitions, the chosen item's use on each
 * item, each item's options and its examine (the codes that GlShaderProgram.isItemOption names),
 * with the item id as the entry's data, an object's from its definition: the chosen item's use on
 * it, its options and its examine (the codes that MenuActionHandler sends the object packets for),
 * with the object's key (LocConfig.computeCacheKey: its id, shape and rotation) as the entry's
 * data.
 */
final class SceneMenu {

	/** The texts of the walk and examine options; their wording is not in this code base, so each is a blank placeholder. */
	static ItemStore walkText = new ItemStore(""), examineText = new ItemStore("");

	/** The action codes of a ground item's options 0 to 4, and of its examine. */
	static final int[] ITEM_CODES = {18, 47, 15, 12, 49}; // not in the code: chosen (processMenuAction's order, as the NPC and player codes follow theirs)
	/**
	 * Every item's examine entry uses this code, with the item id as its data, like the item's
	 * options.
	 */
	static final int ITEM_EXAMINE = 1003;
	/** The action codes of an object's options 0 to 4, and of its examine (MenuActionHandler). */
	static final int[] OBJECT_CODES = {44, 23, 20, 11, 1001};
	/**
	 * Every resolved object gets an examine entry with this code, even one with no options.
	 */
	static final int OBJECT_EXAMINE = 1007;
	/**
	 * The bits of the chosen item's targets (ConnectionManager.sequenceB, from its component's
	 * flags: InterfaceFlags.getFlagIndex) for a tile and an object, beside those the code holds:
	 * 2 an NPC (NpcMenuHandler), 8 another player, 16 the player itself (BitFlag), 32 a component
	 * (WidgetModelCache); and the last of the seven for a ground item.
	 */
	static final int TARGET_TILE = 1, TARGET_OBJECT = 4, TARGET_ITEM = 64; // not in the code: chosen

	/**
	 * mouseX and mouseY are screen coordinates: groundTile gets them relative to the clip's top
	 * left, while the hit tests get them as given.
	 */
	static final void build(int mouseX, int mouseY) {
		// A map being built (state 12) has its tiles but not yet its heights.
		if (TextureSet.tiles == null || ByteMapRenderer.counter == 12) {
			// Nothing is added then, not even the walk entry.
			return;
		}
		RenderContext3 renderer = SceneGraphics.renderer;
		// The clip of the scene's last draw (StringList.renderWorld), which the projections and hit tests are relative to.
		int left = OcclusionTiming.offsetX, top = EntityEffect.unusedCounter;
		renderer.clearRect(left, top, left + TileMap.tileWidth, top + MaskedTextHolder.spareCountD);
		// Its camera and projection too, which a component's model drawn after the scene replaces with its own.
		renderer.bindFrameBuffer(GraphicsQuality.target);
		// The clip's centre is passed along with nextLoadId doubled, for example 260, 171 for a
		// 512 by 334 clip at 4, 4.
		renderer.setDepthRange(left + TileMap.tileWidth / 2, top + MaskedTextHolder.spareCountD / 2, InterfaceComponent.nextLoadId << 1, InterfaceComponent.nextLoadId << 1);
		// This is null when no fully projected tile holds the mouse; then neither walk nor use is
		// added, but the entity pass below still runs.
		int[] tile = groundTile(renderer, mouseX - left, mouseY - top);
		if (tile != null) {
			// Data 0 tells this walk apart from the minimap's walk, which passes 1; tile[1] (y)
			// goes before the code and tile[0] (x) after it, the order every enqueue here keeps.
			ActionQueue.enqueue(false, tile[1], true, 0, 25, tile[0], walkText.getText(LanguageState.language, 0), false, (byte) -57, 0L, MenuDefaults.defaultValue, -1, "");
			// The use entry is added only while an item is chosen and the tile bit is among its
			// target bits.
			if (ComponentUtil.enabled && (ConnectionManager.sequenceB & TARGET_TILE) != 0) {
				// It takes its option text, index and target name from the same statics that the
				// item and object use entries read.
				ActionQueue.enqueue(false, tile[1], true, 0, 2, tile[0], ObjectDefinition6.sharedLabel, false, (byte) -57, 0L, GameCanvas.sharedIndex, -1, Actor.cachedName);
			}
		}
		LinkedQueue queue = ToggleSetting2.cacheA.sceneQueue;
		// getNext takes no node, so the queue keeps the cursor, and a nested walk over the same
		// queue would move it.
		for (PlayerSettings visual = (PlayerSettings) queue.getFirst(0); visual != null; visual = (PlayerSettings) queue.getNext(0)) {
			// An entity whose hit area misses the mouse adds nothing.
			if (!visual.canMoveTo(mouseY, renderer, mouseX, (byte) 126)) {
				continue;
			}
			// The types are tested in this order, and an entity of none of the three adds nothing.
			if (visual.sceneEntity instanceof Actor) {
				GraphicsResource.updateEntity(false, (Actor) visual.sceneEntity);
			} else if (visual.sceneEntity instanceof AnimatedLoc) {
				addItemOptions((AnimatedLoc) visual.sceneEntity);
			} else if (visual.sceneEntity instanceof Interface19) {
				addObjectOptions(visual.sceneEntity);
			}
		}
	}

	/**
	 * The walk entry of the minimap component at x, y (ComponentPainter): the tile under the mouse,
	 * the map's turn and zoom (ComponentPainter.angle, scale) undone about the local player (4
	 * pixels a tile), with data 1, the id that MenuActionHandler sends as the map's walk.
	 */
	static final void buildMinimap(InterfaceComponent minimap, int x, int y, int mouseX, int mouseY) {
		// lastTick and sizeX are read as the player's x and y at 512 units per tile; divided by
		// 128 they give minimap pixels, 4 to a tile.
		PlayerEntity self = InterfaceState.localPlayer;
		int angle = ComponentPainter.angle();
		// 4096 means no zoom, so a scale() of 8192 gives a factor of 2.
		double scale = ComponentPainter.scale() / 4096.0;
		// Table entries are divided by 16384 to make fractions and then multiplied by the zoom
		// factor, so sin and cos carry both the turn and the zoom.
		double sin = scale * TextureLoader3.sineTable[angle] / 16384, cos = scale * TextureLoader3.cosineTable[angle] / 16384;
		// across and up are the mouse's offset from the component's centre, with up positive
		// upward; squared is the zoom factor squared, and dividing by it undoes the zoom while the
		// sin and cos terms undo the turn.
		double across = mouseX - x - minimap.layoutMode / 2, up = minimap.modelYawOffset / 2 - (mouseY - y), squared = sin * sin + cos * cos;
		// Math.floor keeps points below zero on the right tile, where a cast alone would round
		// toward zero. With no turn (sin 0, cos 1), zoom 1 and the player at lastTick 2560, a
		// click 8 pixels right of centre gives (20 + 8) / 4 = tile 7.
		int tileX = (int) Math.floor((self.lastTick / 128 + (across * cos - up * sin) / squared) / 4);
		int tileY = (int) Math.floor((self.sizeX / 128 + (across * sin + up * cos) / squared) / 4);
		// This is the same walk entry as the scene's, but with data 1.
		ActionQueue.enqueue(false, tileY, true, 0, 25, tileX, walkText.getText(LanguageState.language, 0), false, (byte) -57, 1L, MenuDefaults.defaultValue, -1, "");
	}

	/**
	 * The tile (local x, y) whose ground quad holds the point (relative to the scene's clip), the
	 * nearest where several do, or null: each tile corner projected at its ground height.
	 */
	static final int[] groundTile(RenderContext3 renderer, int x, int y) {
		// Only the local player's plane is searched; width and height count tiles, so there is one
		// more corner each way.
		int width = AsyncArchiveLoader.baseMode, height = MapHeight.height, plane = InterfaceState.localPlayer.plane;
		// A scene of 104 by 104 tiles has 105 × 105 = 11025 corners, and every one is projected on
		// each call.
		int[][][] corners = new int[width + 1][height + 1][];
		for (int cornerX = 0; cornerX <= width; cornerX++) {
			for (int cornerY = 0; cornerY <= height; cornerY++) {
				int[] point = new int[3];
				// Corners sit 512 units apart (tile << 9) at the ground height that getTileValue
				// gives there, and readRegion writes the screen x, y and depth into point.
				renderer.readRegion(cornerX << 9, WidgetRenderCache.getTileValue(97, plane, cornerY << 9, cornerX << 9), cornerY << 9, point);
				// A depth of -1 marks a corner with no screen point, and any tile that uses it is
				// skipped below.
				corners[cornerX][cornerY] = point[2] == -1 ? null : point;
			}
		}
		int[] best = null;
		int bestDepth = Integer.MAX_VALUE;
		for (int tileX = 0; tileX < width; tileX++) {
			for (int tileY = 0; tileY < height; tileY++) {
				// a is at (x, y), b at x + 1, c at both + 1 and d at y + 1, so a to c is the
				// diagonal.
				int[] a = corners[tileX][tileY], b = corners[tileX + 1][tileY], c = corners[tileX + 1][tileY + 1], d = corners[tileX][tileY + 1];
				// The quad is split along a–c into two triangles; only a's depth ranks the tile,
				// and strict < keeps the first tile found on a tie.
				if (a != null && b != null && c != null && d != null && (inside(a, b, c, x, y) || inside(a, c, d, x, y)) && a[2] < bestDepth) {
					bestDepth = a[2];
					best = new int[] {tileX, tileY};
				}
			}
		}
		// This is null when no tile matched, including when no corner of the plane projected.
		return best;
	}

	/** Whether the point lies in the screen triangle a, b, c (either winding). */
	private static boolean inside(int[] a, int[] b, int[] c, int x, int y) {
		// Each d is the cross product of an edge with the vector to the point; long keeps the
		// products from overflowing int for far-off screen points.
		long d1 = (long) (b[0] - a[0]) * (y - a[1]) - (long) (b[1] - a[1]) * (x - a[0]);
		long d2 = (long) (c[0] - b[0]) * (y - b[1]) - (long) (c[1] - b[1]) * (x - b[0]);
		long d3 = (long) (a[0] - c[0]) * (y - c[1]) - (long) (a[1] - c[1]) * (x - c[0]);
		// Matching signs mean the point is on the same side of all three edges, and zeros count,
		// so points on an edge or on the shared diagonal fall inside. For a (0,0), b (10,0), c
		// (0,10) and point (2,2), d1 is 20, d2 is 60 and d3 is 20, all ≥ 0, so the point is
		// inside.
		return d1 >= 0 && d2 >= 0 && d3 >= 0 || d1 <= 0 && d2 <= 0 && d3 <= 0;
	}

	/**
	 * The options of each item of the pile, newest first: the chosen item's use on it where the
	 * item targets ground items (action 57), its ground options from the last to the first, then
	 * its examine.
	 */
	static final void addItemOptions(AnimatedLoc pile) {
		// Positions shifted right by 9 give local tiles of 512 units.
		int tileX = pile.lastTick >> 9, tileY = pile.sizeX >> 9;
		// The key puts the plane at bit 28 and up, and the absolute y and x in 14 bits each,
		// worked out in int before widening: plane 1, y 3200 and x 3222 give 268435456 + 52428800
		// + 3222 = 320867478.
		long key = pile.plane << 28 | (ItemDefLoader.baseRegionY + tileY) << 14 | BaseRegionX.baseRegionX + tileX;
		FloatingTextRenderer items = (FloatingTextRenderer) SceneObject4.bufferCache.get(key, -84);
		// A tile with no stored pile adds nothing.
		if (items == null) {
			return;
		}
		// The walk starts at the deque's end and moves by the deque's own cursor.
		for (PairedValue item = (PairedValue) items.nodeDeque.getLast(-1001); item != null; item = (PairedValue) items.nodeDeque.previousElement((byte) 64)) {
			// sizeX is the item id, which loads the definition and becomes the data of each entry.
			ComponentDefinition definition = ItemTable.definitions.loadItemDefinition(0, item.sizeX);
			String target = "<col=ff9040>" + definition.name;
			if (ComponentUtil.enabled && (ConnectionManager.sequenceB & TARGET_ITEM) != 0) {
				ActionQueue.enqueue(false, tileY, true, item.sizeX, 57, tileX, ObjectDefinition6.sharedLabel, false, (byte) -57, item.sizeX, GameCanvas.sharedIndex, -1, Actor.cachedName + " -> " + target);
			}
			// groundActions is read at indexes 4 down to 0 without checking the array, so each
			// definition must carry at least five slots; a null slot adds no entry.
			for (int index = ITEM_CODES.length - 1; index >= 0; index--) {
				if (definition.groundActions[index] != null) {
					ActionQueue.enqueue(false, tileY, true, item.sizeX, ITEM_CODES[index], tileX, definition.groundActions[index], false, (byte) -57, item.sizeX, MenuDefaults.defaultValue, -1, target);
				}
			}
			// The examine entry is added for every item, even one with no ground options.
			ActionQueue.enqueue(false, tileY, true, item.sizeX, ITEM_EXAMINE, tileX, examineText.getText(LanguageState.language, 0), false, (byte) -57, item.sizeX, MenuDefaults.defaultValue, -1, target);
		}
	}

	/**
	 * The entries of an object (a scene entity of a location: Interface19) on its first tile: the
	 * chosen item's use on it where the item targets objects, then its definition's options from
	 * the last to the first, then its examine; a definition that changes by a variable is first
	 * resolved (ObjectDefinition.getImpostor, as ActorVisual resolves it), and none shows nothing.
	 */
	static final void addObjectOptions(SceneEntity3 entity) {
		// The cast holds only for Interface19 entities, which build checks before calling.
		Interface19 location = (Interface19) entity;
		// A TerrainEntity gives its first tile through minX and minY, and any other entity gives
		// its position shifted right by 9.
		int tileX = entity instanceof TerrainEntity ? ((TerrainEntity) entity).minX : entity.lastTick >> 9;
		int tileY = entity instanceof TerrainEntity ? ((TerrainEntity) entity).minY : entity.sizeX >> 9;
		// This one key is the data of every entry below.
		long key = LocConfig.computeCacheKey(103, location, tileX, tileY);
		ObjectDefinition definition = ResourceCache5Holder.resourceCache5.getObjectDefinition(location.getDefinitionId((byte) 75), 0);
		// Only definitions with morph ids are resolved; the value source is
		// ObjectDefinition.modelSource while EntityRenderer.frameCounter is 3, and
		// SequenceTable.varStore otherwise.
		if (definition.morphIds != null) {
			definition = definition.getImpostor((byte) -116, EntityRenderer.frameCounter != 3 ? SequenceTable.varStore : ObjectDefinition.modelSource);
		}
		// A null result leaves the object with no entries at all, examine included.
		if (definition == null) {
			return;
		}
		String target = "<col=00ffff>" + definition.name; // not in the code: chosen (the colour)
		// Action 52 carries the object's id and key, shown as the chosen item -> object.
		if (ComponentUtil.enabled && (ConnectionManager.sequenceB & TARGET_OBJECT) != 0) {
			ActionQueue.enqueue(false, tileY, true, definition.id, 52, tileX, ObjectDefinition6.sharedLabel, false, (byte) -57, key, GameCanvas.sharedIndex, -1, Actor.cachedName + " -> " + target);
		}
		// With no actions array only the examine is added; when the array is present it must hold
		// at least five slots, read from 4 down to 0.
		if (definition.actions != null) {
			for (int index = OBJECT_CODES.length - 1; index >= 0; index--) {
				if (definition.actions[index] != null) {
					ActionQueue.enqueue(false, tileY, true, definition.id, OBJECT_CODES[index], tileX, definition.actions[index], false, (byte) -57, key, MenuDefaults.defaultValue, -1, target);
				}
			}
		}
		ActionQueue.enqueue(false, tileY, true, definition.id, OBJECT_EXAMINE, tileX, examineText.getText(LanguageState.language, 0), false, (byte) -57, key, MenuDefaults.defaultValue, -1, target);
	}
}
