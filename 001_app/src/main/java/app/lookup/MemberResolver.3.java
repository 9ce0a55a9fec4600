/*
 * Resolves reflective Class, Field and Method objects from numeric ids, and decodes strings from
 * numeric keys, caching each result so that each lookup does its work once. Ids pass through
 * decodeSlot to a slot shared by the cache and names arrays. A slot first holds a String and, once
 * resolved, holds the Class, Field or Method it describes. resolveField and resolveMethod parse
 * the slot's '\b'-separated text, load the owner and type classes through loadClass, then search
 * declared members up the superclass chain and through interfaces, throwing RuntimeException when
 * nothing matches. The pack methods box values into Object arrays, and decodeString fills
 * decodedStrings lazily from encodedStrings.
 */
package app.lookup;

import com.intellij.ide.hashing.hw;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MemberResolver {

    /**
     * Per-slot state shared by loadClass, resolveField and resolveMethod. A String entry marks a
     * slot not yet resolved, and each resolver overwrites it with the Class, Field or Method it
     * finds, so later calls return the stored object without parsing or searching again.
     */
    private static final Object[] cache;
    /**
     * Text for each slot, indexed like cache: a class name for loadClass, or a '\b'-separated
     * member description for resolveField and resolveMethod. It is read only while the matching
     * cache entry is still a String.
     */
    private static final String[] names;

    private static final long seed = hw.a(
            2202234296200527885L, -2092950693757760539L, null)
            .a(218824089984504L);

    /**
     * Returns the class for an id, loading it with Class.forName on first use and storing it in
     * the slot. Any exception from that load is rethrown as a RuntimeException carrying only the
     * exception's toString text, so the original exception is not attached as the cause.
     */
    private static Class loadClass(long id, long salt) {
        Class clazz;
        int slot = decodeSlot(id, salt);
        Object entry = cache[slot];
        try {
            if (entry instanceof String) {
                clazz = Class.forName(names[slot]);
                cache[slot] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        // The slot was already resolved, so it holds the Class stored by an earlier call.
        clazz = (Class) entry;
        return clazz;
    }

    /**
     * Scans only fields declared directly on clazz, so inherited fields are found only by the
     * callers' own walks. The type must be the identical Class object, so a field declared as int
     * does not match Integer or any subtype.
     */
    private static Field findField(Class clazz, String fieldName, Class fieldType) {
        Field [] fields = clazz.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getName().equals(fieldName) && fields[i].getType() == fieldType) {
                return fields[i];
            }
        }
        return null;
    }

    /**
     * Searches clazz first and then each of its interfaces, depth-first in getInterfaces order,
     * returning the first match. This finds fields declared on interfaces, which findField alone
     * misses on an implementing class.
     */
    private static Field findFieldRecursive(Class clazz, String fieldName, Class fieldType) {
        Field result = findField(clazz, fieldName, fieldType);
        if (result != null) {
            return result;
        }
        Class [] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                result = findFieldRecursive(interfaces[i], fieldName, fieldType);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Returns the Field described by the slot for id and salt. It parses and searches only while
     * the slot still holds a String, and the Field it finds replaces that String.
     */
    public static Field resolveField(long id, long salt) {
        int slot = decodeSlot(id, salt);
        Object entry = cache[slot];
        if (entry instanceof String) {
            // Owner class id, field name and field type id, separated by '\b'; ids are base 36
            String description = names[slot];
            // For a description such as "a\bcount\b1z", the owner id is a (10 in base 36), the
            // name is count, and the type id is 1z (1*36+35 = 71). The type id runs to the end of
            // the text, unlike resolveMethod, where every type id ends with '\b'.
            int p0 = description.indexOf('\b');
            // Owner and type ids go through loadClass with salt 0, and loadClass stores each
            // loaded class in the slot decodeSlot gives for it.
            Class clazz = loadClass(Long.parseLong(description.substring(0, p0), 36), 0);
            int p1 = description.indexOf('\b', p0 + 1);
            String fieldName = description.substring(p0 + 1, p1);
            long p2 = Long.parseLong(description.substring(p1 + 1), 36);
            Class fieldType = loadClass(p2, 0);
            // Each level of the class chain checks its declared fields first and then its
            // interfaces. A match on a subclass's interface is therefore found before a field
            // declared on that subclass's superclass.
            Class current = clazz;
            while (true) {
                Field f = findField(current, fieldName, fieldType);
                if (f != null) {
                    cache[slot] = f;
                    return f;
                }
                Class [] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        f = findFieldRecursive(interfaces[i], fieldName, fieldType);
                        if (f != null) {
                            cache[slot] = f;
                            return f;
                        }
                    }
                }
                // The name check ends the walk once java.lang.Object has been searched.
                if (current.getName().equals("java.lang.Object")) break;
                current = current.getSuperclass();
                // getSuperclass gives null for interfaces and primitive types. In that case the
                // walk continues from the class stored under a fixed id instead of ending.
                if (current == null) current = loadClass(1353020844025734L, 0);
            }
            // No level matched. The message names the owner class, the field type and the field
            // name, and it is thrown as an unchecked RuntimeException rather than as
            // NoSuchFieldException.
            StringBuffer msg = new StringBuffer();
            msg.append("NoSuchFieldException in ").append(clazz.getName());
            msg.append(" ").append(fieldType.getName()).append(" ").append(fieldName);
            throw new RuntimeException(msg.toString());
        }
        // The slot was resolved by an earlier call.
        return (Field) entry;
    }

    /**
     * Matches declared methods only, by name, by identical return type and by identical parameter
     * types in order. nParams must not exceed paramTypes.length. No widening, boxing or covariant
     * return matching is done.
     */
    private static Method findMethod(Class clazz, String methodName, Class returnType, int nParams, Class [] paramTypes) {
        Method[] methods = clazz.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(methodName) && methods[i].getReturnType() == returnType) {
                Class[] mParamTypes = methods[i].getParameterTypes();
                if (mParamTypes.length == nParams) {
                    boolean ok = true;
                    for (int j = 0; j < nParams; j++) {
                        if (mParamTypes[j] != paramTypes[j]) {
                            ok = false;
                            break;
                        }
                    }
                    if (ok) {
                        return methods[i];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Works like findFieldRecursive: clazz is checked first, then each interface depth-first, and
     * the first match wins.
     */
    private static Method findMethodRecursive(Class clazz, String methodName, Class returnType, int nParams, Class [] paramTypes) {
        Method result = findMethod(clazz, methodName, returnType, nParams, paramTypes);
        if (result != null) {
            return result;
        }
        Class [] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                result = findMethodRecursive(interfaces[i], methodName, returnType, nParams, paramTypes);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Returns the Method described by the slot, resolving it and caching it on the first call in
     * the same way resolveField does.
     */
    public static Method resolveMethod(long id, long salt) {
        int slot = decodeSlot(id, salt);
        Object entry = cache[slot];
        if (entry instanceof String) {
            // Owner class id, method name, parameter type ids and finally the return type id, separated by '\b'
            String description = names[slot];
            int p0 = description.indexOf('\b');
            Class clazz = loadClass(Long.parseLong(description.substring(0, p0), 36), 0);
            int p1 = description.indexOf('\b', p0 + 1);
            String methodName = description.substring(p0 + 1, p1);
            int p = p1;
            int nParams = 0;
            // Counts the '\b' separators after the name. Every type id, the return type included,
            // must be followed by '\b', so the count is the number of parameters plus one. For
            // "a\brun\bb\bc\b" the count is 2, giving one parameter with id b (11) and return type
            // id c (12). "a\brun\bc\b" gives no parameters.
            while ((p = description.indexOf('\b', p + 1)) > -1) {
                ++nParams;
            }
            // The array is one shorter than the count because the last id is the return type.
            Class [] paramTypes = new Class[nParams - 1];
            Class returnType = null;
            int lastStart = p1 + 1;
            int prevStart = -1;
            // Parses each id in order. Every value is first held in returnType, and all but the
            // last are copied into paramTypes, so returnType keeps the last id after the loop.
            for (int i = 0; i < nParams; i++) {
                p0 = description.indexOf('\b', lastStart);
                prevStart = lastStart;
                lastStart = p0 + 1;
                returnType = loadClass(Long.parseLong(description.substring(prevStart, p0), 36), 0);
                if (i < nParams - 1) {
                    paramTypes[i] = returnType;
                }
            }
            // The first pass checks declared methods of the owner and of each superclass. A method
            // declared in the class chain is therefore preferred over any interface method with
            // the same signature.
            Class cls = clazz;
            while (true) {
                Method meth = findMethod(cls, methodName, returnType, paramTypes.length, paramTypes);
                if (meth != null) {
                    cache[slot] = meth;
                    return meth;
                }
                if (cls.getName().equals("java.lang.Object")) break;
                cls = cls.getSuperclass();
                // A null superclass, as for an interface owner, ends this pass. The class under
                // the fixed id is loaded here, but this pass does not search it.
                if (cls == null) {
                    loadClass(1353020844025734L, 0);
                    break;
                }
            }
            // The second pass restarts at the owner and searches the interfaces of each level
            // depth-first. It is reached only when no class in the chain declares a matching
            // method.
            cls = clazz;
            while (true) {
                Class [] interfaces = cls.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method meth = findMethodRecursive(interfaces[i], methodName, returnType, paramTypes.length, paramTypes);
                        if (meth != null) {
                            cache[slot] = meth;
                            return meth;
                        }
                    }
                }
                if (cls.getName().equals("java.lang.Object")) break;
                cls = cls.getSuperclass();
                // As in resolveField, a null superclass continues the walk from the class stored
                // under the fixed id.
                if (cls == null) cls = loadClass(1353020844025734L, 0);
            }
            // The message lists the owner, the return type, the name and the comma-separated
            // parameter type names, for example "NoSuchMethodException in p.Owner int run(long,
            // p.Arg)".
            StringBuffer msg = new StringBuffer();
            msg.append("NoSuchMethodException in ").append(clazz.getName());
            msg.append(" ").append(returnType.getName()).append(" ").append(methodName);
            msg.append('(');
            for (int i = 0; i < paramTypes.length; i++) {
                msg.append(paramTypes[i].getName());
                if (i + 1 < paramTypes.length) {
                    msg.append(", ");
                }
            }
            msg.append(')');
            throw new RuntimeException(msg.toString());
        }
        // The slot was resolved by an earlier call.
        return (Method) entry;
    }

    /**
     * Returns a new zero-length array on each call.
     */
    public static Object[] emptyArgs() {
        return new Object[0];
    }

    /**
     * Each pack method boxes every primitive into its wrapper and places all values in parameter
     * order, creating a new array on each call. Object arguments, null included, are stored as
     * given.
     */
    public static Object[] packIntShortChar(int i, short s, char c) {
        return new Object[]{ new Integer(i), new Short(s), new Character(c) };
    }

    public static Object[] packLong(long l) {
        return new Object[]{ new Long(l) };
    }

    public static Object[] packObjectLong(Object o, long l) {
        return new Object[]{ o, new Long(l) };
    }

    public static Object[] packPair(Object o1, Object o2) {
        return new Object[]{ o1, o2 };
    }

    public static Object[] packSingle(Object o) {
        return new Object[]{ o };
    }

    public static Object[] packBoolean(boolean z) {
        return new Object[]{ new Boolean(z) };
    }

    public static Object[] packObjectLongObject(Object o1, long l, Object o2) {
        return new Object[]{ o1, new Long(l), o2 };
    }

    public static Object[] packInt(int i) {
        return new Object[]{ new Integer(i) };
    }

    public static Object[] packBooleansInt(boolean z1, boolean z2, boolean z3, int i) {
        return new Object[]{ new Boolean(z1), new Boolean(z2), new Boolean(z3), new Integer(i) };
    }

    public static Object[] packObjectInt(Object o, int i) {
        return new Object[]{ o, new Integer(i) };
    }

    public static Object[] packObjectTwoLongsObject(Object o1, long a, long b, Object o2) {
        return new Object[]{ o1, new Long(a), new Long(b), o2 };
    }

    public static Object[] packIntObject(int i, Object o) {
        return new Object[]{ new Integer(i), o };
    }

    public static Object[] packBooleans(boolean z1, boolean z2) {
        return new Object[]{ new Boolean(z1), new Boolean(z2) };
    }

    public static Object[] packLongObject(long l, Object o) {
        return new Object[]{ new Long(l), o };
    }

    public static Object[] packTriple(Object o1, Object o2, Object o3) {
        return new Object[]{ o1, o2, o3 };
    }

    public static Object[] packQuad(Object o1, Object o2, Object o3, Object o4) {
        return new Object[]{ o1, o2, o3, o4 };
    }

    public static Object[] packInts(int a, int b) {
        return new Object[]{ new Integer(a), new Integer(b) };
    }

    public static Object[] packObjectIntObject(Object o1, int i, Object o2) {
        return new Object[]{ o1, new Integer(i), o2 };
    }

    public static Object[] packSix(Object o1, Object o2, Object o3, Object o4, Object o5, Object o6) {
        return new Object[]{ o1, o2, o3, o4, o5, o6 };
    }

    public static Object[] packObjectBoolean(Object o, boolean z) {
        return new Object[]{ o, new Boolean(z) };
    }

    /**
     * Encoded text indexed by the id that decodeString computes. An entry is read only when that
     * id has no decoded entry yet.
     */
    private static final String[] encodedStrings;

    /**
     * Decoded, interned results stored by the same id. A null entry means the string has not been
     * decoded yet.
     */
    private static final String[] decodedStrings;

    /**
     * Returns the string for the given keys, decoding it on first use and caching it. key1 and
     * encodingId select the entry through (key1 ^ encodingId ^ 0x12fb) & 0xffff, which always lies
     * in 0..65535. key2 and encodingId seed the decoding.
     */
    private static String decodeString(int key1, int key2, int encodingId) {
        int id = (key1 ^ encodingId ^ 0x12fb) & 0xffff;
        if (decodedStrings[id] == null) {
            char[] cs = encodedStrings[id].toCharArray();
            int k;
            // The low byte of the first encoded character selects a byte value k from a fixed
            // table, with 255 falling to the default. That first character is then decoded along
            // with the rest.
            switch (cs[0] & 0xFF) {
                case 0: k = 106; break;
                case 1: k = 23; break;
                case 2: k = 193; break;
                case 3: k = 137; break;
                case 4: k = 116; break;
                case 5: k = 200; break;
                case 6: k = 51; break;
                case 7: k = 99; break;
                case 8: k = 89; break;
                case 9: k = 230; break;
                case 10: k = 111; break;
                case 11: k = 92; break;
                case 12: k = 98; break;
                case 13: k = 91; break;
                case 14: k = 201; break;
                case 15: k = 109; break;
                case 16: k = 134; break;
                case 17: k = 60; break;
                case 18: k = 140; break;
                case 19: k = 213; break;
                case 20: k = 196; break;
                case 21: k = 150; break;
                case 22: k = 21; break;
                case 23: k = 90; break;
                case 24: k = 76; break;
                case 25: k = 152; break;
                case 26: k = 130; break;
                case 27: k = 252; break;
                case 28: k = 253; break;
                case 29: k = 209; break;
                case 30: k = 163; break;
                case 31: k = 205; break;
                case 32: k = 88; break;
                case 33: k = 237; break;
                case 34: k = 114; break;
                case 35: k = 177; break;
                case 36: k = 133; break;
                case 37: k = 126; break;
                case 38: k = 77; break;
                case 39: k = 1; break;
                case 40: k = 160; break;
                case 41: k = 236; break;
                case 42: k = 41; break;
                case 43: k = 123; break;
                case 44: k = 94; break;
                case 45: k = 11; break;
                case 46: k = 174; break;
                case 47: k = 69; break;
                case 48: k = 35; break;
                case 49: k = 37; break;
                case 50: k = 189; break;
                case 51: k = 197; break;
                case 52: k = 25; break;
                case 53: k = 251; break;
                case 54: k = 183; break;
                case 55: k = 64; break;
                case 56: k = 124; break;
                case 57: k = 242; break;
                case 58: k = 220; break;
                case 59: k = 28; break;
                case 60: k = 113; break;
                case 61: k = 16; break;
                case 62: k = 162; break;
                case 63: k = 184; break;
                case 64: k = 127; break;
                case 65: k = 17; break;
                case 66: k = 222; break;
                case 67: k = 173; break;
                case 68: k = 157; break;
                case 69: k = 74; break;
                case 70: k = 254; break;
                case 71: k = 145; break;
                case 72: k = 178; break;
                case 73: k = 219; break;
                case 74: k = 198; break;
                case 75: k = 241; break;
                case 76: k = 166; break;
                case 77: k = 93; break;
                case 78: k = 84; break;
                case 79: k = 71; break;
                case 80: k = 204; break;
                case 81: k = 81; break;
                case 82: k = 211; break;
                case 83: k = 26; break;
                case 84: k = 5; break;
                case 85: k = 8; break;
                case 86: k = 247; break;
                case 87: k = 108; break;
                case 88: k = 32; break;
                case 89: k = 179; break;
                case 90: k = 182; break;
                case 91: k = 243; break;
                case 92: k = 102; break;
                case 93: k = 125; break;
                case 94: k = 131; break;
                case 95: k = 235; break;
                case 96: k = 226; break;
                case 97: k = 228; break;
                case 98: k = 115; break;
                case 99: k = 0; break;
                case 100: k = 53; break;
                case 101: k = 202; break;
                case 102: k = 15; break;
                case 103: k = 191; break;
                case 104: k = 248; break;
                case 105: k = 203; break;
                case 106: k = 175; break;
                case 107: k = 214; break;
                case 108: k = 3; break;
                case 109: k = 148; break;
                case 110: k = 210; break;
                case 111: k = 72; break;
                case 112: k = 154; break;
                case 113: k = 103; break;
                case 114: k = 57; break;
                case 115: k = 255; break;
                case 116: k = 118; break;
                case 117: k = 233; break;
                case 118: k = 75; break;
                case 119: k = 105; break;
                case 120: k = 50; break;
                case 121: k = 86; break;
                case 122: k = 232; break;
                case 123: k = 80; break;
                case 124: k = 31; break;
                case 125: k = 95; break;
                case 126: k = 250; break;
                case 127: k = 216; break;
                case 128: k = 190; break;
                case 129: k = 249; break;
                case 130: k = 13; break;
                case 131: k = 56; break;
                case 132: k = 54; break;
                case 133: k = 87; break;
                case 134: k = 33; break;
                case 135: k = 44; break;
                case 136: k = 181; break;
                case 137: k = 34; break;
                case 138: k = 112; break;
                case 139: k = 218; break;
                case 140: k = 245; break;
                case 141: k = 192; break;
                case 142: k = 185; break;
                case 143: k = 2; break;
                case 144: k = 70; break;
                case 145: k = 149; break;
                case 146: k = 119; break;
                case 147: k = 161; break;
                case 148: k = 194; break;
                case 149: k = 78; break;
                case 150: k = 58; break;
                case 151: k = 67; break;
                case 152: k = 104; break;
                case 153: k = 47; break;
                case 154: k = 212; break;
                case 155: k = 164; break;
                case 156: k = 52; break;
                case 157: k = 121; break;
                case 158: k = 49; break;
                case 159: k = 20; break;
                case 160: k = 239; break;
                case 161: k = 12; break;
                case 162: k = 30; break;
                case 163: k = 79; break;
                case 164: k = 156; break;
                case 165: k = 97; break;
                case 166: k = 224; break;
                case 167: k = 96; break;
                case 168: k = 36; break;
                case 169: k = 208; break;
                case 170: k = 199; break;
                case 171: k = 246; break;
                case 172: k = 244; break;
                case 173: k = 135; break;
                case 174: k = 170; break;
                case 175: k = 128; break;
                case 176: k = 65; break;
                case 177: k = 29; break;
                case 178: k = 139; break;
                case 179: k = 147; break;
                case 180: k = 168; break;
                case 181: k = 62; break;
                case 182: k = 24; break;
                case 183: k = 165; break;
                case 184: k = 38; break;
                case 185: k = 7; break;
                case 186: k = 14; break;
                case 187: k = 48; break;
                case 188: k = 83; break;
                case 189: k = 19; break;
                case 190: k = 195; break;
                case 191: k = 73; break;
                case 192: k = 46; break;
                case 193: k = 55; break;
                case 194: k = 68; break;
                case 195: k = 59; break;
                case 196: k = 171; break;
                case 197: k = 120; break;
                case 198: k = 132; break;
                case 199: k = 186; break;
                case 200: k = 227; break;
                case 201: k = 142; break;
                case 202: k = 45; break;
                case 203: k = 153; break;
                case 204: k = 122; break;
                case 205: k = 6; break;
                case 206: k = 129; break;
                case 207: k = 159; break;
                case 208: k = 138; break;
                case 209: k = 22; break;
                case 210: k = 42; break;
                case 211: k = 217; break;
                case 212: k = 167; break;
                case 213: k = 117; break;
                case 214: k = 63; break;
                case 215: k = 82; break;
                case 216: k = 100; break;
                case 217: k = 27; break;
                case 218: k = 158; break;
                case 219: k = 66; break;
                case 220: k = 9; break;
                case 221: k = 240; break;
                case 222: k = 207; break;
                case 223: k = 85; break;
                case 224: k = 10; break;
                case 225: k = 229; break;
                case 226: k = 143; break;
                case 227: k = 155; break;
                case 228: k = 169; break;
                case 229: k = 188; break;
                case 230: k = 40; break;
                case 231: k = 101; break;
                case 232: k = 172; break;
                case 233: k = 215; break;
                case 234: k = 18; break;
                case 235: k = 61; break;
                case 236: k = 4; break;
                case 237: k = 221; break;
                case 238: k = 223; break;
                case 239: k = 107; break;
                case 240: k = 234; break;
                case 241: k = 176; break;
                case 242: k = 225; break;
                case 243: k = 238; break;
                case 244: k = 136; break;
                case 245: k = 187; break;
                case 246: k = 146; break;
                case 247: k = 151; break;
                case 248: k = 231; break;
                case 249: k = 144; break;
                case 250: k = 39; break;
                case 251: k = 141; break;
                case 252: k = 206; break;
                case 253: k = 43; break;
                case 254: k = 110; break;
                default:
                    k = 180;
            }
            // Two 8-bit starting keys come from key2 ^ encodingId: y from its low byte and z from
            // its second byte, each minus k and wrapped into 0..255. For example, with x = 0x1234
            // and k = 0x40, y = 0x34 - 0x40 + 256 = 244 and z = 0x12 - 0x40 + 256 = 210.
            int x = key2 ^ encodingId;
            int y = (x & 0xFF) - k;
            if (y < 0) {
                y += 256;
            }
            // The mask keeps only bits 8 to 15, so higher bits of key2 or encodingId never affect
            // z.
            x = (x & 0xFFFF) >>> 8;
            int z = x - k;
            if (z < 0) {
                z += 256;
            }
            // Even and odd characters use separate rolling keys fed by the decoded output
            for (int i = 0; i < cs.length; i++) {
                switch (i % 2) {
                    case 0:
                        cs[i] ^= y;
                        // After each character is decoded, its key is rotated right by 3 within a
                        // byte, XORed with the decoded character and masked back to 0..255. For
                        // example, y = 1 rotates to 32 before the XOR. Because each key stays
                        // below 256, only the low byte of each character is changed.
                        y = ((y >>> 3) | (y << 5)) ^ cs[i];
                        y &= 0xFF;
                        break;
                    case 1:
                        cs[i] ^= z;
                        z = ((z >>> 3) | (z << 5)) ^ cs[i];
                        z &= 0xFF;
                        break;
                }
            }
            // Interning makes equal results share one instance. Because the cache is keyed only by
            // the index, later calls that reach the same index return this string without
            // decoding, even when key2 differs.
            decodedStrings[id] = new String(cs).intern();
        }
        return decodedStrings[id];
    }

}
