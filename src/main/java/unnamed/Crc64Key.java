/*
 * Identifies a key by six int fields and the inverted flag: matches compares them one by one
 * against another Crc64Key, and getHashKey folds the same fields through a CRC-64 table, so equal
 * keys hash equal. The static recycleNode returns a PlayerSettings to a pool of queues picked by
 * its hit-area count, and clearCaches drops the two static caches.
 */
package unnamed;

/**
 * Key whose equality test and hash use the same fields, so keys that compare equal also hash equal
 * when getHashKey gets -22133.
 */
final class Crc64Key
    implements ParentNode
{

    /**
     * A null or non-Crc64Key node never matches, since instanceof is false for both; otherwise
     * every int field and the inverted flag must be equal.
     */
    @Override
    public final boolean matches(byte check, ParentNode other)
    {
        try
        {
            if(!(other instanceof Crc64Key))
                return false;
            Crc64Key key = (Crc64Key)other;
            if(key.keyA != keyA)
                return false;
            if(keyC != key.keyC)
                return false;
            if(check > -6)
                keyD = 69;
            if(key.keyB != keyB)
                return false;
            if(keyF != key.keyF)
                return false;
            if(key.keyD != keyD)
                return false;
            if(keyE != key.keyE)
                return false;
            return !inverted == !key.inverted;
        }
        catch(RuntimeException exception)
        {
            throw ExceptionWrapper.wrap(exception, "jha.D(" + check + ',' + (other != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Detaches the settings from its scene entity and disables every hit area, then pools it in
     * queues[count], where count is its number of hit areas. With 3 areas it goes to queues[3] and
     * poolSizes[3] grows by one; a count not below the array length, or a pool already at 200,
     * leaves it unpooled. Any check but -201 also clears the static caches.
     */
    static final void recycleNode(PlayerSettings settings, int check)
    {
        try
        {
            settings.sceneEntity = null;
            int count = settings.hitAreas.length;
            for(int index = 0; count > index; index++)
                settings.hitAreas[index].enabled = false;

            synchronized(SceneryLoader.queues)
            {
                // Test and increment sit under one lock, so two callers of this method cannot both
                // see 199 and push a pool past 200.
                if(SceneryLoader.queues.length > count && PoolCounters.poolSizes[count] < 200)
                {
                    SceneryLoader.queues[count].add(-113, settings);
                    PoolCounters.poolSizes[count]++;
                }
                if(check != -201)
                    clearCaches((byte)85);
            }
        }
        catch(RuntimeException exception)
        {
            throw ExceptionWrapper.wrap(exception, "jha.B(" + (settings != null ? "{...}" : "null") + ',' + check + ')');
        }
    }

    public static void clearCaches(byte check)
    {
        cachedInts = null;
        readers = null;
        // A check of -119 or more makes one recursive call with -120, which falls below the
        // threshold and ends the recursion.
        if(check >= -119)
            clearCaches((byte)-120);
    }

    // table-driven CRC-64 over all key fields, byte by byte
    @Override
    public final long getHashKey(int check)
    {
        // Java uses only the low six bits of a long shift count, so every shift below is by 8:
        // each step mixes one byte into the low end and moves the rest down a byte. From an
        // all-ones start the bytes go in a fixed order (keyA, keyC, keyB, keyF, keyD, keyE,
        // inverted), and the 255 mask means one-byte fields give only their low byte.
        long table[] = Crc64Table.table;
        long crc = -1L;
        crc = table[(int)((crc ^ (long)keyA) & 255L)] ^ crc >>> 654814280;
        crc = table[(int)((crc ^ (long)(keyC >> 8)) & 255L)] ^ crc >>> -863124408;
        crc = table[(int)((crc ^ (long)keyC) & 255L)] ^ crc >>> 1000968008;
        crc = table[(int)((crc ^ (long)(keyB >> 24)) & 255L)] ^ crc >>> -1516602488;
        crc = table[(int)((crc ^ (long)(keyB >> 16)) & 255L)] ^ crc >>> 825265288;
        crc = table[(int)((crc ^ (long)(keyB >> 8)) & 255L)] ^ crc >>> -1973838200;
        crc = table[(int)((crc ^ (long)keyB) & 255L)] ^ crc >>> -1380763768;
        if(check != -22133)
            return 19L;
        crc = table[(int)((crc ^ (long)keyF) & 255L)] ^ crc >>> 432840840;
        crc = table[(int)((crc ^ (long)(keyD >> 24)) & 255L)] ^ crc >>> 352167624;
        crc = table[(int)((crc ^ (long)(keyD >> 16)) & 255L)] ^ crc >>> -296542008;
        crc = table[(int)((crc ^ (long)(keyD >> 8)) & 255L)] ^ crc >>> 495960072;
        crc = table[(int)((crc ^ (long)keyD) & 255L)] ^ crc >>> -652300024;
        crc = table[(int)((crc ^ (long)keyE) & 255L)] ^ crc >>> -1854905336;
        crc = table[(int)((crc ^ (long)(inverted ? 1 : 0)) & 255L)] ^ crc >>> 1113423048;
        return crc;
    }

    public Crc64Key()
    {
    }

    int keyA;
    boolean inverted;
    int keyE;
    static ValueReader readers[] = new ValueReader[75];
    int keyB;
    int keyF;
    static int cachedInts[];
    int keyC;
    int keyD;
    static boolean initialized = false;
    /** One value per cell of the wrapping tile grid (rows times columns). */
    static int[] tileColors;

}
