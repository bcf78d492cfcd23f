package unnamed;

final class ParameterMap {
    static int nextId = 0;
    private String defaultString;
    private int defaultInt;
    private BufferCache lookup;
    private Object data;
    private int count;
    char firstChar = '\u0000';
    static ConstantValue constants = new ConstantValue(255);
    char secondChar = '\u0000';

    public ParameterMap() {
        this.defaultString = "null";
    }

    final int getIntAt(int dummy, int index) {
        if (this.data == null) {
            return this.defaultInt;
        }
        if (dummy != -1) {
            this.findByName(-105, null);
        }
        if (this.data instanceof BufferCache) {
            TableCache ts = (TableCache) ((BufferCache) this.data).get(index, 71);
            if (ts != null) {
                return ts.tableIndex;
            }
            return this.defaultInt;
        } else {
            Integer[] values = (Integer[]) (Integer[]) this.data;
            if (index >= 0 && index < values.length) {
                Integer integer = values[index];
                if (integer != null) {
                    return integer;
                }
                return this.defaultInt;
            }
            return this.defaultInt;
        }
    }

    final String getStringAt(int dummy, int index) {
        if (this.data == null) {
            return this.defaultString;
        }
        if (dummy != 0) {
            return null;
        }
        if (!(this.data instanceof BufferCache)) {
            String[] values = (String[]) (String[]) this.data;
            if (index >= 0 && index < values.length) {
                String s = values[index];
                if (s != null) {
                    return s;
                }
                return this.defaultString;
            }
            return this.defaultString;
        }
        StringSetting ls = (StringSetting) ((BufferCache) this.data).get(index, dummy - 103);
        if (ls != null) {
            return ls.value;
        }
        return this.defaultString;
    }

    final IndexBucket getEntryAt(byte dummy, int key) {
        if (this.data == null) {
            return null;
        }
        if (dummy != 37) {
            return null;
        }
        if (this.lookup == null) {
            this.buildIndex(true);
        }
        return (IndexBucket) this.lookup.get(key, 98);
    }

    final boolean hasKey(int key, int dummy) {
        if (this.data == null) {
            return false;
        }
        if (dummy != 10391) {
            this.buildIndex(true);
        }
        if (this.lookup == null) {
            this.buildIndex(true);
        }
        if (this.lookup.get(key, -120) == null) {
            return false;
        }
        return true;
    }

