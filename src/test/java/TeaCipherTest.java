/*
 * Checks that TeaCipher decrypts what it encrypted and rejects unusable keys.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

public class TeaCipherTest {

	@Test
	public void decryptGivesBackWhatEncryptWasGiven() {
		TeaCipher cipher = new TeaCipher("a key of 16 byte".getBytes());
		// A 5-byte text and one of exactly 16 bytes cover a short input and a full-length one.
		for (String text : new String[] { "flies", "sixteen bytes!!!" }) {
			byte[] plain = text.getBytes();
			byte[] secret = cipher.encrypt(plain);
			// Requires the bytes from offset 4 onward not to repeat the plain text unchanged.
			assertFalse(Arrays.equals(plain, Arrays.copyOfRange(secret, 4, 4 + plain.length)));
			assertArrayEquals(plain, cipher.decrypt(secret));
		}
	}

	@Test
	public void aNullOrShortKeyIsRefused() {
		// A null key and a 15-byte key, one byte short of 16, must each throw some
		// RuntimeException.
		for (byte[] key : new byte[][] { null, new byte[15] }) {
			try {
				new TeaCipher(key);
				fail("Key accepted");
			} catch (RuntimeException expected) {
			}
		}
	}
}
