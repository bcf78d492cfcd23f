/*
 * Four static boolean switches shared as global state, each false until assigned.
 */
package unnamed;

/** Advert and drag switches. */
final class AdFlag {

    /** Whether the client may call the page's script functions (the page parameter js is 1): links and the login's page then open through them. */
    static boolean enabled;
    static boolean adVisible;
    static boolean dragEnabled;
    static boolean videoAdsEnabled;
}
