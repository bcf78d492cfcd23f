/*
 * Decodes per-player movement from a bit-packed update stream, moves a dragged interface widget
 * and fires its drag, drop or click actions, asks the route finder for a path from the local
 * player, and stores login credentials. All of this works on static fields held in other classes.
 * The instance side is a scene entity whose position sits in sizeX and lastTick. Shifting them
 * right by GlFramebuffer.scratchB gives tile coordinates, which the visibility, occlusion and
 * tile-collection overrides use. readPlayerUpdate reads its bits in a fixed order, so any format
 * change must keep that order.
 */
package unnamed;

abstract class PlayerMovementBase extends SceneEntity3 {

   /**
    * Set to -17 only by readPlayerUpdate's long-jump branch, and only when its check is -105 or
    * more.
    */
   static int pendingMoveState;
   short shortA;
   short shortB;
   /**
    * Released to null by clearStaticBuffers, together with effectFlags.
    */
   static ModelCache2 outgoingPacket = new ModelCache2(16, 2);
   static int lastAction;
   static boolean[] effectFlags;


   /**
    * Does nothing unless check is 12 or more. Each call marks the dragged widget dirty and adds
    * one to TextureCache.sharedLimit, which counts calls since the press. While the mouse is held,
    * the widget's drag actions fire once the drag threshold is crossed. On release the code
    * handles a drop or a click and then clears ClientState3.draggedWidget. Fields of draggedWidget
    * are read directly, so it must be set whenever dragging is enabled and loaded.
    */
   static final void processDragInput(byte check) {
      if(check >= 12) {
         LinkedQueue.markDirty(true, ClientState3.draggedWidget);
         TextureCache.sharedLimit++;
         if(AdFlag.dragEnabled && OggDemuxer.loaded) {
            int offsetX = 0;
            int offsetY = 0;
            if(PendingTask.useOffset) {
               offsetX = ResourceCache6.computeFlag(13771);
               offsetY = CubeMapTexture.getTextureLimit((byte)75);
            }

            int mouseX = offsetX + ConnectionException.mouse.getX(16);
            int mouseY = ConnectionException.mouse.getY((byte)89) + offsetY;
            // Subtracting the pointer-to-widget offset (SceneObject2.pendingCount,
            // Counter.offsetY) gives the widget's new top-left. The near edges are then clamped to
            // the container origin (SceneObjectBase.cachedIndex, GameCanvas.currentIndex).
            int dragX = mouseX - SceneObject2.pendingCount;
            int dragY = mouseY - Counter.offsetY;
            if(dragX < SceneObjectBase.cachedIndex) {
               dragX = SceneObjectBase.cachedIndex;
            }

            if(GameCanvas.currentIndex > dragY) {
               dragY = GameCanvas.currentIndex;
            }

            // Far-edge clamp, with layoutMode as width and modelYawOffset as height. Example:
            // origin X 100, container width 300, widget width 50 allows dragX up to 350, so a
            // dragX of 400 becomes 350.
            if(SceneObjectBase.cachedIndex + SampleWriter.scrollWidget.layoutMode < ClientState3.draggedWidget.layoutMode + dragX) {
               dragX = SceneObjectBase.cachedIndex + SampleWriter.scrollWidget.layoutMode - ClientState3.draggedWidget.layoutMode;
            }

            if(SampleWriter.scrollWidget.modelYawOffset + GameCanvas.currentIndex < dragY + ClientState3.draggedWidget.modelYawOffset) {
               dragY = GameCanvas.currentIndex + SampleWriter.scrollWidget.modelYawOffset - ClientState3.draggedWidget.modelYawOffset;
            }

            // Converts to container-content coordinates by adding the container's scroll offsets.
            // Example: dragX 350, origin 100 and modelZoom 20 give relativeX 270.
            int relativeX = dragX - SceneObjectBase.cachedIndex + SampleWriter.scrollWidget.modelZoom;
            int relativeY = dragY - GameCanvas.currentIndex + SampleWriter.scrollWidget.scrollOffset;
            if(ConnectionException.mouse.isPressed(6408)) {
               // Dragging starts only once the press has lasted longer than lastScrollY and the
               // pointer has moved strictly more than dragThreshold on either axis. A move exactly
               // equal to the threshold does not count.
               if(TextureCache.sharedLimit > ClientState3.draggedWidget.lastScrollY) {
                  // The distance moved is measured from the widget position at the press, held in
                  // PlayerList.startX and PathResultY.startY.
                  int movedX = dragX - PlayerList.startX;
                  int movedY = dragY - PathResultY.startY;
                  if(ClientState3.draggedWidget.dragThreshold < movedX || -ClientState3.draggedWidget.dragThreshold > movedX || ClientState3.draggedWidget.dragThreshold < movedY || -ClientState3.draggedWidget.dragThreshold > movedY) {
                     BaseRegionX.dragging = true;
                  }
               }

               // While the drag lasts, the drag actions fire on every call with the current
               // relative position.
               if(ClientState3.draggedWidget.dragActions != null && BaseRegionX.dragging) {
                  MapDataLoader event = new MapDataLoader();
                  event.component = ClientState3.draggedWidget;
                  event.relativeY = relativeY;
                  event.objects = ClientState3.draggedWidget.dragActions;
                  event.relativeX = relativeX;
                  ActionDispatcher.dispatch(event);
               }
            } else {
               // On release after a real drag, any open interface is closed with openInterface(-1)
               // and the drop actions fire with the drop target as secondary component. The drop
               // itself is performed only when there is a target and the dragged widget has a root
               // interface.
               if(BaseRegionX.dragging) {
                  RotationEffect.openInterface(-1);
                  if(ClientState3.draggedWidget.dropActions != null) {
                     MapDataLoader event = new MapDataLoader();
                     event.relativeX = relativeX;
                     event.secondaryComponent = ItemValueHelper.dropTarget;
                     event.component = ClientState3.draggedWidget;
                     event.objects = ClientState3.draggedWidget.dropActions;
                     event.relativeY = relativeY;
                     ActionDispatcher.dispatch(event);
                  }

                  if(ItemValueHelper.dropTarget != null && TileInfo.findRootInterface(ClientState3.draggedWidget, (byte) -72) != null) {
                     CameraPosE.dispatchDrop(ClientState3.draggedWidget, ItemValueHelper.dropTarget, 14);
                  }
               } else if((PlayerList.mouseButton == 1 || KeyHelper.isKeyHeld(37)) && Counter.count > 2) {
                  Texture2D.processMenuAction((byte)-51, PlayerList.startX + SceneObject2.pendingCount, PathResultY.startY + Counter.offsetY);
               } else if(SpriteEntry.hasPending((byte)73)) {
                  Texture2D.processMenuAction((byte)-107, PlayerList.startX + SceneObject2.pendingCount, PathResultY.startY + Counter.offsetY);
               }

               // Every release ends this drag by clearing the widget, whichever branch ran above.
               ClientState3.draggedWidget = null;
            }
         } else if(TextureCache.sharedLimit > 1) {
            ClientState3.draggedWidget = null;
         }

      }
   }

