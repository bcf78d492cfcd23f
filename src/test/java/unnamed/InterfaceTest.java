/*
 * Drives interfaces, vars, inventories and stats both ways: GameServer packets reach the client's
 * packet handler through handle, and what the client's own code queues for buttons, drops and menu
 * actions reaches the server through exchange. Setup adds a varbit definition of its own to the
 * store content before writing it, builds the caches the interface code reads, connects, and
 * enters so the panel and first inventory are open. queued empties the client's queue of component
 * changes, reporting one kind. All tests share one session and client state, so several undo or
 * reopen what they change.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.StandIns.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.SortedMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The interfaces, variables, inventory and skills: the stand-in's packets (GameInterfaces) go
 * through the client's packet handler, and what the client's own code sends for a button and a
 * drag goes through the stand-in's reader; then the rules that these rest on.
 */
public class InterfaceTest {

	/**
	 * Client input of the connection, filled by handle from the session's output and read back by
	 * toStandIn.
	 */
	private static final Bytes stream = new Bytes();
	private static final ByteArrayOutputStream fromServer = new ByteArrayOutputStream();
	private static GameServer.Session session;

	/** A varbit of the test's own: bits 4 to 6 of varp 2. */
	private static final int TEST_VARBIT = 1;

	@BeforeClass
	public static void enterTheWorld() throws Exception {
		SortedMap<Integer, SortedMap<Integer, SortedMap<Integer, byte[]>>> content = StoreWriter.content();
		// Put in archive 22, group 0, as file TEST_VARBIT before the store is written, so the
		// record cache can find it.
		content.get(22).get(0).put(TEST_VARBIT, new byte[] {1, 0, GameInterfaces.VARBIT_VARP, 4, 6, 0});
		File store = store("interfaces", content);
		RegionDataReset.textureCache = new TextureCache(null, 0, archive(store, 2));
		ModelBuilder2.sharedCache = new ResourceCache6(null, 0, archive(store, 2));
		NativeHandle.recordCache = new RecordCache(null, 0, archive(store, 22));
		SequenceTable.varStore = new VarStore();
		NpcActor.initInterfaceArchives(archive(store, 3), (byte) -71, archive(store, 7), null, null);
		SceneLocation.definitionLoader = new ObjectDefinitionLoader2(null, 0, true, archive(store, 18), archive(store, 7));
		ItemTable.definitions = new ItemDefLoader(null, 0, true, null, archive(store, 19), archive(store, 7));
		session = session("ann", false, fromServer, new int[] {1, 2, 3, 4});
		connect(stream, new int[] {1, 2, 3, 4}, new int[] {51, 52, 53, 54});
		ByteMapRenderer.counter = 11;
		// Entering opens the panel and sends the first inventory, skill and run energy that the
		// tests start from.
		GameInterfaces.enter(session);
		handle();
	}

	@AfterClass
	public static void leaveTheWorld() {
		ByteMapRenderer.counter = 0;
	}

	/** The packets that the client queued go to the stand-in, and its answers to the client's handler. */
	private static void exchange() throws IOException {
		// The client's queued packets go first, so the answers handle then reads are replies to
		// them.
		toStandIn(stream, session);
		handle();
	}

	/** The stand-in's answers so far, through the client's packet handler, then the tick's var restore. */
	private static void handle() throws IOException {
		toClient(stream, fromServer);
		// The first call passes true and later ones false; the body is empty because each call
		// does the work, and the loop stops at -1, when nothing is left.
		for (int slot = SequenceTable.varStore.expireVarTimers(-1, true); slot != -1; slot = SequenceTable.varStore.expireVarTimers(-1, false)) {
		}
	}

	private static InterfaceComponent component(int component) {
		// GameInterfaces.hash gives the packed id that getChildInterface looks the component up
		// by.
		return CameraController.getChildInterface(GameInterfaces.hash(component), 25899);
	}

	/** The component changes of a kind that the packets queued (the tick applies them): component=value,value. */
	private static String queued(int kind) {
		StringBuilder changes = new StringBuilder();
		// Each call takes a change until null, so the loop empties the queue of every kind; tests
		// rely on this to drop earlier changes.
		for (TimedEffect change = EventSource.next(0); change != null; change = EventSource.next(0)) {
			if (change.getLowByte(24851) == kind) {
				// The key's low 16 bits are the component id.
				changes.append((change.getKey((byte) 1) & 0xffff) + "=" + change.ticksRemaining + "," + change.variantIndex + " ");
			}
		}
		return changes.toString().trim();
	}

