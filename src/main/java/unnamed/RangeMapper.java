/*
 * Maps a pair of integer inputs to two separate integer results.
 */
package unnamed;

interface RangeMapper {
	
	int mapFirst(int firstInput, int secondInput);
	
	int mapSecond(int firstInput, int secondInput);
}
