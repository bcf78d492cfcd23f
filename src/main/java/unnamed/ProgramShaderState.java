/*
 * Drives four ARB programs loaded from the "gl" archive group, choosing one by the lit flag and
 * the renderer's render mode, and sets up the texture units and samplers around them. The
 * constructor loads the programs and sets available only when all four exist, which isReady
 * reports. setEnabled binds a two-texel texture on unit 1 and then calls clearGraphics, which
 * binds the chosen program and sends local parameter 1. onUpdate resends parameter 0 while a
 * program is bound, and setActive undoes the texture and program state. Static helpers create an
 * image buffer, queue a global string, copy byte arrays and reset counters.
 */
package unnamed;

import jaggl.OpenGL;

import java.awt.Canvas;

final class ProgramShaderState extends ComponentBase {
    /**
     * Filled by computeIntersection in clearGraphics and sent as program local parameter 1.
     */
    private float[] localParams;
    private ProgramInterface programInterface;
    /**
     * Set by setEnabled and read by clearGraphics to choose between the lit and unlit pair, so it
     * must be set first.
     */
    private boolean lit;
    static int pubicChatSetting;
    /**
     * True while applyUpdate has bound the default texture and sampler for a null ground object.
     * It keeps repeated null calls from rebinding, and it tells setActive and later non-null calls
     * to restore ModelCache2.blendSource on unit 0.
     */
    private boolean stateSet;
    private ShaderProgram litGround;
    private ShaderProgram modelUnlit;
    private ShaderProgram groundUnlit;
    private ShaderProgram modelLit;
    /**
     * Set when clearGraphics binds a program and cleared by setActive; onUpdate only sends
     * parameters while it is true.
     */
    private boolean programBound;
    /**
     * True only when an archive was given, the renderer supports programs and all four programs
     * were created.
     */
    private boolean available;
    static long lastState = -1L;
    /** Time of the last friend-list flag sync; another is sent at most every 60 s. */
    static long lastFriendSync;
    static RenderTarget secondaryTarget;
    /** A cached object that ClientState.resetCaches drops; nothing here reads it, so its type is not seen. */
    static Object cachedResource;
    static RenderTarget renderTarget;
    
    {
        localParams = new float[4];
        stateSet = false;
    }
    
    @Override
    final void updateLayout(boolean flag, int guard) {
        if (guard != -12856) {
            programInterface = null;
        }
    }

    public static void clearSharedState(int guard) {
        if (guard != 0) {
            clearSharedState(-110);
        }
        
        renderTarget = null;
    }
    
    @Override
    final void setActive(int guard) {
        renderer.setTextureUnit(100, 1);
        renderer.bindProgram(null, (byte) 118);
        // With the expected guard 9198 (0x23EE), guard ^ 0x22ee is 0x100, that is 256, the same
        // mode value setEnabled passes.
        renderer.setCombineModes(guard ^ 0x22ee, ColourBlend.environmentTables, ColourBlend.environmentTables);
        renderer.setSampler(ModelCache2.blendSource, 0, (byte) -99);
        renderer.setSampler(PlayerList.blendSource, 2, (byte) -50);
        renderer.setSamplerState(-38, 0, ModelCache2.blendSource);
        renderer.setTextureUnit(119, 0);
        
        if (stateSet) {
            renderer.setSampler(ModelCache2.blendSource, 0, (byte) -59);
            renderer.setSamplerState(119, 0, ModelCache2.blendSource);
            stateSet = false;
        }
        
        // Program 0 is bound and both capabilities disabled only if clearGraphics had enabled
        // them.
        if (programBound) {
            OpenGL.glBindProgramARB(34336, 0);
            OpenGL.glDisable(34820);
            OpenGL.glDisable(34336);
            programBound = false;
        }

        if (guard != 9198) {
            onUpdate(true);
        }
    }
    
