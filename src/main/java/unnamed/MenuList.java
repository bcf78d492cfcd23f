/*
 * One static short, zero until the reset copies its default.
 */
package unnamed;

/**
 * Menu value that a session reset copies from its default.
 */
final class MenuList {
	static short menuShort;
}
