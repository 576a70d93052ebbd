/*
 * Turns a hex string back into text: decrypt parses the hex into bytes, XORs byte i with key byte
 * i modulo the key length, and builds a String with the platform default charset.
 */
package app.crypto;

/**
 * XOR cipher for hex-encoded values.
 */
public class XorCipher {
    private static byte[] key = "XOR_KEY_PLACEHOLDER".getBytes();

    public static String decrypt(String str) {
        return xorWithKey(hexToBytes(str));
    }

    private static String xorWithKey(byte[] buffer) {
        byte[] out = new byte[buffer.length];
        for (int i = 0; i < buffer.length; i++) {
            out[i] = (byte) (buffer[i] ^ key[i % key.length]);
        }
        return new String(out);
    }

    public static byte[] hexToBytes(String s) {
        byte[] data = new byte[s.length() / 2];
        for (int i = 0, j = 0; i < s.length(); i++, j++) {
            // Each pair of hex digits makes one byte, with the high digit shifted left by four.
            // For example, FF gives 240 and then adds 15 to reach byte -1. Odd-length input throws
            // ArrayIndexOutOfBoundsException on its last digit, and a non-hex character yields
            // digit -1.
            data[j] = (byte) (Character.digit(s.charAt(i), 16) << 4);
            i++;
            data[j] += (byte) Character.digit(s.charAt(i), 16);
        }
        return data;
    }
}
