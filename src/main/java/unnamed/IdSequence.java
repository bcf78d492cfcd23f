package unnamed;

/** Holds the index saved when a scene transition starts. */
final class IdSequence {

    static int nextId;
}
