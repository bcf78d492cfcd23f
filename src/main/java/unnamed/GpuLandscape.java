/*
 * Builds and draws terrain on the GPU in two phases. First, buildTileData or buildTileColors is
 * called per tile to store flat triangle lists: three entries per triangle, each with colours,
 * textures and a ModelBatch. Next, clearTiles turns everything stored into one shared vertex
 * buffer and one colour buffer, merging corners that coincide, lighting them, and giving each
 * triangle to a batch. clearTiles then drops the build arrays, so all build calls must come before
 * it. After that, renderVisibleTiles draws the batches, decals and sprite grid for a square
 * window. markVisible draws the visible tiles through an index buffer with a flat projection, and
 * createRaster fills a small raster with the triangles of one masked tile.
 */
package unnamed;

import jaclib.memory.Buffer;
import jaclib.memory.Stream;
import jaclib.memory.heap.NativeHeapBuffer;

final class GpuLandscape extends Landscape {
   /**
    * Vertex-buffer indices for each tile, stored at index x + y * sizeX, three per triangle.
    * clearTiles fills this and markVisible reads it. Values are stored as short and read back with
    * & 65535, so indices up to 65535 survive the cast.
    */
   short[][] tileFaceIds;
   /**
    * Number of distinct vertices written by clearTiles; each new vertex takes the current value as
    * its index.
    */
   private int vertexCount;
   /**
    * Per-tile flag bits. createRaster tests the bit with value 1 and returns null when it is
    * clear; buildTileColors sets it through BitOps.setBit for masked tiles.
    */
   private byte[][] tileFlags;
   /**
    * Single-bit masks for bits 0 to 3; releaseStatics sets this to null.
    */
   static int[] bitMasks = new int[]{1, 2, 4, 8};
   /**
    * Sprite grid that exists only when flag 16 is set, and is dropped by clearTiles when no faces
    * were added. CA, wa, isVisible and renderVisibleTiles all skip their grid work while it is
    * null.
    */
   private SceneTileGrid tileGrid;
   /**
    * Equals 1 << tileShift. clearTiles masks world coordinates with tileSizeMask - 1 to decide
    * whether a vertex sits on a grid point and may be shared.
    */
   private int tileSizeMask;
   /**
    * Local X offset of each triangle corner of a tile, three entries per triangle. buildTileColors
    * sets it and clearTiles reads and then releases it.
    */
   int[][][] tileVertexX;
   int[][][] tileVertexY;
   /**
    * Option bits tested in this class. Any of the low three bits (mask 7) puts normals into the
    * vertex data and skips CPU lighting. Bit 16 creates the sprite grid, and bit 32 lets hidden
    * textures fall back to untextured.
    */
   int renderFlags;
   /**
    * Two less than shift. For example, shift 9 gives tileShift 7 and a grid step of 128.
    */
   private int tileShift;
   /**
    * Colour of each corner. A null entry means the tile has no geometry, and clearTiles skips it.
    */
   int[][][] tileFaceColors;
   static boolean soundPlaying = false;
   static byte[] scratchBytes;
   /**
    * Highest terrain height, raised by one after the constructor's scan. Together with minHeight
    * it sets the depth range used by markVisible.
    */
   private float maxHeight = -3.4028235E38F;
   RenderContext renderContext;
   /**
    * Batch assigned to each corner of a tile, in step with tileFaceColors.
    */
   private ModelBatch[][][] tileBatches;
   /**
    * Optional height offset for each corner, added to the interpolated height when the vertex is
    * written.
    */
   private int[][][] tileExtra1;
   /**
    * ShadowMapBuilder entries queued by applyPalette and drawn as a decal pass in
    * renderVisibleTiles.
    */
   private NodeDeque decalQueue = new NodeDeque();
   private int[][][] tileFaceColors2;
   /**
    * Optional value per corner. It is written as a float equal to the value minus one, and its
    * presence adds an attribute to the vertex stride and layout.
    */
   private int[][][] tileVertexAux;
   private float minHeight = Float.MAX_VALUE;
   /**
    * Counts corners processed by clearTiles; markVisible uses it to size the index buffer.
    */
   private int faceCount;
   private TextureBuffer vertexBuffer;
   /**
    * Normals at the grid corners, so they are sized (sizeX + 1) by (sizeY + 1). Border corners
    * stay zero because the constructor fills only inner corners.
    */
   private float[][] tileNormalX;
   private float[][] tileNormalZ;
   /**
    * Highest shading value recorded per corner through applyShading, read as unsigned 0 to 255.
    */
   private byte[][] tileShadow;
   SceneUtils vertexLayout;
   private TextureBuffer colorBuffer;
   /**
    * Batches that received vertex data, filled at the end of clearTiles. renderVisibleTiles draws
    * nothing while this is null.
    */
   private ModelBatch[] flushBatches;
   /**
    * Key-to-batch lookup used while tiles are added, so that corners with equal settings share one
    * batch. It is dropped in clearTiles.
    */
   private BufferCache batchCache;
   private float[][] tileNormalY;
   /**
    * Total corner entries added through buildTileColors. clearTiles uses it as the worst-case
    * vertex count when allocating native memory.
    */
   private int pendingFaceCount;
   /**
    * Largest number of corners in any single tile. It sizes the scratch list of distinct batches
    * per tile in clearTiles, because a tile cannot use more batches than it has corners.
    */
   private int maxFacesPerTile;

   @Override
   final void applyOffset(int x, int y) {
   }

