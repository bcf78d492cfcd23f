/*
 * Builds and draws a lit mesh of terrain triangles around one light, whose position, reach, color
 * and strength come from an AnimationSequence. The constructor computes grid normals over the tile
 * box the light can reach and counts the triangles selected by tileFlags. It then emits each
 * corner through addLitVertex, which reuses tile-edge vertices through a key cache, shades the
 * vertex by distance falloff and facing, and appends its position, color and index. The results go
 * into GPU vertex and index buffers and the CPU-side arrays are dropped, so drawVisible only
 * replays those buffers. Static updateSounds separately advances a queue of pending sounds and
 * then a pending request on each call.
 */
package unnamed;

final class TerrainLightMap extends BaseData {
	   /**
	    * With normalY and normalZ, holds unit normals per grid point, indexed [column][row] from
	    * minX/minY. Each array is one larger than the box on both axes so corner lookups at +1
	    * stay in range; all three are nulled when the constructor ends.
	    */
	   private float[][] normalX;
	   /**
	    * Maps a packed edge-vertex key to an InterfaceState holding that vertex's index, so shared
	    * edge vertices are written once; it exists only during construction.
	    */
	   private BufferCache cache;
	   private ScriptSlot positionAttribute;
	   private ScriptSlot colorAttribute;
	   private GlRenderContext renderContext;
	   private PathResultY vertexData;
	   static GraphicsBase sideSprite = null;
	   /**
	    * Together with minX, minY and maxY, gives the inclusive tile bounds of the light's box;
	    * drawVisible tests overlap against them.
	    */
	   private int maxX;
	   private int minX;
	   private ByteBuffer indexData;
	   private GpuBuffer vertexBuffer;
	   private IndexBuffer indexBuffer;
	   static PacketHandler connection = ClientConnection.connection;
	   private float[][] normalY;
	   static int lastResetValue = 0;
	   private int minY;
	   private float[][] normalZ;
	   private LandscapeSub2 landscape;
	   /**
	    * Counts indices at three per triangle, not distinct vertices; it sizes both CPU buffers
	    * and is the count drawn.
	    */
	   private int vertexCount;
	   private int maxY;
	   private AnimationSequence sequence;
	   /**
	    * Next fresh vertex index, starting at 0 and raised only when a vertex is not found in the
	    * cache.
	    */
	   private int nextKey;


	   /**
	    * Uses the same writer choice as the position writes in addLitVertex, keyed on
	    * useVertexBuffers; every caller here passes 0 as check.
	    */
	   private final void addIndex(int check, short index) {
	      if(check != 0) {
	         this.updateSounds(false);
	      }

	      if(!this.renderContext.useVertexBuffers) {
	         this.indexData.writeShort(index, -75);
	      } else {
	         this.indexData.addShort(index);
	      }

	   }

	   /**
	    * Gives 0 unless type is 9; then -24 when override is set, otherwise 2 or 1 from mask's low
	    * bit, e.g. type 9, no override, mask 3 gives 2.
	    */
	   static final byte pickFlag(boolean override, int type, int mask) {
	      return (byte)(type != 9?0:(override?-24:(mask & 1) != 0?2:1));
	   }

