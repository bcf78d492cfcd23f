/*
 * Tracks two inclusive ranges, one over the row/plane fields and one over the X/Y fields, and
 * containsPoint reports a hit in either. Both ranges start empty, with the mins at
 * Integer.MAX_VALUE and the maxes at Integer.MIN_VALUE, so no point matches until the bounds are
 * widened. Static helpers test flag bits and build a login packet whose body block is written with
 * the keys from HeapStateHolder.
 */
package unnamed;

final class BoundingBox extends BaseData {

	int minX;
	LocationState location;
	int minY = Integer.MAX_VALUE;

	/**
	 * y is tested against the row bounds and x against the plane bounds, and the X/Y range is
	 * checked only if that fails. ~x >= ~maxPlane means x <= maxPlane, because bitwise NOT
	 * reverses the order. Example: minX=0, maxX=10, minY=0, maxY=5 gives true for (10,5) and false
	 * for (11,5).
	 */
	final boolean containsPoint(int x,int y,int code) {
		if (y >= this.minRow && this.maxRow >= y && x >= this.minPlane && ~x >= ~this.maxPlane)
			return true;
		if (this.minY <= y && y <= this.maxY && this.minX <= x && x <= this.maxX)
			return true;
		if (code < 32)
			BoundingBox.lastState = 52;
		return false;
	}

	int maxX;
	static int lastState = 0;
	int maxY = Integer.MIN_VALUE;
	int maxPlane;
	int maxRow;
	int minRow;
	int minPlane;

	static final void sendLoginRequest(boolean flag, String username, byte b, int i,
								String password) {
		try {
			ActionPacket packet = ArrayAllocator.allocatePacket((byte) -117);
			packet.buffer.addByte(TypeRegistry.typeInfo.id, -5608);
			packet.buffer.addShort(0);
			// The zero short is a placeholder, and pos is taken just after it, so writeLength
			// later gets the number of bytes written since then.
			int pos = packet.buffer.position;
			packet.buffer.addShort(668);
			int[] keys = HeapStateHolder.sendLoginRequest(b - 5, packet);
			// Only b == 7 builds and sends the body; any other value returns after the header and
			// key step without sending.
			if (b == 7) {
				int blockStart = packet.buffer.position;
				packet.buffer.addString(username, 0);
				packet.buffer.addShort(SceneEntityFinder.instanceCount);
				packet.buffer.addString(password, 0);
				packet.buffer.addLong(ToneCurve.cachedStamp, 126);
				packet.buffer.addByte(LanguageState.language, -5608);
				packet.buffer.addByte(GameTypeInfo.gameType.typeId, -5608);
				TextAlignment.readStorageHeader(b - 6, packet.buffer);
				String extra = SceneFinisher.extraString;
				packet.buffer.addByte(extra == null ? 0 : 1, -5608);
				if (extra != null)
					packet.buffer.addString(extra, b ^ 7);
				packet.buffer.addByte(i, -5608);
				packet.buffer.addByte(flag ? 1 : 0, -5608);
				// Skips 7 bytes so they fall inside the range passed to writeBlock, which runs
				// from the username to the current position.
				packet.buffer.position += 7;
				packet.buffer.writeBlock(blockStart, keys, 456077086 + b, packet.buffer.position);
				packet.buffer.writeLength(-97, -pos + packet.buffer.position);
				ClientConnection.loginConnection.send(true, packet);
				NativeHandle.counter = 1;
				HeapStateHolder.pendingCount = 0;
				SleepingInputStream.readCount = 0;
				StatCounter2.statValue = -3;
				if (i < 13) {
					Utf8Codec.ready = true;
					ResizableSprite.setUsageCookie((byte) -79);
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
										("fm.D(" + flag + ','
										 + (username != null ? "{...}" : "null") + ',' + b
										 + ',' + i + ','
										 + (password != null ? "{...}" : "null") + ')'));
		}
	}

	/**
	 * i is unused, and code only affects lastState. Returns true when flags has bit 0x02 or 0x20
	 * set: flags 0x20 gives true, flags 0x01 gives false.
	 */
	final static boolean hasMovementFlag(int i,int code,int flags) {
		if (code != 34)
			BoundingBox.lastState = -45;
		if ((flags & 0x22) == 0)
			return false;
		return true;
	}

	/**
	 * Both masks must hit: flags needs bit 0x800 and i needs any of bits 0x37. For example, flags
	 * 0x800 with i 0x08 returns false.
	 */
	final static boolean hasSpecialFlag(int i,int code,int flags) {
		if ((flags & 0x800) == 0 || (i & 0x37) == 0)
			return false;
		return true;
	}

	BoundingBox(LocationState location) {
		this.minX = Integer.MAX_VALUE;
		this.maxRow = Integer.MIN_VALUE;
		this.maxX = Integer.MIN_VALUE;
		this.minRow = Integer.MAX_VALUE;
		this.minPlane = Integer.MAX_VALUE;
		this.maxPlane = Integer.MIN_VALUE;
		try {
			this.location = location;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "fm.<init>(" + (location != null ? "{...}" : "null") + ')');
		}
	}
}
