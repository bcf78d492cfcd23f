/*
 * Holds shared static state, a flag-bit test, and a reset that drops the shared references.
 */
package unnamed;

final class BitTables {

   static ObjectCache2 objectCache = new ObjectCache2(8);
   static int[] indexTable = new int[]{8, 11, 4, 6, 9, 7, 10, 0};
   static volatile long timestamp = 0L;
   static ConnectionFactory connectionFactory;


   static final boolean hasFlags(int ignored, int flags, int expected) {
      if(expected != -545)
         hasFlags(-92, 53, 72);

      // Both bits of 544 (512 and 32) must be set, or either bit of 24; 512 alone gives false.
      return (flags & 544) == 544 | (flags & 24) != 0;
   }

   public static void reset(int guard) {
      if(guard <= -112) {
         objectCache = null;
         connectionFactory = null;
         indexTable = null;
      }
   }
}