	   /**
	    * localX/localZ index the normal arrays, tileX/tileZ place the tile in the world, and
	    * offsetX/offsetZ place the corner inside the tile.
	    */
	   private final void addLitVertex(int localZ, int offsetZ, int tileZ, int offsetX, byte unused, int tileX, int localX) {
	      long key = -1L;
	      // World position is the tile shifted by landscape.shift plus the in-tile offset;
	      // subtracting a negated value below is the same addition.
	      int worldX = offsetX + (tileX << this.landscape.shift);
	      int worldZ = offsetZ - -(tileZ << this.landscape.shift);
	      int height = this.landscape.interpolateHeight(worldZ, 0, worldX);
	      // vertices on tile edges are shared through the cache
	      if((offsetX & 127) == 0 || (offsetZ & 127) == 0) {
	         // Java masks a long shift count to its low six bits, so this shifts by 16: the key is
	         // worldZ's low 16 bits over worldX's low 16 bits.
	         key = ((long)worldZ & 65535L) << -1885036336 | (long)worldX & 65535L;
	         BaseData cached = this.cache.lookup(key, -88);
	         if(cached != null) {
	            this.addIndex(0, ((InterfaceState)cached).index);
	            return;
	         }
	      }

	      // A new index is assigned only after a cache miss, so a hit returns earlier without
	      // advancing nextKey.
	      short index = (short)(this.nextKey++);
	      // ~key is zero only for -1, so only edge vertices, which got a key above, are entered in
	      // the cache.
	      if(~key != 0L) {
	         this.cache.store(29, key, new InterfaceState(index));
	      }

	      float nx;
	      float ny;
	      float nz;
	      // Corner offsets read the stored normal of the matching grid point directly: (0,0) is
	      // the tile's own point, and an offset equal to tileSize moves one step in that axis.
	      if(offsetX == 0 && offsetZ == 0) {
	         nz = this.normalZ[localX][localZ];
	         nx = this.normalX[localX][localZ];
	         ny = this.normalY[localX][localZ];
	      } else if(this.landscape.tileSize == offsetX && offsetZ == 0) {
	         ny = this.normalY[localX + 1][localZ];
	         nz = this.normalZ[1 + localX][localZ];
	         nx = this.normalX[localX - -1][localZ];
	      } else if(offsetX == this.landscape.tileSize && this.landscape.tileSize == offsetZ) {
	         nz = this.normalZ[1 + localX][localZ + 1];
	         ny = this.normalY[1 + localX][localZ + 1];
	         nx = this.normalX[localX - -1][localZ + 1];
	      } else if(offsetX == 0 && this.landscape.tileSize == offsetZ) {
	         ny = this.normalY[localX][1 + localZ];
	         nz = this.normalZ[localX][1 + localZ];
	         nx = this.normalX[localX][localZ + 1];
	      } else {
	         // Other offsets blend the four surrounding grid normals bilinearly with weights of
	         // offset/tileSize; the blend is not renormalised.
	         float fracX = (float)offsetX / (float)this.landscape.tileSize;
	         float fracZ = (float)offsetZ / (float)this.landscape.tileSize;
	         float x00 = this.normalX[localX][localZ];
	         float y00 = this.normalY[localX][localZ];
	         float z00 = this.normalZ[localX][localZ];
	         float x10 = this.normalX[1 + localX][localZ];
	         float y10 = this.normalY[localX + 1][localZ];
	         float xa = x00 + (this.normalX[localX][localZ + 1] - x00) * fracX;
	         float z10 = this.normalZ[1 + localX][localZ];
	         float za = z00 + (this.normalZ[localX][1 + localZ] - z00) * fracX;
	         float yb = y10 + (this.normalY[1 + localX][localZ + 1] - y10) * fracX;
	         float ya = y00 + (this.normalY[localX][localZ + 1] - y00) * fracX;
	         float xb = x10 + (this.normalX[1 + localX][localZ + 1] - x10) * fracX;
	         ny = ya + (yb - ya) * fracZ;
	         nx = xa + (xb - xa) * fracZ;
	         nz = za + (z10 + (this.normalZ[1 + localX][localZ + 1] - z10) * fracX - za) * fracZ;
	      }

	      // Builds the unit vector from the vertex toward the light position given by width,
	      // height and depth.
	      float dx = this.sequence.getWidth(-16060) + -worldX;
	      float dy = this.sequence.getHeight((byte) -64) - height;
	      float dz = this.sequence.getDepth((byte) 27) - worldZ;
	      float distance = (float)Math.sqrt((double)(dy * dy + dx * dx + dz * dz));
	      float invDistance = 1.0F / distance;
	      float dirY = dy * invDistance;
	      float dirZ = dz * invDistance;
	      float dirX = dx * invDistance;
	      // Falloff is distance over the light's reach, and attenuation is 1 minus its square,
	      // floored at 0: reach 1024 and distance 512 give 0.5 and then 0.75.
	      float falloff = distance / (float)this.sequence.getTotalFrames(true);
	      float attenuation = -(falloff * falloff) + 1.0F;
	      if(attenuation < 0.0F) {
	         attenuation = 0.0F;
	      }

	      // Faces turned away from the light get a dot of 0, so they receive no light.
	      float dot = nx * dirX + dirY * ny + nz * dirZ;
	      if(dot < 0.0F) {
	         dot = 0.0F;
	      }

	      // Doubling lets half-facing faces reach full strength: dot 0.8 with attenuation 0.75
	      // gives 1.2, capped to 1.
	      float intensity = 2.0F * (dot * attenuation);
	      if(intensity > 1.0F) {
	         intensity = 1.0F;
	      }

	      // The light color is packed RGB, with red in bits 16 to 23, green in bits 8 to 15 and
	      // blue in bits 0 to 7; each channel is scaled by intensity.
	      int color = this.sequence.getDelay((byte) -75);
	      int red = (int)(intensity * (float)(255 & color >> 16));
	      if(red > 255) {
	         red = 255;
	      }

	      int green = (int)(intensity * (float)(color >> 8 & 255));
	      if(green > 255) {
	         green = 255;
	      }

	      int blue = (int)(intensity * (float)(color & 255));
	      if(blue > 255) {
	         blue = 255;
	      }

	      // Three position values and four color bytes make each vertex record, matching the
	      // 16-byte stride given when the vertex buffer is created.
	      if(this.renderContext.useVertexBuffers) {
	         this.vertexData.writeIntVariant(worldX, -72);
	         this.vertexData.writeIntVariant(height, -100);
	         this.vertexData.writeIntVariant(worldZ, -99);
	      } else {
	         this.vertexData.writeIntPlain(worldX, false);
	         this.vertexData.writeIntPlain(height, false);
	         this.vertexData.writeIntPlain(worldZ, false);
	      }

	      this.vertexData.addByte(red, -5608);
	      this.vertexData.addByte(green, -5608);
	      this.vertexData.addByte(blue, -5608);
	      // Alpha is always 255; the strength of the whole mesh is set at draw time in drawVisible
	      // instead.
	      this.vertexData.addByte(255, -5608);
	      this.addIndex(0, index);
	   }

