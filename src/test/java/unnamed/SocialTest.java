package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.StandIns.*;

import java.awt.Canvas;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Chat, the lists and the channels: what the client's own code sends goes through the stand-in's
 * reader (GameServer.read, GameSocial), and the answers through the client's packet handler.
 * Where the client holds no sender (public chat, quick chat, private and channel messages, a
 * friend added: its scripts send them), the packet is built here from the client's own pieces.
 */
public class SocialTest {

	/**
	 * Client-to-server bytes; both toStandIn and toClient take it.
	 */
	private static final Bytes stream = new Bytes();
	private static final PacketHandler client = ClientConnection.connection;
	private static final ByteArrayOutputStream fromServer = new ByteArrayOutputStream();
	private static GameServer.Session ann, bob;
	private static PlayerEntity local;

	@BeforeClass
	public static void enterTheWorld() throws Exception {
		File store = store("social", StoreWriter.content());
		// Chat text is coded with the Huffman table from the store's archive 10.
		ClanSettings.setDefaultCache(0, new HuffmanCodec(archive(store, 10).getFile("huffman", "", (byte) -126)));
		ProgramExit.definitionCache = new DefinitionCache(0, archive(store, 24), null, null);
		// ann's seeds are the same as the first array given to connect, so ann's reader deciphers
		// what the client sends.
		ann = session("ann", 5, new int[] {1, 2, 3, 4}, fromServer);
		bob = session("bob", 6, new int[] {5, 6, 7, 8}, new ByteArrayOutputStream());
		connect(stream, new int[] {1, 2, 3, 4}, new int[] {51, 52, 53, 54});
		ByteMapRenderer.counter = 11;
		AltTileGrid.loginServerInfo = new UiFrame();
		// The world id that GameSocial reports for online friends, checked against bob's entry
		// later.
		AltTileGrid.loginServerInfo.id = GameSocial.WORLD;
		// The client takes ann's index as its own player, so messages addressed to index 5 count
		// as its own.
		Effect.myPlayerIndex = ann.index;
		SceneHolder.sceneConfig = new SceneConfig(archive(store, 28));
		local = InterfaceState.localPlayer = new PlayerEntity();
		local.username = local.displayName = "ann";
		local.someAppearance = new ModelBuilder2();
	}

	@AfterClass
	public static void leaveTheWorld() {
		GameServer.sessions.remove("ann");
		GameServer.sessions.remove("bob");
		GameSocial.socials.clear();
	}

	private static GameServer.Session session(String name, int index, int[] seeds, ByteArrayOutputStream out) {
		// Registered by name so that GameSocial can find each session from a name in a packet.
		GameServer.Session session = StandIns.session(name, false, out, seeds);
		session.index = index;
		GameServer.sessions.put(name, session);
		return session;
	}

	/** The packets that the client queued go to the stand-in; returns their bytes. Its answers go to the client's handler. */
	private static byte[] exchange() throws IOException {
		// The client's packets go first, so the replies handled next answer them.
		byte[] sent = toStandIn(stream, ann);
		handle();
		return sent;
	}

	/** The stand-in's answers so far, through the client's packet handler. */
	private static void handle() throws IOException {
		toClient(stream, fromServer);
	}

	/** A packet of variable size with its size byte, and start, where its body starts. */
	private static int start;

	private static ActionPacket packet(ModelCache2 descriptor) {
		ActionPacket packet = ComponentAnimation.createPacket(descriptor, (byte) 31, client.cipher);
		// A placeholder size byte; send() patches it with the body length counted from start.
		packet.buffer.addByte(0, 0);
		start = packet.buffer.position;
		return packet;
	}

	private static void send(ActionPacket packet) {
		packet.buffer.patchLength(0, start);
		client.send(true, packet);
	}

