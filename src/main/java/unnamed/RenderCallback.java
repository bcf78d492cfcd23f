/*
 * Declares the operations an implementation supplies: bounds, a computed value, pixel filling,
 * attaching an AWT component, and event and update handling.
 */
package unnamed;

import java.awt.Component;

interface RenderCallback {

    void setBounds( int width, int height );

    int computeValue( int index, int dummy );

    void fillPixels( int length, int[] array );

    /**
     * Callers must handle the checked exceptions this method and onUpdate declare.
     */
    void attachComponent( boolean v, Component ui, boolean dummy, int dx ) throws Exception;

    void handleEvent( byte dummy, int dy );

    void onUpdate( byte dummy, int dx, int dy ) throws Exception;

}
