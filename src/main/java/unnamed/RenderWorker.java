package unnamed;

/**
 * One extra scene render thread: it binds the toolkit to its own thread index (the calling thread
 * has index 0) and stays alive until released.
 */
final class RenderWorker implements Runnable {
	private int index;
	private RenderContext3 renderer;
	private boolean released;

	@Override
	public final void run() {
		renderer.setQuality(index);
		synchronized (this) {
			while (!released) {
				try {
					wait();
				} catch (InterruptedException ignored) {
				}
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
