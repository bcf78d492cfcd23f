/*
 * Holds a shared model cache, a float scale value and two static routines. sortLongsWithObjects
 * sorts a range of long keys in ascending order, swapping a parallel Object array in step so each
 * object stays with its key. drawPlayerList draws a bordered, titled box at the menu position,
 * fills it with rows from one of two shared lists, and then flags the dirty screen rectangles it
 * covered. Both routines rethrow any RuntimeException wrapped with their arguments.
 */
package unnamed;

final class ParallelSorter {

   static ModelCache2 sendPlayerOption6 = new ModelCache2(54, 3);
   static float scaleFactor;


   // Quicksort of the keys, moving the objects along with them.
   static final void sortLongsWithObjects(Object[] objects, long[] keys, int guard, int lo, int hi) {

      try {
         if(lo < hi) {
            // The middle element is the pivot and is moved to hi, so the loop scans lo..hi-1;
            // store is where the next key that belongs left of the pivot goes.
            int middleIndex = (lo + hi) / 2;
            int store = lo;

            long pivot = keys[middleIndex];
            keys[middleIndex] = keys[hi];
            keys[hi] = pivot;

            Object pivotObj = objects[middleIndex];
            objects[middleIndex] = objects[hi];
            objects[hi] = pivotObj;

            // ~pivot equals Long.MIN_VALUE only when pivot is Long.MAX_VALUE. In that case the
            // flag is 0, so pivot + 1 cannot overflow; otherwise the flag is 1.
            int inverseFlag = ~pivot == -9223372036854775808L?0:1;

            for(int i = lo; hi > i; ++i) {
               // ~a < ~b holds exactly when a > b, so the test is keys[i] < pivot + (i & flag).
               // Keys equal to the pivot move left on odd i and stay right on even i, which splits
               // runs of duplicates.
               if(~(pivot + (long)(i & inverseFlag)) < ~keys[i]) {
                  long tmp = keys[i];
                  keys[i] = keys[store];
                  keys[store] = tmp;

                  Object tmpObj = objects[i];
                  objects[i] = objects[store];
                  objects[store++] = tmpObj;
               }
            }

            // Places the pivot at store. For example, keys {5,1,3} take 1 as pivot, become
            // {5,3,1}, move nothing left, and end as {1,3,5}.
            keys[hi] = keys[store];
            keys[store] = pivot;
            objects[hi] = objects[store];
            objects[store] = pivotObj;

            // Guards -107 and -104 are below -103, so the recursive calls never write scaleFactor;
            // only an outer call with guard -103 or above does.
            sortLongsWithObjects(objects, keys, -107, lo, -1 + store);
            sortLongsWithObjects(objects, keys, -104, 1 + store, hi);
         }

         if(guard >= -103) {
            scaleFactor = 0.45610014F;
         }

      } catch (RuntimeException e) {
         // In the message, arrays appear only as {...} or null, next to the range bounds.
         throw ExceptionWrapper.wrap(e, "hr.C(" + (objects != null?"{...}":"null") + ',' + (keys != null?"{...}":"null") + ',' + guard + ',' + lo + ',' + hi + ')');
      }
   }


   public static void reset(int guard) {
      if(guard != 29997) {
         sortLongsWithObjects((Object[])null, (long[])null, -83, -63, -20);
      }

      sendPlayerOption6 = null;
   }

