/*
 * A single static boolean, false until set, with no logic of its own.
 */
package unnamed;

/**
 * Flag from bit 2 of the lobby login response's flag byte.
 */
final class FlagHolderA {
	static boolean flagD;
}
