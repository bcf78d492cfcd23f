/*
 * A single static index field, initialised to the no-path value before any region setup runs.
 */
package unnamed;

/**
 * Index in CameraPaths.heightTable of the path the camera position follows: RegionSetup sets 0,
 * TextureSet.resetRegionState -1 (none).
 */
final class CameraPositionPath {

    static int currentTextureId = -1;
}
