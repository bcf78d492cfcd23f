/*
 * Decodes a Theora video stream with the jagtheora bindings and exposes the latest frame as a
 * sprite. Packets arrive through the inherited handlePacket. Until ready is set, each packet is
 * parsed as a header into theoraInfo, theoraComment and setupInfo. When header parsing completes,
 * the decoder context, granule position and frame buffer are created and the stored
 * post-processing level is applied. After that each packet is decoded and its time stored in
 * frameTime, and a frame is decoded unless key-frame rules skip it. getFrameSprite turns a new
 * frame into a GraphicsBase only when asked. Static helpers pick a shared object by mode and view
 * distance and set clips over a wrapped tile grid.
 */
package unnamed;

import jagtheora.ogg.OggPacket;
import jagtheora.ogg.OggStreamState;
import jagtheora.theora.DecoderContext;
import jagtheora.theora.Frame;
import jagtheora.theora.GranulePos;
import jagtheora.theora.SetupInfo;
import jagtheora.theora.TheoraComment;
import jagtheora.theora.TheoraInfo;

final class TheoraVideoDecoder extends StreamDecoder
{
    @Override
    final void reset(byte dummy) {
        // After a(), frame keeps its reference, while decoderContext and granulePos are set to
        // null. theoraComment and setupInfo are touched only when dummy is -20.
        if(frame != null)
            frame.a();
        if(decoderContext != null) {
            decoderContext.a();
            decoderContext = null;
        }
        if(granulePos != null) {
            granulePos.a();
            granulePos = null;
        }
        theoraInfo.a();
        if( dummy == -20 ) {
            theoraComment.a();
            setupInfo.a();
        }
    }
    final double getFrameTime(int dummy) {
        if( dummy >= -38) {
            postProcessLevel = 75;
        }
        // This is the granule time of the last data packet, including packets skipped for
        // key-frame rules.
        return frameTime;
    }
    final GraphicsBase getFrameSprite(RenderContext3 context, byte dummy) {
        try
        {
            if(frame == null)
                return null;
            // The sprite is rebuilt only after decodePacket sets newFrame, so calls between frames
            // return the same object.
            if(newFrame || frameSprite == null)
            {
                frameSprite = context.createModel(frame.pixels, 0, frame.a, frame.a, frame.b, false);
                newFrame = false;
            }
            return frameSprite;
        }
        catch( RuntimeException runtimeexception )
        {
            throw ExceptionWrapper.wrap( runtimeexception, (new StringBuilder()).append( "haa.K(" ).append( ( context != null ? "{...}" : "null" ) ).append( ',' ).append( dummy ).append( ')' ).toString() );
        }
    }
    static long and(long l, long l1) {
        return l & l1;
    }
    @Override
    final void decodePacket(OggPacket packet, byte dummy) {
        try
        {
            // Only values of -103 or below decode, and handlePacket passes -120.
            if( dummy > -103 ) {
                return;
            }
            if(!ready) {
                // A result of 0 finishes setup, a negative result throws, and a positive one waits
                // for the next packet. In every case this packet is not decoded as video.
                int setup = setupInfo.decodeHeader(theoraInfo, theoraComment, packet);
                if(setup == 0) {
                    ready = true;
                    // Frames over 2048 by 1024 are refused; ready has already been set by this
                    // point.
                    if(theoraInfo.frameWidth > 2048 || theoraInfo.frameHeight > 1024) {
                        throw new IllegalStateException();
                    }
                    decoderContext = new DecoderContext(theoraInfo, setupInfo);
                    granulePos = new GranulePos();
                    frame = new Frame(theoraInfo.frameWidth, theoraInfo.frameHeight);
                    maxPostProcessLevel = decoderContext.getMaxPostProcessingLevel();
                    // This applies the level stored before setup, now clamped to the context's
                    // maximum.
                    setPostProcessingLevel(postProcessLevel, (byte) -92);
                } else if(setup < 0) {
                    throw new IllegalStateException(String.valueOf(setup));
                }
                return;
            }
            timestamp = ClientState3.getAdjustedTime( 8 );
            int packetIn = decoderContext.decodePacketIn(packet, granulePos);
            if(packetIn < 0)
                throw new IllegalStateException(String.valueOf(packetIn));
            decoderContext.granuleFrame(granulePos);
            frameTime = decoderContext.granuleTime(granulePos);
            // While awaitingKeyFrame is set, non-key packets are dropped. The first key frame
            // clears it and is decoded.
            if(awaitingKeyFrame)
            {
                if(packet.isKeyFrame() != 1)
                    return;
                awaitingKeyFrame = false;
            }
            if(keyFramesOnly && packet.isKeyFrame() != 1)
                return;
            if(decoderContext.decodeFrame(frame) != 0)
                throw new IllegalStateException(String.valueOf(packetIn));
            // newFrame is set only after decodeFrame returns 0.
            newFrame = true;
        }
        catch( RuntimeException runtimeexception )
        {
            throw ExceptionWrapper.wrap( runtimeexception, (new StringBuilder()).append( "haa.H(" ).append( ( packet != null ? "{...}" : "null" ) ).append( ',' ).append( dummy ).append( ')' ).toString() );
        }
    }
    final boolean isReady(byte dummy) {
        if( dummy != -8 ) {
            isReady( (byte) -116 );
        }
        return ready;
    }
    final long getTimestamp(byte dummy) {
        // Values of 112 or below also drop frameSprite, so the next getFrameSprite rebuilds it.
        if (dummy <= 112) {
            frameSprite = null;
        }
        return timestamp;
    }
    final float getFps(int dummy) {
        if( dummy != 7673 ) {
            getTimestamp( (byte) -44 );
        }
        // This is 0 before setup or when theoraInfo.b() is true. Otherwise it is numerator over
        // denominator, so 30000 / 1001 gives about 29.97.
        if(ready && !theoraInfo.b())
            return (float) theoraInfo.fpsNumerator / (float) theoraInfo.fpsDenominator;
        else
            return 0.0F;
    }

