package unnamed;

final class RasterSurface2 implements ModeController {

   private Viewport viewport;

   /**
    * Sets the music volume, only when b is 41: while no request waits it goes straight to the
    * player; otherwise it is the volume the requested track starts at (PendingIndex.index).
    */
   static final void setSelectedIndex(int selectedIndex, byte b) {
      if(b == 41) {
         if(LoadState.value == 0) {
            FallbackRenderer.inputHandler.select((byte)62, selectedIndex);
         } else {
            PendingIndex.index = selectedIndex;
         }

      }
   }

   static final void releaseLock(int maxAge, boolean repeat) {
      // The expiry holds the cache's monitor, so it is serialized with other threads that lock the
      // same cache.
      synchronized(SyncLock2.lock) {
         SyncLock2.lock.expireEntries(maxAge, (byte)126);
      }
      if(repeat) {
         releaseLock(-56, false);
      }
   }

   @Override
   public final void setMode(int guard) {
      if(guard != 14092) {
         this.viewport = null;
      }

   }

   @Override
   public final boolean isEnabled(int guard) {
      if(guard != -5359) {
         this.isEnabled(-5359);
      }

      return true;
   }

   @Override
   public final void setFlags(boolean draw, boolean repeat) {
      if(repeat) {
         this.setFlags(false, false);
      }

      if(draw) {
         // Needs a non-null viewport, because the width comes from viewport.viewportWidth.
         BaseDefinition.renderer.setViewport(0, 0, EntityMovement.pendingCount3, SceneResetter.sceneLevel, this.viewport.viewportWidth, 0);
      }

   }

   static final void fillSpan(int rgb, int redraw, int colour, int y, int x2, int x1) {
      // When x1 equals redraw, a filled rectangle is drawn instead of an ellipse.
      if(x1 == redraw) {
         GlShaderProgram.drawFilledRect(rgb, redraw, x2, 30, y);
      } else {
         // The direct ellipse path is used only when the whole shape lies inside the clip bounds.
         // The last test means y + x1 <= clipBottom.
         if(IntArrayPair.counter <= x2 - redraw && redraw + x2 <= ClientHolder.clipMaxX && y - x1 >= BoundsMaxY.maxY && ~TileConstants.clipBottom <= ~(y - -x1)) {
            RenderBuffer.drawEllipse(rgb, y, x2, redraw, x1, (byte)-77);
         } else {
            HeightBase.drawClipped(y, redraw, -3, x2, rgb, x1);
         }
         if (colour != 0) {
            releaseLock(-124, true);
         }
      }
   }


   RasterSurface2(Viewport viewport) {
      try {
         this.viewport = viewport;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "iw.<init>(" + (viewport != null?"{...}":"null") + ')');
      }
   }
}