   @Override
   final void buildTileColors(int tileX, int tileY, int[] vertexX, int[] heightOffsets, int[] vertexY, int[] auxValues, int[] faceColors, int[] faceColors2, int[] textureIds, int[] textureScales, int baseX, int baseY, int priority, boolean masked) {
      try {
         RasterSource textures = this.renderContext.owner;
         // The optional per-corner arrays are allocated only when absent and a tile actually
         // supplies data. Tiles that never supply it keep null entries, which clearTiles reads as
         // zero offsets or a zero aux value.
         if (heightOffsets != null && this.tileExtra1 == null) {
            this.tileExtra1 = new int[this.sizeX][this.sizeY][];
         }

         // This array is never created in the constructor, so it stays null unless some tile
         // passes aux values. That null state later decides whether clearTiles adds four bytes to
         // the stride and a texture-coordinate attribute.
         if (auxValues != null && this.tileVertexAux == null) {
            this.tileVertexAux = new int[this.sizeX][this.sizeY][];
         }

         this.tileVertexX[tileX][tileY] = vertexX;
         this.tileVertexY[tileX][tileY] = vertexY;
         this.tileFaceColors[tileX][tileY] = faceColors;
         this.tileFaceColors2[tileX][tileY] = faceColors2;
         if (this.tileVertexAux != null) {
            this.tileVertexAux[tileX][tileY] = auxValues;
         }

         if (this.tileExtra1 != null) {
            this.tileExtra1[tileX][tileY] = heightOffsets;
         }

         // One batch slot per corner; this code assumes textureIds and textureScales are at least
         // as long as faceColors.
         ModelBatch[] batches = this.tileBatches[tileX][tileY] = new ModelBatch[faceColors.length];

         for(int face = 0; face < faceColors.length; ++face) {
            int textureId = textureIds[face];
            int textureScale = textureScales[face];
            // ~textureId != 0 holds exactly when textureId is not -1. With flag 32 set, a corner
            // whose texture slot is marked hidden becomes untextured, with id -1 and the default
            // scale of 128.
            if ((32 & this.renderFlags) != 0 && ~textureId != 0 && textures.getSlot(textureId, 26769).hidden) {
               textureId = -1;
               textureScale = 128;
            }

            // batches are shared between faces with the same texture, scale, base and priority
            BaseData node = this.batchCache.getFirst((long)textureId | ((long)priority << -1742673488 | (long)baseY << 438275498 | (long)baseX << -323636516 | (long)(textureScale << 14)), 8);

            // Entries that share a hash key can still differ in their fields, so the chain is
            // walked until all five values match. Without a match, a new batch is created below.
            while(node != null) {
               ModelBatch candidate = (ModelBatch)node;
               if (candidate.modelId == textureId && textureScale == candidate.scale && baseX == candidate.baseX && candidate.baseY == baseY && priority == candidate.priority) {
                  break;
               }

               node = this.batchCache.getNext(-118);
            }

            if (node != null) {
               batches[face] = (ModelBatch)node;
            } else {
               ModelBatch created = batches[face] = new ModelBatch(this, textureId, textureScale, baseX, baseY, priority);
               // The new batch is cached under the same key so that later corners in any tile find
               // it and reuse it.
               this.batchCache.put(91, (long)textureId | ((long)priority << -1742673488 | (long)baseY << 438275498 | (long)baseX << -323636516 | (long)(textureScale << 14)), created);
            }
         }

         if (masked) {
            this.tileFlags[tileX][tileY] = (byte)BitOps.setBit(this.tileFlags[tileX][tileY], 1);
         }

         // Tracks the largest tile so clearTiles can size its per-tile scratch array once.
         if (faceColors.length > this.maxFacesPerTile) {
            this.maxFacesPerTile = faceColors.length;
         }

         // Adds one count per corner entry, not per triangle. A tile of 2 triangles adds 6.
         this.pendingFaceCount += faceColors.length;
      } catch (RuntimeException exception) {
         // Rethrows with a text naming the call and its arguments, showing arrays only as present
         // or null. Every method here wraps failures the same way.
         throw ExceptionWrapper.wrap(exception, "va.U(" + tileX + ',' + tileY + ',' + (vertexX != null ? "{...}" : "null") + ',' + (heightOffsets != null ? "{...}" : "null") + ',' + (vertexY != null ? "{...}" : "null") + ',' + (auxValues != null ? "{...}" : "null") + ',' + (faceColors != null ? "{...}" : "null") + ',' + (faceColors2 != null ? "{...}" : "null") + ',' + (textureIds != null ? "{...}" : "null") + ',' + (textureScales != null ? "{...}" : "null") + ',' + baseX + ',' + baseY + ',' + priority + ',' + masked + ')');
      }
   }