    @Override
    final void onUpdate(boolean refresh) {
        if (programBound) {
            int x = renderer.XA();
            int y = renderer.i();
            // The first two components lie between x and y: with x 1000 and y 200 they are 800 and
            // 900. The third is the reciprocal of the fog range, and the fourth is fog alpha
            // scaled from 0-255 to 0-1, so 255 gives 1.0.
            OpenGL.glProgramLocalParameter4fARB(34336, 0, x - (0.25f * ((x - y))), x - (0.125f * ((x - y))), (1.0f / renderer.getFogRange(6690)), (1.0f * renderer.getFogAlpha(-21) / 255.0f));
            renderer.setTextureUnit(102, 1);
            renderer.setTextureEnvColor(3008, renderer.getFogColor(10));
            renderer.setTextureUnit(127, 0);
        }
        
        // A true refresh also queues global string key 4 with null text.
        if (refresh) {
           readGlobalString(4, 10, null);
        }
    }
    
    static final BoundsMinY createRenderer(int x, Canvas canvas, int y, int guard) {
        try {
            if (guard != 1) {
                readGlobalString(91, -122, null);
            }
            
            // Any Throwable from the first buffer, errors included, selects FallbackRenderer; with
            // guard 1 the first buffer gets 121 as its last argument.
            try {
                BoundsMinY created = new AwtImageBuffer();
                created.initBuffer(canvas, x, y, guard + 120);
                return created;
            } catch (Throwable throwable) {
                FallbackRenderer fallback = new FallbackRenderer();
                fallback.initBuffer(canvas, x, y, -82);
                return fallback;
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, ("hb.M(" + x + ',' + (canvas != null ? "{...}" : "null") + ',' + y + ',' + guard + ')'));
        }
    }
    
    @Override
    final void setEnabled(boolean layer, int guard) {
        // lit is stored before clearGraphics so that the right program is chosen. Unit 1 gets the
        // texture made in the constructor, and unit 0 is reselected at the end.
        lit = layer;
        renderer.setTextureUnit(113, 1);
        renderer.bindProgram(programInterface, (byte) 111);
        renderer.setCombineModes(256, OverlayEntry.environment, BlendThree.modeC);
        renderer.setSampler(PlayerList.blendSource, 0, (byte) 10);
        renderer.setColorOperand(false, 0, true, ModelCache2.blendSource, 2);
        renderer.setSamplerState(-54, 0, RegionDataReset.defaultSampler);
        renderer.setTextureUnit(107, 0);
        clearGraphics(-45);
    }
    
    @Override
    final void handleEvent(int x, int y, byte guard) {
			/* Nothing */
    }
    
    @Override
    final void clearGraphics(int guard) {
        int renderMode = renderer.getRenderMode((byte) -126);
        AffineMatrix matrix = renderer.getTransform(false);
        
        if (!lit) {
            // ~renderMode equals Integer.MIN_VALUE only when renderMode is Integer.MAX_VALUE, so
            // the ground programs serve only that mode and the model programs serve every other.
            OpenGL.glBindProgramARB(34336, ~renderMode == Integer.MIN_VALUE ? groundUnlit.id : modelUnlit.id);
        } else {
            OpenGL.glBindProgramARB(34336, ~renderMode == Integer.MIN_VALUE ? litGround.id : modelLit.id);
        }
        
        if (guard >= -37) {
            pubicChatSetting = 101;
        }

        OpenGL.glEnable(34336);
        programBound = true;
        // localParams is filled from the current transform using renderMode and sent as parameter
        // 1; onUpdate(false) then sends parameter 0 without queuing the global string.
        matrix.computeIntersection(-1.0f, localParams, (byte) -80, renderMode, 0.0f, 0.0f);
        OpenGL.glProgramLocalParameter4fARB(34336, 1, localParams[0], localParams[1], localParams[2], localParams[3]);
        onUpdate(false);
    }
    
