/*
 * Adds rank-specific rules to a mode value held by MovementController. setRunning normalises the
 * mode: it forces 1 when the owner's name input or channel state demands it, folds 3 into 2, and
 * replaces out-of-range values with computeMode. getCost maps a mode to a cost of 1, 2 or 3 using
 * the same owner checks. The class also carries unrelated static helpers: cache clearing, clipped
 * row drawing and text-table setup.
 */
package unnamed;

import java.util.Hashtable;

final class RankSetting extends MovementController {

   final boolean isEnabled(byte guard) {
      if(guard != 50) {
         this.drawMarker(32, 69, -14, -101, 9);
      }

      // The result depends only on the current mode and the value derived from the guard; with
      // guard 50 the second argument is 123.
      return ScriptFlags.isAdOrVideoType(this.mode, guard + 73);
   }

   static Hashtable loadedLibraries = new Hashtable();
   static int pendingCount2;
   static int pendingIndex;
   static Archive archive;
   static int[] table;


   public static void clearCaches(int guard) {
      // archive is nulled on every path, so the guard only decides whether it is cleared twice.
      loadedLibraries = null;
      if(guard != -4) {
         archive = null;
      }

      table = null;
      archive = null;
   }

   @Override
   final void setMode(int guard, int mode) {
      this.mode = mode;
      if(guard != -1) {
         table = null;
      }

   }

   RankSetting(ClientSettings session) {
      super(session);
   }

   @Override
   final void setRunning(boolean flag) {
      if(this.isEnabled((byte)50)) {
         // The owner's name input and channel state can each force mode 1, and both checks apply
         // only while isEnabled holds.
         if(this.owner.nameInputB.isEnabled((byte)17) && !WindowState.isValidFlag((byte)126, this.owner.nameInputB.getMode((byte)-80))) {
            this.mode = 1;
         }

         if(this.owner.channelState.getCount((byte)-80) == 1) {
            this.mode = 1;
         }
      }

      // Mode 3 is never kept: it becomes 2 here, so after this method the mode is 0, 1 or 2.
      if(this.mode == 3) {
         this.mode = 2;
      }

      if(this.mode < 0 || this.mode > 3) {
         // computeMode(119) returns 0 because 119 is above 55, so a negative mode or one above 3
         // resets to 0.
         this.mode = this.computeMode(119);
      }

      if(!flag) {
         // The computed cost is discarded here.
         this.getCost(-76, -48);
      }

   }

   static final void drawMarker(int x, int y, int ignored, int left, int right) {
      // Draws nothing unless y lies between BoundsMaxY.maxY and TileConstants.clipBottom
      // inclusive.
      if(BoundsMaxY.maxY <= y && TileConstants.clipBottom >= y) {
         // Both horizontal ends are clamped to the range set by IntArrayPair.counter and
         // ClientHolder.clipMaxX before copying, so SocketStream.copyRows receives in-range
         // columns.
         int clampedLeft = NamedValue2.clampRange(IntArrayPair.counter, ClientHolder.clipMaxX, (byte)-62, left);
         int clampedRight = NamedValue2.clampRange(IntArrayPair.counter, ClientHolder.clipMaxX, (byte)-62, right);
         SocketStream.copyRows(x, (byte)85, clampedRight, y, clampedLeft);
      }

   }

   final boolean isFalse(boolean value) {
      if(value) {
         return false;
      }

      return true;
   }

   @Override
   final int computeMode(int guard) {
      // Returns 55 for any guard up to 55 and 0 above that.
      return guard <= 55?55:0;
   }

   RankSetting(int mode, ClientSettings session) {
      super(mode, session);
   }

   final int getLevel(byte guard) {
      if(guard != -80) {
         clearCaches(-1);
      }

      return this.mode;
   }

   static final void initTextTables(int offset) {
      // Every slot is filled with an empty string below, so readers of the 500 lines never see
      // null.
      ExceptionWrapper.lines = new String[500];
      // One line height is the font's ascent plus descent plus 2; subtracting -2 is the same as
      // adding 2.
      GlTexture2.lastState = LineSpacingSource.metrics.descent + LineSpacingSource.metrics.ascent - -2;
      // The second height adds the caller's offset to the other font's ascent plus descent. For
      // example, ascent 10, descent 3 and offset 4 give 17.
      AnimatedLoc.loadCounter = offset + LineOffsetSource.metrics.ascent + LineOffsetSource.metrics.descent;

      for(int index = 0; ExceptionWrapper.lines.length > index; ++index) {
         ExceptionWrapper.lines[index] = "";
      }

      // Logs string 65 of the current language once the table is ready.
      DiagnosticUtils.logLines((byte)62, ItemStore.stringStore.getString(LanguageState.language, 65));
   }

   @Override
   final int getCost(int mode, int unused) {
      // The owner checks mirror those in setRunning and can return 3 for a mode that would
      // otherwise cost less.
      if(ScriptFlags.isAdOrVideoType(mode, 8)) {
         if(this.owner.nameInputB.isEnabled((byte)97) && !WindowState.isValidFlag((byte)20, this.owner.nameInputB.getMode((byte)-80))) {
            return 3;
         }

         if(this.owner.channelState.getCount((byte)-80) == 1) {
            return 3;
         }
      }

      // Without the owner override, mode 3 costs 3, modes accepted by the ScriptFlags check cost
      // 2, and everything else costs 1.
      if(mode == 3) {
         return 3;
      } else if(ScriptFlags.isAdOrVideoType(mode, -126)) {
         return 2;
      } else {
         return 1;
      }
   }

}
