/*
 * getPackets builds a fresh 181-slot table on each call, mapping opcodes to the static
 * IncomingPacketHandler descriptors held by many classes. Most slots are filled at fixed indexes.
 * The rest are placed at the opcode each descriptor reports through getOpcode, one by one or in
 * loops. Because the assignments run in order, a later one overwrites any earlier one at the same
 * index, so statement order decides which handler wins a shared opcode. valueTrigger is a separate
 * static field with no use here.
 */
package unnamed;

/** The table of incoming packets by opcode, and the trigger run when the tracked value changes. */
final class PacketRegistry {
	/**
	 * Stored as a plain Object, and nothing in this class reads or writes it.
	 */
	static Object valueTrigger;

	/**
	 * Returns a new array of the incoming packets indexed by opcode. Opcodes whose packet is not
	 * known here stay null.
	 */
	static final IncomingPacketHandler[] getPackets(int guard) {
		// Valid opcodes are 0 to 180; a descriptor reporting 181 or more, or a negative opcode,
		// makes its assignment throw ArrayIndexOutOfBoundsException, and then no table is
		// returned.
		IncomingPacketHandler[] packets = new IncomingPacketHandler[181];
		// Gaps between the fixed indexes stay null unless a handler placed by getOpcode lands in
		// them; a null slot means the opcode is not known here.
		packets[0] = ArchiveCache.readNPCUpdates;
		packets[1] = ServerListEntry.packetHandler;
		packets[2] = TileOcclusionReader.readFriend;
		packets[3] = PathFinder.handler;
		packets[4] = ColourBlend.incomingPacket;
		packets[5] = PathWalker.readItems;
		// Placed at its own reported opcode, so changing that opcode needs no edit here; if it
		// equals a fixed index assigned further down, the later fixed assignment replaces this
		// handler.
		packets[PlayerUpdatePackets.readPlayerUpdates.getOpcode(69)] = PlayerUpdatePackets.readPlayerUpdates;
		packets[7] = StringHashUtils.groundItemPacket;
		packets[8] = LocationRenderer.locationPacketA;
		packets[9] = GraphicsQuality.readSystemUpdate;
		packets[WindowPackets.readWindowPane.getOpcode(69)] = WindowPackets.readWindowPane;
		packets[13] = MenuState.incomingPacketHandler;
		packets[15] = LocaleState.packetHandler;
		packets[18] = TexturedModelLoader.incoming;
		packets[22] = ItemValueHelper.packetHandler;
		packets[24] = IsaacRandom.packetHandler;
		packets[25] = SceneTileGrid.packetHandler;
		packets[29] = UiState.incomingPacket;
		packets[30] = TimeSource.incomingPacket;
		packets[32] = Texture1D.readClientScript;
		packets[34] = GraphicsQuality.readURL;
		packets[36] = SceneGroup.readPlayerOnInterface;
		packets[37] = MapTile.readHintIcon;
		packets[38] = PlayerMaskReader.readInterface;
		packets[39] = StateHolder.loginHandler;
		packets[40] = FileCache.incomingPacket;
		packets[43] = InterfaceComponent.readRemoveGroundItem;
		packets[44] = SceneLayer.readGameList;
		packets[45] = WorldReset2.readRemoveObject;
		packets[46] = RegionDataReset.incomingPacket;
		packets[48] = AppletLauncher.incomingPacket;
		packets[49] = IntArrayPair.incomingPacketHandler;
		packets[51] = AnimatedLoc.readGlobalString2;
		packets[52] = PlayerSettings.readConfig2;
		packets[54] = ArchiveEntry.packet;
		packets[56] = StringHashUtils.otherPacket;
		packets[58] = SceneEntity.incomingPacket;
		packets[60] = AnimationController.incomingPacket;
		packets[62] = ResourceQueue.incomingHandler;
		packets[64] = ProcessedRequest.packetHandler;
		packets[65] = ClanPanel.readClanSettings;
		packets[66] = IdleState.incomingPacket;
		packets[68] = ObjectDefinition4.packet;
		packets[70] = LandscapeSub2.incomingPacket;
		packets[71] = GraphicsQuality.incomingPacket;
		packets[72] = EnvironmentMapper.incomingPacket;
		packets[74] = Texture1D.incomingPacket;
		packets[75] = ScaledSprite2.readFileConfig2;
		packets[77] = AnimatedLocation.incomingHandler;
		packets[80] = TextureRenderer.incomingHandler;
		packets[81] = RegionLoader.incomingPacket;
		packets[82] = RenderState2.readGraphics;
		packets[83] = BlockingInputStream.incomingPacket;
		packets[84] = RecordCache.packetHandler;
		packets[85] = TaskNode.readConfig1;
		packets[86] = TerrainRenderer.incomingPacketCache;
		packets[87] = StateHolder.packetHandler;
		packets[88] = ObjectDefinition5.incomingPacket;
		packets[90] = LightEffect.incomingPacket;
		packets[91] = WeightUpdate.readPlayerWeight;
		packets[98] = SequenceTable.readMinimapStatus;
		packets[99] = ObjectDefinition4.readString;
		packets[100] = NameInputState.incomingPacketHandler;
		packets[101] = GlTexture.incomingPacket;
		packets[102] = TaskNode.readConfig2;
		packets[106] = AnimationController.readAccessMask;
		packets[109] = SceneRenderer2.readPlayerOption;
		packets[110] = NpcMenuHandler.readSentPrivateMessage;
		// Each descriptor in the array goes to the slot its getOpcode reports. If that opcode
		// matches a fixed index assigned earlier, the loop replaces that handler, while fixed
		// indexes assigned after this loop replace the loop's entries.
		for (IncomingPacketHandler social : new IncomingPacketHandler[] {PublicChatPackets.readPublicChat, ObjectPackets.readIgnores, ReceivedMessagePackets.readReceivedPrivateMessage,
				ChannelPackets.readFriendsChat, HardwareToolkit.readFriendsChatMessage, ClanChannelPackets.channelPacket, StateReset.clanSettingsPacket, ChannelDelta.channelDeltaPacket}) {
			packets[social.getOpcode(69)] = social;
		}
		// These two, like the later single placements, rely on their reported opcodes not
		// colliding with other slots.
		packets[SoundPackets.soundPacket.getOpcode(69)] = SoundPackets.soundPacket;
		packets[PreloadPackets.preloadPacket.getOpcode(69)] = PreloadPackets.preloadPacket;
		// Fixed assignments resume here and override any earlier loop entry with the same index.
		packets[114] = PacketData.handler;
		packets[116] = FriendNameUtils.incomingPacket;
		packets[117] = PacketHandler2.incomingHandler;
		packets[118] = LoginSession.readModelOnInterface;
		packets[120] = InterfaceFlags.readRemoveInterface;
		packets[121] = SpriteEntry.readButtonGraphics1;
		packets[123] = SceneEntity.readAddIgnore;
		packets[125] = NpcMenuHandler.packet;
		packets[128] = ShadowMap.readRegion;
		packets[129] = PacketHandler3.incomingPacket;
		packets[131] = BaseDefinition.incomingPacket;
		packets[133] = SpriteComponent.incomingPacket;
		packets[134] = EnvironmentSettings.somePacket;
		packets[135] = InterfaceDrawer.packetHandler;
		packets[137] = MinimapIcon.incomingPacket;
		packets[138] = SceneResetter.incomingHandler;
		packets[139] = LocationRenderer.locationPacketB;
		packets[140] = CacheFile.readCoords;
		packets[143] = ArchiveLoader.incomingPacket;
		packets[144] = EntityUpdater.readRunEnergy;
		// Single placements by reported opcode; each one replaces whatever an earlier line put at
		// that slot.
		packets[StatPackets.readStat.getOpcode(69)] = StatPackets.readStat;
		packets[InterfaceItemPackets.readItemOnInterface.getOpcode(69)] = InterfaceItemPackets.readItemOnInterface;
		packets[ReconnectPackets.serverSwitchPacket.getOpcode(69)] = ReconnectPackets.serverSwitchPacket;
		// Three more descriptors placed at their reported opcodes; they overwrite anything already
		// at those slots.
		for (IncomingPacketHandler camera : new IncomingPacketHandler[] {CameraPackets.cameraPacket, CameraLookPackets.cameraLookPacket, RegionResetPackets.resetPacket}) {
			packets[camera.getOpcode(69)] = camera;
		}
		// The last and largest group, so on any opcode clash its entries win over every assignment
		// above; within the array, a later element wins over an earlier one.
		for (IncomingPacketHandler chosen : new IncomingPacketHandler[] {AnimationPackets.readAnimateObject, AnimationResetPackets.resetAnimationsPacket, AreaPackets.sceneOpPacket, BrowserUtil.chatPacket,
				ChannelDelta.readNPCOnInterface, ChatLog.quickChatMessagePacket, ClanMessagePackets.channelQuickChatPacket, ClanTimers.quickChatPacket,
				ClientSettingsHolder.modePacket, CommandPackets.commandPacket, ComponentAnimPackets.componentUpdatePacket,
				ComponentColorPackets.childValuePacket, ComponentDisposal.disposePacket, ComponentFactory.componentModelPacket,
				ComponentPackets.componentValuePacket, ComponentPositionPackets.positionPacket, ComponentSpritePackets.graphicPacket,
				ComponentUpdater.pingPacket, ConnectionPackets.yieldPacket, CookiePackets.cookiePacket, CutscenePackets.cutscenePacket,
				DecorationPackets.sceneOpPacket, EffectPackets.effectPacket, FlatHeightMap.eventPacket, FriendFlags.componentEntityPacket,
				FriendStatusPackets.friendsLoadingPacket, GraphicsNode.readWorldLogout, HiddenPackets.hidePacket, HintPackets.focusPacket,
				IgnoreState.musicPacket, InterfaceConfigPackets.readInterfaceConfig, InterfaceItemPackets.readPlayerHeadOnInterface,
				InterfaceMovePackets.moveInterfacePacket, LoadingStatus.statusTextPacket, LoginPackets.resetPacket, MapDataPackets.mapDataPacket,
				MapLoadPackets.mapLoadPacket, MessagePackets.readMessage, MessageRing.refreshRootPacket, NpcAnimPackets.npcAnimationPacket,
				ObjectPackets.readCreateObject, OpenInterface.readProjectile, OptionPackets.optionPacket, OriginPackets.originPacket,
				PlayerPackets.readPlayersOverNpcs, PrivacyPackets.readPrivateChatSettings, QuickChatPackets.publicQuickChatPacket,
				RegionOffsets.widgetTogglePacket, RegionPackets.zoneBatchPacket, ResourcePackets.resourcePacket, SceneEventPackets.sceneOpPacket,
				SceneQueue.sceneOpPacket, SceneUpdates.zonePacket, SeedPackets.seedPacket, SettingsPackets.componentSettingsPacket,
				ShakePackets.shakePacket, SlotDefinition.extraSceneOpPacket, SlotDefinition.sceneOpPacket, SlotPackets.resetVarpsPacket,
				SlotPackets.slotPacket, SocialTimers.spawnAtPacket, SpawnPackets.spawnPacket, StatLevels.intVarcPacket, StringPackets.globalStringPacket,
				StringVarcPackets.stringVarcPacket, TaskPackets.taskPacket, ToolkitExtension.sceneOpPacket, TrackedPackets.trackedStatePacket,
				TradePackets.chatSettingsPacket, ValuePackets.trackedValuePacket, VarbitPackets.readFileConfig1, VarcClearPackets.clearVarcsPacket,
				VarcPackets.longVarcPacket, WidgetResetPackets.resetPacket, WorldPackets.togglePacket, ZoneClearPackets.zoneClearPacket,
				ZoneOrigin.readButtonGraphics2}) {
			// getOpcode is called once per descriptor; a null element would fail here with a
			// NullPointerException.
			packets[chosen.getOpcode(69)] = chosen;
		}
		// The caller receives a new array each time, so changing it does not affect later calls.
		return packets;
	}
}
