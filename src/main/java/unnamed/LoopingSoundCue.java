package unnamed;

/**
 * Marks the source of a positional sound that repeats for as long as its source is present.
 */
interface LoopingSoundCue {
}
