/*
 * Builds an immutable configuration entry from a DOM node list and returns its parts through
 * key-checked getters. fromElement joins three key parts into one long key and walks the nodes,
 * comparing each element's tag name with names produced by decodeString. Matching elements have
 * their text read, or their children turned into a list, through methods that ReflectionHelper
 * resolves from numeric ids and the key. The parsed parts are then checked in a fixed order before
 * the constructor runs. The getters read fields through ReflectionHelper the same way. All tag
 * names, attribute names and error messages are kept encoded in a static table, decoded on first
 * use and cached.
 */
package com.jetbrains.config.xml;

import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds one parsed entry whose five fields are set once in the private constructor, so fromElement
 * is the only way to build one.
 */
public class XmlConfigEntry {
    private final String id;
    private final String value;
    private final String title;
    private final String summary;
    /**
     * Holds the list produced from the children of the items element, wrapped in the constructor
     * so callers cannot add or remove entries through this reference.
     */
    private final List<OAuthProviderInfo> items;

    /**
     * Stores the parsed parts as given, with no checks of its own; fromElement has already applied
     * the presence checks before calling it.
     */
    private XmlConfigEntry(
            String id,
            String value,
            String title,
            String summary,
            List<OAuthProviderInfo> items) {

        this.id = id;
        this.value = value;
        this.title = title;
        this.summary = summary;
        // The unmodifiable wrapper is a view over the passed list rather than a copy, so later
        // changes to that list still show through here.
        this.items = Collections.unmodifiableList(items);
    }

    /**
     * Turns sibling nodes into provider entries, keeping only elements with the matching tag whose
     * flag attribute is empty or "true". The key is used both as a gate and, cut to an int, as the
     * decoding key for the tag and attribute names. Entries are added only when key is positive
     * and the diverted flag is clear. When the flag is set the loop stops before adding anything,
     * and a key of zero or less skips every node, so in both cases the list comes back empty.
     */
    private static List parseItems(NodeList nodes, long key) {
        // The flag is read once before the loop, so every node in one call takes the same branch.
        boolean diverted = ControlFlags.diverted();
        List items = new ArrayList<>();
        int index = 0;
        while (index < nodes.getLength()) {
            Node node = nodes.item(index);
            // With a positive key, non-element nodes such as text and comments are stepped over,
            // because only elements carry the attributes read below.
            if (key > 0L) {
                if (diverted) {
                    break;
                }
                if (!(node instanceof Element)) {
                    index++;
                    continue;
                }
            } else if (!diverted) {
                index++;
                continue;
            }
            Element element = (Element) node;
            // The tag comparison ignores case, so an element written in upper or mixed case still
            // matches the decoded name.
            if (key > 0L && !decodeString(-1689099090 - -(char) -25804, 1689099090 - (char) -28076, (int) key)
                    .equalsIgnoreCase(element.getTagName())) {
                index++;
                continue;
            }
            // The flag attribute decides whether the element counts. For example, "TRUE" parses as
            // true, since Boolean.parseBoolean ignores case, and keeps the entry, while "yes"
            // parses as false and skips it.
            String flagValue = element.getAttribute(decodeString(-1689099090 - -(char) -25803,
                    1689099090 - (char) -27055, (int) key));
            String name;
            if (diverted) {
                name = flagValue;
            } else if (flagValue == null || flagValue.isEmpty() || Boolean.parseBoolean(flagValue)) {
                // an empty or "true" flag keeps the entry, anything else skips it
                name = element.getAttribute(decodeString(-1689099090 - -(char) -25806, -1689099090 - -29661,
                        (int) key));
            } else {
                index++;
                continue;
            }
            // The value attribute is read before the flag check below, so it is fetched on both
            // paths.
            String value = element.getAttribute(decodeString(-1689099090 - -(char) -25805, 1689099090 - 23507,
                    (int) key));
            // On the diverted path the loop ends here, after reading one element, and nothing is
            // added.
            if (diverted) {
                break;
            }
            if (name == null || value == null) {
                index++;
                continue;
            }
            // The constructor gets the name first and the value last, with two more attributes of
            // the same element in between, read in that order.
            items.add(new OAuthProviderInfo(name,
                    element.getAttribute(decodeString(-1689099090 - -(char) -25800,
                            -1689099090 - -(char) -31124, (int) key)),
                    element.getAttribute(decodeString(-1689099090 - -(char) -25799, 1689099090 - (char) -30447,
                            (int) key)),
                    value));
            index++;
        }
        return items;
    }

