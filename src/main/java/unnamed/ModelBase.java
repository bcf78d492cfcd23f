/*
 * Abstract linked entry that carries only a stale flag, false by default.
 */
package unnamed;

/**
 * An effect entry of the model animation lists: animators and the particle emitters they drive.
 * An emitter whose source went away is marked stale and released once its particles are gone.
 */
abstract class ModelBase extends LinkedEntry {
    boolean stale;
}
