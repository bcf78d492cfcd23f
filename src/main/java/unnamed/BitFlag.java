/*
 * Builds right-click menu entries for a player and keeps eight shared instances, each holding a
 * bit value of 1, 2 or 4. addPlayerMenuOptions composes a white label from the player's name and
 * either a coloured level or a rank, then passes entries to ActionQueue.enqueue. Those entries are
 * the local player's single debug entry, one grey entry, or up to eight option entries whose
 * priorities depend on level, team and slider flags. The remaining static methods null the shared
 * fields or reset camera and scene state held in other classes.
 */
package unnamed;

final class BitFlag
{
    static int         flagCount;
    /**
     * Bit value fixed by the constructor; the shared instances reuse 1, 2 and 4.
     */
    int                bits;
    static BitFlag     flagA          = new BitFlag(1);
    static BitFlag     flagB          = new BitFlag(2);
    static BitFlag     flagC          = new BitFlag(4);
    static BitFlag     flagD          = new BitFlag(1);
    static BitFlag     flagE          = new BitFlag(2);
    static BitFlag     flagF          = new BitFlag(4);
    static BitFlag     flagG          = new BitFlag(2);
    static BitFlag     flagH          = new BitFlag(4);
    static TileOverlay overlay;
    
    /**
     * Every call throws, so concatenating or logging an instance fails.
     */
    public final String toString() {
        throw new IllegalStateException();
    }
    
    /**
     * Private, so the static fields hold the only instances.
     */
    private BitFlag(final int bits) {
        this.bits = bits;
    }
    
