/*
 * A method-free holder. The instance fields carry one level's parameters, and the two Hashtables
 * and counters are static state that other code sets and reads.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Parameters of one level of a decoded terrain block: two byte tables of value pairs with their
 * counts and the level's five settings. The statics hold the registered library files and a few
 * counters.
 */
final class FileRegistry {
    byte[] tableA;
    byte[] tableB;
    int countA;
    int countB;
    int valueA;
    int valueB;
    int valueC;
    int valueD;
    int valueE;
    static Hashtable files = new Hashtable();
    static Hashtable entries = new Hashtable();
    static boolean updatedInterfaceCounter;
    static int counter;
    static long duration;
}
