package unnamed;

/**
 * The game type of the main game, whose player options follow the level and team rules.
 */
final class ChatSlots {
	static BitOps gameTypeB = new BitOps("game1", "Game 1", 0);
}
