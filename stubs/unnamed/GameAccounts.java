package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * Stand-in for the server's side of the name check (VarStore.sendStringVar, type
 * TypeRegistry.entry) and the account creation (BoundingBox.sendLoginRequest, type
 * TypeRegistry.typeInfo), not its logic: GameServer hands it each request that follows the login
 * type, and it answers with one reply code (StatCounter2's): a name that the accounts file holds is
 * taken, another is free, and a creation of a free name appends the account (no member) to the file.
 *
 * The request's body: the revision (a short), the RSA block (its length byte, then 10, the four
 * XTEA keys and random values) and, XTEA-encrypted under the keys in whole 8-byte blocks, the name,
 * for the creation followed by a short, the password and the client's details.
 */
final class GameAccounts {

	/** Answers the request of type whose body the login key (modulus, private exponent) opens, and logs it. */
	static void answer(File folder, String client, OutputStream out, int type, byte[] body, BigInteger[] key) throws IOException {
		ByteBuffer block = new ByteBuffer(body);
		block.readUnsignedShort(-9274);
		int[] keys = new int[4];
		GameServer.secret(block, key, keys);
		ByteBuffer rest = GameServer.rest(block, keys);
		String name = rest.readString((byte) 0);
		boolean creation = type == TypeRegistry.typeInfo.id;
		String password = null;
		if (creation) {
			rest.readUnsignedShort(-9274);
			password = rest.readString((byte) 0);
		}
		int code = account(folder, name, password);
		System.out.println(client + ": " + (creation ? "creation of " : "name check of ") + name + ": "
				+ (code == StatCounter2.NAME_TAKEN ? "taken" : creation ? "created" : "free"));
		out.write(code);
		out.flush();
	}

	/** The reply code of name (password: null for a check, else the creation's, which writes the account of a free name). */
	private static synchronized int account(File folder, String name, String password) throws IOException {
		File file = new File(folder, "accounts");
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.US_ASCII)) {
			if (line.split(" ")[0].equals(name)) {
				return StatCounter2.NAME_TAKEN;
			}
		}
		if (password == null) {
			return StatCounter2.NAME_FREE;
		}
		Files.write(file.toPath(), (name + " " + password + " 0\n").getBytes(StandardCharsets.US_ASCII), StandardOpenOption.APPEND);
		return StatCounter2.ACCOUNT_CREATED;
	}
}
