package unnamed;

import com.google.common.io.BaseEncoding;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A locator of files in the temporary directory.
 */
public final class TempFileLocator implements TempFileNamer {

	/**
	 * The path is tempDir/<hash of a fixed class name>/<hash of name>. Both hashes are Base64 MD5
	 * digests in which every character other than a letter, digit, dot or hyphen becomes a hyphen.
	 * Returns null if MD5 is unavailable.
	 */
	@Override
	public File tempFileFor(final String name) {
		final String tempDir = AppEnvironment.getInstance().getTempDirectory().toString();
		if (null == tempDir) {
			return null;
		}
		String d = null;
		String f = null;
		try {
			final MessageDigest hasher = MessageDigest.getInstance("MD5");
			final byte[] dirDigest = hasher.digest("t3/dataman/mongodb/app/AppRunner".replace('/', '.')
					.getBytes());
			d = BaseEncoding.base64().encode(dirDigest).replaceAll("[^a-zA-Z0-9.-]", "-");
			// digest() resets the hasher, so reusing it here does not mix in the first input.
			final byte[] fileDigest = hasher.digest(name.getBytes());
			f = BaseEncoding.base64().encode(fileDigest).replaceAll("[^a-zA-Z0-9.-]", "-");
		} catch (final NoSuchAlgorithmException e) {
			// this JVM has no MD5 algorithm, even though the Javadoc
			// says it must
			return null;
		}
		return new File(new File(tempDir, d), f);
	}

}
