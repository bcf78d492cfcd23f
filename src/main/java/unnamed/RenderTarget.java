/*
 * Abstract pixel drawing target whose subclasses implement filling, blending, masking and copying.
 * It also holds static archive slots and a few shared static helpers.
 */
package unnamed;

abstract class RenderTarget {
    static Archive archive;
    static Archive archive13;
    static Archive fontArchive;

    abstract void setPixels(int[] arg0);

    abstract void reset();

    /**
     * When send is true, builds an outgoing packet with the connection's cipher, writes id as a
     * short and sends it; otherwise triggers id as a local script event with -1. Any level of -124
     * or more also clears archive.
     */
    static final void sendOrStartCommand(int level, int id, boolean send) {
        if (send) {
            ActionPacket packet = ComponentAnimation.createPacket(FloorData.outgoingPacket, (byte) 31, ClientConnection.connection.cipher);
            packet.buffer.addShort(id);
            ClientConnection.connection.send(true, packet);
        } else {
            ScriptEvents.trigger(StringUtil.queue, id, -1);
        }
        if (level >= -124) {
            archive = null;
        }
    }

    abstract void setAlpha(int arg0);

    abstract void setShade(int arg0);

    abstract void drawRect(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5);

    abstract void setOffset(int arg0);

    abstract void copyFrom(RenderTarget arg0);

    abstract void drawPixels(int arg0, int arg1, int arg2, int[] arg3);

    abstract void setClipTop(int arg0);

    abstract void fillSpan(int arg0, int arg1, int arg2);

    /**
     * Returns a new array holding the first length elements of src; setting clear also drops
     * archive.
     */
    static final float[] copyFloats(float[] src, int length, boolean clear) {
        try {
            float[] dst = new float[length];
            ArrayCopy.copy(src, 0, dst, 0, length);
            if (clear) {
                archive = null;
            }
            return dst;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "pw.GA(" + (src != null ? "{...}" : "null") + ',' + length + ',' + clear + ')');
        }
    }

    abstract void setScale(int arg0);

    abstract void setTint(int arg0);

    /**
     * archive is cleared whatever dummy holds.
     */
    public static void clearCache(int dummy) {
        archive = null;
        if (dummy != -31185) {
            RenderTarget.archive = null;
        }
    }

    public RenderTarget() {}

    abstract void fillRect(int arg0, int arg1, int arg2);

    abstract RenderTarget copy();

    abstract void drawBlended(int arg0, int arg1, int arg2, int[] arg3);

    abstract void drawMasked(int arg0, int arg1, int arg2, int[] arg3);
}
