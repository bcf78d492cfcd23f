/*
 * Shares one DataHolder and flag; clearCachedData always nulls the holder.
 */
package unnamed;

final class StaticCache {

	static DataHolder dataHolder = new DataHolder();
	static boolean flagged = false;

	public static void clearCachedData(int code) {
		if (code != -18305) {
			dataHolder = null;
		}
		dataHolder = null;
	}

}
