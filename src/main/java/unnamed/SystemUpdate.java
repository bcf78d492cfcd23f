package unnamed;

/** Ticks left until the announced system update. */
final class SystemUpdate {
	static int lastStage = 0;
}
