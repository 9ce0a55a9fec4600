package com.intellij.ide.session2;

import com.intellij.agreement.component.AgreementComponent;
import com.intellij.ide.licensing.AssetException;
import com.intellij.ide.licensing.AssetFlags;
import com.intellij.ide.licensing.Node2;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.Strings;
import com.intellij.util.EnvironmentUtil;
import com.jetbrains.codeWithMe.model.ReflectionHelper;
import com.jetbrains.ls.responses.EncodedAsset;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileEntry implements AssetLoader {

    private final static Logger LOG;

    @NotNull
    private final Node2 node;

    private final Date createdAt;
    private final Date expiresAt;

    private final String filePath;
    private final String label;
    private final String key;

    private static final String[] decodedStrings;

    private static final String[] decodeCache;

    // decrypts the string table
    static {
        long seed = 137574453689202L;
        String[] strings = new String[20];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0004';
        int offset = -1;
        int salt = 25;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 124;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (salt ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '\u0017';
            offset = -1;
            salt = 64;
            secondPart = true;
        }
        decodedStrings = strings;
        decodeCache = new String[20];
        LOG = Logger.getInstance(decodeString(1938787440 - (char) -4518, 1938787440 - (char) -29406, (int) seed));
    }

    public FileEntry(@NotNull Node2 node, long seed, Date createdAt, @Nullable Date expiresAt, @Nullable @NonNls String filePath, @NonNls String label, @NonNls String key) {
        this.node = node;
        this.label = label;
        this.key = key;
        this.createdAt = createdAt;
        this.expiresAt = expiresAt;
        this.filePath = filePath;
    }

    // writes each char as two bytes, low byte first
    private static void writeUtf16(OutputStream outputStream, String text, long seed) throws IOException {
        AssetFlags[] flags = ServiceLocator.getFlags();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            byte low = (byte) (ch & 255);
            byte high = (byte) ((ch >> 8) & 255);
            outputStream.write(low);
            outputStream.write(high);
            if (flags != null) {
                break;
            }
        }
    }

    private String readText(int keyHigh, short keyMid, char keyLow) throws IOException {
        try {
            long seed = (((long) keyHigh) << 32) | (((long) keyMid) << 48) >>> 32 | (((long) keyLow) << 48) >>> 48;
            AssetFlags[] flags = ServiceLocator.getFlags();
            try (InputStream stream = new BufferedInputStream(new FileInputStream((String) ReflectionHelper.field(-8679485235156984324L, seed).get(this)))) {
                // skips the two marker bytes, then reads chars stored low byte first
                stream.read();
                stream.read();
                StringBuilder builder = new StringBuilder();
                while (true) {
                    int low = stream.read();
                    if (low == -1) {
                        break;
                    }
                    int high = stream.read();
                    if (keyLow >= 0) {
                        if (flags != null) {
                            break;
                        }
                        if (high == -1) {
                            break;
                        }
                    }
                    builder.append((char) ((high << 8) + low));
                    if (flags != null) {
                        break;
                    }
                }
                return builder.toString();
            }
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    @Override
    public boolean fileExists(long seed) {
        try {
            return new File((String) ReflectionHelper.field(-756588975088634557L, seed).get(this)).exists();
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    @Override
    public boolean deleteFile(int keyHigh, short keyMid, char keyLow) {
        try {
            return FileUtil.delete(new File((String) ReflectionHelper.field(9002167583228492845L, (((long) keyHigh) << 32) | (((long) keyMid) << 48) >>> 32 | (((long) keyLow) << 48) >>> 48).get(this)));
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    @Override
    public void saveEntry(long seed, AgreementComponent agreementComponent) throws AssetError {
        try {
            long ticketKey = seed ^ 0x5971afe50b4L;
            int ticketKeyHigh = (int) (ticketKey >>> 32);
            int ticketKeyMid = (int) ((ticketKey << 32) >>> 48);
            int ticketKeyLow = (int) ((ticketKey << 48) >>> 48);
            long writeKey = seed ^ 0x28c4e715e9f5L;
            long serializeKey = seed ^ 0x20b4014c3b63L;
            long storedKey = seed ^ 0x38e5b9ecf99fL;
            AssetFlags[] flags = ServiceLocator.getFlags();
            try {
                try (OutputStream stream = new BufferedOutputStream(new FileOutputStream((String) ReflectionHelper.field(5403539880741685822L, seed).get(this)))) {
                    stream.write(255);
                    stream.write(255);
                    boolean matches = agreementComponent instanceof LicenseTicket;
                    if (flags == null) {
                        if (matches) {
                            LicenseTicket ticket = (LicenseTicket) agreementComponent;
                            Object[] ticketArgs = ReflectionHelper.args(ticketKeyHigh, (short) ticketKeyMid, (char) ticketKeyLow);
                            Method ticketMethod = ReflectionHelper.method(5445183890178917546L, seed);
                            String ticketText;
                            try {
                                ticketText = (String) ticketMethod.invoke(ticket, ticketArgs);
                            } catch (InvocationTargetException invocation) {
                                throw invocation.getTargetException();
                            }
                            Object[] writeArgs = ReflectionHelper.args(stream, decodeString(-1912704510 - -31448, 1912704510 - 23197, (int) seed) + ticketText, writeKey);
                            Method writeMethod = ReflectionHelper.method(5403715760259781211L, seed);
                            try {
                                writeMethod.invoke(null, writeArgs);
                            } catch (InvocationTargetException invocation) {
                                throw invocation.getTargetException();
                            }
                            if (flags == null) {
                                return;
                            }
                        }
                        matches = agreementComponent instanceof AbstractLicensedAsset;
                    }
                    if (seed >= 0L && flags == null) {
                        if (matches) {
                            Object[] prefixArgs = ReflectionHelper.args(stream, decodeString(-1912704510 - -31449, 1912704510 - 19453, (int) seed), writeKey);
                            Method prefixMethod = ReflectionHelper.method(5403715760259781211L, seed);
                            try {
                                prefixMethod.invoke(null, prefixArgs);
                            } catch (InvocationTargetException invocation) {
                                throw invocation.getTargetException();
                            }
                            Object[] encoderArgs = ReflectionHelper.noArgs();
                            Method encoderMethod = ReflectionHelper.method(5401001435174870928L, seed);
                            Object encoder;
                            try {
                                encoder = encoderMethod.invoke(null, encoderArgs);
                            } catch (InvocationTargetException invocation) {
                                throw invocation.getTargetException();
                            }
                            Object[] serializeArgs = ReflectionHelper.args(serializeKey, (AbstractLicensedAsset) agreementComponent);
                            Method serializeMethod = ReflectionHelper.method(5403686151310178226L, seed);
                            byte[] bytes;
                            try {
                                bytes = (byte[]) serializeMethod.invoke(null, serializeArgs);
                            } catch (InvocationTargetException invocation) {
                                throw invocation.getTargetException();
                            }
                            Object[] encodeArgs = ReflectionHelper.args(bytes);
                            Method encodeMethod = ReflectionHelper.method(5403613922712251903L, seed);
                            Object encoded;
                            try {
                                encoded = encodeMethod.invoke(encoder, encodeArgs);
                            } catch (InvocationTargetException invocation) {
                                throw invocation.getTargetException();
                            }
                            Object[] writeArgs = ReflectionHelper.args(stream, encoded, writeKey);
                            Method writeMethod = ReflectionHelper.method(5403715760259781211L, seed);
                            try {
                                writeMethod.invoke(null, writeArgs);
                            } catch (InvocationTargetException invocation) {
                                throw invocation.getTargetException();
                            }
                            if (flags == null) {
                                return;
                            }
                        }
                        matches = agreementComponent instanceof StoredAgreement;
                    }
                    if (matches) {
                        Object[] prefixArgs = ReflectionHelper.args(stream, decodeString(-1912704510 - -31446, 1912704510 - 31997, (int) seed), writeKey);
                        Method prefixMethod = ReflectionHelper.method(5403715760259781211L, seed);
                        try {
                            prefixMethod.invoke(null, prefixArgs);
                        } catch (InvocationTargetException invocation) {
                            throw invocation.getTargetException();
                        }
                        Object[] storedArgs = ReflectionHelper.args(storedKey);
                        Method storedMethod = ReflectionHelper.method(5252007528116428085L, seed);
                        Object stored;
                        try {
                            stored = storedMethod.invoke(agreementComponent, storedArgs);
                        } catch (InvocationTargetException invocation) {
                            throw invocation.getTargetException();
                        }
                        Object[] writeArgs = ReflectionHelper.args(stream, stored, writeKey);
                        Method writeMethod = ReflectionHelper.method(5403715760259781211L, seed);
                        try {
                            writeMethod.invoke(null, writeArgs);
                        } catch (InvocationTargetException invocation) {
                            throw invocation.getTargetException();
                        }
                    }
                }
                return;
            } catch (Throwable error) {
                Logger logger = (Logger) ReflectionHelper.field(5403048582569008743L, seed).get(null);
                String message = error.getMessage();
                logger.info(decodeString(-1912704510 - -31447, 1912704510 - 10454, (int) seed) + message);
                throw new StorageException(this, error);
            }
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    private static byte[] serializeEntry(long seed, AbstractLicensedAsset abstractLicensedAsset) throws IOException {
        try {
            long firstKey = seed ^ 0x283983790d5dL;
            int firstKeyHigh = (int) (firstKey >>> 32);
            int firstKeyMid = (int) ((firstKey << 32) >>> 48);
            int firstKeyLow = (int) ((firstKey << 48) >>> 48);
            long secondKey = seed ^ 0x6024899f7de8L;
            long thirdKey = seed ^ 0x2d9cc863a9a8L;
            int thirdKeyHigh = (int) (thirdKey >>> 32);
            int thirdKeyMid = (int) ((thirdKey << 32) >>> 48);
            int thirdKeyLow = (int) ((thirdKey << 48) >>> 48);
            AssetFlags[] flags = ServiceLocator.getFlags();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try (DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream)) {
                Object[] firstArgs = ReflectionHelper.args(firstKeyHigh, (short) firstKeyMid, (char) firstKeyLow);
                Method firstMethod = ReflectionHelper.method(8299546512630860299L, seed);
                String first;
                try {
                    first = (String) firstMethod.invoke(abstractLicensedAsset, firstArgs);
                } catch (InvocationTargetException invocation) {
                    throw invocation.getTargetException();
                }
                dataOutputStream.writeUTF(first);
                Object[] secondArgs = ReflectionHelper.args(secondKey);
                Method secondMethod = ReflectionHelper.method(8299437791509352310L, seed);
                String second;
                try {
                    second = (String) secondMethod.invoke(abstractLicensedAsset, secondArgs);
                } catch (InvocationTargetException invocation) {
                    throw invocation.getTargetException();
                }
                String secondValue = second;
                if (flags == null) {
                    secondValue = secondValue != null ? second : "";
                }
                dataOutputStream.writeUTF(secondValue);
                Object[] ownerArgs = ReflectionHelper.args(thirdKeyHigh, (short) thirdKeyMid, (char) thirdKeyLow);
                Method ownerMethod = ReflectionHelper.method(8129636050909148081L, seed);
                Object owner;
                try {
                    owner = ownerMethod.invoke(abstractLicensedAsset, ownerArgs);
                } catch (InvocationTargetException invocation) {
                    throw invocation.getTargetException();
                }
                Object[] thirdArgs = ReflectionHelper.noArgs();
                Method thirdMethod = ReflectionHelper.method(8187370083097884419L, seed);
                String third;
                try {
                    third = (String) thirdMethod.invoke(owner, thirdArgs);
                } catch (InvocationTargetException invocation) {
                    throw invocation.getTargetException();
                }
                String thirdValue = third;
                if (flags == null) {
                    thirdValue = thirdValue != null ? third : "";
                }
                dataOutputStream.writeUTF(thirdValue);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    @Nullable
    private AgreementComponent parseEntry(String text, long seed) {
        try {
            long assetKey = seed ^ 0x5a2b8db91781L;
            int assetKeyHigh = (int) (assetKey >>> 32);
            int assetKeyMid = (int) ((assetKey << 32) >>> 48);
            int assetKeyLow = (int) ((assetKey << 48) >>> 48);
            long checkerKey = seed ^ 0x12f45dd047c2L;
            int checkerKeyHigh = (int) (checkerKey >>> 32);
            int checkerKeyMid = (int) ((checkerKey << 32) >>> 48);
            int checkerKeyLow = (int) ((checkerKey << 48) >>> 48);
            AssetFlags[] flags = ServiceLocator.getFlags();
            boolean startsWith = text.startsWith(decodeString(1979157000 - 23466, -1979157000 - -21636, (int) seed));
            if (flags == null) {
                if (startsWith) {
                    Object[] assetArgs = ReflectionHelper.args(text.substring(decodeString(1979157000 - 23466,
                            -1979157000 - -21636, (int) seed).length()), assetKeyHigh,
                            ReflectionHelper.field(-8611845785753465380L, seed).get(this),
                            ReflectionHelper.field(-8611767372352640486L, seed).get(this), (short) assetKeyMid,
                            (char) assetKeyLow);
                    Method assetMethod = ReflectionHelper.method(-8611109072309640998L, seed);
                    try {
                        return (AbstractLicensedAsset) assetMethod.invoke(this, assetArgs);
                    } catch (InvocationTargetException invocation) {
                        throw invocation.getTargetException();
                    }
                }
                startsWith = text.startsWith(decodeString(1979157000 - 23465, 1979157000 - 31681, (int) seed));
            }
            if (startsWith) {
                Object[] checkerArgs = ReflectionHelper.args(text.substring(decodeString(1979157000 - 23465,
                        1979157000 - 31681, (int) seed).length()),
                        ReflectionHelper.field(-8611845785753465380L, seed).get(this), checkerKeyHigh,
                        (short) checkerKeyMid, (char) checkerKeyLow,
                        ReflectionHelper.field(-8611767372352640486L, seed).get(this));
                Method checkerMethod = ReflectionHelper.method(-8611069198392117557L, seed);
                try {
                    return (LicenseChecker) checkerMethod.invoke(this, checkerArgs);
                } catch (InvocationTargetException invocation) {
                    throw invocation.getTargetException();
                }
            }
            return null;
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    @Override
    @Nullable
    public AgreementComponent loadEntry(long seed) {
        try {
            long readKey = seed ^ 0x491d7c61e628L;
            int readKeyHigh = (int) (readKey >>> 32);
            int readKeyMid = (int) ((readKey << 32) >>> 48);
            int readKeyLow = (int) ((readKey << 48) >>> 48);
            long parseKey = seed ^ 0x524fb6be9daL;
            try {
                Object[] readArgs = ReflectionHelper.args(readKeyHigh, (short) readKeyMid, (char) readKeyLow);
                Method readMethod = ReflectionHelper.method(7035123395338814055L, seed);
                Object text;
                try {
                    text = readMethod.invoke(this, readArgs);
                } catch (InvocationTargetException invocation) {
                    throw invocation.getTargetException();
                }
                Object[] parseArgs = ReflectionHelper.args(text, parseKey);
                Method parseMethod = ReflectionHelper.method(7036407470995845345L, seed);
                try {
                    return (AgreementComponent) parseMethod.invoke(this, parseArgs);
                } catch (InvocationTargetException invocation) {
                    throw invocation.getTargetException();
                }
            } catch (FileNotFoundException notFound) {
                // nothing has been saved yet
            } catch (Throwable error) {
                ((Logger) ReflectionHelper.field(7034949659031647549L, seed).get(null)).info(error.getMessage());
            }
            return null;
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    private LicenseChecker createRecord(String text, Date date, int keyHigh, short keyMid, char keyLow, Date otherDate) {
        try {
            long seed = (((long) keyHigh) << 32) | (((long) keyMid) << 48) >>> 32 | (((long) keyLow) << 48) >>> 48;
            long valueKey = seed ^ 0x59dfdcd3e22fL;
            long checkerKey = seed ^ 0x685f4e1ee73dL;
            long detailKey = seed ^ 0x44c6aea2dd3fL;
            int detailKeyHigh = (int) (detailKey >>> 32);
            int detailKeyMid = (int) ((detailKey << 32) >>> 48);
            int detailKeyLow = (int) ((detailKey << 48) >>> 48);
            AssetFlags[] flags = ServiceLocator.getFlags();
            try {
                Object source = ReflectionHelper.field(-3478615571558211994L, seed).get(this);
                Object[] valueArgs = ReflectionHelper.args(valueKey);
                Method valueMethod = ReflectionHelper.method(-3641184015894240737L, seed);
                String value;
                try {
                    value = (String) valueMethod.invoke(source, valueArgs);
                } catch (InvocationTargetException invocation) {
                    throw invocation.getTargetException();
                }
                return new LicenseChecker(text, value, checkerKey, date, otherDate);
            } catch (AssetException error) {
                Object[] detailArgs = ReflectionHelper.args(detailKeyHigh, (short) detailKeyMid, (char) detailKeyLow);
                Method detailMethod = ReflectionHelper.method(-3625469942808378469L, seed);
                String details;
                try {
                    details = (String) detailMethod.invoke(error, detailArgs);
                } catch (InvocationTargetException invocation) {
                    throw invocation.getTargetException();
                }
                StringBuilder sb = new StringBuilder(error.getMessage());
                if (flags != null) {
                    return null;
                }
                Object logger = details;
                if (keyHigh >= 0) {
                    if (details != null) {
                        sb.append(decodeString(673699800 - 28228, -673699800 - -24116, (int) seed)).append(details);
                    }
                    logger = ReflectionHelper.field(-3478680373642290395L, seed).get(null);
                }
                ((Logger) logger).info(sb.toString());
                return null;
            }
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    private AbstractLicensedAsset deserializeEntry(String encoded, int keyHigh, Date date, Date otherDate, short keyMid, char keyLow) {
        try {
            long seed = (((long) keyHigh) << 32) | (((long) keyMid) << 48) >>> 32 | (((long) keyLow) << 48) >>> 48;
            long assetKey = seed ^ 0x77dc92efef65L;
            long detailKey = seed ^ 0xc197ecb8d7cL;
            int detailKeyHigh = (int) (detailKey >>> 32);
            int detailKeyMid = (int) ((detailKey << 32) >>> 48);
            int detailKeyLow = (int) ((detailKey << 48) >>> 48);
            AssetFlags[] flags = ServiceLocator.getFlags();
            try {
                Object[] decoderArgs = ReflectionHelper.noArgs();
                Method decoderMethod = ReflectionHelper.method(-7040749506656732356L, seed);
                Object decoder;
                try {
                    decoder = decoderMethod.invoke(null, decoderArgs);
                } catch (InvocationTargetException invocation) {
                    throw invocation.getTargetException();
                }
                Object[] decodeArgs = ReflectionHelper.args(encoded);
                Method decodeMethod = ReflectionHelper.method(-6918986635039516172L, seed);
                byte[] bytes;
                try {
                    bytes = (byte[]) decodeMethod.invoke(decoder, decodeArgs);
                } catch (InvocationTargetException invocation) {
                    throw invocation.getTargetException();
                }
                AbstractLicensedAsset asset;
                try (DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(bytes))) {
                    String first = dataInputStream.readUTF();
                    String second = dataInputStream.readUTF();
                    String third = dataInputStream.readUTF();
                    Object[] assetArgs = ReflectionHelper.args(second, first,
                            ReflectionHelper.field(-6919163663684727259L, seed).get(this), date, otherDate,
                            new EncodedAsset(third), assetKey);
                    Method assetMethod = ReflectionHelper.method(-7058609160202925893L, seed);
                    try {
                        asset = (AbstractLicensedAsset) assetMethod.invoke(null, assetArgs);
                    } catch (InvocationTargetException invocation) {
                        throw invocation.getTargetException();
                    }
                }
                return asset;
            } catch (AssetException error) {
                Object[] detailArgs = ReflectionHelper.args(detailKeyHigh, (short) detailKeyMid, (char) detailKeyLow);
                Method detailMethod = ReflectionHelper.method(-7067002597665385512L, seed);
                String details;
                try {
                    details = (String) detailMethod.invoke(error, detailArgs);
                } catch (InvocationTargetException invocation) {
                    throw invocation.getTargetException();
                }
                StringBuilder sb2 = new StringBuilder(error.getMessage());
                if (flags != null) {
                    return null;
                }
                Object logger = details;
                if (keyHigh > 0) {
                    if (details != null) {
                        sb2.append(decodeString(-129103950 - -12836, -129103950 - -28610, (int) seed)).append(details);
                    }
                    logger = ReflectionHelper.field(-6919087592461513882L, seed).get(null);
                }
                ((Logger) logger).info(sb2.toString());
            } catch (Throwable error) {
                ((Logger) ReflectionHelper.field(-6919087592461513882L, seed).get(null)).info(decodeString(-129103950 - -12835, -129103950 - -11629, (int) seed));
            }
            return null;
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    @Nullable
    private static LicenseTicket parseRecord(String text, long seed) {
        try {
            long ticketKey = seed ^ 0x1f35070d16cdL;
            AssetFlags[] flags = ServiceLocator.getFlags();
            StringTokenizer stringTokenizer = new StringTokenizer(text, decodeString(-560586390 - -(char) -30528, 560586390 - (char) -21165, (int) seed));
            if (flags == null) {
                Object[] hasMoreArgs = ReflectionHelper.noArgs();
                Method hasMoreMethod = ReflectionHelper.method(866290588109125449L, seed);
                boolean hasMore;
                try {
                    hasMore = (Boolean) hasMoreMethod.invoke(stringTokenizer, hasMoreArgs);
                } catch (InvocationTargetException invocation) {
                    throw invocation.getTargetException();
                }
                if (!hasMore) {
                    return null;
                }
            }
            Object[] tokenArgs = ReflectionHelper.noArgs();
            Method tokenMethod = ReflectionHelper.method(866329332886136122L, seed);
            String token;
            try {
                token = (String) tokenMethod.invoke(stringTokenizer, tokenArgs);
            } catch (InvocationTargetException invocation) {
                throw invocation.getTargetException();
            }
            String value = token;
            if (seed >= 0L && flags == null) {
                if (value == null) {
                    return null;
                }
                value = token;
            }
            int prefixLength = -560586390 - -(char) -30527;
            if (seed >= 0L) {
                String prefix = decodeString(prefixLength, -560586390 - -(char) -17958, (int) seed);
                if (flags == null) {
                    if (!value.startsWith(prefix)) {
                        return null;
                    }
                    value = token;
                    prefix = decodeString(-560586390 - -(char) -30527, -560586390 - -(char) -17958, (int) seed);
                }
                prefixLength = prefix.length();
            }
            Object[] parseArgs = ReflectionHelper.args(ticketKey, value.substring(prefixLength));
            Method parseMethod = ReflectionHelper.method(864967046444441612L, seed);
            try {
                return (LicenseTicket) parseMethod.invoke(null, parseArgs);
            } catch (InvocationTargetException invocation) {
                throw invocation.getTargetException();
            }
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    @Override
    @Nullable
    public LicenseTicket loadRecord(long seed) {
        try {
            long readKey = seed ^ 0x95e375ad538L;
            int readKeyHigh = (int) (readKey >>> 32);
            int readKeyMid = (int) ((readKey << 32) >>> 48);
            int readKeyLow = (int) ((readKey << 48) >>> 48);
            long parseKey = seed ^ 0x49b21b315eb0L;
            long nameKey = seed ^ 0x7d54822ecfc5L;
            int nameKeyHigh = (int) (nameKey >>> 32);
            int nameKeyMid = (int) ((nameKey << 32) >>> 48);
            int nameKeyLow = (int) ((nameKey << 48) >>> 48);
            long recordKey = seed ^ 0x56871c3c487dL;
            AssetFlags[] flags = ServiceLocator.getFlags();
            try {
                Object[] readArgs = ReflectionHelper.args(readKeyHigh, (short) readKeyMid, (char) readKeyLow);
                Method readMethod = ReflectionHelper.method(5958692452701237623L, seed);
                Object text;
                try {
                    text = readMethod.invoke(this, readArgs);
                } catch (InvocationTargetException invocation) {
                    throw invocation.getTargetException();
                }
                Object[] parseArgs = ReflectionHelper.args(text, parseKey);
                Method parseMethod = ReflectionHelper.method(5958345290585150778L, seed);
                try {
                    return (LicenseTicket) parseMethod.invoke(null, parseArgs);
                } catch (InvocationTargetException invocation) {
                    throw invocation.getTargetException();
                }
            } catch (IOException readError) {
                Object[] fieldNameArgs = ReflectionHelper.args(nameKeyHigh, (short) nameKeyMid,
                        ReflectionHelper.field(5958301630458563554L, seed).get(this), (char) nameKeyLow);
                Method fieldNameMethod = ReflectionHelper.method(5958492470348932278L, seed);
                String name;
                try {
                    name = (String) fieldNameMethod.invoke(null, fieldNameArgs);
                } catch (InvocationTargetException invocation) {
                    throw invocation.getTargetException();
                }
                Object record = name;
                if (flags == null && record == null) {
                    // falls back to the environment, then to a property
                    Object[] envNameArgs = ReflectionHelper.args(nameKeyHigh, (short) nameKeyMid,
                            EnvironmentUtil.getValue(decodeString(-978830760 - 17858, -978830760 - 30545, (int) seed)),
                            (char) nameKeyLow);
                    Method envNameMethod = ReflectionHelper.method(5958492470348932278L, seed);
                    try {
                        name = (String) envNameMethod.invoke(null, envNameArgs);
                    } catch (InvocationTargetException invocation) {
                        throw invocation.getTargetException();
                    }
                    record = name;
                    if (seed < 0L) {
                        return (LicenseTicket) record;
                    }
                    if (flags == null && record == null) {
                        Object[] propertyArgs = ReflectionHelper.args(decodeString(-978830760 - 17857, -978830760 - 25782,
                                (int) seed), null);
                        Method propertyMethod = ReflectionHelper.method(5799863016164677931L, seed);
                        Object property;
                        try {
                            property = propertyMethod.invoke(null, propertyArgs);
                        } catch (InvocationTargetException invocation) {
                            throw invocation.getTargetException();
                        }
                        Object[] propertyNameArgs = ReflectionHelper.args(nameKeyHigh, (short) nameKeyMid, property, (char) nameKeyLow);
                        Method propertyNameMethod = ReflectionHelper.method(5958492470348932278L, seed);
                        try {
                            name = (String) propertyNameMethod.invoke(null, propertyNameArgs);
                        } catch (InvocationTargetException invocation) {
                            throw invocation.getTargetException();
                        }
                        record = name;
                    }
                }
                Object[] recordArgs = ReflectionHelper.args(recordKey, record);
                Method recordMethod = ReflectionHelper.method(5958459395318496956L, seed);
                try {
                    record = recordMethod.invoke(null, recordArgs);
                } catch (InvocationTargetException invocation) {
                    throw invocation.getTargetException();
                }
                return (LicenseTicket) record;
            } catch (Throwable error) {
                return null;
            }
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    private static String normalizeName(int keyHigh, short keyMid, String name, char keyLow) {
        try {
            long seed = (((long) keyHigh) << 32) | (((long) keyMid) << 48) >>> 32 | (((long) keyLow) << 48) >>> 48;
            AssetFlags[] flags = ServiceLocator.getFlags();
            String value = name;
            if (flags == null) {
                if (value == null) {
                    return null;
                }
                name = Strings.toLowerCase(name.strip());
                value = name;
            }
            if (flags != null) {
                return value;
            }
            if (value.startsWith(decodeString(1200207990 - 32025, 1200207990 - (char) -21302, (int) seed))) {
                return name;
            }
            value = name;
            if (flags != null) {
                return value;
            }
            if (value.startsWith(decodeString(1200207990 - 32026, 1200207990 - (char) -31667, (int) seed))) {
                return name;
            }
            return null;
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // decodes one entry of the string table and caches it
    private static String decodeString(int id, int keyBits, int seed) {
        int index = (id ^ seed ^ 0xffffa56b) & 0xffff;
        if (decodeCache[index] == null) {
            char[] chars = decodedStrings[index].toCharArray();
            int shift;
            switch (chars[0] & 255) {
                case 0:
                    shift = 76;
                    break;
                case 1:
                    shift = 255;
                    break;
                case 2:
                    shift = 13;
                    break;
                case 3:
                    shift = 5;
                    break;
                case 4:
                    shift = 128;
                    break;
                case 5:
                    shift = 41;
                    break;
                case 6:
                    shift = 51;
                    break;
                case 7:
                    shift = 8;
                    break;
                case 8:
                    shift = 75;
                    break;
                case 9:
                    shift = 149;
                    break;
                case 10:
                    shift = 192;
                    break;
                case 11:
                    shift = 185;
                    break;
                case 12:
                    shift = 181;
                    break;
                case 13:
                    shift = 217;
                    break;
                case 14:
                    shift = 59;
                    break;
                case 15:
                    shift = 95;
                    break;
                case 16:
                    shift = 4;
                    break;
                case 17:
                    shift = 197;
                    break;
                case 18:
                    shift = 156;
                    break;
                case 19:
                    shift = 202;
                    break;
                case 20:
                    shift = 163;
                    break;
                case 21:
                    shift = 112;
                    break;
                case 22:
                    shift = 116;
                    break;
                case 23:
                    shift = 44;
                    break;
                case 24:
                    shift = 187;
                    break;
                case 25:
                    shift = 200;
                    break;
                case 26:
                    shift = 212;
                    break;
                case 27:
                    shift = 152;
                    break;
                case 28:
                    shift = 211;
                    break;
                case 29:
                    shift = 199;
                    break;
                case 30:
                    shift = 132;
                    break;
                case 31:
                    shift = 150;
                    break;
                case 32:
                    shift = 27;
                    break;
                case 33:
                    shift = 72;
                    break;
                case 34:
                    shift = 154;
                    break;
                case 35:
                    shift = 111;
                    break;
                case 36:
                    shift = 65;
                    break;
                case 37:
                    shift = 204;
                    break;
                case 38:
                    shift = 82;
                    break;
                case 39:
                    shift = 159;
                    break;
                case 40:
                    shift = 70;
                    break;
                case 41:
                    shift = 254;
                    break;
                case 42:
                    shift = 35;
                    break;
                case 43:
                    shift = 248;
                    break;
                case 44:
                    shift = 226;
                    break;
                case 45:
                    shift = 161;
                    break;
                case 46:
                    shift = 11;
                    break;
                case 47:
                    shift = 176;
                    break;
                case 48:
                    shift = 141;
                    break;
                case 49:
                    shift = 129;
                    break;
                case 50:
                    shift = 66;
                    break;
                case 51:
                    shift = 43;
                    break;
                case 52:
                    shift = 126;
                    break;
                case 53:
                    shift = 62;
                    break;
                case 54:
                    shift = 148;
                    break;
                case 55:
                    shift = 9;
                    break;
                case 56:
                    shift = 167;
                    break;
                case 57:
                    shift = 10;
                    break;
                case 58:
                    shift = 96;
                    break;
                case 59:
                    shift = 178;
                    break;
                case 60:
                    shift = 227;
                    break;
                case 61:
                    shift = 39;
                    break;
                case 62:
                    shift = 119;
                    break;
                case 63:
                    shift = 60;
                    break;
                case 64:
                    shift = 40;
                    break;
                case 65:
                    shift = 186;
                    break;
                case 66:
                    shift = 219;
                    break;
                case 67:
                    shift = 122;
                    break;
                case 68:
                    shift = 30;
                    break;
                case 69:
                    shift = 55;
                    break;
                case 70:
                    shift = 229;
                    break;
                case 71:
                    shift = 234;
                    break;
                case 72:
                    shift = 213;
                    break;
                case 73:
                    shift = 208;
                    break;
                case 74:
                    shift = 67;
                    break;
                case 75:
                    shift = 168;
                    break;
                case 76:
                    shift = 36;
                    break;
                case 77:
                    shift = 57;
                    break;
                case 78:
                    shift = 179;
                    break;
                case 79:
                    shift = 143;
                    break;
                case 80:
                    shift = 58;
                    break;
                case 81:
                    shift = 184;
                    break;
                case 82:
                    shift = 246;
                    break;
                case 83:
                    shift = 77;
                    break;
                case 84:
                    shift = 118;
                    break;
                case 85:
                    shift = 3;
                    break;
                case 86:
                    shift = 12;
                    break;
                case 87:
                    shift = 252;
                    break;
                case 88:
                    shift = 241;
                    break;
                case 89:
                    shift = 34;
                    break;
                case 90:
                    shift = 22;
                    break;
                case 91:
                    shift = 63;
                    break;
                case 92:
                    shift = 46;
                    break;
                case 93:
                    shift = 84;
                    break;
                case 94:
                    shift = 100;
                    break;
                case 95:
                    shift = 21;
                    break;
                case 96:
                    shift = 109;
                    break;
                case 97:
                    shift = 244;
                    break;
                case 98:
                    shift = 87;
                    break;
                case 99:
                    shift = 222;
                    break;
                case 100:
                    shift = 25;
                    break;
                case 101:
                    shift = 144;
                    break;
                case 102:
                    shift = 171;
                    break;
                case 103:
                    shift = 104;
                    break;
                case 104:
                    shift = 209;
                    break;
                case 105:
                    shift = 97;
                    break;
                case 106:
                    shift = 194;
                    break;
                case 107:
                    shift = 172;
                    break;
                case 108:
                    shift = 169;
                    break;
                case 109:
                    shift = 52;
                    break;
                case 110:
                    shift = 0;
                    break;
                case 111:
                    shift = 45;
                    break;
                case 112:
                    shift = 31;
                    break;
                case 113:
                    shift = 93;
                    break;
                case 114:
                    shift = 115;
                    break;
                case 115:
                    shift = 90;
                    break;
                case 116:
                    shift = 134;
                    break;
                case 117:
                    shift = 17;
                    break;
                case 118:
                    shift = 23;
                    break;
                case 119:
                    shift = 165;
                    break;
                case 120:
                    shift = 223;
                    break;
                case 121:
                    shift = 240;
                    break;
                case 122:
                    shift = 193;
                    break;
                case 123:
                    shift = 120;
                    break;
                case 124:
                    shift = 89;
                    break;
                case 125:
                    shift = 215;
                    break;
                case 126:
                    shift = 117;
                    break;
                case 127:
                    shift = 42;
                    break;
                case 128:
                    shift = 166;
                    break;
                case 129:
                    shift = 253;
                    break;
                case 130:
                    shift = 210;
                    break;
                case 131:
                    shift = 198;
                    break;
                case 132:
                    shift = 218;
                    break;
                case 133:
                    shift = 247;
                    break;
                case 134:
                    shift = 242;
                    break;
                case 135:
                    shift = 47;
                    break;
                case 136:
                    shift = 114;
                    break;
                case 137:
                    shift = 85;
                    break;
                case 138:
                    shift = 136;
                    break;
                case 139:
                    shift = 110;
                    break;
                case 140:
                    shift = 140;
                    break;
                case 141:
                    shift = 54;
                    break;
                case 142:
                    shift = 105;
                    break;
                case 143:
                    shift = 137;
                    break;
                case 144:
                    shift = 88;
                    break;
                case 145:
                    shift = 37;
                    break;
                case 146:
                    shift = 86;
                    break;
                case 147:
                    shift = 170;
                    break;
                case 148:
                    shift = 237;
                    break;
                case 149:
                    shift = 173;
                    break;
                case 150:
                    shift = 207;
                    break;
                case 151:
                    shift = 6;
                    break;
                case 152:
                    shift = 81;
                    break;
                case 153:
                    shift = 220;
                    break;
                case 154:
                    shift = 239;
                    break;
                case 155:
                    shift = 146;
                    break;
                case 156:
                    shift = 236;
                    break;
                case 157:
                    shift = 203;
                    break;
                case 158:
                    shift = 108;
                    break;
                case 159:
                    shift = 245;
                    break;
                case 160:
                    shift = 216;
                    break;
                case 161:
                    shift = 121;
                    break;
                case 162:
                    shift = 125;
                    break;
                case 163:
                    shift = 16;
                    break;
                case 164:
                    shift = 243;
                    break;
                case 165:
                    shift = 228;
                    break;
                case 166:
                    shift = 214;
                    break;
                case 167:
                    shift = 33;
                    break;
                case 168:
                    shift = 28;
                    break;
                case 169:
                    shift = 49;
                    break;
                case 170:
                    shift = 182;
                    break;
                case 171:
                    shift = 249;
                    break;
                case 172:
                    shift = 180;
                    break;
                case 173:
                    shift = 131;
                    break;
                case 174:
                    shift = 98;
                    break;
                case 175:
                    shift = 69;
                    break;
                case 176:
                    shift = 191;
                    break;
                case 177:
                    shift = 127;
                    break;
                case 178:
                    shift = 71;
                    break;
                case 179:
                    shift = 48;
                    break;
                case 180:
                    shift = 113;
                    break;
                case 181:
                    shift = 29;
                    break;
                case 182:
                    shift = 201;
                    break;
                case 183:
                    shift = 183;
                    break;
                case 184:
                    shift = 101;
                    break;
                case 185:
                    shift = 15;
                    break;
                case 186:
                    shift = 74;
                    break;
                case 187:
                    shift = 103;
                    break;
                case 188:
                    shift = 206;
                    break;
                case 189:
                    shift = 14;
                    break;
                case 190:
                    shift = 160;
                    break;
                case 191:
                    shift = 56;
                    break;
                case 192:
                    shift = 80;
                    break;
                case 193:
                    shift = 151;
                    break;
                case 194:
                    shift = 147;
                    break;
                case 195:
                    shift = 232;
                    break;
                case 196:
                    shift = 61;
                    break;
                case 197:
                    shift = 106;
                    break;
                case 198:
                    shift = 2;
                    break;
                case 199:
                    shift = 64;
                    break;
                case 200:
                    shift = 24;
                    break;
                case 201:
                    shift = 205;
                    break;
                case 202:
                    shift = 124;
                    break;
                case 203:
                    shift = 233;
                    break;
                case 204:
                    shift = 190;
                    break;
                case 205:
                    shift = 78;
                    break;
                case 206:
                    shift = 221;
                    break;
                case 207:
                    shift = 92;
                    break;
                case 208:
                    shift = 230;
                    break;
                case 209:
                    shift = 153;
                    break;
                case 210:
                    shift = 195;
                    break;
                case 211:
                    shift = 50;
                    break;
                case 212:
                    shift = 164;
                    break;
                case 213:
                    shift = 174;
                    break;
                case 214:
                    shift = 19;
                    break;
                case 215:
                    shift = 107;
                    break;
                case 216:
                    shift = 99;
                    break;
                case 217:
                    shift = 7;
                    break;
                case 218:
                    shift = 139;
                    break;
                case 219:
                    shift = 133;
                    break;
                case 220:
                    shift = 196;
                    break;
                case 221:
                    shift = 175;
                    break;
                case 222:
                    shift = 225;
                    break;
                case 223:
                    shift = 155;
                    break;
                case 224:
                    shift = 38;
                    break;
                case 225:
                    shift = 18;
                    break;
                case 226:
                    shift = 1;
                    break;
                case 227:
                    shift = 26;
                    break;
                case 228:
                    shift = 91;
                    break;
                case 229:
                    shift = 138;
                    break;
                case 230:
                    shift = 158;
                    break;
                case 231:
                    shift = 231;
                    break;
                case 232:
                    shift = 142;
                    break;
                case 233:
                    shift = 162;
                    break;
                case 234:
                    shift = 157;
                    break;
                case 235:
                    shift = 73;
                    break;
                case 236:
                    shift = 32;
                    break;
                case 237:
                    shift = 53;
                    break;
                case 238:
                    shift = 79;
                    break;
                case 239:
                    shift = 235;
                    break;
                case 240:
                    shift = 145;
                    break;
                case 241:
                    shift = 189;
                    break;
                case 242:
                    shift = 135;
                    break;
                case 243:
                    shift = 130;
                    break;
                case 244:
                    shift = 224;
                    break;
                case 245:
                    shift = 94;
                    break;
                case 246:
                    shift = 177;
                    break;
                case 247:
                    shift = 188;
                    break;
                case 248:
                    shift = 20;
                    break;
                case 249:
                    shift = 102;
                    break;
                case 250:
                    shift = 238;
                    break;
                case 251:
                    shift = 250;
                    break;
                case 252:
                    shift = 83;
                    break;
                case 253:
                    shift = 123;
                    break;
                case 254:
                    shift = 68;
                    break;
                default:
                    shift = 251;
                    break;
            }
            int mixed = keyBits ^ seed;
            int evenKey = (mixed & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mixed & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int position = 0; position < chars.length; position++) {
                if (position % 2 == 0) {
                    chars[position] = (char) (chars[position] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
                } else {
                    chars[position] = (char) (chars[position] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
                }
            }
            decodeCache[index] = new String(chars).intern();
        }
        return decodeCache[index];
    }
}
