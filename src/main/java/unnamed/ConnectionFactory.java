/*
 * Bridges the client's threads and blocking platform calls through one daemon worker. queue links
 * each request onto a FIFO under the object's monitor. run takes requests off one at a time and
 * hands them to handle, which dispatches on the type code kept in request.hash. The constructor
 * probes the platform, falling back to null or false wherever a probe throws, and only then starts
 * the worker. Settings files can also be read directly through the static readFile and openFile.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;

/**
 * Runs the client's blocking platform requests on its own thread: opening sockets and URL
 * streams, reverse DNS lookups, opening a page in the browser, and listing and entering full
 * screen display modes. Each call queues a SocketRequest and returns it at once; the thread then
 * sets its value and moves its state from 0 to 1 on success or 2 on failure.
 * The statics describe the platform: the lower-case OS name, and Component's
 * setFocusTraversalKeysEnabled method, which is null on VMs that lack it.
 */
final class ConnectionFactory implements Runnable {
    /**
     * Type codes stored in SocketRequest.hash. handle switches on them, and any other value fails
     * the request with state 2.
     */
    private static final int OPEN_SOCKET = 1;
    private static final int OPEN_URL_STREAM = 2;
    private static final int REVERSE_DNS = 3;
    private static final int BROWSE = 4;
    private static final int LIST_DISPLAY_MODES = 5;
    private static final int ENTER_FULL_SCREEN = 6;
    private static final int OPEN_FILE = 7;

    static String osName;
    static Method focusMethod;

    /** True when the client runs with the rights to start programs (signed applet or application). */
    boolean signed = true;
    /** True on the Microsoft VM. */
    boolean msJava;
    /** The AWT event queue, or null when it cannot be reached. */
    EventQueue eventQueue;
    /** True when the platform has a screen device that can change its display mode. */
    boolean hasDevice;
    /** Set when full screen use has been turned off. */
    boolean disabled;
    /** Lists and enters the display modes; stays null, with hasDevice false, when no screen can go full screen. */
    DisplayModeManager displayModes;
    /** Sets the canvas's cursor (CameraAngleHolder.select); stays null where the platform has no Robot (headless). */
    CursorController cursors;

    private SocketRequest head;
    private SocketRequest tail;
    private Thread thread;

    static {
        try {
            // A null property throws on toLowerCase and is caught, leaving "unknown". That matches
            // neither the "win" nor the "mac" prefix, so browsing falls to xdg-open.
            osName = System.getProperty("os.name").toLowerCase();
        } catch (Exception e) {
            osName = "unknown";
        }
        try {
            // Looked up reflectively so that the class still loads where the method is absent.
            // Callers must check for null before invoking it.
            focusMethod = java.awt.Component.class.getDeclaredMethod("setFocusTraversalKeysEnabled", new Class[] { Boolean.TYPE });
        } catch (Exception e) {
            focusMethod = null;
        }
    }

    ConnectionFactory() {
        try {
            String vendor = System.getProperty("java.vendor");
            // A null vendor gives false without an exception. The catch covers failures in reading
            // the property.
            this.msJava = vendor != null && vendor.toLowerCase().indexOf("microsoft") != -1;
        } catch (Exception e) {
            this.msJava = false;
        }
        // The processors the VM may use, for the settings' machine info and the detail presets.
        DebugState.debugLevel = Runtime.getRuntime().availableProcessors();
        try {
            // Catching Throwable rather than Exception also covers Errors the toolkit may throw.
            this.eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        } catch (Throwable t) {
            this.eventQueue = null;
        }
        // The console copies to and pastes from it; it stays null where the platform refuses it.
        try {
            ClipboardHolder.clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        } catch (Throwable t) {
            ClipboardHolder.clipboard = null;
        }
        try {
            // hasDevice is set before the manager is built. If the DisplayModeManager constructor
            // throws, hasDevice goes back to false while displayModes stays null, so isSupported
            // reports false.
            this.hasDevice = !GraphicsEnvironment.isHeadless()
                    && GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().isDisplayChangeSupported();
            this.displayModes = new DisplayModeManager();
        } catch (Throwable t) {
            this.hasDevice = false;
        }
        try {
            this.cursors = new CursorController();
        } catch (Throwable t) {
            this.cursors = null;
        }
        // A daemon thread does not keep the VM alive once the client's other threads end.
        this.thread = new Thread(this, "platform requests");
        this.thread.setDaemon(true);
        this.thread.start();
    }