   /**
    * Nothing is drawn unless guard exceeds 126. Every position shares offsetX and offsetY, which
    * stay zero unless PendingTask.useOffset is set.
    */
   static final void drawPlayerList(byte guard, RenderContext3 renderer) {
      try {
         int offsetY = 0;
         int offsetX = 0;
         if(guard > 126) {
            if(PendingTask.useOffset) {
               offsetX = ResourceCache6.computeFlag(13771);
               offsetY = CubeMapTexture.getTextureLimit((byte)75);
            }

            int colour = -10660793;
            SoundEffect.drawBorder(ConnectionState.lobbyTimer, colour, offsetY + Bounds2.menuY, 120, renderer, -16777216, PlayerMovementBase.lastAction, SpriteCache.sharedValue + offsetX);
            Fonts.font.drawText(3, offsetX + (SpriteCache.sharedValue - -3), ItemStore.title.get(LanguageState.language, -116), offsetY + Bounds2.menuY + 14, -1, colour);
            int listX = offsetX + ConnectionException.mouse.getX(16);
            int listY = offsetY + ConnectionException.mouse.getY((byte)126);
            if(BufferReader.menuInverted) {
               int rowIndex = 0;

               // Grouped mode puts each node in a 16-pixel row starting 31 pixels below the box
               // top. For example, rowIndex 2 lands at menuY + offsetY + 63.
               for(NamedItem player = (NamedItem)MapRegionLoader.buffer.first(1984); player != null; player = (NamedItem)MapRegionLoader.buffer.next(false)) {
                  int rowY = 16 * rowIndex + Bounds2.menuY + 31 - -offsetY;
                  ++rowIndex;
                  // A group with exactly one entry is drawn as that entry, the node after the list
                  // sentinel; any other count goes to the group drawer.
                  if(player.itemCount != 1) {
                     Request.drawGroup(PlayerMovementBase.lastAction, listY, offsetY + Bounds2.menuY, renderer, -1, 11207, offsetX + SpriteCache.sharedValue, listX, ConnectionState.lobbyTimer, rowY, player, -256);
                  } else {
                     EntityLabel.drawEntityLabel(offsetY + Bounds2.menuY, offsetX + SpriteCache.sharedValue, -256, -1, rowY, renderer, (ServerListEntry)(ServerListEntry)player.entries.sentinel.next, PlayerMovementBase.lastAction, false, listX, listY, ConnectionState.lobbyTimer);
                  }
               }

               // When StateFlag.namedItem is set, a second box at the sub-menu position lists its
               // entries with the same 31 + 16-per-row spacing and gets its own dirty-rectangle
               // pass.
               if(StateFlag.namedItem != null) {
                  SoundEffect.drawBorder(ModelData2.sharedFlags, colour, ConfigTable.subMenuY, 110, renderer, -16777216, Offset.subMenuWidth, EncodedRegion.decodeCounter);
                  int entryIndex = 0;
                  Fonts.font.drawText(3, 3 + EncodedRegion.decodeCounter, StateFlag.namedItem.name, ConfigTable.subMenuY + 14, -1, colour);

                  for(ServerListEntry entry = (ServerListEntry)StateFlag.namedItem.entries.first(1984); entry != null; entry = (ServerListEntry)StateFlag.namedItem.entries.next(false)) {
                     int rowY = 31 + ConfigTable.subMenuY - -(16 * entryIndex);
                     ++entryIndex;
                     EntityLabel.drawEntityLabel(ConfigTable.subMenuY, EncodedRegion.decodeCounter, -256, -1, rowY, renderer, entry, Offset.subMenuWidth, false, listX, listY, ModelData2.sharedFlags);
                  }

                  Viewport.clipDirtyRects(Offset.subMenuWidth, ModelData2.sharedFlags, ConfigTable.subMenuY, (byte)85, EncodedRegion.decodeCounter);
               }
            } else {
               int rowIndex = 0;

               for(ServerListEntry firstEntry = (ServerListEntry)BaseRegionX.entries.getFirst(-1001); firstEntry != null; firstEntry = (ServerListEntry)BaseRegionX.entries.next((byte)69)) {
                  // Flat mode fills rows bottom-up, at 31 + (Counter.count - 1 - rowIndex) * 16
                  // below the box top. With count 3, the first entry lands at +63 and the last at
                  // +31.
                  int rowY = Bounds2.menuY + (offsetY - (-31 - (Counter.count - 1 - rowIndex) * 16));
                  EntityLabel.drawEntityLabel(Bounds2.menuY - -offsetY, offsetX + SpriteCache.sharedValue, -256, -1, rowY, renderer, firstEntry, PlayerMovementBase.lastAction, false, listX, listY, ConnectionState.lobbyTimer);
                  ++rowIndex;
               }
            }

            // Guard 115 is over 83, so clipDirtyRects runs for the main box.
            Viewport.clipDirtyRects(PlayerMovementBase.lastAction, ConnectionState.lobbyTimer, Bounds2.menuY + offsetY, (byte)115, SpriteCache.sharedValue - -offsetX);
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "hr.A(" + guard + ',' + (renderer != null?"{...}":"null") + ')');
      }
   }
}
