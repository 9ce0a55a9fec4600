package com.intellij.ide.licensing.dialogs;

import com.intellij.agreements.components.AgreementComponent;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.licensing.Host;
import com.intellij.ide.licensing.HostResult;
import com.intellij.ide.licensing.Node2;
import com.intellij.ide.licensing.OperationException;
import com.intellij.ide.licensing.RequestException;
import com.intellij.ide.licensing.ValidationException;
import com.intellij.ide.async.ConsentFlags;
import com.intellij.ide.async.ConsentHost;
import com.intellij.ide.session2.ActionHost;
import com.intellij.ide.session2.AssetCache;
import com.intellij.ide.session2.AssetKind;
import com.intellij.ide.session2.AssetSource;
import com.intellij.ide.session2.ClassInfo;
import com.intellij.ide.session2.DialogHost;
import com.intellij.ide.session2.EmptyRequest;
import com.intellij.ide.licensing.session2.HostState;
import com.intellij.ide.licensing.session2.LinkResult;
import com.intellij.ide.session2.ListenerCallback;
import com.intellij.ide.session2.ResultEvent;
import com.intellij.ide.session2.TicketClient;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.containers.ContainerUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import com.jetbrains.codeWithMe.model.ReflectionHelper;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LicenseTicket {
   private static final Logger LOG;
   @NotNull
   private final ExecutorService executor;
   @NotNull
   private final ConsentHost transport;
   @NotNull
   private final Context target;
   @NotNull
   private final Node2 node;
   @Nullable
   private final AssetCache fileHost;
   @Nullable
   private final DialogHost dialogHost;
   @Nullable
   private final TicketClient linkHost;
   @Nullable
   private final ActionHost actionHost;
   private static final String[] encryptedStrings;
   private static final String[] decodedStrings;

   static {
      // Unpacks the string table read by decodeString; the packed data comes in two parts
      String[] strings = new String[18];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = '0';
      int offset = -1;
      int key = 5;
      boolean secondPart = false;
      while (true) {
         offset++;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 20;
                  break;
               case 1:
                  mask = 117;
                  break;
               case 2:
                  mask = 74;
                  break;
               case 3:
                  mask = 28;
                  break;
               case 4:
                  mask = 63;
                  break;
               case 5:
                  mask = 75;
                  break;
               default:
                  mask = 105;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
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
         packedLength = packed.length();
         chunkLength = 16;
         offset = -1;
         key = 90;
         secondPart = true;
      }
      encryptedStrings = strings;
      decodedStrings = new String[18];
      LOG = Logger.getInstance(LicenseTicket.class);
   }

   @SuppressWarnings("unchecked")
   public LicenseTicket(
      int keyHigh,
      @NotNull ConsentHost transport,
      @NotNull Context target,
      short keyMid,
      char keyLow,
      @NotNull Node2 node
   ) {
      try {
         // the three key parts form one 48-bit key
         long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
         long hostsKey = key ^ 0x64d67b6ae146L;
         if (transport == null) {
            throwFormattedError(0);
         }

         if (target == null) {
            throwFormattedError(1);
         }

         if (node == null) {
            throwFormattedError(2);
         }

         this.executor = AppExecutorUtil.getAppExecutorService();
         this.transport = transport;
         this.target = target;
         this.node = node;
         Object[] args = ReflectionHelper.args(node, hostsKey);
         Method method = ReflectionHelper.method(9014350520461797821L, key);
         Collection<Host> hosts;
         try {
            hosts = (Collection<Host>) method.invoke(target, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         this.dialogHost = (DialogHost) ContainerUtil.find(hosts, host -> host instanceof DialogHost);
         this.fileHost = (AssetCache) ContainerUtil.find(hosts, host -> host instanceof AssetCache);
         this.linkHost = (TicketClient) ContainerUtil.find(hosts, host -> host instanceof TicketClient);
         this.actionHost = (ActionHost) ContainerUtil.find(hosts, host -> host instanceof ActionHost);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public CompletableFuture dispatchList(List list, long key) {
      try {
         long messageKey = key ^ 0x19399b34d33fL;
         long consentKey = key ^ 0x2a72919cdb1L;
         long accountKey = key ^ 0x1b8ee995e8f8L;
         int accountHigh = (int) (accountKey >>> 32);
         int accountMid = (int) (accountKey << 32 >>> 48);
         int accountLow = (int) (accountKey << 48 >>> 48);
         long sourceKey = key ^ 0x127757abeef1L;
         int sourceHigh = (int) (sourceKey >>> 32);
         int sourceMid = (int) (sourceKey << 32 >>> 48);
         int sourceLow = (int) (sourceKey << 48 >>> 48);
         long taskKey = key ^ 0x4fc0490eb4c5L;
         int taskHigh = (int) (taskKey >>> 32);
         int taskMid = (int) (taskKey << 32 >>> 48);
         int taskLow = (int) (taskKey << 48 >>> 48);
         boolean disabled = FeatureFlags.isDisabled();
         unavailable: {
            if (disabled) {
               break unavailable;
            }

            Object result = (AssetCache) ReflectionHelper.field(3068726938712065277L, key).get(this);
            if (key >= 0L) {
               if (result == null) {
                  ((Logger) ReflectionHelper.field(3068668128776560359L, key).get(null))
                        .error(new IllegalStateException(decodeString(1570873950 + 1698, 1570873950 + 15892,
                        (int) key)));
                  break unavailable;
               }

               Object[] checkArgs = ReflectionHelper.args(decodeString(1570873950 + 1699, -1570873950 - 18743,
                     (int) key));
               Method checkMethod = ReflectionHelper.method(3085944267743121344L, key);
               try {
                  result = checkMethod.invoke(list, checkArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
            }

            boolean accepted = (Boolean) result;
            if (!accepted) {
               Object[] messageArgs = ReflectionHelper.args(messageKey,
                     decodeString(1570873950 + 1700, -1570873950 - -4780, (int) key), new Object[0]);
               Method messageMethod = ReflectionHelper.method(2965371425969669147L, key);
               String message;
               try {
                  message = (String) messageMethod.invoke(null, messageArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               Object[] failArgs = ReflectionHelper.args(new IllegalStateException(message));
               Method failMethod = ReflectionHelper.method(3029820683270982163L, key);
               try {
                  return (CompletableFuture) failMethod.invoke(null, failArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
            }

            Object consent = ReflectionHelper.field(3068917552653926521L, key).get(this);
            Object[] consentArgs = ReflectionHelper.args(consentKey);
            Method consentMethod = ReflectionHelper.method(3024858836315386805L, key);
            ConsentFlags flags;
            try {
               flags = (ConsentFlags) consentMethod.invoke(consent, consentArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            if (flags != (ConsentFlags) ReflectionHelper.field(2968959978512212949L, key).get(null)) {
               Object[] messageArgs = ReflectionHelper.args(messageKey,
                     decodeString(1570873950 + 1701, -1570873950 - 13678, (int) key), new Object[0]);
               Method messageMethod = ReflectionHelper.method(2965371425969669147L, key);
               String message;
               try {
                  message = (String) messageMethod.invoke(null, messageArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               Object[] failArgs = ReflectionHelper.args(new IllegalStateException(message));
               Method failMethod = ReflectionHelper.method(3029820683270982163L, key);
               try {
                  return (CompletableFuture) failMethod.invoke(null, failArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
            }

            Object accountHost = ReflectionHelper.field(3068917552653926521L, key).get(this);
            Object[] accountArgs = ReflectionHelper.args(accountHigh, (short) accountMid, (char) accountLow);
            Method accountMethod = ReflectionHelper.method(2963429488016202504L, key);
            AccountClient account;
            try {
               account = (AccountClient) accountMethod.invoke(accountHost, accountArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            AssetSource source = new AssetSource(account, sourceHigh,
                  (AssetKind) ReflectionHelper.field(3025478132591864730L, key).get(null), (short) sourceMid,
                  (char) sourceLow, list);
            Object[] taskArgs = ReflectionHelper.args(taskHigh, (short) taskMid, (ThrowableComputable) () -> {
               long seed = 54741395716487L;
               long uploadKey = seed ^ 0x23c20d3229a5L;
               int uploadHigh = (int) (uploadKey >>> 32);
               int uploadMid = (int) (uploadKey << 32 >>> 48);
               int uploadLow = (int) (uploadKey << 48 >>> 48);
               long resultKey = seed ^ 0x22367d37c586L;
               Object fileCache = ReflectionHelper.field(4282690804376851716L, seed).get(this);
               Object[] uploadArgs = ReflectionHelper.args(uploadHigh, (short) uploadMid, source, (char) uploadLow);
               Method uploadMethod = ReflectionHelper.method(4038480906303010060L, seed);
               try {
                  uploadMethod.invoke(fileCache, uploadArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               Object[] resultArgs = ReflectionHelper.args(resultKey,
                     ReflectionHelper.field(4282690804376851716L, seed).get(this));
               Method resultMethod = ReflectionHelper.method(4282640651086982673L, seed);
               try {
                  return (AgreementComponent) resultMethod.invoke(this, resultArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
            }, (char) taskLow);
            Method taskMethod = ReflectionHelper.method(3068789873013886803L, key);
            try {
               return (CompletableFuture) taskMethod.invoke(this, taskArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }

         Object[] args = ReflectionHelper.args(new UnavailableException());
         Method method = ReflectionHelper.method(3029820683270982163L, key);
         try {
            return (CompletableFuture) method.invoke(null, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public CompletableFuture handleDefault(int keyHigh, short keyMid, char keyLow) {
      try {
         long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
         long taskKey = key ^ 0x281add65f437L;
         int taskHigh = (int) (taskKey >>> 32);
         int taskMid = (int) (taskKey << 32 >>> 48);
         int taskLow = (int) (taskKey << 48 >>> 48);
         boolean enabled = FeatureFlags.isEnabled();
         if (enabled && (DialogHost) ReflectionHelper.field(7666711064755379954L, key).get(this) == null) {
            ((Logger) ReflectionHelper.field(7666391815924309525L, key).get(null))
                  .error(new IllegalStateException(decodeString(-909494730 - -(char) -19520,
                  -909494730 - -(char) -19209, (int) key)));
            Object[] args = ReflectionHelper.args(new UnavailableException());
            Method method = ReflectionHelper.method(7709724961850837729L, key);
            try {
               return (CompletableFuture) method.invoke(null, args);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }

         Object[] taskArgs = ReflectionHelper.args(taskHigh, (short) taskMid, (ThrowableComputable) () -> {
            long seed = 57946303196964L;
            long stateKey = seed ^ 0x6a073e2fa481L;
            int stateHigh = (int) (stateKey >>> 32);
            int stateMid = (int) (stateKey << 32 >>> 48);
            int stateLow = (int) (stateKey << 48 >>> 48);
            long applyKey = seed ^ 0x4d775bc90394L;
            long resultKey = seed ^ 0x274ca8949325L;
            long resetKey = seed ^ 0x6b2a4e689169L;
            Object dialog = ReflectionHelper.field(7912158015500392794L, seed).get(this);
            Object stateSource = ReflectionHelper.field(7912158015500392794L, seed).get(this);
            Object[] stateArgs = ReflectionHelper.args(stateHigh, (short) stateMid, (char) stateLow);
            Method stateMethod = ReflectionHelper.method(7975154695963805116L, seed);
            Object state;
            try {
               state = stateMethod.invoke(stateSource, stateArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            Object[] applyArgs = ReflectionHelper.args(applyKey, state);
            Method applyMethod = ReflectionHelper.method(7949619202156082572L, seed);
            try {
               applyMethod.invoke(dialog, applyArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            Object[] resultArgs = ReflectionHelper.args(resultKey,
                  ReflectionHelper.field(7912158015500392794L, seed).get(this));
            Method resultMethod = ReflectionHelper.method(7912256653994277042L, seed);
            AgreementComponent component;
            try {
               component = (AgreementComponent) resultMethod.invoke(this, resultArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            Object[] resetArgs = ReflectionHelper.args(ReflectionHelper.field(7912158015500392794L, seed).get(this),
                  resetKey);
            Method resetMethod = ReflectionHelper.method(7912484229976075805L, seed);
            try {
               resetMethod.invoke(this, resetArgs);
               return component;
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }, (char) taskLow);
         Method taskMethod = ReflectionHelper.method(7666516330415411105L, key);
         try {
            return (CompletableFuture) taskMethod.invoke(this, taskArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   private void attachHandlers(DialogHost dialog, long key) {
      try {
         Object[] streamArgs = ReflectionHelper.args(dialog);
         Method streamMethod = ReflectionHelper.method(-9713226356224118L, key);
         Object stream;
         try {
            stream = streamMethod.invoke(null, streamArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] mapArgs = ReflectionHelper.args((Function<DialogHost, AgreementComponent>) host -> {
            try {
               long seed = 3882310960745L;
               Object[] componentArgs = ReflectionHelper.noArgs();
               Method componentMethod = ReflectionHelper.method(570457996888036823L, seed);
               try {
                  return (AgreementComponent) componentMethod.invoke(host, componentArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
            } catch (Throwable thrown) {
               throw sneakyThrow(thrown);
            }
         });
         Method mapMethod = ReflectionHelper.method(-9815464871704286L, key);
         Object mapped;
         try {
            mapped = mapMethod.invoke(stream, mapArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] filterArgs = ReflectionHelper.args((Predicate<AgreementComponent>) component -> {
            try {
               long seed = 80593475659014L;
               long valuesKey = seed ^ 0x7c8e5b68edecL;
               int valuesHigh = (int) (valuesKey >>> 32);
               int valuesMid = (int) (valuesKey << 32 >>> 48);
               int valuesLow = (int) (valuesKey << 48 >>> 48);
               long requestKey = seed ^ 0x53f47816b3e2L;
               boolean disabled = FeatureFlags.isDisabled();
               if (disabled || component instanceof ClassInfo) {
                  ClassInfo info = (ClassInfo) component;
                  Boolean expected = Boolean.TRUE;
                  Object[] valuesArgs = ReflectionHelper.args(valuesHigh, (short) valuesMid, (char) valuesLow);
                  Method valuesMethod = ReflectionHelper.method(-1988472621783503139L, seed);
                  Object values;
                  try {
                     values = valuesMethod.invoke(info, valuesArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  Object[] requestArgs = ReflectionHelper.args(new EmptyRequest(), requestKey);
                  Method requestMethod = ReflectionHelper.method(-1989359647889739225L, seed);
                  Object answer;
                  try {
                     answer = requestMethod.invoke(values, requestArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  boolean equals = expected.equals(answer);
                  if (disabled) {
                     return equals;
                  }
                  if (equals) {
                     return true;
                  }
               }
               return false;
            } catch (Throwable thrown) {
               throw sneakyThrow(thrown);
            }
         });
         Method filterMethod = ReflectionHelper.method(-9671654647640830L, key);
         Object filtered;
         try {
            filtered = filterMethod.invoke(mapped, filterArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] actionArgs = ReflectionHelper.args((Consumer<AgreementComponent>) component -> {
            try {
               long seed = 76017623215128L;
               long settingsKey = seed ^ 0x4db8aa878dc1L;
               long numberKey = seed ^ 0x350cc5ab486fL;
               long prefixKey = seed ^ 0xeea306682c4L;
               long factoryKey = seed ^ 0x766d16918b27L;
               long builderKey = seed ^ 0x9170634ba7aL;
               int builderHigh = (int) (builderKey >>> 32);
               int builderMid = (int) (builderKey << 32 >>> 48);
               int builderLow = (int) (builderKey << 48 >>> 48);
               long buildKey = seed ^ 0x1243192e08cdL;
               long formatKey = seed ^ 0x4fb8ece7448dL;
               Object[] settingsArgs = ReflectionHelper.args(settingsKey);
               Method settingsMethod = ReflectionHelper.method(-5936465401418322817L, seed);
               Object settings;
               try {
                  settings = settingsMethod.invoke(dialog, settingsArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               Object[] numberArgs = ReflectionHelper.args(numberKey);
               Method numberMethod = ReflectionHelper.method(-5936577190279441565L, seed);
               int number;
               try {
                  number = (Integer) numberMethod.invoke(settings, numberArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               String numberText = Integer.toString(number);
               boolean enabled = FeatureFlags.isEnabled();
               Object transportHost = ReflectionHelper.field(-5840381247327469836L, seed).get(this);
               Object[] prefixArgs = ReflectionHelper.args(prefixKey);
               Method prefixMethod = ReflectionHelper.method(-5936662023017446668L, seed);
               String prefix;
               try {
                  prefix = (String) prefixMethod.invoke(transportHost, prefixArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               Object[] factoryArgs = ReflectionHelper.args(factoryKey);
               Method factoryMethod = ReflectionHelper.method(-5948438161299900730L, seed);
               Object factory;
               try {
                  factory = factoryMethod.invoke(null, factoryArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               Object[] builderArgs = ReflectionHelper.args(builderHigh, (short) builderMid, (char) builderLow);
               Method builderMethod = ReflectionHelper.method(-5948509494255310358L, seed);
               Object builder;
               try {
                  builder = builderMethod.invoke(factory, builderArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               Object[] buildArgs = ReflectionHelper.args(buildKey);
               Method buildMethod = ReflectionHelper.method(-5948358257758455966L, seed);
               Object formatter;
               try {
                  formatter = buildMethod.invoke(builder, buildArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               Object[] formatArgs = ReflectionHelper.args(prefix, formatKey, numberText, null);
               Method formatMethod = ReflectionHelper.method(-5936328224398066287L, seed);
               String url;
               try {
                  url = (String) formatMethod.invoke(formatter, formatArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               if (enabled && url == null) {
                  return;
               }
               BrowserUtil.browse(url);
            } catch (Throwable thrown) {
               throw sneakyThrow(thrown);
            }
         });
         Method actionMethod = ReflectionHelper.method(-9603874367701548L, key);
         try {
            actionMethod.invoke(filtered, actionArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public CompletableFuture applyList(long key, List list) {
      try {
         long accountKey = key ^ 0x6f045118c8c3L;
         int accountHigh = (int) (accountKey >>> 32);
         int accountMid = (int) (accountKey << 32 >>> 48);
         int accountLow = (int) (accountKey << 48 >>> 48);
         long sourceKey = key ^ 0x66fdef26cecaL;
         int sourceHigh = (int) (sourceKey >>> 32);
         int sourceMid = (int) (sourceKey << 32 >>> 48);
         int sourceLow = (int) (sourceKey << 48 >>> 48);
         long taskKey = key ^ 0x3b4af18394feL;
         int taskHigh = (int) (taskKey >>> 32);
         int taskMid = (int) (taskKey << 32 >>> 48);
         int taskLow = (int) (taskKey << 48 >>> 48);
         boolean enabled = FeatureFlags.isEnabled();
         unavailable: {
            if (!enabled) {
               break unavailable;
            }

            if ((AssetCache) ReflectionHelper.field(769335359465579718L, key).get(this) == null) {
               ((Logger) ReflectionHelper.field(769391976792932060L, key).get(null))
                     .error(new IllegalStateException(decodeString(-450094380 - -28267, -450094380 - -28944,
                     (int) key)));
               break unavailable;
            }

            Object accountHost = ReflectionHelper.field(769421519534891074L, key).get(this);
            Object[] accountArgs = ReflectionHelper.args(accountHigh, (short) accountMid, (char) accountLow);
            Method accountMethod = ReflectionHelper.method(656192807153875763L, key);
            AccountClient account;
            try {
               account = (AccountClient) accountMethod.invoke(accountHost, accountArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            AssetSource source = new AssetSource(account, sourceHigh,
                  (AssetKind) ReflectionHelper.field(704482220080853953L, key).get(null), (short) sourceMid,
                  (char) sourceLow, list);
            Object[] taskArgs = ReflectionHelper.args(taskHigh, (short) taskMid, (ThrowableComputable) () -> {
               long seed = 123143220635315L;
               long uploadKey = seed ^ 0x7df4f7ac3691L;
               int uploadHigh = (int) (uploadKey >>> 32);
               int uploadMid = (int) (uploadKey << 32 >>> 48);
               int uploadLow = (int) (uploadKey << 48 >>> 48);
               long resultKey = seed ^ 0x7c0087a9dab2L;
               Object fileCache = ReflectionHelper.field(2619813701895113264L, seed).get(this);
               Object[] uploadArgs = ReflectionHelper.args(uploadHigh, (short) uploadMid, source, (char) uploadLow);
               Method uploadMethod = ReflectionHelper.method(2828206458913253944L, seed);
               try {
                  uploadMethod.invoke(fileCache, uploadArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               Object[] resultArgs = ReflectionHelper.args(resultKey,
                     ReflectionHelper.field(2619813701895113264L, seed).get(this));
               Method resultMethod = ReflectionHelper.method(2619582938520613157L, seed);
               try {
                  return (AgreementComponent) resultMethod.invoke(this, resultArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
            }, (char) taskLow);
            Method taskMethod = ReflectionHelper.method(769548926608093032L, key);
            try {
               return (CompletableFuture) taskMethod.invoke(this, taskArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }

         Object[] args = ReflectionHelper.args(new UnavailableException());
         Method method = ReflectionHelper.method(736164066496784936L, key);
         try {
            return (CompletableFuture) method.invoke(null, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public CompletableFuture applyState(@NotNull HostState state, long key) {
      try {
         long taskKey = key ^ 0x637a32af6f35L;
         int taskHigh = (int) (taskKey >>> 32);
         int taskMid = (int) (taskKey << 32 >>> 48);
         int taskLow = (int) (taskKey << 48 >>> 48);
         boolean enabled = FeatureFlags.isEnabled();
         if (state == null) {
            Object[] errorArgs = ReflectionHelper.args(3);
            Method errorMethod = ReflectionHelper.method(-1052406588147318416L, key);
            try {
               errorMethod.invoke(null, errorArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }

         Object result = this;
         if (key > 0L) {
            if (enabled && (AssetCache) ReflectionHelper.field(-1052045306319134963L, key).get(result) == null) {
               ((Logger) ReflectionHelper.field(-1052094235631958761L, key).get(null))
                     .error(new IllegalStateException(decodeString(637524480 + (char) -26380,
                     637524480 + (char) -27089, (int) key)));
               Object[] args = ReflectionHelper.args(new UnavailableException());
               Method method = ReflectionHelper.method(-1009869124762971677L, key);
               try {
                  return (CompletableFuture) method.invoke(null, args);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
            }

            Object[] taskArgs = ReflectionHelper.args(taskHigh, (short) taskMid, (ThrowableComputable) () -> {
               long seed = 79337304512725L;
               long applyKey = seed ^ 0xd40ff2996d7L;
               long resultKey = seed ^ 0x5bd7239fa4d4L;
               Object fileCache = ReflectionHelper.field(6502447418714272854L, seed).get(this);
               Object[] applyArgs = ReflectionHelper.args(state, applyKey);
               Method applyMethod = ReflectionHelper.method(6451525623235505669L, seed);
               try {
                  applyMethod.invoke(fileCache, applyArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               Object[] resultArgs = ReflectionHelper.args(resultKey,
                     ReflectionHelper.field(6502447418714272854L, seed).get(this));
               Method resultMethod = ReflectionHelper.method(6502220507923320643L, seed);
               Object applied;
               try {
                  applied = resultMethod.invoke(this, resultArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               return (HostState) applied;
            }, (char) taskLow);
            Method taskMethod = ReflectionHelper.method(-1051972476697914205L, key);
            try {
               result = taskMethod.invoke(result, taskArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }

         return (CompletableFuture) result;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public CompletableFuture submitValue(long key, @NotNull String value) {
      try {
         long taskKey = key ^ 0x7998512a4996L;
         int taskHigh = (int) (taskKey >>> 32);
         int taskMid = (int) (taskKey << 32 >>> 48);
         int taskLow = (int) (taskKey << 48 >>> 48);
         boolean enabled = FeatureFlags.isEnabled();
         if (value == null) {
            Object[] errorArgs = ReflectionHelper.args(4);
            Method errorMethod = ReflectionHelper.method(-2898625827724335149L, key);
            try {
               errorMethod.invoke(null, errorArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }

         Object result = this;
         if (key >= 0L) {
            if (enabled && (DialogHost) ReflectionHelper.field(-2898927735667514541L, key).get(result) == null) {
               ((Logger) ReflectionHelper.field(-2898858835140746316L, key).get(null))
                     .error(new IllegalStateException(decodeString(1166391930 - 26147, 1166391930 - 25582,
                     (int) key)));
               Object[] args = ReflectionHelper.args(new UnavailableException());
               Method method = ReflectionHelper.method(-2927582183740967104L, key);
               try {
                  return (CompletableFuture) method.invoke(null, args);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
            }

            Object[] taskArgs = ReflectionHelper.args(taskHigh, (short) taskMid, (ThrowableComputable) () -> {
               long seed = 77496497452876L;
               long valueKey = seed ^ 0x3fbf782bdbfcL;
               long valuesKey = seed ^ 0x73b97527bfa6L;
               int valuesHigh = (int) (valuesKey >>> 32);
               int valuesMid = (int) (valuesKey << 32 >>> 48);
               int valuesLow = (int) (valuesKey << 48 >>> 48);
               long requestKey = seed ^ 0x5cc35659e1a8L;
               long checkKey = seed ^ 0x5a0e64632bf7L;
               int checkHigh = (int) (checkKey >>> 32);
               int checkMid = (int) (checkKey << 32 >>> 48);
               int checkLow = (int) (checkKey << 48 >>> 48);
               long resultKey = seed ^ 0x55848b764b4dL;
               boolean checked = FeatureFlags.isEnabled();
               Object dialog = ReflectionHelper.field(-5357644170451500750L, seed).get(this);
               Object[] valueArgs = ReflectionHelper.args(valueKey, value.trim());
               Method valueMethod = ReflectionHelper.method(-5315714018768196124L, seed);
               try {
                  valueMethod.invoke(dialog, valueArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               ValidationException failure = null;
               validation: {
                  try {
                     Object currentDialog = ReflectionHelper.field(-5357644170451500750L, seed).get(this);
                     Object[] componentArgs = ReflectionHelper.noArgs();
                     Method componentMethod = ReflectionHelper.method(-5273739924351392526L, seed);
                     AgreementComponent component;
                     try {
                        component = (AgreementComponent) componentMethod.invoke(currentDialog, componentArgs);
                     } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                     }
                     Object outcome = component;
                     if (checked) {
                        if (outcome instanceof ClassInfo) {
                           ClassInfo info = (ClassInfo) component;
                           outcome = Boolean.TRUE;
                           Object[] valuesArgs = ReflectionHelper.args(valuesHigh, (short) valuesMid,
                                 (char) valuesLow);
                           Method valuesMethod = ReflectionHelper.method(-5319444295784170345L, seed);
                           Object values;
                           try {
                              values = valuesMethod.invoke(info, valuesArgs);
                           } catch (InvocationTargetException e) {
                              throw e.getTargetException();
                           }
                           Object[] requestArgs = ReflectionHelper.args(new EmptyRequest(), requestKey);
                           Method requestMethod = ReflectionHelper.method(-5319225291711291283L, seed);
                           Object answer;
                           try {
                              answer = requestMethod.invoke(values, requestArgs);
                           } catch (InvocationTargetException e) {
                              throw e.getTargetException();
                           }
                           if (((Boolean) outcome).equals(answer)) {
                              break validation;
                           }
                        }

                        Object[] checkArgs = ReflectionHelper.args(checkHigh, (short) checkMid,
                              (ThrowableComputable) () -> {
                           long checkSeed = 27122541658064L;
                           long verifyKey = checkSeed ^ 0x2d381ca75487L;
                           int verifyHigh = (int) (verifyKey >>> 32);
                           int verifyMid = (int) (verifyKey << 32 >>> 48);
                           int verifyLow = (int) (verifyKey << 48 >>> 48);
                           try {
                              Object verifier = ReflectionHelper.field(-199972774669874770L, checkSeed).get(this);
                              Object[] verifyArgs = ReflectionHelper.args(verifyHigh, (short) verifyMid,
                                    (char) verifyLow);
                              Method verifyMethod = ReflectionHelper.method(-199313125668448656L, checkSeed);
                              try {
                                 verifyMethod.invoke(verifier, verifyArgs);
                                 return null;
                              } catch (InvocationTargetException e) {
                                 throw e.getTargetException();
                              }
                           } catch (ValidationException validationFailure) {
                              return validationFailure;
                           }
                        }, (char) checkLow);
                        Method checkMethod = ReflectionHelper.method(-5357984004926435231L, seed);
                        Object pending;
                        try {
                           pending = checkMethod.invoke(this, checkArgs);
                        } catch (InvocationTargetException e) {
                           throw e.getTargetException();
                        }
                        Object[] waitArgs = ReflectionHelper.args(5000L, TimeUnit.MILLISECONDS);
                        Method waitMethod = ReflectionHelper.method(-5357847432556591738L, seed);
                        try {
                           outcome = waitMethod.invoke(pending, waitArgs);
                        } catch (InvocationTargetException e) {
                           throw e.getTargetException();
                        }
                     }
                     failure = (ValidationException) outcome;
                  } catch (Throwable ignored) {
                     // any failure while checking leaves the result unset
                  }
               }

               if (checked && failure == null) {
                  Object[] resultArgs = ReflectionHelper.args(resultKey,
                        ReflectionHelper.field(-5357644170451500750L, seed).get(this));
                  Method resultMethod = ReflectionHelper.method(-5357725232328187686L, seed);
                  try {
                     return (AgreementComponent) resultMethod.invoke(this, resultArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
               }
               throw failure;
            }, (char) taskLow);
            Method taskMethod = ReflectionHelper.method(-2898701357044469248L, key);
            try {
               result = taskMethod.invoke(result, taskArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }

         return (CompletableFuture) result;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public CompletableFuture queryList(long key) {
      try {
         long taskKey = key ^ 0x152975b8077dL;
         int taskHigh = (int) (taskKey >>> 32);
         int taskMid = (int) (taskKey << 32 >>> 48);
         int taskLow = (int) (taskKey << 48 >>> 48);
         boolean enabled = FeatureFlags.isEnabled();
         if (enabled && (AssetCache) ReflectionHelper.field(-7408962289129457851L, key).get(this) == null) {
            ((Logger) ReflectionHelper.field(-7408910056961561249L, key).get(null))
                  .error(new IllegalStateException(decodeString(1628937960 - (char) -31700,
                  1628937960 - (char) -31103, (int) key)));
            Object[] args = ReflectionHelper.args(new UnavailableException());
            Method method = ReflectionHelper.method(-7371179609975866965L, key);
            try {
               return (CompletableFuture) method.invoke(null, args);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }

         Object[] taskArgs = ReflectionHelper.args(taskHigh, (short) taskMid, (ThrowableComputable) () -> {
            long seed = 17127474923523L;
            long stateKey = seed ^ 0x5eb5a22e06d7L;
            long accountKey = seed ^ 0x47a886c4c885L;
            int accountHigh = (int) (accountKey >>> 32);
            int accountMid = (int) (accountKey << 32 >>> 48);
            int accountLow = (int) (accountKey << 48 >>> 48);
            long sourceKey = seed ^ 0x52096fee55b2L;
            long uploadKey = seed ^ 0x1d98b94f1821L;
            int uploadHigh = (int) (uploadKey >>> 32);
            int uploadMid = (int) (uploadKey << 32 >>> 48);
            int uploadLow = (int) (uploadKey << 48 >>> 48);
            long listKey = seed ^ 0x709efca6d008L;
            long restoreKey = seed ^ 0x4afb15fcc601L;
            Object fileCache = ReflectionHelper.field(786743185308902528L, seed).get(this);
            Object[] stateArgs = ReflectionHelper.args(stateKey);
            Method stateMethod = ReflectionHelper.method(685001212751705224L, seed);
            HostState savedState;
            try {
               savedState = (HostState) stateMethod.invoke(fileCache, stateArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            Object uploadTarget = ReflectionHelper.field(786743185308902528L, seed).get(this);
            Object accountHost = ReflectionHelper.field(786898926123294724L, seed).get(this);
            Object[] accountArgs = ReflectionHelper.args(accountHigh, (short) accountMid, (char) accountLow);
            Method accountMethod = ReflectionHelper.method(674813499533081461L, seed);
            AccountClient account;
            try {
               account = (AccountClient) accountMethod.invoke(accountHost, accountArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            Object[] uploadArgs = ReflectionHelper.args(uploadHigh, (short) uploadMid, new AssetSource(sourceKey, account),
                  (char) uploadLow);
            Method uploadMethod = ReflectionHelper.method(688961298014028936L, seed);
            try {
               uploadMethod.invoke(uploadTarget, uploadArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            Object listSource = ReflectionHelper.field(786743185308902528L, seed).get(this);
            Object[] listArgs = ReflectionHelper.args(listKey);
            Method listMethod = ReflectionHelper.method(672532811039460643L, seed);
            List entries;
            try {
               entries = (List) listMethod.invoke(listSource, listArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            Object restoreTarget = ReflectionHelper.field(786743185308902528L, seed).get(this);
            Object[] restoreArgs = ReflectionHelper.args(savedState, restoreKey);
            Method restoreMethod = ReflectionHelper.method(675025254596034259L, seed);
            try {
               restoreMethod.invoke(restoreTarget, restoreArgs);
               return entries;
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }, (char) taskLow);
         Method taskMethod = ReflectionHelper.method(-7408752578865283861L, key);
         try {
            return (CompletableFuture) taskMethod.invoke(this, taskArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public CompletableFuture requestLink(@NotNull String text, long key, @Nullable Runnable callback) {
      try {
         long taskKey = key ^ 0x4ffdaca88a0fL;
         int taskHigh = (int) (taskKey >>> 32);
         int taskMid = (int) (taskKey << 32 >>> 48);
         int taskLow = (int) (taskKey << 48 >>> 48);
         boolean enabled = FeatureFlags.isEnabled();
         if (text == null) {
            Object[] errorArgs = ReflectionHelper.args(5);
            Method errorMethod = ReflectionHelper.method(1467950617706439754L, key);
            try {
               errorMethod.invoke(null, errorArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }

         Object result = this;
         if (key >= 0L) {
            if (enabled && (TicketClient) ReflectionHelper.field(1467981273026502058L, key).get(result) == null) {
               ((Logger) ReflectionHelper.field(1467075454848213037L, key).get(null))
                     .error(new IllegalStateException(decodeString(-1207416840 + -(char) -20438,
                     -1207416840 + -(char) -19741, (int) key)));
               Object[] args = ReflectionHelper.args(new UnavailableException());
               Method method = ReflectionHelper.method(1496908004587058393L, key);
               try {
                  return (CompletableFuture) method.invoke(null, args);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
            }

            Object[] taskArgs = ReflectionHelper.args(taskHigh, (short) taskMid, (ThrowableComputable) () -> {
               long seed = 116807273345706L;
               long openKey = seed ^ 0x5ee64a48fbecL;
               long listenerKey = seed ^ 0x529b000decb8L;
               long registerKey = seed ^ 0x20c7dc544836L;
               long resultKey = seed ^ 0x79c3544d0eabL;
               long releaseKey = seed ^ 0x22dd2ba5ec97L;
               int releaseHigh = (int) (releaseKey >>> 32);
               int releaseMid = (int) (releaseKey << 32 >>> 48);
               int releaseLow = (int) (releaseKey << 48 >>> 48);
               long messageKey = seed ^ 0x8103c9dfe74L;
               long closeKey = seed ^ 0x5364b921f9d0L;
               int closeHigh = (int) (closeKey >>> 32);
               int closeMid = (int) (closeKey << 32 >>> 48);
               int closeLow = (int) (closeKey << 48 >>> 48);
               boolean checked = FeatureFlags.isEnabled();
               try {
                  Object client = ReflectionHelper.field(-1134510711815571020L, seed).get(this);
                  Object[] openArgs = ReflectionHelper.args(openKey);
                  Method openMethod = ReflectionHelper.method(-925769169334055853L, seed);
                  try {
                     openMethod.invoke(client, openArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  Object listenerTarget = ReflectionHelper.field(-1134510711815571020L, seed).get(this);
                  Object[] listenerArgs = ReflectionHelper.args(new ListenerCallback(text, listenerKey,
                        (Consumer<ResultEvent>) event -> {
                     try {
                        boolean present = FeatureFlags.isEnabled();
                        if (event == null) {
                           return;
                        }
                        if (present && callback == null) {
                           return;
                        }
                        callback.run();
                     } catch (Throwable thrown) {
                        throw sneakyThrow(thrown);
                     }
                  }), registerKey);
                  Method listenerMethod = ReflectionHelper.method(-925520559127400622L, seed);
                  try {
                     listenerMethod.invoke(listenerTarget, listenerArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  Object[] resultArgs = ReflectionHelper.args(resultKey,
                        ReflectionHelper.field(-1134510711815571020L, seed).get(this));
                  Method resultMethod = ReflectionHelper.method(-1133881199507987140L, seed);
                  Object linkResult;
                  try {
                     linkResult = resultMethod.invoke(this, resultArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  return (LinkResult) linkResult;
               } catch (RequestException failure) {
                  if (checked) {
                     Object[] releaseArgs = ReflectionHelper.args(releaseHigh, (short) releaseMid, (char) releaseLow);
                     Method releaseMethod = ReflectionHelper.method(-877002784232480544L, seed);
                     boolean release;
                     try {
                        release = (Boolean) releaseMethod.invoke(failure, releaseArgs);
                     } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                     }
                     if (!release) {
                        Object[] messageArgs = ReflectionHelper.args(messageKey);
                        Method messageMethod = ReflectionHelper.method(-877027796549758326L, seed);
                        String message;
                        try {
                           message = (String) messageMethod.invoke(failure, messageArgs);
                        } catch (InvocationTargetException e) {
                           throw e.getTargetException();
                        }
                        release = message == null;
                     }
                     if (release) {
                        Object closeTarget = ReflectionHelper.field(-1134510711815571020L, seed).get(this);
                        Object[] closeArgs = ReflectionHelper.args(closeHigh, (short) closeMid, (char) closeLow);
                        Method closeMethod = ReflectionHelper.method(-876812009263932571L, seed);
                        try {
                           closeMethod.invoke(closeTarget, closeArgs);
                        } catch (InvocationTargetException e) {
                           throw e.getTargetException();
                        }
                     }
                  }
                  throw failure;
               } catch (Throwable failure) {
                  Object closeTarget = ReflectionHelper.field(-1134510711815571020L, seed).get(this);
                  Object[] closeArgs = ReflectionHelper.args(closeHigh, (short) closeMid, (char) closeLow);
                  Method closeMethod = ReflectionHelper.method(-876812009263932571L, seed);
                  try {
                     closeMethod.invoke(closeTarget, closeArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  throw failure;
               }
            }, (char) taskLow);
            Method taskMethod = ReflectionHelper.method(1467197235592245657L, key);
            try {
               result = taskMethod.invoke(result, taskArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }

         return (CompletableFuture) result;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public CompletableFuture fetchAction(int keyHigh, short keyMid, char keyLow) {
      try {
         long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
         long taskKey = key ^ 0x74114337e7d0L;
         int taskHigh = (int) (taskKey >>> 32);
         int taskMid = (int) (taskKey << 32 >>> 48);
         int taskLow = (int) (taskKey << 48 >>> 48);
         boolean enabled = FeatureFlags.isEnabled();
         if (enabled && (ActionHost) ReflectionHelper.field(8755238041306516677L, key).get(this) == null) {
            ((Logger) ReflectionHelper.field(8755880268292902386L, key).get(null))
                  .error(new IllegalStateException(decodeString(1469687910 - (char) -20906,
                  1469556840 + (char) -8120, (int) key)));
            Object[] args = ReflectionHelper.args(new UnavailableException());
            Method method = ReflectionHelper.method(8726056377204005126L, key);
            try {
               return (CompletableFuture) method.invoke(null, args);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }

         Object[] taskArgs = ReflectionHelper.args(taskHigh, (short) taskMid, (ThrowableComputable) () -> {
            long seed = 93029926424222L;
            Object[] resultArgs = ReflectionHelper.args(seed ^ 0x476333f2329fL,
                  ReflectionHelper.field(-3713808999991248592L, seed).get(this));
            Method resultMethod = ReflectionHelper.method(-3713328195673908984L, seed);
            try {
               return (AgreementComponent) resultMethod.invoke(this, resultArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }, (char) taskLow);
         Method taskMethod = ReflectionHelper.method(8756039945345719366L, key);
         try {
            return (CompletableFuture) taskMethod.invoke(this, taskArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Nullable
   private AgreementComponent queryHost(long key, Host host) throws Exception {
      try {
         long registerKey = key ^ 0x783ea1ed873dL;
         long lookupKey = key ^ 0x4ea5103c1821L;
         long componentKey = key ^ 0x356d6990b113L;
         boolean enabled = FeatureFlags.isEnabled();
         Object registry = ReflectionHelper.field(-77885740151552989L, key).get(this);
         Object[] registerArgs = ReflectionHelper.args(registerKey,
               ReflectionHelper.field(-77798216202375443L, key).get(this), host);
         Method registerMethod = ReflectionHelper.method(-176002417855335444L, key);
         try {
            registerMethod.invoke(registry, registerArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object lookupTarget = ReflectionHelper.field(-77885740151552989L, key).get(this);
         Object[] lookupArgs = ReflectionHelper.args(ReflectionHelper.field(-77798216202375443L, key).get(this),
               lookupKey);
         Method lookupMethod = ReflectionHelper.method(-179814553927976996L, key);
         HostResult hostResult;
         try {
            hostResult = (HostResult) lookupMethod.invoke(lookupTarget, lookupArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object component = hostResult;
         if (key >= 0L) {
            if (enabled && component == null) {
               return null;
            }

            Object[] componentArgs = ReflectionHelper.args(componentKey);
            Method componentMethod = ReflectionHelper.method(-180002502988702800L, key);
            try {
               component = componentMethod.invoke(hostResult, componentArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }

         return (AgreementComponent) component;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   private CompletableFuture runAsync(int keyHigh, short keyMid, ThrowableComputable computable, char keyLow) {
      try {
         long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
         CompletableFuture future = new CompletableFuture<>();
         Object executorHost = ReflectionHelper.field(-7038828537353927093L, key).get(this);
         Object[] executeArgs = ReflectionHelper.args((Runnable) () -> {
            try {
               long seed = 126273486793474L;
               long cancelKey = seed ^ 0x3dad401ce07dL;
               int cancelHigh = (int) (cancelKey >>> 32);
               int cancelMid = (int) (cancelKey << 32 >>> 48);
               int cancelLow = (int) (cancelKey << 48 >>> 48);
               try {
                  Object[] completeArgs = ReflectionHelper.args(computable.compute());
                  Method completeMethod = ReflectionHelper.method(3070825274010345475L, seed);
                  try {
                     completeMethod.invoke(future, completeArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
               } catch (OperationException cancelled) {
                  Object dialog = ReflectionHelper.field(3020469685162017541L, seed).get(this);
                  Object[] cancelArgs = ReflectionHelper.args(cancelHigh, (short) cancelMid, (char) cancelLow);
                  Method cancelMethod = ReflectionHelper.method(3065617397489302990L, seed);
                  try {
                     cancelMethod.invoke(dialog, cancelArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  Object[] failArgs = ReflectionHelper.args(cancelled);
                  Method failMethod = ReflectionHelper.method(3020608649610356697L, seed);
                  try {
                     failMethod.invoke(future, failArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
               } catch (Throwable failure) {
                  Object[] failArgs = ReflectionHelper.args(failure);
                  Method failMethod = ReflectionHelper.method(3020608649610356697L, seed);
                  try {
                     failMethod.invoke(future, failArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
               }
            } catch (Throwable thrown) {
               throw sneakyThrow(thrown);
            }
         });
         Method executeMethod = ReflectionHelper.method(-7065668851751748746L, key);
         try {
            executeMethod.invoke(executorHost, executeArgs);
            return future;
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   private static void throwFormattedError(int index) {
      try {
         long key = 43014588929085L;
         boolean disabled = FeatureFlags.isDisabled();
         String format = decodeString(-491512500 - -30713, 491512500 - (char) -9028, (int) key);
         Object[] values = new Object[3];
         if (!disabled) {
            switch (index) {
               case 1:
                  values[0] = decodeString(-491512500 - -30719, -491512500 - -(char) -27418, (int) key);
                  break;
               case 2:
                  values[0] = decodeString(-491512500 - -30718, -491512500 - -(char) -21161, (int) key);
                  break;
               case 3:
                  values[0] = decodeString(-491512500 - -30717, -491512500 - -(char) -10512, (int) key);
                  break;
               case 4:
                  values[0] = decodeString(-491512500 - -30716, -491512500 - -(char) -29617, (int) key);
                  break;
               case 5:
                  values[0] = decodeString(-491512500 - -30723, 491512500 - (char) -11404, (int) key);
                  break;
               default:
                  values[0] = decodeString(-491512500 - -30712, -491512500 - -(char) -29108, (int) key);
                  break;
            }
         }

         values[1] = decodeString(-491512500 - -30722, 491512500 - (char) -22505, (int) key);
         if (!disabled) {
            switch (index) {
               case 3:
                  values[2] = decodeString(-491512500 - -30720, -491512500 - -(char) -31149, (int) key);
                  break;
               case 4:
                  values[2] = decodeString(-491512500 - -30727, -491512500 - -(char) -26614, (int) key);
                  break;
               case 5:
                  values[2] = decodeString(-491512500 - -30726, 491512500 - (char) -10084, (int) key);
                  break;
               default:
                  values[2] = decodeString(-491512500 - -30721, 491512500 - (char) -32567, (int) key);
                  break;
            }
         }

         String message = String.format(format, values);
         throw new IllegalArgumentException(message);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Decodes an entry of the string table once and caches it
   private static String decodeString(int id, int mix, int key) {
      int index = (id ^ key ^ 0xffff817e) & 0xffff;
      if (decodedStrings[index] == null) {
         char[] chars = encryptedStrings[index].toCharArray();
         int seed;
         switch (chars[0] & 0xff) {
            case 0: seed = 66; break;
            case 1: seed = 64; break;
            case 2: seed = 240; break;
            case 3: seed = 9; break;
            case 4: seed = 56; break;
            case 5: seed = 217; break;
            case 6: seed = 39; break;
            case 7: seed = 179; break;
            case 8: seed = 209; break;
            case 9: seed = 117; break;
            case 10: seed = 87; break;
            case 11: seed = 154; break;
            case 12: seed = 105; break;
            case 13: seed = 226; break;
            case 14: seed = 210; break;
            case 15: seed = 49; break;
            case 16: seed = 145; break;
            case 17: seed = 184; break;
            case 18: seed = 88; break;
            case 19: seed = 29; break;
            case 20: seed = 26; break;
            case 21: seed = 245; break;
            case 22: seed = 153; break;
            case 23: seed = 73; break;
            case 24: seed = 186; break;
            case 25: seed = 84; break;
            case 26: seed = 224; break;
            case 27: seed = 95; break;
            case 28: seed = 235; break;
            case 29: seed = 60; break;
            case 30: seed = 83; break;
            case 31: seed = 222; break;
            case 32: seed = 16; break;
            case 33: seed = 14; break;
            case 34: seed = 176; break;
            case 35: seed = 10; break;
            case 36: seed = 27; break;
            case 37: seed = 126; break;
            case 38: seed = 196; break;
            case 39: seed = 188; break;
            case 40: seed = 48; break;
            case 41: seed = 229; break;
            case 42: seed = 218; break;
            case 43: seed = 252; break;
            case 44: seed = 8; break;
            case 45: seed = 169; break;
            case 46: seed = 45; break;
            case 47: seed = 91; break;
            case 48: seed = 129; break;
            case 49: seed = 215; break;
            case 50: seed = 205; break;
            case 51: seed = 227; break;
            case 52: seed = 108; break;
            case 53: seed = 225; break;
            case 54: seed = 93; break;
            case 55: seed = 175; break;
            case 56: seed = 4; break;
            case 57: seed = 74; break;
            case 58: seed = 65; break;
            case 59: seed = 199; break;
            case 60: seed = 41; break;
            case 61: seed = 231; break;
            case 62: seed = 182; break;
            case 63: seed = 236; break;
            case 64: seed = 228; break;
            case 65: seed = 0; break;
            case 66: seed = 159; break;
            case 67: seed = 25; break;
            case 68: seed = 42; break;
            case 69: seed = 119; break;
            case 70: seed = 194; break;
            case 71: seed = 214; break;
            case 72: seed = 170; break;
            case 73: seed = 69; break;
            case 74: seed = 124; break;
            case 75: seed = 180; break;
            case 76: seed = 90; break;
            case 77: seed = 30; break;
            case 78: seed = 53; break;
            case 79: seed = 72; break;
            case 80: seed = 132; break;
            case 81: seed = 204; break;
            case 82: seed = 190; break;
            case 83: seed = 211; break;
            case 84: seed = 33; break;
            case 85: seed = 202; break;
            case 86: seed = 96; break;
            case 87: seed = 241; break;
            case 88: seed = 191; break;
            case 89: seed = 255; break;
            case 90: seed = 75; break;
            case 91: seed = 220; break;
            case 92: seed = 149; break;
            case 93: seed = 121; break;
            case 94: seed = 110; break;
            case 95: seed = 247; break;
            case 96: seed = 2; break;
            case 97: seed = 233; break;
            case 98: seed = 120; break;
            case 99: seed = 246; break;
            case 100: seed = 116; break;
            case 101: seed = 161; break;
            case 102: seed = 206; break;
            case 103: seed = 173; break;
            case 104: seed = 181; break;
            case 105: seed = 62; break;
            case 106: seed = 67; break;
            case 107: seed = 152; break;
            case 108: seed = 112; break;
            case 109: seed = 47; break;
            case 110: seed = 197; break;
            case 111: seed = 111; break;
            case 112: seed = 17; break;
            case 113: seed = 15; break;
            case 114: seed = 52; break;
            case 115: seed = 125; break;
            case 116: seed = 243; break;
            case 117: seed = 76; break;
            case 118: seed = 115; break;
            case 119: seed = 1; break;
            case 120: seed = 11; break;
            case 121: seed = 141; break;
            case 122: seed = 142; break;
            case 123: seed = 147; break;
            case 124: seed = 144; break;
            case 125: seed = 160; break;
            case 126: seed = 82; break;
            case 127: seed = 139; break;
            case 128: seed = 232; break;
            case 129: seed = 157; break;
            case 130: seed = 248; break;
            case 131: seed = 59; break;
            case 132: seed = 79; break;
            case 133: seed = 244; break;
            case 134: seed = 43; break;
            case 135: seed = 103; break;
            case 136: seed = 219; break;
            case 137: seed = 164; break;
            case 138: seed = 189; break;
            case 139: seed = 174; break;
            case 140: seed = 58; break;
            case 141: seed = 86; break;
            case 142: seed = 71; break;
            case 143: seed = 178; break;
            case 144: seed = 61; break;
            case 145: seed = 223; break;
            case 146: seed = 63; break;
            case 147: seed = 239; break;
            case 148: seed = 128; break;
            case 149: seed = 46; break;
            case 150: seed = 221; break;
            case 151: seed = 28; break;
            case 152: seed = 212; break;
            case 153: seed = 92; break;
            case 154: seed = 107; break;
            case 155: seed = 143; break;
            case 156: seed = 104; break;
            case 157: seed = 200; break;
            case 158: seed = 193; break;
            case 159: seed = 216; break;
            case 160: seed = 150; break;
            case 161: seed = 250; break;
            case 162: seed = 78; break;
            case 163: seed = 249; break;
            case 164: seed = 166; break;
            case 165: seed = 127; break;
            case 166: seed = 177; break;
            case 167: seed = 251; break;
            case 168: seed = 213; break;
            case 169: seed = 77; break;
            case 170: seed = 101; break;
            case 171: seed = 36; break;
            case 172: seed = 203; break;
            case 173: seed = 51; break;
            case 174: seed = 156; break;
            case 175: seed = 201; break;
            case 176: seed = 165; break;
            case 177: seed = 106; break;
            case 178: seed = 5; break;
            case 179: seed = 57; break;
            case 180: seed = 100; break;
            case 181: seed = 131; break;
            case 182: seed = 97; break;
            case 183: seed = 136; break;
            case 184: seed = 24; break;
            case 185: seed = 50; break;
            case 186: seed = 167; break;
            case 187: seed = 85; break;
            case 188: seed = 151; break;
            case 189: seed = 6; break;
            case 190: seed = 163; break;
            case 191: seed = 138; break;
            case 192: seed = 195; break;
            case 193: seed = 22; break;
            case 194: seed = 207; break;
            case 195: seed = 140; break;
            case 196: seed = 133; break;
            case 197: seed = 68; break;
            case 198: seed = 130; break;
            case 199: seed = 118; break;
            case 200: seed = 81; break;
            case 201: seed = 187; break;
            case 202: seed = 40; break;
            case 203: seed = 3; break;
            case 204: seed = 183; break;
            case 205: seed = 135; break;
            case 206: seed = 208; break;
            case 207: seed = 155; break;
            case 208: seed = 94; break;
            case 209: seed = 123; break;
            case 210: seed = 38; break;
            case 211: seed = 55; break;
            case 212: seed = 109; break;
            case 213: seed = 185; break;
            case 214: seed = 237; break;
            case 215: seed = 238; break;
            case 216: seed = 134; break;
            case 217: seed = 242; break;
            case 218: seed = 113; break;
            case 219: seed = 32; break;
            case 220: seed = 230; break;
            case 221: seed = 80; break;
            case 222: seed = 253; break;
            case 223: seed = 98; break;
            case 224: seed = 37; break;
            case 225: seed = 19; break;
            case 226: seed = 192; break;
            case 227: seed = 198; break;
            case 228: seed = 31; break;
            case 229: seed = 13; break;
            case 230: seed = 162; break;
            case 231: seed = 168; break;
            case 232: seed = 114; break;
            case 233: seed = 234; break;
            case 234: seed = 122; break;
            case 235: seed = 172; break;
            case 236: seed = 89; break;
            case 237: seed = 21; break;
            case 238: seed = 137; break;
            case 239: seed = 148; break;
            case 240: seed = 99; break;
            case 241: seed = 171; break;
            case 242: seed = 146; break;
            case 243: seed = 20; break;
            case 244: seed = 23; break;
            case 245: seed = 102; break;
            case 246: seed = 12; break;
            case 247: seed = 44; break;
            case 248: seed = 35; break;
            case 249: seed = 34; break;
            case 250: seed = 158; break;
            case 251: seed = 254; break;
            case 252: seed = 70; break;
            case 253: seed = 18; break;
            case 254: seed = 7; break;
            default: seed = 54; break;
         }
         int combined = mix ^ key;
         int evenKey = (combined & 0xff) - seed;
         if (evenKey < 0) {
            evenKey += 256;
         }
         int oddKey = ((combined & 0xffff) >>> 8) - seed;
         if (oddKey < 0) {
            oddKey += 256;
         }
         for (int position = 0; position < chars.length; position++) {
            char c = chars[position];
            if (position % 2 == 0) {
               chars[position] = (char) (c ^ evenKey);
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
            } else {
               chars[position] = (char) (c ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
            }
         }
         decodedStrings[index] = new String(chars).intern();
      }
      return decodedStrings[index];
   }

   // Rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
