package unnamed;

/** The server slot and type this client runs against. */
final class ServerSlotId {

    static int currentSlot;
    static int alternateSlot;
    static int currentServerType;
    static int selectorB;
}
