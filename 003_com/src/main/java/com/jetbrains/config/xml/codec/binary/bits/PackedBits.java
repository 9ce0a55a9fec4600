/*
 * Wraps a byte array and gives it bit-value operations: checks on construction, hex text, hashing,
 * equality and conversion to other wrappers. As hashCode and sameBits read the array, its first
 * byte is a count of low bits in the last byte that comparison and hashing ignore. Stored arrays
 * and helper methods are mostly reached through ReflectionHelper lookups keyed by a long constant
 * plus a per-call key, and the results are cast back to byte[], String or Integer. Exception
 * messages come from decodeString, which decodes a table entry built by the static initializer the
 * first time that entry is needed and then caches it. Most methods pass any Throwable, checked or
 * not, to sneakyThrow, so callers get the original exception without it being declared.
 */
package com.jetbrains.config.xml.codec.binary.bits;

import com.jetbrains.codeWithMe.model.ReflectionHelper;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class PackedBits extends BitValue implements BitSource, BitEncodable {
    /**
     * Set once by either constructor. The first constructor stores the array returned by a helper
     * it looks up. The second stores the caller's array itself, not a copy.
     */
    byte[] bytes;
    /**
     * Built in the static initializer as a FieldFactory over this class, using the key derived
     * there.
     */
    static final FieldFactoryType FACTORY;

    /**
     * Uppercase hex digits indexed by a nibble value 0..15. It is the last static field assigned
     * in the initializer.
     */
    private static final char[] hexDigits;

    // encrypted message table and the lazily decoded copies of its entries
    private static final String[] encodedStrings;
    /**
     * Has the same eight slots as encodedStrings. A slot stays null until decodeString first
     * decodes that index, then holds the interned result for every later call.
     */
    private static final String[] decodedStrings;

    /**
     * Checks the arguments, then replaces the input with whatever a static helper, found by key,
     * returns for (input, length as a byte, argsKey). For example, key 5 with an empty input and
     * length 3 fails at the second check before any lookup is made.
     */
    PackedBits(long key, byte[] input, int length) {
        super();
        try {
            // Derived from the caller's key and passed along with the arguments, so the helper
            // receives a key different from the one used to find it.
            long argsKey = key ^ 0x16320F5428BBL;
            if (input == null)
                throw new NullPointerException(decodeString(-1644011010 - -3498, 1644011010 + 5644, (int) key));
            // An empty input is only accepted with length 0 when key is non-negative.
            if (key >= 0 && input.length == 0 && length != 0)
                throw new IllegalArgumentException(
                    decodeString(-1644011010 - -3499, 1644011010 + 12311, (int) key));
            // When key is negative and input is non-empty, this check is skipped and a length
            // above 7 reaches the helper.
            if ((key >= 0 || input.length == 0) && length > 7)
                throw new IllegalArgumentException(
                    decodeString(-1644011010 - -3500, 1644011010 + 3552, (int) key));
            // Uses the same message as the length-above-7 check, so both range failures report
            // alike.
            if (length < 0)
                throw new IllegalArgumentException(
                    decodeString(-1644011010 - -3500, 1644011010 + 3552, (int) key));
            // The byte cast keeps only the low 8 bits. A length of 300 that got past the checks
            // above would reach the helper as 44.
            Object[] args = ReflectionHelper.packArgs(input, (byte) length, argsKey);
            Method method = ReflectionHelper.findMethod(-4961922208869851066L, key);
            try {
                // Invoking with a null receiver requires the looked-up method to be static. A
                // return value that is not a byte[] raises ClassCastException here.
                bytes = (byte[]) method.invoke(null, args);
            } catch (InvocationTargetException e_) {
                // Unwraps the reflection wrapper so the outer catch, and then the caller, see the
                // helper's own exception.
                throw e_.getTargetException();
            }
        } catch (Throwable thrown) {
            // Also catches the checks' own exceptions. sneakyThrow rethrows them unchanged and
            // never returns, so this throw only satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Stores input directly, with no lookup. When isPacked is false nothing is checked, so even
     * null is stored. When it is true, bitCount is the unsigned first byte for a positive key and
     * the array length otherwise. For example, key 1 with {3, 0x58} passes because 3 is at most 7
     * and there are two bytes, while key 1 with {9, 0} is rejected.
     */
    PackedBits(long key, byte[] input, boolean isPacked) {
        super();
        if (isPacked) {
            // Only checked on the isPacked path. That path reads input.length next and would
            // otherwise fail with a bare NullPointerException.
            if (null == input)
                throw new NullPointerException(decodeString(1643355660 + 16708, -1643355660 - 10449, (int) key));
            int bitCount = input.length;
            // Must come before reading input[0], because a positive key with an empty array would
            // otherwise index out of bounds.
            if (key > 0) {
                if (bitCount < 1)
                    throw new IllegalArgumentException(
                        decodeString(1643355660 + 16715, 1643355660 + 6307, (int) key)
                    );
                // The mask reads the byte as 0..255, so 0x80 becomes 128 rather than -128 and then
                // fails the at-most-7 check.
                bitCount = 0xFF & input[0];
            }
            // A zero count skips every further check. For example, key 1 with {0} is accepted even
            // though it has a single byte.
            if (bitCount > 0) {
                // For a negative key the count is the array length, which is positive here, so
                // arrays of one or two bytes pass and longer ones fail.
                if (key < 0) {
                    if (input.length > 2)
                        throw new IllegalArgumentException(
                            decodeString(1643355660 + 16713, 1643355660 + 13004, (int) key)
                        );
                } else {
                    // For a key of zero the count is also the array length. For example, eight
                    // zero bytes give a count of 8 and are rejected by the check that follows.
                    if (input.length < 2)
                        throw new IllegalArgumentException(
                            decodeString(1643355660 + 16714, 1643355660 + 7203, (int) key)
                        );
                    if (bitCount > 7)
                        throw new IllegalArgumentException(
                            decodeString(1643355660 + 16713, 1643355660 + 13004, (int) key)
                        );
                }
            }
        }
        // Shares the caller's array, so any later writes to it change this value's bits and its
        // hash.
        bytes = input;
    }

    /**
     * Gets the encoded bytes from an instance helper found by key and wraps any IOException in
     * CodecException. For a positive key it returns '#' followed by two hex digits per byte. The
     * digits are taken from a char table fetched by field lookup, indexed by each nibble.
     */
    @Override
    public String toHexString(long key) throws IllegalAccessException {
        try {
            byte[] source;
            try {
                Object[] args = ReflectionHelper.packArgs(key ^ 0x79F4B54E7557L);
                Method method = ReflectionHelper.findMethod(1072741494045575686L, key);
                try {
                    // Invoked on this, so the helper reads this instance's state.
                    source = (byte[]) method.invoke(this, args);
                } catch (InvocationTargetException e) {
                    // Unwrapping here, inside the try that catches IOException, lets an
                    // IOException from the helper reach the handler below instead of the outer
                    // catch-all.
                    throw e.getTargetException();
                }
            } catch (IOException e) {
                // The message is a decoded prefix plus the cause's message. The cause is kept, and
                // the exception receives a key derived from the caller's key.
                throw new CodecException(decodeString(2135261370 + 22950, 2135261370 + 20868, (int) key)
                    + e.getMessage(), e, key ^ 0x2BEEFC4CBF9CL);
            }

            // Capacity is exact: one char for '#' and two per byte.
            StringBuffer sb = new StringBuffer(1 + source.length * 2);
            sb.append('#');

            int i = 0;
            while (i != source.length) {
                byte b = source[i];
                // The sign-extended byte is shifted, and then the 0x0F mask leaves only the high
                // nibble. A byte of 0xA5 (-91) gives index 10, not a negative value.
                sb.append(((char[]) ReflectionHelper.findField(
                    1072814139749589130L,
                    key
                ).get(null))[b >>> 4 & 0x0F]);
                // The low nibble and the advance to the next byte both depend on this positive-key
                // branch.
                if (key > 0) {
                    sb.append(((char[]) ReflectionHelper.findField(
                        1072814139749589130L,
                        key
                    ).get(null))[b & 0x0F]);
                    i++;
                }
            }

            return sb.toString();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Forwards to an instance helper found by a fixed key, passing a key derived from it, and
     * returns the helper's result cast to String.
     */
    @Override
    public String toString() {
        try {
            long key = 52310595623587L;
            Object[] args = ReflectionHelper.packArgs(key ^ 0x53902C25168L);
            Method method = ReflectionHelper.findMethod(6884749205145031455L, key);
            try {
                return (String) method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * An array shorter than two bytes hashes to 1. Otherwise the first byte is read as a shift,
     * the last byte is masked with 0xFF << shift, and the helper's hash of bytes [0, last) is
     * combined with it. For {3, 0x12, 0xFF}, the shift is 3 and the last byte masks to 0xF8, which
     * as a signed byte is -8. Two arrays that differ only in those three low bits therefore hash
     * the same.
     */
    @Override
    public int hashCode() {
        try {
            long key = 23924036933263L;
            long argsKey = key ^ 0x664354E5CBD1L;
            // Each use fetches the array again through the same lookup.
            if (((byte[]) ReflectionHelper.findField(
                1416348649020259327L,
                key
            ).get(this)).length < 2)
                return 1;

            // The unsigned first byte is the count of low bits of the last byte that are left out
            // of the hash.
            int shift = ((byte[]) ReflectionHelper.findField(
                1416348649020259327L,
                key
            ).get(this)) [0] & 0xFF;
            int last = ((byte[]) ReflectionHelper.findField(
                1416348649020259327L,
                key
            ).get(this)).length - 1;

            // The mask is applied to the sign-extended byte and then narrowed back to 8 bits, so
            // only the low byte of 0xFF << shift matters.
            byte lastBits = (byte) (((byte[]) ReflectionHelper.findField(
                1416348649020259327L,
                key
            ).get(this)) [last] & (0xFF << shift));

            // Packs the array with argsKey and the range 0 to last, so the helper hashes every
            // byte except the final one, including the shift byte.
            Object[] head = ReflectionHelper.packArgs((byte[]) ReflectionHelper.findField(
                1416348649020259327L,
                key
            ).get(this), argsKey, 0, last);
            Method method = ReflectionHelper.findMethod(1415840263224060805L, key);
            int headHash;
            try {
                // Invoked with a null receiver, so this must be a static helper that returns an
                // int, here unboxed from Integer.
                headHash = (Integer) method.invoke(null, head);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // Multiplication binds tighter than XOR, so this is (headHash * 257) ^ lastBits, with
            // lastBits sign-extended to int first.
            return headHash * 0x101 ^ lastBits;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Compares with another PackedBits by reading both arrays through the same lookup. Byte 0, the
     * shift, is compared like any other byte, so both arrays must carry the same count before the
     * masked last-byte step. Then the last byte's masked bits are compared using x[0] as the shift
     * for both.
     */
    @Override
    boolean sameBits(int length, short intBits, char shortBits, BitValue other) {
        try {
            // Shifts bind tighter than OR, so length fills bits 32..63, intBits bits 16..31 and
            // shortBits bits 0..15. For example, length 1, intBits 2 and shortBits 3 give
            // 0x0000000100020003.
            final long key = ((long)length << 32) |
                    ((long)intBits << 48) >>> 32 |
                    ((long)shortBits << 48) >>> 48;

            // Any other kind of BitValue, or null, is never equal.
            if (!(other instanceof PackedBits))
                return false;

            PackedBits that = (PackedBits) other;
            byte[] x = ((byte[]) ReflectionHelper.findField(
                -5419078633048875885L,
                key
            ).get(this));
            byte[] y = ((byte[]) ReflectionHelper.findField(
                -5419078633048875885L,
                key
            ).get(that));
            final int len = x.length;
            // shortBits is a char, so this only means it is non-zero. On this path the lengths
            // must match, and a single-byte array holding just the shift compares equal at once.
            if (shortBits > 0) {
                if (y.length != len)
                    return false;
                if (len == 1)
                    return true;
            } else if (y.length == len) {
                return true;
            }

            // limit indexes the last byte, the only one compared under a mask.
            int limit = len - 1;
            int i = 0;
            while (true) {
                byte xBits;
                int yBits;
                if (i < limit) {
                    xBits = x[i];
                    // y[i] widens to int, but both sides come from bytes with the same sign
                    // extension, so equal bytes stay equal.
                    yBits = y[i];
                } else {
                    // last byte: compare only the bits above the pad count stored in the first byte
                    i = x[0] & 0xFF;
                    xBits = x[limit];
                    yBits = 255;
                    if (intBits > 0) {
                        // With the shift s from x[0], 255 << s keeps bits s..7. For example, s = 3
                        // gives 0xF8.
                        yBits <<= i;
                        byte xMasked = (byte) (xBits & yBits);
                        // The shift binds tighter than &, so this is y[limit] & (255 << i), the
                        // same mask as for x.
                        byte yMasked = (byte) (y[limit] & 255 << i);
                        // Both masked values are narrowed to byte before comparing, so only the 8
                        // kept bit patterns count. For example, {3, 0x41, 0x2F} and {3, 0x41,
                        // 0x28} both mask to 0x28 and are equal.
                        return xMasked == yMasked;
                    }
                }
                if (xBits != yBits)
                    return false;
                i++;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Passes the fetched array reference itself, with a derived key and false, to a new
     * PackedBytes. No copy is made here.
     */
    @Override
    BitValue asPackedBytes(long key) {
        try {
            return new PackedBytes(key ^ 0x8B78AEFAC07L,
                               (byte[]) ReflectionHelper.findField(
                                   -3360819919745238781L,
                                   key
                               ).get(this), false);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a ByteView over the same fetched array, with a derived key and false, without copying
     * it.
     */
    @Override
    BitValue asView(long key) {
        try {
            return new ByteView(((byte[]) ReflectionHelper.findField(
                -6499339685910196843L,
                key
            ).get(this)), key ^ 0x10693610A30CL, false);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static {
        // This derived key is used only for FACTORY below.
        long key = 0x15BA75EC22B1L ^ 0x1D89EB2AB314L;
        // Holds at most eight unpacked entries. More chunks than that would raise
        // ArrayIndexOutOfBoundsException.
        String[] strings = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Length of the first chunk. Later chunk lengths are read from the packed text itself.
        char chunkLength = '\u0015';
        // Starts at -1 so the increment at the top of the loop lands on 0. On later passes the
        // same increment steps over the length char that was just read.
        int position = -1;
        int xorSeed = 20;
        boolean secondPart = false;
        // unpacks the length-prefixed chunks of the two packed tables
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven characters, so chars 0 and 7 of a chunk share one
                // XOR value for a given seed.
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 113;
                        break;
                    default:
                        mask = 69;
                        break;
                }
                // Each char is XORed with the pass's seed combined with the position mask. The two
                // passes use different seeds.
                chars[index] = (char) (chars[index] ^ (xorSeed ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so equal entries share one instance, and the slot index advances for each
            // chunk.
            strings[count++] = new String(chars).intern();
            // After the chunk, position points at the char holding the next chunk's length. A
            // negative char cannot occur, so the comparison only tests for the end of the text.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // The loop stops after the second pass, so exactly two packed sources are unpacked.
            if (secondPart)
                break;
            packed = "";
            packedLength = "".length();
            // The second source starts with its own first-chunk length, seed and position, reset
            // like the first.
            chunkLength = '0';
            position = -1;
            xorSeed = 121;
            secondPart = true;
        }
        encodedStrings = strings;
        // Matches encodedStrings' eight slots, so any index valid for one is valid for the other.
        decodedStrings = new String[8];
        FACTORY = new FieldFactory(PackedBits.class, key, 3);
        hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    }

    /**
     * The index comes from indexKey, callerKey and a constant, masked to 16 bits. Any result
     * outside 0..7 raises ArrayIndexOutOfBoundsException. Decoding runs once per index. Later
     * calls return the cached interned string, even if they pass a different charKey.
     */
    private static String decodeString(int indexKey, int charKey, int callerKey) {
        int index = (indexKey ^ callerKey ^ 0xffffd1ac) & 0xffff;
        if (decodedStrings[index] == null) {
            // An entry of length zero would make chars[0] throw.
            char[] chars = encodedStrings[index].toCharArray();
            int shift;
            // The low 8 bits of the first encoded char select one shift from a 256-entry table.
            // The default branch covers 255.
            switch (chars[0] & 0xff) {
                case 0:
                    shift = 40;
                    break;
                case 1:
                    shift = 180;
                    break;
                case 2:
                    shift = 193;
                    break;
                case 3:
                    shift = 109;
                    break;
                case 4:
                    shift = 255;
                    break;
                case 5:
                    shift = 236;
                    break;
                case 6:
                    shift = 68;
                    break;
                case 7:
                    shift = 182;
                    break;
                case 8:
                    shift = 154;
                    break;
                case 9:
                    shift = 93;
                    break;
                case 10:
                    shift = 158;
                    break;
                case 11:
                    shift = 79;
                    break;
                case 12:
                    shift = 225;
                    break;
                case 13:
                    shift = 91;
                    break;
                case 14:
                    shift = 245;
                    break;
                case 15:
                    shift = 47;
                    break;
                case 16:
                    shift = 117;
                    break;
                case 17:
                    shift = 21;
                    break;
                case 18:
                    shift = 3;
                    break;
                case 19:
                    shift = 86;
                    break;
                case 20:
                    shift = 143;
                    break;
                case 21:
                    shift = 170;
                    break;
                case 22:
                    shift = 240;
                    break;
                case 23:
                    shift = 212;
                    break;
                case 24:
                    shift = 58;
                    break;
                case 25:
                    shift = 163;
                    break;
                case 26:
                    shift = 168;
                    break;
                case 27:
                    shift = 217;
                    break;
                case 28:
                    shift = 253;
                    break;
                case 29:
                    shift = 205;
                    break;
                case 30:
                    shift = 133;
                    break;
                case 31:
                    shift = 51;
                    break;
                case 32:
                    shift = 210;
                    break;
                case 33:
                    shift = 87;
                    break;
                case 34:
                    shift = 195;
                    break;
                case 35:
                    shift = 216;
                    break;
                case 36:
                    shift = 95;
                    break;
                case 37:
                    shift = 231;
                    break;
                case 38:
                    shift = 156;
                    break;
                case 39:
                    shift = 135;
                    break;
                case 40:
                    shift = 52;
                    break;
                case 41:
                    shift = 104;
                    break;
                case 42:
                    shift = 198;
                    break;
                case 43:
                    shift = 59;
                    break;
                case 44:
                    shift = 84;
                    break;
                case 45:
                    shift = 228;
                    break;
                case 46:
                    shift = 226;
                    break;
                case 47:
                    shift = 254;
                    break;
                case 48:
                    shift = 103;
                    break;
                case 49:
                    shift = 152;
                    break;
                case 50:
                    shift = 173;
                    break;
                case 51:
                    shift = 74;
                    break;
                case 52:
                    shift = 60;
                    break;
                case 53:
                    shift = 248;
                    break;
                case 54:
                    shift = 129;
                    break;
                case 55:
                    shift = 161;
                    break;
                case 56:
                    shift = 23;
                    break;
                case 57:
                    shift = 92;
                    break;
                case 58:
                    shift = 206;
                    break;
                case 59:
                    shift = 207;
                    break;
                case 60:
                    shift = 24;
                    break;
                case 61:
                    shift = 41;
                    break;
                case 62:
                    shift = 49;
                    break;
                case 63:
                    shift = 242;
                    break;
                case 64:
                    shift = 0;
                    break;
                case 65:
                    shift = 183;
                    break;
                case 66:
                    shift = 102;
                    break;
                case 67:
                    shift = 44;
                    break;
                case 68:
                    shift = 235;
                    break;
                case 69:
                    shift = 6;
                    break;
                case 70:
                    shift = 81;
                    break;
                case 71:
                    shift = 13;
                    break;
                case 72:
                    shift = 146;
                    break;
                case 73:
                    shift = 137;
                    break;
                case 74:
                    shift = 234;
                    break;
                case 75:
                    shift = 131;
                    break;
                case 76:
                    shift = 73;
                    break;
                case 77:
                    shift = 178;
                    break;
                case 78:
                    shift = 176;
                    break;
                case 79:
                    shift = 223;
                    break;
                case 80:
                    shift = 65;
                    break;
                case 81:
                    shift = 218;
                    break;
                case 82:
                    shift = 96;
                    break;
                case 83:
                    shift = 62;
                    break;
                case 84:
                    shift = 30;
                    break;
                case 85:
                    shift = 174;
                    break;
                case 86:
                    shift = 141;
                    break;
                case 87:
                    shift = 108;
                    break;
                case 88:
                    shift = 167;
                    break;
                case 89:
                    shift = 251;
                    break;
                case 90:
                    shift = 155;
                    break;
                case 91:
                    shift = 26;
                    break;
                case 92:
                    shift = 66;
                    break;
                case 93:
                    shift = 134;
                    break;
                case 94:
                    shift = 177;
                    break;
                case 95:
                    shift = 29;
                    break;
                case 96:
                    shift = 85;
                    break;
                case 97:
                    shift = 145;
                    break;
                case 98:
                    shift = 190;
                    break;
                case 99:
                    shift = 191;
                    break;
                case 100:
                    shift = 116;
                    break;
                case 101:
                    shift = 8;
                    break;
                case 102:
                    shift = 16;
                    break;
                case 103:
                    shift = 215;
                    break;
                case 104:
                    shift = 159;
                    break;
                case 105:
                    shift = 194;
                    break;
                case 106:
                    shift = 233;
                    break;
                case 107:
                    shift = 56;
                    break;
                case 108:
                    shift = 120;
                    break;
                case 109:
                    shift = 172;
                    break;
                case 110:
                    shift = 169;
                    break;
                case 111:
                    shift = 138;
                    break;
                case 112:
                    shift = 106;
                    break;
                case 113:
                    shift = 186;
                    break;
                case 114:
                    shift = 247;
                    break;
                case 115:
                    shift = 55;
                    break;
                case 116:
                    shift = 105;
                    break;
                case 117:
                    shift = 197;
                    break;
                case 118:
                    shift = 50;
                    break;
                case 119:
                    shift = 7;
                    break;
                case 120:
                    shift = 239;
                    break;
                case 121:
                    shift = 121;
                    break;
                case 122:
                    shift = 35;
                    break;
                case 123:
                    shift = 61;
                    break;
                case 124:
                    shift = 127;
                    break;
                case 125:
                    shift = 220;
                    break;
                case 126:
                    shift = 237;
                    break;
                case 127:
                    shift = 142;
                    break;
                case 128:
                    shift = 18;
                    break;
                case 129:
                    shift = 136;
                    break;
                case 130:
                    shift = 181;
                    break;
                case 131:
                    shift = 113;
                    break;
                case 132:
                    shift = 230;
                    break;
                case 133:
                    shift = 67;
                    break;
                case 134:
                    shift = 48;
                    break;
                case 135:
                    shift = 39;
                    break;
                case 136:
                    shift = 249;
                    break;
                case 137:
                    shift = 188;
                    break;
                case 138:
                    shift = 114;
                    break;
                case 139:
                    shift = 213;
                    break;
                case 140:
                    shift = 243;
                    break;
                case 141:
                    shift = 76;
                    break;
                case 142:
                    shift = 140;
                    break;
                case 143:
                    shift = 11;
                    break;
                case 144:
                    shift = 151;
                    break;
                case 145:
                    shift = 34;
                    break;
                case 146:
                    shift = 118;
                    break;
                case 147:
                    shift = 77;
                    break;
                case 148:
                    shift = 80;
                    break;
                case 149:
                    shift = 196;
                    break;
                case 150:
                    shift = 208;
                    break;
                case 151:
                    shift = 2;
                    break;
                case 152:
                    shift = 209;
                    break;
                case 153:
                    shift = 57;
                    break;
                case 154:
                    shift = 17;
                    break;
                case 155:
                    shift = 36;
                    break;
                case 156:
                    shift = 94;
                    break;
                case 157:
                    shift = 175;
                    break;
                case 158:
                    shift = 99;
                    break;
                case 159:
                    shift = 54;
                    break;
                case 160:
                    shift = 119;
                    break;
                case 161:
                    shift = 164;
                    break;
                case 162:
                    shift = 28;
                    break;
                case 163:
                    shift = 100;
                    break;
                case 164:
                    shift = 227;
                    break;
                case 165:
                    shift = 125;
                    break;
                case 166:
                    shift = 107;
                    break;
                case 167:
                    shift = 149;
                    break;
                case 168:
                    shift = 244;
                    break;
                case 169:
                    shift = 203;
                    break;
                case 170:
                    shift = 229;
                    break;
                case 171:
                    shift = 1;
                    break;
                case 172:
                    shift = 214;
                    break;
                case 173:
                    shift = 202;
                    break;
                case 174:
                    shift = 43;
                    break;
                case 175:
                    shift = 46;
                    break;
                case 176:
                    shift = 160;
                    break;
                case 177:
                    shift = 123;
                    break;
                case 178:
                    shift = 4;
                    break;
                case 179:
                    shift = 9;
                    break;
                case 180:
                    shift = 241;
                    break;
                case 181:
                    shift = 33;
                    break;
                case 182:
                    shift = 97;
                    break;
                case 183:
                    shift = 184;
                    break;
                case 184:
                    shift = 89;
                    break;
                case 185:
                    shift = 211;
                    break;
                case 186:
                    shift = 179;
                    break;
                case 187:
                    shift = 15;
                    break;
                case 188:
                    shift = 72;
                    break;
                case 189:
                    shift = 25;
                    break;
                case 190:
                    shift = 112;
                    break;
                case 191:
                    shift = 221;
                    break;
                case 192:
                    shift = 98;
                    break;
                case 193:
                    shift = 238;
                    break;
                case 194:
                    shift = 165;
                    break;
                case 195:
                    shift = 83;
                    break;
                case 196:
                    shift = 122;
                    break;
                case 197:
                    shift = 27;
                    break;
                case 198:
                    shift = 19;
                    break;
                case 199:
                    shift = 5;
                    break;
                case 200:
                    shift = 75;
                    break;
                case 201:
                    shift = 90;
                    break;
                case 202:
                    shift = 166;
                    break;
                case 203:
                    shift = 31;
                    break;
                case 204:
                    shift = 252;
                    break;
                case 205:
                    shift = 14;
                    break;
                case 206:
                    shift = 64;
                    break;
                case 207:
                    shift = 162;
                    break;
                case 208:
                    shift = 115;
                    break;
                case 209:
                    shift = 189;
                    break;
                case 210:
                    shift = 63;
                    break;
                case 211:
                    shift = 22;
                    break;
                case 212:
                    shift = 147;
                    break;
                case 213:
                    shift = 219;
                    break;
                case 214:
                    shift = 192;
                    break;
                case 215:
                    shift = 153;
                    break;
                case 216:
                    shift = 70;
                    break;
                case 217:
                    shift = 37;
                    break;
                case 218:
                    shift = 69;
                    break;
                case 219:
                    shift = 199;
                    break;
                case 220:
                    shift = 71;
                    break;
                case 221:
                    shift = 130;
                    break;
                case 222:
                    shift = 200;
                    break;
                case 223:
                    shift = 222;
                    break;
                case 224:
                    shift = 128;
                    break;
                case 225:
                    shift = 32;
                    break;
                case 226:
                    shift = 20;
                    break;
                case 227:
                    shift = 101;
                    break;
                case 228:
                    shift = 53;
                    break;
                case 229:
                    shift = 111;
                    break;
                case 230:
                    shift = 45;
                    break;
                case 231:
                    shift = 204;
                    break;
                case 232:
                    shift = 224;
                    break;
                case 233:
                    shift = 78;
                    break;
                case 234:
                    shift = 10;
                    break;
                case 235:
                    shift = 171;
                    break;
                case 236:
                    shift = 124;
                    break;
                case 237:
                    shift = 144;
                    break;
                case 238:
                    shift = 148;
                    break;
                case 239:
                    shift = 132;
                    break;
                case 240:
                    shift = 250;
                    break;
                case 241:
                    shift = 42;
                    break;
                case 242:
                    shift = 126;
                    break;
                case 243:
                    shift = 12;
                    break;
                case 244:
                    shift = 201;
                    break;
                case 245:
                    shift = 246;
                    break;
                case 246:
                    shift = 150;
                    break;
                case 247:
                    shift = 110;
                    break;
                case 248:
                    shift = 157;
                    break;
                case 249:
                    shift = 82;
                    break;
                case 250:
                    shift = 139;
                    break;
                case 251:
                    shift = 187;
                    break;
                case 252:
                    shift = 232;
                    break;
                case 253:
                    shift = 185;
                    break;
                case 254:
                    shift = 38;
                    break;
                default:
                    shift = 88;
                    break;
            }
            // Both per-parity keys come from this value. The low byte feeds even positions and the
            // next byte feeds odd positions.
            int mixedKey = charKey ^ callerKey;
            // Subtraction wraps modulo 256. For example, a low byte of 16 with a shift of 40 gives
            // -24, which becomes 232.
            int evenKey = (mixedKey & 0xff) - shift;
            if (evenKey < 0)
                evenKey += 256;
            int oddKey = ((mixedKey & 0xffff) >>> 8) - shift;
            if (oddKey < 0)
                oddKey += 256;
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                if (i % 2 == 0) {
                    chars[i] = (char) (c ^ evenKey);
                    // Rotates the 8-bit key right by 3 (0x01 becomes 0x20), then mixes in the char
                    // just decoded. Each even char therefore depends on every earlier even char.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (c ^ oddKey);
                    // Odd positions follow the same chain with their own key, independent of the
                    // even chain.
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Only the low 8 bits of each char are changed, since both keys stay within 0..255.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is. The
        // declared RuntimeException return type lets callers write throw sneakyThrow(x) to end a
        // path.
        throw (T) thrown;
    }
}