   /**
    * Reads the precomputed visibility grid. Rows come from lastTick and columns from sizeX, each
    * shifted by scratchB and moved relative to GlShaderProgram.shaderFlagsA or NpcSync.lastMode,
    * then offset by RenderDistance.distance. Example: scratchB 7, lastTick 1280, distance 25 and
    * shaderFlagsA 5 give row 10+25-5 = 30. An index outside the grid throws
    * ArrayIndexOutOfBoundsException.
    */
   @Override
   final boolean isVisible(byte check) {
      if(check >= -26) {
         this.isVisible((byte)-62);
      }

      return MapDataLoader.visibilityMap[RenderDistance.distance + (this.lastTick >> GlFramebuffer.scratchB) - GlShaderProgram.shaderFlagsA][(this.sizeX >> GlFramebuffer.scratchB) - (NpcSync.lastMode - RenderDistance.distance)];
   }

   /**
    * Sets outgoingPacket and effectFlags to null so the objects they referenced can be collected.
    */
   public static void clearStaticBuffers(byte check) {
      outgoingPacket = null;
      if(check <= 74) {
         clearStaticBuffers((byte)127);
      }

      effectFlags = null;
   }

   /**
    * Passes the entity's tile coordinates and the sequences to fillTileLocations and returns its
    * result. A RuntimeException is rewrapped with the method tag and its arguments, and the array
    * shows only as present or null.
    */
   @Override
   final int collectTiles(AnimationSequence[] sequences, int check) {
      try {
         if(check != 0) {
            this.isVisible((byte)-108);
         }

         return this.fillTileLocations((byte)107, this.sizeX >> GlFramebuffer.scratchB, sequences, this.lastTick >> GlFramebuffer.scratchB);
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "st.FA(" + (sequences != null?"{...}":"null") + ',' + check + ')');
      }
   }

   /**
    * For check below 80 this does nothing. For 80 or more it throws IllegalStateException,
    * rewrapped with every argument.
    */
   @Override
   final void attach(int first, RenderContext3 context, byte check, int second, SceneEntity3 other, boolean flag, int third) {
      try {
         if(check >= 80) {
            throw new IllegalStateException();
         }
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "st.R(" + first + ',' + (context != null?"{...}":"null") + ',' + check + ',' + second + ',' + (other != null?"{...}":"null") + ',' + flag + ',' + third + ')');
      }
   }

   /**
    * Routes from the local player's current tile (pathX[0], pathY[0]) only when both ends lie on
    * the map. X must be in 0..baseMode-1, with target X also at least minX, and Y in 0..height-1;
    * otherwise it returns false. A route of at least one step stores its last entries, clears
    * ResourceCache4.enabled, resets entity 0 and returns true.
    */
   static final boolean tryPathToTarget(int targetWidth, int blockFlags, int routeType, int targetHeight, int minX, int rotation, boolean findNearest, int targetY, int targetX) {
      int startX = InterfaceState.localPlayer.pathX[0];
      int startY = InterfaceState.localPlayer.pathY[0];
      // The ~ tests are bounds checks. ~startY <= -1 means startY >= 0, and ~height < ~startY
      // means startY < height.
      if(startX >= 0 && AsyncArchiveLoader.baseMode > startX && ~startY <= -1 && ~MapHeight.height < ~startY) {
         if(minX <= targetX && targetX < AsyncArchiveLoader.baseMode && targetY >= 0 && ~MapHeight.height < ~targetY) {
            int steps = RouteFinder2.calculateRoute(routeType, startX, findNearest, startY, rotation, RouteBuffer.xs, -97, targetX, targetWidth, InterfaceState.localPlayer.getOffset(26882), Tileset.shapes[InterfaceState.localPlayer.plane], targetY, targetHeight, blockFlags, SpriteConfig.scratchInts);
            if(steps < 1) {
               return false;
            } else {
               // steps-1 picks the last entry of each buffer the route finder filled. For example,
               // steps 5 reads slot 4.
               FriendNameUtils.cachedFriendSlot = SpriteConfig.scratchInts[-1 + steps];
               RenderFlags.lastSlot = RouteBuffer.xs[steps - 1];
               ResourceCache4.enabled = false;
               FileStore.resetEntity(0);
               return true;
            }
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Only check 7 has any effect: it stores fetchCount and clears ModelCache3.sharedCache.
    */
   static final void setSelectedIndex(byte check, int fetchCount) {
      if(check == 7) {
         GameEntry.fetchCount = fetchCount;
         ModelCache3.sharedCache.clear((byte)117);
      }
   }

   /**
    * Any nonzero check reports visible without testing. Zero asks checkTileOcclusion using the
    * entity's tile, level and size.
    */
   @Override
   final boolean isVisibleAt(int check, RenderContext3 context) {
      try {
         if(check != 0) {
            return true;
         } else {
            return Transformation.checkTileOcclusion(this.sizeX >> GlFramebuffer.scratchB, this.level, this.getSize((byte)95), (byte)-38, this.lastTick >> GlFramebuffer.scratchB);
         }
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "st.HA(" + check + ',' + (context != null?"{...}":"null") + ')');
      }
   }

   /**
    * Always throws IllegalStateException. A check above -59 first sets lastAction to 42.
    */
   @Override
   final void update(byte check) {
      if(check > -59) {
         lastAction = 42;
      }

      throw new IllegalStateException();
   }

   /**
    * Always returns false. A check other than 1 also sets shortA to -20.
    */
   @Override
   final boolean isSolid(int check) {
      if(check != 1) {
         this.shortA = -20;
      }

      return false;
   }

   /**
    * Reads a 1-bit queue flag, then a 2-bit move type: 0 for none or removal, 1 for a one-tile
    * step, 2 for a two-tile step, 3 for a jump. For a jump, one more bit picks a 12-bit short form
    * or a 30-bit long form. A set flag appends the index to SoundSynthesizer.pendingIndices and
    * stores the target in queuedX/queuedY instead of setting a destination.
    */
   static final void readPlayerUpdate(int index, int check, PacketDecoder buffer) {
      try {
         int queuedBit = buffer.readBits(1);
         boolean queued = queuedBit == 1;
         if(queued) {
            SoundSynthesizer.pendingIndices[IdleState.pendingCount++] = index;
         }

         int moveType = buffer.readBits(2);
         PlayerEntity player = PlayerList.players[index];
         // With the flag set, type 0 only clears a queued move. Without it, the player is removed:
         // its region, facing and flags are saved in a ViewportClip, its slot is nulled, and one
         // more bit says whether a fresh update for this index follows.
         if(moveType == 0) {
            if(queued) {
               player.moveQueued = false;
            } else {
               // The local player can never be removed by this path.
               if(index == Effect.myPlayerIndex) {
                  throw new RuntimeException("s:lr");
               }

               ViewportClip clip = BaseRegionX.viewportClipArray[index] = new ViewportClip();
               // Packs the absolute 64-tile region X into bits 14 and up, plane into bits 28
               // and up, and region Y into the low bits. Example: absolute 3200,3456 on plane
               // 1 gives 50<<14 + 1<<28 + 54.
               clip.clipDepth = (player.pathX[0] + BaseRegionX.baseRegionX >> 6 << 14) + (player.plane << 28) + (player.pathY[0] + ItemDefLoader.baseRegionY >> 6);
               // faceDirection -1 means no fixed facing, so the current smoothed yaw is saved
               // instead.
               if(player.faceDirection != -1) {
                  clip.offsetY = player.faceDirection;
               } else {
                  clip.offsetY = player.yawSmooth.getPosition((byte) -106);
               }

               clip.offsetX = player.mortalDirection;
               clip.sticky = player.sticky;
               clip.hidden = player.hidden;
               // A player with moveCount above 0 is handed to Model.resetPlayer before its slot is
               // cleared.
               if(player.moveCount > 0) {
                  Model.resetPlayer(player, -26296);
               }

               PlayerList.players[index] = null;
               if(buffer.readBits(1) != 0) {
                  SpriteWidget.decodePlayerUpdate(buffer, index, 4);
               }
            }
         } else if(moveType == 1) {
            // Single-tile step in one of eight directions
            int step = buffer.readBits(3);
            int x = player.pathX[0];
            int y = player.pathY[0];
            // Codes list the eight neighbours with the lowest Y first: 0 (-1,-1), 1 (0,-1), 2
            // (+1,-1), 3 (-1,0), 4 (+1,0), 5 (-1,+1), 6 (0,+1), 7 (+1,+1).
            if(step != 0) {
               if(step != 1) {
                  if(step == 2) {
                     x++;
                     y--;
                  } else if(step != 3) {
                     if(step == 4) {
                        x++;
                     } else if(step != 5) {
                        if(step != 6) {
                           if(step == 7) {
                              y++;
                              x++;
                           }
                        } else {
                           y++;
                        }
                     } else {
                        x--;
                        y++;
                     }
                  } else {
                     x--;
                  }
               } else {
                  y--;
               }
            } else {
               x--;
               y--;
            }

            // A queued move only records the tile. Otherwise the tile goes to setDestination
            // together with this player's entry in movementModes.
            if(queued) {
               player.queuedX = x;
               player.queuedY = y;
               player.moveQueued = true;
            } else {
               player.setDestination(x, (byte)106, MovementController.movementModes[index], y);
            }
         } else if(moveType == 2) {
            // Two-tile step on the outer ring of a 5x5 square
            int step = buffer.readBits(4);
            int x = player.pathX[0];
            int y = player.pathY[0];
            // Codes 0-4 are the row y-2 with x running from -2 to +2. Codes 5/6 are x-2 and x+2 on
            // y-1, 7/8 on y, and 9/10 on y+1. Codes 11-15 are the row y+2 with x from -2 to +2.
            // Example: code 12 from 10,10 gives 9,12.
            if(step == 0) {
               x -= 2;
               y -= 2;
            } else if(step == 1) {
               y -= 2;
               x--;
            } else if(step == 2) {
               y -= 2;
            } else if(step == 3) {
               x++;
               y -= 2;
            } else if(step == 4) {
               y -= 2;
               x += 2;
            } else if(step == 5) {
               y--;
               x -= 2;
            } else if(step == 6) {
               x += 2;
               y--;
            } else if(step == 7) {
               x -= 2;
            } else if(step == 8) {
               x += 2;
            } else if(step == 9) {
               x -= 2;
               y++;
            } else if(step == 10) {
               x += 2;
               y++;
            } else if(step == 11) {
               x -= 2;
               y += 2;
            } else if(step == 12) {
               y += 2;
               x--;
            } else if(step == 13) {
               y += 2;
            } else if(step == 14) {
               x++;
               y += 2;
            } else if(step == 15) {
               y += 2;
               x += 2;
            }

            if(queued) {
               player.queuedX = x;
               player.moveQueued = true;
               player.queuedY = y;
            } else {
               player.setDestination(x, (byte)106, MovementController.movementModes[index], y);
            }
         } else if(buffer.readBits(1) == 0) {
            // Short jump: plane delta and signed 5-bit offsets
            int packed = buffer.readBits(12);
            // The top 2 bits are the plane delta. Each 5-bit field is two's complement in
            // -16..15, so 30 decodes to -2.
            int planeDelta = packed >> 10;
            // Example: packed 1987 splits into plane delta 1, X field 30 (decoded as -2) and Y
            // field 3, so the player moves two tiles down in X, three up in Y and one plane up.
            int deltaX = packed >> 5 & 31;
            if(deltaX > 15) {
               deltaX -= 32;
            }

            int deltaY = packed & 31;
            if(deltaY > 15) {
               deltaY -= 32;
            }

            int x = player.pathX[0] + deltaX;
            int y = player.pathY[0] + deltaY;
            if(queued) {
               player.moveQueued = true;
               player.queuedX = x;
               player.queuedY = y;
            } else {
               player.setDestination(x, (byte)106, MovementController.movementModes[index], y);
            }

            // The plane wraps into 0..3, so plane 3 plus delta 2 gives 1. level is
            // raised by one on flagged tiles.
            player.plane = player.level = (byte)(3 & player.plane + planeDelta);
            if(ModelBuilder2.hasTileFlag(y, (byte)-126, x)) {
               ++player.level;
            }

            // Only the local player's plane is mirrored into ObjectDefinition2.definitionCount.
            if(Effect.myPlayerIndex == index) {
               // A changed plane for the local player marks its appearance as changed.
               if(player.plane != ObjectDefinition2.definitionCount) {
                  ArrayAllocator.appearanceChanged = true;
               }

               ObjectDefinition2.definitionCount = player.plane;
            }
         } else {
            // Long jump: plane delta and 14-bit offsets wrapped around the region base
            int packed = buffer.readBits(30);
            // The top 2 bits are the plane delta, followed by 14-bit X and Y offsets.
            int planeDelta = packed >> 28;
            // Unrelated to the decoding, a check of -105 or more sets pendingMoveState.
            if(check >= -105) {
               pendingMoveState = -17;
            }

            // The offsets are added in absolute coordinates, wrapped to 14 bits and made
            // region-relative again, so a large delta acts as a negative one. Example: base 3136,
            // local 64 and delta 16380 give (64+16380+3136)&16383 = 3196, minus 3136 = 60, which
            // is four tiles back.
            int deltaX = packed >> 14 & 16383;
            int deltaY = packed & 16383;
            int x = (player.pathX[0] + deltaX + BaseRegionX.baseRegionX & 16383) - BaseRegionX.baseRegionX;
            int y = (player.pathY[0] + deltaY + ItemDefLoader.baseRegionY & 16383) - ItemDefLoader.baseRegionY;
            if(queued) {
               player.queuedY = y;
               player.queuedX = x;
               player.moveQueued = true;
            } else {
               player.setDestination(x, (byte)106, MovementController.movementModes[index], y);
            }

            // The plane wraps into 0..3 as in the short jump. Here a plane change of the local
            // player does not set appearanceChanged.
            player.plane = player.level = (byte)(planeDelta + player.plane & 3);
            if(ModelBuilder2.hasTileFlag(y, (byte)-114, x)) {
               ++player.level;
            }

            if(index == Effect.myPlayerIndex) {
               ObjectDefinition2.definitionCount = player.plane;
            }
         }
      } catch (RuntimeException exception) {
         // Any RuntimeException, including the local-player removal error, is rewrapped with the
         // method tag and arguments.
         throw ExceptionWrapper.wrap(exception, "st.C(" + index + ',' + check + ',' + (buffer != null?"{...}":"null") + ')');
      }
   }

   /**
    * direction and nextDirection (plane and level) are narrowed to byte and shortA/shortB to short, so out-of-range
    * values wrap.
    */
   PlayerMovementBase(int lastTick, int depthOffset, int sizeX, int direction, int nextDirection, int shortA, int shortB) {
      // The parameter named direction becomes plane, and nextDirection becomes level.
      this.plane = (byte)direction;
      this.depthOffset = depthOffset;
      this.level = (byte)nextDirection;
      this.shortA = (short)shortA;
      this.shortB = (short)shortB;
      this.lastTick = lastTick;
      this.sizeX = sizeX;
   }

   /**
    * Stores the credentials and flags in static fields first. With auto-login off and an empty
    * username or password, it reports result 3 and stops. Otherwise it clears
    * ArchiveCache.alternateMode, reports -3, sets GameState.loginStep to 1 and zeroes the retry
    * and reset counters.
    */
   static final void setLoginCredentials(String username, String password, boolean remember, boolean autoLogin, byte check) {
      try {
         if(check != 64) {
            lastAction = 25;
         }

         SpriteLayer.autoLogin = autoLogin;
         ArchiveCache.remember = remember;
         CharDecoder.secret = password;
         CharDecoder.username = username;
         if(!autoLogin) {
            PathFinder.lastSlot = -1;
         }

         if(!SpriteLayer.autoLogin && (CharDecoder.username.equals("") || CharDecoder.secret.equals(""))) {
            ActionCounterA.showResult(true, 3);
         } else {
            ArchiveCache.alternateMode = false;
            // These three fields are reset only when ViewSettings.unused is not 1.
            if(ViewSettings.unused != 1) {
               RotationEffect.lastIndex = -1;
               NativeHandle2.pendingFlagsA = 0;
               PathFinder.lastAction = -1;
            }

            ActionCounterA.showResult(true, -3);
            KeyInputHandler.resetCounter = 0;
            GameState.loginStep = 1;
            InputHandlerBase.retryCount = 0;
         }

      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "st.I(" + (username != null?"{...}":"null") + ',' + (password != null?"{...}":"null") + ',' + remember + ',' + autoLogin + ',' + check + ')');
      }
   }

}