    /**
     * The request is filled in before it is linked, outside the monitor. port carries the integer
     * argument, data the object argument, and index is 0 for every caller here.
     */
    private final SocketRequest queue(int type, int port, Object data, int index) {
        SocketRequest request = new SocketRequest();
        request.hash = type;
        request.port = port;
        request.data = data;
        request.index = index;
        synchronized (this) {
            // An empty queue has tail null, so the first request becomes both head and tail.
            if (this.tail == null) {
                this.head = this.tail = request;
            } else {
                this.tail.next = request;
                this.tail = request;
            }
            // Wakes the worker if it is waiting in run.
            notify();
        }
        // Returned before the worker has run it. State stays 0 until the worker sets 1 or 2, so
        // callers poll.
        return request;
    }

    /** Opens a TCP connection to host on port; the value is the Socket. */
    final SocketRequest openSocket(String host, int port) {
        // The host goes in data and is resolved on the worker.
        return queue(OPEN_SOCKET, port, host, 0);
    }

    /** Opens url for reading; the value is a DataInputStream over it. */
    final SocketRequest requestSocket(byte guard, URL url) {
        return queue(OPEN_URL_STREAM, 0, url, 0);
    }

    /** Looks up the host name of an IPv4 address packed big-endian into an int; the value is the name. */
    final SocketRequest resolveSpeed(int guard, int address) {
        // The address travels in port: 0xC0A80001 is looked up as 192.168.0.1.
        return queue(REVERSE_DNS, address, null, 0);
    }

    /** Opens url in the system's browser. */
    final SocketRequest connect(String url, byte guard) {
        return queue(BROWSE, 0, url, 0);
    }

    /** True when full screen display modes can be listed and entered. */
    final boolean isSupported(int guard) {
        // Both must hold. A platform without a suitable device, or one with full screen turned
        // off, reports false.
        return this.hasDevice && !this.disabled;
    }

    /** Same test as isSupported, for the callers that are about to open a full screen frame. */
    final boolean isReady(int guard) {
        return this.isSupported(guard);
    }

    /**
     * Lists the display modes; the value is an int array of four ints per mode: width, height,
     * bit depth and refresh rate.
     */
    final SocketRequest createRequest(boolean guard) {
        return queue(LIST_DISPLAY_MODES, 0, null, 0);
    }

    /**
     * Switches the screen to width x height at the given bit depth and refresh rate (0 keeps the
     * current rate) and shows an undecorated frame covering it; the value is the Frame.
     */
    final SocketRequest requestFrame(int guard, int width, int refreshRate, int height, int bitDepth) {
        // The array's order is width, height, bitDepth, refreshRate, which is what handle unpacks.
        // That is not this method's parameter order.
        return queue(ENTER_FULL_SCREEN, 0, new int[] { width, height, bitDepth, refreshRate }, 0);
    }

    /**
     * The audio device of the native sound plug-in, driven through RenderCallback. This platform
     * layer carries no such plug-in, so asking for it fails and the caller opens the Java Sound
     * device instead.
     */
    final Object create(byte guard) {
        throw new IllegalStateException("no native audio plug-in");
    }

    /** Opens the settings file named name (see openFile) on the request thread; the value is the CacheFile. */
    final SocketRequest requestResource(int guard, boolean writable, String name) {
        // openFile runs on the worker, so folder creation and the file open do not block the
        // caller.
        return queue(OPEN_FILE, 0, name, 0);
    }

    /** The cache folder, which holds the settings files; the shell sets it where it opens the cache. */
    static File cacheFolder;

    /** Opens the settings file named name in the cache folder (by default .program_cache in the user's home folder) for reading and writing. */
    static final CacheFile openFile(String name, int guard) throws IOException {
        // A missing user.home falls back to the working folder.
        String home = System.getProperty("user.home");
        File folder = cacheFolder != null ? cacheFolder : new File(home != null ? home : ".", ".program_cache");
        // mkdirs also creates missing parents, and it returns false when the folder already
        // exists, so its result is not used.
        folder.mkdirs();
        // The name "2" opens preferences2.dat in the folder.
        return new CacheFile(new File(folder, "preferences" + name + ".dat"), "rw", 10000L);
    }

