/*
 * A single static index field, lastIndex, which starts at the no-path value.
 */
package unnamed;

/**
 * Index in CameraPaths.heightTable of the path the camera looks along: RegionSetup sets 1,
 * TextureSet.resetRegionState -1 (none).
 */
final class CameraTargetPath {

    static int lastIndex = -1;
}
