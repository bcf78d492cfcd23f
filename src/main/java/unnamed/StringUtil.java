package unnamed;

final class StringUtil {
    
    static int				lastId			= -1;
    static InterfaceFlags	settings		= new InterfaceFlags(0, -1);
    static TextNode			emptyText		= new TextNode("", 18);
    static UiFrame			worldInfo;
    /**
     * Script hook (script id and arguments, as ScriptEvents.trigger takes them) that
     * RenderTarget.sendOrStartCommand runs locally with the id instead of sending it; null runs
     * nothing.
     */
    static Object			queue;
    
    /**
     * n delimiters give n+1 parts, and empty parts are kept, e.g. "a,,b" on ',' gives "a", "",
     * "b".
     */
    static final String[] splitString(char delimiter, String input, int dummy) {
	try {
	    if (dummy != 1) StringUtil.emptyText = null;
	    int delimiterCount = Transformation.countChar(true, input, delimiter);
	    String[] result = new String[1 + delimiterCount];
	    int resultIndex = 0;
	    int start = 0;
	    for (int count = 0; count < delimiterCount; ++count) {
		int end;
		// This scan has no bounds check and relies on countChar agreeing with charAt.
		for (end = start; delimiter != input.charAt(end); ++end) {}
		result[resultIndex++] = input.substring(start, end);
		start = end + 1;
	    }
	    result[delimiterCount] = input.substring(start);
	    return result;
	} catch (RuntimeException e) {
	    throw ExceptionWrapper.wrap(e, "gu.B(" + delimiter + ',' + (input != null ? "{...}" : "null") + ',' + dummy + ')');
	}
    }
    
    public static void clearStatics(boolean dummy) {
	if (dummy) StringUtil.worldInfo = null;
	emptyText = null;
	settings = null;
	worldInfo = null;
    }
    
    /**
     * Walks the linked cache and expires every entry whose expiry tag equals entryType.
     */
    static final void expireEntries(int dummy, int entryType) {
	if (dummy != 65535) StringUtil.worldInfo = null;
	for (BaseData data = TextureDefinition2.cache.first((byte) -93); data != null; data = TextureDefinition2.cache.next((byte) -32)) {
	    // the shift count wraps to 48, so this compares the top 16 bits
	    if (~(long) entryType == ~(0xffffL & data.expiry >> -389642320)) data.expire(false);
	}
    }
}