    TheoraVideoDecoder(OggStreamState streamState) {
        super(streamState);
        try
        {
            // The header holders exist from construction, so decodePacket can parse headers before
            // any context is built.
            setupInfo = new SetupInfo();
            theoraInfo = new TheoraInfo();
            theoraComment = new TheoraComment();
        }
        catch( RuntimeException runtimeexception )
        {
            throw ExceptionWrapper.wrap( runtimeexception, (new StringBuilder()).append( "haa.<init>(" ).append( ( streamState != null ? "{...}" : "null" ) ).append( ')' ).toString() );
        }
    }

    /**
     * Maps mode and the view distance to a mode object; each mode step moves two rungs up the ladder.
     * Mode 0 at scale 3 gives lowestMode, mode 1 gives lowerMidMode, and mode 2 gives
     * upperMidMode. Other modes, and scales 5, 7 or below 3, return null.
     */
    static final FriendCache pickSamplingMode( byte dummy, int mode ) {
        // Any dummy above -71 first runs drawSprites(4), which sets decodeState to 7.
        if( dummy > -71 ) {
            drawSprites( 4 );
        }
        if( mode != 0 ) {
            if( mode != 1 ) {
                if( mode == 2 ) {
                    if( (int) SceneRenderer.viewDistanceX == 3 ) {
                        return ModelBuffer.cache;
                    }
                    if( (int) SceneRenderer.viewDistanceX == 4 ) {
                        return SoundEffect.friendCache;
                    }
                    if( (int) SceneRenderer.viewDistanceX == 6 ) {
                        return NullOutputStream.friendCache;
                    }
                    // Every distance of 8 or more shares this last entry.
                    if( (int) SceneRenderer.viewDistanceX >= 8 ) {
                        return ClanSettings.friendCache;
                    }
                }
            } else {
                if( (int) SceneRenderer.viewDistanceX == 3 ) {
                    return GlobalState.font;
                }
                if( (int) SceneRenderer.viewDistanceX == 4 ) {
                    return ComponentAnimation.cache;
                }
                if( (int) SceneRenderer.viewDistanceX == 6 ) {
                    return ModelBuffer.cache;
                }
                if( (int) SceneRenderer.viewDistanceX >= 8 ) {
                    return SoundEffect.friendCache;
                }
            }
        } else {
            if( (int) SceneRenderer.viewDistanceX == 3 ) {
                return FriendSlot.friendCache;
            }
            if( (int) SceneRenderer.viewDistanceX == 4 ) {
                return CacheHolder.spriteCache;
            }
            if( (int) SceneRenderer.viewDistanceX == 6 ) {
                return GlobalState.font;
            }
            if( (int) SceneRenderer.viewDistanceX >= 8 ) {
                return ComponentAnimation.cache;
            }
        }
        return null;
    }

