/*
 * Holds a clan decoded from a ByteBuffer: its key, join key, name, two setting bytes and a
 * growable ClanMember array. addMember and removeMember change the array and count. Both clear the
 * cached name-sorted index list, so getSortedMemberIndices rebuilds it on its next call. Lookup by
 * name ignores case and scans only the first memberCount slots, since the array may hold spare
 * capacity.
 */
package unnamed;

final class Clan extends BaseData {
	int memberCount;
	ClanMember[] members;
	static int sortKey;
	byte settingA;
	byte settingB;
	long joinKey;
	String clanName;
	static short[] shortsA;
	static short[] shortsB;
	private boolean hasNames;
	private boolean hasLongs;
	/**
	 * Cached indices into members, ordered by display name; null means the list must be rebuilt.
	 */
	private int[] sortedIndices;
	static int[] scratch;

	final int[] getSortedMemberIndices(int i) {
		if (i > -89)
			sortKey = 56;
		// Sorts a separate array of names, so members itself stays in insertion order.
		if (sortedIndices == null) {
			String[] memberNames = new String[memberCount];
			sortedIndices = new int[memberCount];
			for (int index = 0; index < memberCount; index++) {
				memberNames[index] = members[index].displayName;
				sortedIndices[index] = index;
			}
			SortUtil.sort(false, memberNames, sortedIndices);
		}
		return sortedIndices;
	}

	final void removeMember(byte i, int index) {
		memberCount--;
		if (memberCount == 0) {
			members = null;
		} else {
			// Shifts the tail down one slot: with 4 members and index 1, memberCount becomes 3 and
			// the 2 entries from slot 2 onward move to slots 1 and 2.
			ArrayCopy.copy(members, index + 1, members, index, memberCount - index);
		}
		sortedIndices = null;
	}

	private final void ensureMemberCapacity(int newCapacity, int i) {
		if (i != 9698)
			getSortedMemberIndices(-73);
		if (members == null) {
			members = new ClanMember[newCapacity];
		} else {
			ClanMember[] newMembers = new ClanMember[newCapacity];
			// Copies only the used slots; the rest of the new array stays null.
			ArrayCopy.copy(members, 0, newMembers, 0, memberCount);
			members = newMembers;
		}
	}

	final int getMemberIndex(byte i, String displayName) {
		try {
			if (i > -62) {
				ensureMemberCapacity(-118, 101);
			}
			for (int index = 0; memberCount > index; index++) {
				if (members[index].displayName.equalsIgnoreCase(displayName))
					return index;
			}
			// -1 means no member's display name matched.
			return -1;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "wga.D(" + i + ',' + (displayName != null ? "{...}" : "null") + ')');
		}
	}

	public static void releaseStatics(int i) {
		shortsB = null;
		scratch = null;
		shortsA = null;
		if (i != 0) {
			releaseStatics(40);
		}
	}

	final void addMember(ClanMember member, byte i) {
		try {
			// Grows by 5 when full: from null with no members the array gets 5 slots, and the
			// sixth add grows it to 10.
			if (members == null || members.length <= memberCount) {
				ensureMemberCapacity(memberCount + 5, 9698);
			}
			members[memberCount++] = member;
			sortedIndices = null;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "wga.E(" + (member != null ? "{...}" : "null") + ',' + i + ')');
		}
	}

	static {
		sortKey = 0;
		shortsA = new short[256];
		shortsB = null;
		scratch = new int[2];
	}

	Clan(ByteBuffer buffer) {
		memberCount = 0;
		clanName = null;
		hasNames = true;
		try {
			readClanData(31787, buffer);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "wga.<init>(" + (buffer != null ? "{...}" : "null") + ')');
		}
	}

	private final void readClanData(int i, ByteBuffer buffer) {
		try {
			int settings = buffer.readUnsignedByte(-38);
			// Bit 0 of the settings byte means each member record carries an extra long; bit 1
			// means it carries a name.
			if ((settings & 0x1) != 0) {
				hasLongs = true;
			}
			if ((0x2 & settings) != 0) {
				hasNames = true;
			}
			if (i != 31787) {
				scratch = null;
			}
			key = buffer.readLong((byte) 0);
			joinKey = buffer.readLong((byte) 0);
			clanName = buffer.readString((byte) 115);
				// Read and discarded so the following fields line up.
				buffer.readUnsignedByte(-28);
				settingB = (buffer.readByte((byte) -98));
				settingA = (buffer.readByte((byte) -114));
				// With i at 31787 the XOR yields -9274, the same argument the other unsigned-short
				// reads pass.
				memberCount = (buffer.readUnsignedShort(i ^ 0xffffa7ed));
				if (memberCount > 0) {
					members = new ClanMember[memberCount];
					for (int index = 0; memberCount > index; index++) {
						ClanMember member = new ClanMember();
						if (hasLongs) {
							// The extra long is read only to skip past it.
							buffer.readLong((byte) 0);
						}
						if (hasNames) {
							member.displayName = buffer.readString(( byte) 120);
						}
						member.rank = (buffer.readByte((byte) -64));
						member.worldId = (buffer.readUnsignedShort(-9274));
						members[index] = member;
					}
				}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "wga.F(" + i + ',' + (buffer != null ? "{...}" : "null") + ')');
		}
	}
}
