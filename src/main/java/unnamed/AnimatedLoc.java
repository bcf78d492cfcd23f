/*
 * Places a loc built from up to three stacked models, and rebuilds its visual on each call to
 * createVisual. The primary model is always used; the secondary and tertiary models are used only
 * when their id is not -1. createVisual first settles the height offset against the floor tile and
 * scene object under the loc, and tilts the frame to the ground when no offset applies. It then
 * attaches each model to its own hit area, and records the largest model extent in animFrame and
 * whether any model reported ready. animFrame feeds the next build's ground sampling and getLevel,
 * and tryPlace hit-tests the same models in primary, secondary, tertiary order.
 */
package unnamed;

final class AnimatedLoc extends ItemTable {
    int secondaryAnim;
    int tertiaryAnim = -1;
    static IncomingPacketHandler readGlobalString2 = new IncomingPacketHandler(51, -2);
    /**
     * Largest getMaxLevel over the models attached in the last createVisual. Doubled, it is the
     * side of the ground square sampled for the tilt, so the first build after construction
     * samples a single point and applies no tilt.
     */
    private int animFrame = 0;
    int tertiaryFrameSeed;
    int primaryAnim;
    /**
     * The part of depthOffset that came from the floor entity or scene object. createVisual takes
     * the old amount out before adding the new one, so offsets never pile up.
     */
    int heightOffset = 0;
    static int loadCounter;
    /**
     * True when any model attached in the last build returned true from isReady; isStatic returns
     * it.
     */
    private boolean animating;
    static int resetCounter = 0;
    int primarySeed;
    int secondarySeed;

    @Override
    final void render(byte check, RenderContext3 renderer) {
       try {
          if(check != 8) {
             this.getSize((byte)19);
          }

       } catch (RuntimeException ex) {
          throw ExceptionWrapper.wrap(ex, "fka.D(" + check + ',' + (renderer != null?"{...}":"null") + ')');
       }
    }

