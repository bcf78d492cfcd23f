package unnamed;

/** The selected interface component and the target interface. */
final class InterfaceSelection {

    static InterfaceComponent selected;
    static InterfaceComponent targetInterface;
}
