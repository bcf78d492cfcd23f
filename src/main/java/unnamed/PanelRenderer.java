/*
 * Draws a scrolling text panel of fixed 350-pixel height onto a RenderContext3 in two passes, and
 * writes single cells into up to three shared grids. drawScrollPanel reads its layout from shared
 * static state: the width from EntityMovement.pendingCount3, the line height from
 * GlTexture2.lastState, the line count from SpriteEntry.counter, the first visible line from
 * VertexBuffer.pendingCount and the text from ExceptionWrapper.lines. The first pass clears and
 * fills the background. The second draws the scrollbar, the visible lines split into columns, a
 * title, the input line and a blinking cursor. resetState drops the cached raster.
 */
package unnamed;

final class PanelRenderer
{

    /**
     * Writes the same cell of each grid that exists and skips any grid that is null. The first
     * grid gets rawColor with its top byte forced to 0xff, so the pixel is opaque. The other two
     * get color2 and color3 narrowed to short and byte, which keeps only their low 16 and 8 bits.
     */
    static final void setPixel(int x, int y, int rawColor, int color2, int color3)
    {
        if( ColorTable.pixelColors != null ) {
            ColorTable.pixelColors[x][y] = 0xff000000 | rawColor;
        }
        if( SoundEffect.shortGrid != null ) {
            SoundEffect.shortGrid[x][y] = (short) color2;
        }
        if( SceneLocation.flagGrid != null ) {
            SceneLocation.flagGrid[x][y] = (byte) color3;
        }
    }

    /**
     * Any argument other than 551152104 also sets stateCode to 41.
     */
    public static void resetState( int dummy ) {
        cachedState = null;
        if( dummy != 551152104 ) {
            stateCode = 41;
        }
    }

