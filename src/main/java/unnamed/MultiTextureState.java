package unnamed;

import jaggl.OpenGL;

final class MultiTextureState extends GlEffect {
    private GlyphList glyphList;
    private boolean enabled = false;
    static BitOps gameType = new BitOps("game3", "Game 3", 2);

    static final void updateVisibleActors(int i) {
        int[] actorIndices = EntityDefinition.actorIndices;
        for (int index = i; index < PayloadBase.actorCount; index++) {
            PlayerEntity player = PlayerList.players[actorIndices[index]];
            if (player != null)
                player.resetMaxY(0);
        }
        for (int index = 0; SyncState.flagCount > index; index++) {
            long key = NpcIndexArray.npcIndices[index];
            NpcHolder holder
                    = (NpcHolder) ObjectDefinition2.npcTable.get(key, i ^ 0x32);
            if (holder != null)
                holder.npc.resetMaxY(0);
        }
        if (~EntityRenderer.frameCounter == -4) {
            for (int index = 0; index < BaseLayout.layouts.length; index++) {
                EntityEffect effect = BaseLayout.layouts[index];
                if (effect.started)
                    effect.getEntity((byte) -117).resetMaxY(0);
            }
        }
    }

    @Override
    final void renderPass(int index, int count, int mode) {
        if (mode != -21383)
            resetBlend(false, false);
    }

    MultiTextureState(GlRenderContext renderContext) {
        super(renderContext);
        try {
            if (renderContext.multiTextureSupported) {
                glyphList = new GlyphList(renderContext, 2);

                glyphList.beginList(-16777216, 0);

                this.renderContext.setActiveTexture(1, 33984);

                this.renderContext.setTextureCombine(34165, (byte) 52, 7681);
                this.renderContext.setTexEnvRgbSource(2, (byte) -48, 34168, 770);
                this.renderContext.setTextureOperand(770, 0, 34167, 52);

                /* Setup texture coordinate generation mode */
                OpenGL.glTexGeni(8192, 9472, 34066);
                OpenGL.glTexGeni(8193, 9472, 34066);
                OpenGL.glTexGeni(8194, 9472, 34066);
                OpenGL.glEnable(3168);
                OpenGL.glEnable(3169);
                OpenGL.glEnable(3170);

                this.renderContext.setActiveTexture(0, 33984);
                glyphList.endList(-16777216);
                glyphList.beginList(-16777216, 1);
                this.renderContext.setActiveTexture(1, 33984);

                /* Clear the texture matrix and texgen mode */
                this.renderContext.setTextureCombine(8448, (byte) 43, 8448);
                this.renderContext.setTexEnvRgbSource(2, (byte) -65, 34166, 770);
                this.renderContext.setTextureOperand(770, 0, 5890, -117);
                OpenGL.glDisable(3168);
                OpenGL.glDisable(3169);
                OpenGL.glDisable(3170);

                OpenGL.glMatrixMode(5890);
                OpenGL.glLoadIdentity();
                OpenGL.glMatrixMode(5888);

                this.renderContext.setActiveTexture(0, 33984);
                glyphList.endList(-16777216);
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, ("nk.<init>(" + (renderContext != null ? "{...}" : "null") + ')'));
        }
    }

    @Override
    final void applyTexture(byte b, boolean apply) {
        if (b >= -125)
            setTexture(-14, -27, null);
        RasterHandle rasterHandle = renderContext.getBoundTexture(-128);
        if ((glyphList == null || rasterHandle == null
                || apply != true)) {
            renderContext.setTextureOperand(770, 0, 34168, 84);
        } else {
            glyphList.callList('\u0000', -16777216);

            /* Setup the secondary texture */
            renderContext.setActiveTexture(1, 33984);
            renderContext.bindTexture(-5872,
                    rasterHandle);
            OpenGL.glMatrixMode(5890);
            OpenGL.glLoadMatrixf(renderContext.getTextureMatrix(false).toColumnMajorArray(new float[16], -23397), 0);
            OpenGL.glMatrixMode(5888);
            renderContext.setActiveTexture(0, 33984);
            enabled = true;
        }
    }

    @Override
    final void setTexture(int i, int guard, GlTexture2 texture) {
        try {
            renderContext.bindTexture(-5872,
                    texture);
            if (guard < 126)
                gameType = null;
            renderContext.setTextureCombineMode(1, i);
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, (("nk.G(" + i) + ',' + guard) + ',' + (texture != null ? "{...}" : "null") + ')');
        }
    }

    @Override
    final void resetBlend(boolean isBlend, boolean isSpecific) {
        if (isSpecific) {
            setEnabled(true);
        }
        renderContext.setTextureCombine(8448, (byte) 52, 7681);
    }

    @Override
    final boolean isReady(int arg) {
        if (arg != 1) gameType = null;
        return true;
    }

    public static void clearGameType(int i) {
        if (i != 0) {
            gameType = null;
        }
        gameType = null;
    }

    @Override
    final void setEnabled(boolean enable) {
        if (this.enabled) {
            glyphList.callList('\u0001', -16777216);

            renderContext.setActiveTexture(1, 33984);
            renderContext.bindTexture(-5872, null);
            renderContext.setActiveTexture(0, 33984);
        } else
            renderContext.setTextureOperand(770, 0, 5890, 113);
        renderContext.setTextureCombine(8448, (byte) 103, 8448);
        this.enabled = enable;
    }
}
