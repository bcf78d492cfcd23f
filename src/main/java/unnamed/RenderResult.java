/*
 * A mutable record of a model's view-specific bounds that can be refilled in place with update.
 * The four static format names all refer to one PathWalker.
 */
package unnamed;

/**
 * The bounds of a model as last built for a view: ids and slot it was built for, and the
 * model's index, size, height, base, buffer offset, depth and count. The statics hold the
 * four-channel (RGBA) texture format under the names the texture code uses.
 */
final class RenderResult {
    int id;
    int flags;
    int slot;
    int index;
    int size;
    int viewHeight;
    int base;
    int bufferOffset;
    int depth;
    int count;
    static PathWalker FORMAT = new PathWalker(4);
    static PathWalker rgbaFormat = FORMAT;
    static PathWalker format = FORMAT;
    static PathWalker defaultFormat = FORMAT;
    static float m02;

    RenderResult(int id, int flags, int slot, int index, int size, int viewHeight, int base, int bufferOffset, int depth, int count) {
        // The constructor delegates to update so both set every field the same way; reuse an
        // object by calling update instead of allocating a new one.
        update(id, flags, slot, index, size, viewHeight, base, bufferOffset, depth, count);
    }

    final void update(int id, int flags, int slot, int index, int size, int viewHeight, int base, int bufferOffset, int depth, int count) {
        this.id = id;
        this.flags = flags;
        this.slot = slot;
        this.index = index;
        this.size = size;
        this.viewHeight = viewHeight;
        this.base = base;
        this.bufferOffset = bufferOffset;
        this.depth = depth;
        this.count = count;
    }
}
