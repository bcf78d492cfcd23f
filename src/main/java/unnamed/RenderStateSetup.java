package unnamed;

/**
 * Applies a render state in setEnabled and undoes it in setActive; stateApplied records whether
 * there is anything to undo.
 */
final class RenderStateSetup extends ComponentBase {
    private boolean stateApplied = false;
    static Archive archive;
    static int maxEntries = 5000;
    // bitMasks[n] has the low n bits set
    static int[] bitMasks = new int[]{0, 1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767, 65535, 131071, 262143, 524287, 1048575, 2097151, 4194303, 8388607, 16777215, 33554431, 67108863, 134217727, 268435455, 536870911, 1073741823, Integer.MAX_VALUE, -1};

    @Override
    final void applyUpdate(int index, int count, GroundObject groundObject) {
        try {
            // The ground object is bound before the stream offset is set for this index.
            this.renderDevice.bindTexture(groundObject, (byte) 81);
            this.renderDevice.setStreamOffset(index, -1);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "oha.A(" + index + ',' + count + ',' + (groundObject != null ? "{...}" : "null") + ')');
        }
    }

    @Override
    final void updateLayout(boolean z, int i) {
        if(i == -12856) {

            this.renderDevice.setBlendFunc(256, OverlayEntry.blendSrc, ColourBlend.blendMode);
        }
    }

    @Override
    final boolean isReady(int i) {
        // handleEvent does nothing here, so any token gives the same result: always true.
        if(i != -65536) {
            this.handleEvent(4, 34, (byte) -126);
        }

        return true;
    }

    @Override
    final void setEnabled(boolean enabled, int token) {
        // State is applied only when a current buffer exists and enabling is requested. Otherwise
        // only the default depth state is set, and stateApplied stays as it was.
        TextureResult texture = this.renderDevice.getCurrentBuffer(-126);
        if(texture != null && enabled) {
            this.renderDevice.setState(125, 1);
            this.renderDevice.bindTexture(texture, (byte) 67);
            this.renderDevice.setProgram(UpdateCounters.updateShader, 9);
            this.renderDevice.setState(125, 1);
            this.renderDevice.setBlendFunc(256, OverlayEntry.blendSrc, BlendThree.blendDest);
            this.renderDevice.setSampler(false, 0, true, RegionDataReset.samplerState, 2);
            this.renderDevice.setDepthState(-112, 0, RenderBase2Sub1.defaultDepthState);
            this.renderDevice.getTextureUnit(false).bindTexture(this.renderDevice.getActiveIndex(1), (byte) 126);
            this.renderDevice.setViewport(Viewport.viewportState, (byte) -15);
            this.renderDevice.setState(109, 0);
            // Set last so setActive restores state only after this whole sequence has run.
            this.stateApplied = true;
        } else {
            this.renderDevice.setDepthState(122, 0, RenderBase2Sub1.defaultDepthState);
        }
    }

    @Override
    final void setActive(int i) {
        // Without a prior setEnabled only the depth state is reset. Clearing stateApplied
        // afterwards keeps a second call from undoing the state twice.
        if(!this.stateApplied) {
            this.renderDevice.setDepthState(123, 0, ButtonEntry.disabledState);
        } else {
            this.renderDevice.setState(110, 1);
            this.renderDevice.setProgram(ShaderPrograms.shaderProgram, 9);
            this.renderDevice.setBlendFunc(256, ColourBlend.blendMode, ColourBlend.blendMode);
            this.renderDevice.bindSamplerUnit(PlayerList.samplerUnit, 2, (byte) 6);
            this.renderDevice.setDepthState(-51, 0, ButtonEntry.disabledState);
            this.renderDevice.clearBindings((byte) 83);
            this.renderDevice.bindTexture(null, (byte) 52);
            this.renderDevice.setState(122, 0);
            this.stateApplied = false;
        }

        // Runs on both paths, so the blend function always ends at ColourBlend.blendMode for both
        // factors.
        this.renderDevice.setBlendFunc(256, ColourBlend.blendMode, ColourBlend.blendMode);
        // Any token other than 9198 also drops the static masks and archive.
        if(i != 9198) {
            clearCache(58);
        }

    }

    @Override
    final void handleEvent(int i, int i1, byte b) {
    }

    public static void clearCache(int i) {
        if(i != 134217727) {
            bitMasks = null;
        }

        bitMasks = null;
        archive = null;
    }

    RenderStateSetup(RenderContext renderDevice) {
        super(renderDevice);
    }
}