    /** The bytes of the settings file named name (see openFile), or null where it is missing, empty or unreadable. */
    static final ByteBuffer readFile(String name) {
        try {
            CacheFile file = openFile(name, 0);
            try {
                // The whole file is read into one array sized from its length.
                byte[] data = new byte[(int) file.getLength(100)];
                for (int done = 0; done < data.length; ) {
                    // The loop keeps reading from done until the array is full, since one call can
                    // return fewer bytes. -1 means the file ended early and gives null.
                    int count = file.readBytes(done, data, -1, data.length - done);
                    if (count == -1)
                        return null;
                    done += count;
                }
                // An empty file counts as missing.
                return data.length == 0 ? null : new ByteBuffer(data);
            } finally {
                // Runs on every path, the early null return included.
                file.close2(127);
            }
        } catch (IOException e) {
            // Any IOException raised while opening, reading or closing gives null.
            return null;
        }
    }

    @Override
    public final void run() {
        // Loops for as long as the VM runs.
        for (;;) {
            SocketRequest request;
            synchronized (this) {
                // while rather than if re-checks the queue after any wakeup. An interrupt is
                // swallowed and the wait resumes.
                while (this.head == null) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                }
                // The head is unlinked under the monitor. Clearing tail when the queue empties
                // keeps queue's tail == null test in step with head.
                request = this.head;
                this.head = request.next;
                if (this.head == null) {
                    this.tail = null;
                }
                // Cleared so that the finished request holds no link into the queue.
                request.next = null;
            }
            // handle runs outside the monitor, so new requests can be queued while a slow one
            // blocks.
            try {
                // value is written before state moves to 1. Any Throwable, a bad type code
                // included, leaves state 2 and value unset.
                request.value = handle(request);
                request.state = 1;
            } catch (Throwable t) {
                request.state = 2;
            }
        }
    }

    private final Object handle(SocketRequest request) throws Exception {
        switch (request.hash) {
        case OPEN_SOCKET:
            // The host is resolved first, so an unknown name fails the request before any
            // connection attempt.
            return new Socket(InetAddress.getByName((String) request.data), request.port);
        case OPEN_URL_STREAM:
            return new DataInputStream(((URL) request.data).openStream());
        case REVERSE_DNS: {
            int ip = request.port;
            // Unpacks the int big-endian, top byte first: 0x7F000001 gives 127.0.0.1.
            String address = (ip >>> 24 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip & 0xff);
            // getHostName returns the dotted address itself when the reverse lookup fails, rather
            // than throwing.
            return InetAddress.getByName(address).getHostName();
        }
        case BROWSE: {
            String url = (String) request.data;
            // Only http and https links are opened; any other scheme fails the request with state
            // 2.
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                throw new IllegalArgumentException(url);
            }
            // The launcher is picked by the OS name's prefix, and any other system uses xdg-open.
            if (osName.startsWith("win")) {
                Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", url });
            } else if (osName.startsWith("mac")) {
                Runtime.getRuntime().exec(new String[] { "open", url });
            } else {
                Runtime.getRuntime().exec(new String[] { "xdg-open", url });
            }
            // The value is null. Success means only that the launcher process started.
            return null;
        }
        case LIST_DISPLAY_MODES:
            // displayModes is null when the probe failed, and the resulting exception becomes
            // state 2.
            return this.displayModes.listDisplayModes();
        case ENTER_FULL_SCREEN: {
            int[] mode = (int[]) request.data;
            Frame frame = new Frame("Full Screen");
            // Keeps the frame from being resized away from the chosen mode.
            frame.setResizable(false);
            // Unpacks in the order requestFrame packed: width, height, depth, rate.
            this.displayModes.enterFullScreen(frame, mode[0], mode[1], mode[2], mode[3]);
            return frame;
        }
        case OPEN_FILE:
            return openFile((String) request.data, 0);
        default:
            // Reached only for codes outside 1 to 7, and the exception turns into state 2.
            throw new IllegalStateException("request type " + request.hash);
        }
    }
}
