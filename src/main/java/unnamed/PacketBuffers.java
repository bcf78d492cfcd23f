/*
 * Holds static packet buffers and flags. clearBuffers drops them, and it drops fileCache too when
 * dummy is at least 111.
 */
package unnamed;

final class PacketBuffers {
    
    static byte[]		buffer				= null;
    static ModelCache2	outgoingPacket		= new ModelCache2(83, 3);
    static boolean[]	flags				= new boolean[100];
    static FileCache	fileCache;
    
    public static void clearBuffers(byte dummy) {
	buffer = null;
	flags = null;
	outgoingPacket = null;
	if (dummy >= 111) fileCache = null;
    }
}
