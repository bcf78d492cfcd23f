/*
 * Holds one actor decoded from a buffer: an NPC chosen by definition id, or a player when the id
 * is -1. update builds the actor on its first call and moves it on every call; applyState only
 * repositions it, and reset drops it so the next update rebuilds it. Static helpers draw the
 * scaled scene with a view rectangle and markers, and decode lookup tables from opcode records.
 */
package unnamed;

final class EntityEffect {
	static int lastRequestId;
	/**
	 * A non-negative value selects an NPC definition; -1 (any type byte other than 0) selects a
	 * player.
	 */
	int definitionId;
	boolean started;
	static int unusedCounter = 0;
	private PlayerEntity player = null;
	private NpcActor npc = null;
	static Archive archive;
	private int ownerIndex;
	static int lastStatus = 1;
	static boolean unusedFlag = false;

	/**
	 * Prefers the NPC; returns null before the first update and after reset.
	 */
	final Actor getEntity(byte b) {
		if (b > -76) {
			isFlagSet(125, (byte) 14, 8);
		}
		if (npc != null) {
			return npc;
		}
		return player;
	}

	static final void flushTables(byte b, int i) {
		IndexLoader.indexCache.expireEntries(i, (byte) 127);
		if (b > -74) {
			clearConfigStore(-4);
		}
	}

