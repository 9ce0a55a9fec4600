package com.intellij.ide.session2;

import com.intellij.account.agreement.AgreementComponent;
import com.intellij.ide.session.AssetFlags;
import com.intellij.ide.session.Descriptor;
import com.intellij.ide.session.Handle;
import com.intellij.ide.session.Node2;
import com.intellij.ide.session.SessionHandle;
import com.intellij.ide.dialogs.NodeKey;
import com.intellij.ide.dialogs.SessionContext;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.platform.ide.bootstrap.StartupUtil;
import com.intellij.util.concurrency.AppExecutorUtil;

import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.function.Predicate;

import kotlinx.coroutines.CompletableDeferred;

import org.jetbrains.annotations.NotNull;

public class SessionRegistry extends BaseSession implements SessionContext {
   @NlsSafe
   private final String displayName;
   private final Node2 ownerKey;
   @NotNull
   private final NodeKey descriptor;
   private final Descriptor info;
   private final Node2 rootKey;
   private final Map<Node2, LicenseRequest> handlers = new HashMap<>();
   final ProjectSessionHost host;
   private static final String[] encryptedStrings;
   private static final String[] decryptedStrings;

   // Decodes the string table that decryptString reads from.
   static {
      String[] strings = new String[8];
      int count = 0;
      String blob = "";
      int blobLength = ""
              .length();
      int chunkLength = '>';
      int position = -1;
      int key = 45;
      boolean lastBlob = false;
      while (true) {
         position++;
         char[] chars = blob.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 69;
                  break;
               case 1:
                  mask = 48;
                  break;
               case 2:
                  mask = 96;
                  break;
               case 3:
                  mask = 43;
                  break;
               case 4:
                  mask = 79;
                  break;
               case 5:
                  mask = 109;
                  break;
               default:
                  mask = 122;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         strings[count++] = new String(chars).intern();
         if ((position += chunkLength) < blobLength) {
            chunkLength = blob.charAt(position);
            continue;
         }
         if (lastBlob) {
            break;
         }
         blob = "";
         blobLength = ""
                 .length();
         chunkLength = '\u001a';
         position = -1;
         key = 59;
         lastBlob = true;
      }
      encryptedStrings = strings;
      decryptedStrings = new String[8];
   }

