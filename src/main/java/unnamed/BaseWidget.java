package unnamed;

abstract class BaseWidget extends BaseDefinition {

    int layer;
    /** The timed bar's default sprites (the second sprite group): back and fill, then the alternative back and fill. */
    static GraphicsBase[] spriteArray;
    int height;
    int width;

    static final void openChildInterface(int guard, int index, boolean flag, int scrollA, int scrollB) {
        // isValid receives guard XOR 0x5F2FE2F3. Any guard other than 32355 also reloads map
        // regions.
        if (GroupLoader.ensureGroup(index, guard ^ 0x5F2FE2F3)) {
            RegionLoader.updateWidgetScroll(scrollB, flag, scrollA, -1, (byte) 89, PlayerSettings.childInterfaces[index]);
            if (guard != 32355) {
                loadMapRegions(false);
            }
        }
    }

    /**
     * Mode 0 drops the map data and mode 1 clears the flags to 0. Any other mode fills them with
     * (counter - 4) & 255; for example, counter 2 gives 254, stored as byte -2. definitionTotal is
     * refreshed whenever skip is false.
     */
    static final void loadMapRegions(boolean skip) {
        if (!skip) {
            int mode = ClientHolder.settings.mapModeSetting.getValue((byte) -80);
            if (mode == 0) {
                MapFlagStore.flags = (byte[][][]) null;
                ColorValueTypes.setMode(0, (byte) -125);
            } else if (mode == 1) {
                GeneralUtil.fillMapFlags((byte) 0, -6885);
                ColorValueTypes.setMode(512, (byte) -126);
                if (WorldData.landData != null) {
                    FrameStats.resetStats(14736);
                }
            } else {
                GeneralUtil.fillMapFlags((byte) (-4 + OffsetX.counter & 255), -6885);
                ColorValueTypes.setMode(2, (byte) -111);
            }
            RasterHandle.definitionTotal = ObjectDefinition2.definitionCount;
        }
    }

    public static void releaseSprites(byte guard) {
        spriteArray = null;
    }

    /**
     * Session data takes precedence over a last slot. A lobby login starts only when neither is
     * present.
     */
    static final void handleLobbyState(int guard) {
        if (PacketBuffers.buffer != null) {
            AnimationSequence.loadSessionState(guard - 135);
        } else if (PathFinder.lastSlot != -1) {
            SceneUtils.resetScene(true);
        } else {
            LobbyLogin.lobbyLogin(guard - 254, LocationEntity.pendingText, CharDecoder.pendingMessage);
        }
    }

    BaseWidget(ByteBuffer buffer) {
        super(buffer);
        try {
            // Read order must match the stream: width and height as unsigned shorts, then layer as
            // an unsigned byte, after the superclass fields.
            this.width = buffer.readUnsignedShort(-9274);
            this.height = buffer.readUnsignedShort(-9274);
            this.layer = buffer.readUnsignedByte(-15);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "vq.<init>(" + (buffer != null ? "{...}" : "null") + ')');
        }
    }

}
