package unnamed;

/**
 * A string value kept in a settings or parameter table under its key.
 */
final class StringSetting extends BaseData {
    String value;
    static int originX;
    static int spare;

    StringSetting(String value) {
        this.value = value;
    }
}
