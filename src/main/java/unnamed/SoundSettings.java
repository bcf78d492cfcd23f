/*
 * Holds a flag and four signed bytes: handlePacket reads them from a buffer, and handleMessage
 * then copies them onto a ClanSettings2. The static helpers load one archive file as FontData and
 * build or clear BufferPool's byte-array pool tables.
 */
package unnamed;

import java.util.Random;

final class SoundSettings extends PacketHandler3 {

  private boolean enabled;
  private byte levelB;
  private byte levelC;
  private byte levelD;
  static int[] tableSizes = new int[3];
  private byte levelA;
  static Random random = new Random();
  static int lastLoadedId;
  static boolean initialized = false;
  static RasterSource sampleBank;


  /**
   * Returns null when the archive has no data for fileId. A guard other than -59 also sets
   * lastLoadedId to 1.
   */
  static final FontData loadSoundData(byte guard, int fileId, Archive archive) {
    try {
      byte[] data = archive.getFile(fileId, -2);
      if (guard != -59) {
        lastLoadedId = 1;
      }

      return data == null ? null : new FontData(data);
    } catch (RuntimeException exception) {
      throw ExceptionWrapper.wrap(exception, "rda.D(" + guard + ',' + fileId + ','
                                          + (archive != null ? "{...}" : "null") + ')');
    }
  }

  @Override
  final void handleMessage(ClanSettings2 settings, boolean valid) {
    try {
      settings.isActive = this.enabled;
      settings.settingByte1 = this.levelA;
      settings.settingByte2 = this.levelB;
      if (!valid) {
        this.handlePacket((byte) -13, (ByteBuffer) null);
      }

      settings.settingByte3 = this.levelC;
      settings.settingByte4 = this.levelD;
    } catch (RuntimeException exception) {
      throw ExceptionWrapper.wrap(exception, "rda.B(" + (settings != null ? "{...}" : "null") + ',' + valid
                                          + ')');
    }
  }

  /**
   * Makes BufferPool's extra byte-array pools: one for each length in ids, holding at most the
   * matching entry of counts. Both arrays must be non-null to allocate, and counts must be at
   * least as long as ids; otherwise all three tables are cleared together.
   */
  static final void initSoundTables(int[] counts, int[] ids, byte guard) {
    try {
      if ((ids != null) & (counts != null)) {
        NamedValue2.poolSizes = ids;
        PoolCounters.poolUsage = new int[ids.length];
        BinaryCodec.pools = new byte[ids.length][][];

        // Each pool gets room for counts[index] arrays, and its usage counter starts at zero. For
        // example, ids {100, 5000} with counts {20, 4} give 20 slots and 4 slots.
        for (int index = 0; NamedValue2.poolSizes.length > index; ++index) {
          BinaryCodec.pools[index] = new byte[counts[index]][];
        }

        if (guard < 73) {
          clearStatics(62);
        }

      } else {
        BinaryCodec.pools = (byte[][][]) null;
        NamedValue2.poolSizes = null;
        PoolCounters.poolUsage = null;
      }
    } catch (RuntimeException exception) {
      throw ExceptionWrapper.wrap(exception, "rda.E(" + (counts != null ? "{...}" : "null") + ','
                                          + (ids != null ? "{...}" : "null") + ',' + guard + ')');
    }
  }

  @Override
  final void handlePacket(byte guard, ByteBuffer buffer) {
    try {
      this.enabled = buffer.readUnsignedByte(-123) == 1;
      this.levelB = buffer.readByte((byte) -89);
      this.levelD = buffer.readByte((byte) -91);
      this.levelA = buffer.readByte((byte) -87);
      this.levelC = buffer.readByte((byte) -104);
      if (guard > -121) {
        lastLoadedId = -108;
      }

    } catch (RuntimeException exception) {
      throw ExceptionWrapper.wrap(exception, "rda.A(" + guard + ',' + (buffer != null ? "{...}" : "null") + ')');
    }
  }

  /**
   * Nulls the sample bank, the table sizes and the shared Random only when key is 7625; any other
   * key does nothing.
   */
  public static void clearStatics(int key) {
    if (key == 7625) {
      sampleBank = null;
      tableSizes = null;
      random = null;
    }
  }
}
