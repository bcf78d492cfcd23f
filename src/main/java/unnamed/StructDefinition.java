/*
 * Holds one definition decoded from a byte blob. readBuffer first reads a footer of counts, sizes
 * and grouped int key/value tables from the end. It then walks typed entries from the start,
 * storing each entry's type and its string, int or long value at the same index of parallel
 * arrays. Some stock strings are rewritten on the way in.
 */
package unnamed;

final class StructDefinition extends SceneNode {
  int sizeB;
  BufferCache[] caches;
  String stringValue;
  TextNode textNode;
  int countD;
  int sizeA;
  int[] types;
  String[] stringValues;
  int sizeC;
  long[] longValues;
  int dataVersion;
  int widthValue;
  static ModelCache2 modelCache;
  static AltTileGrid tileGrid;
  int[] intValues;
  public final int id;

  public static void clearOutgoing(byte mode) {
    if (mode == 22) {
      modelCache = null;
    }
  }

  public StructDefinition(int id) {
    this.types = null;
    this.intValues = null;
    this.dataVersion = 0;
    this.countD = 0;
    this.longValues = null;
    this.sizeA = 0;
    this.sizeB = 0;
    this.sizeC = 0;
    this.caches = null;
    this.stringValues = null;
    this.id = id;
  }

  public void readBuffer(byte[] data, int salt) {
    ByteBuffer buffer = new ByteBuffer(data);
    buffer.position = buffer.payload.length - 2;
    int footerSize = buffer.readUnsignedShort(-9274);
    // The footer is 16 fixed bytes, then footerSize bytes of groups, then the trailing 2-byte
    // size; e.g. length 100 and footerSize 10 give dataEnd 72, fields at 72–87, groups at 88–97
    // and the size at 98–99.
    int dataEnd = -16 + buffer.payload.length + (-2 + -footerSize);
    buffer.position = dataEnd;
    // entryCount sizes the types array and each value array that is created on first use.
    int entryCount = buffer.readInt(0);
    this.dataVersion = buffer.readUnsignedShort(-9274);
    this.widthValue = buffer.readUnsignedShort(-9274);
    this.countD = buffer.readUnsignedShort(-9274);
    this.sizeA = buffer.readUnsignedShort(salt - 9313);
    this.sizeB = buffer.readUnsignedShort(-9274);
    this.sizeC = buffer.readUnsignedShort(salt - 9313);
    int groupCount = buffer.readUnsignedByte(-12);
    if (groupCount > 0) {
      this.caches = new BufferCache[groupCount];
      for (int g = 0; g < groupCount; g++) {
        int pairCount = buffer.readUnsignedShort(salt ^ 0xffffdbe1);
        BufferCache cache = new BufferCache(ArrayAllocator.tableSizeFor(pairCount, salt ^ 0x51));
        this.caches[g] = cache;
        // ~n < -1 holds for n > 0, and the post-decrement makes the loop run exactly pairCount
        // times; a count of 2 runs twice.
        while (~pairCount-- < -1) {
          int key = buffer.readInt(0);
          int value = buffer.readInt(0);
          cache.put(salt - 7, key, new TableCache(value));
        }
      }
    }
    // Entries start after the header string at offset 0 and stop at dataEnd, where the footer
    // begins.
    buffer.position = 0;
    this.stringValue = buffer.readHeaderString(false);
    this.types = new int[entryCount];
    int entry = 0;
    while (buffer.position < dataEnd) {
      int type = buffer.readUnsignedShort(-9274);
      if (type == 3) {
        if (this.stringValues == null) {
          this.stringValues = new String[entryCount];
        }
        String text = buffer.readString((byte) 119);
        // Some stock texts are swapped for the client's own wording
        if (text.equals("Info")) {
          if (this.id == 2723) {
            text = "Value";
          }
        } else if (text.toLowerCase().contains("runescape")) {
          text = text.replace("runescape", "Sampleton").replace("RuneScape", "Sampleton").replace("Runescape", "Sampleton");
        } else if (text.startsWith("Your password is an extremely common choice,")) {
          text = "Your password has expired.<br>Please change your password<br>before you can login.";
        } else if (text.startsWith("The instance you tried to join is full.")) {
          text = "You must verify your email address before you can login.";
        } else if (text.startsWith("For accounts created after the 24th")) {
          text = "";
        } else if (text.equals("Invalid login or password.")) {
          text = "Invalid username or password.";
        } else if (text.equals("Login:")) {
          text = "Username:";
        } else if (text.startsWith("Notes (")) {
          text = "Quests<br><br><br><br><br><br><br><br><br><br><br><br><br><br><br><br><br><br><br><br><br><br>";
        } else if (text.equals("You will drop the following items:")) {
          text = "You will keep the following items:";
        }

        // Interning makes equal texts across definitions share one String instance.
        this.stringValues[entry] = text.intern();
      } else if (type != 54) {
        if (this.intValues == null) {
          this.intValues = new int[entryCount];
        }
        // ~type != -22 and ~type != -39 exclude types 21 and 38; those, 39 and every type of 150
        // or more take one unsigned byte, and other types take a 4-byte int.
        if (type < 150 && ~type != -22 && ~type != -39 && type != 39) {
          this.intValues[entry] = buffer.readInt(0);
        } else {
          this.intValues[entry] = buffer.readUnsignedByte(-50);
        }
      } else {
        // Type 54 carries an 8-byte long.
        if (this.longValues == null) {
          this.longValues = new long[entryCount];
        }
        this.longValues[entry] = buffer.readLong((byte) 0);
      }
      // types records every entry's type, so a reader can tell which parallel array holds its
      // value.
      this.types[entry++] = type;
    }
  }

  static {
    tileGrid = null;
    modelCache = new ModelCache2(49, -1);
  }
}