    @Override
    final void applyUpdate(int textureScale, int index, GroundObject groundObject) {
        try {
            // A non-null object restores the blend sampler on unit 0 if the default state was set,
            // then binds the object at the given scale. A null object binds the default texture at
            // scale 1 with the default sampler only once, until a non-null object clears stateSet.
            if (groundObject != null) {
                if (stateSet) {
                    renderer.setSampler(ModelCache2.blendSource, 0, (byte) 95);
                    renderer.setSamplerState(123, 0, ModelCache2.blendSource);
                    stateSet = false;
                }
                
                renderer.bindProgram(groundObject, (byte) 74);
                renderer.setTextureScale(textureScale, -1);
            } else if (!stateSet) {
                renderer.bindProgram(renderer.defaultTexture, (byte) 108);
                renderer.setTextureScale(1, -1);
                renderer.setSampler(RegionDataReset.defaultSampler, 0, (byte) 122);
                renderer.setSamplerState(126, 0, RegionDataReset.defaultSampler);
                stateSet = true;
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, ("hb.A(" + textureScale + ',' + index + ',' + (groundObject != null ? "{...}" : "null") + ')'));
        }
    }
    
    ProgramShaderState(GlRenderContext glRenderer, Archive archive) {
        super(glRenderer);
        
        try {
            // Without an archive or program support no program is loaded, and available is false.
            if (archive == null || !glRenderer.supportsPrograms) {
                available = false;
            } else {
                groundUnlit = ModelDrawer.createGlProgram(glRenderer, archive.getFile("gl", "uw_ground_unlit", (byte) -122), 34336, -9714);
                litGround = ModelDrawer.createGlProgram(glRenderer, archive.getFile("gl", "uw_ground_lit", (byte) -85), 34336, -9714);
                modelUnlit = ModelDrawer.createGlProgram(glRenderer, archive.getFile("gl", "uw_model_unlit", (byte) -128), 34336, -9714);
                modelLit = ModelDrawer.createGlProgram(glRenderer, archive.getFile("gl", "uw_model_lit", (byte) -104), 34336, -9714);
                
                // All four are tested with non-short-circuit |; any null leaves available false
                // and no texture is made.
                if (groundUnlit == null | modelUnlit == null | litGround == null | modelLit == null) {
                    available = false;
                } else {
                    programInterface = renderer.createTextureFromInts(2, 1, (byte) 15, (new int[] { 0, -1 }), false);
                    programInterface.setFlags(false, true, false);
                    available = true;
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, ("hb.<init>(" + (glRenderer != null ? "{...}" : "null") + ',' + (archive != null ? "{...}" : "null") + ')'));
        }
    }
    
    static final void readGlobalString(int key, int code, String modifiedText) {
        try {
            // Gets or creates the entry for key under type 2, marks it for removal and stores the
            // text; code is used only in the error message.
            TimedEffect entry = MipmapSet.getOrCreateEntry(2, 28380, key);
            entry.markForRemoval((byte) -106);
            entry.modifiedText = modifiedText;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, ("hb.T(" + key + ',' + code + ',' + (modifiedText != null ? "{...}" : "null") + ')'));
        }
    }
    
    static final byte[] copyBytes(byte[] bytes, int guard) {
        try {
            // Null in gives null out; otherwise a new array of the same length is filled, so an
            // empty array gives an empty copy.
            if (bytes == null) {
                return null;
            }
            
            byte[] copy = new byte[bytes.length];
            ArrayCopy.copy(bytes, 0, copy, 0, bytes.length);
            return copy;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, ("hb.S(" + (bytes != null ? "{...}" : "null") + ',' + guard + ')'));
        }
    }

    static final void resetCounters(int slot) {
        PathFinder.lastSlot = slot;
        TextureRegion.label = "";
        BaseDefinition.lastTime = 0L;
    }
    
    @Override
    final boolean isReady(int token) {
        // Any token other than -65536 gives false, whatever available holds.
        if (token != -65536) {
           return false;
        }
        
        return available;
    }
}
