/*
 * Two loose camera ints sit beside the drop packet's descriptor and the method that sends the
 * packet. dispatchDrop builds a packet on the game connection's cipher, writes the dragged
 * component's three values and then the target's, and sends it, so the server reads them in that
 * order.
 */
package unnamed;

/** Camera anchor values, and the drop packet of an interface drag. */
final class CameraPosE {

    static int anchor;
    static int coordinate;

    /** Opcode of the drop packet (not in the code: chosen). */
    static final int DROP_OPCODE = 94;
    /** The drop packet: the dragged component and the one it was dropped on. */
    static ModelCache2 sendDrop = new ModelCache2(DROP_OPCODE, 16);

    /**
     * Sends the drop of a dragged component on another: for each of the two, its interface hash,
     * slot and item, as an action button sends them (ActionQueue.sendActionButton).
     */
    static final void dispatchDrop(InterfaceComponent dragged, InterfaceComponent target, int guard) {
        // The packet takes ClientConnection.sender's cipher and is sent on the same sender below,
        // so both uses must name one connection.
        ActionPacket packet = ComponentAnimation.createPacket(sendDrop, (byte) 31, ClientConnection.sender.cipher);
        // Dragged comes first and target second; swapping these two calls would make the drop read
        // backwards.
        ActionQueue.sendActionButton(packet, dragged.interfaceHash, (byte) 0, dragged.cacheKey, dragged.modelAnimationId);
        ActionQueue.sendActionButton(packet, target.interfaceHash, (byte) 0, target.cacheKey, target.modelAnimationId);
        // A null component throws at its field read, after the packet is created but before
        // anything is sent.
        ClientConnection.sender.send(true, packet);
    }
}
