/*
 * Computes a per-pixel lighting value for a row from child 0: the child's rows above, at and below
 * give a height gradient, which becomes a surface normal dotted with a light direction. readFrom
 * sets intensity, yaw and pitch, and setOutputFlag with 4 turns those angles into the direction,
 * so that flag must come after the reads for them to count. Results go into the row buffer from
 * imageCache and are only recomputed when needsResolve is set.
 */
package unnamed;

import java.awt.Color;

final class LightEffect2 extends PixelSource {
    /**
     * Set to -63 by getMonochromeOutput whenever its guard is not -3.
     */
    static int frameIndex;
    private int lightPitch;
    private int[] lightDirection;
    private int lightIntensity;
    private int lightYaw;
    static Color[] colors;
    static {
        colors = new Color[]{new Color(9179409), new Color(16777215), new Color(16726277), new Color(16726277)};
    }
    // Turns pitch and yaw into a normalised direction in 4096 fixed point
    private final void computeLightDirection(int index) {
        // Angles are radians scaled by 4096, so the default 3216 is about 0.785 radian.
        double cosPitch = Math.cos((double)((float)this.lightPitch / 4096.0F));
        // With both defaults, sin and cos are near 0.707, giving about 2048 for x and y and about
        // 2896 for z.
        this.lightDirection[0] = (int)(4096.0D * (Math.sin((double)((float)this.lightYaw / 4096.0F)) * cosPitch));
        this.lightDirection[1] = (int)(cosPitch * Math.cos((double)((float)this.lightYaw / 4096.0F)) * 4096.0D);
        this.lightDirection[2] = (int)(Math.sin((double)((float)this.lightPitch / 4096.0F)) * 4096.0D);
        int squareX = this.lightDirection[0] * this.lightDirection[0] >> 12;
        int squareY = this.lightDirection[1] * this.lightDirection[1] >> 12;
        int squareZ = this.lightDirection[2] * this.lightDirection[index] >> 12;
        int squareSum = squareZ + squareX + squareY >> 12;
        int length = (int)(4096.0D * Math.sqrt((double)squareSum));
        // A zero length skips the division, so the components keep their unscaled values.
        if(length != 0) {
            this.lightDirection[2] = (this.lightDirection[2] << 12) / length;
            this.lightDirection[0] = (this.lightDirection[0] << 12) / length;
            this.lightDirection[1] = (this.lightDirection[1] << 12) / length;
        }

    }
    public static void clearColors(byte unused) {
        colors = null;
    }
    @Override
    final int[] getMonochromeOutput(byte guard, int row) {
        if(guard != -3) {
            frameIndex = -63;
        }

        int[] output = this.imageCache.getImagePixels(row, true);
        if(this.imageCache.needsResolve) {
            // The default intensity 4096 makes the strength equal Actor.intensityScale.
            int strength = this.lightIntensity * Actor.intensityScale >> 12;
            // Neighbour row indices are masked with AppletLauncher2.tickCount rather than bounds
            // checked.
            int[] above = this.getChildMonochromeOutput((byte)-59, row - 1 & AppletLauncher2.tickCount, 0);
            int[] current = this.getChildMonochromeOutput((byte)85, row, 0);
            int[] below = this.getChildMonochromeOutput((byte)96, AppletLauncher2.tickCount & row + 1, 0);

            for(int x = 0; x < ResourceLoader.sizeLimit; ++x) {
                // Gradients are neighbour differences scaled by strength in 4096 fixed point; with
                // strength 4096, below 3000 and above 1000, gradientY is 2000.
                int gradientY = strength * (below[x] - above[x]) >> 12;
                int gradientX = strength * (current[-1 + x & StreamCodec.baseIndex] - current[x + 1 & StreamCodec.baseIndex]) >> 12;
                // Shifted by 4, made absolute and clamped to 0..255 so they can index the table;
                // 2000 becomes 125.
                int absX = gradientX >> 4;
                int absY = gradientY >> 4;
                if(absX < 0) {
                    absX = -absX;
                }

                if(absY < 0) {
                    absY = -absY;
                }

                if(absX > 255) {
                    absX = 255;
                }

                if(absY > 255) {
                    absY = 255;
                }

                // The table is read as a triangle: absY 125 and absX 10 give 125*126/2 + 10 =
                // 7885, and only the low 8 bits serve as scale.
                int scale = RenderContext3Sub3.table[absX + ((absY + 1) * absY >> 1)] & 255;
                int normalX = gradientX * scale >> 8;
                int normalY = gradientY * scale >> 8;
                int normalZ = scale * 4096 >> 8;
                int lightZ = normalZ * this.lightDirection[2] >> 12;
                int lightY = normalY * this.lightDirection[1] >> 12;
                int lightX = normalX * this.lightDirection[0] >> 12;
                // The dot product with the light direction, in 4096 fixed point, is the stored
                // pixel value.
                int dot = lightZ + lightY + lightX;
                output[x] = dot;
            }
        }

        return output;
    }
    @Override
    final void setOutputFlag(int flags) {
        // Only flag 4 recomputes the direction; other flags leave it as it was.
        if(flags == 4) {
            this.computeLightDirection(2);
        }

    }
    @Override
    final void readFrom(int opcode, ByteBuffer buffer, int value) {
        try {
            // Reads happen only when value is 1: opcode 0 sets intensity, 1 yaw and 2 pitch, each
            // an unsigned short, and other opcodes read nothing.
            if(value == 1) {
                int flags = opcode;
                if(flags == 0) {
                    this.lightIntensity = buffer.readUnsignedShort(-9274);
                } else if(flags != 1) {
                    if(flags == 2) {
                        this.lightPitch = buffer.readUnsignedShort(-9274);
                    }
                } else {
                    this.lightYaw = buffer.readUnsignedShort(-9274);
                }
            }
        } catch (RuntimeException exception) {
            // Runtime errors are rethrown wrapped with the arguments, showing the buffer only as
            // present or null.
            throw ExceptionWrapper.wrap(exception, "mb.D(" + opcode + ',' + (buffer != null?"{...}":"null") + ',' + value + ')');
        }
    }
    public LightEffect2() {
        super(1, true);
        // These defaults hold until readFrom replaces them.
        this.lightIntensity = 4096;
        this.lightPitch = 3216;
        this.lightYaw = 3216;
        this.lightDirection = new int[3];
    }
}
