/*
 * Draws every floating text in a global list, unlinking expired ones, and owns a static queue that
 * guarded calls clear.
 */
package unnamed;

final class FloatingTextRenderer extends BaseData {

   NodeDeque nodeDeque = new NodeDeque();
   static LinkedQueue linkedQueue = new LinkedQueue();


   public static void clearCache(int guard) {
      if(guard != 0)
         linkedQueue = null;

      linkedQueue = null;
   }

   static final void drawFloatingTexts(int viewWidth, int offsetX, int scale, int viewHeight, int offsetY, int zoom, int guard) {
      FloatingText text = (FloatingText)HitmarkList.floatingTexts.getFirst(0);

      while(text != null) {
         // ~a >= ~b means a <= b: the text has expired once its end cycle is reached
         if(~text.expiry >= ~ResourceCache8.blinkTimer) {
            text.unlink(false);
         } else {
            // Positions shift left 9 and add 256; x=3 gives 1792, half a 512 step in.
            SceneNode.resetState(text.kind, (text.x << 9) + 256, (text.y << 9) + 256, viewHeight >> 1, scale, true, text.duration * 2, viewWidth >> 1, zoom);
            // The alpha byte is forced to 0xff, making the colour opaque.
            Fonts.font.drawCentred((byte)-35, text.text, 0, offsetX + ItemValueHelper.screenCoords[0], 0xff000000 | text.color, offsetY - -ItemValueHelper.screenCoords[1]);
         }

         text = (FloatingText)HitmarkList.floatingTexts.getNext(0);
      }

      // Guards above -89 also clear the static queue.
      if(guard > -89)
         clearCache(-122);

   }

   public FloatingTextRenderer() {}

   /**
    * Low byte of value, or 0 when disabled; 0x1234 gives 0x34.
    */
   static final int maskIfEnabled(boolean enabled, int value) {
      return !enabled?0:value & 255;
   }
}