	@Test
	public void thePanelOpensWithItsFlagsAndItsButtonTogglesTheVarbitThatTurnsTheNpc() throws Exception {
		assertEquals(GameInterfaces.PANEL, ((IntValueDecoder) ProjectileSpawner.bufferCache.get(GameWorld.GAME_INTERFACE << 16 | GameInterfaces.PANEL_LAYER, 0)).sourceInterface);
		assertEquals(GameInterfaces.BUTTON_FLAGS, client.getInterfaceFlags(component(GameInterfaces.BUTTON)).flags);
		assertEquals("Toggle", WidgetComponent.getActionText(0, component(GameInterfaces.BUTTON), false));
		assertEquals(7, SequenceTable.varStore.values[GameInterfaces.VARP]);
		ObjectDefinition5 npc = SceneLocation.definitionLoader.getDefinition(GameInterfaces.VAR_NPC, (byte) 70);
		assertEquals(GameWorld.NPC_DEFINITION, npc.resolveMultiLoc(SequenceTable.varStore, -100).id);
		// The client's own action path queues the button's first option; exchange delivers it and
		// handles the answer that sets the varbit.
		ComponentUtil.sendInterfaceAction(GameInterfaces.hash(GameInterfaces.BUTTON), "Toggle", (byte) 75, -1, 1);
		exchange();
		assertEquals(1, SequenceTable.varStore.mapSecond(GameInterfaces.VARBIT, -23095));
		assertEquals(GameWorld.PLAYER_LOOK, npc.resolveMultiLoc(SequenceTable.varStore, -100).id);
		// A second toggle sets the varbit back, leaving the shared state as the test found it.
		ComponentUtil.sendInterfaceAction(GameInterfaces.hash(GameInterfaces.BUTTON), "Toggle", (byte) 75, -1, 1);
		exchange();
		assertEquals(GameWorld.NPC_DEFINITION, npc.resolveMultiLoc(SequenceTable.varStore, -100).id);
	}

	@Test
	public void theInventorySkillAndRunEnergyArriveAndADragSwapsTwoSlots() throws Exception {
		ItemList inventory = BoundsMaxY.find(GameInterfaces.INVENTORY, false, 0);
		assertArrayEquals(new int[] {GameInterfaces.ITEM, GameInterfaces.ITEM, -1, -1}, inventory.itemIds);
		assertArrayEquals(GameInterfaces.FIRST_AMOUNTS, inventory.itemAmounts);
		assertEquals(GameInterfaces.EXPERIENCE, WidgetLayout.values[GameInterfaces.SKILL]);
		assertEquals(GameInterfaces.LEVEL, BoundsMaxX.values[GameInterfaces.SKILL]);
		assertEquals(GameInterfaces.RUN_ENERGY, RunEnergy.pendingState);
		// Drops the first slot onto the third; queued(9) just after discards earlier changes, so
		// only the swap's are read at the end.
		CameraPosE.dispatchDrop(component(GameInterfaces.FIRST_SLOT), component(GameInterfaces.FIRST_SLOT + 2), 14);
		queued(9);
		exchange();
		inventory = BoundsMaxY.find(GameInterfaces.INVENTORY, false, 0);
		assertArrayEquals(new int[] {-1, GameInterfaces.ITEM, GameInterfaces.ITEM, -1}, inventory.itemIds);
		assertArrayEquals(new int[] {0, 5, 1, 0}, inventory.itemAmounts);
		// The slots' items, as the tick puts them on their components (9: the item and the amount).
		assertEquals("1=-1,0 3=1,1", queued(9));
	}

	@Test
	public void theConsoleHidesShowsAndMovesTheButtonAndGivesTheModelComponentItsModel() throws Exception {
		// Drains every kind of pending change so the first queued(7) sees only the hide.
		queued(0);
		String button = GameInterfaces.BUTTON + "=";
		GameInterfaces.command(session, "hide");
		handle();
		assertEquals(button + "1,0", queued(7));
		GameInterfaces.command(session, "show");
		handle();
		assertEquals(button + "0,0", queued(7));
		// 11: the x, then the y.
		GameInterfaces.command(session, "move 120 -7");
		handle();
		assertEquals(button + "120,-7", queued(11));
		// 4: the model kind (1, a model of the model archive), then the model.
		assertEquals(-1, component(GameInterfaces.MODEL).targetId);
		GameInterfaces.command(session, "model");
		handle();
		assertEquals(GameInterfaces.MODEL + "=1,0", queued(4));
	}

	@Test
	public void theVarcsArriveAndAreCleared() throws Exception {
		GameInterfaces.command(session, "varc");
		handle();
		// As many varcs as the store has definitions of.
		assertEquals(3, VarcStore.values.length);
		assertEquals(GameInterfaces.VARC_INT_VALUE, VarcStore.values[GameInterfaces.VARC_INT]);
		assertEquals(GameInterfaces.VARC_LONG_VALUE, VarcStore.values[GameInterfaces.VARC_LONG]);
		assertEquals(GameInterfaces.VARC_STRING_VALUE, VarcStore.values[GameInterfaces.VARC_STRING]);
		GameInterfaces.command(session, "varc clear");
		handle();
		// The array itself is gone, not zeroed.
		assertNull(VarcStore.values);
	}

