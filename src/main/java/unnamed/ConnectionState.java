/*
 * A movement controller whose mode and cost follow the owner's run setting and game type, plus
 * static helpers for date text, timed effects and argument scripts. setRunning sets mode to 1 when
 * the game type differs from GameConstants.gameType and to 0 when run is enabled. Any remaining
 * value other than 0 or 1 becomes 1, and setRunning publishes effectsEnabled from the result.
 * getCost and isReady read the same two settings.
 */
package unnamed;

final class ConnectionState extends MovementController {
    static RegionLoader regionLoader;
    static Archive archive;
    static SharedState sharedState = new SharedState();
    static int lobbyTimer;
    static int lastChange;
    static TypeRegistry typeRegistry;
    /**
     * This setting's value as the map build reads it: objects' shadows, glowing objects' light and
     * the flagged tiles of walls are added to the scene only while it is on. setRunning applies it.
     */
    static boolean effectsEnabled;
    static boolean ready;
    static int lobbyId = -1;
    static Object connectionTable;
    /** FormatUtil.lightY (the glow) as it was when the active scene last changed. */
    static float savedState;

    public static void clearCaches(int check) {
       sharedState = null;
       if(check > 116) {
          regionLoader = null;
          archive = null;
          typeRegistry = null;
       }
    }

    @Override
    final void setMode(int check, int mode) {
       if(check != -1) {
          this.getCost(18, -93);
       }

       this.mode = mode;
    }

    @Override
    final int getCost(int check, int arg2) {
       // Cost is 3 when run is enabled or the game type differs. Otherwise it is 2 when check is 0
       // and either flag setting is 1 or the channel count is positive, else 1.
       if(this.owner.isRunEnabled(0)) {
          return 3;
       } else if(this.owner.getGameType(192) == GameConstants.gameType) {
          if(check == 0) {
             if(this.owner.flagSettingA.getValue((byte)-80) == 1) {
                return 2;
             }

             if(this.owner.flagSettingB.getValue((byte)-80) == 1) {
                return 2;
             }

             if(this.owner.channelState.getCount((byte)-80) > 0) {
                return 2;
             }
          }

          return 1;
       } else {
          return 3;
       }
    }

    @Override
    final int computeMode(int check) {
       // setRunning passes 74, so it always gets 1.
       return check < 55?-87:1;
    }

    static final void queueUpdate(int ticksRemaining, int low, int high, int check, int variantIndex) {
       // the shift distance is taken mod 64, i.e. 32
       TimedEffect effect = MipmapSet.getOrCreateEntry(19, 28380, (long)high << -625442592 | low);
       // The entry is fetched or created for every check, but its timing and variant are written
       // only when check equals the shift constant.
       if(check == -625442592) {
          effect.markForRemoval((byte)-106);
          effect.ticksRemaining = ticksRemaining;
          effect.variantIndex = variantIndex;
       }

    }

    @Override
    final void setRunning(boolean check) {
       if(!check) {
          processArgs(59, null);
       }

       // Game type is tested before run, so a different game type gives mode 1 even with run
       // enabled.
       if(this.owner.getGameType(192) != GameConstants.gameType) {
          this.mode = 1;
       } else if(this.owner.isRunEnabled(0)) {
          this.mode = 0;
       }

       // mode ends as 0 or 1, so effectsEnabled is true only for 1.
       if(this.mode != 0 && this.mode != 1) {
          this.mode = this.computeMode(74);
       }
       effectsEnabled = this.mode == 1;

    }

    ConnectionState(ClientSettings context) {
       super(context);
    }

    static final String formatDate(int arg0, long time, int check) {
       WorldReset2.setCalendarTime(time, (byte)124);
       if(check >= -74) {
          formatDate(0, 31L, -107);
       }

       // Each part is written as two digits: day 5 becomes 05, and a year 7 past a century becomes
       // 07.
       int day = Time.calendar.get(5);
       int month = 1 + Time.calendar.get(2);
       int year = Time.calendar.get(1);
       return Integer.toString(day / 10) + day % 10 + "/" + month / 10 + month % 10 + "/" + year % 100 / 10 + year % 10;
    }

    ConnectionState(int mode, ClientSettings context) {
       super(mode, context);
    }

    final boolean isReady(boolean check) {
       if(check) {
          this.setRunning(false);
       }

       // True only when run is disabled and the game type matches, the one case in which
       // setRunning keeps the stored mode.
       return this.owner.isRunEnabled(0)?false:(this.owner.getGameType(192) == GameConstants.gameType?true:false);
    }

    final int getState(byte check) {
       if(check != -80) {
          lastChange = 102;
       }

       return this.mode;
    }

    static final void processArgs(int arg0, String[] args) {
       try {
          // With several arguments, each is set as input text and flushed in turn until one starts
          // with pause. That one waits the number after its first six characters, or 5 if it does
          // not parse, then saves the array and the index after it, and stops. A single argument
          // is instead appended to the input text, and its length is added to cycleCounter.
          if(args.length > 1) {
             for(int i = 0; i < args.length; ++i) {
                if(args[i].startsWith("pause")) {
                   int seconds = 5;

                   try {
                      seconds = Integer.parseInt(args[i].substring(6));
                   } catch (Exception ignored) {
                      // keeps the default of 5 seconds
                   }

                   DiagnosticUtils.logLines((byte)62, "Pausing for " + seconds + " seconds...");
                   GraphicsQuality.scriptLines = args;
                   SliderWidget.lastSlotIndex = i + 1;
                   // The pause ends at the adjusted time plus seconds times 1000, e.g. pause 3
                   // waits 3000 ms.
                   MemberNameInfo.pauseUntil = 1000 * seconds + ClientState3.getAdjustedTime(8);
                   return;
                }

                Buffer2.inputText = args[i];
                ConnectionException.flushPendingMessage(0, false);
             }
          } else {
             Buffer2.inputText = Buffer2.inputText + args[0];
             PlayerSettings.cycleCounter += args[0].length();
          }

       } catch (RuntimeException ex) {
          throw ExceptionWrapper.wrap(ex, "fe.D(" + arg0 + ',' + (args != null?"{...}":"null") + ')');
       }
    }
}
