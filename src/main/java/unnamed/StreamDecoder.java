/*
 * Base class for decoders fed Ogg packets from one stream. handlePacket passes each packet to the
 * subclass's decodePacket and then counts it in packetCount, and reset is left to subclasses. The
 * OggStreamState given to the constructor is kept for subclasses. The class also carries a static
 * RenderLayout and drawCircle, a filled-circle rasteriser that writes spans into the arrays of
 * SliderLayout.rows, limited by shared clip bounds.
 */
package unnamed;

import jagtheora.ogg.OggPacket;
import jagtheora.ogg.OggStreamState;

abstract class StreamDecoder extends BaseData
{
    final void handlePacket( OggPacket packet, byte dummy ) {
        try
        {
            // decodePacket always receives -120. packetCount rises only when it returns without
            // throwing.
            decodePacket( packet, (byte) -120 );
            if( dummy != 96 ) {
                layout = null;
            }
            packetCount++;
        }
        catch( RuntimeException runtimeexception )
        {
            throw ExceptionWrapper.wrap( runtimeexception, (new StringBuilder()).append( "aq.N(" ).append( ( packet != null ? "{...}" : "null" ) ).append( ',' ).append( dummy ).append( ')' ).toString() );
        }
    }

    abstract void reset(byte dummy);

    abstract void decodePacket(OggPacket punk1, byte dummy);

    public static void clearColorTable( byte dummy )
    {
        layout = null;
        if( dummy != -46 ) {
            layout = null;
        }
    }

    StreamDecoder( OggStreamState streamState ) {
        try
        {
            this.streamState = streamState;
        }
        catch( RuntimeException runtimeexception )
        {
            throw ExceptionWrapper.wrap( runtimeexception, (new StringBuilder()).append( "aq.<init>(" ).append( ( streamState != null ? "{...}" : "null" ) ).append( ')' ).toString() );
        }
    }

    // Midpoint circle: fills one clamped span per row on both sides of the centre
    static final void drawCircle(int originX, int color, int dummy, int originRadius, int originY)
    {
        int offset = 0;
        int span = originRadius;
        int error = -originRadius;
        int radius = -1;
        // Spans run along y inside the array SliderLayout.rows[x], and each end is clamped against
        // IntArrayPair.counter and ClientHolder.clipMaxX. The centre array is filled between the
        // clamped originY + r and originY - r.
        int rangeStart = NamedValue2.clampRange(IntArrayPair.counter, ClientHolder.clipMaxX, (byte) -62, originY + originRadius);
        int rangeEnd = NamedValue2.clampRange(IntArrayPair.counter, ClientHolder.clipMaxX, (byte) -62, -originRadius + originY);
        // Nothing is drawn unless dummy is -68 or less.
        if(dummy <= -68) {
            RotatedSprite.fillArray(color, SliderLayout.rows[originX], 0, rangeStart, rangeEnd);
            do
            {
                if(offset >= span)
                    break;
                // radius takes the odd values 1, 3, 5 and so on. When error turns positive, span
                // shrinks by one. For radius 2, x ± 1 gets y ± 2 and x ± 2 gets y ± 1, and the
                // loop stops when offset 2 reaches span 1.
                radius += 2;
                error += radius;
                if(error > 0)
                {
                    span--;
                    error -= span << 1;
                    int xLeft = -span + originX;
                    int xRight = span + originX;
                    // Arrays outside BoundsMaxY.maxY to TileConstants.clipBottom are skipped. Each
                    // side is tested on its own, so one side in range is still drawn.
                    if(xRight >= BoundsMaxY.maxY && xLeft <= TileConstants.clipBottom)
                    {
                        int innerStart = NamedValue2.clampRange(IntArrayPair.counter, ClientHolder.clipMaxX, (byte) -62, offset + originY);
                        int innerEnd = NamedValue2.clampRange(IntArrayPair.counter, ClientHolder.clipMaxX, (byte) -62, originY + -offset);
                        if(TileConstants.clipBottom >= xRight)
                            RotatedSprite.fillArray(color, SliderLayout.rows[xRight], 0, innerStart, innerEnd);
                        if(BoundsMaxY.maxY <= xLeft)
                            RotatedSprite.fillArray(color, SliderLayout.rows[xLeft], 0, innerStart, innerEnd);
                    }
                }
                offset++;
                int rowLeft = originX - offset;
                int rowRight = originX + offset;
                // continue goes back to the offset >= span exit test at the top of the loop.
                if(BoundsMaxY.maxY > rowRight || rowLeft > TileConstants.clipBottom)
                    continue;
                int outerStart = NamedValue2.clampRange(IntArrayPair.counter, ClientHolder.clipMaxX, (byte) -62, originY - -span);
                int outerEnd = NamedValue2.clampRange(IntArrayPair.counter, ClientHolder.clipMaxX, (byte) -62, originY - span);
                if(rowRight <= TileConstants.clipBottom)
                    RotatedSprite.fillArray(color, SliderLayout.rows[rowRight], 0, outerStart, outerEnd);
                if(BoundsMaxY.maxY <= rowLeft)
                    RotatedSprite.fillArray(color, SliderLayout.rows[rowLeft], 0, outerStart, outerEnd);
            } while(true);
        }
    }

    /**
     * This counts the packets that decodePacket handled without throwing.
     */
    int packetCount;
    OggStreamState streamState;
    static RenderLayout layout = new RenderLayout( 2, 4, 4, 0 );
}
