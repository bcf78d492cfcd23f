/*
 * A two-state movement setting whose mode is 0 or 1, gated by the owner's nameInputB mode. When
 * that mode fails GzipDecompressor.isValidFlag, the setting reports disabled and costs 3 instead
 * of 1, and setRunning forces mode 0 if nameInputB is enabled. setRunning also replaces any mode
 * outside 0..1 with computeMode, which returns 0.
 */
package unnamed;

final class ToggleSetting extends MovementController {

   static ModelCache2 outgoingPacket = new ModelCache2(69, -1);
   static int toggleCount = 0;
   static float scale;
   static byte[][] byteGrid;
   static int settingId = 1401;


   @Override
   final void setMode(int check, int mode) {
      if(check != -1) {
         outgoingPacket = null;
      }

      this.mode = mode;
   }

   @Override
   final int getCost(int check, int ignored) {
      return !GzipDecompressor.isValidFlag(this.owner.nameInputB.getMode((byte)-80), (byte)-70)?3:1;
   }

   public static void clearStatics2(int check) {
      outgoingPacket = null;
      if(check < -1) {
         byteGrid = (byte[][])null;
      }

   }

   @Override
   final void setRunning(boolean checked) {
      if(this.owner.nameInputB.isEnabled((byte)-125) && !GzipDecompressor.isValidFlag(this.owner.nameInputB.getMode((byte)-80), (byte)-67)) {
         this.mode = 0;
      }

      if(this.mode < 0 || this.mode > 1) {
         this.mode = this.computeMode(116);
      }

      // A false argument repeats the checks once with true, and the recursion stops there.
      if(!checked) {
         this.setRunning(true);
      }

   }

   ToggleSetting(int value, ClientSettings owner) {
      super(value, owner);
   }

   final boolean isEnabled(boolean force) {
      if(force) {
         return true;
      } else {
         return !GzipDecompressor.isValidFlag(this.owner.nameInputB.getMode((byte)-80), (byte)-70)?false:true;
      }
   }

   @Override
   final int computeMode(int check) {
      if(check < 55) {
         this.getValue((byte)70);
      }

      return 0;
   }

   ToggleSetting(ClientSettings owner) {
      super(owner);
   }

   /**
    * Only check -80 returns mode; any other value returns -84.
    */
   final int getValue(byte check) {
      return check != -80?-84:this.mode;
   }

}
