/*
 * Holds one static ModelIndex, which is null until it is assigned.
 */
package unnamed;

/**
 * The private chat mode that the server last set.
 */
final class PrivacySettings {
	static ModelIndex privateChatSettings;
}
