/*
 * Holds a native handle tied to a GL render context and hands it back to that context on
 * finalization, next to static helpers for tile shapes, cache reset and error printing.
 * addTileShape either records offsets in the TextureSet.tiles grid, creating a tile's entry on
 * first use, or, for types 8 and 16, appends a slanted quad to TileConstants.quads at
 * BaseDefinition.pendingCount.
 */
package unnamed;

final class NativeHandle {

   private GlRenderContext glContext;
   long handle;
   static int[] cosTable;
   /** The account step's (LoginStateMachine.processAccountRequest): 0 at rest, 1 to 4 while a name check or an account creation waits for its reply. */
   static int counter = 0;
   static RenderTarget renderTarget;
   static RecordCache recordCache;

   /**
    * Drops the three static references; the argument is not read.
    */
   public static void clearCaches(int unused) {
      recordCache = null;
      renderTarget = null;
      cosTable = null;
   }

   @Override
   protected final void finalize() throws Throwable {
      // Releases the handle through the context that created it, so the context must still be set
      // when the object is collected.
      this.glContext.releaseHandle(this.handle, false);
      super.finalize();
   }

   NativeHandle(final GlRenderContext glContext, final long handle, final NativeHandle3[] nativeHandles) {
      try {
         this.glContext = glContext;
         this.handle = handle;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e,
            "ie.<init>(" + (glContext != null?"{...}":"null") + ',' + handle + ',' + (nativeHandles != null?"{...}":"null") + ')');
      }
   }

   static final void flushPending(byte key) {
      TileOverlay.tickLoadState(101 + key);
      // Only key -126 also tops up the sound outputs; addTileShape passes -14, so it only ticks
      // the load state with 87.
      if (key == -126) {
         TextureBuilder.sync((byte) 111);
      }

   }

   static final void addTileShape(int y, int heightOffset, boolean flush, int x, int type, int value, int plane) {
      if (flush) {
         flushPending((byte) -14);
      }

      // Types 1 and 2 write offsets into the tile entry; any other type except 8 and 16 only makes
      // sure the entry exists.
      if (type != 8 && type != 16) {
         MinimapIcon icon = TextureSet.tiles[plane][x][y];
         if (icon == null) {
            icon = new MinimapIcon(plane);
            TextureSet.tiles[plane][x][y] = icon;
         }

         if (type != 1) {
            if (type == 2) {
               icon.width = (short)heightOffset;
               icon.offsetZ = (short)value;
            }
         } else {
            icon.offsetX = (short)value;
            icon.offsetY = (short)heightOffset;
         }

         if (PendingTask.sharedFlag) {
            ScaleConfigE.refresh((byte) 22);
         }
      } else if (type == 8) {
         // diagonal from (x, y) to (x + 1, y + 1)
         int x1 = x << GlFramebuffer.scratchB;
         int x2 = TileConstants.tileSize + x1;
         int y1 = y << GlFramebuffer.scratchB;
         int y2 = y1 + TileConstants.tileSize;
         int height1 = RandomUtils.heightMaps[plane].getHeightAt(1, x, y);
         int height2 = RandomUtils.heightMaps[plane].getHeightAt(1, x + 1, y + 1);
         // Two corners sit at ground height and the other two are lowered by heightOffset, forming
         // an upright panel; each call fills the next slot and bumps the shared counter.
         TileConstants.quads[BaseDefinition.pendingCount++] = new QuadData(
            type, plane, x1, x2, x2, x1, height1, height2, height2 - heightOffset, height1 - heightOffset, y1, y2, y2, y1
         );
      } else {
         // diagonal from (x + 1, y) to (x, y + 1)
         int x1 = TileConstants.tileSize + (x << GlFramebuffer.scratchB);
         int x2 = x1 - TileConstants.tileSize;
         int y1 = y << GlFramebuffer.scratchB;
         int y2 = y1 + TileConstants.tileSize;
         int height1 = RandomUtils.heightMaps[plane].getHeightAt(1, x + 1, y);
         int height2 = RandomUtils.heightMaps[plane].getHeightAt(1, x, y + 1);
         TileConstants.quads[BaseDefinition.pendingCount++] = new QuadData(
            type, plane, x1, x2, x2, x1, height1, height2, -heightOffset + height2, -heightOffset + height1, y1, y2, y2, y1
         );
      }

   }

   static final void reportError(String message, byte guard) {
      System.out.println("Error: " + ItemTable.replaceAll("%0a", -83, "\n", message));
      // A guard of -14 prints once and returns.
      if (guard != -14) {
         reportError((String)null, (byte)-34);
      }

   }

}
