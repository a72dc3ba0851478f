/**
 * 
 * Implements the TEA (Tiny Encryption Algorithm) cipher 
 */
public final class TeaCipher {
    
	/**
	 * Four 32-bit key words taken from the first 16 bytes of the key; bytes past 16 are ignored.
	 */
	private int[] key = new int[4];
    
	/**
     *  A 16+ byte secret key.
     */
    public TeaCipher(byte[] key) {
        super();
        if (key == null) {
            throw new RuntimeException("Invalid key: Key was null");
        } else if (key.length < 16) {
            throw new RuntimeException("Invalid key: Length was less than 16 bytes");
        }
        
        int off = 0; 
        for (int i = 0; i < 4; i++) {
            // Each word is built little-endian, so bytes 01 02 03 04 give 0x04030201, unlike the
            // big-endian packing of the data.
            this.key[i] = (key[off++] & 0xff) | ((key[off++] & 0xff) << 8) | ((key[off++] & 0xff) << 16) | ((key[off++] & 0xff) << 24);
        }
    }
    
    /** 
     * Encrypt the given plaintext.
     *
     * @param  data byte buffer to encrypt 
     */
    public final byte[] encrypt(byte[] data) {
        // One length word plus two ints for each started 8-byte block: 10 bytes give 2 blocks, 5
        // ints and 20 output bytes.
        int[] data32 = new int[((data.length / 8 + (data.length % 8 == 0 ? 0 : 1)) << 1) + 1];
        // The plaintext length stays unencrypted in word 0, so decrypt can drop the zero padding
        // of the last block.
        data32[0] = data.length;
        packBytes(data, data32, 1);
    
        int k = 0;
        int y = 0;
        int z = 0;
        int sum = 0;
        final int delta = 0x9E3779B9;
        final int n = 16 << 1;
        // Blocks start at index 1 and the array length is odd, so i + 1 is always in range.
        for (int i = 1; i < data32.length; i += 2) {
            y = data32[i];
            z = data32[i + 1];
            sum = 0;

            // Thirty-two rounds per block, each adding the constant to sum before mixing both
            // halves with the key words.
            for (k = n; k-- > 0;) {
                sum += delta;
                y += (((z << 4) + key[0]) ^ z) + (sum ^ (z >>> 5)) + key[1];
                z += (((y << 4) + key[2]) ^ y) + (sum ^ (y >>> 5)) + key[3];
            }
            data32[i] = y;
            data32[i + 1] = z;
        }
        return unpackBytes(data32, 0, data32.length << 2);
    }
    
    /**
     * Decrypt the given ciphertext. 
     *
     * @param  data  byte buffer to be decrypted
     */
    public final byte[] decrypt(byte[] data) {
        // The input must come from encrypt: word 0 holds the plaintext length and the rest are
        // encrypted pairs.
        int[] data32= new int[data.length / 4];
        packBytes(data, data32, 0);

        int k = 0;
        int y = 0;
        int z = 0;
        int sum = 0;
        final int delta = 0x9E3779B9;
        final int n = 16 << 1;
        for (int i = 1; i < data32.length; i += 2) {
            y = data32[i];
            z = data32[i + 1];
            // Sum starts where encrypt ends after its 32 additions, and each round undoes one
            // encrypt round in reverse order.
            sum = delta << 5;
            for (k = n; k-- > 0;) {
                z -= (((y << 4) + key[2]) ^ y) + (sum ^ (y >>> 5)) + key[3];
                y -= (((z << 4) + key[0]) ^ z) + (sum ^ (z >>> 5)) + key[1];
                sum -= delta;
            }
            data32[i] = y;
            data32[i + 1] = z;
        }
        // Only the stored length is unpacked, so padding is cut: a stored 10 yields 10 bytes from
        // words 1 to 3.
        return unpackBytes(data32, 1, data32[0]);
    }
    
    /**
     * Packs bytes big-endian into consecutive ints from dstIndex. The bounds checks stop a write
     * past the end when src exactly fills dst, or when src is empty and dst has no room from dstIndex.
     */
    private static void packBytes(byte[] src, int[] dst, int dstIndex) {
        if (dstIndex < dst.length) {
            dst[dstIndex] = 0;
        }
        int shift = 24;
        for (int i = 0; i < src.length; i++) {
            dst[dstIndex] |= (src[i] & 0xff) << shift;
            if (shift == 0) {
                shift = 24;
                if (++dstIndex < dst.length) {
                    dst[dstIndex] = 0;
                }
            } else {
                shift -= 8;
            }
        }
    }
    
    private static byte[] unpackBytes(int[] src, int srcIndex, int count) {
        byte[] dst = new byte[count];
        int shift = 0;
        for (int i = 0; i < count; i++) {
            // Shift counts bytes within the current int, highest first: 0x11223344 unpacks as
            // 0x11, 0x22, 0x33, 0x44.
            dst[i] = (byte) (src[srcIndex] >> 24 - (shift << 3));
            if (++shift == 4) {
                shift = 0;
                srcIndex++;
            }
        }
        return dst;
    }

}
