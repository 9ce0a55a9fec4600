package com.intellij.ide.session;

import com.intellij.ide.i.a;
import com.intellij.ide.i.n;
import com.intellij.ide.i.u;
import com.intellij.ide.session2.U;
import com.intellij.ide.session2.iA;
import com.intellij.ide.session2.iE;
import com.intellij.ide.session2.iL;
import com.intellij.ide.session2.id;
import com.intellij.ide.session2.iu;
import com.intellij.ide.session2.ix;
import com.intellij.ide.session2.w7;
import com.intellij.ide.session2.wd;
import com.intellij.ide.session2.we;
import com.intellij.ide.session2.wg;
import com.intellij.ide.session2.ws;
import com.intellij.ide.session2.wz;
import com.jetbrains.codeWithMe.model.h;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class R implements a {
    private final n x;
    private final Date i;
    private final int R;
    private final iL K_2;
    private final String dateText;
    private final boolean w;
    private static final String[] stringTable;
    private static final String[] decodedCache;

    public R(@NotNull e entry, @Nullable String name, @NotNull File dir, long key) {
        try {
            long firstPartKey = key ^ 0x7080dbc16c9aL;
            long secondPartKey = key ^ 0x15778cc91252L;
            long combineKey = key ^ 0xc4bca70c5fcL;
            long dateKey = key ^ 0x6803864716ceL;
            long flagKey = key ^ 0x7ec4b52d5418L;
            long levelKey = key ^ 0x7a7a2b323c51L;
            long fallbackKey = key ^ 0x58f0029a0442L;
            int fallbackHigh = (int) (fallbackKey >>> 32);
            int fallbackMid = (int) (fallbackKey << 32 >>> 48);
            int fallbackLow = (int) (fallbackKey << 48 >>> 48);
            long codeKey = key ^ 0x241df7e4da75L;
            long loaderKey = key ^ 0x1538071f1044L;
            int flowFlag = K.w_3() ? 1 : 0;
            Object[] firstArgs = h.a(firstPartKey);
            Method firstMethod = h.d(-770855855641532164L, key);
            Object firstPart;
            try {
                firstPart = firstMethod.invoke(entry, firstArgs);
            } catch (InvocationTargetException error) {
                throw error.getTargetException();
            }
            Object[] secondArgs = h.a(secondPartKey);
            Method secondMethod = h.d(-629304630321003568L, key);
            Object secondPart;
            try {
                secondPart = secondMethod.invoke(entry, secondArgs);
            } catch (InvocationTargetException error) {
                throw error.getTargetException();
            }
            Object[] combineArgs = h.a(combineKey, firstPart, secondPart);
            Method combineMethod = h.d(-588603714044454729L, key);
            n combined;
            try {
                combined = (n) combineMethod.invoke(null, combineArgs);
            } catch (InvocationTargetException error) {
                throw error.getTargetException();
            }
            x = combined;
            Object[] dateArgs = h.a(dateKey);
            Method dateMethod = h.d(-629377612829292697L, key);
            Date date;
            try {
                date = (Date) dateMethod.invoke(entry, dateArgs);
            } catch (InvocationTargetException error) {
                throw error.getTargetException();
            }
            Date effectiveDate;
            dateChosen: {
                try {
                    effectiveDate = date;
                    if (flowFlag != 0) {
                        break dateChosen;
                    }
                } catch (Throwable error) {
                    throw passThrough(error);
                }
                effectiveDate = effectiveDate != null ? date : new Date();
            }
            String formattedDate;
            try {
                this.i = effectiveDate;
                formattedDate = date != null
                        ? new SimpleDateFormat(decryptString(51379440 + 9564, 51379440 + 17883, (int) key), Locale.US).format(date)
                        : "";
            } catch (Throwable error) {
                throw passThrough(error);
            }
            dateText = formattedDate;
            Object[] flagArgs = h.a(flagKey);
            Method flagMethod = h.d(-771492228099177909L, key);
            boolean enabled;
            try {
                enabled = (Boolean) flagMethod.invoke(entry, flagArgs);
            } catch (InvocationTargetException error) {
                throw error.getTargetException();
            }
            w = enabled;
            Object[] levelArgs = h.a(levelKey);
            Method levelMethod = h.d(-629102974854355288L, key);
            int level;
            try {
                level = (Integer) levelMethod.invoke(entry, levelArgs);
            } catch (InvocationTargetException error) {
                throw error.getTargetException();
            }
            levelDone: {
                levelKnown: {
                    try {
                        int check = flowFlag;
                        if (key > 0L) {
                            if (check != 0) {
                                R = 0;
                                break levelDone;
                            }
                            check = level;
                        }
                        if (check != 0) {
                            break levelKnown;
                        }
                    } catch (Throwable error) {
                        throw passThrough(error);
                    }
                    try {
                        Object[] fallbackArgs = h.a(fallbackHigh, h.c(-629182865164507132L, key).get(this), (short) fallbackMid, (char) fallbackLow);
                        Method fallbackMethod = h.d(-772626692836847482L, key);
                        try {
                            level = (Integer) fallbackMethod.invoke(null, fallbackArgs);
                        } catch (InvocationTargetException error) {
                            throw error.getTargetException();
                        }
                    } catch (Throwable ignored) {}
                }
                R = level;
            }
            Object node = h.c(-628883913708577103L, key).get(this);
            Object[] codeArgs = h.a(codeKey);
            Method codeMethod = h.d(-779800379335632315L, key);
            String code;
            try {
                code = (String) codeMethod.invoke(node, codeArgs);
            } catch (InvocationTargetException error) {
                throw error.getTargetException();
            }
            String absolutePath = new File(dir,
                    decryptString(51379440 + 9565, -51379440 - 17574, (int) key) + code + decryptString(51379440 + 9566, 51379440 + 15896, (int) key))
                    .getAbsolutePath();
            K_2 = new ws((n) h.c(-628883913708577103L, key).get(this), loaderKey, (Date) h.c(-629182865164507132L, key).get(this),
                    (Date) h.c(-629182865164507132L, key).get(this), name, absolutePath, absolutePath);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public boolean w_5(long key) {
        try {
            return h.c(-8858222325667645995L, key).getBoolean(this);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public com.intellij.account.K.K w(String agreementUrl, long key) {
        long textKey = key ^ 0x9815f250531L;
        long componentKey = key ^ 0x3801cde80023L;
        try {
            Object node = h.c(2882845774556725749L, key).get(this);
            Object[] textArgs = h.a(textKey);
            Method textMethod = h.d(3056178552119346433L, key);
            String text;
            try {
                text = (String) textMethod.invoke(node, textArgs);
            } catch (InvocationTargetException error) {
                throw error.getTargetException();
            }
            return new wz(agreementUrl, text, componentKey, (Date) h.c(2882475389213128512L, key).get(this),
                    (Date) h.c(2882475389213128512L, key).get(this));
        } catch (Throwable failure) {
            return null;
        }
    }

    @Override
    public wd w(String className, long key, String desc, String type, int access, long seed, String name, String defaultValue, String module) {
        long derivedKey = seed ^ 0x63f3ed581da6L;
        return new wd(className, (int) (derivedKey >>> 32), (short) (int) (derivedKey << 32 >>> 48), (char) (int) (derivedKey << 48 >>> 48), key, desc, type,
                access, name, defaultValue, module);
    }

    @Override
    public u w() {
        return subject -> {
            try {
                long seed = 44551771383203L;
                long checkKey = seed ^ 0x1fe43dbbe404L;
                long partKey = seed ^ 0x1d47fe95ed49L;
                int partHigh = (int) (partKey >>> 32);
                int partMid = (int) (partKey << 32 >>> 48);
                int partLow = (int) (partKey << 48 >>> 48);
                long codeKey = seed ^ 0x634c0f8acb7fL;
                long matchKey = seed ^ 0x323dddebb347L;
                long dateKey = seed ^ 0x5482a5b283daL;
                long errorKey = seed ^ 0x54a129c37ed1L;
                long validKey = seed ^ 0x3ce4497cd0cL;
                long textKey = seed ^ 0x249f2ce7af2L;
                long valueKey = seed ^ 0x37fa4cca362cL;
                int valueHigh = (int) (valueKey >>> 32);
                int valueMid = (int) (valueKey << 32 >>> 48);
                int valueLow = (int) (valueKey << 48 >>> 48);
                long ownKey = seed ^ 0x224d39b2f99aL;
                long digestKey = seed ^ 0x4df47bc692efL;
                boolean flowFlag = K.i();
                boolean result;
                firstDone: {
                    notFirst: {
                        iE failure;
                        iE cause;
                        firstFailed: {
                            iE problem;
                            firstRethrow: {
                                try {
                                    if (false) {
                                        throw (iE) null;
                                    }
                                    result = subject instanceof w7;
                                    if (!flowFlag) {
                                        break firstDone;
                                    }
                                    if (!result) {
                                        break notFirst;
                                    }
                                } catch (iE caught) {
                                    try {
                                        throw passThrough(caught);
                                    } catch (iE rethrown) {
                                        problem = rethrown;
                                        break firstRethrow;
                                    }
                                }
                                try {
                                    boolean checked;
                                    try {
                                        Object[] checkArgs = h.a(checkKey);
                                        Method checkMethod = h.d(-1954692430555656326L, seed);
                                        try {
                                            checked = (Boolean) checkMethod.invoke(subject, checkArgs);
                                        } catch (InvocationTargetException caught) {
                                            throw caught.getTargetException();
                                        }
                                        if (!flowFlag) {
                                            return checked;
                                        }
                                    } catch (iE caught) {
                                        problem = caught;
                                        break firstRethrow;
                                    }
                                    if (!checked) {
                                        checked = true;
                                        return checked;
                                    }
                                } catch (iE caught) {
                                    failure = caught;
                                    break firstFailed;
                                }
                                try {
                                    throw new id();
                                } catch (iE caught) {
                                    cause = caught;
                                    throw passThrough(cause);
                                }
                            }
                            try {
                                throw passThrough(problem);
                            } catch (iE caught) {
                                failure = caught;
                            }
                        }
                        try {
                            throw passThrough(failure);
                        } catch (iE problem) {
                            cause = problem;
                        }
                        throw passThrough(cause);
                    }
                    result = subject instanceof wg;
                }
                secondDone: {
                    notSecond: {
                        try {
                            if (false) {
                                throw (iE) null;
                            }
                            if (!flowFlag) {
                                break secondDone;
                            }
                            if (!result) {
                                break notSecond;
                            }
                        } catch (iE failure) {
                            throw passThrough(failure);
                        }
                        wg holder = (wg) subject;
                        boolean matches;
                        secondChecked: {
                            secondMatched: {
                                iE failure;
                                try {
                                    Boolean expected = Boolean.TRUE;
                                    Object[] partArgs = h.a(partHigh, (short) partMid, (char) partLow);
                                    Method partMethod = h.d(-1962752061485601160L, seed);
                                    Object part;
                                    try {
                                        part = partMethod.invoke(holder, partArgs);
                                    } catch (InvocationTargetException cause) {
                                        throw cause.getTargetException();
                                    }
                                    Object node = h.c(-1851113344902148165L, seed).get(this);
                                    Object[] codeArgs = h.a(codeKey);
                                    Method codeMethod = h.d(-2006405318664123569L, seed);
                                    String code;
                                    try {
                                        code = (String) codeMethod.invoke(node, codeArgs);
                                    } catch (InvocationTargetException cause) {
                                        throw cause.getTargetException();
                                    }
                                    Object[] matchArgs = h.a(new U(code), matchKey);
                                    Method matchMethod = h.d(-1963219547537001854L, seed);
                                    Object matched;
                                    try {
                                        matched = matchMethod.invoke(part, matchArgs);
                                    } catch (InvocationTargetException cause) {
                                        throw cause.getTargetException();
                                    }
                                    matches = expected.equals(matched);
                                    if (!flowFlag) {
                                        break secondChecked;
                                    }
                                    if (matches) {
                                        break secondMatched;
                                    }
                                } catch (iE cause) {
                                    try {
                                        throw passThrough(cause);
                                    } catch (iE problem) {
                                        failure = problem;
                                        throw passThrough(failure);
                                    }
                                }
                                try {
                                    throw new ix(decryptString(-75627390 - -11971, 75627390 - 6630, (int) seed));
                                } catch (iE cause) {
                                    failure = cause;
                                }
                                throw passThrough(failure);
                            }
                            Object[] checkArgs = h.a(checkKey);
                            Method checkMethod = h.d(-1954692430555656326L, seed);
                            try {
                                matches = (Boolean) checkMethod.invoke(subject, checkArgs);
                            } catch (InvocationTargetException failure) {
                                throw failure.getTargetException();
                            }
                        }
                        iE failure;
                        iE cause;
                        secondFailed: {
                            try {
                                if (false) {
                                    throw (iE) null;
                                }
                                if (!flowFlag) {
                                    return matches;
                                }
                                if (!matches) {
                                    matches = true;
                                    return matches;
                                }
                            } catch (iE problem) {
                                try {
                                    throw passThrough(problem);
                                } catch (iE caught) {
                                    failure = caught;
                                    break secondFailed;
                                }
                            }
                            secondAllowed: {
                                try {
                                    try {
                                        Boolean expected = Boolean.TRUE;
                                        Object[] partArgs = h.a(partHigh, (short) partMid, (char) partLow);
                                        Method partMethod = h.d(-1962752061485601160L, seed);
                                        Object part;
                                        try {
                                            part = partMethod.invoke(holder, partArgs);
                                        } catch (InvocationTargetException problem) {
                                            throw problem.getTargetException();
                                        }
                                        Object[] matchArgs = h.a(new iA(), matchKey);
                                        Method matchMethod = h.d(-1963219547537001854L, seed);
                                        Object matched;
                                        try {
                                            matched = matchMethod.invoke(part, matchArgs);
                                        } catch (InvocationTargetException problem) {
                                            throw problem.getTargetException();
                                        }
                                        if (!expected.equals(matched)) {
                                            break secondAllowed;
                                        }
                                    } catch (iE problem) {
                                        failure = problem;
                                        break secondFailed;
                                    }
                                    throw new id();
                                } catch (iE problem) {
                                    cause = problem;
                                    throw passThrough(cause);
                                }
                            }
                            Object[] dateArgs = h.a(dateKey);
                            Method dateMethod = h.d(-1963198752057373088L, seed);
                            Date date;
                            try {
                                date = (Date) dateMethod.invoke(subject, dateArgs);
                            } catch (InvocationTargetException problem) {
                                throw problem.getTargetException();
                            }
                            throw new iu(date, errorKey);
                        }
                        try {
                            throw passThrough(failure);
                        } catch (iE problem) {
                            cause = problem;
                        }
                        throw passThrough(cause);
                    }
                    result = subject instanceof wd;
                }
                try {
                    if (false) {
                        throw (iE) null;
                    }
                    if (!flowFlag) {
                        return result;
                    }
                    if (!result) {
                        result = false;
                        return result;
                    }
                } catch (iE failure) {
                    throw passThrough(failure);
                }
                wd entry = (wd) subject;
                try {
                    Object[] validArgs = h.a(validKey);
                    Method validMethod = h.d(-1987076689194183924L, seed);
                    try {
                        result = (Boolean) validMethod.invoke(entry, validArgs);
                    } catch (InvocationTargetException failure) {
                        throw failure.getTargetException();
                    }
                    if (!flowFlag) {
                        return result;
                    }
                    if (!result) {
                        result = false;
                        return result;
                    }
                } catch (iE failure) {
                    throw passThrough(failure);
                }
                Object[] textArgs = h.a(textKey);
                Method textMethod = h.d(-1764510432444726811L, seed);
                String text;
                try {
                    text = (String) textMethod.invoke(entry, textArgs);
                } catch (InvocationTargetException failure) {
                    throw failure.getTargetException();
                }
                we value = new we(text);
                Object[] valueArgs = h.a(valueHigh, (short) valueMid, (char) valueLow);
                Method valueMethod = h.d(-1856547160935515991L, seed);
                String valueText;
                try {
                    valueText = (String) valueMethod.invoke(value, valueArgs);
                } catch (InvocationTargetException failure) {
                    throw failure.getTargetException();
                }
                iE failure;
                digestMismatch: {
                    String actual;
                    try {
                        if (false) {
                            throw (iE) null;
                        }
                        actual = valueText;
                        if (flowFlag) {
                            if (actual == null) {
                                break digestMismatch;
                            }
                            actual = valueText;
                        }
                    } catch (iE cause) {
                        throw passThrough(cause);
                    }
                    try {
                        Object[] ownArgs = h.a(ownKey);
                        Method ownMethod = h.d(-1851008574847984074L, seed);
                        Object ownNode;
                        try {
                            ownNode = ownMethod.invoke(this, ownArgs);
                        } catch (InvocationTargetException cause) {
                            throw cause.getTargetException();
                        }
                        Object[] codeArgs = h.a(codeKey);
                        Method codeMethod = h.d(-2006405318664123569L, seed);
                        Object code;
                        try {
                            code = codeMethod.invoke(ownNode, codeArgs);
                        } catch (InvocationTargetException cause) {
                            throw cause.getTargetException();
                        }
                        Object[] digestArgs = h.a(digestKey, code);
                        Method digestMethod = h.d(-1757759548065094840L, seed);
                        String expectedText;
                        try {
                            expectedText = (String) digestMethod.invoke(null, digestArgs);
                        } catch (InvocationTargetException cause) {
                            throw cause.getTargetException();
                        }
                        result = actual.equals(expectedText);
                        if (!flowFlag) {
                            return result;
                        }
                        if (result) {
                            result = false;
                            return result;
                        }
                    } catch (iE cause) {
                        try {
                            throw passThrough(cause);
                        } catch (iE problem) {
                            failure = problem;
                            throw passThrough(failure);
                        }
                    }
                }
                try {
                    throw new ix(decryptString(-75627390 - -11968, 75627390 - 12907, (int) seed));
                } catch (iE cause) {
                    failure = cause;
                }
                throw passThrough(failure);
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        };
    }

    @Override
    public iL w(long key) {
        try {
            return (iL) h.c(8159636103250481985L, key).get(this);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public int w_4(long key) {
        try {
            return h.c(-1758170805223549132L, key).getInt(this);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    @NotNull
    public n w_3(long key) {
        try {
            try {
                return (n) h.c(2293920409104266785L, key).get(this);
            } catch (IllegalArgumentException error) {
                throw passThrough(error);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    @NotNull
    public Date i(int hi, short mid, char lo) {
        try {
            long key = (long) hi << 32 | (long) mid << 48 >>> 32 | (long) lo << 48 >>> 48;
            try {
                return (Date) h.c(4563239015005724691L, key).get(this);
            } catch (IllegalArgumentException error) {
                throw passThrough(error);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static Throwable passThrough(Throwable t) {
        return t;
    }

    // Decodes the string at the index derived from the keys and caches it.
    private static String decryptString(int indexPart, int keyPart, int salt) {
      int idx = (indexPart ^ salt ^ 0xffffd6e5)&0xFFFF;
      if(decodedCache[idx]!=null)return decodedCache[idx];
      java.lang.String str = stringTable[idx]; char[] cc = str.toCharArray();
      int sh = 181;
      switch(cc[0]&0xFF){
      case 0: sh=53;break;
      case 1: sh=213;break;
      case 2: sh=19;break;
      case 3: sh=187;break;
      case 4: sh=178;break;
      case 5: sh=143;break;
      case 6: sh=159;break;
      case 7: sh=10;break;
      case 8: sh=184;break;
      case 9: sh=194;break;
      case 10: sh=242;break;
      case 11: sh=221;break;
      case 12: sh=219;break;
      case 13: sh=236;break;
      case 14: sh=33;break;
      case 15: sh=198;break;
      case 16: sh=167;break;
      case 17: sh=86;break;
      case 18: sh=175;break;
      case 19: sh=222;break;
      case 20: sh=95;break;
      case 21: sh=103;break;
      case 22: sh=193;break;
      case 23: sh=177;break;
      case 24: sh=233;break;
      case 25: sh=209;break;
      case 26: sh=134;break;
      case 27: sh=39;break;
      case 28: sh=18;break;
      case 29: sh=161;break;
      case 30: sh=165;break;
      case 31: sh=132;break;
      case 32: sh=253;break;
      case 33: sh=201;break;
      case 34: sh=144;break;
      case 35: sh=148;break;
      case 36: sh=151;break;
      case 37: sh=241;break;
      case 38: sh=102;break;
      case 39: sh=88;break;
      case 40: sh=243;break;
      case 41: sh=237;break;
      case 42: sh=40;break;
      case 43: sh=155;break;
      case 44: sh=111;break;
      case 45: sh=197;break;
      case 46: sh=234;break;
      case 47: sh=105;break;
      case 48: sh=29;break;
      case 49: sh=51;break;
      case 50: sh=17;break;
      case 51: sh=130;break;
      case 52: sh=109;break;
      case 53: sh=62;break;
      case 54: sh=7;break;
      case 55: sh=47;break;
      case 56: sh=171;break;
      case 57: sh=186;break;
      case 58: sh=84;break;
      case 59: sh=65;break;
      case 60: sh=43;break;
      case 61: sh=204;break;
      case 62: sh=190;break;
      case 63: sh=220;break;
      case 64: sh=108;break;
      case 65: sh=23;break;
      case 66: sh=78;break;
      case 67: sh=8;break;
      case 68: sh=97;break;
      case 69: sh=124;break;
      case 70: sh=93;break;
      case 71: sh=185;break;
      case 72: sh=115;break;
      case 73: sh=230;break;
      case 74: sh=170;break;
      case 75: sh=154;break;
      case 76: sh=158;break;
      case 77: sh=41;break;
      case 78: sh=123;break;
      case 79: sh=208;break;
      case 80: sh=70;break;
      case 81: sh=83;break;
      case 82: sh=152;break;
      case 83: sh=87;break;
      case 84: sh=199;break;
      case 85: sh=147;break;
      case 86: sh=49;break;
      case 87: sh=150;break;
      case 88: sh=69;break;
      case 89: sh=32;break;
      case 90: sh=188;break;
      case 91: sh=31;break;
      case 92: sh=142;break;
      case 93: sh=157;break;
      case 94: sh=46;break;
      case 95: sh=138;break;
      case 96: sh=85;break;
      case 97: sh=48;break;
      case 98: sh=153;break;
      case 99: sh=61;break;
      case 100: sh=13;break;
      case 101: sh=255;break;
      case 102: sh=15;break;
      case 103: sh=1;break;
      case 104: sh=24;break;
      case 105: sh=191;break;
      case 106: sh=120;break;
      case 107: sh=212;break;
      case 108: sh=92;break;
      case 109: sh=200;break;
      case 110: sh=3;break;
      case 111: sh=4;break;
      case 112: sh=106;break;
      case 113: sh=21;break;
      case 114: sh=116;break;
      case 115: sh=210;break;
      case 116: sh=55;break;
      case 117: sh=71;break;
      case 118: sh=246;break;
      case 119: sh=90;break;
      case 120: sh=35;break;
      case 121: sh=60;break;
      case 122: sh=52;break;
      case 123: sh=126;break;
      case 124: sh=176;break;
      case 125: sh=162;break;
      case 126: sh=172;break;
      case 127: sh=173;break;
      case 128: sh=140;break;
      case 129: sh=16;break;
      case 130: sh=58;break;
      case 131: sh=183;break;
      case 132: sh=5;break;
      case 133: sh=99;break;
      case 134: sh=98;break;
      case 135: sh=254;break;
      case 136: sh=28;break;
      case 137: sh=164;break;
      case 138: sh=231;break;
      case 139: sh=107;break;
      case 140: sh=42;break;
      case 141: sh=34;break;
      case 142: sh=206;break;
      case 143: sh=163;break;
      case 144: sh=50;break;
      case 145: sh=67;break;
      case 146: sh=192;break;
      case 147: sh=54;break;
      case 148: sh=36;break;
      case 149: sh=166;break;
      case 150: sh=136;break;
      case 151: sh=6;break;
      case 152: sh=174;break;
      case 153: sh=20;break;
      case 154: sh=14;break;
      case 155: sh=249;break;
      case 156: sh=75;break;
      case 157: sh=215;break;
      case 158: sh=238;break;
      case 159: sh=196;break;
      case 160: sh=64;break;
      case 161: sh=214;break;
      case 162: sh=160;break;
      case 163: sh=37;break;
      case 164: sh=89;break;
      case 165: sh=240;break;
      case 166: sh=96;break;
      case 167: sh=72;break;
      case 168: sh=125;break;
      case 169: sh=179;break;
      case 170: sh=119;break;
      case 171: sh=110;break;
      case 172: sh=250;break;
      case 173: sh=27;break;
      case 174: sh=217;break;
      case 175: sh=26;break;
      case 176: sh=202;break;
      case 177: sh=127;break;
      case 178: sh=245;break;
      case 179: sh=137;break;
      case 180: sh=149;break;
      case 181: sh=2;break;
      case 182: sh=135;break;
      case 183: sh=205;break;
      case 184: sh=252;break;
      case 185: sh=63;break;
      case 186: sh=114;break;
      case 187: sh=113;break;
      case 188: sh=225;break;
      case 189: sh=244;break;
      case 190: sh=112;break;
      case 191: sh=229;break;
      case 192: sh=226;break;
      case 193: sh=247;break;
      case 194: sh=12;break;
      case 195: sh=248;break;
      case 196: sh=82;break;
      case 197: sh=129;break;
      case 198: sh=169;break;
      case 199: sh=68;break;
      case 200: sh=141;break;
      case 201: sh=218;break;
      case 202: sh=207;break;
      case 203: sh=100;break;
      case 204: sh=44;break;
      case 205: sh=139;break;
      case 206: sh=180;break;
      case 207: sh=45;break;
      case 208: sh=104;break;
      case 209: sh=239;break;
      case 210: sh=74;break;
      case 211: sh=101;break;
      case 212: sh=79;break;
      case 213: sh=11;break;
      case 214: sh=203;break;
      case 215: sh=38;break;
      case 216: sh=0;break;
      case 217: sh=94;break;
      case 218: sh=25;break;
      case 219: sh=121;break;
      case 220: sh=235;break;
      case 221: sh=80;break;
      case 222: sh=131;break;
      case 223: sh=224;break;
      case 224: sh=30;break;
      case 225: sh=228;break;
      case 226: sh=133;break;
      case 227: sh=168;break;
      case 228: sh=81;break;
      case 229: sh=251;break;
      case 230: sh=182;break;
      case 231: sh=117;break;
      case 232: sh=232;break;
      case 233: sh=76;break;
      case 234: sh=9;break;
      case 235: sh=73;break;
      case 236: sh=128;break;
      case 237: sh=223;break;
      case 238: sh=189;break;
      case 239: sh=122;break;
      case 240: sh=216;break;
      case 241: sh=57;break;
      case 242: sh=77;break;
      case 243: sh=91;break;
      case 244: sh=118;break;
      case 245: sh=145;break;
      case 246: sh=22;break;
      case 247: sh=211;break;
      case 248: sh=146;break;
      case 249: sh=195;break;
      case 250: sh=227;break;
      case 251: sh=66;break;
      case 252: sh=56;break;
      case 253: sh=59;break;
      case 254: sh=156;break;
      }
      int bk=sh, i=0, mixed=keyPart^salt;
      int k1=((mixed&0xFF)-bk); if(k1<0)k1+=256;
      int k2=(((mixed&0xFFFF)>>>8)-bk); if(k2<0)k2+=256;
      while(i<cc.length){
        if((i++)%2==0){
          cc[i-1]=(char)(cc[i-1]^k1);
          k1=((((k1<<5)|(k1>>>3))^cc[i-1])&0xFF);
        }
        else{
          cc[i-1]=(char)(cc[i-1]^k2);
          k2=((((k2<<5)|(k2>>>3))^cc[i-1])&0xFF);
        }
      }
      decodedCache[idx]=new java.lang.String(cc).intern();
      return decodedCache[idx];
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decodes the packed string table once at class load.
    static {
        String[] table = new String[14];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char blockLength = '\b';
        int position = -1;
        blocks: while (true) {
            int seed = 62;
            position++;
            String block = data.substring(position, position + blockLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = block.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] target = chars;
                int xorSeed = seed;
                int checkDone;
                if (charCount <= 1) {
                    checkDone = 0;
                } else {
                    checkDone = 1;
                }
                while (true) {
                    if (checkDone != 0) {
                        if (limit <= index) {
                            String decoded = new String(target).intern();
                            switch (currentMode) {
                                case 0:
                                    table[count++] = decoded;
                                    if ((position += blockLength) < dataLength) {
                                        blockLength = data.charAt(position);
                                        break;
                                    }
                                    stringTable = table;
                                    decodedCache = new String[14];
                                    break blocks;
                                default:
                                    table[count++] = decoded;
                                    if ((position += blockLength) < dataLength) {
                                        blockLength = data.charAt(position);
                                        continue blocks;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    blockLength = '\u0015';
                                    position = -1;
                                    break;
                            }
                            seed = 32;
                            position++;
                            block = data.substring(position, position + blockLength);
                            mode = 0;
                            break;
                        }
                        checkDone = 0;
                        continue;
                    }
                    int xorValue = xorSeed;
                    char[] buffer = target;
                    int charIndex = index;
                    while (true) {
                        char current = buffer[charIndex];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 89;
                                break;
                            case 1:
                                salt = 74;
                                break;
                            case 2:
                                salt = 70;
                                break;
                            case 3:
                                salt = 28;
                                break;
                            case 4:
                                salt = 69;
                                break;
                            case 5:
                                salt = 105;
                                break;
                            default:
                                salt = 10;
                                break;
                        }
                        buffer[charIndex] = (char) (current ^ (xorValue ^ salt));
                        index++;
                        if (xorSeed != 0) {
                            checkDone = 1;
                            break;
                        }
                        xorValue = xorSeed;
                        buffer = target;
                        charIndex = xorSeed;
                    }
                }
            }
        }
    }
}
