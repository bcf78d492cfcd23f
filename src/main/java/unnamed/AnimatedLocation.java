/*
 * Pairs a FramebufferInfo with a frame offset and frame count, and holds static helpers. fadeIn
 * eases Loader.angleSpeed toward 24 until a check at or below -85 sets the camera and drawer
 * flags. sendPendingPacket writes a settings update packet into a cache file from the connection
 * factory. clearStatics drops the handler and slot array made by the static initializer.
 */
package unnamed;

final class AnimatedLocation extends FramebufferInfo {
    /** Flashes left of the locations that ByteMapRenderer.resetGameState marks on the map; none while 0. */
    static int sharedCounter;
    int frameOffset;
    static IncomingPacketHandler incomingHandler;
    int frameCount;
    static long lastTimestamp = -1L;
    static int[] tempSlots;

    @Override
    public final OpcodeTable lookup(int check) {
        // Only the check value -30185 yields the shared sprite table; any other value returns
        // null.
        return check != -30185 ? null : ScaledSprite.spriteTable;
    }

    AnimatedLocation(TextAlignment alignment, AlignmentMode mode, int x, int y, int z, int width, int height, int depth, int flags, int reserved, int frameOffset, int frameCount) {
        super(alignment, mode, x, y, z, width, height, depth, flags);

        try {
            this.frameOffset = frameOffset;
            this.frameCount = frameCount;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "mda.<init>(" + (alignment != null ? "{...}" : "null") + ',' + (mode != null ? "{...}" : "null") + ',' + x + ',' + y + ',' + z + ',' + width + ',' + height + ',' + depth + ',' + flags + ',' + reserved + ',' + frameOffset + ',' + frameCount + ')');
        }
    }

    static final void fadeIn(int check) {
        if (!CameraState.cameraDirtyA) {
            // Each call moves the turn speed halfway toward 24: 0, 12, 18, 21. Once the flag is
            // set, the speed stops changing until the tick clears it.
            Loader.angleSpeed += (-Loader.angleSpeed + 24.0F) / 2.0F;
            if (check <= -85) {
                CameraState.cameraDirtyA = true;
                InterfaceDrawer.enabled = true;
            }
        }
    }

    static final void sendPendingPacket(byte check) {
        CacheFile file = null;

        try {
            SocketRequest request = BitTables.connectionFactory.requestResource(check ^ 0xffff9e60, true, "");

            // Polls every millisecond with no timeout, so a request that never leaves state 0
            // blocks the caller.
            while (request.state == 0) {
                ThreadUtil.sleep(1L, -38);
            }

            if (request.state == 1) {
                file = (CacheFile) request.value;
                ByteBuffer buffer = ClientHolder.settings.buildUpdatePacket((byte) -36);
                // Writes the first position bytes of the payload at file offset 0.
                file.writeBytes(0, (byte) 56, buffer.payload, buffer.position);
            }
        } catch (Exception e) {
        }

        try {
            if (file != null) {
                file.close2(5);
            }
        } catch (Exception e) {
        }

        if (check != 83) {
            lastTimestamp = -10L;
        }

    }

    public static void clearStatics(int check) {
        if (check != -9346) {
            incomingHandler = null;
        }

        tempSlots = null;
        // Whatever check is, both statics are null after the call.
        incomingHandler = null;
    }

    static {
        incomingHandler = new IncomingPacketHandler(77, -1);
        tempSlots = new int[32];
    }
}
