/*
 * Two int arrays, keys and values, allocated together at the capacity given to the constructor;
 * releaseStatics(0) drops the static cache and packet handler.
 */
package unnamed;

final class IntArrayPair {
	
	static int counter = 0;
	int[] keys;
	int[] values;
	
	static ObjectCache2 cache = new ObjectCache2(8);
	static int size;
	int capacity;
	
	static IncomingPacketHandler incomingPacketHandler = new IncomingPacketHandler(49, -2);
	
	IntArrayPair(int capacity) {
		this.capacity = capacity;
		this.values = new int[this.capacity];
		this.keys = new int[this.capacity];
	}
	
	public static void releaseStatics(int dummy) {
		// Any other argument leaves the statics untouched.
		if (dummy != 0) return;
		IntArrayPair.incomingPacketHandler = null;
		IntArrayPair.cache = null;
	}
}
