/*
 * Contract for toggling two flags, setting a mode and querying modes.
 */
package unnamed;

interface ModeController {

    void setFlags(boolean first, boolean second);

    boolean isEnabled(int mode);

    void setMode(int mode);
}
