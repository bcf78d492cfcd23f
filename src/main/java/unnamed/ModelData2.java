/*
 * Holds a triangle mesh as parallel arrays: vertex coordinates and labels, the three vertex
 * indices of each face, face colour, texture, priority and label, and a table of textured-face
 * mapping records. The byte-array constructor checks the trailing marker bytes and hands the data
 * to one of two decoders. Each decoder reads a header from the end of the data, adds up section
 * lengths to find where each section starts, then reads several sections at once through separate
 * ByteBuffer cursors. The sized constructor preallocates arrays that addVertex, addFace and
 * addTexturedFace then fill, and the array constructor merges several meshes into one,
 * deduplicating vertices through copyVertex. The grouping methods bucket vertices, faces or boxes
 * by label, and translate, scaleCoordinates and rotateXYZ change vertex coordinates in place.
 */
package unnamed;

final class ModelData2 {
	/**
	 * Number of vertex slots in use; arrays from the sized or merge constructors can be longer,
	 * and every vertex loop stops here rather than at the array length.
	 */
	int vertexCount = 0;
	/**
	 * Per-face index into the textured-face tables, stored as a byte where -1 (0xff) means none;
	 * null when no face uses a mapping record.
	 */
	byte[] faceTexturedIndex;
	TexturedFace[] texturedFaces;
	byte[] faceData;
	static boolean sharedEnabled = false;
	short[] texturedVertexC;
	byte[] faceFlags;
	/**
	 * Allocated only by the merge constructor; for each merged vertex, the source bits of every
	 * face or record that shares it, combined by copyVertex.
	 */
	short[] vertexFlags;
	int[] vertexX;
	int[] vertexZ;
	short[] faceColor;
	short[] faceTexture;
	int[] texturedExtraA;
	/**
	 * Count of used textured-face records; addTexturedFace refuses to go past 254 so the index
	 * fits the byte in faceTexturedIndex.
	 */
	int texturedFaceCount;
	int[] vertexY;
	byte[] texturedAttrA;
	/**
	 * Per textured record: 0 maps by three vertices only, 1 to 3 also carry maps and attributes,
	 * and 2 also carries the two extra values.
	 */
	byte[] texturedType;
	ModelLabel[] labels;
	short[] texturedVertexA;
	static int sharedCounter = 15; // not in the code: chosen (sprite group id)
	int[] texturedMapB;
	byte[] facePriority;
	/**
	 * Defaults to 12; the new decoder reads it only when header bit 0x8 is set, and it decides
	 * whether map values take 2 or 3 bytes.
	 */
	int formatVersion;
	short[] texturedVertexB;
	static long sharedTimestamp;
	int[] texturedAttrC;
	byte[] texturedAttrB;
	int[] texturedMapC;
	int faceCount;
	int[] vertexLabel;
	Box[] boxes;
	/**
	 * Priority shared by all faces when facePriority is null; the merge constructor uses -1 here
	 * as "not set yet" while scanning its sources.
	 */
	byte defaultPriority;
	/**
	 * Per merged face, the bit 1 << sourceIndex of the source mesh it came from.
	 */
	short[] faceSourceMask;
	int[] faceLabel;
	static int sharedFlags;
	static float sharedScale = 1.0F;
	short[] faceA;
	int[] texturedMapA;
	short[] faceB;
	short[] faceC;
	int[] texturedExtraB;
	/**
	 * Despite its name, holds a vertex bound: after decoding, one more than the highest vertex
	 * index any face uses; addVertex and the merge constructor set it to the new vertex count;
	 * buildVertexGroups uses it as a count.
	 */
	int maxFaceLabel;

	/**
	 * Shifts every used vertex by the same offsets; values wrap on int overflow.
	 */
	final void translate(int dx, int dy, byte flag, int dz) {
		for (int v = 0; vertexCount > v; v++) {
			vertexY[v] += dy;
			vertexX[v] += dx;
			vertexZ[v] += dz;
		}
		if (flag <= 38)
			sharedScale = -0.022620713F;
	}

	/**
	 * Gets or creates the TimedEffect entry for id and sets its ticksRemaining to value after
	 * calling markForRemoval on it.
	 */
	static final void postEvent(int check, int id, int value) {
		TimedEffect node = MipmapSet.getOrCreateEntry(12, 28380, id);
		node.markForRemoval((byte) -106);
		node.ticksRemaining = value;
		if (check > -7)
			checkFlag(29, 125, 37);
	}

	/**
	 * Returns the index of a vertex with exactly these coordinates, adding one only when none
	 * matches, so repeated points share one slot; the arrays must already have room, as the sized
	 * constructor provides.
	 */
	final int addVertex(int x, int check, int z, int y) {
		if (check > -59)
			addVertex(58, 80, -47, 114);
		// Linear scan, so building a mesh vertex by vertex costs O(n) per call; e.g. with (0,0,0)
		// at slot 0, adding (0,0,0) returns 0 and changes nothing.
		for (int v = 0; vertexCount > v; v++) {
			if (vertexY[v] == y && x == vertexX[v] && z == vertexZ[v])
				return v;
		}
		// Appends at vertexCount; e.g. with one vertex stored, adding (5,0,0) writes slot 1, sets
		// maxFaceLabel to 2 and returns 1 while vertexCount becomes 2.
		vertexY[vertexCount] = y;
		vertexX[vertexCount] = x;
		vertexZ[vertexCount] = z;
		maxFaceLabel = 1 + vertexCount;
		return vertexCount++;
	}

	/**
	 * Sends a packet naming one clan member, but only when a clan channel exists, the index lies
	 * in 0..memberCount-1 and that member's rank is -1; any other case sends nothing.
	 */
	static final void sendClanMemberPacket(int index, byte check) {
		if (ByteBuffer.clanChannel != null && index >= 0 && index < ByteBuffer.clanChannel.memberCount) {
			ClanMember member = ByteBuffer.clanChannel.members[index];
			if (member.rank == -1) {
				if (check != 38)
					sharedScale = -0.99671715F;
				PacketHandler connection = RenderBase2.pickDefaultSlot(13179);
				ActionPacket frame = ComponentAnimation.createPacket(ClientPackets.clanMemberPacket, (byte) 31,
						connection.cipher);
				// The size byte counts the 2-byte index plus the encoded name length, so it must
				// stay in step with what addShort and addString write after it.
				frame.buffer.addByte(Hasher.getEncodedLength(member.displayName, (byte) 94) + 2,
						check - 5646);
				frame.buffer.addShort(index);
				frame.buffer.addString(member.displayName, 0);
				connection.send(true, frame);
			}
		}
	}

