/*
 * Parses a link of four segments, checks its signature and exposes typed values from the JSON
 * object it carries. The constructor splits the link and passes three segments to decryptPayload.
 * That method decodes a certificate and validates it with one of two CertChainValidator instances,
 * then verifies the payload bytes against the signature using the certificate's public key. Only a
 * verified payload is parsed as JSON, and the remaining segment must then equal a string returned
 * by an instance method invoked once fields is set. Getters and read methods apply static
 * extractor functions, built once in the static initializer, to the parsed object or to one entry
 * of its list. Constant strings stay masked until decodeString produces and caches them.
 */
package com.jetbrains.codeWithMe.certpath;

import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InviteLink {

    private static final String EMPTY = "";

    /**
     * One of two validators created during class initialization, each returned by a no-argument
     * static factory method resolved through ReflectionHelper. decryptPayload reads one of two
     * static validator fields per call, chosen by its flag.
     */
    private static final CertChainValidator primaryCipher;

    /**
     * Built the same way as primaryCipher, from a second factory method resolved in the static
     * initializer.
     */
    private static final CertChainValidator secondaryCipher;

    /**
     * Each extractor maps a parsed JSON object to one typed value under a fixed key decoded in the
     * static initializer. A missing key or a value of the wrong JSON kind yields null, or an empty
     * collection for the list and nested extractors.
     */
    private static final Function<Map<String, JsonElement>, String> nameExtractor;
    private static final Function<Map<String, JsonElement>, String> hostExtractor;
    private static final Function<Map<String, JsonElement>, String> descriptionExtractor;
    private static final Function<Map<String, JsonElement>, String> ownerExtractor;
    private static final Function<Map<String, JsonElement>, String> pathExtractor;
    private static final Function<Map<String, JsonElement>, Boolean> enabledExtractor;
    private static final Function<Map<String, JsonElement>, String> titleExtractor;
    private static final Function<Map<String, JsonElement>, String> urlExtractor;
    private static final Function<Map<String, JsonElement>, Integer> countExtractor;
    private static final Function<Map<String, JsonElement>, Boolean> flagExtractor;
    /**
     * Yields the objects found in a JSON array under its key. findEntry iterates over it and
     * getNames passes it on, so a missing list simply means no entries.
     */
    private static final Function<Map<String, JsonElement>, Iterable<Map<String, JsonElement>>> itemsExtractor;
    private static final Function<Map<String, JsonElement>, String> labelExtractor;
    private static final Function<Map<String, JsonElement>, LocalDate> startDateExtractor;
    private static final Function<Map<String, JsonElement>, LocalDate> expiryExtractor;
    private static final Function<Map<String, JsonElement>, Boolean> activeExtractor;
    /**
     * Returns the object under its key or an empty map, so readString, readBoolean and
     * readKeyedString can look up keys in it without null checks.
     */
    private static final Function<Map<String, JsonElement>, Map<String, JsonElement>> nestedExtractor;
    private static final Function<Map<String, JsonElement>, String> idExtractor;
    private static final Function<Map<String, JsonElement>, String> nameFieldExtractor;
    private static final Function<Map<String, JsonElement>, String> kindExtractor;

    /**
     * The link exactly as given to the constructor, returned unchanged by getLink.
     */
    private final String link;
    /**
     * The verified, parsed JSON object. Every getter reads from it, and being final it is fixed
     * once construction succeeds.
     */
    private final Map<String, JsonElement> fields;

    /**
     * Masked constant strings unpacked by the static initializer, indexed by the slot that
     * decodeString computes from its first and third arguments.
     */
    private static final String[] decodedStrings;
    /**
     * Cache of unmasked strings with one slot per entry of decodedStrings. A slot stays null until
     * decodeString first fills it.
     */
    private static final String[] encodedDataArr;

    static {
        // Runs once when the class is first used. Any failure goes through rethrow unchanged, so
        // the JVM reports it as a failure of class initialization and the class cannot be used
        // afterwards.
        try {
            // Passed, truncated to int, as the third argument of every decodeString call in this
            // block, and also handed to each ReflectionHelper lookup here.
            long key = 71843316237267L;
            // Room for 24 strings, the same size as encodedDataArr; the unpacking loop writes them
            // in order through count.
            String[] strings = new String[24];
            int count = 0;
            // Unpacks two blobs of length-prefixed chunks, each masked with its own key
            for (int pass = 0; pass < 2; pass++) {
                String blob = "";
                int blobLength = blob.length();
                // The first chunk length of each pass is fixed here; every later length is read
                // from the character that follows the previous chunk.
                int chunkLength = pass == 0 ? 21 : 11;
                int mask = pass == 0 ? 83 : 101;
                // Starts at -1 so the increment at the top of the loop lands on 0 for the first
                // chunk and, on later rounds, steps over the length character.
                int position = -1;
                do {
                    position++;
                    char[] chars = blob.substring(position, position + chunkLength).toCharArray();
                    int j = 0;
                    do {
                        int salt;
                        // The salt repeats every seven characters, so character j is XORed with
                        // mask ^ salt for j % 7. For example, with mask 83, positions 0 and 7 both
                        // use 83 ^ 63, which is 108.
                        switch (j % 7) {
                            case 0:
                                salt = 63;
                                break;
                            case 1:
                                salt = 56;
                                break;
                            case 2:
                                salt = 79;
                                break;
                            case 3:
                                salt = 68;
                                break;
                            case 4:
                                salt = 112;
                                break;
                            case 5:
                                salt = 81;
                                break;
                            default:
                                salt = 26;
                                break;
                        }
                        chars[j] = (char) (chars[j] ^ (mask ^ salt));
                        j++;
                    } while (j < chars.length);
                    // Interning lets equal constants share one instance.
                    strings[count++] = new String(chars).intern();
                    // Now points at the length character of the next chunk, if there is one; the
                    // loop ends once it reaches the blob length.
                    position += chunkLength;
                    if (position < blobLength) {
                        chunkLength = blob.charAt(position);
                    }
                } while (position < blobLength);
            }
            // decodeString reads both arrays, so they must be assigned before any decodeString
            // call below; moving the extractor setup above this line would fail.
            decodedStrings = strings;
            encodedDataArr = new String[24];

            // Invoking with a null receiver works only because the resolved factory method is
            // static; it takes no arguments.
            Object[] primaryArgs = ReflectionHelper.noArgs();
            Method primaryFactory = ReflectionHelper.findMethod(63079665750857829L, key);
            try {
                primaryCipher = (CertChainValidator) primaryFactory.invoke(null, primaryArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] secondaryArgs = ReflectionHelper.noArgs();
            Method secondaryFactory = ReflectionHelper.findMethod(63311631732390170L, key);
            try {
                secondaryCipher = (CertChainValidator) secondaryFactory.invoke(null, secondaryArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // Each extractor is built from a key string decoded here. The first two arguments
            // select the slot and the unmask keys in decodeString; the type of each extractor
            // comes from the parser factory used.
            nameExtractor = stringParser(decodeString(-1398254760 - 26264, -1398254760 + -(char) -30019, (int) key));
            hostExtractor = stringParser(decodeString(-1398254760 - 26263, 1398254760 + (char) -20779, (int) key));
            descriptionExtractor = stringParser(decodeString(-1398254760 - 26250, 1398254760 + (char) -30122, (int) key));
            ownerExtractor = stringParser(decodeString(-1398254760 - 26249, -1398254760 + -(char) -14833, (int) key));
            pathExtractor = stringParser(decodeString(-1398254760 - 26252, -1398254760 - 27897, (int) key));
            enabledExtractor = booleanParser(decodeString(-1398254760 - 26251, -1398254760 + -(char) -19072, (int) key));
            titleExtractor = stringParser(decodeString(-1398254760 - 26254, -1398254760 + -(char) -17667, (int) key));
            urlExtractor = stringParser(decodeString(-1398254760 - 26253, -1398254760 - 27996, (int) key));
            countExtractor = intParser(decodeString(-1398254760 - 26256, 1398254760 + 25099, (int) key));
            flagExtractor = booleanParser(decodeString(-1398254760 - 26255, 1398254760 + 22127, (int) key));
            itemsExtractor = listParser(decodeString(-1398254760 - 26242, -1398254760 - 22655, (int) key));
            labelExtractor = stringParser(decodeString(-1398254760 - 26241, 1398254760 + (char) -11533, (int) key));
            startDateExtractor = dateParser(decodeString(-1398254760 - 26244, 1398254760 + (char) -29030, (int) key));
            expiryExtractor = dateParser(decodeString(-1398254760 - 26243, 1398254760 + 28094, (int) key));
            activeExtractor = booleanParser(decodeString(-1398254760 - 26246, -1398254760 + -(char) -25658, (int) key));
            // Built inline rather than through a parser factory because it returns the JSON object
            // itself; a kotlinx JsonObject already implements Map<String, JsonElement>, so no copy
            // is needed.
            nestedExtractor = extractField(decodeString(-1398254760 - 26245, 1398254760 + (char) -19653, (int) key), element -> {
                if (!(element instanceof JsonObject)) {
                    return Collections.emptyMap();
                }
                return (JsonObject) element;
            });
            idExtractor = stringParser(decodeString(-1398254760 - 26262, 1398254760 + (char) -25043, (int) key));
            nameFieldExtractor = stringParser(decodeString(-1398254760 - 26248, -1398254760 + -(char) -27079, (int) key));
            kindExtractor = stringParser(decodeString(-1398254760 - 26247, -1398254760 + -(char) -27159, (int) key));
        } catch (Throwable t) {
            // Rethrown as is, without wrapping, so the original cause stays visible.
            throw rethrow(t);
        }
    }

    /**
     * Same as the two-argument form with the flag false, so the first of the two validator fields
     * chosen in decryptPayload is used.
     */
    public InviteLink(String link) throws Exception {
        this(link, false);
    }

    /**
     * The signature is verified before the JSON is parsed. The segment check needs the parsed
     * fields, so it runs last. Each rejected form throws a CertPathException with a decoded
     * message, and any other failure, checked or not, leaves through rethrow.
     */
    public InviteLink(String link, boolean tryAlternateKey) throws Exception {
        try {
            long key = 32576378253309L;
            this.link = link;

            // The link must split into exactly four segments; any other count is rejected before
            // anything is decoded.
            String[] segments = link.split("");
            if (segments.length != 4) {
                throw new CertPathException(decodeString(948684660 - 1676, 948684660 - 12267, (int) key));
            }

            // Segments 1 to 3 go to decryptPayload in that order. It returns the payload as UTF-8
            // text only when the signature checks out; otherwise it throws.
            String payload = decryptPayload(segments[1], segments[2], segments[3], tryAlternateKey);
            // Malformed JSON makes the parser throw, and that exception propagates through
            // rethrow.
            JsonElement element = Json.Default.parseToJsonElement(payload);
            // A valid JSON array or primitive is still rejected, since every extractor expects an
            // object.
            if (!(element instanceof JsonObject)) {
                throw new CertPathException(decodeString(948684660 - 1675, -948684660 - -16130, (int) key));
            }

            // Must be assigned before the reflective call below, which is invoked on this
            // instance.
            fields = (JsonObject) element;

            Object[] args = ReflectionHelper.noArgs();
            // Resolves a no-argument instance method and invokes it on this to obtain the string
            // that segment 0 must match exactly.
            Method method = ReflectionHelper.findMethod(3230933928263042183L, key);
            String expected;
            try {
                expected = (String) method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // A mismatch rejects the link even though its signature verified.
            if (!segments[0].equals(expected)) {
                throw new CertPathException(decodeString(948684660 - 1674, -948684660 - 10589, (int) key));
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Returns the parsed link if any of its names is among anyOf, otherwise null. A null link, an
     * empty candidate set, or any Exception while parsing or matching gives null; a Throwable that
     * is not an Exception still propagates through rethrow.
     */
    public static InviteLink findMatching(String link, Iterable<String> anyOf) {
        try {
            long key = 138519263034633L;
            try {
                if (link != null) {
                    // Passes anyOf and a fresh HashSet to a static method resolved through
                    // ReflectionHelper. The result is cast to HashSet, so candidates are tested by
                    // hash lookup rather than by scanning anyOf.
                    Object[] args = ReflectionHelper.args(anyOf, new HashSet());
                    Method method = ReflectionHelper.findMethod(-4746038683272399663L, key);
                    Object collected;
                    try {
                        collected = method.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    HashSet set = (HashSet) collected;
                    // Testing for an empty set first skips the whole signature check when nothing
                    // could match.
                    if (!set.isEmpty()) {
                        InviteLink inviteLink = new InviteLink(link);
                        // Returns at the first name found in the set, so neither duplicate names
                        // nor their order change the result.
                        for (String name : inviteLink.getNames()) {
                            if (set.contains(name)) {
                                return inviteLink;
                            }
                        }
                    }
                }
                return null;
            } catch (Exception ignored) {
                return null;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public String getLink() {
        return link;
    }

    @Nullable
    public String getHost() {
        try {
            long key = 104471404730112L;
            // Resolves a static extractor field through ReflectionHelper on every call, reads it
            // with a null receiver and applies it to fields, casting the result to String. Any
            // failure, including a wrong cast, leaves through rethrow.
            return (String) ((Function) ReflectionHelper.findField(-3157936100558748111L, key).get(null)).apply(fields);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Nullable
    public String getDescription() {
        try {
            long key = 48666012946931L;
            // Same pattern as getHost, with a different extractor field.
            return (String) ((Function) ReflectionHelper.findField(1359545065912188275L, key).get(null)).apply(fields);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Nullable
    public String getOwner() {
        try {
            long key = 86387655346466L;
            // Same reflective field lookup as getHost, applied to the top-level fields.
            return (String) ((Function) ReflectionHelper.findField(-8498550046886711462L, key).get(null)).apply(fields);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Nullable
    public String getTitle() {
        try {
            long key = 69901810037558L;
            // Same reflective field lookup as getHost; nothing is cached between calls.
            return (String) ((Function) ReflectionHelper.findField(8078250387407226274L, key).get(null)).apply(fields);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Nullable
    public String getStartDate() {
        try {
            long key = 98499170456631L;
            // Resolves and applies an extractor field like getHost; the result is cast to String.
            return (String) ((Function) ReflectionHelper.findField(-2946863195516952688L, key).get(null)).apply(fields);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public boolean isEnabled() {
        try {
            long key = 62879818710004L;
            // Boolean.TRUE.equals turns a null result from the extractor into false, so a missing
            // value means not enabled.
            return Boolean.TRUE.equals(((Function) ReflectionHelper.findField(-515072325014652726L, key).get(null)).apply(fields));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public boolean isExpired() {
        try {
            long key = 118444688866148L;
            // Reads a flag through a reflectively found extractor, where a null result reads as
            // false. Unlike isExpiredField, this method compares no dates.
            return Boolean.TRUE.equals(((Function) ReflectionHelper.findField(-555628364168942195L, key).get(null)).apply(fields));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Nullable
    public String getPath() {
        try {
            long key = 95261520772050L;
            // Same reflective lookup as getHost, applied to the top-level fields.
            return (String) ((Function) ReflectionHelper.findField(4106392575189034297L, key).get(null)).apply(fields);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Nullable
    public String getUrl() {
        try {
            long key = 126837338577298L;
            // Same reflective lookup as getHost, applied to the top-level fields.
            return (String) ((Function) ReflectionHelper.findField(-7296751598656481702L, key).get(null)).apply(fields);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public int getCount() {
        // A missing count, one stored as a JSON string, or one with a fraction reads as 0.
        // isExpiredField adds this value to its grace days.
        Integer raw = countExtractor.apply(fields);
        return raw == null ? 0 : raw;
    }

    @NotNull
    public Iterable<String> getNames() {
        try {
            long key = 55602542775572L;
            // Passes the item list and a static function field to a static method resolved through
            // ReflectionHelper.
            Object[] mapArgs = ReflectionHelper.args(itemsExtractor.apply(fields), ReflectionHelper.findField(-8197801594466229235L, key).get(null));
            Method mapMethod = ReflectionHelper.findMethod(-8197727842710126020L, key);
            Object mapped;
            try {
                mapped = mapMethod.invoke(null, mapArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Passes the first result and Objects::nonNull to a second resolved method; the final
            // result is cast to Iterable<String>. findMatching compares these names with its
            // candidate set.
            Object[] filterArgs = ReflectionHelper.args(mapped, (Predicate<String>) Objects::nonNull);
            Method filterMethod = ReflectionHelper.findMethod(-8204396924702423272L, key);
            try {
                return (Iterable<String>) filterMethod.invoke(null, filterArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Nullable
    public LocalDate readDate(String index) {
        try {
            long key = 99562580203125L;
            // Finds the list entry whose identifying value equals index and applies a reflectively
            // found extractor to it. An unknown index hands the extractor an empty map.
            Function function = (Function) ReflectionHelper.findField(-3078994892218710183L, key).get(null);
            return (LocalDate) function.apply(findEntry(index));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Nullable
    public LocalDate readExpiry(String index) {
        try {
            long key = 99020534382235L;
            // Same pattern as readDate with a different extractor field; the result is cast to
            // LocalDate.
            Function function = (Function) ReflectionHelper.findField(-167862546849085359L, key).get(null);
            return (LocalDate) function.apply(findEntry(index));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public boolean readFlag(String index) {
        try {
            long key = 115985753800892L;
            Function function = (Function) ReflectionHelper.findField(-8967421826702328482L, key).get(null);
            // A null result from the extractor reads as false, and that includes the empty map
            // given for an unknown index.
            return Boolean.TRUE.equals(function.apply(findEntry(index)));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // A missing entry counts as expired, a missing date does not; the date is given one day plus getCount() days of grace
    public boolean isExpiredField(String index) {
        try {
            long key = 34273576116375L;
            Map<String, JsonElement> entry = findEntry(index);
            if (entry.isEmpty()) return true;
            LocalDate expiry = (LocalDate) ((Function) ReflectionHelper.findField(7180959660665820765L, key).get(null)).apply(entry);
            if (expiry == null) return false;
            // LocalDate.now() uses the system default clock and time zone, so the day boundary
            // follows the machine's settings.
            LocalDate now = LocalDate.now();

            if (expiry.isBefore(now)) {
                // Example: with the expiry ten days ago and getCount() at 3, expiry plus 4 days is
                // still six days ago, so the entry is expired. With the expiry yesterday and a
                // count of 0, expiry plus 1 day is today, which is not before today, so it is not.
                if (expiry.plusDays(1 + getCount()).isBefore(now)) return true;
            }
            return false;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public int readInt(String index) {
        try {
            long key = 127444239561042L;
            // Reads the nested string under a fixed decoded label through readKeyedString, which
            // routes that label to its prebuilt extractor.
            String raw = readKeyedString(index, decodeString(325053600 - (char) -29092, -325053600 - -(char) -7525, (int) key));
            // A missing value and text that is not a decimal int both give -1, so a stored -1
            // cannot be told apart from absence. Failures other than NumberFormatException are not
            // caught here.
            if (raw == null) return -1;
            return Integer.parseInt(raw);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Nullable
    public Boolean readBoolean(String index) {
        try {
            long key = 66567129301135L;
            // Looks in the entry's nested object, which is empty for an unknown index or an entry
            // without one.
            Map<String, JsonElement> nested = nestedExtractor.apply(findEntry(index));
            String raw = (String) ((Function) ReflectionHelper.findField(-8953438121944157697L, key).get(null)).apply(nested);
            // Boolean.parseBoolean gives true only for a case-insensitive "true"; any other text
            // gives false, and only a missing value gives null.
            return raw == null ? null : Boolean.parseBoolean(raw);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Nullable
    public String readString(String index) {
        try {
            long key = 6990858484728L;
            Map<String, JsonElement> nested = nestedExtractor.apply(findEntry(index));
            // Applies a reflectively found extractor to the nested object of the entry for index
            // and casts the result to String.
            return (String) ((Function) ReflectionHelper.findField(-519554515431233177L, key).get(null)).apply(nested);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Nullable
    public String readKeyedString(String index, String label) {
        try {
            long key = 135768243615615L;
            Function accessor;
            // The decoded constant is the receiver of equals, so a null label does not throw here
            // and takes the else branch.
            if (decodeString(-32374290 + -(char) -22144, 32505360 - (char) -105, (int) key).equals(label)) {
                accessor = (Function) ReflectionHelper.findField(-5454659285653916044L, key).get(null);
            } else {
                // Any other label gets a new string extractor on each call; it yields null when
                // the nested object lacks the label or holds a non-string there.
                accessor = stringParser(label);
            }
            return (String) accessor.apply(nestedExtractor.apply(findEntry(index)));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @NotNull
    private Map<String, JsonElement> findEntry(String index) {
        try {
            long key = 87230779290968L;
            // Returns the first list item whose identifying value equals index, so later
            // duplicates are never reached. No match, or a missing list, gives an empty map, which
            // callers treat as absent.
            for (Map<String, JsonElement> item : itemsExtractor.apply(fields)) {
                // index must not be null when the list has items, because equals is called on it.
                // The extractor field is resolved again for every item.
                if (index.equals(((Function) ReflectionHelper.findField(-686813072795968447L, key).get(null)).apply(item))) {
                    return item;
                }
            }
            return Collections.emptyMap();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static String decryptPayload(String header, String body, String signature, boolean tryAlternateKey) throws Exception {
        try {
            long key = 124265334575655L;
            // A new verifier for each call. signature is decoded as certificate bytes, header as
            // the payload that is verified and returned, and body as the signature bytes. All
            // three use the same decoding method.
            SignatureVerifier verifier = new SignatureVerifier();
            CertChainValidator validator;
            // The flag picks which of two static validator fields is read.
            if (tryAlternateKey) {
                validator = (CertChainValidator) ReflectionHelper.findField(1229175078986873325L, key).get(null);
            } else {
                validator = (CertChainValidator) ReflectionHelper.findField(1229106352617222660L, key).get(null);
            }

            Object[] certificateArgs = ReflectionHelper.args(signature);
            Method decodeCertificate = ReflectionHelper.findMethod(1228760409655385309L, key);
            byte[] certificateBytes;
            try {
                certificateBytes = (byte[]) decodeCertificate.invoke(null, certificateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // Validation receives the certificate bytes, an empty set and false. Its result
            // provides the certificate whose public key checks the signature.
            Object[] validateArgs = ReflectionHelper.args(certificateBytes, Collections.emptySet(), false);
            Method validate = ReflectionHelper.findMethod(1215305376580260580L, key);
            CertChainResult result;
            try {
                result = (CertChainResult) validate.invoke(validator, validateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            Object[] certificateGetterArgs = ReflectionHelper.noArgs();
            Method certificateGetter = ReflectionHelper.findMethod(1215417791819397660L, key);
            Object certificate;
            try {
                certificate = certificateGetter.invoke(result, certificateGetterArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            Object[] publicKeyGetterArgs = ReflectionHelper.noArgs();
            Method publicKeyGetter = ReflectionHelper.findMethod(1228657859801999852L, key);
            Object publicKey;
            try {
                publicKey = publicKeyGetter.invoke(certificate, publicKeyGetterArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // The verifier is initialized with the certificate's public key before the payload
            // bytes are fed in and the signature is checked.
            Object[] initArgs = ReflectionHelper.args(publicKey);
            Method initVerify = ReflectionHelper.findMethod(1228854843551011468L, key);
            try {
                initVerify.invoke(verifier, initArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            Object[] payloadArgs = ReflectionHelper.args(header);
            Method decodePayload = ReflectionHelper.findMethod(1228760409655385309L, key);
            byte[] payload;
            try {
                payload = (byte[]) decodePayload.invoke(null, payloadArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // Feeds the whole decoded payload, from offset 0 through its full length, to the
            // verifier.
            Object[] updateArgs = ReflectionHelper.args(payload, 0, payload.length);
            Method update = ReflectionHelper.findMethod(1228827900909789256L, key);
            try {
                update.invoke(verifier, updateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            Object[] signatureArgs = ReflectionHelper.args(body);
            Method decodeSignature = ReflectionHelper.findMethod(1228760409655385309L, key);
            byte[] signatureBytes;
            try {
                signatureBytes = (byte[]) decodeSignature.invoke(null, signatureArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            Object[] verifyArgs = ReflectionHelper.args(signatureBytes);
            Method verify = ReflectionHelper.findMethod(1228475259669877103L, key);
            boolean verified;
            try {
                verified = (Boolean) verify.invoke(verifier, verifyArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Only verified bytes become text, and the bytes returned are the ones that were
            // verified, so only checked data reaches the JSON parser.
            if (verified) {
                return new String(payload, StandardCharsets.UTF_8);
            }

            // A false result from verify ends here. Decoding or validation failures throw earlier,
            // with their own exceptions.
            throw new CertPathException(decodeString(954189600 + 13847, 954189600 + 10130, (int) key));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static Function<Map<String, JsonElement>, Integer> intParser(String index) {
        // Accepts only non-string JSON primitives that parse as a decimal int. For example, 42
        // gives 42, while "42", 4.2 and values beyond int range give null. A JSON null, whose
        // content is the text null, also gives null.
        return extractField(index, element -> {
            if (!(element instanceof JsonPrimitive)) return null;
            JsonPrimitive primitive = (JsonPrimitive) element;
            if (primitive.isString()) return null;
            try {
                return Integer.parseInt(primitive.getContent());
            } catch (NumberFormatException e) {
                return null;
            }
        });
    }

    private static Function<Map<String, JsonElement>, String> stringParser(String index) {
        // Only JSON strings pass: "abc" gives abc, while the number 5, an object, an array or a
        // missing key give null.
        return extractField(index, element -> {
            if (!(element instanceof JsonPrimitive)) return null;
            JsonPrimitive primitive = (JsonPrimitive) element;
            if (!primitive.isString()) return null;
            return primitive.getContent();
        });
    }

    private static Function<Map<String, JsonElement>, Boolean> booleanParser(String index) {
        // Non-string primitives are read with Boolean.parseBoolean: true gives TRUE, while a
        // number such as 1 or a JSON null gives FALSE rather than null. The JSON string "true"
        // gives null.
        return extractField(index, element -> {
            if (!(element instanceof JsonPrimitive)) return null;
            JsonPrimitive primitive = (JsonPrimitive) element;
            if (primitive.isString()) return null;
            return Boolean.parseBoolean(primitive.getContent());
        });
    }

    private static Function<Map<String, JsonElement>, LocalDate> dateParser(String index) {
        // Only JSON strings are parsed. Text that parseDate cannot read becomes null instead of an
        // exception.
        return extractField(index, element -> {
            if (!(element instanceof JsonPrimitive)) return null;
            JsonPrimitive primitive = (JsonPrimitive) element;
            if (!primitive.isString()) return null;
            return parseDate(primitive.getContent());
        });
    }

    /**
     * Accepts ISO-8601 local dates written as year-month-day with two-digit month and day; other
     * text gives null. A null argument is not caught and throws.
     */
    @Nullable
    public static LocalDate parseDate(@NotNull String raw) {
        try {
            return LocalDate.parse(raw);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static Function<Map<String, JsonElement>, Iterable<Map<String, JsonElement>>> listParser(String index) {
        return extractField(index, element -> {
            try {
                long key = 18185459650392L;
                // A missing key or a value that is not an array gives an empty list, so callers
                // can always iterate.
                if (!(element instanceof JsonArray)) return Collections.emptyList();
                // Items that are not objects map to null here; the second call then receives
                // Objects::nonNull as its predicate.
                Object[] mapArgs = ReflectionHelper.args((JsonArray) element, (Function<JsonElement, JsonObject>) item -> {
                    if (!(item instanceof JsonObject)) return null;
                    return (JsonObject) item;
                });
                Method mapMethod = ReflectionHelper.findMethod(-3713231163243085712L, key);
                Object mapped;
                try {
                    mapped = mapMethod.invoke(null, mapArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] filterArgs = ReflectionHelper.args(mapped, (Predicate<Map<String, JsonElement>>) Objects::nonNull);
                Method filterMethod = ReflectionHelper.findMethod(-3717718825708468908L, key);
                try {
                    return (Iterable<Map<String, JsonElement>>) filterMethod.invoke(null, filterArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } catch (Throwable t) {
                throw rethrow(t);
            }
        });
    }

    /**
     * The key lookup waits until the function is applied. A missing key hands null to the
     * accessor, and each accessor in this class starts with an instanceof check, which also
     * rejects null.
     */
    private static <T> Function<Map<String, JsonElement>, T> extractField(String index, Function<JsonElement, T> accessor) {
        return entry -> accessor.apply(entry.get(index));
    }

    // Decodes the constant string addressed by the arguments and caches it
    private static String decodeString(int xEncode, int encodedData, int signature) {
        // The slot comes from the first and third arguments; its low 16 bits must fall between 0
        // and 23, the size of both arrays, or the array access throws.
        int messageBytes = (xEncode ^ signature ^ 0xffffef15) & 0xffff;
        // Each slot is unmasked at most once under normal use; later calls return the cached
        // string.
        if (encodedDataArr[messageBytes] == null) {
            char[] chars = decodedStrings[messageBytes].toCharArray();
            int shift;
            // The low byte of the first masked character selects the shift from a 256-entry table.
            switch (chars[0] & 0xff) {
                case 0:
                    shift = 143;
                    break;
                case 1:
                    shift = 55;
                    break;
                case 2:
                    shift = 239;
                    break;
                case 3:
                    shift = 112;
                    break;
                case 4:
                    shift = 147;
                    break;
                case 5:
                    shift = 219;
                    break;
                case 6:
                    shift = 92;
                    break;
                case 7:
                    shift = 192;
                    break;
                case 8:
                    shift = 118;
                    break;
                case 9:
                    shift = 53;
                    break;
                case 10:
                    shift = 210;
                    break;
                case 11:
                    shift = 141;
                    break;
                case 12:
                    shift = 156;
                    break;
                case 13:
                    shift = 69;
                    break;
                case 14:
                    shift = 212;
                    break;
                case 15:
                    shift = 56;
                    break;
                case 16:
                    shift = 145;
                    break;
                case 17:
                    shift = 76;
                    break;
                case 18:
                    shift = 77;
                    break;
                case 19:
                    shift = 116;
                    break;
                case 20:
                    shift = 165;
                    break;
                case 21:
                    shift = 35;
                    break;
                case 22:
                    shift = 96;
                    break;
                case 23:
                    shift = 104;
                    break;
                case 24:
                    shift = 99;
                    break;
                case 25:
                    shift = 10;
                    break;
                case 26:
                    shift = 246;
                    break;
                case 27:
                    shift = 227;
                    break;
                case 28:
                    shift = 17;
                    break;
                case 29:
                    shift = 42;
                    break;
                case 30:
                    shift = 120;
                    break;
                case 31:
                    shift = 49;
                    break;
                case 32:
                    shift = 249;
                    break;
                case 33:
                    shift = 91;
                    break;
                case 34:
                    shift = 224;
                    break;
                case 35:
                    shift = 252;
                    break;
                case 36:
                    shift = 12;
                    break;
                case 37:
                    shift = 47;
                    break;
                case 38:
                    shift = 171;
                    break;
                case 39:
                    shift = 195;
                    break;
                case 40:
                    shift = 27;
                    break;
                case 41:
                    shift = 51;
                    break;
                case 42:
                    shift = 148;
                    break;
                case 43:
                    shift = 95;
                    break;
                case 44:
                    shift = 247;
                    break;
                case 45:
                    shift = 38;
                    break;
                case 46:
                    shift = 233;
                    break;
                case 47:
                    shift = 3;
                    break;
                case 48:
                    shift = 61;
                    break;
                case 49:
                    shift = 250;
                    break;
                case 50:
                    shift = 160;
                    break;
                case 51:
                    shift = 194;
                    break;
                case 52:
                    shift = 154;
                    break;
                case 53:
                    shift = 208;
                    break;
                case 54:
                    shift = 168;
                    break;
                case 55:
                    shift = 70;
                    break;
                case 56:
                    shift = 36;
                    break;
                case 57:
                    shift = 117;
                    break;
                case 58:
                    shift = 105;
                    break;
                case 59:
                    shift = 197;
                    break;
                case 60:
                    shift = 189;
                    break;
                case 61:
                    shift = 11;
                    break;
                case 62:
                    shift = 193;
                    break;
                case 63:
                    shift = 34;
                    break;
                case 64:
                    shift = 31;
                    break;
                case 65:
                    shift = 71;
                    break;
                case 66:
                    shift = 150;
                    break;
                case 67:
                    shift = 108;
                    break;
                case 68:
                    shift = 164;
                    break;
                case 69:
                    shift = 178;
                    break;
                case 70:
                    shift = 152;
                    break;
                case 71:
                    shift = 144;
                    break;
                case 72:
                    shift = 173;
                    break;
                case 73:
                    shift = 135;
                    break;
                case 74:
                    shift = 94;
                    break;
                case 75:
                    shift = 125;
                    break;
                case 76:
                    shift = 132;
                    break;
                case 77:
                    shift = 19;
                    break;
                case 78:
                    shift = 2;
                    break;
                case 79:
                    shift = 25;
                    break;
                case 80:
                    shift = 199;
                    break;
                case 81:
                    shift = 115;
                    break;
                case 82:
                    shift = 33;
                    break;
                case 83:
                    shift = 181;
                    break;
                case 84:
                    shift = 127;
                    break;
                case 85:
                    shift = 84;
                    break;
                case 86:
                    shift = 28;
                    break;
                case 87:
                    shift = 198;
                    break;
                case 88:
                    shift = 98;
                    break;
                case 89:
                    shift = 217;
                    break;
                case 90:
                    shift = 128;
                    break;
                case 91:
                    shift = 81;
                    break;
                case 92:
                    shift = 136;
                    break;
                case 93:
                    shift = 121;
                    break;
                case 94:
                    shift = 9;
                    break;
                case 95:
                    shift = 110;
                    break;
                case 96:
                    shift = 106;
                    break;
                case 97:
                    shift = 64;
                    break;
                case 98:
                    shift = 66;
                    break;
                case 99:
                    shift = 83;
                    break;
                case 100:
                    shift = 40;
                    break;
                case 101:
                    shift = 234;
                    break;
                case 102:
                    shift = 45;
                    break;
                case 103:
                    shift = 244;
                    break;
                case 104:
                    shift = 251;
                    break;
                case 105:
                    shift = 151;
                    break;
                case 106:
                    shift = 180;
                    break;
                case 107:
                    shift = 188;
                    break;
                case 108:
                    shift = 75;
                    break;
                case 109:
                    shift = 139;
                    break;
                case 110:
                    shift = 73;
                    break;
                case 111:
                    shift = 202;
                    break;
                case 112:
                    shift = 44;
                    break;
                case 113:
                    shift = 175;
                    break;
                case 114:
                    shift = 229;
                    break;
                case 115:
                    shift = 222;
                    break;
                case 116:
                    shift = 39;
                    break;
                case 117:
                    shift = 245;
                    break;
                case 118:
                    shift = 203;
                    break;
                case 119:
                    shift = 90;
                    break;
                case 120:
                    shift = 220;
                    break;
                case 121:
                    shift = 182;
                    break;
                case 122:
                    shift = 174;
                    break;
                case 123:
                    shift = 170;
                    break;
                case 124:
                    shift = 37;
                    break;
                case 125:
                    shift = 201;
                    break;
                case 126:
                    shift = 172;
                    break;
                case 127:
                    shift = 228;
                    break;
                case 128:
                    shift = 58;
                    break;
                case 129:
                    shift = 200;
                    break;
                case 130:
                    shift = 167;
                    break;
                case 131:
                    shift = 6;
                    break;
                case 132:
                    shift = 204;
                    break;
                case 133:
                    shift = 20;
                    break;
                case 134:
                    shift = 122;
                    break;
                case 135:
                    shift = 102;
                    break;
                case 136:
                    shift = 119;
                    break;
                case 137:
                    shift = 18;
                    break;
                case 138:
                    shift = 240;
                    break;
                case 139:
                    shift = 155;
                    break;
                case 140:
                    shift = 54;
                    break;
                case 141:
                    shift = 187;
                    break;
                case 142:
                    shift = 111;
                    break;
                case 143:
                    shift = 236;
                    break;
                case 144:
                    shift = 221;
                    break;
                case 145:
                    shift = 149;
                    break;
                case 146:
                    shift = 158;
                    break;
                case 147:
                    shift = 218;
                    break;
                case 148:
                    shift = 129;
                    break;
                case 149:
                    shift = 207;
                    break;
                case 150:
                    shift = 184;
                    break;
                case 151:
                    shift = 16;
                    break;
                case 152:
                    shift = 101;
                    break;
                case 153:
                    shift = 23;
                    break;
                case 154:
                    shift = 1;
                    break;
                case 155:
                    shift = 190;
                    break;
                case 156:
                    shift = 24;
                    break;
                case 157:
                    shift = 231;
                    break;
                case 158:
                    shift = 133;
                    break;
                case 159:
                    shift = 185;
                    break;
                case 160:
                    shift = 89;
                    break;
                case 161:
                    shift = 213;
                    break;
                case 162:
                    shift = 255;
                    break;
                case 163:
                    shift = 82;
                    break;
                case 164:
                    shift = 87;
                    break;
                case 165:
                    shift = 130;
                    break;
                case 166:
                    shift = 225;
                    break;
                case 167:
                    shift = 63;
                    break;
                case 168:
                    shift = 209;
                    break;
                case 169:
                    shift = 238;
                    break;
                case 170:
                    shift = 86;
                    break;
                case 171:
                    shift = 163;
                    break;
                case 172:
                    shift = 186;
                    break;
                case 173:
                    shift = 237;
                    break;
                case 174:
                    shift = 254;
                    break;
                case 175:
                    shift = 206;
                    break;
                case 176:
                    shift = 243;
                    break;
                case 177:
                    shift = 26;
                    break;
                case 178:
                    shift = 97;
                    break;
                case 179:
                    shift = 109;
                    break;
                case 180:
                    shift = 14;
                    break;
                case 181:
                    shift = 67;
                    break;
                case 182:
                    shift = 123;
                    break;
                case 183:
                    shift = 43;
                    break;
                case 184:
                    shift = 78;
                    break;
                case 185:
                    shift = 103;
                    break;
                case 186:
                    shift = 41;
                    break;
                case 187:
                    shift = 114;
                    break;
                case 188:
                    shift = 157;
                    break;
                case 189:
                    shift = 52;
                    break;
                case 190:
                    shift = 153;
                    break;
                case 191:
                    shift = 242;
                    break;
                case 192:
                    shift = 80;
                    break;
                case 193:
                    shift = 88;
                    break;
                case 194:
                    shift = 138;
                    break;
                case 195:
                    shift = 46;
                    break;
                case 196:
                    shift = 72;
                    break;
                case 197:
                    shift = 161;
                    break;
                case 198:
                    shift = 30;
                    break;
                case 199:
                    shift = 196;
                    break;
                case 200:
                    shift = 4;
                    break;
                case 201:
                    shift = 205;
                    break;
                case 202:
                    shift = 179;
                    break;
                case 203:
                    shift = 50;
                    break;
                case 204:
                    shift = 223;
                    break;
                case 205:
                    shift = 162;
                    break;
                case 206:
                    shift = 131;
                    break;
                case 207:
                    shift = 211;
                    break;
                case 208:
                    shift = 59;
                    break;
                case 209:
                    shift = 65;
                    break;
                case 210:
                    shift = 226;
                    break;
                case 211:
                    shift = 60;
                    break;
                case 212:
                    shift = 232;
                    break;
                case 213:
                    shift = 0;
                    break;
                case 214:
                    shift = 100;
                    break;
                case 215:
                    shift = 241;
                    break;
                case 216:
                    shift = 142;
                    break;
                case 217:
                    shift = 124;
                    break;
                case 218:
                    shift = 5;
                    break;
                case 219:
                    shift = 215;
                    break;
                case 220:
                    shift = 159;
                    break;
                case 221:
                    shift = 216;
                    break;
                case 222:
                    shift = 7;
                    break;
                case 223:
                    shift = 57;
                    break;
                case 224:
                    shift = 29;
                    break;
                case 225:
                    shift = 134;
                    break;
                case 226:
                    shift = 140;
                    break;
                case 227:
                    shift = 74;
                    break;
                case 228:
                    shift = 183;
                    break;
                case 229:
                    shift = 22;
                    break;
                case 230:
                    shift = 214;
                    break;
                case 231:
                    shift = 176;
                    break;
                case 232:
                    shift = 235;
                    break;
                case 233:
                    shift = 62;
                    break;
                case 234:
                    shift = 169;
                    break;
                case 235:
                    shift = 177;
                    break;
                case 236:
                    shift = 93;
                    break;
                case 237:
                    shift = 113;
                    break;
                case 238:
                    shift = 230;
                    break;
                case 239:
                    shift = 68;
                    break;
                case 240:
                    shift = 21;
                    break;
                case 241:
                    shift = 8;
                    break;
                case 242:
                    shift = 32;
                    break;
                case 243:
                    shift = 253;
                    break;
                case 244:
                    shift = 166;
                    break;
                case 245:
                    shift = 191;
                    break;
                case 246:
                    shift = 248;
                    break;
                case 247:
                    shift = 107;
                    break;
                case 248:
                    shift = 15;
                    break;
                case 249:
                    shift = 79;
                    break;
                case 250:
                    shift = 126;
                    break;
                case 251:
                    shift = 146;
                    break;
                case 252:
                    shift = 13;
                    break;
                case 253:
                    shift = 137;
                    break;
                case 254:
                    shift = 85;
                    break;
                default:
                    shift = 48;
                    break;
            }
            // Both running keys come from the second and third arguments. The low byte minus shift
            // starts the key for even positions, and the next byte minus shift starts it for odd
            // positions, each wrapped into 0 to 255. For example, a low byte of 10 and a shift of
            // 20 give -10, then 246.
            int mixed = encodedData ^ signature;
            int evenKey = (mixed & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mixed & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // After each character is unmasked, its key is rotated right by three bits within a
            // byte and XORed with that unmasked character, so each output depends on all earlier
            // ones of the same parity. Rotating 1 gives 32.
            for (int position = 0; position < chars.length; position++) {
                if (position % 2 == 0) {
                    chars[position] = (char) (chars[position] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
                } else {
                    chars[position] = (char) (chars[position] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
                }
            }
            // Interned so that repeated constants share one instance.
            encodedDataArr[messageBytes] = new String(chars).intern();
        }
        return encodedDataArr[messageBytes];
    }

    /**
     * Throws any Throwable without declaring it: the cast to T is unchecked and erased, so checked
     * exceptions get past the compiler. It never returns; the RuntimeException return type only
     * lets callers write throw rethrow(t) so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }
}
