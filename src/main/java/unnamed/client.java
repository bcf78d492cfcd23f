/*
 * main merges system properties with name=value arguments into the settings, builds the window
 * around a new shell, and then calls init and start itself, as a browser would. init wires the
 * canvas, the input handlers, the cache files and the connection objects, and leaves the game
 * state at 1; start launches the one thread that runs run. Each pass of that thread calls step
 * once per cycle that came due, then draw once, so all game logic and all drawing stay on that
 * thread. The parts share state through statics: ByteMapRenderer.counter picks what step and draw
 * do, and the login and account automation compare it after their calls to learn whether a request
 * went ahead.
 */
package unnamed;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.Socket;
import java.util.Arrays;
import java.util.Properties;

/**
 * The program's shell: the applet that the sources expect, and, from main, a desktop program whose
 * window holds it. Its thread runs the steps of the current game state (ByteMapRenderer.counter)
 * that came due, one every loopInterval milliseconds, and then draws the frame.
 *
 * The server and the public keys are settings (system properties, or name=value arguments of
 * main): server.address (default this machine), update.port and game.port, and login.modulus,
 * login.exponent, update.modulus and update.exponent, each a decimal number that replaces the
 * built-in key where given; user and password make the login start once the login screen is up,
 * and world the world choice once in the lobby. create, with password, makes the name check and
 * then the creation of a new account on the login screen, before the login start, which then logs
 * in with the new account.
 */
public final class client extends Applet implements Runnable {

	static TextureDefinitionLoader renderContext;
	static int displayUpdateCount;

	/** Parameters of the desktop program; an applet in a page reads those of its page. */
	private static Properties settings = new Properties();
	private static Frame window;

	/**
	 * Volatile because destroy runs on the window's event thread while the loop thread reads the
	 * flag; false ends the loop after the pass in progress.
	 */
	private volatile boolean running;
	/**
	 * Milliseconds per cycle while no frame timer exists; the default 20 gives 50 cycles a second,
	 * and run turns it into 20,000,000 ns.
	 */
	private int loopInterval = 20;
	/** The starting 1000 is not in the code; the window's creation sets 600 (setInterval). */
	private int resizeInterval = 1000;
	/**
	 * Starts at 0, so the first step checks the window's size at once.
	 */
	private long lastResize;
	/**
	 * -1 matches no game state, so the first step always treats the current state as new.
	 */
	private int lastState = -1;
	/** When the last frame was drawn; the in-game frame eases the camera by the time since. */
	private long lastFrame;
	/** The developer console, shown over the frame when the setting console is true. */
	private boolean consoleOpen;

	/** Whether the login start (setting user) and the world choice (setting world) were made. */
	private boolean loginStarted;
	private boolean worldChosen;
	/** The account start (setting create): 0 before the name check, 1 and 2 while the check and the creation wait, 3 once over. */
	private int accountStep;

	private UiFrame updateServer;
	private SocketRequest updateRequest;
	private StreamCodec updateStream;
	/**
	 * 0 is idle or waiting out the retry delay, 1 is the socket requested, 2 is the handshake sent
	 * with its reply byte awaited, and 3 is the stream handed to the manager.
	 */
	private int updateStep;
	/**
	 * The manager's failure count at hand-over; once the count differs, the connection has dropped
	 * and a retry is due.
	 */
	private int updateFailures;
	private long updateRetryAt;