	/**
	 * Decodes the older layout with no trailing marker; the header fields give counts and
	 * optional-section switches, and the sections are laid out back to back from offset 0.
	 */
	private final void decodeOldFormat(byte[] data, int unusedFlag) {
		try {
			int texturedVcount = 0;
			int texturedDcount = 0;
			ByteBuffer stream = new ByteBuffer(data);
			ByteBuffer vertexStreamY = new ByteBuffer(data);
			ByteBuffer vertexStreamX = new ByteBuffer(data);
			ByteBuffer vertexStreamZ = new ByteBuffer(data);
			ByteBuffer vertexStreamW = new ByteBuffer(data);
			// the header sits in the last 18 bytes
			stream.position = -18 + data.length;
			// Header layout: two 2-byte counts, six 1-byte fields, four 2-byte lengths, which adds
			// up to 2+2+6+8 = 18 bytes.
			vertexCount = stream.readUnsignedShort(-9274);
			faceCount = stream.readUnsignedShort(unusedFlag ^ 0x2438);
			texturedFaceCount = stream.readUnsignedByte(-81);
			int C2 = stream.readUnsignedByte(-59);
			int C3 = stream.readUnsignedByte(-70);
			int C4 = stream.readUnsignedByte(unusedFlag ^ 0x17);
			int C5 = stream.readUnsignedByte(-12);
			int C6 = stream.readUnsignedByte(unusedFlag ^ 0x7d);
			int indexVertexSizeLen = stream.readUnsignedShort(-9274);
			int indexVerticesXLen = stream.readUnsignedShort(-9274);
			int indexVerticesYLen = stream.readUnsignedShort(-9274);
			int indexVerticesZLen = stream.readUnsignedShort(unusedFlag ^ 0x2438);
			// Each section start is the running sum of the sections before it; a switched-off
			// section adds no bytes. E.g. with 10 vertices, 4 faces, C3 = 255 and no other
			// switches on, vertex flags take 0..9, face types 10..13, priorities 14..17, and face
			// indices start at 18.
			int position = 0;
			int vertexFlagsOffset = position;
			position += vertexCount;
			int faceType = position;
			position += faceCount;
			int facePriorities = position;
			if (C3 == 255)
				position += faceCount;
			int faceTexturesFlags = position;
			if (C5 == 1)
				position += faceCount;
			int faceTriUsageFlags = position;
			if (C2 == 1)
				position += faceCount;
			int faceVertexLabelsFlags = position;
			if (C6 == 1)
				position += vertexCount;
			int faceTextures = position;
			if (C4 == 1)
				position += faceCount;
			int faceVerticesIndex = position;
			position += indexVerticesZLen;
			// Colours take two bytes per face, then each textured record takes three 2-byte vertex
			// indices, which is why these sections grow by faceCount*2 and texturedFaceCount*6.
			int texturedIndex = position;
			position += faceCount * 2;
			int startTexturedVertexA = position;
			position += texturedFaceCount * 6;
			int startVertexIndexLocation = position;
			position += indexVertexSizeLen;
			int startVerticesXLocation = position;
			position += indexVerticesXLen;
			int endVertexIndex = position;
			// With the -2 the byte-array constructor passes, ~C2 equals -2 only when C2 is 1, so
			// the per-face flag arrays exist exactly when the flag section is present.
			if (~C2 == unusedFlag) {
				faceTexture = new short[faceCount];
				faceTexturedIndex = new byte[faceCount];
				faceFlags = new byte[faceCount];
			}
			if (C3 == 255)
				facePriority = new byte[faceCount];
			else
				defaultPriority = (byte) C3;
			faceColor = new short[faceCount];
			vertexZ = new int[vertexCount];
			// This final sum is the end of the vertex data; no later read uses it.
			position += indexVerticesYLen;
			if (C5 == 1)
				faceLabel = new int[faceCount];
			if (C6 == 1)
				vertexLabel = new int[vertexCount];
			faceA = new short[faceCount];
			// All vertex reads run in parallel: stream walks the flag bytes while the other
			// cursors walk the three delta sections and the label bytes.
			stream.position = vertexFlagsOffset;
			if (texturedFaceCount > 0) {
				texturedVertexA = new short[texturedFaceCount];
				texturedVertexB = new short[texturedFaceCount];
				texturedVertexC = new short[texturedFaceCount];
				texturedType = new byte[texturedFaceCount];
			}
			vertexX = new int[vertexCount];
			faceC = new short[faceCount];
			faceB = new short[faceCount];
			if (C4 == 1)
				faceData = new byte[faceCount];
			vertexY = new int[vertexCount];
			vertexStreamY.position = startVertexIndexLocation;
			vertexStreamX.position = startVerticesXLocation;
			vertexStreamZ.position = endVertexIndex;
			vertexStreamW.position = faceVertexLabelsFlags;
			int ax = 0;
			int ay = 0;
			int az = 0;
			// Bits 0, 1 and 2 of each flag byte say whether a delta is stored for that axis;
			// coordinates are running sums, so a missing delta repeats the previous value. E.g.
			// flag 1 with delta 5 gives 5 in the first axis, and a following flag 0 gives 5 again.
			for (int v = 0; v < vertexCount; v++) {
				int flag = stream.readUnsignedByte(-20);
				int dx = 0;
				if ((flag & 0x1) != 0)
					dx = vertexStreamY.readDelta(-49152);
				int dy = 0;
				if ((flag & 0x2) != 0)
					dy = vertexStreamX.readDelta(unusedFlag ^ 0xbffe);
				int dz = 0;
				if ((flag & 0x4) != 0)
					dz = vertexStreamZ.readDelta(-49152);
				vertexY[v] = ax + dx;
				vertexX[v] = ay - -dy;
				vertexZ[v] = dz + az;
				ax = vertexY[v];
				az = vertexZ[v];
				ay = vertexX[v];
				if (C6 == 1)
					vertexLabel[v] = vertexStreamW.readUnsignedByte(-111);
			}
			// Face pass: colours come from stream, and the other cursors move to the flag,
			// priority, data and label sections so each face takes one entry from each present
			// section.
			stream.position = texturedIndex;
			vertexStreamY.position = faceTriUsageFlags;
			vertexStreamX.position = facePriorities;
			vertexStreamZ.position = faceTextures;
			vertexStreamW.position = faceTexturesFlags;
			for (int f = 0; faceCount > f; f++) {
				faceColor[f] = (short) stream.readUnsignedShort(-9274);
				// Bit 0 of the flag byte sets faceFlags to 1; bit 1 makes the face textured with
				// its mapping index in the upper bits, e.g. flag 0x0B gives faceFlags 1 and index
				// 0x0B >> 2 = 2.
				if (C2 == 1) {
					int flag = vertexStreamY.readUnsignedByte(-75);
					if ((flag & 0x1) != 1)
						faceFlags[f] = (byte) 0;
					else {
						// texturedVcount and texturedDcount record whether any face used the flag
						// or a texture, so the arrays can be dropped to null at the end.
						texturedVcount = 1;
						faceFlags[f] = (byte) 1;
					}
					if ((flag & 0x2) != 2) {
						faceTexturedIndex[f] = (byte) -1;
						faceTexture[f] = (short) -1;
					} else {
						// textured face: the colour slot holds the texture id
						faceTexturedIndex[f] = (byte) (flag >> 2);
						faceTexture[f] = faceColor[f];
						faceColor[f] = (short) 127;
						if (faceTexture[f] != -1)
							texturedDcount = 1;
					}
				}
				if (C3 == 255)
					facePriority[f] = vertexStreamX.readByte((byte) -51);
				if (C4 == 1)
					faceData[f] = vertexStreamZ.readByte((byte) -119);
				if (C5 == 1)
					faceLabel[f] = vertexStreamW.readUnsignedByte(unusedFlag - 123);
			}
			// Starts at -1 so that, after the closing increment, it becomes one more than the
			// highest vertex index any face uses.
			maxFaceLabel = -1;
			stream.position = faceVerticesIndex;
			vertexStreamY.position = faceType;
			short currentVertexA = 0;
			short currentVertexB = 0;
			short currentVertexC = 0;
			short lastIndex = 0;
			// Faces form a strip coded by a type byte; each new index is a delta from lastIndex,
			// the previous face's third vertex. A type outside 1..4 reads no index bytes and
			// leaves the face at 0,0,0.
			for (int f = 0; faceCount > f; f++) {
				int type = vertexStreamY.readUnsignedByte(-88);
				// Type 1 reads all three vertices, each as a delta from the one before; e.g. from
				// lastIndex 0, deltas 0,1,1 give A=0, B=1, C=2.
				if (type == 1) {
					currentVertexA = (short) (stream.readDelta(-49152) + lastIndex);
					currentVertexB = (short) (stream.readDelta(-49152) + currentVertexA);
					currentVertexC = (short) (currentVertexB + stream.readDelta(unusedFlag ^ 0xbffe));
					faceA[f] = currentVertexA;
					lastIndex = currentVertexC;
					faceB[f] = currentVertexB;
					faceC[f] = currentVertexC;
					if (maxFaceLabel < currentVertexA)
						maxFaceLabel = currentVertexA;
					if (currentVertexB > maxFaceLabel)
						maxFaceLabel = currentVertexB;
					if (maxFaceLabel < currentVertexC)
						maxFaceLabel = currentVertexC;
				}
				// Type 2 keeps A, moves the old C into B and reads a new C; continuing the
				// example, delta 1 gives A=0, B=2, C=3.
				if (type == 2) {
					currentVertexB = currentVertexC;
					currentVertexC = (short) (lastIndex + stream.readDelta(-49152));
					faceA[f] = currentVertexA;
					lastIndex = currentVertexC;
					faceB[f] = currentVertexB;
					faceC[f] = currentVertexC;
					if (currentVertexC > maxFaceLabel)
						maxFaceLabel = currentVertexC;
				}
				// Type 3 keeps B, moves the old C into A and reads a new C.
				if (type == 3) {
					currentVertexA = currentVertexC;
					currentVertexC = (short) (lastIndex + stream.readDelta(-49152));
					lastIndex = currentVertexC;
					faceA[f] = currentVertexA;
					faceB[f] = currentVertexB;
					faceC[f] = currentVertexC;
					if (maxFaceLabel < currentVertexC)
						maxFaceLabel = currentVertexC;
				}
				// Type 4 swaps A and B and reads a new C; the temporary keeps the old A until B
				// receives it.
				if (type == 4) {
					short temp = currentVertexA;
					currentVertexA = currentVertexB;
					currentVertexB = temp;
					currentVertexC = (short) (stream.readDelta(-49152) + lastIndex);
					lastIndex = currentVertexC;
					faceA[f] = currentVertexA;
					faceB[f] = currentVertexB;
					faceC[f] = currentVertexC;
					if (maxFaceLabel < currentVertexC)
						maxFaceLabel = currentVertexC;
				}
			}
			// With the example faces above the highest index is 3, so this gives 4.
			maxFaceLabel++;
			stream.position = startTexturedVertexA;
			// In this layout every textured record is type 0: three plain 2-byte vertex indices.
			for (int f = 0; texturedFaceCount > f; f++) {
				texturedType[f] = (byte) 0;
				texturedVertexA[f] = (short) stream.readUnsignedShort(-9274);
				texturedVertexB[f] = (short) stream.readUnsignedShort(-9274);
				texturedVertexC[f] = (short) stream.readUnsignedShort(-9274);
			}
			// A face whose mapping record names exactly its own three vertices is set back to -1;
			// if no face keeps a different record, the whole array becomes null.
			if (faceTexturedIndex != null) {
				int texturedFaceFlag = 0;
				for (int f = 0; faceCount > f; f++) {
					// Masking with 0xff turns the byte -1 into 255, the no-mapping value skipped
					// here.
					int texturedIndex_ = 0xff & faceTexturedIndex[f];
					if (texturedIndex_ != 255) {
						if ((0xffff & texturedVertexA[texturedIndex_]) == faceA[f]
								&& (texturedVertexB[texturedIndex_] & 0xffff) == faceB[f]
								&& faceC[f] == (texturedVertexC[texturedIndex_] & 0xffff))
							faceTexturedIndex[f] = (byte) -1;
						else
							texturedFaceFlag = 1;
					}
				}
				if (texturedFaceFlag == 0)
					faceTexturedIndex = null;
			}
			// Optional arrays that were allocated but never used by any face are released here.
			if (texturedVcount == 0)
				faceFlags = null;
			if (texturedDcount == 0)
				faceTexture = null;
		} catch (RuntimeException runtimeexception) {
			// A runtime failure, such as a read past the end of short or inconsistent data, is
			// rethrown through ExceptionWrapper.wrap with a text naming the call; the array
			// appears only as {...} or null.
			throw ExceptionWrapper.wrap(runtimeexception,
					("dka.B(" + (data != null ? "{...}" : "null") + ',' + unusedFlag + ')'));
		}
	}

