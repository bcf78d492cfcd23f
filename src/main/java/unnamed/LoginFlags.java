package unnamed;

/** Scratch colour buffer (made on first use) and a switch. */
final class LoginFlags {

    static int[] colorBuffer;
    static boolean enabled;
}
