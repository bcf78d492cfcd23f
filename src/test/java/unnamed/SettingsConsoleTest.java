/*
 * Each test gets a fresh temporary cache folder and settings built from whatever preferences file
 * it holds, which at the start is none, so saves in one test never reach another.
 * sendPendingPacket writes the file, and readBack builds a second settings object from it. saved()
 * compares two settings objects by their serialized bytes. The console tests send AWT key and
 * wheel events to the client's own input handlers. step() then runs one frame's input pass, so the
 * console code sees the events as it would in play. keyboard and canvas are shared statics, set
 * again by each console test.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.StandIns.Bytes;

import java.awt.Canvas;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The settings (a graphics preset, the preferences file that the client writes and reads at its
 * start) and the developer console (keys typed, the command run and sent, its history and paste),
 * through the client's own code.
 */
public class SettingsConsoleTest {

	@Before
	public void start() throws Exception {
		// A new empty directory for every test, so readFile finds no preferences when the settings
		// are first built.
		ConnectionFactory.cacheFolder = Files.createTempDirectory("settings").toFile();
		BitTables.connectionFactory = new ConnectionFactory();
		ClientHolder.settings = new ClientSettings(ConnectionFactory.readFile(""), GameConstants.gameType, 0);
	}

	@After
	public void end() {
		ConnectionFactory.cacheFolder = null;
	}

	private static ClientSettings readBack() {
		return new ClientSettings(ConnectionFactory.readFile(""), GameConstants.gameType, 0);
	}

	private static byte[] saved(ClientSettings settings) {
		// Trimmed to the written position, so two settings objects compare by the bytes they
		// serialize and not by leftover buffer space.
		ByteBuffer buffer = settings.buildUpdatePacket((byte) -36);
		return Arrays.copyOf(buffer.payload, buffer.position);
	}

	@Test
	public void theMediumPresetIsAppliedSavedAndReadBackAtTheNextStart() {
		// The start's benchmark (TerrainRenderer.detectGraphicsLevel) gives a result of 2001 to 5000 the
		// medium preset, and writes the preferences file; the toolkit stays the one in use.
		assertEquals(2, RenderMath.scaleLevel(ClientHolder.settings.nameInputB.getMode((byte) -80), 3, 3000));
		assertEquals(2, ClientHolder.settings.setting4594.getValue((byte) -80));
		assertEquals(0, ClientHolder.settings.idleState.getState((byte) -80));
		ClientSettings next = readBack();
		assertEquals(0, next.idleState.getState((byte) -80));
		// Comparing the full serialized forms checks every setting and not just the three named
		// above.
		assertArrayEquals(saved(ClientHolder.settings), saved(next));
	}

	@Test
	public void thePreferencesFileGivesBackEachSavedSettingAndDefaultsWithoutIt() throws Exception {
		ClientSettings settings = ClientHolder.settings;
		byte[] defaults = saved(settings);
		// Building default settings wrote no preferences file.
		assertNull(ConnectionFactory.readFile(""));
		// Default settings have the start benchmark the graphics (TerrainRenderer's phase 977); read ones don't.
		assertTrue(settings.nameInput.dirty);
		settings.applyState(settings.overlayRegionsA, 1, 7);
		settings.applyState(settings.idleState, 1, 7);
		settings.applyState(settings.clampC, 20, 7);
		// Writes the preferences file that readBack reads next.
		AnimatedLocation.sendPendingPacket((byte) 83);
		ClientSettings next = readBack();
		assertEquals(1, next.overlayRegionsA.getMode((byte) -80));
		assertEquals(1, next.idleState.getState((byte) -80));
		assertEquals(20, next.clampC.getValue((byte) -80));
		assertFalse(next.nameInput.dirty);
		assertArrayEquals(saved(settings), saved(next));
		// An empty file (or one of a later format) gives every setting its default.
		Files.write(new File(ConnectionFactory.cacheFolder, "preferences.dat").toPath(), new byte[0]);
		assertArrayEquals(defaults, saved(readBack()));
		// Two bytes whose leading one the reader doesn't take as a known format, so it falls back
		// to defaults.
		Files.write(new File(ConnectionFactory.cacheFolder, "preferences.dat").toPath(), new byte[] {26, 1});
		assertArrayEquals(defaults, saved(readBack()));
	}

