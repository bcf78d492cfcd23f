package unnamed;

/** Stage of the map build; at stage 4 positions outside the map are kept. */
final class MapBuildState {
	static int stage = 0;
}