    static final void drawSprites(int dummy)
    {
        if( dummy > -56 ) {
            decodeState = 7;
        }
        // Visits every cell of a grid that is ToggleSetting2.lastIndex rows by TileSet.tileWidth
        // columns, with rows shifted by ObjectDefinition.animationDelay and columns by
        // ScrollState.scrollTileX.
        for(int row = 0; row < ToggleSetting2.lastIndex; row++)
        {
            // rowBase is the row that wrapIndex returns times TileSet.tileWidth, which is where
            // that row starts in the flattened tile arrays.
            int rowBase = ComponentAnimation.wrapIndex(5827, row + ObjectDefinition.animationDelay, ToggleSetting2.lastIndex) * TileSet.tileWidth;
            for(int column = 0; column < TileSet.tileWidth; column++)
            {
                int dynamicLoopCount = rowBase + ComponentAnimation.wrapIndex(5827, column + ScrollState.scrollTileX, TileSet.tileWidth);
                // Only cells whose colour equals IntValueDecoder.activeId get a clip. The clip is
                // placed at column * bufferCount and row * tileHeight on the unshifted grid, while
                // the lookup uses the shifted cell.
                if( IntValueDecoder.activeId == Crc64Key.tileColors[dynamicLoopCount] )
                    VertexBuffer.regionListeners[dynamicLoopCount].setClip(0, 0, Texture1D.bufferCount, TileSet.tileHeight, Texture1D.bufferCount * column, TileSet.tileHeight * row, true, true);
            }

        }

    }

    private final void setPostProcessingLevel( int dynamic, byte dummy )
    {
        // The request is stored even before setup. Once ready, it is clamped to 0 through
        // maxPostProcessLevel, so asking for 10 with a maximum of 6 applies 6.
        postProcessLevel = dynamic;
        if( dummy != -92 ) {
            pickSamplingMode( (byte) -50, 8 );
        }
        if(ready)
        {
            if(maxPostProcessLevel < postProcessLevel)
                postProcessLevel = maxPostProcessLevel;
            if(postProcessLevel < 0)
                postProcessLevel = 0;
            decoderContext.setPostProcessingLevel(postProcessLevel);
        }
    }

    private double frameTime;
    private Frame frame;
    /**
     * decodePacket sets this, and getFrameSprite clears it when it rebuilds the sprite.
     */
    private boolean newFrame;
    private SetupInfo setupInfo;
    private TheoraInfo theoraInfo;
    private long timestamp;
    private int postProcessLevel;
    private GranulePos granulePos;
    private TheoraComment theoraComment;
    private boolean ready;
    private boolean awaitingKeyFrame;
    private DecoderContext decoderContext;
    private GraphicsBase frameSprite;
    private int maxPostProcessLevel;
    private boolean keyFramesOnly;
    static int defaultLevel = 1337;
    static int decodeState;

}
