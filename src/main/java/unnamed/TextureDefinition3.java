/*
 * Generates a monochrome procedural texture. Each pixel of a row is 0 or 4096, chosen by where the
 * sample falls in a grid of scaleX by scaleY cells compared against cutoff. readFrom sets these
 * three parameters from opcodes before rows are requested. Static helpers set audio output
 * parameters, move over-referenced named items into a cache while resetting related counters, and
 * release static caches.
 */
package unnamed;

final class TextureDefinition3 extends PixelSource {

   /**
    * Compared with cell-local positions in the 0..4095 range. It defaults to 204, and opcode 2
    * replaces it.
    */
   private int cutoff;
   private int scaleX = 1;
   private int scaleY;
   static LoginSession session = new LoginSession("WTI", "office", "_wti", 5);
   static ObjectCache2 cache = new ObjectCache2(5);
   static int currentTextureId = -1;


   public TextureDefinition3() {
      super(0, true);
      this.cutoff = 204;
      this.scaleY = 1;
   }

   /**
    * Applies only when check is -1 or below. A sample rate outside 8000..48000 throws
    * IllegalArgumentException before any field is written.
    */
   static final void setAudioFormat(int counter, boolean stereo, int sampleRate, byte check) {
      if(check <= -1) {
         if(sampleRate < 8000 || sampleRate > 48000) {
            throw new IllegalArgumentException();
         }

         SceneConfig.counter = counter;
         ComponentBase.stereo = stereo;
         CacheFile.flags = sampleRate;
      }

   }

   public static void clearStaticCaches(byte check) {
      if(check >= -122) {
         cache = null;
      }

      cache = null;
      session = null;
   }

   /**
    * Each item in MapRegionLoader.buffer with refCount above 1 gets refCount 0, is stored in
    * namedItemCache under the key of its first entry, and is unlinked. Afterwards the counters are
    * zeroed and the region, entry and named-item structures are cleared.
    */
   static final void clearCachedEntries(int dummy) {
      for(NamedItem item = (NamedItem)MapRegionLoader.buffer.first(1984); item != null; item = (NamedItem)MapRegionLoader.buffer.next(false)) {
         if(item.refCount > 1) {
            item.refCount = 0;
            ViewSettings.namedItemCache.store((byte)105, item, ((ServerListEntry)item.entries.sentinel.next).key);
            item.unlink(1);
         }
      }

      SizedEntry.nextId = 0;
      Counter.count = 0;
      BaseRegionX.entries.clear(-125);
      NamedItemTables.namedItems.flush(0);
      MapRegionLoader.buffer.clear(1);
      PacketDecoder.addToCache(ActiveHandle.handle, (byte)-83);
   }

   /**
    * Opcode 0 sets scaleX and 1 sets scaleY, both from unsigned bytes; 2 sets cutoff from an
    * unsigned short; other opcodes are ignored. A check other than 1 then forces cutoff to 121.
    */
   @Override
   final void readFrom(int opcode, ByteBuffer buffer, int check) {
      try {
         int code = opcode;
         if(code != 0) {
            if(code == 1) {
               this.scaleY = buffer.readUnsignedByte(-16);
            } else if(code == 2) {
               this.cutoff = buffer.readUnsignedShort(-9274);
            }
         } else {
            this.scaleX = buffer.readUnsignedByte(check - 100);
         }

         if(check != 1) {
            this.cutoff = 121;
         }

      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "kv.D(" + opcode + ',' + (buffer != null?"{...}":"null") + ',' + check + ')');
      }
   }

   @Override
   final int[] getMonochromeOutput(byte check, int row) {
      int[] output = this.imageCache.getImagePixels(row, true);
      // When the cached row needs no resolve, it is returned as it was fetched.
      if(check != -3) {
         return null;
      } else {
         if(this.imageCache.needsResolve) {
            for(int column = 0; ResourceLoader.sizeLimit > column; ++column) {
               int sampleX = HitmarkList.offsets[column];
               int sampleY = TextureRowTable.lookupValues[row];
               // The cell index and the position inside the cell, scaled to 0..4095. Example:
               // scaleX 4 and sampleX 1500 give cellX 6000>>12 = 1 and localX (1500%1024)*4 =
               // 1904.
               int cellX = sampleX * this.scaleX >> 12;
               int cellY = sampleY * this.scaleY >> 12;
               int localX = sampleX % (4096 / this.scaleX) * this.scaleX;
               int localY = sampleY % (4096 / this.scaleY) * this.scaleY;
               // The "& 3" wraps the cell difference into 0..3
               if(this.cutoff <= localY || (cellX - cellY & 3) == 1 && this.cutoff <= localX) {
                  if(localX < this.cutoff && (cellX - cellY & 3) > 0) {
                     output[column] = 0;
                  } else {
                     output[column] = 4096;
                  }
               } else {
                  output[column] = 0;
               }
            }
         }

         return output;
      }
   }

}
