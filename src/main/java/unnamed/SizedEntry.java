/*
 * Holds an entry with x, y and z sizes, a y offset and a timestamp, read through token-checked
 * accessors that return a fixed value when given the wrong token. acquireBuffer hands out
 * PlayerSettings objects from per-size pools in SceneryLoader.queues, and creates one with size
 * fresh hit areas when the pool is empty. rotateCoordinate maps a value by a quarter-turn count
 * using fixed offsets.
 */
package unnamed;

final class SizedEntry extends DiagnosticUtils {
    long timestamp;
    static LocationRenderer[] locationRenderers = null;
    int sizeX;
    int sizeY;
    int sizeZ;
    static int nextId = 0;
    int offsetY;

    @Override
    final int computeIndex(int i) {
        if (i != 5) {
            this.offsetY = 71;
        }

        return this.sizeY;
    }

    public static void clearEntryCache(int i) {
        if (i != 10181) {
            pendingCount = 29;
        }

        locationRenderers = null;
    }

    @Override
    final int computeValue(int i) {
        return this.sizeX;
    }

    static final PlayerSettings acquireBuffer(int mode, int size, boolean reusable) {
        // Locks the queue array so a pop and its matching poolSizes decrement happen together. A
        // size at or beyond the array length always allocates a new object.
        synchronized(SceneryLoader.queues) {
            PlayerSettings settings;
            if (SceneryLoader.queues.length > size && !SceneryLoader.queues[size].isEmpty((byte) -45)) {
                settings = (PlayerSettings) SceneryLoader.queues[size].pop((byte) -3);
                settings.unlink(false);
                PoolCounters.poolSizes[size]--;
            } else {
                settings = new PlayerSettings();
                settings.hitAreas = new CapsuleHitArea[size];

                for (int index = 0; index < size; ++index) {
                    settings.hitAreas[index] = new CapsuleHitArea();
                }
            }

            // Only mode 1 returns the object, after it is marked with the reusable flag.
            if (mode != 1) {
                return null;
            } else {
                settings.enabled = reusable;
                return settings;
            }
        }
    }

    @Override
    final int readInt(int i) {
        if (i != 0) {
            return -18;
        } else {
            return this.offsetY;
        }
    }

    @Override
    final int readShort(int i) {
        if (i != 20335) {
            return 70;
        }
            return this.sizeZ;
    }

    @Override
    final long getTimestamp(byte b) {
        if (b != 56) {
            locationRenderers = null;
        }

        return this.timestamp;
    }

    static int pendingCount = 0;

    static final int rotateCoordinate(int x, int flipFlag, int rotation, int value, int size1, byte guard, int size2) {
        // Only the low two rotation bits count, so rotation 5 acts as 1. An odd flipFlag swaps the
        // two sizes first.
        int quarter = rotation & 3;
        if((flipFlag & 1) == 1) {
            int tmp = size2;
            size2 = size1;
            size1 = tmp;
        }

        if(quarter == 0) {
            return value;
        } else {
            if(guard != -119) {
                clearEntryCache(-95);
            }

            // Quarter 1 gives 8 minus size2 minus x, so x 2 with size2 1 becomes 5. Quarter 2
            // gives 8 minus value minus size1, and quarter 3 returns x unchanged.
            if(quarter == 1) {
                return 1 - size2 + -x + 7;
            } else if(quarter == 2) {
                return -value + 7 - size1 + 1;
            } else {
                return x;
            }
        }
    }
}
