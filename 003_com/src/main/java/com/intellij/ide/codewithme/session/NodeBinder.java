/*
 * Builds a binder over a root node and a list of delegates, wiring them together with listeners
 * and state that the class keeps. Almost every call goes through a Method or Field that
 * ReflectionHelper looks up from a constant and a long key. Each key is XORed with a constant,
 * then split into an int, a short and a char, and the callee joins the parts back together. The
 * constructor runs a fixed order of steps: validate the list, group it into context, resolve
 * panel, bind the node, then register listeners. A later handleDelegate call sets a boolean
 * instance field after one peer is applied. decodeString reads the string tables that the static
 * initializer fills in.
 */
package com.intellij.ide.codewithme.session;

import com.intellij.ide.codewithme.Node2;
import com.intellij.ide.eventlog.fus.Event;
import com.intellij.ide.dialogs.ActionHandler;
import com.intellij.ide.codewithme.session.BinderKind;
import com.intellij.ide.dialogs.NodeKey;
import com.intellij.ide.dialogs.SessionContext;
import com.intellij.ide.async.ConsentFlags;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

// Methods and fields are resolved through ReflectionHelper from key pairs; the key halves passed along select the callee.
public class NodeBinder extends BinderBase implements Refreshable {
    /**
     * Set only once in the constructor, to the map the grouping call returns. That happens before
     * the owner is resolved and before binding, so every later step of construction can read it.
     */
    private final Map<NodeKey, Delegate> context;
    /**
     * Set in the constructor to the Owner that the lookup on the delegate list resolves. The
     * lookup gets a supplier that builds an IllegalStateException naming the root node, for use if
     * no owner can be produced.
     */
    private final Owner panel;
    // Read and written through ReflectionHelper.
    private boolean applied;
    /**
     * Holds the 21 raw table entries that the static initializer unpacks. decodeString indexes
     * this array by slot and never writes to it.
     */
    private static final String[] ENCODED_STRINGS;
    /**
     * Same length as ENCODED_STRINGS and indexed by the same slot. Each entry stays null until
     * decodeString first decodes that slot, and then holds the interned result.
     */
    private static final String[] STRING_CACHE;