	/** A chat text as the client codes it (RasterSurface.decodeString reads it): its length, then RenderBase.writeString's codes. */
	private static void text(ByteBuffer buffer, String text) {
		// The length byte counts characters, not coded bytes; the decoder reads that many
		// characters back.
		buffer.addByte(text.length(), 0);
		RenderBase.writeString((byte) -100, buffer, text);
	}

	@Test
	public void publicChatAndQuickChatAreEchoedOverThePlayerAndIntoTheChatBox() throws Exception {
		ActionPacket chat = packet(GameSocial.PUBLIC_CHAT);
		// A leading short of 0 marks an ordinary public chat message.
		chat.buffer.addShort(0);
		text(chat.buffer, "hello there");
		send(chat);
		exchange();
		assertEquals("hello there", local.loginState.loginMessage);
		assertEquals("hello there", ChatBox.texts[0]);
		assertEquals(2, ChatBox.types[0]);
		assertEquals("ann", ChatBox.names[0]);
		ActionPacket quick = packet(GameSocial.PUBLIC_CHAT);
		// The top bit of the leading short makes the same opcode carry a quick-chat message, which
		// is stored with type 17. The next short, 0, selects definition 0.
		quick.buffer.addShort(0x8000);
		quick.buffer.addShort(0);
		// Definition 0 takes no arguments, so it writes only its own fields for an empty array.
		ProgramExit.definitionCache.loadDefinition(0, -32769).applyToStream(-16537, new int[0], quick.buffer);
		send(quick);
		exchange();
		assertEquals("Hi", local.loginState.loginMessage);
		assertEquals("Hi", ChatBox.texts[0]);
		assertEquals(17, ChatBox.types[0]);
		assertEquals(0, ChatBox.messageIds[0]);
	}

	@Test
	public void aFriendAndAnIgnoreAreAddedAndAPrivateMessageGoesBothWays() throws Exception {
		ActionPacket friend = packet(FriendNameUtils.sendAddFriend);
		friend.buffer.addString("bob", 0);
		send(friend);
		HashDigest.addIgnore("carl", 100, false);
		exchange();
		int bobAt = indexOf(FriendSlot.friendDisplayNames, ClientState3.friendCount, "bob");
		assertEquals(GameSocial.WORLD, ConfigPackets.friendWorldIds[bobAt]);
		assertEquals("carl", IgnoreNamesCache.ignoreNames[indexOf(IgnoreNames.displayNames, TaskNode.ignoreCount, "carl")]);
		ActionPacket message = packet(GameSocial.PRIVATE_MESSAGE);
		message.buffer.addString("bob", 0);
		text(message.buffer, "hi bob");
		send(message);
		exchange();
		assertEquals(6, ChatBox.types[0]);
		assertEquals("bob", ChatBox.displayNames[0]);
		assertEquals("hi bob", ChatBox.texts[0]);
		ByteBuffer reply = new ByteBuffer(32);
		reply.addString("ann", 0);
		text(reply, "hi ann");
		GameSocial.privateMessage(bob, new ByteBuffer(Arrays.copyOf(reply.payload, reply.position)));
		handle();
		assertEquals(3, ChatBox.types[0]);
		assertEquals("bob", ChatBox.names[0]);
		assertEquals("hi ann", ChatBox.texts[0]);
	}

	/** Where name is among the first count names; fails when it is not. */
	private static int indexOf(String[] names, int count, String name) {
		// Only the first count entries are valid, so stale names in later slots are never matched.
		int index = Arrays.asList(names).subList(0, count).indexOf(name);
		assertTrue(name, index >= 0);
		return index;
	}

