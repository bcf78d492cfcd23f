/*
 * Implementers bind a texture and set its sampling filter from a SampleLookup.
 */
package unnamed;

/**
 * A texture of the hardware renderer that can be bound to the active unit and given a sampling
 * filter.
 */
interface GroundObject {
    void bind(int dummy);

    void setColourState(int dummy, SampleLookup filter);
}
