/*
 * Feeds a sprite's index data and an optional SortUtil's float data, with a software render
 * context's canvas pixels, width and depth backup, into RasterBackend.drawTriangles. The
 * constructor fixes the counts and arrays once, and setClip and setBounds reuse them on every call
 * with the arguments in two different orders. Static helpers refresh dynamic scene entities,
 * record or open a login world, place a popup submenu, compile an OpenGL ARB program, sort keys
 * with parallel values, remove a friend and null the static caches.
 */
package unnamed;

import jaggl.OpenGL;

import java.net.URL;
import java.util.Calendar;
import java.util.TimeZone;

final class ModelDrawer implements RegionListener {
    /**
     * The SortUtil's float array, or null when no SortUtil was given; drawing passes it only when
     * useFloats is set.
     */
    float[] floatValues;
    private SortUtil sortUtil;
    int[] intValues;
    static int[] sharedInts;
    static MinimapIcon[][][] sceneTiles;
    int vertexCount;
    private SoftwareRenderContext renderContext;
    int faceCount;
    static Calendar gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    static int lastCode = 0;
    static boolean flagSet = false;
    static String cachedString;
    /**
     * Indices 0 to 3 hold 0, 4 to 8 hold 1, 9 to 21 hold 2 and 22 holds 3; clearStaticCaches nulls
     * it.
     */
    static int[] lookupTable = {0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3};

    @Override
    public final void setClip(int offset, int baseIndex, int scaleX, int scaleY, int fogStart, int fogEnd, boolean useIndices, boolean useFloats) {
        // Passes intValues only with useIndices and both float arrays only with useFloats, nulls
        // otherwise; canvas pixels and width always come from the render context.
        RasterBackend.drawTriangles(scaleY, scaleX, useIndices ? this.intValues : null, fogEnd, useFloats ? this.floatValues : null, fogStart, useFloats ? this.renderContext.depthBackup : null, this.renderContext.canvasBuffer.width, this.faceCount, baseIndex, this.renderContext.canvasBuffer.pixels, (byte) -95, offset);
    }

    static final void flushPendingLists(int mode) {
        if (mode != 0) {
            clearStaticCaches(true);
        }

        // With mode 0 both lists open with -1001, since 0 - 1001 and 0 ^ 0xfffffc17 give the same
        // value; only dynamic entities get updateAppearance(256).
        SceneEntity2 timestamp = (SceneEntity2) TimestampCacheHolder.timestampCache.getFirst(mode - 1001);

        while (timestamp != null) {
            if (timestamp.dynamic) {
                timestamp.updateAppearance(256);
            }

            timestamp = (SceneEntity2) TimestampCacheHolder.timestampCache.next((byte) 62);
        }

        timestamp = (SceneEntity2) SceneryLoader.nodes.getFirst(mode ^ 0xfffffc17);

        while (timestamp != null) {
            if (timestamp.dynamic) {
                timestamp.updateAppearance(256);
            }

            timestamp = (SceneEntity2) SceneryLoader.nodes.next((byte) 72);
        }

    }

    @Override
    public final void setBounds(int offset, int baseIndex, int scaleX, int scaleY, int fogStart, int fogEnd, boolean useIndices, boolean useFloats) {
        // Same call as setClip with arguments moved: canvas pixels take the slot of intValues,
        // depthBackup and floatValues trade places, and faceCount and canvas width trade places.
        RasterBackend.drawTriangles(scaleY, scaleX, useIndices ? this.renderContext.canvasBuffer.pixels : null, fogEnd, useFloats ? this.renderContext.depthBackup : null, fogStart, useFloats ? this.floatValues : null, this.faceCount, this.renderContext.canvasBuffer.width, baseIndex, this.intValues, (byte) -126, offset);
    }