	/** The values that a preset gives the settings it sets (the ValueSettings, in the presets' order). */
	private static int[] preset(Runnable apply) throws Exception {
		// Builds fresh default settings, so each preset starts from the same values.
		ClientSettings settings = ClientHolder.settings = new ClientSettings(GameConstants.gameType, 0);
		apply.run();
		int[] values = new int[20];
		int index = 0;
		// Fields whose names start with "setting" fill the array in the order reflection returns
		// them. The array holds up to 20 such fields, and unused slots stay 0.
		for (Field field : ClientSettings.class.getDeclaredFields()) {
			if (field.getName().startsWith("setting")) {
				values[index++] = ((ValueSetting) field.get(settings)).getValue((byte) -80);
			}
		}
		return values;
	}

	@Test
	public void eachMediumValueLiesBetweenTheLowAndTheHighPresets() throws Exception {
		int[] low = preset(() -> RenderBuffer.resetRenderState(true, false));
		int[] medium = preset(() -> LoadHelper.resetLoad(0));
		int[] high = preset(() -> SceneObject4.resetPreferences(1));
		for (int index = 0; index < medium.length; index++) {
			int min = Math.min(low[index], high[index]), max = Math.max(low[index], high[index]);
			// With low 0 and high 3, the medium value must be 1 or 2. With low 1 and high 2 there
			// is no room between them, so medium must equal low.
			if (max - min >= 2) {
				assertTrue("setting " + index, min < medium[index] && medium[index] < max);
			} else {
				assertEquals("setting " + index, low[index], medium[index]);
			}
		}
	}

	@Test
	public void theMapBuildsSceneEffectsSwitchIsTheSavedSetting() {
		// On toolkit 1 the scene effects' setting (connectionState) starts on; turned off, it is off
		// again at the next start.
		ClientSettings settings = ClientHolder.settings = new ClientSettings(GameConstants.gameType, 1);
		assertTrue(ConnectionState.effectsEnabled);
		settings.applyState(settings.connectionState, 0, 7);
		AnimatedLocation.sendPendingPacket((byte) 83);
		// Set back to true so that the read below is what turns it off.
		ConnectionState.effectsEnabled = true;
		readBack();
		assertFalse(ConnectionState.effectsEnabled);
		// The software toolkit on a machine rated below 96 has them off whatever was chosen.
		settings.applyState(settings.connectionState, 1, 7);
		assertTrue(ConnectionState.effectsEnabled);
		settings.applyState(settings.nameInputB, 0, 7);
		assertFalse(ConnectionState.effectsEnabled);
	}

	/** Console state as the client starts it, with its line table made (RankSetting.initTextTables). */
	private static void openConsole() {
		ExceptionWrapper.lines = new String[500];
		Arrays.fill(ExceptionWrapper.lines, "");
		SpriteEntry.counter = 0;
		Arrays.fill(ConnectionException.commandHistory, null);
		Buffer2.inputText = "";
		PlayerSettings.cycleCounter = 0;
		ArrayDecoder.counter = 0;
	}

	private static KeyInputHandler keyboard;
	private static Canvas canvas;

