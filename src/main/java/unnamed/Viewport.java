/*
 * Static rendering helpers, plus a width holder that hands out a shared opcode table.
 * computeTexCoords centres a point, rotates it by a 3x3 matrix, picks two axes as (u, v) and turns
 * the pair by quarter steps. getDeviceTier maps the selected entry's status to a code.
 * clipDirtyRects flags the stored rectangles that overlap a region and then fills that region.
 */
package unnamed;

import java.awt.Rectangle;

final class Viewport implements Lookup {

   int viewportWidth;
   static DataHolder dataHolder = new DataHolder();
   static int scratchCount;
   static boolean shiftHeld = false;
   /** Second light direction component passed (times 4) with the scene lighting. */
   static int sizeY;


   static final void computeTexCoords(float originX, float[] out, int arrayBase, int y, float[] matrix, int centerX, int part, int centerY, int rotation, int x, int centerZ, int baseY, float originZ, float originY) {
      try {
         // y is offset by centerZ, and centerY less baseY forms the third component. The matrix
         // rows read [0,1,2], [arrayBase,4,5] and [6,7,8].
         x -= centerX;
         y -= centerZ;
         centerY -= baseY;
         float tx = (float)y * matrix[1] + (float)x * matrix[0] + (float)centerY * matrix[2];
         float ty = matrix[4] * (float)y + (float)x * matrix[arrayBase] + matrix[5] * (float)centerY;
         float tz = (float)y * matrix[7] + (float)x * matrix[6] + matrix[8] * (float)centerY;
         float u;
         float v;
         // part chooses which rotated axes, with which signs, become u and v, each plus its origin
         // and 0.5. Any part above 4 takes the last branch.
         if(part == 0) {
            v = -tz + originZ + 0.5F;
            u = 0.5F + (tx + originX);
         } else if(part == 1) {
            u = tx + originX + 0.5F;
            v = 0.5F + (tz + originZ);
         } else if(part == 2) {
            u = -tx + originX + 0.5F;
            v = 0.5F + (originY + -ty);
         } else if(part == 3) {
            u = 0.5F + (tx + originX);
            v = 0.5F + (-ty + originY);
         } else if(part == 4) {
            u = originZ + tz + 0.5F;
            v = -ty + originY + 0.5F;
         } else {
            u = -tz + originZ + 0.5F;
            v = 0.5F + (originY + -ty);
         }

         // Rotate the coordinates by quarter turns.
         if(rotation == 1) {
            float previousU = u;
            u = -v;
            v = previousU;
         } else if(rotation == 2) {
            v = -v;
            u = -u;
         } else if(rotation == 3) {
            float previousU = u;
            u = v;
            v = -previousU;
         }

         out[1] = v;
         out[0] = u;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ai.F(" + originX + ',' + (out != null?"{...}":"null") + ',' + arrayBase + ',' + y + ',' + (matrix != null?"{...}":"null") + ',' + centerX + ',' + part + ',' + centerY + ',' + rotation + ',' + x + ',' + centerZ + ',' + baseY + ',' + originZ + ',' + originY + ')');
      }
   }

   static final int getDeviceTier(boolean flag) {
      if(Buffer2.overrideActive) {
         return 6;
      } else if(PlayerRegistry.selectedEntry == null) {
         return 0;
      } else {
         int status = PlayerRegistry.selectedEntry.status;
         // The checks run in order and the first match wins. Status 5, when it fails the five
         // tests before it, gives 8; anything else gives -72 or 5, depending on flag.
         return TierRules.isTypeOne(4096, status)?1:(GlShaderProgram.isItemOption(status, (byte)69)?2:(IgnoreNamesCache.isObjectOption(-66, status)?3:(DiagnosticUtils.isAllowedCode(status, (byte)60)?4:(SpriteTransform.isValidCode((byte)-46, status)?7:(status == 5?8:(flag?-72:5))))));
      }
   }

   static final void refreshScreen() {
      BaseLayout.refresh(1, ConnectionException.pendingCount);
   }


   public static void clearScratch(byte guard) {
      if(guard != -2) {
         getDeviceTier(true);
      }

      dataHolder = null;
   }

   @Override
   public final OpcodeTable lookup(int guard) {
      if(guard != -30185) {
         getDeviceTier(true);
      }

      return GlTexture2D.opcodeTable;
   }


   Viewport(int x) {
      this.viewportWidth = x;
   }

   static final void clipDirtyRects(int arrayLength, int width, int height, byte px, int py) {
      if(px > 83) {
         for(int rectIndex = 0; ResourceCache4.lastValue > rectIndex; ++rectIndex) {
            Rectangle rectArea = RectArray.rectangles[rectIndex];
            // Overlap is strict: the region is x in [py, py + arrayLength) and y in [height,
            // height + width), so a rectangle starting at x = py + arrayLength is not flagged.
            if(rectArea.width + rectArea.x > py && rectArea.x < py + arrayLength && ~(rectArea.height + rectArea.y) < ~height && height + width > rectArea.y) {
               PacketBuffers.flags[rectIndex] = true;
            }
         }
         // The fill receives the region's y, its right edge, 0, its x and its bottom edge.
         NodeCursor.fillTileColors(height, py + arrayLength, 0, py, height + width);
      }
   }
}
