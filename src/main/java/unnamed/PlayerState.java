package unnamed;

/**
 * State index packed into bits 14 and up of the minimap state packet.
 */
final class PlayerState {
	static int stateIndex;
}
