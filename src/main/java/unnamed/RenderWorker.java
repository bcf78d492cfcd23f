/*
 * Runs a drawing loop on its own thread, fed by a queue that the worker's own monitor guards.
 * submit and onLevelDrawn append work and wake the thread. run takes items one at a time and draws
 * each one outside the lock. advance blocks a caller until the queue is empty and no item is in
 * progress. release ends both the loop and any waiting advance.
 */
package unnamed;

import java.util.ArrayDeque;

/**
 * One extra scene render thread: it binds the toolkit to its own thread index (the calling thread
 * has index 0), then draws the entities queued to it, in order, until released. A level event in
 * the queue tells it that the landscape of that level (plus one) has been drawn.
 */
final class RenderWorker implements Runnable {
	private int index;
	private RenderContext3 renderer;
	private boolean released;
	private final ArrayDeque<Object> tasks = new ArrayDeque<Object>();
	/**
	 * True while run holds a polled task outside the lock; advance needs it because an empty queue
	 * alone does not mean the last item has finished drawing.
	 */
	private boolean busy;
	/** The last level (plus one) whose landscape was reported drawn; 0 before any. */
	int levelDrawn;

	@Override
	public final void run() {
		renderer.setQuality(index);
		while (true) {
			Object task;
			synchronized (this) {
				// Clearing busy and notifying here wakes any advance caller once the previous task
				// is done, before this thread sleeps again.
				busy = false;
				notifyAll();
				while (!released && tasks.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException ignored) {
					}
				}
				if (released)
					return;
				task = tasks.poll();
				busy = true;
			}
			// Anything that is not an entity is cast to ClientConnection. Because events are
			// queued behind entities, levelDrawn changes only after those entities are drawn.
			if (task instanceof SceneEntity3)
				((SceneEntity3) task).render((byte) 8, renderer);
			else
				levelDrawn = ((ClientConnection) task).level;
		}
	}

	/** Queues an entity for this thread to draw. */
	final synchronized void submit(SceneEntity3 entity, byte guard) {
		tasks.add(entity);
		notifyAll();
	}

	/** Queues the event that a level's landscape was drawn, behind the entities queued so far. */
	final synchronized void onLevelDrawn(byte guard, ClientConnection event) {
		tasks.add(event);
		notifyAll();
	}

	/** Waits until this thread has drawn everything queued to it. */
	final synchronized void advance() {
		while (!released && (busy || !tasks.isEmpty())) {
			try {
				wait();
			} catch (InterruptedException ignored) {
			}
		}
	}

	final synchronized void release() {
		released = true;
		notifyAll();
	}

	RenderWorker(int index, RenderContext3 renderer) {
		this.index = index;
		this.renderer = renderer;
	}
}
