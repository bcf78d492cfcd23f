/*
 * Eight entries, one for each player option slot from 0 to 7.
 */
package unnamed;

/**
 * Base menu priorities of the eight player option slots: the action code each slot sends.
 */
final class PriorityTable {
	static short[] priorities = {8, 58, 45, 9, 6, 53, 51, 4};
}
