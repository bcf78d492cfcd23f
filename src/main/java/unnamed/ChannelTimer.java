/*
 * One static int tick, updateTick, which starts at 0 before any update is recorded.
 */
package unnamed;

/** Tick of the last friends chat update. */
final class ChannelTimer {
	static int updateTick = 0;
}
