/*
 * Represents a placed scene object that owns a model loaded from its definition for a given plane
 * and position. The constructor decides whether the object is interactable, animated or solid, and
 * loads a model plus a raster resource through loadModelData. Later calls reuse, replace or merge
 * that model. render and drawModel each consume the raster resource once, or reload it on every
 * call for animated objects. createModel caches a derived result until render(byte, ...) clears
 * it. A static routine answers pending reflection checks by writing per-check status codes and
 * values into an outgoing buffer.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class SceneObject extends SceneObjectBase implements Interface19 {

   private boolean interactable;
   private byte renderLayer;
   private boolean animated;
   /**
    * Lazily built by createModel and kept until render(byte, ...) clears it.
    */
   private RenderResult renderResult;
   private boolean solid;
   /**
    * Stays null when loading fails at construction. Methods then fall back to defaults, such as 0
    * from getLevel and getSize, false from isStatic and true from isInteractive.
    */
   private RenderBase renderBase;
   static ScratchBuffer scratchBuffer = new ScratchBuffer();
   static int instanceCount = 0;
   private boolean alternate;
   /**
    * Raster produced at construction and handed out at most once: render and drawModel null it
    * after taking it.
    */
   private RasterBase pendingResource;
   static boolean sharedFlag;
   /**
    * Stored as a short, so ids above 32767 appear negative here until masked.
    */
   private short objectId;


   @Override
   public final int getDefinitionId(byte guard) {
      if(guard <= 58) {
         this.animated = false;
      }

      // The mask restores the unsigned value. For example, id 40000 is stored as -25536 and
      // returned as 40000.
      return 65535 & this.objectId;
   }

   @Override
   public final int getOrientation(int guard) {
      if(guard != 25628) {
         this.interactable = true;
      }

      return this.renderLayer;
   }

   @Override
   final RenderResult createModel(RenderContext3 context, byte guard) {
      try {
         if(guard != -41) {
            this.getType(-50);
         }

         if(this.renderResult == null) {
            // Built only once per cache lifetime, from the model getRenderable returns with flags
            // 0 and from the object's position fields.
            this.renderResult = ViewportClip.createModelView(this.sizeX, this.lastTick, guard ^ 0xffffff85, this.getRenderable(0, context, -10), this.depthOffset);
         }

         return this.renderResult;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "saa.Q(" + (context != null?"{...}":"null") + ',' + guard + ')');
      }
   }

   @Override
   final PlayerSettings createVisual(int guard, RenderContext3 context) {
      try {
         if(this.renderBase == null) {
            return null;
         } else {
            RenderTarget target = context.getFrameBuffer();
            // The frame buffer is positioned at this object's coordinates before the model is
            // attached, so the model is placed relative to the object.
            target.fillRect(this.lastTick, this.depthOffset, this.sizeX);
            // Takes a 1 by 1 settings buffer, and the model is attached into its first hit area.
            PlayerSettings settings = SizedEntry.acquireBuffer(1, 1, this.interactable);
            if(PlayerList.modernRendering) {
               this.renderBase.setModelPosition(target, settings.hitAreas[0], Loader.frameCounter, 0);
            } else {
               this.renderBase.attachModel(target, settings.hitAreas[0], 0);
            }

            // The settings are built even when the guard is below 95, but only returned for 95 and
            // above.
            return guard < 95?null:settings;
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "saa.F(" + guard + ',' + (context != null?"{...}":"null") + ')');
      }
   }

   @Override
   public final void releaseModel(int guard) {
      if(guard != -29705) {
         this.getDisplayMode(false);
      }

      if(this.renderBase != null) {
         this.renderBase.flush();
      }

   }

   @Override
   final boolean isStatic(int guard) {
      if(guard > -33) {
         scratchBuffer = null;
      }

      if(this.renderBase != null) {
         return this.renderBase.isReady();
      } else {
         return false;
      }
   }

   @Override
   final int getLevel(int guard) {
      if(guard != 0) {
         this.renderLayer = -120;
      }

      // Returns 0 when no model was loaded, otherwise the model's maximum level.
      return this.renderBase == null?0:this.renderBase.getMaxLevel();
   }

   SceneObject(RenderContext3 context, ObjectDefinition definition, int tileX, int tileZ, int lastTick, int tileY, int sizeX, boolean alternate, int layer, boolean solid) {
      super(lastTick, tileY, sizeX, tileX, tileZ, definition.ambientVolume);

      RouteFinder2 loaded;
      try {
         this.lastTick = lastTick;
         this.solid = solid;
         this.alternate = alternate;
         this.renderLayer = (byte)layer;
         this.sizeX = sizeX;
         this.objectId = (short)definition.id;
         // Alternate objects are never interactable, whatever the definition's interactType says.
         this.interactable = definition.interactType != 0 && !alternate;
         // Animation needs all four conditions at once: a loaded context, a dynamic model in the
         // definition, a non-alternate object and a nonzero idle state.
         this.animated = context.isLoaded() && definition.hasDynamicModel && !this.alternate && ClientHolder.settings.idleState.getState((byte)-80) != 0;
         int modelFlags = 2048;
         if(this.solid) {
            // Solid objects request bit 65536 on top of 2048, giving 67584; update later clears
            // the same bit from the model.
            modelFlags |= 65536;
         }

         loaded = this.loadModelData(context, this.animated, true, modelFlags);
         if(loaded == null) {
            // A failed load leaves renderBase and pendingResource null, and every model-dependent
            // method then falls back to its default.
            return;
         }

         this.pendingResource = loaded.routeSettings;
         this.renderBase = loaded.renderBase;
         if(this.solid) {
            // The loaded model is replaced by a derived copy built with the same flags, so the
            // solid bit is carried on the model itself.
            this.renderBase = this.renderBase.derive((byte)0, modelFlags, false);
            return;
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "saa.<init>(" + (context != null?"{...}":"null") + ',' + (definition != null?"{...}":"null") + ',' + tileX + ',' + tileZ + ',' + lastTick + ',' + tileY + ',' + sizeX + ',' + alternate + ',' + layer + ',' + solid + ')');
      }

   }

   @Override
   final boolean isInteractive(byte guard) {
      if(guard != 78) {
         this.isInteractive((byte)113);
      }

      if(this.renderBase != null) {
         // Inverts the model's isVisible result, and an object without a model counts as
         // interactive.
         return !this.renderBase.isVisible();
      } else {
         return true;
      }
   }

   // Runs the pending reflection checks and writes one result code per check into the buffer.
   static final void writeReflectionState(int start, PacketDecoder buffer) {
      try {
         // Works only on the first queued check set, and does nothing if the queue is empty.
         IntChecks checks = (IntChecks)LevelControl.deque.getFirst(-1001);
         if(checks != null) {
            boolean pending = false;

            // This scan starts at start while the writing loop below starts at 0. State 2 records
            // a fixed failure code (-5 for fields, -6 for methods), and state 0 means the lookup
            // is still pending.
            for(int index = start; index < checks.count; ++index) {
               if(checks.fieldChecks[index] != null) {
                  if(checks.fieldChecks[index].state == 2) {
                     checks.codes[index] = -5;
                  }

                  if(checks.fieldChecks[index].state == 0) {
                     pending = true;
                  }
               }

               if(checks.methodChecks[index] != null) {
                  if(checks.methodChecks[index].state == 2) {
                     checks.codes[index] = -6;
                  }

                  if(checks.methodChecks[index].state == 0) {
                     pending = true;
                  }
               }
            }

            // While any lookup is pending nothing is written and the set stays queued, so a later
            // call can answer it once all lookups are done.
            if(!pending) {
               int startPosition = buffer.position;
               // The checksum comes first so the receiver can match the reply to its check set,
               // and startPosition marks where the length is back-filled later.
               buffer.addInt(checks.checksum);

               for(int index = 0; index < checks.count; ++index) {
                  if(checks.codes[index] != 0) {
                     // A check that already failed during lookup writes only its negative code and
                     // skips the reflective work.
                     buffer.addByte(checks.codes[index], start ^ 0xffffea18);
                  } else {
                     try {
                        int checkType = checks.checkTypes[index];
                        int value;
                        if(checkType == 0) {
                           // Types 0 to 2 act on static int fields, since null is passed as the
                           // target. Type 0 writes status 0 followed by the field's value.
                           value = ((Field)checks.fieldChecks[index].value).getInt((Object)null);
                           buffer.addByte(0, -5608);
                           buffer.addInt(value);
                        } else if(checkType == 1) {
                           ((Field)checks.fieldChecks[index].value).setInt((Object)null, checks.setValues[index]);
                           // Type 1 writes only the status byte, because setting the field
                           // produces no value.
                           buffer.addByte(0, -5608);
                        } else if(checkType == 2) {
                           value = ((Field)checks.fieldChecks[index].value).getModifiers();
                           buffer.addByte(0, start ^ 0xffffea18);
                           buffer.addInt(value);
                        }

                        if(checkType == 3) {
                           Method method = (Method)checks.methodChecks[index].value;
                           byte[][] argData = checks.argBytes[index];
                           // Each argument is a separately serialised object, so argument bytes
                           // that fail to deserialise end in one of the stream-error codes below.
                           Object[] args = new Object[argData.length];

                           for(int argIndex = 0; argData.length > argIndex; ++argIndex) {
                              args[argIndex] = (new ObjectInputStream(new ByteArrayInputStream(argData[argIndex]))).readObject();
                           }

                           // The method is invoked statically. A Number result is sent as a long
                           // tagged 1, a String is tagged 2, any other object only as the tag 4,
                           // and null as 0.
                           Object result = method.invoke((Object)null, args);
                           if(result != null) {
                              if(result instanceof Number) {
                                 buffer.addByte(1, -5608);
                                 buffer.writeLong(((Number)result).longValue(), start ^ 0x4b);
                              } else if(result instanceof String) {
                                 buffer.addByte(2, -5608);
                                 buffer.addString((String)result, 0);
                              } else {
                                 buffer.addByte(4, -5608);
                              }
                           } else {
                              buffer.addByte(0, -5608);
                           }
                        } else if(checkType == 4) {
                           value = ((Method)checks.methodChecks[index].value).getModifiers();
                           buffer.addByte(0, -5608);
                           buffer.addInt(value);
                        }
                     } catch (ClassNotFoundException ex) {
                        buffer.addByte(-10, start ^ 0xffffea18);
                     } catch (InvalidClassException ex) {
                        buffer.addByte(-11, -5608);
                     } catch (StreamCorruptedException ex) {
                        buffer.addByte(-12, start - 5608);
                     } catch (OptionalDataException ex) {
                        buffer.addByte(-13, -5608);
                     } catch (IllegalAccessException ex) {
                        buffer.addByte(-14, -5608);
                     } catch (IllegalArgumentException ex) {
                        buffer.addByte(-15, -5608);
                     } catch (InvocationTargetException ex) {
                        buffer.addByte(-16, -5608);
                     } catch (SecurityException ex) {
                        buffer.addByte(-17, -5608);
                     } catch (IOException ex) {
                        buffer.addByte(-18, -5608);
                     } catch (NullPointerException ex) {
                        buffer.addByte(-19, -5608);
                     } catch (Exception ex) {
                        buffer.addByte(-20, -5608);
                     } catch (Throwable ex) {
                        buffer.addByte(-21, -5608);
                     }
                  }
               }

               // Back-fills the length of everything written since startPosition, then clears the
               // set's pending state.
               buffer.patchLength(start ^ 0xfffffffd, startPosition);
               checks.clearPending(false);
            }
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "saa.C(" + start + ',' + (buffer != null?"{...}":"null") + ')');
      }
   }

   @Override
   final int getSize(byte guard) {
      // Falls back to 0 when no model is loaded.
      return this.renderBase != null?this.renderBase.getBase():0;
   }

   @Override
   public final void render(RenderContext3 context, int guard) {
      try {
         RasterBase raster;
         // Animated objects with no stored raster reload one on every call with flags 262144, and
         // that fresh raster is not stored.
         if(this.pendingResource == null && this.animated) {
            RouteFinder2 loaded = this.loadModelData(context, true, true, 262144);
            if(loaded == null) {
               raster = null;
            } else {
               raster = loaded.routeSettings;
            }
         } else {
            raster = this.pendingResource;
            // Clearing the field hands the stored raster over exactly once, so a second call draws
            // nothing unless the object is animated.
            this.pendingResource = null;
         }

         if(raster != null) {
            RenderBase2Sub3.drawLayers(raster, this.plane, this.lastTick, this.sizeX, null);
         }

      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "saa.P(" + (context != null?"{...}":"null") + ',' + guard + ')');
      }
   }

   static final int getDisplayMode(boolean keep) {
      if(!keep) {
         scratchBuffer = null;
      }

      return Fonts.renderMode == 1?RenderQueue.offsetCounter:ScreenConfig.viewWidth;
   }

   @Override
   final void attach(int offsetX, RenderContext3 context, byte guard, int offsetY, SceneEntity3 entity, boolean merge, int offsetZ) {
      try {
         // Only another SceneObject can contribute, and only when both sides have a loaded model;
         // any other entity is ignored.
         if(entity instanceof SceneObject) {
            SceneObject other = (SceneObject)entity;
            if(this.renderBase != null && other.renderBase != null) {
               this.renderBase.drawFrom(other.renderBase, offsetY, offsetX, offsetZ, merge);
            }
         }

         if(guard < 80) {
            this.releaseModel(-103);
         }

      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "saa.R(" + offsetX + ',' + (context != null?"{...}":"null") + ',' + guard + ',' + offsetY + ',' + (entity != null?"{...}":"null") + ',' + merge + ',' + offsetZ + ')');
      }
   }

   @Override
   final boolean tryPlace(int x, int guard, RenderContext3 context, int y) {
      try {
         if(guard != 0) {
            this.interactable = true;
         }

         // Uses flags 131072, so getRenderable may load a separate model when the current one does
         // not match those flags.
         RenderBase model = this.getRenderable(131072, context, -10);
         if(model == null) {
            return false;
         } else {
            RenderTarget target = context.getFrameBuffer();
            target.fillRect(this.lastTick, this.depthOffset, this.sizeX);
            // The legacy and modern paths each test the point x, y against the model in the
            // positioned frame buffer.
            return !PlayerList.modernRendering?model.drawFace(x, y, target, false, 0):model.testHit(x, y, target, false, 0, Loader.frameCounter);
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "saa.J(" + x + ',' + guard + ',' + (context != null?"{...}":"null") + ',' + y + ')');
      }
   }

   @Override
   final int collectTiles(AnimationSequence[] out, int size) {
      // Converts both world coordinates to tile coordinates by shifting right by
      // GlFramebuffer.scratchB.
      return this.fillTileLocations((byte) 112, this.sizeX >> GlFramebuffer.scratchB, out, this.lastTick >> GlFramebuffer.scratchB);
   }

   @Override
   final boolean isVisible(byte guard) {
      // Both tile coordinates are rebased by subtracting GlShaderProgram.shaderFlagsA and
      // NpcSync.lastMode and then offset by RenderDistance.distance, which turns them into indices
      // into the visibility map.
      return MapDataLoader.visibilityMap[RenderDistance.distance + (this.lastTick >> GlFramebuffer.scratchB) - GlShaderProgram.shaderFlagsA][(this.sizeX >> GlFramebuffer.scratchB) - NpcSync.lastMode + RenderDistance.distance];
   }

   @Override
   final boolean isVisibleAt(int guard, RenderContext3 context) {
      return TileOcclusionReader.isTileHidden(this.lastTick >> GlFramebuffer.scratchB, this.sizeX >> GlFramebuffer.scratchB, this.plane, -23199);
   }

   @Override
   public final void drawModel(RenderContext3 context, int guard) {
      try {
         if(guard != -821) {
            this.getSize((byte)100);
         }

         RasterBase raster;
         if(this.pendingResource == null && this.animated) {
            RouteFinder2 loaded = this.loadModelData(context, true, true, 262144);
            if(loaded != null) {
               raster = loaded.routeSettings;
            } else {
               raster = null;
            }
         } else {
            // Takes the stored raster in the same way render does. Either method consumes it, so
            // only the first of the two to run draws it.
            raster = this.pendingResource;
            this.pendingResource = null;
         }

         if(raster != null) {
            ModelCache2.renderLayers(raster, this.plane, this.lastTick, this.sizeX, null);
         }

      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "saa.BA(" + (context != null?"{...}":"null") + ',' + guard + ')');
      }
   }

   @Override
   public final int getType(int guard) {
      if(guard != -1415) {
         scratchBuffer = null;
      }

      // The same constant 22 is passed as the type in loadModelData.
      return 22;
   }

   private final RenderBase getRenderable(int flags, RenderContext3 context, int guard) {
      try {
         if(guard != -10) {
            return null;
         } else if(this.renderBase != null && context.getIndex(this.renderBase.getMode(), flags) == 0) {
            return this.renderBase;
         } else {
            RouteFinder2 loaded = this.loadModelData(context, false, true, flags);
            return loaded == null?null:loaded.renderBase;
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "saa.A(" + flags + ',' + (context != null?"{...}":"null") + ',' + guard + ')');
      }
   }

   @Override
   final void update(byte guard) {
      this.solid = false;
      if(guard <= -59 && this.renderBase != null) {
         // Masking with -65537 clears only bit 65536, which the constructor set for solid objects;
         // all other mode bits are kept.
         this.renderBase.setSpeed(this.renderBase.getMode() & -65537);
      }

   }

   @Override
   final boolean isSolid(int guard) {
      // Reports the stored flag only for guard 1; any other guard returns true.
      return guard != 1?true:this.solid;
   }

   @Override
   public final boolean needsRendering(int guard) {
      // Reports the animated flag only for guard 27356; any other guard returns false.
      return guard != 27356?false:this.animated;
   }

   public static void clearSharedCache(int guard) {
      if(guard != 0) {
         clearSharedCache(8);
      }

      scratchBuffer = null;
   }

   private final RouteFinder2 loadModelData(RenderContext3 context, boolean animate, boolean keepPending, int flags) {
      try {
         // Every call shown in this class passes true, so pendingResource is not cleared here.
         if(!keepPending) {
            this.pendingResource = null;
         }

         // The id is masked back to its unsigned value before the definition lookup.
         ObjectDefinition definition = ResourceCache5Holder.resourceCache5.getObjectDefinition(65535 & this.objectId, 0);
         Landscape lower;
         Landscape upper;
         if(!this.alternate) {
            lower = RandomUtils.heightMaps[this.plane];
            // The upper landscape is the next plane up. Plane 3 and above have none, which keeps
            // the plane + 1 index inside the height maps that are read.
            if(this.plane >= 3) {
               upper = null;
            } else {
               upper = RandomUtils.heightMaps[this.plane + 1];
            }
         } else {
            // Alternate objects read the alternate landscape for their plane, with plane 0's
            // height map as the upper one.
            lower = AltTileGrid.altLandscapes[this.plane];
            upper = RandomUtils.heightMaps[0];
         }

         return definition.getModelForRender(this.lastTick, animate, upper, flags, this.depthOffset, (byte)-121, lower, context, this.renderLayer, null, 22, this.sizeX);
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "saa.K(" + (context != null?"{...}":"null") + ',' + animate + ',' + keepPending + ',' + flags + ')');
      }
   }

   @Override
   final void render(byte guard, RenderContext3 context) {
      try {
         if(guard != 8) {
            // Clearing the cache makes the next createModel call rebuild the result from the
            // current model.
            this.renderResult = null;
         }

      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "saa.D(" + guard + ',' + (context != null?"{...}":"null") + ')');
      }
   }

}
