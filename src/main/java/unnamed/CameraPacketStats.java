/*
 * One static int counter, sentCount, starting at 0 and left for other code to increase.
 */
package unnamed;

/**
 * Counts the camera packets sent.
 */
final class CameraPacketStats {
	static int sentCount;
}
