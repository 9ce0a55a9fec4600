package com.intellij.ide.codewithme.session;

import com.intellij.account.agreement.AgreementComponent;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.codewithme.AssetException;
import com.intellij.ide.codewithme.Handle;
import com.intellij.ide.codewithme.LicenseSession;
import com.intellij.ide.codewithme.ProductDescriptor;
import com.intellij.ide.codewithme.ServiceRegistry;
import com.intellij.ide.session2.AbstractLicensedAsset;
import com.intellij.ide.session2.AssetCache;
import com.intellij.ide.session2.AssetKind;
import com.intellij.ide.session2.AssetSource;
import com.intellij.ide.session2.ConsentContext;
import com.intellij.ide.codewithme.asset.ConsentScope;
import com.intellij.ide.session2.DialogHost;
import com.intellij.ide.async.ConsentAdapter;
import com.intellij.ide.async.ConsentFlags;
import com.intellij.ide.async.ConsentHost;
import com.intellij.ide.eventlog.fus.EventLogger;
import com.intellij.ide.codewithme.eventlog.EventType;
import com.intellij.ide.dialogs.AccountClient;
import com.intellij.ide.dialogs.NodeKey;
import com.intellij.ide.dialogs.SessionContext;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.net.HttpConfigurable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import com.jetbrains.codeWithMe.model.ReflectionHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FeedbackPresenter {
    private static final Logger LOG;
    private final List<Consumer<String>> listeners = new ArrayList<>();
    @NotNull
    private final SessionContext service;
    @NotNull
    private final ConsentHost session;
    @NotNull
    private final EventLogger settings;
    @NotNull
    private final Runnable onClose;
    @Nullable
    private NodeKey presenter;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Builds the encoded string table from its chunked blocks.
    static {
        long key = 6984648947951L;
        String[] strings = new String[20];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0018';
        int index = -1;
        int seed = 102;
        boolean lastBlock = false;
        while (true) {
            index++;
            String chunk = data.substring(index, index + chunkLength);
            char[] chars = chunk.toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 97;
                        break;
                    case 4:
                        mask = 73;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (seed ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\u000f';
            index = -1;
            seed = 18;
        }
        encodedStrings = strings;
        decodedStrings = new String[20];
        LOG = Logger.getInstance(decodeString(1032176250 - (char) -5694, 1032045180 + (char) -11035, (int) key));
    }

    public FeedbackPresenter(@NotNull long key, @NotNull SessionContext service, @NotNull EventLogger settings,
            @NotNull Runnable onClose) {
        try {
            long contextKey = key ^ 0x2ff6dfee7fe7L;
            this.service = service;
            Object[] callArgs = ReflectionHelper.args(contextKey);
            Method method = ReflectionHelper.method(6391726258878260649L, key);
            ConsentContext context;
            try {
                context = (ConsentContext) method.invoke(service, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            this.session = new ConsentAdapter(context,
                    (ConsentScope) ReflectionHelper.field(6391271799212616860L, key).get(null));
            this.onClose = onClose;
            this.settings = settings;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Nullable
    public NodeKey getPresenter(long key) {
        try {
            return (NodeKey) ReflectionHelper.field(-831160939028985156L, key).get(this);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @NlsSafe
    @NotNull
    public String getFullApplicationName(long key) {
        return ApplicationInfoImpl.getShadowInstance().getFullApplicationName();
    }

    @NotNull
    public String getVersionName(long key) {
        return ApplicationInfoImpl.getShadowInstance().getVersionName();
    }

    public List createActions(long key) {
        try {
            long messageKey = key ^ 0x5482c6dd5bd9L;
            long nameKey = key ^ 0x714ba2b22b06L;
            long productKey = key ^ 0x4999dedf95c9L;
            long checkKey = key ^ 0x6beb80d520b0L;
            Object[] callArgs = ReflectionHelper.args(messageKey,
                    decodeString(-4718520 - 32642, 4718520 + 17282, (int) key), new Object[0]);
            Method method = ReflectionHelper.method(-6791058653623513859L, key);
            String feedbackText;
            try {
                feedbackText = (String) method.invoke(null, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            AbstractAction feedback = new OpenFeedbackAction(this, feedbackText);
            String[] flags = ControlFlags.current();
            callArgs = ReflectionHelper.args(messageKey,
                    decodeString(-4718520 - 32641, -4718520 - 17022, (int) key), new Object[0]);
            method = ReflectionHelper.method(-6791058653623513859L, key);
            String proxyText;
            try {
                proxyText = (String) method.invoke(null, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            ShowProxyAction proxy = new ShowProxyAction(this, proxyText);
            String nextFormat = decodeString(-4718520 - 32644, -4718520 - 24783, (int) key);
            callArgs = ReflectionHelper.args(nameKey);
            method = ReflectionHelper.method(-6756822789815599200L, key);
            String applicationName;
            try {
                applicationName = (String) method.invoke(this, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            callArgs = ReflectionHelper.args(messageKey, nextFormat, new Object[]{applicationName});
            method = ReflectionHelper.method(-6791058653623513859L, key);
            String nextText;
            try {
                nextText = (String) method.invoke(null, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            AbstractAction next = new SendFeedbackAction(this, nextText);
            Object productSource = ReflectionHelper.field(-6756752828631886615L, key).get(this);
            callArgs = ReflectionHelper.args(productKey);
            method = ReflectionHelper.method(-6776622043774665891L, key);
            ProductDescriptor product;
            try {
                product = (ProductDescriptor) method.invoke(productSource, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (flags == null) {
                if (product != null) {
                    callArgs = ReflectionHelper.args(checkKey);
                    method = ReflectionHelper.method(-6836719612872293346L, key);
                    boolean enabled;
                    try {
                        enabled = ((Boolean) method.invoke(product, callArgs)).booleanValue();
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (enabled) {
                        next.putValue(decodeString(-4718520 - 32643, 4718520 + 8341, (int) key), true);
                        callArgs = ReflectionHelper.args(new Action[]{});
                        method = ReflectionHelper.method(-6724793101626324877L, key);
                        try {
                            return (List) method.invoke(null, callArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                }
                feedback.putValue(decodeString(-4718520 - 32646, 4718520 + 21714, (int) key), true);
            }
            callArgs = ReflectionHelper.args(new Action[]{feedback, proxy});
            method = ReflectionHelper.method(-6724793101626324877L, key);
            try {
                return (List) method.invoke(null, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public void openInBrowser(long key) {
        try {
            long logKey = key ^ 0x2fb17095484aL;
            long sessionKey = key ^ 0x1ea2c0f367afL;
            long licenseKey = key ^ 0x61d8d05656f2L;
            int licenseHigh = (int) (licenseKey >>> 32);
            int licenseMid = (int) (licenseKey << 32 >>> 48);
            int licenseLow = (int) (licenseKey << 48 >>> 48);
            long linkKey = key ^ 0x7a7bcc6775c1L;
            long textKey = key ^ 0x1e31521bb504L;
            Object logTarget = ReflectionHelper.field(4771161719502443854L, key).get(this);
            Object[] callArgs = ReflectionHelper.args(logKey,
                    ReflectionHelper.field(4771038131538471758L, key).get(null),
                    ReflectionHelper.field(4770959531439045547L, key).get(null));
            Method method = ReflectionHelper.method(4771124334268962191L, key);
            try {
                method.invoke(logTarget, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            callArgs = ReflectionHelper.args(sessionKey);
            method = ReflectionHelper.method(4754270471522196046L, key);
            Object sessionSource;
            try {
                sessionSource = method.invoke(null, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            callArgs = ReflectionHelper.args(licenseHigh, (short) licenseMid, (char) licenseLow);
            method = ReflectionHelper.method(4754339880350074210L, key);
            LicenseSession result;
            try {
                result = (LicenseSession) method.invoke(sessionSource, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object linkSource = ReflectionHelper.field(4770159711485900001L, key).get(this);
            callArgs = ReflectionHelper.args(linkKey);
            method = ReflectionHelper.method(4754861973072665429L, key);
            Object link;
            try {
                link = method.invoke(linkSource, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            callArgs = ReflectionHelper.args(link, textKey, false);
            method = ReflectionHelper.method(4754461645164728711L, key);
            String text;
            try {
                text = (String) method.invoke(result, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            BrowserUtil.browse(text);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public void sendFeedback(long key, Runnable onStart, Runnable onFinish) {
        try {
            long startKey = key ^ 0x6a886d982288L;
            int startHigh = (int) (startKey >>> 32);
            int startMid = (int) (startKey << 32 >>> 48);
            int startLow = (int) (startKey << 48 >>> 48);
            long asyncKey = key ^ 0x5bf1f3df59f5L;
            int asyncHigh = (int) (asyncKey >>> 32);
            int asyncMid = (int) (asyncKey << 32 >>> 48);
            int asyncLow = (int) (asyncKey << 48 >>> 48);
            Object startTarget = ReflectionHelper.field(-3808128485023540130L, key).get(this);
            Object[] callArgs = ReflectionHelper.args(startHigh, (short) startMid, (char) startLow);
            Method method = ReflectionHelper.method(-3807907292768305936L, key);
            try {
                method.invoke(startTarget, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            onStart.run();
            callArgs = ReflectionHelper.args((Callable<SessionPair>) () -> {
                try {
                    long callKey = 21329880961277L;
                    long submitKey = callKey ^ 0x794aa22908fL;
                    Object[] submitArgs = ReflectionHelper.args((int) (submitKey >>> 32),
                            (short) (int) (submitKey << 32 >>> 48), (char) (int) (submitKey << 48 >>> 48));
                    Method submitMethod = ReflectionHelper.method(5932859581064551462L, callKey);
                    try {
                        return (SessionPair) submitMethod.invoke(this, submitArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }, (Consumer<SessionPair>) result -> {
                try {
                    long resultKey = 46027180803808L;
                    long messageKey = resultKey ^ 0x6350b0a9fda1L;
                    long notifyKey = resultKey ^ 0x3dcb2c2d11aeL;
                    long stateKey = resultKey ^ 0x7e4ba8ab33b1L;
                    long storeKey = resultKey ^ 0x421d2c6b7ddcL;
                    long browseKey = resultKey ^ 0x1ef8b07b5e60L;
                    int browseHigh = (int) (browseKey >>> 32);
                    int browseMid = (int) (browseKey << 32 >>> 48);
                    int browseLow = (int) (browseKey << 48 >>> 48);
                    long closeKey = resultKey ^ 0x3aa9daaa694dL;
                    String[] resultFlags = ControlFlags.current();
                    if (resultFlags != null) {
                        return;
                    }
                    if ((AgreementComponent) ReflectionHelper.field(307626244664544444L, resultKey)
                            .get(result) == null) {
                        ((Logger) ReflectionHelper.field(307506274258124932L, resultKey).get(null))
                                .error(decodeString(-1983744450 - -(char) -20357, -1983744450 - -(char) -2149,
                                        (int) resultKey));
                        Object[] textArgs = ReflectionHelper.args(messageKey,
                                decodeString(-1983744450 - -(char) -20360, 1983744450 - (char) -9733,
                                        (int) resultKey),
                                new Object[0]);
                        Method textMethod = ReflectionHelper.method(556590313265244805L, resultKey);
                        Object text;
                        try {
                            text = textMethod.invoke(null, textArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] notifyArgs = ReflectionHelper.args(text, notifyKey,
                                ReflectionHelper.field(307435256026025897L, resultKey).get(null));
                        Method notifyMethod = ReflectionHelper.method(307566390805755916L, resultKey);
                        try {
                            notifyMethod.invoke(this, notifyArgs);
                            return;
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    try {
                        Object storeTarget = ReflectionHelper.field(307096670958744209L, resultKey).get(this);
                        Object stateSource = ReflectionHelper.field(307096670958744209L, resultKey).get(this);
                        Object[] stateArgs = ReflectionHelper.args(stateKey);
                        Method stateMethod = ReflectionHelper.method(544000926169308453L, resultKey);
                        Object state;
                        try {
                            state = stateMethod.invoke(stateSource, stateArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] storeArgs = ReflectionHelper.args(storeKey, state,
                                ReflectionHelper.field(307676917304513043L, resultKey).get(result));
                        Method storeMethod = ReflectionHelper.method(535801466378094861L, resultKey);
                        try {
                            storeMethod.invoke(storeTarget, storeArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        ((Runnable) ReflectionHelper.field(307735249303257614L, resultKey).get(this)).run();
                        Object[] browseArgs = ReflectionHelper.args(browseHigh, (short) browseMid, (char) browseLow);
                        Method browseMethod = ReflectionHelper.method(307809163972007864L, resultKey);
                        try {
                            browseMethod.invoke(this, browseArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object closeTarget = ReflectionHelper.field(307096670958744209L, resultKey).get(this);
                        Object[] closeArgs = ReflectionHelper.args(false, closeKey);
                        Method closeMethod = ReflectionHelper.method(322603164060723745L, resultKey);
                        try {
                            closeMethod.invoke(closeTarget, closeArgs);
                            return;
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    } catch (Exception failure) {
                        ((Logger) ReflectionHelper.field(307506274258124932L, resultKey).get(null)).error(failure);
                        Object[] notifyArgs = ReflectionHelper.args(failure.getMessage(), notifyKey,
                                ReflectionHelper.field(307435256026025897L, resultKey).get(null));
                        Method notifyMethod = ReflectionHelper.method(307566390805755916L, resultKey);
                        try {
                            notifyMethod.invoke(this, notifyArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    } finally {
                        onFinish.run();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }, (Consumer<Exception>) error -> {
                try {
                    long errorKey = 111813342422108L;
                    long detailKey = errorKey ^ 0x3361ebf47590L;
                    int detailHigh = (int) (detailKey >>> 32);
                    int detailMid = (int) (detailKey << 32 >>> 48);
                    int detailLow = (int) (detailKey << 48 >>> 48);
                    long notifyKey = errorKey ^ 0x71a637607312L;
                    String[] errorFlags = ControlFlags.current();
                    ((Logger) ReflectionHelper.field(7419741129145410104L, errorKey).get(null)).error(error);
                    String message = error.getMessage();
                    boolean knownFailure;
                    if (errorFlags != null) {
                        knownFailure = error instanceof AssetException;
                    } else {
                        if (error instanceof AssetException) {
                            AssetException assetError = (AssetException) error;
                            Object[] detailArgs = ReflectionHelper.args(detailHigh, (short) detailMid,
                                    (char) detailLow);
                            Method detailMethod = ReflectionHelper.method(7278039017279171380L, errorKey);
                            String detail;
                            try {
                                detail = (String) detailMethod.invoke(assetError, detailArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            if (!StringUtil.isEmpty(detail)) {
                                detailArgs = ReflectionHelper.args(detailHigh, (short) detailMid, (char) detailLow);
                                detailMethod = ReflectionHelper.method(7278039017279171380L, errorKey);
                                try {
                                    message = (String) detailMethod.invoke(assetError, detailArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                            }
                        }
                        knownFailure = error instanceof SessionFailure;
                    }
                    EventType type;
                    if (knownFailure) {
                        type = (EventType) ReflectionHelper.field(7420433755744525724L, errorKey).get(null);
                    } else {
                        type = (EventType) ReflectionHelper.field(7419811028555377941L, errorKey).get(null);
                    }
                    Object[] notifyArgs = ReflectionHelper.args(message, notifyKey, type);
                    Method notifyMethod = ReflectionHelper.method(7419960133009939120L, errorKey);
                    try {
                        notifyMethod.invoke(this, notifyArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    onFinish.run();
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }, asyncHigh, (short) asyncMid, (char) asyncLow);
            method = ReflectionHelper.method(-3807683823209337423L, key);
            try {
                method.invoke(null, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private void openServicePage(int keyHigh, short keyMid, char keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
            long registryKey = key ^ 0x46a14447fbfL;
            long numberSourceKey = key ^ 0x719026486915L;
            int numberSourceHigh = (int) (numberSourceKey >>> 32);
            int numberSourceMid = (int) (numberSourceKey << 32 >>> 48);
            int numberSourceLow = (int) (numberSourceKey << 48 >>> 48);
            long numberKey = key ^ 0x470bc77ebcf7L;
            long productKey = key ^ 0x60b318d06dd1L;
            long productNameKey = key ^ 0x7ced32b3765cL;
            long infoKey = key ^ 0x7f1f72739806L;
            int infoHigh = (int) (infoKey >>> 32);
            int infoMid = (int) (infoKey << 32 >>> 48);
            int infoLow = (int) (infoKey << 48 >>> 48);
            long infoTextKey = key ^ 0x564eeeaedcd0L;
            int infoTextHigh = (int) (infoTextKey >>> 32);
            int infoTextMid = (int) (infoTextKey << 32 >>> 48);
            int infoTextLow = (int) (infoTextKey << 48 >>> 48);
            long urlSourceKey = key ^ 0x7b1004e14ee2L;
            int urlSourceHigh = (int) (urlSourceKey >>> 32);
            int urlSourceMid = (int) (urlSourceKey << 32 >>> 48);
            int urlSourceLow = (int) (urlSourceKey << 48 >>> 48);
            long builderKey = key ^ 0x60441bfbfc55L;
            long formatKey = key ^ 0x3dbfee32b015L;
            String[] flags = ControlFlags.current();
            Object[] callArgs = ReflectionHelper.args(registryKey);
            Method method = ReflectionHelper.method(6479154863329673822L, key);
            ServiceRegistry registry;
            try {
                registry = (ServiceRegistry) method.invoke(null, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            callArgs = ReflectionHelper.args(numberSourceHigh, (short) numberSourceMid, (char) numberSourceLow);
            method = ReflectionHelper.method(6428818645554019118L, key);
            Object numberSource;
            try {
                numberSource = method.invoke(registry, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            callArgs = ReflectionHelper.args(numberKey);
            method = ReflectionHelper.method(6414665703959357435L, key);
            int number;
            try {
                number = (Integer) method.invoke(numberSource, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            String numberText = Integer.toString(number);
            Object productSource = ReflectionHelper.field(6495061695462386929L, key).get(this);
            callArgs = ReflectionHelper.args(productKey);
            method = ReflectionHelper.method(6479750834337170245L, key);
            ProductDescriptor product;
            try {
                product = (ProductDescriptor) method.invoke(productSource, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            String productName;
            if (keyHigh <= 0) {
                method = ReflectionHelper.method(6414479776289633900L, key);
                try {
                    productName = (String) method.invoke(product, (Object[]) flags);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } else if (flags != null || product != null) {
                callArgs = ReflectionHelper.args(productNameKey);
                method = ReflectionHelper.method(6414479776289633900L, key);
                try {
                    productName = (String) method.invoke(product, callArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } else {
                productName = null;
            }
            Object infoSource = ReflectionHelper.field(6495144847477552438L, key).get(this);
            callArgs = ReflectionHelper.args(infoHigh, (short) infoMid, (char) infoLow);
            method = ReflectionHelper.method(6475705649660029942L, key);
            Object info;
            try {
                info = method.invoke(infoSource, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            callArgs = ReflectionHelper.args(infoTextHigh, (short) infoTextMid, (char) infoTextLow);
            method = ReflectionHelper.method(6536183331671314413L, key);
            String infoText;
            try {
                infoText = (String) method.invoke(info, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            callArgs = ReflectionHelper.args(urlSourceHigh, (short) urlSourceMid, (char) urlSourceLow);
            method = ReflectionHelper.method(6479224276435754354L, key);
            Object urlSource;
            try {
                urlSource = method.invoke(registry, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            callArgs = ReflectionHelper.args(builderKey);
            method = ReflectionHelper.method(6479375470061044730L, key);
            Object urlBuilder;
            try {
                urlBuilder = method.invoke(urlSource, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            callArgs = ReflectionHelper.args(productName, formatKey, numberText, infoText);
            method = ReflectionHelper.method(6414707970247313673L, key);
            String url;
            try {
                url = (String) method.invoke(urlBuilder, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (flags == null && url == null) {
                return;
            }
            BrowserUtil.browse(url);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public void showProxy(long key, JComponent component) {
        try {
            long showKey = key ^ 0x26f1152e4871L;
            Object dialogTarget = ReflectionHelper.field(-3614189011354707281L, key).get(this);
            Object[] callArgs = ReflectionHelper.args(ReflectionHelper.field(-3614312874710260561L, key).get(null),
                    showKey);
            Method method = ReflectionHelper.method(-3614575472951042168L, key);
            try {
                method.invoke(dialogTarget, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            HttpConfigurable.editConfigurable(component);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public void addListener(long key, Consumer listener) {
        try {
            Object target = ReflectionHelper.field(-562899147773197877L, key).get(this);
            Object[] callArgs = ReflectionHelper.args(listener);
            Method method = ReflectionHelper.method(-303766337073457067L, key);
            try {
                method.invoke(target, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private SessionPair createSubmission(int keyHigh, short keyMid, char keyLow) throws AssetException {
        try {
            long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
            long modeKey = key ^ 0x45e01e9f25bdL;
            long cacheKey = key ^ 0x2fdae3fb02cbL;
            int cacheHigh = (int) (cacheKey >>> 32);
            int cacheMid = (int) (cacheKey << 32 >>> 48);
            int cacheLow = (int) (cacheKey << 48 >>> 48);
            long messageKey = key ^ 0x5e7eacb23b33L;
            long failureKey = key ^ 0x695dfaab0bbdL;
            long clientKey = key ^ 0x5cc9de1300f4L;
            int clientHigh = (int) (clientKey >>> 32);
            int clientMid = (int) (clientKey << 32 >>> 48);
            int clientLow = (int) (clientKey << 48 >>> 48);
            long sourceKey = key ^ 0x5530602d06fdL;
            int sourceHigh = (int) (sourceKey >>> 32);
            int sourceMid = (int) (sourceKey << 32 >>> 48);
            int sourceLow = (int) (sourceKey << 48 >>> 48);
            long registerKey = key ^ 0x6f9e198d050L;
            int registerHigh = (int) (registerKey >>> 32);
            int registerMid = (int) (registerKey << 32 >>> 48);
            int registerLow = (int) (registerKey << 48 >>> 48);
            long assetKey = key ^ 0x45d4faf9cea6L;
            long hostKey = key ^ 0x1f535a7153e3L;
            long prepareKey = key ^ 0x4a4607260bd7L;
            int prepareHigh = (int) (prepareKey >>> 32);
            int prepareMid = (int) (prepareKey << 32 >>> 48);
            int prepareLow = (int) (prepareKey << 48 >>> 48);
            long openKey = key ^ 0x6d3662c0acc2L;
            String[] flags = ControlFlags.current();
            Object[] callArgs;
            Method method;
            if (flags == null) {
                Object consentSource = ReflectionHelper.field(-4408672166326096444L, key).get(this);
                callArgs = ReflectionHelper.args(modeKey);
                method = ReflectionHelper.method(-4470330248495277127L, key);
                ConsentFlags mode;
                try {
                    mode = (ConsentFlags) method.invoke(consentSource, callArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (mode == (ConsentFlags) ReflectionHelper.field(-4521726064663950375L, key).get(null)) {
                    callArgs = ReflectionHelper.args(cacheHigh, (short) cacheMid, (char) cacheLow,
                            ReflectionHelper.field(-4408676703133977597L, key).get(this));
                    method = ReflectionHelper.method(-4408559314446531197L, key);
                    AssetCache cache;
                    try {
                        cache = (AssetCache) method.invoke(null, callArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (cache == null) {
                        callArgs = ReflectionHelper.args(messageKey,
                                decodeString(-1780979160 - -30209, -1780979160 - -10489, (int) key), new Object[0]);
                        method = ReflectionHelper.method(-4527425086574892009L, key);
                        String message;
                        try {
                            message = (String) method.invoke(null, callArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        throw new SessionFailure(failureKey, message);
                    }
                    consentSource = ReflectionHelper.field(-4408672166326096444L, key).get(this);
                    callArgs = ReflectionHelper.args(clientHigh, (short) clientMid, (char) clientLow);
                    method = ReflectionHelper.method(-4527120190435396860L, key);
                    AccountClient client;
                    try {
                        client = (AccountClient) method.invoke(consentSource, callArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    AssetKind kind = (AssetKind) ReflectionHelper.field(-4471545473861895178L, key).get(null);
                    callArgs = ReflectionHelper.noArgs();
                    method = ReflectionHelper.method(-4470970662350340749L, key);
                    List assets;
                    try {
                        assets = (List) method.invoke(null, callArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    callArgs = ReflectionHelper.args(registerHigh, (short) registerMid,
                            new AssetSource(client, sourceHigh, kind, (short) sourceMid, (char) sourceLow, assets),
                            (char) registerLow);
                    method = ReflectionHelper.method(-4467933913451754247L, key);
                    try {
                        method.invoke(cache, callArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    callArgs = ReflectionHelper.args(assetKey);
                    method = ReflectionHelper.method(-4471925342603232007L, key);
                    AbstractLicensedAsset asset;
                    try {
                        asset = (AbstractLicensedAsset) method.invoke(cache, callArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    return new SessionPair(cache, asset);
                }
            }
            callArgs = ReflectionHelper.args(hostKey, ReflectionHelper.field(-4408676703133977597L, key).get(this));
            method = ReflectionHelper.method(-4408466432554449438L, key);
            DialogHost host;
            try {
                host = (DialogHost) method.invoke(null, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] hostArgs;
            if (keyLow < '\0') {
                hostArgs = flags;
            } else if (flags != null) {
                hostArgs = ReflectionHelper.noArgs();
            } else {
                if (host == null) {
                    callArgs = ReflectionHelper.args(messageKey,
                            decodeString(-1780979160 - -30210, -1780979160 - -30744, (int) key), new Object[0]);
                    method = ReflectionHelper.method(-4527425086574892009L, key);
                    String message;
                    try {
                        message = (String) method.invoke(null, callArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    throw new SessionFailure(failureKey, message);
                }
                callArgs = ReflectionHelper.args(prepareHigh, (short) prepareMid, (char) prepareLow);
                method = ReflectionHelper.method(-4468889487841187094L, key);
                Object prepared;
                try {
                    prepared = method.invoke(host, callArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                callArgs = ReflectionHelper.args(openKey, prepared);
                method = ReflectionHelper.method(-4538334528494986534L, key);
                try {
                    method.invoke(host, callArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                hostArgs = ReflectionHelper.noArgs();
            }
            method = ReflectionHelper.method(-4471586298727623732L, key);
            AgreementComponent agreement;
            try {
                agreement = (AgreementComponent) method.invoke(host, hostArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return new SessionPair(host, agreement);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private void fireMessage(String message, long key, EventType type) {
        try {
            long logKey = key ^ 0x7650a79c70f1L;
            Object logTarget = ReflectionHelper.field(1578700465015866000L, key).get(this);
            Object[] callArgs = ReflectionHelper.args(type, logKey);
            Method method = ReflectionHelper.method(1578074058337551522L, key);
            try {
                method.invoke(logTarget, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            ((List) ReflectionHelper.field(1579670041156922391L, key).get(this))
                    .forEach((Consumer<Consumer>) listener -> {
                try {
                    long listenerKey = 138594635824593L;
                    Object[] listenerArgs = ReflectionHelper.args(message);
                    Method acceptMethod = ReflectionHelper.method(4372569629553437262L, listenerKey);
                    try {
                        acceptMethod.invoke(listener, listenerArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            });
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static AssetCache findAssetCache(int keyHigh, short keyMid, char keyLow, SessionContext context) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
            long sourceKey = key ^ 0x6cbf574bf7e8L;
            long handlesKey = key ^ 0x462971e15fb3L;
            Object[] callArgs = ReflectionHelper.args(sourceKey);
            Method method = ReflectionHelper.method(-4335349054349321860L, key);
            Object source;
            try {
                source = method.invoke(context, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            callArgs = ReflectionHelper.args(source, handlesKey);
            method = ReflectionHelper.method(-4329002718058244280L, key);
            Object handles;
            try {
                handles = method.invoke(context, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            callArgs = ReflectionHelper.noArgs();
            method = ReflectionHelper.method(-4557680231304508384L, key);
            Object stream;
            try {
                stream = method.invoke(handles, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            callArgs = ReflectionHelper.args((Predicate<Handle>) handle -> handle instanceof AssetCache);
            method = ReflectionHelper.method(-4557868759617689864L, key);
            Object filtered;
            try {
                filtered = method.invoke(stream, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            callArgs = ReflectionHelper.args((Function<Handle, AssetCache>) handle -> (AssetCache) handle);
            method = ReflectionHelper.method(-4377478623004441412L, key);
            Object mapped;
            try {
                mapped = method.invoke(filtered, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            callArgs = ReflectionHelper.noArgs();
            method = ReflectionHelper.method(-4603990840037270331L, key);
            Object first;
            try {
                first = method.invoke(mapped, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            callArgs = ReflectionHelper.args(null);
            method = ReflectionHelper.method(-4604454503512539579L, key);
            Object found;
            try {
                found = method.invoke(first, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return (AssetCache) found;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static DialogHost findDialogHost(long key, SessionContext context) {
        try {
            long sourceKey = key ^ 0x5c36eec1a6c0L;
            long handlesKey = key ^ 0x76a0c86b0e9bL;
            Object[] callArgs = ReflectionHelper.args(sourceKey);
            Method method = ReflectionHelper.method(-7854964358376028076L, key);
            Object source;
            try {
                source = method.invoke(context, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            callArgs = ReflectionHelper.args(source, handlesKey);
            method = ReflectionHelper.method(-7871031560710240672L, key);
            Object handles;
            try {
                handles = method.invoke(context, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            callArgs = ReflectionHelper.noArgs();
            method = ReflectionHelper.method(-7955629136053265144L, key);
            Object stream;
            try {
                stream = method.invoke(handles, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            callArgs = ReflectionHelper.args((Predicate<Handle>) handle -> handle instanceof DialogHost);
            method = ReflectionHelper.method(-7955887971605317680L, key);
            Object filtered;
            try {
                filtered = method.invoke(stream, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            callArgs = ReflectionHelper.args((Function<Handle, DialogHost>) handle -> (DialogHost) handle);
            method = ReflectionHelper.method(-7897023553235708524L, key);
            Object mapped;
            try {
                mapped = method.invoke(filtered, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            callArgs = ReflectionHelper.noArgs();
            method = ReflectionHelper.method(-7983925354028380691L, key);
            Object first;
            try {
                first = method.invoke(mapped, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            callArgs = ReflectionHelper.args(null);
            method = ReflectionHelper.method(-7984458208940544147L, key);
            Object found;
            try {
                found = method.invoke(first, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return (DialogHost) found;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static void runAsync(Callable callable, Consumer onResult, Consumer onError, int keyHigh, short keyMid,
            char keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
            Application application = ApplicationManager.getApplication();
            Object[] callArgs = ReflectionHelper.args((Runnable) () -> {
                try {
                    long taskKey = 11389329958491L;
                    try {
                        Object[] taskArgs = ReflectionHelper.noArgs();
                        Method callMethod = ReflectionHelper.method(7274305512936716002L, taskKey);
                        Object result;
                        try {
                            result = callMethod.invoke(callable, taskArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        SwingUtilities.invokeLater(() -> {
                            try {
                                long deliverKey = 88518562809851L;
                                Object[] deliverArgs = ReflectionHelper.args(result);
                                Method deliverMethod = ReflectionHelper.method(469590857117765732L, deliverKey);
                                try {
                                    deliverMethod.invoke(onResult, deliverArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                            } catch (Throwable thrown) {
                                throw rethrow(thrown);
                            }
                        });
                    } catch (Exception failure) {
                        SwingUtilities.invokeLater(() -> {
                            try {
                                long reportKey = 130256316923551L;
                                Object[] reportArgs = ReflectionHelper.args(failure);
                                Method reportMethod = ReflectionHelper.method(-8879020380296960L, reportKey);
                                try {
                                    reportMethod.invoke(onError, reportArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                            } catch (Throwable thrown) {
                                throw rethrow(thrown);
                            }
                        });
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            });
            Method method = ReflectionHelper.method(-7865666117860990907L, key);
            try {
                method.invoke(application, callArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decodes an entry of the string table once and caches the result.
    private static String decodeString(int obfuscationKey, int obfuscatedIndex, int argumentsDigest) {
        int index = (obfuscationKey ^ argumentsDigest ^ 0x205e) & 0xffff;
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int tableKey;
            switch (chars[0] & 0xff) {
                case 0: tableKey = 232; break;
                case 1: tableKey = 64; break;
                case 2: tableKey = 116; break;
                case 3: tableKey = 143; break;
                case 4: tableKey = 139; break;
                case 5: tableKey = 31; break;
                case 6: tableKey = 96; break;
                case 7: tableKey = 49; break;
                case 8: tableKey = 53; break;
                case 9: tableKey = 0; break;
                case 10: tableKey = 141; break;
                case 11: tableKey = 46; break;
                case 12: tableKey = 112; break;
                case 13: tableKey = 130; break;
                case 14: tableKey = 119; break;
                case 15: tableKey = 199; break;
                case 16: tableKey = 18; break;
                case 17: tableKey = 209; break;
                case 18: tableKey = 56; break;
                case 19: tableKey = 144; break;
                case 20: tableKey = 74; break;
                case 21: tableKey = 147; break;
                case 22: tableKey = 244; break;
                case 23: tableKey = 9; break;
                case 24: tableKey = 176; break;
                case 25: tableKey = 36; break;
                case 26: tableKey = 127; break;
                case 27: tableKey = 105; break;
                case 28: tableKey = 73; break;
                case 29: tableKey = 228; break;
                case 30: tableKey = 171; break;
                case 31: tableKey = 175; break;
                case 32: tableKey = 20; break;
                case 33: tableKey = 97; break;
                case 34: tableKey = 234; break;
                case 35: tableKey = 145; break;
                case 36: tableKey = 99; break;
                case 37: tableKey = 192; break;
                case 38: tableKey = 238; break;
                case 39: tableKey = 30; break;
                case 40: tableKey = 67; break;
                case 41: tableKey = 217; break;
                case 42: tableKey = 170; break;
                case 43: tableKey = 211; break;
                case 44: tableKey = 102; break;
                case 45: tableKey = 188; break;
                case 46: tableKey = 124; break;
                case 47: tableKey = 122; break;
                case 48: tableKey = 15; break;
                case 49: tableKey = 84; break;
                case 50: tableKey = 125; break;
                case 51: tableKey = 180; break;
                case 52: tableKey = 33; break;
                case 53: tableKey = 155; break;
                case 54: tableKey = 35; break;
                case 55: tableKey = 219; break;
                case 56: tableKey = 54; break;
                case 57: tableKey = 226; break;
                case 58: tableKey = 86; break;
                case 59: tableKey = 2; break;
                case 60: tableKey = 104; break;
                case 61: tableKey = 39; break;
                case 62: tableKey = 16; break;
                case 63: tableKey = 129; break;
                case 64: tableKey = 249; break;
                case 65: tableKey = 240; break;
                case 66: tableKey = 153; break;
                case 67: tableKey = 154; break;
                case 68: tableKey = 223; break;
                case 69: tableKey = 152; break;
                case 70: tableKey = 11; break;
                case 71: tableKey = 61; break;
                case 72: tableKey = 236; break;
                case 73: tableKey = 110; break;
                case 74: tableKey = 38; break;
                case 75: tableKey = 206; break;
                case 76: tableKey = 41; break;
                case 77: tableKey = 149; break;
                case 78: tableKey = 241; break;
                case 79: tableKey = 160; break;
                case 80: tableKey = 101; break;
                case 81: tableKey = 131; break;
                case 82: tableKey = 191; break;
                case 83: tableKey = 60; break;
                case 84: tableKey = 186; break;
                case 85: tableKey = 106; break;
                case 86: tableKey = 133; break;
                case 87: tableKey = 195; break;
                case 88: tableKey = 24; break;
                case 89: tableKey = 132; break;
                case 90: tableKey = 162; break;
                case 91: tableKey = 85; break;
                case 92: tableKey = 222; break;
                case 93: tableKey = 6; break;
                case 94: tableKey = 245; break;
                case 95: tableKey = 21; break;
                case 96: tableKey = 58; break;
                case 97: tableKey = 159; break;
                case 98: tableKey = 37; break;
                case 99: tableKey = 179; break;
                case 100: tableKey = 221; break;
                case 101: tableKey = 146; break;
                case 102: tableKey = 62; break;
                case 103: tableKey = 151; break;
                case 104: tableKey = 115; break;
                case 105: tableKey = 194; break;
                case 106: tableKey = 166; break;
                case 107: tableKey = 43; break;
                case 108: tableKey = 63; break;
                case 109: tableKey = 227; break;
                case 110: tableKey = 135; break;
                case 111: tableKey = 163; break;
                case 112: tableKey = 44; break;
                case 113: tableKey = 242; break;
                case 114: tableKey = 164; break;
                case 115: tableKey = 47; break;
                case 116: tableKey = 22; break;
                case 117: tableKey = 156; break;
                case 118: tableKey = 251; break;
                case 119: tableKey = 78; break;
                case 120: tableKey = 32; break;
                case 121: tableKey = 66; break;
                case 122: tableKey = 82; break;
                case 123: tableKey = 34; break;
                case 124: tableKey = 218; break;
                case 125: tableKey = 229; break;
                case 126: tableKey = 19; break;
                case 127: tableKey = 212; break;
                case 128: tableKey = 83; break;
                case 129: tableKey = 45; break;
                case 130: tableKey = 134; break;
                case 131: tableKey = 150; break;
                case 132: tableKey = 201; break;
                case 133: tableKey = 158; break;
                case 134: tableKey = 233; break;
                case 135: tableKey = 253; break;
                case 136: tableKey = 25; break;
                case 137: tableKey = 51; break;
                case 138: tableKey = 117; break;
                case 139: tableKey = 239; break;
                case 140: tableKey = 40; break;
                case 141: tableKey = 27; break;
                case 142: tableKey = 142; break;
                case 143: tableKey = 114; break;
                case 144: tableKey = 215; break;
                case 145: tableKey = 93; break;
                case 146: tableKey = 94; break;
                case 147: tableKey = 8; break;
                case 148: tableKey = 5; break;
                case 149: tableKey = 247; break;
                case 150: tableKey = 109; break;
                case 151: tableKey = 89; break;
                case 152: tableKey = 197; break;
                case 153: tableKey = 169; break;
                case 154: tableKey = 88; break;
                case 155: tableKey = 128; break;
                case 156: tableKey = 92; break;
                case 157: tableKey = 76; break;
                case 158: tableKey = 57; break;
                case 159: tableKey = 250; break;
                case 160: tableKey = 140; break;
                case 161: tableKey = 220; break;
                case 162: tableKey = 59; break;
                case 163: tableKey = 50; break;
                case 164: tableKey = 235; break;
                case 165: tableKey = 113; break;
                case 166: tableKey = 157; break;
                case 167: tableKey = 90; break;
                case 168: tableKey = 207; break;
                case 169: tableKey = 148; break;
                case 170: tableKey = 225; break;
                case 171: tableKey = 98; break;
                case 172: tableKey = 79; break;
                case 173: tableKey = 248; break;
                case 174: tableKey = 167; break;
                case 175: tableKey = 161; break;
                case 176: tableKey = 29; break;
                case 177: tableKey = 55; break;
                case 178: tableKey = 103; break;
                case 179: tableKey = 52; break;
                case 180: tableKey = 111; break;
                case 181: tableKey = 168; break;
                case 182: tableKey = 200; break;
                case 183: tableKey = 136; break;
                case 184: tableKey = 137; break;
                case 185: tableKey = 72; break;
                case 186: tableKey = 12; break;
                case 187: tableKey = 178; break;
                case 188: tableKey = 120; break;
                case 189: tableKey = 254; break;
                case 190: tableKey = 80; break;
                case 191: tableKey = 95; break;
                case 192: tableKey = 77; break;
                case 193: tableKey = 204; break;
                case 194: tableKey = 216; break;
                case 195: tableKey = 75; break;
                case 196: tableKey = 190; break;
                case 197: tableKey = 100; break;
                case 198: tableKey = 230; break;
                case 199: tableKey = 203; break;
                case 200: tableKey = 196; break;
                case 201: tableKey = 214; break;
                case 202: tableKey = 118; break;
                case 203: tableKey = 87; break;
                case 204: tableKey = 138; break;
                case 205: tableKey = 26; break;
                case 206: tableKey = 252; break;
                case 207: tableKey = 189; break;
                case 208: tableKey = 71; break;
                case 209: tableKey = 3; break;
                case 210: tableKey = 231; break;
                case 211: tableKey = 17; break;
                case 212: tableKey = 224; break;
                case 213: tableKey = 65; break;
                case 214: tableKey = 198; break;
                case 215: tableKey = 70; break;
                case 216: tableKey = 48; break;
                case 217: tableKey = 255; break;
                case 218: tableKey = 68; break;
                case 219: tableKey = 10; break;
                case 220: tableKey = 184; break;
                case 221: tableKey = 210; break;
                case 222: tableKey = 182; break;
                case 223: tableKey = 193; break;
                case 224: tableKey = 174; break;
                case 225: tableKey = 4; break;
                case 226: tableKey = 123; break;
                case 227: tableKey = 187; break;
                case 228: tableKey = 81; break;
                case 229: tableKey = 243; break;
                case 230: tableKey = 205; break;
                case 231: tableKey = 1; break;
                case 232: tableKey = 181; break;
                case 233: tableKey = 121; break;
                case 234: tableKey = 69; break;
                case 235: tableKey = 28; break;
                case 236: tableKey = 108; break;
                case 237: tableKey = 173; break;
                case 238: tableKey = 14; break;
                case 239: tableKey = 177; break;
                case 240: tableKey = 13; break;
                case 241: tableKey = 91; break;
                case 242: tableKey = 202; break;
                case 243: tableKey = 208; break;
                case 244: tableKey = 23; break;
                case 245: tableKey = 172; break;
                case 246: tableKey = 107; break;
                case 247: tableKey = 183; break;
                case 248: tableKey = 42; break;
                case 249: tableKey = 237; break;
                case 250: tableKey = 126; break;
                case 251: tableKey = 246; break;
                case 252: tableKey = 165; break;
                case 253: tableKey = 7; break;
                case 254: tableKey = 213; break;
                default: tableKey = 185; break;
            }
            int mixed = obfuscatedIndex ^ argumentsDigest;
            int evenKey = (mixed & 0xff) - tableKey;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mixed & 0xffff) >>> 8) - tableKey;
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
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
