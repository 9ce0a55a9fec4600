package com.intellij.ide.i.f.i;

import com.intellij.ide.BrowserUtil;
import com.intellij.ide.dialogs.wA;
import com.intellij.ide.dialogs.w_;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Pair;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

// Fields and methods of this class are resolved by key at runtime, so their names must stay as they are.
public class h extends P implements wf {
  private static final Logger H;
  private final Map<com.intellij.ide.i.n, G> v;
  private final com.intellij.ide.dialogs.V z;
  private final com.intellij.ide.i.i.y V;
  private final Executor F = AppExecutorUtil.getAppExecutorService();
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  // Builds the encoded string table read by decodeString.
  static {
    String[] decoded = new String[9];
    int count = 0;
    String data = "";
    int dataLength = ""
        .length();
    char chunkLength = '+';
    int offset = -1;
    decode: while (true) {
      int seed = 98;
      offset++;
      String chunk = data.substring(offset, offset + chunkLength);
      int pass = -1;
      while (true) {
        int mode = pass;
        int modeCopy = pass;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int pos = 0;
        int limit = charCount;
        char[] buffer = chars;
        int mask = seed;
        int pending;
        if (charCount <= 1) {
          pending = 0;
        } else {
          pending = 1;
        }
        while (true) {
          if (pending != 0) {
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int maskCopy = mask;
            limit = limitCopy;
            if (limitCopy <= pos) {
              String value = new String(buffer).intern();
              int limitSnapshot = limit;
              switch (mode) {
                case 0:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < dataLength) {
                    chunkLength = data.charAt(offset);
                    break;
                  }
                  encodedStrings = decoded;
                  decodedStrings = new String[9];
                  H = Logger.getInstance(h.class);
                  break decode;
                default:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < dataLength) {
                    chunkLength = data.charAt(offset);
                    continue decode;
                  }
                  data = "";
                  dataLength = "".length();
                  chunkLength = '\u0006';
                  offset = -1;
                  break;
              }
              seed = 95;
              offset++;
              chunk = data.substring(offset, offset + chunkLength);
              pass = 0;
              break;
            }
            pending = 0;
            continue;
          }
          int maskCopy = mask;
          char[] bufferCopy = buffer;
          int index = pos;
          while (true) {
            char[] target = bufferCopy;
            int targetIndex = index;
            int currentMask = maskCopy;
            char current = bufferCopy[index];
            int salt;
            switch (pos % 7) {
              case 0:
                salt = 25;
                break;
              case 1:
                salt = 60;
                break;
              case 2:
                salt = 11;
                break;
              case 3:
                salt = 83;
                break;
              case 4:
                salt = 67;
                break;
              case 5:
                salt = 74;
                break;
              default:
                salt = 71;
                break;
            }
            target[targetIndex] = (char) (current ^ (currentMask ^ salt));
            pos++;
            if (mask != 0) {
              pending = 1;
              break;
            }
            maskCopy = mask;
            bufferCopy = buffer;
            index = mask;
          }
        }
      }
    }
  }

  h(@NotNull com.intellij.ide.i.i.y owner, @NotNull com.intellij.ide.dialogs.V context, @NotNull long key, @NotNull Map handlers)
      throws IllegalAccessException {
    long superKey = key ^ 0x5b32ed88a42fL;
    int superKeyHigh = (int) (superKey >>> 32);
    int superKeyMid = (int) (superKey << 32 >>> 48);
    int superKeyLow = (int) (superKey << 48 >>> 48);
    long setupKey = key ^ 0x5a84357f8192L;
    long initKey = key ^ 0xee68250919bL;
    if (owner == null) {
      R(0);
    }
    if (context == null) {
      R(1);
    }
    if (handlers == null) {
      R(2);
    }
    super((w_) com.jetbrains.codeWithMe.model.h.c(95399447265667038L, key).get(null), superKeyHigh, (short) superKeyMid, (char) superKeyLow);
    try {
      this.v = handlers;
      z = context;
      V = owner;
      Object[] setupArgs = com.jetbrains.codeWithMe.model.h.a(setupKey);
      Method setup = com.jetbrains.codeWithMe.model.h.d(140818092433903558L, key);
      try {
        setup.invoke(this, setupArgs);
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
      Object[] initArgs = com.jetbrains.codeWithMe.model.h.a(initKey);
      Method init = com.jetbrains.codeWithMe.model.h.d(140767453180454270L, key);
      try {
        init.invoke(this, initArgs);
        return;
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void F(int keyHigh, short keyMid, char keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
      long callKey = key ^ 0x3262ea572eefL;
      Object target = com.jetbrains.codeWithMe.model.h.c(5495815058947589408L, key).get(this);
      Object[] args = com.jetbrains.codeWithMe.model.h.a(callKey, null);
      Method method = com.jetbrains.codeWithMe.model.h.d(5694382635290963476L, key);
      try {
        method.invoke(target, args);
        return;
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void z(long key) {
    try {
      Object[] args = com.jetbrains.codeWithMe.model.h.a(key ^ 0x7b69060650e2L,
          com.jetbrains.codeWithMe.model.h.c(3966861472260963944L, key).get(this), true, null);
      Method method = com.jetbrains.codeWithMe.model.h.d(3767338879454913951L, key);
      try {
        method.invoke(null, args);
        return;
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void V(long key) {
    try {
      long callKey = key ^ 0x41204c36246cL;
      int callKeyHigh = (int) (callKey >>> 32);
      int callKeyMid = (int) (callKey << 32 >>> 48);
      int callKeyLow = (int) (callKey << 48 >>> 48);
      Object target = com.jetbrains.codeWithMe.model.h.c(-1307727501442423617L, key).get(this);
      Object[] args = com.jetbrains.codeWithMe.model.h.a(callKeyHigh, (short) callKeyMid, (char) callKeyLow);
      Method method = com.jetbrains.codeWithMe.model.h.d(-1253621055118788129L, key);
      try {
        method.invoke(target, args);
        return;
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void v(long key) {
    try {
      Object target = com.jetbrains.codeWithMe.model.h.c(8138159992290975099L, key).get(this);
      Object[] args = com.jetbrains.codeWithMe.model.h.a((Runnable) () -> {
        try {
          long browseKey = 60894338845335L;
          long urlKey = browseKey ^ 0x48236a620832L;
          try {
            Object[] urlArgs = com.jetbrains.codeWithMe.model.h.a(urlKey);
            Method urlMethod = com.jetbrains.codeWithMe.model.h.d(-8423757420146577290L, browseKey);
            String url;
            try {
              url = (String) urlMethod.invoke(null, urlArgs);
            } catch (InvocationTargetException e2) {
              throw e2.getTargetException();
            }
            BrowserUtil.browse(url);
          } catch (Exception e2) {
            ((Logger) com.jetbrains.codeWithMe.model.h.c(-8620818968675684746L, browseKey).get(null)).error(e2);
          }
        } catch (Throwable undeclared$) {
          throw rethrow$(undeclared$);
        }
      });
      Method method = com.jetbrains.codeWithMe.model.h.d(8094396559344065346L, key);
      try {
        method.invoke(target, args);
        return;
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  private void q(long key) {
    try {
      long callKey = key ^ 0x70dd0b7bb7fbL;
      Object target = com.jetbrains.codeWithMe.model.h.c(-9195427131869482302L, key).get(this);
      Object[] args = com.jetbrains.codeWithMe.model.h.a(callKey);
      Method method = com.jetbrains.codeWithMe.model.h.d(-8951287561974802065L, key);
      com.intellij.ide.i.n current;
      try {
        current = (com.intellij.ide.i.n) method.invoke(target, args);
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
      IllegalStateException e1;
      try {
        Object result = current;
        InvocationTargetException e2;
        if (key > 0L) {
          if (result == null) {
            return;
          }
          Object checker = com.jetbrains.codeWithMe.model.h.c(-9195335106703364851L, key).get(this);
          Object[] checkArgs = com.jetbrains.codeWithMe.model.h.a(current);
          Method check = com.jetbrains.codeWithMe.model.h.d(-8976220174703373593L, key);
          try {
            result = check.invoke(checker, checkArgs);
          } catch (InvocationTargetException e3) {
            e2 = e3;
            throw e2.getTargetException();
          }
        }
        boolean accepted;
        try {
          if (false) {
            throw (InvocationTargetException) null;
          }
          accepted = (Boolean) result;
        } catch (InvocationTargetException e3) {
          e2 = e3;
          throw e2.getTargetException();
        }
        if (accepted) {
          return;
        }
      } catch (IllegalStateException e2) {
        try {
          throw asIs(e2);
        } catch (IllegalStateException e3) {
          e1 = e3;
          throw asIs(e1);
        }
      }
      try {
        throw new IllegalStateException(decodeString(705943020 - 1838, 705943020 - 5907, (int) key));
      } catch (IllegalStateException e2) {
        e1 = e2;
      }
      throw asIs(e1);
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  private void B(long key) {
    try {
      long firstQueryKey = key ^ 0x223a167b776cL;
      long putKey = key ^ 0x773545685b41L;
      long secondQueryKey = key ^ 0x3b13d6f75225L;
      int secondQueryHigh = (int) (secondQueryKey >>> 32);
      int secondQueryMid = (int) (secondQueryKey << 32 >>> 48);
      int secondQueryLow = (int) (secondQueryKey << 48 >>> 48);
      long factoryKey = key ^ 0x6dc0f5331cdeL;
      int factoryHigh = (int) (factoryKey >>> 32);
      int factoryMid = (int) (factoryKey << 32 >>> 48);
      int factoryLow = (int) (factoryKey << 48 >>> 48);
      long selectionKey = key ^ 0x24bfbc54a7f2L;
      long pairListenerKey = key ^ 0x10269a2c91d6L;
      long eventListenerKey = key ^ 0x75204243bcbcL;
      int eventListenerHigh = (int) (eventListenerKey >>> 32);
      int eventListenerMid = (int) (eventListenerKey << 32 >>> 48);
      int eventListenerLow = (int) (eventListenerKey << 48 >>> 48);
      long preferredKey = key ^ 0x72b0cf88cdf6L;
      long infoKey = key ^ 0x56b0c812336fL;
      int infoHigh = (int) (infoKey >>> 32);
      int infoMid = (int) (infoKey << 32 >>> 48);
      int infoLow = (int) (infoKey << 48 >>> 48);
      long lookupKey = key ^ 0x5218798cef1bL;
      int lookupHigh = (int) (lookupKey >>> 32);
      int lookupMid = (int) (lookupKey << 32 >>> 48);
      int lookupLow = (int) (lookupKey << 48 >>> 48);
      long infoPutKey = key ^ 0x773545685b41L;
      long actionListenerKey = key ^ 0x75204243bcbcL;
      int actionListenerHigh = (int) (actionListenerKey >>> 32);
      int actionListenerMid = (int) (actionListenerKey << 32 >>> 48);
      int actionListenerLow = (int) (actionListenerKey << 48 >>> 48);
      long finishKey = key ^ 0x20cce07c7d7aL;
      Object firstProperty = com.jetbrains.codeWithMe.model.h.c(-8013255711464580708L, key).get(null);
      Object firstSource = com.jetbrains.codeWithMe.model.h.c(-8040480345570240241L, key).get(this);
      Object[] firstQueryArgs = com.jetbrains.codeWithMe.model.h.a(firstQueryKey);
      Method firstQuery = com.jetbrains.codeWithMe.model.h.d(-7843206179459888792L, key);
      Object firstRaw;
      try {
        firstRaw = firstQuery.invoke(firstSource, firstQueryArgs);
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
      Object[] firstConvertArgs = com.jetbrains.codeWithMe.model.h.a(firstRaw);
      Method firstConvert = com.jetbrains.codeWithMe.model.h.d(-7998672542038501776L, key);
      Object firstValue;
      try {
        firstValue = firstConvert.invoke(null, firstConvertArgs);
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
      Object[] firstPutArgs = com.jetbrains.codeWithMe.model.h.a(firstProperty, firstValue, putKey);
      Method firstPut = com.jetbrains.codeWithMe.model.h.d(-7783241477260694093L, key);
      try {
        firstPut.invoke(this, firstPutArgs);
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
      Object secondProperty = com.jetbrains.codeWithMe.model.h.c(-8000398911355836808L, key).get(null);
      Object secondSource = com.jetbrains.codeWithMe.model.h.c(-8040480345570240241L, key).get(this);
      Object[] secondQueryArgs = com.jetbrains.codeWithMe.model.h.a(secondQueryHigh, (short) secondQueryMid, (char) secondQueryLow);
      Method secondQuery = com.jetbrains.codeWithMe.model.h.d(-7783038235135106603L, key);
      Object secondRaw;
      try {
        secondRaw = secondQuery.invoke(secondSource, secondQueryArgs);
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
      Object[] secondConvertArgs = com.jetbrains.codeWithMe.model.h.a(secondRaw);
      Method secondConvert = com.jetbrains.codeWithMe.model.h.d(-7998672542038501776L, key);
      Object secondValue;
      try {
        secondValue = secondConvert.invoke(null, secondConvertArgs);
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
      Object[] secondPutArgs = com.jetbrains.codeWithMe.model.h.a(secondProperty, secondValue, putKey);
      Method secondPut = com.jetbrains.codeWithMe.model.h.d(-7783241477260694093L, key);
      try {
        secondPut.invoke(this, secondPutArgs);
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
      String[] flags = ww.w();
      Object[] factoryArgs = com.jetbrains.codeWithMe.model.h.a(factoryHigh, (short) factoryMid,
          com.jetbrains.codeWithMe.model.h.c(-8040431622800586708L, key).get(null),
          com.jetbrains.codeWithMe.model.h.c(-8040791153765503271L, key).get(null), (char) factoryLow,
          (Function<com.intellij.ide.i.n, G>) item -> {
        try {
          long itemKey = 11016049275522L;
          long refreshKey = itemKey ^ 0x133a39b2eaebL;
          String[] itemFlags = ww.w();
          Object itemHandlers = com.jetbrains.codeWithMe.model.h.c(3480075516825034021L, itemKey).get(this);
          Object[] itemLookupArgs = com.jetbrains.codeWithMe.model.h.a(item);
          Method itemLookup = com.jetbrains.codeWithMe.model.h.d(3686781424610632220L, itemKey);
          Object itemFound;
          try {
            itemFound = itemLookup.invoke(itemHandlers, itemLookupArgs);
          } catch (InvocationTargetException e5) {
            throw e5.getTargetException();
          }
          G itemHandler = (G) itemFound;
          String[] itemFlagsCopy = itemFlags;
          G itemResult;
          checked: {
            try {
              itemResult = itemHandler;
              if (itemFlagsCopy != null) {
                return itemResult;
              }
              if (!(itemResult instanceof r)) {
                break checked;
              }
            } catch (IllegalStateException e5) {
              throw asIs(e5);
            }
            r refreshableHandler = (r) itemHandler;
            Object[] refreshArgs = com.jetbrains.codeWithMe.model.h.a(refreshKey);
            Method refresh = com.jetbrains.codeWithMe.model.h.d(3479332752019457808L, itemKey);
            try {
              refresh.invoke(refreshableHandler, refreshArgs);
            } catch (InvocationTargetException e5) {
              throw e5.getTargetException();
            }
          }
          itemResult = itemHandler;
          return itemResult;
        } catch (Throwable undeclared$) {
          throw rethrow$(undeclared$);
        }
      });
      Method registerFactory = com.jetbrains.codeWithMe.model.h.d(-8009862141172678042L, key);
      try {
        registerFactory.invoke(this, factoryArgs);
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
      Object selectionSource = com.jetbrains.codeWithMe.model.h.c(-8040592346925948213L, key).get(this);
      Object[] selectionArgs = com.jetbrains.codeWithMe.model.h.a(selectionKey);
      Method selectionQuery = com.jetbrains.codeWithMe.model.h.d(-7795740842577000090L, key);
      com.intellij.ide.i.n selected;
      String[] activeFlags;
      try {
        selected = (com.intellij.ide.i.n) selectionQuery.invoke(selectionSource, selectionArgs);
        activeFlags = flags;
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
      Object candidates;
      collected: {
        listFallback: {
          IllegalStateException e1;
          register: {
            Object handlerValue;
            resolved: {
              IllegalStateException e2;
              try {
                handlerValue = selected;
                if (activeFlags != null) {
                  break resolved;
                }
                if (handlerValue == null) {
                  break register;
                }
              } catch (IllegalStateException e3) {
                try {
                  throw asIs(e3);
                } catch (IllegalStateException e4) {
                  e2 = e4;
                  throw asIs(e2);
                }
              }
              try {
                Object handlerMap = com.jetbrains.codeWithMe.model.h.c(-8040386505120973564L, key).get(this);
                Object[] handlerArgs = com.jetbrains.codeWithMe.model.h.a(selected);
                Method handlerLookup = com.jetbrains.codeWithMe.model.h.d(-7851061677131546051L, key);
                try {
                  handlerValue = handlerLookup.invoke(handlerMap, handlerArgs);
                  break resolved;
                } catch (InvocationTargetException e3) {
                  throw e3.getTargetException();
                }
              } catch (IllegalStateException e3) {
                e2 = e3;
              }
              throw asIs(e2);
            }
            r handler = (r) handlerValue;
            try {
              Object[] pairListenerArgs = com.jetbrains.codeWithMe.model.h.a(com.jetbrains.codeWithMe.model.h.c(-8000525132347220223L,
                  key).get(null),
                  com.jetbrains.codeWithMe.model.h.c(-8014373663747077408L, key).get(null), pairListenerKey,
                  (Consumer<Pair>) pair -> {
                try {
                  long pairKey = 85847694200460L;
                  long pairCheckKey = pairKey ^ 0xb278d14bd35L;
                  long pairFallbackKey = pairKey ^ 0x736c79e36f27L;
                  long pairPutKey = pairKey ^ 0x4a0e2105876eL;
                  String[] pairFlags = ww.w();
                  L first = (L) pair.first;
                  String[] pairFlagsCopy = pairFlags;
                  com.intellij.account.K.K second = (com.intellij.account.K.K) pair.second;
                  ww stateProperty;
                  boolean present;
                  decided: {
                    IllegalStateException e5;
                    markPresent: {
                      IllegalStateException e6;
                      rethrow: {
                        checkSecond: {
                          Object pairValue;
                          checkFirst: {
                            IllegalStateException e7;
                            try {
                              stateProperty = (ww) com.jetbrains.codeWithMe.model.h.c(5531451713779493131L,
                                  pairKey).get(null);
                              pairValue = first;
                              if (pairFlagsCopy != null) {
                                break checkFirst;
                              }
                              Object[] pairCheckArgs = com.jetbrains.codeWithMe.model.h.a(pairCheckKey);
                              Method pairCheck = com.jetbrains.codeWithMe.model.h.d(5535150199489289739L,
                                  pairKey);
                              Object pairTarget = pairValue;
                              boolean pairChecked;
                              try {
                                pairChecked = (Boolean) pairCheck.invoke(pairTarget, pairCheckArgs);
                              } catch (InvocationTargetException e8) {
                                throw e8.getTargetException();
                              }
                              if (pairChecked) {
                                break checkSecond;
                              }
                            } catch (IllegalStateException e8) {
                              try {
                                throw asIs(e8);
                              } catch (IllegalStateException e9) {
                                e7 = e9;
                                throw asIs(e7);
                              }
                            }
                            try {
                              Object[] pairFallbackArgs = com.jetbrains.codeWithMe.model.h.a(pairFallbackKey);
                              Method pairFallback = com.jetbrains.codeWithMe.model.h.d(5536895211717893061L,
                                  pairKey);
                              try {
                                pairValue = pairFallback.invoke(first, pairFallbackArgs);
                                break checkFirst;
                              } catch (InvocationTargetException e8) {
                                throw e8.getTargetException();
                              }
                            } catch (IllegalStateException e8) {
                              e7 = e8;
                            }
                            throw asIs(e7);
                          }
                          try {
                            if (pairValue != null) {
                              break markPresent;
                            }
                          } catch (IllegalStateException e7) {
                            e6 = e7;
                            break rethrow;
                          }
                        }
                        try {
                          try {
                            if (second != null) {
                              break markPresent;
                            }
                            present = false;
                            break decided;
                          } catch (IllegalStateException e7) {
                            e6 = e7;
                          }
                        } catch (IllegalStateException e7) {
                          e5 = e7;
                          throw asIs(e5);
                        }
                      }
                      try {
                        throw asIs(e6);
                      } catch (IllegalStateException e7) {
                        e5 = e7;
                        throw asIs(e5);
                      }
                    }
                    try {
                      present = true;
                      break decided;
                    } catch (IllegalStateException e6) {
                      e5 = e6;
                    }
                    throw asIs(e5);
                  }
                  Object[] pairPutArgs = com.jetbrains.codeWithMe.model.h.a(stateProperty, Boolean.valueOf(present), pairPutKey);
                  Method pairPut = com.jetbrains.codeWithMe.model.h.d(5752049065615946140L, pairKey);
                  try {
                    pairPut.invoke(this, pairPutArgs);
                    return;
                  } catch (InvocationTargetException e5) {
                    throw e5.getTargetException();
                  }
                } catch (Throwable undeclared$) {
                  throw rethrow$(undeclared$);
                }
              });
              Method addPairListener = com.jetbrains.codeWithMe.model.h.d(-8009178596822042931L, key);
              try {
                addPairListener.invoke(handler, pairListenerArgs);
              } catch (InvocationTargetException e2) {
                throw e2.getTargetException();
              }
              Object[] eventListenerArgs = com.jetbrains.codeWithMe.model.h.a(com.jetbrains.codeWithMe.model.h.c(-8001784171987516047L,
                  key).get(null), eventListenerHigh, (Consumer<com.intellij.ide.i.w.z>) event -> {
                try {
                  long eventKey = 136578791030678L;
                  Object[] eventArgs = com.jetbrains.codeWithMe.model.h.a(com.jetbrains.codeWithMe.model.h.c(-4771848922371364796L,
                      eventKey).get(null), event, eventKey ^ 0x782a62067674L);
                  Method eventPut = com.jetbrains.codeWithMe.model.h.d(-4699136766569611130L, eventKey);
                  try {
                    eventPut.invoke(this, eventArgs);
                    return;
                  } catch (InvocationTargetException e5) {
                    throw e5.getTargetException();
                  }
                } catch (Throwable undeclared$) {
                  throw rethrow$(undeclared$);
                }
              }, (short) eventListenerMid, (char) eventListenerLow);
              Method addEventListener = com.jetbrains.codeWithMe.model.h.d(-8002588016553255898L, key);
              try {
                addEventListener.invoke(handler, eventListenerArgs);
              } catch (InvocationTargetException e2) {
                throw e2.getTargetException();
              }
              candidates = activeFlags;
              if (key <= 0L) {
                break collected;
              }
              if (candidates == null) {
                break listFallback;
              }
            } catch (IllegalStateException e2) {
              e1 = e2;
              throw asIs(e1);
            }
          }
          try {
            Object[] flagArgs = com.jetbrains.codeWithMe.model.h.a(com.jetbrains.codeWithMe.model.h.c(-8003856146402069212L,
                key).get(null), Boolean.valueOf(true), putKey);
            Method flagPut = com.jetbrains.codeWithMe.model.h.d(-7783241477260694093L, key);
            try {
              flagPut.invoke(this, flagArgs);
              break listFallback;
            } catch (InvocationTargetException e2) {
              throw e2.getTargetException();
            }
          } catch (IllegalStateException e2) {
            e1 = e2;
          }
          throw asIs(e1);
        }
        Object allSource = com.jetbrains.codeWithMe.model.h.c(-8040386505120973564L, key).get(this);
        Object[] allArgs = com.jetbrains.codeWithMe.model.h.d();
        Method allQuery = com.jetbrains.codeWithMe.model.h.d(-7834057310022354447L, key);
        try {
          candidates = allQuery.invoke(allSource, allArgs);
        } catch (InvocationTargetException e1) {
          throw e1.getTargetException();
        }
      }
      Object[] listArgs = com.jetbrains.codeWithMe.model.h.a(candidates);
      Method toList = com.jetbrains.codeWithMe.model.h.d(-8040852421677276807L, key);
      List list;
      try {
        list = (List) toList.invoke(null, listArgs);
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
      List candidateList = list;
      Object[] listPutArgs = com.jetbrains.codeWithMe.model.h.a(com.jetbrains.codeWithMe.model.h.c(-8040648155541653302L,
          key).get(null), candidateList, putKey);
      Method listPut = com.jetbrains.codeWithMe.model.h.d(-7783241477260694093L, key);
      try {
        listPut.invoke(this, listPutArgs);
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
      Object preferredSource = com.jetbrains.codeWithMe.model.h.c(-8040592346925948213L, key).get(this);
      Object[] preferredArgs = com.jetbrains.codeWithMe.model.h.a(preferredKey);
      Method preferredQuery = com.jetbrains.codeWithMe.model.h.d(-8006962938389717523L, key);
      com.intellij.ide.i.n preferred;
      try {
        preferred = (com.intellij.ide.i.n) preferredQuery.invoke(preferredSource, preferredArgs);
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
      com.intellij.ide.i.n chosen;
      try {
        chosen = preferred;
        if (key > 0L && activeFlags == null) {
          if (chosen == null) {
            preferred = selected;
          }
          chosen = preferred;
        }
      } catch (IllegalStateException e1) {
        throw asIs(e1);
      }
      chosenPut: {
        useChosen: {
          Object fallbackValue;
          fallbackReady: {
            IllegalStateException e1;
            IllegalStateException e2;
            failed: {
              try {
                if (key < 0L) {
                  break chosenPut;
                }
                if (chosen != null) {
                  break useChosen;
                }
                fallbackValue = candidateList;
                if (activeFlags != null) {
                  break fallbackReady;
                }
              } catch (IllegalStateException e3) {
                try {
                  throw asIs(e3);
                } catch (IllegalStateException e4) {
                  e1 = e4;
                  break failed;
                }
              }
              try {
                try {
                  Object[] emptyArgs = com.jetbrains.codeWithMe.model.h.d();
                  Method isEmpty = com.jetbrains.codeWithMe.model.h.d(-7786256229708115084L, key);
                  Object emptyTarget = fallbackValue;
                  boolean empty;
                  try {
                    empty = (Boolean) isEmpty.invoke(emptyTarget, emptyArgs);
                  } catch (InvocationTargetException e3) {
                    throw e3.getTargetException();
                  }
                  if (empty) {
                    break useChosen;
                  }
                } catch (IllegalStateException e3) {
                  e1 = e3;
                  break failed;
                }
                Object[] firstItemArgs = com.jetbrains.codeWithMe.model.h.a(0);
                Method firstItem = com.jetbrains.codeWithMe.model.h.d(-7782467768816186928L, key);
                try {
                  fallbackValue = firstItem.invoke(candidateList, firstItemArgs);
                  break fallbackReady;
                } catch (InvocationTargetException e3) {
                  throw e3.getTargetException();
                }
              } catch (IllegalStateException e3) {
                e2 = e3;
                throw asIs(e2);
              }
            }
            try {
              throw asIs(e1);
            } catch (IllegalStateException e3) {
              e2 = e3;
            }
            throw asIs(e2);
          }
          preferred = (com.intellij.ide.i.n) fallbackValue;
        }
        Object[] chosenArgs = com.jetbrains.codeWithMe.model.h.a(com.jetbrains.codeWithMe.model.h.c(-8040791153765503271L,
            key).get(null), preferred, putKey);
        Method chosenPutMethod = com.jetbrains.codeWithMe.model.h.d(-7783241477260694093L, key);
        try {
          chosenPutMethod.invoke(this, chosenArgs);
        } catch (InvocationTargetException e1) {
          throw e1.getTargetException();
        }
      }
      Object infoSource = com.jetbrains.codeWithMe.model.h.c(-8040592346925948213L, key).get(this);
      Object[] infoArgs = com.jetbrains.codeWithMe.model.h.a(infoHigh, (short) infoMid, (char) infoLow);
      Method infoQuery = com.jetbrains.codeWithMe.model.h.d(-8040738371534033813L, key);
      com.intellij.ide.dialogs.I info;
      try {
        info = (com.intellij.ide.dialogs.I) infoQuery.invoke(infoSource, infoArgs);
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
      com.intellij.ide.dialogs.I currentInfo = info;
      Object[] lookupArgs = com.jetbrains.codeWithMe.model.h.a(lookupHigh, (short) lookupMid,
          com.jetbrains.codeWithMe.model.h.c(-8040431622800586708L, key).get(null), (char) lookupLow);
      Method lookup = com.jetbrains.codeWithMe.model.h.d(-7845153873782426252L, key);
      Object lookedUp;
      try {
        lookedUp = lookup.invoke(this, lookupArgs);
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
      G found = (G) lookedUp;
      listeners: {
        infoUpdate: {
          try {
            if (activeFlags != null) {
              return;
            }
            if (key <= 0L) {
              break listeners;
            }
            if (!(found instanceof r)) {
              break infoUpdate;
            }
          } catch (IllegalStateException e1) {
            throw asIs(e1);
          }
          r refreshable = (r) found;
          Object[] infoPutArgs = com.jetbrains.codeWithMe.model.h.a(com.jetbrains.codeWithMe.model.h.c(-8010707072878466968L,
              key).get(null), currentInfo, infoPutKey);
          Method infoPut = com.jetbrains.codeWithMe.model.h.d(-8002754458871281706L, key);
          try {
            infoPut.invoke(refreshable, infoPutArgs);
          } catch (InvocationTargetException e1) {
            throw e1.getTargetException();
          }
        }
        Object[] actionListenerArgs = com.jetbrains.codeWithMe.model.h.a(com.jetbrains.codeWithMe.model.h.c(-8002194245231924607L,
            key).get(null), actionListenerHigh, (Consumer<wA>) action -> {
          try {
            long actionKey = 31531684613931L;
            Object[] supplierArgs = com.jetbrains.codeWithMe.model.h.a(com.jetbrains.codeWithMe.model.h.c(5575334116942108194L,
                actionKey).get(null), (Supplier<w_>) () -> {
              try {
                return (w_) com.jetbrains.codeWithMe.model.h.c(7833152899870329400L, 109449414078174L)
                    .get(null);
              } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
              }
            }, actionKey ^ 0x267fed34108L);
            Method setSupplier = com.jetbrains.codeWithMe.model.h.d(5582973739137373193L, actionKey);
            try {
              setSupplier.invoke(action, supplierArgs);
            } catch (InvocationTargetException e5) {
              throw e5.getTargetException();
            }
            Object actionHandlers = com.jetbrains.codeWithMe.model.h.c(5612224659791257740L, actionKey).get(this);
            Object[] valuesArgs = com.jetbrains.codeWithMe.model.h.d();
            Method values = com.jetbrains.codeWithMe.model.h.d(5670222156669671997L, actionKey);
            Collection collection;
            try {
              collection = (Collection) values.invoke(actionHandlers, valuesArgs);
            } catch (InvocationTargetException e5) {
              throw e5.getTargetException();
            }
            collection.forEach((Consumer<G>) handlerItem -> {
              try {
                long notifyKey = 100859617731732L;
                Object[] notifyArgs = com.jetbrains.codeWithMe.model.h.a(com.jetbrains.codeWithMe.model.h.c(-1817952142261625674L,
                    notifyKey).get(null), action, notifyKey ^ 0x5fa6edfb2d76L);
                Method notifyMethod = com.jetbrains.codeWithMe.model.h.d(-1817297368440196639L, notifyKey);
                try {
                  notifyMethod.invoke(handlerItem, notifyArgs);
                  return;
                } catch (InvocationTargetException e6) {
                  throw e6.getTargetException();
                }
              } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
              }
            });
          } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
          }
        }, (short) actionListenerMid, (char) actionListenerLow);
        Method addActionListener = com.jetbrains.codeWithMe.model.h.d(-7792706036925302025L, key);
        try {
          addActionListener.invoke(this, actionListenerArgs);
        } catch (InvocationTargetException e1) {
          throw e1.getTargetException();
        }
      }
      Object[] finishArgs = com.jetbrains.codeWithMe.model.h.a(finishKey, this,
          com.jetbrains.codeWithMe.model.h.c(-8040480345570240241L, key).get(this));
      Method finish = com.jetbrains.codeWithMe.model.h.d(-8040133918470111569L, key);
      try {
        finish.invoke(null, finishArgs);
        return;
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void I(int keyHigh, short keyMid, char keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
      long providerKey = key ^ 0x7391e307315bL;
      long builderKey = key ^ 0xcebf3a20006L;
      int builderHigh = (int) (builderKey >>> 32);
      int builderMid = (int) (builderKey << 32 >>> 48);
      int builderLow = (int) (builderKey << 48 >>> 48);
      long lookupKey = key ^ 0x61ef2a4b6bdcL;
      int lookupHigh = (int) (lookupKey >>> 32);
      int lookupMid = (int) (lookupKey << 32 >>> 48);
      int lookupLow = (int) (lookupKey << 48 >>> 48);
      long matchKey = key ^ 0x5b00ca480a60L;
      long urlKey = key ^ 0x730271efe3f0L;
      String[] flags = ww.w();
      Object[] providerArgs = com.jetbrains.codeWithMe.model.h.a(providerKey);
      Method providerQuery = com.jetbrains.codeWithMe.model.h.d(1661514896833105082L, key);
      Object provider;
      try {
        provider = providerQuery.invoke(null, providerArgs);
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
      Object[] builderArgs = com.jetbrains.codeWithMe.model.h.a(builderHigh, (short) builderMid, (char) builderLow);
      Method builderQuery = com.jetbrains.codeWithMe.model.h.d(1661445483711239062L, key);
      com.intellij.ide.i.e builder;
      try {
        builder = (com.intellij.ide.i.e) builderQuery.invoke(provider, builderArgs);
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
      com.intellij.ide.i.e urlBuilder = builder;
      Object[] lookupArgs = com.jetbrains.codeWithMe.model.h.a(lookupHigh, (short) lookupMid,
          com.jetbrains.codeWithMe.model.h.c(1490248354103536158L, key).get(null), (char) lookupLow);
      Method lookup = com.jetbrains.codeWithMe.model.h.d(1722444241150194099L, key);
      Object lookedUp;
      try {
        lookedUp = lookup.invoke(this, lookupArgs);
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
      com.intellij.ide.i.n item = (com.intellij.ide.i.n) lookedUp;
      String[] activeFlags = flags;
      boolean matches;
      try {
        Object[] matchArgs = com.jetbrains.codeWithMe.model.h.a(matchKey, item);
        Method match = com.jetbrains.codeWithMe.model.h.d(1490471972994046231L, key);
        try {
          matches = (Boolean) match.invoke(this, matchArgs);
        } catch (InvocationTargetException e1) {
          throw e1.getTargetException();
        }
        if (activeFlags == null) {
          matches = !matches;
        }
      } catch (IllegalStateException e1) {
        throw asIs(e1);
      }
      Object[] urlArgs = com.jetbrains.codeWithMe.model.h.a(item, urlKey, matches);
      Method buildUrl = com.jetbrains.codeWithMe.model.h.d(1661635427892135795L, key);
      String url;
      try {
        url = (String) buildUrl.invoke(urlBuilder, urlArgs);
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
      BrowserUtil.browse(url);
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  private boolean w(@NotNull long key, @NotNull com.intellij.ide.i.n item) {
    try {
      long currentKey = key ^ 0x4c4825db2955L;
      String[] flags = ww.w();
      com.intellij.ide.i.n checked;
      resolved: {
        verified: {
          IllegalStateException e1;
          try {
            checked = item;
            if (flags != null) {
              break resolved;
            }
            if (checked != null) {
              break verified;
            }
          } catch (IllegalStateException e2) {
            try {
              throw asIs(e2);
            } catch (IllegalStateException e3) {
              e1 = e3;
              throw asIs(e1);
            }
          }
          try {
            // Reports the missing argument through R(3).
            Object[] reportArgs = com.jetbrains.codeWithMe.model.h.a(3);
            Method report = com.jetbrains.codeWithMe.model.h.d(2220270593500960520L, key);
            try {
              report.invoke(null, reportArgs);
              break verified;
            } catch (InvocationTargetException e2) {
              throw e2.getTargetException();
            }
          } catch (IllegalStateException e2) {
            e1 = e2;
          }
          throw asIs(e1);
        }
        checked = item;
      }
      Object currentSource = com.jetbrains.codeWithMe.model.h.c(2219565616385141868L, key).get(this);
      Object[] currentArgs = com.jetbrains.codeWithMe.model.h.a(currentKey);
      Method currentQuery = com.jetbrains.codeWithMe.model.h.d(2119119504741894081L, key);
      com.intellij.ide.i.n current;
      try {
        current = (com.intellij.ide.i.n) currentQuery.invoke(currentSource, currentArgs);
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
      return checked.equals(current);
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  // Throws the exception for a null argument at the given parameter index.
  private static void R(int parameterIndex) {
    long key = 86004945591028L;
    String[] flags = ww.w();
    String pattern;
    Object[] formatArgs;
    nameResolved: {
      IllegalStateException e1;
      beforeCaseThree: {
        IllegalStateException e2;
        failedBeforeThree: {
          beforeCaseTwo: {
            IllegalStateException e3;
            failedBeforeTwo: {
              beforeCaseOne: {
                IllegalStateException e4;
                failedBeforeOne: {
                  try {
                    pattern = decodeString(-1774556730 - -(char) -4837, -1774556730 - -(char) -22222, (int) key);
                    formatArgs = new Object[3];
                    if (flags != null) {
                      break nameResolved;
                    }
                    switch (parameterIndex) {
                      case 1:
                        break beforeCaseOne;
                      case 2:
                        break beforeCaseTwo;
                      case 3:
                        break beforeCaseThree;
                      default:
                        break;
                    }
                  } catch (IllegalStateException e5) {
                    try {
                      throw asIs(e5);
                    } catch (IllegalStateException e6) {
                      e4 = e6;
                      break failedBeforeOne;
                    }
                  }
                  try {
                    try {
                      formatArgs[0] = decodeString(-1774556730 - -(char) -4836, 1774556730 - (char) -21493, (int) key);
                      if (flags != null) {
                        break beforeCaseOne;
                      }
                      break nameResolved;
                    } catch (IllegalStateException e5) {
                      e4 = e5;
                    }
                  } catch (IllegalStateException e5) {
                    e3 = e5;
                    break failedBeforeTwo;
                  }
                }
                try {
                  throw asIs(e4);
                } catch (IllegalStateException e5) {
                  e3 = e5;
                  break failedBeforeTwo;
                }
              }
              try {
                try {
                  formatArgs[0] = decodeString(-1774556730 - -(char) -4835, 1774556730 - (char) -6006, (int) key);
                  if (flags != null) {
                    break beforeCaseTwo;
                  }
                  break nameResolved;
                } catch (IllegalStateException e4) {
                  e3 = e4;
                }
              } catch (IllegalStateException e4) {
                e2 = e4;
                break failedBeforeThree;
              }
            }
            try {
              throw asIs(e3);
            } catch (IllegalStateException e4) {
              e2 = e4;
              break failedBeforeThree;
            }
          }
          try {
            try {
              formatArgs[0] = decodeString(-1774556730 - -(char) -4834, 1774556730 - (char) -1615, (int) key);
              if (flags != null) {
                break beforeCaseThree;
              }
              break nameResolved;
            } catch (IllegalStateException e3) {
              e2 = e3;
            }
          } catch (IllegalStateException e3) {
            e1 = e3;
            throw asIs(e1);
          }
        }
        try {
          throw asIs(e2);
        } catch (IllegalStateException e3) {
          e1 = e3;
          throw asIs(e1);
        }
      }
      try {
        formatArgs[0] = decodeString(-1774556730 - -(char) -4833, 1774556730 - (char) -4365, (int) key);
        break nameResolved;
      } catch (IllegalStateException e2) {
        e1 = e2;
      }
      throw asIs(e1);
    }
    methodResolved: {
      IllegalStateException e1;
      beforeMethodCaseThree: {
        IllegalStateException e2;
        failedBeforeMethod: {
          try {
            formatArgs[1] = decodeString(-1774556730 - -(char) -4832, -1774556730 - -(char) -5350, (int) key);
            if (flags != null) {
              break methodResolved;
            }
            switch (parameterIndex) {
              case 3:
                break beforeMethodCaseThree;
              default:
                break;
            }
          } catch (IllegalStateException e3) {
            try {
              throw asIs(e3);
            } catch (IllegalStateException e4) {
              e2 = e4;
              break failedBeforeMethod;
            }
          }
          try {
            try {
              formatArgs[2] = decodeString(-1774556730 - -(char) -4831, 1774556730 - (char) -4166, (int) key);
              if (flags != null) {
                break beforeMethodCaseThree;
              }
              break methodResolved;
            } catch (IllegalStateException e3) {
              e2 = e3;
            }
          } catch (IllegalStateException e3) {
            e1 = e3;
            throw asIs(e1);
          }
        }
        try {
          throw asIs(e2);
        } catch (IllegalStateException e3) {
          e1 = e3;
          throw asIs(e1);
        }
      }
      try {
        formatArgs[2] = decodeString(-1774556730 - -(char) -4830, 1774556730 - (char) -12260, (int) key);
        break methodResolved;
      } catch (IllegalStateException e2) {
        e1 = e2;
      }
      throw asIs(e1);
    }
    String message = String.format(pattern, formatArgs);
    throw new IllegalArgumentException(message);
  }

  private static IllegalStateException asIs(IllegalStateException exception) {
    return exception;
  }

  private static String decodeString(int slotKey, int cipherKey, int callerKey) {
    int slot = (slotKey ^ callerKey ^ 0x4c14) & 0xffff;
    if (decodedStrings[slot] == null) {
      char[] chars = encodedStrings[slot].toCharArray();
      int tableValue;
      switch (chars[0] & 0xff) {
        case 0: tableValue = 240; break;
        case 1: tableValue = 149; break;
        case 2: tableValue = 216; break;
        case 3: tableValue = 85; break;
        case 4: tableValue = 25; break;
        case 5: tableValue = 58; break;
        case 6: tableValue = 21; break;
        case 7: tableValue = 113; break;
        case 8: tableValue = 57; break;
        case 9: tableValue = 14; break;
        case 10: tableValue = 22; break;
        case 11: tableValue = 20; break;
        case 12: tableValue = 56; break;
        case 13: tableValue = 122; break;
        case 14: tableValue = 194; break;
        case 15: tableValue = 179; break;
        case 16: tableValue = 24; break;
        case 17: tableValue = 103; break;
        case 18: tableValue = 227; break;
        case 19: tableValue = 117; break;
        case 20: tableValue = 192; break;
        case 21: tableValue = 140; break;
        case 22: tableValue = 90; break;
        case 23: tableValue = 176; break;
        case 24: tableValue = 165; break;
        case 25: tableValue = 101; break;
        case 26: tableValue = 50; break;
        case 27: tableValue = 168; break;
        case 28: tableValue = 83; break;
        case 29: tableValue = 98; break;
        case 30: tableValue = 249; break;
        case 31: tableValue = 150; break;
        case 32: tableValue = 206; break;
        case 33: tableValue = 172; break;
        case 34: tableValue = 198; break;
        case 35: tableValue = 174; break;
        case 36: tableValue = 134; break;
        case 37: tableValue = 46; break;
        case 38: tableValue = 253; break;
        case 39: tableValue = 18; break;
        case 40: tableValue = 0; break;
        case 41: tableValue = 207; break;
        case 42: tableValue = 53; break;
        case 43: tableValue = 94; break;
        case 44: tableValue = 80; break;
        case 45: tableValue = 238; break;
        case 46: tableValue = 99; break;
        case 47: tableValue = 74; break;
        case 48: tableValue = 125; break;
        case 49: tableValue = 97; break;
        case 50: tableValue = 4; break;
        case 51: tableValue = 45; break;
        case 52: tableValue = 215; break;
        case 53: tableValue = 190; break;
        case 54: tableValue = 188; break;
        case 55: tableValue = 112; break;
        case 56: tableValue = 111; break;
        case 57: tableValue = 239; break;
        case 58: tableValue = 75; break;
        case 59: tableValue = 49; break;
        case 60: tableValue = 2; break;
        case 61: tableValue = 71; break;
        case 62: tableValue = 89; break;
        case 63: tableValue = 131; break;
        case 64: tableValue = 169; break;
        case 65: tableValue = 92; break;
        case 66: tableValue = 152; break;
        case 67: tableValue = 39; break;
        case 68: tableValue = 225; break;
        case 69: tableValue = 217; break;
        case 70: tableValue = 161; break;
        case 71: tableValue = 182; break;
        case 72: tableValue = 248; break;
        case 73: tableValue = 105; break;
        case 74: tableValue = 43; break;
        case 75: tableValue = 145; break;
        case 76: tableValue = 3; break;
        case 77: tableValue = 230; break;
        case 78: tableValue = 231; break;
        case 79: tableValue = 212; break;
        case 80: tableValue = 141; break;
        case 81: tableValue = 17; break;
        case 82: tableValue = 110; break;
        case 83: tableValue = 63; break;
        case 84: tableValue = 153; break;
        case 85: tableValue = 224; break;
        case 86: tableValue = 40; break;
        case 87: tableValue = 250; break;
        case 88: tableValue = 132; break;
        case 89: tableValue = 123; break;
        case 90: tableValue = 195; break;
        case 91: tableValue = 30; break;
        case 92: tableValue = 156; break;
        case 93: tableValue = 59; break;
        case 94: tableValue = 127; break;
        case 95: tableValue = 175; break;
        case 96: tableValue = 246; break;
        case 97: tableValue = 162; break;
        case 98: tableValue = 189; break;
        case 99: tableValue = 79; break;
        case 100: tableValue = 23; break;
        case 101: tableValue = 118; break;
        case 102: tableValue = 138; break;
        case 103: tableValue = 121; break;
        case 104: tableValue = 136; break;
        case 105: tableValue = 119; break;
        case 106: tableValue = 237; break;
        case 107: tableValue = 11; break;
        case 108: tableValue = 178; break;
        case 109: tableValue = 104; break;
        case 110: tableValue = 219; break;
        case 111: tableValue = 201; break;
        case 112: tableValue = 223; break;
        case 113: tableValue = 32; break;
        case 114: tableValue = 84; break;
        case 115: tableValue = 109; break;
        case 116: tableValue = 146; break;
        case 117: tableValue = 213; break;
        case 118: tableValue = 27; break;
        case 119: tableValue = 218; break;
        case 120: tableValue = 154; break;
        case 121: tableValue = 93; break;
        case 122: tableValue = 181; break;
        case 123: tableValue = 214; break;
        case 124: tableValue = 120; break;
        case 125: tableValue = 107; break;
        case 126: tableValue = 254; break;
        case 127: tableValue = 29; break;
        case 128: tableValue = 1; break;
        case 129: tableValue = 199; break;
        case 130: tableValue = 233; break;
        case 131: tableValue = 210; break;
        case 132: tableValue = 128; break;
        case 133: tableValue = 187; break;
        case 134: tableValue = 247; break;
        case 135: tableValue = 44; break;
        case 136: tableValue = 108; break;
        case 137: tableValue = 66; break;
        case 138: tableValue = 5; break;
        case 139: tableValue = 82; break;
        case 140: tableValue = 177; break;
        case 141: tableValue = 147; break;
        case 142: tableValue = 52; break;
        case 143: tableValue = 62; break;
        case 144: tableValue = 10; break;
        case 145: tableValue = 41; break;
        case 146: tableValue = 33; break;
        case 147: tableValue = 31; break;
        case 148: tableValue = 76; break;
        case 149: tableValue = 144; break;
        case 150: tableValue = 28; break;
        case 151: tableValue = 205; break;
        case 152: tableValue = 115; break;
        case 153: tableValue = 86; break;
        case 154: tableValue = 9; break;
        case 155: tableValue = 242; break;
        case 156: tableValue = 157; break;
        case 157: tableValue = 129; break;
        case 158: tableValue = 164; break;
        case 159: tableValue = 235; break;
        case 160: tableValue = 35; break;
        case 161: tableValue = 8; break;
        case 162: tableValue = 166; break;
        case 163: tableValue = 51; break;
        case 164: tableValue = 241; break;
        case 165: tableValue = 55; break;
        case 166: tableValue = 42; break;
        case 167: tableValue = 200; break;
        case 168: tableValue = 38; break;
        case 169: tableValue = 167; break;
        case 170: tableValue = 13; break;
        case 171: tableValue = 151; break;
        case 172: tableValue = 68; break;
        case 173: tableValue = 251; break;
        case 174: tableValue = 244; break;
        case 175: tableValue = 77; break;
        case 176: tableValue = 163; break;
        case 177: tableValue = 170; break;
        case 178: tableValue = 160; break;
        case 179: tableValue = 234; break;
        case 180: tableValue = 245; break;
        case 181: tableValue = 197; break;
        case 182: tableValue = 228; break;
        case 183: tableValue = 193; break;
        case 184: tableValue = 202; break;
        case 185: tableValue = 114; break;
        case 186: tableValue = 180; break;
        case 187: tableValue = 64; break;
        case 188: tableValue = 133; break;
        case 189: tableValue = 135; break;
        case 190: tableValue = 139; break;
        case 191: tableValue = 221; break;
        case 192: tableValue = 60; break;
        case 193: tableValue = 171; break;
        case 194: tableValue = 159; break;
        case 195: tableValue = 67; break;
        case 196: tableValue = 7; break;
        case 197: tableValue = 184; break;
        case 198: tableValue = 65; break;
        case 199: tableValue = 26; break;
        case 200: tableValue = 15; break;
        case 201: tableValue = 70; break;
        case 202: tableValue = 19; break;
        case 203: tableValue = 236; break;
        case 204: tableValue = 124; break;
        case 205: tableValue = 203; break;
        case 206: tableValue = 81; break;
        case 207: tableValue = 232; break;
        case 208: tableValue = 78; break;
        case 209: tableValue = 229; break;
        case 210: tableValue = 126; break;
        case 211: tableValue = 130; break;
        case 212: tableValue = 183; break;
        case 213: tableValue = 36; break;
        case 214: tableValue = 142; break;
        case 215: tableValue = 106; break;
        case 216: tableValue = 96; break;
        case 217: tableValue = 143; break;
        case 218: tableValue = 243; break;
        case 219: tableValue = 155; break;
        case 220: tableValue = 252; break;
        case 221: tableValue = 91; break;
        case 222: tableValue = 102; break;
        case 223: tableValue = 87; break;
        case 224: tableValue = 100; break;
        case 225: tableValue = 148; break;
        case 226: tableValue = 226; break;
        case 227: tableValue = 209; break;
        case 228: tableValue = 72; break;
        case 229: tableValue = 95; break;
        case 230: tableValue = 186; break;
        case 231: tableValue = 185; break;
        case 232: tableValue = 191; break;
        case 233: tableValue = 220; break;
        case 234: tableValue = 34; break;
        case 235: tableValue = 88; break;
        case 236: tableValue = 73; break;
        case 237: tableValue = 196; break;
        case 238: tableValue = 211; break;
        case 239: tableValue = 48; break;
        case 240: tableValue = 61; break;
        case 241: tableValue = 116; break;
        case 242: tableValue = 204; break;
        case 243: tableValue = 137; break;
        case 244: tableValue = 173; break;
        case 245: tableValue = 255; break;
        case 246: tableValue = 208; break;
        case 247: tableValue = 12; break;
        case 248: tableValue = 6; break;
        case 249: tableValue = 158; break;
        case 250: tableValue = 16; break;
        case 251: tableValue = 222; break;
        case 252: tableValue = 47; break;
        case 253: tableValue = 54; break;
        case 254: tableValue = 69; break;
        default: tableValue = 37; break;
      }
      int salt = tableValue;
      int mixed;
      int evenKey = ((mixed = cipherKey ^ callerKey) & 0xff) - salt;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - salt;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int index = 0; index < chars.length; index++) {
        int parity = index % 2;
        int at = index;
        char current = chars[at];
        if (parity == 0) {
          chars[at] = (char) (current ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[index]) & 0xff;
        } else {
          chars[at] = (char) (current ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[index]) & 0xff;
        }
      }
      decodedStrings[slot] = new String(chars).intern();
    }
    return decodedStrings[slot];
  }

  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
