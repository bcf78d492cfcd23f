/*
 * Ends the process with status 1, and renews the deadline of the MipmapSet entry that is looked up
 * or created for a given id.
 */
package unnamed;

/**
 * Responsible for exiting the program.
 */
final class ProgramExit {
    static DefinitionCache definitionCache;


    static final void exitProgram(int i, String string) {
        try {
            if (i > -73)
                definitionCache = null;
            // System.exit does not return normally, so the catch only wraps a RuntimeException
            // thrown before the exit happens.
            System.exit(1);
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "oj.B(" + i + ',' + (string != null ? "{...}" : "null") + ')');
        }
    }

    public static void clearShutdownHook(byte i) {
        definitionCache = null;
    }

    static final void flushChannel(int i, int unused) {
        MipmapSet.getOrCreateEntry(8, 28380, i).refreshDeadline((byte) 104);
    }
}
