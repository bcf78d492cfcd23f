/*
 * One shared cache, built with 512 when the class loads.
 */
package unnamed;

/** Component settings by key (interface hash and slot range). */
final class ContainerStore {

    static BufferCache componentSettings = new BufferCache(512);
}
