/*
 * Holds a clan's settings decoded from a versioned byte stream. Members and friends are kept as
 * parallel arrays with a few flag bytes, and a keyed attribute cache holds int, long or string
 * values. The buffer constructor runs readSettings, which sizes and fills the arrays and then
 * calls refreshSpecialMarkers to pick the owner and a rank-125 member. The add and remove methods
 * keep the parallel arrays in step with memberCount and friendCount: they grow arrays five slots
 * past the count, shift entries down on removal, and drop the cached sorted index list. Static
 * helpers mix pixel rows and add byte blocks.
 */
package unnamed;

/* Clan settings: members, friends and keyed attributes */
final class ClanSettings2 {

	/**
	 * Allocated only while hasUserHashes is set; parallel to friendNames, with friendCount valid
	 * entries and possibly spare slots beyond them.
	 */
	private long[] friendHashes;
	byte settingByte4;
	/**
	 * Index i in memberHashes, memberNames, memberRanks, memberPacked and memberExtras describes
	 * one member; only the first memberCount slots are valid.
	 */
	private long[] memberHashes;
	byte settingByte2;
	/**
	 * Per-member int whose bit ranges are read by getPackedValue and rewritten by clearPackedBits.
	 */
	private int[] memberPacked;
	int friendCount;
	/**
	 * Cache filled by getSortedMemberIndices; set to null whenever a member is added or removed so
	 * the next call rebuilds it.
	 */
	private int[] sortedIndices;
	int memberCount;
	/**
	 * Taken from bit 2 of the flags byte; while false the name arrays stay null and the add
	 * methods reject a non-empty name.
	 */
	private boolean hasDisplayNames;
	/**
	 * Rank byte per member; 126 marks the owner and 125 is the rank tracked by secondRankIndex.
	 */
	byte[] memberRanks;
	private boolean hasUserHashes;
	long clanId;
	int clanHash;
	private int clanFlags;
	// -1 == none
	int secondRankIndex = -1;
	boolean isActive;
	String[] friendNames;
	// -1 == none
	int ownerIndex;
	String[] memberNames;
	byte settingByte3;
	byte settingByte1;
	int[] memberExtras;

	/**
	 * Filled by the static block with the standard Base64 alphabet: A-Z, a-z, 0-9, '+', '/'.
	 */
	private static char[] base64Chars = new char[64];

	// ClanName
	String clanName;
	static Archive archive;
	static ModelCache2 sendCommand;

	// Keyed clan settings attributes
	private BufferCache attributes;
	/** The scene's current light intensity (InterfaceSelection.refresh); RotatedPixelSource.setActiveScene saves it when the scene changes. */
	static float sharedFloat;

	static {
		// Index 0..25 maps to 'A'..'Z'; 26..51 to 'a'..'z'; 52..61 minus 4 gives '0'..'9'.
		for (int i = 0; i < 26; ++i) {
			base64Chars[i] = (char)(i + 65);
		}
		for (int i = 26; i < 52; ++i) {
			base64Chars[i] = (char)(i + 97 - 26);
		}
		for (int i = 52; i < 62; ++i) {
			base64Chars[i] = (char)(i - 4);
		}
		base64Chars[63] = '/';
		base64Chars[62] = '+';
		sendCommand = new ModelCache2(93, -1);
	}

	// Storage/Retrieval methods

	final boolean setPackedValue(int key, int highBit, int value, byte check,
			int lowBit) {
		if (check != -104) {
			this.memberNames = null;
		}
		// The mask covers bits lowBit..highBit. For lowBit 4 and highBit 7: lowMask 0x0F, highMask
		// 0xFF, mask 0xF0, and value 3 becomes 0x30; value bits wider than the field are dropped.
		int lowMask = -1 + (1 << lowBit);
		// highBit 31 is handled separately because 1 << 32 wraps to 1 in Java.
		int highMask = highBit == 31 ? -1 : (1 << 1 + highBit) - 1;
		int newValue = value << lowBit;
		int mask = highMask ^ lowMask;
		int maskedValue = newValue & mask;
		if (attributes != null) {
			BaseData node = attributes.get(key, -88);
			if (node != null) {
				if (node instanceof TableCache) {
					TableCache table = (TableCache) node;
					// An existing int entry has only the masked bits replaced, and false is
					// returned when they already hold the value.
					if (maskedValue == (mask & table.tableIndex)) {
						return false;
					}
					table.tableIndex &= ~mask;
					table.tableIndex |= maskedValue;
					return true;
				}
				// A non-int entry under the key is released and then replaced by a fresh int entry
				// holding only the masked bits.
				node.release(false);
			}
		} else {
			// The cache is created with capacity 4 on the first write.
			this.attributes = new BufferCache(4);
		}
		this.attributes.put(check ^ 0xffffffd8, key,
				new TableCache(maskedValue));
		return true;
	}