	@Test
	public void aTextsContinueIsSentOnceAndAgainOnlyAfterTheAnswerOpensThePanel() throws Exception {
		int text = GameInterfaces.hash(GameInterfaces.RUN_TEXT);
		// The server's log text for a continue: the interface from the hash's high 16 bits, then
		// the component.
		String continued = "ann: continue of " + (text >> 16) + ":" + GameInterfaces.RUN_TEXT;
		assertEquals(GameInterfaces.CONTINUE_FLAGS, client.getInterfaceFlags(component(GameInterfaces.RUN_TEXT)).flags);
		// A menu entry of action 60 on the text component, as choosing it makes.
		ServerListEntry entry = entry(60, -1, text, 0);
		// Chosen twice before the stand-in answers: one continue goes out.
		MenuActionHandler.processMenuAction(entry, 0, 0, (byte) -52);
		MenuActionHandler.processMenuAction(entry, 0, 0, (byte) -52);
		// split with limit -1 gives one more piece than there are matches, so 2 pieces means
		// exactly one continue.
		assertEquals(2, standInReads(stream, session).split(continued, -1).length);
		// The answer (the panel, opened again) lets the next one through.
		handle();
		MenuActionHandler.processMenuAction(entry, 0, 0, (byte) -52);
		assertTrue(standInReads(stream, session).contains(continued));
		// Handles the answer to the second continue so the next test starts with none pending.
		handle();
	}

	@Test
	public void theClientsCloseOfItsModalInterfacesClosesThePanelOnBothSidesAndTheNextEntryOpensItAgain() throws Exception {
		GameInterfaces.give(session, GameInterfaces.ITEM, 3);
		// The client's own close of its modal interfaces; exchange sends the close and handles the
		// server's answers.
		LandscapeSub2.resetState(false, false);
		exchange();
		int layer = GameWorld.GAME_INTERFACE << 16 | GameInterfaces.PANEL_LAYER;
		assertNull(ProjectileSpawner.bufferCache.get(layer, 0));
		// The stand-in forgot the panel: the next entry opens it with the first inventory.
		GameInterfaces.enter(session);
		handle();
		assertEquals(GameInterfaces.PANEL, ((IntValueDecoder) ProjectileSpawner.bufferCache.get(layer, 0)).sourceInterface);
		assertArrayEquals(GameInterfaces.FIRST_AMOUNTS, BoundsMaxY.find(GameInterfaces.INVENTORY, false, 0).itemAmounts);
	}

	@Test
	public void aVarbitKeepsToItsBitsAndWaitsForTheTick() throws Exception {
		VarStore vars = SequenceTable.varStore;
		int varp = GameInterfaces.VARBIT_VARP;
		int before = vars.values[varp];
		// The write waits for the tick: the varp keeps its value until handle runs the var restore
		// loop.
		vars.setVarBitBase(5, TEST_VARBIT, 7247);
		assertEquals(before, vars.values[varp]);
		handle();
		assertEquals(5, vars.mapSecond(TEST_VARBIT, -23095));
		// Bits 4 to 6 are mask 0x70; 5 << 4 = 0x50 replaces them and the other bits are kept.
		assertEquals(before & ~0x70 | 5 << 4, vars.values[varp]);
		// Beyond the bits' range: 0, the other bits kept.
		vars.setVarBitBase(8, TEST_VARBIT, 7247);
		handle();
		assertEquals(0, vars.mapSecond(TEST_VARBIT, -23095));
		assertEquals(before & ~0x70, vars.values[varp]);
	}

