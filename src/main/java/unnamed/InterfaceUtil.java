/*
 * Static helpers: checkFlags combines external flag tests, and interfaceCounter bumps a shared
 * interface counter.
 */
package unnamed;

class InterfaceUtil extends CacheHolder {

  static final boolean checkFlags(int value, int mode, int mask) {
    if (mode != 0)
      return true;
    return ((BitTables.hasFlags(value, mask, -545)
        | (0x2000 & mask) != 0)
        | SceneObjectData.hasFlag(mask, value, (byte) 73))
        & BoundingBox.hasSpecialFlag(value, mode ^ 0x66, mask);
  }

  /**
   * Returns true for every input; only zero also sets the update flag and increments the counter.
   */
  static final boolean interfaceCounter(int value) {
    if (value != 0)
      return true;
    FileRegistry.updatedInterfaceCounter = true;
    ActionPacket.interfaceCounter++;
    return true;
  }
}
