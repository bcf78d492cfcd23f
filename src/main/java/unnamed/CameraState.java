/*
 * Two static fields, the camera x counter2 and the flag cameraDirtyA, starting at 0 and false.
 */
package unnamed;

/** Camera x (fine units) and camera flags. */
final class CameraState {

    /** Camera x in fine units (512 a tile); the shake is added for a frame and taken off again. */
    static int counter2;
    static boolean cameraDirtyA;
}