	@Test
	public void joiningAChannelBringsItsMembersAndAChannelMessageReachesThem() throws Exception {
		// Asks to join ann's own channel, which the exchange answers with its owner, name and
		// members.
		ResourceQueue.sendNameRequest("ann", (byte) 100);
		exchange();
		assertEquals("ann", WorldPackets.channelOwner);
		assertEquals("ann", ChannelInfo.channelName);
		assertEquals(1, ChannelState.memberCount);
		assertEquals("ann", ChannelMembers.members[0].name);
		ActionPacket message = packet(GameSocial.CHANNEL_MESSAGE);
		text(message.buffer, "hi all");
		send(message);
		exchange();
		assertEquals(9, ChatBox.types[0]);
		assertEquals("ann", ChatBox.channels[0]);
		assertEquals("hi all", ChatBox.texts[0]);
		// Sends ann's world-entry packets, which fill the primary clan channel and its settings.
		GameSocial.enter(ann);
		handle();
		assertEquals("ann", ChatBox.primaryChannel.clanName);
		assertEquals("ann", ChatBox.primaryChannel.members[0].displayName);
		assertEquals("ann", PrimaryClan.settings.clanName);
		assertEquals(0, PrimaryClan.settings.ownerIndex);
	}

	@Test
	public void aGameMessageGoesIntoTheChatBoxAndTheChatSettingsAreKept() throws Exception {
		// Other values than the world entry's, which the entry's settings packet replaces.
		SceneNode.tradeSetting = ProgramShaderState.pubicChatSetting = 1;
		GameSocial.enter(ann);
		handle();
		assertEquals(GameSocial.TRADE, SceneNode.tradeSetting);
		assertEquals(GameSocial.PUBLIC_CHAT_SETTING, ProgramShaderState.pubicChatSetting);
		assertEquals(GameSocial.PRIVATE_CHAT, PrivacySettings.privateChatSettings.id);
		GameSocial.command(ann, "message Welcome");
		GameSocial.command(ann, "privacy 2");
		handle();
		assertEquals("Welcome", ChatBox.texts[0]);
		assertEquals(0, ChatBox.types[0]);
		assertEquals("", ChatBox.names[0]);
		assertEquals(2, PrivacySettings.privateChatSettings.id);
	}

	@Test
	public void thePlayersOptionsComeIntoTheirSlotsAndEachMenuActionSendsItsPacket() throws Exception {
		GameSocial.enter(ann);
		handle();
		assertEquals(Arrays.asList("Follow", null, "Trade with"), Arrays.asList(ActionQueue.playerOptions).subList(0, 3));
		assertEquals(-1, SceneObjectDef.slotTypes[0]);
		assertFalse(SliderWidget.sliderFlags[0]);
		// Bob, as the player update adds him: his menu holds the options (slot 1 on top), each with its slot's action code.
		PlayerEntity other = PlayerList.players[bob.index] = new PlayerEntity();
		other.entityId = bob.index;
		other.username = other.displayName = "bob";
		TextureDefinition3.clearCachedEntries(-123);
		GraphicsResource.updateEntity(false, other);
		List<String> menu = new ArrayList<>();
		// Walks the menu from getFirst through next, reading each entry's name and status.
		for (ServerListEntry entry = (ServerListEntry) BaseRegionX.entries.getFirst(-1001); entry != null; entry = (ServerListEntry) BaseRegionX.entries.next(0)) {
			menu.add(entry.name + " " + entry.status);
		}
		// Entry 0 is left out, and the next two are the options in the order the menu holds them.
		assertEquals(Arrays.asList("Trade with " + PriorityTable.priorities[2], "Follow " + PriorityTable.priorities[0]), menu.subList(1, 3));
		InterfaceComponent.inputHandler = new KeyInputHandler(new Canvas());
		// Gives plane 0 a collision grid, which the player actions read.
		TimerHelper.timers[0] = PacketData.createGrid(AsyncArchiveLoader.baseMode, MapHeight.height, (byte) -41);
		try {
			for (int slot = 1; slot <= 8; slot++) {
				// Each slot's action code is its entry in priorities, with the player's index as
				// the target.
				MenuActionHandler.processMenuAction(entry(PriorityTable.priorities[slot - 1], 0, 0, bob.index), 0, 0, (byte) -52);
				String log = standInReads(stream, ann);
				// Ending the match with the line separator keeps "player 6" from also matching a
				// longer index such as "player 60".
				assertTrue(log, log.contains("ann: player option " + slot + " on player " + bob.index + System.lineSeparator()));
			}
		} finally {
			PlayerList.players[bob.index] = null;
		}
	}

