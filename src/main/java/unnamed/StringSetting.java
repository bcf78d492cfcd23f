package unnamed;

/**
 * A string value kept in a settings or parameter table under its key.
 */
final class StringSetting extends BaseData {
    String value;
    /** Camera target x of view mode 4 (ShadowMapBuilder.spareCountB is its y), in world units. */
    static int originX;

    StringSetting(String value) {
        this.value = value;
    }
}