	@Test
	public void theDeltaUpdateWritesItsSlotsAndTheFullUpdateClearsFirst() throws Exception {
		int container = 7;
		ByteBuffer delta = new ByteBuffer(32);
		delta.addShort(container);
		delta.addByte(0, 0);
		// Slot 200, written with 32768 added; it reads back as slot 200 and the list grows to 201
		// entries.
		delta.addShort(200 + 32768);
		// Item ids travel plus one, so 5 arrives as 4.
		delta.addShort(4 + 1);
		// An amount byte of 255 is followed by the full int amount, 100000.
		delta.addByte(255, 0);
		delta.addInt(100000);
		// A second entry, slot 1 with item 0, reads back as an empty slot: -1 with amount 0.
		delta.addByte(1, 0);
		delta.addShort(0);
		GameServer.send(session, BaseDefinition.incomingPacket, delta);
		handle();
		ItemList list = BoundsMaxY.find(container, false, 0);
		assertEquals(201, list.itemIds.length);
		assertEquals(4, list.itemIds[200]);
		assertEquals(100000, list.itemAmounts[200]);
		assertEquals(-1, list.itemIds[1]);
		assertEquals(0, list.itemAmounts[1]);
		ByteBuffer full = new ByteBuffer(16);
		full.addShort(container);
		full.addByte(0, 0);
		// One item in the full list: 3 + 1 as a ShortA and the amount 2 as a ByteS.
		full.addShort(1);
		full.addShortA(3 + 1, (byte) 0);
		full.addByteS(0, 2);
		GameServer.send(session, PathWalker.readItems, full);
		handle();
		assertEquals(3, list.itemIds[0]);
		assertEquals(2, list.itemAmounts[0]);
		// Slot 200 empty again shows the full update cleared the list before writing slot 0.
		assertEquals(-1, list.itemIds[200]);
		assertEquals(0, list.itemAmounts[200]);
	}

	@Test
	public void theFlagsOfASlotRangeAreLookedUpByTheComponentsIndex() throws Exception {
		InterfaceComponent slot = component(GameInterfaces.FIRST_SLOT + 1);
		int own = slot.clientScriptSettings.flags;
		ByteBuffer flags = new ByteBuffer(12);
		// The packet names the component by its hash, then the index range 0 to 2 and the flags 1
		// << 3.
		flags.addInt1(slot.interfaceHash, 0);
		flags.addShort(0);
		flags.addLEShortA(2, 0);
		flags.addInt2((byte) 0, 1 << 3);
		GameServer.send(session, AnimationController.readAccessMask, flags);
		handle();
		assertEquals(GameInterfaces.SLOT_FLAGS, client.getInterfaceFlags(slot).flags);
		assertEquals("Drop", WidgetComponent.getActionText(0, slot, false));
		// cacheKey serves as the component's index in the range: index 2 gets the packet's flags.
		slot.cacheKey = 2;
		assertEquals(1 << 3, client.getInterfaceFlags(slot).flags);
		assertEquals(null, WidgetComponent.getActionText(0, slot, false));
		// Index 3 is past the range, so the component's own settings object is used.
		slot.cacheKey = 3;
		assertSame(slot.clientScriptSettings, client.getInterfaceFlags(slot));
		assertEquals(own, client.getInterfaceFlags(slot).flags);
		// Back to -1 so later tests see the component without an index.
		slot.cacheKey = -1;
	}

	@Test
	public void aSkillsLevelFollowsItsExperienceUpToItsHighestLevel() throws Exception {
		// Each row: skill, experience, expected level. 99 experience stays level 1 and 100 reaches
		// 2, and 1000000 stops at 99 for skill 1 but at 120 for skill 24.
		int[][] cases = {{1, 0, 1}, {1, 99, 1}, {1, 100, 2}, {1, 250, 3}, {1, 1000000, 99}, {24, 1000000, 120}};
		for (int[] stat : cases) {
			ByteBuffer body = new ByteBuffer(6);
			body.addInt2((byte) 0, stat[1]);
			body.addByteA((byte) 0, 1);
			body.addByteC(stat[0], 0);
			GameServer.send(session, StatPackets.readStat, body);
			handle();
			assertEquals(stat[1] + " experience", stat[2], StatLevels.baseLevels[stat[0]]);
		}
	}

	@Test
	public void aComponentOfTheNewFormatKeepsItsIntSettings() {
		// Version 0, a container with no content, as the interface loading unpacks it: one int
		// setting (key 7, value 42) and no string settings; zeros for the script and int arrays.
		ByteBuffer data = new ByteBuffer(new byte[80]);
		data.position = 2 + 14;
		data.addShort(0xffff);
		data.position += 1 + 4 + 3 + 1 + 1 + 1 + 1 + 3 + 1;
		data.addShort(0xffff);
		data.addByte(1, 0);
		data.addByte(0, 0);
		data.addShort(7);
		data.addInt(42);
		InterfaceComponent component = new InterfaceComponent();
		// A fresh buffer over the same payload starts reading at 0, from the two bytes skipped
		// before the writes.
		component.unpack(new ByteBuffer(data.payload), true);
		assertEquals(42, component.getSettingValue(-1, 4583, 7));
	}

	@Test
	public void aComponentNotDrawnYetHasNoRectangleToMark() {
		// As when an interface opens in a component in the first cycle, before any drawing.
		InterfaceComponent never = new InterfaceComponent();
		// Gets ResourceCache8.blinkTimer's current value; nothing is asserted, so the test passes
		// if markDirty returns without throwing.
		never.lastKnownValue = ResourceCache8.blinkTimer;
		LinkedQueue.markDirty(true, never);
	}
}
