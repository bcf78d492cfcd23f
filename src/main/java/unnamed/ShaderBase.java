/*
 * Subclasses supply the three passes; the constructor only stores the three origin values.
 */
package unnamed;

/**
 * A transform step of a procedural texture: originX and originY say which passes it runs (see
 * the texture loader), and the three apply methods run those passes over the rows and columns.
 * The statics buffer the overhead messages queued for drawing.
 */
abstract class ShaderBase {
    int originX;
    int originY;
    int originZ;
    /** Most overhead messages buffered a frame; the value 50 is not in the code. */
    static int capacity = 50;
    /**
     * The four overlay arrays are parallel, with one slot per buffered message. They are sized
     * from capacity once, at class load, so changing capacity later does not resize them.
     */
    static int[] halfWidths = new int[capacity];
    static int[] overlayX = new int[capacity];
    static int[] overlayY = new int[capacity];
    static LoginState[] overlayStates = new LoginState[capacity];

    ShaderBase(int originX, int originY, int originZ) {
        this.originX = originX;
        this.originY = originY;
        this.originZ = originZ;
    }

    /**
     * applyY takes columns before rows, unlike applyX and applyXY.
     */
    abstract void applyX(int guard, int rows, int columns);

    abstract void applyY(int guard, int columns, int rows);

    abstract void applyXY(int guard, int rows, int columns);
}
