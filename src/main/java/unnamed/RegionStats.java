/*
 * Two static int fields, both starting at zero.
 */
package unnamed;

/** The region level and region count sent at login. */
final class RegionStats {
	static int regionLevel = 0;
	static int regionCount = 0;
}