	   /**
	    * Does nothing when process is false. Otherwise it walks the first
	    * DefinitionDecoder.defaultOffset entries of HeapStateHolder.renderers, updating or
	    * removing each one, then steps input and handles one pending request.
	    */
	   static final void updateSounds(boolean process) {
	      if(process) {
	         int index = 0;

	         while(DefinitionDecoder.defaultOffset > index) {
	            SceneRenderer2 queued = HeapStateHolder.renderers[index];
	            boolean finished = false;
	            // An entry that has already started is finished once its playback stops.
	            if(queued.animationRef != null) {
	               if(!queued.animationRef.isPlaying(100)) {
	                  finished = true;
	               }
	            } else {
	               // originX works as a countdown; ~a > ~b means a < b, so the entry is dropped
	               // once it falls below -1500 for renderable entries or -10 otherwise.
	               --queued.originX;
	               if(~queued.originX > ~(queued.isRenderable(-24225)?-1500:-10)) {
	                  finished = true;
	               } else {
	                  // Missing audio is loaded lazily; if it is not yet available the entry is
	                  // skipped untouched and retried on the next call.
	                  if(queued.renderMode == 1 && queued.sample == null) {
	                     queued.sample = ClipMap.loadClip(ConnectionState.archive, queued.regionId, 0);
	                     if(queued.sample == null) {
	                        index++;
	                        continue;
	                     }

	                     // The clip's duration is added to the countdown, so the clip starts once
	                     // that much further time has elapsed.
	                     queued.originX += queued.sample.getDuration();
	                  } else if(queued.isRenderable(-24225) && (queued.vorbisDecoder == null || queued.byteRange == null)) {
	                     if(queued.vorbisDecoder == null) {
	                        queued.vorbisDecoder = VorbisDecoder.loadFromArchiveIndexed(StateHolder.archive, queued.regionId);
	                     }

	                     if(queued.vorbisDecoder == null) {
	                        index++;
	                        continue;
	                     }

	                     if(queued.byteRange == null) {
	                        queued.byteRange = queued.vorbisDecoder.decodePcm(new int[]{22050});
	                        if(queued.byteRange == null) {
	                           index++;
	                           continue;
	                        }
	                     }
	                  }

	                  // Playback starts only after the countdown goes negative; 8192 is the centre
	                  // pan used when no direction is computed.
	                  if(queued.originX < 0) {
	                     int pan = 8192;
	                     int volume;
	                     // A heightIndex of 0 marks a sound with no position, whose volume is
	                     // sizeX times a settings level, divided by 4.
	                     if(queued.heightIndex == 0) {
	                        volume = queued.sizeX * (queued.renderMode == 3?ClientHolder.settings.clampG.getValue((byte) -80):ClientHolder.settings.clampC.getValue((byte) -80)) >> 2;
	                     } else {
	                        // A positional heightIndex packs the plane in bits 24 to 25, tile x in
	                        // bits 16 to 23, tile z in bits 8 to 15, and range in tiles in bits 0
	                        // to 7.
	                        int plane = 3 & queued.heightIndex >> 24;
	                        if(InterfaceState.localPlayer.plane != plane) {
	                           volume = 0;
	                        } else {
	                           // Masking with 130560 after shifting by 9 turns the low byte into a
	                           // range of that many 512-unit steps, e.g. 2 gives 1024.
	                           int range = 130560 & queued.heightIndex << 9;
	                           int offset = InterfaceState.localPlayer.getOffset(26882) << 8;
	                           int dx = 256 + ((255 & queued.heightIndex >> 16) << 9) - (InterfaceState.localPlayer.lastTick - offset);
	                           int gridZ = (255 & queued.heightIndex >> 8) << 9;
	                           int dz = gridZ + (256 - InterfaceState.localPlayer.sizeX + offset);
	                           // Distance is Manhattan distance less 512, floored at 0 below, so
	                           // anything within one step plays at full volume.
	                           int distance = Math.abs(dx) - 512 + Math.abs(dz);
	                           if(distance > range) {
	                              // -99999 is below both drop limits, so the next call removes
	                              // this out-of-range entry.
	                              queued.originX = -99999;
	                              index++;
	                              continue;
	                           }

	                           if(distance < 0) {
	                              distance = 0;
	                           }

	                           // Volume falls off linearly with distance: range 1024 and distance
	                           // 512 give half of sizeX times the settings level, then divided by
	                           // 4.
	                           volume = queued.sizeX * (range - distance) * ClientHolder.settings.clampD.getValue((byte) -80) / range >> 2;
	                           if(queued.sceneEntity != null && queued.sceneEntity instanceof LoopingSoundCue) {
	                              LoopingSoundCue loopingCue = (LoopingSoundCue)((LoopingSoundCue)queued.sceneEntity);
	                           }

	                           if(dx != 0 || dz != 0) {
	                              // 2607.59 is 16384 over 2 pi, so the angle is measured in a
	                              // 16384-step turn, shifted back by a quarter turn.
	                              int angle = -(int)(2607.5945876176133D * Math.atan2((double)dx, (double)dz)) - 4096;
	                              // Direction is taken relative to the camera yaw, wrapped to
	                              // 0..16383, then folded so that it lies in 0..8192.
	                              int direction = -ClientConnection.cameraYaw + angle & 16383;
	                              if(direction > 8192) {
	                                 direction = 16384 - direction;
	                              }

	                              int spread = distance <= 0?8192:(distance < 4096?8192 + (8192 - distance) / 4096:16384);
	                              // Spread rescales the direction and centres it with (16384 -
	                              // spread)/2: spread 16384 maps 0..8192 onto 0..16384, while 8192
	                              // maps it onto 4096..12288.
	                              direction = spread * direction / 8192 + (16384 - spread >> 1);
	                              pan = direction;
	                           }
	                        }
	                     }

	                     if(volume > 0) {
	                        ByteRange source = null;
	                        if(queued.renderMode == 1) {
	                           source = queued.sample.getRange().transferState(GraphicsResource.reader);
	                        } else if(queued.isRenderable(-24225)) {
	                           source = queued.byteRange;
	                        }

	                        // The new playback is stored on the entry, so later calls check it
	                        // through isPlaying instead of loading again.
	                        AnimationRef started = queued.animationRef = AnimationRef.create(source, queued.sizeY, volume, pan);
	                        started.setLoops(queued.pivot - 1);
	                        LineCollectorFactory.soundMixer.addSound(started);
	                     }
	                  }
	               }
	            }

	            // Removal shifts later entries down one slot; the index is stepped back so the
	            // entry moved into this slot is visited next.
	            if(finished) {
	               --DefinitionDecoder.defaultOffset;

	               for(int j = index; DefinitionDecoder.defaultOffset > j; ++j) {
	                  HeapStateHolder.renderers[j] = HeapStateHolder.renderers[1 + j];
	               }

	               --index;
	            }

	            ++index;
	         }

	         FallbackRenderer.inputHandler.step();
	         // A pending request is either dispatched or submitted, depending on whether a stored
	         // request exists; both flags are cleared either way.
	         if(BaseState.requestPending && !PacketData.isConnectedOrReady((byte) -28)) {
	            if(ClientHolder.settings.clampF.getValue((byte) -80) != 0 && DefinitionLoader.lastId != -1) {
	               if(ClientState.pendingRequest == null) {
	                  ShadowMapBuilder.dispatchRequest(ListStore.archive, DefinitionLoader.lastId, 16, false, 0, ClientHolder.settings.clampF.getValue((byte) -80));
	               } else {
	                  LoginCounter.submitRequest(ClientState.pendingRequest, (byte) 125, ListStore.archive, 0, ClientHolder.settings.clampF.getValue((byte) -80), DefinitionLoader.lastId, false);
	               }
	            }

	            BaseState.requestPending = false;
	            ClientState.pendingRequest = null;
	         } else if(ClientHolder.settings.clampF.getValue((byte) -80) != 0 && ~DefinitionLoader.lastId != 0 && !PacketData.isConnectedOrReady((byte) -28)) {
	            ++ProcessedRequest.instanceTally;
	            ActionPacket packet = ComponentAnimation.createPacket(ColorTable.outgoingPacket, (byte) 31, ClientConnection.packetHandler.cipher);
	            packet.buffer.addInt(DefinitionLoader.lastId);
	            ClientConnection.packetHandler.send(true, packet);
	            DefinitionLoader.lastId = -1;
	         }
	      }

	   }