	// readFromByteBuffer
	private final void readSettings(byte check, ByteBuffer buffer) {
		try {
			int version = buffer.readUnsignedByte(-72);
			// Only versions 1 to 5 pass; ~version < -6 is the same as version > 5.
			if (version < 1 || ~version < -6) {
				throw new RuntimeException("Unsupported ClanSettings version: "
						+ version);
			}
			int booleanFlags = buffer.readUnsignedByte(-18);
			if ((booleanFlags & 1) != 0) {
				this.hasUserHashes = true;
			}
			if ((booleanFlags & 2) != 0) {
				this.hasDisplayNames = true;
			}
			// Arrays are dropped when their flag is off, so the allocation checks below leave them
			// null.
			if (!this.hasUserHashes) {
				this.friendHashes = null;
				this.memberHashes = null;
			}
			if (check <= 125) {
				this.clanFlags = -96;
			}
			if (!this.hasDisplayNames) {
				this.friendNames = null;
				this.memberNames = null;
			}
			this.clanHash = buffer.readInt(0);
			this.clanFlags = buffer.readInt(0);
			// For versions 3 and below, a non-zero clanFlags is shifted by a fixed offset.
			if (version <= 3 && this.clanFlags != 0) {
				this.clanFlags += 16912800;
			}
			// memberCount is an unsigned short (up to 65535); friendCount is an unsigned byte (up
			// to 255).
			this.memberCount = buffer.readUnsignedShort(-9274);
			this.friendCount = buffer.readUnsignedByte(-105);
			this.clanName = buffer.readString((byte) 119);
			// Versions 4 and up carry an extra int that is read and discarded so the later fields
			// line up.
			if (version >= 4) {
				buffer.readInt(0);
			}
			this.isActive = buffer.readUnsignedByte(-78) == 1;
			this.settingByte1 = buffer.readByte((byte) -120);
			this.settingByte2 = buffer.readByte((byte) -113);
			this.settingByte3 = buffer.readByte((byte) -124);
			this.settingByte4 = buffer.readByte((byte) -77);
			// Arrays are reallocated only when missing or shorter than the count, so reused arrays
			// may be longer than memberCount.
			if (this.memberCount > 0) {
				if (this.hasUserHashes
						&& (this.memberHashes == null || this.memberCount
								> this.memberHashes.length)) {
					this.memberHashes = new long[this.memberCount];
				}
				if (this.hasDisplayNames
						&& (this.memberNames == null || this.memberCount
								> this.memberNames.length)) {
					this.memberNames = new String[this.memberCount];
				}
				if (this.memberRanks == null || this.memberCount
						> this.memberRanks.length) {
					this.memberRanks = new byte[this.memberCount];
				}
				if (this.memberPacked == null || this.memberCount
						> this.memberPacked.length) {
					this.memberPacked = new int[this.memberCount];
				}
				if (this.memberExtras == null || this.memberExtras.length
						< this.memberCount) {
					this.memberExtras = new int[this.memberCount];
				}
				// Each member record is: hash if flagged, name if flagged, rank byte, packed int
				// from version 2, and an unsigned short extra from version 5 (0 before that).
				for (int i = 0; i < this.memberCount; ++i) {
					if (this.hasUserHashes) {
						this.memberHashes[i] = buffer.readLong((byte) 0);
					}
					if (this.hasDisplayNames) {
						this.memberNames[i] = buffer.readStringValue(false);
					}
					this.memberRanks[i] = buffer.readByte((byte) -68);
					if (version >= 2) {
						this.memberPacked[i] = buffer.readInt(0);
					}
					if (version < 5) {
						this.memberExtras[i] = 0;
					} else {
						this.memberExtras[i]
								= buffer.readUnsignedShort(-9274);
					}
				}
				// Owner and second-rank markers depend on the ranks just read, so they are
				// recomputed here.
				this.refreshSpecialMarkers((byte) -121);
			}
			if (this.friendCount > 0) {
				if (this.hasUserHashes
						&& (this.friendHashes == null || this.friendCount
								> this.friendHashes.length)) {
					this.friendHashes = new long[this.friendCount];
				}
				if (this.hasDisplayNames
						&& (this.friendNames == null || this.friendCount
								> this.friendNames.length)) {
					this.friendNames = new String[this.friendCount];
				}
				// Each friend record is a hash then a name, each present only when its flag is
				// set.
				for (int i = 0; i < this.friendCount; ++i) {
					if (this.hasUserHashes) {
						this.friendHashes[i] = buffer.readLong((byte) 0);
					}
					if (this.hasDisplayNames) {
						this.friendNames[i] = buffer.readStringValue(false);
					}
				}
			}
			if (version >= 3) {
				// Attributes exist from version 3 onward; a positive count replaces any existing
				// cache.
				int attributeCount = buffer.readUnsignedShort(-9274);
				if (attributeCount > 0) {
					// Capacity is capped at 16 and otherwise sized by MathUtil2.computeCapacity
					// from the count.
					this.attributes = new BufferCache(
							attributeCount >= 16 ? 16
									: MathUtil2.computeCapacity(attributeCount, 59));
					while (attributeCount-- > 0) {
						int key = buffer.readInt(0);
						// The low 30 bits of the key are the attribute key used for storage.
						int subKey
								= key & 1073741823;
						// top two bits give the value type: 0 int, 1 long, 2 string
						int type = key >>> 30;
						if (type != 0) {
							if (type != 1) {
								if (type == 2) {
									String strVal = buffer.readString(
											(byte) 122);
									this.attributes.put(20, subKey,
											new StringSetting(strVal));
								}
							} else {
								long longVal = buffer.readLong((byte) 0);
								this.attributes.put(117, subKey,
										new InterfaceDrawer(longVal));
							}
						} else {
							int intVal = buffer.readInt(0);
							this.attributes.put(33, subKey,
									new TableCache(intVal));
						}
					}
				}
			}
		} catch (RuntimeException e) {
			// Failures are rethrown with a summary of the arguments, with the buffer shown only as
			// present or null.
			throw ExceptionWrapper.wrap(e, "aj.L("
					+ check + ',' + (buffer != null ? "{...}" : "null") + ')');
		}
	}

