package unnamed;

/**
 * Outgoing packet (3 bytes) for player action 59; its opcode is not known here and is set where the
 * outgoing packets are defined.
 */
final class PlayerActionPackets {
	static ModelCache2 sendPlayerAction59;
}
