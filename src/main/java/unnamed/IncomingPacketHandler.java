/*
 * Decodes one server-to-client game packet per call to handle. It reads an opcode of one or two
 * bytes and maps it to the IncomingPacketHandler registered for that id. It then reads a body of
 * fixed, byte-prefixed or short-prefixed length into the connection's input buffer, and runs the
 * branch whose static handler instance matches. Partial progress lives on the PacketHandler
 * (currentIncomingPacket, currentIncomingPacketSize, headerPending), so a call that runs out of
 * bytes returns false and the next call resumes at the same step. Each branch parses its fields in
 * wire order, updates shared static client state or queues work elsewhere, clears
 * currentIncomingPacket and returns.
 */
package unnamed;

import java.io.IOException;

/**
 * Each instance describes one packet type by its opcode and declared body size. The static handle
 * method compares the connection's current packet against these instances to pick the decoding
 * branch.
 */
final class IncomingPacketHandler {
	/**
	 * Declared body length. A value of zero or more is a fixed length, -1 means a one-byte length
	 * prefix follows the opcode, and -2 means a two-byte length prefix.
	 */
	int packetSize;
	private int opcode;
	/**
	 * Within this class the cache is only touched by clearCache, which sets it to null.
	 */
	static ObjectCache cache = new ObjectCache(64);

