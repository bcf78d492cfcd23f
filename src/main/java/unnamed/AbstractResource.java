/*
 * Abstract BaseData subtype that only adds an int slotIndex field for subclasses.
 */
package unnamed;

abstract class AbstractResource extends BaseData {
    int slotIndex;

    public AbstractResource() {
    }
}
