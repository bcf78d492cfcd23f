/*
 * Two static archive references, null until start-up assigns them.
 */
package unnamed;

/** Archives 2 (configs) and 11 (jingles), loaded during start-up. */
final class ConfigArchiveHolder {

    static Archive archive2;
    static Archive archive11;
}
