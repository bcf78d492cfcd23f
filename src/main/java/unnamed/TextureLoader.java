/*
 * Builds GL textures from a raster source by id and keeps them in an ObjectCache2 of capacity 256,
 * so a repeated request returns the stored object. The source's per-id settings decide the size,
 * whether float or int pixels are used, which pixel generator runs, and the wrap flags.
 */
package unnamed;

final class TextureLoader {
   private ObjectCache2 cache;
   private RasterSource textureSource;
   private GlRenderContext context;

   final void clearCache(int i) {
      // Passes 5 to the cache's expiry; the argument i is not used.
      this.cache.expireEntries(5, (byte)127);
   }

   TextureLoader(GlRenderContext context, RasterSource textureSource) {
      super();
      this.cache = new ObjectCache2(256);

      try {
         this.textureSource = textureSource;
         this.context = context;
      } catch (RuntimeException exception) {
         throw ExceptionWrapper.wrap(exception, "ms.<init>(" + (context != null?"{...}":"null") + ',' + (textureSource != null?"{...}":"null") + ')');
      }
   }

   final GlTexture2D getTexture(byte check, int id) {
      // A cache hit returns at once, so a texture built once is reused until the cache drops it.
      Object cached = this.cache.take(id, true);
      if(cached != null) {
         return (GlTexture2D)cached;
      } else if(!this.textureSource.isSupported(id, 50)) {
         return null;
      } else {
         MaterialSettings settings = this.textureSource.getSlot(id, 26769);
         // Fixed-size materials are always 64 by 64, while other materials take the context's
         // texture size.
         int size = !settings.fixedSize?this.context.textureSize:64;
         GlTexture2D texture;
         // A high-precision material gets float pixels only when the context reports true from A;
         // otherwise it takes the int path below.
         if(settings.highPrecision && this.context.A()) {
            float[] floatPixels = this.textureSource.createFloatArray(size, size, true, false, 0.7F, id);
            texture = new GlTexture2D(this.context, 3553, 34842, size, size, settings.mipmap, floatPixels, 6408);
         } else {
            int[] pixels;
            // Animation speed 2, or a type that isShadowMapBuilder.isPassableKind rejects, selects
            // computeIndices; every other case uses computeOffsets.
            if((settings.animationSpeed == 2 || !ShadowMapBuilder.isPassableKind(settings.type, -2))) {
               pixels = this.textureSource.computeIndices(0.7F, id, false, size, size, 123);
            } else {
               pixels = this.textureSource.computeOffsets(0.7F, size, id, true, size, 1667);
            }

            texture = new GlTexture2D(this.context, 3553, 6408, size, size, settings.mipmap, pixels, 0, 0, false);
         }

         // A nonzero repeatS or repeatT turns on wrapping for that axis.
         texture.setWrap(settings.repeatS != 0, 10845, settings.repeatT != 0);
         this.cache.store((byte)126, texture, id);
         return texture;
      }
   }

   final void releaseCache(int i) {
      if(i != 3553) {
         this.cache = null;
      }

      this.cache.clear((byte)122);
   }
}
