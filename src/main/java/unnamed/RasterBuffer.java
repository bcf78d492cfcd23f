/*
 * Holds a raster with one byte per pixel and draws filled triangles into it. The constructor sizes
 * pixels to width times height. setOrigin records a row stride and an origin. fillGradientTriangle
 * walks a triangle from top to bottom and hands each row's two edge positions and row start (y
 * times stride) to SceneLocation.fillRegion. clearPixels zeroes the whole array, and canFit checks
 * whether a width by height area fits in it. setOrigin should run before drawing, because stride
 * stays 0 until then and every row would start at index 0.
 */
package unnamed;

final class RasterBuffer extends RasterBase {
    /**
     * Row-major pixel bytes, stride bytes per row as fillGradientTriangle indexes them; the length
     * is fixed by the constructor and is what canFit compares against.
     */
    byte[] pixels;
    /**
     * Set by setOrigin to endY minus originY, and overwritten with 64 by fillGradientTriangle
     * whenever its marker does not match; the drawing code shown here never reads it.
     */
    int spanOffset;
    /**
     * Bytes per row: setOrigin stores endX minus originX, so 320 and 64 give 256, and row y then
     * starts at index y * 256.
     */
    int stride;
    int originX;
    int originY;
    /**
     * A static array of 300 slots shared by every instance; in this class only clearPool touches
     * it.
     */
    static ActionPacket[] pool = new ActionPacket[300];
    /**
     * Static counter that starts at 0 and is not changed anywhere in this class.
     */
    static int poolCount;

    final void clearPixels(int guard) {
        // Starts one below zero because every write pre-increments before it stores.
        int index = -1;
        // A guard of 8 or less first runs a nested clear with 56, which does not recurse again,
        // and the array is then zeroed a second time.
        if (guard <= 8) {
            this.clearPixels(56);
        }
        // Unrolled: zeroes eight bytes per pass, then the remainder one by one.
        for (int limit = this.pixels.length - 8; index < limit; this.pixels[++index] = (byte) 0) {
            // The loop test keeps index below length - 8, so each pass of eight writes ends at
            // length - 1 at most. For example, a 20-byte array takes two passes over 0..15, and
            // the tail loop then clears 16..19.
            this.pixels[++index] = (byte) 0;
            this.pixels[++index] = (byte) 0;
            this.pixels[++index] = (byte) 0;
            this.pixels[++index] = (byte) 0;
            this.pixels[++index] = (byte) 0;
            this.pixels[++index] = (byte) 0;
            this.pixels[++index] = (byte) 0;
        }
        // Finishes the last bytes one at a time; for an empty array neither loop runs, since -1 is
        // not below -8 or -1.
        while (index < this.pixels.length - 1) {
            this.pixels[++index] = (byte) 0;
        }
    }

    /**
     * Does nothing when enabled is false, so all four fields keep their earlier values.
     */
    final void setOrigin(int endX, int originX, int endY, int originY, boolean enabled) {
        if (enabled) {
            this.stride = endX - originX;
            this.originX = originX;
            this.spanOffset = endY - originY;
            this.originY = originY;
        }
    }

