/*
 * Static helpers for a rolling timestamped log, text normalisation, character and code checks, and
 * a reflective heap dump. logLines needs ExceptionWrapper.lines to exist; it builds that table on
 * first use. It keeps the newest entry at index 0 and uses SpriteEntry.counter as the number of
 * filled slots. Each new line is also written to ActionQueue.outputStream when that stream is set.
 * Each public entry wraps a RuntimeException with a short tag naming the method and its arguments.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Date;

abstract class DiagnosticUtils extends BaseData {

   static byte[][] byteArrays;
   static int cachedCount = 14; // not in the code: chosen (sprite group id)
   static Archive archive;
   static Class stringClass;

   /**
    * Both statics end up null for any value of check.
    */
   public static void reset(byte check) {
      if(check != 63) {
         DiagnosticUtils.byteArrays = (byte[][])null;
      }

      DiagnosticUtils.archive = null;
      DiagnosticUtils.byteArrays = (byte[][])null;
   }

   abstract int computeIndex(int value);

   static final void logLines(byte check, String text) {
      try {
         if(ExceptionWrapper.lines == null) {
            RankSetting.initTextTables(2);
         }

         // The hour, minute and second come from the adjusted time, which is read through the
         // shared calendar.
         CalendarCache.calendar.setTime(new Date(ClientState3.getAdjustedTime(8)));
         int hour = CalendarCache.calendar.get(11);
         int minute = CalendarCache.calendar.get(12);
         int second = CalendarCache.calendar.get(13);
         if(check != 62) {
            DiagnosticUtils.archive = null;
         }

         // Each field is padded to two digits by hand, for example 9, 5, 30 gives "09:05:30".
         String timestamp = Integer.toString(hour / 10) + hour % 10 + ":" + minute / 10 + minute % 10 + ":" + second / 10 + second % 10;
         // A multi-line text becomes several log entries, and each entry gets the same timestamp.
         String[] parts = StringUtil.splitString('\n', text, 1);

         int line;
         for(int part = 0; parts.length > part; ++part) {
            // Shift older lines down so the newest one sits at index 0.
            for(line = SpriteEntry.counter; line > 0; --line) {
               ExceptionWrapper.lines[line] = ExceptionWrapper.lines[-1 + line];
            }

            ExceptionWrapper.lines[0] = timestamp + ": " + parts[part];
            if(ActionQueue.outputStream != null) {
               try {
                  ActionQueue.outputStream.write(PowerOfTwoUtil.encodeLine(ExceptionWrapper.lines[0] + "\n", 5 + check));
               } catch (IOException e) {
                  // Write failures on the log stream are ignored.
               }
            }

            // The filled count grows only up to length - 1. Once the table is full, each shift
            // drops the oldest line off the end.
            if(-1 + ExceptionWrapper.lines.length > SpriteEntry.counter) {
               if(VertexBuffer.pendingCount > 0) {
                  ++VertexBuffer.pendingCount;
               }

               ++SpriteEntry.counter;
            }
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ef.L(" + check + ',' + (text != null?"{...}":"null") + ')');
      }
   }

   static final String normalizeText(String text, byte check) {
      try {
         if(check != 62) {
            DiagnosticUtils.archive = null;
         }

         // The text is encoded by NpcActor.encodeBase37 and then decoded by
         // NameInputState.decodeBase37Name. A null result from the decode becomes an empty string.
         String normalized = NameInputState.decodeBase37Name(NpcActor.encodeBase37(text, false), 27);
         if(normalized == null) {
            normalized = "";
         }

         return normalized;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ef.K(" + (text != null?"{...}":"null") + ',' + check + ')');
      }
   }

   static final boolean isSeparatorChar(char c, byte check) {
      // Returns true for any check other than -69. For -69 it is true only for a non-breaking
      // space, a space (32), an underscore (95) or a hyphen (45).
      return check != -69?true:(c != '\u00a0' && c != 32 && c != 95 && c != 45?false:true);
   }

   static final boolean isAllowedCode(int code, byte check) {
      // Because ~code equals -code - 1, the tests against -20, -18 and -11 match 19, 17 and 10.
      // The method is true for 22, 19, 17, 10, 3, 1011 and 30.
      return code != 22 && ~code != -20 && ~code != -18 && ~code != -11 && code != 3 && code != 1011?(code == 30?true:false):true;
   }

   abstract int computeValue(int value);

   static final void dumpHeapTo(File file, boolean live, byte check) {
      try {
         // The diagnostic bean is set up once, on the first call, before the reflective invoke
         // needs it.
         if(ProjectileSpawner.diagnosticBean == null) {
            ConsoleInit.initConsole(124);
         }

         try {
            Class beanClass = Class.forName("com.sun.management.HotSpotDiagnosticMXBean");
            // The String class is looked up once and cached in stringClass. The method found is
            // dumpHeap(String, boolean).
            Method dumpHeap = beanClass.getDeclaredMethod("dumpHeap", new Class[]{stringClass != null?stringClass:(stringClass = loadClass("java.lang.String")), Boolean.TYPE});
            dumpHeap.invoke(ProjectileSpawner.diagnosticBean, new Object[]{file.getAbsolutePath(), new Boolean(live)});
         } catch (Exception e) {
            System.out.println("HeapDump error:");
            e.printStackTrace();
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "ef.I(" + (file != null?"{...}":"null") + ',' + live + ',' + check + ')');
      }
   }

   public DiagnosticUtils() {}

   abstract long getTimestamp(byte check);

   abstract int readInt(int value);

   abstract int readShort(int value);

   static Class loadClass(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         // A missing class becomes an unchecked error, so callers do not need to declare
         // ClassNotFoundException.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

}
