package unnamed;

/**
 * brightness is fixed-point, so 4096 stands for full strength.
 */
final class ShadeFilter extends PixelSource {
    static int defaultBrightness = -1;
    private int brightness = 4096;

    public ShadeFilter() {
       this(4096);
    }

    ShadeFilter(int brightness) {
       super(0, true);
       this.brightness = brightness;
    }

    @Override
    final void readFrom(int opcode, ByteBuffer buffer, int check) {
       try {
          if(opcode == 0) {
             // scale the 0..255 byte to the 0..4096 fixed-point range
             this.brightness = (buffer.readUnsignedByte(-122) << 12) / 255;
          }

          if(check != 1) {
             this.getMonochromeOutput((byte)-125, 39);
          }

       } catch (RuntimeException ex) {
          throw ExceptionWrapper.wrap(ex, "jda.D(" + opcode + ',' + (buffer != null?"{...}":"null") + ',' + check + ')');
       }
    }

    @Override
    final int[] getMonochromeOutput(byte check, int row) {
       int[] pixels = this.imageCache.getImagePixels(row, true);
       // A row is filled with the constant brightness only when the cache must rebuild it; a
       // cached row is returned as it is.
       if(this.imageCache.needsResolve) {
          ArrayCopy.fill(pixels, 0, ResourceLoader.sizeLimit, this.brightness);
       }

       if(check != -3) {
          defaultBrightness = 108;
       }

       return pixels;
    }
}
