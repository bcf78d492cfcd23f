/*
 * Creates and updates two-dimensional OpenGL textures from byte, packed int or float pixel data,
 * or from a copy of the framebuffer, and attaches them to or detaches them from a framebuffer.
 * Every constructor records the size, binds the texture through the renderer, allocates or uploads
 * level 0 or a mipmap chain, and then sets filtering. The sub-image methods and
 * copyFromFramebuffer later rewrite rectangles of that storage, turning the caller's top-left y
 * into OpenGL's bottom-left origin where they do so. Two static helpers share the class. One
 * decodes an encoded image through AWT into a renderer object. The other draws the 104 by 104 tile
 * window into a 512 by 512 minimap sprite and then fills the shared icon arrays and the node
 * cache.
 */
package unnamed;

import jaggl.OpenGL;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.PixelGrabber;

/**
 * A texture with its own size and the framebuffer attachment it is bound to. -1 in both
 * framebuffer fields means not attached.
 */
class GlTexture2D extends GlTexture2 {
   /**
    * Holds the target last passed to attachFramebuffer, so onEvent can later hand the same target
    * back to glFramebufferTexture2DEXT.
    */
   private int framebufferTarget;
   /**
    * Filled on first use in drawMinimap through classForName and shared by all later calls, so the
    * name lookup runs once.
    */
   static Class interfaceClass;
   private int framebufferAttachment;
   /**
    * Starts true in the static initializer; reset and copyFromFramebuffer are the only code shown
    * that set it false.
    */
   static boolean cachedFlag;
   /**
    * Created in the static initializer and set back to null by reset.
    */
   static OpcodeTable opcodeTable;
   /**
    * Texel width of level 0, read by the flip loops. attachFramebuffer and onEvent can overwrite
    * it with guard values.
    */
   int width;
   /**
    * Texel height of level 0, used by copyFromFramebuffer and uploadIntsSub to flip y against the
    * texture.
    */
   int height;

   
   /**
    * opcodeTable is always cleared; cachedFlag is cleared only when guard is -86 or above.
    */
   public static void reset(int guard) {
      GlTexture2D.opcodeTable = null;
      if(!(guard < -86)) {
         GlTexture2D.cachedFlag = false;
      }
   }

   /**
    * Allocates empty storage of the given size with no pixel data, for example to serve as a
    * render target filled later by copies or sub-uploads.
    */
   GlTexture2D(GlRenderContext context, int target, int format, int width, int height) {
      // The superclass gets the texel count, width times height, and no mipmaps.
      super(context, target, format, width * height, false);
      try {
         this.framebufferTarget = -1;
         this.framebufferAttachment = -1;
         this.width = width;
         this.height = height;
         // OpenGL texture calls act on whatever texture is bound to glTarget, so the bind must
         // come before the allocation and the filtering setup.
         this.renderer.bindTexture(-5872, this);
         // A null buffer only allocates storage for level 0, leaving texel contents undefined
         // until a later upload.
         OpenGL.glTexImage2Dub(this.glTarget, 0, this.format, width, height, 0, GlFormats.getBaseFormat(this.format, 32), 5121, (byte[])null, 0);
         // Filtering is set only after storage exists, which every constructor follows.
         this.setFiltering(true, 0);
      } catch (RuntimeException ex) {
         // Rethrows through ExceptionWrapper with the call's arguments as text. Arrays and the
         // context are shown only as {...} or null, never by content.
         throw ExceptionWrapper.wrap(ex, "vg.<init>(" + (context != null?"{...}":"null") + ',' + target + ',' + format + ',' + width + ',' + height + ')');
      }
   }