	public static void main(String[] args) {
		// System properties go in first, so an argument of the same name given later overrides
		// them.
		settings.putAll(System.getProperties());
		for (String arg : args) {
			int split = arg.indexOf('=');
			// split > 0 skips arguments without '=' and those that start with it, which would give
			// an empty name.
			if (split > 0) {
				settings.setProperty(arg.substring(0, split), arg.substring(split + 1));
			}
		}
		client shell = new client();
		window = new Frame("Program");
		window.setLayout(new BorderLayout());
		window.add(shell, BorderLayout.CENTER);
		window.setSize(Integer.parseInt(settings.getProperty("width", "765")) + 16, Integer.parseInt(settings.getProperty("height", "503")) + 39);
		window.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				// destroy runs before exit so that the sound lines close and the update server
				// hears of the end; exit then ends the loop thread as well.
				shell.destroy();
				System.exit(0);
			}
		});
		SpriteComponent.frame = window;
		window.setVisible(true);
		// The desktop path supplies the init and start calls that a page would otherwise make, in
		// the same order.
		shell.init();
		shell.start();
	}

	/** A parameter of the page that holds the applet, else a setting of the desktop program. */
	@Override
	public String getParameter(String name) {
		// Only main sets window, so a null window means an applet in a page.
		return window == null ? super.getParameter(name) : settings.getProperty(name);
	}

	private String setting(String name, String fallback) {
		String value = getParameter(name);
		return value == null ? fallback : value;
	}

	@Override
	public void init() {
		// The shell is published through statics first, so the code that runs from here on can
		// reach it.
		Applet2.applet = this;
		ViewPosition.client = this;
		setLayout(new BorderLayout());
		Canvas canvas = new Canvas();
		GameCanvas.canvas = canvas;
		add(canvas, BorderLayout.CENTER);
		validate();
		// Without this, AWT focus traversal would take Tab and Shift-Tab before they reach the key
		// handler.
		canvas.setFocusTraversalKeysEnabled(false);
		canvas.requestFocus();
		InterfaceComponent.inputHandler = new KeyInputHandler(canvas);
		ConnectionException.mouse = new MouseInputHandler(canvas);
		configureServer();
		consoleOpen = Boolean.parseBoolean(setting("console", "false"));
		// The page's switches that the page address carries back (ModelDrawer.openLoginUrl's "/j" and
		// ",o"): "1" lets the client call the page's script functions, the other is only passed on.
		AdFlag.enabled = "1".equals(getParameter("js")); // not in the code: chosen (the parameter's name)
		CameraAngleHolder.enabled = "1".equals(getParameter("o")); // not in the code: chosen (the parameter's name)
		try {
			// A cache failure is reported and init goes on without stopping.
			openCache();
		} catch (IOException e) {
			ErrorReporter.report((byte) 0, "cache", e);
		}
		BitTables.connectionFactory = new ConnectionFactory();
		// The settings that the preferences file holds (every one at its default without it), with the
		// software toolkit (0) that a failed toolkit falls back to.
		ClientHolder.settings = new ClientSettings(ConnectionFactory.readFile(""), GameConstants.gameType, 0);
		ChannelHolder.channel = new AsyncArchiveLoader();
		ProcessedRequest.connections = new ConnectionManager();
		// State 1 is loading: step then runs ProgressMonitor.updateDisplayStates, and draw shows
		// the progress bar.
		ByteMapRenderer.counter = 1;
	}

	/** Points the update and game servers, and the keys that go with them, at the settings. */
	private void configureServer() {
		String address = setting("server.address", "localhost");
		// The code gives a server the ports 40000 + id and 50000 + id; the defaults are those of id 0.
		int gamePort = Integer.parseInt(setting("game.port", "40000"));
		int updatePort = Integer.parseInt(setting("update.port", "40000"));
		ServerTable.lobbyServerInfo = server(address, gamePort);
		// The world server, on the same ports; the lobby's world (LoginStateMachine step 14) is taken
		// only when it differs from the world that the client starts with.
		PacketDecoder.uiFrame = AltTileGrid.loginServerInfo = server(address, gamePort);
		NewsFetcher.webPort = Integer.parseInt(setting("web.port", "80"));
		updateServer = server(address, updatePort);
		// Each key is replaced only when its setting is present; otherwise the built-in value
		// stays.
		String key = setting("login.modulus", null);
		if (key != null) {
			LoginState.LOGIN_MODULUS = new BigInteger(key);
		}
		key = setting("login.exponent", null);
		if (key != null) {
			StringValueDecoder.LOGIN_EXPONENT = new BigInteger(key);
		}
		key = setting("update.modulus", null);
		if (key != null) {
			RsaModulusHolder.JS5_MODULUS = new BigInteger(key);
		}
		key = setting("update.exponent", null);
		if (key != null) {
			RsaExponentHolder.JS5_EXPONENT = new BigInteger(key);
		}
	}

	/** A server at address, on port and the port 10000 higher. */
	private static UiFrame server(String address, int port) {
		UiFrame server = new UiFrame();
		server.address = address;
		server.primaryPort = port;
		// Example: port 40000 gives the pair 40000 and 50000, which advanceServer alternates
		// between after a failure.
		server.secondaryPort = port + 10000;
		return server;
	}

	/** Opens the cache's data file and its index files in the folder that the setting cache.dir names. */
	private void openCache() throws IOException {
		File folder = new File(setting("cache.dir", System.getProperty("user.home") + File.separator + ".program_cache"));
		// The folder is created before any file is opened in it, so a first run has a place for
		// the cache files.
		folder.mkdirs();
		ConnectionFactory.cacheFolder = folder;
		// The data file may grow to 0x7fffffff bytes, and each index file, here and below, to
		// 0x100000 bytes.
		AsyncOutputBuffer.mainDataFile = new DataFile(new CacheFile(new File(folder, "main_file_cache.dat2"), "rw", 0x7fffffffL), 5200, 0);
		LevelControl.mainDataFile = new DataFile(new CacheFile(new File(folder, "main_file_cache.idx255"), "rw", 0x100000L), 6000, 0);
		// One index file for each slot of the array, named by its position: idx0, idx1 and so on.
		for (int index = 0; index < SceneObjectHelper.cacheRandomAccessFiles.length; index++) {
			SceneObjectHelper.cacheRandomAccessFiles[index] = new DataFile(new CacheFile(new File(folder, "main_file_cache.idx" + index), "rw", 0x100000L), 6000, 0);
		}
		// The file of the 24 identity bytes that the logins send and a server packet stores (DataHolder).
		DataHolder.storage = new DataFile(new CacheFile(new File(folder, "identity.dat"), "rw", 25L), 24, 0); // not in the code: chosen (the file's name and its size limit)
	}

	@Override
	public void start() {
		// The flag keeps a second start from launching a second loop thread.
		if (!running) {
			running = true;
			// The thread that SpriteComponent.joinThreads waits for once the worker is shut down.
			ModelData3.thread = new Thread(this, "client");
			ModelData3.thread.start();
		}
	}

	@Override
	public void destroy() {
		running = false;
		// Only in states 11 and 12 does a logout go out before the game unloads.
		if (ByteMapRenderer.counter == 11 || ByteMapRenderer.counter == 12) {
			ColorScaleFilter.logout((byte) 118, false);
		}
		FileStore.unloadGame((byte) -51);
		// The two sound devices close their lines.
		if (EntryLoader.soundSynth != null) {
			EntryLoader.soundSynth.clearBuffer();
		}
		if (EnvironmentTables.synth != null) {
			EnvironmentTables.synth.clearBuffer();
		}
		// The update server is told that the connection ends (its message 7), and the connection closes.
		ProcessedRequest.connections.sendLogout(0);
		ProcessedRequest.connections.maybeDisconnect((byte) -116);
	}

	@Override
	public void run() {
		// The game's cycle length in nanoseconds: WalkState.getFrameRate turns it into cycles per second.
		BaseLayout.frameTime = loopInterval * 1000000L;
		// The cycles a frame advances the projectiles (ClientSettings.updateSpotAnimations) and the
		// interface models (EntityDefinition) by: the steps run before it, 1 until the frame timer exists.
		GameState2.tick = 1;
		GameState2.tickCount = 1;
		while (running) {
			long started = System.currentTimeMillis();
			// Once loading has made the frame timer, it paces the loop: it sleeps until the next cycle
			// is due and gives the cycles that came due (1 to 10), all stepped before the one frame.
			ClockSource timer = GlobalState.renderBackend;
			if (timer != null) {
				GameState2.tick = GameState2.tickCount = Actor.getTick((byte) -9);
			}
			try {
				// Every cycle that came due runs before the single draw, so logic catches up after
				// a slow frame without drawing each cycle.
				for (int cycle = 0; cycle < GameState2.tick; cycle++) {
					step();
				}
				draw();
			} catch (RuntimeException e) {
				ErrorReporter.report((byte) 0, "loop", e);
			}
			// Example: a pass of 7 ms at the 20 ms interval leaves 13 ms to sleep, and a pass of
			// 25 ms leaves none.
			long left = loopInterval - (System.currentTimeMillis() - started);
			// With the frame timer present, getTick has already waited, so no sleep is added.
			if (timer == null && left > 0) {
				try {
					Thread.sleep(left);
				} catch (InterruptedException e) {
					// An interrupt ends the loop and with it the thread.
					return;
				}
			}
		}
	}

	/** The logic of one loop: input, the sound outputs, the update server's pumps, then the step of the game state. */
	private void step() {
		InputHandlerBase keyboard = InterfaceComponent.inputHandler;
		keyboard.processEvents(-100);
		ClickTarget.lastState = 0;
		// Stops taking events once the readers array is full; ClickTarget.lastState counts the
		// filled slots and restarts at 0 every step.
		for (ValueReader event = keyboard.pollEvent((byte) -78); event != null && ClickTarget.lastState < TextureSet2.valueReaders.length; event = keyboard.pollEvent((byte) -78)) {
			// The readers (the console) act once per event on its key code or character: only
			// presses with their repeats (type 2) and typed characters (type 3), not the first-press
			// (0) and release (1) events that carry the same code.
			int type = event.getIntAt(-28901);
			if (type == 2 || type == 3) {
				TextureSet2.valueReaders[ClickTarget.lastState++] = event;
			}
		}
		ConnectionException.mouse.processEvents(0);
		// Whether the canvas has the keyboard: the console shows its cursor then, and the game tells
		// the server each change (ClientTickHandler).
		DefinitionLoader.inputFocused = GameCanvas.canvas.hasFocus();
		if (consoleOpen) {
			RenderBase.handleInput(getWidth());
		}
		TextureBuilder.sync((byte) 0);
		connectUpdateServer();
		ProcessedRequest.connections.processIO(-16042);
		for (int index = 0; index < InterfaceState.archiveLoaders.length; index++) {
			ArchiveLoader loader = InterfaceState.archiveLoaders[index];
			if (loader != null) {
				loader.processQueues(27722);
				loader.processLoadQueue((byte) 0);
			}
		}
		// Read once, so one step acts on a single state even when the calls below change it.
		int state = ByteMapRenderer.counter;
		// The block runs only on the step where the state differs from the one saved at the end of
		// the previous step.
		if (state != lastState) {
			if (state == 7 || state == 11) {
				// Once the player is in, the archives fetch what they still miss in the background.
				for (int index = 0; index < InterfaceState.archiveLoaders.length; index++) {
					if (InterfaceState.archiveLoaders[index] != null) {
						InterfaceState.archiveLoaders[index].startPrefetch(-100);
					}
				}
			}
			if (state == 5 || state == 6 || state == 13) {
				// A lobby login starts with the name and password of the login start.
				BaseWidget.handleLobbyState(0);
			} else if (state == 9 || state == 14 || state == 15) {
				// A world login (the world choice, the reconnect, the server switch) on the game
				// connection, with the lobby login's name and password.
				TerrainLightMap.connection = ClientConnection.connection;
				ComponentUtil.pendingActionCount = 2;
				PlayerMovementBase.setLoginCredentials(CharDecoder.username, CharDecoder.secret, ArchiveCache.remember, false, (byte) 64);
			} else if (state == 7) {
				// The lobby's world list, from the web server (setting web.port); its worlds are pinged below.
				try {
					WorldList.load();
				} catch (IOException e) {
					ErrorReporter.report((byte) 0, "world list", e);
				}
			}
		}
		AnimationController.resolveQueue(0);
		// Saved after the change handling, so a state that a later call sets in this step is
		// treated as new on the next one.
		lastState = state;
		// NativeHandle.counter == 0 means no account request awaits its reply, so the account step
		// acts only between replies.
		if (state == 3 && accountStep < 3 && getParameter("create") != null && NativeHandle.counter == 0) {
			// The name check, then the creation of a name found free, that the login screen's scripts
			// make, with the settings create and password; each waits for its reply.
			if (accountStep == 2 || accountStep == 1 && StatCounter2.statValue != StatCounter2.NAME_FREE) {
				accountStep = 3;
			} else {
				requestAccount(accountStep == 0, getParameter("create"), setting("password", ""));
				// Example: step 0 sends the check, which sets the counter, so the step becomes 1;
				// when the reply is NAME_FREE, step 1 sends the creation and becomes 2, and the
				// next idle pass ends at 3. A refused request leaves the counter at 0 and ends at
				// 3 at once.
				accountStep = NativeHandle.counter == 0 ? 3 : accountStep + 1;
			}
		}
		// With create set, the login waits until the account step has ended with ACCOUNT_CREATED;
		// any other result makes no login start.
		if (state == 3 && !loginStarted && getParameter("user") != null
				&& (getParameter("create") == null || accountStep == 3 && StatCounter2.statValue == StatCounter2.ACCOUNT_CREATED)) {
			// The login start that the login screen's scripts make, with the settings user (or the new
			// account's name) and password. 6564 is the code that its guards pass and that leaves no last slot.
			ClanPanel.setPendingMessage(setting("create", getParameter("user")), 0, 6564, setting("password", "")); // not in the code: chosen (the 0)
			// The start counts as made only if it moved the state to 6; otherwise it is tried
			// again on the next step.
			loginStarted = ByteMapRenderer.counter == 6;
		} else if (state == 7 && !worldChosen && getParameter("world") != null) {
			// The lobby's world choice, with the setting world.
			SceneReset.requestRefresh(true, Integer.parseInt(getParameter("world")));
			// Likewise, the choice counts as made only once the state has moved to 9.
			worldChosen = ByteMapRenderer.counter == 9;
		}
		if (state == 1) {
			ProgressMonitor.updateDisplayStates(false);
		} else if (state == 3) {
			LoginStateMachine.processAccountRequest();
		} else if (state == 5 || state == 6 || state == 9 || state == 13 || state == 14 || state == 15) {
			LoginStateMachine.processLogin(false);
		} else if (state == 7 || state == 11 || state == 12) {
			ClientTickHandler.processTick(false);
			// processTick can move the state to 12, and the map is then built in the same step.
			if (ByteMapRenderer.counter == 12) {
				MapRegionLoader.buildMap();
			}
		}
		// The videos: each reads on (-29 passes its guard), then those that nothing shows end.
		SceneObject2.processPendingRequests(-29);
		ArchiveEntry.processPending(-1);
		// Each connection rolls its byte counts into the per-second figures every 50 game ticks.
		for (PacketHandler connection : ClientConnection.connections) {
			connection.updateStats((byte) 79);
		}
		long now = System.currentTimeMillis();
		// Example: at the 600 ms interval, the size is checked at most once every 600 ms, however
		// many cycles run in between.
		if (now - lastResize >= resizeInterval) {
			lastResize = now;
			WindowLayout.resizeCanvas(-1);
		}
	}

	/**
	 * The name check (check) or the creation of the account name with password, each on the
	 * connection that it goes out on, as the login screen's scripts make them. A name that the
	 * client's own rules refuse, that is one that is not 1 to 12 characters after its separators are
	 * trimmed, or has none that a name may hold (FriendNameUtils.sanitizeDisplayName), or a creation
	 * with no password (PlayerMovementBase.setLoginCredentials), is refused with the login's code 3
	 * and not sent. The creation's other arguments take the plainest values: its flag false, and the
	 * age 13, the first for which the creation sets no birth-date cookie.
	 */
	static void requestAccount(boolean check, String name, String password) {
		if (FriendNameUtils.sanitizeDisplayName(name, 5503) == null || !check && password.equals("")) {
			StatCounter2.statValue = 3;
		} else if (check) {
			TerrainLightMap.connection = ClientConnection.connection;
			VarStore.sendStringVar(name, 7);
		} else {
			TerrainLightMap.connection = ClientConnection.loginConnection;
			BoundingBox.sendLoginRequest(false, name, (byte) 7, 13, password); // not in the code: chosen (false and 13)
		}
	}

	/**
	 * Keeps the update server's request manager connected. A connection opens a socket, sends the
	 * update service's type (TypeRegistry.type15, whose 4 bytes are the revision) and hands the
	 * stream on once the server answers 0. A failure or a dropped connection retries after 5
	 * seconds, alternating the ports.
	 */
	private void connectUpdateServer() {
		ConnectionManager updates = ProcessedRequest.connections;
		// In step 3 the connection stands while the manager's failure count is unchanged; a change
		// schedules a new connection 5 seconds later.
		if (updateStep == 3) {
			if (updates.failureCount == updateFailures) {
				return;
			}
			updateStep = 0;
			updateRetryAt = System.currentTimeMillis() + 5000L;
		}
		// On the first call updateRetryAt is 0, so the connection starts at once.
		if (updateStep == 0 && System.currentTimeMillis() < updateRetryAt) {
			return;
		}
		try {
			if (updateStep == 0) {
				// The request is polled on later calls: state 1 is an open socket, 2 a failure,
				// and anything else is still pending, so no call waits for it.
				updateRequest = updateServer.beginConnect(BitTables.connectionFactory, (byte) 121);
				updateStep = 1;
			}
			if (updateStep == 1) {
				if (updateRequest.state == 2) {
					throw new IOException("no connection to the update server");
				}
				if (updateRequest.state != 1) {
					return;
				}
				updateStream = SocketOpener.openConnection((Socket) updateRequest.value, 5000, false);
				// One byte for the type id, then the 4-byte revision that addInt writes.
				ByteBuffer handshake = new ByteBuffer(1 + TypeRegistry.type15.size);
				handshake.addByte(TypeRegistry.type15.id, -5608);
				handshake.addInt(LoginState.revision);
				updateStream.writeBytes(0, 0, handshake.position, handshake.payload);
				updateStep = 2;
			}
			if (updateStep == 2) {
				// Returns until at least the one reply byte has arrived.
				if (!updateStream.canRead(-1, 1)) {
					return;
				}
				byte[] reply = new byte[1];
				updateStream.read(0, reply, -1, 1);
				if (reply[0] != 0) {
					throw new IOException("the update server answered " + reply[0]);
				}
				updates.connect(ByteMapRenderer.counter > 5, updateStream, 12242);
				// The count is recorded so that step 3 can notice the next failure.
				updateFailures = updates.failureCount;
				updateStep = 3;
			}
		} catch (IOException e) {
			// Any failure drops the stream, moves to the other port and restarts from step 0 after
			// 5 seconds.
			if (updateStream != null) {
				updateStream.setBlocking(false);
				updateStream = null;
			}
			updateServer.advanceServer((byte) 0);
			updateStep = 0;
			updateRetryAt = System.currentTimeMillis() + 5000L;
		}
	}

	/**
	 * Draws the frame: the loading bar while loading, else the scene, the interfaces and the console,
	 * then shows it on the canvas.
	 */
	private void draw() {
		int state = ByteMapRenderer.counter;
		// States up to 1, and state 12, draw only the loading bar.
		if (state <= 1 || state == 12) {
			// While the loading screen's worker draws a screen, it presents the frames itself.
			if (WorkerHolder.worker == null || !WorkerHolder.worker.isDrawing(0)) {
				LibraryLoader.drawProgressBar(null, ResourceCache2.name == null ? "" : ResourceCache2.name, SceneLocation.counter, 0, null, null);
			}
			return;
		}
		// Nothing can be drawn before the renderer exists.
		if (BaseDefinition.renderer == null) {
			return;
		}
		long now = System.currentTimeMillis();
		// The first frame passes 0 ms, so the camera does not ease by the whole time since the
		// epoch.
		long elapsed = lastFrame == 0L ? 0L : now - lastFrame;
		lastFrame = now;
		// The item icons that getIcon queued are drawn first, in the corner that the frame then
		// covers, so the interfaces find them cached.
		EntityRenderer.drawEntities(BaseDefinition.renderer, (byte) 127);
		int root = LocationState.pendingIndex;
		if (state == 11) {
			// The in-game frame: camera, root interface (with the 3D view), then the tooltip.
			WorldReset.resetScene(elapsed, -120);
		} else if (root != -1) {
			// The login screen and the lobby: the root interface as the in-game frame draws it
			// (GameState2.refresh), every screen rectangle drawn anew, with no scene under it.
			ResourceCache4.refreshChildren(root, -1);
			Arrays.fill(WorldReset.savedFlags, true);
			ResourceCache4.lastValue = 0;
			GameState2.refresh(true);
		}
		if (consoleOpen) {
			if (ExceptionWrapper.lines == null) {
				// The console's lines and their height, as its first line makes them.
				RankSetting.initTextTables(2);
			}
			PanelRenderer.drawScrollPanel(6561, BaseDefinition.renderer);
		}
		try {
			FrameRenderer.renderFrame(true);
		} catch (GameError e) {
			ErrorReporter.report((byte) 0, "frame", e);
		}
	}

	/** Sends what the game connection still holds queued. */
	final void flush(int guard) {
		if (ClientConnection.connection != null) {
			try {
				// A write failure closes the output instead of letting the exception reach the
				// loop.
				ClientConnection.connection.flushOutput(false);
			} catch (IOException e) {
				ClientConnection.connection.closeOutput((byte) -53);
			}
		}
	}

	/** Sets how many milliseconds pass between two checks of the window's size. */
	final void setInterval(int milliseconds) {
		resizeInterval = milliseconds;
	}

	/**
	 * The settings of a component: those the server set for it (keyed by its interface hash and
	 * slot, as the settings packets store them), else its own.
	 */
	static final InterfaceFlags getInterfaceFlags(InterfaceComponent component) {
		// The cast before the shift keeps the hash from being lost in a 32-bit shift; example:
		// hash 5 and slot 2 give 5 × 2^32 + 2 = 21474836482.
		InterfaceFlags flags = (InterfaceFlags) ContainerStore.componentSettings.get(component.cacheKey + ((long) component.interfaceHash << 32), 0);
		// Falls back to the component's own settings when the server has set none for it.
		return flags != null ? flags : component.clientScriptSettings;
	}

	static final boolean isHidden(InterfaceComponent component) {
		return component.hidden;
	}

	final void initJaclib(int guard) {
		// The memory library is plain Java here: there is nothing to load.
	}

	final void initJagmisc(int guard) {
		jagex3.jagmisc.jagmisc.init();
	}

	/** True when the video decoder's library is at hand. */
	final boolean initJagtheora(int guard) {
		try {
			// Class.forName finds and initialises the class; catching Throwable makes linkage
			// errors as well as a missing class give false.
			Class.forName("jagtheora.theora.DecoderContext");
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
}