   /**
    * Draws a tile's triangles into target. Local corner positions are scaled down by sampleShift
    * into shared static arrays, then each triangle that passes the winding test is filled, but
    * only when mode exceeds 100.
    */
   private final void rasterizeTileSpans(int tileX, byte mode, int tileY, RasterBuffer target) {
      try {
         int[] vertexX = this.tileVertexX[tileX][tileY];
         int[] vertexY = this.tileVertexY[tileX][tileY];
         int count = vertexX.length;
         // The shared projection arrays only grow and are replaced together. Checking the X
         // array's length is enough because both always have the same size.
         if (ProjectedXCache.projectedX.length < count) {
            ProjectedYCache.projectedY = new int[count];
            ProjectedXCache.projectedX = new int[count];
         }

         int index;
         for(index = 0; index < count; ++index) {
            // Shifting right scales local offsets to the raster's resolution. For example, with
            // sampleShift 2, an offset of 512 becomes 128.
            ProjectedXCache.projectedX[index] = vertexX[index] >> this.renderContext.sampleShift;
            ProjectedYCache.projectedY[index] = vertexY[index] >> this.renderContext.sampleShift;
         }

         // createRaster passes 116, so this branch runs for every raster it builds.
         if (mode > 100) {
            index = 0;

            while(count > index) {
               int x0 = ProjectedXCache.projectedX[index];
               int y0 = ProjectedYCache.projectedY[index++];
               int x1 = ProjectedXCache.projectedX[index];
               int y1 = ProjectedYCache.projectedY[index++];
               int x2 = ProjectedXCache.projectedX[index];
               int y2 = ProjectedYCache.projectedY[index++];
               // only triangles with positive winding are drawn
               if ((x0 - x1) * (-y2 + y1) + -((-y0 + y1) * (x2 - x1)) > 0) {
                  // Example of the winding test: corners (0,0), (4,0), (0,4) give (0-4)*(-4+0) -
                  // (0*(0-4)) = 16. That is above zero, so the triangle is filled; reversing the
                  // corner order makes it negative and skips it.
                  target.fillGradientTriangle(y0, y1, 116725520, x2, x0, y2, x1);
               }
            }
         }

      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "va.A(" + tileX + ',' + mode + ',' + tileY + ',' + (target != null ? "{...}" : "null") + ')');
      }
   }

   @Override
   final void buildTileData(int tileX, int tileY, int[] vertexX, int[] heightOffsets, int[] vertexY, int[] auxValues, int[] faceA, int[] faceB, int[] faceC, int[] faceColors, int[] faceColors2, int[] textureIds, int[] textureScales, int baseX, int baseY, int priority, boolean masked) {
      try {
         int triangleCount = faceColors.length;
         // Every output array holds three entries per triangle, matching the flat layout
         // buildTileColors expects.
         int[] outX = new int[3 * triangleCount];
         int[] outY = new int[triangleCount * 3];
         int[] outColors = new int[triangleCount * 3];
         int[] outColors2 = new int[triangleCount * 3];
         int[] outTextures = new int[triangleCount * 3];
         int[] outScales = new int[triangleCount * 3];
         // Optional outputs stay null when their input is null, so buildTileColors does not record
         // them for this tile.
         int[] outOffsets = heightOffsets != null ? new int[triangleCount * 3] : null;
         int[] outAux = auxValues == null ? null : new int[triangleCount * 3];
         int index = 0;

         for(int triangle = 0; triangleCount > triangle; ++triangle) {
            // Example: faceA 2, faceB 0, faceC 1 gives outX entries vertexX[2], vertexX[0],
            // vertexX[1], in that order, for this triangle.
            int vertexA = faceA[triangle];
            int vertexB = faceB[triangle];
            int vertexC = faceC[triangle];
            outX[index] = vertexX[vertexA];
            outY[index] = vertexY[vertexA];
            outColors[index] = faceColors[triangle];
            outTextures[index] = textureIds[triangle];
            outScales[index] = textureScales[triangle];
            // Without a second colour array, each corner repeats its first colour, so clearTiles
            // sees equal colours and reuses one lit value.
            outColors2[index] = faceColors2 == null ? faceColors[triangle] : faceColors2[triangle];
            if (heightOffsets != null) {
               outOffsets[index] = heightOffsets[vertexA];
            }

            if (auxValues != null) {
               outAux[index] = auxValues[vertexA];
            }

            ++index;
            outX[index] = vertexX[vertexB];
            outY[index] = vertexY[vertexB];
            outColors[index] = faceColors[triangle];
            outTextures[index] = textureIds[triangle];
            outScales[index] = textureScales[triangle];
            outColors2[index] = faceColors2 != null ? faceColors2[triangle] : faceColors[triangle];
            if (heightOffsets != null) {
               outOffsets[index] = heightOffsets[vertexB];
            }

            if (auxValues != null) {
               outAux[index] = auxValues[vertexB];
            }

            ++index;
            outX[index] = vertexX[vertexC];
            outY[index] = vertexY[vertexC];
            outColors[index] = faceColors[triangle];
            outTextures[index] = textureIds[triangle];
            outScales[index] = textureScales[triangle];
            outColors2[index] = faceColors2 != null ? faceColors2[triangle] : faceColors[triangle];
            if (heightOffsets != null) {
               outOffsets[index] = heightOffsets[vertexC];
            }

            if (auxValues != null) {
               outAux[index] = auxValues[vertexC];
            }

            ++index;
         }

         this.buildTileColors(tileX, tileY, outX, outOffsets, outY, outAux, outColors, outColors2, outTextures, outScales, baseX, baseY, priority, masked);
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "va.G(" + tileX + ',' + tileY + ',' + (vertexX != null ? "{...}" : "null") + ',' + (heightOffsets != null ? "{...}" : "null") + ',' + (vertexY != null ? "{...}" : "null") + ',' + (auxValues != null ? "{...}" : "null") + ',' + (faceA != null ? "{...}" : "null") + ',' + (faceB != null ? "{...}" : "null") + ',' + (faceC != null ? "{...}" : "null") + ',' + (faceColors != null ? "{...}" : "null") + ',' + (faceColors2 != null ? "{...}" : "null") + ',' + (textureIds != null ? "{...}" : "null") + ',' + (textureScales != null ? "{...}" : "null") + ',' + baseX + ',' + baseY + ',' + priority + ',' + masked + ')');
      }
   }

   @Override
   final void CA(RasterBase target, int x, int height, int z, int extra, boolean flag) {
      try {
         if (this.tileGrid != null && target != null) {
            // Addition binds tighter than shifting, so this computes (x - scaleNumX * height /
            // 256) >> sampleShift. For example, scaleNumX 256, height 64, x 1000 and sampleShift 2
            // give (1000 - 64) >> 2 = 234.
            int scaledX = x + -(this.renderContext.scaleNumX * height >> 8) >> this.renderContext.sampleShift;
            int scaledZ = -(this.renderContext.scaleNumY * height >> 8) + z >> this.renderContext.sampleShift;
            this.tileGrid.drawSpriteAlt((byte)21, scaledZ, scaledX, target);
         }

      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "va.CA(" + (target != null ? "{...}" : "null") + ',' + x + ',' + height + ',' + z + ',' + extra + ',' + flag + ')');
      }
   }

   /**
    * Draws the landscape for a square window of radius tiles around the centre. It collects the
    * flat indices of visible tiles, then runs every flush batch over them, then the queued decals,
    * then the sprite grid. Both public callers pass -8553 as checkValue, and several arguments
    * below are derived from it.
    */
   private final void renderVisibleTiles(int centreY, boolean[][] visible, int textureId, int centreX, int reserved, int checkValue, int radius, boolean flag) {
      try {
         if (checkValue != -8553) {
            this.tileVertexX = null;
         }

         if (this.flushBatches != null) {
            // The window side is 2 * radius + 1. For example, radius 3 gives 7 and an area of 49
            // index slots.
            int size = 1 + radius - -radius;
            int area = size * size;
            if (area > VisibleTiles.tileIndices.length) {
               VisibleTiles.tileIndices = new int[area];
            }

            int startX = -radius + centreX;
            // The unclamped corner is kept because visible is indexed relative to the full window.
            // For example, centreX 1 and radius 3 give originX -2 and startX 0, so tile column 0
            // reads visible[2].
            int originX = startX;
            if (startX < 0) {
               startX = 0;
            }

            int startY = -radius + centreY;
            int originY = startY;
            if (startY < 0) {
               startY = 0;
            }

            int endX = radius + centreX;
            // The end is clamped to the last tile, so windows near the edge read only the part of
            // visible that covers real tiles.
            if (endX > this.sizeX - 1) {
               endX = -1 + this.sizeX;
            }

            int endY = radius + centreY;
            if (-1 + this.sizeY < endY) {
               endY = -1 + this.sizeY;
            }

            // Reset before counting. The static counter and index array are shared, so they are
            // valid only until the next call.
            TileCounter.clanCounter = 0;

            for(int x = startX; x <= endX; ++x) {
               boolean[] column = visible[-originX + x];

               for(int y = startY; endY >= y; ++y) {
                  if (column[y - originY]) {
                     // Stores the flat index y * sizeX + x, the same layout tileFaceIds uses.
                     VisibleTiles.tileIndices[TileCounter.clanCounter++] = this.sizeX * y + x;
                  }
               }
            }

            // A texture id of -1, which markWater passes, turns texturing off; any other id is
            // bound and applied first.
            if (textureId == -1) {
               this.renderContext.setTexturing(false);
            } else {
               this.renderContext.bindTexture(-11, textureId);
               this.renderContext.applyTexture(76);
            }

            this.renderContext.setAlphaTest(checkValue ^ 0xffffc26b);
            this.renderContext.setDepthTest(-8, (this.renderFlags & 7) != 0);
            this.renderContext.setCullMode(false, -1, false, -100);
            this.renderContext.bindBuffer(this.vertexBuffer, 0, checkValue + 8564);

            // Each batch gets the same list of visible tiles and its count, and selects its own
            // faces from them.
            for(int index = 0; index < this.flushBatches.length; ++index) {
               this.flushBatches[index].render(4, VisibleTiles.tileIndices, TileCounter.clanCounter);
            }

            this.renderContext.getMatrix(true).fillRect(0, -1, 0);
            this.renderContext.setShadeMode(0);
            // The decal pass changes several render states and restores savedState1 afterwards.
            // Saving it first is what lets later drawing start from the state it had before.
            if (!this.decalQueue.isEmpty(checkValue + 29918)) {
               int savedState1 = this.renderContext.savedState1;
               int savedState2 = this.renderContext.savedState2;
               this.renderContext.setState(0, savedState2, this.renderContext.savedState3);
               this.renderContext.setDepthTest(-8, false);
               this.renderContext.setColourWrite((byte)119, false);
               this.renderContext.setBlendFactors(128, 59);
               this.renderContext.setCullMode(false, -2, false, -79);
               this.renderContext.bindShader(this.renderContext.shaderProgram, (byte)94);
               this.renderContext.setFilters(checkValue ^ 0xffffdf97, ScaleModes.magFilter, AddressModes.wrapFilter);
               this.renderContext.setSampler(PlayerList.linearSampler, 0, (byte)107);
               this.renderContext.setSamplerState(-123, 0, ModelCache2.blendSource);

               // Walks from getLast backwards through previousElement. Because applyPalette
               // inserts with addFirst, entries are visited in the order they were queued.
               for(BaseData node = this.decalQueue.getLast(checkValue ^ 8832); node != null; node = this.decalQueue.previousElement((byte)107)) {
                  ((ShadowMapBuilder)node).applyTileDecal(centreX, visible, radius, (byte)56, centreY);
               }

               this.renderContext.setSampler(ClientSamplers.pointSampler, 0, (byte)94);
               this.renderContext.setSamplerState(checkValue ^ 8570, 0, ClientSamplers.pointSampler);
               this.renderContext.bindShader(null, (byte)93);
               this.renderContext.setState(savedState1, savedState2, this.renderContext.savedState3);
            }

            // Both data streams and the layout are bound again right before the grid draws, so the
            // grid does not depend on what the batch and decal passes left bound.
            if (this.tileGrid != null) {
               this.renderContext.bindBuffer(this.vertexBuffer, 0, checkValue ^ 0xffffde9c);
               this.renderContext.bindBuffer(this.colorBuffer, 1, 11);
               this.renderContext.bindVertexLayout(this.vertexLayout, checkValue ^ 0xffffde97);
               this.tileGrid.renderTiles(radius, visible, centreX, centreY, (byte)-124, flag);
            }
         }

      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "va.H(" + centreY + ',' + (visible != null ? "{...}" : "null") + ',' + textureId + ',' + centreX + ',' + reserved + ',' + checkValue + ',' + radius + ',' + flag + ')');
      }
   }

   /**
    * Releases the static arrays. The parameter is not read.
    */
   public static void releaseStatics(int ignored) {
      scratchBytes = null;
      bitMasks = null;
   }

   @Override
   final void applyPalette(AnimationSequence sequence, int[] values) {
      try {
         this.decalQueue.addFirst((byte)119, new ShadowMapBuilder(this.renderContext, this, sequence, values));
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "va.C(" + (sequence != null ? "{...}" : "null") + ',' + (values != null ? "{...}" : "null") + ')');
      }
   }

   @Override
   final boolean isVisible(RasterBase target, int x, int height, int z, int extra, boolean flag) {
      try {
         if (this.tileGrid != null && target != null) {
            int scaledX = x - (height * this.renderContext.scaleNumX >> 8) >> this.renderContext.sampleShift;
            int scaledZ = -(height * this.renderContext.scaleNumY >> 8) + z >> this.renderContext.sampleShift;
            return this.tileGrid.drawSpriteMasked(scaledX, target, true, scaledZ);
         } else {
            return false;
         }
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "va.F(" + (target != null ? "{...}" : "null") + ',' + x + ',' + height + ',' + z + ',' + extra + ',' + flag + ')');
      }
   }

   /**
    * Scales volume by a user setting and, when something is audible and soundId is not -1, sends a
    * sound request and marks a request as pending. A call with valid false first makes one extra
    * call with fixed arguments.
    */
   static final void startLoopSound(int volume, boolean valid, int soundId, int extra) {
      // The setting works as a factor out of 256. For example, volume 200 with a setting of 128
      // gives 100, and a setting of 0 silences the sound, so nothing further happens.
      int scaledVolume = volume * ClientHolder.settings.clampE.getValue((byte)-80) >> 8;
      if (!valid) {
         startLoopSound(90, true, 34, 66);
      }

      if (scaledVolume != 0 && soundId != -1) {
         // Runs only while no earlier sound waits to hand the music back: the flag set below stays
         // set until TerrainLightMap.updateSounds, once the player is idle, clears it.
         if (!BaseState.requestPending && ~IdState.lastId != 0 && PacketData.isConnectedOrReady((byte)-28) && !PlayerMaskReader.isFlagClear((byte)-17)) {
            RendererState.pendingRenderer = SliderWidget.getSharedRenderer(false);
            RenderState2.applyInputState(true, 0, TaskNode.copyOf(RendererState.pendingRenderer, 71));
         }

         // The request is sent whenever the outer check passes, whether or not the renderer was
         // captured above.
         ShadowMapBuilder.dispatchRequest(RequestTypes.loginRequest, soundId, 16, false, 0, scaledVolume);
         TextureUnits.setActiveUnit((byte)127, -1, 255);
         BaseState.requestPending = true;
      }
   }

   @Override
   final RasterBase createRaster(int tileX, int tileY, RasterBase reuse) {
      try {
         if ((this.tileFlags[tileX][tileY] & 1) == 0) {
            return null;
         } else {
            // Example: tileSize 512 with sampleShift 2 gives a 128 by 128 raster.
            int size = this.tileSize >> this.renderContext.sampleShift;
            RasterBuffer previous = (RasterBuffer)reuse;
            RasterBuffer target;
            // A passed raster is reused when canFit accepts the size. Its pixels are cleared first
            // so that old triangles do not show through.
            if (previous != null && previous.canFit(size, size, 1288373904)) {
               target = previous;
               target.clearPixels(123);
            } else {
               target = new RasterBuffer(this.renderContext, size, size);
            }

            target.setOrigin(size, 0, size, 0, true);
            this.rasterizeTileSpans(tileX, (byte)116, tileY, target);
            return target;
         }
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "va.fa(" + tileX + ',' + tileY + ',' + (reuse != null ? "{...}" : "null") + ')');
      }
   }

   /**
    * Sets up the per-tile and per-corner arrays, scans all heights for the depth range, and
    * computes corner normals from normalHeights by central differences. The sprite grid is created
    * only when flag 16 is given.
    */
   GpuLandscape(RenderContext context, int reserved, int flags, int width, int length, int[][] heights, int[][] normalHeights, int tileScale) {
      super(width, length, tileScale, heights);

      try {
         this.renderContext = context;
         this.tileShift = -2 + this.shift;
         // Example: shift 9 gives tileShift 7 and tileSizeMask 128.
         this.tileSizeMask = 1 << this.tileShift;
         this.tileFlags = new byte[width][length];
         this.tileExtra1 = new int[width][length][];
         this.tileBatches = new ModelBatch[width][length][];
         this.renderFlags = flags;
         this.tileFaceColors = new int[width][length][];
         // Shading, like the normals, is stored per grid corner, hence one more entry in each
         // direction than there are tiles.
         this.tileShadow = new byte[1 + width][length + 1];
         this.tileVertexY = new int[width][length][];
         this.tileNormalX = new float[1 + this.sizeX][1 + this.sizeY];
         this.tileNormalY = new float[1 + this.sizeX][this.sizeY - -1];
         // One flat slot per tile, indexed x + y * width, filled later by clearTiles.
         this.tileFaceIds = new short[width * length][];
         this.tileVertexX = new int[width][length][];
         this.tileNormalZ = new float[1 + this.sizeX][this.sizeY - -1];
         this.tileFaceColors2 = new int[width][length][];

         // Inclusive bounds visit every corner, so heights must be (sizeX+1) by (sizeY+1).
         for(int y = 0; this.sizeY >= y; ++y) {
            for(int x = 0; this.sizeX >= x; ++x) {
               int height = this.heights[x][y];
               if (this.maxHeight < height) {
                  this.maxHeight = height;
               }

               if (this.minHeight > height) {
                  this.minHeight = height;
               }

               // normals are only computed for inner corners
               if (x > 0 && ~y < -1 && ~x > ~this.sizeX && y < this.sizeY) {
                  int dx = -normalHeights[-1 + x][y] + normalHeights[1 + x][y];
                  int dz = normalHeights[x][1 + y] + -normalHeights[x][-1 + y];
                  // The normal is (dx, -2 * tileScale, dz) made unit length; the central
                  // difference spans two tiles. For example, flat ground with tileScale 512 gives
                  // 1/1024 and the normal (0, -1, 0).
                  float inverseLength = (float)(1.0D / Math.sqrt((double)(dz * dz + (4 * (tileScale * tileScale) + dx * dx))));
                  this.tileNormalX[x][y] = inverseLength * (float)dx;
                  this.tileNormalY[x][y] = -tileScale * 2 * inverseLength;
                  this.tileNormalZ[x][y] = (float)dz * inverseLength;
               }
            }
         }

         // The range is widened by one each way so that flat terrain still has a nonzero span.
         // Heights all 0 give a span of 2 instead of the zero that markVisible would divide by.
         this.maxHeight += 1.0F;
         this.minHeight -= 1.0F;
         this.batchCache = new BufferCache(128);
         if ((16 & this.renderFlags) != 0) {
            this.tileGrid = new SceneTileGrid(this.renderContext, this);
         }

      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "va.<init>(" + (context != null ? "{...}" : "null") + ',' + reserved + ',' + flags + ',' + width + ',' + length + ',' + (heights != null ? "{...}" : "null") + ',' + (normalHeights != null ? "{...}" : "null") + ',' + tileScale + ')');
      }
   }

   @Override
   final void applyShading(int x, int y, int value) {
      // Keeps the largest value, comparing as unsigned. A stored (byte)200 reads as 200 rather
      // than -56, so it is not replaced by 150.
      if ((255 & this.tileShadow[x][y]) < value) {
         this.tileShadow[x][y] = (byte)value;
      }

   }

   /**
    * Builds a width by height coverage mask. Each row fills rowLengths[row] entries starting
    * rowOffsets[row] into the row. Bytes of -1 are used when the context supports the format;
    * otherwise ints with the alpha byte set and all colour bits zero are used.
    */
   static final TileMask createTileMask(int width, int height, int check, int[] rowOffsets, int[] rowLengths, RenderContext context) {
      try {
         // Callers passing check below 25 also release the static arrays before the mask is built.
         if (check < 25) {
            releaseStatics(-3);
         }

         if (context.supportsFormat(3, BitFlag.flagA, WidgetModelCache.pathWalker)) {
            byte[] mask = new byte[height * width];

            for(int row = 0; height > row; ++row) {
               // Example: width 8, row 2 and offset 3 start the run at entry 19, so a length of 4
               // fills entries 19 to 22.
               int pos = rowOffsets[row] + width * row;

               for(int column = 0; rowLengths[row] > column; ++column) {
                  mask[pos++] = -1;
               }
            }

            return new TileMask(context, width, height, mask);
         } else {
            int[] pixels = new int[height * width];

            for(int row = 0; row < height; ++row) {
               int pos = width * row - -rowOffsets[row];

               for(int column = 0; rowLengths[row] > column; ++column) {
                  pixels[pos++] = -16777216;
               }
            }

            return new TileMask(context, width, height, pixels);
         }
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "va.I(" + width + ',' + height + ',' + check + ',' + (rowOffsets != null ? "{...}" : "null") + ',' + (rowLengths != null ? "{...}" : "null") + ',' + (context != null ? "{...}" : "null") + ')');
      }
   }

   @Override
   final void wa(RasterBase target, int x, int height, int z, int extra, boolean flag) {
      try {
         if (this.tileGrid != null && target != null) {
            int scaledX = x + -(this.renderContext.scaleNumX * height >> 8) >> this.renderContext.sampleShift;
            int scaledZ = z + -(height * this.renderContext.scaleNumY >> 8) >> this.renderContext.sampleShift;
            this.tileGrid.drawSpriteCopy((byte)-120, scaledZ, scaledX, target);
         }

      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "va.wa(" + (target != null ? "{...}" : "null") + ',' + x + ',' + height + ',' + z + ',' + extra + ',' + flag + ')');
      }
   }

   @Override
   final void clearTiles() {
      // With no corners added, there is nothing to upload, and the sprite grid is dropped so the
      // draw methods skip it.
      if (this.pendingFaceCount <= 0) {
         this.tileGrid = null;
      } else {
         byte[][] smoothedShadow = new byte[this.sizeX + 1][1 + this.sizeY];

         for(int x = 1; this.sizeX > x; ++x) {
            for(int y = 1; this.sizeY > y; ++y) {
               // Each inner corner blends its own value with its four neighbours: half of the
               // centre, a quarter of left and up, an eighth of right and down. For example, all
               // values 64 give 32 + 16 + 16 + 8 + 8 = 80. Border corners stay 0.
               smoothedShadow[x][y] = (byte)((this.tileShadow[x - 1][y] >> 2) + ((this.tileShadow[x - -1][y] >> 3) + ((this.tileShadow[x][y - 1] >> 2) + (this.tileShadow[x][1 + y] >> 3) + (this.tileShadow[x][y] >> 1))));
            }
         }

         // Takes every batch created during the build; each gets room for the worst-case vertex
         // count.
         ModelBatch[] batches = new ModelBatch[this.batchCache.size(0)];
         this.batchCache.copyTo(batches, (byte)83);

         for(int index = 0; batches.length > index; ++index) {
            batches[index].allocBuffer(4, this.pendingFaceCount);
         }

         // position and texture coordinates, plus optional aux value and normal
         int stride = 20;
         if (this.tileVertexAux != null) {
            stride += 4;
         }

         // Each of the two options adds to the 20-byte base. Aux adds one float, 4 bytes, and
         // normals add three floats, 12 bytes, so with both the stride is 36.
         if ((this.renderFlags & 7) != 0) {
            stride += 12;
         }

         // Allocated for the worst case, where every corner becomes its own vertex. Only
         // vertexCount entries are uploaded later.
         NativeHeapBuffer colorData = this.renderContext.nativeHeap.a(4 * this.pendingFaceCount, false);
         NativeHeapBuffer vertexData = this.renderContext.nativeHeap.a(stride * this.pendingFaceCount, false);
         Stream vertexStream = new Stream(vertexData);
         Stream colorStream = new Stream(colorData);
         // Owning batch for each vertex index. It stays null for vertices whose colour is -1.
         ModelBatch[] vertexBatches = new ModelBatch[this.pendingFaceCount];
         int cacheSize = PairedValue.clearHighestBit(this.pendingFaceCount / 4, 649321505);
         // The vertex cache is given at least one slot even when very few corners exist.
         if (cacheSize < 1) {
            cacheSize = 1;
         }

         BufferCache vertexCache = new BufferCache(cacheSize);
         ModelBatch[] tileBatchList = new ModelBatch[this.maxFacesPerTile];

         for(int tileX = 0; tileX < this.sizeX; ++tileX) {
            for(int tileY = 0; this.sizeY > tileY; ++tileY) {
               if (this.tileFaceColors[tileX][tileY] != null) {
                  ModelBatch[] faceBatches = this.tileBatches[tileX][tileY];
                  int[] vertexX = this.tileVertexX[tileX][tileY];
                  int[] vertexY = this.tileVertexY[tileX][tileY];
                  int[] colors2 = this.tileFaceColors2[tileX][tileY];
                  int[] colors = this.tileFaceColors[tileX][tileY];
                  int[] heightOffsets = this.tileExtra1 == null ? null : this.tileExtra1[tileX][tileY];
                  int[] aux = this.tileVertexAux != null ? this.tileVertexAux[tileX][tileY] : null;
                  if (colors2 == null) {
                     colors2 = colors;
                  }

                  // Corner 00 is (tileX, tileY), 01 adds one in Y, 10 adds one in X, and 11 adds
                  // one in both. The corner grids are one larger than the tile grid, so these
                  // reads stay in range.
                  float normalX00 = this.tileNormalX[tileX][tileY];
                  float normalY00 = this.tileNormalY[tileX][tileY];
                  float normalZ00 = this.tileNormalZ[tileX][tileY];
                  float normalX01 = this.tileNormalX[tileX][tileY + 1];
                  float normalY01 = this.tileNormalY[tileX][tileY + 1];
                  float normalZ01 = this.tileNormalZ[tileX][1 + tileY];
                  float normalX11 = this.tileNormalX[tileX + 1][1 + tileY];
                  float normalY11 = this.tileNormalY[tileX - -1][1 + tileY];
                  float normalZ11 = this.tileNormalZ[tileX - -1][1 + tileY];
                  float normalX10 = this.tileNormalX[tileX + 1][tileY];
                  float normalY10 = this.tileNormalY[tileX - -1][tileY];
                  float normalZ10 = this.tileNormalZ[1 + tileX][tileY];
                  int shade00 = smoothedShadow[tileX][tileY] & 255;
                  int shade01 = 255 & smoothedShadow[tileX][1 + tileY];
                  int shade11 = 255 & smoothedShadow[1 + tileX][1 + tileY];
                  int shade10 = 255 & smoothedShadow[tileX - -1][tileY];
                  int batchCount = 0;

                  // collect the distinct batches used by this tile
                  for(int face = 0; colors.length > face; ++face) {
                     ModelBatch batch = faceBatches[face];
                     int slot = 0;

                     while(true) {
                        if (batchCount > slot) {
                           // Linear search through the distinct batches found so far; a batch not
                           // yet seen is appended.
                           if (tileBatchList[slot] == batch) {
                              break;
                           }

                           ++slot;
                           continue;
                        }

                        tileBatchList[batchCount++] = batch;
                        break;
                     }
                  }

                  // Replaced for every tile that has geometry. Within this loop, each corner entry
                  // is handled as one vertex in turn.
                  short[] faceIds = this.tileFaceIds[tileX + tileY * this.sizeX] = new short[colors.length];

                  for(int vertex = 0; colors.length > vertex; ++vertex) {
                     // World position is the tile origin (tile << shift) plus the local offset.
                     // Shifting by tileShift gives the coarser cell used in the sharing key.
                     int worldX = (tileX << this.shift) + vertexX[vertex];
                     int worldY = (tileY << this.shift) - -vertexY[vertex];
                     int cellX = worldX >> this.tileShift;
                     int cellY = worldY >> this.tileShift;
                     int color = colors[vertex];
                     int color2 = colors2[vertex];
                     int heightOffset = heightOffsets == null ? 0 : heightOffsets[vertex];
                     // identical colours at the same grid cell share one vertex
                     long key = (long)color << 1720498016 | (long)color2 << -1071205264 | (long)(cellX << 16) | (long)cellY;
                     int localX = vertexX[vertex];
                     int localY = vertexY[vertex];
                     int baseShade = 74;
                     int rgb = 0;
                     float light = 1.0F;
                     float normalX;
                     float normalY;
                     float normalZ;
                     int shade;
                     // A corner lying exactly on a tile corner takes that corner's stored normal
                     // and shade; any other point is interpolated below.
                     if (localX == 0 && localY == 0) {
                        normalX = normalX00;
                        normalY = normalY00;
                        normalZ = normalZ00;
                        shade = baseShade - shade00;
                     } else if (localX == 0 && this.tileSize == localY) {
                        normalX = normalX01;
                        normalZ = normalZ01;
                        normalY = normalY01;
                        shade = baseShade - shade01;
                     } else if (localX == this.tileSize && ~localY == ~this.tileSize) {
                        normalY = normalY11;
                        normalX = normalX11;
                        shade = baseShade - shade11;
                        normalZ = normalZ11;
                     } else if (this.tileSize == localX && localY == 0) {
                        normalX = normalX10;
                        normalZ = normalZ10;
                        shade = baseShade - shade10;
                        normalY = normalY10;
                     } else {
                        // bilinear interpolation between the tile's corners
                        float fractionX = (float)localX / this.tileSize;
                        float fractionY = (float)localY / this.tileSize;
                        float lowerX = fractionX * (-normalX00 + normalX10) + normalX00;
                        float lowerY = fractionX * (normalY10 - normalY00) + normalY00;
                        float lowerZ = fractionX * (normalZ10 - normalZ00) + normalZ00;
                        float upperX = normalX01 + fractionX * (-normalX01 + normalX11);
                        float upperY = (-normalY01 + normalY11) * fractionX + normalY01;
                        normalX = lowerX + (-lowerX + upperX) * fractionY;
                        normalY = fractionY * (upperY - lowerY) + lowerY;
                        normalZ = lowerZ + fractionY * (-lowerZ + (fractionX * (normalZ11 - normalZ01) + normalZ01));
                        // Shade is interpolated in integers, dividing by shifting with shift. For
                        // example, shade00 0, shade10 64, localX 256 and shift 9 give a lower edge
                        // value of 32.
                        int lowerShade = (localX * (-shade00 + shade10) >> this.shift) + shade00;
                        shade = baseShade - (lowerShade - -(localY * (-lowerShade + (((-shade01 + shade11) * localX >> this.shift) + shade01)) >> this.shift));
                     }

                     // ~color != 0 means the colour is not -1. A -1 corner keeps rgb 0 and gets no
                     // owning batch.
                     if (~color != 0) {
                        // The low 7 bits are scaled by shade out of 128 and clamped to 2 to 126.
                        // For example, 100 with shade 64 gives 50. The mask 65408 (0xFF80) keeps
                        // the remaining bits of the low 16 while the scaled value replaces the low
                        // 7.
                        int lightness = (color & 127) * shade >> 7;
                        if (lightness >= 2) {
                           if (lightness > 126) {
                              lightness = 126;
                           }
                        } else {
                           lightness = 2;
                        }

                        // CPU lighting runs only when no normal flag is set: the dot product with
                        // the light direction, scaled by the front or back factor, plus ambient.
                        // Otherwise light stays 1.0.
                        if ((7 & this.renderFlags) == 0) {
                           float dot = this.renderContext.lightDir[2] * normalZ + (this.renderContext.lightDir[1] * normalY + normalX * this.renderContext.lightDir[0]);
                           light = dot * (dot > 0.0F ? this.renderContext.diffuseFront : this.renderContext.diffuseBack) + this.renderContext.ambientTerm;
                        }

                        rgb = ClanPanel.colorTable[lightness | color & 65408];
                     }

                     BaseData cached = null;
                     // Only vertices on the tileSizeMask grid are looked up for sharing. With a
                     // mask of 128, worldX 640 may be shared and 650 never is.
                     if ((-1 + this.tileSizeMask & worldX) == 0 && (worldY & this.tileSizeMask - 1) == 0) {
                        cached = vertexCache.getFirst(key, -68);
                     }

                     int vertexIndex;
                     if (cached == null) {
                        int vertexRgb;
                        // A differing second colour gets its own lightness and, under CPU
                        // lighting, has each channel scaled by the light factor and clamped to 0
                        // to 255. Equal colours reuse rgb directly.
                        if (color2 != color) {
                           int lightness2 = shade * (color2 & 127) >> 7;
                           if (lightness2 < 2) {
                              lightness2 = 2;
                           } else if (lightness2 > 126) {
                              lightness2 = 126;
                           }

                           vertexRgb = ClanPanel.colorTable[lightness2 | 65408 & color2];
                           if ((7 & this.renderFlags) == 0) {
                              float dot = normalZ * this.renderContext.lightDir[2] + (normalY * this.renderContext.lightDir[1] + this.renderContext.lightDir[0] * normalX);
                              float factor = this.renderContext.ambientTerm + (!(dot > 0.0F) ? this.renderContext.diffuseBack : this.renderContext.diffuseFront) * dot;
                              int red = (16770031 & vertexRgb) >> 16;
                              int green = (vertexRgb & 65493) >> 8;
                              int blue = 255 & vertexRgb;
                              int scaledRed = (int)((float)red * factor);
                              int scaledGreen = (int)((float)green * factor);
                              if (scaledRed >= 0) {
                                 if (scaledRed > 255) {
                                    scaledRed = 255;
                                 }
                              } else {
                                 scaledRed = 0;
                              }

                              int scaledBlue = (int)((float)blue * factor);
                              if (scaledGreen < 0) {
                                 scaledGreen = 0;
                              } else if (scaledGreen > 255) {
                                 scaledGreen = 255;
                              }

                              if (scaledBlue < 0) {
                                 scaledBlue = 0;
                              } else if (scaledBlue > 255) {
                                 scaledBlue = 255;
                              }

                              vertexRgb = scaledBlue | (scaledGreen << 8 | scaledRed << 16);
                           }
                        } else {
                           vertexRgb = rgb;
                        }

                        // Stream.b() picks which pair of writers is used. Both branches write the
                        // same fields in the same order, so the stride stays the same.
                        if (!Stream.b()) {
                           vertexStream.a((float)worldX);
                           // Height comes from the landscape's interpolated height at the world
                           // position plus the optional per-corner offset.
                           vertexStream.a((float)(this.interpolateHeight(worldY, 0, worldX) - -heightOffset));
                           vertexStream.a((float)worldY);
                           vertexStream.a((float)worldX);
                           vertexStream.a((float)worldY);
                           if (this.tileVertexAux != null) {
                              // Tiles without their own aux array write 0 when other tiles have
                              // one, which keeps the stride the same for every vertex.
                              vertexStream.a((float)(aux == null ? 0 : -1 + aux[vertex]));
                           }

                           if ((7 & this.renderFlags) != 0) {
                              vertexStream.a(normalX);
                              vertexStream.a(normalY);
                              vertexStream.a(normalZ);
                           }
                        } else {
                           vertexStream.b((float)worldX);
                           vertexStream.b((float)(this.interpolateHeight(worldY, 0, worldX) + heightOffset));
                           vertexStream.b((float)worldY);
                           vertexStream.b((float)worldX);
                           vertexStream.b((float)worldY);
                           if (this.tileVertexAux != null) {
                              vertexStream.b((float)(aux == null ? 0 : -1 + aux[vertex]));
                           }

                           if ((7 & this.renderFlags) != 0) {
                              vertexStream.b(normalX);
                              vertexStream.b(normalY);
                              vertexStream.b(normalZ);
                           }
                        }

                        // colourOrder selects between two colour writers; alpha is forced to fully
                        // opaque in both.
                        if (this.renderContext.colourOrder == 0) {
                           colorStream.f(vertexRgb | 0xff000000);
                        } else {
                           colorStream.e(0xff000000 | vertexRgb);
                        }

                        // Indices are stored as short, so values above 32767 become negative and
                        // are read back with & 65535.
                        vertexIndex = this.vertexCount++;
                        faceIds[vertex] = (short)vertexIndex;
                        if (color != -1) {
                           vertexBatches[vertexIndex] = faceBatches[vertex];
                        }

                        // Every new vertex is cached under its key, so a later corner at the same
                        // grid point with the same colours reuses this index.
                        vertexCache.put(41, key, new InterfaceState(faceIds[vertex]));
                     } else {
                        faceIds[vertex] = ((InterfaceState)cached).index;
                        vertexIndex = 65535 & faceIds[vertex];
                        // ~a > ~b holds exactly when a < b, so a reused vertex passes to the batch
                        // with the smaller key.
                        if (~color != 0 && ~faceBatches[vertex].key > ~vertexBatches[vertexIndex].key) {
                           vertexBatches[vertexIndex] = faceBatches[vertex];
                        }
                     }

                     // Every distinct batch of the tile records this vertex's colour, shade and
                     // light.
                     for(int slot = 0; batchCount > slot; ++slot) {
                        tileBatchList[slot].addVertexColor(255, rgb, shade, vertexIndex, light);
                     }

                     // Counts processed corners, which equals the number of indices markVisible
                     // may write.
                     ++this.faceCount;
                  }
               }
            }
         }

         // Each vertex with an owner is marked in that owner's batch.
         for(int index = 0; index < this.vertexCount; ++index) {
            ModelBatch batch = vertexBatches[index];
            if (batch != null) {
               batch.addEndMarker(index, 4);
            }
         }

         // Second pass, over triangles. Every batch owning one of the three vertices gets the
         // triangle's face bit. The owner with the smallest key also marks all three owned
         // vertices and sets the face bit again.
         for(int tileX = 0; tileX < this.sizeX; ++tileX) {
            for(int tileY = 0; this.sizeY > tileY; ++tileY) {
               short[] faceIds = this.tileFaceIds[tileY * this.sizeX - -tileX];
               if (faceIds != null) {
                  int triangle = 0;
                  int pos = 0;

                  while(faceIds.length > pos) {
                     int indexA = 65535 & faceIds[pos++];
                     int indexB = 65535 & faceIds[pos++];
                     int indexC = 65535 & faceIds[pos++];
                     ModelBatch batchA = vertexBatches[indexA];
                     ModelBatch batchB = vertexBatches[indexB];
                     ModelBatch batchC = vertexBatches[indexC];
                     // the batch with the lowest sort key draws the whole triangle
                     ModelBatch owner = null;
                     if (batchA != null) {
                        owner = batchA;
                        batchA.setFaceBit(false, triangle, tileX, tileY);
                     }

                     if (batchB != null) {
                        batchB.setFaceBit(false, triangle, tileX, tileY);
                        if (owner == null || owner.key > batchB.key) {
                           owner = batchB;
                        }
                     }

                     if (batchC != null) {
                        batchC.setFaceBit(false, triangle, tileX, tileY);
                        // ~c > ~o means c < o, so the same smallest-key rule used for batchB
                        // applies here.
                        if (owner == null || ~batchC.key > ~owner.key) {
                           owner = batchC;
                        }
                     }

                     if (owner != null) {
                        if (batchA != null) {
                           owner.addEndMarker(indexA, 4);
                        }

                        if (batchB != null) {
                           owner.addEndMarker(indexB, 4);
                        }

                        if (batchC != null) {
                           owner.addEndMarker(indexC, 4);
                        }

                        owner.setFaceBit(false, triangle, tileX, tileY);
                     }

                     ++triangle;
                  }
               }
            }
         }

         // Both streams are finished before their native data is handed to the upload calls.
         vertexStream.c();
         colorStream.c();
         this.colorBuffer = this.renderContext.createTextureBuffer(15159, false);
         // Only vertexCount entries are uploaded, so the unused worst-case space is never sent.
         this.colorBuffer.loadFromSource(-28776, 4 * this.vertexCount, colorData, 4);
         this.vertexBuffer = this.renderContext.createTextureBuffer(15159, false);
         this.vertexBuffer.loadFromSource(-28776, stride * this.vertexCount, vertexData, stride);
         // The layout must match what was written: the two positions plus the optional aux value
         // and optional normal, with colour in the second stream.
         if ((7 & this.renderFlags) != 0) {
            if (this.tileVertexAux == null) {
               this.vertexLayout = this.renderContext.createVertexLayout(false, new ViewSettings[]{new ViewSettings(new GlobalState[]{GlobalState.POS_X, GlobalState.POS_Y, GlobalState.POS_Z}), new ViewSettings(GlobalState.COLOR)});
            } else {
               this.vertexLayout = this.renderContext.createVertexLayout(false, new ViewSettings[]{new ViewSettings(new GlobalState[]{GlobalState.POS_X, GlobalState.POS_Y, GlobalState.TEXCOORD, GlobalState.POS_Z}), new ViewSettings(GlobalState.COLOR)});
            }
         } else if (this.tileVertexAux != null) {
            this.vertexLayout = this.renderContext.createVertexLayout(false, new ViewSettings[]{new ViewSettings(new GlobalState[]{GlobalState.POS_X, GlobalState.POS_Y, GlobalState.TEXCOORD}), new ViewSettings(GlobalState.COLOR)});
         } else {
            this.vertexLayout = this.renderContext.createVertexLayout(false, new ViewSettings[]{new ViewSettings(new GlobalState[]{GlobalState.POS_X, GlobalState.POS_Y}), new ViewSettings(GlobalState.COLOR)});
         }

         int kept = 0;

         // Compacts the batch array in place, keeping batches whose updateCount is above zero. The
         // first kept entries then hold every used batch.
         for(int index = 0; index < batches.length; ++index) {
            if (batches[index].updateCount > 0) {
               batches[kept++] = batches[index];
            }
         }

         this.flushBatches = new ModelBatch[kept];
         long[] sortKeys = new long[kept];

         for(int index = 0; kept > index; ++index) {
            ModelBatch batch = batches[index];
            sortKeys[index] = batch.key;
            this.flushBatches[index] = batch;
            batch.uploadBuffer(79, this.vertexCount);
         }

         // The keys were filled in step with flushBatches, so each key stays paired with its batch
         // when both are passed on.
         PacketHandler2.copyArrays(sortKeys, this.flushBatches, 1);
         if (this.tileGrid != null) {
            this.tileGrid.createTiles(1);
         }
      }

      // Released whether or not anything was built. Any later buildTileColors call would fail on
      // these null arrays.
      this.tileExtra1 = null;
      this.tileShadow = null;
      this.tileFaceColors2 = null;
      this.tileBatches = null;
      this.tileVertexX = this.tileVertexY = null;
      this.tileFaceColors = null;
      this.batchCache = null;
      this.tileVertexAux = null;
      float[][] cleared = null;
      this.tileNormalZ = cleared;
      this.tileNormalY = cleared;
      this.tileNormalX = cleared;
   }

   @Override
   final void markVisible(int offsetX, int offsetY, int scale, int minX, int minY, int maxX, int maxY, boolean[][] visible) {
      try {
         if (this.pendingFaceCount > 0) {
            GlBufferAccess indexBuffer = this.renderContext.createIndexBuffer(this.faceCount, (byte)-113);
            int indexCount = 0;
            int minIndex = 32767;
            int maxIndex = -32768;

            // Up to four tries. Each try rewrites all indices and stops once isEnabled reports the
            // buffer usable; a try whose createBuffer returns null writes nothing.
            for(int attempt = 0; attempt < 4; ++attempt) {
               indexCount = 0;
               Buffer buffer = indexBuffer.createBuffer(true, true);
               if (buffer != null) {
                  Stream stream = this.renderContext.mapBuffer(-126, buffer);
                  if (Stream.b()) {
                     for(int y = minY; y < maxY; ++y) {
                        int tileIndex = minX + this.sizeX * y;

                        for(int x = minX; maxX > x; ++x) {
                           // visible is indexed relative to minX and minY, while tileIndex steps
                           // through the flat tile array one tile at a time across the row.
                           if (visible[x - minX][y + -minY]) {
                              short[] faceIds = this.tileFaceIds[tileIndex];
                              if (faceIds != null) {
                                 for(int index = 0; index < faceIds.length; ++index) {
                                    int vertex = 65535 & faceIds[index];
                                    if (vertex > maxIndex) {
                                       maxIndex = vertex;
                                    }

                                    ++indexCount;
                                    if (minIndex > vertex) {
                                       minIndex = vertex;
                                    }

                                    stream.c(vertex);
                                 }
                              }
                           }

                           ++tileIndex;
                        }
                     }
                  } else {
                     for(int y = minY; y < maxY; ++y) {
                        int tileIndex = minX + this.sizeX * y;

                        for(int x = minX; maxX > x; ++x) {
                           if (visible[-minX + x][-minY + y]) {
                              short[] faceIds = this.tileFaceIds[tileIndex];
                              if (faceIds != null) {
                                 for(int index = 0; faceIds.length > index; ++index) {
                                    int vertex = faceIds[index] & 65535;
                                    if (maxIndex < vertex) {
                                       maxIndex = vertex;
                                    }

                                    stream.d(vertex);
                                    if (vertex < minIndex) {
                                       minIndex = vertex;
                                    }

                                    ++indexCount;
                                 }
                              }
                           }

                           ++tileIndex;
                        }
                     }
                  }

                  stream.c();
                  if (indexBuffer.isEnabled(21106)) {
                     break;
                  }
               }
            }

            // When no index was written, all render state is left unchanged.
            if (indexCount > 0) {
               this.renderContext.setAlphaBlend(true);
               this.renderContext.setStencil(-19349, false);
               this.renderContext.setDepthTest(-8, false);
               this.renderContext.setColourMask(-10780, false);
               this.renderContext.setColourWrite((byte)64, false);
               this.renderContext.setBlendFactors(0, -88);
               this.renderContext.setCullMode(false, -2, false, -107);
               this.renderContext.bindShader(null, (byte)118);
               AffineMatrix matrix = this.renderContext.getMatrix(true);
               // orthographic projection over the visible area and height range
               float[] projection = this.renderContext.mapFloats(0);
               projection[15] = 1.0F;
               projection[12] = -((scale * minX / 128.0F - (float)(2 * offsetX)) / this.renderContext.scaleX) + -1.0F;
               projection[5] = (float)scale / (128.0F * this.tileSize * this.renderContext.scaleY);
               projection[11] = 0.0F;
               projection[4] = 0.0F;
               projection[6] = 0.0F;
               projection[1] = 0.0F;
               projection[14] = -this.minHeight / (this.maxHeight - this.minHeight);
               projection[10] = 1.0F / (-this.minHeight + this.maxHeight);
               projection[13] = 1.0F - (scale * maxY / 128.0F + (float)(2 * offsetY)) / this.renderContext.scaleY;
               projection[2] = 0.0F;
               projection[3] = 0.0F;
               projection[7] = 0.0F;
               projection[0] = (float)scale / (this.renderContext.scaleX * (this.tileSize * 128.0F));
               projection[8] = 0.0F;
               projection[9] = 0.0F;
               matrix.setAll(0.0F, (byte)127, 1.0F, 0.0F, 1.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F);
               this.renderContext.setBlendMode(0);
               this.renderContext.setShadeMode(0);
               if ((this.renderFlags & 7) != 0) {
                  this.renderContext.setDepthTest(-8, true);
                  this.renderContext.setLighting((byte)-125);
               } else {
                  this.renderContext.setDepthTest(-8, false);
               }

               this.renderContext.setBlendMode(2, false);
               this.renderContext.bindBuffer(this.vertexBuffer, 0, 11);
               this.renderContext.bindBuffer(this.colorBuffer, 1, 11);
               this.renderContext.bindVertexLayout(this.vertexLayout, 0);
               // Example: indices 10 to 25 give a vertex range of 16 starting at 10. indexCount /
               // 3 is the triangle count, since every tile stores three indices per triangle.
               this.renderContext.drawIndexed(maxIndex - minIndex - -1, -20951, indexBuffer, ShaderParams.triangles, indexCount / 3, 0, minIndex);
               this.renderContext.setBlendMode(2, true);
            }
         }

      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "va.L(" + offsetX + ',' + offsetY + ',' + scale + ',' + minX + ',' + minY + ',' + maxX + ',' + maxY + ',' + (visible != null ? "{...}" : "null") + ')');
      }
   }

   @Override
   final void markWater(int centreX, int centreY, int radius, boolean[][] visible, boolean flag, int reserved) {
      try {
         this.renderVisibleTiles(centreY, visible, -1, centreX, reserved, -8553, radius, flag);
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "va.B(" + centreX + ',' + centreY + ',' + radius + ',' + (visible != null ? "{...}" : "null") + ',' + flag + ',' + reserved + ')');
      }
   }

   @Override
   final void markBlocked(int centreX, int centreY, int radius, boolean[][] visible, boolean flag, int textureId, int reserved) {
      try {
         this.renderVisibleTiles(centreY, visible, textureId, centreX, reserved, -8553, radius, flag);
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "va.K(" + centreX + ',' + centreY + ',' + radius + ',' + (visible != null ? "{...}" : "null") + ',' + flag + ',' + textureId + ',' + reserved + ')');
      }
   }
}
