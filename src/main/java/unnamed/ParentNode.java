/*
 * Implementers supply the bucket hash and the equality test; both take an extra check argument.
 */
package unnamed;

/**
 * Key of a ResourceCache entry: a hash that picks the bucket, and an equality test that tells keys
 * of one bucket apart.
 */
interface ParentNode {
    boolean matches(byte check, ParentNode other);

    long getHashKey(int check);
}
