/*
 * Defines a fixed set of 22 phase objects, indices 0 to 21, created once when the class loads. The
 * private constructor means no others can exist, so phases can be compared by identity. The phases
 * array is declared after the constants, so its elements are already set, and it lists them in
 * index order: phases[p.getIndex(...)] is p.
 */
package unnamed;

/** The start-up phases, in order; PhaseHolder.currentPhase is the one running. */
final class PhaseIds {

    /**
     * Each name's number is the index plus 962: phase962 is index 0 and phase983 is index 21.
     */
    static PhaseIds phase962 = new PhaseIds(0);
    static PhaseIds phase963 = new PhaseIds(1);
    static PhaseIds phase964 = new PhaseIds(2);
    static PhaseIds phase965 = new PhaseIds(3);
    static PhaseIds phase966 = new PhaseIds(4);
    static PhaseIds phase967 = new PhaseIds(5);
    static PhaseIds phase968 = new PhaseIds(6);
    static PhaseIds phase969 = new PhaseIds(7);
    static PhaseIds phase970 = new PhaseIds(8);
    static PhaseIds phase971 = new PhaseIds(9);
    static PhaseIds phase972 = new PhaseIds(10);
    static PhaseIds phase973 = new PhaseIds(11);
    static PhaseIds phase974 = new PhaseIds(12);
    static PhaseIds phase975 = new PhaseIds(13);
    static PhaseIds phase976 = new PhaseIds(14);
    static PhaseIds phase977 = new PhaseIds(15);
    static PhaseIds phase978 = new PhaseIds(16);
    static PhaseIds phase979 = new PhaseIds(17);
    static PhaseIds phase980 = new PhaseIds(18);
    static PhaseIds phase981 = new PhaseIds(19);
    static PhaseIds phase982 = new PhaseIds(20);
    static PhaseIds phase983 = new PhaseIds(21);

    /** Every phase, by index. */
    static PhaseIds[] phases = {
            phase962, phase963, phase964, phase965, phase966, phase967, phase968, phase969, phase970,
            phase971, phase972, phase973, phase974, phase975, phase976, phase977, phase978, phase979,
            phase980, phase981, phase982, phase983
    };

    /**
     * Set once by the constructor and never changed afterwards.
     */
    private final int index;

    private PhaseIds(int index) {
        this.index = index;
    }

    /** Position of this phase in phases. */
    final int getIndex(boolean guard) {
        return index;
    }
}
