/*
 * Produces a hash-noise texture row by row and supplies static helpers that draw an actor's item
 * slot, write a fixed sequence of archive values into a writer and queue a pending message. Rows
 * come from the inherited imageCache and are filled by hashNoise, seeded from the column and row
 * lookup tables. The static initializer creates the shared caches, and clearCaches sets them back
 * to null.
 */
package unnamed;

final class ClanPanel extends PixelSource {

	static IncomingPacketHandler readClanSettings;
	static int[] clanIds;
	/** HSL-to-RGB table of 65536 entries, filled by SceneDrawHelper.initColorTable. */
	static int[] colorTable;
	static SampleLookup filteredColour;
	static ObjectCache2 objectCache;
	static int clanCounter;

	/**
	 * True when bit 0x8000 of flags is set: 0x8001 gives true and 0x7fff gives false.
	 */
	static final boolean hasFlag(int check, int unused, int flags) {
		if (check != 12134) {
			ClanPanel.readClanSettings = null;
		}

		if ((flags & 0x8000) == 0) {
			return false;
		} else {
			return true;
		}
	}

	public static void clearCaches(byte code) {
		ClanPanel.readClanSettings = null;
		ClanPanel.clanIds = null;
		ClanPanel.objectCache = null;
		ClanPanel.filteredColour = null;
	}

	// integer hash noise of the two seeds
	private final int hashNoise(int seedA, int guard, int seedB) {
		// Combining the seeds as 57 * seedB + seedA gives each column and row pair its own input.
		int seed = 57 * seedB + seedA;

		if (guard != -321) {
			getMonochromeOutput((byte) 59, 126);
		}

		int mixed = seed ^ seed << 1;
		// The polynomial is masked to 31 bits and divided by 262144, giving 0 to 8191. Subtracting
		// that from 4096 yields a value from -4095 to 4096.
		return -((1376312589 + mixed * (789221 + mixed * mixed * 15731) & 0x7fffffff) / 262144) + 4096;
	}

	@Override
	final int[] getMonochromeOutput(byte code, int index) {
		// Rows are only computed when the image cache hands out a row that needs resolving. Reused rows keep their
		// earlier noise.
		int[] output = this.imageCache.getImagePixels(index, true);
		if (this.imageCache.needsResolve) {
			int seed = TextureRowTable.lookupValues[index];
			for (int x = 0; x < ResourceLoader.sizeLimit; ++x) {
				// The remainder keeps the sign, so stored values run from -4095 to 4095, and a
				// hash of 4096 becomes 0.
				output[x] = this.hashNoise(TextureColumnTable.values[x], -321, seed) % 4096;
			}
		}

		if (code != -3) {
			return null;
		} else {
			return output;
		}
	}

	/**
	 * Draws the actor's sprite into an 18-pixel slot grid positioned from
	 * ItemValueHelper.screenCoords. It adds a blit around the slot when actor and target are the
	 * same object, and finally queues a TimedState that holds the slot coordinates and the actor
	 * on SortUtil.queue.
	 */
	static final void drawItemSlot(boolean highlight, int unusedX, int unusedY, Actor actor, Actor target, int baseY,
			int slotIndex, int unusedA, int unusedB, int baseX) {
		try {
			int spriteId = actor.resolveIndex(0);
			// A sprite id of -1 draws nothing.
			if (spriteId != -1) {
				GraphicsBase sprite = (GraphicsBase) Selection.spriteCache.take(spriteId, true);
				// On a cache miss the sprite is built from the first indexed sprite in
				// AnimationController.archive and stored for reuse. If the archive returns
				// nothing, the call draws nothing.
				if (sprite == null) {
					IndexedSprite[] indexed = IndexedSprite.loadSprites(AnimationController.archive, spriteId, 0);
					if (indexed == null) {
						return;
					}

					sprite = BaseDefinition.renderer.createModelFromNode(indexed[0], true);
					Selection.spriteCache.store((byte) 92, sprite, spriteId);
				}

				SceneObject4.renderViewport(highlight, target.sizeX, 0, !highlight, target.plane, target.lastTick,
						256 * target.getOffset(26882));

				int x = baseX + (ItemValueHelper.screenCoords[0] - 18);
				int y = -54 + (ItemValueHelper.screenCoords[1] + (baseY - 16));

				// Slots fill columns of four, so slotIndex 5 lands in column 1, row 1, at x + 18
				// and y + 18. Here x is baseX + screenCoords[0] - 18 and y is screenCoords[1] +
				// baseY - 70.
				int slotX = x + slotIndex / 4 * 18;
				int slotY = y + 18 * (slotIndex % 4);

				sprite.fillPixelSimple(slotX, slotY);
				if (actor == target) {
					BaseDefinition.renderer.queueBlit(18, slotY - 1, -256, -43, 18, -1 + slotX);
				}

				// The fill gets the slot edges widened by one pixel at the low ends: slotY - 1 and
				// slotX - 1, with slotX + 18 and slotY + 18 at the far ends.
				NodeCursor.fillTileColors(-1 + slotY, slotX + 18, 0, -1 + slotX, 18 + slotY);

				TimedState timed = ObjectPoolHelper.acquire(23557);
				timed.frameCount = slotX - -16;
				timed.startTick = slotY;
				timed.stateIndex = 16 + slotY;
				timed.actor = actor;
				timed.endTick = slotX;

				SortUtil.queue.add(114, timed);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"pga.B(" + highlight + ',' + unusedX + ',' + unusedY + ',' + (actor != null ? "{...}" : "null") + ','
							+ (target != null ? "{...}" : "null") + ',' + baseY + ',' + slotIndex + ',' + unusedA + ',' + unusedB
							+ ',' + baseX + ')');
		}
	}