    static final void addPlayerMenuOptions(final PlayerEntity entity, final byte check, final boolean greyed) {
        try {
            // Once Counter.count reaches 400, no entries are added for any player.
            if (Counter.count >= 400) {
                return;
            }
            if (entity == InterfaceState.localPlayer) {
                // The local player gets only this entry (action 5), and only when bit 0x10 of
                // sequenceB is set.
                if (ComponentUtil.enabled && (0x10 & ConnectionManager.sequenceB) != 0x0) {
                    ConnectionManager.sequenceA++;
                    ActionQueue.enqueue(false, 0, true, entity.entityId, 5, 0, ObjectDefinition6.sharedLabel, false, (byte)199, 0L, GameCanvas.sharedIndex, -1, Actor.cachedName + " -> <col=ffffff>" + ItemStore.fontA.format(LanguageState.language, 97));
                }
            }
            else {
                String menuText;
                // Rank 0 shows a level. levelRange is the lower combat level; if the level gap
                // exceeds it, the level is white rather than from colourFor. Example: combat
                // levels 20 and 35 give range 20, and levels 50 and 75 differ by 25, so the colour
                // is dropped.
                if (entity.rank == 0) {
                    boolean showLevelColour = true;
                    // A combat level of -1 on either side skips the gap test and keeps the colour.
                    if (InterfaceState.localPlayer.combatLevel != -1 && entity.combatLevel != -1) {
                        int levelRange = (entity.combatLevel > InterfaceState.localPlayer.combatLevel) ? InterfaceState.localPlayer.combatLevel : entity.combatLevel;
                        int levelDiff = -entity.level + InterfaceState.localPlayer.level;
                        if (levelDiff < 0) {
                            levelDiff = -levelDiff;
                        }
                        if (levelDiff > levelRange) {
                            showLevelColour = false;
                        }
                    }
                    final String levelPrefix = (EnvironmentTables.stellarDawnType == GameTypeInfo.gameTypeA) ? ItemStore.fontB.format(LanguageState.language, -67) : ItemStore.fontC.format(LanguageState.language, -73);
                    // Example: level 60 with maxLevel 65 gives "(prefix60+5)"; at or above
                    // maxLevel only "(prefix60)".
                    if (entity.level >= entity.maxLevel) {
                        menuText = entity.displayName(true, 6545) + (showLevelColour ? TextColours.colourFor(InterfaceState.localPlayer.level, (byte)140, entity.level) : "<col=ffffff>") + " (" + levelPrefix + entity.level + ")";
                    }
                    else {
                        menuText = entity.displayName(true, 6545) + (showLevelColour ? TextColours.colourFor(InterfaceState.localPlayer.level, (byte)140, entity.level) : "<col=ffffff>") + " (" + levelPrefix + entity.level + "+" + (-entity.level + entity.maxLevel) + ")";
                    }
                }
                else if (entity.rank != -1) {
                    menuText = entity.displayName(true, 6545) + " (" + ItemStore.fontD.format(LanguageState.language, 57) + entity.rank + ")";
                }
                else {
                    menuText = entity.displayName(true, 6545);
                }
                if (check > -25) {
                    // Sets EntityEffect.lastRequestId to -22 before the menu entries are built.
                    resetCameraState(24, -22);
                }
                // Extra entry with action 21 and the label, needing bit 0x8 of sequenceB and a
                // non-greyed call.
                if (ComponentUtil.enabled && !greyed && (ConnectionManager.sequenceB & 0x8) != 0x0) {
                    ObjectDefinitionLoader.debugOptionCount++;
                    ActionQueue.enqueue(false, 0, true, entity.entityId, 21, 0, ObjectDefinition6.sharedLabel, false, (byte)199, entity.entityId, GameCanvas.sharedIndex, -1, Actor.cachedName + " -> <col=ffffff>" + menuText);
                }
                if (greyed) {
                    // Greyed calls add only this grey entry, with action -1 and no player options.
                    ActionQueue.enqueue(true, 0, false, entity.entityId, -1, 0, "<col=cccccc>" + menuText, false, (byte)199, 0L, -1, 0, "");
                }
                else {
                    // Walks slots 7 down to 0, so options are enqueued in reverse slot order; null
                    // slots are skipped.
                    for (int i = 7; i >= 0; --i) {
                        if (ActionQueue.playerOptions[i] != null) {
                            int priorityOffset = 0;
                            // Offset 2000 applies to the option matching this text when the other
                            // player's level is higher. Team values override that: the same
                            // nonzero team gives 2000 and different teams give 0. Without teams,
                            // lowAttackPriority gives 2000.
                            if (GameTypeInfo.gameTypeA == GameConstants.defaultGameType && ActionQueue.playerOptions[i].equalsIgnoreCase(ItemStore.fontE.format(LanguageState.language, -112))) {
                                if (ObjectDefinitionLoader2.ready && entity.level > InterfaceState.localPlayer.level) {
                                    priorityOffset = 2000;
                                }
                                if (InterfaceState.localPlayer.team != 0 && entity.team != 0) {
                                    if (InterfaceState.localPlayer.team == entity.team) {
                                        priorityOffset = 2000;
                                    }
                                    else {
                                        priorityOffset = 0;
                                    }
                                }
                                else if (entity.lowAttackPriority) {
                                    priorityOffset = 2000;
                                }
                            }
                            else if (SliderWidget.sliderFlags[i]) {
                                priorityOffset = 2000;
                            }
                            // Example: offset 2000 plus base priority 10 gives 2010, cast to
                            // short.
                            final short priority = (short)(priorityOffset + PriorityTable.priorities[i]);
                            // A slot type of -1 falls back to MenuDefaults.defaultIndex.
                            final int slot = (SceneObjectDef.slotTypes[i] == -1) ? MenuDefaults.defaultIndex : (SceneObjectDef.slotTypes[i]);
                            ActionQueue.enqueue(false, 0, true, entity.entityId, priority, 0, ActionQueue.playerOptions[i], false, (byte)199, entity.entityId, slot, -1, "<col=ffffff>" + menuText);
                            ++EncodedRegion.decodeFlags;
                        }
                    }
                }
                if (!greyed) {
                    // Renames only the first entry with status 25.
                    for (ServerListEntry prototype = (ServerListEntry)BaseRegionX.entries.getFirst(-1001); prototype != null; prototype = (ServerListEntry)BaseRegionX.entries.next((byte)120)) {
                        if (prototype.status == 25) {
                            prototype.name = "<col=ffffff>" + menuText;
                            break;
                        }
                    }
                }
            }
        }
        catch (RuntimeException ex) {
            // Entity appears only as "{...}" or "null" in the wrapped message.
            throw ExceptionWrapper.wrap(ex, "wea.A(" + ((entity != null) ? "{...}" : "null") + ',' + check + ',' + greyed + ')');
        }
    }
    
    /**
     * Nulls all eight instances and overlay; flagC ends null whatever check is.
     */
    public static void releaseFlags(final int check) {
        BitFlag.flagG = null;
        BitFlag.flagB = null;
        BitFlag.flagD = null;
        BitFlag.overlay = null;
        if (check != 0) {
            BitFlag.flagC = null;
        }
        BitFlag.flagA = null;
        BitFlag.flagE = null;
        BitFlag.flagF = null;
        BitFlag.flagH = null;
        BitFlag.flagC = null;
    }
    
    /**
     * Any check other than 5 also clears flagE.
     */
    static final void resetCameraState(final int check, final int lastRequestId) {
        if (check != 5) {
            BitFlag.flagE = null;
        }
        BinaryCodec.cachedIndex = -1;
        EntityEffect.lastRequestId = lastRequestId;
        BinaryCodec.cachedIndex = -1;
        StringSetting.reset(true);
    }
    
    /**
     * A null grid cell at [row][column] falls back to ModelCache2.environment; ~check turns 0 into
     * -1. A nonzero check clears flagH.
     */
    static final void setTileModel(final int column, final int mode, final int row, final int check) {
        if (check != 0) {
            BitFlag.flagH = null;
        }
        final EnvironmentSettings scene = ResourceEntry.environmentGrid[row][column];
        RotatedPixelSource.setActiveScene((scene != null) ? scene : ModelCache2.environment, mode, ~check);
    }
}