	   /**
	    * Draws the whole mesh at most once, and only when the buffers exist, the square of
	    * half-width radius around the centre overlaps the light's box, and check is -39.
	    */
	   final void drawVisible(int radius, byte check, int centerZ, boolean[][] visible, int centerX) {
	      try {
	         if(this.indexBuffer != null && radius + centerX >= this.minX && -radius + centerX <= this.maxX && this.minY <= centerZ + radius && centerZ - radius <= this.maxY && check == -39) {
	            label83:
	            for(int tileZ = this.minY; this.maxY >= tileZ; ++tileZ) {
	               for(int tileX = this.minX; tileX <= this.maxX; ++tileX) {
	                  int dx = tileX - centerX;
	                  int dz = -centerZ + tileZ;
	                  // visible is indexed from radius + dx and radius + dz over the open square,
	                  // so it needs at least 2*radius entries on each axis.
	                  if(dx > -radius && radius > dx && -radius < dz && radius > dz && visible[radius + dx][dz - -radius]) {
	                     // The light's speed, scaled to 0..255, goes into the top byte of the
	                     // texture environment color.
	                     this.renderContext.setTextureEnvColor(355, (int)(255.0F * this.sequence.getSpeed(false)) << 24);
	                     this.renderContext.bindAttributes(null, (byte) -101, this.colorAttribute, null, this.positionAttribute);
	                     // Mode 4 draws triangles over every index; the labelled break stops both
	                     // loops after this draw.
	                     this.renderContext.drawIndexed(this.indexBuffer, (byte) 85, 4, 0, this.vertexCount);
	                     break label83;
	                  }
	               }
	            }
	         }

	      } catch (RuntimeException e) {
	         // Runtime failures are rewrapped with the arguments, showing the array only as
	         // present or null.
	         throw ExceptionWrapper.wrap(e, "np.E(" + radius + ',' + check + ',' + centerZ + ',' + (visible != null?"{...}":"null") + ',' + centerX + ')');
	      }
	   }