	@Test
	public void aChatTextComesBackFromItsHuffmanCodes() {
		HuffmanCodec store = Codecs.defaultCodec;
		// The store's table (256 codes of 8 bits), and one of other lengths: a 1, b 2, c and d 3 bits.
		byte[] lengths = new byte[256];
		lengths['a'] = 1;
		lengths['b'] = 2;
		lengths['c'] = lengths['d'] = 3;
		for (HuffmanCodec codec : new HuffmanCodec[] {store, new HuffmanCodec(lengths)}) {
			ClanSettings.setDefaultCache(0, codec);
			ByteBuffer buffer = new ByteBuffer(32);
			text(buffer, "abcdddcba");
			// With the store's table every character takes 8 bits: 9 bytes. With the short table,
			// a b c d d d c b a takes 1+2+3+3+3+3+3+2+1 = 21 bits, rounded up to 3 bytes. One
			// length byte is added in both cases.
			assertEquals(1 + (codec == store ? 9 : 3), buffer.position);
			// Rewinds so the decoder reads from the length byte.
			buffer.position = 0;
			assertEquals("abcdddcba", RasterSurface.decodeString(-1, 32767, buffer));
		}
		// Restores the store's codec for the tests that follow.
		ClanSettings.setDefaultCache(0, store);
	}

	@Test
	public void anEmptyARepeatedAFriendsAndTheOwnNameAreNotIgnored() throws Exception {
		HashDigest.addIgnore("dan", 100, true);
		GameSocial.addFriend(ann, new ByteBuffer("bob\0".getBytes("US-ASCII")));
		exchange();
		int count = TaskNode.ignoreCount;
		// An empty name, a blank one, a case-changed repeat of dan, a friend, and ann's own name:
		// none of them may send an ignore packet.
		for (String name : new String[] {"", " ", "DAN", "bob", "ann"}) {
			HashDigest.addIgnore(name, 100, false);
			assertEquals(name, 0, exchange().length);
		}
		assertEquals(count, TaskNode.ignoreCount);
		// The last three are refused with game messages (whose wording is blank): newest first.
		assertArrayEquals(new String[] {"", "bob", "DAN"}, Arrays.copyOf(ChatBox.texts, 3));
		assertArrayEquals(new int[3], Arrays.copyOf(ChatBox.types, 3));
	}

	@Test
	public void theListPacketsFillTheListsOnlineFriendsFirstAndARepeatedFriendOnce() throws Exception {
		GameSocial.Social lists = GameSocial.social(ann);
		lists.friends.add(0, "zed");
		lists.ignores.add("eve");
		GameSocial.enter(ann);
		GameSocial.addFriend(ann, new ByteBuffer("bob\0".getBytes("US-ASCII")));
		GameSocial.addFriend(ann, new ByteBuffer("bob\0".getBytes("US-ASCII")));
		handle();
		assertEquals(lists.friends.size(), ClientState3.friendCount);
		int zed = indexOf(FriendSlot.friendDisplayNames, ClientState3.friendCount, "zed");
		assertEquals(0, ConfigPackets.friendWorldIds[zed]);
		assertTrue(indexOf(FriendSlot.friendDisplayNames, ClientState3.friendCount, "bob") < zed);
		assertEquals(lists.ignores.size(), TaskNode.ignoreCount);
		assertEquals("eve", IgnoreNames.displayNames[lists.ignores.indexOf("eve")]);
	}

