/*
 * Rebuilds strings from a table of encoded entries on demand, caches them, and joins byte arrays
 * with one such string appended. decodeString turns three int keys into a 16-bit slot shared by
 * encodedStrings and decodedStrings. The first request for a slot decodes and interns the text,
 * and later requests return the cached object without decoding again. concatBytes calls
 * decodeString with fixed keys: it copies the caller's arrays in order and then appends that
 * string as UTF-8 bytes. The tables are static final, so they are assigned during class
 * initialization, before any method here can run. Two small helpers hand back an exception
 * unchanged or throw any Throwable without a checked-exception declaration.
 */
package com.jetbrains.codeWithMe.certpath;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

/**
 * Every member shown is static, so the class's behaviour never depends on an instance.
 */
public class CertPathBuilder {

    private static final String fallback;

    /**
     * Public and final, so other classes can read it but nothing can reassign it after class
     * initialization.
     */
    public static final String charsetName;

    /**
     * Encoded source text for decodeString, indexed by slot. Each entry that is reached must hold
     * at least one char, because its first char picks the offset used for the whole entry.
     */
    private static final String[] encodedStrings;

    /**
     * Cache parallel to encodedStrings and indexed by the same slot. A null entry means the slot
     * has not been decoded yet; a non-null entry is returned as is. Both arrays must be longer
     * than every slot requested, or the lookup throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] decodedStrings;

    /**
     * Returns a new array holding every input array back to back, followed by the bytes of one
     * decoded string. The inputs are only read, and the result shares no storage with them.
     */
    private static byte[] concatBytes(Collection<byte[]> collection) {
        // The (int) cast below keeps only the low 32 bits of this long, so only those bits reach
        // decodeString as its mixing key.
        long x = 54870784694571L;

        try {
            // ByteArrayOutputStream grows as needed, so the total length need not be known or
            // computed in advance.
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            // Arrays are copied in the collection's iteration order. An empty collection yields
            // just the appended string's bytes, and a null element makes write throw
            // NullPointerException.
            for (byte[] b : collection) {
                output.write(b);
            }
            // Casting a negative int to char wraps it modulo 65536, so (char) -2787 is 62749 and
            // (char) -23083 is 42453. Those values are added to and subtracted from the int
            // literals to form the index and character keys. The keys are the same on every call,
            // so after the first call this appends the same cached string each time.
            output.write(decodeString(1717410210 + (char) -2787, 1717541280 - (char) -23083, (int) x)
                    .getBytes(StandardCharsets.UTF_8));
            return output.toByteArray();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    // Decodes the table entry selected by the keys once and caches the interned result.
    private static String decodeString(int indexKey, int charKey, int mixKey) {
        // The XOR of indexKey, mixKey and a fixed constant, masked to the low 16 bits, gives a
        // slot from 0 to 65535. charKey takes no part in the slot, so the cache is keyed by slot
        // alone. Whatever charKey the first caller passes for a slot decides the text that stays
        // cached for it.
        int slot = (indexKey ^ mixKey ^ -10363) & 0xffff;
        // The null check and the store below are not locked. Two threads that find the same slot
        // empty may each decode it, and the later store replaces the earlier one with a string
        // built from the same entry.
        if (decodedStrings[slot] == null) {
            // toCharArray returns a freshly allocated copy, so decoding in place below leaves the
            // encoded table untouched. An empty entry makes chars[0] throw
            // ArrayIndexOutOfBoundsException.
            char[] chars = encodedStrings[slot].toCharArray();
            int add;
            // The low byte of the entry's first char selects a per-entry offset. That char is read
            // here while still encoded, before the loop rewrites it. Every case yields a value
            // from 0 to 255, and only the low byte 255 falls through to default.
            switch (chars[0] & 0xff) {
                case 0: {
                    add = 1;
                    break;
                }
                case 1: {
                    add = 140;
                    break;
                }
                case 2: {
                    add = 128;
                    break;
                }
                case 3: {
                    add = 122;
                    break;
                }
                case 4: {
                    add = 188;
                    break;
                }
                case 5: {
                    add = 172;
                    break;
                }
                case 6: {
                    add = 100;
                    break;
                }
                case 7: {
                    add = 203;
                    break;
                }
                case 8: {
                    add = 79;
                    break;
                }
                case 9: {
                    add = 202;
                    break;
                }
                case 10: {
                    add = 248;
                    break;
                }
                case 11: {
                    add = 230;
                    break;
                }
                case 12: {
                    add = 179;
                    break;
                }
                case 13: {
                    add = 68;
                    break;
                }
                case 14: {
                    add = 103;
                    break;
                }
                case 15: {
                    add = 46;
                    break;
                }
                case 16: {
                    add = 83;
                    break;
                }
                case 17: {
                    add = 244;
                    break;
                }
                case 18: {
                    add = 27;
                    break;
                }
                case 19: {
                    add = 219;
                    break;
                }
                case 20: {
                    add = 2;
                    break;
                }
                case 21: {
                    add = 180;
                    break;
                }
                case 22: {
                    add = 107;
                    break;
                }
                case 23: {
                    add = 215;
                    break;
                }
                case 24: {
                    add = 137;
                    break;
                }
                case 25: {
                    add = 17;
                    break;
                }
                case 26: {
                    add = 12;
                    break;
                }
                case 27: {
                    add = 199;
                    break;
                }
                case 28: {
                    add = 39;
                    break;
                }
                case 29: {
                    add = 255;
                    break;
                }
                case 30: {
                    add = 146;
                    break;
                }
                case 31: {
                    add = 78;
                    break;
                }
                case 32: {
                    add = 104;
                    break;
                }
                case 33: {
                    add = 69;
                    break;
                }
                case 34: {
                    add = 185;
                    break;
                }
                case 35: {
                    add = 35;
                    break;
                }
                case 36: {
                    add = 54;
                    break;
                }
                case 37: {
                    add = 101;
                    break;
                }
                case 38: {
                    add = 59;
                    break;
                }
                case 39: {
                    add = 134;
                    break;
                }
                case 40: {
                    add = 73;
                    break;
                }
                case 41: {
                    add = 16;
                    break;
                }
                case 42: {
                    add = 216;
                    break;
                }
                case 43: {
                    add = 243;
                    break;
                }
                case 44: {
                    add = 138;
                    break;
                }
                case 45: {
                    add = 114;
                    break;
                }
                case 46: {
                    add = 176;
                    break;
                }
                case 47: {
                    add = 87;
                    break;
                }
                case 48: {
                    add = 191;
                    break;
                }
                case 49: {
                    add = 34;
                    break;
                }
                case 50: {
                    add = 37;
                    break;
                }
                case 51: {
                    add = 26;
                    break;
                }
                case 52: {
                    add = 139;
                    break;
                }
                case 53: {
                    add = 106;
                    break;
                }
                case 54: {
                    add = 97;
                    break;
                }
                case 55: {
                    add = 240;
                    break;
                }
                case 56: {
                    add = 214;
                    break;
                }
                case 57: {
                    add = 233;
                    break;
                }
                case 58: {
                    add = 144;
                    break;
                }
                case 59: {
                    add = 11;
                    break;
                }
                case 60: {
                    add = 95;
                    break;
                }
                case 61: {
                    add = 113;
                    break;
                }
                case 62: {
                    add = 133;
                    break;
                }
                case 63: {
                    add = 154;
                    break;
                }
                case 64: {
                    add = 197;
                    break;
                }
                case 65: {
                    add = 192;
                    break;
                }
                case 66: {
                    add = 170;
                    break;
                }
                case 67: {
                    add = 117;
                    break;
                }
                case 68: {
                    add = 239;
                    break;
                }
                case 69: {
                    add = 93;
                    break;
                }
                case 70: {
                    add = 58;
                    break;
                }
                case 71: {
                    add = 52;
                    break;
                }
                case 72: {
                    add = 71;
                    break;
                }
                case 73: {
                    add = 131;
                    break;
                }
                case 74: {
                    add = 65;
                    break;
                }
                case 75: {
                    add = 150;
                    break;
                }
                case 76: {
                    add = 218;
                    break;
                }
                case 77: {
                    add = 251;
                    break;
                }
                case 78: {
                    add = 153;
                    break;
                }
                case 79: {
                    add = 238;
                    break;
                }
                case 80: {
                    add = 70;
                    break;
                }
                case 81: {
                    add = 196;
                    break;
                }
                case 82: {
                    add = 51;
                    break;
                }
                case 83: {
                    add = 229;
                    break;
                }
                case 84: {
                    add = 67;
                    break;
                }
                case 85: {
                    add = 125;
                    break;
                }
                case 86: {
                    add = 194;
                    break;
                }
                case 87: {
                    add = 84;
                    break;
                }
                case 88: {
                    add = 189;
                    break;
                }
                case 89: {
                    add = 193;
                    break;
                }
                case 90: {
                    add = 167;
                    break;
                }
                case 91: {
                    add = 88;
                    break;
                }
                case 92: {
                    add = 224;
                    break;
                }
                case 93: {
                    add = 72;
                    break;
                }
                case 94: {
                    add = 33;
                    break;
                }
                case 95: {
                    add = 127;
                    break;
                }
                case 96: {
                    add = 82;
                    break;
                }
                case 97: {
                    add = 241;
                    break;
                }
                case 98: {
                    add = 235;
                    break;
                }
                case 99: {
                    add = 20;
                    break;
                }
                case 100: {
                    add = 166;
                    break;
                }
                case 101: {
                    add = 226;
                    break;
                }
                case 102: {
                    add = 253;
                    break;
                }
                case 103: {
                    add = 50;
                    break;
                }
                case 104: {
                    add = 48;
                    break;
                }
                case 105: {
                    add = 9;
                    break;
                }
                case 106: {
                    add = 151;
                    break;
                }
                case 107: {
                    add = 98;
                    break;
                }
                case 108: {
                    add = 18;
                    break;
                }
                case 109: {
                    add = 143;
                    break;
                }
                case 110: {
                    add = 14;
                    break;
                }
                case 111: {
                    add = 132;
                    break;
                }
                case 112: {
                    add = 187;
                    break;
                }
                case 113: {
                    add = 171;
                    break;
                }
                case 114: {
                    add = 198;
                    break;
                }
                case 115: {
                    add = 228;
                    break;
                }
                case 116: {
                    add = 28;
                    break;
                }
                case 117: {
                    add = 5;
                    break;
                }
                case 118: {
                    add = 231;
                    break;
                }
                case 119: {
                    add = 155;
                    break;
                }
                case 120: {
                    add = 62;
                    break;
                }
                case 121: {
                    add = 252;
                    break;
                }
                case 122: {
                    add = 43;
                    break;
                }
                case 123: {
                    add = 205;
                    break;
                }
                case 124: {
                    add = 165;
                    break;
                }
                case 125: {
                    add = 89;
                    break;
                }
                case 126: {
                    add = 242;
                    break;
                }
                case 127: {
                    add = 200;
                    break;
                }
                case 128: {
                    add = 159;
                    break;
                }
                case 129: {
                    add = 162;
                    break;
                }
                case 130: {
                    add = 220;
                    break;
                }
                case 131: {
                    add = 158;
                    break;
                }
                case 132: {
                    add = 217;
                    break;
                }
                case 133: {
                    add = 115;
                    break;
                }
                case 134: {
                    add = 234;
                    break;
                }
                case 135: {
                    add = 213;
                    break;
                }
                case 136: {
                    add = 161;
                    break;
                }
                case 137: {
                    add = 99;
                    break;
                }
                case 138: {
                    add = 42;
                    break;
                }
                case 139: {
                    add = 57;
                    break;
                }
                case 140: {
                    add = 250;
                    break;
                }
                case 141: {
                    add = 47;
                    break;
                }
                case 142: {
                    add = 74;
                    break;
                }
                case 143: {
                    add = 130;
                    break;
                }
                case 144: {
                    add = 66;
                    break;
                }
                case 145: {
                    add = 24;
                    break;
                }
                case 146: {
                    add = 249;
                    break;
                }
                case 147: {
                    add = 212;
                    break;
                }
                case 148: {
                    add = 90;
                    break;
                }
                case 149: {
                    add = 3;
                    break;
                }
                case 150: {
                    add = 211;
                    break;
                }
                case 151: {
                    add = 0;
                    break;
                }
                case 152: {
                    add = 227;
                    break;
                }
                case 153: {
                    add = 116;
                    break;
                }
                case 154: {
                    add = 237;
                    break;
                }
                case 155: {
                    add = 41;
                    break;
                }
                case 156: {
                    add = 145;
                    break;
                }
                case 157: {
                    add = 121;
                    break;
                }
                case 158: {
                    add = 195;
                    break;
                }
                case 159: {
                    add = 21;
                    break;
                }
                case 160: {
                    add = 152;
                    break;
                }
                case 161: {
                    add = 85;
                    break;
                }
                case 162: {
                    add = 148;
                    break;
                }
                case 163: {
                    add = 80;
                    break;
                }
                case 164: {
                    add = 4;
                    break;
                }
                case 165: {
                    add = 245;
                    break;
                }
                case 166: {
                    add = 181;
                    break;
                }
                case 167: {
                    add = 31;
                    break;
                }
                case 168: {
                    add = 190;
                    break;
                }
                case 169: {
                    add = 123;
                    break;
                }
                case 170: {
                    add = 110;
                    break;
                }
                case 171: {
                    add = 156;
                    break;
                }
                case 172: {
                    add = 149;
                    break;
                }
                case 173: {
                    add = 86;
                    break;
                }
                case 174: {
                    add = 129;
                    break;
                }
                case 175: {
                    add = 207;
                    break;
                }
                case 176: {
                    add = 147;
                    break;
                }
                case 177: {
                    add = 30;
                    break;
                }
                case 178: {
                    add = 236;
                    break;
                }
                case 179: {
                    add = 22;
                    break;
                }
                case 180: {
                    add = 204;
                    break;
                }
                case 181: {
                    add = 8;
                    break;
                }
                case 182: {
                    add = 135;
                    break;
                }
                case 183: {
                    add = 184;
                    break;
                }
                case 184: {
                    add = 77;
                    break;
                }
                case 185: {
                    add = 15;
                    break;
                }
                case 186: {
                    add = 63;
                    break;
                }
                case 187: {
                    add = 206;
                    break;
                }
                case 188: {
                    add = 221;
                    break;
                }
                case 189: {
                    add = 61;
                    break;
                }
                case 190: {
                    add = 108;
                    break;
                }
                case 191: {
                    add = 168;
                    break;
                }
                case 192: {
                    add = 126;
                    break;
                }
                case 193: {
                    add = 160;
                    break;
                }
                case 194: {
                    add = 223;
                    break;
                }
                case 195: {
                    add = 44;
                    break;
                }
                case 196: {
                    add = 178;
                    break;
                }
                case 197: {
                    add = 25;
                    break;
                }
                case 198: {
                    add = 92;
                    break;
                }
                case 199: {
                    add = 94;
                    break;
                }
                case 200: {
                    add = 96;
                    break;
                }
                case 201: {
                    add = 141;
                    break;
                }
                case 202: {
                    add = 102;
                    break;
                }
                case 203: {
                    add = 10;
                    break;
                }
                case 204: {
                    add = 175;
                    break;
                }
                case 205: {
                    add = 182;
                    break;
                }
                case 206: {
                    add = 6;
                    break;
                }
                case 207: {
                    add = 111;
                    break;
                }
                case 208: {
                    add = 32;
                    break;
                }
                case 209: {
                    add = 232;
                    break;
                }
                case 210: {
                    add = 56;
                    break;
                }
                case 211: {
                    add = 19;
                    break;
                }
                case 212: {
                    add = 7;
                    break;
                }
                case 213: {
                    add = 109;
                    break;
                }
                case 214: {
                    add = 38;
                    break;
                }
                case 215: {
                    add = 173;
                    break;
                }
                case 216: {
                    add = 55;
                    break;
                }
                case 217: {
                    add = 60;
                    break;
                }
                case 218: {
                    add = 119;
                    break;
                }
                case 219: {
                    add = 120;
                    break;
                }
                case 220: {
                    add = 209;
                    break;
                }
                case 221: {
                    add = 40;
                    break;
                }
                case 222: {
                    add = 142;
                    break;
                }
                case 223: {
                    add = 76;
                    break;
                }
                case 224: {
                    add = 91;
                    break;
                }
                case 225: {
                    add = 81;
                    break;
                }
                case 226: {
                    add = 23;
                    break;
                }
                case 227: {
                    add = 210;
                    break;
                }
                case 228: {
                    add = 118;
                    break;
                }
                case 229: {
                    add = 53;
                    break;
                }
                case 230: {
                    add = 112;
                    break;
                }
                case 231: {
                    add = 157;
                    break;
                }
                case 232: {
                    add = 225;
                    break;
                }
                case 233: {
                    add = 169;
                    break;
                }
                case 234: {
                    add = 246;
                    break;
                }
                case 235: {
                    add = 183;
                    break;
                }
                case 236: {
                    add = 36;
                    break;
                }
                case 237: {
                    add = 64;
                    break;
                }
                case 238: {
                    add = 49;
                    break;
                }
                case 239: {
                    add = 222;
                    break;
                }
                case 240: {
                    add = 45;
                    break;
                }
                case 241: {
                    add = 247;
                    break;
                }
                case 242: {
                    add = 254;
                    break;
                }
                case 243: {
                    add = 75;
                    break;
                }
                case 244: {
                    add = 163;
                    break;
                }
                case 245: {
                    add = 29;
                    break;
                }
                case 246: {
                    add = 124;
                    break;
                }
                case 247: {
                    add = 186;
                    break;
                }
                case 248: {
                    add = 177;
                    break;
                }
                case 249: {
                    add = 164;
                    break;
                }
                case 250: {
                    add = 136;
                    break;
                }
                case 251: {
                    add = 208;
                    break;
                }
                case 252: {
                    add = 201;
                    break;
                }
                case 253: {
                    add = 174;
                    break;
                }
                case 254: {
                    add = 13;
                    break;
                }
                // Reached only when the low byte is 255, because each value from 0 to 254 has its
                // own case above.
                default: {
                    add = 105;
                }
            }
            // Only the low 16 bits of l are used: its low byte seeds the key for even positions
            // and its second byte seeds the key for odd positions.
            int l = (mixKey ^ charKey);
            // Subtracting the offset can go below zero, and adding 256 wraps the result back into
            // 0..255. For example, a low byte of 10 with an offset of 30 gives -20, which becomes
            // 236.
            int m = (l & 0xff) - add;
            if (m < 0) {
                m += 256;
            }
            // Masking with 0xffff and shifting right by 8 isolates bits 8 to 15. j therefore
            // starts from the second byte of l, with the same offset subtracted and the same wrap
            // applied.
            int j = ((l & 0xffff) >>> 8) - add;
            if (j < 0) {
                j += 256;
            }
            // Even and odd positions form two separate lanes, each with its own 8-bit running key.
            // A change to one lane's starting key alters only every other character.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    // m is below 256, so this XOR changes only the low 8 bits of the char, and any
                    // higher bits pass through unchanged.
                    chars[i] ^= m;
                    // The next key is m rotated right by 3 within 8 bits, then XORed with the char
                    // just decoded. Each output therefore depends on every earlier output in its
                    // lane. For example, m = 1 rotates to 32, and with a decoded char of 0x41 the
                    // next m is 0x61.
                    m = ((m >>> 3) | (m << 5)) ^ chars[i];
                    // The mask drops the bits shifted above bit 7 and any high char bits brought
                    // in by the XOR, which keeps the key in 0..255 for the next step.
                    m &= 0xff;
                } else {
                    // The odd lane repeats the even-lane step with j: XOR the low 8 bits, then
                    // rotate right by 3 within 8 bits and mix in the decoded char.
                    chars[i] ^= j;
                    j = ((j >>> 3) | (j << 5)) ^ chars[i];
                    j &= 0xff;
                }
            }
            // intern returns the JVM's canonical instance for this text. Equal decoded strings
            // then share one object and compare equal by reference with other interned strings,
            // including literals.
            decodedStrings[slot] = new String(chars).intern();
        }
        // Returns the cached entry, whether this call just decoded it or an earlier call stored
        // it.
        return decodedStrings[slot];
    }


    /**
     * Returns its argument unchanged and throws nothing itself. Any wrapping or rethrowing is left
     * to the caller.
     */
    private static Exception passThrough(Exception exception) {
        return exception;
    }
    /**
     * The cast to T is unchecked and erased, so at run time t is thrown as is. When T is inferred
     * as an unchecked type at the call site, a checked exception leaves without being declared.
     * The RuntimeException return type lets a caller write throw rethrow$(t) so the compiler sees
     * that path end, though the method never returns normally. A null t makes the throw statement
     * raise NullPointerException.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
        throw (T)t;
    }
}
