/*
 * One static option, on until something turns it off.
 */
package unnamed;

/** Whether the terrain is built with full detail. */
final class TerrainOptions {
	static boolean detailed = true;
}
