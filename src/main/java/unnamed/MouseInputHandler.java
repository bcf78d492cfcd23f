/*
 * Listens on one AWT component and turns its events into queued presses, motion samples and
 * current pointer state. The AWT event thread fills inputQueue, motionQueue and wheelSteps under
 * the handler's lock, and processEvents on the game side drains them under the same lock. Both
 * queues give the oldest event first, because events go in at the front and come out at the back.
 * setState detaches the listeners, so it must run before another handler takes the component, or
 * both would receive events.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Records the AWT mouse events of one component: where the pointer is, which button is held, and
 * each press as a SizedEntry (button code 0 left, 1 middle, 2 right; x; y; time). processEvents
 * hands the presses queued since its last call to ComponentBinder.registry, oldest first, and the
 * wheel's steps since then to FrameStats.scrollSteps. The callbacks and processEvents are
 * synchronized on this handler.
 */
final class MouseInputHandler implements MouseListener, MouseMotionListener, MouseWheelListener, FocusListener {

	/**
	 * Presses since the last processEvents; addFirst puts the newest at the front.
	 */
	private NodeDeque inputQueue = new NodeDeque();
	/** Pointer positions (x, y, time) since the last processEvents; -1, -1 when it leaves. */
	private NodeDeque motionQueue = new NodeDeque();
	private int x = -1;
	private int y = -1;
	private int heldButton;
	/** The wheel's steps since the last processEvents, negative away from the user. */
	private int wheelSteps;

	private Component component;

	MouseInputHandler(Component component) {
		this.component = component;
		component.addMouseListener(this);
		component.addMouseMotionListener(this);
		component.addMouseWheelListener(this);
		component.addFocusListener(this);
	}

	/** Stops listening to the component and forgets the held button, before the handler is replaced. */
	final synchronized void setState(int guard) {
		if (component != null) {
			component.removeMouseListener(this);
			component.removeMouseMotionListener(this);
			component.removeMouseWheelListener(this);
			component.removeFocusListener(this);
			component = null;
		}
		// Queued presses are dropped, while motion samples and wheel steps are kept.
		heldButton = 0;
		inputQueue.clear(-89);
	}

	final int getX(int guard) {
		return x;
	}

	final int getY(byte guard) {
		return y;
	}

	/** True while the left button is held. */
	final boolean isPressed(int guard) {
		// Only button code 1 counts, so a held right or middle button gives false.
		return heldButton == 1;
	}

	/**
	 * Clears the registry first, so afterwards it holds only the presses of this call and stays
	 * empty when none were queued.
	 */
	final synchronized void processEvents(int guard) {
		ComponentBinder.registry.clear(-100);
		for (BaseData event = inputQueue.removeLast(1000); event != null; event = inputQueue.removeLast(1000)) {
			ComponentBinder.registry.addLast(event, (byte) -30);
		}
		// The tick encodes these samples into its pointer packet and unlinks each one it sends.
		for (BaseData sample = motionQueue.removeLast(1000); sample != null; sample = motionQueue.removeLast(1000)) {
			FloatingText.pointerSamples.addLast(sample, (byte) -30);
		}
		// Only the button held at this moment is published: a press and release that both fall
		// between two calls leave 0 here, though the press is still queued.
		PlayerList.mouseButton = heldButton;
		FrameStats.scrollSteps = wheelSteps;
		// Handing over and zeroing happen under one lock, so no wheel step is counted twice or
		// lost.
		wheelSteps = 0;
	}

	@Override
	public final synchronized void mouseWheelMoved(MouseWheelEvent event) {
		wheelSteps += event.getWheelRotation();
		event.consume();
	}

	@Override
	public final synchronized void mousePressed(MouseEvent event) {
		x = event.getX();
		y = event.getY();
		// The right button or a meta-down press counts as 3, the middle as 2, anything else as 1;
		// a meta-down left click is thus recorded as right, with offsetY 2.
		int button = event.getButton() == MouseEvent.BUTTON3 || event.isMetaDown() ? 3 : event.getButton() == MouseEvent.BUTTON2 ? 2 : 1;
		heldButton = button;
		SizedEntry press = new SizedEntry();
		press.offsetY = button - 1;
		press.sizeX = x;
		press.sizeZ = y;
		press.sizeY = event.getClickCount();
		press.timestamp = ClientState3.getAdjustedTime(8);
		inputQueue.addFirst((byte) 0, press);
		event.consume();
	}

	@Override
	public final synchronized void mouseReleased(MouseEvent event) {
		x = event.getX();
		y = event.getY();
		// Any release clears the held button, even while another button is still down.
		heldButton = 0;
		event.consume();
	}

	@Override
	public final synchronized void mouseMoved(MouseEvent event) {
		x = event.getX();
		y = event.getY();
		addMotion();
	}

	@Override
	public final synchronized void mouseDragged(MouseEvent event) {
		x = event.getX();
		y = event.getY();
		addMotion();
	}

	@Override
	public final synchronized void mouseExited(MouseEvent event) {
		// Leaving is recorded as a -1, -1 sample, so the motion queue also shows the exit.
		x = -1;
		y = -1;
		addMotion();
	}

	private void addMotion() {
		SizedEntry sample = new SizedEntry();
		sample.sizeX = x;
		sample.sizeZ = y;
		sample.timestamp = ClientState3.getAdjustedTime(8);
		motionQueue.addFirst((byte) 0, sample);
	}

	@Override
	public final void mouseEntered(MouseEvent event) {
	}

	@Override
	public final void mouseClicked(MouseEvent event) {
		event.consume();
	}

	@Override
	public final void focusGained(FocusEvent event) {
	}

	@Override
	public final synchronized void focusLost(FocusEvent event) {
		// Losing focus clears the held button, so a button released outside the component does not
		// stay held.
		heldButton = 0;
	}
}
