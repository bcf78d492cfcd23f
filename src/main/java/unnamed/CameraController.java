/*
 * Builds a monochrome mask pattern one row at a time, with its shape set by seven unsigned 16-bit
 * parameters that readFrom decodes by opcode. For each pixel, getMonochromeOutput shifts the
 * column and row offsets by two separate offset pairs and wraps both results into -2048..2048. It
 * then tests the first pair with withinLimitX and the second with withinLimitY. A pixel is 4096 if
 * either test passes and 0 otherwise. Both tests take a band width from NativeHandle.cosTable,
 * scaled by focal, scaleFactor and depth. The file also holds static helpers for looking up child
 * interfaces and clearing nameCache.
 */
package unnamed;

final class CameraController extends PixelSource {

   /**
    * tiltX and offsetX shift the column offset, and tiltY and zoom shift the row offset, as the
    * two coordinate pairs tested per pixel.
    */
   private int tiltX = 0;
   private int tiltY;
   private int zoom = 2048;
   static String[] nameCache = null;
   /**
    * Divisor in both limit tests, so it must stay nonzero.
    */
   private int focal;
   private int offsetX;
   /**
    * Second divisor in both limit tests, so it must stay nonzero as well.
    */
   private int scaleFactor;
   private int depth;


   @Override
   final void readFrom(int opcode, ByteBuffer buffer, int guard) {
      try {
         if(guard != 1) {
            nameCache = null;
         }

         int code = opcode;
         if(code == 0) {
            // With guard 1, guard - 9275 evaluates to the same -9274 that the later branches pass
            // directly.
            this.offsetX = buffer.readUnsignedShort(guard - 9275);
         } else if(code == 1) {
            this.tiltY = buffer.readUnsignedShort(guard - 9275);
         } else if(code == 2) {
            this.tiltX = buffer.readUnsignedShort(-9274);
         } else if(code == 3) {
            this.zoom = buffer.readUnsignedShort(-9274);
         } else if(code == 4) {
            this.focal = buffer.readUnsignedShort(-9274);
         } else if(code == 5) {
            this.depth = buffer.readUnsignedShort(-9274);
         } else if(code == 6) {
            this.scaleFactor = buffer.readUnsignedShort(guard ^ 0xffffdbc7);
         }

      } catch (RuntimeException ex) {
         // Rethrows with the opcode, whether the buffer was present, and the guard attached, so
         // the failing call can be identified from the wrapped exception.
         throw ExceptionWrapper.wrap(ex, "kd.D(" + opcode + ',' + (buffer != null?"{...}":"null") + ',' + guard + ')');
      }
   }

   /**
    * The id packs a group number in its upper 16 bits and a child index in its lower 16 bits. For
    * example, 0x00120005 gives group 18 and child 5.
    */
   static final InterfaceComponent getChildInterface(int id, int guard) {
      int group = id >> 16;
      int child = '\uffff' & id;
      if(guard != 25899) {
         return null;
      } else if((PlayerSettings.childInterfaces[group] == null || PlayerSettings.childInterfaces[group][child] == null) && !GroupLoader.ensureGroup(group, 1596955792)) {
         return null;
      } else {
         return PlayerSettings.childInterfaces[group][child];
      }
   }

   @Override
   final int[] getMonochromeOutput(byte guard, int y) {
      if(guard != -3) {
         return null;
      } else {
         // The row is only filled when the cache reports it needs resolving; otherwise the
         // previously computed pixels are returned untouched.
         int[] row = this.imageCache.getImagePixels(y, true);
         if(this.imageCache.needsResolve) {
            // Row and column offsets are recentred by subtracting 2048, so they fall around zero
            // before the parameter shifts are added.
            int rowOffset = TextureRowTable.lookupValues[y] - 2048;

            for(int col = 0; col < ResourceLoader.sizeLimit; ++col) {
               int colOffset = HitmarkList.hitX[col] - 2048;
               // Each shifted coordinate is wrapped back into the range -2048..2048.
               int firstX = this.offsetX + colOffset;
               if(firstX < -2048) {
                  firstX += 4096;
               }

               if(firstX > 2048) {
                  firstX -= 4096;
               }

               int firstY = rowOffset + this.tiltY;
               if(firstY < -2048) {
                  firstY += 4096;
               }

               if(firstY > 2048) {
                  firstY -= 4096;
               }

               int secondX = this.tiltX + colOffset;
               if(secondX < -2048) {
                  secondX += 4096;
               }

               if(secondX > 2048) {
                  secondX -= 4096;
               }

               int secondY = rowOffset + this.zoom;
               if(secondY < -2048) {
                  secondY += 4096;
               }

               if(secondY > 2048) {
                  secondY -= 4096;
               }

               // The first pair is tested against a band around x + y = 0 and the second against a
               // band around y - x = 0, so the mask is the union of two diagonal stripes.
               if(this.withinLimitX(firstX, -434848180, firstY) || this.withinLimitY(secondX, secondY, (byte)-98)) {
                  // 4096 is the full-intensity value, and 0 is written explicitly because the
                  // cached row may hold old values.
                  row[col] = 4096;
               } else {
                  row[col] = 0;
               }
            }
         }

         return row;
      }
   }

   @Override
   final void setOutputFlag(int guard) {
      if(guard != 4) {
         this.offsetX = 109;
      }

      // Called whatever the guard value is; only the offsetX reset depends on it.
      EncodedRegion.buildSinCosTables(false);
   }

   private final boolean withinLimitY(int x, int y, byte guard) {
      // The index expression parses as 0xff & (255 * angle >> 12), so it always stays in 0..255
      // and the table read stays in range.
      int angle = (x + y) * this.focal >> 12;
      int sine = NativeHandle.cosTable[0xff & 255 * angle >> 12];
      if(guard >= -73) {
         clearNameCache((byte)-46);
      }

      // With the constructor defaults (focal 12288, scaleFactor 8192, depth 4096) and a table
      // entry of 4096: scaled = 16777216 / 12288 = 1365, then (1365 << 12) / 8192 = 682, and 682 *
      // 4096 >> 12 = 682.
      int scaled = (sine << 12) / this.focal;
      int limit = ((scaled << 12) / this.scaleFactor) * this.depth >> 12;
      // True when |y - x| is strictly less than limit. A zero or negative limit always returns
      // false.
      return -x + y < limit && -limit < -x + y;
   }

   private final boolean withinLimitX(int x, int guard, int y) {
      if(guard != -434848180) {
         this.focal = 125;
      }

      // Uses the difference y - x for the angle but tests the sum x + y, the reverse of
      // withinLimitY.
      int angle = (y - x) * this.focal >> 12;
      int index = (angle * 255 & 0xffb96) >> 12;
      int sine = NativeHandle.cosTable[index];
      int scaled = (sine << 12) / this.focal;
      int limit = ((scaled << 12) / this.scaleFactor) * this.depth >> 12;
      // True when |x + y| is strictly less than limit, with the same scaling chain as
      // withinLimitY.
      return limit > y + x && x + y > -limit;
   }

   public static void clearNameCache(byte guard) {
      nameCache = null;
      if(guard != -26) {
         clearNameCache((byte)-73);
      }

   }

   /**
    * Defaults are focal 12288, scaleFactor 8192, offsetX 2048, depth 4096 and zoom 2048, with both
    * tilts at 0, so a pixel source that receives no opcodes still has nonzero divisors.
    */
   public CameraController() {
      super(0, true);
      this.tiltY = 0;
      this.focal = 12288;
      this.scaleFactor = 8192;
      this.offsetX = 2048;
      this.depth = 4096;
   }
}