	/**
	 * Multiplies every used vertex coordinate by 2^shift through a left shift, e.g. shift 2 turns
	 * 3 into 12; large values wrap.
	 */
	final void scaleCoordinates(byte unused, int shift) {
		for (int index = 0; vertexCount > index; index++) {
			vertexY[index] <<= shift;
			vertexX[index] <<= shift;
			vertexZ[index] <<= shift;
		}
		if (unused != -68)
			scaleCoordinates((byte) 99, 0);
		// Mapping values are scaled too, but only when map arrays exist; mapC is left alone for
		// type 1 records, and texturedType must be at least as long as texturedMapA.
		if (texturedFaceCount > 0 && texturedMapA != null) {
			for (int index = 0; index < texturedMapA.length; index++) {
				texturedMapA[index] <<= shift;
				texturedMapB[index] <<= shift;
				if (texturedType[index] != 1)
					texturedMapC[index] <<= shift;
			}
		}
	}

	/**
	 * Joins strings[from] to strings[from+length-1] into one string, writing "null" for each null
	 * entry.
	 */
	static final String joinStrings(int from, byte loopCond, String[] strings, int length) {
		try {
			if (length == 0)
				return "";
			// A single element is returned directly, skipping the buffer.
			if (length == 1) {
				String string = strings[from];
				if (string == null)
					return "null";
				return string.toString();
			}
			int until = length + from;
			// First pass sizes the buffer exactly: each null counts as the 4 characters of "null",
			// e.g. {"ab", null} gives 6.
			int totalLength = 0;
			for (int i = from; i < until; i++) {
				String string = strings[i];
				if (string != null)
					totalLength += string.length();
				else
					totalLength += 4;
			}
			// Only a loopCond of -128 reaches the join; any other byte value returns null here,
			// though the length 0 and 1 cases above return before this check.
			if (loopCond >= -127)
				return null;
			StringBuffer buffer = new StringBuffer(totalLength);
			for (int i = from; until > i; i++) {
				String string = strings[i];
				if (string == null)
					buffer.append("null");
				else
					buffer.append(string);
			}
			return buffer.toString();
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper
					.wrap(runtimeexception,
							("dka.A(" + from + ',' + loopCond + ',' + (strings != null ? "{...}" : "null") + ','
									+ length + ')'));
		}
	}

	/**
	 * Replaces every face colour equal to oldColor, and only when flag is false.
	 */
	final void replaceFaceColor(boolean flag, short oldColor, short newColor) {
		if (!flag) {
			for (int i = 0; i < faceCount; i++) {
				if (faceColor[i] == oldColor)
					faceColor[i] = newColor;
			}
		}
	}

	/**
	 * Swaps texture ids face by face; a mesh with no faceTexture array is left unchanged.
	 */
	final void replaceFaceTexture(short newTexture, short oldTexture, int check) {
		if (faceTexture != null) {
			for (int i = 0; i < faceCount; i++) {
				if (faceTexture[i] == oldTexture)
					faceTexture[i] = newTexture;
			}
			if (check != -14779)
				addVertex(-55, -74, 32, 97);
		}
	}

	/**
	 * Returns true for any flagB except 3667; with 3667 the result is bit 0x800 of flagA, e.g.
	 * 0x0800 gives true and 0x07FF gives false.
	 */
	static final boolean checkFlag(int flagA, int flagB, int unused) {
		if (flagB != 3667)
			return true;
		if ((flagA & 0x800) == 0)
			return false;
		return true;
	}

