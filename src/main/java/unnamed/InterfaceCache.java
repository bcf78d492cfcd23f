/*
 * Keeps static interface state and forwards interface-opening requests to
 * LoginHandler.setLoginState, passing every argument through along with a constant byte.
 */
package unnamed;

final class InterfaceCache {

    // shared state
    static InterfaceComponent widget = null;
    static int interfaceCount = 0;
    static boolean ready = false;
    /** Per interface group, whether its components are loaded (PlayerSettings.childInterfaces). */
    static boolean[] loadedInterfaces;

    // clears static state
    public static void resetInterface(int dummy)
    {
        widget = null;
    }

    // wrapper handler
    static final void openInterface(int component, int flags, boolean visible, Archive data, int index, long hash, int depth)
    {
        try
        {
            LoginHandler.setLoginState(hash, component, index, depth, data, flags, visible, (byte) 75);
        }
        catch (RuntimeException thrown)
        {
            // Runtime failures are rethrown through ExceptionWrapper.wrap, tagged with the call
            // and its arguments; the archive appears only as null or {...}.
            throw ExceptionWrapper.wrap(thrown,
                    "ne.B(" + component + ',' + flags + ',' + visible + ',' + (data != null ? "{...}" : "null") + ',' + index + ',' + hash + ',' + depth + ')');
        }
    }
}