    // Unpacks the encoded string table that decodeString reads from.
    static {
        // One slot is filled for each chunk read, across both sections of data. count goes up once
        // per stored chunk, so more than 21 chunks in total would raise
        // ArrayIndexOutOfBoundsException.
        String[] decoded = new String[21];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // The first chunk is 18 characters long. Each later chunk's length is the char that comes
        // right before it. With offset starting at -1, the first offset++ moves to 0 and reads
        // data[0..18). Index 18 then gives the next length, and with a length of 5 the next chunk
        // is data[19..24).
        char chunkLength = '\u0012';
        int offset = -1;
        readChunks:
        while (true) {
            // The first section XORs with seed 53 and the second section with seed 30. The seed is
            // reset at the start of each chunk in the first section, so every chunk in that
            // section uses the same key stream.
            int seed = 53;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            // A pass of -1 marks the first section. pass becomes 0 once the first section's data
            // runs out, and only in pass 0 does running out of data publish the tables.
            int pass = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int length = chars.length;
                int position = 0;
                // With more than one char, the loop first checks whether it has passed the end.
                // With exactly one char it decodes index 0 right away. An empty chunk would reach
                // chars[0] and throw ArrayIndexOutOfBoundsException.
                boolean checkEnd = length > 1;
                while (true) {
                    if (checkEnd) {
                        if (length <= position) {
                            // The chunk is interned so that equal strings in the table share one
                            // instance.
                            String value = new String(chars).intern();
                            if (pass == 0) {
                                decoded[count++] = value;
                                // offset moves past the chunk just stored. If more data remains,
                                // the char at the new offset becomes the next chunk length.
                                if ((offset += chunkLength) < dataLength) {
                                    chunkLength = data.charAt(offset);
                                } else {
                                    // Both tables are published only here, after the second
                                    // section is exhausted, so decodeString never sees them half
                                    // built.
                                    ENCODED_STRINGS = decoded;
                                    STRING_CACHE = new String[21];
                                    break readChunks;
                                }
                            } else {
                                decoded[count++] = value;
                                // Still in the first section, this moves on to the next chunk in
                                // the same way. When the section is used up, the code switches to
                                // the second section below.
                                if ((offset += chunkLength) < dataLength) {
                                    chunkLength = data.charAt(offset);
                                    continue readChunks;
                                }
                                data = "";
                                dataLength = ""
                                        .length();
                                // The second section starts with a chunk length of 10 and an
                                // offset of -1, so offset++ at the bottom moves to index 0.
                                chunkLength = '\n';
                                offset = -1;
                            }
                            // Switches the seed to 30 and reads the second section's first chunk.
                            // pass is set to 0 so the end-of-data test above publishes the tables.
                            seed = 30;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            pass = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int index = position;
                    int currentSeed = seed;
                    while (true) {
                        char original = chars[index];
                        int mask;
                        // The mask repeats every 7 positions. For example, position 9 gives 9 % 7
                        // = 2, so the mask is 115. Position 0 with seed 53 XORs the char with 53 ^
                        // 113 = 68.
                        switch (position % 7) {
                            case 0:
                                mask = 113;
                                break;
                            case 1:
                                mask = 45;
                                break;
                            case 2:
                                mask = 115;
                                break;
                            case 3:
                                mask = 38;
                                break;
                            case 4:
                                mask = 99;
                                break;
                            case 5:
                                mask = 38;
                                break;
                            default:
                                mask = 36;
                                break;
                        }
                        // XOR is its own inverse, so each char is restored in place inside the
                        // same chars array that is later turned into the stored String.
                        chars[index] = (char) (original ^ (currentSeed ^ mask));
                        position++;
                        // seed is always 53 or 30 here, so the loop always decodes one char and
                        // then returns to the end-of-chunk check.
                        if (seed != 0) {
                            checkEnd = true;
                            break;
                        }
                        currentSeed = seed;
                        index = seed;
                    }
                }
            }
        }
    }

    /**
     * Construction stops at the first failing step. Any throwable from a reflected callee,
     * including a checked one, comes out of rethrow unwrapped. The object is then left without its
     * listeners, and for a valid list the steps run in the order the overview gives.
     */
    public NodeBinder(@NotNull Node2 rootNode, @NotNull long key, @NotNull SessionContext sessionContext,
            @NotNull List delegates) throws IllegalAccessException {
        // Passes BinderBase the three parts of key ^ 0x62e2cbc2f905L plus a static BinderKind. For
        // example, the 48-bit value 0x0001_2345_6789 splits into high 0x0001, mid 0x2345 and low
        // 0x6789, which are the int, short and char arguments.
        super((int) ((key ^ 0x62e2cbc2f905L) >>> 32), rootNode, (short) ((key ^ 0x62e2cbc2f905L) << 32 >>> 48),
                (char) ((key ^ 0x62e2cbc2f905L) << 48 >>> 48), sessionContext,
                (BinderKind) ReflectionHelper.field(1997590964520287540L, key).get(null));
        // Each derived key is key XORed with its own constant and then split the same way.
        // listenerKey and eventKey use the same constant, so both hold the same value and their
        // halves match.
        long validateKey = key ^ 0x7080ca1a9000L;
        int validateKeyHigh = (int) (validateKey >>> 32);
        int validateKeyMid = (int) (validateKey << 32 >>> 48);
        int validateKeyLow = (int) (validateKey << 48 >>> 48);
        long groupKey = key ^ 0x488b4e7a62efL;
        long extractKey = key ^ 0x4be4aeaec152L;
        long bindKey = key ^ 0x17c0ca2b702dL;
        int bindKeyHigh = (int) (bindKey >>> 32);
        int bindKeyMid = (int) (bindKey << 32 >>> 48);
        int bindKeyLow = (int) (bindKey << 48 >>> 48);
        long listenerKey = key ^ 0x48ea70d837cdL;
        int listenerKeyHigh = (int) (listenerKey >>> 32);
        int listenerKeyMid = (int) (listenerKey << 32 >>> 48);
        int listenerKeyLow = (int) (listenerKey << 48 >>> 48);
        long eventKey = key ^ 0x48ea70d837cdL;
        int eventKeyHigh = (int) (eventKey >>> 32);
        int eventKeyMid = (int) (eventKey << 32 >>> 48);
        int eventKeyLow = (int) (eventKey << 48 >>> 48);
        // A null state is the normal path. Every branch below that tests state or check only takes
        // the full path when it is null.
        String[] state = DecoderState.getState();
        try {
            // Clears a boolean instance field, resolved by this key pair, before any listener is
            // registered. That way nothing registered below can see a value left over from
            // earlier.
            ReflectionHelper.field(1992442921135148941L, key).setBoolean(this, false);
            // The arguments match validateItems(int, short, char, List). Validation runs before
            // the list is grouped, so an invalid list throws before any field is assigned.
            Object[] validateArgs = ReflectionHelper.args(validateKeyHigh, (short) validateKeyMid, (char) validateKeyLow,
                    delegates);
            Method validate = ReflectionHelper.method(1992688990082706463L, key);
            try {
                validate.invoke(this, validateArgs);
            } catch (InvocationTargetException e) {
                // The callee's own exception is unwrapped from InvocationTargetException. The
                // outer catch then passes it through rethrow, so callers see the original type and
                // not the reflection wrapper. Every reflected call in this file follows the same
                // pattern.
                throw e.getTargetException();
            }
            // The arguments match groupByType(List, long), and the result is stored as context
            // without being copied.
            Object[] groupArgs = ReflectionHelper.args(delegates, groupKey);
            Method group = ReflectionHelper.method(1992626154097782134L, key);
            Map grouped;
            try {
                grouped = (Map) group.invoke(this, groupArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            context = grouped;
            // The arguments match extract(List, Class, long) with Owner.class. The result is the
            // first delegate assignable to Owner, wrapped in the object that the resolving call
            // below is invoked on.
            Object[] extractArgs = ReflectionHelper.args(delegates, Owner.class, extractKey);
            Method extractOwner = ReflectionHelper.method(1992837686436460344L, key);
            Object found;
            try {
                found = extractOwner.invoke(this, extractArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The message is built only when the supplier is called, so the root node is turned
            // into text only on that failure path. The text sits between two decoded table
            // entries.
            Object[] resolveArgs = ReflectionHelper.args((Supplier<IllegalStateException>) () -> {
                long messageKey = 5148203934734L;
                String nodeText = String.valueOf(rootNode);
                return new IllegalStateException(decodeString(1461823710 + (char) -21301, -1461823710 + -(char) -22888,
                        (int) messageKey) + nodeText + decodeString(1461823710 + (char) -21299, 1461823710 + (char) -24542,
                        (int) messageKey));
            });
            Method resolveOwner = ReflectionHelper.method(1992758509032371298L, key);
            Object owner;
            try {
                // Unlike the steps before it, this call is invoked on the object found above and
                // not on this. Whatever it returns becomes panel.
                owner = resolveOwner.invoke(found, resolveArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The result must be an Owner. Any other type fails here with ClassCastException
            // before binding begins.
            panel = (Owner) owner;
            // The argument order matches bindNode(int, short, Node2, char, SessionContext).
            // Binding runs only after context and panel are set, and the factory lambda registered
            // there reads instance fields.
            Object[] bindArgs = ReflectionHelper.args(bindKeyHigh, (short) bindKeyMid, rootNode, (char) bindKeyLow,
                    sessionContext);
            Method bind = ReflectionHelper.method(1991835543891708055L, key);
            try {
                bind.invoke(this, bindArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Registers a listener that receives Delegate updates. Its key is fixed inside the
            // lambda and does not depend on the constructor key. The handler gets a long and the
            // delegate, which is the argument shape of handleDelegate.
            Object[] listenerArgs = ReflectionHelper.args(ReflectionHelper.field(1991778597178962399L, key).get(null),
                    listenerKeyHigh, (Consumer<Delegate>) updated -> {
                try {
                    long handlerKey = 66253458402828L;
                    Object[] handlerArgs = ReflectionHelper.args(handlerKey ^ 0x38463064cd6fL, updated);
                    Method handler = ReflectionHelper.method(7815199606767484541L, handlerKey);
                    try {
                        handler.invoke(this, handlerArgs);
                        return;
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable thrown) {
                    // Any failure inside the listener is rethrown unchecked to whoever fires the
                    // update, because Consumer cannot declare checked exceptions.
                    throw rethrow(thrown);
                }
            }, (short) listenerKeyMid, (char) listenerKeyLow);
            Method addListener = ReflectionHelper.method(1777658443832619398L, key);
            try {
                addListener.invoke(this, listenerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] iteratorArgs = ReflectionHelper.noArgs();
            Method iteratorMethod = ReflectionHelper.method(1766964818308386530L, key);
            Iterator iterator;
            try {
                // Walks the delegate list through a reflected iterator, hasNext and next. Each
                // element is cast to Delegate, so a non-Delegate element fails with
                // ClassCastException.
                iterator = (Iterator) iteratorMethod.invoke(delegates, iteratorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            while (true) {
                Object[] hasNextArgs = ReflectionHelper.noArgs();
                Method hasNextMethod = ReflectionHelper.method(1765461556515848481L, key);
                boolean hasNext;
                try {
                    hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (!hasNext) {
                    break;
                }
                Object[] nextArgs = ReflectionHelper.noArgs();
                Method nextMethod = ReflectionHelper.method(1765652738250954067L, key);
                Object next;
                try {
                    next = nextMethod.invoke(iterator, nextArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Delegate delegate = (Delegate) next;
                try {
                    // Each delegate gets its own Event consumer, and that consumer forwards every
                    // event to a method on this with a fixed key. Subscribing happens on the
                    // delegate itself, so the number of subscriptions equals the number of
                    // delegates visited.
                    Object[] eventArgs = ReflectionHelper.args(ReflectionHelper.field(1982373813300284928L, key).get(null),
                            eventKeyHigh, (Consumer<Event>) event -> {
                        try {
                            long forwardKey = 100972911555855L;
                            Object[] forwardArgs = ReflectionHelper.args(
                                    ReflectionHelper.field(8601834940565136093L, forwardKey).get(null), event,
                                    forwardKey ^ 0x5fc84ed2bcedL);
                            Method forward = ReflectionHelper.method(8381330711188130335L, forwardKey);
                            try {
                                forward.invoke(this, forwardArgs);
                                return;
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        } catch (Throwable thrown) {
                            throw rethrow(thrown);
                        }
                    }, (short) eventKeyMid, (char) eventKeyLow);
                    Method subscribe = ReflectionHelper.method(1981624874574026583L, key);
                    try {
                        subscribe.invoke(delegate, eventArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // With a null state, the loop continues to the next delegate until the
                    // iterator runs out. With a non-null state and a positive key, the constructor
                    // returns here and skips the action listener. With a non-positive key, the
                    // break below ends the loop after the first delegate.
                    String[] check = state;
                    if (key > 0L) {
                        if (check != null) {
                            return;
                        }
                        check = state;
                    }
                    if (check == null) {
                        continue;
                    }
                } catch (IllegalStateException e) {
                    // passThrough returns the same instance, so an IllegalStateException from
                    // subscribing leaves unchanged and the outer catch passes it on as it is.
                    throw passThrough(e);
                }
                break;
            }
            // On each ActionHandler, the listener dispatches the action to every delegate in the
            // list the constructor received. The lambda holds that list reference, so it iterates
            // over the list's contents at the time of the call, not a copy made now.
            Object[] actionArgs = ReflectionHelper.args(ReflectionHelper.field(1982502413849666032L, key).get(null),
                    listenerKeyHigh, (Consumer<ActionHandler>) action -> delegates.forEach((Consumer<Delegate>) target -> {
                try {
                    long actionKey = 60585319510935L;
                    Object[] dispatchArgs = ReflectionHelper.args(
                            ReflectionHelper.field(-5636753520334435403L, actionKey).get(null), action,
                            actionKey ^ 0x3307c6267a75L);
                    Method dispatch = ReflectionHelper.method(-5637164183246870814L, actionKey);
                    try {
                        dispatch.invoke(target, dispatchArgs);
                        return;
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }), (short) listenerKeyMid, (char) listenerKeyLow);
            // Uses the same method key and the same listener key parts as the first registration,
            // with a different static field and consumer. This is the last step, and the
            // constructor returns right after it succeeds.
            Method addActionListener = ReflectionHelper.method(1777658443832619398L, key);
            try {
                addActionListener.invoke(this, actionArgs);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Checks the delegate list before anything is built from it. Each rejection throws an
     * IllegalStateException whose message includes the node's text. Which checks run depends on
     * the signs of keyHigh and keyMid and on whether DecoderState returns null.
     */
    private void validateItems(@NotNull int keyHigh, short keyMid, char keyLow, @NotNull List delegates) {
        try {
            // Joins the three parts back into a 48-bit key. The short is sign-extended, and the
            // shift by 48 and then 32 strips that. For example, mid 0x9abc, which is the short
            // -25924, still becomes 0x9abc0000, and with high 1 and low 0x6789 the result is
            // 0x1_9abc_6789.
            long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
            long nodeKey = key ^ 0x1f52810df46aL;
            int nodeKeyHigh = (int) (nodeKey >>> 32);
            int nodeKeyMid = (int) (nodeKey << 32 >>> 48);
            int nodeKeyLow = (int) (nodeKey << 48 >>> 48);
            String[] state = DecoderState.getState();
            Object nodeSource = delegates;
            // Only on the normal path is the node looked up from this. Otherwise the delegate list
            // itself is used as the node source, and the cast to Node2 below is applied to it.
            if (state == null) {
                Object[] nodeArgs = ReflectionHelper.args(nodeKeyHigh, (short) nodeKeyMid,
                        ReflectionHelper.field(-8379489530668375063L, key).get(null), (char) nodeKeyLow);
                Method getNode = ReflectionHelper.method(-8624068565539344891L, key);
                try {
                    nodeSource = getNode.invoke(this, nodeArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            Node2 node = (Node2) nodeSource;
            Object[] conditionArgs = ReflectionHelper.noArgs();
            Method conditionMethod = ReflectionHelper.method(-8610631263712032763L, key);
            boolean condition;
            try {
                // A no-argument call on the list that returns Boolean. The checks below read it as
                // condition.
                condition = (Boolean) conditionMethod.invoke(delegates, conditionArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            String[] check = state;
            // With keyHigh > 0, keyMid > 0 and a null state, the list passes only if condition is
            // false, at least one Owner is present and at least one PeerItem is present. With
            // keyHigh <= 0, condition must be true and a PeerItem must be present.
            checks:
            {
                if (keyHigh > 0) {
                    if (check == null) {
                        // This is the first rejection, taken when the reflected condition holds.
                        // It uses its own pair of table entries around the node text.
                        if (condition) {
                            String nodeText = String.valueOf(node);
                            throw new IllegalStateException(decodeString(-1706924610 - 11597, -1706924610 - 2690, (int) key)
                                    + nodeText + decodeString(-1706924610 - 11598, -1706924610 - 23756, (int) key));
                        }
                        // Here condition is reused to mean that some delegate is an Owner. If
                        // keyMid <= 0, the break below skips the PeerItem check, and the final
                        // test then rejects a list with no Owner.
                        condition = ContainerUtil.exists(delegates, item -> isOwner((Delegate) item));
                    }
                    if (keyMid <= 0) {
                        break checks;
                    }
                    check = state;
                }
                if (check != null) {
                    break checks;
                }
                // On the keyHigh <= 0 path, condition still holds the reflected Boolean. When it
                // is false, this rejection is taken before the PeerItem check.
                if (!condition) {
                    String nodeText = String.valueOf(node);
                    throw new IllegalStateException(decodeString(-1706924610 - 11595, -1706924610 - 5436, (int) key)
                            + nodeText + decodeString(-1706924610 - 11596, 1706924610 + 1179, (int) key));
                }
                // Any single delegate that is a PeerItem satisfies this, and the final test below
                // rejects the list when none is.
                condition = ContainerUtil.exists(delegates, item -> isPeerItem((Delegate) item));
            }
            if (!condition) {
                String nodeText = String.valueOf(node);
                throw new IllegalStateException(decodeString(-1706924610 - 11593, 1706924610 + 17172, (int) key)
                        + nodeText + decodeString(-1706924610 - 11594, 1706924610 - 1667, (int) key));
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Binds the node using four steps. It registers a delegate factory, registers the current map
     * keys, and registers one pair of static values. When the node is the session's owner node, it
     * also wires change listeners between this binder and each collected delegate.
     */
    private void bindNode(@NotNull int keyHigh, @NotNull short keyMid, @NotNull Node2 node, char keyLow,
            @NotNull SessionContext sessionContext) {
        try {
            // Joins the parts back into the 48-bit key in the same way as validateItems. All the
            // derived keys below are that value XORed with constants. changeKey and forwardKey
            // share a constant, so they are equal.
            long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
            long factoryKey = key ^ 0x2e7affb09817L;
            long registerKey = key ^ 0x5d3fbdd8a01dL;
            long ownerNodeKey = key ^ 0x58ba373836aaL;
            long textKey = key ^ 0x25c82b306c94L;
            long textUseKey = key ^ 0x9017c968fa3L;
            int textUseKeyHigh = (int) (textUseKey >>> 32);
            int textUseKeyMid = (int) (textUseKey << 32 >>> 48);
            int textUseKeyLow = (int) (textUseKey << 48 >>> 48);
            long sourceKey = key ^ 0x18801ab53e9dL;
            int sourceKeyHigh = (int) (sourceKey >>> 32);
            int sourceKeyMid = (int) (sourceKey << 32 >>> 48);
            int sourceKeyLow = (int) (sourceKey << 48 >>> 48);
            long changeKey = key ^ 0x5f2abaf347e0L;
            int changeKeyHigh = (int) (changeKey >>> 32);
            int changeKeyMid = (int) (changeKey << 32 >>> 48);
            int changeKeyLow = (int) (changeKey << 48 >>> 48);
            long forwardKey = key ^ 0x5f2abaf347e0L;
            int forwardKeyHigh = (int) (forwardKey >>> 32);
            int forwardKeyMid = (int) (forwardKey << 32 >>> 48);
            int forwardKeyLow = (int) (forwardKey << 48 >>> 48);
            String[] state = DecoderState.getState();
            // A char is never negative, so this test passes for every keyLow and the factory is
            // always registered.
            if (keyLow >= '\0') {
                Object[] factoryArgs = ReflectionHelper.args(ReflectionHelper.field(7748777221551587826L, key).get(null),
                        ReflectionHelper.field(7756402305148855389L, key).get(null),
                        ReflectionHelper.field(7748560080281162548L, key).get(null),
                        (BiFunction<Placement, NodeKey, Delegate>) (placement, nodeKey) -> {
                    try {
                        long lookupKey = 38672356287742L;
                        long placementKey = lookupKey ^ 0x1e539cbd0555L;
                        String[] lambdaState = DecoderState.getState();
                        Object[] placementArgs = ReflectionHelper.args(placementKey);
                        Method placementMethod = ReflectionHelper.method(2784752771027431863L, lookupKey);
                        Object result;
                        try {
                            result = placementMethod.invoke(placement, placementArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (lambdaState == null) {
                            if (result != null) {
                                return (Owner) ReflectionHelper.field(2775995230031050747L, lookupKey).get(this);
                            }
                            Object delegateMap = ReflectionHelper.field(2776949283269832404L, lookupKey).get(this);
                            Object[] lookupArgs = ReflectionHelper.args(nodeKey);
                            Method lookup = ReflectionHelper.method(2690404918444422240L, lookupKey);
                            try {
                                result = lookup.invoke(delegateMap, lookupArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        // A lookup miss in the map gives whatever the lookup returns, which
                        // reaches the caller as the factory's result without any further check.
                        return (Delegate) result;
                    } catch (Throwable thrown) {
                        throw rethrow(thrown);
                    }
                }, factoryKey);
                Method registerFactory = ReflectionHelper.method(7748975820338328142L, key);
                try {
                    registerFactory.invoke(this, factoryArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            Object keyKind = ReflectionHelper.field(7748489257038162990L, key).get(null);
            Object keyMap = ReflectionHelper.field(7748670377644106709L, key).get(this);
            Object[] keySetArgs = ReflectionHelper.noArgs();
            Method keySet = ReflectionHelper.method(7501867131925971629L, key);
            Set keys;
            try {
                // The key set is copied into a new ArrayList before registering. Later changes to
                // the map therefore do not change what was registered here.
                keys = (Set) keySet.invoke(keyMap, keySetArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] registerArgs = ReflectionHelper.args(keyKind, new ArrayList(keys), registerKey);
            Method register = ReflectionHelper.method(7539154521528391407L, key);
            try {
                register.invoke(this, registerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Uses the same registration method and registerKey, but passes two static values
            // instead of the current key list.
            Object[] ownerRegisterArgs = ReflectionHelper.args(ReflectionHelper.field(7748560080281162548L, key).get(null),
                    ReflectionHelper.field(7540217530525824663L, key).get(null), registerKey);
            Method registerOwner = ReflectionHelper.method(7539154521528391407L, key);
            try {
                registerOwner.invoke(this, ownerRegisterArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] ownerNodeArgs = ReflectionHelper.args(ownerNodeKey);
            Method getOwnerNode = ReflectionHelper.method(7763545688476018353L, key);
            Node2 ownerNode;
            try {
                // The session context's owner node is compared by reference. A different but equal
                // node skips all the listener wiring below, and the method then does nothing more.
                ownerNode = (Node2) getOwnerNode.invoke(sessionContext, ownerNodeArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (node == ownerNode) {
                Object[] textArgs = ReflectionHelper.args(textKey);
                Method getText = ReflectionHelper.method(7762668153805991388L, key);
                String text;
                try {
                    text = (String) getText.invoke(sessionContext, textArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object source = text;
                // This block runs only for keyLow > 0. A null text skips applying text but still
                // collects the delegates. With keyLow equal to 0, source stays as the text and is
                // iterated directly.
                if (keyLow > '\0') {
                    if (source != null) {
                        Object[] textUseArgs = ReflectionHelper.args(textUseKeyHigh,
                                ReflectionHelper.field(7751581776707555690L, key).get(null), (short) textUseKeyMid,
                                (char) textUseKeyLow, text, new Hint[0]);
                        Method applyText = ReflectionHelper.method(7754825665200647400L, key);
                        try {
                            applyText.invoke(this, textUseArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    // The arguments match collectDelegates(int, short, char). The list it returns
                    // becomes the source whose elements are wired below.
                    Object[] sourceArgs = ReflectionHelper.args(sourceKeyHigh, (short) sourceKeyMid, (char) sourceKeyLow);
                    Method collectSource = ReflectionHelper.method(7748634421891290467L, key);
                    try {
                        source = collectSource.invoke(this, sourceArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                Object[] sourceIteratorArgs = ReflectionHelper.noArgs();
                Method sourceIterator = ReflectionHelper.method(7541439080757280463L, key);
                Iterator iterator;
                try {
                    iterator = (Iterator) sourceIterator.invoke(source, sourceIteratorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The method returns as soon as hasNext is false, so an empty source wires
                // nothing. With a non-null state, only the first delegate is wired before the loop
                // ends.
                do {
                    Object[] hasNextArgs = ReflectionHelper.noArgs();
                    Method hasNextMethod = ReflectionHelper.method(7542748921342669068L, key);
                    boolean hasNext;
                    try {
                        hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (!hasNext) {
                        return;
                    }
                    Object[] nextArgs = ReflectionHelper.noArgs();
                    Method nextMethod = ReflectionHelper.method(7542909317021672830L, key);
                    Object next;
                    try {
                        next = nextMethod.invoke(iterator, nextArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Delegate delegate = (Delegate) next;
                    // Subscribes this to state changes, and each change is pushed to the current
                    // delegate. The lambda captures this iteration's delegate, so every delegate
                    // gets its own subscription.
                    Object[] changeArgs = ReflectionHelper.args(ReflectionHelper.field(7751581776707555690L, key).get(null),
                            changeKeyHigh, (Consumer<StateChange>) change -> {
                        try {
                            long notifyKey = 16923520474868L;
                            Object[] notifyArgs = ReflectionHelper.args(
                                    ReflectionHelper.field(2060520835393447521L, notifyKey).get(null), change,
                                    notifyKey ^ 0xb798839d716L);
                            Method notifyDelegate = ReflectionHelper.method(2064897631433018241L, notifyKey);
                            try {
                                notifyDelegate.invoke(delegate, notifyArgs);
                                return;
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        } catch (Throwable thrown) {
                            throw rethrow(thrown);
                        }
                    }, (short) changeKeyMid, (char) changeKeyLow);
                    Method subscribeChanges = ReflectionHelper.method(7531871457642971563L, key);
                    try {
                        subscribeChanges.invoke(this, changeArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // This is the reverse direction: the delegate's state changes are relayed to a
                    // method on this. Together with the subscription above, each delegate and the
                    // binder see each other's changes.
                    Object[] forwardArgs = ReflectionHelper.args(ReflectionHelper.field(7751581776707555690L, key).get(null),
                            forwardKeyHigh, (Consumer<StateChange>) change -> {
                        try {
                            long relayKey = 92854265916972L;
                            Object[] relayArgs = ReflectionHelper.args(
                                    ReflectionHelper.field(3188596774500488889L, relayKey).get(null), change,
                                    relayKey ^ 0x506e89dde7ceL);
                            Method relay = ReflectionHelper.method(3419208788148719932L, relayKey);
                            try {
                                relay.invoke(this, relayArgs);
                                return;
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        } catch (Throwable thrown) {
                            throw rethrow(thrown);
                        }
                    }, (short) forwardKeyMid, (char) forwardKeyLow);
                    Method subscribeDelegate = ReflectionHelper.method(7758913343414036346L, key);
                    try {
                        subscribeDelegate.invoke(delegate, forwardArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } while (state == null);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns a new list that starts with one value read from an instance field, followed by all
     * values of a map field in that map's iteration order. The list belongs to the caller, and
     * changing it does not change the fields.
     */
    @NotNull
    private List collectDelegates(int keyHigh, short keyMid, char keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
            Object delegateMap = ReflectionHelper.field(6131041932465708360L, key).get(this);
            Object[] sizeArgs = ReflectionHelper.noArgs();
            Method size = ReflectionHelper.method(6155205859753745937L, key);
            int count;
            try {
                count = (Integer) size.invoke(delegateMap, sizeArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The capacity is the map size plus one, for the single value added first. For
            // example, a map with 3 values gives a capacity of 4, which holds all four items
            // without resizing.
            ArrayList delegates = new ArrayList<>(count + 1);
            try {
                Object[] addArgs = ReflectionHelper.args(ReflectionHelper.field(6132269343580062823L, key).get(this));
                Method add = ReflectionHelper.method(6135841024718143697L, key);
                try {
                    add.invoke(delegates, addArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The map field is read a second time, so the values added are those of whatever
                // map the field holds at this point.
                Object sameMap = ReflectionHelper.field(6131041932465708360L, key).get(this);
                Object[] valuesArgs = ReflectionHelper.noArgs();
                Method values = ReflectionHelper.method(6267304297507930740L, key);
                Object mapValues;
                try {
                    mapValues = values.invoke(sameMap, valuesArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] addAllArgs = ReflectionHelper.args(mapValues);
                Method addAll = ReflectionHelper.method(6132432541454654314L, key);
                try {
                    addAll.invoke(delegates, addAllArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                return delegates;
            } catch (IllegalStateException e) {
                throw passThrough(e);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Reads a node through a reflected call. When the node exists on the normal path, it converts
     * the node and passes the result to an update call together with a static kind and a derived
     * key. A null node, or a non-null state, makes refresh do nothing.
     */
    @Override
    public void refresh(long key) {
        try {
            long nodeKey = key ^ 0x380e02b6a5d1L;
            int nodeKeyHigh = (int) (nodeKey >>> 32);
            int nodeKeyMid = (int) (nodeKey << 32 >>> 48);
            int nodeKeyLow = (int) (nodeKey << 48 >>> 48);
            long updateKey = key ^ 0x1d233e52118bL;
            String[] state = DecoderState.getState();
            Object[] nodeArgs = ReflectionHelper.args(nodeKeyHigh, (short) nodeKeyMid,
                    ReflectionHelper.field(-2734470061240389038L, key).get(null), (char) nodeKeyLow);
            Method getNode = ReflectionHelper.method(-2744380986491830338L, key);
            Object nodeValue;
            try {
                nodeValue = getNode.invoke(this, nodeArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Node2 node = (Node2) nodeValue;
            // The state check comes before the null check, so a non-null state returns even when a
            // node was found.
            if (state != null) {
                return;
            }
            if (node == null) {
                return;
            }
            Object kind = ReflectionHelper.field(-2724107327087995445L, key).get(null);
            Object[] convertArgs = ReflectionHelper.args(node);
            Method convert = ReflectionHelper.method(-2733147274167181780L, key);
            Object value;
            try {
                value = convert.invoke(this, convertArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The update receives the static kind, the converted value and updateKey, in that
            // order. The conversion runs on this with only the node as its argument.
            Object[] updateArgs = ReflectionHelper.args(kind, value, updateKey);
            Method update = ReflectionHelper.method(-2794988195866974343L, key);
            try {
                update.invoke(this, updateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Applies a peer delegate at most once. After a successful apply, the boolean field read first
     * is set to true, and later calls on the normal path then return right away. If the apply call
     * throws, the flag stays false and a later call can try again.
     */
    private void handleDelegate(long key, Delegate delegate) {
        try {
            long modeKey = key ^ 0x2537010ededbL;
            int modeKeyHigh = (int) (modeKey >>> 32);
            int modeKeyMid = (int) (modeKey << 32 >>> 48);
            int modeKeyLow = (int) (modeKey << 48 >>> 48);
            long matchKey = key ^ 0x99e859cb84bL;
            long skipKey = key ^ 0x413391fb50daL;
            long itemsKey = key ^ 0x3978650c82c8L;
            long applyKey = key ^ 0x794c9f7e9988L;
            String[] state = DecoderState.getState();
            // This field is the gate. On the normal path, true means a peer has already been
            // applied.
            boolean proceed = ReflectionHelper.field(-6838752719363558084L, key).getBoolean(this);
            if (state == null) {
                if (proceed) {
                    return;
                }
                // Only a PeerItem can go on, and any other delegate returns at the check below.
                proceed = delegate instanceof PeerItem;
            }
            if (!proceed) {
                return;
            }
            PeerItem peer = (PeerItem) delegate;
            Object[] modeArgs = ReflectionHelper.args(modeKeyHigh, (short) modeKeyMid,
                    ReflectionHelper.field(-6828350374048472327L, key).get(null), (char) modeKeyLow);
            Method getMode = ReflectionHelper.method(-6831111230581208282L, key);
            Object mode;
            try {
                mode = getMode.invoke(delegate, modeArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The mode is compared by reference with a static Mode value, so only that exact
            // instance lets the method continue.
            if (mode != (Mode) ReflectionHelper.field(-6827503615106380344L, key).get(null)) {
                return;
            }
            Object placementSource = peer;
            if (state == null) {
                // Calls a static method with a derived long and the peer, which is the argument
                // shape of matchesKind. A false result stops the method before the placement is
                // read.
                Object[] matchArgs = ReflectionHelper.args(matchKey, placementSource);
                Method matches = ReflectionHelper.method(-6837818452565747999L, key);
                boolean matched;
                try {
                    matched = (Boolean) matches.invoke(null, matchArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (!matched) {
                    return;
                }
                // Uses the same method key as the mode lookup but a different static field
                // argument, and the result is used as the placement.
                Object[] placementArgs = ReflectionHelper.args(modeKeyHigh, (short) modeKeyMid,
                        ReflectionHelper.field(-6844617569583586610L, key).get(null), (char) modeKeyLow);
                Method getPlacement = ReflectionHelper.method(-6831111230581208282L, key);
                try {
                    placementSource = getPlacement.invoke(delegate, placementArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            Placement placement = (Placement) placementSource;
            Object value = placement;
            String[] check = state;
            // For a positive key on the normal path, a placement whose skip check is true returns.
            // Otherwise the items are fetched. A null result applies at once, and a non-null
            // result is read again, checked through a reflected Boolean call, and applied only if
            // that is true.
            apply:
            {
                evaluate:
                {
                    if (key >= 0L) {
                        if (check == null) {
                            Object[] skipArgs = ReflectionHelper.args(skipKey);
                            Method skipCheck = ReflectionHelper.method(-6827589166707887132L, key);
                            boolean skip;
                            try {
                                skip = (Boolean) skipCheck.invoke(value, skipArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            if (skip) {
                                return;
                            }
                            Object[] itemsArgs = ReflectionHelper.args(itemsKey);
                            Method getItems = ReflectionHelper.method(-6829626578198170070L, key);
                            try {
                                value = getItems.invoke(placement, itemsArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        if (key <= 0L) {
                            break evaluate;
                        }
                        check = state;
                    }
                    if (check == null) {
                        // A null items value breaks out of the whole block and goes straight to
                        // apply, without the ready check.
                        if (value == null) {
                            break apply;
                        }
                        Object[] itemsArgs = ReflectionHelper.args(itemsKey);
                        Method getItems = ReflectionHelper.method(-6829626578198170070L, key);
                        try {
                            value = getItems.invoke(placement, itemsArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    List items = (List) value;
                    Object[] itemsCheckArgs = ReflectionHelper.noArgs();
                    Method itemsCheck = ReflectionHelper.method(-6759377366305119564L, key);
                    try {
                        value = itemsCheck.invoke(items, itemsCheckArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                // ready is the Boolean from the no-argument call on the items list, and false
                // stops the method before applying.
                boolean ready = (Boolean) value;
                if (!ready) {
                    return;
                }
            }
            // The peer is applied before the flag is set. This order keeps the flag false if the
            // apply call throws.
            Object[] applyArgs = ReflectionHelper.args(applyKey);
            Method applyMethod = ReflectionHelper.method(-6840680542357123034L, key);
            try {
                applyMethod.invoke(peer, applyArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            ReflectionHelper.field(-6838752719363558084L, key).setBoolean(this, true);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Reads the placement from the query. For a positive key on the normal path, a missing
     * placement or a true skip check returns false. Otherwise it returns true only if the
     * placement's consent value is the same reference as a static ConsentFlags value.
     */
    private static boolean matchesKind(@NotNull long key, @NotNull Query query) {
        try {
            long placementKey = key ^ 0x2ca984926690L;
            int placementKeyHigh = (int) (placementKey >>> 32);
            int placementKeyMid = (int) (placementKey << 32 >>> 48);
            int placementKeyLow = (int) (placementKey << 48 >>> 48);
            long skipKey = key ^ 0x48ad1467e891L;
            long consentKey = key ^ 0x30e6e0903a83L;
            String[] state = DecoderState.getState();
            Object placementSource = query;
            if (state == null) {
                Object[] placementArgs = ReflectionHelper.args(placementKeyHigh, (short) placementKeyMid,
                        ReflectionHelper.field(1819538718895509527L, key).get(null), (char) placementKeyLow);
                Method getPlacement = ReflectionHelper.method(1835231252762473325L, key);
                try {
                    placementSource = getPlacement.invoke(query, placementArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            Placement placement = (Placement) placementSource;
            Object value = placement;
            Object expected = state;
            // On the normal path, with a non-negative key, a null placement returns false before
            // any call is made on it.
            if (key >= 0L) {
                if (expected == null) {
                    if (value == null) {
                        return false;
                    }
                    value = placement;
                }
                expected = state;
            }
            // For example, with a positive key, a present placement, a false skip check and a
            // consent value identical to the static field, the result is true. An equal but
            // different ConsentFlags instance gives false.
            if (key > 0L) {
                if (expected == null) {
                    Object[] skipArgs = ReflectionHelper.args(skipKey);
                    Method skipCheck = ReflectionHelper.method(1834247410475240367L, key);
                    boolean skip;
                    try {
                        skip = (Boolean) skipCheck.invoke(value, skipArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (skip) {
                        return false;
                    }
                    Object[] consentArgs = ReflectionHelper.args(consentKey);
                    Method getConsent = ReflectionHelper.method(1833883490126581345L, key);
                    try {
                        value = getConsent.invoke(placement, consentArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                expected = ReflectionHelper.field(1902070943382917251L, key).get(null);
            }
            // Uses reference comparison, not equals.
            if (value == (ConsentFlags) expected) {
                return true;
            }
            return false;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Builds a LinkedHashMap from the delegate list by looking for a SectionItem, a PeerItem and a
     * LeafItem, in that order. Each one found is stored under a key read from a static field. The
     * map keeps that insertion order.
     */
    private Map groupByType(@NotNull List delegates, long key) {
        try {
            long extractKey = key ^ 0x36fe0d4a3bdL;
            // A LinkedHashMap is used so that iterating the result, as context, follows the
            // insertion order of section, peer, leaf.
            LinkedHashMap grouped = new LinkedHashMap<>();
            // Each type uses the same extract method and the same extractKey. Only the Class
            // argument changes.
            Object[] sectionArgs = ReflectionHelper.args(delegates, SectionItem.class, extractKey);
            Method extractSection = ReflectionHelper.method(8739432827767231959L, key);
            Object section;
            try {
                section = extractSection.invoke(this, sectionArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The consumer writes the item into grouped under a static key. Whether it runs for a
            // type with no match depends on the method the result is passed to.
            Object[] sectionConsumerArgs = ReflectionHelper.args((Consumer<Delegate>) item -> {
                try {
                    long putKey = 127066457314389L;
                    Object[] putArgs = ReflectionHelper.args(ReflectionHelper.field(1517263677699116235L, putKey).get(null),
                            item);
                    Method put = ReflectionHelper.method(1570107681994010746L, putKey);
                    try {
                        put.invoke(grouped, putArgs);
                        return;
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            });
            // The consumer is passed to a method on the extract result. All three types use this
            // same method key.
            Method ifSectionPresent = ReflectionHelper.method(8839924656983832740L, key);
            try {
                ifSectionPresent.invoke(section, sectionConsumerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] peerArgs = ReflectionHelper.args(delegates, PeerItem.class, extractKey);
            Method extractPeer = ReflectionHelper.method(8739432827767231959L, key);
            Object peer;
            try {
                peer = extractPeer.invoke(this, peerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] peerConsumerArgs = ReflectionHelper.args((Consumer<Delegate>) item -> {
                try {
                    long putKey = 36447342807761L;
                    Object[] putArgs = ReflectionHelper.args(ReflectionHelper.field(-3780134305602366023L, putKey).get(null),
                            item);
                    Method put = ReflectionHelper.method(-3796967518204350722L, putKey);
                    try {
                        put.invoke(grouped, putArgs);
                        return;
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            });
            Method ifPeerPresent = ReflectionHelper.method(8839924656983832740L, key);
            try {
                ifPeerPresent.invoke(peer, peerConsumerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] leafArgs = ReflectionHelper.args(delegates, LeafItem.class, extractKey);
            Method extractLeaf = ReflectionHelper.method(8739432827767231959L, key);
            Object leaf;
            try {
                leaf = extractLeaf.invoke(this, leafArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] leafConsumerArgs = ReflectionHelper.args((Consumer<Delegate>) item -> {
                try {
                    long putKey = 42064389904790L;
                    Object[] putArgs = ReflectionHelper.args(ReflectionHelper.field(-7436107590035743040L, putKey).get(null),
                            item);
                    Method put = ReflectionHelper.method(-7491331920461759047L, putKey);
                    try {
                        put.invoke(grouped, putArgs);
                        return;
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            });
            Method ifLeafPresent = ReflectionHelper.method(8839924656983832740L, key);
            try {
                ifLeafPresent.invoke(leaf, leafConsumerArgs);
                // The map is returned only after the leaf step succeeds. Any earlier failure goes
                // through rethrow, and no partly filled map is returned.
                return grouped;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Finds the first delegate whose class is the given type or a subtype of it. The match, or
     * null if none is found, is passed to a static reflected method, and that method's result is
     * returned as an Optional.
     */
    private Optional extract(List delegates, Class type, long key) {
        try {
            // ContainerUtil.find walks the list in order and returns the first match. For example,
            // with a list of section, peer, peer and the type PeerItem.class, it picks the first
            // peer.
            Object[] optionalArgs = ReflectionHelper.args((Delegate) ContainerUtil.find(delegates,
                    item -> isOfType(type, (Delegate) item)));
            Method wrap = ReflectionHelper.method(-2805699409288222393L, key);
            try {
                return (Optional) wrap.invoke(null, optionalArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * isAssignableFrom accepts subclasses, so a subclass of PeerItem matches PeerItem.class.
     * Calling getClass needs a non-null delegate.
     */
    private static boolean isOfType(Class type, Delegate delegate) {
        return type.isAssignableFrom(delegate.getClass());
    }

    /**
     * Used by validateItems to require at least one peer in the list.
     */
    private static boolean isPeerItem(Delegate delegate) {
        return delegate instanceof PeerItem;
    }

    /**
     * Used by validateItems to require at least one owner in the list.
     */
    private static boolean isOwner(Delegate delegate) {
        return delegate instanceof Owner;
    }

    /**
     * Returns the same instance, so throw passThrough(e) throws e unchanged.
     */
    private static IllegalStateException passThrough(IllegalStateException e) {
        return e;
    }

    // Decodes and caches one entry of the encoded string table.
    private static String decodeString(int index, int keyA, int keyB) {
        // Only the low 16 bits of index ^ keyB ^ 0xffffb1a3 form the slot. Callers must pass
        // values that give a slot below 21, or the array access throws.
        int slot = (index ^ keyB ^ 0xffffb1a3) & 0xffff;
        if (STRING_CACHE[slot] == null) {
            char[] chars = ENCODED_STRINGS[slot].toCharArray();
            int shift;
            // The low byte of the entry's first char picks a shift from this fixed table, and both
            // running keys below are started with that shift.
            switch (chars[0] & 0xff) {
                case 0: shift = 94; break;
                case 1: shift = 158; break;
                case 2: shift = 144; break;
                case 3: shift = 42; break;
                case 4: shift = 51; break;
                case 5: shift = 44; break;
                case 6: shift = 169; break;
                case 7: shift = 100; break;
                case 8: shift = 205; break;
                case 9: shift = 233; break;
                case 10: shift = 72; break;
                case 11: shift = 60; break;
                case 12: shift = 171; break;
                case 13: shift = 73; break;
                case 14: shift = 116; break;
                case 15: shift = 184; break;
                case 16: shift = 117; break;
                case 17: shift = 213; break;
                case 18: shift = 54; break;
                case 19: shift = 208; break;
                case 20: shift = 243; break;
                case 21: shift = 149; break;
                case 22: shift = 227; break;
                case 23: shift = 139; break;
                case 24: shift = 92; break;
                case 25: shift = 113; break;
                case 26: shift = 1; break;
                case 27: shift = 232; break;
                case 28: shift = 21; break;
                case 29: shift = 14; break;
                case 30: shift = 218; break;
                case 31: shift = 12; break;
                case 32: shift = 33; break;
                case 33: shift = 112; break;
                case 34: shift = 219; break;
                case 35: shift = 198; break;
                case 36: shift = 59; break;
                case 37: shift = 254; break;
                case 38: shift = 168; break;
                case 39: shift = 2; break;
                case 40: shift = 178; break;
                case 41: shift = 79; break;
                case 42: shift = 107; break;
                case 43: shift = 170; break;
                case 44: shift = 175; break;
                case 45: shift = 216; break;
                case 46: shift = 76; break;
                case 47: shift = 119; break;
                case 48: shift = 35; break;
                case 49: shift = 90; break;
                case 50: shift = 56; break;
                case 51: shift = 157; break;
                case 52: shift = 88; break;
                case 53: shift = 10; break;
                case 54: shift = 140; break;
                case 55: shift = 128; break;
                case 56: shift = 199; break;
                case 57: shift = 245; break;
                case 58: shift = 89; break;
                case 59: shift = 69; break;
                case 60: shift = 124; break;
                case 61: shift = 86; break;
                case 62: shift = 234; break;
                case 63: shift = 225; break;
                case 64: shift = 106; break;
                case 65: shift = 41; break;
                case 66: shift = 16; break;
                case 67: shift = 93; break;
                case 68: shift = 241; break;
                case 69: shift = 174; break;
                case 70: shift = 71; break;
                case 71: shift = 104; break;
                case 72: shift = 22; break;
                case 73: shift = 58; break;
                case 74: shift = 192; break;
                case 75: shift = 65; break;
                case 76: shift = 162; break;
                case 77: shift = 196; break;
                case 78: shift = 191; break;
                case 79: shift = 231; break;
                case 80: shift = 27; break;
                case 81: shift = 252; break;
                case 82: shift = 80; break;
                case 83: shift = 129; break;
                case 84: shift = 48; break;
                case 85: shift = 13; break;
                case 86: shift = 207; break;
                case 87: shift = 34; break;
                case 88: shift = 195; break;
                case 89: shift = 67; break;
                case 90: shift = 110; break;
                case 91: shift = 189; break;
                case 92: shift = 217; break;
                case 93: shift = 250; break;
                case 94: shift = 159; break;
                case 95: shift = 135; break;
                case 96: shift = 132; break;
                case 97: shift = 193; break;
                case 98: shift = 185; break;
                case 99: shift = 19; break;
                case 100: shift = 7; break;
                case 101: shift = 164; break;
                case 102: shift = 138; break;
                case 103: shift = 103; break;
                case 104: shift = 166; break;
                case 105: shift = 3; break;
                case 106: shift = 30; break;
                case 107: shift = 123; break;
                case 108: shift = 214; break;
                case 109: shift = 68; break;
                case 110: shift = 136; break;
                case 111: shift = 182; break;
                case 112: shift = 5; break;
                case 113: shift = 212; break;
                case 114: shift = 98; break;
                case 115: shift = 150; break;
                case 116: shift = 228; break;
                case 117: shift = 148; break;
                case 118: shift = 81; break;
                case 119: shift = 99; break;
                case 120: shift = 179; break;
                case 121: shift = 202; break;
                case 122: shift = 125; break;
                case 123: shift = 180; break;
                case 124: shift = 173; break;
                case 125: shift = 226; break;
                case 126: shift = 190; break;
                case 127: shift = 242; break;
                case 128: shift = 9; break;
                case 129: shift = 127; break;
                case 130: shift = 146; break;
                case 131: shift = 204; break;
                case 132: shift = 235; break;
                case 133: shift = 45; break;
                case 134: shift = 215; break;
                case 135: shift = 121; break;
                case 136: shift = 220; break;
                case 137: shift = 188; break;
                case 138: shift = 165; break;
                case 139: shift = 153; break;
                case 140: shift = 141; break;
                case 141: shift = 96; break;
                case 142: shift = 83; break;
                case 143: shift = 77; break;
                case 144: shift = 95; break;
                case 145: shift = 8; break;
                case 146: shift = 82; break;
                case 147: shift = 32; break;
                case 148: shift = 131; break;
                case 149: shift = 26; break;
                case 150: shift = 238; break;
                case 151: shift = 137; break;
                case 152: shift = 20; break;
                case 153: shift = 147; break;
                case 154: shift = 224; break;
                case 155: shift = 31; break;
                case 156: shift = 74; break;
                case 157: shift = 255; break;
                case 158: shift = 163; break;
                case 159: shift = 167; break;
                case 160: shift = 53; break;
                case 161: shift = 111; break;
                case 162: shift = 134; break;
                case 163: shift = 236; break;
                case 164: shift = 85; break;
                case 165: shift = 194; break;
                case 166: shift = 126; break;
                case 167: shift = 101; break;
                case 168: shift = 210; break;
                case 169: shift = 246; break;
                case 170: shift = 160; break;
                case 171: shift = 11; break;
                case 172: shift = 253; break;
                case 173: shift = 108; break;
                case 174: shift = 52; break;
                case 175: shift = 38; break;
                case 176: shift = 6; break;
                case 177: shift = 29; break;
                case 178: shift = 154; break;
                case 179: shift = 91; break;
                case 180: shift = 143; break;
                case 181: shift = 37; break;
                case 182: shift = 118; break;
                case 183: shift = 24; break;
                case 184: shift = 61; break;
                case 185: shift = 62; break;
                case 186: shift = 247; break;
                case 187: shift = 75; break;
                case 188: shift = 43; break;
                case 189: shift = 17; break;
                case 190: shift = 197; break;
                case 191: shift = 206; break;
                case 192: shift = 203; break;
                case 193: shift = 4; break;
                case 194: shift = 36; break;
                case 195: shift = 152; break;
                case 196: shift = 97; break;
                case 197: shift = 151; break;
                case 198: shift = 109; break;
                case 199: shift = 161; break;
                case 200: shift = 133; break;
                case 201: shift = 18; break;
                case 202: shift = 187; break;
                case 203: shift = 39; break;
                case 204: shift = 66; break;
                case 205: shift = 120; break;
                case 206: shift = 50; break;
                case 207: shift = 201; break;
                case 208: shift = 176; break;
                case 209: shift = 156; break;
                case 210: shift = 183; break;
                case 211: shift = 102; break;
                case 212: shift = 239; break;
                case 213: shift = 181; break;
                case 214: shift = 145; break;
                case 215: shift = 115; break;
                case 216: shift = 40; break;
                case 217: shift = 172; break;
                case 218: shift = 240; break;
                case 219: shift = 249; break;
                case 220: shift = 209; break;
                case 221: shift = 230; break;
                case 222: shift = 177; break;
                case 223: shift = 46; break;
                case 224: shift = 105; break;
                case 225: shift = 87; break;
                case 226: shift = 200; break;
                case 227: shift = 23; break;
                case 228: shift = 223; break;
                case 229: shift = 70; break;
                case 230: shift = 155; break;
                case 231: shift = 55; break;
                case 232: shift = 78; break;
                case 233: shift = 57; break;
                case 234: shift = 251; break;
                case 235: shift = 47; break;
                case 236: shift = 244; break;
                case 237: shift = 25; break;
                case 238: shift = 64; break;
                case 239: shift = 114; break;
                case 240: shift = 229; break;
                case 241: shift = 28; break;
                case 242: shift = 221; break;
                case 243: shift = 84; break;
                case 244: shift = 15; break;
                case 245: shift = 130; break;
                case 246: shift = 186; break;
                case 247: shift = 63; break;
                case 248: shift = 211; break;
                case 249: shift = 49; break;
                case 250: shift = 237; break;
                case 251: shift = 222; break;
                case 252: shift = 0; break;
                case 253: shift = 248; break;
                case 254: shift = 142; break;
                default: shift = 122; break;
            }
            // Both keys come from keyA ^ keyB, taking the low byte and the second byte each minus
            // the shift, and wrapping back into 0 to 255. For example, with a mixed value of
            // 0x1234 and a shift of 0x40, evenKey is 0x34 - 0x40 + 256 = 244 and oddKey is 0x12 -
            // 0x40 + 256 = 210.
            int mixed = keyA ^ keyB;
            int evenKey = (mixed & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mixed & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions each use their own running key. After each char, that key is
            // rotated right by 3 within a byte and XORed with the char just decoded, so every
            // output char depends on the ones before it at the same parity.
            for (int position = 0; position < chars.length; position++) {
                char original = chars[position];
                if (position % 2 == 0) {
                    chars[position] = (char) (original ^ evenKey);
                    // For example, a key of 0x01 rotates to (0x01 >>> 3 | 0x01 << 5) & 0xff = 0x20
                    // before the decoded char is XORed in.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
                } else {
                    chars[position] = (char) (original ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
                }
            }
            // The decoded string is interned and stored in its slot, and later calls go through
            // the null check above and return this instance.
            STRING_CACHE[slot] = new String(chars).intern();
        }
        return STRING_CACHE[slot];
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, and the cast is erased, so the
        // original throwable, even a checked one, is thrown as it is. Callers write throw
        // rethrow(...) so the compiler treats that statement as not completing.
        throw (T) thrown;
    }
}
