package com.intellij.ide.session2;

import com.intellij.ide.licensing.AssetFlags;
import com.intellij.ide.licensing.Context;
import com.intellij.ide.licensing.Descriptor;
import com.intellij.ide.licensing.LicenseSession;
import com.intellij.ide.licensing.Node2;
import com.intellij.ide.licensing.SessionHandle;
import com.intellij.ide.dialogs.ApplicationCallback;
import com.intellij.ide.dialogs.DialogPresenter;
import com.intellij.ide.session.EntryKey;
import com.intellij.ide.session.LicenseEntry;
import com.intellij.ide.licensing.session.SessionDetails;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.project.Project;
import com.intellij.ui.LicensingFacade;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Function;

import com.jetbrains.codeWithMe.model.ReflectionHelper;

import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.GlobalScope;

import org.jetbrains.annotations.NotNull;

public class ProjectLicenseLoader extends ServiceLocator {
    private final SessionHandle fileCache;
    private final Context settings;
    private final LicenseSession session;
    private final BiConsumer<? super Project, Boolean> onProjectChanged;
    private final BiConsumer<? super Project, ? super LicensingFacade> onLicenseChanged;

    private final Future<? extends Project> projectFuture;
    private final Node2 host;
    private final String title;
    private final File cacheFile;

    private final Collection<LicenseEntry> entries;
    private final String root;

