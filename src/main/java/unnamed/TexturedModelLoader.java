/*
 * Reads a small opcode-tagged record into an instance: either a decoded character, or an index
 * with a mode and a count. It also starts widget drags through shared static state and derives
 * centres and scaled rotation matrices for each texture mapping of a model. buildModelBounds scans
 * the corners of the listed faces to bound each mapping. It then hands scale factors and the
 * mapping's attributes to ModelCache.buildRotationMatrix and wraps the results in a ModelData.
 * clearStatics nulls the five static caches and handlers created at class load.
 */
package unnamed;

final class TexturedModelLoader {

	/**
	 * Starts a drag of widget: takes effect only when no drag is running, the menu is closed
	 * (Buffer2.lobbyActive) and the widget resolves to a container.
	 */
	static final void setWidget(int level, int depth, InterfaceComponent widget, int pending) {
		try {
			if (ClientState3.draggedWidget == null && !Buffer2.lobbyActive && widget != null
					&& EntityUpdater.resolveInterface(512, widget) != null) {
				ClientState3.draggedWidget = widget;
				SampleWriter.scrollWidget = EntityUpdater.resolveInterface(512, widget);
				TextureCache.sharedLimit = 0;
				Counter.offsetY = depth;
				BaseRegionX.dragging = false;
				SceneObject2.pendingCount = pending;
				if (level < 12) {
					buildModelBounds(null, 54, 41, null);
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ej.E(" + level + ',' + depth + ',' + (widget != null ? "{...}" : "null") + ','
					+ pending + ')');
		}
	}

	/**
	 * Reads opcodes until a 0 byte; tag appears only in the wrapped exception text.
	 */
	final void readOpcodes(int tag, ByteBuffer buffer) {
		try {
			while (true) {
				int opcode = buffer.readUnsignedByte(-42);
				if (opcode == 0) {
					break;
				}
				readOpcode(false, opcode, buffer);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ej.B(" + tag + ',' + (buffer != null ? "{...}" : "null") + ')');
		}
	}

	private final void readOpcode(boolean clear, int opcode, ByteBuffer buffer) {
		try {
			// Opcode 1 reads one byte as a char through CharCodec.decodeChar; opcode 2 reads an
			// unsigned short, then two unsigned bytes. Other opcodes read nothing, so any data
			// they carry would be read as the next opcode.
			if (opcode != 1) {
				if (opcode == 2) {
					index = buffer.readUnsignedShort(-9274);
					mode = buffer.readUnsignedByte(-35);
					count = buffer.readUnsignedByte(-20);
				}
			} else {
				ch = CharCodec.decodeChar((byte) -107, buffer.readByte((byte) -86));
			}
			if (clear) {
				clearStatics(-37);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"ej.C(" + clear + ',' + opcode + ',' + (buffer != null ? "{...}" : "null") + ')');
		}
	}

	public static void clearStatics(int code) {
		fonts = null;
		steps = null;
		constantValue = null;
		if (code >= -97)
			steps = null;
		incoming = null;
		modelIndex = null;
	}

	/** The tilt cosine (of 32767) of every texture map: the decoder holds none. */
	static final int TILT_COSINE = 0; // not in the code: chosen
	char ch;
	int mode;
	int count;
	int index;
	static int counter2;
	static CacheHolder fonts;
	static int[] steps = {1, 4, 1, 2, 1};

	static final ModelData buildModelBounds(int[] faces, int mode, int faceCount, ModelData2 bounds) {
		try {
			if (mode != 6) {
				setWidget(97, -100, null, 120);
			}
			int[] centerX = null;
			int[] centerY = null;
			int[] centerZ = null;
			float[][] textureMatrices = (float[][]) null;
			// Without faceTexture, all four ModelData arrays stay null.
			if (bounds.faceTexture != null) {
				int texturedFaceCount = bounds.texturedFaceCount;
				int[] minX = new int[texturedFaceCount];
				int[] maxX = new int[texturedFaceCount];
				int[] minY = new int[texturedFaceCount];
				int[] maxY = new int[texturedFaceCount];
				int[] minZ = new int[texturedFaceCount];
				int[] maxZ = new int[texturedFaceCount];
				for (int index = 0; index < texturedFaceCount; index++) {
					// The maximums start at -2147483647, so a mapping that none of the listed
					// faces uses sums to 0 below and gets centre 0.
					minX[index] = Integer.MAX_VALUE;
					maxX[index] = -2147483647;
					minY[index] = Integer.MAX_VALUE;
					maxY[index] = -2147483647;
					minZ[index] = Integer.MAX_VALUE;
					maxZ[index] = -2147483647;
				}
				centerZ = new int[texturedFaceCount];
				// Only faces[0..faceCount) are scanned. A face with texture -1 is left out, and
				// the texture value is masked with 255 to index the mapping.
				for (int index = 0; index < faceCount; index++) {
					int face = faces[index];
					if (bounds.faceTexture[face] != -1) {
						int tex = 255 & bounds.faceTexture[face];
						for (int corner = 0; corner < 3; corner++) {
							short vertex;
							if (corner != 0) {
								if (corner == 1)
									vertex = bounds.faceB[face];
								else
									vertex = bounds.faceC[face];
							} else
								vertex = bounds.faceA[face];
							int x = bounds.vertexX[vertex];
							int y = bounds.vertexY[vertex];
							int z = bounds.vertexZ[vertex];
							if (x < minX[tex])
								minX[tex] = x;
							if (x > maxX[tex])
								maxX[tex] = x;
							if (y < minY[tex])
								minY[tex] = y;
							if (y > maxY[tex])
								maxY[tex] = y;
							if (minZ[tex] > z)
								minZ[tex] = z;
							if (maxZ[tex] < z)
								maxZ[tex] = z;
						}
					}
				}
				centerX = new int[texturedFaceCount];
				textureMatrices = new float[texturedFaceCount][];
				centerY = new int[texturedFaceCount];
				for (int index = 0; index < texturedFaceCount; index++) {
					byte type = bounds.texturedType[index];
					// Types 0 and below keep a null matrix and a zero centre. Centres divide by 2
					// and truncate toward zero, so min -3 and max 0 give -1.
					if (type > 0) {
						centerX[index] = (maxX[index] + minX[index]) / 2;
						centerY[index] = (maxY[index] + minY[index]) / 2;
						centerZ[index] = (maxZ[index] + minZ[index]) / 2;
						float sx;
						float sy;
						float sz;
						if (type == 1) {
							// The sign picks the axis: 2048 gives sx 2.0, and -512 gives sy 0.5. A
							// texturedMapB of 0 gives an infinite sz, not an exception.
							int rot = bounds.texturedMapC[index];
							if (rot != 0) {
								if (rot > 0) {
									sx = rot / 1024.0F;
									sy = 1.0F;
								} else {
									sx = 1.0F;
									sy = -rot / 1024.0F;
								}
							} else {
								sy = 1.0F;
								sx = 1.0F;
							}
							sz = 64.0F / bounds.texturedMapB[index];
						} else if (type == 2) {
							sx = 64.0F / bounds.texturedMapA[index];
							sy = 64.0F / bounds.texturedMapC[index];
							sz = 64.0F / bounds.texturedMapB[index];
						} else {
							sx = bounds.texturedMapA[index] / 1024.0F;
							sy = bounds.texturedMapC[index] / 1024.0F;
							sz = bounds.texturedMapB[index] / 1024.0F;
						}
						// The byte attrA turns the map about Y (256 steps a turn); attrB and attrC
						// give the direction to tilt it toward, by a quarter turn (tilt cosine 0).
						textureMatrices[index] = ModelCache.buildRotationMatrix(-30827, sx, bounds.texturedAttrB[index], sz,
								sy, TILT_COSINE, bounds.texturedAttrC[index],
								BitClearUtil.bitAnd(bounds.texturedAttrA[index], 255));
					}
				}
			}
			return new ModelData(centerX, centerY, centerZ, textureMatrices);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ej.D(" + (faces != null ? "{...}" : "null") + ',' + mode + ',' + faceCount + ','
					+ (bounds != null ? "{...}" : "null") + ')');
		}
	}

	public TexturedModelLoader() {
	}

	static ModelIndex modelIndex = new ModelIndex(2);
	static ConstantValue constantValue = new ConstantValue(1);
	static IncomingPacketHandler incoming = new IncomingPacketHandler(18, 6);
}
