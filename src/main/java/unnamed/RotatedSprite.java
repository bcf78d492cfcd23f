/*
 * Holds four coefficients and an origin kept by the superclass, and each of three apply overrides
 * scales those coefficients by two factors in fixed point before handing them, with some origin
 * values, to a drawing routine. The static helpers work on their own: one builds 32 square byte
 * masks, one copies arguments into static fields of other classes and can trigger an asset load,
 * one fills an int range, and one builds a native library sub-path from the OS and architecture.
 * clearCache sets the shared renderLayout to null. applyX and initNativePath can both call
 * clearCache, and fillArray can call initNativePath, so those calls can leave renderLayout null.
 */
package unnamed;

final class RotatedSprite extends ShaderBase {
    /**
     * Set once by the constructor. Every apply method multiplies xCos and xSin by the horizontal
     * scale and yCos and ySin by the vertical scale, then shifts the result right by 12.
     */
    private int xCos;
    private int ySin;
    private int yCos;
    private int xSin;
    static int sharedCounter;
    /**
     * Built by the static initializer and set to null by clearCache. This class never rebuilds it,
     * so after any clearCache call it stays null.
     */
    static RenderLayout renderLayout;

    static
    {
        sharedCounter = 0;
        renderLayout = new RenderLayout(4, 1, 1, 1);
    }

    /**
     * A nonzero argument first recurses once with 0, and that call only nulls the field. So every
     * call ends with renderLayout null, and the recursion never goes deeper than one level.
     */
    public static void clearCache(final int dummy) {
        if (dummy != 0) {
            clearCache(0);
        }
        renderLayout = null;
    }

    // Scale factors are fixed point with 12 fractional bits
    @Override
    final void applyXY(final int dummy, final int scaleY, final int scaleX) {
        // Drawing happens only when the argument is 17802. Any other value returns without
        // drawing.
        if (dummy == 17802) {
            // Example: xCos 4096 and scaleX 2048 give 4096 * 2048 >> 12 = 2048. The product is
            // formed in int before the shift, so it must fit in 32 bits.
            final int xCosScaled = this.xCos * scaleX >> 12;
            final int xSinScaled = scaleX * this.xSin >> 12;
            final int yCosScaled = this.yCos * scaleY >> 12;
            final int ySinScaled = this.ySin * scaleY >> 12;
            // Of the three origin values, only originX is passed here.
            SpriteDrawer.drawSprite(xCosScaled, this.originX, xSinScaled, ySinScaled, yCosScaled, (byte) 19);
        }
    }

