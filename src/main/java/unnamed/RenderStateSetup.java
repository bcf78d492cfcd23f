/*
 * Drives a render-state pass on the shared renderer. When a current buffer exists, setEnabled
 * configures the texture, shader, combine modes, sampler states, texture matrix and depth states,
 * and records this in stateApplied. setActive undoes that setup only if it was applied, so
 * setEnabled must come before setActive for each setup to get its matching teardown. bitMasks
 * gives low-bit masks, and clearCache releases it together with the archive.
 */
package unnamed;

final class RenderStateSetup extends ComponentBase {
    /**
     * Set only by the full path of setEnabled and cleared by setActive after its teardown.
     */
    private boolean stateApplied = false;
    static Archive archive;
    static int maxEntries = 5000;
    // bitMasks[n] has the low n bits set
    static int[] bitMasks = new int[]{0, 1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767, 65535, 131071, 262143, 524287, 1048575, 2097151, 4194303, 8388607, 16777215, 33554431, 67108863, 134217727, 268435455, 536870911, 1073741823, Integer.MAX_VALUE, -1};

    @Override
    final void applyUpdate(int index, int count, GroundObject groundObject) {
        try {
            // count is unused; index becomes the texture scale after the ground object is bound.
            this.renderer.bindProgram(groundObject, (byte) 81);
            this.renderer.setTextureScale(index, -1);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "oha.A(" + index + ',' + count + ',' + (groundObject != null ? "{...}" : "null") + ')');
        }
    }

    @Override
    final void updateLayout(boolean z, int i) {
        // Combine modes change only for token -12856; the boolean argument is ignored.
        if(i == -12856) {

            this.renderer.setCombineModes(256, OverlayEntry.environment, ColourBlend.environmentTables);
        }
    }

    @Override
    final boolean isReady(int i) {
        // handleEvent has an empty body here, so the result is always true.
        if(i != -65536) {
            this.handleEvent(4, 34, (byte) -126);
        }

        return true;
    }

    @Override
    final void setEnabled(boolean enabled, int token) {
        TextureResult texture = this.renderer.getCurrentBuffer(-126);
        // Without a current buffer, or when enabled is false, only the default depth sampler state
        // is set. stateApplied stays false, so setActive then takes its short path.
        if(texture != null && enabled) {
            this.renderer.setTextureUnit(125, 1);
            this.renderer.bindProgram(texture, (byte) 67);
            this.renderer.bindShader(UpdateCounters.updateShader, (byte) 9);
            this.renderer.setTextureUnit(125, 1);
            this.renderer.setCombineModes(256, OverlayEntry.environment, BlendThree.modeC);
            this.renderer.setColorOperand(false, 0, true, RegionDataReset.defaultSampler, 2);
            this.renderer.setSamplerState(-112, 0, RenderBase2Sub1.defaultDepthState);
            this.renderer.getTextureMatrix(false).copyFromTransform(this.renderer.getTransform(false), (byte) 126);
            this.renderer.setDepthStates(Viewport.dataHolder, (byte) -15);
            this.renderer.setTextureUnit(109, 0);
            this.stateApplied = true;
        } else {
            this.renderer.setSamplerState(122, 0, RenderBase2Sub1.defaultDepthState);
        }
    }

    @Override
    final void setActive(int i) {
        if(!this.stateApplied) {
            this.renderer.setSamplerState(123, 0, ButtonEntry.disabledState);
        } else {
            this.renderer.setTextureUnit(110, 1);
            this.renderer.bindShader(ShaderPrograms.shaderProgram, (byte) 9);
            this.renderer.setCombineModes(256, ColourBlend.environmentTables, ColourBlend.environmentTables);
            this.renderer.setSampler(PlayerList.samplerUnit, 2, (byte) 6);
            this.renderer.setSamplerState(-51, 0, ButtonEntry.disabledState);
            this.renderer.restoreState((byte) 83);
            // Unbinds the program bound in setEnabled and calls setTextureUnit with 0, mirroring
            // the end of setEnabled, before the flag is cleared.
            this.renderer.bindProgram(null, (byte) 52);
            this.renderer.setTextureUnit(122, 0);
            this.stateApplied = false;
        }

        // Runs on both paths, so the combine modes always end at ColourBlend.environmentTables for
        // both colour and alpha.
        this.renderer.setCombineModes(256, ColourBlend.environmentTables, ColourBlend.environmentTables);
        // Any token other than 9198 also releases bitMasks and archive through clearCache.
        if(i != 9198) {
            clearCache(58);
        }

    }

    @Override
    final void handleEvent(int i, int i1, byte b) {
    }

    public static void clearCache(int i) {
        // Both fields end up null whatever the argument is.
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