    private volatile boolean active;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Unpacks the encoded string table that decodeString reads from.
    static {
        String[] strings = new String[13];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0015';
        int offset = -1;
        outer:
        while (true) {
            int seed = 111;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                boolean checkDone = charCount > 1;
                while (true) {
                    if (checkDone) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (phase) {
                                case 0:
                                    strings[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    break outer;
                                default:
                                    strings[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\u0006';
                                    offset = -1;
                                    break;
                            }
                            seed = 52;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            phase = 0;
                            break;
                        }
                        checkDone = false;
                        continue;
                    }
                    int position = index;
                    while (true) {
                        char current = chars[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 3;
                                break;
                            case 1:
                                mask = 10;
                                break;
                            case 2:
                                mask = 103;
                                break;
                            case 3:
                                mask = 113;
                                break;
                            case 4:
                                mask = 98;
                                break;
                            case 5:
                                mask = 123;
                                break;
                            default:
                                mask = 15;
                                break;
                        }
                        chars[position] = (char) (current ^ (seed ^ mask));
                        index++;
                        if (seed != 0) {
                            checkDone = true;
                            break;
                        }
                        position = seed;
                    }
                }
            }
        }
        encodedStrings = strings;
        decodedStrings = new String[13];
    }

    @Override
    protected boolean isActive(long loaderKey) {
        try {
            return ReflectionHelper.field(4743927195321391602L, loaderKey).getBoolean(this);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public ProjectLicenseLoader(Node2 host, int instance, String title, Collection<LicenseEntry> entries, String root, Future<? extends Project> projectFuture, BiConsumer<? super Project, Boolean> onProjectChanged, long key, @NotNull BiConsumer<? super Project, ? super LicensingFacade> onLicenseChanged, @NotNull File cacheFile) {
        super(new ProjectSupplier(() -> null), key ^ 0x142716303daeL);
        long settingsKey = key ^ 0x33b072b34dacL;
        long cacheKey = key ^ 0x5c2bbac10dacL;
        long nameKey = key ^ 0x41ed36caf397L;
        int nameHigh = (int) (nameKey >>> 32);
        int nameMiddle = (int) (nameKey << 32 >>> 48);
        int nameLow = (int) (nameKey << 48 >>> 48);
        long entryKey = key ^ 0x1732ddceabc7L;
        long sessionKey = key ^ 0x20b4153ef0ddL;
        try {
            ReflectionHelper.field(5579852365247173960L, key).setBoolean(this, true);
            this.host = host;
            this.root = root;
            Object[] entryArgs = ReflectionHelper.args(entries);
            Method copyMethod = ReflectionHelper.method(5624024373565694717L, key);
            Collection<LicenseEntry> entryCopy;
            try {
                entryCopy = (Collection<LicenseEntry>) copyMethod.invoke(null, entryArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            this.entries = entryCopy;
            this.projectFuture = projectFuture;
            this.title = title;
            this.cacheFile = cacheFile;
            this.settings = new FileLicenseStore(settingsKey, host, title, instance);
            this.fileCache = new SessionHandle(cacheKey, host);
            Object[] nameArgs = ReflectionHelper.args(nameHigh, (short) nameMiddle, (char) nameLow);
            Method nameMethod = ReflectionHelper.method(5662187994148514044L, key);
            String name;
            try {
                name = (String) nameMethod.invoke(host, nameArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            this.session = new DialogPresenter(sessionKey, new EntryKey(entryKey, name));
            this.onProjectChanged = onProjectChanged;
            this.onLicenseChanged = onLicenseChanged;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public LicenseSession getSession(int keyHigh, short keyMiddle, char keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMiddle << 48 >>> 32 | (long) keyLow << 48 >>> 48;
            return (LicenseSession) ReflectionHelper.field(1507283210186369590L, key).get(this);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    @NotNull
    public SessionHandle getFileCache(long loaderKey) {
        try {
            return (SessionHandle) ReflectionHelper.field(2675901051147887562L, loaderKey).get(this);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    @NotNull
    public Context getSettings(int keyHigh, short keyMiddle, char keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMiddle << 48 >>> 32 | (long) keyLow << 48 >>> 48;
            return (Context) ReflectionHelper.field(3682907381404799277L, key).get(this);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String getVersion(long key) {
        try {
            Object[] versionArgs = ReflectionHelper.args(key ^ 0x770a6965dbcdL,
                    decodeString(-1343205360 - -(char) -31457, -1343205360 - -29845, (int) key),
                    new Object[]{});
            Method versionMethod = ReflectionHelper.method(2437981948251278569L, key);
            try {
                return (String) versionMethod.invoke(null, versionArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    protected final boolean isSuspended(long loaderKey) {
        return false;
    }

    @Override
    protected final void start(long loaderKey) {
        try {
            Object[] startArgs = ReflectionHelper.args(loaderKey ^ 0x7cee3ffd9de4L, true);
            Method startMethod = ReflectionHelper.method(-6986201388635285261L, loaderKey);
            try {
                startMethod.invoke(this, startArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    protected final void stop(long loaderKey) {
        try {
            Object[] stopArgs = ReflectionHelper.args(loaderKey ^ 0x169aad505c98L, false);
            Method stopMethod = ReflectionHelper.method(6805058529114741135L, loaderKey);
            try {
                stopMethod.invoke(this, stopArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void notifyProject(long loaderKey, boolean enabled) {
        AssetFlags[] flags = ServiceLocator.assetFlags();
        try {
            Object future = ReflectionHelper.field(208907895778640289L, loaderKey).get(this);
            Object[] getArgs = ReflectionHelper.args(10L, TimeUnit.MILLISECONDS);
            Method getMethod = ReflectionHelper.method(136968926879107715L, loaderKey);
            Object value;
            try {
                value = getMethod.invoke(future, getArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Project project = (Project) value;
            Project checked = project;
            if (flags == null) {
                if (checked == null) {
                    return;
                }
                checked = project;
            }
            if (!checked.isDisposed()) {
                Application application = ApplicationManager.getApplication();
                Application target;
                Object[] laterArgs;
                prepared: {
                    target = application;
                    laterArgs = flags;
                    if (loaderKey < 0L) {
                        break prepared;
                    }
                    if (laterArgs == null) {
                        if (target == null) {
                            return;
                        }
                        target = application;
                    }
                    laterArgs = ReflectionHelper.args((Runnable) () -> {
                        try {
                            long runKey = 6015021826568L;
                            if (!project.isDisposed()) {
                                Object callback = ReflectionHelper.field(4647814643807454961L, runKey).get(this);
                                Object[] acceptArgs = ReflectionHelper.args(project, Boolean.valueOf(enabled));
                                Method acceptMethod = ReflectionHelper.method(4866764543673033827L, runKey);
                                try {
                                    acceptMethod.invoke(callback, acceptArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                            }
                        } catch (Throwable thrown) {
                            throw sneakyThrow(thrown);
                        }
                    }, ModalityState.nonModal());
                }
                Method laterMethod = ReflectionHelper.method(123500548743125593L, loaderKey);
                try {
                    laterMethod.invoke(target, laterArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
        } catch (Throwable ignored) {
            // failures while notifying are ignored
        }
    }

    @Override
    protected void dispose(long loaderKey) {
        try {
            long cancelKey = loaderKey ^ 0x19770b53afb6L;
            long parentKey = loaderKey ^ 0L;
            try {
                ReflectionHelper.field(4595304681742673890L, loaderKey).setBoolean(this, false);
                Object[] cancelArgs = ReflectionHelper.args(ReflectionHelper.field(4365097705131416707L,
                        loaderKey).get(this), cancelKey);
                Method cancelMethod = ReflectionHelper.method(4374195842902478032L, loaderKey);
                try {
                    cancelMethod.invoke(null, cancelArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } finally {
                super.dispose(parentKey);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    @NotNull
    public Deferred loadLicense(int keyHigh, short keyMiddle, char keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMiddle << 48 >>> 32 | (long) keyLow << 48 >>> 48;
            long parentKey = key ^ 0L;
            int parentHigh = (int) (parentKey >>> 32);
            int parentMiddle = (int) (parentKey << 32 >>> 48);
            int parentLow = (int) (parentKey << 48 >>> 48);
            long mapKey = key ^ 0x18711bc64623L;
            AssetFlags[] flags = ServiceLocator.assetFlags();
            Deferred deferred = super.loadLicense(parentHigh, (short) parentMiddle, (char) parentLow);
            boolean state;
            checked: {
                Object holder = ReflectionHelper.field(-5576476164276375077L, key).get(this);
                Object[] firstArgs = ReflectionHelper.noArgs();
                Method firstMethod = ReflectionHelper.method(-5642441171265245558L, key);
                try {
                    state = (Boolean) firstMethod.invoke(holder, firstArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (flags != null) {
                    break checked;
                }
                if (!state) {
                    return deferred;
                }
                holder = ReflectionHelper.field(-5576476164276375077L, key).get(this);
                Object[] secondArgs = ReflectionHelper.noArgs();
                Method secondMethod = ReflectionHelper.method(-5616648596946946217L, key);
                try {
                    state = (Boolean) secondMethod.invoke(holder, secondArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            if (state) {
                return deferred;
            }
            Object[] mapArgs = ReflectionHelper.args(GlobalScope.INSTANCE, deferred,
                    (Function<Object, Object>) value -> {
                try {
                    long lambdaKey = 41167570023579L;
                    AssetFlags[] lambdaFlags = ServiceLocator.assetFlags();
                    if (lambdaFlags != null) {
                        return value;
                    }
                    if (value instanceof LicensingFacade) {
                        try {
                            Object future = ReflectionHelper.field(3898992623736993115L, lambdaKey).get(this);
                            Object[] getArgs = ReflectionHelper.noArgs();
                            Method getMethod = ReflectionHelper.method(3931167832117439794L, lambdaKey);
                            Object fetched;
                            try {
                                fetched = getMethod.invoke(future, getArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Project project = (Project) fetched;
                            Application application = ApplicationManager.getApplication();
                            Object[] laterArgs = ReflectionHelper.args((Runnable) () -> {
                                try {
                                    long notifyKey = 81007542593986L;
                                    Object callback = ReflectionHelper.field(-1492297468700832451L, notifyKey).get(this);
                                    Object[] acceptArgs = ReflectionHelper.args(project, (LicensingFacade) value);
                                    Method acceptMethod = ReflectionHelper.method(-1711240021821272151L, notifyKey);
                                    try {
                                        acceptMethod.invoke(callback, acceptArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                } catch (Throwable thrown) {
                                    throw sneakyThrow(thrown);
                                }
                            }, ModalityState.any());
                            Method laterMethod = ReflectionHelper.method(3840711375818682019L, lambdaKey);
                            try {
                                laterMethod.invoke(application, laterArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        } catch (Throwable ignored) {
                            // notification failures do not affect the result
                        }
                    }
                    return value;
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }, mapKey);
            Method mapMethod = ReflectionHelper.method(-5617042900373694143L, key);
            try {
                return (Deferred) mapMethod.invoke(null, mapArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void bindLoader(@NotNull Descriptor descriptor, int keyHigh, short keyMiddle, char keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMiddle << 48 >>> 32 | (long) keyLow << 48 >>> 48;
            long iterableKey = key ^ 0x3a41c75102e4L;
            long collectKey = key ^ 0x2235ec44860eL;
            long emptyKey = key ^ 0x7369ae5af09aL;
            long delayKey = key ^ 0x3056fa79592bL;
            int delayHigh = (int) (delayKey >>> 32);
            int delayMiddle = (int) (delayKey << 32 >>> 48);
            int delayLow = (int) (delayKey << 48 >>> 48);
            long scheduleKey = key ^ 0x69d3f5926f44L;
            long hostKey = key ^ 0x2f55aeb63bd6L;
            long laterKey = key ^ 0x4331039d655aL;
            AssetFlags[] flags = ServiceLocator.assetFlags();
            try {
                Object[] prepareArgs = ReflectionHelper.noArgs();
                Method prepareMethod = ReflectionHelper.method(8466385074418586214L, key);
                try {
                    prepareMethod.invoke(descriptor, prepareArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } catch (Throwable failure) {
                // the loader is still bound when preparing the descriptor fails; the failure is rethrown afterwards
                Object[] bindArgs = ReflectionHelper.args(iterableKey, (Iterable<Object>) () -> {
                    try {
                        long entriesKey = 123616741730130L;
                        Object entryList = ReflectionHelper.field(-6497244670802451578L, entriesKey).get(this);
                        Object[] sourceArgs = ReflectionHelper.noArgs();
                        Method sourceMethod = ReflectionHelper.method(-6484812582852957566L, entriesKey);
                        Object source;
                        try {
                            source = sourceMethod.invoke(entryList, sourceArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] wrapArgs = ReflectionHelper.args(source,
                                (Function<LicenseEntry, SessionHandler>) entry -> {
                            try {
                                long handlerKey = 130971897086127L;
                                return new SessionHandler(this, entry, handlerKey ^ 0x1555865fee37L,
                                        new SessionDetails(entry,
                                        (String) ReflectionHelper.field(-4456639896430107830L, handlerKey).get(this),
                                        (File) ReflectionHelper.field(-4456665315668087464L, handlerKey).get(this),
                                        handlerKey ^ 0x18cab9893406L));
                            } catch (Throwable thrown) {
                                throw sneakyThrow(thrown);
                            }
                        });
                        Method wrapMethod = ReflectionHelper.method(-6444836449847259305L, entriesKey);
                        try {
                            return (Iterator) wrapMethod.invoke(null, wrapArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    } catch (Throwable thrown) {
                        throw sneakyThrow(thrown);
                    }
                });
                Method bindMethod = ReflectionHelper.method(8454944319898441853L, key);
                try {
                    bindMethod.invoke(this, bindArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] collectArgs = ReflectionHelper.args(collectKey, true, null);
                Method collectMethod = ReflectionHelper.method(8466613374423978654L, key);
                Collection handlers;
                try {
                    handlers = (Collection) collectMethod.invoke(this, collectArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object result;
                selected: {
                    fetched: {
                        ReflectionHelper.field(8466477417442651197L, key).setBoolean(this, true);
                        result = handlers;
                        if (keyHigh <= 0) {
                            break selected;
                        }
                        if (flags != null) {
                            break fetched;
                        }
                        Object[] emptyArgs = ReflectionHelper.noArgs();
                        Method emptyMethod = ReflectionHelper.method(8460899656243690368L, key);
                        boolean empty;
                        try {
                            empty = (Boolean) emptyMethod.invoke(result, emptyArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (empty) {
                            Object[] noneArgs = ReflectionHelper.args(ReflectionHelper.field(8458827977973648691L,
                                    key).get(null), emptyKey);
                            Method noneMethod = ReflectionHelper.method(8454823919155531214L, key);
                            try {
                                noneMethod.invoke(this, noneArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            if (flags == null) {
                                throw failure;
                            }
                        }
                        Object scheduler = ReflectionHelper.field(8466516787400132969L, key).get(this);
                        Object[] delayArgs = ReflectionHelper.args(delayHigh, (short) delayMiddle, (char) delayLow);
                        Method delayMethod = ReflectionHelper.method(8466751198304803291L, key);
                        long delay;
                        try {
                            delay = (Long) delayMethod.invoke(null, delayArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] scheduleArgs = ReflectionHelper.args(Math.min(Math.max(5000L, delay),
                                900000L), this, scheduleKey);
                        Method scheduleMethod = ReflectionHelper.method(8435772022590103800L, key);
                        try {
                            scheduleMethod.invoke(scheduler, scheduleArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] iteratorArgs = ReflectionHelper.noArgs();
                        Method iteratorMethod = ReflectionHelper.method(8502599068560603516L, key);
                        Object iterator;
                        try {
                            iterator = iteratorMethod.invoke(handlers, iteratorArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] nextArgs = ReflectionHelper.noArgs();
                        Method nextMethod = ReflectionHelper.method(8502506776362924077L, key);
                        try {
                            result = nextMethod.invoke(iterator, nextArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    SessionHandler handler = (SessionHandler) result;
                    Object[] hostArgs = ReflectionHelper.args(hostKey);
                    Method hostMethod = ReflectionHelper.method(8458805581183456539L, key);
                    try {
                        result = hostMethod.invoke(handler, hostArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                Node2 selectedHost = (Node2) result;
                Object[] laterArgs = ReflectionHelper.args(ReflectionHelper.field(8514980487035385196L,
                        key).get(this), (ApplicationCallback) application -> {
                    try {
                        long callbackKey = 274416592184L;
                        long packedKey = callbackKey ^ 0x78422d88f5c2L;
                        Object[] callArgs = ReflectionHelper.args((int) (packedKey >>> 32), application,
                                (short) (int) (packedKey << 32 >>> 48), (char) (int) (packedKey << 48 >>> 48), selectedHost, null);
                        Method callMethod = ReflectionHelper.method(-1785340021988146633L, callbackKey);
                        try {
                            callMethod.invoke(this, callArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    } catch (Throwable thrown) {
                        throw sneakyThrow(thrown);
                    }
                }, laterKey);
                Method laterMethod = ReflectionHelper.method(8554618963855866612L, key);
                try {
                    laterMethod.invoke(null, laterArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                throw failure;
            }
            Object[] bindArgs = ReflectionHelper.args(iterableKey, (Iterable<Object>) () -> {
                try {
                    long entriesKey = 123616741730130L;
                    Object entryList = ReflectionHelper.field(-6497244670802451578L, entriesKey).get(this);
                    Object[] sourceArgs = ReflectionHelper.noArgs();
                    Method sourceMethod = ReflectionHelper.method(-6484812582852957566L, entriesKey);
                    Object source;
                    try {
                        source = sourceMethod.invoke(entryList, sourceArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] wrapArgs = ReflectionHelper.args(source,
                            (Function<LicenseEntry, SessionHandler>) entry -> {
                        try {
                            long handlerKey = 130971897086127L;
                            return new SessionHandler(this, entry, handlerKey ^ 0x1555865fee37L,
                                    new SessionDetails(entry,
                                    (String) ReflectionHelper.field(-4456639896430107830L, handlerKey).get(this),
                                    (File) ReflectionHelper.field(-4456665315668087464L, handlerKey).get(this),
                                    handlerKey ^ 0x18cab9893406L));
                        } catch (Throwable thrown) {
                            throw sneakyThrow(thrown);
                        }
                    });
                    Method wrapMethod = ReflectionHelper.method(-6444836449847259305L, entriesKey);
                    try {
                        return (Iterator) wrapMethod.invoke(null, wrapArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            });
            Method bindMethod = ReflectionHelper.method(8454944319898441853L, key);
            try {
                bindMethod.invoke(this, bindArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] collectArgs = ReflectionHelper.args(collectKey, true, null);
            Method collectMethod = ReflectionHelper.method(8466613374423978654L, key);
            Collection handlers;
            try {
                handlers = (Collection) collectMethod.invoke(this, collectArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object result;
            selected: {
                fetched: {
                    ReflectionHelper.field(8466477417442651197L, key).setBoolean(this, true);
                    result = handlers;
                    if (keyHigh < 0) {
                        break selected;
                    }
                    if (flags != null) {
                        break fetched;
                    }
                    Object[] emptyArgs = ReflectionHelper.noArgs();
                    Method emptyMethod = ReflectionHelper.method(8460899656243690368L, key);
                    boolean empty;
                    try {
                        empty = (Boolean) emptyMethod.invoke(result, emptyArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (empty) {
                        Object[] noneArgs = ReflectionHelper.args(ReflectionHelper.field(8458827977973648691L,
                                key).get(null), emptyKey);
                        Method noneMethod = ReflectionHelper.method(8454823919155531214L, key);
                        try {
                            noneMethod.invoke(this, noneArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (flags == null) {
                            return;
                        }
                    }
                    Object scheduler = ReflectionHelper.field(8466516787400132969L, key).get(this);
                    Object[] delayArgs = ReflectionHelper.args(delayHigh, (short) delayMiddle, (char) delayLow);
                    Method delayMethod = ReflectionHelper.method(8466751198304803291L, key);
                    long delay;
                    try {
                        delay = (Long) delayMethod.invoke(null, delayArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] scheduleArgs = ReflectionHelper.args(Math.min(Math.max(5000L, delay),
                            900000L), this, scheduleKey);
                    Method scheduleMethod = ReflectionHelper.method(8435772022590103800L, key);
                    try {
                        scheduleMethod.invoke(scheduler, scheduleArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] iteratorArgs = ReflectionHelper.noArgs();
                    Method iteratorMethod = ReflectionHelper.method(8502599068560603516L, key);
                    Object iterator;
                    try {
                        iterator = iteratorMethod.invoke(handlers, iteratorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] nextArgs = ReflectionHelper.noArgs();
                    Method nextMethod = ReflectionHelper.method(8502506776362924077L, key);
                    try {
                        result = nextMethod.invoke(iterator, nextArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                SessionHandler handler = (SessionHandler) result;
                Object[] hostArgs = ReflectionHelper.args(hostKey);
                Method hostMethod = ReflectionHelper.method(8458805581183456539L, key);
                try {
                    result = hostMethod.invoke(handler, hostArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            Node2 selectedHost = (Node2) result;
            Object[] laterArgs = ReflectionHelper.args(ReflectionHelper.field(8514980487035385196L,
                    key).get(this), (ApplicationCallback) application -> {
                try {
                    long callbackKey = 274416592184L;
                    long packedKey = callbackKey ^ 0x78422d88f5c2L;
                    Object[] callArgs = ReflectionHelper.args((int) (packedKey >>> 32), application,
                            (short) (int) (packedKey << 32 >>> 48), (char) (int) (packedKey << 48 >>> 48), selectedHost, null);
                    Method callMethod = ReflectionHelper.method(-1785340021988146633L, callbackKey);
                    try {
                        callMethod.invoke(this, callArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }, laterKey);
            Method laterMethod = ReflectionHelper.method(8554618963855866612L, key);
            try {
                laterMethod.invoke(null, laterArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static String decodeString(int id, int salt, int seed) {
        int slot = (id ^ seed ^ 0xFFFFF5A3) & 0xFFFF;
        if (decodedStrings[slot] == null) {
            char[] charArray = encodedStrings[slot].toCharArray();
            int key;
            switch (charArray[0] & 0xFF) {
                case 0: {
                    key = 244;
                    break;
                }
                case 1: {
                    key = 111;
                    break;
                }
                case 2: {
                    key = 85;
                    break;
                }
                case 3: {
                    key = 122;
                    break;
                }
                case 4: {
                    key = 43;
                    break;
                }
                case 5: {
                    key = 118;
                    break;
                }
                case 6: {
                    key = 208;
                    break;
                }
                case 7: {
                    key = 206;
                    break;
                }
                case 8: {
                    key = 113;
                    break;
                }
                case 9: {
                    key = 117;
                    break;
                }
                case 10: {
                    key = 213;
                    break;
                }
                case 11: {
                    key = 180;
                    break;
                }
                case 12: {
                    key = 249;
                    break;
                }
                case 13: {
                    key = 179;
                    break;
                }
                case 14: {
                    key = 203;
                    break;
                }
                case 15: {
                    key = 170;
                    break;
                }
                case 16: {
                    key = 29;
                    break;
                }
                case 17: {
                    key = 189;
                    break;
                }
                case 18: {
                    key = 108;
                    break;
                }
                case 19: {
                    key = 31;
                    break;
                }
                case 20: {
                    key = 6;
                    break;
                }
                case 21: {
                    key = 87;
                    break;
                }
                case 22: {
                    key = 156;
                    break;
                }
                case 23: {
                    key = 19;
                    break;
                }
                case 24: {
                    key = 7;
                    break;
                }
                case 25: {
                    key = 187;
                    break;
                }
                case 26: {
                    key = 151;
                    break;
                }
                case 27: {
                    key = 130;
                    break;
                }
                case 28: {
                    key = 50;
                    break;
                }
                case 29: {
                    key = 105;
                    break;
                }
                case 30: {
                    key = 45;
                    break;
                }
                case 31: {
                    key = 15;
                    break;
                }
                case 32: {
                    key = 22;
                    break;
                }
                case 33: {
                    key = 58;
                    break;
                }
                case 34: {
                    key = 232;
                    break;
                }
                case 35: {
                    key = 251;
                    break;
                }
                case 36: {
                    key = 250;
                    break;
                }
                case 37: {
                    key = 136;
                    break;
                }
                case 38: {
                    key = 191;
                    break;
                }
                case 39: {
                    key = 253;
                    break;
                }
                case 40: {
                    key = 98;
                    break;
                }
                case 41: {
                    key = 246;
                    break;
                }
                case 42: {
                    key = 83;
                    break;
                }
                case 43: {
                    key = 34;
                    break;
                }
                case 44: {
                    key = 68;
                    break;
                }
                case 45: {
                    key = 57;
                    break;
                }
                case 46: {
                    key = 147;
                    break;
                }
                case 47: {
                    key = 150;
                    break;
                }
                case 48: {
                    key = 74;
                    break;
                }
                case 49: {
                    key = 79;
                    break;
                }
                case 50: {
                    key = 211;
                    break;
                }
                case 51: {
                    key = 181;
                    break;
                }
                case 52: {
                    key = 125;
                    break;
                }
                case 53: {
                    key = 55;
                    break;
                }
                case 54: {
                    key = 104;
                    break;
                }
                case 55: {
                    key = 103;
                    break;
                }
                case 56: {
                    key = 152;
                    break;
                }
                case 57: {
                    key = 65;
                    break;
                }
                case 58: {
                    key = 145;
                    break;
                }
                case 59: {
                    key = 185;
                    break;
                }
                case 60: {
                    key = 95;
                    break;
                }
                case 61: {
                    key = 193;
                    break;
                }
                case 62: {
                    key = 167;
                    break;
                }
                case 63: {
                    key = 226;
                    break;
                }
                case 64: {
                    key = 4;
                    break;
                }
                case 65: {
                    key = 36;
                    break;
                }
                case 66: {
                    key = 247;
                    break;
                }
                case 67: {
                    key = 40;
                    break;
                }
                case 68: {
                    key = 237;
                    break;
                }
                case 69: {
                    key = 72;
                    break;
                }
                case 70: {
                    key = 254;
                    break;
                }
                case 71: {
                    key = 241;
                    break;
                }
                case 72: {
                    key = 221;
                    break;
                }
                case 73: {
                    key = 202;
                    break;
                }
                case 74: {
                    key = 216;
                    break;
                }
                case 75: {
                    key = 192;
                    break;
                }
                case 76: {
                    key = 126;
                    break;
                }
                case 77: {
                    key = 80;
                    break;
                }
                case 78: {
                    key = 212;
                    break;
                }
                case 79: {
                    key = 8;
                    break;
                }
                case 80: {
                    key = 42;
                    break;
                }
                case 81: {
                    key = 171;
                    break;
                }
                case 82: {
                    key = 205;
                    break;
                }
                case 83: {
                    key = 64;
                    break;
                }
                case 84: {
                    key = 110;
                    break;
                }
                case 85: {
                    key = 25;
                    break;
                }
                case 86: {
                    key = 197;
                    break;
                }
                case 87: {
                    key = 155;
                    break;
                }
                case 88: {
                    key = 70;
                    break;
                }
                case 89: {
                    key = 107;
                    break;
                }
                case 90: {
                    key = 177;
                    break;
                }
                case 91: {
                    key = 94;
                    break;
                }
                case 92: {
                    key = 195;
                    break;
                }
                case 93: {
                    key = 61;
                    break;
                }
                case 94: {
                    key = 59;
                    break;
                }
                case 95: {
                    key = 183;
                    break;
                }
                case 96: {
                    key = 101;
                    break;
                }
                case 97: {
                    key = 224;
                    break;
                }
                case 98: {
                    key = 9;
                    break;
                }
                case 99: {
                    key = 173;
                    break;
                }
                case 100: {
                    key = 78;
                    break;
                }
                case 101: {
                    key = 120;
                    break;
                }
                case 102: {
                    key = 161;
                    break;
                }
                case 103: {
                    key = 114;
                    break;
                }
                case 104: {
                    key = 30;
                    break;
                }
                case 105: {
                    key = 123;
                    break;
                }
                case 106: {
                    key = 235;
                    break;
                }
                case 107: {
                    key = 84;
                    break;
                }
                case 108: {
                    key = 97;
                    break;
                }
                case 109: {
                    key = 17;
                    break;
                }
                case 110: {
                    key = 12;
                    break;
                }
                case 111: {
                    key = 172;
                    break;
                }
                case 112: {
                    key = 215;
                    break;
                }
                case 113: {
                    key = 60;
                    break;
                }
                case 114: {
                    key = 129;
                    break;
                }
                case 115: {
                    key = 121;
                    break;
                }
                case 116: {
                    key = 37;
                    break;
                }
                case 117: {
                    key = 89;
                    break;
                }
                case 118: {
                    key = 116;
                    break;
                }
                case 119: {
                    key = 2;
                    break;
                }
                case 120: {
                    key = 207;
                    break;
                }
                case 121: {
                    key = 20;
                    break;
                }
                case 122: {
                    key = 255;
                    break;
                }
                case 123: {
                    key = 90;
                    break;
                }
                case 124: {
                    key = 49;
                    break;
                }
                case 125: {
                    key = 204;
                    break;
                }
                case 126: {
                    key = 109;
                    break;
                }
                case 127: {
                    key = 82;
                    break;
                }
                case 128: {
                    key = 10;
                    break;
                }
                case 129: {
                    key = 3;
                    break;
                }
                case 130: {
                    key = 137;
                    break;
                }
                case 131: {
                    key = 23;
                    break;
                }
                case 132: {
                    key = 190;
                    break;
                }
                case 133: {
                    key = 159;
                    break;
                }
                case 134: {
                    key = 73;
                    break;
                }
                case 135: {
                    key = 169;
                    break;
                }
                case 136: {
                    key = 164;
                    break;
                }
                case 137: {
                    key = 144;
                    break;
                }
                case 138: {
                    key = 76;
                    break;
                }
                case 139: {
                    key = 128;
                    break;
                }
                case 140: {
                    key = 99;
                    break;
                }
                case 141: {
                    key = 240;
                    break;
                }
                case 142: {
                    key = 154;
                    break;
                }
                case 143: {
                    key = 21;
                    break;
                }
                case 144: {
                    key = 178;
                    break;
                }
                case 145: {
                    key = 63;
                    break;
                }
                case 146: {
                    key = 153;
                    break;
                }
                case 147: {
                    key = 243;
                    break;
                }
                case 148: {
                    key = 106;
                    break;
                }
                case 149: {
                    key = 139;
                    break;
                }
                case 150: {
                    key = 194;
                    break;
                }
                case 151: {
                    key = 41;
                    break;
                }
                case 152: {
                    key = 222;
                    break;
                }
                case 153: {
                    key = 236;
                    break;
                }
                case 154: {
                    key = 182;
                    break;
                }
                case 155: {
                    key = 168;
                    break;
                }
                case 156: {
                    key = 228;
                    break;
                }
                case 157: {
                    key = 53;
                    break;
                }
                case 158: {
                    key = 75;
                    break;
                }
                case 159: {
                    key = 39;
                    break;
                }
                case 160: {
                    key = 44;
                    break;
                }
                case 161: {
                    key = 27;
                    break;
                }
                case 162: {
                    key = 88;
                    break;
                }
                case 163: {
                    key = 229;
                    break;
                }
                case 164: {
                    key = 143;
                    break;
                }
                case 165: {
                    key = 245;
                    break;
                }
                case 166: {
                    key = 209;
                    break;
                }
                case 167: {
                    key = 196;
                    break;
                }
                case 168: {
                    key = 186;
                    break;
                }
                case 169: {
                    key = 14;
                    break;
                }
                case 170: {
                    key = 51;
                    break;
                }
                case 171: {
                    key = 18;
                    break;
                }
                case 172: {
                    key = 174;
                    break;
                }
                case 173: {
                    key = 96;
                    break;
                }
                case 174: {
                    key = 69;
                    break;
                }
                case 175: {
                    key = 166;
                    break;
                }
                case 176: {
                    key = 91;
                    break;
                }
                case 177: {
                    key = 86;
                    break;
                }
                case 178: {
                    key = 234;
                    break;
                }
                case 179: {
                    key = 13;
                    break;
                }
                case 180: {
                    key = 112;
                    break;
                }
                case 181: {
                    key = 132;
                    break;
                }
                case 182: {
                    key = 56;
                    break;
                }
                case 183: {
                    key = 230;
                    break;
                }
                case 184: {
                    key = 175;
                    break;
                }
                case 185: {
                    key = 220;
                    break;
                }
                case 186: {
                    key = 165;
                    break;
                }
                case 187: {
                    key = 62;
                    break;
                }
                case 188: {
                    key = 140;
                    break;
                }
                case 189: {
                    key = 252;
                    break;
                }
                case 190: {
                    key = 238;
                    break;
                }
                case 191: {
                    key = 67;
                    break;
                }
                case 192: {
                    key = 46;
                    break;
                }
                case 193: {
                    key = 219;
                    break;
                }
                case 194: {
                    key = 81;
                    break;
                }
                case 195: {
                    key = 160;
                    break;
                }
                case 196: {
                    key = 141;
                    break;
                }
                case 197: {
                    key = 163;
                    break;
                }
                case 198: {
                    key = 157;
                    break;
                }
                case 199: {
                    key = 77;
                    break;
                }
                case 200: {
                    key = 33;
                    break;
                }
                case 201: {
                    key = 223;
                    break;
                }
                case 202: {
                    key = 227;
                    break;
                }
                case 203: {
                    key = 138;
                    break;
                }
                case 204: {
                    key = 47;
                    break;
                }
                case 205: {
                    key = 135;
                    break;
                }
                case 206: {
                    key = 1;
                    break;
                }
                case 207: {
                    key = 146;
                    break;
                }
                case 208: {
                    key = 162;
                    break;
                }
                case 209: {
                    key = 142;
                    break;
                }
                case 210: {
                    key = 242;
                    break;
                }
                case 211: {
                    key = 148;
                    break;
                }
                case 212: {
                    key = 28;
                    break;
                }
                case 213: {
                    key = 16;
                    break;
                }
                case 214: {
                    key = 54;
                    break;
                }
                case 215: {
                    key = 92;
                    break;
                }
                case 216: {
                    key = 131;
                    break;
                }
                case 217: {
                    key = 239;
                    break;
                }
                case 218: {
                    key = 32;
                    break;
                }
                case 219: {
                    key = 210;
                    break;
                }
                case 220: {
                    key = 11;
                    break;
                }
                case 221: {
                    key = 0;
                    break;
                }
                case 222: {
                    key = 115;
                    break;
                }
                case 223: {
                    key = 231;
                    break;
                }
                case 224: {
                    key = 149;
                    break;
                }
                case 225: {
                    key = 71;
                    break;
                }
                case 226: {
                    key = 52;
                    break;
                }
                case 227: {
                    key = 200;
                    break;
                }
                case 228: {
                    key = 38;
                    break;
                }
                case 229: {
                    key = 102;
                    break;
                }
                case 230: {
                    key = 35;
                    break;
                }
                case 231: {
                    key = 66;
                    break;
                }
                case 232: {
                    key = 127;
                    break;
                }
                case 233: {
                    key = 184;
                    break;
                }
                case 234: {
                    key = 158;
                    break;
                }
                case 235: {
                    key = 133;
                    break;
                }
                case 236: {
                    key = 26;
                    break;
                }
                case 237: {
                    key = 188;
                    break;
                }
                case 238: {
                    key = 93;
                    break;
                }
                case 239: {
                    key = 5;
                    break;
                }
                case 240: {
                    key = 48;
                    break;
                }
                case 241: {
                    key = 124;
                    break;
                }
                case 242: {
                    key = 225;
                    break;
                }
                case 243: {
                    key = 233;
                    break;
                }
                case 244: {
                    key = 248;
                    break;
                }
                case 245: {
                    key = 134;
                    break;
                }
                case 246: {
                    key = 217;
                    break;
                }
                case 247: {
                    key = 176;
                    break;
                }
                case 248: {
                    key = 214;
                    break;
                }
                case 249: {
                    key = 119;
                    break;
                }
                case 250: {
                    key = 100;
                    break;
                }
                case 251: {
                    key = 198;
                    break;
                }
                case 252: {
                    key = 201;
                    break;
                }
                case 253: {
                    key = 199;
                    break;
                }
                case 254: {
                    key = 218;
                    break;
                }
                default: {
                    key = 24;
                }
            }
            int mixed = salt ^ seed;
            int b1 = (mixed & 0xFF) - key;
            if (b1 < 0) {
                b1 += 256;
            }
            int b2 = ((mixed & 0xFFFF) >>> 8) - key;
            if (b2 < 0) {
                b2 += 256;
            }
            for (int i = 0; i < charArray.length; i++) {
                char current = charArray[i];
                if (i % 2 == 0) {
                    charArray[i] = (char) (current ^ b1);
                    b1 = ((b1 >>> 3 | b1 << 5) ^ charArray[i]) & 0xFF;
                } else {
                    charArray[i] = (char) (current ^ b2);
                    b2 = ((b2 >>> 3 | b2 << 5) ^ charArray[i]) & 0xFF;
                }
            }
            decodedStrings[slot] = new String(charArray).intern();
        }
        return decodedStrings[slot];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
