package unnamed;

import java.util.Random;

abstract class ClientState {

  static TypeRegistry defaultSkyTexture;

  /** The track data waiting to be played; the request setters clear it when they queue a new one. */
  static Object pendingRequest;

  /**
   * The default scene texture state that MaterialSettings.applyLighting hands to the renderer
   * (none until one is set); dropped by TaskNode's static reset.
   */
  static StateHolder stateTable;

  /** Set once RotatedSprite's setup has loaded the assets. */
  static boolean ready;

  static int cacheVersion;

  static byte cacheByte;

  static {
    cacheVersion = -1;
  }

  abstract byte[] getBytes(byte tag, int index);

  abstract void setState(int state, int value);

  abstract int computeValue(boolean flag, int value);

  public static void resetSeed(byte unused) {
    defaultSkyTexture = null;
  }

  public ClientState() {
  }

  abstract InputReset createModel(int index);

  /**
   * Drops cached static references so they are rebuilt on next use, and records lastIndex.
   */
  static final void resetCaches(int lastIndex) {
    WorldData.cachedIndex = -1;
    VertexBuffer.regionListeners = null;
    ProgramShaderState.cachedResource = null;
    SmoothValue.regionListener = null;
    SceneObjectData.lastIndex = lastIndex;
    RenderBuffer.cachedResource = null;
    Crc64Key.cachedInts = null;
    Fonts.cachedWidth = -1;
    RenderContext.cachedRenderer = null;
    TransitionRunner.cachedResource = null;
    SoundEffect2.lastActiveId = -1;
    SceneObjectData.sceneBuffer.drainPending(lastIndex ^ 0xffffed85);
  }

  // Builds a seeded shuffle table once per seed and keeps it cached
  static final byte[] getByteTable(int seed, byte tag) {
    if (tag != 94)
      resetCaches(64);
    // One table per seed, so later calls with the same seed return the same array.
    PacketData cached = (PacketData) EnvironmentMapper.objectCache.remove(seed,
        (byte) 123);
    if (cached == null) {
      byte[] table = new byte[512];
      Random random = new Random(seed);
      // Fills indices 0..254, while index 255 starts as 0.
      for (int j = 0; j < 255; j++)
        table[j] = (byte) j;
      for (int j = 0; j < 255; j++) {
        int mirror = -j + 255;
        int swap = RandomUtils.nextBoundedInt(mirror, (byte) 100, random);
        byte temp = table[swap];
        table[swap] = table[mirror];
        // Each step writes the same byte to table[mirror] and table[mirror + 256], for mirror 255
        // down to 1, so the upper half repeats the lower.
        table[-j + 511] = temp;
        table[mirror] = temp;
      }
      cached = new PacketData(table);
      EnvironmentMapper.objectCache.store(seed, 0, cached);
    }
    return cached.data;
  }
  
  
}
