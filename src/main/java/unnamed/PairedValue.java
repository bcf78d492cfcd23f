/*
 * Holds a pair of sizes, sizeX and sizeY, along with a static helper that reduces an int to its
 * highest set bit.
 */
package unnamed;

final class PairedValue extends BaseData{

   int sizeX;
   static int instanceCount = 1;
   int sizeY;
   static ModelCache2 sendObjectOption3 = new ModelCache2(11, 7);
   static boolean enabled = false;

    /**
     * With the expected check, it smears every bit below the top set bit into a mask and clears
     * those bits, leaving only the top one. For example, 11 (1011) gives 8, 0 gives 0, and any
     * negative value gives Integer.MIN_VALUE. Any other check returns 39.
     */
    static final int clearHighestBit(int value, int check) {
        if(check != 649321505) return 39;
        int half = value >>> 1;
        int fill2 = half | half >>> 1;
        int fill4 = fill2 | fill2 >>> 2;
        int fill8 = fill4 | fill4 >>> 4;
        int fill16 = fill8 | fill8 >>> 8;
        return value & ~(fill16 | fill16 >>> 16);
    }

   /**
    * sendObjectOption3 is cleared whatever the key.
    */
   public static void releaseOption(int key) {
      sendObjectOption3 = null;
      if(key != 31239) sendObjectOption3 = null;

   }

   PairedValue(int sizeX, int sizeY) {
      this.sizeX = sizeX;
      this.sizeY = sizeY;
   }
}
