/*
 * Queues interaction entries for an NPC through ActionQueue.enqueue, and fills full-turn sine and
 * cosine lookup tables when the class loads. appendNpcActions resolves the NPC's definition and
 * builds a yellow name with an optional coloured level suffix. It then queues an entry for the
 * selected item and one entry for each definition action, each with an opcode and a cursor chosen
 * by slot. createByType maps a type number to a new PixelSource. Instances hold four plain values
 * that are read back through getters guarded by a check argument.
 */
package unnamed;

final class NpcMenuHandler {
   private int priority;
   private boolean enabled;
   static IncomingPacketHandler readSentPrivateMessage = new IncomingPacketHandler(110, -2);
   private boolean active;
   /**
    * sinTable[i] holds the sine of angle index i, where 16384 indices make one full turn; the
    * static initialiser fills it.
    */
   static float[] sinTable = new float[16384];
   private int count;
   static Archive definitionArchive;
   static float[] cosTable = new float[16384];
   static IncomingPacketHandler packet;

   final boolean getActive(byte check) {
      if(check < 68) getCount(76);

      return this.active;
   }

   /**
    * Does nothing once Counter.count reaches 400. A priority of -88 or above, or disabled being
    * set, suppresses the per-action entries; disabled also suppresses the selected-item entry. Any
    * RuntimeException is rewrapped with the arguments, with the NPC shown only as null or
    * non-null.
    */
   static final void appendNpcActions(byte priority, boolean disabled, NpcActor npc) {
      try {
         if(Counter.count < 400) {
            ObjectDefinition5 definition = npc.npcDefinition;
            String name = npc.name;
            String levelPrefix;
            // A definition with multiLocIds is swapped for the variant chosen from the shared
            // variable store, and that variant's name replaces the NPC's name. If no variant
            // applies, the NPC gets no entries.
            if(definition.multiLocIds != null) {
               definition = definition.resolveMultiLoc(SequenceTable.varStore, -114);
               if(definition == null) return;

               name = definition.name;
            }

            if(definition.interactable) {
               // A combat level of 0 leaves the name bare. Otherwise the suffix is coloured by
               // comparing the local player's level with the NPC's, and the prefix text depends on
               // the game type.
               if(0 != npc.combatLevel) {
                  levelPrefix = GameTypeInfo.gameType != EnvironmentTables.stellarDawnType?ItemStore.optionTextD.getText(LanguageState.language, -52):ItemStore.optionTextE.getText(LanguageState.language, 86);
                  name = name + TextColours.colourFor(InterfaceState.localPlayer.combatLevel, (byte)-116, npc.combatLevel) + " (" + levelPrefix + npc.combatLevel + ")";
               }

               if(ComponentUtil.enabled && !disabled) {
                  // A spareValue of -1 (~x == 0) means nothing is selected, so selected stays
                  // null.
                  ObjectDefinition2 selected = ~NpcCounter.spareValue == 0?null:RenderState.resourceCache.loadCached(NpcCounter.spareValue, 109);
                  if(0 != (2 & ConnectionManager.sequenceB)) {
                     // With bit 2 of sequenceB set, the opcode 30 entry is queued unless the
                     // selected item's param on this definition equals the item's own intValue; ~a
                     // != ~b is just a != b.
                     if(selected == null || ~definition.getParamInt(selected.intValue, NpcCounter.spareValue, (byte)-85) != ~selected.intValue) {
                        ActionQueue.enqueue(false, 0, true, npc.index, 30, 0, ObjectDefinition6.sharedLabel, false, (byte)-57, npc.index, GameCanvas.sharedIndex, -1, Actor.cachedName + " -> <col=ffff00>" + name);
                        ++ResourceCache.sharedCounter;
                     }
                  }
               }

               if(priority < -88 && !disabled) {
                  String[] actions = definition.actions;
                  if(StatCounter2.prefixEnabled) actions = GlTexture2.prefixNumbers(actions, 25);

                  if(null != actions) {
                     int i;
                     // Walks the actions from last to first. When gameTypeFlag is 0, every
                     // non-null action is queued here. Otherwise the actions matching optionTextA
                     // or optionTextB are skipped here, and only a flag of 1 queues them in the
                     // second loop.
                     for(i = actions.length - 1; i >= 0; --i) {
                        if(actions[i] != null && (~definition.gameTypeFlag == -1 || !actions[i].equalsIgnoreCase(ItemStore.optionTextA.getText(LanguageState.language, -95)) && !actions[i].equalsIgnoreCase(ItemStore.optionTextB.getText(LanguageState.language, -123)))) {
                           int opcode = 0;
                           int cursor = MenuDefaults.defaultValue;
                           // Slots 0 to 5 map to opcodes 22, 19, 17, 10, 3 and 1011; later slots
                           // keep opcode 0.
                           if(~i == -1) opcode = 22;

                           if(~i == -2) opcode = 19;

                           if(i == 2) opcode = 17;

                           if(~i == -4) opcode = 10;

                           if(~i == -5) opcode = 3;

                           // The cursor starts as MenuDefaults.defaultValue. The slot equal to
                           // ambientSoundRange takes ambientSoundVolume, and a slot equal to
                           // ambientSoundId takes ambientSoundDelay, which wins when both match.
                           if(i == definition.ambientSoundRange) cursor = definition.ambientSoundVolume;

                           if(~i == -6) opcode = 1011;

                           if(~definition.ambientSoundId == ~i) cursor = definition.ambientSoundDelay;

                           ++BoundsMaxX.counter;
                           String action = actions[i];
                           String optionText = ItemStore.optionTextA.getText(LanguageState.language, 89);
                           // An action equal to optionTextA overrides any of those cursors with
                           // minimapFunction.
                           if(action.equalsIgnoreCase(optionText)) {
                              cursor = definition.minimapFunction;
                           }

                           ActionQueue.enqueue(false, 0, true, npc.index, opcode, 0, actions[i], false, (byte)-57, npc.index, cursor, -1, "<col=ffff00>" + name);
                        }
                     }

                     if(1 == definition.gameTypeFlag) {
                        // 0 < -i + actions.length is i < actions.length, so this loop runs from
                        // first to last.
                        for(i = 0; 0 < -i + actions.length; ++i) {
                           if(null != actions[i] && (actions[i].equalsIgnoreCase(ItemStore.optionTextA.getText(LanguageState.language, -81)) || actions[i].equalsIgnoreCase(ItemStore.optionTextB.getText(LanguageState.language, 69)))) {
                              int levelOffset = 0;
                              // When the NPC's level exceeds the local player's, 2000 is added to
                              // any nonzero opcode, so slot 0 queues 2022 instead of 22; slots
                              // past 5 stay at 0.
                              if(InterfaceState.localPlayer.combatLevel < npc.combatLevel) {
                                 levelOffset = 2000;
                              }

                              short opcode = 0;
                              int cursor = MenuDefaults.defaultValue;
                              if(0 == i) opcode = 22;

                              if(1 == i) opcode = 19;

                              if(i == 2) opcode = 17;

                              if(~i == -4) opcode = 10;

                              if(i == 4) opcode = 3;

                              if(i == 5) opcode = 1011;

                              if(opcode != 0) opcode = (short)(levelOffset + opcode);

                              if(i == definition.ambientSoundRange) cursor = definition.ambientSoundVolume;

                              if(definition.ambientSoundId == i) cursor = definition.ambientSoundDelay;

                              ++GLContextFactory.bufferIndex;
                              String action = actions[i];
                              String optionText = ItemStore.optionTextA.getText(LanguageState.language, 56);
                              int shownCursor = cursor;
                              if(action.equalsIgnoreCase(optionText)) {
                                 shownCursor = definition.minimapFunction;
                              }

                              ActionQueue.enqueue(false, 0, true, npc.index, opcode, 0, actions[i], false, (byte)-57, npc.index, shownCursor, -1, "<col=ffff00>" + name);
                           }
                        }
                     }
                  }
               }
            }
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "kq.C(" + priority + ',' + disabled + ',' + (npc != null?"{...}":"null") + ')');
      }
   }

