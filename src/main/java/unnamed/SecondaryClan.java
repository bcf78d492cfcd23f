/*
 * One static reference, null at start; null means no guest clan is present.
 */
package unnamed;

/** Settings of the secondary (guest) clan, or null while there is none. */
final class SecondaryClan {
	static ClanSettings2 settings = null;
}
