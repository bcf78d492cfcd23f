/*
 * Fills one definition from an opcode-tagged byte stream: decodeAll reads one opcode byte at a
 * time and hands each to decode, which reads that opcode's payload from the same buffer into
 * instance fields until a zero opcode ends the record. Static fields are shared by every instance
 * and changed by reset and applyDefaults. After decoding, applyDefaults can use the opcode 1
 * string as a fallback when opcode 2 gave no name. Any RuntimeException while decoding is rethrown
 * through ExceptionWrapper with a tag naming the method and its arguments.
 */
package unnamed;

final class ObjectDefinition6 {
    /**
     * Static, so the value that applyDefaults(true) writes is seen by every instance.
     */
    static int mode = 0;
    private int[] keyB;
    private int[] indices;
    /**
     * Static and shared; reset clears it for all instances.
     */
    static Landscape[] landscapes;
    private int[][] pairs;
    private int[] extras;
    private String[] texts;
    /**
     * Stays -1 unless opcode 17 supplies an unsigned short, so -1 means the record carried no
     * group.
     */
    int groupId = -1;
    private int[] tags;
    static int defaultFlag = -1;
    private int[] keyA;
    static int sharedCounter;

    /**
     * Set by opcode 2; if it is still null, applyDefaults replaces it with defaultName.
     */
    private String name;

    /**
     * Cleared by reset only when its argument is 0.
     */
    static String sharedLabel = null;

    private int[] values;
    /**
     * Created lazily by the first opcode 249 block and reused by later ones, so a record with
     * several 249 blocks puts all entries into one cache.
     */
    private BufferCache cache;
    private int[] offsets;
    private String[] labels;
    private int[] flags;
    /**
     * Set by opcode 1; it is read only as the fallback for name.
     */
    private String defaultName;
    private int[][] triples;
    private int[][] triplesB;

    /**
     * Call after decodeAll: a record with opcode 1 but no opcode 2 ends up with name equal to
     * defaultName, while an explicit opcode 2 name is kept.
     */
    final void applyDefaults(boolean force) {
        if (ObjectDefinition6.this.name == null) {
            ObjectDefinition6.this.name = defaultName;
        }
        // Writes the shared static, not a field of this object, so it changes the mode of all
        // instances.
        if (force) {
            mode = 53;
        }
    }

    /**
     * Any argument clears landscapes; only 0 also clears sharedLabel, so decode's call with -10
     * leaves sharedLabel alone.
     */
    public static void reset(int arg) {
        landscapes = null;
        if (arg == 0) {
            sharedLabel = null;
        }
    }