	/**
	 * Returns false when no stream is attached, when not enough bytes are buffered for the next
	 * step, and after a handful of packets (server switch, yield, logouts, map and region loads,
	 * cutscene). Returns true after every other handled packet, and after an unmatched one once it
	 * has been reported and the client logged out. Any step may be re-entered on a later call, so
	 * every read below is guarded by canRead before it consumes anything.
	 */
	final static boolean handle(PacketHandler connection, int dummy) throws IOException {
		try {
			StreamCodec stream = connection.stream;
			PacketDecoder buffer = connection.inBuffer;
			// Nothing on the connection is changed on this path, so the caller can retry once a
			// stream exists.
			if (stream == null) {
				return false;
			}
			// Opcode phase; it is skipped while a packet's size or body is still being awaited,
			// because currentIncomingPacket stays set until its branch finishes.
			if (connection.currentIncomingPacket == null) {
				// headerPending true means the first opcode byte has not been read yet. It is
				// cleared right after that byte is stored in payload[0], so a call that stalls on
				// the second byte does not read the first one again.
				if (connection.headerPending) {
					if (!stream.canRead(-1, 1)) {
						return false;
					}
					stream.read(0, connection.inBuffer.payload, -1, 1);
					connection.headerPending = false;
					connection.stateFlag = 0;
					// stateFlag is reset and bytesThisTick counted after every successful read in
					// this method, for opcode, length and body alike.
					connection.bytesThisTick++;
				}
				// Rewinding to 0 lets peekIsShort inspect the first opcode byte already sitting in
				// payload[0].
				buffer.position = 0;
				if (buffer.peekIsShort(dummy ^ 0x6bad)) {
					if (!stream.canRead(-1, 1)) {
						return false;
					}
					// Second opcode byte goes to payload[1]. If it is not yet available the method
					// returns with headerPending still false, and the next call comes straight
					// here.
					stream.read(1, connection.inBuffer.payload, -1, 1);
					connection.stateFlag = 0;
					connection.bytesThisTick++;
				}
				// Re-armed for the packet after this one; the opcode bytes for this packet are
				// already in payload.
				connection.headerPending = true;
				IncomingPacketHandler[] handlers = PacketRegistry.getPackets(dummy - 27670);
				int readIncomingPacketId = buffer.readIncomingPacketId();

				// An id that is negative or beyond the registry array ends decoding with an
				// IOException naming the id and read position. That exception is not caught by the
				// RuntimeException handler below.
				if (readIncomingPacketId >= 0 && handlers.length > readIncomingPacketId) {
					connection.currentIncomingPacket = handlers[readIncomingPacketId];
				} else {
					throw new IOException("invo:" + readIncomingPacketId + " ip:" + buffer.position);
				}
				// A per-connection copy is made because the steps below overwrite it with the real
				// length, and the shared handler's own packetSize must keep its -1 or -2 marker
				// for later packets.
				connection.currentIncomingPacketSize = connection.currentIncomingPacket.packetSize;
			}
			// ~x == 0 holds only for x == -1, the one-byte length prefix. Once the length byte is
			// read the size is no longer -1, so a stalled body read does not re-read the prefix.
			if (~connection.currentIncomingPacketSize == 0) {
				if (!stream.canRead(-1, 1)) {
					return false;
				}
				stream.read(0, buffer.payload, -1, 1);
				connection.currentIncomingPacketSize = buffer.payload[0] & 0xff;
				connection.stateFlag = 0;
				connection.bytesThisTick++;
			}
			// Two-byte prefix: both bytes land at payload[0..1] and are decoded from position 0.
			// For bytes 0x01 0x2C, readUnsignedShort gives 300.
			if (connection.currentIncomingPacketSize == -2) {
				if (!stream.canRead(dummy - 27568, 2)) {
					return false;
				}
				stream.read(0, buffer.payload, dummy ^ 0xffff9450, 2);
				buffer.position = 0;
				connection.currentIncomingPacketSize = buffer.readUnsignedShort(-9274);
				connection.stateFlag = 0;
				connection.bytesThisTick += 2;
			}
			// Bodies are read whole, starting at payload[0]. For a -1 packet whose length byte is
			// 12 with only 7 bytes waiting, the size becomes 12 and the method returns false. The
			// next call skips the opcode and length steps and waits for all 12 bytes. Zero-length
			// packets skip this block, and their branches read nothing.
			if (connection.currentIncomingPacketSize > 0) {
				if (!stream.canRead(-1, connection.currentIncomingPacketSize)) {
					return false;
				}
				buffer.position = 0;
				stream.read(0, buffer.payload, dummy ^ 0xffff9450, connection.currentIncomingPacketSize);
				connection.stateFlag = 0;
				connection.bytesThisTick += connection.currentIncomingPacketSize;
			}
			// Keeps the last three packets. Because lastPacket now equals the current packet, the
			// error report at the end uses secondLastPacket and thirdLastPacket to name the two
			// before it.
			connection.thirdLastPacket = connection.secondLastPacket;
			connection.secondLastPacket = connection.lastPacket;
			connection.lastPacket = connection.currentIncomingPacket;
			// From here each branch is chosen by identity against a handler instance stored in a
			// static field elsewhere, and the first match wins. Branches like this one read no
			// fields themselves; they pass an object to SceneOpcodeProcessor.processSceneOpcode.
			if (connection.currentIncomingPacket == SceneUpdates.zonePacket) {
				SceneOpcodeProcessor.processSceneOpcode(BoundsMaxY.checkModelsReady, true);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == ComponentPackets.componentValuePacket) {
				// Fields are read in wire order: a little-endian short with the A transform, then
				// an int in the readInt1 byte order naming the component.
				int value = buffer.readUnsignedLEShortA(true);
				int interfaceHash = buffer.readInt1(4);
				// Most interface-related branches call interfaceCounter before applying their
				// change.
				InterfaceUtil.interfaceCounter(0);
				StateReader.queuePacket(value, 2296, interfaceHash);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == SlotDefinition.sceneOpPacket) {
				SceneOpcodeProcessor.processSceneOpcode(NewsFetcher.resetState, true);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (SlotDefinition.extraSceneOpPacket == connection.currentIncomingPacket) {
				SceneOpcodeProcessor.processSceneOpcode(MaskedTextHolder.firedProjectileExtended, true);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (ObjectPackets.readCreateObject == connection.currentIncomingPacket) {
				SceneOpcodeProcessor.processSceneOpcode(SpriteConfig.createObject, true);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == ComponentSpritePackets.graphicPacket) {
				// An unsigned short of 65535 is the wire's "none" marker; ~x == -65536 holds
				// exactly when x is 65535, and it is mapped to -1.
				int graphicId = buffer.readUnsignedShort(-9274);
				if (~graphicId == -65536) {
					graphicId = -1;
				}
				int interfaceHash = buffer.readInt1(4);
				InterfaceUtil.interfaceCounter(0);
				StateReader.queuePacket(graphicId, 2296, interfaceHash);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (StringHashUtils.groundItemPacket == connection.currentIncomingPacket) {
				SceneOpcodeProcessor.processSceneOpcode(SceneLayer.spawnGroundItem, true);
				connection.currentIncomingPacket = null;
				return true;
			}
			// Full container refresh: container id, a flag byte of which only bit 0 is used, item
			// count, then one record per slot. The container is cleared first, so slots not sent
			// end up empty.
			if (PathWalker.readItems == connection.currentIncomingPacket) {
				int containerId = buffer.readUnsignedShort(dummy - 36841);
				boolean flagged = (buffer.readUnsignedByte(dummy ^ 0xffff941e) & 1) == 1;

				TileInfo.clearItemContainer(containerId, -128, flagged);
				int itemCount = buffer.readUnsignedShort(-9274);

				for (int slot = 0; itemCount > slot; slot++) {
					// Slot numbers are implicit: record n fills slot n.
					int itemId = buffer.readUnsignedShortA((byte) 107);
					int amount = buffer.readUnsignedByteS(dummy - 27567);
					// A one-byte amount of 255 escapes to a following four-byte amount. A stack of
					// 1000 is sent as 255 followed by the int 1000.
					if (amount == 255) {
						amount = buffer.readInt(0);
					}

					// Ids travel shifted up by one, so a wire id of 0 becomes -1 and marks an
					// empty slot.
					TextureDefinition2.setContainerItem(flagged, dummy ^ 0x6baf, containerId, itemId - 1, slot, amount);
				}

				// The container id is recorded in changedContainers at a slot derived from the
				// post-incremented counter and the mask 31.
				ContainerState.changedContainers[BitUtil.bitAnd(ObjectCache.containerChangeCount++, 31)] = containerId;
				connection.currentIncomingPacket = null;
				return true;
			}
			if (Texture1D.incomingPacket == connection.currentIncomingPacket) {
				int containerId = buffer.readUnsignedLEShortA(true);
				// Only bit 0 of the flag byte is passed on.
				EventDecoder.refreshWidget((1 & buffer.readUnsignedByte(-121)) == 1, true, containerId);
				ContainerState.changedContainers[BitUtil.bitAnd(31, ObjectCache.containerChangeCount++)] = containerId;
				connection.currentIncomingPacket = null;
				return true;
			}
			// Reads port, host and a flag, records the current login server as the previous one,
			// then opens the new address and closes output. Returning false ends this call, so no
			// further packets are decoded from the old stream.
			if (ReconnectPackets.serverSwitchPacket == connection.currentIncomingPacket) {
				int port = buffer.readUnsignedShort(-9274);
				String host = buffer.readString((byte) 121);
				LoginState.serverFlag = buffer.readUnsignedByte(-62) == 1;

				ServerInfoHolder.previousServer = AltTileGrid.loginServerInfo;
				ModelDrawer.openLoginUrl(host, port, (byte) -86);
				connection.closeOutput((byte) -53);
				Refresher.refresh(15, true);

				connection.currentIncomingPacket = null;
				return false;
			}
			// Carries no fields; it only resets interface and client state.
			if (WidgetResetPackets.resetPacket == connection.currentIncomingPacket) {
				InterfaceUtil.interfaceCounter(dummy ^ 0x6baf);
				StateReset.reset(-4939);
				connection.currentIncomingPacket = null;
				return true;
			}
			// Incremental clan settings: the first byte picks the secondary (1) or primary (any
			// other value) settings, and RouteCheckC parses the rest of the buffer before being
			// applied to that object.
			if (ClanPanel.readClanSettings == connection.currentIncomingPacket) {
				ClanTimers.settingsUpdateTick = TileOverlay.scale;
				boolean secondary = buffer.readUnsignedByte(-57) == 1;
				RouteCheckC delta = new RouteCheckC(buffer);
				if (secondary) {
					delta.applyTo(1, SecondaryClan.settings);
				} else {
					delta.applyTo(1, PrimaryClan.settings);
				}

				connection.currentIncomingPacket = null;
				return true;
			}
			if (AnimatedLoc.readGlobalString2 == connection.currentIncomingPacket) {
				// The string follows the id, unlike the other global-string packet further down,
				// which reads the string first.
				int stringId = buffer.readUnsignedLEShort(1709987808);
				String value = buffer.readString((byte) 119);
				InterfaceUtil.interfaceCounter(0);
				ProgramShaderState.readGlobalString(stringId, dummy - 27689, value);

				connection.currentIncomingPacket = null;
				return true;
			}
			if (ConfigPackets.readConfig2 == connection.currentIncomingPacket) {
				// Four-byte varp value; the byte-sized variant is handled by readConfig1 further
				// down.
				int varpId = buffer.readUnsignedLEShortA(true);
				int value = buffer.readInt(0);

				SequenceTable.varStore.setVarBase(varpId, -17, value);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == ComponentPositionPackets.positionPacket) {
				// Two signed shorts follow the component hash, so negative offsets are allowed.
				int interfaceHash = buffer.readLEInt(65536);
				int x = buffer.readShort(dummy ^ 0xffff9423);
				int y = buffer.readShort(-117);

				InterfaceUtil.interfaceCounter(0);
				MipmapSet.addEntry(y, 11, interfaceHash, x);

				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == CommandPackets.commandPacket) {
				int value = buffer.readLEShort((byte) -81);
				int interfaceHash = buffer.readInt1(4);
				InterfaceUtil.interfaceCounter(0);
				ObjectDefinitionLoader2.sendCommand(value, interfaceHash, true);

				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == ComponentDisposal.disposePacket) {
				int componentId = buffer.readUnsignedShort(-9274);
				InterfaceUtil.interfaceCounter(0);
				BlockingInputStream.disposeComponent(componentId, 10);
				connection.currentIncomingPacket = null;
				return true;
			}
			// Sets the top-level pane. Mode 2 additionally calls releaseMemory before the pane
			// index is stored and tracked.
			if (connection.currentIncomingPacket == WindowPackets.readWindowPane) {
				int paneId = buffer.readUnsignedLEShortA(true);
				int mode = buffer.readUnsignedByte(dummy ^ 0xffff9407);
				InterfaceUtil.interfaceCounter(0);
				if (mode == 2) {
					OggDemuxer.releaseMemory(11829);
				}
				LocationState.pendingIndex = paneId;
				InterfaceTracker.track((byte) -125, paneId);

				NativeHandle2.updateViewport(false, -7373);
				ActionDispatcher.dispatch(LocationState.pendingIndex);
				// All 100 overlapFlags entries are set, not just those of the new pane.
				for (int index = 0; index < 100; index++) {
					OverlayRegions.overlapFlags[index] = true;
				}
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == PlayerPackets.readPlayersOverNpcs) {
				int value = buffer.readUnsignedByte(-65);
				InterfaceUtil.interfaceCounter(0);
				connection.currentIncomingPacket = null;

				RenderOrder.playersOverNpcs = value;
				return true;
			}
			// Has no fields; returning false stops this call after consuming the opcode.
			if (ConnectionPackets.yieldPacket == connection.currentIncomingPacket) {
				connection.currentIncomingPacket = null;
				return false;
			}
			// Full clan settings. A body of exactly one byte carries only the secondary flag,
			// meaning the chosen settings object is dropped and set to null.
			if (StateReset.clanSettingsPacket == connection.currentIncomingPacket) {
				ClanTimers.settingsUpdateTick = TileOverlay.scale;
				boolean secondary = buffer.readUnsignedByte(-61) == 1;
				if (connection.currentIncomingPacketSize == 1) {
					connection.currentIncomingPacket = null;

					if (secondary) {
						SecondaryClan.settings = null;
					} else {
						PrimaryClan.settings = null;
					}
					return true;
				}

				// Any longer body is parsed in full by ClanSettings2, which replaces the previous
				// object instead of merging.
				if (secondary) {
					SecondaryClan.settings = new ClanSettings2(buffer);
				} else {
					PrimaryClan.settings = new ClanSettings2(buffer);
				}
				connection.currentIncomingPacket = null;
				return true;
			}
			// Opens interfaceId under the component parentHash. If something is already mounted
			// there it is closed first, and closeInterface is told whether the mounted interface
			// differs from the new one.
			if (connection.currentIncomingPacket == PlayerMaskReader.readInterface) {
				int interfaceId = buffer.readUnsignedLEShortA(true);
				int parentHash = buffer.readInt2((byte) 116);
				int type = buffer.readUnsignedByteC(dummy ^ 0x6be4);

				InterfaceUtil.interfaceCounter(0);
				IntValueDecoder open = (IntValueDecoder) ProjectileSpawner.bufferCache.get(parentHash, -71);
				if (open != null) {
					InterfaceCloser.closeInterface(7, open.sourceInterface != interfaceId, open, false);
				}
				EnvironmentSettings.loadSceneState((byte) -124, false, type, parentHash, interfaceId);

				connection.currentIncomingPacket = null;
				return true;
			}
			if (SpriteEntry.readButtonGraphics1 == connection.currentIncomingPacket) {
				// Signed byte value (C transform) followed by the config id.
				byte value = buffer.readByteC(0);
				int configId = buffer.readUnsignedLEShort(dummy + 1709960241);

				InterfaceUtil.interfaceCounter(dummy ^ 0x6baf);
				TextureLoader2.queueRequest(configId, 11981, value);
				connection.currentIncomingPacket = null;
				return true;
			}
			// The recipient name is read as a plain string, while the message text goes through
			// VertexBuffer.readString and TextFilter.filter before being logged as type 6.
			if (connection.currentIncomingPacket == NpcMenuHandler.readSentPrivateMessage) {
				String recipient = buffer.readString((byte) 122);
				ChatLog.addMessage(6, recipient, recipient, TextFilter.filter(VertexBuffer.readString(buffer)), recipient, -1, 0);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (EffectPackets.effectPacket == connection.currentIncomingPacket) {
				int interfaceHash = buffer.readInt1(4);
				int low = buffer.readUnsignedShortA((byte) 107);
				int high = buffer.readUnsignedShortA((byte) 107);
				InterfaceUtil.interfaceCounter(dummy - 27567);
				// The 32-bit value is split into two shorts, low half first. Low 5 and high 2 give
				// (2 << 16) + 5 = 131077.
				EntityRenderer.createEffect((high << 16) + low, interfaceHash, dummy ^ 0xffff9412);
				connection.currentIncomingPacket = null;
				return true;
			}
			// Same shape as the clan settings packet: a one-byte body clears the chosen channel,
			// and anything longer builds a new Clan from the buffer.
			if (ClanChannelPackets.channelPacket == connection.currentIncomingPacket) {
				ChannelUpdateState.channelUpdateTick = TileOverlay.scale;
				boolean secondary = buffer.readUnsignedByte(-88) == 1;
				if (connection.currentIncomingPacketSize == 1) {
					if (secondary) {
						DataBuffer.secondaryChannel = null;
					} else {
						ChatBox.primaryChannel = null;
					}
					connection.currentIncomingPacket = null;
					return true;
				}

				if (secondary) {
					DataBuffer.secondaryChannel = new Clan(buffer);
				} else {
					ChatBox.primaryChannel = new Clan(buffer);
				}
				connection.currentIncomingPacket = null;
				return true;
			}
			// Batch of zone operations: base x and y arrive as signed bytes scaled by 8 (a byte of
			// 5 gives 40), then the plane. These bases stay in the shared lastKnown fields for the
			// sub-operations to use.
			if (RegionPackets.zoneBatchPacket == connection.currentIncomingPacket) {
				PlayerPosition.lastKnownX = buffer.readByteS(dummy - 27692) << 3;
				ComponentDefinition.lastKnownY = buffer.readByteC(0) << 3;
				SceneEffects.lastKnownZ = buffer.readUnsignedByteS(dummy - 27567);
				// Sub-operations are packed back to back until the read position reaches the body
				// length. Each starts with a one-byte opcode that indexes the ZoneOpcodes.values
				// array.
				while (buffer.position < connection.currentIncomingPacketSize) {
					int zoneOpcode = buffer.readUnsignedByte(dummy - 27615);
					SceneOpcodeProcessor.processSceneOpcode(ZoneOpcodes.values((byte) -39)[zoneOpcode], true);
				}
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == AnimationPackets.readAnimateObject) {
				// The attribute byte packs the object type in bits 2-7 and the rotation in bits
				// 0-1. A byte of 42 gives type 10 and rotation 2; the slot then comes from
				// lookupTable by type.
				int attributes = buffer.readUnsignedByteS(0);
				int type = attributes >> 2;
				int rotation = attributes & 3;
				int slot = ModelDrawer.lookupTable[type];
				int animationId = buffer.readUnsignedShort(-9274);
				if (animationId == 65535) {
					animationId = -1;
				}
				// The packed position keeps y in its low 14 bits and the plane in bits 28-29. Both
				// x and y are made relative to the current region base before being applied.
				int position = buffer.readInt2((byte) 95);
				int x = (position & 0xfffcd59) >> 14;
				int y = position & 16383;

				SceneObjectHelper.applyLocInteraction(rotation, slot, x - BaseRegionX.baseRegionX, animationId, (byte) -6, y - ItemDefLoader.baseRegionY, position >> 28 & 3, type);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == SceneEventPackets.sceneOpPacket) {
				SceneOpcodeProcessor.processSceneOpcode(ConnectionManager.requestCache, true);
				connection.currentIncomingPacket = null;
				return true;
			}
			// Logs out with SceneReset.enabled as the flag and returns false, so no more packets
			// are decoded in this call.
			if (connection.currentIncomingPacket == SceneLayer.readGameList) {
				ColorScaleFilter.logout((byte) 118, SceneReset.enabled);
				connection.currentIncomingPacket = null;
				return false;
			}
			if (ClientSettingsHolder.modePacket == connection.currentIncomingPacket) {
				// Signed byte; modeChanged is raised only when the value is 0 or 1, since ~v != -2
				// is the same as v != 1.
				ModeState.startValue = buffer.readByteC(0);
				connection.currentIncomingPacket = null;
				if (ModeState.startValue != 0 && ~ModeState.startValue != -2) {
					return true;
				}
				PlayerList.modeChanged = true;
				return true;
			}
			if (FlatHeightMap.eventPacket == connection.currentIncomingPacket) {
				int first = buffer.readUnsignedByteS(0);
				int second = buffer.readUnsignedByte(-22);
				// A first byte of 255 is the "clear" form: both values become -1 whatever the
				// second byte held.
				if (first == 255) {
					first = -1;
					second = -1;
				}
				Placement.postEvent(first, second, -105);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (TradePackets.chatSettingsPacket == connection.currentIncomingPacket) {
				// Both settings use the C byte transform, trade first and then public chat.
				SceneNode.tradeSetting = buffer.readUnsignedByteC(dummy ^ 0x6bd7);
				ProgramShaderState.pubicChatSetting = buffer.readUnsignedByteC(110);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == LoadingStatus.statusTextPacket) {
				// The body length decides which fields are present. Two bytes or fewer means no
				// string was sent, so a localized entry from ItemStore.strings is shown. A body of
				// zero bytes also means no icon, so iconId becomes -1 without reading.
				StatusText.text = connection.currentIncomingPacketSize <= 2 ? ItemStore.strings.get(LanguageState.language, 93) : buffer.readString((byte) 121);
				StatusIcon.iconId = connection.currentIncomingPacketSize <= 0 ? -1 : buffer.readUnsignedShort(-9274);
				// An explicitly sent 65535 is mapped to -1, the same as an absent icon.
				if (StatusIcon.iconId == 65535) {
					StatusIcon.iconId = -1;
				}
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == IdleState.incomingPacket) {
				SceneOpcodeProcessor.processSceneOpcode(Offset.setLocObject, true);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (RegionOffsets.widgetTogglePacket == connection.currentIncomingPacket) {
				int widgetId = buffer.readUnsignedShortA((byte) 107);
				InterfaceUtil.interfaceCounter(0);
				RegionLoader.toggleWidgetState(59, widgetId);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (ScaledSprite2.readFileConfig2 == connection.currentIncomingPacket) {
				// Varbit id, then a four-byte value in readInt1 order.
				int varbitId = buffer.readUnsignedShortA((byte) 107);
				int value = buffer.readInt1(dummy ^ 0x6bab);

				SequenceTable.varStore.setVarBitBase(value, varbitId, 7247);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == LoginSession.readModelOnInterface) {
				int modelId = buffer.readUnsignedLEShortA(true);
				// 65535 means no model and becomes -1 before being passed on.
				if (modelId == 65535) {
					modelId = -1;
				}
				int interfaceHash = buffer.readLEInt(65536);
				InterfaceUtil.interfaceCounter(dummy ^ 0x6baf);
				Direction.spawnEffect(-1, 1, interfaceHash, modelId);
				connection.currentIncomingPacket = null;
				return true;
			}
			// Varc values are kept as boxed objects in one shared array. This branch stores a
			// Long; others store an Integer or a String.
			if (connection.currentIncomingPacket == VarcPackets.longVarcPacket) {
				int varcId = buffer.readUnsignedShort(-9274);
				long value = buffer.readLong((byte) 0);
				// The array is created lazily with one slot per file of ModelBuilder2.sharedCache,
				// and the clear-varcs packet can set it back to null.
				if (VarcStore.values == null) {
					VarcStore.values = new Object[ModelBuilder2.sharedCache.fileCount];
				}
				VarcStore.values[varcId] = new Long(value);
				// The changed varc id goes into VarcChanges.changed at a slot derived from the
				// post-incremented counter and 31.
				VarcChanges.changed[BitUtil.bitAnd(VarcCounter.changeCount++, 31)] = varcId;
				connection.currentIncomingPacket = null;
				return true;
			}
			// Partial container update: records of slot, id and amount repeat until the read
			// position reaches the body length. Only the listed slots are touched, and the
			// container is not cleared first.
			if (connection.currentIncomingPacket == BaseDefinition.incomingPacket) {
				int containerId = buffer.readUnsignedShort(dummy ^ 0xffffb069);
				boolean flagged = (1 & buffer.readUnsignedByte(-105)) == 1;
				while (buffer.position < connection.currentIncomingPacketSize) {
					// Slot numbers are explicit here and read with readSmart.
					int slot = buffer.readSmart(false);
					int itemId = buffer.readUnsignedShort(dummy - 36841);
					int amount = 0;
					// An id of 0 means the slot is emptied; no amount byte is sent for it, so
					// amount stays 0 and the stored id becomes -1.
					if (itemId != 0) {
						amount = buffer.readUnsignedByte(-53);
						if (amount == 255) {
							amount = buffer.readInt(0);
						}
					}
					TextureDefinition2.setContainerItem(flagged, dummy - 27567, containerId, itemId - 1, slot, amount);
				}
				ContainerState.changedContainers[BitUtil.bitAnd(31, ObjectCache.containerChangeCount++)] = containerId;
				connection.currentIncomingPacket = null;
				return true;
			}
			// Public chat from a player by index. The index of the local player resolves to
			// localPlayer rather than to the players array.
			if (connection.currentIncomingPacket == PublicChatPackets.readPublicChat) {
				int playerIndex = buffer.readUnsignedShort(dummy ^ 0xffffb069);
				PlayerEntity sender;
				if (Effect.myPlayerIndex != playerIndex) {
					sender = PlayerList.players[playerIndex];
				} else {
					sender = InterfaceState.localPlayer;
				}
				// An unknown sender ends the packet without reading the rest of the body. Leaving
				// bytes unread is harmless because every body read starts again at position 0.
				if (sender == null) {
					connection.currentIncomingPacket = null;
					return true;
				}
				int effects = buffer.readUnsignedShort(dummy ^ 0xffffb069);
				int rights = buffer.readUnsignedByte(dummy - 27641);
				// Bit 15 of the effects short flags quick chat. For other messages the low byte
				// and the high byte are passed as two separate values to setChatMessage.
				boolean quickChat = (effects & 0x8000) != 0;
				if (sender.username != null && sender.someAppearance != null) {
					boolean ignored = false;
					if (rights <= 1) {
						// Quiet mode (unless overridden) or mute hides normal chat from players
						// with rights 0 or 1, but not quick chat. The ignore list applies to both,
						// and rights 2 and above skip every check.
						if (!quickChat && (ChatFilter.quietMode && !RegionSettings.quietModeOverride || ChatMute.muted)) {
							ignored = true;
						} else if (IgnoreList.isIgnored(sender.username, -127)) {
							ignored = true;
						}
					}
					// chatLock must be 0 for anything to be shown; otherwise the message body is
					// left unread.
					if (!ignored && ChatState.chatLock == 0) {
						int messageId = -1;
						String message;
						if (quickChat) {
							// The quick-chat bit is cleared first so that effects >> 8 yields only
							// bits 8-14.
							effects &= 0x7fff;
							QuickChatMessage quickMessage = QuickChatReader.read((byte) -37, buffer);
							messageId = quickMessage.messageId;
							message = quickMessage.definition.decode(buffer, 11887);
						} else {
							message = TextFilter.filter(VertexBuffer.readString(buffer));
						}

						sender.setChatMessage(0xff & effects, effects >> 8, dummy - 27568, message.trim());
						int chatType;
						// Chat type 17 is used for any quick chat; otherwise 1 for rights 1 or 2
						// (~rights == -3 means rights == 2) and 2 for everyone else.
						if (rights == 1 || ~rights == -3) {
							chatType = quickChat ? 17 : 1;
						} else {
							chatType = quickChat ? 17 : 2;
						}
						// Rights 2 are shown with the img=1 crown prefix and rights 1 with img=0,
						// added to both display forms of the name.
						if (rights == 2) {
							ChatBox.pushMessage("<img=1>" + sender.getDisplayName(false, -29681), message, messageId, "<img=1>" + sender.displayName(true, 6545), null, 0, chatType, sender.displayName, false);
						} else if (rights == 1) {
							ChatBox.pushMessage("<img=0>" + sender.getDisplayName(false, -29681), message, messageId, "<img=0>" + sender.displayName(true, 6545), null, 0, chatType, sender.displayName, false);
						} else {
							ChatBox.pushMessage(sender.getDisplayName(false, -29681), message, messageId, sender.displayName(true, 6545), null, 0, chatType, sender.displayName, false);
						}
					}
				}

				connection.currentIncomingPacket = null;
				return true;
			}
			if (ObjectDefinition4.readString == connection.currentIncomingPacket) {
				String text = buffer.readString((byte) 117);
				int interfaceHash = buffer.readInt(0);
				InterfaceUtil.interfaceCounter(0);
				ComponentText.setText(text, (byte) -96, interfaceHash);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == SoundPackets.soundPacket) {
				int loops = buffer.readUnsignedByte(-18);
				int soundId = buffer.readUnsignedLEShortA(true);
				if (~soundId == -65536) {
					soundId = -1;
				}
				// The final byte argument is read after soundId because Java evaluates arguments
				// left to right, which matches the wire order loops, id, then that byte.
				ChatBox.queueSound(99, loops, soundId, buffer.readUnsignedByteC(125));
				connection.currentIncomingPacket = null;
				return true;
			}
			if (SceneEntity.incomingPacket == connection.currentIncomingPacket) {
				int volume = buffer.readUnsignedByteC(42);
				int soundId = buffer.readUnsignedShort(-9274);
				if (soundId == 65535) {
					soundId = -1;
				}
				// Volume is read before the id, and readSoundParameter consumes the remaining
				// field last.
				GpuLandscape.startLoopSound(volume, true, soundId, buffer.readSoundParameter(-50));
				connection.currentIncomingPacket = null;
				return true;
			}
			// Sets the param value on every slot index from fromIndex to toIndex inclusive of a
			// component. Each index keeps its existing flags where present, and a 65535 bound
			// becomes -1.
			if (SettingsPackets.componentSettingsPacket == connection.currentIncomingPacket) {
				int param = buffer.readUnsignedLEShort(1709987808);
				int interfaceHash = buffer.readInt1(dummy - 27563);
				int fromIndex = buffer.readUnsignedLEShort(1709987808);
				if (~fromIndex == -65536) {
					fromIndex = -1;
				}
				int toIndex = buffer.readUnsignedShortA((byte) 107);
				if (~toIndex == -65536) {
					toIndex = -1;
				}
				InterfaceUtil.interfaceCounter(0);
				for (int index = fromIndex; toIndex >= index; index++) {
					// The long key packs the component hash in the upper half and the index in the
					// lower. Java reduces a long shift count modulo 64, so this shift is 32. Hash
					// 5, index 3 gives 5 * 2^32 + 3.
					long key = index + ((long) interfaceHash << 379224288);
					InterfaceFlags previous = (InterfaceFlags) ContainerStore.componentSettings.get(key, dummy - 27514);
					InterfaceFlags replacement;
					// With no earlier entry, index -1 takes its flags from the component's own
					// clientScriptSettings, and any other index starts from 0.
					if (previous == null) {
						if (index == -1) {
							replacement = new InterfaceFlags(BJ_lookup(interfaceHash).clientScriptSettings.flags, param);
						} else {
							replacement = new InterfaceFlags(0, param);
						}
					} else {
						replacement = new InterfaceFlags(previous.flags, param);
						// The old node is unlinked before the replacement is put, so each key
						// holds exactly one entry.
						previous.unlink(false);
					}
					ContainerStore.componentSettings.put(44, key, replacement);
				}
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == WorldPackets.togglePacket) {
				// The byte equals 1 when enabled; any other value turns the toggle off.
				boolean enabled = buffer.readUnsignedByteC(dummy - 27459) == 1;
				InterfaceUtil.interfaceCounter(0);
				connection.currentIncomingPacket = null;
				ContainerState.toggleState = enabled;
				return true;
			}
			if (FriendFlags.componentEntityPacket == connection.currentIncomingPacket) {
				int entityId = buffer.readUnsignedShort(-9274);
				int interfaceHash = buffer.readInt(0);
				int extra = buffer.readInt2((byte) 103);
				InterfaceUtil.interfaceCounter(0);
				// Shares spawnEffect with the other component-display packets; 5 is the kind
				// argument, also used for the local player's head.
				Direction.spawnEffect(extra, 5, interfaceHash, entityId);

				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == OriginPackets.originPacket) {
				int x = buffer.readUnsignedLEShortA(true);
				int y = buffer.readUnsignedLEShort(1709987808);
				InterfaceUtil.interfaceCounter(0);
				// Both coordinates are unsigned little-endian shorts, x with the A transform.
				VertexBuffer.setOrigin(x, y, 0, (byte) 104);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == IgnoreState.musicPacket) {
				int soundId = buffer.readUnsignedShort(dummy - 36841);
				if (~soundId == -65536) {
					soundId = -1;
				}
				int loops = buffer.readUnsignedByte(-63);
				int delay = buffer.readUnsignedShort(-9274);
				// The last two reads are evaluated as arguments in order: an unsigned byte, then a
				// short, after loops and delay.
				SoundPlayer.play(-1, buffer.readUnsignedByte(-42), loops, buffer.readUnsignedShort(-9274), soundId, delay);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (ChannelDelta.channelDeltaPacket == connection.currentIncomingPacket) {
				ChannelUpdateState.channelUpdateTick = TileOverlay.scale;
				boolean secondary = buffer.readUnsignedByte(-108) == 1;
				ChannelDelta delta = new ChannelDelta(buffer);
				// The delta is parsed before the target is chosen, and it goes to whichever
				// channel the secondary flag selects, even if that channel is null.
				delta.applyTo((byte) -117, secondary ? DataBuffer.secondaryChannel : ChatBox.primaryChannel);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == HintPackets.focusPacket) {
				int position = buffer.readInt2((byte) -104);
				InterfaceUtil.interfaceCounter(0);
				connection.currentIncomingPacket = null;
				// An all-ones position (-1) clears the focus by setting both outputs to -1.
				if (~position != 0) {
					int sceneX = ((0xfffd2c8 & position) >> 14) - BaseRegionX.baseRegionX;
					// y comes from the low 14 bits. Both axes are made region-relative, clamped to
					// 0 and the scene edge, and converted by multiplying by 512 and adding 256;
					// sceneX 10 gives 5376.
					int sceneY = 0x3fff & position;
					if (sceneX < 0) {
						sceneX = 0;
					} else if (SceneDimensions.sceneWidth <= sceneX) {
						sceneX = SceneDimensions.sceneWidth;
					}
					sceneY -= ItemDefLoader.baseRegionY;
					// x - -256 adds 256.
					TerrainDecoder.instanceCount = (sceneX << 9) - -256;
					if (sceneY >= 0) {
						if (sceneY >= SceneExtents.sceneLength) {
							sceneY = SceneExtents.sceneLength;
						}
					} else {
						sceneY = 0;
					}
					ViewportNode.sharedIndex = 256 + (sceneY << 9);
				} else {
					TerrainDecoder.instanceCount = -1;
					ViewportNode.sharedIndex = -1;
				}
				return true;
			}
			if (connection.currentIncomingPacket == ZoneOrigin.readButtonGraphics2) {
				int value = buffer.readInt(0);
				int configId = buffer.readUnsignedLEShort(1709987808);
				InterfaceUtil.interfaceCounter(dummy - 27567);
				TextureLoader2.queueRequest(configId, 11981, value);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (QuickChatPackets.publicQuickChatPacket == connection.currentIncomingPacket) {
				// Public quick chat: an optional display name, rights, then a message id whose
				// definition decodes the rest of the buffer. It is shown as chat type 25, with the
				// same crown rules as other chat.
				boolean hasDisplayName = buffer.readUnsignedByte(-127) == 1;
				String name = buffer.readString((byte) 114);
				String displayName = name;
				if (hasDisplayName) {
					displayName = buffer.readString((byte) 127);
				}
				int rights = buffer.readUnsignedByte(dummy ^ 0xffff941e);
				int messageId = buffer.readUnsignedShort(-9274);
				boolean ignored = false;
				// Only the ignore list filters this message; quiet mode and mute are not checked,
				// and no duplicate id check is made.
				if (rights <= 1 && IgnoreList.isIgnored(displayName, -128)) {
					ignored = true;
				}
				if (!ignored && ChatState.chatLock == 0) {
					String message = ProgramExit.definitionCache.loadDefinition(messageId, -32769).decode(buffer, dummy ^ 0x45c0);
					if (rights == 2) {
						ChatBox.pushMessage("<img=1>" + displayName, message, messageId, "<img=1>" + name, null, 0, 25, name, false);
					} else if (rights == 1) {
						ChatBox.pushMessage("<img=0>" + displayName, message, messageId, "<img=0>" + name, null, 0, 25, name, false);
					} else {
						ChatBox.pushMessage(displayName, message, messageId, name, null, 0, 25, name, false);
					}
				}
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == PlayerUpdatePackets.readPlayerUpdates) {
				// The body length is passed so the update reader can tell where the packet ends.
				PlayerUpdateReader.readPlayerUpdates(connection.currentIncomingPacketSize, buffer, 31058);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == StringPackets.globalStringPacket) {
				// The string comes before the id here, the reverse of the other global-string
				// packet.
				String value = buffer.readString((byte) 120);
				int stringId = buffer.readUnsignedShort(-9274);
				InterfaceUtil.interfaceCounter(dummy - 27567);
				ProgramShaderState.readGlobalString(stringId, -119, value);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == SpawnPackets.spawnPacket) {
				int spawnId = buffer.readUnsignedShort(-9274);
				if (spawnId == 65535) {
					spawnId = -1;
				}
				// The arguments read a byte, a short, then a byte, in that wire order, after the
				// sentinel-mapped spawn id.
				SceneResetter.queueSpawn(256, 127, true, buffer.readUnsignedByte(-52), buffer.readUnsignedShort(-9274), buffer.readUnsignedByte(-39), spawnId);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (ComponentUpdater.pingPacket == connection.currentIncomingPacket) {
				// Ping: the two ints are echoed back in the same order in a pingReply frame built
				// with the connection's cipher.
				int first = buffer.readInt(0);
				int second = buffer.readInt(0);
				ActionPacket frame = ComponentAnimation.createPacket(OutgoingPackets.pingReply, (byte) 31, connection.cipher);
				frame.buffer.addInt(first);
				frame.buffer.addInt(second);
				connection.send(true, frame);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == SceneQueue.sceneOpPacket) {
				SceneOpcodeProcessor.processSceneOpcode(MinimapRenderer.lookup, true);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (LocationRenderer.locationPacketA == connection.currentIncomingPacket) {
				int effectId = buffer.readUnsignedLEShortA(true);
				int interfaceHash = buffer.readLEInt(65536);
				InterfaceUtil.interfaceCounter(0);
				TimedEffect.spawnEffect(6, interfaceHash, effectId);
				connection.currentIncomingPacket = null;
				return true;
			}
			// Friend list update: each record holds a renamed flag, the current and previous
			// names, world, rank, a marked flag, and a game type and flag that are sent only when
			// the friend is online (world > 0). Known friends are updated in place and new ones
			// appended. The whole list is re-sorted afterwards.
			if (connection.currentIncomingPacket == TileOcclusionReader.readFriend) {
				while (buffer.position < connection.currentIncomingPacketSize) {
					boolean renamed = buffer.readUnsignedByte(-80) == 1;
					String name = buffer.readString((byte) 118);
					String previousName = buffer.readString((byte) 123);
					int worldId = buffer.readUnsignedShort(dummy ^ 0xffffb069);
					int rank = buffer.readUnsignedByte(-27);
					boolean marked = buffer.readUnsignedByte(-53) == 1;
					String gameType = "";
					boolean gameFlag = false;
					if (worldId > 0) {
						gameType = buffer.readString((byte) 127);
						gameFlag = buffer.readUnsignedByte(-109) == 1;
					}
					for (int index = 0; ClientState3.friendCount > index; index++) {
						// For a rename, the entry whose display name equals previousName takes the
						// new name. If none matches, name stays set and the record is appended
						// below as a new friend.
						if (renamed) {
							if (previousName.equals(FriendSlot.friendDisplayNames[index])) {
								FriendSlot.friendDisplayNames[index] = name;
								FriendHistory.friendLastNames[index] = previousName;
								name = null;
								break;
							}
						} else if (name.equals(FriendSlot.friendDisplayNames[index])) {
							// A world change is queued as a Friend notification. A pending notice
							// for the same name with the opposite online state cancels out
							// instead: a queued logout (world 0) followed by a login removes the
							// queued one and adds nothing.
							if (ConfigPackets.friendWorldIds[index] != worldId) {
								boolean addChange = true;
								for (Friend friend = (Friend) FriendQueue.changes.first(dummy - 27567); friend != null; friend = (Friend) FriendQueue.changes.next(0)) {
									if (friend.username.equals(name)) {
										if (worldId != 0 && friend.worldId == 0) {
											addChange = false;
											friend.unlink((byte) 0);
										} else if (worldId == 0 && friend.worldId != 0) {
											friend.unlink((byte) 0);
											addChange = false;
										}
									}
								}
								if (addChange) {
									FriendQueue.changes.add(-119, new Friend(name, worldId));
								}
								ConfigPackets.friendWorldIds[index] = worldId;
							}
							// Rank, game and marked data are refreshed even when the world did not
							// change.
							FriendHistory.friendLastNames[index] = previousName;
							FriendGames.friendGameTypes[index] = gameType;
							FriendRanks.friendRanks[index] = rank;
							FriendFlags.friendGameFlags[index] = gameFlag;
							FriendStatus.friendMarks[index] = marked;
							// Clearing name marks the record as matched, so it is not appended
							// again.
							name = null;
							break;
						}
					}
					// Appending stops at 200 friends; later unmatched records are dropped.
					if (name != null && ClientState3.friendCount < 200) {
						FriendSlot.friendDisplayNames[ClientState3.friendCount] = name;
						FriendHistory.friendLastNames[ClientState3.friendCount] = previousName;
						ConfigPackets.friendWorldIds[ClientState3.friendCount] = worldId;
						FriendGames.friendGameTypes[ClientState3.friendCount] = gameType;
						FriendRanks.friendRanks[ClientState3.friendCount] = rank;
						FriendFlags.friendGameFlags[ClientState3.friendCount] = gameFlag;
						FriendStatus.friendMarks[ClientState3.friendCount] = marked;
						ClientState3.friendCount++;
					}
				}
				// friendListState 2 marks the list as loaded, where the loading packet sets 1.
				LoadingStatus.friendListState = 2;
				SocialTimers.socialUpdateTick = TileOverlay.scale;
				boolean unusedFlag = false;
				// Each pass bubbles the largest-ranked entry to the end and shrinks the range by
				// one. The loop stops early after a pass with no swaps.
				int remaining = ClientState3.friendCount;
				// bubble sort: own world first, then online, then marked friends
				while (remaining > 0) {
					boolean sorted = true;
					remaining--;
					for (int index = 0; remaining > index; index++) {
						boolean swap = false;
						// Rules are tried in priority order, and a later rule only applies when an
						// earlier one did not already demand a swap. Note that the rules only ever
						// move an entry up; no rule pushes a higher-priority entry back down.
						if (AltTileGrid.loginServerInfo.id != ConfigPackets.friendWorldIds[index] && AltTileGrid.loginServerInfo.id == ConfigPackets.friendWorldIds[index + 1]) {
							swap = true;
						}
						if (!swap && ConfigPackets.friendWorldIds[index] == 0 && ConfigPackets.friendWorldIds[index + 1] != 0) {
							swap = true;
						}
						if (!swap && !FriendStatus.friendMarks[index] && FriendStatus.friendMarks[index + 1]) {
							swap = true;
						}
						// All seven parallel friend arrays are swapped together so that each index
						// still describes one friend.
						if (swap) {
							int worldId = ConfigPackets.friendWorldIds[index];
							ConfigPackets.friendWorldIds[index] = ConfigPackets.friendWorldIds[1 + index];
							ConfigPackets.friendWorldIds[1 + index] = worldId;
							String gameType = FriendGames.friendGameTypes[index];
							FriendGames.friendGameTypes[index] = FriendGames.friendGameTypes[index - -1];
							FriendGames.friendGameTypes[index + 1] = gameType;
							String displayName = FriendSlot.friendDisplayNames[index];
							FriendSlot.friendDisplayNames[index] = FriendSlot.friendDisplayNames[1 + index];
							FriendSlot.friendDisplayNames[index + 1] = displayName;
							String lastName = FriendHistory.friendLastNames[index];
							FriendHistory.friendLastNames[index] = FriendHistory.friendLastNames[index + 1];
							FriendHistory.friendLastNames[index - -1] = lastName;
							int rank = FriendRanks.friendRanks[index];
							FriendRanks.friendRanks[index] = FriendRanks.friendRanks[1 + index];
							FriendRanks.friendRanks[index + 1] = rank;
							boolean gameFlag = FriendFlags.friendGameFlags[index];
							FriendFlags.friendGameFlags[index] = FriendFlags.friendGameFlags[1 + index];
							FriendFlags.friendGameFlags[1 + index] = gameFlag;
							boolean marked = FriendStatus.friendMarks[index];
							FriendStatus.friendMarks[index] = FriendStatus.friendMarks[index + 1];
							FriendStatus.friendMarks[1 + index] = marked;
							sorted = false;
						}
					}
					if (sorted) {
						break;
					}
				}

				connection.currentIncomingPacket = null;
				return true;
			}
			// Full friends-chat channel state. An empty body means the client left the channel, so
			// count, name, owner and member list are all reset.
			if (connection.currentIncomingPacket == ChannelPackets.readFriendsChat) {
				ChannelTimer.updateTick = TileOverlay.scale;
				if (connection.currentIncomingPacketSize == 0) {
					connection.currentIncomingPacket = null;
					ChannelState.memberCount = 0;
					ChannelInfo.channelName = null;
					WorldPackets.channelOwner = null;
					ChannelMembers.members = null;
					return true;
				}
				WorldPackets.channelOwner = buffer.readString((byte) 120);
				boolean hasDisplayName = buffer.readUnsignedByte(dummy - 27665) == 1;
				if (hasDisplayName) {
					// The owner's display name is read only to skip past it.
					buffer.readString((byte) 125);
				}
				// The channel name arrives as a long and is converted with longToString.
				ChannelInfo.channelName = ScratchBuffer.longToString(0, buffer.readLong((byte) 0));
				ChannelRank.kickRank = buffer.readByte((byte) -92);
				int count = buffer.readUnsignedByte(-87);
				// A member count of 255 stops here: owner, name and kick rank are updated, but the
				// member count and list are left as they were.
				if (count == 255) {
					connection.currentIncomingPacket = null;
					return true;
				}

				ChannelState.memberCount = count;
				// The member array always has room for 100 entries, regardless of how many members
				// were sent.
				ChannelMember[] members = new ChannelMember[100];
				for (int index = 0; ChannelState.memberCount > index; index++) {
					members[index] = new ChannelMember();
					members[index].name = buffer.readString((byte) 127);
					boolean memberHasDisplayName = buffer.readUnsignedByte(-73) == 1;
					if (!memberHasDisplayName) {
						members[index].displayName = members[index].name;
					} else {
						members[index].displayName = buffer.readString((byte) 125);
					}
					// sortName, derived from the display name, is the key that the sort below and
					// later join or leave updates compare on.
					members[index].sortName = RegionPackets.sanitizeDisplayName(members[index].displayName, 5503);
					members[index].world = buffer.readUnsignedShort(-9274);
					members[index].rank = buffer.readByte((byte) -75);
					members[index].worldName = buffer.readString((byte) 124);
					// The local player's own rank is remembered when their display name appears in
					// the list.
					if (members[index].displayName.equals(InterfaceState.localPlayer.displayName)) {
						Friend.ownChannelRank = members[index].rank;
					}
				}
				int unusedIndex = 0;
				int remaining = ChannelState.memberCount;
				// Bubble sort by sortName in ascending order, with the same shrinking range and
				// early exit as the friend sort.
				while (remaining > 0) {
					remaining--;
					boolean sorted = true;
					for (int index = 0; index < remaining; index++) {
						if (members[index].sortName.compareTo(members[index - -1].sortName) > 0) {
							ChannelMember member = members[index];
							members[index] = members[index + 1];
							sorted = false;
							members[1 + index] = member;
						}
					}
					if (sorted) {
						break;
					}
				}

				ChannelMembers.members = members;
				connection.currentIncomingPacket = null;
				return true;
			}
			if (RegionResetPackets.resetPacket == connection.currentIncomingPacket) {
				InterfaceUtil.interfaceCounter(0);
				TextureSet.resetRegionState(0);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == SocialTimers.spawnAtPacket) {
				int interfaceHash = buffer.readLEInt(65536);
				int value = buffer.readUnsignedLEShortA(true);
				InterfaceUtil.interfaceCounter(0);
				ModelData2.postEvent(-23, interfaceHash, value);

				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == ArchiveEntry.packet) {
				int first = buffer.readUnsignedShortA((byte) 107);
				int interfaceHash = buffer.readInt2((byte) 93);
				int second = buffer.readUnsignedShortA((byte) 107);
				int type = buffer.readUnsignedByteS(0);
				InterfaceUtil.interfaceCounter(0);
				// The reads come in the order first, hash, second, type, but queueEvent takes type
				// first.
				CellNoiseGenerator.queueEvent(type, interfaceHash, 124, first, second);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (OptionPackets.optionPacket == connection.currentIncomingPacket) {
				// A C-transformed byte equal to 1 enables the option.
				CommandSender.optionEnabled = buffer.readUnsignedByteC(dummy ^ 0x6b85) == 1;
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == MapLoadPackets.mapLoadPacket) {
				// Map load reads its own fields elsewhere; returning false ends this call
				// afterwards.
				MapRegionLoader.loadMapRegions(dummy ^ 0xffff9401);
				connection.currentIncomingPacket = null;
				return false;
			}
			if (ToolkitExtension.sceneOpPacket == connection.currentIncomingPacket) {
				SceneOpcodeProcessor.processSceneOpcode(PacketHandler.worldReset, true);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (ArchiveCache.readNPCUpdates == connection.currentIncomingPacket) {
				NpcSync.readNPCUpdates((byte) -128);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (AnimationController.incomingPacket == connection.currentIncomingPacket) {
				int second = buffer.readUnsignedShort(dummy ^ 0xffffb069);
				int first = buffer.readUnsignedShortA((byte) 107);
				int interfaceHash = buffer.readLEInt(65536);
				int third = buffer.readUnsignedShortA((byte) 107);
				InterfaceUtil.interfaceCounter(dummy ^ 0x6baf);
				Box.setDrawData(second, first, third, 8, interfaceHash);
				connection.currentIncomingPacket = null;
				return true;
			}
			// Opens a URL carried as encrypted bytes. When a frame exists, the network is reset
			// first with the mode of overlayRegionsA.
			if (connection.currentIncomingPacket == SceneResetter.incomingHandler) {
				if (WindowState.frame != null) {
					MapRegionLoader.resetNetwork(true, -1, false, -1, ClientHolder.settings.overlayRegionsA.getMode((byte) -80));
				}
				// The whole body is the URL, so the buffer is sized to the packet length and read
				// through readBytesDecrypted.
				byte[] data = new byte[connection.currentIncomingPacketSize];
				buffer.readBytesDecrypted(0, 0, connection.currentIncomingPacketSize, data);
				String url = StringDecoder.decode(data, 0, dummy - 27567, connection.currentIncomingPacketSize);
				String command = "opensn";
				// If AdFlag is off, or the openUrl attempt ends in state 2, the URL is handed to
				// launchUrl instead. The stateFlag setting equal to 1 is passed as a boolean.
				if (!AdFlag.enabled || BrowserUtil.openUrl(dummy - 27566, 1, command, url, BitTables.connectionFactory).state == 2) {
					AppletLauncher2.launchUrl(BitTables.connectionFactory, command, (byte) -99, ClientHolder.settings.stateFlag.getValue((byte) -80) == 1, true, url);
				}
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == VarpHolder.readMinimapStatus) {
				ViewPosition.sharedCounter = buffer.readUnsignedByte(-14);
				connection.currentIncomingPacket = null;
				return true;
			}
			// Private quick chat. A 48-bit message uid is built from a short and a tri-byte and
			// checked against the 100 most recent ids, so a message delivered twice is shown once.
			if (ClanTimers.quickChatPacket == connection.currentIncomingPacket) {
				boolean hasDisplayName = buffer.readUnsignedByte(-87) == 1;
				String name = buffer.readString((byte) 118);
				String displayName = name;
				if (hasDisplayName) {
					displayName = buffer.readString((byte) 119);
				}
				long high = buffer.readUnsignedShort(dummy ^ 0xffffb069);
				long low = buffer.readUnsignedTriByte(true);
				int rights = buffer.readUnsignedByte(dummy ^ 0xffff946b);
				int messageId = buffer.readUnsignedShort(dummy ^ 0xffffb069);
				// The shift count reduces to 32 for a long, so uid is high * 2^32 + low; high 1
				// and low 5 give 4294967301.
				long uid = low + (high << -1675901024);
				boolean ignored = false;
				for (int index = 0; index < 100; index++) {
					// ~a == ~b is simply a == b.
					if (~uid == ~ZoneOpcodes.recentMessageIds[index]) {
						ignored = true;
						break;
					}
				}
				if (!ignored && rights <= 1 && IgnoreList.isIgnored(displayName, -128)) {
					ignored = true;
				}
				// ~chatLock == -1 is chatLock == 0. Only messages that are actually shown are
				// recorded as recent.
				if (!ignored && ~ChatState.chatLock == -1) {
					ZoneOpcodes.recentMessageIds[MessageRing.messageIndex] = uid;
					// The recent-id ring has 100 slots, and the index wraps from 99 back to 0.
					MessageRing.messageIndex = (1 + MessageRing.messageIndex) % 100;
					String message = ProgramExit.definitionCache.loadDefinition(messageId, dummy ^ 0xffff1450).decode(buffer, 11887);
					if (rights == 2) {
						ChatBox.pushMessage("<img=1>" + displayName, message, messageId, "<img=1>" + name, null, 0, 18, name, false);
					} else if (rights == 1) {
						ChatBox.pushMessage("<img=0>" + displayName, message, messageId, "<img=0>" + name, null, 0, 18, name, false);
					} else {
						ChatBox.pushMessage(displayName, message, messageId, name, null, 0, 18, name, false);
					}
				}
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == SceneEntity.readAddIgnore) {
				// Bit 0 of flags marks an update to an existing entry; bit 1 marks a temporary
				// ignore on a new entry.
				int flags = buffer.readUnsignedByte(-13);
				boolean update = (flags & 1) == 1;
				String name = buffer.readString((byte) 117);
				String displayName = buffer.readString((byte) 118);
				// An empty display name falls back to the account name, and the previous display
				// name falls back to the previous name in the same way.
				if (displayName.equals("")) {
					displayName = name;
				}
				String previousName = buffer.readString((byte) 126);
				String previousDisplayName = buffer.readString((byte) 123);
				if (previousDisplayName.equals("")) {
					previousDisplayName = previousName;
				}
				// An update finds the entry by its old display name and rewrites all four names.
				// If no entry matches, nothing changes.
				if (update) {
					for (int index = 0; TaskNode.ignoreCount > index; index++) {
						if (IgnoreNames.displayNames[index].equals(previousDisplayName)) {
							IgnoreNamesCache.ignoreNames[index] = name;
							IgnoreNames.displayNames[index] = displayName;
							IgnoreHistory.previousNames[index] = previousName;
							TileOverlay.ignorePreviousDisplayNames[index] = previousDisplayName;
							break;
						}
					}
				} else {
					// New entries are appended at ignoreCount with no capacity check in this
					// branch.
					IgnoreNamesCache.ignoreNames[TaskNode.ignoreCount] = name;
					IgnoreNames.displayNames[TaskNode.ignoreCount] = displayName;
					IgnoreHistory.previousNames[TaskNode.ignoreCount] = previousName;
					TileOverlay.ignorePreviousDisplayNames[TaskNode.ignoreCount] = previousDisplayName;
					ChannelMembers.ignoreTemporary[TaskNode.ignoreCount] = BitUtil.bitAnd(2, flags) == 2;
					TaskNode.ignoreCount++;
				}

				connection.currentIncomingPacket = null;
				SocialTimers.socialUpdateTick = TileOverlay.scale;
				return true;
			}
			if (NpcMenuHandler.packet == connection.currentIncomingPacket) {
				int spawnId = buffer.readUnsignedShort(dummy ^ 0xffffb069);
				if (~spawnId == -65536) {
					spawnId = -1;
				}
				int first = buffer.readUnsignedByte(dummy ^ 0xffff940d);
				int second = buffer.readUnsignedShort(-9274);
				int third = buffer.readUnsignedByte(-19);
				// The leading argument reads the final short of the body, after the three fields
				// already read into locals.
				SceneResetter.queueSpawn(buffer.readUnsignedShort(-9274), 127, false, first, second, third, spawnId);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == CameraPackets.cameraPacket) {
				byte value = buffer.readByteS(36);
				int type = buffer.readUnsignedByteC(99);
				InterfaceUtil.interfaceCounter(0);
				// A signed byte value and a C-transformed type are passed to the camera in that
				// order.
				CameraUtil.apply(value, type, (byte) 95);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == InterfaceFlags.readRemoveInterface) {
				// Closes whatever interface is mounted under parentHash, then redraws and drops
				// any widget being dragged.
				int parentHash = buffer.readInt2((byte) 121);
				InterfaceUtil.interfaceCounter(0);
				IntValueDecoder open = (IntValueDecoder) ProjectileSpawner.bufferCache.get(parentHash, 70);
				if (open != null) {
					InterfaceCloser.closeInterface(dummy - 27560, true, open, false);
				}
				if (ClientState3.draggedWidget != null) {
					ComponentRedraw.redraw(true, ClientState3.draggedWidget);
					ClientState3.draggedWidget = null;
				}
				connection.currentIncomingPacket = null;
				return true;
			}
			if (GraphicsNode.readWorldLogout == connection.currentIncomingPacket) {
				// Logs out with false and returns false so nothing more is decoded.
				ColorScaleFilter.logout((byte) 118, false);
				connection.currentIncomingPacket = null;
				return false;
			}
			// Clan channel quick chat: the secondary flag picks which channel to use. Messages are
			// dropped when that channel is not set, when the uid is recent, or when a rights 0-1
			// sender is ignored.
			if (connection.currentIncomingPacket == RegionLoader.incomingPacket) {
				boolean secondary = buffer.readUnsignedByte(-44) == 1;
				String name = buffer.readString((byte) 124);
				long high = buffer.readUnsignedShort(-9274);
				long low = buffer.readUnsignedTriByte(true);
				int rights = buffer.readUnsignedByte(-89);
				int messageId = buffer.readUnsignedShort(-9274);
				// As in the other chat packets, the long shift count reduces to 32, so uid = high
				// * 2^32 + low.
				long uid = (high << -541811744) + low;
				boolean ignored = false;
				Clan channel = secondary ? DataBuffer.secondaryChannel : ChatBox.primaryChannel;
				if (channel != null) {
					for (int index = 0; index < 100; index++) {
						if (~ZoneOpcodes.recentMessageIds[index] == ~uid) {
							ignored = true;
							break;
						}
					}
					if (!ignored && rights <= 1 && IgnoreList.isIgnored(name, -127)) {
						ignored = true;
					}
				} else {
					// With no channel the message is treated as ignored, which also keeps
					// channel.clanName below from being read on a null channel.
					ignored = true;
				}
				if (!ignored && ~ChatState.chatLock == -1) {
					ZoneOpcodes.recentMessageIds[MessageRing.messageIndex] = uid;
					MessageRing.messageIndex = (1 + MessageRing.messageIndex) % 100;
					String message = ProgramExit.definitionCache.loadDefinition(messageId, dummy - 60336).decode(buffer, 11887);
					// Chat type 42 for the secondary channel and 45 for the primary. Rights 2 or 3
					// (~rights == -4) get the img=1 crown.
					int chatType = secondary ? 42 : 45;
					if (rights == 2 || ~rights == -4) {
						ChatBox.pushMessage("<img=1>" + name, message, messageId, "<img=1>" + name, channel.clanName, 0, chatType, name, false);
					} else if (rights == 1) {
						ChatBox.pushMessage("<img=0>" + name, message, messageId, "<img=0>" + name, channel.clanName, 0, chatType, name, false);
					} else {
						ChatBox.pushMessage(name, message, messageId, name, channel.clanName, 0, chatType, name, false);
					}
				}
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == MapDataPackets.mapDataPacket) {
				// A flag byte, then the remaining size - 1 bytes are copied as map data. A
				// 101-byte body yields 100 data bytes.
				boolean flag = buffer.readUnsignedByte(-91) == 1;
				byte[] data = new byte[connection.currentIncomingPacketSize - 1];
				buffer.readBytes(-1 + connection.currentIncomingPacketSize, 0, data, dummy - 27567);
				MapDataLoader.loadMapData(-26, data, flag);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (GraphicsQuality.readSystemUpdate == connection.currentIncomingPacket) {
				// The short is a count in one of two scales. When isValidMode rejects counter it
				// is multiplied by 30, otherwise by 2.5 and truncated, so 100 becomes 3000 or 250.
				if (!ProjectileSpawner.isValidMode(ByteMapRenderer.counter, true)) {
					TileRenderHelper.lastStage = 30 * buffer.readUnsignedShort(-9274);
				} else {
					TileRenderHelper.lastStage = (int) (buffer.readUnsignedShort(dummy ^ 0xffffb069) * 2.5F);
				}
				connection.currentIncomingPacket = null;
				MovementController.nextId = TileOverlay.scale;
				return true;
			}
			if (connection.currentIncomingPacket == CutscenePackets.cutscenePacket) {
				// Cutscene start: the stage is reset to -1, the frame counter set to 1, and the
				// cutscene requested before its key table is read.
				int cutsceneId = buffer.readUnsignedShort(-9274);
				CutsceneState.stage = -1;
				Cutscene.id = cutsceneId;
				EntityRenderer.frameCounter = 1;
				CutsceneLoader.loader.request(Cutscene.id, dummy - 27589);
				int keyCount = buffer.readUnsignedShort(-9274);
				// Each key is four ints, and keyCount rows are always allocated even when the
				// count is 0.
				CutsceneKeys.keys = new int[keyCount][4];
				for (int index = 0; keyCount > index; index++) {
					for (int part = 0; part < 4; part++) {
						CutsceneKeys.keys[index][part] = buffer.readInt(0);
					}
				}
				// The tail is a length byte plus that many raw bytes. writeBytes is given the
				// position as a plain int, so buffer.position is advanced by hand afterwards.
				int length = buffer.readUnsignedByte(-100);
				BrowserUtil.pendingData = new DataBuffer(length);
				BrowserUtil.pendingData.writeBytes(buffer.position, buffer.payload, 1840569632, length);
				connection.currentIncomingPacket = null;
				buffer.position += length;
				return false;
			}
			if (SlotPackets.resetVarpsPacket == connection.currentIncomingPacket) {
				// Besides resetting var timers, this adds 32 to ColorValueTypes.counter.
				SequenceTable.varStore.resetVarTimers(0);
				connection.currentIncomingPacket = null;
				ColorValueTypes.counter += 32;
				return true;
			}
			if (LocationRenderer.locationPacketB == connection.currentIncomingPacket) {
				int fifth = buffer.readUnsignedByteC(83);
				int first = buffer.readUnsignedByteS(0);
				int fourth = buffer.readUnsignedByteS(0);
				// The little-endian short is multiplied by 4 through the shift before use; 100
				// becomes 400.
				int scaled = buffer.readUnsignedLEShort(1709987808) << 2;
				int second = buffer.readUnsignedByteC(31);
				InterfaceUtil.interfaceCounter(0);
				FileStore.setViewport(first, second, 120, fourth, fifth, true, scaled);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == ClanMessagePackets.channelQuickChatPacket) {
				boolean hasDisplayName = buffer.readUnsignedByte(-37) == 1;
				String name = buffer.readString((byte) 125);
				String displayName = name;
				if (hasDisplayName) {
					displayName = buffer.readString((byte) 114);
				}
				// The channel name arrives as a long and is turned into text with decodeBase37Name
				// only when the message is shown.
				long channelName = buffer.readLong((byte) 0);
				long high = buffer.readUnsignedShort(-9274);
				long low = buffer.readUnsignedTriByte(true);
				int rights = buffer.readUnsignedByte(-108);
				int messageId = buffer.readUnsignedShort(-9274);
				long uid = (high << -1403359840) + low;
				boolean ignored = false;
				for (int index = 0; index < 100; index++) {
					if (uid == ZoneOpcodes.recentMessageIds[index]) {
						ignored = true;
						break;
					}
				}
				// Quick chat here is filtered by the recent-uid ring and, for rights 0-1, the
				// ignore list, but not by quiet mode or mute. It is shown as chat type 20.
				if (!ignored && rights <= 1 && IgnoreList.isIgnored(displayName, dummy ^ 0xffff942f)) {
					ignored = true;
				}
				if (!ignored && ChatState.chatLock == 0) {
					ZoneOpcodes.recentMessageIds[MessageRing.messageIndex] = uid;
					MessageRing.messageIndex = (1 + MessageRing.messageIndex) % 100;
					String message = ProgramExit.definitionCache.loadDefinition(messageId, -32769).decode(buffer, dummy - 15680);
					if (rights == 2) {
						ChatBox.pushMessage("<img=1>" + displayName, message, messageId, "<img=1>" + name, ComponentPositionPackets.decodeBase37Name(channelName, 27), 0, 20, name, false);
					} else if (rights == 1) {
						ChatBox.pushMessage("<img=0>" + displayName, message, messageId, "<img=0>" + name, ComponentPositionPackets.decodeBase37Name(channelName, 27), 0, 20, name, false);
					} else {
						ChatBox.pushMessage(displayName, message, messageId, name, ComponentPositionPackets.decodeBase37Name(channelName, 27), 0, 20, name, false);
					}
				}
				connection.currentIncomingPacket = null;
				return true;
			}
			if (InterfaceComponent.readRemoveGroundItem == connection.currentIncomingPacket) {
				SceneOpcodeProcessor.processSceneOpcode(InterfaceDrawer.removeGroundItem, true);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == PrivacyPackets.readPrivateChatSettings) {
				int settingId = buffer.readUnsignedByte(-123);
				// The setting id is resolved with findInfoById rather than stored raw.
				PrivacySettings.privateChatSettings = MapTile.findInfoById(settingId, 0);
				connection.currentIncomingPacket = null;
				return true;
			}
			// Spot animation (graphic) on a player, an npc or a tile. The target int chooses
			// which, and the attribute byte carries orientation, rotation and a force-replay flag.
			if (connection.currentIncomingPacket == RenderState2.readGraphics) {
				int attributes = buffer.readUnsignedByteS(0);
				int height = buffer.readUnsignedShort(-9274);
				int graphicId = buffer.readUnsignedLEShortA(true);
				if (graphicId == 65535) {
					graphicId = -1;
				}
				int target = buffer.readLEInt(65536);

				int slot = buffer.readUnsignedByteA((byte) 57);
				int delay = buffer.readUnsignedShortA((byte) 107);
				// Bits 0-2 give orientation, bits 3-6 rotation (15 meaning none, i.e. -1), and bit
				// 7 force replay. A byte of 154 gives orientation 2, rotation 3 and force replay
				// on.
				int orientation = 7 & attributes;
				int rotation = attributes >> 3 & 15;
				if (rotation == 15) {
					rotation = -1;
				}
				boolean forceReplay = (1 & attributes >> 7) == 1;
				// Target selection: a value with bits 30-31 clear and bit 29 clear is a player
				// when bit 28 is set; bit 29 set with bits 30-31 clear is an npc; anything with
				// bit 30 or 31 set, including negatives, is a tile.
				if (target >> 30 == 0) {
					if (target >> 29 == 0) {
						if (target >> 28 != 0) {
							// Player and npc indexes are the low 16 bits of the target.
							int playerIndex = 0xffff & target;
							Actor player;
							if (Effect.myPlayerIndex != playerIndex) {
								player = PlayerList.players[playerIndex];
							} else {
								player = InterfaceState.localPlayer;
							}
							if (player != null) {
								if (~graphicId == -65536) {
									graphicId = -1;
								}
								AnimSlot spotAnim = player.views[slot];
								boolean replace = true;
								int currentId = spotAnim.configId;
								// A running graphic is only replaced under rules. For a different
								// graphic, the new one is refused when its animation's sizeX is
								// smaller than the current one's. For the same looping graphic,
								// solidityFlag 0 or 2 keeps it and 1 replays it.
								if (graphicId != -1 && ~currentId != 0) {
									if (currentId != graphicId) {
										SpriteConfig next = SpotAnimLoader.definitions.get(graphicId, false);
										SpriteConfig current = SpotAnimLoader.definitions.get(currentId, false);
										if (~next.animationId != 0 && ~current.animationId != 0) {
											ObjectDefinition4 nextAnimation = ClockSource.fileCache.getModel(next.animationId, 106);
											ObjectDefinition4 currentAnimation = ClockSource.fileCache.getModel(current.animationId, dummy - 27491);
											if (nextAnimation.sizeX < currentAnimation.sizeX) {
												replace = false;
											}
										}
									} else {
										SpriteConfig next = SpotAnimLoader.definitions.get(graphicId, false);
										if (next.loops && next.animationId != -1) {
											int replayMode = ClockSource.fileCache.getModel(next.animationId, 77).solidityFlag;
											if (replayMode != 0 && replayMode != 2) {
												if (replayMode == 1) {
													replace = true;
												}
											} else {
												replace = false;
											}
										}
									}
								}
								// The slot's fields take orientation, id, height and rotation. The
								// sequence mode is 2 for non-looping graphics and 0 for looping
								// ones, and force replay overrides both with 1.
								if (replace) {
									spotAnim.elapsed = orientation;
									spotAnim.configId = graphicId;
									spotAnim.lastX = height;
									spotAnim.lastY = rotation;
									if (~graphicId != 0) {
										SpriteConfig next = SpotAnimLoader.definitions.get(graphicId, false);
										int mode = !next.loops ? 2 : 0;
										if (forceReplay) {
											mode = 1;
										}
										spotAnim.anim.setSequence(mode, next.animationId, delay, 0, false);
									} else {
										// Graphic -1 clears the slot's animation.
										spotAnim.anim.setSequenceSimple((byte) -122, -1);
									}
								}
							}
						}
					} else {
						// Npcs are looked up by index in npcTable, and missing npcs are skipped
						// silently. The replacement rules are the same as in the player branch.
						NpcHolder node = (NpcHolder) ObjectDefinition2.npcTable.get(target & 0xffff, 65);
						if (node != null) {
							Actor npc = node.npc;
							if (~graphicId == -65536) {
								graphicId = -1;
							}
							AnimSlot spotAnim = npc.views[slot];
							boolean replace = true;
							int currentId = spotAnim.configId;
							if (~graphicId != 0 && currentId != -1) {
								if (currentId != graphicId) {
									SpriteConfig next = SpotAnimLoader.definitions.get(graphicId, false);
									SpriteConfig current = SpotAnimLoader.definitions.get(currentId, false);
									if (~next.animationId != 0 && ~current.animationId != 0) {
										ObjectDefinition4 nextAnimation = ClockSource.fileCache.getModel(next.animationId, 87);
										ObjectDefinition4 currentAnimation = ClockSource.fileCache.getModel(current.animationId, 104);
										if (nextAnimation.sizeX < currentAnimation.sizeX) {
											replace = false;
										}
									}
								} else {
									SpriteConfig next = SpotAnimLoader.definitions.get(graphicId, false);
									if (next.loops && ~next.animationId != 0) {
										int replayMode = ClockSource.fileCache.getModel(next.animationId, dummy ^ 0x6bce).solidityFlag;
										if (replayMode != 0 && replayMode != 2) {
											if (replayMode == 1) {
												replace = true;
											}
										} else {
											replace = false;
										}
									}
								}
							}
							if (replace) {
								spotAnim.elapsed = orientation;
								spotAnim.lastX = height;
								spotAnim.configId = graphicId;
								spotAnim.lastY = rotation;
								if (~graphicId != 0) {
									SpriteConfig next = SpotAnimLoader.definitions.get(graphicId, false);
									int mode = next.loops ? 0 : 2;
									if (forceReplay) {
										mode = 1;
									}
									spotAnim.anim.setSequence(mode, next.animationId, delay, 0, false);
								} else {
									spotAnim.anim.setSequenceSimple((byte) -117, -1);
								}
							}
						}
					}
				} else {
					int plane = (target & 0x35655804) >> 28;
					// Tile x comes from bits 14-27 and y from the low 14 bits, both made relative
					// to the region base.
					int x = (target >> 14 & 16383) + -BaseRegionX.baseRegionX;
					int y = (target & 16383) - ItemDefLoader.baseRegionY;
					// Tiles outside the loaded scene are ignored.
					if (x >= 0 && y >= 0 && x < SceneDimensions.sceneWidth && SceneExtents.sceneLength > y) {
						if (graphicId == -1) {
							// Graphic -1 removes the tile's graphic. The key x << 16 | y equals
							// the y | x << 16 used in put below because shifts bind tighter than
							// |; x 10, y 20 gives 655380.
							GraphicsNode node = (GraphicsNode) GraphicsTable.graphics.get(y | x << 16, 44);
							if (node != null) {
								node.graphic.resetModel(false);
								node.unlink(false);
							}
						} else {
							// Converts tile coordinates to scene units, with 512 per tile plus
							// 256; tile 10 becomes 5376.
							int sceneX = 256 + x * 512;
							int sceneY = 256 + y * 512;
							int level = plane;
							// The rendering level is raised by one on flagged tiles below level 3,
							// while the graphic keeps plane for its height lookup.
							if (level < 3 && ModelBuilder2.hasTileFlag(y, (byte) -85, x)) {
								level++;
							}
							// Height is subtracted from the tile value at the graphic's position.
							SceneGraphic graphic = new SceneGraphic(graphicId, delay, plane, level, sceneX, -height + ContainerState.getTileValue(120, plane, sceneY, sceneX), sceneY, x, x, y, y, orientation, forceReplay);
							GraphicsTable.graphics.put(108, x << 16 | y, new GraphicsNode(graphic));
						}
					}
				}
				connection.currentIncomingPacket = null;
				return true;
			}
			if (StatLevels.intVarcPacket == connection.currentIncomingPacket) {
				int varcId = buffer.readUnsignedShort(-9274);
				int value = buffer.readInt(0);
				if (VarcStore.values == null) {
					VarcStore.values = new Object[ModelBuilder2.sharedCache.fileCount];
				}
				VarcStore.values[varcId] = new Integer(value);
				VarcChanges.changed[BitUtil.bitAnd(31, VarcCounter.changeCount++)] = varcId;
				connection.currentIncomingPacket = null;
				return true;
			}
			if (BrowserUtil.chatPacket == connection.currentIncomingPacket) {
				// Public chat by name rather than index, shown as chat type 24 with no message id.
				// Rights 0-1 senders are hidden by quiet mode (unless overridden), mute, or the
				// ignore list.
				boolean hasDisplayName = buffer.readUnsignedByte(dummy ^ 0xffff9407) == 1;
				String name = buffer.readString((byte) 114);
				String displayName = name;
				if (hasDisplayName) {
					displayName = buffer.readString((byte) 115);
				}
				int rights = buffer.readUnsignedByte(-27);
				boolean ignored = false;
				if (rights <= 1) {
					if (ChatFilter.quietMode && !RegionSettings.quietModeOverride || ChatMute.muted) {
						ignored = true;
					} else if (rights <= 1 && IgnoreList.isIgnored(displayName, -127)) {
						ignored = true;
					}
				}
				if (!ignored && ChatState.chatLock == 0) {
					String message = TextFilter.filter(VertexBuffer.readString(buffer));
					if (rights == 2) {
						ChatBox.pushMessage("<img=1>" + displayName, message, -1, "<img=1>" + name, null, 0, 24, name, false);
					} else if (rights == 1) {
						ChatBox.pushMessage("<img=0>" + displayName, message, -1, "<img=0>" + name, null, 0, 24, name, false);
					} else {
						ChatBox.pushMessage(displayName, message, -1, name, null, 0, 24, name, false);
					}
				}
				connection.currentIncomingPacket = null;
				return true;
			}
			if (ShakePackets.shakePacket == connection.currentIncomingPacket) {
				// All five values are stored in parallel arrays at the given slot, and that slot
				// is marked active.
				int intensity = buffer.readUnsignedByteA((byte) 125);
				int slot = buffer.readUnsignedByteA((byte) 125);
				int frequency = buffer.readUnsignedByteC(87);
				int amplitude = buffer.readUnsignedByte(dummy ^ 0xffff9439);
				int speed = buffer.readUnsignedShort(dummy - 36841);
				InterfaceUtil.interfaceCounter(dummy - 27567);
				ClientState2.shakeActive[slot] = true;
				OutgoingFrame.shakeIntensity[slot] = intensity;
				ArchiveEntry.shakeAmount[slot] = amplitude;
				ResourceCache8.shakeFreq[slot] = frequency;
				ResourceCache8.offsets[slot] = speed;
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == SeedPackets.seedPacket) {
				// A three-byte seed, then quiet mode as a byte equal to 1.
				SceneConfig.randomSeed = buffer.readTriByte(-957401312);
				ChatFilter.quietMode = buffer.readUnsignedByte(dummy - 27615) == 1;
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == ZoneClearPackets.zoneClearPacket) {
				// Clears an 8x8 zone: plane, then y and x bases as signed bytes multiplied by 8.
				// Note the read order (plane, y, x) differs from the zone batch packet.
				SceneEffects.lastKnownZ = buffer.readUnsignedByteA((byte) 30);
				ComponentDefinition.lastKnownY = buffer.readByte((byte) -123) << 3;
				PlayerPosition.lastKnownX = buffer.readByteC(dummy ^ 0x6baf) << 3;
				for (FloatingTextRenderer change = (FloatingTextRenderer) SceneObject4.bufferCache.getFirst((byte) -92); change != null; change = (FloatingTextRenderer) SceneObject4.bufferCache.getNext((byte) -92)) {
					// After Java reduces the long shift counts modulo 64, the plane comes from
					// bits 28-29, x from the low 14 bits and y from bits 14-27, each made
					// region-relative.
					int plane = (int) (3L & change.key >> -927568484);
					int x = (int) (change.key & 16383L) - BaseRegionX.baseRegionX;
					int y = (int) (16383L & change.key >> 2055987854) + -ItemDefLoader.baseRegionY;
					// Entries inside the zone on the same plane are unlinked. Those still within
					// the scene get their location object spawned again.
					if (SceneEffects.lastKnownZ == plane && PlayerPosition.lastKnownX <= x && PlayerPosition.lastKnownX - -8 > x && ~y <= ~ComponentDefinition.lastKnownY
							&& ComponentDefinition.lastKnownY - -8 > y) {
						change.unlink(false);
						// ~y <= -1 means y >= 0, and ~len < ~y means y < len.
						if (x >= 0 && ~y <= -1 && SceneDimensions.sceneWidth > x && ~SceneExtents.sceneLength < ~y) {
							WalkState.spawnLocationObject(x, y, SceneEffects.lastKnownZ, true);
						}
					}
				}
				// Area sounds in the zone are only flagged as removed, not unlinked here.
				for (ZoneEntity entity = (ZoneEntity) SoundAreas.areaSounds.getFirst(dummy - 28568); entity != null; entity = (ZoneEntity) SoundAreas.areaSounds.next((byte) 105)) {
					if (PlayerPosition.lastKnownX <= entity.x && PlayerPosition.lastKnownX + 8 > entity.x && ComponentDefinition.lastKnownY <= entity.y && entity.y < ComponentDefinition.lastKnownY + 8 && ~SceneEffects.lastKnownZ == ~entity.plane) {
						entity.removed = true;
					}
				}
				for (ZoneEntity entity = (ZoneEntity) SkillData.pendingSounds.getFirst(-1001); entity != null; entity = (ZoneEntity) SkillData.pendingSounds.next((byte) 59)) {
					// The same zone test in ~ form: ~lastKnownX >= ~entity.x means entity.x >=
					// lastKnownX.
					if (~PlayerPosition.lastKnownX >= ~entity.x && entity.x < PlayerPosition.lastKnownX + 8 && entity.y >= ComponentDefinition.lastKnownY && entity.y < 8 + ComponentDefinition.lastKnownY && entity.plane == SceneEffects.lastKnownZ) {
						entity.removed = true;
					}
				}
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == SlotPackets.slotPacket) {
				int slot = buffer.readUnsignedByte(-93);
				// A second byte of 0 installs an empty definition. Otherwise the position steps
				// back one byte so that the SlotDefinition constructor reads that byte itself.
				if (buffer.readUnsignedByte(-81) == 0) {
					SlotTable.slots[slot] = new SlotDefinition();
				} else {
					buffer.position--;
					SlotTable.slots[slot] = new SlotDefinition(buffer);
				}
				connection.currentIncomingPacket = null;
				LoadingStatus.slotUpdateTick = TileOverlay.scale;
				return true;
			}
			if (connection.currentIncomingPacket == MessagePackets.readMessage) {
				// Game message: type via readSmart, an int of flags, then a mask in which bit 0
				// means a name follows and bit 1 means a separate display name follows it.
				int type = buffer.readSmart(false);
				int flags = buffer.readInt(0);
				int mask = buffer.readUnsignedByte(-114);
				String name = "";
				String displayName = name;
				if ((1 & mask) != 0) {
					name = buffer.readString((byte) 126);
					if ((mask & 2) != 0) {
						displayName = buffer.readString((byte) 123);
					} else {
						displayName = name;
					}
				}
				String message = buffer.readString((byte) 125);
				// Type 99 goes to logLines and type 98 to setCurrentText. Every other type goes to
				// the chat log unless the named sender is ignored.
				if (type == 99) {
					DiagnosticUtils.logLines((byte) 62, message);
				} else if (type == 98) {
					FriendNameUtils.setCurrentText(127, message);
				} else {
					// Messages without a display name skip the ignore check.
					if (!displayName.equals("") && IgnoreList.isIgnored(displayName, -128)) {
						connection.currentIncomingPacket = null;
						return true;
					}
					ChatLog.addMessage(type, displayName, name, message, name, -1, flags);
				}
				connection.currentIncomingPacket = null;
				return true;
			}
			if (CacheFile.readCoords == connection.currentIncomingPacket) {
				SceneEffects.lastKnownZ = buffer.readUnsignedByte(-40);
				// Sets the zone base alone: plane, then y and x as signed bytes multiplied by 8.
				ComponentDefinition.lastKnownY = buffer.readByteC(0) << 3;
				PlayerPosition.lastKnownX = buffer.readByteA(dummy - 27439) << 3;
				connection.currentIncomingPacket = null;
				return true;
			}
			// Access mask over a slot range, mirroring the component settings packet, but here the
			// mask is replaced and extraFlags is kept from the old entry.
			if (AnimationController.readAccessMask == connection.currentIncomingPacket) {
				int interfaceHash = buffer.readInt1(4);
				int fromIndex = buffer.readUnsignedShort(-9274);
				if (fromIndex == 65535) {
					fromIndex = -1;
				}
				int toIndex = buffer.readUnsignedLEShortA(true);
				if (~toIndex == -65536) {
					toIndex = -1;
				}
				int mask = buffer.readInt2((byte) -95);
				InterfaceUtil.interfaceCounter(0);
				for (int index = fromIndex; index <= toIndex; index++) {
					// As above, the long shift count reduces to 32, putting the hash in the upper
					// half of the key.
					long key = index + ((long) interfaceHash << 339439904);
					InterfaceFlags previous = (InterfaceFlags) ContainerStore.componentSettings.get(key, dummy - 27498);
					InterfaceFlags replacement;
					if (previous == null) {
						// ~index == 0 is index == -1, which takes extraFlags from the component
						// itself. Other new indexes get -1.
						if (~index == 0) {
							replacement = new InterfaceFlags(mask, BJ_lookup(interfaceHash).clientScriptSettings.extraFlags);
						} else {
							replacement = new InterfaceFlags(mask, -1);
						}
					} else {
						replacement = new InterfaceFlags(mask, previous.extraFlags);
						previous.unlink(false);
					}
					ContainerStore.componentSettings.put(77, key, replacement);
				}
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == SceneGroup.readPlayerOnInterface) {
				int interfaceHash = buffer.readInt(0);
				InterfaceUtil.interfaceCounter(0);
				// Displays the local player on the component by passing myPlayerIndex.
				Direction.spawnEffect(0, 5, interfaceHash, Effect.myPlayerIndex);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (ObjectDefinition4.packet == connection.currentIncomingPacket) {
				// Single friends-chat member change. A rank of -128 means the member left; any
				// other rank means they joined or changed.
				String name = buffer.readString((byte) 122);
				String displayName;
				if ((buffer.readUnsignedByte(dummy ^ 0xffff945a) == 1 ? 1 : 0) != 0) {
					displayName = buffer.readString((byte) 127);
				} else {
					displayName = name;
				}
				int world = buffer.readUnsignedShort(dummy - 36841);
				byte rank = buffer.readByte((byte) -82);
				boolean leaving = false;
				if (rank == -128) {
					leaving = true;
				}
				if (!leaving) {
					String worldName = buffer.readString((byte) 119);
					ChannelMember member = new ChannelMember();
					member.displayName = displayName;
					member.name = name;
					member.sortName = RegionPackets.sanitizeDisplayName(member.displayName, 5503);
					member.worldName = worldName;
					member.rank = rank;
					member.world = world;
					int position;
					// members is kept sorted by sortName. The scan runs from the end and stops at
					// the first entry that compares lower, so the newcomer goes right after it.
					for (position = -1 + ChannelState.memberCount; position >= 0; position--) {
						int comparison = ChannelMembers.members[position].sortName.compareTo(member.sortName);
						// An equal sortName means the member is already listed: world, rank and
						// world name are updated in place and nothing is inserted.
						if (comparison == 0) {
							ChannelMembers.members[position].world = world;
							ChannelMembers.members[position].rank = rank;
							ChannelMembers.members[position].worldName = worldName;
							if (displayName.equals(InterfaceState.localPlayer.displayName)) {
								Friend.ownChannelRank = rank;
							}
							ChannelTimer.updateTick = TileOverlay.scale;
							connection.currentIncomingPacket = null;
							return true;
						}
						if (comparison < 0) {
							break;
						}
					}
					// A full array drops the join silently.
					if (ChannelState.memberCount >= ChannelMembers.members.length) {
						connection.currentIncomingPacket = null;
						return true;
					}
					// Later entries shift up one place to open the slot at position + 1.
					for (int index = -1 + ChannelState.memberCount; index > position; index--) {
						ChannelMembers.members[index - -1] = ChannelMembers.members[index];
					}
					// With no members, a fresh 100-slot array is allocated before inserting.
					if (~ChannelState.memberCount == -1) {
						ChannelMembers.members = new ChannelMember[100];
					}
					ChannelMembers.members[position - -1] = member;
					ChannelState.memberCount++;
					if (displayName.equals(InterfaceState.localPlayer.displayName)) {
						Friend.ownChannelRank = rank;
					}
				} else {
					// A leave is matched on both display name and world, and the rest of the array
					// shifts down over it. An unmatched leave changes nothing.
					if (ChannelState.memberCount == 0) {
						connection.currentIncomingPacket = null;
						return true;
					}
					int position;
					for (position = 0; position < ChannelState.memberCount; position++) {
						if (ChannelMembers.members[position].displayName.equals(displayName) && world == ChannelMembers.members[position].world) {
							break;
						}
					}
					if (ChannelState.memberCount > position) {
						for (int index = position; index < ChannelState.memberCount - 1; index++) {
							ChannelMembers.members[index] = ChannelMembers.members[index - -1];
						}
						ChannelState.memberCount--;
						// The freed last slot is nulled so no stale member stays referenced.
						ChannelMembers.members[ChannelState.memberCount] = null;
					}
				}
				connection.currentIncomingPacket = null;
				ChannelTimer.updateTick = TileOverlay.scale;
				return true;
			}
			if (ReceivedMessagePackets.readReceivedPrivateMessage == connection.currentIncomingPacket) {
				// Received private message: the uid is checked for duplicates, then rights 0-1
				// senders are filtered by quiet mode, mute and the ignore list.
				boolean hasDisplayName = buffer.readUnsignedByte(-92) == 1;
				String name = buffer.readString((byte) 118);
				String displayName = name;
				if (hasDisplayName) {
					displayName = buffer.readString((byte) 115);
				}
				long high = buffer.readUnsignedShort(-9274);
				long low = buffer.readUnsignedTriByte(true);
				int rights = buffer.readUnsignedByte(-27);
				// The long shift count reduces to 32; - -low adds low.
				long uid = (high << -1154524384) - -low;
				boolean ignored = false;
				for (int index = 0; index < 100; index++) {
					if (ZoneOpcodes.recentMessageIds[index] == uid) {
						ignored = true;
						break;
					}
				}
				if (!ignored && rights <= 1) {
					if (ChatFilter.quietMode && !RegionSettings.quietModeOverride || ChatMute.muted) {
						ignored = true;
					} else if (IgnoreList.isIgnored(displayName, -126)) {
						ignored = true;
					}
				}
				if (!ignored && ~ChatState.chatLock == -1) {
					ZoneOpcodes.recentMessageIds[MessageRing.messageIndex] = uid;
					MessageRing.messageIndex = (MessageRing.messageIndex - -1) % 100;
					String message = TextFilter.filter(VertexBuffer.readString(buffer));
					if (rights == 2) {
						ChatBox.pushMessage("<img=1>" + displayName, message, -1, "<img=1>" + name, null, 0, 7, name, false);
					} else if (rights == 1) {
						ChatBox.pushMessage("<img=0>" + displayName, message, -1, "<img=0>" + name, null, 0, 7, name, false);
					} else {
						// Staff messages use chat type 7 and others type 3.
						ChatBox.pushMessage(displayName, message, -1, name, null, 0, 3, name, false);
					}
				}
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == NpcAnimPackets.npcAnimationPacket) {
				int npcIndex = buffer.readUnsignedShortA((byte) 107);
				// Exactly four little-endian shorts are read for the npc's animation slots,
				// followed by a delay byte.
				int[] animations = new int[4];
				for (int index = 0; index < 4; index++) {
					animations[index] = buffer.readUnsignedLEShort(IntMath.xorInts(dummy, 1709980751));
				}
				int delay = buffer.readUnsignedByteC(82);
				NpcHolder node = (NpcHolder) ObjectDefinition2.npcTable.get(npcIndex, 119);
				if (node != null) {
					ObjectDefinition.animate(-102, true, node.npc, animations, delay);
				}
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == StatPackets.readStat) {
				// Skill update: experience, current level, then the skill index, in that wire
				// order.
				int experience = buffer.readInt2((byte) 81);
				int currentLevel = buffer.readUnsignedByteA((byte) 92);
				int skill = buffer.readUnsignedByteC(64);
				WidgetLayout.values[skill] = experience;
				BoundsMaxX.values[skill] = currentLevel;
				// The base level starts at 1. Each threshold index below runCosts[skill] - 1 that
				// the experience reaches sets the level to index + 2, and the last matching index
				// wins. With thresholds 83 and 174 and 100 experience, the level is 2.
				StatLevels.baseLevels[skill] = 1;
				int maxLevel = RunState.runCosts[skill] - 1;
				for (int level = 0; maxLevel > level; level++) {
					// ~t >= ~e is the same as t <= e.
					if (~ExperienceTable.thresholds[level] >= ~experience) {
						StatLevels.baseLevels[skill] = level + 2;
					}
				}
				// The skill index is recorded in changedStats at a slot derived from the
				// post-incremented counter and 31.
				DataBuffer.changedStats[BitUtil.bitAnd(31, ComponentRotation.unusedOffset++)] = skill;
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == ComponentColorPackets.childValuePacket) {
				int interfaceId = buffer.readUnsignedShort(-9274);
				int fromChild = buffer.readUnsignedShort(-9274);
				int toChild = buffer.readUnsignedShort(-9274);
				InterfaceUtil.interfaceCounter(dummy - 27567);
				if (PlayerSettings.childInterfaces[interfaceId] != null) {
					// One tri-byte is consumed per child from fromChild up to but not including
					// toChild, even for children that are missing or out of range, so the read
					// position stays aligned.
					for (int child = fromChild; toChild > child; child++) {
						int value = buffer.readUnsignedTriByte(true);
						if (child < PlayerSettings.childInterfaces[interfaceId].length && PlayerSettings.childInterfaces[interfaceId][child] != null) {
							PlayerSettings.childInterfaces[interfaceId][child].flags = value;
						}
					}
				}
				connection.currentIncomingPacket = null;
				return true;
			}
			if (CameraLookPackets.cameraLookPacket == connection.currentIncomingPacket) {
				int speed = buffer.readUnsignedByteC(104);
				int tileZ = buffer.readUnsignedByte(dummy - 27615);
				int tileX = buffer.readUnsignedByteC(dummy ^ 0x6bd5);
				int percent = buffer.readUnsignedByte(-37);
				// Height is a little-endian short multiplied by 4 via the shift.
				int height = buffer.readUnsignedLEShortA(true) << 2;
				InterfaceUtil.interfaceCounter(dummy ^ 0x6baf);
				CameraLook.lookAt(tileX, percent, tileZ, (byte) -68, speed, height);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (WorldReset2.readRemoveObject == connection.currentIncomingPacket) {
				SceneOpcodeProcessor.processSceneOpcode(FrameStats.removeObject, true);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == ComponentFactory.componentModelPacket) {
				int extra = buffer.readUnsignedLEShortA(true);
				int low = buffer.readUnsignedShort(-9274);
				int high = buffer.readUnsignedShort(-9274);
				int interfaceHash = buffer.readInt1(4);
				InterfaceUtil.interfaceCounter(dummy - 27567);
				// The model id is rebuilt from two shorts as low | high << 16; low 7 and high 1
				// give 65543.
				Direction.spawnEffect(extra, 7, interfaceHash, low | high << 16);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (VarcClearPackets.clearVarcsPacket == connection.currentIncomingPacket) {
				VarcStore.values = null;
				connection.currentIncomingPacket = null;
				return true;
			}
			if (StringHashUtils.otherPacket == connection.currentIncomingPacket) {
				// Hands the whole body and its length to ResourceLoader.
				ResourceLoader.load(connection.currentIncomingPacketSize, buffer, BitTables.connectionFactory, true);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == ComponentAnimPackets.componentUpdatePacket) {
				int fifth = buffer.readUnsignedShortA((byte) 107);
				int first = buffer.readUnsignedLEShortA(true);
				int interfaceHash = buffer.readInt(0);
				int third = buffer.readUnsignedByteA((byte) -124);
				InterfaceUtil.interfaceCounter(0);
				ConnectionState.queueUpdate(first, interfaceHash, third, -625442592, fifth);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == ServerListEntry.packetHandler) {
				// The first 28 bytes are skipped before checkCrc. ChecksumHandler is given the
				// position minus 28 only when the check passes.
				buffer.position += 28;
				if (buffer.checkCrc(124)) {
					ChecksumHandler.handle(110, buffer, -28 + buffer.position);
				}
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == DecorationPackets.sceneOpPacket) {
				SceneOpcodeProcessor.processSceneOpcode(OpcodeTable.setObjectModel, true);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (AnimationResetPackets.resetAnimationsPacket == connection.currentIncomingPacket) {
				// Every present player, and the first resetCounter npc holders, lose their current
				// sequences and get their animation set to -1.
				for (int index = 0; index < PlayerList.players.length; index++) {
					if (PlayerList.players[index] != null) {
						PlayerList.players[index].currentSequences = null;
						PlayerList.players[index].animController.setSequenceSimple((byte) -124, -1);
					}
				}
				for (int index = 0; index < RegionDataReset.resetCounter; index++) {
					DefinitionDecoder.holders[index].npc.currentSequences = null;
					DefinitionDecoder.holders[index].npc.animController.setSequenceSimple((byte) -128, -1);
				}
				connection.currentIncomingPacket = null;
				return true;
			}
			if (HiddenPackets.hidePacket == connection.currentIncomingPacket) {
				// A byte equal to 1 hides the component; anything else shows it.
				boolean hidden = buffer.readUnsignedByteA((byte) 73) == 1;
				int interfaceHash = buffer.readInt(0);
				InterfaceUtil.interfaceCounter(0);
				ChannelUpdateState.setHidden(hidden, 30918, interfaceHash);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == LoginPackets.resetPacket) {
				SceneUtils.resetScene(false);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == IgnoreState.readConfig1) {
				// The byte-sized varp value is signed (S transform), and it is read before the id.
				byte value = buffer.readByteS(-123);
				int varpId = buffer.readUnsignedLEShortA(true);
				SequenceTable.varStore.setVarBase(varpId, -105, value);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (HardwareToolkit.readFriendsChatMessage == connection.currentIncomingPacket) {
				// Friends-chat message: duplicate uids are dropped and rights 0-1 senders are
				// filtered by quiet mode, mute and the ignore list. It is shown as chat type 9
				// with the decoded channel name.
				boolean hasDisplayName = buffer.readUnsignedByte(dummy ^ 0xffff9460) == 1;
				String name = buffer.readString((byte) 127);
				String displayName = name;
				if (hasDisplayName) {
					displayName = buffer.readString((byte) 116);
				}
				long channelName = buffer.readLong((byte) 0);
				long high = buffer.readUnsignedShort(-9274);
				long low = buffer.readUnsignedTriByte(true);
				int rights = buffer.readUnsignedByte(-71);
				long uid = low + (high << 32);
				boolean ignored = false;
				for (int index = 0; index < 100; index++) {
					if (uid == ZoneOpcodes.recentMessageIds[index]) {
						ignored = true;
						break;
					}
				}
				if (!ignored && rights <= 1) {
					if (ChatFilter.quietMode && !RegionSettings.quietModeOverride || ChatMute.muted) {
						ignored = true;
					} else if (IgnoreList.isIgnored(displayName, dummy - 27695)) {
						ignored = true;
					}
				}
				if (!ignored && ~ChatState.chatLock == -1) {
					ZoneOpcodes.recentMessageIds[MessageRing.messageIndex] = uid;
					MessageRing.messageIndex = (MessageRing.messageIndex + 1) % 100;
					String message = TextFilter.filter(VertexBuffer.readString(buffer));
					if (rights == 2 || ~rights == -4) {
						ChatBox.pushMessage("<img=1>" + displayName, message, -1, "<img=1>" + name, ComponentPositionPackets.decodeBase37Name(channelName, 27), 0, 9, name, false);
					} else if (rights == 1) {
						ChatBox.pushMessage("<img=0>" + displayName, message, -1, "<img=0>" + name, ComponentPositionPackets.decodeBase37Name(channelName, 27), 0, 9, name, false);
					} else {
						ChatBox.pushMessage(displayName, message, -1, name, ComponentPositionPackets.decodeBase37Name(channelName, 27), 0, 9, name, false);
					}
				}
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == ItemValueHelper.packetHandler) {
				int varcId = buffer.readUnsignedShort(-9274);
				byte value = buffer.readByte((byte) -109);
				if (VarcStore.values == null) {
					VarcStore.values = new Object[ModelBuilder2.sharedCache.fileCount];
				}
				// A signed byte varc value, stored as an Integer in the shared varc array.
				VarcStore.values[varcId] = new Integer(value);
				VarcChanges.changed[BitUtil.bitAnd(VarcCounter.changeCount++, 31)] = varcId;
				connection.currentIncomingPacket = null;
				return true;
			}
			if (GraphicsQuality.incomingPacket == connection.currentIncomingPacket) {
				SceneOpcodeProcessor.processSceneOpcode(LightingSampler.worldReset, true);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == InterfaceConfigPackets.readInterfaceConfig) {
				int value = buffer.readUnsignedByteS(0);
				int interfaceHash = buffer.readLEInt(65536);
				InterfaceUtil.interfaceCounter(0);
				OutgoingFrame.setInterfaceConfig(true, interfaceHash, value);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == GraphicsQuality.readURL) {
				if (WindowState.frame != null) {
					MapRegionLoader.resetNetwork(true, -1, false, -1, ClientHolder.settings.overlayRegionsA.getMode((byte) -80));
				}
				// Same URL decoding as the earlier URL packet, but opened directly with UrlOpener.
				// The stateFlag setting equal to 1 picks a new window.
				byte[] data = new byte[connection.currentIncomingPacketSize];
				buffer.readBytesDecrypted(0, 0, connection.currentIncomingPacketSize, data);
				String url = StringDecoder.decode(data, 0, 0, connection.currentIncomingPacketSize);
				boolean newWindow = ClientHolder.settings.stateFlag.getValue((byte) -80) == 1;
				UrlOpener.open(true, newWindow, url, 1, BitTables.connectionFactory);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (ValuePackets.trackedValuePacket == connection.currentIncomingPacket) {
				int value = buffer.readInt2((byte) 127);
				// The script trigger runs only when the value actually changes.
				if (value != ClientSettingsHolder.trackedValue) {
					ClientSettingsHolder.trackedValue = value;
					ScriptEvents.trigger(PacketRegistry.valueTrigger, -1, -1);
				}
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == ResourcePackets.resourcePacket) {
				int resourceId = buffer.readInt(0);
				// Stores what resolveSpeed returns for the id, not the id itself.
				ActiveResource.resource = BitTables.connectionFactory.resolveSpeed(-124, resourceId);

				connection.currentIncomingPacket = null;
				return true;
			}
			if (WeightUpdate.readPlayerWeight == connection.currentIncomingPacket) {
				// Weight is a signed short, so negative values are kept.
				IdleState.playerWeight = buffer.readShort(-118);
				connection.currentIncomingPacket = null;
				MovementController.nextId = TileOverlay.scale;
				return true;
			}
			// the remaining handlers only run for the expected check value
			if (dummy != 27567) {
				return true;
			}
			if (connection.currentIncomingPacket == EnvironmentSettings.somePacket) {
				// Clan channel chat (plain text), shown as chat type 41 for the secondary channel
				// and 44 for the primary. A missing channel drops the message, like the quick-chat
				// variant above.
				boolean secondary = buffer.readUnsignedByte(dummy ^ 0xffff9402) == 1;
				String name = buffer.readString((byte) 118);
				long high = buffer.readUnsignedShort(-9274);
				long low = buffer.readUnsignedTriByte(true);
				int rights = buffer.readUnsignedByte(-23);
				// The long shift count reduces to 32 here as well.
				long uid = (high << -348924256) + low;
				boolean ignored = false;
				Clan channel = secondary ? DataBuffer.secondaryChannel : ChatBox.primaryChannel;
				if (channel != null) {
					for (int index = 0; index < 100; index++) {
						if (~uid == ~ZoneOpcodes.recentMessageIds[index]) {
							ignored = true;
							break;
						}
					}
					if (!ignored && rights <= 1) {
						if (ChatFilter.quietMode && !RegionSettings.quietModeOverride || ChatMute.muted) {
							ignored = true;
						} else if (IgnoreList.isIgnored(name, -127)) {
							ignored = true;
						}
					}
				} else {
					ignored = true;
				}
				if (!ignored && ChatState.chatLock == 0) {
					ZoneOpcodes.recentMessageIds[MessageRing.messageIndex] = uid;
					MessageRing.messageIndex = (1 + MessageRing.messageIndex) % 100;
					String message = TextFilter.filter(VertexBuffer.readString(buffer));
					int chatType = secondary ? 41 : 44;
					if (rights == 2 || rights == 3) {
						ChatBox.pushMessage("<img=1>" + name, message, -1, "<img=1>" + name, channel.clanName, 0, chatType, name, false);
					} else if (rights == 1) {
						ChatBox.pushMessage("<img=0>" + name, message, -1, "<img=0>" + name, channel.clanName, 0, chatType, name, false);
					} else {
						ChatBox.pushMessage(name, message, -1, name, channel.clanName, 0, chatType, name, false);
					}
				}
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == ChatLog.quickChatMessagePacket) {
				// Quick chat with no ignore, duplicate or lock checks, shown as chat type 19.
				String name = buffer.readString((byte) 120);
				int messageId = buffer.readUnsignedShort(-9274);
				String message = ProgramExit.definitionCache.loadDefinition(messageId, -32769).decode(buffer, 11887);
				ChatBox.pushMessage(name, message, messageId, name, null, 0, 19, name, false);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == SceneRenderer2.readPlayerOption) {
				int cursor = buffer.readUnsignedShortA((byte) 107);
				if (cursor == 65535) {
					cursor = -1;
				}
				String option = buffer.readString((byte) 123);
				int slot = buffer.readUnsignedByte(-118);
				int priority = buffer.readUnsignedByte(dummy - 27693);
				// Player right-click options occupy slots 1-8, stored at index slot - 1. Other
				// slot numbers are read and discarded.
				if (slot >= 1 && slot <= 8) {
					// The literal text "null", in any letter case, removes the option.
					if (option.equalsIgnoreCase("null")) {
						option = null;
					}
					ActionQueue.playerOptions[-1 + slot] = option;
					SceneObjectDef.slotTypes[-1 + slot] = cursor;
					// A priority byte of 0 stores true.
					SliderWidget.sliderFlags[slot - 1] = priority == 0;
				}

				connection.currentIncomingPacket = null;
				return true;
			}
			if (OpenInterface.readProjectile == connection.currentIncomingPacket) {
				SceneOpcodeProcessor.processSceneOpcode(SpriteStore.firedProjectile, true);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == CookiePackets.cookiePacket) {
				String value = buffer.readString((byte) 119);
				NpcSync.saveSettingsCookie(value, (byte) 92);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (MessageRing.refreshRootPacket == connection.currentIncomingPacket) {
				// Only reprocesses the child interface when a pane index is pending (not -1).
				if (LocationState.pendingIndex != -1) {
					BaseDefinition.processChildInterface(dummy - 50009, LocationState.pendingIndex, 0);
				}
				connection.currentIncomingPacket = null;

				return true;
			}
			if (connection.currentIncomingPacket == MapTile.readHintIcon) {
				int header = buffer.readUnsignedByte(-95);
				// The header packs the icon slot in bits 5-7 and the type in bits 0-4; 0x44 gives
				// slot 2, type 4. Type 0 removes the slot's icon.
				int slot = header >> 5;
				int type = header & 31;
				if (type == 0) {
					ClientState3.renderStates[slot] = null;
					connection.currentIncomingPacket = null;
					return true;
				}

				RenderState icon = new RenderState();
				icon.maxX = type;
				icon.width = buffer.readUnsignedByte(dummy ^ 0xffff945a);
				// Icons whose sprite index is outside TileGrid.sprites are dropped, though their
				// sprite byte has been read.
				if (icon.width >= 0 && TileGrid.sprites.length > icon.width) {
					// Types 1 and 10 target an entity: two shorts are stored and 4 more bytes
					// skipped.
					if (icon.maxX == 1 || icon.maxX == 10) {
						icon.minX = buffer.readUnsignedShort(dummy - 36841);
						icon.maxY = buffer.readUnsignedShort(-9274);
						buffer.position += 4;
					} else if (icon.maxX >= 2 && icon.maxX <= 6) {
						if (icon.maxX == 2) {
							icon.minY = 256;
							icon.timeLeft = 256;
						}
						if (icon.maxX == 3) {
							icon.timeLeft = 256;
							icon.minY = 0;
						}
						if (icon.maxX == 4) {
							icon.minY = 512;
							icon.timeLeft = 256;
						}
						if (icon.maxX == 5) {
							icon.timeLeft = 0;
							icon.minY = 256;
						}
						if (icon.maxX == 6) {
							icon.minY = 256;
							icon.timeLeft = 512;
						}
						icon.maxX = 2;
						icon.timeTotal = buffer.readUnsignedByte(dummy - 27606);
						// Subtraction binds tighter than <<, so each coordinate becomes (value -
						// base) * 512 added to its offset. Type 4, x 3205 and base 3200 give 512 +
						// 2560 = 3072.
						icon.minY += buffer.readUnsignedShort(-9274) - BaseRegionX.baseRegionX << 9;
						icon.timeLeft += buffer.readUnsignedShort(dummy ^ 0xffffb069) + -ItemDefLoader.baseRegionY << 9;
						icon.flags = buffer.readUnsignedByte(-84) << 2;
						icon.height = buffer.readUnsignedShort(-9274);
					}

					// 65535 (~id == -65536) becomes -1.
					icon.id = buffer.readUnsignedShort(dummy - 36841);
					if (~icon.id == -65536) {
						icon.id = -1;
					}
					ClientState3.renderStates[slot] = icon;
				}

				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == ChannelDelta.readNPCOnInterface) {
				int npcId = buffer.readUnsignedLEShortA(true);
				if (npcId == 65535) {
					npcId = -1;
				}
				int interfaceHash = buffer.readInt(0);
				InterfaceUtil.interfaceCounter(dummy ^ 0x6baf);
				// Kind 2 with the npc id, where 65535 was mapped to -1.
				Direction.spawnEffect(-1, 2, interfaceHash, npcId);

				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == Texture1D.readClientScript) {
				// Client script call: a type string with one char per argument, then the arguments
				// in reverse order, then the script id.
				String types = buffer.readString((byte) 119);
				Object[] arguments = new Object[1 + types.length()];
				// Arguments are read from the last type char to the first. 's' reads a string and
				// any other char an int. For "is" the string for index 2 is read before the int
				// for index 1.
				for (int index = types.length() - 1; index >= 0; index--) {
					if (types.charAt(index) == 's') {
						arguments[1 + index] = buffer.readString((byte) 122);
					} else {
						arguments[1 + index] = new Integer(buffer.readInt(0));
					}
				}
				// The script id is read last but stored first, in arguments[0].
				arguments[0] = new Integer(buffer.readInt(0));
				InterfaceUtil.interfaceCounter(0);
				MapDataLoader event = new MapDataLoader();
				event.objects = arguments;
				ActionDispatcher.dispatch(event);

				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == InterfaceItemPackets.readPlayerHeadOnInterface) {
				int interfaceHash = buffer.readInt(0);
				InterfaceUtil.interfaceCounter(0);
				Direction.spawnEffect(-1, 3, interfaceHash, -1);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == ShadowMap.readRegion) {
				// Region loading reads its own data; returning false ends this call.
				Landscape.readRegion(-74);

				connection.currentIncomingPacket = null;
				return false;
			}
			if (connection.currentIncomingPacket == StringVarcPackets.stringVarcPacket) {
				int varcId = buffer.readUnsignedShort(-9274);
				String value = buffer.readString((byte) 121);
				if (VarcStore.values == null) {
					VarcStore.values = new Object[ModelBuilder2.sharedCache.fileCount];
				}
				// Stores the String itself in the shared varc array.
				VarcStore.values[varcId] = value;
				VarcChanges.changed[BitUtil.bitAnd(31, VarcCounter.changeCount++)] = varcId;
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == ObjectPackets.readIgnores) {
				// Full ignore list: the count is read first and overwrites ignoreCount, then four
				// strings per entry.
				TaskNode.ignoreCount = buffer.readUnsignedByte(-51);
				for (int index = 0; index < TaskNode.ignoreCount; index++) {
					IgnoreNamesCache.ignoreNames[index] = buffer.readString((byte) 124);
					IgnoreNames.displayNames[index] = buffer.readString((byte) 121);
					// Empty display names fall back to the account name, and empty previous
					// display names to the previous name.
					if (IgnoreNames.displayNames[index].equals("")) {
						IgnoreNames.displayNames[index] = IgnoreNamesCache.ignoreNames[index];
					}
					IgnoreHistory.previousNames[index] = buffer.readString((byte) 115);
					TileOverlay.ignorePreviousDisplayNames[index] = buffer.readString((byte) 114);
					if (TileOverlay.ignorePreviousDisplayNames[index].equals("")) {
						TileOverlay.ignorePreviousDisplayNames[index] = IgnoreHistory.previousNames[index];
					}
					// Entries loaded here are never temporary.
					ChannelMembers.ignoreTemporary[index] = false;
				}
				connection.currentIncomingPacket = null;
				SocialTimers.socialUpdateTick = TileOverlay.scale;
				return true;
			}
			if (connection.currentIncomingPacket == AreaPackets.sceneOpPacket) {
				SceneOpcodeProcessor.processSceneOpcode(Applet2.queuedEvent, true);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (TaskPackets.taskPacket == connection.currentIncomingPacket) {
				int value = buffer.readUnsignedLEShortA(true);
				int interfaceHash = buffer.readLEInt(65536);
				InterfaceUtil.interfaceCounter(0);
				RandomUtils.scheduleTask(value, 30373, interfaceHash);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == FriendStatusPackets.friendsLoadingPacket) {
				SocialTimers.socialUpdateTick = TileOverlay.scale;
				connection.currentIncomingPacket = null;
				// friendListState 1 marks the friend list as loading; the friend update packet
				// later sets 2.
				LoadingStatus.friendListState = 1;
				return true;
			}
			if (connection.currentIncomingPacket == InterfaceDrawer.packetHandler) {
				connection.currentIncomingPacket = null;
				// Unlike the clear-varcs packet, which nulls the array, this allocates a fresh
				// empty one.
				VarcStore.values = new Object[ModelBuilder2.sharedCache.fileCount];
				return true;
			}
			if (connection.currentIncomingPacket == VarbitPackets.readFileConfig1) {
				int varbitId = buffer.readUnsignedLEShortA(true);
				int value = buffer.readUnsignedByteS(0);
				// The varbit value is an S-transformed unsigned byte.
				SequenceTable.varStore.setVarBitBase(value, varbitId, dummy - 20320);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (TrackedPackets.trackedStatePacket == connection.currentIncomingPacket) {
				int trackedId = buffer.readLEInt(65536);
				boolean flag = buffer.readUnsignedByte(-79) == 1;
				// !flag == trackedFlag holds when the flag differs, so the trigger fires when
				// either the flag or the id changes.
				if (!flag == ChannelInfo.trackedFlag || trackedId != IgnoreState.trackedId) {
					IgnoreState.trackedId = trackedId;
					ChannelInfo.trackedFlag = flag;
					ScriptEvents.trigger(InterfaceCloser.stateTrigger, -1, -1);
				}
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == InterfaceMovePackets.moveInterfacePacket) {
				// Moves the interface mounted under sourceHash to targetHash. Anything already at
				// the target is closed first, and closeInterface is told whether the two differ or
				// the source is missing.
				int targetHash = buffer.readInt2((byte) 103);
				int sourceHash = buffer.readLEInt(65536);
				InterfaceUtil.interfaceCounter(0);
				IntValueDecoder source = (IntValueDecoder) ProjectileSpawner.bufferCache.get(sourceHash, 97);
				IntValueDecoder target = (IntValueDecoder) ProjectileSpawner.bufferCache.get(targetHash, 5);
				if (target != null) {
					InterfaceCloser.closeInterface(dummy ^ 0x6ba8, source == null || target.sourceInterface != source.sourceInterface, target, false);
				}
				if (source != null) {
					// The source node is unlinked and put under the target key, so only one entry
					// exists for it afterwards.
					source.unlink(false);
					ProjectileSpawner.bufferCache.put(126, targetHash, source);
				}
				// Both components are redrawn when they exist, and the target is also drawn again.
				InterfaceComponent sourceComponent = BJ_lookup(sourceHash);
				if (sourceComponent != null) {
					ComponentRedraw.redraw(true, sourceComponent);
				}
				InterfaceComponent targetComponent = BJ_lookup(targetHash);
				if (targetComponent != null) {
					ComponentRedraw.redraw(true, targetComponent);
					InterfaceDrawer.drawInterface(-1, targetComponent, true);
				}
				// ~x != 0 means x != -1, so this runs only when a pane index is pending.
				if (~LocationState.pendingIndex != 0) {
					BaseDefinition.processChildInterface(dummy ^ 0xffffc3f9, LocationState.pendingIndex, 1);
				}
				connection.currentIncomingPacket = null;
				return true;
			}
			if (PreloadPackets.preloadPacket == connection.currentIncomingPacket) {
				int archiveId = buffer.readUnsignedShort(-9274);
				int priority = buffer.readUnsignedByte(-105);
				InterfaceUtil.interfaceCounter(0);
				// The archive id and priority are passed to ensureLoaded along with true and 4096.
				Landscape.ensureLoaded(archiveId, true, priority, 4096);
				connection.currentIncomingPacket = null;
				return true;
			}
			if (connection.currentIncomingPacket == EntityUpdater.readRunEnergy) {
				// Stores the byte and stamps nextId with the current scale value, as the weight
				// and system-update packets do.
				RunEnergy.pendingState = buffer.readUnsignedByte(-12);
				connection.currentIncomingPacket = null;
				MovementController.nextId = TileOverlay.scale;
				return true;
			}
			if (connection.currentIncomingPacket == InterfaceItemPackets.readItemOnInterface) {
				// Item shown on a component: amount, item id (65535 becomes -1), then the
				// component hash.
				int amount = buffer.readInt(0);
				int itemId = buffer.readUnsignedLEShortA(true);
				if (itemId == 65535) {
					itemId = -1;
				}
				int interfaceHash = buffer.readLEInt(dummy ^ 0x16baf);
				InterfaceUtil.interfaceCounter(0);
				NativeHandle2.configureUnit(20153, amount, interfaceHash, itemId);
				// The item definition supplies zoom, rotations and offsets, which are written as
				// two sets of draw data with kinds 8 and 10.
				ComponentDefinition item = ItemTable.definitions.loadItemDefinition(0, itemId);
				Box.setDrawData(item.zoom, item.rotationX, item.rotationY, 8, interfaceHash);
				Box.setDrawData(item.offsetX, item.offsetY, item.rotationZ, 10, interfaceHash);
				connection.currentIncomingPacket = null;
				return true;
			}
			// Reached only when no branch matched. It reports the opcodes of the current packet
			// and the two before it, plus the body size, then logs out. Returning true still
			// counts the call as a handled packet.
			ErrorReporter.report((byte) -67, "T1 - " + (connection.currentIncomingPacket == null ? -1 : connection.currentIncomingPacket.getOpcode(dummy ^ 0x6bf6)) + "," + (connection.secondLastPacket == null ? -1 : connection.secondLastPacket.getOpcode(98)) + "," + (connection.thirdLastPacket == null ? -1 : connection.thirdLastPacket.getOpcode(dummy - 27453)) + " - " + connection.currentIncomingPacketSize, null);
			ColorScaleFilter.logout((byte) 118, false);
			return true;
		} catch (RuntimeException exception) {
			// Runtime exceptions are wrapped with a context string; IOExceptions from the reads
			// pass through unchanged.
			throw ExceptionWrapper.wrap(exception, "pp.D(" + (connection != null ? "{...}" : "null") + ',' + dummy + ')');
		}
	}

	/**
	 * Resolves an interface hash to its component through CameraController.getChildInterface,
	 * which may return null; the move-interface branch checks for that.
	 */
	private static InterfaceComponent BJ_lookup(int interfaceHash) {
		return CameraController.getChildInterface(interfaceHash, 25899);
	}

	/**
	 * Every call throws IllegalStateException, so handlers cannot be turned into strings.
	 */
	@Override
	public final String toString() {
		throw new IllegalStateException();
	}

	/**
	 * Returns the opcode given to the constructor; the error report uses it to name recent
	 * packets.
	 */
	final int getOpcode(int dummy) {
		if (dummy <= 68) {
			getOpcode(26);
		}
		return opcode;
	}

	/**
	 * Drops the shared cache reference by setting it to null.
	 */
	public static void clearCache(int dummy) {
		if (dummy != 10283) {
			clearCache(37);
		}
		cache = null;
	}

	/**
	 * The opcode is used only for reporting. packetSize follows the rules on the field: a length
	 * of zero or more is fixed, -1 means a byte prefix and -2 a short prefix.
	 */
	IncomingPacketHandler(int opcode, int packetSize) {
		this.opcode = opcode;
		this.packetSize = packetSize;
	}
}