    final boolean hasName(boolean dummy, String name) {
        try {
            if (this.data == null) {
                return false;
            }
            if (this.lookup == null) {
                this.buildNameIndex(4);
            }
            if (dummy) {
                return true;
            }
            for (NamedValue2 wc = (NamedValue2) (NamedValue2) this.lookup.get(StringHashUtils.hashString(-110, name), 102); wc != null; wc = (NamedValue2) this.lookup.nextCollision(101)) {
                if (wc.name.equals(name)) {
                    return true;
                }
            }
            return false;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "sc.G(" + dummy + ',' + (name != null ? "{...}" : "null") + ')');
        }
    }

    final int getCount(int dummy) {
        if (dummy != 7170) {
            this.getIntAt(64, -14);
        }
        return this.count;
    }

    final NameIndex findByName(int dummy, String name) {
        try {
            if (this.data == null) {
                return null;
            }
            if (dummy != 0) {
                this.getEntryAt((byte) 82, 91);
            }
            if (this.lookup == null) {
                this.buildNameIndex(4);
            }
            NameIndex lf;
            for (lf = (NameIndex) (NameIndex) this.lookup.get(StringHashUtils.hashString(-110, name), -105); lf != null && !lf.name.equals(name); lf = (NameIndex) this.lookup.nextCollision(dummy + 83)) {
                ;
            }
            return lf;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "sc.K(" + dummy + ',' + (name != null ? "{...}" : "null") + ')');
        }
    }

    private final void readField(ByteBuffer buffer, int dummy, int type) {
        try {
            if (dummy != -12457) {
                this.readField(null, -115, 91);
            }
            if (type == 1) {
                this.firstChar = CharDecoder2.decode((byte) 83, buffer.readByte((byte) -117));
            } else if (type == 2) {
                this.secondChar = CharDecoder2.decode((byte) -101, buffer.readByte((byte) -52));
            } else if (type != 3) {
                if (type != 4) {
                    if (type != 5 && type != 6) {
                        if (type == 7) {
                            int size = buffer.readUnsignedShort(-9274);
                            this.count = buffer.readUnsignedShort(dummy ^ 0x1491);
                            String[] ss = new String[size];
                            for (int entry = 0; entry < this.count; entry++) {
                                ss[buffer.readUnsignedShort(dummy ^ 0x1491)] = buffer.readString((byte) 115);
                            }
                            this.data = ss;
                        } else if (type == 8) {
                            int size = buffer.readUnsignedShort(dummy ^ 0x1491);
                            this.count = buffer.readUnsignedShort(dummy ^ 0x1491);
                            Integer[] integers = new Integer[size];
                            for (int entry = 0; this.count > entry; entry++) {
                                integers[buffer.readUnsignedShort(-9274)] = new Integer(buffer.readInt(0));
                            }
                            this.data = integers;
                        }
                    } else {
                        this.count = buffer.readUnsignedShort(-9274);
                        BufferCache cache = new BufferCache(ArrayAllocator.computeCapacity(this.count, dummy ^ 0xffffcf63));
                        for (int entry = 0; this.count > entry; entry++) {
                            int readInt = buffer.readInt(0);
                            BaseData gc;
                            if (type == 5) {
                                gc = new StringSetting(buffer.readString((byte) 121));
                            } else {
                                gc = new TableCache(buffer.readInt(0));
                            }
                            cache.put(75, readInt, gc);
                        }
                        this.data = cache;
                    }
                } else {
                    this.defaultInt = buffer.readInt(0);
                }
            } else {
                this.defaultString = buffer.readString((byte) 117);
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception,
                    "sc.I(" + (buffer != null ? "{...}" : "null") + ',' + dummy + ',' + type + ')');
        }
    }

    private final void buildIndex(boolean dummy) {
        if (!(this.data instanceof BufferCache)) {
            Integer[] values = (Integer[]) (Integer[]) this.data;
            int capacity = ArrayAllocator.computeCapacity(values.length, 25);
            this.lookup = new BufferCache(capacity);
            BufferCache counts = new BufferCache(capacity);
            for (int i = 0; values.length > i; i++) {
                if (values[i] != null) {
                    int intValue = values[i];

                    TableCache ts = (TableCache) counts.get(intValue, 98);
                    if (ts == null) {
                        ts = new TableCache(0);
                        counts.put(97, intValue, ts);
                    }
                    ts.tableIndex++;
                }
            }
            for (int i = 0; i < values.length; i++) {
                if (values[i] != null) {
                    int intValue = values[i];
                    IndexBucket ub = (IndexBucket) this.lookup.get(intValue, 66);
                    TableCache ts = (TableCache) counts.get(intValue, -113);
                    int remaining = ts.tableIndex--;
                    if (ub == null) {
                        ub = new IndexBucket(remaining);
                        this.lookup.put(91, intValue, ub);
                    }
                    ub.indices[ub.indices.length - remaining] = i;
                }
            }
        } else {
            BufferCache source = (BufferCache) this.data;
            this.lookup = new BufferCache(source.capacity(false));
            BufferCache counts = new BufferCache(source.capacity(false));
            for (TableCache ts = (TableCache) source.firstEntry((byte) -64); ts != null; ts = (TableCache) source
                    .nextEntry((byte) -25)) {
                TableCache ts1 = (TableCache) counts.get(ts.tableIndex, 4);
                if (ts1 == null) {
                    ts1 = new TableCache(0);
                    counts.put(108, ts.tableIndex, ts1);
                }
                ts1.tableIndex++;
            }
            for (TableCache ts = (TableCache) source.firstEntry((byte) -73); ts != null; ts = (TableCache) source
                    .nextEntry((byte) -14)) {
                IndexBucket ub = (IndexBucket) this.lookup.get(ts.tableIndex, 59);
                TableCache ts1 = (TableCache) counts.get(ts.tableIndex, -90);
                int i = ts1.tableIndex--;
                if (ub == null) {
                    ub = new IndexBucket(i);
                    this.lookup.put(27, ts.tableIndex, ub);
                }
                ub.indices[-i + ub.indices.length] = (int) ts.key;
            }
        }
        if (!dummy) {
            this.secondChar = 31;
        }
    }

    private final void buildNameIndex(int dummy) {
        if (dummy != 4) {
            constants = null;
        }
        if (this.data instanceof BufferCache) {
            BufferCache source = (BufferCache) this.data;
            this.lookup = new BufferCache(source.capacity(false));
            BufferCache counts = new BufferCache(source.capacity(false));
            for (StringSetting ls = (StringSetting) source.firstEntry((byte) -82); ls != null; ls = (StringSetting) source
                    .nextEntry((byte) -74)) {
                long hash = StringHashUtils.hashString(-110, ls.value);
                NamedValue2 wc;
                for (wc = (NamedValue2) counts.get(hash, -105); wc != null
                        && !wc.name.equals(ls.value); wc = (NamedValue2) counts
                        .nextCollision(dummy ^ 0x48)) {
                    ;
                }
                if (wc == null) {
                    wc = new NamedValue2(ls.value, 0);
                    counts.put(dummy ^ 0x21, hash, wc);
                }
                wc.index++;
            }
            for (StringSetting ls = (StringSetting) source.firstEntry((byte) -113); ls != null; ls = (StringSetting) source
                    .nextEntry((byte) -76)) {
                long hash = StringHashUtils.hashString(-110, ls.value);
                NameIndex lf;
                for (lf = (NameIndex) this.lookup.get(hash, -69); lf != null
                        && !lf.name.equals(ls.value); lf = (NameIndex) this.lookup
                                .nextCollision(39)) {
                    ;
                }
                NamedValue2 wc;
                for (wc = (NamedValue2) counts.get(hash, dummy ^ 0x56); wc != null
                        && !wc.name.equals(ls.value); wc = (NamedValue2) counts
                                .nextCollision(-120)) {
                    ;
                }
                int remaining = wc.index--;
                if (lf == null) {
                    lf = new NameIndex(ls.value, remaining);
                    this.lookup.put(53, hash, lf);
                }
                lf.indices[-remaining + lf.indices.length] = (int) ls.key;
            }
        } else {
            String[] values = (String[]) (String[]) this.data;
            int capacity = ArrayAllocator.computeCapacity(values.length, 25);
            this.lookup = new BufferCache(capacity);
            BufferCache counts = new BufferCache(capacity);
            for (int i1 = 0; i1 < values.length; i1++) {
                if (values[i1] != null) {
                    String s = values[i1];
                    long hash = StringHashUtils.hashString(-110, s);
                    NamedValue2 wc;
                    for (wc = (NamedValue2) counts.get(hash,
                            -118); wc != null && !wc.name.equals(s); wc = (NamedValue2) counts
                                    .nextCollision(120)) {
                        ;
                    }
                    if (wc == null) {
                        wc = new NamedValue2(s, 0);
                        counts.put(dummy + 60, hash, wc);
                    }
                    wc.index++;
                }
            }
            for (int i1 = 0; values.length > i1; i1++) {
                if (values[i1] != null) {
                    String s = values[i1];
                    long hash = StringHashUtils.hashString(-110, s);
                    NameIndex lf;
                    for (lf = (NameIndex) this.lookup.get(hash,
                            84); lf != null && !lf.name.equals(s); lf = (NameIndex) this.lookup
                                    .nextCollision(dummy ^ 0xffffff93)) {
                        ;
                    }
                    NamedValue2 wc;
                    for (wc = (NamedValue2) counts.get(hash,
                            -73); wc != null && !wc.name.equals(s); wc = (NamedValue2) counts
                                    .nextCollision(81)) {
                        ;
                    }
                    int i2 = wc.index--;
                    if (lf == null) {
                        lf = new NameIndex(s, i2);
                        this.lookup.put(dummy ^ 0x1e, hash, lf);
                    }
                    lf.indices[-i2 + lf.indices.length] = i1;
                }
            }
        }
    }

    final void readFields(ByteBuffer buffer, int dummy) {
        try {
            while (true) {
                int readUnsignedByte = buffer.readUnsignedByte(-126);
                if (readUnsignedByte == 0) {
                    if (dummy == -26003) {
                        break;
                    }
                    this.lookup = null;
                    break;
                }
                this.readField(buffer, -12457, readUnsignedByte);
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception,
                    "sc.H(" + (buffer != null ? "{...}" : "null") + ',' + dummy + ')');
        }
    }

    public static void clearCache(int dummy) {
        constants = null;
        if (dummy != -23015) {
            clearCache(77);
        }
    }
}