    /**
     * With connectionFactory.signed, this only records the server details and returns true without
     * navigating. Otherwise it opens a built URL in the same frame and returns false if building
     * or showing the URL throws.
     */
    static final boolean openLoginUrl(String address, int id, byte check) {
        try {
            if (unnamed.BitTables.connectionFactory.signed) {
                AltTileGrid.loginServerInfo = new UiFrame();
                AltTileGrid.loginServerInfo.id = id;
                AltTileGrid.loginServerInfo.address = address;
                if (unnamed.ServerSlotId.currentSlot != ServerAddressSelector.defaultSlot) {
                    // Ports follow the id outside the default server type, so id 3 gives 40003 and
                    // 50003. In the default type a world has the ports of the start's world server.
                    AltTileGrid.loginServerInfo.primaryPort = AltTileGrid.loginServerInfo.id + 40000;
                    AltTileGrid.loginServerInfo.secondaryPort = 50000 - -AltTileGrid.loginServerInfo.id;
                } else {
                    AltTileGrid.loginServerInfo.primaryPort = PacketDecoder.uiFrame.primaryPort;
                    AltTileGrid.loginServerInfo.secondaryPort = PacketDecoder.uiFrame.secondaryPort;
                }
                // The world login names this world, as after the lobby's world choice.
                ZoneConfig.lastIndex = id;

                // The loop does not stop at a match, so the last request with this priority sets
                // delayCounter; with no match it keeps its old value.
                for (int i = 0; ClientState3.requests.length > i; ++i) {
                    if (id == ClientState3.requests[i].priority) {
                        SceneEntity.delayCounter = ClientState3.requests[i].flags; // the world's flags (not in the code: chosen)
                    }
                }

                return true;
            } else {
                String portSuffix = "";
                if (unnamed.ServerSlotId.currentSlot != ServerAddressSelector.defaultSlot) {
                    // Outside the default server type the port is 7000 plus the id, so id 5 gives
                    // ":7005"; the default type adds no port.
                    portSuffix = ":" + (7000 + id);
                }

                String settingsPart = "";
                if (SceneObject2.settings != null) {
                    settingsPart = "/p=" + SceneObject2.settings;
                }

                // The j and o parts carry 1 or 0 from AdFlag.enabled and
                // CameraAngleHolder.enabled, a2 is fixed, and the settings part appears only when
                // SceneObject2.settings is non-null.
                String url = "http://" + address + portSuffix + "/l=" + LanguageState.language + "/a=" + SceneEntityFinder.instanceCount + settingsPart + "/j" + (!AdFlag.enabled ? "0" : "1") + ",o" + (!CameraAngleHolder.enabled ? "0" : "1") + ",a2";

                try {
                    ViewPosition.client.getAppletContext().showDocument(new URL(url), "_self");
                    if (check != -86) {
                        // With skip true openPopupMenu returns without touching any state.
                        openPopupMenu(true, -5, -2, (NamedItem) null);
                    }

                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "fn.G(" + (address != null ? "{...}" : "null") + ',' + id + ',' + check + ')');
        }
    }

    static final void openPopupMenu(boolean skip, int y, int x, NamedItem menu) {
        try {
            // Runs only while the lobby is active and skip is false.
            if (Buffer2.lobbyActive && !skip) {
                int width = 0;

                ServerListEntry entry = (ServerListEntry) menu.entries.first(1984);

                while (entry != null) {
                    int entryWidth = TextMeasurer.measure(entry, 92);
                    if (entryWidth > width) {
                        width = entryWidth;
                    }

                    entry = (ServerListEntry) menu.entries.next(skip);
                }

                // The menu is 8 wider than its widest entry, so a widest entry of 100 gives 108.
                width += 8;
                // Height is 16 per item plus 21, so 3 items give 69.
                int height = menu.itemCount * 16 - -21;
                ModelData2.sharedFlags = (LightEffect.staticFlag ? 26 : 22) + menu.itemCount * 16;
                int menuX = SpriteCache.sharedValue + PlayerMovementBase.lastAction;
                // A menu past the right limit moves left of lastAction: lastAction 500,
                // sharedValue 10, width 108 and limit 600 give 618, so menuX becomes 392.
                if (menuX + width > EntityMovement.pendingCount3) {
                    menuX = -width + PlayerMovementBase.lastAction;
                }

                if (menuX < 0) {
                    menuX = 0;
                }

                // menuY is y minus 20 with staticFlag, else y minus 18; it is pulled up to fit
                // above sceneLevel, then clamped at 0, so a menu taller than the area starts at 0.
                int menuY = 13 + (y + -(LightEffect.staticFlag ? 33 : 31));
                if (menuY + height > SceneResetter.sceneLevel) {
                    menuY = -height + SceneResetter.sceneLevel;
                }

                if (menuY < 0) {
                    menuY = 0;
                }

                EncodedRegion.decodeCounter = menuX;
                ConfigTable.subMenuY = menuY;
                StateFlag.namedItem = menu;
                Offset.subMenuWidth = width;
            }

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "fn.E(" + skip + ',' + y + ',' + x + ',' + (menu != null ? "{...}" : "null") + ')');
        }
    }

