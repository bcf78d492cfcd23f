package unnamed;

/**
 * Settings the server gave one slot of a component: the settings mask and the target parameter,
 * kept in a table under the component hash and slot.
 */
final class ComponentSettings extends BaseData {
    int settingsMask;
    int targetParam;
    static IncomingPacketHandler readRemoveInterface;

    ComponentSettings(int settingsMask, int targetParam) {
        this.settingsMask = settingsMask;
        this.targetParam = targetParam;
    }
}