	/** Keys as AWT hands them to the canvas: pressed, typed (where a character goes with it), released. */
	private static void key(int code, char c, int modifiers) {
		long now = System.currentTimeMillis();
		keyboard.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, now, modifiers, code, c));
		// AWT sends no typed event for a key without a character, such as an arrow key, so none is
		// sent here either.
		if (c != KeyEvent.CHAR_UNDEFINED) {
			keyboard.keyTyped(new KeyEvent(canvas, KeyEvent.KEY_TYPED, now, modifiers, KeyEvent.VK_UNDEFINED, c));
		}
		keyboard.keyReleased(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, now, modifiers, code, c));
	}

	private static void type(String text) {
		for (char c : text.toCharArray()) {
			key(KeyEvent.getExtendedKeyCodeForChar(c), c, 0);
		}
	}

	/** One step of the shell's loop with the console open: the key events go to RenderBase.handleInput. */
	private static void step() {
		// Moves the queued key events to where pollEvent reads them.
		keyboard.processEvents(-100);
		// Starts the frame's key list empty. Only events of type 2 and 3 are kept, and lastState
		// counts them.
		ClickTarget.lastState = 0;
		for (ValueReader event = keyboard.pollEvent((byte) -78); event != null; event = keyboard.pollEvent((byte) -78)) {
			int type = event.getIntAt(-28901);
			if (type == 2 || type == 3) {
				TextureSet2.valueReaders[ClickTarget.lastState++] = event;
			}
		}
		RenderBase.handleInput(765);
	}

	@Test
	public void aCommandTypedInTheConsoleIsRunAndSentToTheServer() throws Exception {
		canvas = new Canvas();
		InterfaceComponent.inputHandler = keyboard = new KeyInputHandler(canvas);
		openConsole();
		Bytes stream = new Bytes();
		PacketHandler game = ClientConnection.connection;
		game.clearPending(-23731);
		game.stream = stream;
		// These seeds match GameServer.seed below, so the server decodes the opcodes the client
		// enciphers.
		game.cipher = new IsaacRandom(new int[] {9, 8, 7, 6});
		ByteMapRenderer.counter = 11;
		type("tele 3200,3200");
		step();
		assertEquals("tele 3200,3200", Buffer2.inputText);
		key(KeyEvent.VK_ENTER, '\n', 0);
		step();
		assertEquals("", Buffer2.inputText);
		assertTrue(ExceptionWrapper.lines[0].endsWith(": --> tele 3200,3200"));
		assertEquals("tele 3200,3200", ConnectionException.commandHistory[0]);
		// Writes the queued command packet into stream.written, which the server reads next.
		game.flushOutput(false);
		GameServer.Session session = new GameServer.Session("ann", false);
		GameServer.seed(session, new int[] {9, 8, 7, 6});
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// The server reports what it read on System.out, so output is captured here. The finally
		// block restores it and detaches the stream even if the read fails.
		System.setOut(new PrintStream(log, true));
		try {
			GameServer.read("test", new DataInputStream(new ByteArrayInputStream(stream.written.toByteArray())), session);
		} finally {
			System.setOut(out);
			game.stream = null;
		}
		assertTrue(log.toString(), log.toString().contains("ann: console command \"tele 3200,3200\""));
	}

	@Test
	public void theWheelScrollsTheConsoleBackFiveLinesAStep() {
		canvas = new Canvas();
		InterfaceComponent.inputHandler = keyboard = new KeyInputHandler(canvas);
		MouseInputHandler mouse = new MouseInputHandler(canvas);
		openConsole();
		VertexBuffer.pendingCount = 0;
		for (int line = 0; line < 20; line++) {
			DiagnosticUtils.logLines((byte) 62, "line " + line);
		}
		// Two steps away from the user, in one frame: the console's first line shown goes ten back.
		mouse.mouseWheelMoved(new MouseWheelEvent(canvas, MouseEvent.MOUSE_WHEEL, 0L, 0, 10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, -2));
		mouse.processEvents(0);
		step();
		// Two wheel steps of five lines each give 10.
		assertEquals(10, VertexBuffer.pendingCount);
		VertexBuffer.pendingCount = 0;
		// Clears the mouse handler's state so no wheel movement carries into another test.
		mouse.setState(0);
	}

	@Test
	public void theHistoryRecallsCommandsAndThePasteRunsEachLineAndAddsTheLast() {
		canvas = new Canvas();
		InterfaceComponent.inputHandler = keyboard = new KeyInputHandler(canvas);
		openConsole();
		Buffer2.inputText = "first";
		// Runs the text as a command, which puts it at the front of the history: "second" ends up
		// at index 0 and "first" at index 1.
		ConnectionException.flushPendingMessage(0, false);
		Buffer2.inputText = "second";
		ConnectionException.flushPendingMessage(0, false);
		key(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED, 0);
		step();
		assertEquals("second", Buffer2.inputText);
		key(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED, 0);
		key(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED, 0);
		// Up recalls "first" with the cursor at 5; left moves it to 4, and backspace removes the
		// character before it, the s, leaving "firt".
		key(KeyEvent.VK_BACK_SPACE, KeyEvent.CHAR_UNDEFINED, 0);
		step();
		assertEquals("firt", Buffer2.inputText);
		key(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, 0);
		// Two steps down go past the newest entry and back to an empty line.
		key(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, 0);
		step();
		assertEquals("", Buffer2.inputText);
		// Ctrl+V: the clipboard's lines run as commands; a single line is added at the cursor.
		ClipboardHolder.clipboard = new Clipboard("test");
		ClipboardHolder.clipboard.setContents(new StringSelection("one\ntwo"), null);
		// Control goes down first, so the handler sees it held when V arrives.
		keyboard.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0L, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
		// Character 22 is the control character that Ctrl+V produces.
		key(KeyEvent.VK_V, (char) 22, KeyEvent.CTRL_DOWN_MASK);
		step();
		// Newest first: "two", the last line run, is at index 0.
		assertEquals("two", ConnectionException.commandHistory[0]);
		assertEquals("one", ConnectionException.commandHistory[1]);
		ClipboardHolder.clipboard.setContents(new StringSelection("three"), null);
		key(KeyEvent.VK_V, (char) 22, KeyEvent.CTRL_DOWN_MASK);
		step();
		assertEquals("three", Buffer2.inputText);
		assertEquals(5, PlayerSettings.cycleCounter);
	}
}
