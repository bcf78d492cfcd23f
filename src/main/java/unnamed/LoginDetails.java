package unnamed;

/** The user name typed at login. */
final class LoginDetails {
	static String username = "";
}
