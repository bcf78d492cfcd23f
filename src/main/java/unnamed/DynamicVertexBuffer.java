/*
 * Keeps a device vertex buffer that grows on demand. hasRegion records capacity and stride and, on
 * its allocation path, replaces the buffer only when capacity exceeds allocatedSize; discard drops
 * the buffer and zeroes both sizes. lockBuffer locks the whole allocation into the renderer's
 * shared geometryBuffer, and isValid unlocks it.
 */
package unnamed;

import jaclib.memory.Buffer;
import jaclib.memory.Source;

import jagdx.IDirect3DVertexBuffer;
import jagdx.ih;

final class DynamicVertexBuffer implements TextureBuffer {
    /**
     * Set only by a successful Lock and cleared only by a successful Unlock; while it is set,
     * lockBuffer returns null.
     */
    private boolean locked = false;
    IDirect3DVertexBuffer vertexBuffer;
    private boolean dynamic;
    private int capacity;
    private int allocatedSize;
    private Direct3DRenderer renderer;
    private byte stride;


    @Override
    public final boolean isValid(int code) {
        if (locked && ih.a(vertexBuffer.Unlock(), true)) {
            locked = false;
            return true;
        } else {
            if (code != 9549)
                renderer = null;
            return false;
        }
    }

    @Override
    public final boolean hasRegion(byte mode, int strideValue, int newCapacity) {
        capacity = newCapacity;
        stride = (byte) strideValue;
        // Modes of -74 and above only record size and stride and report true; loadFromSource
        // passes -114 to reach the allocation path.
        if (mode >= -74)
            return true;
        // Example: with 1024 allocated, a request for 512 keeps the buffer, while a request for
        // 2048 replaces it.
        if (allocatedSize < capacity) {
            int fvfFlags = 8;
            int dynamicUsage;
            // A dynamic buffer gets flags 8 | 0x200 with usage 0; otherwise it gets flags 8 with
            // usage 1.
            if (!dynamic)
                dynamicUsage = 1;
            else {
                dynamicUsage = 0;
                fvfFlags |= 0x200;
            }
            if (null != vertexBuffer)
                vertexBuffer.a(false);
            vertexBuffer = renderer.device.a(capacity, fvfFlags, 0, dynamicUsage, vertexBuffer);
            allocatedSize = capacity;
        }
        return vertexBuffer != null;
    }

    @Override
    public final int getValue(byte b) {
        if (b >= -109)
            dynamic = false;
        return capacity;
    }

    @Override
    public final void discard(int code) {
        // Codes below 91 first run isValid(-70), which unlocks a held lock and, since -70 is not
        // 9549, clears renderer.
        if (code < 91)
            isValid(-70);
        if (null != vertexBuffer) {
            vertexBuffer.a(false);
            vertexBuffer = null;
        }

        allocatedSize = 0;
        capacity = 0;
    }

    @Override
    public final Buffer lockBuffer(boolean readOnly, int code) {
        if (null == vertexBuffer)
            return null;
        boolean noOverwrite = readOnly & dynamic;
        if (!locked && ih.a(vertexBuffer.Lock(0, allocatedSize, noOverwrite ? 8192 : 0, renderer.geometryBuffer), true)) {
            locked = true;
            return renderer.geometryBuffer;
        }
        if (code != -16654)
            getValue((byte) 59);
        return null;
    }

    @Override
    public final boolean loadFromSource(int code, int newCapacity, Source source, int strideValue) {
        if (code != -28776)
            return false;
        if (hasRegion((byte) -114, strideValue, newCapacity))
            return vertexBuffer.a(source, 0, 0, capacity, !dynamic ? 0 : 8192);
        return false;
    }

    final int getStride(boolean refresh) {
        // With refresh false, the record-only path of hasRegion sets capacity to -78 and stride to
        // -77, so -77 is returned.
        if (!refresh)
            hasRegion((byte) 14, -77, -78);
        return stride;
    }

    DynamicVertexBuffer(Direct3DRenderer renderer, boolean dynamic) {
        this.renderer = renderer;
        this.dynamic = dynamic;
    }
}
