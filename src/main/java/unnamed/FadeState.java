package unnamed;

/** Set once the fade levels have been applied. */
final class FadeState {
	static boolean active = false;
}
