package unnamed;

/** Holds the middle diagonal element of the view rotation used to project camera movement; 1 until a rotation is set. */
final class ViewMatrix {

    static float m11 = 1.0F;
}