	/**
	 * Each angle argument indexes the shared sine and cosine tables, and 0 skips that rotation;
	 * the tables are read as fixed point with 14 fractional bits, hence each >> 14.
	 */
	final void rotateXYZ(int sinY, int sinX, int skip, int sinZ) {
		// First rotation works on the vertexX/vertexY pair; tmp keeps the new vertexY until
		// vertexX has been computed from the old values. E.g. sin 16384 and cos 0 turn (vertexX 1,
		// vertexY 0) into (0, 1).
		if (sinX != 0) {
			int sinXVal = TextureLoader3.sinTable[sinX];
			int cosXVal = TextureLoader3.cosTable[sinX];
			for (int index = 0; vertexCount > index; index++) {
				int tmp = (vertexX[index] * sinXVal - -(cosXVal * vertexY[index])) >> 14;
				vertexX[index] = (-(sinXVal * vertexY[index]) + cosXVal * vertexX[index]) >> 14;
				vertexY[index] = tmp;
			}
		}
		if (skip != -24910)
			facePriority = null;
		// Second rotation works on the vertexX/vertexZ pair, after the first, so the order of the
		// three steps changes the result.
		if (sinY != 0) {
			int sinAngle = TextureLoader3.sinTable[sinY];
			int cosAngle = TextureLoader3.cosTable[sinY];
			for (int index_1_ = 0; vertexCount > index_1_; index_1_++) {
				int tmp = (-(sinAngle * vertexZ[index_1_]) + vertexX[index_1_] * cosAngle) >> 14;
				vertexZ[index_1_] = (cosAngle * vertexZ[index_1_] + vertexX[index_1_] * sinAngle) >> 14;
				vertexX[index_1_] = tmp;
			}
		}
		// Third rotation works on the vertexY/vertexZ pair, again through a temporary so both
		// results use the old values.
		if (sinZ != 0) {
			int sinZAngle = TextureLoader3.sinTable[sinZ];
			int cosZAngle = TextureLoader3.cosTable[sinZ];
			for (int index_2_ = 0; vertexCount > index_2_; index_2_++) {
				int tmp = (vertexY[index_2_] * cosZAngle + sinZAngle * vertexZ[index_2_]) >> 14;
				vertexZ[index_2_] = (vertexZ[index_2_] * cosZAngle - vertexY[index_2_] * sinZAngle) >> 14;
				vertexY[index_2_] = tmp;
			}
		}
	}