   /**
    * Any check up to 100 yields 114 instead of the stored priority.
    */
   final int getRating(int check) {
      return check <= 100?114:this.priority;
   }

   /**
    * Both trig tables are always dropped; mode 4 also drops the two packet handlers and the
    * definition archive.
    */
   public static void releaseTables(int mode) {
      sinTable = null;
      cosTable = null;
      if(mode == 4) {
         packet = null;
         readSentPrivateMessage = null;
         definitionArchive = null;
      }

   }

   static {
      // The step is 2π / 16384, so index 4096 is a quarter turn: sinTable[4096] is 1 and
      // cosTable[4096] is about 0.
      double step = 3.834951969714103E-4D;

      int i;
      for(i = 0; i < 16384; ++i) {
         sinTable[i] = (float)Math.sin(step * (double)((float)i));
         cosTable[i] = (float)Math.cos(step * (double)((float)i));
      }

      packet = new IncomingPacketHandler(125, 8);
   }

   /**
    * Types 0 to 25 each build a fresh texture operation: the PixelSource subclasses in the order of
    * their class names (not in the code: chosen). Any other type returns null. A check other than -111 also clears archive.
    */
   static final PixelSource createByType(byte check, int type) {
      if(check != -111) {
         definitionArchive = null;
      }

      int value = type;
      return (PixelSource)(value == 0?new BlurEffect():(value == 1?new BumpMapFilter():(value == 2?new CameraController():(value == 3?new CellNoiseGenerator():(value == 4?new ClampFilter():(value == 5?new ClanPanel():(value == 6?new ColorScaleFilter():(value == 7?new ColourBlend():(value == 8?new LightEffect2():(value == 9?new LightingSampler():(value == 10?new LocationGroupLoader():(value == 11?new LoginStateMachine():(value == 12?new NoiseEffect():(value == 13?new ProgressMonitor():(value == 14?new ReverseChannelFilter():(value == 15?new RotatedPixelSource():(value == 16?new RotationEffect():(value == 17?new RouteFinder():(value == 18?new ScaledSprite():(value == 19?new ShadeFilter():(value == 20?new SoundEffect():(value == 21?new TextureDefinition3():(value == 22?new TextureDefinition4():(value == 23?new ToneCurve():(value == 24?new Transformation():(value == 25?new WaveformGenerator():null))))))))))))))))))))))))));
   }

   NpcMenuHandler(boolean enabled, int priority, int count, boolean active) {
      this.priority = priority;
      this.enabled = enabled;
      this.count = count;
      this.active = active;
   }

   final int getCount(int check) {
      if(check != 30) appendNpcActions((byte)-17, false, null);

      return this.count;
   }

   /**
    * A check other than -105 clears definitionArchive before enabled is returned.
    */
   final boolean isEnabled(byte check) {
      if(check != -105) {
         definitionArchive = null;
      }

      return this.enabled;
   }
}
