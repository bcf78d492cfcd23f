/*
 * Decodes scene data from byte buffers and applies it to client state. The constructor reads a
 * count-prefixed list of records, each an opcode byte and two unsigned shorts packed into one int,
 * and copyEntriesInto later replays that list in reverse onto an entity's actor arrays.
 * readSpawnInfo builds an AnimatedLocation from a placement record plus two ints and a short.
 * processSceneOpcode handles one incoming region packet: it picks a branch by the identity of the
 * opcode object, reads fields from the shared connection input buffer in the order shown, and
 * turns them into projectiles, object changes, ground-item updates or queued scene events. Tile
 * positions come from the last known chunk origin plus offsets packed into one byte.
 */
package unnamed;

final class SceneEntryList {
	/**
	 * Opcode byte of each entry, read by the constructor and parallel to packedValues.
	 */
	private int[] opcodes;
	/**
	 * Each entry's two unsigned shorts combined as high << 16 plus low, with the same length as
	 * opcodes.
	 */
	private int[] packedValues;
	/**
	 * Shared static array that is set to null by clearScratchInts, and by readSpawnInfo when its
	 * kind argument is not 15.
	 */
	static int[] scratchInts = new int[2];

	
	// Copies the decoded entries into the entity's step arrays, last entry first.
	final void copyEntriesInto(int plane, EntityEffect entity, int mode) {
		try {
			// Only the first decoded entry feeds applyState, split into its high and low halves;
			// packed 0x00030007 gives 3 and 7. With zero entries this index throws, and the catch
			// below rethrows the exception wrapped.
			int packed = packedValues[0];
			entity.applyState(packed >>> 16, 0xffff & packed, plane, -20706);
			Actor actor = entity.getEntity((byte)-77);
			// Any mode other than 25795 also drops the shared scratch array.
			if (mode != 25795) {
				clearScratchInts(-7);
			}
			// Resetting entryCount makes the loop fill the actor arrays from slot 0, so those
			// arrays need room for opcodes.length entries.
			actor.entryCount = 0;
			// Walking from the last index down puts the last decoded entry into slot 0.
			for (int index = opcodes.length - 1; index >= 0; index--) {
				int opcode = opcodes[index];
				int packedValue = packedValues[index];
				actor.tilesX[actor.entryCount] = packedValue >> 16;
				actor.tilesY[actor.entryCount] = ClanMemberUpdate.bitAnd(packedValue, 65535);
				// Opcode 0 maps to flag 0, opcode 2 maps to flag 2, and every other opcode maps to
				// flag 1.
				int kind = 1;
				if (opcode != 0) {
					if (opcode == 2) {
						kind = 2;
					}
				} else {
					kind = 0;
				}
				actor.flags[actor.entryCount] = (byte)kind;
				actor.entryCount++;
			}
			
		} catch (RuntimeException e) {
			// Runtime failures are rethrown wrapped with a context string of the arguments, where
			// the entity appears only as present or null.
			throw ExceptionWrapper.wrap(e, "dn.A(" + plane + ',' + (entity != null ? "{...}" : "null") + ',' + mode + ')');
		}
	}

	/**
	 * The argument is ignored, and scratchInts stays null until something assigns it again.
	 */
	public static void clearScratchInts(int unused) {
		scratchInts = null;
	}

