package unnamed;

/** The client settings (as ClientHolder.settings) under the names some callers use. */
final class SettingsHolder {

    static ClientSettings holder;
    static ClientSettings settings;
    static ClientSettings updater;
}