    /**
     * Reads one entry from a node list, assigning each matching child element to id, value, title,
     * summary or items, and throws if required parts are missing. The three key parts are gates as
     * well as key material: a negative keyMid skips the id and value checks, a keyHigh of zero or
     * less changes how a match falls through, and a zero keyLow drops one presence check. Errors
     * from the reflectively called readers are rethrown unchanged.
     */
    public static XmlConfigEntry fromElement(
            int keyHigh,
            short keyMid,
            char keyLow,
            NodeList nodes
    ) throws Exception {
        // the three key parts form one long key
        long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
        // With keyHigh 1, keyMid 2 and keyLow 3 the combined key is 0x0000000100020003, because
        // the shifts put keyHigh in the top 32 bits, keyMid in bits 16 to 31 and keyLow in bits 0
        // to 15. The text and items keys are that value XORed with fixed constants, so each reader
        // gets its own key.
        long textKey = key ^ 0x9295b66cd86L;
        long itemsKey = key ^ 0x60a0a174e26aL;
        // When this flag is set the loop below breaks at once, id stays null, and the last check
        // throws.
        boolean diverted = ControlFlags.diverted();
        String id = null;
        String value = null;
        String title = null;
        String summary = null;
        List items = null;
        int index = 0;
        // Each element is tested against the tag names in a fixed order. A later element with the
        // same tag overwrites the value stored by an earlier one, so the last match wins.
        while (index < nodes.getLength()) {
            Node node = nodes.item(index);
            if (diverted) {
                break;
            }
            // Only element nodes have tag names, so text, comments and other node kinds are
            // skipped.
            if (!(node instanceof Element)) {
                index++;
                continue;
            }
            Element element = (Element) node;
            String tagName = element.getTagName();
            // The name is decoded with the low 32 bits of the key, so a different keyMid or keyLow
            // yields a different tag name to compare.
            boolean matched = decodeString(975554010 + 22452, -975554010 + -(char) -27948, (int) key)
                    .equalsIgnoreCase(tagName);
            // With a negative keyMid both this block and the next are skipped, so the result of
            // the first comparison carries straight into the title block.
            if (keyMid >= 0) {
                if (matched) {
                    // The resolved method is invoked with a null receiver, so it must be static;
                    // its arguments come from the element and the text key.
                    Object[] args = ReflectionHelper.elementArguments(textKey, element);
                    Method method = ReflectionHelper.resolveMethod(3267677460175092303L, key);
                    try {
                        id = (String) method.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        // The reflective wrapper is removed so callers see the exception the
                        // reader threw, with no InvocationTargetException around it.
                        throw sneakyThrow(e.getTargetException());
                    }
                    // With a positive keyHigh a match finishes this node. Otherwise matched is
                    // cleared so the later blocks do not reuse this result for another field.
                    if (keyHigh > 0) {
                        index++;
                        continue;
                    }
                    matched = false;
                } else {
                    // A failed comparison moves on to the next tag name, so the following block
                    // tests that name.
                    matched = decodeString(975554010 + 22453, -975554010 + -(char) -20810, (int) key)
                            .equalsIgnoreCase(tagName);
                }
            }
            // Same pattern as the block above, storing into value and, if nothing matches,
            // preparing the comparison for the title tag.
            if (keyMid >= 0) {
                if (matched) {
                    Object[] args = ReflectionHelper.elementArguments(textKey, element);
                    Method method = ReflectionHelper.resolveMethod(3267677460175092303L, key);
                    try {
                        value = (String) method.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        throw sneakyThrow(e.getTargetException());
                    }
                    if (keyHigh > 0) {
                        index++;
                        continue;
                    }
                    matched = false;
                } else {
                    matched = decodeString(975554010 + 22438, -975554010 + -(char) -22089, (int) key)
                            .equalsIgnoreCase(tagName);
                }
            }
            // This block runs only for a positive keyHigh; otherwise matched passes unchanged to
            // the summary block.
            if (keyHigh > 0) {
                if (matched) {
                    Object[] args = ReflectionHelper.elementArguments(textKey, element);
                    Method method = ReflectionHelper.resolveMethod(3267677460175092303L, key);
                    try {
                        title = (String) method.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        throw sneakyThrow(e.getTargetException());
                    }
                    index++;
                    continue;
                }
                // Sets up the summary comparison for the block below when the title tag did not
                // match.
                matched = decodeString(975554010 + 22439, 975554010 + (char) -32087, (int) key)
                        .equalsIgnoreCase(tagName);
            }
            // Not gated by any key part, so a summary match is always stored whenever matched
            // holds true here.
            if (matched) {
                Object[] args = ReflectionHelper.elementArguments(textKey, element);
                Method method = ReflectionHelper.resolveMethod(3267677460175092303L, key);
                try {
                    summary = (String) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw sneakyThrow(e.getTargetException());
                }
                index++;
                continue;
            }
            // The last tag compared is the items element, whose children, not its text, are
            // processed.
            matched = decodeString(975554010 + 22440, -975554010 + -(char) -31033, (int) key)
                    .equalsIgnoreCase(tagName);
            if (matched) {
                // The element's child nodes are passed with the items key, so the resolved method
                // works on the nested elements.
                Object[] args = ReflectionHelper.nodeListArguments(element.getChildNodes(), itemsKey);
                Method method = ReflectionHelper.resolveMethod(3267762003209903374L, key);
                try {
                    items = (List) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw sneakyThrow(e.getTargetException());
                }
            }
            // Nodes that match no tag, and the items element itself, reach this step and are left
            // without further work.
            index++;
        }

        // each required element is checked in turn
        String required = id;
        // With the diverted flag set, all checks but the last are skipped, and required still
        // holds id.
        if (!diverted) {
            // With positive keyHigh and keyMid, id must be present and value becomes the next part
            // to check.
            if (keyHigh > 0 && keyMid > 0) {
                if (id == null) {
                    throw wrapException(new Exception(decodeString(975554010 + 22441, 975554010 + (char) -31523,
                            (int) key)));
                }
                required = value;
            }
            // A nonzero keyLow checks whichever part required now holds, id or value, and moves on
            // to title.
            if (keyLow != '\0') {
                if (required == null) {
                    throw wrapException(new Exception(decodeString(975554010 + 22442, 975554010 + 20347,
                            (int) key)));
                }
                required = title;
            }
            // Checks the part required holds at this point, then hands on to summary, so on the
            // full path id, value, title and summary are each checked in that order.
            if (required == null) {
                throw wrapException(new Exception(decodeString(975554010 + 22443, -975554010 - 20061,
                        (int) key)));
            }
            required = summary;
        }
        // The final check, with its own message, covers summary on the normal path and id on the
        // diverted path.
        if (required == null) {
            throw wrapException(new Exception(decodeString(975554010 + 22444, -975554010 + -(char) -20724,
                    (int) key)));
        }
        // Only parts that passed the checks on the chosen path are sure to be non-null here; those
        // the key parts skipped may still be null.
        return new XmlConfigEntry(id, value, title, summary, items);
    }

