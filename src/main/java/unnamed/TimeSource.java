/*
 * Declares an abstract time reading through readTime and holds two static tables, which
 * clearStatics sets to null.
 */
package unnamed;

abstract class TimeSource {

   static AnimationSequence[] animations = new AnimationSequence[8];
   static IncomingPacketHandler incomingPacket = new IncomingPacketHandler(30, 0);


   abstract long readTime(boolean flag);

   public TimeSource() {}

   public static void clearStatics(int check) {
      if(check != 15349) {
         incomingPacket = null;
      }

      incomingPacket = null;
      animations = null;
   }

}