    static final void drawScrollPanel( int argTransitionMode, RenderContext3 context )
    {
        try
        {
            // The offsets stay zero unless SceneFlags2.offsetEnabled is set, so by default the
            // panel starts at x 0, y 0.
            int drawOffsetX = 0;
            int drawOffsetY = 0;

            if( argTransitionMode != 6561 ) {
                setPixel( 59, -113, -10, -47, -122 );
            }

            // apply the draw offsets if enabled
            if(SceneFlags2.offsetEnabled)
            {
                drawOffsetX = ResourceCache6.computeFlag( 13771 );
                drawOffsetY = CubeMapTexture.getTextureLimit( (byte) 75 );
            }

            // vertical bounds of the panel
            int indexY1 = 0 + drawOffsetY;
            // indexX2 and indexY2 are right and bottom edges, not sizes. The height is fixed at
            // 350 and the width comes from EntityMovement.pendingCount3.
            int indexY2 = 350 + drawOffsetY;

            // horizontal bounds of the panel
            int indexX1 = 0 + drawOffsetX;
            int indexX2 = 0 + drawOffsetX + EntityMovement.pendingCount3;

            // pass 1 draws the background, pass 2 the foreground
            for(int queueTransitionMode = 1; queueTransitionMode <= 2; queueTransitionMode++)
            {
                // check if we're currently rendering the background
                if(queueTransitionMode == 1)
                {
                    // clearRect takes edge coordinates, while setViewport below takes a width and
                    // a height.
                    context.clearRect(indexX1, indexY1, indexX2, indexY2);

                    // Masking 16777215 with 0x332277 leaves 0x332277, so only the alpha varies. It
                    // is Landscape.lastSetting shifted into the top byte, so a setting of 0x80
                    // gives 0x80332277.
                    int colour = ((16777215 & 0x332277) | Landscape.lastSetting << 24);

                    context.setViewport(indexX1, indexY1, EntityMovement.pendingCount3, 350, colour, 1);

                    NodeCursor.fillTileColors( indexY1, indexX2, 0, indexX1, indexY2 );
                }

                // check if we're currently rendering the foreground
                if(queueTransitionMode == 2)
                {
                    // This is the number of whole lines that fit in 350 pixels, so a line height
                    // of 14 gives 25. A line height of zero throws ArithmeticException, which the
                    // catch below wraps.
                    int maxLines = 350 / GlTexture2.lastState;
                    if(SpriteEntry.counter > 0)
                    {
                        int scrollbarBackgroundHeight = 342 - GlTexture2.lastState;
                        // The thumb height is maxLines * track / (maxLines + counter - 1). A line
                        // height of 14 gives a track of 328, and with 25 visible lines out of 100
                        // the result is 8200 / 124 = 66.
                        int scrollbarHeight = maxLines * scrollbarBackgroundHeight / (maxLines - (-SpriteEntry.counter + 1));
                        int scrollbarYPos = 4;
                        // The guard keeps the divisor from being zero when there is a single line.
                        // The thumb moves down as VertexBuffer.pendingCount falls: with 100 lines
                        // and a 66-pixel thumb, pendingCount 0 gives 4 + 262 * 99 / 99 = 266, the
                        // bottom, and 99 gives 4.
                        if(SpriteEntry.counter > 1)
                            scrollbarYPos += (scrollbarBackgroundHeight - scrollbarHeight) * (SpriteEntry.counter + (-1 - VertexBuffer.pendingCount)) / (SpriteEntry.counter - 1);

                        int colour = ((16777215 & 0x332277) | Landscape.lastSetting << 24);

                        // The thumb is 12 pixels wide and sits 16 pixels in from the right edge of
                        // the panel.
                        context.setViewport(indexX1 + EntityMovement.pendingCount3 - 16, indexY1 + scrollbarYPos, 12, scrollbarHeight, colour, 2);
                        // This shows at most maxLines lines from VertexBuffer.pendingCount onward
                        // and stops at the last stored line.
                        for(int drawRowCursor = VertexBuffer.pendingCount; drawRowCursor < VertexBuffer.pendingCount + maxLines && drawRowCursor < SpriteEntry.counter; drawRowCursor++)
                        {
                            // Backspace characters split each line into columns, which share the
                            // width minus 24 equally. Three columns in a 500-wide panel are 476 /
                            // 3 = 158 each, with left edges at 8, 166 and 324.
                            String rowSegments[] = StringUtil.splitString('\b', ExceptionWrapper.lines[drawRowCursor], 1);
                            int rowSegmentWidth = (EntityMovement.pendingCount3 - 24) / rowSegments.length;
                            for(int currentPos = 0; currentPos < rowSegments.length; currentPos++)
                            {
                                int leftEdge = 8 + currentPos * rowSegmentWidth;
                                // rightEdge is an absolute x coordinate that leaves an 8-pixel gap
                                // before the next column.
                                int rightEdge = leftEdge + indexX1 + rowSegmentWidth - 8;

                                // restrict drawing to the segment area
                                context.clearRect(indexX1 + leftEdge, indexY1, rightEdge, indexY2);

                                // rebuild scroll text entry
                                String rawString = rowSegments[currentPos];
                                // The line at pendingCount is drawn just above the input area, and
                                // each later line sits one line height higher. Scrolling back
                                // therefore matches the thumb moving up.
                                String formattedString = MaskedTextHolder.maskSensitiveText(4, rawString);

                                // draw the current text message segment
                                PlayerMaskHandler.lineFont.drawText(argTransitionMode ^ 0x19a2, indexX1 + leftEdge, formattedString, indexY2 + -ShadowRenderer.fontData.height - AnimatedLoc.loadCounter - 2 - (-VertexBuffer.pendingCount + drawRowCursor) * GlTexture2.lastState, -16777216, -1);
                            }
                        }
                    }

                    // draw title text
                    ViewPosition.fontRenderer.drawString("Tessera", indexY2 + -20, indexX1 + EntityMovement.pendingCount3 + -25, -16777216, argTransitionMode - 6444, -1);

                    // draw the input bar
                    context.clearRect(indexX1, indexY1, indexX1 + EntityMovement.pendingCount3, indexY1 + 350);
                    // The input bar is AnimatedLoc.loadCounter high and is anchored to the bottom
                    // edge of the panel.
                    context.queueUpdate(-1, indexX1, indexY1 + 350 - AnimatedLoc.loadCounter, EntityMovement.pendingCount3, (byte) 127);

                    // draw the input text
                    String s3 = "--> " + MaskedTextHolder.maskSensitiveText(4, Buffer2.inputText);
                    Fonts.inputFont.drawText(3, indexX1 + 10, s3, indexY1 + 350 + -ConsoleFonts.inputMetrics.height - 1, -16777216, -1);

                    // adds flashing cursor to input field
                    if(DefinitionLoader.inputFocused)
                    {
                        int flashingCursorColour = -1;
                        // The cursor alternates within a 30-tick cycle: timer values 16 to 29 give
                        // white and 0 to 15 give -1.
                        if(ResourceCache8.blinkTimer % 30 > 15)
                            flashingCursorColour = 0xffffff;

                        // The cursor x is the width of the prompt plus the first
                        // PlayerSettings.cycleCounter characters of the input. substring throws if
                        // that count exceeds the text length. When argTransitionMode is 6561, the
                        // mask argument here is 4, the same as above.
                        int rawString = ConsoleFonts.inputMetrics.stringWidth((new StringBuilder()).append("--> ").append(MaskedTextHolder.maskSensitiveText(argTransitionMode - 6557, Buffer2.inputText).substring(0, PlayerSettings.cycleCounter)).toString(), argTransitionMode - 6529);
                        context.queuePrimitive(flashingCursorColour, (byte) -52, 12, indexX1 + 10 + rawString, indexY1 + 350 + (-ConsoleFonts.inputMetrics.height - 11));
                    }
                }
            }
        }
        catch(RuntimeException runtimeexception)
        {
            // A runtime exception is rethrown wrapped, with the argument values in the message;
            // for context it shows only whether it was null.
            throw ExceptionWrapper.wrap( runtimeexception, (new StringBuilder()).append( "hv.C(" ).append( argTransitionMode ).append( ',' ).append( ( context != null ? "{...}" : "null" ) ).append( ')' ).toString() );
        }
    }

    /**
     * resetState sets this to null.
     */
    static RasterSource cachedState;
    static int stateCode;
    static int clientHeight = 503;

}
