package unnamed;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.zip.CRC32;

/**
 * Stand-in for the store of the game's update server, not its real data: the format that
 * UpdateServer serves, in the client's own formats. A store is a folder:
 *
 *   archive/group     one container per group, as it is sent: 255/255 is the checksum table,
 *                     255/N the reference table of archive N, N/G group G of archive N
 *   update.modulus, update.exponent   the public key halves (decimal), for the client's settings
 *   update.private    the private exponent, kept for nothing but signing the checksum table
 *   login.modulus, login.exponent, login.private   the login block's key (GameServer decrypts it)
 *   accounts          GameServer's accounts, a line each: name, password, member (1) or not (0)
 *
 * A container is the compression byte 0 (stored: the client has decoders only), the data's
 * length and the data (Archive.unpack). A group of several files holds them one after the
 * other, then their sizes as ints and the stripe count 1 (Archive.unpackGroup). A reference
 * table is read by InputReset, the checksum table by InputReader.loadArchive and
 * ConnectionLoader.
 */
final class UpdateStore {

	/** The version of every archive and group. */
	static final int VERSION = 1; // not in the code: chosen

	/** Reference-table format 6: a revision, then 2-byte counts and ids (InputReset reads 5 to 7). */
	static final int PROTOCOL = 6; // not in the code: chosen

	/**
	 * Writes archives (archive -> group -> file -> bytes) into folder. names, keyed by
	 * Arrays.asList(archive, group) or Arrays.asList(archive, group, file), name groups and files;
	 * an archive with any name gets a named table, where unnamed entries have the name "".
	 */
	static void write(File folder, SortedMap<Integer, SortedMap<Integer, SortedMap<Integer, byte[]>>> archives, Map<List<Integer>, String> names) throws IOException {
		int count = archives.isEmpty() ? 0 : archives.lastKey() + 1;
		ByteBuffer checksums = new ByteBuffer(1 + count * 72 + 1 + 256);
		checksums.addByte(count, 0);
		for (int archive = 0; archive < count; archive++) {
			SortedMap<Integer, SortedMap<Integer, byte[]>> groups = archives.get(archive);
			byte[] table = container(referenceTable(folder, archive, groups == null ? new TreeMap<>() : groups, names));
			save(new File(folder, "255/" + archive), table);
			checksums.addInt(crc(table));
			checksums.addInt(VERSION);
			checksums.writeBytes(0, DigestUtil.hashBlock(0, table, table.length, 0), 0, 64);
		}
		byte[] signature = sign(folder, DigestUtil.hashBlock(0, checksums.payload, checksums.position, 0));
		checksums.writeBytes(0, signature, 0, signature.length);
		save(new File(folder, "255/255"), container(Arrays.copyOf(checksums.payload, checksums.position)));
	}

	/** Writes each group's container and returns the archive's reference table. */
	private static byte[] referenceTable(File folder, int archive, SortedMap<Integer, SortedMap<Integer, byte[]>> groups, Map<List<Integer>, String> names) throws IOException {
		boolean named = false;
		int files = 0;
		for (List<Integer> key : names.keySet()) {
			named |= key.get(0) == archive;
		}
		for (SortedMap<Integer, byte[]> group : groups.values()) {
			files += group.size();
		}
		ByteBuffer table = new ByteBuffer(8 + groups.size() * 80 + files * 6);
		table.addByte(PROTOCOL, 0);
		table.addInt(VERSION);
		table.addByte((named ? 1 : 0) | 2, 0);
		table.addShort(groups.size());
		int last = 0;
		for (int group : groups.keySet()) {
			table.addShort(group - last);
			last = group;
		}
		if (named) {
			for (int group : groups.keySet()) {
				table.addInt(nameHash(names.get(Arrays.asList(archive, group))));
			}
		}
		byte[][] containers = new byte[groups.size()][];
		int index = 0;
		for (Map.Entry<Integer, SortedMap<Integer, byte[]>> group : groups.entrySet()) {
			containers[index] = container(pack(group.getValue()));
			save(new File(folder, archive + "/" + group.getKey()), containers[index]);
			table.addInt(crc(containers[index++]));
		}
		for (byte[] container : containers) {
			table.writeBytes(0, DigestUtil.hashBlock(0, container, container.length, 0), 0, 64);
		}
		for (int group : groups.keySet()) {
			table.addInt(VERSION);
		}
		for (SortedMap<Integer, byte[]> group : groups.values()) {
			table.addShort(group.size());
		}
		for (SortedMap<Integer, byte[]> group : groups.values()) {
			last = 0;
			for (int file : group.keySet()) {
				table.addShort(file - last);
				last = file;
			}
		}
		if (named) {
			for (Map.Entry<Integer, SortedMap<Integer, byte[]>> group : groups.entrySet()) {
				for (int file : group.getValue().keySet()) {
					table.addInt(nameHash(names.get(Arrays.asList(archive, group.getKey(), file))));
				}
			}
		}
		return Arrays.copyOf(table.payload, table.position);
	}

