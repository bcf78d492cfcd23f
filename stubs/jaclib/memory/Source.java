// Stand-in for the native memory library's data source: something whose bytes can be read from an
// address (here a number naming a region of a Java byte array, see Buffer).
package jaclib.memory;

public interface Source {

	long getAddress();
}