	/**
	 * Copies one vertex of source into this mesh and returns its index here, reusing a slot with
	 * equal coordinates found at or after loopStart and merging flags into that slot; the arrays
	 * must be sized for the worst case with no sharing.
	 */
	private final int copyVertex(int vertIndex, int loopStart, ModelData2 source, short flags) {
		try {
			int y = source.vertexY[vertIndex];
			int x = source.vertexX[vertIndex];
			int z = source.vertexZ[vertIndex];
			for (int v = loopStart; vertexCount > v; v++) {
				if (vertexY[v] == y && vertexX[v] == x && vertexZ[v] == z) {
					vertexFlags[v] = (short) BitOps.combineFlags(vertexFlags[v], flags);
					return v;
				}
			}
			vertexY[vertexCount] = y;
			vertexX[vertexCount] = x;
			vertexZ[vertexCount] = z;
			vertexFlags[vertexCount] = flags;
			// A source without vertex labels gives the copy the label -1, which the grouping
			// methods skip.
			vertexLabel[vertexCount] = source.vertexLabel == null ? -1 : source.vertexLabel[vertIndex];
			return vertexCount++;
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, ("dka.H(" + vertIndex + ',' + loopStart + ','
					+ (source != null ? "{...}" : "null") + ',' + flags + ')'));
		}
	}

	/**
	 * Appends a type 3 mapping record and returns its index as a byte; the 255 limit keeps indices
	 * in 0..254, so a stored index never reads as the -1 meaning no mapping. Needs the textured
	 * arrays from the sized constructor.
	 */
	final byte addTexturedFace(short mapB, byte attrB, short vertexA, short vertexB, byte attrC, int ignoredA,
			short mapC, short mapA, short vertexC, byte attrA) {
		if (texturedFaceCount >= 255)
			throw new IllegalStateException();
		else {
			texturedType[texturedFaceCount] = (byte) 3;
			if (ignoredA != 0)
				addTexturedFace((short) 70, (byte) 25, (short) 90, (short) -84, (byte) -16, -93, (short) -104,
						(short) -25, (short) 44, (byte) -110);
			texturedVertexA[texturedFaceCount] = vertexA;
			texturedVertexB[texturedFaceCount] = vertexB;
			texturedVertexC[texturedFaceCount] = vertexC;
			texturedMapA[texturedFaceCount] = mapA;
			texturedMapB[texturedFaceCount] = mapB;
			texturedMapC[texturedFaceCount] = mapC;
			texturedAttrA[texturedFaceCount] = attrA;
			texturedAttrB[texturedFaceCount] = attrB;
			texturedAttrC[texturedFaceCount] = attrC;
			return (byte) (texturedFaceCount++);
		}
	}

	/**
	 * Groups box indices by each box's right value with a counting sort: one pass counts, one
	 * allocates, one fills. E.g. rights [2,0,2] give {1}, {} and {0,2}; boxes must be non-null and
	 * values must stay below 256.
	 */
	final int[][] buildFaceGroupIndex(byte unusedArg) {
		int[] counts = new int[256];
		int maxValue = 0;
		for (int i = 0; boxes.length > i; i++) {
			int value = boxes[i].right;
			if (value >= 0) {
				if (maxValue < value)
					maxValue = value;
				counts[value]++;
			}
		}
		int[][] result = new int[maxValue + 1][];
		for (int i = 0; maxValue >= i; i++) {
			result[i] = new int[counts[i]];
			// Counts are reset so the fill pass can reuse them as write positions within each
			// group.
			counts[i] = 0;
		}
		if (unusedArg != 27)
			addVertex(109, -79, -17, 108);
		for (int i = 0; boxes.length > i; i++) {
			int value = boxes[i].right;
			if (value >= 0)
				result[value][counts[value]++] = i;
		}
		return result;
	}

	/**
	 * Writes one face into every per-face array and returns its index; it needs the arrays from
	 * the sized constructor, since all of them are written without null checks.
	 */
	final int addFace(byte unusedF, int vertexC, short color, byte unusedD, int vertexA, int vertexB, byte crypt,
			short textureP, byte textureT) {
		faceA[faceCount] = (short) vertexA;
		faceB[faceCount] = (short) vertexB;
		if (crypt < 115)
			sendClanMemberPacket(-90, (byte) 82);
		faceC[faceCount] = (short) vertexC;
		faceFlags[faceCount] = unusedF;
		faceTexturedIndex[faceCount] = textureT;
		faceColor[faceCount] = color;
		faceData[faceCount] = unusedD;
		faceTexture[faceCount] = textureP;
		return faceCount++;
	}

	/**
	 * Groups vertex indices by label, skipping labels below 0; allVertices picks vertexCount or
	 * maxFaceLabel as the number of vertices scanned. Labels must be below 256.
	 */
	final int[][] buildVertexGroups(boolean allVertices, byte check) {
		int[] counts = new int[256];
		int maxValue = 0;
		int count = allVertices ? vertexCount : maxFaceLabel;
		for (int i = 0; i < count; i++) {
			int label = vertexLabel[i];
			if (label >= 0) {
				counts[label]++;
				if (label > maxValue)
					maxValue = label;
			}
		}
		int[][] result = new int[maxValue + 1][];
		// Only check values of -93 or lower go on to fill the groups; the others return null.
		if (check >= -92)
			return null;
		for (int i = 0; i <= maxValue; i++) {
			result[i] = new int[counts[i]];
			counts[i] = 0;
		}
		for (int i = 0; i < count; i++) {
			int label = vertexLabel[i];
			if (label >= 0)
				result[label][counts[label]++] = i;
		}
		return result;
	}

	/**
	 * Groups face indices by faceLabel like buildVertexGroups; the group sizes count every face,
	 * while the fill starts at face start.
	 */
	final int[][] buildVertexLabelGroups(int start) {
		int[] counts = new int[256];
		int maxValue = 0;
		for (int i = 0; i < faceCount; i++) {
			int vLabel = faceLabel[i];
			if (vLabel >= 0) {
				if (vLabel > maxValue)
					maxValue = vLabel;
				counts[vLabel]++;
			}
		}
		int[][] result = new int[maxValue + 1][];
		for (int i = 0; maxValue >= i; i++) {
			result[i] = new int[counts[i]];
			counts[i] = 0;
		}
		for (int i = start; i < faceCount; i++) {
			int index = faceLabel[i];
			if (index >= 0)
				result[index][counts[index]++] = i;
		}
		return result;
	}

	/**
	 * Decodes the newer layout; the constructor passes true, and false stops after colours and
	 * textures, leaving face indices, mapping records, labels and boxes undecoded.
	 */
	private final void decodeNewFormat(byte[] data, boolean trustedFlag) {
		try {
			int faceDataFlag;
			int versionF;
			ByteBuffer stream = new ByteBuffer(data);
			ByteBuffer vertexStreamY = new ByteBuffer(data);
			ByteBuffer vertexStreamX = new ByteBuffer(data);
			ByteBuffer vertexStreamZ = new ByteBuffer(data);
			ByteBuffer vertexStreamW = new ByteBuffer(data);
			ByteBuffer textureV = new ByteBuffer(data);
			ByteBuffer texturedUV = new ByteBuffer(data);
			// the header sits in the last 23 bytes
			stream.position = data.length - 23;
			// Header layout: two 2-byte counts, five 1-byte fields, five 2-byte lengths, which
			// adds up to 21 bytes; with the two marker bytes that makes 23.
			vertexCount = stream.readUnsignedShort(-9274);
			faceCount = stream.readUnsignedShort(-9274);
			texturedFaceCount = stream.readUnsignedByte(-28);
			int headerFlags = stream.readUnsignedByte(-83);
			int faceFlagsF = headerFlags & 0x1;
			int faceDataF = headerFlags & 0x2;
			int boxesF = headerFlags & 0x4;
			if ((headerFlags & 0x8) == 8)
				versionF = 1;
			else
				versionF = 0;
			// The version byte sits just before the header: from data.length-17 the cursor moves
			// back 7 to data.length-24, reads one byte, then moves ahead 6 to data.length-17
			// again.
			if (versionF != 0) {
				stream.position -= 7;
				formatVersion = stream.readUnsignedByte(-25);
				stream.position += 6;
			}
			int modelPriority = stream.readUnsignedByte(-42);
			faceDataFlag = stream.readUnsignedByte(-97);
			int faceLabelsF = stream.readUnsignedByte(-85);
			int faceTextureF = stream.readUnsignedByte(-63);
			int vertexLabelsF = stream.readUnsignedByte(-37);
			int vertexYDataLength = stream.readUnsignedShort(-9274);
			int vertexXDataLength = stream.readUnsignedShort(-9274);
			int vertexZDataLength = stream.readUnsignedShort(-9274);
			int faceIndicesLength = stream.readUnsignedShort(-9274);
			int textureCoordsLength = stream.readUnsignedShort(-9274);
			int texturedAll = 0;
			int texturedP = 0;
			int texturedM = 0;
			if (texturedFaceCount > 0) {
				// Record types are the first bytes of the data; texturedAll counts type 0,
				// texturedP counts types 1 to 3 and texturedM counts type 2, and these counts size
				// the later sections.
				stream.position = 0;
				texturedType = new byte[texturedFaceCount];
				for (int i = 0; i < texturedFaceCount; i++) {
					texturedType[i] = stream.readByte((byte) -123);
					if (texturedType[i] == 2)
						texturedM++;
					if (texturedType[i] == 0)
						texturedAll++;
					if (texturedType[i] >= 1 && texturedType[i] <= 3)
						texturedP++;
				}
			}
			// Section starts are running sums beginning after the type bytes; a switched-off
			// section adds no bytes.
			int currentOffset = texturedFaceCount;
			int vertexFlagsOffset = currentOffset;
			currentOffset += vertexCount;
			int renderTypesOffset = currentOffset;
			if (faceFlagsF != 0)
				currentOffset += faceCount;
			int faceTypesOffset = currentOffset;
			currentOffset += faceCount;
			int prioritiesOffset = currentOffset;
			if (modelPriority == 255)
				currentOffset += faceCount;
			int faceLabelsOffset = currentOffset;
			if (faceLabelsF == 1)
				currentOffset += faceCount;
			int vertexLabelsOffset = currentOffset;
			if (vertexLabelsF == 1)
				currentOffset += vertexCount;
			int faceDataOffset = currentOffset;
			if (faceDataFlag == 1)
				currentOffset += faceCount;

			int faceIndicesOffset = currentOffset;
			currentOffset += faceIndicesLength;
			int faceTexturesOffset = currentOffset;
			if (faceTextureF == 1)
				currentOffset += faceCount * 2;
			int textureCoordsOffset = currentOffset;
			currentOffset += textureCoordsLength;
			int colorsOffset = currentOffset;
			currentOffset += faceCount * 2;
			int vertexYDataOffset = currentOffset;
			currentOffset += vertexYDataLength;
			int vertexXDataOffset = currentOffset;
			currentOffset += vertexXDataLength;
			int vertexZDataOffset = currentOffset;
			currentOffset += vertexZDataLength;
			int simpleTexturedOffset = currentOffset;
			currentOffset += texturedAll * 6;
			int complexTexturedOffset = currentOffset;
			currentOffset += texturedP * 6;
			// Bytes per map triple: three 2-byte values below version 14, 2+3+2 at version 14 and
			// three 3-byte values from 15 on, matching the reads in the record loop.
			int size = 6;
			if (formatVersion == 14)
				size = 7;
			else if (formatVersion >= 15)
				size = 9;
			int texturedMapsOffset = currentOffset;
			currentOffset += size * texturedP;
			int texturedAttrAOffset = currentOffset;
			currentOffset += texturedP;
			int texturedAttrBOffset = currentOffset;
			currentOffset += texturedP;
			// This section holds attrC for types 1 to 3 plus the two extra bytes of each type 2
			// record, hence texturedM*2 + texturedP.
			int texturedAttrCOffset = currentOffset;
			currentOffset += texturedM * 2 + texturedP;
			int labelsOffset = currentOffset;
			if (faceLabelsF == 1)
				faceLabel = new int[faceCount];
			vertexZ = new int[vertexCount];
			if (faceTextureF == 1)
				faceTexture = new short[faceCount];
			faceB = new short[faceCount];
			if (faceTextureF == 1 && texturedFaceCount > 0)
				faceTexturedIndex = new byte[faceCount];
			faceA = new short[faceCount];
			if (faceFlagsF != 0)
				faceFlags = new byte[faceCount];
			if (vertexLabelsF == 1)
				vertexLabel = new int[vertexCount];
			faceColor = new short[faceCount];
			vertexY = new int[vertexCount];
			if (modelPriority == 255)
				facePriority = new byte[faceCount];
			else
				defaultPriority = (byte) modelPriority;
			if (texturedFaceCount > 0) {
				if (texturedM > 0) {
					texturedExtraA = new int[texturedFaceCount];
					texturedExtraB = new int[texturedFaceCount];
				}
				texturedVertexB = new short[texturedFaceCount];
				if (texturedP > 0) {
					texturedMapC = new int[texturedFaceCount];
					texturedAttrA = new byte[texturedFaceCount];
					texturedAttrB = new byte[texturedFaceCount];
					texturedAttrC = new int[texturedFaceCount];
					texturedMapB = new int[texturedFaceCount];
					texturedMapA = new int[texturedFaceCount];
				}
				texturedVertexA = new short[texturedFaceCount];
				texturedVertexC = new short[texturedFaceCount];
			}
			stream.position = vertexFlagsOffset;
			faceC = new short[faceCount];
			if (faceDataFlag == 1)
				faceData = new byte[faceCount];
			vertexX = new int[vertexCount];
			vertexStreamY.position = vertexYDataOffset;
			vertexStreamX.position = vertexXDataOffset;
			vertexStreamZ.position = vertexZDataOffset;
			vertexStreamW.position = vertexLabelsOffset;
			int ax = 0;
			int ay = 0;
			int az = 0;
			// Same delta scheme as the old format: flag bits 0 to 2 choose which axes have a
			// delta, and coordinates are running sums.
			for (int i = 0; i < vertexCount; i++) {
				int vertexFlagBits = stream.readUnsignedByte(-97);
				int addX = 0;
				if ((vertexFlagBits & 0x1) != 0)
					addX = vertexStreamY.readDelta(-49152);
				int addY = 0;
				if ((vertexFlagBits & 0x2) != 0)
					addY = vertexStreamX.readDelta(-49152);
				int addZ = 0;
				if ((vertexFlagBits & 0x4) != 0)
					addZ = vertexStreamZ.readDelta(-49152);
				vertexY[i] = ax + addX;
				vertexX[i] = ay - -addY;
				vertexZ[i] = az + addZ;
				az = vertexZ[i];
				ax = vertexY[i];
				ay = vertexX[i];
				if (vertexLabelsF == 1)
					vertexLabel[i] = vertexStreamW.readUnsignedByte(-42);
			}
			stream.position = colorsOffset;
			vertexStreamY.position = renderTypesOffset;
			vertexStreamX.position = prioritiesOffset;
			vertexStreamZ.position = faceDataOffset;
			vertexStreamW.position = faceLabelsOffset;
			textureV.position = faceTexturesOffset;
			texturedUV.position = textureCoordsOffset;
			for (int i = 0; faceCount > i; i++) {
				faceColor[i] = (short) stream.readUnsignedShort(-9274);
				if (faceFlagsF != 0)
					faceFlags[i] = vertexStreamY.readByte((byte) -120);
				if (modelPriority == 255)
					facePriority[i] = vertexStreamX.readByte((byte) -99);
				if (faceDataFlag == 1)
					faceData[i] = vertexStreamZ.readByte((byte) -98);
				if (faceLabelsF == 1)
					faceLabel[i] = vertexStreamW.readUnsignedByte(-84);
				// Stored one higher so that 0 means no texture and becomes -1 here.
				if (faceTextureF == 1)
					faceTexture[i] = (short) (textureV.readUnsignedShort(-9274) - 1);
				// A mapping index is read only for textured faces, so the coordinate section holds
				// one byte per textured face, also stored one higher.
				if (faceTexturedIndex != null) {
					if (faceTexture[i] == -1)
						faceTexturedIndex[i] = (byte) -1;
					else
						faceTexturedIndex[i] = (byte) (texturedUV.readUnsignedByte(-33) - 1);
				}
			}
			stream.position = faceIndicesOffset;
			if (trustedFlag) {
				maxFaceLabel = -1;
				vertexStreamY.position = faceTypesOffset;
				short indexA = 0;
				short indexB = 0;
				short indexC = 0;
				short lastIndex = 0;
				// Same four-type strip coding as the old format, each new index being a delta from
				// the previous third vertex.
				for (int i = 0; faceCount > i; i++) {
					int type = vertexStreamY.readUnsignedByte(-92);
					if (type == 1) {
						indexA = (short) (lastIndex + stream.readDelta(-49152));
						indexB = (short) (stream.readDelta(-49152) + indexA);
						indexC = (short) (stream.readDelta(-49152) + indexB);
						lastIndex = indexC;
						faceA[i] = indexA;
						faceB[i] = indexB;
						faceC[i] = indexC;
						if (maxFaceLabel < indexA)
							maxFaceLabel = indexA;
						if (maxFaceLabel < indexB)
							maxFaceLabel = indexB;
						if (maxFaceLabel < indexC)
							maxFaceLabel = indexC;
					}
					if (type == 2) {
						indexB = indexC;
						indexC = (short) (lastIndex + stream.readDelta(-49152));
						lastIndex = indexC;
						faceA[i] = indexA;
						faceB[i] = indexB;
						faceC[i] = indexC;
						if (maxFaceLabel < indexC)
							maxFaceLabel = indexC;
					}
					if (type == 3) {
						indexA = indexC;
						indexC = (short) (stream.readDelta(-49152) + lastIndex);
						lastIndex = indexC;
						faceA[i] = indexA;
						faceB[i] = indexB;
						faceC[i] = indexC;
						if (indexC > maxFaceLabel)
							maxFaceLabel = indexC;
					}
					if (type == 4) {
						short swap = indexA;
						indexA = indexB;
						indexB = swap;
						indexC = (short) (lastIndex + stream.readDelta(-49152));
						faceA[i] = indexA;
						lastIndex = indexC;
						faceB[i] = indexB;
						faceC[i] = indexC;
						if (indexC > maxFaceLabel)
							maxFaceLabel = indexC;
					}
				}
				maxFaceLabel++;
				stream.position = simpleTexturedOffset;
				vertexStreamY.position = complexTexturedOffset;
				vertexStreamX.position = texturedMapsOffset;
				vertexStreamZ.position = texturedAttrAOffset;
				vertexStreamW.position = texturedAttrBOffset;
				textureV.position = texturedAttrCOffset;
				// Type 0 records read from their own section, types 1 to 3 share the vertex and
				// map sections, so each cursor advances only for the types that use it.
				for (int i = 0; texturedFaceCount > i; i++) {
					int type = 0xff & texturedType[i];
					if (type == 0) {
						texturedVertexA[i] = (short) stream.readUnsignedShort(-9274);
						texturedVertexB[i] = (short) stream.readUnsignedShort(-9274);
						texturedVertexC[i] = (short) stream.readUnsignedShort(-9274);
					}
					if (type == 1) {
						texturedVertexA[i] = (short) vertexStreamY.readUnsignedShort(-9274);
						texturedVertexB[i] = (short) vertexStreamY.readUnsignedShort(-9274);
						texturedVertexC[i] = (short) vertexStreamY.readUnsignedShort(-9274);
						if (formatVersion >= 15) {
							texturedMapA[i] = vertexStreamX.readUnsignedTriByte(true);
							texturedMapB[i] = vertexStreamX.readUnsignedTriByte(true);
							texturedMapC[i] = vertexStreamX.readUnsignedTriByte(true);
						} else {
							texturedMapA[i] = vertexStreamX.readUnsignedShort(-9274);
							if (formatVersion >= 14)
								texturedMapB[i] = vertexStreamX.readUnsignedTriByte(true);
							else
								texturedMapB[i] = vertexStreamX.readUnsignedShort(-9274);
							texturedMapC[i] = vertexStreamX.readUnsignedShort(-9274);
						}
						texturedAttrA[i] = vertexStreamZ.readByte((byte) -106);
						texturedAttrB[i] = vertexStreamW.readByte((byte) -80);
						texturedAttrC[i] = textureV.readByte((byte) -69);
					}
					if (type == 2) {
						texturedVertexA[i] = (short) vertexStreamY.readUnsignedShort(-9274);
						texturedVertexB[i] = (short) vertexStreamY.readUnsignedShort(-9274);
						texturedVertexC[i] = (short) vertexStreamY.readUnsignedShort(-9274);
						if (formatVersion >= 15) {
							texturedMapA[i] = vertexStreamX.readUnsignedTriByte(true);
							texturedMapB[i] = vertexStreamX.readUnsignedTriByte(trustedFlag);
							texturedMapC[i] = vertexStreamX.readUnsignedTriByte(true);
						} else {
							texturedMapA[i] = vertexStreamX.readUnsignedShort(-9274);
							if (formatVersion >= 14)
								texturedMapB[i] = vertexStreamX.readUnsignedTriByte(true);
							else
								texturedMapB[i] = vertexStreamX.readUnsignedShort(-9274);
							texturedMapC[i] = vertexStreamX.readUnsignedShort(-9274);
						}
						texturedAttrA[i] = vertexStreamZ.readByte((byte) -81);
						texturedAttrB[i] = vertexStreamW.readByte((byte) -56);
						texturedAttrC[i] = textureV.readByte((byte) -86);
						// Type 2 records take two more bytes from the attrC section, right after
						// their attrC value.
						texturedExtraB[i] = textureV.readByte((byte) -56);
						texturedExtraA[i] = textureV.readByte((byte) -64);
					}
					if (type == 3) {
						texturedVertexA[i] = (short) vertexStreamY.readUnsignedShort(-9274);
						texturedVertexB[i] = (short) vertexStreamY.readUnsignedShort(-9274);
						texturedVertexC[i] = (short) vertexStreamY.readUnsignedShort(-9274);
						if (formatVersion >= 15) {
							texturedMapA[i] = vertexStreamX.readUnsignedTriByte(true);
							texturedMapB[i] = vertexStreamX.readUnsignedTriByte(true);
							texturedMapC[i] = vertexStreamX.readUnsignedTriByte(trustedFlag);
						} else {
							texturedMapA[i] = vertexStreamX.readUnsignedShort(-9274);
							if (formatVersion >= 14)
								texturedMapB[i] = vertexStreamX.readUnsignedTriByte(true);
							else
								texturedMapB[i] = vertexStreamX.readUnsignedShort(-9274);
							texturedMapC[i] = vertexStreamX.readUnsignedShort(-9274);
						}
						texturedAttrA[i] = vertexStreamZ.readByte((byte) -110);
						texturedAttrB[i] = vertexStreamW.readByte((byte) -71);
						texturedAttrC[i] = textureV.readByte((byte) -87);
					}
				}

				stream.position = labelsOffset;
				// One header bit covers both lists: records that tie an emitter id to a face, then
				// vertex labels.
				if (faceDataF != 0) {
					int texturedFaceTotal = stream.readUnsignedByte(-83);
					if (texturedFaceTotal > 0) {
						texturedFaces = new TexturedFace[texturedFaceTotal];
						for (int index = 0; texturedFaceTotal > index; index++) {
							int emitterId = stream.readUnsignedShort(-9274);
							int faceIndex = stream.readUnsignedShort(-9274);
							byte priority;
							// A face record takes the face's own priority, or the model's single
							// priority when there is no per-face array.
							if (modelPriority == 255)
								priority = facePriority[faceIndex];
							else
								priority = (byte) modelPriority;
							texturedFaces[index] = new TexturedFace(emitterId, faceA[faceIndex], faceB[faceIndex],
									faceC[faceIndex], priority);
						}
					}
					int labelTotal = stream.readUnsignedByte(-84);
					if (labelTotal > 0) {
						labels = new ModelLabel[labelTotal];
						for (int index = 0; index < labelTotal; index++) {
							int vertex = stream.readUnsignedShort(-9274);
							int labelId = stream.readUnsignedShort(-9274);
							labels[index] = new ModelLabel(vertex, labelId);
						}
					}
				}
				// Each box takes 6 bytes: two 2-byte values, a type byte and a signed face-group
				// byte.
				if (boxesF != 0) {
					int boxTotal = stream.readUnsignedByte(-30);
					if (boxTotal > 0) {
						boxes = new Box[boxTotal];
						for (int index = 0; boxTotal > index; index++) {
							int top = stream.readUnsignedShort(-9274);
							int right = stream.readUnsignedShort(-9274);
							int type = stream.readUnsignedByte(-38);
							byte faceGroup = stream.readByte((byte) -101);
							boxes[index] = new Box(top, right, type, faceGroup);
						}
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper
					.wrap(runtimeexception,
							("dka.R(" + (data != null ? "{...}" : "null") + ',' + trustedFlag + ')'));
		}
	}

	/**
	 * Starts empty with format version 12 and all arrays null.
	 */
	public ModelData2() {

		formatVersion = 12;
		texturedFaceCount = 0;
		maxFaceLabel = 0;
		faceCount = 0;
		defaultPriority = (byte) 0;
	}

	/**
	 * Preallocates room for vc vertices, fc faces and tc mapping records with all counts at zero,
	 * ready for addVertex, addFace and addTexturedFace; vertexFlags and faceSourceMask are not
	 * allocated.
	 */
	ModelData2(int vc, int fc, int tc) {

		formatVersion = 12;
		texturedFaceCount = 0;
		maxFaceLabel = 0;
		faceCount = 0;
		defaultPriority = (byte) 0;
		faceTexturedIndex = new byte[fc];
		faceA = new short[fc];
		faceLabel = new int[fc];
		faceColor = new short[fc];
		faceTexture = new short[fc];
		facePriority = new byte[fc];
		vertexX = new int[vc];
		this.vertexY = new int[vc];
		faceData = new byte[fc];
		if (tc > 0) {
			texturedVertexC = new short[tc];
			texturedVertexB = new short[tc];
			texturedVertexA = new short[tc];
			texturedExtraA = new int[tc];
			texturedMapC = new int[tc];
			texturedMapB = new int[tc];
			texturedExtraB = new int[tc];
			texturedAttrA = new byte[tc];
			texturedAttrC = new int[tc];
			texturedType = new byte[tc];
			texturedAttrB = new byte[tc];
			texturedMapA = new int[tc];
		}
		faceFlags = new byte[fc];
		vertexZ = new int[vc];
		faceB = new short[fc];
		faceC = new short[fc];
		vertexLabel = new int[vc];
	}

	/**
	 * Merges the first length meshes of sources, skipping nulls, into one mesh whose equal
	 * vertices are shared.
	 */
	ModelData2(ModelData2[] sources, int length) {

		formatVersion = 12;
		texturedFaceCount = 0;
		maxFaceLabel = 0;
		faceCount = 0;
		defaultPriority = (byte) 0;
		try {
			faceCount = 0;
			this.vertexCount = 0;
			texturedFaceCount = 0;
			int texturedFaceTotal = 0;
			int labelTotal = 0;
			int boxTotal = 0;
			int hasFaceFlags = 0;
			int needsPriorities = 0;
			int hasFaceData = 0;
			int hasTexturedIndex = 0;
			int hasFaceTexture = 0;
			this.defaultPriority = (byte) -1;
			int hasFaceLabel = 0;
			// First pass sums the counts and works out which optional arrays the result needs; a
			// per-face array is made if any source has one.
			for (int sourceIndex = 0; length > sourceIndex; sourceIndex++) {
				ModelData2 ex = sources[sourceIndex];
				if (ex != null) {
					this.vertexCount += ex.vertexCount;
					this.faceCount += ex.faceCount;
					texturedFaceCount += ex.texturedFaceCount;
					if (ex.labels != null)
						labelTotal += ex.labels.length;
					hasFaceFlags |= ex.faceFlags != null ? 1 : 0;
					if (ex.boxes != null)
						boxTotal += ex.boxes.length;
					if (ex.texturedFaces != null)
						texturedFaceTotal += ex.texturedFaces.length;
					// Priorities stay a single value only while every source has none of its own
					// and all defaults agree; e.g. defaults 0 and 0 keep defaultPriority 0, while
					// 0 and 5 force a per-face array.
					if (ex.facePriority == null) {
						if (this.defaultPriority == -1)
							this.defaultPriority = ex.defaultPriority;
						if (ex.defaultPriority != this.defaultPriority)
							needsPriorities = 1;
					} else
						needsPriorities = 1;
					hasFaceTexture |= ex.faceTexture != null ? 1 : 0;
					hasFaceData |= ex.faceData != null ? 1 : 0;
					hasFaceLabel |= ex.faceLabel != null ? 1 : 0;
					hasTexturedIndex |= ex.faceTexturedIndex != null ? 1 : 0;
				}

			}
			if (boxTotal > 0)
				this.boxes = new Box[boxTotal];
			if (hasFaceData != 0)
				faceData = new byte[this.faceCount];
			if (hasFaceFlags != 0)
				faceFlags = new byte[this.faceCount];
			if (hasFaceLabel != 0)
				faceLabel = new int[this.faceCount];
			this.faceB = new short[this.faceCount];
			vertexX = new int[this.vertexCount];
			if (needsPriorities != 0)
				facePriority = new byte[this.faceCount];
			if (hasFaceTexture != 0)
				faceTexture = new short[this.faceCount];
			this.faceA = new short[this.faceCount];
			if (labelTotal > 0)
				labels = new ModelLabel[labelTotal];
			this.faceC = new short[this.faceCount];
			// Vertex arrays are sized for the total of all sources, an upper bound since
			// copyVertex shares equal positions.
			vertexFlags = new short[this.vertexCount];
			faceSourceMask = new short[this.faceCount];
			if (texturedFaceCount > 0) {
				texturedType = new byte[texturedFaceCount];
				texturedVertexC = new short[texturedFaceCount];
				texturedVertexB = new short[texturedFaceCount];
				texturedExtraB = new int[texturedFaceCount];
				texturedVertexA = new short[texturedFaceCount];
				texturedAttrB = new byte[texturedFaceCount];
				texturedMapB = new int[texturedFaceCount];
				texturedMapA = new int[texturedFaceCount];
				texturedAttrC = new int[texturedFaceCount];
				texturedMapC = new int[texturedFaceCount];
				texturedExtraA = new int[texturedFaceCount];
				texturedAttrA = new byte[texturedFaceCount];
			}
			this.vertexY = new int[this.vertexCount];
			if (texturedFaceTotal > 0)
				texturedFaces = new TexturedFace[texturedFaceTotal];
			if (hasTexturedIndex != 0)
				faceTexturedIndex = new byte[this.faceCount];
			faceColor = new short[this.faceCount];
			vertexZ = new int[this.vertexCount];
			vertexLabel = new int[this.vertexCount];
			// Counters go back to zero to serve as write positions for the copy pass.
			this.vertexCount = 0;
			int texturedFaceT = 0;
			int boxes_l2 = 0;
			this.faceCount = 0;
			texturedFaceCount = 0;
			int labelIndex = 0;
			for (int sourceIndex = 0; sourceIndex < length; sourceIndex++) {
				// The source bit is cut to a short, so sources 0 to 15 each get their own bit and
				// later indices give 0.
				short sourceFlag = (short) (1 << sourceIndex);
				ModelData2 ex = sources[sourceIndex];
				if (ex != null) {
					if (ex.boxes != null) {
						for (int j = 0; ex.boxes.length > j; j++) {
							Box box = ex.boxes[j];
							// Box top values are shifted by the faces already merged so they still
							// point at this source's faces.
							this.boxes[boxes_l2++] = box.copyWith(box.top + this.faceCount, -1);
						}
					}
					for (int j = 0; ex.faceCount > j; j++) {
						if (hasFaceFlags != 0 && ex.faceFlags != null)
							faceFlags[this.faceCount] = ex.faceFlags[j];
						if (needsPriorities != 0) {
							if (ex.facePriority == null)
								facePriority[this.faceCount] = ex.defaultPriority;
							else
								facePriority[this.faceCount] = ex.facePriority[j];
						}
						if (hasFaceData != 0 && ex.faceData != null)
							faceData[this.faceCount] = ex.faceData[j];
						if (hasFaceTexture != 0) {
							if (ex.faceTexture != null)
								faceTexture[this.faceCount] = ex.faceTexture[j];
							else
								faceTexture[this.faceCount] = (short) -1;
						}
						if (hasFaceLabel != 0) {
							if (ex.faceLabel == null)
								faceLabel[this.faceCount] = -1;
							else
								faceLabel[this.faceCount] = ex.faceLabel[j];
						}
						// Every face vertex is searched for among all vertices merged so far, so a
						// point shared by two sources ends up in one slot whose flags hold both
						// source bits.
						this.faceA[this.faceCount] = (short) copyVertex(ex.faceA[j], 0, ex, sourceFlag);
						faceB[this.faceCount] = (short) copyVertex(ex.faceB[j], 0, ex, sourceFlag);
						this.faceC[this.faceCount] = (short) copyVertex(ex.faceC[j], 0, ex, sourceFlag);
						this.faceSourceMask[this.faceCount] = sourceFlag;
						faceColor[this.faceCount] = ex.faceColor[j];
						this.faceCount++;
					}
					if (ex.texturedFaces != null) {
						for (int j = 0; j < ex.texturedFaces.length; j++) {
							int vA = copyVertex(ex.texturedFaces[j].vertexA, 0, ex, sourceFlag);
							int vB = copyVertex(ex.texturedFaces[j].vertexB, 0, ex, sourceFlag);
							int vC = copyVertex(ex.texturedFaces[j].vertexC, 0, ex, sourceFlag);
							this.texturedFaces[texturedFaceT] = (ex.texturedFaces[j].withVertices(vB, vA, vC, true));
							texturedFaceT++;
						}
					}
					if (ex.labels != null) {
						for (int j = 0; j < ex.labels.length; j++) {
							int labelVertex = copyVertex(ex.labels[j].vertex, 0, ex, sourceFlag);
							this.labels[labelIndex] = ex.labels[j].withVertex(labelVertex, -87);
							labelIndex++;
						}
					}
				}
			}
			// Set before the mapping pass, so vertices that type 0 records add for the first time
			// lie at or past this value.
			maxFaceLabel = this.vertexCount;
			int texturedIndexPos = 0;
			for (int sourceIndex = 0; sourceIndex < length; sourceIndex++) {
				short sourceFlag = (short) (1 << sourceIndex);
				ModelData2 ex = sources[sourceIndex];
				if (ex != null) {
					for (int j = 0; ex.faceCount > j; j++) {
						if (hasTexturedIndex != 0) {
							// shift texture coordinate indices past the textured faces merged so far
							faceTexturedIndex[texturedIndexPos++] = (byte) (ex.faceTexturedIndex != null
									&& ex.faceTexturedIndex[j] != -1 ? ex.faceTexturedIndex[j] + texturedFaceCount
											: -1);
						}
					}
					for (int j = 0; ex.texturedFaceCount > j; j++) {
						byte type = (texturedType[texturedFaceCount] = ex.texturedType[j]);
						if (type == 0) {
							texturedVertexA[texturedFaceCount] = (short) copyVertex(ex.texturedVertexA[j], 0, ex,
									sourceFlag);
							texturedVertexB[texturedFaceCount] = (short) copyVertex(ex.texturedVertexB[j], 0, ex,
									sourceFlag);
							texturedVertexC[texturedFaceCount] = (short) copyVertex(ex.texturedVertexC[j], 0, ex,
									sourceFlag);
						}

						// Records of types 1 to 3 keep their vertex indices unchanged, while type
						// 0 indices above go through copyVertex.
						if (type >= 1 && type <= 3) {
							texturedVertexA[this.texturedFaceCount] = ex.texturedVertexA[j];
							texturedVertexB[this.texturedFaceCount] = ex.texturedVertexB[j];
							texturedVertexC[this.texturedFaceCount] = ex.texturedVertexC[j];
							texturedMapA[this.texturedFaceCount] = ex.texturedMapA[j];
							texturedMapB[this.texturedFaceCount] = ex.texturedMapB[j];
							texturedMapC[this.texturedFaceCount] = ex.texturedMapC[j];
							texturedAttrA[this.texturedFaceCount] = ex.texturedAttrA[j];
							texturedAttrB[this.texturedFaceCount] = ex.texturedAttrB[j];
							texturedAttrC[this.texturedFaceCount] = ex.texturedAttrC[j];
						}

						if (type == 2) {
							texturedExtraB[this.texturedFaceCount] = ex.texturedExtraB[j];
							texturedExtraA[this.texturedFaceCount] = ex.texturedExtraA[j];
						}

						this.texturedFaceCount++;
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper
					.wrap(runtimeexception,
							("dka.<init>(" + (sources != null ? "{...}" : "null") + ',' + length + ')'));
		}
	}

	/**
	 * Data shorter than two bytes fails on the marker check, and that exception is wrapped like a
	 * decoding failure.
	 */
	ModelData2(byte[] data) {

		formatVersion = 12;
		texturedFaceCount = 0;
		maxFaceLabel = 0;
		faceCount = 0;
		defaultPriority = (byte) 0;
		try {
			// newer models end with two 0xFF marker bytes
			if (data[data.length - 1] == -1 && data[data.length - 2] == -1)
				decodeNewFormat(data, true);
			else
				decodeOldFormat(data, -2);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("dka.<init>(" + (data != null ? "{...}" : "null") + ')'));
		}
	}
}
