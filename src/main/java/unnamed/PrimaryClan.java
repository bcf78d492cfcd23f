/*
 * A null value means there is no clan, so readers must check before use.
 */
package unnamed;

/** Settings of the player's own clan, or null while there is none. */
final class PrimaryClan {
	static ClanSettings2 settings = null;
}
