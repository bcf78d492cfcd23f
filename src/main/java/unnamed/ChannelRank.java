/*
 * One static int, kickRank, written from server data by code elsewhere.
 */
package unnamed;

/**
 * Lowest rank that may kick from the friends chat channel, as the server sent it.
 */
final class ChannelRank {
	static int kickRank;
}
