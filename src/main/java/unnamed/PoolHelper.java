package unnamed;

/**
 * Helper entry of an object pool; ShadowRenderer keeps an array of them.
 */
final class PoolHelper {
}
