/*
 * Encodes bytes as standard padded Base64 characters. The static block fills ALPHABET and the
 * reverse DECODE_TABLE once, when the class loads. encodeRange then maps each 6-bit group through
 * ALPHABET, and class initialisation guarantees the table is complete before the first call.
 * encode covers the whole array.
 */
package brivetor.common;

public class Base64 {
    /**
     * Standard Base64 alphabet, filled by the static block: 'A'-'Z' at 0-25, 'a'-'z' at 26-51,
     * digits at 52-61, '+' at 62 and '/' at 63.
     */
    public static char[] ALPHABET = new char[64];

    public static byte[] DECODE_TABLE;

    static {
        // i is not reset between the three loops, so each range continues at the slot where the
        // previous one stopped.
        int i = 0;
        for (int key = 'A'; key <= 'Z'; key++, i++)
            ALPHABET[i] = (char) key;

        for (int key = 'a'; key <= 'z'; key++, i++)
            ALPHABET[i] = (char) key;

        for (int key = '0'; key <= '9'; key++, i++)
            ALPHABET[i] = (char) key;

        ALPHABET[i++] = '+';
        ALPHABET[i] = '/';

        // Reverse lookup indexed by ASCII code; every character outside the alphabet maps to -1.
        DECODE_TABLE = new byte[128];
        for (int j = 0; j < DECODE_TABLE.length; j++)
            DECODE_TABLE[j] = -1;

        // Every alphabet character is ASCII, so it can index the 128-entry table directly.
        for (int j = 0; j < 64; j++)
            DECODE_TABLE[ALPHABET[j]] = (byte) j;
    }

    /**
     * Translates the specified byte array into Base64 string.
     *
     * @param buf the byte array.
     * @return the translated Base64 character array.
     */
    public static char[] encode(byte[] buf) {
        // buf must not be null, because its length is read here.
        return encodeRange(buf, buf.length);
    }

    /**
     * Translates the specified range of specified byte array into Base64 string.
     *
     * @param buf  the byte array.
     * @param size the size to be translated.
     * @return the translated Base64 character array.
     */
    public static char[] encodeRange(byte[] buf, int size) {
        // Each started group of 3 input bytes yields 4 characters, e.g. size 4 gives 8.
        char[] data = new char[((size + 2) / 3) * 4];

        // i walks the input one byte at a time, and index walks the output in steps of 4.
        int i = 0;
        int index = 0;
        while (i < size) {
            boolean quad = false;
            boolean trip = false;

            // Packs up to 3 bytes into 24 bits; missing bytes stay zero and their characters
            // become '='. For the single byte 0x4D, val is 0x4D0000, the six-bit groups are
            // 19,16,0,0, and the output is "TQ==".
            int val = (0xFF & buf[i++]);
            val <<= 8;
            if (i < size) {
                val |= (0xFF & buf[i++]);
                trip = true;
            }

            val <<= 8;
            if (i < size) {
                val |= (0xFF & buf[i++]);
                quad = true;
            }

            // Characters are filled from the last to the first, each taking the lowest 6 bits
            // before the next shift moves the following group down.
            data[index + 3] = ALPHABET[val & 0x3F];
            val >>= 6;
            data[index + 2] = ALPHABET[val & 0x3F];
            val >>= 6;
            data[index + 1] = ALPHABET[val & 0x3F];
            val >>= 6;
            data[index] = ALPHABET[val & 0x3F];

            // trip is set only when a second byte existed and quad only when a third did, so two
            // input bytes end in one '=' and one byte ends in two.
            if (!trip)
                data[index + 2] = '=';

            if (!quad)
                data[index + 3] = '=';

            index += 4;
        }
        return data;
    }
}
