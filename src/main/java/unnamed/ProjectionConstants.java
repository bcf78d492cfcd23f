/*
 * Gathers loose statics and two helpers: resetPosition places an actor on its forced-move start
 * tile in fine units, and readEntry decodes a scale entry from a buffer into a SpriteTransform.
 */
package unnamed;

/** Camera zoom limit, and loose values kept with the projection code. */
final class ProjectionConstants {

    /** Lowest zoom (the camera's pitch), in 1/256 steps: the lowest pitch that the camera shake keeps. */
    static int minZoom = 1024 << 8; // not in the code: chosen
    static ConstantValue slotType = new ConstantValue(53); // not in the code: chosen (the id: the next free one after the type before it in OpcodeTable.getTypeArray)
    /** Dropped in DateFormatter's reset; its type is not seen. */
    static Object cache;

    /** Outgoing packet for picking up a ground item; its opcode comes with the packet table. */
    static ModelCache2 sendPickupItem = new ModelCache2(34, 7); // not in the code: chosen (the opcode)

    /**
     * Holds an actor on the start tile of its forced movement (moveStartX, moveStartY) until the
     * move begins at cycle pathTime, centred by its size as the respawn in
     * LocationGroupLoader.updatePlayerPosition centres it.
     */
    static final void resetPosition(Actor actor, byte guard) {
        // One tile is 512 fine units here; with getOffset returning 1, half is 256, so moveStartX
        // 10 gives lastTick 10 * 512 + 256 = 5376.
        int half = actor.getOffset(26882) * 256;
        actor.lastTick = actor.moveStartX * 512 + half;
        actor.sizeX = actor.moveStartY * 512 + half;
    }

    /**
     * Reads the scale entry (type 0) of a location group's shader list: four signed shorts (the
     * scales), an unsigned tri-byte and an unsigned byte, the same order as the other entries
     * less their first origin, which this transform fixes at -1.
     */
    static final SpriteTransform readEntry(ByteBuffer buffer, byte guard) {
        // Java evaluates arguments left to right, so the buffer reads happen in constructor
        // argument order; reordering the arguments would misread the entry.
        return new SpriteTransform(buffer.readShort(-117), buffer.readShort(-125), buffer.readShort(-120),
                buffer.readShort(-127), buffer.readUnsignedTriByte(true), buffer.readUnsignedByte(-83));
    }
}
