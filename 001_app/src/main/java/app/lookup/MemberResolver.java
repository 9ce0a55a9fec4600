/*
 * Turns a 64-bit key and a salt into a slot index and makes sure that slot's text is decoded. The
 * key and salt are mixed, and the top 18 bits of the result pick the slot. If the slot is already
 * filled in names, or its cache entry is not a String, the slot is returned as it is. Otherwise
 * six 7-bit masks are built from the low 42 bits, each shifted down by a base that a lookup table
 * picks from bits 42 to 47. The String's characters are XORed with these masks in turn, and the
 * result is stored in names.
 */
package app.lookup;

// Decodes scrambled string entries by slot and caches the decoded results in a lookup table.
public class MemberResolver {
    /**
     * Holds the raw entry for each slot. Only String entries are decoded; any other value, null
     * included, makes decodeSlot return without writing names.
     */
    private static final Object[] cache;
    /**
     * Holds the decoded text for each slot. A non-null element means the slot is done, so later
     * calls skip all the work and return at once.
     */
    private static final String[] names;

    private static int decodeSlot(long key, long salt) {
        // The salt is OR-ed into both the high bits (shifted by 48) and the low bits, so it
        // changes the slot and the mask bits at the same time.
        long mixed = key ^ (salt << 48 | salt);
        // The unsigned shift keeps the top 18 bits, so the slot ranges from 0 to 262143 and is
        // never negative. Both arrays must be long enough for it, or an
        // ArrayIndexOutOfBoundsException is thrown.
        int slot = (int) (mixed >>> 46);

        if (names[slot] != null) {
            return slot;
        }

        Object entry = cache[slot];
        // Because names stays null here, every later call for this slot repeats the check.
        if (!(entry instanceof String)) {
            return slot;
        }

        // Masking with 63 gives 0 to 63. Cases 0 to 62 each set their own base, and 63 falls to
        // the default of 22.
        int salt6 = (int) (mixed >>> 42 & 63L);
        int base;
        switch (salt6) {
            case 0:
                base = 10;
                break;
            case 1:
                base = 18;
                break;
            case 2:
                base = 56;
                break;
            case 3:
                base = 62;
                break;
            case 4:
                base = 54;
                break;
            case 5:
                base = 34;
                break;
            case 6:
                base = 14;
                break;
            case 7:
                base = 43;
                break;
            case 8:
                base = 33;
                break;
            case 9:
                base = 17;
                break;
            case 10:
                base = 61;
                break;
            case 11:
                base = 19;
                break;
            case 12:
                base = 52;
                break;
            case 13:
                base = 13;
                break;
            case 14:
                base = 40;
                break;
            case 15:
                base = 46;
                break;
            case 16:
                base = 53;
                break;
            case 17:
                base = 44;
                break;
            case 18:
                base = 24;
                break;
            case 19:
                base = 47;
                break;
            case 20:
                base = 28;
                break;
            case 21:
                base = 29;
                break;
            case 22:
                base = 37;
                break;
            case 23:
                base = 49;
                break;
            case 24:
                base = 11;
                break;
            case 25:
                base = 35;
                break;
            case 26:
                base = 1;
                break;
            case 27:
                base = 23;
                break;
            case 28:
                base = 6;
                break;
            case 29:
                base = 31;
                break;
            case 30:
                base = 21;
                break;
            case 31:
                base = 39;
                break;
            case 32:
                base = 41;
                break;
            case 33:
                base = 30;
                break;
            case 34:
                base = 38;
                break;
            case 35:
                base = 27;
                break;
            case 36:
                base = 5;
                break;
            case 37:
                base = 50;
                break;
            case 38:
                base = 60;
                break;
            case 39:
                base = 15;
                break;
            case 40:
                base = 16;
                break;
            case 41:
                base = 26;
                break;
            case 42:
                base = 36;
                break;
            case 43:
                base = 4;
                break;
            case 44:
                base = 57;
                break;
            case 45:
                base = 12;
                break;
            case 46:
                base = 51;
                break;
            case 47:
                base = 48;
                break;
            case 48:
                base = 3;
                break;
            case 49:
                base = 25;
                break;
            case 50:
                base = 2;
                break;
            case 51:
                base = 7;
                break;
            case 52:
                base = 0;
                break;
            case 53:
                base = 59;
                break;
            case 54:
                base = 9;
                break;
            case 55:
                base = 55;
                break;
            case 56:
                base = 8;
                break;
            case 57:
                base = 32;
                break;
            case 58:
                base = 63;
                break;
            case 59:
                base = 42;
                break;
            case 60:
                base = 20;
                break;
            case 61:
                base = 45;
                break;
            case 62:
                base = 58;
                break;
            default:
                base = 22;
                break;
        }

        int[] keys = new int[6];
        for (int i = 0; i < keys.length; i++) {
            // Mask i comes from bits 7*(5-i) and up, so mask 0 uses bits 35 to 41 and mask 5 uses
            // bits 0 to 6. Subtracting modulo 128 keeps each mask in 0 to 127. For example, field
            // 5 with base 10 gives -5, which becomes 123.
            int value = (int) (mixed >>> (7 * (5 - i)) & 127L) - base;
            if (value < 0) {
                value += 128;
            }
            keys[i] = value;
        }

        char[] chars = ((String) entry).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask = keys[i % keys.length];
            // A zero mask ends the whole loop, not just this character, so every later character
            // keeps its stored value.
            if (mask == 0) {
                break;
            }
            // A mask below 128 only flips the low seven bits of a char.
            chars[i] = (char) (chars[i] ^ mask);
        }

        // The caller gets only the slot back and reads the decoded text from names[slot].
        names[slot] = new String(chars);
        return slot;
    }
}