    static final ShaderProgram createGlProgram(GlRenderContext context, byte[] code, int target, int check) {
        try {
            // A null program returns null before any OpenGL call, so no program name is generated.
            if (code == null) {
                return null;
            } else {
                if (check != -9714) {
                    lastCode = -117;
                }

                // These calls need a current OpenGL context on this thread; both outcomes below
                // leave program 0 bound on the target.
                int programId = OpenGL.glGenProgramARB();
                OpenGL.glBindProgramARB(target, programId);
                OpenGL.glProgramRawARB(target, 34933, code);
                OpenGL.glGetIntegerv(34379, Offset.queryResult, 0);
                // an error position other than -1 means the program failed to compile
                if (Offset.queryResult[0] != -1) {
                    OpenGL.glBindProgramARB(target, 0);
                    return null;
                } else {
                    OpenGL.glBindProgramARB(target, 0);
                    return new ShaderProgram(context, target, programId);
                }
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "fn.B(" + (context != null ? "{...}" : "null") + ',' + (code != null ? "{...}" : "null") + ',' + target + ',' + check + ')');
        }
    }

    // Quicksorts keys in [start, end], moving the matching values along with them.
    static final void sortByKey(int start, int check, int[] keys, int end, Object[] values) {
        try {
            // A nonzero check calls removeFriend with a null name, which does nothing; recursion
            // passes 0 to the left half and this check to the right.
            if (check != 0) {
                removeFriend(-22, (String) null);
            }

            if (end > start) {
                // The middle key, index 4 for start 0 and end 9, becomes the pivot at the end,
                // with its value moved alongside so pairs stay aligned.
                int mid = (start - -end) / 2;
                int store = start;
                int pivot = keys[mid];
                keys[mid] = keys[end];
                keys[end] = pivot;
                Object pivotValue = values[mid];
                values[mid] = values[end];
                values[end] = pivotValue;
                // Keys equal to the pivot go left only at odd indices, where index & 1 adds 1:
                // pivot 7 moves key 7 at index 3 but not at index 4. A pivot of Integer.MAX_VALUE
                // uses 0 so pivot + 1 cannot overflow.
                int tieBreak = pivot != Integer.MAX_VALUE ? 1 : 0;

                for (int index = start; end > index; ++index) {
                    if ((tieBreak & index) + pivot > keys[index]) {
                        int tempKey = keys[index];
                        keys[index] = keys[store];
                        keys[store] = tempKey;
                        Object tempValue = values[index];
                        values[index] = values[store];
                        values[store++] = tempValue;
                    }
                }

                // The pivot lands at store, its final place, with keys before it at most the
                // pivot; each side then recurses, and ranges of one element or fewer stop at the
                // end > start test.
                keys[end] = keys[store];
                keys[store] = pivot;
                values[end] = values[store];
                values[store] = pivotValue;
                sortByKey(start, 0, keys, store - 1, values);
                sortByKey(1 + store, check, keys, end, values);
            }

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "fn.H(" + start + ',' + check + ',' + (keys != null ? "{...}" : "null") + ',' + end + ',' + (values != null ? "{...}" : "null") + ')');
        }
    }

    public static void clearStaticCaches(boolean flag) {
        cachedString = null;
        lookupTable = null;
        sharedInts = null;
        gmtCalendar = null;
        // With false it calls itself with true, which repeats the nulling; either way all five
        // statics end null.
        if (!flag) {
            clearStaticCaches(true);
        }

        sceneTiles = (MinimapIcon[][][]) null;
    }

    static final void removeFriend(int check, String name) {
        try {
            // Acts only for a non-null name with check -1; if sanitizing gives null nothing is
            // removed or sent.
            if (name != null && check == -1) {
                String formattedName = FriendNameUtils.sanitizeDisplayName(name, 5503);
                if (formattedName != null) {
                    for (int index = 0; index < ClientState3.friendCount; ++index) {
                        String displayName = FriendSlot.friendDisplayNames[index];
                        // Each slot is matched on the raw and sanitized forms of both the stored
                        // and given names.
                        if (PendingTask.matches(displayName, 16, name, formattedName, FriendNameUtils.sanitizeDisplayName(displayName, 5503))) {
                            // The count drops first, then later entries shift down in all seven
                            // arrays: with 5 friends, removing index 1 leaves 4 and copies slots 2
                            // to 4 into 1 to 3.
                            --ClientState3.friendCount;

                            for (int shiftIndex = index; ClientState3.friendCount > shiftIndex; ++shiftIndex) {
                                FriendSlot.friendDisplayNames[shiftIndex] = FriendSlot.friendDisplayNames[shiftIndex + 1];
                                FriendHistory.friendLastNames[shiftIndex] = FriendHistory.friendLastNames[shiftIndex - -1];
                                PlayerSettings.friendWorldIds[shiftIndex] = PlayerSettings.friendWorldIds[shiftIndex + 1];
                                FriendGames.friendGameTypes[shiftIndex] = FriendGames.friendGameTypes[shiftIndex - -1];
                                FriendRanks.friendRanks[shiftIndex] = FriendRanks.friendRanks[shiftIndex + 1];
                                FriendFlags.friendGameFlags[shiftIndex] = FriendFlags.friendGameFlags[shiftIndex + 1];
                                FriendStatus.friendMarks[shiftIndex] = FriendStatus.friendMarks[shiftIndex + 1];
                            }

                            // Records the change time and bumps the counter, then sends a
                            // delete-friend packet holding a byte hash of the name and the name;
                            // only the first match is removed.
                            LastActive.lastActiveTime = TileOverlay.scale;
                            ++SortUtil.changeCount;
                            PacketHandler handler = RenderBase2.pickDefaultSlot(13179);
                            ActionPacket packet = ComponentAnimation.createPacket(PacketOpcodes.sendDeleteFriend, (byte) 31, handler.cipher);
                            packet.buffer.addByte(Hasher.hashName(name, (byte) -85), -5608);
                            packet.buffer.addString(name, 0);
                            handler.send(true, packet);
                            break;
                        }
                    }

                }
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "fn.I(" + check + ',' + (name != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Accepts only OpaqueSprite or AlphaSprite and throws on anything else. A given sortUtil
     * must match both the vertex and face counts. Without a sortUtil, floatValues stays null.
     */
    ModelDrawer(SoftwareRenderContext renderContext, GraphicsBase graphics, SortUtil sortUtil) {
        try {
            this.renderContext = renderContext;
            if (!(graphics instanceof OpaqueSprite)) {
                if (!(graphics instanceof AlphaSprite)) {
                    throw new RuntimeException();
                }

                AlphaSprite packed = (AlphaSprite) graphics;
                this.vertexCount = packed.vertexCount;
                this.faceCount = packed.faceCount;
                this.intValues = packed.indices;
            } else {
                OpaqueSprite indexed = (OpaqueSprite) graphics;
                this.vertexCount = indexed.vertexCount;
                this.faceCount = indexed.faceCount;
                this.intValues = indexed.indices;
            }

            if (sortUtil != null) {
                this.sortUtil = sortUtil;
                // A mismatch throws, and the catch below rethrows it wrapped with an argument
                // summary.
                if (this.sortUtil.faceCount != this.faceCount || !(this.vertexCount == this.sortUtil.vertexCount)) {
                    throw new RuntimeException();
                }

                // Stores the reference to the SortUtil's array, not a copy, so changes made
                // through sortUtil are seen here.
                this.floatValues = this.sortUtil.floatValues;
            }

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "fn.<init>(" + (renderContext != null ? "{...}" : "null") + ',' + (graphics != null ? "{...}" : "null") + ',' + (sortUtil != null ? "{...}" : "null") + ')');
        }
    }
}