	/** A group's bytes: one file as it is, several one after the other with their sizes and one stripe. */
	static byte[] pack(SortedMap<Integer, byte[]> files) {
		if (files.size() == 1) {
			return files.values().iterator().next();
		}
		int length = 1;
		for (byte[] file : files.values()) {
			length += file.length + 4;
		}
		ByteBuffer group = new ByteBuffer(length);
		for (byte[] file : files.values()) {
			group.writeBytes(0, file, 0, file.length);
		}
		int last = 0;
		for (byte[] file : files.values()) {
			group.addInt(file.length - last);
			last = file.length;
		}
		group.addByte(1, 0);
		return group.payload;
	}

	/** A stored container: compression 0, the length, the data. */
	static byte[] container(byte[] data) {
		ByteBuffer container = new ByteBuffer(5 + data.length);
		container.addByte(0, 0);
		container.addInt(data.length);
		container.writeBytes(0, data, 0, data.length);
		return container.payload;
	}

	static int crc(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data, 0, data.length);
		return (int) crc.getValue();
	}

	/** The name hash of Archive, "" for an unnamed entry. */
	private static int nameHash(String name) {
		return Archive.hashName(name == null ? "" : name);
	}

	/**
	 * The signature that ConnectionLoader checks: the digest, as a positive number, raised to the
	 * private exponent by the client's RSA, which puts a length byte before it.
	 */
	private static byte[] sign(File folder, byte[] digest) throws IOException {
		BigInteger[] key = keyPair(folder, "update");
		ByteBuffer block = new ByteBuffer(256);
		block.addByte(0, 0);
		block.writeBytes(0, digest, 0, 64);
		block.cryptRSA(0, key[0], key[1]);
		return Arrays.copyOf(block.payload, block.position);
	}

	/**
	 * The key pair name (update: the checksum table's signature; login: the login block), made on
	 * the first write to the folder and kept there as name.modulus and name.exponent, the public
	 * halves (decimal) for the client's settings, and name.private. Returns the modulus and the
	 * private exponent.
	 */
	static BigInteger[] keyPair(File folder, String name) throws IOException {
		File modulusFile = new File(folder, name + ".modulus");
		File privateFile = new File(folder, name + ".private");
		if (!privateFile.exists()) {
			KeyPairGenerator generator;
			try {
				generator = KeyPairGenerator.getInstance("RSA");
			} catch (NoSuchAlgorithmException e) {
				throw new IOException(e);
			}
			generator.initialize(1024); // not in the code: chosen (above the 512 bits of the digest)
			KeyPair pair = generator.generateKeyPair();
			RSAPrivateKey key = (RSAPrivateKey) pair.getPrivate();
			save(modulusFile, key.getModulus().toString().getBytes(StandardCharsets.US_ASCII));
			save(new File(folder, name + ".exponent"), ((RSAPublicKey) pair.getPublic()).getPublicExponent().toString().getBytes(StandardCharsets.US_ASCII));
			save(privateFile, key.getPrivateExponent().toString().getBytes(StandardCharsets.US_ASCII));
		}
		return new BigInteger[] {read(modulusFile), read(privateFile)};
	}

	static BigInteger read(File file) throws IOException {
		return new BigInteger(new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).trim());
	}

	private static void save(File file, byte[] data) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
	}
}