    /**
     * One opcode and its payload are handled per call, and every read takes its bytes from the
     * buffer that decodeAll also reads opcodes from. A branch must therefore consume exactly its
     * payload, or the next opcode byte is read from the wrong place. Opcodes 5, 6, 7, 9, 12 and 15
     * read their payload and throw it away. Opcode 8, and any value with no branch here, such as
     * 11, 16 or 20, reads nothing.
     */
    private final void decode(ByteBuffer buffer, int extra, int opcode) {
        try {
            // decodeAll always passes 2, so this reset runs only for other callers.
            if (extra != 2) {
                reset(-10);
            }
            if (opcode != 1) {
                if (opcode != 2) {
                    if (opcode != 3) {
                        if (opcode != 4) {
                            if (opcode != 5) {
                                if (opcode != 6) {
                                    if (opcode != 7) {
                                        if (opcode != 8) {
                                            if (opcode != 9) {
                                                if (opcode == 10) {
                                                    // Opcode 10: a one-byte count, then that many ints;
                                                    // a count of 0 leaves an empty array rather than
                                                    // null.
                                                    int readUnsignedByte = buffer.readUnsignedByte(extra - 129);
                                                    values = new int[readUnsignedByte];
                                                    for (int index = 0; readUnsignedByte > index; index++) {
                                                        values[index] = buffer.readInt(0);
                                                    }
                                                } else if (opcode == 12) {
                                                    // Opcode 12: the int is read only to move past it.
                                                    buffer.readInt(0);
                                                } else if (opcode != 13) {
                                                    if (opcode != 14) {
                                                        if (opcode != 15) {
                                                            if (opcode == 17) {
                                                                // Opcode 17: sets groupId, replacing the -1 default.
                                                                groupId = buffer.readUnsignedShort(-9274);
                                                            } else if (opcode == 18) {
                                                                // Opcode 18 fills four parallel arrays of the same
                                                                // length, where index i of each belongs to entry i.
                                                                // Each entry holds three ints and then a string,
                                                                // read in the order keyA, keyB, tags, labels.
                                                                int readUnsignedByte = buffer.readUnsignedByte(-123);
                                                                labels = new String[readUnsignedByte];
                                                                tags = new int[readUnsignedByte];
                                                                keyB = new int[readUnsignedByte];
                                                                keyA = new int[readUnsignedByte];
                                                                for (int index = 0; index < readUnsignedByte; index++) {
                                                                    keyA[index] = buffer.readInt(0);
                                                                    keyB[index] = buffer.readInt(0);
                                                                    tags[index] = buffer.readInt(0);
                                                                    labels[index] = buffer.readString((byte) 119);
                                                                }
                                                            } else if (opcode == 19) {
                                                                // Opcode 19 uses the same layout of four parallel
                                                                // arrays. The ints come in the order offsets,
                                                                // indices, flags, followed by the string in texts.
                                                                int readUnsignedByte = buffer.readUnsignedByte(extra ^ 0xffffff80);
                                                                indices = new int[readUnsignedByte];
                                                                offsets = new int[readUnsignedByte];
                                                                texts = new String[readUnsignedByte];
                                                                flags = new int[readUnsignedByte];
                                                                for (int index = 0; index < readUnsignedByte; index++) {
                                                                    offsets[index] = buffer.readInt(0);
                                                                    indices[index] = buffer.readInt(0);
                                                                    flags[index] = buffer.readInt(0);
                                                                    texts[index] = buffer.readString((byte) 123);
                                                                }
                                                            } else if (opcode == 249) {
                                                                // Opcode 249: a one-byte count of entries, each a
                                                                // type byte, a three-byte key, and then the value.
                                                                int readUnsignedByte = buffer.readUnsignedByte(-109);
                                                                if (cache == null) {
                                                                    // The capacity comes from this block's count only,
                                                                    // and only when no cache exists yet. A later 249
                                                                    // block adds to the cache sized for the first block.
                                                                    int method1576 = ArrayAllocator.computeCapacity(readUnsignedByte, extra ^ 0x77);
                                                                    cache = new BufferCache(method1576);
                                                                }
                                                                for (int index = 0; index < readUnsignedByte; index++) {
                                                                    // Only a type byte of exactly 1 means a string
                                                                    // value; every other byte value is treated as an
                                                                    // int. For example, 0 and 2 both lead to readInt.
                                                                    int isString = buffer.readUnsignedByte(-54) == 1 ? 1 : 0;
                                                                    int readUnsignedTriByte = buffer.readUnsignedTriByte(true);
                                                                    BaseData value;
                                                                    if (isString == 0) {
                                                                        value = new TableCache(buffer.readInt(0));
                                                                    } else {
                                                                        value = new StringSetting(buffer.readString((byte) 122));
                                                                    }
                                                                    // Entries are stored under the three-byte key, so a
                                                                    // key that appears twice goes to put again with the
                                                                    // same key.
                                                                    cache.put(91, readUnsignedTriByte, value);
                                                                }
                                                            }
                                                        } else {
                                                            buffer.readUnsignedShort(-9274);
                                                        }
                                                    } else {
                                                        // Opcode 14: a one-byte count, then two unsigned
                                                        // bytes per pair in the order [0], [1].
                                                        int readUnsignedByte = buffer.readUnsignedByte(-104);
                                                        pairs = new int[readUnsignedByte][2];
                                                        for (int index = 0; readUnsignedByte > index; index++) {
                                                            pairs[index][0] = buffer.readUnsignedByte(-90);
                                                            pairs[index][1] = buffer.readUnsignedByte(-97);
                                                        }
                                                    }
                                                } else {
                                                    // Opcode 13: a one-byte count, then one unsigned
                                                    // short per entry in extras.
                                                    int readUnsignedByte = buffer.readUnsignedByte(extra - 21);
                                                    extras = new int[readUnsignedByte];
                                                    for (int index = 0; index < readUnsignedByte; index++) {
                                                        extras[index] = buffer.readUnsignedShort(ActorVisual.xorInts(extra, -9276));
                                                    }
                                                }
                                            } else {
                                                buffer.readUnsignedByte(extra ^ 0xffffffd4);
                                            }
                                        }
                                    } else {
                                        buffer.readUnsignedByte(-90);
                                    }
                                } else {
                                    buffer.readUnsignedByte(extra - 12);
                                }
                            } else {
                                buffer.readUnsignedShort(-9274);
                            }
                        } else {
                            // Opcode 4: a one-byte count, then per row an unsigned short followed
                            // by two ints, in the same layout as opcode 3 but stored in triplesB.
                            int readUnsignedByte = buffer.readUnsignedByte(-23);
                            triplesB = new int[readUnsignedByte][3];
                            for (int index = 0; index < readUnsignedByte; index++) {
                                triplesB[index][0] = buffer.readUnsignedShort(-9274);
                                triplesB[index][1] = buffer.readInt(0);
                                triplesB[index][2] = buffer.readInt(0);
                            }
                        }
                    } else {
                        // Opcode 3: a one-byte count, then per row an unsigned short followed by
                        // two ints, stored at [0], [1] and [2].
                        int readUnsignedByte = buffer.readUnsignedByte(extra ^ 0xffffffbe);
                        triples = new int[readUnsignedByte][3];
                        for (int index = 0; readUnsignedByte > index; index++) {
                            triples[index][0] = buffer.readUnsignedShort(-9274);
                            triples[index][1] = buffer.readInt(0);
                            triples[index][2] = buffer.readInt(0);
                        }
                    }
                } else {
                    // Opcode 2: sets name directly; this takes priority over the opcode 1 fallback
                    // in applyDefaults.
                    ObjectDefinition6.this.name = buffer.readJAGString(-2291);
                }
            } else {
                // Opcode 1: stores only the fallback string, which applyDefaults copies into name
                // when opcode 2 gave none.
                defaultName = buffer.readJAGString(extra ^ 0xfffff70f);
            }
            return;
        } catch (RuntimeException e) {
            // The tag records only whether buffer was null, never its contents, together with the
            // numeric arguments.
            throw ExceptionWrapper.wrap(e, "fr.B(" + (buffer != null ? "{...}" : "null") + ',' + extra + ',' + opcode + ')');
        }
    }

    /**
     * Reads opcodes until it meets a 0, which is consumed and ends the record. A stream whose
     * first byte is 0 leaves every field at its default. The arg value is used only in the error
     * tag.
     */
    final void decodeAll(ByteBuffer buffer, int arg) {
        try {
            while (true) {
                int readUnsignedByte = buffer.readUnsignedByte(-17);
                if (readUnsignedByte == 0) {
                    return;
                }
                // Passes 2 as extra, so decode never calls reset from this path.
                decode(buffer, 2, readUnsignedByte);
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "fr.C(" + (buffer != null ? "{...}" : "null") + ',' + arg + ')');
        }
    }

    public ObjectDefinition6() {}
}