	/**
	 * Reads a smart-encoded count, then that many records of one unsigned byte and two unsigned
	 * shorts, which moves the buffer position past the whole list.
	 */
	SceneEntryList(ByteBuffer buffer) {
		try {
			int count = buffer.readSmart(false);
			opcodes = new int[count];
			packedValues = new int[count];
			for (int index = 0; count > index; index++) {
				int opcode = buffer.readUnsignedByte(-87);
				opcodes[index] = opcode;
				int high = buffer.readUnsignedShort(-9274);
				int low = buffer.readUnsignedShort(-9274);
				// For example, high 2 and low 5 give 131077.
				packedValues[index] = low + (high << 16);
			}
			
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "dn.<init>(" + (buffer != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Reads a placement record, then two ints and an unsigned short in that order, and copies the
	 * placement fields along with these three values into a new AnimatedLocation.
	 */
	static final AnimatedLocation readSpawnInfo(ByteBuffer buffer, byte kind) {
		try {
			FramebufferInfo info = SceneryLoader.readPlacement(buffer, -8);
			int id = buffer.readInt(0);
			int extra = buffer.readInt(0);
			if (kind != 15) {
				scratchInts = null;
			}
			int delay = buffer.readUnsignedShort(kind - 9289);
			return new AnimatedLocation(info.anchor, info.alignment, info.x, info.y, info.width, info.height, info.offsetX, info.offsetY, info.layer, id, extra, delay);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "dn.B(" + (buffer != null ? "{...}" : "null") + ',' + kind + ')');
		}
	}

	// Decodes one region update packet; positions are packed as chunk-local tile offsets.
	static final void processSceneOpcode(WorldReset opcode, boolean trusted) {
		try {
			// Every branch reads from this one shared buffer, so the order of the reads below
			// fixes the order of the fields on the wire.
			PacketDecoder decoder = ClientConnection.netState.inBuffer;
			// Opcodes are compared by reference against static instances, so at most one branch
			// handles a call.
			if (SpriteStore.firedProjectile == opcode) {
				int packed = decoder.readUnsignedByte(-107);
				boolean followsTerrain = (0x80 & packed) != 0;
				int baseX = PlayerPosition.lastKnownX + ((packed & 0x3e) >> 3);
				// The y offset is the low three bits of the byte, 0 to 7, added to the chunk
				// origin.
				int baseY = ComponentDefinition.lastKnownY - -(7 & packed);
				int destX = baseX - -decoder.readByte((byte)-110);
				int destY = baseY - -decoder.readByte((byte)-71);
				int targetEntity = decoder.readShort(-125);
				int spotAnimId = decoder.readUnsignedShort(-9274);
				// Heights arrive as single bytes and are scaled by 4 here, then shifted left by 2
				// more below, so a byte of 10 ends up as 160.
				int startHeight = decoder.readUnsignedByte(-54) * 4;
				int endHeight = decoder.readUnsignedByte(-45) * 4;
				int launchDelay = decoder.readUnsignedShort(-9274);
				int arrivalDelay = decoder.readUnsignedShort(-9274);
				int launchPitch = decoder.readUnsignedByte(-87);
				int sourceOffset = decoder.readUnsignedShort(-9274);
				// A pitch of 255 on the wire means none and is stored as -1.
				if (launchPitch == 255) {
					launchPitch = -1;
				}
				// The projectile is dropped if either endpoint lies outside the region or
				// spotAnimId is 65535.
				if (baseX >= 0 && ~baseY <= -1 && ~baseX > ~AsyncArchiveLoader.baseMode && ~MapHeight.height < ~baseY && ~destX <= -1 && destY >= 0 && AsyncArchiveLoader.baseMode > destX && ~destY > ~MapHeight.height && spotAnimId != 65535) {
					int startTerm = startHeight << 2;
					int sourceTerm = sourceOffset << 2;
					// Tiles convert to scene units at 512 per tile plus 256 to reach the tile
					// centre, so tile 3 becomes 1792.
					int srcX = 512 * baseX - -256;
					int dstY = 512 * destY - -256;
					int dstX = 256 + destX * 512;
					int srcY = 256 + baseY * 512;
					int endTerm = endHeight << 2;
					// Adding blinkTimer turns the relative launchDelay and arrivalDelay values into
					// absolute times.
					Projectile projectile = new Projectile(spotAnimId, SceneEffects.lastKnownZ, SceneEffects.lastKnownZ, srcX, srcY, startTerm, ResourceCache8.blinkTimer + launchDelay, ResourceCache8.blinkTimer + arrivalDelay, launchPitch, sourceTerm, 0, targetEntity, endTerm, followsTerrain, -1);
					// The end height is the terrain value at the destination minus endTerm, and
					// the trajectory starts from the absolute launch time.
					projectile.computeTrajectory(dstY, WidgetRenderCache.getTileValue(93, SceneEffects.lastKnownZ, dstY, dstX) - endTerm, dstX, launchDelay + ResourceCache8.blinkTimer, -4);
					ClientConnection.connectionQueue.addLast(new ComponentBinder(projectile), (byte) -30);
				}
			} else if (opcode == OpcodeTable.setObjectModel) {
				// Bits 4 to 6 give the x offset and the low three bits give the y offset, so 0x35
				// yields x offset 3 and y offset 5.
				int packedPos = decoder.readUnsignedByteC(77);
				int x = PlayerPosition.lastKnownX - -(packedPos >> 4 & 7);
				int y = (7 & packedPos) + ComponentDefinition.lastKnownY;
				int flags = decoder.readUnsignedByteA((byte)-102);
				// The type is the upper six bits of the byte, and it indexes layerOffsets before
				// 11 is folded into 10, so the layer comes from the unfolded type.
				int type = decoder.readUnsignedByteS(0) >> 2;
				int layerOffset = RegionTables.layerOffsets[type];
				int objectId = decoder.readUnsignedLEShortA(true);
				ObjectDefinition def = ResourceCache5Holder.resourceCache5.getObjectDefinition(objectId, 0);
				if (type == 11) {
					type = 10;
				}
				int modelCount = 0;
				// Counts taken from the definition, not from the packet, fix how many shorts each
				// optional override list reads below.
				if (def.modelTypes != null) {
					int typeIndex = -1;
					for (int t = 0; t < def.modelTypes.length; t++) {
						if (~def.modelTypes[t] == ~type) {
							typeIndex = t;
							break;
						}
					}
					modelCount = def.modelIdsByType[typeIndex].length;
				}
				int retextureFromCount = 0;
				if (def.retextureFrom != null) {
					retextureFromCount = def.retextureFrom.length;
				}
				int retextureToCount = 0;
				if (def.retextureTo != null) {
					retextureToCount = def.retextureTo.length;
				}
				// Flag bit 0 calls applyEffect with null; otherwise bits 1, 2 and 3 each turn on
				// reading one override list.
				if ((1 & flags) == 1) {
					FontData.applyEffect(81, null, SceneEffects.lastKnownZ, layerOffset, x, y);
				} else {
					int[] ids = null;
					if ((2 & flags) == 2) {
						ids = new int[modelCount];
						for (int k = 0; modelCount > k; k++) {
							ids[k] = decoder.readUnsignedShort(-9274);
						}
					}
					short[] from = null;
					if ((flags & 4) == 4) {
						from = new short[retextureFromCount];
						for (int k = 0; retextureFromCount > k; k++) {
							from[k] = (short)decoder.readUnsignedShort(-9274);
						}
					}
					short[] to = null;
					if ((flags & 8) == 8) {
						to = new short[retextureToCount];
						for (int k = 0; k < retextureToCount; k++) {
							to[k] = (short)decoder.readUnsignedShort(-9274);
						}
					}
					// Each override object takes a fresh id from the shared counter, which is
					// post-incremented.
					FontData.applyEffect(120, new WorldData(SleepingInputStream.nextId++, ids, from, to), SceneEffects.lastKnownZ, layerOffset, x, y);
				}
			} else if (opcode == BoundsMaxY.checkModelsReady) {
				int graphic = decoder.readUnsignedShort(-9274);
				int modelArg = decoder.readUnsignedByte(-122);
				ResourceCache5 defs = ResourceCache5Holder.resourceCache5;
				// The readiness result is discarded; the call is made only for its effect on the
				// definition.
				defs.getObjectDefinition(graphic, 0).areModelsReady(117, modelArg);
			} else if (LightingSampler.worldReset == opcode) {
				int leShort = decoder.readUnsignedLEShort(1709987808);
				// This holds only for 65535, which stands for none and becomes -1.
				if (~leShort == -65536) {
					leShort = -1;
				}
				int packedPos = decoder.readUnsignedByteC(82);
				int x = PlayerPosition.lastKnownX - -(packedPos >> 4 & 7);
				int y = ComponentDefinition.lastKnownY + (7 & packedPos);
				int info = decoder.readUnsignedByte(-80);
				int type = info >> 2;
				// The low two bits of info go as the first argument, and the upper six bits are
				// the type that selects the layer offset.
				SceneObjectHelper.applyLocInteraction(info & 3, RegionTables.layerOffsets[type], x, leShort, (byte)-6, y, SceneEffects.lastKnownZ, type);
			} else if (opcode == PacketHandler.worldReset) {
				int info = decoder.readUnsignedByte(-11);
				int y = (7 & info) + ComponentDefinition.lastKnownY;
				// World coordinates add the region base to the local tile, and these are used to
				// find the tile's item pile.
				int worldY = ItemDefLoader.baseRegionY + y;
				int x = (info >> 4 & 7) + PlayerPosition.lastKnownX;
				int worldX = BaseRegionX.baseRegionX + x;
				int itemId = decoder.readUnsignedShort(-9274);
				int oldAmount = decoder.readUnsignedShort(-9274);
				int newAmount = decoder.readUnsignedShort(-9274);
				if (SceneObject4.bufferCache != null) {
					// The cache key packs level, world Y and world X as z << 28 | y << 14 | x;
					// level 1, Y 2 and X 3 give 268468227.
					FloatingTextRenderer groundItems = (FloatingTextRenderer)SceneObject4.bufferCache.lookup(SceneEffects.lastKnownZ << 28 | worldY << 14 | worldX, -107);
					if (groundItems != null) {
						for (PairedValue pv = (PairedValue)groundItems.nodeDeque.getFirst(-1001); pv != null; pv = (PairedValue)groundItems.nodeDeque.next((byte)127)) {
							// The first item whose id, the low 15 bits of itemId, and amount both
							// match the old values is unlinked, given the new amount and re-added
							// through addFloatingText.
							if (~(0x7fff & itemId) == ~pv.sizeX && oldAmount == pv.sizeY) {
								pv.unlink(false);
								pv.sizeY = newAmount;
								FloatingText.addFloatingText((byte)-121, worldY, SceneEffects.lastKnownZ, worldX, pv);
								break;
							}
						}
						if (~x <= -1 && y >= 0 && AsyncArchiveLoader.baseMode > x && ~MapHeight.height < ~y) {
							WalkState.spawnLocationObject(x, y, SceneEffects.lastKnownZ, trusted);
						}
						// When there is no cache or no pile for the tile, the fields are still
						// consumed and nothing changes.
						return;
					}
				}
			} else if (opcode == SpriteConfig.createObject) {
				int packed = decoder.readUnsignedByte(-29);
				int x = PlayerPosition.lastKnownX + ((packed & 0x7a) >> 4);
				int y = ComponentDefinition.lastKnownY - -(packed & 7);
				int flags = decoder.readUnsignedByteA((byte)120);
				int type = flags >> 2;
				int rot = flags & 3;
				int layerOffset = RegionTables.layerOffsets[type];
				int objectId = decoder.readUnsignedShortA((byte)107);
				// A passing update check records the object change even when the tile fails the
				// bounds test.
				if (Codecs.checkUpdate(SceneObject2.updateCounter, true) || ~x <= -1 && y >= 0 && x < AsyncArchiveLoader.baseMode && MapHeight.height > y) {
					ResourceQueue.addOrUpdateEntry(layerOffset, type, (byte)-106, y, SceneEffects.lastKnownZ, objectId, rot, x);
				}
			} else if (SceneLayer.spawnGroundItem == opcode) {
				int packed = decoder.readUnsignedByteA((byte)-111);
				int y = (7 & packed) + ComponentDefinition.lastKnownY;
				int worldY = ItemDefLoader.baseRegionY - -y;
				int x = ((packed & 0x78) >> 4) + PlayerPosition.lastKnownX;
				int worldX = BaseRegionX.baseRegionX + x;
				int amount = decoder.readUnsignedShortA((byte)107);
				int id = decoder.readUnsignedShort(-9274);
				int inside = x >= 0 && y >= 0 && ~x > ~AsyncArchiveLoader.baseMode && MapHeight.height > y ? 1 : 0;
				// An item outside the bounds is still added when checkUpdate passes, but only
				// in-bounds tiles refresh the location object.
				if (inside != 0 || Codecs.checkUpdate(SceneObject2.updateCounter, trusted)) {
					FloatingText.addFloatingText((byte)72, worldY, SceneEffects.lastKnownZ, worldX, new PairedValue(id, amount));
					if (inside != 0) {
						WalkState.spawnLocationObject(x, y, SceneEffects.lastKnownZ, true);
					}
				}
			} else if (trusted) {
				if (opcode == Applet2.queuedEvent) {
					int packed = decoder.readUnsignedByte(-94);
					int x = (7 & packed >> 4) + PlayerPosition.lastKnownX;
					int y = (7 & packed) + ComponentDefinition.lastKnownY;
					int graphic = decoder.readUnsignedShort(-9274);
					if (~graphic == -65536) {
						graphic = -1;
					}
					int info = decoder.readUnsignedByte(-109);
					// The low three bits give the kind, and the radius comes from the upper bits.
					int radius = (0xfb & info) >> 4;
					int kind = 7 & info;
					int delay = decoder.readUnsignedByte(-26);
					int duration = decoder.readUnsignedByte(-85);
					int data = decoder.readUnsignedShort(-9274);
					if (x >= 0 && y >= 0 && ~x > ~AsyncArchiveLoader.baseMode && MapHeight.height > y) {
						// Range is the radius plus one, so with radius 2 the local player must be
						// within 3 tiles of the event tile on both axes.
						int range = 1 + radius;
						// Only queue when the local player stands within the radius.
						if (x + -range <= InterfaceState.localPlayer.tilesX[0] && x + range >= InterfaceState.localPlayer.tilesX[0] && InterfaceState.localPlayer.tilesY[0] >= y - range && y + range >= InterfaceState.localPlayer.tilesY[0]) {
							// Level, x, y and radius are packed as z << 24 + x << 16 + y << 8 +
							// radius; level 0, x 4, y 5 and radius 2 give 263426.
							ClockSource.queueEvent(duration, 91, data, graphic, kind, delay, (y << 8) + ((SceneEffects.lastKnownZ << 24) + (x << 16)) + radius);
						}
					}
				} else if (opcode == Offset.setLocObject) {
					int packed = decoder.readUnsignedByte(-126);
					int x = (7 & packed >> 4) + PlayerPosition.lastKnownX;
					int y = (packed & 7) + ComponentDefinition.lastKnownY;
					int graphic = decoder.readUnsignedShort(-9274);
					if (graphic == 65535) {
						graphic = -1;
					}
					int info = decoder.readUnsignedByte(-17);
					int data = decoder.readUnsignedShort(-9274);
					int delay = decoder.readUnsignedByte(-46);
					if (x >= 0 && y >= 0 && ~x > ~AsyncArchiveLoader.baseMode && ~MapHeight.height < ~y) {
						// A graphic of -1 resets the model of any pending task keyed by x << 16 |
						// y; otherwise a new scene location is stored under that key.
						if (graphic == -1) {
							PendingTask task = (PendingTask)EventQueue.queue.lookup(y | x << 16, -83);
							if (task != null) {
								task.model.resetModel(false);
								task.setDeleted(!trusted);
							}
						} else {
							int srcX = 512 * x - -256;
							int srcY = 256 + 512 * y;
							int level = SceneEffects.lastKnownZ;
							// Below level 3, the render level goes up by one when the tile flag
							// test passes, while lastKnownZ is still passed as the base level.
							if (level < 3 && ModelBuilder2.hasTileFlag(y, (byte)-101, x)) {
								level++;
							}
							// The height argument is the terrain value at the tile centre minus
							// the info byte.
							SceneLocation location = new SceneLocation(graphic, data, SceneEffects.lastKnownZ, level, srcX, -info + WidgetRenderCache.getTileValue(121, SceneEffects.lastKnownZ, srcY, srcX), srcY, x, x, y, y, delay, false);
							EventQueue.queue.store(81, x << 16 | y, new PendingTask(location));
						}
					}
				} else if (opcode == NewsFetcher.resetState) {
					// The first byte is read and discarded, which keeps the buffer aligned with
					// the following fields.
					decoder.readUnsignedByte(-72);
					int info = decoder.readUnsignedByte(-122);
					int x = (info >> 4 & 7) + PlayerPosition.lastKnownX;
					int y = (info & 7) + ComponentDefinition.lastKnownY;
					int graphic = decoder.readUnsignedShort(-9274);
					int delay = decoder.readUnsignedByte(-35);
					int tri = decoder.readUnsignedTriByte(true);
					String text = decoder.readString((byte)121);
					VarStore.addPendingEntry(y, tri, delay, 0, SceneEffects.lastKnownZ, text, graphic, x);
				} else if (InterfaceDrawer.removeGroundItem == opcode) {
					int packed = decoder.readUnsignedByte(-127);
					int y = (packed & 7) + ComponentDefinition.lastKnownY;
					int worldY = y - -ItemDefLoader.baseRegionY;
					int x = PlayerPosition.lastKnownX + ((packed & 0x7d) >> 4);
					int worldX = x + BaseRegionX.baseRegionX;
					int id = decoder.readUnsignedShort(-9274);
					FloatingTextRenderer groundItems = (FloatingTextRenderer)SceneObject4.bufferCache.lookup(worldX | (worldY << 14 | SceneEffects.lastKnownZ << 28), -98);
					if (groundItems != null) {
						for (PairedValue pv = (PairedValue)groundItems.nodeDeque.getFirst(-1001); pv != null; pv = (PairedValue)groundItems.nodeDeque.next((byte)92)) {
							if ((0x7fff & id) == pv.sizeX) {
								// Only the first item with a matching id is unlinked, whatever its
								// amount.
								pv.unlink(!trusted);
								break;
							}
						}
						// An emptied pile is unlinked as well.
						if (groundItems.nodeDeque.isEmpty(21365)) {
							groundItems.unlink(!trusted);
						}
						if (x >= 0 && y >= 0 && x < AsyncArchiveLoader.baseMode && ~MapHeight.height < ~y) {
							WalkState.spawnLocationObject(x, y, SceneEffects.lastKnownZ, trusted);
						}
						return;
					}
				} else if (MinimapRenderer.lookup == opcode) {
					int packed = decoder.readUnsignedByte(-126);
					int x = ((0x72 & packed) >> 4) + PlayerPosition.lastKnownX;
					int y = ComponentDefinition.lastKnownY + (packed & 7);
					int graphic = decoder.readUnsignedShort(-9274);
					if (graphic == 65535) {
						graphic = -1;
					}
					int info = decoder.readUnsignedByte(-12);
					int radius = (info & 0xf5) >> 4;
					int kind = info & 7;
					int delay = decoder.readUnsignedByte(-81);
					int duration = decoder.readUnsignedByte(-110);
					int data = decoder.readUnsignedShort(-9274);
					if (x >= 0 && y >= 0 && ~x > ~AsyncArchiveLoader.baseMode && MapHeight.height > y) {
						int range = 1 + radius;
						if (InterfaceState.localPlayer.tilesX[0] >= x + -range && range + x >= InterfaceState.localPlayer.tilesX[0] && InterfaceState.localPlayer.tilesY[0] >= y - range && InterfaceState.localPlayer.tilesY[0] <= y - -range) {
							// Uses the same packing and range test as the earlier area event, but
							// passes the result to queueSceneEntry.
							PacketHandler.queueSceneEntry(false, delay, (y << 8) + (x << 16) + (SceneEffects.lastKnownZ << 24) - -radius, (byte)-127, data, graphic, duration, kind);
						}
					}
				} else if (MaskedTextHolder.firedProjectileExtended == opcode) {
					int packed = decoder.readUnsignedByte(-30);
					// Coordinates here are in half-tile units.
					int x = 2 * PlayerPosition.lastKnownX - -((packed & 0xf9) >> 4);
					// Doubling the chunk origin converts it to half-tiles, and the four-bit offset
					// adds 0 to 15 to y.
					int y = (0xf & packed) + ComponentDefinition.lastKnownY * 2;
					int info = decoder.readUnsignedByte(-76);
					boolean followsTerrain = (info & 1) != 0;
					int hasTarget = (2 & info) != 0 ? 1 : 0;
					// Bit 1 of info marks a target slot, which is held in bits 2 to 7; without
					// that bit the slot is -1.
					int targetSlot = hasTarget == 0 ? -1 : info >> 2;
					int destX = x - -decoder.readByte((byte)-118);
					int destY = decoder.readByte((byte)-100) + y;
					int sourceEntity = decoder.readShort(-128);
					int targetEntity = decoder.readShort(-119);
					int spotAnimId = decoder.readUnsignedShort(-9274);
					int rawStartHeight = decoder.readUnsignedByte(-108);
					int startHeight;
					if (hasTarget != 0) {
						// With a target slot the start height is a signed byte taken as is, so 200
						// becomes -56; without one it is scaled by 4 like endHeight.
						startHeight = (byte)rawStartHeight;
					} else {
						startHeight = rawStartHeight * 4;
					}
					int endHeight = decoder.readUnsignedByte(-84) * 4;
					int launchDelay = decoder.readUnsignedShort(-9274);
					int arrivalDelay = decoder.readUnsignedShort(-9274);
					int launchPitch = decoder.readUnsignedByte(-26);
					if (launchPitch == 255) {
						launchPitch = -1;
					}
					int sourceOffset = decoder.readUnsignedShort(-9274);
					if (x >= 0 && ~y <= -1 && ~x > ~(2 * AsyncArchiveLoader.baseMode) && 2 * MapHeight.height > y && destX >= 0 && ~destY <= -1 && ~destX > ~(2 * AsyncArchiveLoader.baseMode) && ~destY > ~(MapHeight.height * 2) && spotAnimId != 65535) {
						// Half-tiles convert to scene units at 256 each, without the centre offset
						// that the first projectile branch adds.
						int srcX = x * 256;
						int dstX = 256 * destX;
						int srcY = y * 256;
						int sourceTerm = sourceOffset << 2;
						int dstY = 256 * destY;
						int endTerm = endHeight << 2;
						int startTerm = startHeight << 2;
						// Positive values index an NPC, negative ones a player.
						if (sourceEntity != 0 && ~targetSlot != 0) {
							Actor actor = null;
							if (sourceEntity >= 0) {
								// NPC keys are sourceEntity minus 1, and a player index is minus
								// sourceEntity minus 1, so -5 gives 4; a match with myPlayerIndex
								// uses the local player object.
								NpcHolder holder = (NpcHolder)ObjectDefinition2.npcTable.lookup(-1 + sourceEntity, -72);
								if (holder != null) {
									actor = holder.npc;
								}
							} else {
								int playerIndex = -1 + -sourceEntity;
								if (playerIndex != Effect.myPlayerIndex) {
									actor = PlayerList.players[playerIndex];
								} else {
									actor = InterfaceState.localPlayer;
								}
							}
							if (actor != null) {
								EntityDefinition def = actor.getDefinition(16383);
								// Each of the two optional per-slot offset tables lowers startTerm
								// by its second element.
								if (def.morphOffsets != null && def.morphOffsets[targetSlot] != null) {
									startTerm -= def.morphOffsets[targetSlot][1];
								}
								if (def.slotExtraOffsets != null && def.slotExtraOffsets[targetSlot] != null) {
									startTerm -= def.slotExtraOffsets[targetSlot][1];
								}
							}
						}
						// Unlike the first projectile branch, this one passes the source entity
						// and target slot on to the projectile.
						Projectile projectile = new Projectile(spotAnimId, SceneEffects.lastKnownZ, SceneEffects.lastKnownZ, srcX, srcY, startTerm, ResourceCache8.blinkTimer + launchDelay, ResourceCache8.blinkTimer + arrivalDelay, launchPitch, sourceTerm, sourceEntity, targetEntity, endTerm, followsTerrain, targetSlot);
						projectile.computeTrajectory(dstY, WidgetRenderCache.getTileValue(121, SceneEffects.lastKnownZ, dstY, dstX) - endTerm, dstX, launchDelay - -ResourceCache8.blinkTimer, -4);
						ClientConnection.connectionQueue.addLast(new ComponentBinder(projectile), (byte) -30);
					}
				} else if (ConnectionManager.requestCache == opcode) {
					int shortA1 = decoder.readUnsignedLEShortA(trusted);
					int packed = decoder.readUnsignedByteA((byte)44);
					int y = (packed & 7) + ComponentDefinition.lastKnownY;
					int worldY = y - -ItemDefLoader.baseRegionY;
					int x = ((0x7d & packed) >> 4) + PlayerPosition.lastKnownX;
					int worldX = x + BaseRegionX.baseRegionX;
					int itemId = decoder.readUnsignedLEShortA(true);
					int amount = decoder.readUnsignedShortA((byte)107);
					// An item reported for the local player's own index is skipped, though all its
					// fields have already been read.
					if (shortA1 != Effect.myPlayerIndex) {
						int inside = x >= 0 && y >= 0 && AsyncArchiveLoader.baseMode > x && y < MapHeight.height ? 1 : 0;
						if (inside != 0 || Codecs.checkUpdate(SceneObject2.updateCounter, trusted)) {
							FloatingText.addFloatingText((byte)-112, worldY, SceneEffects.lastKnownZ, worldX, new PairedValue(itemId, amount));
							if (inside != 0) {
								WalkState.spawnLocationObject(x, y, SceneEffects.lastKnownZ, true);
							}
						}
					}
				} else if (opcode == FrameStats.removeObject) {
					int packed = decoder.readUnsignedByteS(0);
					int x = PlayerPosition.lastKnownX - -(7 & packed >> 4);
					int y = ComponentDefinition.lastKnownY + (7 & packed);
					int flags = decoder.readUnsignedByteA((byte)67);
					int type = flags >> 2;
					int rot = flags & 3;
					int layerOffset = RegionTables.layerOffsets[type];
					if (Codecs.checkUpdate(SceneObject2.updateCounter, true) || x >= 0 && ~y <= -1 && ~AsyncArchiveLoader.baseMode < ~x && y < MapHeight.height) {
						// Uses the same queue call as object creation, with -1 in place of an
						// object id.
						ResourceQueue.addOrUpdateEntry(layerOffset, type, (byte)-117, y, SceneEffects.lastKnownZ, -1, rot, x);
					}
				} else {
					// Any unrecognised opcode is reported with its value in the message and the
					// session is then logged out.
					ErrorReporter.report((byte)-55, "T3 - " + opcode, null);
					Session.logout((byte)118, false);
				}
			}
			
		} catch (RuntimeException e) {
			// Wraps runtime failures with the opcode shown only as present or null and the trusted
			// flag.
			throw ExceptionWrapper.wrap(e, "dn.D(" + (opcode != null ? "{...}" : "null") + ',' + trusted + ')');
		}
	}
}