    /**
     * Reads a field of this instance that ReflectionHelper resolves from a fixed id and the
     * caller's key. Any error during lookup or read is rethrown unchanged through sneakyThrow.
     */
    public String getTitle(long key) {
        try {
            return (String) ReflectionHelper.resolveField(-6777660855024437184L, key).get(this);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Same reflective read as getTitle with a different field id, so a wrong key fails inside
     * ReflectionHelper and not here.
     */
    public String getValue(long key) {
        try {
            return (String) ReflectionHelper.resolveField(-1905676660866652845L, key).get(this);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Reflective field read with its own id, returning the stored string or rethrowing any failure
     * unchanged.
     */
    public String getSummary(long key) {
        try {
            return (String) ReflectionHelper.resolveField(6769602566002174097L, key).get(this);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Reflective field read with its own id; the result is cast to String, so the resolved field
     * must hold one.
     */
    public String getId(long key) {
        try {
            return (String) ReflectionHelper.resolveField(-7932687568823492519L, key).get(this);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Takes the key in three parts and joins them with the same shifts as fromElement before
     * resolving the field, so the same (1, 2, 3) gives 0x0000000100020003.
     */
    public List getItems(int keyHigh, short keyMid, char keyLow) {
        try {
            return (List) ReflectionHelper.resolveField(-1232671155414554279L,
                    (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48).get(this);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns the value of the element's first child, which for a simple element holding only text
     * is that text. With the checked flag set, a missing child yields null and the text is
     * trimmed.
     */
    private static String readElementText(long code, Element node) {
        boolean checked = ControlFlags.checked();
        Node firstChild = node.getFirstChild();
        String text;
        // Only under the checked flag does an element with no children return null here.
        if (checked && firstChild == null) {
            text = null;
        } else {
            text = firstChild.getNodeValue();
        }
        // Without the checked flag the raw value is returned, leading and trailing whitespace
        // included.
        if (!checked) {
            return text;
        }
        // For example, a first child "  abc \n" comes back as "abc"; a null node value stays null.
        return text != null ? text.trim() : null;
    }

    /**
     * Returns its argument unchanged, so each throw statement that uses it throws the exception
     * created right there.
     */
    private static Exception wrapException(Exception exception) {
        return exception;
    }

    /**
     * Holds the fifteen strings exactly as the static block produced them, one per slot that
     * decodeString can reach.
     */
    private static final String[] encodedStrings;
    /**
     * Caches decoded results per slot and starts all null, so each string is decoded at most once
     * and then served from here.
     */
    private static final String[] decodedStrings;

    static {
        // Fills fifteen slots from two packed blocks. Each chunk is XORed with a pattern built
        // from the block's seed, and the slot count must match the number of chunks or the store
        // into strings fails.
        String[] strings = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // The first chunk's length comes from here. Later lengths are read from the character that
        // follows each chunk.
        char chunkLength = '\b';
        int offset = -1;
        // The seed is mixed with a mask that cycles every seven positions. In the first block,
        // position 0 uses 55 ^ 121 = 78.
        int seed = 55;
        boolean lastBlock = false;

        while (true) {
            // The offset starts at -1, so this step lands on 0 for the first chunk and, later,
            // steps past the length character.
            offset++;
            // Takes exactly chunkLength characters, so the packed text must hold each chunk
            // completely or substring throws.
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // Position 7 uses the same mask as position 0, since the mask index is pos % 7.
                switch (pos % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 34;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                // Both bytes of the seed-and-mask mix apply to the whole char, though the values
                // used here fit in one byte.
                chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
                pos++;
            } while (pos < chars.length);
            // Interning makes equal strings share one instance across the class.
            strings[count++] = new String(chars).intern();
            // After a chunk the offset points at the next length character. If the block
            // continues, that character sets the next chunk length.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // Two blocks are read; the flag ends the loop after the second.
            if (lastBlock) {
                break;
            }
            // the second block has its own chunk length and seed
            packed = "";
            packedLength = ""
                    .length();
            // The second block restarts the offset and uses seed 11, so position 0 there uses 11 ^
            // 121 = 114.
            chunkLength = '%';
            offset = -1;
            seed = 11;
            lastBlock = true;
        }
        // The arrays are assigned only after the loop ends, so they are complete before
        // decodeString can run.
        encodedStrings = strings;
        decodedStrings = new String[15];
    }

    /**
     * Picks a slot from id and key, decodes that slot's stored string on first use with keys
     * derived from seed and key, and caches the result. Later calls for the same slot return the
     * cached string whatever seed and key they pass.
     */
    private static String decodeString(int id, int seed, int key) {
        // The slot is the low 16 bits of id ^ key ^ 0x35c8 and must fall in 0 to 14. For example,
        // when id ^ key equals 0x35c8 ^ 3, the slot is 3.
        int slot = '\uffff' & (id ^ key ^ 0x35c8);
        int mask = 255;
        // Decoding happens only while the cache slot is empty.
        if (decodedStrings[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            // Here 255 ^ 0xffff gives 0xff00, the mask for the second byte.
            int mask2 = mask ^ '\uffff';
            // Both running keys come from seed ^ key, so a change to either changes the decoded
            // text.
            int mixed = seed ^ key;
            int offset;
            // The low byte of the stored string's first char selects a base offset from a fixed
            // 256-entry table.
            switch (chars[0] & 255) {
                case 0:
                    offset = 182;
                    break;
                case 1:
                    offset = 165;
                    break;
                case 2:
                    offset = 113;
                    break;
                case 3:
                    offset = 44;
                    break;
                case 4:
                    offset = 37;
                    break;
                case 5:
                    offset = 93;
                    break;
                case 6:
                    offset = 17;
                    break;
                case 7:
                    offset = 142;
                    break;
                case 8:
                    offset = 202;
                    break;
                case 9:
                    offset = 31;
                    break;
                case 10:
                    offset = 229;
                    break;
                case 11:
                    offset = 221;
                    break;
                case 12:
                    offset = 247;
                    break;
                case 13:
                    offset = 14;
                    break;
                case 14:
                    offset = 40;
                    break;
                case 15:
                    offset = 155;
                    break;
                case 16:
                    offset = 72;
                    break;
                case 17:
                    offset = 109;
                    break;
                case 18:
                    offset = 124;
                    break;
                case 19:
                    offset = 118;
                    break;
                case 20:
                    offset = 73;
                    break;
                case 21:
                    offset = 176;
                    break;
                case 22:
                    offset = 208;
                    break;
                case 23:
                    offset = 95;
                    break;
                case 24:
                    offset = 250;
                    break;
                case 25:
                    offset = 173;
                    break;
                case 26:
                    offset = 85;
                    break;
                case 27:
                    offset = 225;
                    break;
                case 28:
                    offset = 15;
                    break;
                case 29:
                    offset = 154;
                    break;
                case 30:
                    offset = 59;
                    break;
                case 31:
                    offset = 67;
                    break;
                case 32:
                    offset = 99;
                    break;
                case 33:
                    offset = 167;
                    break;
                case 34:
                    offset = 144;
                    break;
                case 35:
                    offset = 195;
                    break;
                case 36:
                    offset = 79;
                    break;
                case 37:
                    offset = 88;
                    break;
                case 38:
                    offset = 29;
                    break;
                case 39:
                    offset = 90;
                    break;
                case 40:
                    offset = 36;
                    break;
                case 41:
                    offset = 9;
                    break;
                case 42:
                    offset = 160;
                    break;
                case 43:
                    offset = 146;
                    break;
                case 44:
                    offset = 70;
                    break;
                case 45:
                    offset = 97;
                    break;
                case 46:
                    offset = 248;
                    break;
                case 47:
                    offset = 61;
                    break;
                case 48:
                    offset = 185;
                    break;
                case 49:
                    offset = 244;
                    break;
                case 50:
                    offset = 143;
                    break;
                case 51:
                    offset = 69;
                    break;
                case 52:
                    offset = 112;
                    break;
                case 53:
                    offset = 111;
                    break;
                case 54:
                    offset = 16;
                    break;
                case 55:
                    offset = 189;
                    break;
                case 56:
                    offset = 159;
                    break;
                case 57:
                    offset = 150;
                    break;
                case 58:
                    offset = 114;
                    break;
                case 59:
                    offset = 101;
                    break;
                case 60:
                    offset = 74;
                    break;
                case 61:
                    offset = 7;
                    break;
                case 62:
                    offset = 133;
                    break;
                case 63:
                    offset = 235;
                    break;
                case 64:
                    offset = 152;
                    break;
                case 65:
                    offset = 187;
                    break;
                case 66:
                    offset = 127;
                    break;
                case 67:
                    offset = 26;
                    break;
                case 68:
                    offset = 82;
                    break;
                case 69:
                    offset = 87;
                    break;
                case 70:
                    offset = 233;
                    break;
                case 71:
                    offset = 230;
                    break;
                case 72:
                    offset = 60;
                    break;
                case 73:
                    offset = 6;
                    break;
                case 74:
                    offset = 158;
                    break;
                case 75:
                    offset = 78;
                    break;
                case 76:
                    offset = 47;
                    break;
                case 77:
                    offset = 18;
                    break;
                case 78:
                    offset = 242;
                    break;
                case 79:
                    offset = 13;
                    break;
                case 80:
                    offset = 80;
                    break;
                case 81:
                    offset = 102;
                    break;
                case 82:
                    offset = 76;
                    break;
                case 83:
                    offset = 245;
                    break;
                case 84:
                    offset = 145;
                    break;
                case 85:
                    offset = 123;
                    break;
                case 86:
                    offset = 103;
                    break;
                case 87:
                    offset = 239;
                    break;
                case 88:
                    offset = 106;
                    break;
                case 89:
                    offset = 251;
                    break;
                case 90:
                    offset = 205;
                    break;
                case 91:
                    offset = 223;
                    break;
                case 92:
                    offset = 196;
                    break;
                case 93:
                    offset = 226;
                    break;
                case 94:
                    offset = 166;
                    break;
                case 95:
                    offset = 249;
                    break;
                case 96:
                    offset = 240;
                    break;
                case 97:
                    offset = 215;
                    break;
                case 98:
                    offset = 183;
                    break;
                case 99:
                    offset = 41;
                    break;
                case 100:
                    offset = 12;
                    break;
                case 101:
                    offset = 253;
                    break;
                case 102:
                    offset = 119;
                    break;
                case 103:
                    offset = 51;
                    break;
                case 104:
                    offset = 115;
                    break;
                case 105:
                    offset = 241;
                    break;
                case 106:
                    offset = 139;
                    break;
                case 107:
                    offset = 3;
                    break;
                case 108:
                    offset = 218;
                    break;
                case 109:
                    offset = 22;
                    break;
                case 110:
                    offset = 32;
                    break;
                case 111:
                    offset = 219;
                    break;
                case 112:
                    offset = 168;
                    break;
                case 113:
                    offset = 255;
                    break;
                case 114:
                    offset = 236;
                    break;
                case 115:
                    offset = 84;
                    break;
                case 116:
                    offset = 33;
                    break;
                case 117:
                    offset = 131;
                    break;
                case 118:
                    offset = 238;
                    break;
                case 119:
                    offset = 163;
                    break;
                case 120:
                    offset = 92;
                    break;
                case 121:
                    offset = 86;
                    break;
                case 122:
                    offset = 24;
                    break;
                case 123:
                    offset = 237;
                    break;
                case 124:
                    offset = 204;
                    break;
                case 125:
                    offset = 178;
                    break;
                case 126:
                    offset = 89;
                    break;
                case 127:
                    offset = 174;
                    break;
                case 128:
                    offset = 20;
                    break;
                case 129:
                    offset = 94;
                    break;
                case 130:
                    offset = 210;
                    break;
                case 131:
                    offset = 186;
                    break;
                case 132:
                    offset = 91;
                    break;
                case 133:
                    offset = 180;
                    break;
                case 134:
                    offset = 121;
                    break;
                case 135:
                    offset = 194;
                    break;
                case 136:
                    offset = 39;
                    break;
                case 137:
                    offset = 157;
                    break;
                case 138:
                    offset = 192;
                    break;
                case 139:
                    offset = 175;
                    break;
                case 140:
                    offset = 172;
                    break;
                case 141:
                    offset = 138;
                    break;
                case 142:
                    offset = 8;
                    break;
                case 143:
                    offset = 98;
                    break;
                case 144:
                    offset = 197;
                    break;
                case 145:
                    offset = 149;
                    break;
                case 146:
                    offset = 58;
                    break;
                case 147:
                    offset = 52;
                    break;
                case 148:
                    offset = 162;
                    break;
                case 149:
                    offset = 27;
                    break;
                case 150:
                    offset = 153;
                    break;
                case 151:
                    offset = 188;
                    break;
                case 152:
                    offset = 30;
                    break;
                case 153:
                    offset = 199;
                    break;
                case 154:
                    offset = 228;
                    break;
                case 155:
                    offset = 141;
                    break;
                case 156:
                    offset = 179;
                    break;
                case 157:
                    offset = 161;
                    break;
                case 158:
                    offset = 43;
                    break;
                case 159:
                    offset = 57;
                    break;
                case 160:
                    offset = 34;
                    break;
                case 161:
                    offset = 81;
                    break;
                case 162:
                    offset = 128;
                    break;
                case 163:
                    offset = 104;
                    break;
                case 164:
                    offset = 214;
                    break;
                case 165:
                    offset = 63;
                    break;
                case 166:
                    offset = 71;
                    break;
                case 167:
                    offset = 25;
                    break;
                case 168:
                    offset = 156;
                    break;
                case 169:
                    offset = 132;
                    break;
                case 170:
                    offset = 21;
                    break;
                case 171:
                    offset = 137;
                    break;
                case 172:
                    offset = 23;
                    break;
                case 173:
                    offset = 100;
                    break;
                case 174:
                    offset = 193;
                    break;
                case 175:
                    offset = 42;
                    break;
                case 176:
                    offset = 54;
                    break;
                case 177:
                    offset = 181;
                    break;
                case 178:
                    offset = 10;
                    break;
                case 179:
                    offset = 164;
                    break;
                case 180:
                    offset = 207;
                    break;
                case 181:
                    offset = 75;
                    break;
                case 182:
                    offset = 11;
                    break;
                case 183:
                    offset = 46;
                    break;
                case 184:
                    offset = 231;
                    break;
                case 185:
                    offset = 48;
                    break;
                case 186:
                    offset = 68;
                    break;
                case 187:
                    offset = 66;
                    break;
                case 188:
                    offset = 140;
                    break;
                case 189:
                    offset = 148;
                    break;
                case 190:
                    offset = 110;
                    break;
                case 191:
                    offset = 243;
                    break;
                case 192:
                    offset = 45;
                    break;
                case 193:
                    offset = 116;
                    break;
                case 194:
                    offset = 209;
                    break;
                case 195:
                    offset = 126;
                    break;
                case 196:
                    offset = 56;
                    break;
                case 197:
                    offset = 105;
                    break;
                case 198:
                    offset = 122;
                    break;
                case 199:
                    offset = 125;
                    break;
                case 200:
                    offset = 117;
                    break;
                case 201:
                    offset = 169;
                    break;
                case 202:
                    offset = 0;
                    break;
                case 203:
                    offset = 136;
                    break;
                case 204:
                    offset = 222;
                    break;
                case 205:
                    offset = 38;
                    break;
                case 206:
                    offset = 224;
                    break;
                case 207:
                    offset = 134;
                    break;
                case 208:
                    offset = 4;
                    break;
                case 209:
                    offset = 198;
                    break;
                case 210:
                    offset = 227;
                    break;
                case 211:
                    offset = 130;
                    break;
                case 212:
                    offset = 83;
                    break;
                case 213:
                    offset = 213;
                    break;
                case 214:
                    offset = 212;
                    break;
                case 215:
                    offset = 35;
                    break;
                case 216:
                    offset = 246;
                    break;
                case 217:
                    offset = 234;
                    break;
                case 218:
                    offset = 252;
                    break;
                case 219:
                    offset = 50;
                    break;
                case 220:
                    offset = 5;
                    break;
                case 221:
                    offset = 2;
                    break;
                case 222:
                    offset = 191;
                    break;
                case 223:
                    offset = 254;
                    break;
                case 224:
                    offset = 203;
                    break;
                case 225:
                    offset = 107;
                    break;
                case 226:
                    offset = 28;
                    break;
                case 227:
                    offset = 200;
                    break;
                case 228:
                    offset = 65;
                    break;
                case 229:
                    offset = 151;
                    break;
                case 230:
                    offset = 217;
                    break;
                case 231:
                    offset = 170;
                    break;
                case 232:
                    offset = 206;
                    break;
                case 233:
                    offset = 77;
                    break;
                case 234:
                    offset = 135;
                    break;
                case 235:
                    offset = 171;
                    break;
                case 236:
                    offset = 53;
                    break;
                case 237:
                    offset = 1;
                    break;
                case 238:
                    offset = 190;
                    break;
                case 239:
                    offset = 129;
                    break;
                case 240:
                    offset = 55;
                    break;
                case 241:
                    offset = 177;
                    break;
                case 242:
                    offset = 64;
                    break;
                case 243:
                    offset = 232;
                    break;
                case 244:
                    offset = 216;
                    break;
                case 245:
                    offset = 19;
                    break;
                case 246:
                    offset = 96;
                    break;
                case 247:
                    offset = 62;
                    break;
                case 248:
                    offset = 220;
                    break;
                case 249:
                    offset = 49;
                    break;
                case 250:
                    offset = 211;
                    break;
                case 251:
                    offset = 184;
                    break;
                case 252:
                    offset = 108;
                    break;
                case 253:
                    offset = 201;
                    break;
                case 254:
                    offset = 120;
                    break;
                default:
                    offset = 147;
            }

            // Each running key is one byte of the mix minus the base, wrapped into 0 to 255. For
            // example, a low byte of 10 with base 37 gives -27, which becomes 229.
            int base = offset;
            int low = (mixed & mask) - base;
            int evenKey = low < 0 ? low + 256 : low;
            // The high key uses bits 8 to 15 of the mix, brought down by the shift, with the same
            // wrap rule.
            int high = ((mixed & mask2) >>> 8) - base;
            int oddKey = high < 0 ? high + 256 : high;
            // Characters at even positions use one key stream and those at odd positions use the
            // other.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    // Each key is updated from its old value and the decoded char. For example,
                    // key 1 becomes (32 | 0) ^ 65 = 97 after an 'A', so every output char depends
                    // on those before it in the same stream.
                    evenKey = (((evenKey << 5) | (evenKey >>> 3)) ^ chars[i]) & 255;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    // The odd stream updates the same way, using only the chars at odd positions.
                    oddKey = (((oddKey << 5) | (oddKey >>> 3)) ^ chars[i]) & 255;
                }
            }
            // The decoded string is interned and stored, so every later call for this slot returns
            // the same instance.
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }

    /**
     * Throws any Throwable without declaring it, since the cast to T is erased at run time and
     * never checked. The RuntimeException return type lets callers write throw sneakyThrow(e) so
     * the compiler sees the path end, even though the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
