package unnamed;

/** Depth values of the occlusion buffer, shown by the occlusion debug view; null while not made. */
final class OcclusionBuffer {

    static int[] pixels;
}
