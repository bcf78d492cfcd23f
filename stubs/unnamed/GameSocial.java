package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the social side of the game's server, not its logic: it echoes public chat and
 * quick chat, keeps each session's friends and ignore lists, answers private messages, keeps the
 * friends chat channels and gives each player a clan of its own, in the formats that the client's
 * readers read (IncomingPacketHandler). Texts stay Huffman-coded as the client wrote them; they are
 * decoded only for the log.
 *
 * The client's own senders: HashDigest.addIgnore (the name, the temporary flag) and
 * ResourceQueue.sendNameRequest (a name: the channel's owner; ResourceCache6.sendPing sends the
 * same packet empty, which leaves the channel). It holds no sender of public chat, private and
 * channel messages or an added friend (its interface scripts send them): a friend added is
 * FriendNameUtils.sendAddFriend with the name, the others are three of its packets of variable size
 * that nothing sends. Each text is as RasterSurface.decodeString reads it (its length as a smart,
 * then the codes); public chat puts its effects first (a short whose 0x8000 marks quick chat, whose
 * phrase id and values replace the text, as readPublicChat reads them), a private message the
 * friend's name.
 *
 * At the world entry it also sends the chat settings (PrivacyPackets.readPrivateChatSettings: the
 * private chat's, one of the ids that MapTile.findInfoById finds; TradePackets.chatSettingsPacket:
 * the trade's and the public chat's) and the player's right-click options on other players
 * (SceneRenderer2.readPlayerOption: cursor, text, slot 1 to 8, and a priority whose 0 moves the
 * option down the menu). The menu gives slot N the action code PriorityTable.priorities[N - 1],
 * and MenuActionHandler sends for it the option's packet N (PLAYER_OPTIONS: the ctrl key's flag,
 * the player's index), which is logged. The console's commands "message TEXT" (a game message,
 * MessagePackets.readMessage) and "privacy N" (the private chat setting N) send the others, and the
 * "clan" commands the changes of the player's clan (clanCommand).
 */
final class GameSocial {

	static final ModelCache2 PUBLIC_CHAT = IdleState.outgoingPacket; // not in the code: chosen (an unsent packet of variable size)
	static final ModelCache2 PRIVATE_MESSAGE = PacketHandler3.outgoingPacket; // not in the code: chosen (the same)
	static final ModelCache2 CHANNEL_MESSAGE = Transformation.outgoingPacket; // not in the code: chosen (the same)

	/** The world that the lists show an online player on. */
	static final int WORLD = 1; // not in the code: chosen

	/** The chat settings that the world entry sends: the private chat's id (0 to 2), the public chat's and the trade's. */
	static final int PRIVATE_CHAT = 0, PUBLIC_CHAT_SETTING = 0, TRADE = 0; // not in the code: chosen (the three values)

	/** The player's right-click options that the world entry sends, by slot (1 to 8; null: none). */
	static final String[] PLAYER_OPTION_TEXTS = {"Follow", null, "Trade with", null, null, null, null, null}; // not in the code: chosen
	/** Their priority: 1 keeps their slots' action codes (0 adds 2000, which keeps an option below the menu's entries under 1000). */
	static final int PLAYER_OPTION_PRIORITY = 1; // not in the code: chosen
	/** The packet that each slot's option sends (MenuActionHandler, by the slot's action code), slot 1 first. */
	static final ModelCache2[] PLAYER_OPTIONS = {ByteMapRenderer.sendPlayerOption1, Request.sendPlayerOption2, PlayerOptionPackets.sendPlayerOption3, MoveSpeed.sendPlayerOption4,
			ResourceCache6.sendPlayerOption5, ParallelSorter.sendPlayerOption6, ComponentBase.sendPlayerOption7, StringValueTypes.sendPlayerOption8};

	/** The game message's type: a plain one, as ChatLog.addMessage adds one (99 would go to the console, 98 set the current text). */
	static final int GAME_MESSAGE = 0;

	/** The clan settings' format version (ClanSettings2 reads 1 to 5) and the owner's rank there (126). */
	static final int CLAN_VERSION = 1, OWNER_RANK = 126; // not in the code: chosen (the version)

	/** A session's lists, and the friends chat channel that it is in (its owner's name, or null). */
	static final class Social {
		final List<String> friends = new ArrayList<>();
		final List<String> ignores = new ArrayList<>();
		String channel;
	}

