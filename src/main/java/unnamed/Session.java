/*
 * Passes both arguments unchanged to ColorScaleFilter.logout and adds no behaviour of its own.
 */
package unnamed;

/** Logs out, the same way ColorScaleFilter.logout does. */
final class Session {

    static final void logout(byte guard, boolean lobby) {
        ColorScaleFilter.logout(guard, lobby);
    }
}