    @Override
    final PlayerSettings createVisual(int check, RenderContext3 renderer) {
       try {
          // Both lookups use the tile under the loc, with lastTick and sizeX shifted down by
          // TileShift.shift.
          PoolNode floorTile = IsaacRandom.getFloorTile(this.plane, this.lastTick >> TileShift.shift, this.sizeX >> TileShift.shift);
          SceneObjectBase sceneObject = SceneLookup.getSceneObject(this.plane, this.lastTick >> TileShift.shift, this.sizeX >> TileShift.shift);
          int offset = 0;
          // A floor entity flagged hasOffset supplies its size as the offset. A scene object whose
          // elevation is above the negated offset then replaces it, e.g. offset 0 and elevation 5
          // gives -5.
          if(floorTile != null && floorTile.entity.hasOffset) {
             offset = floorTile.entity.getSize((byte)88);
          }

          if(sceneObject != null && sceneObject.elevation > -offset) {
             offset = -sceneObject.elevation;
          }

          // Example: heightOffset 0 and a new offset of -5 lower depthOffset by 5 and store -5, so
          // a later offset of 0 adds the 5 back.
          if(this.heightOffset != offset) {
             this.depthOffset -= this.heightOffset;
             this.depthOffset += offset;
             this.heightOffset = offset;
          }

          RenderTarget target = renderer.getFrameBuffer();
          target.reset();
          int spanX;
          int spanZ;
          int offsetX1;
          int height1;
          int offsetX2;
          int offsetZ2;
          if(this.heightOffset == 0) {
             // tilt the model to follow the ground under its four corners
             Landscape landscape = RandomUtils.heightMaps[this.level];
             // The square is centred on (lastTick, sizeX) with side spanX. height1 is at (-,-),
             // height2 at (+,-), height3 at (-,+) and height4 at (+,+), with the first sign on the
             // lastTick axis; sizeX - -offsetZ is simply sizeX + offsetZ.
             spanX = this.animFrame << 1;
             spanZ = spanX;
             offsetX1 = -spanX / 2;
             height1 = landscape.interpolateHeight(-spanZ / 2 + this.sizeX, 0, offsetX1 + this.lastTick);
             offsetX2 = spanX / 2;
             offsetZ2 = -spanZ / 2;
             int height2 = landscape.interpolateHeight(this.sizeX - -offsetZ2, 0, offsetX2 + this.lastTick);
             int offsetX3 = -spanX / 2;
             int offsetZ3 = spanZ / 2;
             int height3 = landscape.interpolateHeight(this.sizeX - -offsetZ3, 0, offsetX3 + this.lastTick);
             int offsetX4 = spanX / 2;
             int offsetZ4 = spanZ / 2;
             int height4 = landscape.interpolateHeight(this.sizeX + offsetZ4, 0, offsetX4 + this.lastTick);
             // minA and minB are the lower corners of the low and high sizeX edges; minC and minD
             // are the lower corners of the high and low lastTick edges.
             int minA = height2 <= height1?height2:height1;
             int minB = height4 <= height3?height4:height3;
             int minC = height2 < height4?height2:height4;
             int minD = height3 > height1?height1:height3;
             int value;
             int angle;
             if(spanZ != 0) {
                // 2607.59... is 16384 / (2 pi), so the atan2 result in radians becomes steps of a
                // 16384-step circle. The mask wraps negatives, e.g. -100 becomes 16284, and a
                // level edge gives 0 and no call.
                value = (int)(2607.5945876176133D * Math.atan2(-minB + minA, spanZ));
                angle = 16383 & value;
                if(0 != angle) {
                   target.setOffset(angle);
                }
             }

             if(spanX != 0) {
                value = (int)(2607.5945876176133D * Math.atan2(-minC + minD, spanX));
                angle = 16383 & value;
                if(angle != 0) {
                   target.setTint(-angle);
                }
             }

             // Takes the smaller of the two diagonal sums and halves it. Corners 100 and 120 sum
             // to 220 and corners 90 and 120 to 210, so the lift is 105 minus depthOffset.
             int heightSum = height1 + height4;
             if(height2 - -height3 < heightSum) {
                heightSum = height3 + height2;
             }

             value = (heightSum >> 1) - this.depthOffset;
             if(value != 0) {
                target.fillSpan(0, value, 0);
             }
          }

          // Runs after the tilt and lift, moving the frame to lastTick, sizeX and depthOffset
          // minus 10.
          target.fillSpan(this.lastTick, this.depthOffset - 10, this.sizeX);
          PlayerSettings buffer = SizedEntry.acquireBuffer(1, 3, true);
          // Cleared before any model is attached, so a build in which no model loads reports not
          // animating.
          this.animating = false;
          // isStatic(-76) does not rebuild, because it only calls createVisual for checks above
          // -33.
          if(check < 95) {
             this.isStatic(-76);
          }

          // The tertiary model overwrites this outright; the secondary and primary models only
          // raise it.
          this.animFrame = 0;
          RenderBase model;
          // Tertiary goes to hit area 2, secondary to 1 and primary to 0. modernRendering selects
          // setModelPosition with the frame counter over attachModel, and a null model leaves
          // animating and animFrame untouched.
          if(this.tertiaryAnim != -1) {
             model = ItemTable.definitions.loadItemDefinition(0, this.tertiaryAnim).getModel(null, null, -91, this.tertiaryFrameSeed, renderer, 2048);
             if(model != null) {
                if(!PlayerList.modernRendering) {
                   model.attachModel(target, buffer.hitAreas[2], 0);
                } else {
                   model.setModelPosition(target, buffer.hitAreas[2], Loader.frameCounter, 0);
                }

                this.animating |= model.isReady();
                this.animFrame = model.getMaxLevel();
             }
          }

          if(this.secondaryAnim != -1) {
             model = ItemTable.definitions.loadItemDefinition(0, this.secondaryAnim).getModel(null, null, 100, this.secondarySeed, renderer, 2048);
             if(model != null) {
                if(PlayerList.modernRendering) {
                   model.setModelPosition(target, buffer.hitAreas[1], Loader.frameCounter, 0);
                } else {
                   model.attachModel(target, buffer.hitAreas[1], 0);
                }

                this.animating |= model.isReady();
                if(model.getMaxLevel() > this.animFrame) {
                   this.animFrame = model.getMaxLevel();
                }
             }
          }

          // Unlike the other two, the primary model is loaded with no -1 test.
          model = ItemTable.definitions.loadItemDefinition(0, this.primaryAnim).getModel(null, null, 122, this.primarySeed, renderer, 2048);
          if(model != null) {
             if(!PlayerList.modernRendering) {
                model.attachModel(target, buffer.hitAreas[0], 0);
             } else {
                model.setModelPosition(target, buffer.hitAreas[0], Loader.frameCounter, 0);
             }

             this.animating |= model.isReady();
             if(model.getMaxLevel() > this.animFrame) {
                this.animFrame = model.getMaxLevel();
             }
          }

          return buffer;
       } catch (RuntimeException ex) {
          throw ExceptionWrapper.wrap(ex, "fka.F(" + check + ',' + (renderer != null?"{...}":"null") + ')');
       }
    }

    /**
     * readGlobalString2 ends null whatever check is.
     */
    public static void clearCache(int check) {
       if(check != 14831) {
          readGlobalString2 = null;
       }

       readGlobalString2 = null;
    }

    /**
     * Ticks the render backend, then zeroes the first 32 entries of ImageCache.cacheKeys and
     * LoginState.sessionTimes, and resets the counter. Any check other than -1 also drops
     * readGlobalString2.
     */
    public static final void clearStaticCaches(int check) {
       GlobalState.renderBackend.tick((byte)1);
       if(check != -1) {
          readGlobalString2 = null;
       }

       for(int i = 0; i < 32; ++i) {
          ImageCache.cacheKeys[i] = 0L;
       }

       for(int i = 0; i < 32; ++i) {
          LoginState.sessionTimes[i] = 0L;
       }

       CounterState.unusedCounterB = 0;
    }