   /**
    * Uploads unsigned byte data (5121). When flip is set, it first reverses the row order into a
    * new array so the caller's array stays unchanged.
    */
   GlTexture2D(GlRenderContext context, int target, int format, int width, int height, boolean mipmap, byte[] data, int pixelFormat, boolean flip) {
      super(context, target, format, height * width, mipmap);
      try {
         this.framebufferTarget = -1;
         this.framebufferAttachment = -1;
         this.width = width;
         this.height = height;
         // Without flip the caller's array goes to OpenGL directly.
         byte[] pixels = data;
         if(flip) {
            // copy the rows in reverse order
            pixels = new byte[data.length];

            for(int row = 0; height > row; ++row) {
               int dst = width * row;
               // Destination row r takes source row height-1-r. With height 4, row 0 reads row 3.
               // Rows here are width bytes long.
               int src = width * (-1 + -row + height);

               for(int col = 0; width > col; ++col) {
                  pixels[dst++] = data[src++];
               }
            }
         }

         this.renderer.bindTexture(-5872, this);
         // Byte rows need not be a multiple of 4 bytes, so unpack alignment 1 is set for the
         // upload and the default of 4 is restored afterwards. Any exit between the two leaves
         // alignment at 1.
         OpenGL.glPixelStorei(3317, 1);
         // Rectangle textures (34037) take no mipmaps, so they always get a single level.
         if(!mipmap || this.glTarget == 34037) {
            // A single level is uploaded straight from pixels, with the format passed in by the
            // caller.
            OpenGL.glTexImage2Dub(this.glTarget, 0, this.format, this.width, this.height, 0, pixelFormat, 5121, pixels, 0);
            this.setMipmapped(4, false);
         } else {
            // The mipmap helper receives the constructor's target argument rather than glTarget,
            // along with the possibly flipped pixels.
            ComponentUtil.uploadMipmaps((byte)7, height, width, target, pixelFormat, format, pixels);
            this.setMipmapped(4, true);
         }

         // 4 is the OpenGL default for unpack alignment, so restoring it keeps later uploads
         // elsewhere unaffected.
         OpenGL.glPixelStorei(3317, 4);
         this.setFiltering(true, 0);
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "vg.<init>(" + (context != null?"{...}":"null") + ',' + target + ',' + format + ',' + width + ',' + height + ',' + mipmap + ',' + (data != null?"{...}":"null") + ',' + pixelFormat + ',' + flip + ')');
      }
   }

   /**
    * Replaces a width by height rectangle of level 0 at x and y with bytes from data starting at
    * offset, read with rowLength pixels per row. Unlike uploadIntsSub, y is passed to OpenGL
    * without flipping against the texture height.
    */
   final void uploadBytesSub(boolean flip, byte[] data, int y, int width, int offset, int rowLength, int pixelFormat, int x, int height, int guard) {
      try {
         // A row length of 0 means tightly packed rows of width pixels.
         if(rowLength == 0) {
            rowLength = width;
         }

         byte[] pixels;
         if(flip) {
            // bytesPerPixel turns the pixel counts into byte counts, so the row copy is correct
            // for multi-byte formats.
            int bytesPerPixel = FormatUtil.bytesPerPixel(pixelFormat, (byte)-98);
            int rowBytes = bytesPerPixel * width;
            // Source rows are rowLength pixels apart, but the copy is packed at width pixels per
            // row.
            int strideBytes = rowLength * bytesPerPixel;
            pixels = new byte[rowBytes * height];

            for(int row = 0; height > row; ++row) {
               int dst = rowBytes * row;
               // Source rows are read from the bottom up. With height 3, stride 40 and offset 0,
               // output row 0 copies bytes 80 to 80 plus rowBytes.
               int src = (-1 + height + -row) * strideBytes + offset;

               for(int col = 0; col < rowBytes; ++col) {
                  pixels[dst++] = data[src++];
               }
            }
         } else {
            pixels = data;
         }

         // With the usual guard of -20003 this passes -5872, the same value the other methods use.
         this.renderer.bindTexture(guard + 14131, this);
         // Byte rows need not be a multiple of 4 bytes, so unpack alignment is set to 1 for the
         // upload and put back to 4 at the end.
         OpenGL.glPixelStorei(3317, 1);
         if(width != rowLength) {
            // 3314 is OpenGL's unpack row length. It is set only when rows are not tightly packed,
            // and reset to 0 right after the upload so later uploads read packed rows again.
            OpenGL.glPixelStorei(3314, rowLength);
         }

         OpenGL.glTexSubImage2Dub(this.glTarget, 0, x, y, width, height, pixelFormat, 5121, pixels, offset);
         if(width != rowLength) {
            OpenGL.glPixelStorei(3314, 0);
         }

         // Any guard other than -20003 calls setWrap with guard 47. setWrap acts only on 10845, so
         // this call changes no state.
         if(guard != -20003) {
            this.setWrap(false, 47, false);
         }

         OpenGL.glPixelStorei(3317, 4);
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "vg.C(" + flip + ',' + (data != null?"{...}":"null") + ',' + y + ',' + width + ',' + offset + ',' + rowLength + ',' + pixelFormat + ',' + x + ',' + height + ',' + guard + ')');
      }
   }

   /**
    * Creates an RGB texture (6407) whose level 0 is copied from the current framebuffer at x, y,
    * with y measured from the top.
    */
   GlTexture2D(GlRenderContext context, int target, int x, int y, int width, int height) {
      super(context, target, 6407, height * width, false);

      try {
         this.framebufferTarget = -1;
         this.framebufferAttachment = -1;
         this.width = width;
         this.height = height;
         // framebuffer rows start at the bottom
         int copyY = this.renderer.surfaceHeight + (-height + -y);
         this.renderer.bindTexture(-5872, this);
         // With a surface 600 high, y 0 and height 100, copyY is 500, so the copy reads the top
         // 100 framebuffer rows.
         OpenGL.glCopyTexImage2D(this.glTarget, 0, this.format, x, copyY, width, height, 0);
         this.setFiltering(true, 0);
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "vg.<init>(" + (context != null?"{...}":"null") + ',' + target + ',' + x + ',' + y + ',' + width + ',' + height + ')');
      }
   }

   /**
    * Decodes encoded image bytes through the AWT Toolkit and returns the result of drawModel on
    * the packed ARGB pixels. Any failure is raised as a wrapped RuntimeException.
    */
   static final GraphicsBase decodeImage(byte[] data, int guard) {
      try {
         // A guard of 109 or below returns null before data is checked; uploadIntsSub relies on
         // this with -12.
         if(guard <= 109) {
            return null;
         } else if(data == null) {
            // A null array fails with an empty message, and the outer catch then wraps it with the
            // arguments.
            throw new RuntimeException("");
         } else {
            // An interrupted wait restarts the whole decode from the start.
            while(true) {
               try {
                  Image image = Toolkit.getDefaultToolkit().createImage(data);
                  // MediaTracker needs a component to observe loading, so ViewPosition.client is
                  // used here and for the size queries below.
                  MediaTracker tracker = new MediaTracker(ViewPosition.client);
                  tracker.addImage(image, 0);
                  // waitForAll blocks until loading finishes or fails. An interrupt here, or in
                  // grabPixels, lands in the catch below, and the loop starts a fresh decode.
                  tracker.waitForAll();
                  int width = image.getWidth(ViewPosition.client);
                  int height = image.getHeight(ViewPosition.client);
                  // getWidth and getHeight return -1 when the size is still unknown, which is
                  // treated as a failure like a load error.
                  if(tracker.isErrorAny() || width < 0 || height < 0) {
                     throw new RuntimeException("");
                  }

                  int[] pixels = new int[width * height];
                  // The scan size equals the width, so the pixels come back packed row by row in
                  // default ARGB.
                  PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
                  grabber.grabPixels();
                  // The pixels are passed with a scan width equal to width and offset 0, matching
                  // the packed layout from the grabber.
                  return BaseDefinition.renderer.drawModel(pixels, width, height, width, 0, (byte)-23);
               } catch (InterruptedException ex) {
                  ;
               }
            }
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "vg.F(" + (data != null?"{...}":"null") + ',' + guard + ')');
      }
   }

   /**
    * Copies a width by height block of the framebuffer, read at x, y from the top of the surface,
    * into this texture at xOffset, yOffset from the texture's top.
    */
   final void copyFromFramebuffer(int y, int height, int guard, int yOffset, int x, int xOffset, int width) {
      // Any guard below 61 clears the shared cachedFlag.
      if(guard < 61) {
         cachedFlag = false;
      }

      // The y origin is flipped for the framebuffer. With a surface 600 high, y 10 and height 100,
      // the copy starts at row 490. The destination y is flipped the same way against this
      // texture's height.
      int copyY = -y - height + this.renderer.surfaceHeight;
      this.renderer.bindTexture(-5872, this);
      // The destination row is this.height minus yOffset minus height. For a texture 256 high,
      // yOffset 0 and height 100, it writes rows 156 to 255.
      OpenGL.glCopyTexSubImage2D(this.glTarget, 0, xOffset, -yOffset + -height + this.height, x, copyY, width, height);
      // glFlush pushes the queued copy to the GL before the method returns.
      OpenGL.glFlush();
   }

   /**
    * repeatS sets the S wrap (10242) and repeatT the T wrap (10243). 10497 is repeat and 33071 is
    * clamp to edge.
    */
   final void setWrap(boolean repeatS, int guard, boolean repeatT) {
      // Only GL_TEXTURE_2D targets get wrap modes: repeat when the flag is set, clamp to edge
      // otherwise. Any other guard leaves both untouched.
      if(guard == 10845 && this.glTarget == 3553) {
         this.renderer.bindTexture(-5872, this);
         OpenGL.glTexParameteri(this.glTarget, 10242, repeatS?10497:33071);
         OpenGL.glTexParameteri(this.glTarget, 10243, repeatT?10497:33071);
      }

   }

   /**
    * Uploads packed int pixels as 32993 with the renderer's pixelType. rowLength and offset apply
    * only on the single-level path.
    */
   GlTexture2D(GlRenderContext context, int target, int format, int width, int height, boolean mipmap, int[] data, int rowLength, int offset, boolean flip) {
      super(context, target, format, height * width, mipmap);
      try {
         this.framebufferTarget = -1;
         this.framebufferAttachment = -1;
         this.height = height;
         this.width = width;
         int[] pixels = data;
         if(flip) {
            // copy the rows in reverse order
            pixels = new int[data.length];

            for(int row = 0; row < height; ++row) {
               int dst = width * row;
               // Rows are reversed at width ints each. With height 4, output row 0 takes source
               // row 3.
               int src = (-row + height + -1) * width;

               for(int col = 0; width > col; ++col) {
                  pixels[dst++] = data[src++];
               }
            }
         }

         this.renderer.bindTexture(-5872, this);
         // The mipmap chain is built only for tightly packed data starting at zero. Any row length
         // or offset takes the single-level path.
         if(this.glTarget != 34037 && mipmap && rowLength == 0 && offset == 0) {
            // The chain is built from the possibly flipped pixels with the same 32993 layout as
            // the single-level path.
            MipmapSet.uploadMipmapChain(this.width, this.glTarget, this.renderer.pixelType, this.height, this.format, 32993, true, pixels);
            this.setMipmapped(4, true);
         } else {
            // A row length of 0 tells OpenGL that rows are width pixels long, so passing rowLength
            // unchanged is valid.
            OpenGL.glPixelStorei(3314, rowLength);
            // offset counts ints, while the call takes a byte offset, hence the factor 4.
            OpenGL.glTexImage2Di(this.glTarget, 0, this.format, this.width, this.height, 0, 32993, this.renderer.pixelType, pixels, 4 * offset);
            // The row length goes back to 0 so later uploads assume packed rows.
            OpenGL.glPixelStorei(3314, 0);
            this.setMipmapped(4, false);
         }

         this.setFiltering(true, 0);
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "vg.<init>(" + (context != null?"{...}":"null") + ',' + target + ',' + format + ',' + width + ',' + height + ',' + mipmap + ',' + (data != null?"{...}":"null") + ',' + rowLength + ',' + offset + ',' + flip + ')');
      }
   }

   /**
    * Uploads float data (5126). There is no flip option, and alignment is left at 4, since every
    * float row is a whole number of 4-byte words.
    */
   GlTexture2D(GlRenderContext context, int target, int format, int width, int height, boolean mipmap, float[] data, int pixelFormat) {
      super(context, target, format, width * height, mipmap);

      try {
         this.framebufferTarget = -1;
         this.framebufferAttachment = -1;
         this.height = height;
         this.width = width;
         this.renderer.bindTexture(-5872, this);
         if(!mipmap || this.glTarget == 34037) {
            OpenGL.glTexImage2Df(this.glTarget, 0, this.format, this.width, this.height, 0, pixelFormat, 5126, data, 0);
            this.setMipmapped(4, false);
         } else {
            // As in the byte constructor, the mipmap helper receives the constructor's target
            // argument.
            LoadedRegion.uploadFloats(0, height, target, pixelFormat, width, data, format);
            this.setMipmapped(4, true);
         }

         this.setFiltering(true, 0);
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "vg.<init>(" + (context != null?"{...}":"null") + ',' + target + ',' + format + ',' + width + ',' + height + ',' + mipmap + ',' + (data != null?"{...}":"null") + ',' + pixelFormat + ')');
      }
   }

   /**
    * Replaces a rectangle of level 0 with packed ints, treating y as measured from the texture's
    * top.
    */
   final void uploadIntsSub(int y, int height, int offset, int width, int x, int[] data, byte guard, int rowLength, boolean flip) {
      try {
         if(rowLength == 0) {
            rowLength = width;
         }

         int[] pixels;
         if(flip) {
            pixels = new int[width * height];

            for(int row = 0; height > row; ++row) {
               int dst = row * width;
               // Rows are taken from the bottom up and honour rowLength and offset. With offset 5,
               // rowLength 64 and height 16, output row 0 starts at index 5 + 64 * 15 = 965.
               int src = offset + rowLength * (-row + (height - 1));

               for(int col = 0; width > col; ++col) {
                  pixels[dst++] = data[src++];
               }
            }
            // The flipped copy is packed from index 0, so rowLength and offset are reset to match
            // it. The row length check below then skips the pixel store calls.
            rowLength = width;
            offset = 0;
         } else {
            pixels = data;
         }

         this.renderer.bindTexture(-5872, this);
         // Int rows are always a multiple of 4 bytes, so unlike uploadBytesSub this method leaves
         // unpack alignment alone.
         if(width != rowLength) {
            OpenGL.glPixelStorei(3314, rowLength);
         }

         // Y is converted from a top-left origin to OpenGL's bottom-left one. With height 256, y 0
         // and a 16-row update, the rows start at 240.
         OpenGL.glTexSubImage2Di(this.glTarget, 0, x, -y + this.height - height, width, height, 32993, this.renderer.pixelType, pixels, 4 * offset);
         if(width != rowLength) {
            OpenGL.glPixelStorei(3314, 0);
         }

         if(guard > -35) {
            // decodeImage with guard -12 returns null at once, so this call has no effect on the
            // texture.
            decodeImage((byte[])null, -12);
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "vg.A(" + y + ',' + height + ',' + offset + ',' + width + ',' + x + ',' + (data != null?"{...}":"null") + ',' + guard + ',' + rowLength + ',' + flip + ')');
      }
   }

   /**
    * Detaches this texture by binding texture 0 at the recorded target and attachment, then marks
    * it unattached with -1. Any guard other than -3982 overwrites width with 2.
    */
   @Override
   public final void onEvent(int guard) {
      // Texture 0 at level 0 removes whatever this texture had bound at the recorded target and
      // attachment.
      OpenGL.glFramebufferTexture2DEXT(this.framebufferTarget, this.framebufferAttachment, this.glTarget, 0, 0);
      this.framebufferAttachment = -1;
      this.framebufferTarget = -1;
      if(guard != -3982) {
         this.width = 2;
      }

   }

   /**
    * The target and attachment are recorded so that onEvent can detach the same binding. Any guard
    * other than -1 overwrites width with -26.
    */
   final void attachFramebuffer(int attachment, int target, int guard, int level) {
      // The texture's glHandle is attached at the given mip level. The target and attachment are
      // stored only after the GL call.
      OpenGL.glFramebufferTexture2DEXT(target, attachment, this.glTarget, this.glHandle, level);
      if(guard != -1) {
         this.width = -26;
      }

      this.framebufferTarget = target;
      this.framebufferAttachment = attachment;
   }

   /**
    * Returns false when ready is false or any reachable tile in the window fails TileChecker, and
    * draws nothing in that case. Otherwise it builds UiState.sprite from per-block renders,
    * refills the icon arrays and node cache, and returns true.
    */
   static final boolean drawMinimap(RenderContext3 toolkit, boolean ready, int plane) {
      try {
         // Centres the 104-tile window. A base of 104 gives 0; 120 gives 8.
         int startX = (AsyncArchiveLoader.baseMode - 104) / 2;
         int startY = (MapHeight.height - 104) / 2;
         boolean loaded = ready;

         // startX - -104 is startX + 104, so exactly 104 columns and, below, 104 rows are scanned.
         for(int x = startX; startX - -104 > x; ++x) {
            for(int y = startY; 104 + startY > y; ++y) {
               for(int level = plane; level <= 3; ++level) {
                  if(TileReachability.isTileReachable(y, -6, x, level, plane)) {
                     int tileLevel = level;
                     if(ModelBuilder2.hasTileFlag(y, (byte)-100, x)) {
                        // A flagged tile is checked one level lower. A result below zero is
                        // skipped.
                        --tileLevel;
                     }

                     if(tileLevel >= 0) {
                        // The &= keeps scanning after a failure, so every reachable tile is
                        // checked on each call, even though one false already fixes the result.
                        loaded &= TileChecker.checkTile(x, y, (byte)-78, tileLevel);
                     }
                  }
               }
            }
         }

         // loaded starts as ready, so passing ready = false always returns false here, after the
         // tile checks have still been run.
         if(!loaded) {
            return false;
         }

         // 262144 is 512 by 512. Every pixel starts as opaque black (0xff000000).
         int[] pixels = new int[262144];

         for(int index = 0; pixels.length > index; ++index) {
            pixels[index] = -16777216;
         }

         // The sprite is created from the black pixels with a scan width of 512 and offset 0.
         UiState.sprite = toolkit.drawModel(pixels, 512, 512, 512, 0, (byte)-23);
         MaterialSettings.applyLighting((byte)-115);
         // Each of red, green and blue is 228 plus a random 0 to 19, so the result runs from
         // 0xffe4e4e4 to 0xfff7f7f7. The subtraction of a negated sum is the same as adding the
         // green and blue terms.
         int lineColor = 0xff000000 | (-10 + (238 + (int)(Math.random() * 20.0)) << 16) - (-((int)(20.0 * Math.random()) + 228 << 8) - -10 - (int)(20.0 * Math.random()) - 238);
         // Red is 228 to 247, green and blue are zero.
         int highlightColor = -16777216 | ((int)(Math.random() * 20.0) + 228 << 16);
         // Each channel is 0 to 7, with an alpha of zero.
         int shadeColor = (int)(8.0D * Math.random()) | ((int)(8.0D * Math.random()) << 16 | (int)(8.0D * Math.random()) << 8);
         // The array has defaultHeight + 3 entries per side, at least the defaultHeight + 1 the
         // inclusive loops below fill.
         boolean[][] visible = new boolean[2 + (SceneTile.defaultHeight + 1)][1 + SceneTile.defaultHeight + 2];

         // draw the map in blocks of tiles into the minimap sprite
         for(int tileX = startX; 104 + startX > tileX; tileX += SceneTile.defaultHeight) {
            for(int tileY = startY; startY + 104 > tileY; tileY += SceneTile.defaultHeight) {
               int drawX = 0;
               // drawX gains a 4-pixel margin only when a column exists before the block, and
               // drawY only when a row exists after it. Each tile is 4 pixels square.
               int drawY = 0;
               // The bounds reach one tile past the block on each side where the window allows,
               // giving the visibility grid a border. With tileX 16 and defaultHeight 8, minX is
               // 15 and maxX is 25.
               int minX = tileX;
               if(minX > 0) {
                  drawX += 4;
                  --minX;
               }

               int minY = tileY;
               if(minY > 0) {
                  --minY;
               }

               int maxX = tileX - -SceneTile.defaultHeight;
               if(maxX < 104) {
                  ++maxX;
               }

               int maxY = tileY + SceneTile.defaultHeight;
               if(maxY < 104) {
                  drawY += 4;
                  ++maxY;
               }

               // The cleared area covers the block plus whichever margins were added, so leftovers
               // from the previous block never show.
               toolkit.clearRect(0, 0, drawX - -(SceneTile.defaultHeight * 4), drawY - -(SceneTile.defaultHeight * 4));
               toolkit.setShading(-16777216);

               for(int level = plane; level <= 3; ++level) {
                  // Both loops are inclusive, filling indices 0 to defaultHeight relative to minX
                  // and minY.
                  for(int dx = 0; SceneTile.defaultHeight >= dx; ++dx) {
                     for(int dy = 0; dy <= SceneTile.defaultHeight; ++dy) {
                        visible[dx][dy] = TileReachability.isTileReachable(minY + dy, 99, minX + dx, level, plane);
                     }
                  }

                  // Each level's height map is marked over the same window, using the grid just
                  // filled for that level.
                  RandomUtils.heightMaps[level].markVisible(0, 0, 1024, minX, minY, maxX, maxY, visible);
                  if(!NodeCursor.enabled) {
                     // Starting at -4 also covers objects on the four tiles before the block,
                     // drawn at negative offsets into the margin.
                     for(int dx = -4; dx < SceneTile.defaultHeight; ++dx) {
                        for(int dy = -4; dy < SceneTile.defaultHeight; ++dy) {
                           int objectX = tileX + dx;
                           int objectY = tileY + dy;
                           // ~startY >= ~objectY is the same as startY <= objectY.
                           if(startX <= objectX && ~startY >= ~objectY && TileReachability.isTileReachable(objectY, -8, objectX, level, plane)) {
                              int objectLevel = level;
                              if(ModelBuilder2.hasTileFlag(objectY, (byte)-109, objectX)) {
                                 --objectLevel;
                              }

                              if(objectLevel >= 0) {
                                 // Screen y is drawY + (defaultHeight - dy) * 4 - 4. With
                                 // defaultHeight 8 and drawY 4, dy 0 is drawn at 32 and dy 7 at 4,
                                 // so larger y is higher.
                                 ObjectRenderer.drawObject(drawX + dx * 4, toolkit, lineColor, (byte)-63, highlightColor, objectLevel, -4 + ((SceneTile.defaultHeight - dy) * 4 + drawY), objectY, objectX);
                              }
                           }
                        }
                     }
                  }
               }

               if(NodeCursor.enabled) {
                  // In this mode collision flags on the current plane replace object drawing. The
                  // masks are tested in order, and only the first match queues a 4-pixel mark for
                  // the tile.
                  CollisionMap collisionMap = Tileset.collisionMaps[plane];

                  for(int dx = 0; dx < SceneTile.defaultHeight; ++dx) {
                     for(int dy = 0; dy < SceneTile.defaultHeight; ++dy) {
                        // The flag map is indexed relative to the collision map's baseX and baseY.
                        int flags = collisionMap.flagMap[-collisionMap.baseX + dx + tileX][-collisionMap.baseY + dy + tileY];
                        if((flags & 1076101120) != 0) {
                           toolkit.queueAlpha(-1713569622, 4, drawX + dx * 4, drawY + (SceneTile.defaultHeight - dy) * 4 - 4, true, 4);
                        } else if((flags & 8388608) != 0) {
                           toolkit.queueUpdate(-1713569622, drawX + dx * 4, drawY + (SceneTile.defaultHeight - dy) * 4 - 4, 4, (byte)127);
                        } else if((flags & 33554432) != 0) {
                           toolkit.queuePrimitive(-1713569622, (byte)-118, 4, drawX + dx * 4 + 3, drawY + (SceneTile.defaultHeight - dy) * 4 - 4);
                        } else if((flags & 134217728) != 0) {
                           toolkit.queueUpdate(-1713569622, drawX + dx * 4, drawY + (SceneTile.defaultHeight - dy) * 4 - 1, 4, (byte)121);
                        } else if((flags & 536870912) != 0) {
                           toolkit.queuePrimitive(-1713569622, (byte)-85, 4, drawX + dx * 4, drawY + (SceneTile.defaultHeight - dy) * 4 - 4);
                        }
                     }
                  }
               }

               // The viewport covers just the block, without margins, and uses the random shade
               // colour.
               toolkit.setViewport(drawX, drawY, SceneTile.defaultHeight * 4, SceneTile.defaultHeight * 4, shadeColor, 2);
               // The 104 tiles at 4 pixels each take 416 pixels, leaving a 48-pixel margin on each
               // side of the 512-pixel sprite. Y is inverted so larger tile y lands higher: the
               // block at tileY = startY ends at row 464.
               UiState.sprite.drawPolygon(4 * (-startX + tileX) + 48, -(SceneTile.defaultHeight * 4) + 464 + -((tileY + -startY) * 4), SceneTile.defaultHeight * 4, SceneTile.defaultHeight * 4, drawX, drawY);
            }
         }

         // Runs once after all blocks are drawn, before the icon pass.
         toolkit.swapBuffers();
         toolkit.setShading(-16777215);
         WidgetComponent.resetHoverState((byte) -123);
         // shaderCount indexes the parallel objectIds, xs and ys arrays filled below and is
         // restarted at zero on each draw.
         CubeMapTexture.shaderCount = 0;
         // shaderCount is reset and the node cache is cleared before both are refilled below, so
         // nothing carries over from the last draw.
         RenderState2.nodeCache.clear(-102);
         if(!NodeCursor.enabled) {
            // collect the map function icons of the visible objects
            for(int x = startX; x < startX + 104; ++x) {
               for(int y = startY; y < startY + 104; ++y) {
                  // Only the current plane and the one above it are scanned, never above level 3.
                  for(int level = plane; level <= plane + 1 && level <= 3; ++level) {
                     if(TileReachability.isTileReachable(y, 124, x, level, plane)) {
                        // Four lookups run in order: scene object, entity of the Interface19
                        // class, location, tile model. The first non-null one is used.
                        Interface19 locator = (Interface19)SceneLookup.getSceneObject(level, x, y);
                        if(locator == null) {
                           // The Class object is looked up once and cached in interfaceClass.
                           locator = (Interface19)SceneEntityFinder.findEntityOfType(level, x, y, interfaceClass != null?interfaceClass:(interfaceClass = classForName(Interface19.class.getName())));
                        }

                        if(locator == null) {
                           locator = (Interface19)Archive.getLocation(level, x, y);
                        }

                        if(locator == null) {
                           locator = (Interface19)LibraryLoader.getTileModel(level, x, y);
                        }

                        if(locator != null) {
                           ObjectDefinition definition = ResourceCache5Holder.resourceCache5.getObjectDefinition(locator.getDefinitionId((byte)112), 0);
                           // Member-only objects are skipped unless ClientConfig.showAll is set.
                           if(!definition.memberOnly || ClientConfig.showAll) {
                              int surfaceColor = definition.surfaceColor;
                              if(definition.morphIds != null) {
                                 for(int child = 0; child < definition.morphIds.length; ++child) {
                                    // ~id != 0 means id != -1. The last child with a non-negative
                                    // surfaceColor wins.
                                    if(~definition.morphIds[child] != 0) {
                                       ObjectDefinition childDefinition = ResourceCache5Holder.resourceCache5.getObjectDefinition(definition.morphIds[child], 0);
                                       if(childDefinition.surfaceColor >= 0) {
                                          surfaceColor = childDefinition.surfaceColor;
                                       }
                                    }
                                 }
                              }

                              // Only a non-negative surfaceColor produces an icon entry. Negative
                              // values mean the object gets none.
                              if(surfaceColor >= 0) {
                                 boolean wanders = false;
                                 if(surfaceColor >= 0) {
                                    ObjectDefinition3 functionDefinition = ObjectCache.definitions.getDefinition(surfaceColor, false);
                                    // A function definition with flagB makes the marker wander
                                    // from its tile before it is recorded.
                                    if(functionDefinition != null && functionDefinition.flagB) {
                                       wanders = true;
                                    }
                                 }

                                 int markerX = x;
                                 int markerY = y;
                                 if(wanders) {
                                    int[][] flags = Tileset.collisionMaps[level].flagMap;
                                    int baseX = Tileset.collisionMaps[level].baseX;
                                    int baseY = Tileset.collisionMaps[level].baseY;

                                    // move the marker a few random steps where not blocked
                                    for(int step = 0; step < 10; ++step) {
                                       int direction = (int)(Math.random() * 4.0);
                                       if(direction == 0 && startX < markerX && markerX > x - 3 && (flags[markerX - 1 - baseX][markerY - baseY] & 0x2c0108) == 0) {
                                          --markerX;
                                       }

                                       if(direction == 1 && markerX < startX - 1 + 104 && x + 3 > markerX && (flags[markerX + 1 - baseX][markerY - baseY] & 0x2c0180) == 0) {
                                          ++markerX;
                                       }

                                       if(direction == 2 && markerY > startY && markerY > y - 3 && (flags[markerX - baseX][markerY - 1 - baseY] & 0x2c0102) == 0) {
                                          --markerY;
                                       }

                                       if(direction == 3 && 104 + startY - 1 > markerY && y + 3 > markerY && (flags[markerX - baseX][markerY + 1 - baseY] & 0x2c0120) == 0) {
                                          ++markerY;
                                       }
                                    }
                                 }

                                 // The three parallel arrays share the index shaderCount:
                                 // definition id, marker x and marker y.
                                 ModelBuffer.objectIds[CubeMapTexture.shaderCount] = definition.id;
                                 GLContextFactory.scratchInts[CubeMapTexture.shaderCount] = markerX;
                                 FlagUtil.ys[CubeMapTexture.shaderCount] = markerY;
                                 ++CubeMapTexture.shaderCount;
                              }
                           }
                        }
                     }
                  }
               }
            }

            if(ResourceCache3.pairs != null) {
               ConfigArchiveHolder.archive2.mode = 1;
               // The definition cache is resized to 1024 for this pass and back to 128 afterwards.
               // The archive mode is set to 1 during the pass and to 2 before the flush.
               ObjectCache.definitions.resize((byte)112, 64, 1024);

               for(int index = 0; index < ResourceCache3.pairs.capacity; ++index) {
                  int packed = ResourceCache3.pairs.keys[index];
                  // Only entries on the local player's plane are considered. The plane comes from
                  // the bits above 28.
                  if(InterfaceState.localPlayer.plane == packed >> 28) {
                     // Bits above 28 hold the plane. The low 14 bits are y. The masked middle
                     // bits, shifted down 14, give x. Both are made relative to the region base.
                     int localX = -BaseRegionX.baseRegionX + ((packed & 0xffffc13) >> 14);
                     int localY = -ItemDefLoader.baseRegionY + (packed & 16383);
                     // Entries inside the window are queued as 23. Outside ones are queued as 67
                     // only when the definition has models and its extent reaches into the window.
                     if(localX >= 0 && AsyncArchiveLoader.baseMode > localX && localY >= 0 && MapHeight.height > localY) {
                        RenderState2.nodeCache.addFirst((byte)23, new TableCache(index));
                     } else {
                        ObjectDefinition3 mapDefinition = ObjectCache.definitions.getDefinition(ResourceCache3.pairs.values[index], false);
                        // The definition's min and max offsets, added to localX and localY, must
                        // overlap the window on both axes before the entry is queued.
                        if(mapDefinition.rangePairs != null && localX - -mapDefinition.maxHeight >= 0 && AsyncArchiveLoader.baseMode > mapDefinition.minHeight + localX && mapDefinition.maxMapValue + localY >= 0 && mapDefinition.minMapValue + localY < MapHeight.height) {
                           RenderState2.nodeCache.addFirst((byte)67, new TableCache(index));
                        }
                     }
                  }
               }

               // The earlier resize to 1024 is undone once the pass ends.
               ObjectCache.definitions.resize((byte)-55, 64, 128);
               ConfigArchiveHolder.archive2.mode = 2;
               // The flush runs only after mode is set to 2.
               ConfigArchiveHolder.archive2.flush((byte)-121);
            }
         }

         return true;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, "vg.B(" + (toolkit != null?"{...}":"null") + ',' + ready + ',' + plane + ')');
      }
   }

   /**
    * Turns the checked lookup failure into an error, so callers need no handler.
    */
   static Class classForName(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException ex) {
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }

   static {
      // Runs once at class load, so opcodeTable starts non-null and cachedFlag true until reset or
      // copyFromFramebuffer clear them.
      opcodeTable = new OpcodeTable(0, 1);
      cachedFlag = true;
   }
}