	static final Map<GameServer.Session, Social> socials = new HashMap<>();
	private static long messages;

	static void register() {
		GameServer.on(PUBLIC_CHAT, GameSocial::publicChat);
		GameServer.on(FriendNameUtils.sendAddFriend, GameSocial::addFriend);
		GameServer.on(BinaryCodec.sendAddIgnore, GameSocial::addIgnore);
		GameServer.on(PRIVATE_MESSAGE, GameSocial::privateMessage);
		GameServer.on(ToggleSetting.outgoingPacket, GameSocial::joinChannel);
		GameServer.on(CHANNEL_MESSAGE, GameSocial::channelMessage);
		for (int index = 0; index < PLAYER_OPTIONS.length; index++) {
			int slot = index + 1;
			GameServer.on(PLAYER_OPTIONS[index], (session, body) -> {
				int run = body.readUnsignedByteS(0);
				System.out.println(session.name + ": player option " + slot + " on player " + body.readUnsignedLEShort(0) + (run == 1 ? ", run" : ""));
			});
		}
	}

	static synchronized Social social(GameServer.Session session) {
		return socials.computeIfAbsent(session, key -> new Social());
	}

	/** The world entry: the session's ignore and friends lists, its clan's settings and channel, the chat settings and the player's options. */
	static void enter(GameServer.Session session) throws IOException {
		Social social = social(session);
		ByteBuffer ignores = new ByteBuffer(1);
		ignores.addByte(social.ignores.size(), 0);
		ByteBuffer friends = new ByteBuffer(0);
		for (String name : social.ignores) {
			ignores = ignore(ignores, name);
		}
		for (String name : social.friends) {
			friends = friend(friends, name);
		}
		GameServer.send(session, ObjectPackets.readIgnores, ignores);
		GameServer.send(session, TileOcclusionReader.readFriend, friends);
		GameServer.send(session, StateReset.clanSettingsPacket, clanSettings(session.name));
		GameServer.send(session, ClanChannelPackets.channelPacket, clanChannel(session.name));
		privacy(session, PRIVATE_CHAT);
		ByteBuffer settings = new ByteBuffer(2);
		settings.addByteC(TRADE, 0);
		settings.addByteC(PUBLIC_CHAT_SETTING, 0);
		GameServer.send(session, TradePackets.chatSettingsPacket, settings);
		System.out.println(session.name + ": chat settings: public " + PUBLIC_CHAT_SETTING + ", trade " + TRADE);
		for (int slot = 1; slot <= PLAYER_OPTION_TEXTS.length; slot++) {
			String text = PLAYER_OPTION_TEXTS[slot - 1];
			if (text != null) {
				ByteBuffer option = new ByteBuffer(text.length() + 5);
				option.addShortA(65535, (byte) 0);
				option.addString(text, 0);
				option.addByte(slot, 0);
				option.addByte(PLAYER_OPTION_PRIORITY, 0);
				GameServer.send(session, SceneRenderer2.readPlayerOption, option);
				System.out.println(session.name + ": player option " + slot + " \"" + text + '"');
			}
		}
	}

	/** The private chat setting (readPrivateChatSettings: its id). */
	private static void privacy(GameServer.Session session, int id) throws IOException {
		ByteBuffer privacy = new ByteBuffer(1);
		privacy.addByte(id, 0);
		GameServer.send(session, PrivacyPackets.readPrivateChatSettings, privacy);
		System.out.println(session.name + ": private chat setting " + id);
	}

	/** Public chat: echoed to the player (readPublicChat: its index, the effects, rights 0, the text). */
	static void publicChat(GameServer.Session session, ByteBuffer body) throws IOException {
		int effects = body.readUnsignedShort(0);
		System.out.println(session.name + ": public chat " + ((effects & 0x8000) != 0 ? "quick chat phrase " + text(body, true) : '"' + text(body, false) + '"'));
		ByteBuffer echo = new ByteBuffer(body.payload.length + 3);
		echo.addShort(session.index);
		echo.addShort(effects);
		echo.addByte(0, 0);
		echo.writeBytes(2, body.payload, 0, body.payload.length - 2);
		GameServer.send(session, PublicChatPackets.readPublicChat, echo);
	}