   SessionRegistry(ProjectSessionHost host, String name, @NotNull Node2 detailedDescription, NodeKey key, @NlsContexts.DetailedDescription long icon, @NlsContexts.DetailedDescription Descriptor presentation, String id) {
      super(host, id);
      long registrarToken = icon ^ 0x2c995178f593L;
      long rootToken = icon ^ 0x3917c5f0696aL;
      long requestKeyToken = icon ^ 0xfdbcabd9d43L;
      AssetFlags[] flags = AssetHost.getFlags();
      if (key == null) {
         failWithMessage(0);
      }
      this.host = host;
      try {
         this.displayName = name;
         this.ownerKey = detailedDescription;
         this.descriptor = key;
         this.info = presentation;
         Object registrar = invoke(ReflectionHelper.method(-3178701441924514746L, icon), host, ReflectionHelper.args(registrarToken));
         this.rootKey = (Node2) invoke(ReflectionHelper.method(-3205385365049743895L, icon), registrar, ReflectionHelper.args(rootToken));
         Object requests = ReflectionHelper.field(-3177100340547095560L, icon).get(host);
         Iterator iterator = (Iterator) invoke(ReflectionHelper.method(-3211481327279045367L, icon), requests, ReflectionHelper.emptyArgs());
         do {
            boolean hasNext = (Boolean) invoke(ReflectionHelper.method(-3212422841938638134L, icon), iterator, ReflectionHelper.emptyArgs());
            if (!hasNext) {
               return;
            }
            LicenseRequest handler = (LicenseRequest) invoke(ReflectionHelper.method(-3212236057978528072L, icon), iterator, ReflectionHelper.emptyArgs());
            Object handlerMap = ReflectionHelper.field(-3181336387688739624L, icon).get(this);
            Object handlerKey = invoke(ReflectionHelper.method(-3173183606784543858L, icon), handler, ReflectionHelper.args(requestKeyToken));
            invoke(ReflectionHelper.method(-3195837813380696554L, icon), handlerMap, ReflectionHelper.args(handlerKey, handler));
         } while (flags == null);
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   @Override
   public Node2 getRootKey(long token) {
      try {
         long rootToken = token ^ 0x560f73dc6a04L;
         AssetFlags[] flags = AssetHost.getFlags();
         Node2 result = (Node2) ReflectionHelper.field(6823970651404767891L, token).get(this);
         if (flags != null || result != null) {
            return result;
         }
         return (Node2) invoke(ReflectionHelper.method(6825082822769346231L, token), this, ReflectionHelper.args(rootToken));
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   @Override
   @NotNull
   public NodeKey createDescriptor(int high, short middle, char low) {
      try {
         long token = (long) high << 32 | (long) middle << 48 >>> 32 | (long) low << 48 >>> 48;
         NodeKey result = (NodeKey) ReflectionHelper.field(-6905433139275582220L, token).get(this);
         if (result == null) {
            invoke(ReflectionHelper.method(-6904208320446706939L, token), null, ReflectionHelper.args(1));
         }
         return result;
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   @Override
   public Node2 findKey(long token) {
      try {
         return (Node2) ReflectionHelper.field(3798343523969576737L, token).get(this);
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   @Override
   public Collection collectItems(int high, short middle, char low) {
      try {
         long token = (long) high << 32 | (long) middle << 48 >>> 32 | (long) low << 48 >>> 48;
         Object requests = ReflectionHelper.field(5732754532500983951L, token).get(this);
         Object values = invoke(ReflectionHelper.method(5731572155936695612L, token), requests, ReflectionHelper.emptyArgs());
         return (Collection) invoke(ReflectionHelper.method(5731614123855094651L, token), null, ReflectionHelper.args(values));
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   @Override
   public SessionHandle findEntry(Node2 asItemsProvider, long findItemAbove) {
      try {
         long rootToken = findItemAbove ^ 0xacd3511d171L;
         long rootEntryToken = findItemAbove ^ 0x3cbd63ffc38aL;
         long handleToken = findItemAbove ^ 0x4952e6f466fbL;
         int handleHigh = (int) (handleToken >>> 32);
         int handleMiddle = (int) (handleToken << 32 >>> 48);
         int handleLow = (int) (handleToken << 48 >>> 48);
         long presentationToken = findItemAbove ^ 0x23ef4ceed712L;
         long stateToken = findItemAbove ^ 0x4c4a5dbb4491L;
         long sessionToken = findItemAbove ^ 0x3e726fa631bbL;
         AssetFlags[] flags = AssetHost.getFlags();
         Object found = asItemsProvider;
         if (flags == null) {
            Node2 root = (Node2) invoke(ReflectionHelper.method(-1890724142819033662L, findItemAbove), this, ReflectionHelper.args(rootToken));
            if (found.equals(root)) {
               Object rootStore = ReflectionHelper.field(-1891162009020226841L, findItemAbove).get(this);
               return (SessionHandle) invoke(ReflectionHelper.method(-1874645586488718753L, findItemAbove), rootStore, ReflectionHelper.args(rootEntryToken));
            }
            Object requests = ReflectionHelper.field(-1891354282111862079L, findItemAbove).get(this);
            found = invoke(ReflectionHelper.method(-1907200281769069378L, findItemAbove), requests, ReflectionHelper.args(asItemsProvider));
         }
         LicenseRequest handler = (LicenseRequest) found;
         if (handler != null) {
            Handle resolved = (Handle) invoke(ReflectionHelper.method(-1874531361031329060L, findItemAbove), handler, ReflectionHelper.args(handleHigh, (short) handleMiddle, (char) handleLow));
            Object presentation = invoke(ReflectionHelper.method(-1890767693777763584L, findItemAbove), handler, ReflectionHelper.args(presentationToken));
            boolean state = (Boolean) invoke(ReflectionHelper.method(-1890903362095115582L, findItemAbove), presentation, ReflectionHelper.args(stateToken));
            return new SessionHandle(asItemsProvider, sessionToken, resolved, true, state);
         }
         return null;
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   @Override
   public boolean containsKey(long token, Node2 value) {
      try {
         long activeToken = token ^ 0x1379e9e64916L;
         AssetFlags[] flags = AssetHost.getFlags();
         Object requests = ReflectionHelper.field(5054645607928256804L, token).get(this);
         LicenseRequest handler = (LicenseRequest) invoke(ReflectionHelper.method(5074845780857231195L, token), requests, ReflectionHelper.args(value));
         Object[] callArgs = flags;
         if (token >= 0L) {
            if (flags == null && handler == null) {
               return false;
            }
            callArgs = ReflectionHelper.args(activeToken);
         }
         return (Boolean) invoke(ReflectionHelper.method(5054827021280649663L, token), handler, callArgs);
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   @Override
   @NotNull
   public Collection removeEntries(Node2 asItemsProvider, long findItemAbove) {
      try {
         long rootToken = findItemAbove ^ 0x2a9626aaa85bL;
         long entriesToken = findItemAbove ^ 0x730abc07ef67L;
         int entriesHigh = (int) (entriesToken >>> 32);
         int entriesMiddle = (int) (entriesToken << 32 >>> 48);
         int entriesLow = (int) (entriesToken << 48 >>> 48);
         AssetFlags[] flags = AssetHost.getFlags();
         ItemStore store;
         if (flags != null) {
            store = (ItemStore) (Object) asItemsProvider;
         } else {
            Node2 root = (Node2) invoke(ReflectionHelper.method(-7140197502040455960L, findItemAbove), this, ReflectionHelper.args(rootToken));
            if (asItemsProvider.equals(root)) {
               Object owner = ReflectionHelper.field(-7139579286807520307L, findItemAbove).get(this);
               store = (ItemStore) ReflectionHelper.field(-7147793717364726362L, findItemAbove).get(owner);
            } else {
               Object requests = ReflectionHelper.field(-7139701749984164885L, findItemAbove).get(this);
               store = (ItemStore) invoke(ReflectionHelper.method(-7160051426564354668L, findItemAbove), requests, ReflectionHelper.args(asItemsProvider));
            }
         }
         Collection entries;
         if (findItemAbove >= 0L && flags == null && store == null) {
            entries = (List) invoke(ReflectionHelper.method(-7166491250106802165L, findItemAbove), null, ReflectionHelper.emptyArgs());
         } else {
            Object[] callArgs = flags;
            if (findItemAbove >= 0L) {
               callArgs = ReflectionHelper.args(entriesHigh, (short) entriesMiddle, (char) entriesLow);
            }
            entries = (Collection) invoke(ReflectionHelper.method(-7151194086879267686L, findItemAbove), store, callArgs);
         }
         if (findItemAbove > 0L && entries == null) {
            invoke(ReflectionHelper.method(-7140163066102646845L, findItemAbove), null, ReflectionHelper.args(2));
         }
         return entries;
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   @Override
   public SessionHandle putEntry(long token, Node2 key, Handle handle) {
      try {
         long rootToken = token ^ 0x3c5684c04e6dL;
         long acceptToken = token ^ 0x93ce0fc5581L;
         long parentToken = token ^ 0x2008aea355e0L;
         long buildToken = token ^ 0x42ee7af24600L;
         int buildHigh = (int) (buildToken >>> 32);
         int buildMiddle = (int) (buildToken << 32 >>> 48);
         int buildLow = (int) (buildToken << 48 >>> 48);
         long refreshToken = token ^ 0x2febc1a2cb27L;
         int refreshHigh = (int) (refreshToken >>> 32);
         int refreshMiddle = (int) (refreshToken << 32 >>> 48);
         int refreshLow = (int) (refreshToken << 48 >>> 48);
         long requestToken = token ^ 0x6332a4f11c0dL;
         long storeKeyToken = token ^ 0x17421422c6c0L;
         long entryToken = token ^ 0x3fead1b9f0f8L;
         long changedToken = token ^ 0x34938d51c28dL;
         long recordToken = token ^ 0x76004840f0d2L;
         long attachToken = token ^ 0x791b6b96d9e3L;
         int attachHigh = (int) (attachToken >>> 32);
         int attachMiddle = (int) (attachToken << 32 >>> 48);
         int attachLow = (int) (attachToken << 48 >>> 48);
         long saveToken = token ^ 0x24040b19899eL;
         long resultToken = token ^ 0x369bb1d19f1cL;
         AssetFlags[] flags = AssetHost.getFlags();
         Node2 root = (Node2) invoke(ReflectionHelper.method(8853789840833356510L, token), this, ReflectionHelper.args(rootToken));
         boolean isRoot = key.equals(root);
         ItemStore store;
         if (isRoot) {
            Object owner = ReflectionHelper.field(8853242027210653179L, token).get(this);
            store = (ItemStore) ReflectionHelper.field(8861951280698753936L, token).get(owner);
         } else {
            Object requests = ReflectionHelper.field(8853155299224151517L, token).get(this);
            store = (ItemStore) invoke(ReflectionHelper.method(8832814414386211746L, token), requests, ReflectionHelper.args(key));
         }
         register:
         {
            if (token > 0L && store == null) {
               break register;
            }
            boolean fromRequest = handle instanceof ActionHost;
            if (token > 0L && flags == null) {
               if (fromRequest) {
                  Object owner = ReflectionHelper.field(8853242027210653179L, token).get(this);
                  boolean accepting = (Boolean) invoke(ReflectionHelper.method(8843952161528230888L, token), owner, ReflectionHelper.args(acceptToken));
                  if (!accepting) {
                     break register;
                  }
                  if (!isRoot) {
                     owner = ReflectionHelper.field(8853242027210653179L, token).get(this);
                     Object parent = invoke(ReflectionHelper.method(8842980297977599440L, token), key, ReflectionHelper.args(parentToken));
                     boolean knownParent = (Boolean) invoke(ReflectionHelper.method(8860068220298355395L, token), owner, ReflectionHelper.args(parent));
                     if (!knownParent) {
                        break register;
                     }
                  }
                  owner = ReflectionHelper.field(8853242027210653179L, token).get(this);
                  Object[] buildArgs = ReflectionHelper.args(buildHigh,
                          store,
                          new Date(ApplicationInfoImpl.getShadowInstance()
                                  .getBuildTime().toInstant()
                                  .toEpochMilli()), (short) buildMiddle, (char) buildLow);
                  boolean allowed = (Boolean) invoke(ReflectionHelper.method(8859331742501081573L, token), owner, buildArgs);
                  if (!allowed) {
                     break register;
                  }
                  owner = ReflectionHelper.field(8853242027210653179L, token).get(this);
                  invoke(ReflectionHelper.method(8853327583329143103L, token), owner, ReflectionHelper.args(refreshHigh, (short) refreshMiddle, (char) refreshLow));
                  break register;
               }
               fromRequest = store instanceof LicenseRequest;
            }
            Entry entry;
            if (fromRequest) {
               Object owner = ReflectionHelper.field(8853242027210653179L, token).get(this);
               entry = (Entry) invoke(ReflectionHelper.method(8854075930770942696L, token), owner, ReflectionHelper.args((LicenseRequest) store, requestToken, handle, null));
            } else {
               Object owner = ReflectionHelper.field(8853242027210653179L, token).get(this);
               Object storeKey = invoke(ReflectionHelper.method(8854662740469691489L, token), store, ReflectionHelper.args(storeKeyToken));
               entry = (Entry) invoke(ReflectionHelper.method(8858696411742307316L, token), owner, ReflectionHelper.args(storeKey, handle, entryToken));
            }
            boolean changed = (Boolean) invoke(ReflectionHelper.method(8859738676624124932L, token), entry, ReflectionHelper.args(changedToken));
            if (changed) {
               AgreementComponent component = (AgreementComponent) invoke(ReflectionHelper.method(8822304941566814705L, token), handle, ReflectionHelper.emptyArgs());
               if (token <= 0L) {
                  break register;
               }
               if (flags == null) {
                  if (isRoot && entry == (Entry) ReflectionHelper.field(8856613508328312797L, token).get(null) && component != null) {
                     Object owner = ReflectionHelper.field(8853242027210653179L, token).get(this);
                     Object history = ReflectionHelper.field(8858327686645335801L, token).get(owner);
                     Object parent = invoke(ReflectionHelper.method(8842980297977599440L, token), key, ReflectionHelper.args(parentToken));
                     invoke(ReflectionHelper.method(8862851658803195328L, token), history, ReflectionHelper.args(parent, component, new Date(), recordToken));
                  }
                  invoke(ReflectionHelper.method(8858641673712841740L, token), store, ReflectionHelper.args(handle, attachHigh, true, (short) attachMiddle, (char) attachLow));
                  Object owner = ReflectionHelper.field(8853242027210653179L, token).get(this);
                  invoke(ReflectionHelper.method(8858424544394861838L, token), owner, ReflectionHelper.args(saveToken, true, null));
               }
               Object owner = ReflectionHelper.field(8853242027210653179L, token).get(this);
               invoke(ReflectionHelper.method(8853327583329143103L, token), owner, ReflectionHelper.args(refreshHigh, (short) refreshMiddle, (char) refreshLow));
            }
         }
         return (SessionHandle) invoke(ReflectionHelper.method(8853972413434334940L, token), this, ReflectionHelper.args(key, resultToken));
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   @Override
   public String getValueName(long token, Node2 p) {
      try {
         long rootToken = token ^ 0x7696f5eacafaL;
         long presentationToken = token ^ 0x5fb48c15cc99L;
         long titleToken = token ^ 0x3e55f3ac6798L;
         long nameToken = token ^ 0x23d72d3f43d4L;
         int nameHigh = (int) (nameToken >>> 32);
         int nameMiddle = (int) (nameToken << 32 >>> 48);
         int nameLow = (int) (nameToken << 48 >>> 48);
         AssetFlags[] flags = AssetHost.getFlags();
         String name = null;
         resolve:
         {
            Object found = p;
            if (flags == null) {
               Node2 root = (Node2) invoke(ReflectionHelper.method(-123373781216450999L, token), this, ReflectionHelper.args(rootToken));
               if (found.equals(root)) {
                  name = (String) ReflectionHelper.field(-121761746747982503L, token).get(this);
                  break resolve;
               }
               Object requests = ReflectionHelper.field(-122737285271264950L, token).get(this);
               found = invoke(ReflectionHelper.method(-143201317528391883L, token), requests, ReflectionHelper.args(p));
            }
            LicenseRequest handler = (LicenseRequest) found;
            Object[] callArgs = flags;
            if (token > 0L) {
               if (flags == null && handler == null) {
                  break resolve;
               }
               callArgs = ReflectionHelper.args(presentationToken);
            }
            Object presentation = invoke(ReflectionHelper.method(-123329371264214901L, token), handler, callArgs);
            name = (String) invoke(ReflectionHelper.method(-121860540705676290L, token), presentation, ReflectionHelper.args(titleToken));
         }
         if (flags != null || name != null) {
            return name;
         }
         return (String) invoke(ReflectionHelper.method(-83523571048933185L, token), p, ReflectionHelper.args(nameHigh, (short) nameMiddle, (char) nameLow));
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   @Override
   public void disposeEntries(Node2 provider, long findItemAbove) {
      try {
         long entriesToken = findItemAbove ^ 0x25d3172060ccL;
         long releaseToken = findItemAbove ^ 0x57a9e53d1c94L;
         long resetToken = findItemAbove ^ 0x618af9cbf6bcL;
         int resetHigh = (int) (resetToken >>> 32);
         int resetMiddle = (int) (resetToken << 32 >>> 48);
         int resetLow = (int) (resetToken << 48 >>> 48);
         long checkToken = findItemAbove ^ 0x6fb329d8fc61L;
         long unregisterToken = findItemAbove ^ 0x3313b54a86faL;
         long notifyToken = findItemAbove ^ 0x1cf874e84dddL;
         int notifyHigh = (int) (notifyToken >>> 32);
         int notifyMiddle = (int) (notifyToken << 32 >>> 48);
         int notifyLow = (int) (notifyToken << 48 >>> 48);
         AssetFlags[] flags = AssetHost.getFlags();
         try {
            Collection entries = (Collection) invoke(ReflectionHelper.method(-276976090679268576L, findItemAbove), this, ReflectionHelper.args(provider, entriesToken));
            Object iterator = invoke(ReflectionHelper.method(-246156534817968106L, findItemAbove), entries, ReflectionHelper.emptyArgs());
            release:
            while (true) {
               boolean hasNext = (Boolean) invoke(ReflectionHelper.method(-246506254057757387L, findItemAbove), iterator, ReflectionHelper.emptyArgs());
               Object current = null;
               boolean exhausted;
               if (hasNext) {
                  current = invoke(ReflectionHelper.method(-246345583501954745L, findItemAbove), iterator, ReflectionHelper.emptyArgs());
                  exhausted = false;
               } else {
                  exhausted = true;
               }
               while (true) {
                  Object state = null;
                  boolean stateReady;
                  reset:
                  {
                     if (!exhausted) {
                        Handle handle = (Handle) current;
                        released:
                        {
                           try {
                              invoke(ReflectionHelper.method(-277050524133468004L, findItemAbove), handle, ReflectionHelper.args(releaseToken));
                           } catch (Throwable ignored) {
                              // a failing entry does not keep the others from being released
                              break released;
                           }
                           state = flags;
                           if (findItemAbove <= 0L) {
                              stateReady = true;
                              break reset;
                           }
                           if (state != null) {
                              stateReady = false;
                              break reset;
                           }
                        }
                        if (flags != null) {
                           exhausted = true;
                           continue;
                        }
                        continue release;
                     }
                     current = invoke(ReflectionHelper.method(-246156534817968106L, findItemAbove), entries, ReflectionHelper.emptyArgs());
                     if (findItemAbove < 0L) {
                        exhausted = false;
                        continue;
                     }
                     iterator = current;
                     stateReady = false;
                  }
                  while (true) {
                     if (!stateReady) {
                        state = invoke(ReflectionHelper.method(-246506254057757387L, findItemAbove), iterator, ReflectionHelper.emptyArgs());
                        stateReady = true;
                        continue;
                     }
                     if (!(Boolean) state) {
                        break;
                     }
                     Handle handle = (Handle) invoke(ReflectionHelper.method(-246345583501954745L, findItemAbove), iterator, ReflectionHelper.emptyArgs());
                     invoke(ReflectionHelper.method(-284382382292054329L, findItemAbove), handle, ReflectionHelper.args(resetHigh, (short) resetMiddle, (char) resetLow));
                     AgreementComponent component = (AgreementComponent) invoke(ReflectionHelper.method(-246241634561691893L, findItemAbove), handle, ReflectionHelper.emptyArgs());
                     if (flags != null) {
                        return;
                     }
                     Object[] checkArgs = flags;
                     if (findItemAbove > 0L) {
                        if (component == null) {
                           stateReady = false;
                           continue;
                        }
                        checkArgs = ReflectionHelper.args(checkToken);
                     }
                     boolean accepted = (Boolean) invoke(ReflectionHelper.method(-235601426716895457L, findItemAbove), component, checkArgs);
                     if (!accepted) {
                        invoke(ReflectionHelper.method(-277962666996050861L, findItemAbove), this, ReflectionHelper.args(unregisterToken, provider, handle));
                        if (findItemAbove < 0L) {
                           return;
                        }
                        break;
                     }
                     stateReady = false;
                  }
                  break release;
               }
            }
         } catch (Throwable t) {
            Object listener = ReflectionHelper.field(-277187275774117119L, findItemAbove).get(this);
            invoke(ReflectionHelper.method(-277141165700362299L, findItemAbove), listener, ReflectionHelper.args(notifyHigh, (short) notifyMiddle, (char) notifyLow));
            throw t;
         }
         Object listener = ReflectionHelper.field(-277187275774117119L, findItemAbove).get(this);
         invoke(ReflectionHelper.method(-277141165700362299L, findItemAbove), listener, ReflectionHelper.args(notifyHigh, (short) notifyMiddle, (char) notifyLow));
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   @Override
   public void scheduleInitialStart(boolean exceptionOnTimeout, long fullWaiting) {
      try {
         AssetFlags[] flags = AssetHost.getFlags();
         CompletableDeferred initialised = StartupUtil.isInitialStart;
         if (flags != null) {
            return;
         }
         if (exceptionOnTimeout && (fullWaiting <= 0L || initialised != null) && !initialised.isCompleted()) {
            initialised.complete(false);
         }
         ExecutorService executor = AppExecutorUtil.getAppExecutorService();
         invoke(ReflectionHelper.method(7947261932897095254L, fullWaiting), executor, ReflectionHelper.args((Runnable) () -> doInitialStart(exceptionOnTimeout)));
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   private void doInitialStart(boolean needWaitForInitialModelFile) {
      try {
         long token = 71766096700871L;
         long rpcToken = token ^ 0x18250d57dbL;
         long backgroundToken = token ^ 0x263e5af8a0e6L;
         long finishToken = token ^ 0x43131e9f393eL;
         long statusToken = token ^ 0x20a22f35426dL;
         long componentToken = token ^ 0x67d7356628d5L;
         long activeToken = token ^ 0x762461896460L;
         long presentationToken = token ^ 0x352cbbbdde94L;
         long nameToken = token ^ 0xa8c53b84b1bL;
         long acceptToken = token ^ 0x3b885f7270e8L;
         long requestToken = token ^ 0xe80f6029765L;
         long sendToken = token ^ 0x3a18ce812ff1L;
         long rejectToken = token ^ 0x116c21076914L;
         long releaseToken = token ^ 0x5fdcb41ce1f1L;
         AssetFlags[] flags = AssetHost.getFlags();
         Object owner = ReflectionHelper.field(7216493057014244096L, token).get(this);
         Object rpcHost = invoke(ReflectionHelper.method(7215365763682757908L, token), owner, ReflectionHelper.args(rpcToken));
         invoke(ReflectionHelper.method(7215603532637298397L, token), rpcHost, ReflectionHelper.args(backgroundToken));
         if (flags == null && needWaitForInitialModelFile) {
            owner = ReflectionHelper.field(7216493057014244096L, token).get(this);
            invoke(ReflectionHelper.method(7207020928038440704L, token), owner, ReflectionHelper.args(finishToken));
            return;
         }
         Predicate predicate = (Predicate<AgreementComponent>) SessionRegistry::isSupported;
         owner = ReflectionHelper.field(7216493057014244096L, token).get(this);
         SessionHandle status = (SessionHandle) invoke(ReflectionHelper.method(7213913219710880696L, token), owner, ReflectionHelper.args(statusToken));
         AgreementComponent component = (AgreementComponent) invoke(ReflectionHelper.method(7225693648428188278L, token), status, ReflectionHelper.args(componentToken));
         if (flags == null) {
            boolean proceed = false;
            if (component != null && (Boolean) invoke(ReflectionHelper.method(7215450085700726320L, token), predicate, ReflectionHelper.args(component))) {
               boolean active = (Boolean) invoke(ReflectionHelper.method(7258641890376371998L, token), component, ReflectionHelper.args(activeToken));
               if (active) {
                  owner = ReflectionHelper.field(7216493057014244096L, token).get(this);
                  Object agreements = ReflectionHelper.field(7211442350027692034L, token).get(owner);
                  Object presentation = invoke(ReflectionHelper.method(7240137581356438039L, token), status, ReflectionHelper.args(presentationToken));
                  Object name = invoke(ReflectionHelper.method(7224821904876538667L, token), presentation, ReflectionHelper.args(nameToken));
                  proceed = (Boolean) invoke(ReflectionHelper.method(7215493287573564568L, token), agreements, ReflectionHelper.args(name, component, acceptToken));
               } else {
                  proceed = true;
               }
            }
            if (!proceed) {
               owner = ReflectionHelper.field(7216493057014244096L, token).get(this);
               invoke(ReflectionHelper.method(7207020928038440704L, token), owner, ReflectionHelper.args(finishToken));
               return;
            }
         }
         ProjectSessionHost sessionHost;
         try {
            sessionHost = (ProjectSessionHost) ReflectionHelper.field(7216493057014244096L, token).get(this);
            if (flags == null) {
               Object current = ReflectionHelper.field(7216493057014244096L, token).get(this);
               Object request = invoke(ReflectionHelper.method(7211486435916563445L, token), current, ReflectionHelper.args(requestToken, false, predicate));
               Object response = invoke(ReflectionHelper.method(7214079644934430645L, token), sessionHost, ReflectionHelper.args(sendToken, request));
               boolean succeeded = (Boolean) invoke(ReflectionHelper.method(7207448043490814721L, token), response, ReflectionHelper.emptyArgs());
               if (!succeeded) {
                  current = ReflectionHelper.field(7216493057014244096L, token).get(this);
                  invoke(ReflectionHelper.method(7215154826294821596L, token), current, ReflectionHelper.args(rejectToken));
               }
            }
         } catch (Throwable t) {
            Object current = ReflectionHelper.field(7216493057014244096L, token).get(this);
            invoke(ReflectionHelper.method(7212311108033087814L, token), current, ReflectionHelper.args(ReflectionHelper.field(7215088375146166586L, token).get(this), releaseToken));
            throw t;
         }
         if (flags == null) {
            sessionHost = (ProjectSessionHost) ReflectionHelper.field(7216493057014244096L, token).get(this);
         }
         invoke(ReflectionHelper.method(7212311108033087814L, token), sessionHost, ReflectionHelper.args(ReflectionHelper.field(7215088375146166586L, token).get(this), releaseToken));
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   private static boolean isSupported(AgreementComponent component) {
      try {
         long key = 61814934758062L;
         long activeToken = key ^ 0x1373292c4a01L;
         AssetFlags[] flags = AssetHost.getFlags();
         boolean result = component instanceof FieldInfo;
         if (flags != null) {
            return result;
         }
         if (!result) {
            return true;
         }
         FieldInfo fieldInfo = (FieldInfo) component;
         return (Boolean) invoke(ReflectionHelper.method(7161124703940416513L, key), fieldInfo, ReflectionHelper.args(activeToken));
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   private static void failWithMessage(int kind) {
      try {
         long key = 23886410563176L;
         AssetFlags[] flags = AssetHost.getFlags();
         String format;
         switch (kind) {
            case 1:
            case 2:
               format = decryptString(-2097382140 + -(char) -5523, -2097382140 + -(char) -5546, (int) key);
               break;
            default:
               format = decryptString(-2097382140 + -(char) -5522, -2097382140 + -(char) -10236, (int) key);
               break;
         }
         int argumentCount;
         if (flags != null) {
            argumentCount = kind;
         } else {
            switch (kind) {
               case 1:
               case 2:
                  argumentCount = 2;
                  break;
               default:
                  argumentCount = 3;
                  break;
            }
         }
         Object[] arguments = new Object[argumentCount];
         if (flags == null) {
            switch (kind) {
               case 1:
               case 2:
                  arguments[0] = decryptString(-2097382140 + -(char) -5521, -2097382140 + -(char) -9325, (int) key);
                  break;
               default:
                  arguments[0] = decryptString(-2097382140 + -(char) -5520, 2097382140 + (char) -27687, (int) key);
                  break;
            }
         }
         switch (kind) {
            case 1:
               arguments[1] = decryptString(-2097382140 + -(char) -5519, -2097382140 + -(char) -16302, (int) key);
               if (flags != null) {
                  arguments[1] = decryptString(-2097382140 + -(char) -5516, 2097382140 + (char) -31732, (int) key);
               }
               break;
            case 2:
               arguments[1] = decryptString(-2097382140 + -(char) -5516, 2097382140 + (char) -31732, (int) key);
               break;
            default:
               arguments[1] = decryptString(-2097382140 + -(char) -5518, -2097382140 + -(char) -11089, (int) key);
               if (flags != null) {
                  arguments[1] = decryptString(-2097382140 + -(char) -5519, -2097382140 + -(char) -16302, (int) key);
                  arguments[1] = decryptString(-2097382140 + -(char) -5516, 2097382140 + (char) -31732, (int) key);
               }
               break;
         }
         switch (kind) {
            case 1:
            case 2:
               break;
            default:
               arguments[2] = decryptString(-2097382140 + -(char) -5517, -2097382140 + -(char) -13127, (int) key);
               break;
         }
         String message = String.format(format, arguments);
         RuntimeException exception;
         switch (kind) {
            case 1:
            case 2:
               exception = new IllegalStateException(message);
               break;
            default:
               exception = new IllegalArgumentException(message);
               break;
         }
         throw exception;
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   private static String decryptString(int index, int offset, int seed) {
      int stringId = (index ^ seed ^ 0xffffacfe) & 0xffff;
      if (decryptedStrings[stringId] == null) {
         char[] chars = encryptedStrings[stringId].toCharArray();
         int shift;
         switch (chars[0] & 0xff) {
            case 0:
               shift = 191;
               break;
            case 1:
               shift = 183;
               break;
            case 2:
               shift = 140;
               break;
            case 3:
               shift = 254;
               break;
            case 4:
               shift = 55;
               break;
            case 5:
               shift = 154;
               break;
            case 6:
               shift = 37;
               break;
            case 7:
               shift = 20;
               break;
            case 8:
               shift = 202;
               break;
            case 9:
               shift = 175;
               break;
            case 10:
               shift = 111;
               break;
            case 11:
               shift = 68;
               break;
            case 12:
               shift = 26;
               break;
            case 13:
               shift = 120;
               break;
            case 14:
               shift = 69;
               break;
            case 15:
               shift = 67;
               break;
            case 16:
               shift = 169;
               break;
            case 17:
               shift = 197;
               break;
            case 18:
               shift = 137;
               break;
            case 19:
               shift = 84;
               break;
            case 20:
               shift = 31;
               break;
            case 21:
               shift = 198;
               break;
            case 22:
               shift = 15;
               break;
            case 23:
               shift = 184;
               break;
            case 24:
               shift = 33;
               break;
            case 25:
               shift = 173;
               break;
            case 26:
               shift = 28;
               break;
            case 27:
               shift = 128;
               break;
            case 28:
               shift = 106;
               break;
            case 29:
               shift = 49;
               break;
            case 30:
               shift = 162;
               break;
            case 31:
               shift = 61;
               break;
            case 32:
               shift = 46;
               break;
            case 33:
               shift = 90;
               break;
            case 34:
               shift = 249;
               break;
            case 35:
               shift = 127;
               break;
            case 36:
               shift = 155;
               break;
            case 37:
               shift = 200;
               break;
            case 38:
               shift = 125;
               break;
            case 39:
               shift = 59;
               break;
            case 40:
               shift = 181;
               break;
            case 41:
               shift = 160;
               break;
            case 42:
               shift = 131;
               break;
            case 43:
               shift = 100;
               break;
            case 44:
               shift = 143;
               break;
            case 45:
               shift = 210;
               break;
            case 46:
               shift = 241;
               break;
            case 47:
               shift = 240;
               break;
            case 48:
               shift = 195;
               break;
            case 49:
               shift = 170;
               break;
            case 50:
               shift = 228;
               break;
            case 51:
               shift = 123;
               break;
            case 52:
               shift = 161;
               break;
            case 53:
               shift = 209;
               break;
            case 54:
               shift = 124;
               break;
            case 55:
               shift = 166;
               break;
            case 56:
               shift = 147;
               break;
            case 57:
               shift = 82;
               break;
            case 58:
               shift = 118;
               break;
            case 59:
               shift = 24;
               break;
            case 60:
               shift = 89;
               break;
            case 61:
               shift = 101;
               break;
            case 62:
               shift = 64;
               break;
            case 63:
               shift = 158;
               break;
            case 64:
               shift = 179;
               break;
            case 65:
               shift = 98;
               break;
            case 66:
               shift = 57;
               break;
            case 67:
               shift = 45;
               break;
            case 68:
               shift = 47;
               break;
            case 69:
               shift = 70;
               break;
            case 70:
               shift = 102;
               break;
            case 71:
               shift = 114;
               break;
            case 72:
               shift = 248;
               break;
            case 73:
               shift = 215;
               break;
            case 74:
               shift = 108;
               break;
            case 75:
               shift = 207;
               break;
            case 76:
               shift = 244;
               break;
            case 77:
               shift = 1;
               break;
            case 78:
               shift = 221;
               break;
            case 79:
               shift = 87;
               break;
            case 80:
               shift = 212;
               break;
            case 81:
               shift = 233;
               break;
            case 82:
               shift = 245;
               break;
            case 83:
               shift = 9;
               break;
            case 84:
               shift = 60;
               break;
            case 85:
               shift = 94;
               break;
            case 86:
               shift = 81;
               break;
            case 87:
               shift = 167;
               break;
            case 88:
               shift = 142;
               break;
            case 89:
               shift = 112;
               break;
            case 90:
               shift = 5;
               break;
            case 91:
               shift = 159;
               break;
            case 92:
               shift = 121;
               break;
            case 93:
               shift = 132;
               break;
            case 94:
               shift = 186;
               break;
            case 95:
               shift = 107;
               break;
            case 96:
               shift = 30;
               break;
            case 97:
               shift = 150;
               break;
            case 98:
               shift = 91;
               break;
            case 99:
               shift = 133;
               break;
            case 100:
               shift = 19;
               break;
            case 101:
               shift = 48;
               break;
            case 102:
               shift = 151;
               break;
            case 103:
               shift = 205;
               break;
            case 104:
               shift = 13;
               break;
            case 105:
               shift = 113;
               break;
            case 106:
               shift = 65;
               break;
            case 107:
               shift = 117;
               break;
            case 108:
               shift = 109;
               break;
            case 109:
               shift = 103;
               break;
            case 110:
               shift = 116;
               break;
            case 111:
               shift = 201;
               break;
            case 112:
               shift = 177;
               break;
            case 113:
               shift = 178;
               break;
            case 114:
               shift = 54;
               break;
            case 115:
               shift = 41;
               break;
            case 116:
               shift = 217;
               break;
            case 117:
               shift = 227;
               break;
            case 118:
               shift = 145;
               break;
            case 119:
               shift = 216;
               break;
            case 120:
               shift = 56;
               break;
            case 121:
               shift = 115;
               break;
            case 122:
               shift = 36;
               break;
            case 123:
               shift = 62;
               break;
            case 124:
               shift = 234;
               break;
            case 125:
               shift = 152;
               break;
            case 126:
               shift = 224;
               break;
            case 127:
               shift = 192;
               break;
            case 128:
               shift = 88;
               break;
            case 129:
               shift = 95;
               break;
            case 130:
               shift = 194;
               break;
            case 131:
               shift = 243;
               break;
            case 132:
               shift = 230;
               break;
            case 133:
               shift = 52;
               break;
            case 134:
               shift = 99;
               break;
            case 135:
               shift = 53;
               break;
            case 136:
               shift = 63;
               break;
            case 137:
               shift = 220;
               break;
            case 138:
               shift = 27;
               break;
            case 139:
               shift = 189;
               break;
            case 140:
               shift = 185;
               break;
            case 141:
               shift = 105;
               break;
            case 142:
               shift = 126;
               break;
            case 143:
               shift = 86;
               break;
            case 144:
               shift = 223;
               break;
            case 145:
               shift = 235;
               break;
            case 146:
               shift = 146;
               break;
            case 147:
               shift = 43;
               break;
            case 148:
               shift = 35;
               break;
            case 149:
               shift = 17;
               break;
            case 150:
               shift = 74;
               break;
            case 151:
               shift = 71;
               break;
            case 152:
               shift = 51;
               break;
            case 153:
               shift = 148;
               break;
            case 154:
               shift = 85;
               break;
            case 155:
               shift = 77;
               break;
            case 156:
               shift = 4;
               break;
            case 157:
               shift = 16;
               break;
            case 158:
               shift = 225;
               break;
            case 159:
               shift = 213;
               break;
            case 160:
               shift = 42;
               break;
            case 161:
               shift = 76;
               break;
            case 162:
               shift = 38;
               break;
            case 163:
               shift = 23;
               break;
            case 164:
               shift = 130;
               break;
            case 165:
               shift = 83;
               break;
            case 166:
               shift = 39;
               break;
            case 167:
               shift = 135;
               break;
            case 168:
               shift = 136;
               break;
            case 169:
               shift = 247;
               break;
            case 170:
               shift = 144;
               break;
            case 171:
               shift = 8;
               break;
            case 172:
               shift = 236;
               break;
            case 173:
               shift = 232;
               break;
            case 174:
               shift = 188;
               break;
            case 175:
               shift = 75;
               break;
            case 176:
               shift = 250;
               break;
            case 177:
               shift = 96;
               break;
            case 178:
               shift = 92;
               break;
            case 179:
               shift = 40;
               break;
            case 180:
               shift = 239;
               break;
            case 181:
               shift = 110;
               break;
            case 182:
               shift = 139;
               break;
            case 183:
               shift = 231;
               break;
            case 184:
               shift = 153;
               break;
            case 185:
               shift = 218;
               break;
            case 186:
               shift = 119;
               break;
            case 187:
               shift = 187;
               break;
            case 188:
               shift = 237;
               break;
            case 189:
               shift = 182;
               break;
            case 190:
               shift = 12;
               break;
            case 191:
               shift = 222;
               break;
            case 192:
               shift = 3;
               break;
            case 193:
               shift = 14;
               break;
            case 194:
               shift = 190;
               break;
            case 195:
               shift = 165;
               break;
            case 196:
               shift = 238;
               break;
            case 197:
               shift = 226;
               break;
            case 198:
               shift = 199;
               break;
            case 199:
               shift = 134;
               break;
            case 200:
               shift = 251;
               break;
            case 201:
               shift = 104;
               break;
            case 202:
               shift = 97;
               break;
            case 203:
               shift = 149;
               break;
            case 204:
               shift = 164;
               break;
            case 205:
               shift = 138;
               break;
            case 206:
               shift = 229;
               break;
            case 207:
               shift = 180;
               break;
            case 208:
               shift = 2;
               break;
            case 209:
               shift = 206;
               break;
            case 210:
               shift = 163;
               break;
            case 211:
               shift = 204;
               break;
            case 212:
               shift = 18;
               break;
            case 213:
               shift = 122;
               break;
            case 214:
               shift = 203;
               break;
            case 215:
               shift = 171;
               break;
            case 216:
               shift = 242;
               break;
            case 217:
               shift = 72;
               break;
            case 218:
               shift = 21;
               break;
            case 219:
               shift = 246;
               break;
            case 220:
               shift = 0;
               break;
            case 221:
               shift = 22;
               break;
            case 222:
               shift = 255;
               break;
            case 223:
               shift = 219;
               break;
            case 224:
               shift = 10;
               break;
            case 225:
               shift = 253;
               break;
            case 226:
               shift = 176;
               break;
            case 227:
               shift = 78;
               break;
            case 228:
               shift = 80;
               break;
            case 229:
               shift = 29;
               break;
            case 230:
               shift = 44;
               break;
            case 231:
               shift = 156;
               break;
            case 232:
               shift = 208;
               break;
            case 233:
               shift = 34;
               break;
            case 234:
               shift = 129;
               break;
            case 235:
               shift = 157;
               break;
            case 236:
               shift = 25;
               break;
            case 237:
               shift = 214;
               break;
            case 238:
               shift = 73;
               break;
            case 239:
               shift = 172;
               break;
            case 240:
               shift = 174;
               break;
            case 241:
               shift = 32;
               break;
            case 242:
               shift = 196;
               break;
            case 243:
               shift = 7;
               break;
            case 244:
               shift = 252;
               break;
            case 245:
               shift = 168;
               break;
            case 246:
               shift = 50;
               break;
            case 247:
               shift = 193;
               break;
            case 248:
               shift = 93;
               break;
            case 249:
               shift = 79;
               break;
            case 250:
               shift = 211;
               break;
            case 251:
               shift = 11;
               break;
            case 252:
               shift = 58;
               break;
            case 253:
               shift = 141;
               break;
            case 254:
               shift = 6;
               break;
            default:
               shift = 66;
               break;
         }
         int mixed = offset ^ seed;
         int evenKey = (mixed & 0xff) - shift;
         if (evenKey < 0) {
            evenKey += 256;
         }
         int oddKey = ((mixed & 0xffff) >>> 8) - shift;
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
         decryptedStrings[stringId] = new String(chars).intern();
      }
      return decryptedStrings[stringId];
   }

   // Calls the method and throws what it threw instead of the reflective wrapper.
   private static Object invoke(Method method, Object target, Object[] arguments) throws Throwable {
      try {
         return method.invoke(target, arguments);
      } catch (InvocationTargetException e) {
         throw e.getTargetException();
      }
   }

   // Throws any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
