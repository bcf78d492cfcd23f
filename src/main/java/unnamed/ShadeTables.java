/*
 * Holds two small int tables; clearTables nulls both whatever its argument.
 */
package unnamed;

final class ShadeTables {
	
	static int unusedCounter;
	static int[] shadeLevels = new int[] { 19, 55, 38, 155, 255, 110, 137, 205, 76 };
	static int[] shadeOffsets = new int[] { 32, 39, 44, 47 };

	public static void clearTables(int arg) {
		shadeLevels = null;
		shadeOffsets = null;
		if (arg != 39) {
			shadeLevels = null;
		}
	}
}
