/*
 * Two unrelated jobs share this class. decode fills slot, shift and width from an opcode stream.
 * testOcclusion checks whether a box in the scene is hidden: it splits the top and the four sides
 * into quads, splits each quad into two triangles, and passes each triangle to
 * TriangleTest.checkTriangle. The decode fields and the occlusion test share no state.
 */
package unnamed;

/**
 * A var bit: bits shift to width (inclusive) of the var in slot.
 */
final class CachedRecord {
    int slot;
    int shift;
    int width;

    /** Reads opcodes until 0; opcode 1 gives the var, the low bit and the high bit. */
    final void decode(ByteBuffer buffer, int guard) {
        for (;;) {
            // Any opcode other than 0 and 1 consumes only its own byte before the loop reads the
            // next one.
            int opcode = buffer.readUnsignedByte(-1);
            if (opcode == 0)
                break;
            if (opcode == 1) {
                // The order is an unsigned short, then two unsigned bytes; if opcode 1 appears a
                // second time, it overwrites the first values.
                this.slot = buffer.readUnsignedShort(-9274);
                this.shift = buffer.readUnsignedByte(-1);
                this.width = buffer.readUnsignedByte(-1);
            }
        }
    }

    /**
     * True when a box sizeX by sizeZ from (x, z), standing height units up from groundY, is hidden
     * by what is already drawn: its top and its four sides must all fail the depth test. Like the
     * tile test, the corners are pulled 1 unit inside.
     */
    static final boolean testOcclusion(int x, int z, int sizeX, int sizeZ, byte guard, int height, int groundY) {
        int x0 = x + 1;
        int z0 = z + 1;
        int x1 = x + sizeX - 1;
        int z1 = z + sizeZ - 1;
        // Up is negative y here: with groundY 1000 and height 200, the top face sits at y 800.
        int topY = groundY - height;
        // The && chain stops at the first face that is not hidden, so a box with a visible top
        // never tests its sides. For example, x 10 with sizeX 4 gives x0 11 and x1 13.
        return isQuadHidden(x0, topY, z0, x1, topY, z0, x1, topY, z1, x0, topY, z1)
            && isQuadHidden(x0, groundY, z0, x1, groundY, z0, x1, topY, z0, x0, topY, z0)
            && isQuadHidden(x0, groundY, z1, x1, groundY, z1, x1, topY, z1, x0, topY, z1)
            && isQuadHidden(x0, groundY, z0, x0, groundY, z1, x0, topY, z1, x0, topY, z0)
            && isQuadHidden(x1, groundY, z0, x1, groundY, z1, x1, topY, z1, x1, topY, z0);
    }

    /**
     * The quad a-b-c-d is split into triangles a-b-c and a-c-d, and it counts as hidden only when
     * both triangles pass.
     */
    private static boolean isQuadHidden(int ax, int ay, int az, int bx, int by, int bz, int cx, int cy, int cz,
            int dx, int dy, int dz) {
        return TriangleTest.checkTriangle(cy, ay, cx, bz, az, ax, by, bx, cz, (byte) 2)
            && TriangleTest.checkTriangle(dy, ay, dx, cz, az, ax, cy, cx, dz, (byte) 2);
    }
}
