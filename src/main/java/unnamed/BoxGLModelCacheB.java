package unnamed;

/**
 * Second model cache of the GL box renderer; BaseDefinition only holds and drops a reference.
 */
final class BoxGLModelCacheB {
}