	/**
	 * Any b other than 80 yields true; with 80 it tests bit 0x10, so flags 0x13 give true and 0x0F
	 * give false.
	 */
	static final boolean isFlagSet(int flags, byte b, int unused) {
		if (b != 80) {
			return true;
		}
		if ((flags & 0x10) == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Clears the box and queues a fill over it; the scene, view rectangle and markers follow only
	 * once Texture3D2.loadStage reaches 100.
	 */
	static final void drawMinimap(int height, RenderContext3 renderer, int width, int y, int x, int j) {
		try {
			renderer.clearRect(x, y, width + x, height + y);
			renderer.queueAlpha(-16777216, height, x, y, true, width);
			if (Texture3D2.loadStage >= 100) {
				// Fit the scene into the box while keeping its aspect ratio
				float ratio = (float) SceneRenderer.tileCols / (float) SceneRenderer.tileRows;
				int scaledWidth = width;
				int scaledHeight = height;
				// Example: 100 columns by 200 rows give a ratio of 0.5, so in a 300 by 300 box the
				// scene is drawn 300 wide and 150 high.
				if (ratio < 1.0F) {
					scaledHeight = (int) ((float) width * ratio);
				} else {
					scaledWidth = (int) ((float) height / ratio);
				}
				// Centres the scaled scene; in the example, y moves down by 75 and x by 0.
				y += (-scaledHeight + height) / 2;
				if (j != 28651)
					lastStatus = 22;
				x += (-scaledWidth + width) / 2;
				// The scene is rendered into the cached sprite only when the sprite is missing or
				// its size differs from the box width and height.
				if (MinimapCache.minimapSprite == null || width != MinimapCache.minimapSprite.getWidth() || height != MinimapCache.minimapSprite.getHeight()) {
					SceneRenderer.setViewBounds(SceneRenderer.cameraX, SceneRenderer.tileCols + SceneRenderer.cameraY, SceneRenderer.cameraX + SceneRenderer.tileRows, SceneRenderer.cameraY, x, y, x + scaledWidth, y - -scaledHeight);
					SceneRenderer.drawSceneDefault(renderer);
					MinimapCache.minimapSprite = renderer.createMesh(x, y, scaledWidth, scaledHeight, false);
				}
				MinimapCache.minimapSprite.fillPixelSimple(x, y);
				// Rectangle marking the current view on the scaled scene
				int rectWidth = CounterState.reservedCounter * scaledWidth / SceneRenderer.tileRows;
				int rectHeight = scaledHeight * IndexBuffer.indexBufferCount / SceneRenderer.tileCols;
				int rectX = x + scaledWidth * MapHeader.seed / SceneRenderer.tileRows;
				// Works out to y + scaledHeight - scaledHeight * ModelIndex.indexLimit / tileCols
				// - rectHeight, so the rectangle is placed up from the bottom edge.
				int rectY = -rectHeight + y - (-scaledHeight - -(scaledHeight * ModelIndex.indexLimit / SceneRenderer.tileCols));
				int colour = -1996554240;
				if (EnvironmentTables.stellarDawnType == GameTypeInfo.gameType)
					colour = -1996488705;
				renderer.setViewport(rectX, rectY, rectWidth, rectHeight, colour, 1);
				renderer.setBounds(rectX, rectY, rectWidth, rectHeight, colour, 0);
				if (AnimatedLocation.sharedCounter > 0) {
					// Marker alpha rises and falls with the counter
					int alpha;
					// Rises and falls around a count of 50: counts of 30 and 70 both give 150, and
					// the peak is 250.
					if (ModelBatch.totalCount > 50) {
						alpha = -(5 * ModelBatch.totalCount) + 500;
					} else {
						alpha = 5 * ModelBatch.totalCount;
					}
					// Queues a 4 by 4 marker for the location whose cacheIndex equals
					// PathCost.currentIndex, and for any other location whose definition's
					// ambientSoundId equals ShadeFilter.defaultBrightness when that value is not
					// -1; rows are measured up from the scene's bottom.
					for (LocationState locationState = (LocationState) SceneRenderer.entities.getFirst(-1001); locationState != null; locationState = (LocationState) SceneRenderer.entities.next((byte) 117)) {
						ObjectDefinition3 objectDefinition = ObjectCache.definitions.getDefinition(locationState.cacheIndex, false);
						if (ActionState.isValidTarget(objectDefinition, (byte) 64)) {
							if (PathCost.currentIndex != locationState.cacheIndex) {
								if (~ShadeFilter.defaultBrightness != 0 && objectDefinition.ambientSoundId == ShadeFilter.defaultBrightness) {
									renderer.queueAlpha(alpha << 24 | 0xffff00, 4, -2 + x + locationState.priority * scaledWidth / SceneRenderer.tileRows, y + scaledHeight * (SceneRenderer.tileCols + -locationState.lastSeen) / SceneRenderer.tileCols - 2, true, 4);
								}
							} else {
								renderer.queueAlpha(alpha << 24 | 0xffff00, 4, -2 + x + locationState.priority * scaledWidth / SceneRenderer.tileRows, y - -((-locationState.lastSeen + SceneRenderer.tileCols) * scaledHeight / SceneRenderer.tileCols) - 2, true, 4);
							}
						}
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			// Rethrows wrapped with the call's arguments, recording only whether renderer is null.
			throw ExceptionWrapper.wrap(runtimeexception, "dfa.C(" + height + ',' + (renderer != null ? "{...}" : "null") + ',' + width + ',' + y + ',' + x + ',' + j + ')');
		}
	}

	/**
	 * Only code -20706 acts, and unlike update it repositions without advancing movement; code ^
	 * 0xffffad1e works out to 512, the same value update passes.
	 */
	final void applyState(int y, int x, int direction, int code) {
		if (code == -20706) {
			if (npc == null) {
				// Both plane fields are set, as teleportTo sets them for an NPC.
				player.plane = player.level = (byte) direction;
				player.setTarget(x, code ^ 0xffffad1e, y);
			} else {
				npc.teleportTo((byte) -90, y, true, direction, x, npc.getOffset(26882));
			}
		}
	}

	/**
	 * Reads opcode records until a 0 byte. Opcode 1 reads six unsigned shorts, and opcodes 4 and 5
	 * read a count byte and then that many shorts, mapping 65535 to -1. Any other opcode reads
	 * nothing more, so the next byte is taken as an opcode.
	 */
	static final void decodeLookupTables(int i, byte[] buffer) {
		try {
			if (i != 1)
				lastRequestId = 95;
			ByteBuffer reader = new ByteBuffer(buffer);
			while (true) {
				int opcode = reader.readUnsignedByte(-36);
				if (opcode == 0)
					break;
				if (opcode == 1) {
					int[] values = NamedValue2.tableValues = new int[6];
					// With i of 1, i - 9275 is -9274, the argument the other short reads use.
					values[0] = reader.readUnsignedShort(i - 9275);
					values[1] = reader.readUnsignedShort(-9274);
					values[2] = reader.readUnsignedShort(-9274);
					values[3] = reader.readUnsignedShort(-9274);
					values[4] = reader.readUnsignedShort(-9274);
					values[5] = reader.readUnsignedShort(i - 9275);
				} else if (opcode == 4) {
					int count = reader.readUnsignedByte(i ^ 0xffffff97);
					ScaledSprite2.sharedIntArray = new int[count];
					for (int index = 0; index < count; index++) {
						ScaledSprite2.sharedIntArray[index] = reader.readUnsignedShort(-9274);
						if (ScaledSprite2.sharedIntArray[index] == 65535)
							ScaledSprite2.sharedIntArray[index] = -1;
					}
				} else if (opcode == 5) {
					int count = reader.readUnsignedByte(-51);
					SequenceTable.sequenceIds = new int[count];
					for (int index = 0; count > index; index++) {
						SequenceTable.sequenceIds[index] = reader.readUnsignedShort(-9274);
						if (SequenceTable.sequenceIds[index] == 65535)
							SequenceTable.sequenceIds[index] = -1;
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "dfa.G(" + i + ',' + (buffer != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Clearing started along with both actors makes the next update build a new actor.
	 */
	final void reset(int i) {
		started = false;
		if (i != -1)
			lastStatus = 118;
		player = null;
		npc = null;
	}

	public static void clearConfigStore(int i) {
		archive = null;
	}

	/**
	 * The first call after construction or reset builds the actor; every call then places it and
	 * advances its movement by delta.
	 */
	final void update(int delta, int y, int x, int code, int direction) {
		if (code != 4)
			lastRequestId = -64;
		if (!started) {
			started = true;
			if (definitionId < 0) {
				player = new PlayerEntity(25);
				player.sendAppearance(false, AppletLauncher.launchBuffer);
				player.ownerIndex = ownerIndex;
				player.blinkTimer = ResourceCache8.blinkTimer;
				player.instanceNumber = PairedValue.instanceCount++;
			} else {
				npc = new NpcActor(25);
				npc.blinkTimer = ResourceCache8.blinkTimer;
				npc.ownerIndex = ownerIndex;
				npc.setNpcDefinition(code ^ 0xfffffe56, SceneLocation.definitionLoader.getDefinition(definitionId, (byte) 70));
				npc.setFlagValue((byte) -102, npc.npcDefinition.zoomLevel);
				// A size of 2 gives a sizeOffset of 16.
				npc.sizeOffset = npc.npcDefinition.size << 3;
				npc.instanceNumber = PairedValue.instanceCount++;
			}
		}
		// definitionId picks the branch here too, so it must stay as it was when the actor was
		// built.
		if (definitionId >= 0) {
			npc.teleportTo((byte) -121, y, true, direction, x, npc.getOffset(26882));
			npc.updateMovement(delta, 0, true);
		} else {
			player.plane = player.level = (byte) direction;
			player.setTarget(x, 512, y);
			player.updateMovement(delta, 0, true);
		}
	}

	/**
	 * A type byte of 0 is followed by a smart-read definition id; any other type means a player.
	 * The trailing string is read and discarded, leaving the buffer after the record.
	 */
	EntityEffect(ByteBuffer buffer, int ownerIndex) {
		started = false;
		try {
			this.ownerIndex = ownerIndex;
			int type = buffer.readUnsignedByte(-74);
			if (type == 0)
				definitionId = buffer.readUnsignedSmart(true);
			else if (type == 1)
				definitionId = -1;
			else
				definitionId = -1;
			buffer.readString((byte) 116);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "dfa.<init>(" + (buffer != null ? "{...}" : "null") + ',' + ownerIndex + ')');
		}
	}
}