	@Test
	public void theChannelKeepsItsMembersSortedTakesUpdatesAndIsLeft() throws Exception {
		// bob's channel is named after him, so ann joins a channel with two members, sorted by
		// name.
		GameSocial.social(bob).channel = "bob";
		ResourceQueue.sendNameRequest("bob", (byte) 100);
		exchange();
		assertEquals(2, ChannelState.memberCount);
		assertEquals("ann", ChannelMembers.members[0].name);
		assertEquals("bob", ChannelMembers.members[1].name);
		// A change of the clan channel (type 1: a member's index, rank, world, a hash, its name), then of the settings
		// (its hash, a new name, and operation 3: enabled, then setting bytes 2, 4, 1 and 3).
		GameSocial.enter(ann);
		handle();
		ByteBuffer delta = new ByteBuffer(64);
		delta.addByte(0, 0);
		delta.addLong(ChatBox.primaryChannel.joinKey, 0);
		delta.addByte(1, 0);
		delta.addShort(0);
		delta.addByte(3, 0);
		delta.addShort(2);
		// Skips the eight bytes of the member's hash, which the reader reads past.
		delta.position += 8;
		delta.addString("Ann", 0);
		delta.addByte(0, 0);
		GameServer.send(ann, ChannelDelta.channelDeltaPacket, delta);
		ByteBuffer settings = new ByteBuffer(32);
		settings.addByte(0, 0);
		settings.addInt(PrimaryClan.settings.clanHash);
		settings.addByte(1, 0);
		settings.addString("Anns", 0);
		settings.addByte(3, 0);
		settings.addByte(1, 0);
		settings.position += 2;
		settings.addByte(7, 0);
		settings.position += 2;
		GameServer.send(ann, ClanPanel.readClanSettings, settings);
		handle();
		ClanMember member = ChatBox.primaryChannel.members[0];
		assertEquals("Ann", member.displayName);
		assertEquals(2, member.worldId);
		assertEquals(3, member.rank);
		assertEquals("Anns", PrimaryClan.settings.clanName);
		assertEquals(7, PrimaryClan.settings.settingByte1);
		ResourceCache6.sendPing((byte) 92);
		GameSocial.social(bob).channel = null;
		exchange();
		assertNull(ChannelInfo.channelName);
		assertEquals(0, ChannelState.memberCount);
		assertNull(GameSocial.social(ann).channel);
	}

	@Test
	public void theClanCommandsChangeTheClansChannelAndSettings() throws Exception {
		GameSocial.enter(ann);
		handle();
		// "var 5 -7" stores 0xFFFFFFF9. "bits 5 4 7 10" then replaces bits 4 to 7 with 10 (0xA),
		// giving 0xFFFFFFA9, which is -87. 8589934592 is 2^33, beyond an int, so attribute 7 is
		// stored as a long.
		for (String command : new String[] {"add bob", "rank 1 3", "ban eve", "var 5 -7", "bits 5 4 7 10", "var 6 north", "var 7 8589934592"}) {
			GameSocial.command(ann, "clan " + command);
		}
		handle();
		ClanSettings2 settings = PrimaryClan.settings;
		assertEquals("bob", ChatBox.primaryChannel.members[1].displayName);
		assertEquals("bob", settings.memberNames[1]);
		assertEquals(3, settings.memberRanks[1]);
		assertEquals("eve", settings.friendNames[0]);
		assertEquals(Integer.valueOf(-87), settings.getIntAttribute(4348, 5));
		assertEquals("north", settings.getStringAttribute(0, 6));
		assertEquals(Long.valueOf(8589934592L), settings.getLongAttribute((byte) 100, 7));
		// Removing member 0, ann, moves bob to index 0 in both the channel and the settings.
		GameSocial.command(ann, "clan remove 0");
		handle();
		assertEquals(1, ChatBox.primaryChannel.memberCount);
		assertEquals("bob", ChatBox.primaryChannel.members[0].displayName);
		assertEquals(1, settings.memberCount);
		assertEquals("bob", settings.memberNames[0]);
	}
}