	/** A friend added: kept, and sent as one entry of the friends list (readFriend). */
	static void addFriend(GameServer.Session session, ByteBuffer body) throws IOException {
		String name = body.readString((byte) 0);
		List<String> friends = social(session).friends;
		if (!friends.contains(name)) {
			friends.add(name);
		}
		System.out.println(session.name + ": friend " + name + " added" + (online(name) != null ? ", online" : ""));
		GameServer.send(session, TileOcclusionReader.readFriend, friend(new ByteBuffer(0), name));
	}

	/** Adds to list a friends list entry (readFriend): not renamed, the name, no previous name, the world (0: offline), rank 0, not marked, and for an online friend no game. */
	private static ByteBuffer friend(ByteBuffer list, String name) {
		int world = online(name) != null ? WORLD : 0;
		ByteBuffer entry = new ByteBuffer(Arrays.copyOf(list.payload, list.position + name.length() + 10));
		entry.position = list.position + 1;
		entry.addString(name, 0);
		entry.addString("", 0);
		entry.addShort(world);
		entry.position += world != 0 ? 4 : 2;
		return entry;
	}

	/** An ignore added: kept, and sent back (readAddIgnore: its flags, then the entry). */
	static void addIgnore(GameServer.Session session, ByteBuffer body) throws IOException {
		String name = body.readString((byte) 0);
		boolean temporary = body.readUnsignedByte(0) == 1;
		List<String> ignores = social(session).ignores;
		if (!ignores.contains(name)) {
			ignores.add(name);
		}
		System.out.println(session.name + ": ignore " + name + " added");
		ByteBuffer flags = new ByteBuffer(1);
		flags.addByte(temporary ? 2 : 0, 0);
		GameServer.send(session, SceneEntity.readAddIgnore, ignore(flags, name));
	}

	/** Adds to list an ignore entry: the name, no display name, no previous names. */
	private static ByteBuffer ignore(ByteBuffer list, String name) {
		ByteBuffer entry = new ByteBuffer(Arrays.copyOf(list.payload, list.position + name.length() + 4));
		entry.position = list.position;
		entry.addString(name, 0);
		entry.position += 3;
		return entry;
	}

	/** A private message: the sender gets it back (readSentPrivateMessage), the friend, if in the world, receives it. */
	static void privateMessage(GameServer.Session session, ByteBuffer body) throws IOException {
		String name = body.readString((byte) 0);
		int start = body.position;
		System.out.println(session.name + ": private message to " + name + " \"" + text(body, false) + '"');
		ByteBuffer sent = new ByteBuffer(body.payload.length);
		sent.addString(name, 0);
		sent.writeBytes(start, body.payload, 0, body.payload.length - start);
		GameServer.send(session, NpcMenuHandler.readSentPrivateMessage, sent);
		GameServer.Session friend = online(name);
		if (friend != null) {
			GameServer.send(friend, ReceivedMessagePackets.readReceivedPrivateMessage, message(session.name, null, body.payload, start));
		}
	}

	/** A channel joined (a name: its owner) or left (nothing): each member gets the channel (readFriendsChat). */
	static void joinChannel(GameServer.Session session, ByteBuffer body) throws IOException {
		Social social = social(session);
		String left = social.channel;
		social.channel = body.payload.length == 0 ? null : body.readString((byte) 0);
		System.out.println(session.name + (social.channel == null ? ": left the channel" : ": joined the channel of " + social.channel));
		if (left != null) {
			sendChannel(left);
			GameServer.send(session, ChannelPackets.readFriendsChat, new ByteBuffer(0));
		}
		if (social.channel != null) {
			sendChannel(social.channel);
		}
	}

	/** A channel message: to each member of the sender's channel (readFriendsChatMessage). */
	static void channelMessage(GameServer.Session session, ByteBuffer body) throws IOException {
		String channel = social(session).channel;
		System.out.println(session.name + ": channel message \"" + text(body, false) + '"' + (channel == null ? ", in no channel" : " to " + channel));
		if (channel != null) {
			for (GameServer.Session member : members(channel)) {
				GameServer.send(member, HardwareToolkit.readFriendsChatMessage, message(session.name, channel, body.payload, 0));
			}
		}
	}

