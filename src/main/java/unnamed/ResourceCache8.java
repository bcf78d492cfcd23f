/*
 * Loads TileOcclusionReader definitions by id from one of two archives and keeps each result in a
 * 64-entry ObjectCache2. Ids below 32768 come from the small archive and the rest from the large
 * one. Static helpers sit alongside: an access test over flag bits, a three-weight interpolation,
 * and the blink counter that PanelRenderer reads.
 */
package unnamed;

final class ResourceCache8
{

    public static void clearOffsets( int dummy ) {
        offsets = null;
    }

    /**
     * Allowed if any test passes: hasFlagBits, flag bits 0x60000 (393216), IgnoreList.hasFlag or
     * checkBoundary. The non-short-circuit | always evaluates hasFlagBits.
     */
    static final boolean isAllowed( int z, int flags, int dummy )
    {
        if( dummy >= -29 ) {
            isAllowed( 13, -55, -95 );
        }
        if( !( MapDataLoader.hasFlagBits( (byte) 60, flags, z ) | ( flags & 393216 ) != 0 ) && !IgnoreList.hasFlag( flags, z, (byte) 110 ) && !SceneUtils.checkBoundary( false, flags, z ) ) {
            return false;
        }
        return true;
    }

    static final float interpolate( float v, int i, byte inter, float from, float to )
    {
        // The result weights from, to and v by coefficients 0, 1 and 2 of direction row i.
        // Coefficients {0.5, 0.25, 0.25} with from 4, to 8 and v 0 give 2 + 2 + 0 = 4.
        float coefficients[] = EnvironmentTables.directions[i];
        if( inter != 2 ) {
            blinkTimer = 108;
        }
        return to * coefficients[1] + from * coefficients[0] + v * coefficients[2];
    }
    final TileOcclusionReader loadDefinition(int id, int dummy)
    {
        if( dummy <= 72) {
            largeArchive = null;
        }
        // A cached definition is returned as is, without reading either archive.
        TileOcclusionReader cached = (TileOcclusionReader) cache.take(id, true);
        if(cached != null) {
            return cached;
        }
        byte[] data;
        // Ids 0 to 32767 read the small archive. Larger ids drop bit 15, so id 32770 reads file 2
        // of the large archive.
        if(id < 32768) {
            data = smallArchive.getFile(id, 0, -23812);
        } else {
            data = largeArchive.getFile(id & 0x7fff, 0, -23812);
        }
        TileOcclusionReader definition = new TileOcclusionReader();
        // A missing file still yields an empty definition, and that definition is cached like any
        // other.
        if(data != null) {
            definition.readEntries(113, new ByteBuffer(data));
        }
        // ~id <= -32769 holds exactly when id >= 32768, so only large-archive definitions get
        // clearHighBits.
        if( -32769 >= ~( id ) ) {
            definition.clearHighBits( -32246 );
        }
        cache.store( (byte) -104, definition, id );
        return definition;
    }
    ResourceCache8(int dummy, Archive smallArchive, Archive largeArchive)
    {
        try
        {
            this.largeArchive = largeArchive;
            this.smallArchive = smallArchive;
            if(this.smallArchive != null)
                this.smallArchive.getFileCount( (byte) -26, 0 );
            if(this.largeArchive != null)
                this.largeArchive.getFileCount( (byte) -26, 0 );
        }
        catch( RuntimeException runtimeexception )
        {
            throw ExceptionWrapper.wrap( runtimeexception, (new StringBuilder()).append( "jca.<init>(" ).append( dummy ).append( ',' ).append( ( smallArchive != null ? "{...}" : "null" ) ).append( ',' ).append( ( largeArchive != null ? "{...}" : "null" ) ).append( ')' ).toString() );
        }
    }
    private ObjectCache2 cache = new ObjectCache2(64);
    private Archive largeArchive;
    private Archive smallArchive;
    /**
     * PanelRenderer reads this modulo 30 to blink the input cursor.
     */
    public static int blinkTimer = 0;
    static int[] offsets = new int[5];
    static int[] shakeFreq = new int[5];
}
