/*
 * Each call pops the queue, so an event that has been returned is not handed out again.
 */
package unnamed;

/** Hands out the queued interface events one at a time. */
final class EventSource {

	/** Takes the oldest queued event off the queue, or returns null when none is left. */
	static final TimedEffect next(int guard) {
		return (TimedEffect) MipmapSet.buffer.pop(1);
	}
}