	/**
	 * The friends chat channel of owner, to each member: the owner, no display name, the channel's
	 * name (base 37), the kick rank, the members (name, no display name, world, rank, world name).
	 */
	private static void sendChannel(String owner) throws IOException {
		List<GameServer.Session> members = members(owner);
		ByteBuffer channel = new ByteBuffer(64 + members.size() * 32);
		channel.addString(owner, 0);
		channel.addByte(0, 0);
		channel.addLong(NpcActor.encodeBase37(owner, false), 0);
		channel.addByte(0, 0);
		channel.addByte(members.size(), 0);
		for (GameServer.Session member : members) {
			channel.addString(member.name, 0);
			channel.addByte(0, 0);
			channel.addShort(WORLD);
			channel.addByte(0, 0);
			channel.addString("", 0);
		}
		for (GameServer.Session member : members) {
			GameServer.send(member, ChannelPackets.readFriendsChat, channel);
		}
	}

	private static synchronized List<GameServer.Session> members(String owner) {
		List<GameServer.Session> members = new ArrayList<>();
		for (Map.Entry<GameServer.Session, Social> entry : socials.entrySet()) {
			if (owner.equals(entry.getValue().channel)) {
				members.add(entry.getKey());
			}
		}
		return members;
	}

	/** A message from name (no display name), in channel if given, with a new id, rights 0, then the text from start. */
	private static synchronized ByteBuffer message(String name, String channel, byte[] text, int start) {
		ByteBuffer message = new ByteBuffer(text.length + name.length() + 16);
		message.addByte(0, 0);
		message.addString(name, 0);
		if (channel != null) {
			message.addLong(NpcActor.encodeBase37(channel, false), 0);
		}
		messages++;
		message.addShort((int) (messages >> 24));
		message.addByte((int) (messages >> 16), 0);
		message.addShort((int) messages);
		message.addByte(0, 0);
		message.writeBytes(start, text, 0, text.length - start);
		return message;
	}

	/**
	 * The clan settings of the player's clan (ClanSettings2, version 1 with display names): its
	 * hash, no flags, one member and no friends, its name, active, the four setting bytes, then the
	 * member: the player as its owner.
	 */
	static ByteBuffer clanSettings(String name) {
		ByteBuffer settings = new ByteBuffer(32 + name.length() * 2);
		settings.addByte(0, 0);
		settings.addByte(CLAN_VERSION, 0);
		settings.addByte(2, 0);
		settings.addInt(name.hashCode());
		settings.addInt(0);
		settings.addShort(1);
		settings.addByte(0, 0);
		settings.addString(name, 0);
		settings.addByte(1, 0);
		settings.position += 4;
		settings.addString(name, 0);
		settings.addByte(OWNER_RANK, 0);
		return settings;
	}

	/**
	 * The channel of the player's clan (Clan): names and no hashes, its key and join key (the
	 * name in base 37), its name, three bytes, then the player as its one member: name, rank, world.
	 */
	static ByteBuffer clanChannel(String name) {
		ByteBuffer channel = new ByteBuffer(32 + name.length() * 2);
		channel.addByte(0, 0);
		channel.addByte(2, 0);
		channel.addLong(NpcActor.encodeBase37(name, false), 0);
		channel.addLong(NpcActor.encodeBase37(name, false), 0);
		channel.addString(name, 0);
		channel.position += 3;
		channel.addShort(1);
		channel.addString(name, 0);
		channel.addByte(OWNER_RANK, 0);
		channel.addShort(WORLD);
		return channel;
	}

	/** The world session of name, if it is in the world. */
	private static GameServer.Session online(String name) {
		synchronized (GameServer.sessions) {
			return GameServer.sessions.get(name);
		}
	}

	/** For the log: the text from the body's position (VertexBuffer.readString, with the store's huffman table), or the quick chat phrase id. */
	private static String text(ByteBuffer body, boolean quick) {
		if (Codecs.defaultCodec == null) {
			ClanSettings.setDefaultCache(0, new HuffmanCodec(StoreWriter.content().get(10).get(0).get(0)));
		}
		ByteBuffer copy = new ByteBuffer(Arrays.copyOf(body.payload, body.payload.length + 1));
		copy.position = body.position;
		return quick ? String.valueOf(copy.readUnsignedShort(0)) : VertexBuffer.readString(copy);
	}

	/** Answers a command of the developer console (GameConsole hands each one on). */
	static void command(GameServer.Session session, String command) throws IOException {
		if (command.startsWith("message ")) {
			String text = command.substring(8);
			ByteBuffer message = new ByteBuffer(text.length() + 7);
			message.addByte(GAME_MESSAGE, 0);
			message.addInt(0);
			message.addByte(0, 0);
			message.addString(text, 0);
			GameServer.send(session, MessagePackets.readMessage, message);
			System.out.println(session.name + ": game message \"" + text + '"');
		} else if (command.matches("privacy [0-2]")) {
			privacy(session, command.charAt(8) - '0');
		} else if (command.startsWith("clan ")) {
			clanCommand(session, command.substring(5).split(" "));
		}
	}

