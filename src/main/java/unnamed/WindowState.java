/*
 * Holds the AWT frame plus static helpers. isValidFlag accepts only the values 0, 1 and 2, and
 * setDisplayModes stores two archives in other classes' static fields.
 */
package unnamed;

import java.awt.Frame;

final class WindowState {

   static Frame frame;
   static int frameCount = 0;
   static float ratio;


   static final boolean isValidFlag(byte check, int value) {
      if(check <= 8) {
         clearFrame(-107);
      }

      // ~value != -3 rules out 2, since ~2 is -3.
      return value != 0 && value != 1 && ~value != -3?false:true;
   }

   static final void setDisplayModes(int ignored, int check, Archive primary, Archive secondary) {
      try {
         NpcMenuHandler.definitionArchive = primary;
         // The secondary archive is stored only when check is -23035.
         if(check == -23035) {
            RegistryHolder.dependencyArchive = secondary;
         }

      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "nq.A(" + ignored + ',' + check + ',' + (primary != null?"{...}":"null") + ',' + (secondary != null?"{...}":"null") + ')');
      }
   }

   public static void clearFrame(int check) {
      if(check != 31600) {
         setDisplayModes(-1, 61, (Archive)null, (Archive)null);
      }

      frame = null;
   }

}