    // Fills the triangle (x0, y0), (x1, y1), (x2, y2) row by row; edge positions are 16.16 fixed point.
    final void fillGradientTriangle(int y0, int y1, int marker, int x2, int x0, int y2, int x1) {
        // Each slope is the change in x per row in 16.16 form; subtraction binds before the shift.
        // For example, x0=10, y0=0, x1=30, y1=10 gives (20<<16)/10 = 131072, which is two pixels
        // per row. An edge with zero height keeps slope 0, which avoids a division by zero. x <<
        // 16 fits an int only while |x| stays below 32768.
        int slope01 = 0;
        if (y0 != y1) {
            slope01 = (x1 - x0 << 16) / (y1 - y0);
        }
        // Any marker other than this constant overwrites spanOffset with 64 before drawing; the
        // drawing itself does not depend on the marker.
        if (marker != 116725520) {
            this.spanOffset = 64;
        }
        int slope12 = 0;
        if (y2 != y1) {
            slope12 = (x2 - x1 << 16) / (y2 - y1);
        }
        int slope20 = 0;
        if (y2 != y0) {
            slope20 = (x0 - x2 << 16) / (y0 - y2);
        }
        // The four outer branches find the top vertex: 0 here, 2 in the second, and 1 in the last
        // two. Each inner split then picks which remaining vertex is the middle one, where the
        // short edges meet.
        if (y0 <= y1 && y0 <= y2) {
            // The order here is 0, 2, 1, so edge 0-1 spans the full height, and the upper half
            // pairs it with 2-0 while the lower half pairs it with 1-2.
            if (y2 <= y1) {
                int edge20;
                int edge01 = edge20 = x0 << 16;
                // Rows above 0 are skipped by advancing each edge by -y0 rows. With y0=-4 and
                // slope01=131072, edge01 gains 4*131072, which is 8 pixels, and drawing starts at
                // row 0.
                if (y0 < 0) {
                    edge20 -= y0 * slope20;
                    edge01 -= y0 * slope01;
                    y0 = 0;
                }
                int edge12 = x2 << 16;
                if (y2 < 0) {
                    edge12 -= y2 * slope12;
                    y2 = 0;
                }
                // Both edges leave the shared top vertex, so the larger slope lies to the right,
                // and the third fillRegion argument always gets the right edge. When y0 equals y2
                // the top is flat and slope20 is 0, so the edges meeting at vertex 1 are compared
                // instead, and the smaller slope is then the right one.
                if ((y0 != y2 && slope20 < slope01) || (y0 == y2 && slope01 < slope12)) {
                    int secondRows = y1 - y2;
                    int firstRows = y2 - y0;
                    int offset = y0 * this.stride;
                    // Runs firstRows times, so the bottom row of each half is left out; a zero or
                    // negative count draws nothing, which also covers a half that was clipped away
                    // entirely.
                    while (--firstRows >= 0) {
                        SceneLocation.fillRegion((byte) 1, 0, edge01 >> 16, offset, edge20 >> 16, this.pixels);
                        offset += this.stride;
                        edge20 += slope20;
                        edge01 += slope01;
                    }
                    // The lower half carries on from the offset and edge01 that the upper loop
                    // left behind, so the two loops must run in this order.
                    while (--secondRows >= 0) {
                        SceneLocation.fillRegion((byte) 1, 0, edge01 >> 16, offset, edge12 >> 16, this.pixels);
                        offset += this.stride;
                        edge01 += slope01;
                        edge12 += slope12;
                    }
                } else {
                    int secondRows = y1 - y2;
                    int firstRows = y2 - y0;
                    int offset = y0 * this.stride;
                    while (--firstRows >= 0) {
                        SceneLocation.fillRegion((byte) 1, 0, edge20 >> 16, offset, edge01 >> 16, this.pixels);
                        edge01 += slope01;
                        edge20 += slope20;
                        offset += this.stride;
                    }
                    while (--secondRows >= 0) {
                        SceneLocation.fillRegion((byte) 1, 0, edge12 >> 16, offset, edge01 >> 16, this.pixels);
                        edge01 += slope01;
                        offset += this.stride;
                        edge12 += slope12;
                    }
                }
            } else {
                // The order here is 0, 1, 2: edge 2-0 is the long one, and the short edge 0-1
                // hands over to 1-2 at y1.
                int edge20;
                int edge01 = edge20 = x0 << 16;
                if (y0 < 0) {
                    edge20 -= y0 * slope20;
                    edge01 -= y0 * slope01;
                    y0 = 0;
                }
                int edge12 = x1 << 16;
                if (y1 < 0) {
                    edge12 -= slope12 * y1;
                    y1 = 0;
                }
                // y1 can equal y0 here (a flat top), so the tie falls back to comparing the edges
                // that meet at vertex 2.
                if ((y1 != y0 && slope01 > slope20) || (y0 == y1 && slope20 > slope12)) {
                    int secondRows = y2 - y1;
                    int firstRows = y1 - y0;
                    int offset = y0 * this.stride;
                    while (--firstRows >= 0) {
                        SceneLocation.fillRegion((byte) 1, 0, edge01 >> 16, offset, edge20 >> 16, this.pixels);
                        offset += this.stride;
                        edge01 += slope01;
                        edge20 += slope20;
                    }
                    while (--secondRows >= 0) {
                        SceneLocation.fillRegion((byte) 1, 0, edge12 >> 16, offset, edge20 >> 16, this.pixels);
                        offset += this.stride;
                        edge12 += slope12;
                        edge20 += slope20;
                    }
                } else {
                    int secondRows = y2 - y1;
                    int firstRows = y1 - y0;
                    int offset = y0 * this.stride;
                    while (--firstRows >= 0) {
                        SceneLocation.fillRegion((byte) 1, 0, edge20 >> 16, offset, edge01 >> 16, this.pixels);
                        edge01 += slope01;
                        edge20 += slope20;
                        offset += this.stride;
                    }
                    while (--secondRows >= 0) {
                        SceneLocation.fillRegion((byte) 1, 0, edge20 >> 16, offset, edge12 >> 16, this.pixels);
                        edge20 += slope20;
                        offset += this.stride;
                        edge12 += slope12;
                    }
                }
            }
        } else if (y2 < y1) {
            // Vertex 2 is strictly above both of the others here, and with y0 < y1 the order is 2,
            // 0, 1: edge 1-2 spans the whole height.
            if (y0 < y1) {
                int edge20;
                int edge12 = edge20 = x2 << 16;
                if (y2 < 0) {
                    edge20 -= slope20 * y2;
                    edge12 -= y2 * slope12;
                    y2 = 0;
                }
                int edge01 = x0 << 16;
                if (y0 < 0) {
                    edge01 -= y0 * slope01;
                    y0 = 0;
                }
                // No flat-top test is needed, because y0 and y1 both lie strictly below y2 in this
                // branch.
                if (slope12 < slope20) {
                    int secondRows = y1 - y0;
                    int firstRows = y0 - y2;
                    int offset = y2 * this.stride;
                    while (--firstRows >= 0) {
                        SceneLocation.fillRegion((byte) 1, 0, edge20 >> 16, offset, edge12 >> 16, this.pixels);
                        edge12 += slope12;
                        offset += this.stride;
                        edge20 += slope20;
                    }
                    while (--secondRows >= 0) {
                        SceneLocation.fillRegion((byte) 1, 0, edge01 >> 16, offset, edge12 >> 16, this.pixels);
                        edge12 += slope12;
                        edge01 += slope01;
                        offset += this.stride;
                    }
                } else {
                    int secondRows = y1 - y0;
                    int firstRows = y0 - y2;
                    int offset = y2 * this.stride;
                    while (--firstRows >= 0) {
                        SceneLocation.fillRegion((byte) 1, 0, edge12 >> 16, offset, edge20 >> 16, this.pixels);
                        edge20 += slope20;
                        edge12 += slope12;
                        offset += this.stride;
                    }
                    while (--secondRows >= 0) {
                        SceneLocation.fillRegion((byte) 1, 0, edge12 >> 16, offset, edge01 >> 16, this.pixels);
                        edge01 += slope01;
                        edge12 += slope12;
                        offset += this.stride;
                    }
                }
            } else {
                // The order here is 2, 1, 0: edge 2-0 spans the whole height, and edge 1-2 gives
                // way to 0-1 at y1.
                int edge20;
                int edge12 = edge20 = x2 << 16;
                if (y2 < 0) {
                    edge20 -= y2 * slope20;
                    edge12 -= y2 * slope12;
                    y2 = 0;
                }
                int edge01 = x1 << 16;
                if (y1 < 0) {
                    edge01 -= y1 * slope01;
                    y1 = 0;
                }
                if (slope12 < slope20) {
                    int secondRows = y0 - y1;
                    int firstRows = y1 - y2;
                    int offset = y2 * this.stride;
                    while (--firstRows >= 0) {
                        SceneLocation.fillRegion((byte) 1, 0, edge20 >> 16, offset, edge12 >> 16, this.pixels);
                        edge12 += slope12;
                        edge20 += slope20;
                        offset += this.stride;
                    }
                    while (--secondRows >= 0) {
                        SceneLocation.fillRegion((byte) 1, 0, edge20 >> 16, offset, edge01 >> 16, this.pixels);
                        edge01 += slope01;
                        edge20 += slope20;
                        offset += this.stride;
                    }
                } else {
                    int secondRows = y0 - y1;
                    int firstRows = y1 - y2;
                    int offset = y2 * this.stride;
                    while (--firstRows >= 0) {
                        SceneLocation.fillRegion((byte) 1, 0, edge12 >> 16, offset, edge20 >> 16, this.pixels);
                        edge20 += slope20;
                        edge12 += slope12;
                        offset += this.stride;
                    }
                    while (--secondRows >= 0) {
                        SceneLocation.fillRegion((byte) 1, 0, edge01 >> 16, offset, edge20 >> 16, this.pixels);
                        edge20 += slope20;
                        edge01 += slope01;
                        offset += this.stride;
                    }
                }
            }
        } else if (y0 <= y2) {
            // Vertex 1 is strictly topmost and y0 lies strictly below it, so the order is 1, 0, 2
            // and edge 1-2 spans the whole height.
            int edge12;
            int edge01 = edge12 = x1 << 16;
            if (y1 < 0) {
                edge12 -= y1 * slope12;
                edge01 -= slope01 * y1;
                y1 = 0;
            }
            int edge20 = x0 << 16;
            if (y0 < 0) {
                edge20 -= y0 * slope20;
                y0 = 0;
            }
            // Both edges leave vertex 1, so the one with the larger slope, edge 1-2 here, is
            // passed as the right edge.
            if (slope01 < slope12) {
                int secondRows = y2 - y0;
                int firstRows = y0 - y1;
                int offset = y1 * this.stride;
                while (--firstRows >= 0) {
                    SceneLocation.fillRegion((byte) 1, 0, edge12 >> 16, offset, edge01 >> 16, this.pixels);
                    edge01 += slope01;
                    edge12 += slope12;
                    offset += this.stride;
                }
                while (--secondRows >= 0) {
                    SceneLocation.fillRegion((byte) 1, 0, edge12 >> 16, offset, edge20 >> 16, this.pixels);
                    edge12 += slope12;
                    edge20 += slope20;
                    offset += this.stride;
                }
            } else {
                int secondRows = y2 - y0;
                int firstRows = y0 - y1;
                int offset = this.stride * y1;
                while (--firstRows >= 0) {
                    SceneLocation.fillRegion((byte) 1, 0, edge01 >> 16, offset, edge12 >> 16, this.pixels);
                    edge12 += slope12;
                    offset += this.stride;
                    edge01 += slope01;
                }
                while (--secondRows >= 0) {
                    SceneLocation.fillRegion((byte) 1, 0, edge20 >> 16, offset, edge12 >> 16, this.pixels);
                    edge12 += slope12;
                    edge20 += slope20;
                    offset += this.stride;
                }
            }
        } else {
            // Vertex 1 is top and y2 < y0, so the order is 1, 2, 0; y2 may equal y1 here, which
            // the following test handles as a flat top.
            int edge12;
            int edge01 = edge12 = x1 << 16;
            int edge20 = x2 << 16;
            if (y1 < 0) {
                edge01 -= slope01 * y1;
                edge12 -= slope12 * y1;
                y1 = 0;
            }
            if (y2 < 0) {
                edge20 -= y2 * slope20;
                y2 = 0;
            }
            // For a flat top, slope12 is 0 and the edges meeting at vertex 0 are compared; the
            // smaller one, slope20 here, is the right edge.
            if ((y1 != y2 && slope01 < slope12) || (y2 == y1 && slope01 > slope20)) {
                int secondRows = y0 - y2;
                int firstRows = y2 - y1;
                int offset = y1 * this.stride;
                while (--firstRows >= 0) {
                    SceneLocation.fillRegion((byte) 1, 0, edge12 >> 16, offset, edge01 >> 16, this.pixels);
                    offset += this.stride;
                    edge12 += slope12;
                    edge01 += slope01;
                }
                while (--secondRows >= 0) {
                    SceneLocation.fillRegion((byte) 1, 0, edge20 >> 16, offset, edge01 >> 16, this.pixels);
                    edge01 += slope01;
                    edge20 += slope20;
                    offset += this.stride;
                }
            } else {
                int secondRows = y0 - y2;
                int firstRows = y2 - y1;
                int offset = this.stride * y1;
                while (--firstRows >= 0) {
                    SceneLocation.fillRegion((byte) 1, 0, edge01 >> 16, offset, edge12 >> 16, this.pixels);
                    edge12 += slope12;
                    offset += this.stride;
                    edge01 += slope01;
                }
                while (--secondRows >= 0) {
                    SceneLocation.fillRegion((byte) 1, 0, edge01 >> 16, offset, edge20 >> 16, this.pixels);
                    edge01 += slope01;
                    edge20 += slope20;
                    offset += this.stride;
                }
            }
        }
    }

    /**
     * The argument is ignored; afterwards the shared pool is null for every instance, and
     * poolCount keeps its value.
     */
    public static void clearPool(byte unused) {
        pool = null;
    }

    /**
     * Any marker other than this constant reports a fit without checking anything.
     */
    final boolean canFit(int width, int height, int marker) {
        if (marker != 1288373904) {
            return true;
        }
        // The product uses int arithmetic, so 100 by 50 needs 5000 bytes, but a product past
        // Integer.MAX_VALUE wraps around.
        if (this.pixels.length < height * width) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only the pixel array is allocated; stride and origin stay 0 until setOrigin runs, and
     * context appears only in the failure message.
     */
    RasterBuffer(RenderContext context, int width, int height) {
        try {
            this.pixels = new byte[width * height];
        } catch (RuntimeException e) {
            // A negative size raises a RuntimeException, which is wrapped here along with the
            // arguments; an OutOfMemoryError is not a RuntimeException and passes through
            // unwrapped.
            throw ExceptionWrapper.wrap(e, "aha.<init>(" + (context != null ? "{...}" : "null") + ',' + width + ',' + height + ')');
        }
    }
}