	final Integer getIntAttribute(int check, int key) {
		// Null is returned when there is no cache, when nothing is stored under the key, or when
		// the key holds a long or string.
		if (this.attributes == null) {
			return null;
		}
		if (check != 4348) {
			this.growMemberArrays(0, (byte) -14);
		}
		BaseData node = this.attributes.get(key, -125);
		if (node != null && node instanceof TableCache) {
			return new Integer(
					((TableCache) node).tableIndex);
		}
		return null;
	}

	final boolean setIntAttribute(int value, byte check, int key) {
		if (this.attributes != null) {
			// Same update-in-place pattern as setPackedValue, but the whole int is replaced; false
			// means the stored value was already equal.
			BaseData node = this.attributes.get(key, check ^ 0xffffffce);
			if (node != null) {
				if (node instanceof TableCache) {
					TableCache table = (TableCache) node;
					if (value == table.tableIndex) {
						return false;
					}
					table.tableIndex = value;
					return true;
				}
				node.release(false);
			}
		} else {
			this.attributes = new BufferCache(4);
		}
		if (check != -24) {
			return false;
		}
		this.attributes.put(check + 114, key, new TableCache(value));
		return true;
	}

	// Adds a friend entry with the given display name and user hash
	final void addFriend(int threshold, String displayName, long userhash) {
		try {
			// An empty name is treated the same as no name.
			if (displayName != null && displayName.length() == 0) {
				displayName = null;
			}
			// ~userhash >= -1 means userhash <= 0, so a positive hash is required exactly when
			// hasUserHashes is set.
			if ((~userhash >= -1L ? 1 : 0) != (!this.hasUserHashes ? 1 : 0)) {
				throw new RuntimeException(
						"Invalid UserHash arg to this method - useUserHashes:"
								+ this.hasUserHashes + " but userhash:"
								+ userhash);
			}
			// A name must be given exactly when hasDisplayNames is set.
			if (displayName != null != this.hasDisplayNames) {
				throw new RuntimeException(
						"Invalid DisplayName arg to this method - useDisplayNames:"
								+ this.hasDisplayNames + " but displayname:"
								+ displayName);
			}
			// When an array in use is full, both friend arrays grow to friendCount + 5; for
			// example, a count of 3 with length-3 arrays grows to 8.
			if ((userhash > threshold
					&& (this.friendHashes == null || this.friendHashes.length <= this.friendCount))
					|| (displayName != null
					&& (this.friendNames == null || this.friendNames.length <= this.friendCount))) {
				this.growFriendArrays(12004, 5 + this.friendCount);
			}
			if (this.friendHashes != null) {
				this.friendHashes[this.friendCount] = userhash;
			}
			if (this.friendNames != null) {
				this.friendNames[this.friendCount] = displayName;
			}
			++this.friendCount;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "aj.Q("
					+ threshold + ',' + (displayName != null ? "{...}" : "null")
					+ ',' + userhash + ')');
		}
	}

	private final void growMemberArrays(int size, byte check) {
		// Each present array is copied into a new array of length size, keeping the first
		// memberCount entries, so size must be at least memberCount; missing arrays are created
		// empty.
		if (this.hasUserHashes) {
			if (this.memberHashes != null) {
				long[] temp = new long[size];
				ArrayCopy.copyLongs(this.memberHashes, 0,
						this.memberHashes = temp, 0, this.memberCount);
			} else {
				this.memberHashes = new long[size];
			}
		}
		if (this.hasDisplayNames) {
			if (this.memberNames != null) {
				String[] temp = new String[size];
				ArrayCopy.copyStrings(this.memberNames, 0,
						this.memberNames = temp, 0, this.memberCount);
			} else {
				this.memberNames = new String[size];
			}
		}
		if (this.memberRanks == null) {
			this.memberRanks = new byte[size];
		} else {
			byte[] temp = new byte[size];
			ArrayCopy.copyBytes(this.memberRanks, 0,
					this.memberRanks = temp, 0, this.memberCount);
		}
		if (this.memberPacked != null) {
			int[] temp = new int[size];
			ArrayCopy.copyInts(this.memberPacked, 0, this.memberPacked = temp,
					0, this.memberCount);
		} else {
			this.memberPacked = new int[size];
		}
		if (this.memberExtras != null) {
			int[] temp = new int[size];
			ArrayCopy.copyInts(this.memberExtras, 0, this.memberExtras = temp,
					0, this.memberCount);
		} else {
			this.memberExtras = new int[size];
		}
		if (check != 77) {
			this.getPackedAttribute(3, 38, -122, -28);
		}
	}

	final void removeFriend(int index, int check) {
		// Entries after index move down one slot; for example, count 4 with index 1 becomes count
		// 3, and slots 2..3 are copied into 1..2.
		--this.friendCount;
		if (this.friendCount != 0) {
			if (this.friendHashes != null) {
				ArrayCopy.copyLongs(this.friendHashes, 1 + index,
						this.friendHashes, index, -index + this.friendCount);
			}
			if (this.friendNames != null) {
				ArrayCopy.copyStrings(this.friendNames, 1 + index,
						this.friendNames, index, -index + this.friendCount);
			}
		} else {
			// Removing the last friend releases both arrays.
			this.friendNames = null;
			this.friendHashes = null;
		}
		if (check != 1) {
			this.settingByte1 = 41;
		}
	}

	private final void refreshSpecialMarkers(byte check) {
		// With no members, both markers reset to -1.
		if (this.memberCount == 0) {
			this.secondRankIndex = -1;
			this.ownerIndex = -1;
		} else {
			if (check != -121) {
				this.friendCount = -54;
			}
			this.ownerIndex = -1;
			this.secondRankIndex = -1;
			int bestIndex = 0;
			byte bestRank = this.memberRanks[0];
			// The owner is the highest rank, and the earliest member wins a tie because the
			// comparison is strict. A 125-ranked best displaced by a higher rank becomes
			// secondRankIndex; otherwise the first later 125 does. For ranks [0,125,125], the
			// owner is 1 and the second is 2.
			for (int i = 1; i < this.memberCount; ++i) {
				if (bestRank < this.memberRanks[i]) {
					if (bestRank == 125) {
						this.secondRankIndex = bestIndex;
					}
					bestRank = this.memberRanks[i];
					bestIndex = i;
				} else if (this.secondRankIndex == -1
						&& this.memberRanks[i] == 125) {
					this.secondRankIndex = i;
				}
			}
			this.ownerIndex = bestIndex;
			if (this.ownerIndex != -1) {
				// The owner's rank is forced to 126 whatever it was read as.
				this.memberRanks[this.ownerIndex] = 126;
			}
		}
	}

	final void removeMemberAt(int index, int check) {
		if (check != -63) {
			this.ownerIndex = -21;
		}
		// The position must lie in 0..memberCount-1.
		if (index < 0 || this.memberCount <= index) {
			throw new RuntimeException(
					"Invalid pos in doDeleteMember - pos:" + index
							+ " memberCount:" + this.memberCount);
		}
		--this.memberCount;
		this.sortedIndices = null;
		if (this.memberCount != 0) {
			// Every member array shifts down by one from index, using the already reduced count as
			// the end.
			ArrayCopy.copyBytes(this.memberRanks, 1 + index, this.memberRanks,
					index, this.memberCount - index);
			ArrayCopy.copyInts(this.memberPacked, index + 1, this.memberPacked,
					index, -index + this.memberCount);
			ArrayCopy.copyInts(this.memberExtras, index + 1, this.memberExtras,
					index, -index + this.memberCount);
			if (this.memberHashes != null) {
				ArrayCopy.copyLongs(this.memberHashes, 1 + index,
						this.memberHashes, index, this.memberCount + -index);
			}
			if (this.memberNames != null) {
				ArrayCopy.copyStrings(this.memberNames, index + 1,
						this.memberNames, index, -index + this.memberCount);
			}
			// ~index == ~secondRankIndex is plain equality; removing either marked member forces a
			// full rescan.
			if (index == this.ownerIndex || ~index == ~this.secondRankIndex) {
				this.refreshSpecialMarkers((byte) -121);
			} else {
				// Otherwise markers past the removed entry move down with their members.
				if (index < this.ownerIndex) {
					--this.ownerIndex;
				}
				if (index < this.secondRankIndex) {
					--this.secondRankIndex;
				}
			}
		} else {
			// Removing the last member releases every member array and clears both markers.
			this.ownerIndex = -1;
			this.memberRanks = null;
			this.memberHashes = null;
			this.memberExtras = null;
			this.secondRankIndex = -1;
			this.memberPacked = null;
			this.memberNames = null;
		}
	}

	// Adds a member entry; the first member added becomes the owner
	final void addMemberEntry(String displayName, int extraValue, byte check,
			long userhash) {
		try {
			if (displayName != null && displayName.length() == 0) {
				displayName = null;
			}
			// ~userhash < -1L means userhash > 0, which must match hasUserHashes.
			if (this.hasUserHashes != ~userhash < -1L) {
				throw new RuntimeException(
						"Invalid UserHash arg to this method - useUserHashes:"
								+ this.hasUserHashes + " but userhash:"
								+ userhash);
			}
			if ((displayName != null
					? 1 : 0) == (!this.hasDisplayNames ? 1 : 0)) {
				throw new RuntimeException(
						"Invalid DisplayName arg to this method - useDisplayNames:"
								+ this.hasDisplayNames + " but displayname:"
								+ displayName);
			}
			if (check < 3) {
				this.setLongAttribute(95, -117, 96L);
			}
			// Arrays grow to memberCount + 5 when a hash or name array in use has no free slot.
			if ((~userhash < -1L
					&& (this.memberHashes == null || this.memberHashes.length <= this.memberCount))
					|| (displayName != null
					&& (this.memberNames == null || this.memberNames.length <= this.memberCount))) {
				this.growMemberArrays(5 + this.memberCount,
						(byte) 77);
			}
			if (this.memberHashes != null) {
				this.memberHashes[this.memberCount] = userhash;
			}
			if (this.memberNames != null) {
				this.memberNames[this.memberCount] = displayName;
			}
			// Whenever no owner is recorded, including after all members were removed, the new
			// member becomes owner with rank 126; others start at rank 0.
			if (this.ownerIndex == -1) {
				this.ownerIndex = this.memberCount;
				this.memberRanks[this.memberCount] = 126;
			} else {
				this.memberRanks[this.memberCount] = 0;
			}
			this.memberPacked[this.memberCount] = 0;
			this.memberExtras[this.memberCount] = extraValue;
			++this.memberCount;
			this.sortedIndices = null;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "aj.E("
					+ (displayName != null ? "{...}" : "null") + ',' + extraValue + ','
					+ check + ',' + userhash + ')');
		}
	}

	final boolean setLongAttribute(int key, int check, long longVal) {
		if (check != 1073741823) {
			return true;
		}
		if (this.attributes != null) {
			// Same update-in-place pattern for long values stored as InterfaceDrawer entries; ~a
			// == ~b is plain equality.
			BaseData node = this.attributes.get(key, 38);
			if (node != null) {
				if (node instanceof InterfaceDrawer) {
					InterfaceDrawer drawer = (InterfaceDrawer) node;
					if (~drawer.timestamp == ~longVal) {
						return false;
					}
					drawer.timestamp = longVal;
					return true;
				}
				node.release(false);
			}
		} else {
			this.attributes = new BufferCache(4);
		}
		this.attributes.put(check - 1073741701, key,
				new InterfaceDrawer(longVal));
		return true;
	}

	final Long getLongAttribute(byte check, int key) {
		if (this.attributes == null) {
			return null;
		}
		if (check <= 58) {
			this.hasDisplayNames = true;
		}
		// Only an InterfaceDrawer entry yields a value; other entry types under the key give null.
		BaseData node = this.attributes.get(key, -90);
		if (node != null && node instanceof InterfaceDrawer) {
			return new Long(
					((InterfaceDrawer) node).timestamp);
		}
		return null;
	}

	final int getPackedValue(int shiftCount, boolean useLowByte, int index,
			int highBit) {
		if (!useLowByte) {
			this.secondRankIndex = 43;
		}
		// The result is bits shiftCount..highBit of the member's packed int. For 0xABCD with
		// highBit 7 and shift 4: 0xCD >>> 4 = 0xC.
		int bitmask = highBit == 31 ? -1 : -1 + (1 << 1 + highBit);
		return (bitmask & this.memberPacked[index]) >>> shiftCount;
	}

	final Integer getPackedAttribute(int key, int highBit, int shiftCount,
			int check) {
		if (check < 25) {
			this.getStringAttribute(30, 6);
		}
		if (this.attributes == null) {
			return null;
		}
		// Extracts the same bit range as getPackedValue, but from an int attribute instead of a
		// member's packed int.
		BaseData node = this.attributes.get(key, -105);
		if (node != null && node instanceof TableCache) {
			int bitmask = highBit == 31 ? -1 : (1 << 1 + highBit) - 1;
			return new Integer(
					(bitmask & ((TableCache) node).tableIndex) >>> shiftCount);
		}
		return null;
	}

	final String getStringAttribute(int check, int key) {
		if (this.attributes == null) {
			return null;
		}
		// Only a StringSetting entry yields a value.
		BaseData node = this.attributes.get(key, -125);
		if (node != null && node instanceof StringSetting) {
			return ((StringSetting) node).value;
		}
		return null;
	}

	static final void renderRows(int offset, float startU, int rowCount,
			float du, float dv, int v, int check, byte[] outputPixels,
			int outputOffset, int rowWidth, Surface surface,
			float minvOffset, float scaleFactor) {
		try {
			if (check != 43) {
				ClanSettings2.releaseStatics(113);
			}
			// mixSamples handles one row per call, and offset then moves ahead by rowWidth * v.
			// With rowWidth 38 and v 2, that is 76 per row.
			for (int row = 0; row < rowCount; ++row) {
				RenderBase2Sub3.mixSamples(row, surface, du, dv, check ^ 0x29,
						rowWidth, scaleFactor, rowCount, offset, outputOffset,
						outputPixels, startU, minvOffset, v);
				offset += rowWidth * v;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "aj.F("
					+ offset + ',' + startU + ',' + rowCount + ',' + du + ','
					+ dv + ',' + v + ',' + check + ','
					+ (outputPixels != null ? "{...}" : "null") + ','
					+ outputOffset + ',' + rowWidth + ','
					+ (surface != null ? "{...}" : "null") + ',' + minvOffset
					+ ',' + scaleFactor + ')');
		}
	}

	final boolean setStringAttribute(int key, String strVal, int check) {
		try {
			// Values are cut to 80 characters, and null is stored as the empty string.
			if (strVal != null) {
				if (strVal.length() > 80) {
					strVal = strVal.substring(0, 80);
				}
			} else {
				strVal = "";
			}
			if (check != 24048) {
				ClanSettings2.renderRows(-108, 1.4196572F, 112, -1.5169759F,
						-0.3418272F, -9, 17, null, -28, 38, null,
						-0.07510374F, 0.6666861F);
			}
			if (this.attributes == null) {
				this.attributes = new BufferCache(4);
			} else {
				BaseData node = this.attributes.get(key, check - 23948);
				if (node != null) {
					if (node instanceof StringSetting) {
						StringSetting setting = (StringSetting) node;
						// An equal string leaves the entry unchanged and returns false.
						if (setting.value.equals(strVal)) {
							return false;
						}
						setting.value = strVal;
						return true;
					}
					node.release(false);
				}
			}
			this.attributes.put(72, key, new StringSetting(strVal));
			return true;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "aj.H("
					+ key + ',' + (strVal != null ? "{...}" : "null") + ','
					+ check + ')');
		}
	}

	private final void growFriendArrays(int check, int size) {
		// Mirrors growMemberArrays for the friend arrays, copying the first friendCount entries
		// into arrays of length size.
		if (this.hasUserHashes) {
			if (this.friendHashes == null) {
				this.friendHashes = new long[size];
			} else {
				long[] temp = new long[size];
				ArrayCopy.copyLongs(this.friendHashes, 0,
						this.friendHashes = temp, 0, this.friendCount);
			}
		}
		if (this.hasDisplayNames) {
			if (this.friendNames == null) {
				this.friendNames = new String[size];
			} else {
				String[] temp = new String[size];
				ArrayCopy.copyStrings(this.friendNames, 0,
						this.friendNames = temp, 0, this.friendCount);
			}
		}
		if (check != 12004) {
			this.clearPackedBits(111, 77, 95, 63, 62);
		}
	}

	public static void releaseStatics(int check) {
		// Drops the static references so their objects can be collected.
		ClanSettings2.base64Chars = null;
		ClanSettings2.sendCommand = null;
		if (check <= -29) {
			ClanSettings2.archive = null;
		}
	}

	final int clearPackedBits(int index, int value, int lowBit, int extra,
			int highBit) {
		// The field mask is highMask ^ lowMask. With extra -1, lowBit 4 and highBit 7, the mask is
		// 0xF0, so value 3 puts 0x30 into those bits.
		int lowMask = (1 << lowBit) + extra;
		int highMask = highBit == 31 ? -1 : (1 << 1 + highBit) - 1;
		int newValue = value << lowBit;
		int mask = highMask ^ lowMask;
		int maskedValue = newValue & mask;
		int current = this.memberPacked[index];
		// Returns -1 when the field already holds the value, and otherwise returns index after
		// writing the merged int back.
		if ((current & mask) == maskedValue) {
			return -1;
		}
		int updated = BitOps.or(current & ~mask, maskedValue);
		this.memberPacked[index] = updated;
		return index;
	}

	final int indexOfMemberName(String name, byte check) {
		try {
			// A null or empty name returns -1. Otherwise the first member whose name equals it is
			// returned, which requires memberNames to hold an entry for every member.
			if (name != null && name.length() != 0) {
				for (int i = 0; i < this.memberCount; ++i) {
					if (this.memberNames[i].equals(name)) {
						return i;
					}
				}
				if (check != 5) {
					this.refreshSpecialMarkers((byte) 33);
				}
				return -1;
			}
			return -1;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "aj.B("
					+ (name != null ? "{...}" : "null") + ',' + check + ')');
		}
	}

	final int setMemberMarker(int index, byte marker, boolean force) {
		// Ranks 126 and 127 cannot be assigned here; ~marker == -128 means marker == 127.
		if (marker == 126 || ~marker == -128) {
			return -1;
		}
		// The owner's rank is kept unless a member ranked 125 or above is recorded as second.
		if (index == this.ownerIndex && (this.secondRankIndex == -1
				|| this.memberRanks[this.secondRankIndex] < 125)) {
			return -1;
		}
		if (this.memberRanks[index] == marker) {
			return -1;
		}
		// -13 signals that a change would be made but force was false, so nothing is written.
		if (!force) {
			return -13;
		}
		this.memberRanks[index] = marker;
		// The rank is written and both markers are recomputed, which may move ownership.
		this.refreshSpecialMarkers((byte) -121);
		return index;
	}

	static final void addByteBlock(int check, int srcOffset, int width,
			byte[] src, int height, int dstStride, int dstOffset, int srcStride,
			byte[] dst) {
		try {
			if (check != 1073741824) {
				return;
			}
			// Each row adds width source bytes into dst, four at a time then the remainder, with
			// byte addition wrapping. Width 10 gives two four-byte steps and two single steps.
			int fastCount = -(width >> 2);
			width = -(width & 3);
			for (int row = -height; row < 0; ++row) {
				for (int col = fastCount; col < 0; ++col) {
					dst[dstOffset++] += src[srcOffset++];
					dst[dstOffset++] += src[srcOffset++];
					dst[dstOffset++] += src[srcOffset++];
					dst[dstOffset++] += src[srcOffset++];
				}
				for (int col = width; col < 0; ++col) {
					dst[dstOffset++] += src[srcOffset++];
				}
				// Strides are added after the width already advanced, so they are the gap between
				// rows.
				dstOffset += dstStride;
				srcOffset += srcStride;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "aj.W("
					+ check + ',' + srcOffset + ',' + width + ','
					+ (src != null ? "{...}" : "null") + ',' + height + ','
					+ dstStride + ',' + dstOffset + ',' + srcStride + ','
					+ (dst != null ? "{...}" : "null") + ')');
		}
	}

	final int[] getSortedMemberIndices(byte check) {
		if (check != 46) {
			ClanSettings2.sendCommand = null;
		}
		// Indices 0..memberCount-1 are sorted by SortUtil using a copy of the names, so
		// memberNames keeps its order; this needs a name for each member.
		if (this.sortedIndices == null) {
			this.sortedIndices = new int[this.memberCount];
			String[] names = new String[this.memberCount];
			for (int i = 0; this.memberCount > i; ++i) {
				names[i] = this.memberNames[i];
				this.sortedIndices[i] = i;
			}
			SortUtil.sort(false, names, this.sortedIndices);
		}
		return this.sortedIndices;
	}

	ClanSettings2(ByteBuffer buffer) {
		// Fields are reset before readSettings fills them from the buffer.
		this.clanFlags = 0;
		this.ownerIndex = -1;
		this.clanHash = 0;
		this.clanName = null;
		try {
			this.readSettings((byte) 127, buffer);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "aj.<init>("
					+ (buffer != null ? "{...}" : "null") + ')');
		}
	}

	private ClanSettings2() {
		// Starts with no owner, zero hash and flags, and no name.
		this.clanFlags = 0;
		this.ownerIndex = -1;
		this.clanHash = 0;
		this.clanName = null;
	}
}
