/*
 * Holds a shared index and model cache; clearPacket drops the cache.
 */
package unnamed;

final class PacketConstants {
	static int lastIndex = -1;
	static ModelCache2 modelCache = new ModelCache2(4, 3);
	public static void clearPacket(int mode) {
		modelCache = null;
		if(mode != 3) clearPacket(-110);
	}
}