	/**
	 * The changes of the player's clan: "clan add NAME" and "clan remove N" add a member to (or
	 * remove member N from) its channel and its settings, "clan rank N R" gives member N rank R,
	 * "clan ban NAME" adds a banned name, "clan bytes A B C D" sets the four setting bytes, "clan
	 * var KEY VALUE" an attribute (an int, a long, or else a string), "clan bits KEY LOW HIGH VALUE"
	 * bits LOW to HIGH of an int attribute (the settings' operation types: PacketHandler3.forType).
	 */
	private static void clanCommand(GameServer.Session session, String[] words) throws IOException {
		ByteBuffer change = new ByteBuffer(128);
		int settingsType;
		if (words[0].equals("add") && words.length == 2) {
			change.addByte(3, 0);
			change.addString(words[1], 0);
			change.addByte(0, 0);
			change.addShort(WORLD);
			clanDelta(session, ChannelDelta.channelDeltaPacket, change, "channel: member " + words[1] + " added");
			change = new ByteBuffer(128);
			change.addByte(255, 0);
			change.addString(words[1], 0);
			settingsType = 2;
		} else if (words[0].equals("remove") && words.length == 2) {
			change.addByte(4, 0);
			change.addShort(Integer.parseInt(words[1]));
			clanDelta(session, ChannelDelta.channelDeltaPacket, change, "channel: member " + words[1] + " removed");
			change = new ByteBuffer(128);
			change.addShort(Integer.parseInt(words[1]));
			settingsType = 9;
		} else if (words[0].equals("rank") && words.length == 3) {
			change.addShort(Integer.parseInt(words[1]));
			change.addByte(Integer.parseInt(words[2]), 0);
			settingsType = 1;
		} else if (words[0].equals("ban") && words.length == 2) {
			change.addByte(255, 0);
			change.addString(words[1], 0);
			settingsType = 8;
		} else if (words[0].equals("bytes") && words.length == 5) {
			change.addByte(1, 0);
			for (int index : new int[] {2, 4, 1, 3}) {
				change.addByte(Integer.parseInt(words[index]), 0);
			}
			settingsType = 3;
		} else if (words[0].equals("var") && words.length == 3) {
			change.addInt(Integer.parseInt(words[1]));
			if (!words[2].matches("-?[0-9]+")) {
				change.addString(words[2], 0);
				settingsType = 6;
			} else {
				long value = Long.parseLong(words[2]);
				if (value == (int) value) {
					change.addInt((int) value);
					settingsType = 5;
				} else {
					change.addLong(value, 0);
					settingsType = 4;
				}
			}
		} else if (words[0].equals("bits") && words.length == 5) {
			change.addInt(Integer.parseInt(words[1]));
			change.addInt(Integer.parseInt(words[4]));
			change.addByte(Integer.parseInt(words[2]), 0);
			change.addByte(Integer.parseInt(words[3]), 0);
			settingsType = 7;
		} else {
			return;
		}
		ByteBuffer operation = new ByteBuffer(change.position + 1);
		operation.addByte(settingsType, 0);
		operation.writeBytes(0, change.payload, 0, change.position);
		clanDelta(session, ClanPanel.readClanSettings, operation, "settings: " + String.join(" ", words));
	}

	/**
	 * Sends one change of the player's clan: of its channel (ChannelDelta: the join key) or of its
	 * settings (RouteCheckC: the hash, no new name), for its primary clan, 0 ending the list.
	 */
	private static void clanDelta(GameServer.Session session, IncomingPacketHandler packet, ByteBuffer change, String log) throws IOException {
		ByteBuffer delta = new ByteBuffer(change.position + 11);
		delta.addByte(0, 0);
		if (packet == ChannelDelta.channelDeltaPacket) {
			delta.addLong(NpcActor.encodeBase37(session.name, false), 0);
		} else {
			delta.addInt(session.name.hashCode());
			delta.addByte(0, 0);
		}
		delta.writeBytes(0, change.payload, 0, change.position);
		delta.addByte(0, 0);
		GameServer.send(session, packet, delta);
		System.out.println(session.name + ": clan " + log);
	}
}
