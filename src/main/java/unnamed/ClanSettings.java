/*
 * Holds a clan name and two flag bytes that readAttribute decodes from a buffer, and copies them
 * onto a Clan in applyUpdate. readAttribute must therefore run before applyUpdate. The flags are
 * read and applied only when the decoded name is non-null. Static helpers copy short arrays, test
 * flag bits, shift ints, set the default codec and clear the shared caches.
 */
package unnamed;

final class ClanSettings extends AbstractRenderer {

	static ObjectCache2 cache;
	private byte flagA;
	private byte flagB;
	private String clanName;
	static int sortIndex;
	static int lastSeenTick;
	static FriendCache friendCache;
	/** A cache that the game-state reset drops; nothing reads it, so its type is not seen. */
	static Object clanCache;

	@Override
	final void applyUpdate(Clan clan, byte i) {
		try {
			// A null name means no flag bytes were read, so the Clan keeps its previous settings.
			if (this.clanName != null) {
				clan.settingB = this.flagB;
				clan.settingA = this.flagA;
			}
			// The name is copied only when i is 80, and a null name is copied as well.
			if (i == 80) clan.clanName = this.clanName;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "pp.C(" + (clan != null ? "{...}" : "null") + ',' + i + ')');
		}
	}

	static final short[] copyShortArray(short[] values, byte i) {
		try {
			// A null input gives null rather than an empty array.
			if (values == null) return null;
			if (i != 57) checkFlags(21, 117, -54);
			short[] copy = new short[values.length];
			ArrayCopy.copy(values, 0, copy, 0, values.length);
			return copy;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "pp.F(" + (values != null ? "{...}" : "null") + ',' + i
					+ ')');
		}
	}

	static final boolean checkFlags(int i, int flags, int ignored) {
		if (i <= 14) friendCache = null;
		// The result is true when bit 0x02 or bit 0x20 is set. For example, 102 is 0x66, 0x66 &
		// 0x22 = 0x22, so 102 gives true.
		if ((flags & 0x22) == 0) return false;
		return true;
	}

	@Override
	final void readAttribute(int i, ByteBuffer buffer) {
		try {
			this.clanName = buffer.readNullableString(false);
			if (i != -2) checkFlags(-71, 102, 115);
			if (this.clanName != null) {
				// One unsigned byte is read and discarded so that the two flag bytes after it are
				// read from their right offsets.
				buffer.readUnsignedByte(-122);
				this.flagA = buffer.readByte((byte) -97);
				this.flagB = buffer.readByte((byte) -126);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "pp.B(" + i + ',' + (buffer != null ? "{...}" : "null")
					+ ')');
		}
	}

	static final void setDefaultCache(int i, HuffmanCodec huffmancache) {
		try {
			Codecs.defaultCodec = huffmancache;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "pp.E(" + i + ','
					+ (huffmancache != null ? "{...}" : "null") + ')');
		}
	}

	static final int extractHighByte(int i, int check) {
		// Only this check value gives the real shift. For example, 0x12345 gives 0x123.
		if (check != 1295796232) return -116;
		return i >>> 8;
	}

	public static void clearStatics(int i) {
		if (i == -20740) {
			ClanSettings.cache = null;
			ClanSettings.friendCache = null;
		}
	}
	static {
		ClanSettings.cache = new ObjectCache2(8);
	}
}