    @Override
    final int getFlags(byte check) {
       // Returns the greatest height among the definitions in use. A check other than -11 also
       // clears readGlobalString2 through clearCache.
       ComponentDefinition definition = ItemTable.definitions.loadItemDefinition(0, this.primaryAnim);
       if(check != -11) {
          clearCache(21);
       }

       int height = definition.height;
       ComponentDefinition other;
       if(this.secondaryAnim != -1) {
          other = ItemTable.definitions.loadItemDefinition(0, this.secondaryAnim);
          if(height < other.height) {
             height = other.height;
          }
       }

       // ~tertiaryAnim is 0 only for -1, so this is the same test as tertiaryAnim != -1.
       if(~this.tertiaryAnim != 0) {
          other = ItemTable.definitions.loadItemDefinition(0, this.tertiaryAnim);
          if(other.height > height) {
             height = other.height;
          }
       }

       return height;
    }

    /**
     * After construction only the primary model is in use: secondaryAnim is set to -1 here, and
     * tertiaryAnim starts at -1.
     */
    AnimatedLoc(int arg1, int arg2, int arg3, int arg4, int arg5) {
       super(arg1, arg2, arg3, arg4, arg5);
       this.secondaryAnim = -1;
       this.animating = false;
    }

    @Override
    final boolean isInteractive(byte check) {
       // Always answers false; a check other than 78 also sets resetCounter to 126.
       if(check != 78) {
          resetCounter = 126;
       }

       return false;
    }

    @Override
    final boolean tryPlace(int x, int group, RenderContext3 renderer, int y) {
       try {
          // Positions the frame as createVisual does, but loads the models with 131072 in place of
          // 2048. Returns true on the first model hit, testing primary, then secondary and
          // tertiary when their id is not -1.
          RenderTarget target = renderer.getFrameBuffer();
          target.fillRect(this.lastTick, -10 + this.depthOffset, this.sizeX);
          // Only the primary definition is loaded with the given group; the other two always use
          // 0.
          ComponentDefinition definition = ItemTable.definitions.loadItemDefinition(group, this.primaryAnim);
          RenderBase model = definition.getModel(null, null, 124, this.primarySeed, renderer, 131072);
          if(model != null && (!PlayerList.modernRendering?model.drawFace(x, y, target, true, definition.height):model.testHit(x, y, target, true, definition.height, Loader.frameCounter))) {
             return true;
          } else {
             ComponentDefinition otherDefinition;
             RenderBase otherModel;
             if(this.secondaryAnim != -1) {
                otherDefinition = ItemTable.definitions.loadItemDefinition(0, this.secondaryAnim);
                otherModel = otherDefinition.getModel(null, null, -71, this.secondarySeed, renderer, 131072);
                if(otherModel != null && (!PlayerList.modernRendering?otherModel.drawFace(x, y, target, true, otherDefinition.height):otherModel.testHit(x, y, target, true, otherDefinition.height, Loader.frameCounter))) {
                   return true;
                }
             }

             if(this.tertiaryAnim == -1) {
                return false;
             } else {
                otherDefinition = ItemTable.definitions.loadItemDefinition(0, this.tertiaryAnim);
                otherModel = otherDefinition.getModel(null, null, 105, this.tertiaryFrameSeed, renderer, 131072);
                if(otherModel != null && (!PlayerList.modernRendering?otherModel.drawFace(x, y, target, true, otherDefinition.height):otherModel.testHit(x, y, target, true, otherDefinition.height, Loader.frameCounter))) {
                   return true;
                } else {
                   return false;
                }
             }
          }
       } catch (RuntimeException ex) {
          throw ExceptionWrapper.wrap(ex, "fka.J(" + x + ',' + group + ',' + (renderer != null?"{...}":"null") + ',' + y + ')');
       }
    }

    @Override
    final int getLevel(int check) {
       // Any check other than 0 gets -52 instead of animFrame.
       if(check != 0) {
          return -52;
       }

       return this.animFrame;
    }

    @Override
    final RenderResult createModel(RenderContext3 renderer, byte check) {
       try {
          // Never builds a model and always returns null; a check other than -41 also clears
          // animating.
          if(check != -41) {
             this.animating = false;
          }

          return null;
       } catch (RuntimeException ex) {
          throw ExceptionWrapper.wrap(ex, "fka.Q(" + (renderer != null?"{...}":"null") + ',' + check + ')');
       }
    }

    @Override
    final boolean isStatic(int check) {
       // Checks above -33 call createVisual(82, null) before animating is read.
       if(check > -33) {
          this.createVisual(82, null);
       }

       return this.animating;
    }

    @Override
    final int getSize(byte check) {
       return -10;
    }
}
