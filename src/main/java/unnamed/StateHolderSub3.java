/*
 * One static archive reference, null until it is assigned.
 */
package unnamed;

/**
 * Archive whose load progress one library slot reports.
 */
final class StateHolderSub3 {
	static Archive source;
}