	   /**
	    * Clears both static references; lastResetValue becomes -81 only for checks above -76.
	    */
	   public static void resetStatics(byte check) {
	      sideSprite = null;
	      if(check > -76) {
	         lastResetValue = -81;
	      }

	      connection = null;
	   }

	   /**
	    * tileFlags is read row by row over the light's box, with one entry per tile in a row.
	    */
	   TerrainLightMap(GlRenderContext renderContext, LandscapeSub2 landscape, AnimationSequence sequence, int[] tileFlags) {
	      try {
	         this.renderContext = renderContext;
	         this.sequence = sequence;
	         this.landscape = landscape;
	         // Reach is the light's radius less half a tile; with radius 1024 and tileSize 512 it
	         // is 768, so light x 5000 and shift 9 give minX 8 and maxX 11.
	         int radius = this.sequence.getTotalFrames(true) - (landscape.tileSize >> 1);
	         this.minX = -radius + this.sequence.getWidth(-16060) >> landscape.shift;
	         this.maxX = radius + this.sequence.getWidth(-16060) >> landscape.shift;
	         this.minY = -radius + this.sequence.getDepth((byte) 27) >> landscape.shift;
	         this.maxY = radius + this.sequence.getDepth((byte) 27) >> landscape.shift;
	         // Width and length count tiles inclusively; the normal arrays add one more on each
	         // axis for the far corners.
	         int width = this.maxX + -this.minX - -1;
	         int length = 1 + this.maxY + -this.minY;
	         this.normalY = new float[width + 1][length - -1];
	         this.normalZ = new float[1 + width][1 + length];
	         this.normalX = new float[width - -1][length + 1];

	         // terrain normals from the height differences of neighbouring tiles
	         for(int row = 0; row <= length; ++row) {
	            int tileY = row + this.minY;
	            // Only tiles with neighbours on both sides get normals; the rest stay zero
	            // vectors.
	            if(tileY > 0 && tileY < this.landscape.sizeY - 1) {
	               for(int column = 0; column <= width; ++column) {
	                  int tileX = this.minX + column;
	                  if(tileX > 0 && tileX < -1 + this.landscape.sizeX) {
	                     // Slopes are central differences of the heights of the neighbouring tiles
	                     // on each axis.
	                     int slopeX = landscape.getHeightAt(1, tileX + 1, tileY) + -landscape.getHeightAt(1, tileX - 1, tileY);
	                     int slopeY = landscape.getHeightAt(1, tileX, tileY - -1) - landscape.getHeightAt(1, tileX, tileY - 1);
	                     // Normalises (slopeX, -256, slopeY), 65536 being 256 squared: flat ground
	                     // gives (0, -1, 0).
	                     float scale = (float)(1.0D / Math.sqrt((double)(65536 + (slopeX * slopeX - -(slopeY * slopeY)))));
	                     this.normalX[column][row] = (float)slopeX * scale;
	                     this.normalY[column][row] = -256.0F * scale;
	                     this.normalZ[column][row] = scale * (float)slopeY;
	                  }
	               }
	            }
	         }

	         // The first pass only counts indices, so the buffers below can be sized before any
	         // vertex is written.
	         int tileIndex = 0;

	         for(int tileY = this.minY; tileY <= this.maxY; ++tileY) {
	            if(tileY >= 0 && landscape.sizeY > tileY) {
	               for(int tileX = this.minX; tileX <= this.maxX; ++tileX) {
	                  if(tileX >= 0 && tileX < landscape.sizeX) {
	                     int flag = tileFlags[tileIndex];
	                     int[] faces = landscape.colours[tileX][tileY];
	                     if(faces != null && flag != 0) {
	                        // Flag 1 uses the tile's own face list, counting each triple whose
	                        // three entries are all set; other nonzero flags count one triangle.
	                        if(flag != 1) {
	                           this.vertexCount += 3;
	                        } else {
	                           int k = 0;

	                           while(faces.length > k) {
	                              if(faces[k] != -1 && faces[k + 1] != -1 && faces[k + 2] != -1) {
	                                 this.vertexCount += 3;
	                              }

	                              k += 3;
	                           }
	                        }
	                     }
	                  }

	                  ++tileIndex;
	               }
	            } else {
	               // Rows outside the map skip their flag entries without visiting them.
	               tileIndex += -this.minX + this.maxX;
	            }
	         }

	         // ~vertexCount >= -1 holds for counts of zero or less, leaving every buffer null so
	         // drawVisible draws nothing.
	         if(~this.vertexCount >= -1) {
	            this.positionAttribute = null;
	            this.colorAttribute = null;
	            this.vertexBuffer = null;
	            this.indexBuffer = null;
	         } else {
	            // Two bytes per index and 16 per vertex record; shared vertices need fewer
	            // records, so the vertex size is an upper bound.
	            this.indexData = new ByteBuffer(this.vertexCount * 2);
	            this.vertexData = new PathResultY(this.vertexCount * 16);
	            this.cache = new BufferCache(ArrayAllocator.allocate(this.vertexCount, 86));
	            int row = 0;
	            int flagIndex = 0;

	            for(int tileY = this.minY; tileY <= this.maxY; ++tileY) {
	               if(tileY >= 0 && landscape.sizeY > tileY) {
	                  int column = 0;

	                  for(int tileX = this.minX; this.maxX >= tileX; ++tileX) {
	                     if(tileX >= 0 && tileX < landscape.sizeX) {
	                        int flag = tileFlags[flagIndex];
	                        int[] faces = landscape.colours[tileX][tileY];
	                        if(faces != null && flag != 0) {
	                           if(flag == 1) {
	                              int[] xOffsets = landscape.offsetsX[tileX][tileY];
	                              int[] zOffsets = landscape.offsetsZ[tileX][tileY];
	                              int k = 0;

	                              while(k < faces.length) {
	                                 // A complete face emits its three corners from the per-tile
	                                 // offset tables and steps k by 3 through the increments; an
	                                 // incomplete one is skipped.
	                                 if(faces[k] != -1 && ~faces[k + 1] != 0 && faces[2 + k] != -1) {
	                                    this.addLitVertex(row, zOffsets[k], tileY, xOffsets[k], (byte) -126, tileX, column);
	                                    ++k;
	                                    this.addLitVertex(row, zOffsets[k], tileY, xOffsets[k], (byte) 127, tileX, column);
	                                    ++k;
	                                    this.addLitVertex(row, zOffsets[k], tileY, xOffsets[k], (byte) 126, tileX, column);
	                                    ++k;
	                                    continue;
	                                 }

	                                 k += 3;
	                              }
	                           } else {
	                              // Flags 2 to 5 each emit one fixed triangle from three of the
	                              // tile's corners, given as (offsetX, offsetZ) with T for
	                              // tileSize. Flag 2 uses (T,0), (T,T) and (0,0); flag 3 uses
	                              // (0,0), (T,0) and (0,T); flag 4 uses (0,T), (0,0) and (T,T);
	                              // flag 5 uses (T,T), (0,T) and (T,0).
	                              if(flag != 3) {
	                                 if(flag != 2) {
	                                    if(flag != 5) {
	                                       if(flag == 4) {
	                                          this.addLitVertex(row, this.landscape.tileSize, tileY, 0, (byte) -45, tileX, column);
	                                          this.addLitVertex(row, 0, tileY, 0, (byte) 127, tileX, column);
	                                          this.addLitVertex(row, this.landscape.tileSize, tileY, this.landscape.tileSize, (byte) -91, tileX, column);
	                                       }
	                                    } else {
	                                       this.addLitVertex(row, this.landscape.tileSize, tileY, this.landscape.tileSize, (byte) -80, tileX, column);
	                                       this.addLitVertex(row, this.landscape.tileSize, tileY, 0, (byte) 126, tileX, column);
	                                       this.addLitVertex(row, 0, tileY, this.landscape.tileSize, (byte) -1, tileX, column);
	                                    }
	                                 } else {
	                                    this.addLitVertex(row, 0, tileY, this.landscape.tileSize, (byte) 127, tileX, column);
	                                    this.addLitVertex(row, this.landscape.tileSize, tileY, this.landscape.tileSize, (byte) -97, tileX, column);
	                                    this.addLitVertex(row, 0, tileY, 0, (byte) 127, tileX, column);
	                                 }
	                              } else {
	                                 this.addLitVertex(row, 0, tileY, 0, (byte) -52, tileX, column);
	                                 this.addLitVertex(row, 0, tileY, this.landscape.tileSize, (byte) -111, tileX, column);
	                                 this.addLitVertex(row, this.landscape.tileSize, tileY, 0, (byte) 127, tileX, column);
	                              }
	                           }
	                        }
	                     }

	                     ++column;
	                     ++flagIndex;
	                  }
	               } else {
	                  flagIndex += -this.minX + this.maxX;
	               }

	               ++row;
	            }

	            // Upload sizes come from the bytes actually written, not the capacities; 5123 is
	            // the OpenGL unsigned-short type for the indices.
	            this.indexBuffer = this.renderContext.createIndexBuffer(this.indexData.position, true, false, 5123, this.indexData.payload);
	            this.vertexBuffer = this.renderContext.createVertexBuffer(this.vertexData.position, 31942, false, 16, this.vertexData.payload);
	            // Positions are three OpenGL floats (5126) at byte 0 and colors are four unsigned
	            // bytes (5121) at byte 12 of each 16-byte record.
	            this.positionAttribute = new ScriptSlot(this.vertexBuffer, 5126, 3, 0);
	            this.colorAttribute = new ScriptSlot(this.vertexBuffer, 5121, 4, 12);
	         }

	         // After upload only the GPU buffers, attributes and tile bounds are needed, so the
	         // building data is released.
	         this.indexData = null;
	         float[][] cleared = null;
	         this.normalZ = cleared;
	         this.normalY = cleared;
	         this.normalX = cleared;
	         this.vertexData = null;
	         this.cache = null;
	      } catch (RuntimeException e) {
	         // Rewraps construction failures, recording only whether each argument was null.
	         throw ExceptionWrapper.wrap(e, "np.<init>(" + (renderContext != null?"{...}":"null") + ',' + (landscape != null?"{...}":"null") + ',' + (sequence != null?"{...}":"null") + ',' + (tileFlags != null?"{...}":"null") + ')');
	      }
	   }
	}
