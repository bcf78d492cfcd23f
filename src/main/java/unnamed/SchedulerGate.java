/*
 * Runs listener callbacks at once while the lock count is zero or below, and queues them while it
 * is positive. acquire raises the count; release lowers it and, on reaching zero, drains the
 * queue, calling w(true) on each queued listener and unlinking it. An immediate callback gets
 * w(false). While disabled, new callbacks are dropped. Every method synchronizes on the class.
 */
package unnamed;

final class SchedulerGate {
	private static NodeDeque queue = new NodeDeque();
	private static int lockCount = 0;
	private static boolean disabled = false;

	static final synchronized void setDisabled(boolean value, boolean flush) {
		disabled = value;
		if(flush)
			flushQueue(16279);
	}

	static final synchronized void flushQueue(int guard) {
		while(true) {
				InterfaceHolder holder = (InterfaceHolder)queue.removeLast(1000);
				if(holder == null)
						break;
				holder.listener.w(true);
				holder.unlink(false);
			}
		if(guard != 16279)
			queue = null;
	}

	static final synchronized void scheduleCallback(BooleanListener listener, boolean disable) {
		if(disable)
			disabled = true;
		if(!disabled) {
			if(lockCount <= 0)
				{
					listener.w(false);
				} else {
				InterfaceHolder holder = new InterfaceHolder();
				holder.listener = listener;
				queue.addFirst((byte)(125 ^ -22), holder);
			}
		}
	}

	static final synchronized void acquire(byte guard) {
		if(guard != -23)
			acquire((byte)-23);
		lockCount++;
	}

	static final synchronized void release(boolean clear) {
		lockCount--;
		if(lockCount == 0)
			flushQueue(16279);
		if(clear)
			queue = null;
	}
}