	/**
	 * Appends 36 ints in a fixed order: 34 archive values read with getValue(-27705), plus
	 * FileStore.getPlaneCount and PoolNode.getLimit in the two positions before the last. Each
	 * value's position comes only from the order of these calls, so inserting or moving a write
	 * shifts every later value.
	 */
	static final void writeStatCounters(int unused, PacketDecoder writer) {
		try {
			writer.addInt(Codecs.archive0.getValue(-27705));
			writer.addInt(ItemValueHelper.archive1.getValue(-27705));
			writer.addInt(ConfigArchiveHolder.archive2.getValue(-27705));
			writer.addInt(ConnectionException.archive3.getValue(-27705));
			writer.addInt(Archive4Holder.archive4.getValue(-27705));
			writer.addInt(Archive5Holder.archive5.getValue(-27705));
			writer.addInt(Archive6Holder.archive6.getValue(-27705));
			writer.addInt(Archive7Holder.archive7.getValue(-27705));
			writer.addInt(AnimationController.archive.getValue(-27705));
			writer.addInt(Archive9Holder.archive9.getValue(-27705));
			writer.addInt(Archive10Holder.archive10.getValue(-27705));
			writer.addInt(ConfigArchiveHolder.archive11.getValue(-27705));
			writer.addInt(Archive12Holder.archive12.getValue(-27705));
			writer.addInt(RenderTarget.archive13.getValue(-27705));
			writer.addInt(Archive14Holder.archive14.getValue(-27705));
			if (unused < 11) {
				ClanPanel.clanIds = null;
			}

			writer.addInt(Archive15Holder.archive15.getValue(-27705));
			writer.addInt(Archive16Holder.archive16.getValue(-27705));
			writer.addInt(Archive17Holder.archive17.getValue(-27705));
			writer.addInt(Archive18Holder.archive18.getValue(-27705));
			writer.addInt(Archive19Holder.archive19.getValue(-27705));
			writer.addInt(Archive20Holder.archive20.getValue(-27705));
			writer.addInt(Archive21Holder.archive21.getValue(-27705));
			writer.addInt(Archive22Holder.archive22.getValue(-27705));
			writer.addInt(ClanSettings2.archive.getValue(-27705));
			writer.addInt(ClientFlags.archive24.getValue(-27705));
			writer.addInt(Archive25Holder.archive25.getValue(-27705));
			writer.addInt(Archive26Holder.archive26.getValue(-27705));
			writer.addInt(Archive27Holder.archive27.getValue(-27705));
			writer.addInt(Archive28Holder.archive28.getValue(-27705));
			writer.addInt(Archive29Holder.archive29.getValue(-27705));
			writer.addInt(ArchiveSlots.archive30.getValue(-27705));
			writer.addInt(Archive31Holder.archive31.getValue(-27705));
			writer.addInt(MinimapActionBatch.counter.getValue(-27705));
			writer.addInt(FileStore.getPlaneCount(65280));
			writer.addInt(PoolNode.getLimit(11732));
			writer.addInt(Archive35Holder.archive35.getValue(-27705));
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"pga.H(" + unused + ',' + (writer != null ? "{...}" : "null") + ')');
		}
	}

	public ClanPanel() {
		super(0, true);
	}

	/**
	 * Messages longer than 320 characters, or those for which GameStateHandler.isConnectedWorld
	 * rejects the derived code, are dropped without effect. Otherwise counters are reset first,
	 * then the name, message and index are stored, and refresh(6, true) follows.
	 */
	static final void setPendingMessage(String name, int lastIndex, int code, String message) {
		try {
			if (code != 6564) {
				ClanPanel.clanIds = null;
			}

			if (message.length() <= 320 && GameStateHandler.isConnectedWorld(code ^ 12866)) {
				ProgramShaderState.resetCounters(code - 6565);
				LocationEntity.pendingText = name;
				CharDecoder.pendingMessage = message;
				ZoneConfig.lastIndex = lastIndex;
				Refresher.refresh(6, true);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"pga.F(" + (name != null ? "{...}" : "null") + ',' + lastIndex + ',' + code + ','
							+ (message != null ? "{...}" : "null") + ')');
		}
	}

	static {
		ClanPanel.readClanSettings = new IncomingPacketHandler(65, -2);
		ClanPanel.filteredColour = new SampleLookup();
		ClanPanel.objectCache = new ObjectCache2(128, 4);
	}
}