    // Builds 8 groups of 4 square masks (size * size bytes each); covered pixels are set to -1
    static final byte[][][] buildMaskTables(final int size, final int marker) {
        // The result array is allocated before the argument check. With any marker other than -1
        // it is dropped and null is returned.
        final byte[][][] masks = new byte[8][4][];
        if (marker != -1) {
            return null;
        }
        byte[] mask;
        int index;
        int row;
        int col;
        // Each mask is written in row-major order by one running index that always rises. When a
        // loop walks row or col downward, the stored shape is that condition flipped vertically or
        // horizontally. Entries that are not set stay 0.
        mask = new byte[size * size];
        index = 0;
        // Example with size 4: row 0 sets col 0 and row 3 sets all four columns. The result is the
        // lower-left triangle including the diagonal.
        for (row = 0; row < size; ++row) {
            for (col = 0; col < size; ++col) {
                if (row >= col) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[0][0] = mask;
        mask = new byte[size * size];
        index = 0;
        // Rows run downward, so the first stored row comes from row 3 and is fully set. This gives
        // the vertical mirror of masks[0][0].
        for (row = size - 1; row >= 0; --row) {
            for (col = 0; col < size; ++col) {
                if (col <= row) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[0][1] = mask;
        mask = new byte[size * size];
        index = 0;
        for (row = 0; row < size; ++row) {
            for (col = 0; col < size; ++col) {
                if (col >= row) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[0][2] = mask;
        mask = new byte[size * size];
        index = 0;
        for (row = size - 1; row >= 0; --row) {
            for (col = 0; col < size; ++col) {
                if (row <= col) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[0][3] = mask;
        mask = new byte[size * size];
        index = 0;
        // Groups 1 to 4 compare col with row halved (row >> 1) or doubled (row << 1), which gives
        // steeper or shallower wedges. Example with size 4: the first stored row comes from row 3,
        // 3 >> 1 = 1, so cols 0 and 1 are set.
        for (row = size - 1; row >= 0; --row) {
            for (col = 0; col < size; ++col) {
                if (col <= row >> 1) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[1][0] = mask;
        mask = new byte[size * size];
        index = 0;
        for (row = 0; row < size; ++row) {
            for (col = 0; col < size; ++col) {
                // Both branches advance index, so the write position stays in step with row-major
                // order whichever branch runs.
                if (index >= 0 && mask.length > index) {
                    if (col >= row << 1) {
                        mask[index] = -1;
                    }
                    ++index;
                } else {
                    ++index;
                }
            }
        }
        masks[1][1] = mask;
        mask = new byte[size * size];
        index = 0;
        for (row = 0; row < size; ++row) {
            for (col = size - 1; col >= 0; --col) {
                if (row >> 1 >= col) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[1][2] = mask;
        mask = new byte[size * size];
        index = 0;
        for (row = size - 1; row >= 0; --row) {
            for (col = size - 1; col >= 0; --col) {
                if (row << 1 <= col) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[1][3] = mask;
        mask = new byte[size * size];
        index = 0;
        // Group 2 reuses the halved and doubled conditions of group 1 with other loop directions,
        // so its masks are mirrored forms of group 1 shapes.
        for (row = size - 1; row >= 0; --row) {
            for (col = size - 1; col >= 0; --col) {
                if (row >> 1 >= col) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[2][0] = mask;
        mask = new byte[size * size];
        index = 0;
        for (row = size - 1; row >= 0; --row) {
            for (col = 0; col < size; ++col) {
                if (row << 1 <= col) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[2][1] = mask;
        mask = new byte[size * size];
        index = 0;
        for (row = 0; row < size; ++row) {
            for (col = 0; col < size; ++col) {
                if (col <= row >> 1) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[2][2] = mask;
        mask = new byte[size * size];
        index = 0;
        for (row = 0; row < size; ++row) {
            for (col = size - 1; col >= 0; --col) {
                if (row << 1 <= col) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[2][3] = mask;
        mask = new byte[size * size];
        index = 0;
        // Groups 3 and 4 use the opposite comparisons to groups 1 and 2. Each covers the other
        // side of the same sloped boundary, boundary cells included.
        for (row = size - 1; row >= 0; --row) {
            for (col = 0; col < size; ++col) {
                if (row >> 1 <= col) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[3][0] = mask;
        mask = new byte[size * size];
        index = 0;
        for (row = 0; row < size; ++row) {
            for (col = 0; col < size; ++col) {
                if (col <= row << 1) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[3][1] = mask;
        mask = new byte[size * size];
        index = 0;
        for (row = 0; row < size; ++row) {
            for (col = size - 1; col >= 0; --col) {
                if (row >> 1 <= col) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[3][2] = mask;
        mask = new byte[size * size];
        index = 0;
        for (row = size - 1; row >= 0; --row) {
            for (col = size - 1; col >= 0; --col) {
                if (row << 1 >= col) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[3][3] = mask;
        mask = new byte[size * size];
        index = 0;
        for (row = size - 1; row >= 0; --row) {
            for (col = size - 1; col >= 0; --col) {
                if (row >> 1 <= col) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[4][0] = mask;
        mask = new byte[size * size];
        index = 0;
        for (row = size - 1; row >= 0; --row) {
            for (col = 0; col < size; ++col) {
                if (row << 1 >= col) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[4][1] = mask;
        mask = new byte[size * size];
        index = 0;
        for (row = 0; row < size; ++row) {
            for (col = 0; col < size; ++col) {
                if (row >> 1 <= col) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[4][2] = mask;
        mask = new byte[size * size];
        index = 0;
        for (row = 0; row < size; ++row) {
            for (col = size - 1; col >= 0; --col) {
                if (row << 1 >= col) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[4][3] = mask;
        mask = new byte[size * size];
        index = 0;
        // Group 5 splits the square at size / 2. Example with size 4: col <= 2 sets cols 0 to 2,
        // three of four, while masks[5][2] with col >= 2 sets cols 2 and 3. The two overlap on
        // column size / 2.
        for (row = 0; row < size; ++row) {
            for (col = 0; col < size; ++col) {
                if (col <= size / 2) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[5][0] = mask;
        mask = new byte[size * size];
        index = 0;
        for (row = 0; row < size; ++row) {
            for (col = 0; col < size; ++col) {
                if (row <= size / 2) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[5][1] = mask;
        mask = new byte[size * size];
        index = 0;
        for (row = 0; row < size; ++row) {
            for (col = 0; col < size; ++col) {
                if (col >= size / 2) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[5][2] = mask;
        mask = new byte[size * size];
        index = 0;
        for (row = 0; row < size; ++row) {
            for (col = 0; col < size; ++col) {
                if (row >= size / 2) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[5][3] = mask;
        mask = new byte[size * size];
        index = 0;
        // Group 6 shifts the diagonal by size / 2. Example with size 4: rows 0 and 1 stay empty,
        // row 2 sets col 0, and row 3 sets cols 0 and 1.
        for (row = 0; row < size; ++row) {
            for (col = 0; col < size; ++col) {
                if (row - size / 2 >= col) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[6][0] = mask;
        mask = new byte[size * size];
        index = 0;
        for (row = size - 1; row >= 0; --row) {
            for (col = 0; col < size; ++col) {
                if (-(size / 2) + row >= col) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[6][1] = mask;
        mask = new byte[size * size];
        index = 0;
        for (row = size - 1; row >= 0; --row) {
            for (col = size - 1; col >= 0; --col) {
                if (-(size / 2) + row >= col) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[6][2] = mask;
        mask = new byte[size * size];
        index = 0;
        for (row = 0; row < size; ++row) {
            for (col = size - 1; col >= 0; --col) {
                if (row - size / 2 >= col) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[6][3] = mask;
        mask = new byte[size * size];
        index = 0;
        // Group 7 takes the other side of the group 6 boundary, and the two overlap where col
        // equals row - size / 2. Example with size 4: row 3 sets cols 1 to 3.
        for (row = 0; row < size; ++row) {
            for (col = 0; col < size; ++col) {
                if (col >= -(size / 2) + row) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[7][0] = mask;
        mask = new byte[size * size];
        index = 0;
        for (row = size - 1; row >= 0; --row) {
            for (col = 0; col < size; ++col) {
                if (-(size / 2) + row <= col) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[7][1] = mask;
        mask = new byte[size * size];
        index = 0;
        for (row = size - 1; row >= 0; --row) {
            for (col = size - 1; col >= 0; --col) {
                if (-(size / 2) + row <= col) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[7][2] = mask;
        mask = new byte[size * size];
        index = 0;
        for (row = 0; row < size; ++row) {
            for (col = size - 1; col >= 0; --col) {
                if (col >= row + -(size / 2)) {
                    mask[index] = -1;
                }
                ++index;
            }
        }
        masks[7][3] = mask;
        return masks;
    }

    @Override
    final void applyX(final int dummy, final int scaleY, final int scaleX) {
        // Unlike the other two apply methods, a mismatched argument does not stop drawing. It only
        // clears renderLayout through clearCache, and the blit still runs.
        if (dummy != -6481) {
            clearCache(-24);
        }
        // Example: scaleX 1024 and xCos 8192 give 8192 * 1024 >> 12 = 2048, that is, the
        // coefficient scaled by one quarter.
        final int xCosScaled = scaleX * this.xCos >> 12;
        final int xSinScaled = this.xSin * scaleX >> 12;
        final int yCosScaled = scaleY * this.yCos >> 12;
        final int ySinScaled = scaleY * this.ySin >> 12;
        // Passes originY and originZ but not originX, the reverse of applyXY.
        RotatedBlitter.blitRotated(xSinScaled, this.originY, xCosScaled, (byte) 16, yCosScaled, ySinScaled, this.originZ);
    }

    /**
     * Copies each argument into a static field of another class and sets three shared references
     * to null. All of these writes happen before the optional asset load.
     */
    static final void setGlobalState(final AlignmentMode alignmentMode, final int frameCounter, final TextAlignment alignment, final int pendingCount, final boolean skipAssetLoad, final int lastAnimationStep, final int modeCode, final int levelIndex, final int itemId, final int queuedCount, final int pendingTicks, final int unusedCounterA) {
        try {
            LocationState.frameCounter = frameCounter;
            LevelState.levelIndex = levelIndex;
            LayoutSettings.alignmentMode = alignmentMode;
            ModeSettings.modeCode = modeCode;
            MovementController.pendingCount = pendingCount;
            AnchorHolder.anchor = null;
            LocationEntity.lastAnimationStep = lastAnimationStep;
            ItemSelection.itemId = itemId;
            MenuSettings.menuState = null;
            MaterialSettings.unusedCounterA = unusedCounterA;
            AlignmentSettings.alignment = alignment;
            PendingStateHolder.pendingState = null;
            PendingCounter.pendingCount = queuedCount;
            // When skipAssetLoad is true, pendingTicks is ignored, no load runs, and
            // ClientState.ready keeps its previous value.
            if (!skipAssetLoad) {
                TickState.pendingTicks = pendingTicks;
                ComponentFactory.loadAssets(17700);
                // ready is set only after loadAssets returns. If the load throws, the flag is left
                // unchanged and the exception is wrapped below.
                ClientState.ready = true;
            }
        } catch (final RuntimeException e) {
            // Wraps any RuntimeException with a tag string listing the arguments. Object arguments
            // appear only as {...} or null, so their contents are never formatted.
            throw ExceptionWrapper.wrap(e, "sha.D(" + ((alignmentMode != null) ? "{...}" : "null") + ',' + frameCounter + ',' + ((alignment != null) ? "{...}" : "null") + ',' + pendingCount + ',' + skipAssetLoad + ',' + lastAnimationStep + ',' + modeCode + ',' + levelIndex + ',' + itemId + ',' + queuedCount + ',' + pendingTicks + ',' + unusedCounterA + ')');
        }
    }

    // Fills array[start..end-1] with value, eight entries per pass while possible
    static final void fillArray(final int value, final int[] array, final int dummy, int end, int start) {
        try {
            // start is moved one slot before the first index because every write below increments
            // it first.
            --start;
            if (dummy != 0) {
                initNativePath(true, null, null);
            }
            --end;
            // Each pass writes eight entries: seven in the body and the eighth in the update
            // clause after the last increment. limit is the original end minus 8, so a pass runs
            // only while all eight targets lie below end. Example: start 0 and end 10 become -1
            // and 9, so limit is 2; one pass fills 0 to 7 and leaves start at 7.
            for (int limit = end - 7; limit > start; array[start] = value) {
                ++start;
                array[start] = value;
                ++start;
                array[start] = value;
                ++start;
                array[start] = value;
                ++start;
                array[start] = value;
                ++start;
                array[start] = value;
                ++start;
                array[start] = value;
                ++start;
                array[start] = value;
                ++start;
            }
            // Writes the rest one at a time up to the decremented end. In the example, indices 8
            // and 9 are filled. If start >= end on entry, nothing is written, and a null array
            // then causes no exception.
            while (end > start) {
                array[++start] = value;
            }
        } catch (final RuntimeException e) {
            // end and start in the message are the values after the method has moved them, not the
            // ones passed in.
            throw ExceptionWrapper.wrap(e, "sha.H(" + value + ',' + ((array != null) ? "{...}" : "null") + ',' + dummy + ',' + end + ',' + start + ')');
        }
    }

    /**
     * The parameter order (xCos, yCos, xSin, ySin) differs from the field order, so callers must
     * pass the coefficients in this order. The three center values go straight to the superclass.
     */
    RotatedSprite(final int xCos, final int yCos, final int xSin, final int ySin, final int centerX, final int centerY, final int centerZ) {
        super(centerX, centerY, centerZ);
        this.yCos = yCos;
        this.ySin = ySin;
        this.xCos = xCos;
        this.xSin = xSin;
    }

    /**
     * Here the horizontal scale comes first and the vertical second, the reverse of the parameter
     * order in applyXY and applyX.
     */
    @Override
    final void applyY(final int dummy, final int scaleX, final int scaleY) {
        int xCosScaled = scaleX * this.xCos >> 12;
        int xSinScaled = scaleX * this.xSin >> 12;
        int yCosScaled = this.yCos * scaleY >> 12;
        int ySinScaled = scaleY * this.ySin >> 12;
        // The four products are computed every time, but drawing happens only when the argument is
        // -1.
        if (dummy == -1) {
            // This is the only apply method that passes all three origin values.
            PolygonDrawer.drawPolygon(this.originY, this.originZ, true, this.originX, ySinScaled, yCosScaled, xSinScaled, xCosScaled);
        }
    }

    // Builds the platform-specific native library sub-path (OS folder, then architecture folder)
    static final void initNativePath(final boolean dummy, final Archive archive, final ConnectionFactory factory) {
        try {
            // factory and archive are stored first, so they remain set even if building the path
            // below throws.
            PlatformSettings.connectionFactory = factory;
            ComponentUtil.archive = archive;
            // The path is rebuilt from an empty string on each call, so repeated calls never pile
            // up folders.
            VertexBuffer.libraryPath = "";
            // OS prefixes are matched case-sensitively. An OS name matching none of the three gets
            // no OS folder, leaving only the architecture folder.
            if (TriangleRasterizer.osName.startsWith("win")) {
                VertexBuffer.libraryPath = VertexBuffer.libraryPath + "windows/";
            } else if (TriangleRasterizer.osName.startsWith("linux")) {
                VertexBuffer.libraryPath = VertexBuffer.libraryPath + "linux/";
            } else if (TriangleRasterizer.osName.startsWith("mac")) {
                VertexBuffer.libraryPath = VertexBuffer.libraryPath + "macos/";
            }
            // factory must not be null: reading msJava from null throws NullPointerException,
            // which the catch wraps. When msJava is set, msjava/ takes the place of the
            // architecture folder whatever osArch is.
            if (PlatformSettings.connectionFactory.msJava) {
                VertexBuffer.libraryPath = VertexBuffer.libraryPath + "msjava/";
            } else if (!TriangleRasterizer.osArch.startsWith("amd64") && !TriangleRasterizer.osArch.startsWith("x86_64")) {
                if (!TriangleRasterizer.osArch.startsWith("i386") && !TriangleRasterizer.osArch.startsWith("i486") && !TriangleRasterizer.osArch.startsWith("i586") && !TriangleRasterizer.osArch.startsWith("x86")) {
                    if (TriangleRasterizer.osArch.startsWith("ppc")) {
                        VertexBuffer.libraryPath = VertexBuffer.libraryPath + "ppc/";
                    } else {
                        // Any architecture matching none of the listed prefixes gets universal/.
                        VertexBuffer.libraryPath = VertexBuffer.libraryPath + "universal/";
                    }
                } else {
                    VertexBuffer.libraryPath = VertexBuffer.libraryPath + "x86/";
                }
            } else {
                VertexBuffer.libraryPath = VertexBuffer.libraryPath + "x86_64/";
            }
            // renderLayout is cleared only after the path has been fully built.
            if (dummy) {
                clearCache(-72);
            }
        } catch (final RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "sha.B(" + dummy + ',' + ((archive != null) ? "{...}" : "null") + ',' + ((factory != null) ? "{...}" : "null") + ')');
        }
    }
}
