package com.intellij.ide.i.f;

import com.intellij.ide.eventlog.fus.w;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.ui.MessageDialogBuilder;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBUI;

import java.awt.Component;
import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Implements w8 and is marked for removal; its only instance method is the override w(long, V),
 * and every other member is static, so the class keeps no per-instance state.
 */
@Deprecated(since = "2024.3", forRemoval = true)
public class Z implements w8 {
  /**
   * Encoded text table of nine entries, assigned once when the static initializer finishes its
   * second data pass; decryptString reads it by slot index and never writes to it.
   */
  private static final String[] encryptedStrings;
  /**
   * Per-slot cache of decoded text, the same size as encryptedStrings; a null slot means not yet
   * decoded, and a filled slot is returned as is whatever seed and key later calls pass.
   */
  private static final String[] decryptedStrings;

  // Unpacks the encoded string table into encryptedStrings.
  static {
    // Nine slots, filled in order through count across both data passes, which share this one
    // array.
    String[] strings = new String[9];
    int count = 0;
    String data = "";
    int dataLength = ""
      .length();
    // The first chunk length is fixed here; after each chunk, the character right after it gives
    // the next chunk length, so the data alternates length characters and chunk bodies.
    char chunkLength = '\u0015';
    int position = -1;
    chunks:
    while (true) {
      // The first pass decodes with seed 98 and mode -1, which routes every finished chunk to the
      // default branch of the switch below.
      int seed = 98;
      position++;
      String chunk = data.substring(position, position + chunkLength);
      int mode = -1;
      while (true) {
        int currentMode = mode;
        char[] chars = chunk.toCharArray();
        int total = chars.length;
        int index = 0;
        int limit = total;
        char[] target = chars;
        int currentSeed = seed;
        int decoded;
        // A chunk of at most one character goes straight to the XOR step; longer chunks first test
        // whether index has reached limit, then alternate with the XOR step one character at a
        // time.
        if (total <= 1) {
          decoded = 0;
        }
        else {
          decoded = 1;
        }
        while (true) {
          if (decoded != 0) {
            if (limit <= index) {
              String value = new String(target).intern();
              // currentMode decides what follows a finished chunk: the default branch belongs to
              // the first pass and case 0 to the second, and both store the interned chunk first.
              switch (currentMode) {
                case 0:
                  strings[count++] = value;
                  if ((position += chunkLength) < dataLength) {
                    chunkLength = data.charAt(position);
                    break;
                  }
                  // End of the second data pass: publish the filled table, allocate the empty
                  // cache of the same size, then leave the initializer through the outer label.
                  encryptedStrings = strings;
                  decryptedStrings = new String[9];
                  break chunks;
                default:
                  strings[count++] = value;
                  if ((position += chunkLength) < dataLength) {
                    chunkLength = data.charAt(position);
                    continue chunks;
                  }
                  // End of the first data pass: switch to the second data set with a fixed first
                  // chunk length of 19 and reset position to -1, so the increment below starts the
                  // next chunk at 0.
                  data = "";
                  dataLength = ""
                    .length();
                  chunkLength = '\u0013';
                  position = -1;
                  break;
              }
              // The second pass decodes with seed 73 and mode 0, so its chunks end in case 0
              // above.
              seed = 73;
              position++;
              chunk = data.substring(position, position + chunkLength);
              mode = 0;
              break;
            }
            decoded = 0;
            continue;
          }
          int xorSeed = currentSeed;
          char[] buffer = target;
          int at = index;
          while (true) {
            char original = buffer[at];
            int mix;
            // Each character is XORed with the seed XORed with one of seven fixed values chosen by
            // index % 7; for example, with seed 98 the character at index 1 is XORed with 98 ^ 120
            // = 26.
            switch (index % 7) {
              case 0:
                mix = 15;
                break;
              case 1:
                mix = 120;
                break;
              case 2:
                mix = 88;
                break;
              case 3:
                mix = 49;
                break;
              case 4:
                mix = 44;
                break;
              case 5:
                mix = 88;
                break;
              default:
                mix = 39;
                break;
            }
            buffer[at] = (char) (original ^ (xorSeed ^ mix));
            index++;
            // Both seeds are non-zero, so each pass of this loop handles exactly one character and
            // then hands control back to the end check.
            if (currentSeed != 0) {
              decoded = 1;
              break;
            }
            xorSeed = currentSeed;
            buffer = target;
            at = currentSeed;
          }
        }
      }
    }
  }

  /**
   * Runs the whole flow for one context: it gets a C service and a wn window, decides whether the
   * wl dialog may open, and then either passes the dialog's result to the window's items or drops
   * to a confirmation step; several paths close the window before they return.
   */
  @Override
  public void w(long key, V context) {
    try {
      // Each collaborator call gets its own key, made by XORing the caller's key with a fixed
      // constant; these derived keys travel as arguments, while the raw key goes to h.d with every
      // method id.
      long serviceKey = key ^ 0x2640b00da51fL;
      long windowKey = key ^ 0x39d61a26377bL;
      long enabledKey = key ^ 0x77f3d8a5ac9dL;
      long closeKey = key ^ 0x953c6ce86fcL;
      long fallbackKey = key ^ 0x734f4086d262L;
      long dialogSeed = key ^ 0x37b439f4be95L;
      // The dialog seed is split into its top 32 bits and the two 16-bit halves of its low word,
      // passed as int, short and char; e.g. 0x123456789ABC splits into 0x1234, 0x5678 and 0x9ABC,
      // and w(int, short, char, V) rebuilds a value from exactly this form.
      int dialogHigh = (int) (dialogSeed >>> 32);
      int dialogMiddle = (int) (dialogSeed << 32 >>> 48);
      int dialogLow = (int) (dialogSeed << 48 >>> 48);
      long dialogActionKey = key ^ 0x35719dbd1b95L;
      long allowedKey = key ^ 0x63b47eefe12cL;
      // Split the same way as the dialog seed; its high part replaces flag as the first result
      // argument only on the readResult path.
      long resultSeed = key ^ 0x23b248570faaL;
      int resultHigh = (int) (resultSeed >>> 32);
      int resultMiddle = (int) (resultSeed << 32 >>> 48);
      int resultLow = (int) (resultSeed << 48 >>> 48);
      long ownerKey = key ^ 0x4299bc99b771L;
      long confirmKey = key ^ 0x54b400af6ed4L;
      long describeKey = key ^ 0x340f49737d8bL;
      long messageKey = key ^ 0x14b65c0469f3L;
      // wQ.i() is read once into checkFlag and copied to flag; flag is never reassigned, so this
      // one value picks among the branches below.
      int checkFlag = wQ.i() ? 1 : 0;
      Object[] serviceArgs = com.jetbrains.codeWithMe.model.h.a(serviceKey);
      Method serviceMethod = com.jetbrains.codeWithMe.model.h.d(-8986168691594143490L, key);
      com.intellij.ide.i.C service;
      try {
        // A null receiver means a static target; the cast expects a C instance back.
        service = (com.intellij.ide.i.C) serviceMethod.invoke(null, serviceArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] windowArgs = com.jetbrains.codeWithMe.model.h.a(windowKey, context);
      Method windowMethod = com.jetbrains.codeWithMe.model.h.d(-9113706123770485035L, key);
      wn window;
      int flag;
      try {
        window = (wn) windowMethod.invoke(null, windowArgs);
        flag = checkFlag;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // allowed ends up as the service result when flag is 0, or as the fallback lookup's result
      // when flag is non-zero and the service said false; when flag is non-zero and the service
      // said true, the window is closed and the method returns before any dialog.
      boolean allowed;
      decided:
      {
        IllegalStateException error;
        fallback:
        {
          IllegalStateException failure;
          failed:
          {
            try {
              Object[] enabledArgs = com.jetbrains.codeWithMe.model.h.a(enabledKey);
              Method enabledMethod = com.jetbrains.codeWithMe.model.h.d(-8962029749171270924L, key);
              try {
                allowed = (Boolean) enabledMethod.invoke(service, enabledArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              if (flag == 0) {
                break decided;
              }
              if (!allowed) {
                break fallback;
              }
            } catch (IllegalStateException e) {
              try {
                // unwrap returns its argument, so these nested catches only route the same
                // IllegalStateException to the failed block, which rethrows it.
                throw unwrap(e);
              } catch (IllegalStateException inner) {
                failure = inner;
                break failed;
              }
            }
            try {
              try {
                Object[] closeArgs = com.jetbrains.codeWithMe.model.h.a(closeKey);
                Method closeMethod = com.jetbrains.codeWithMe.model.h.d(-9113653572573653102L, key);
                try {
                  closeMethod.invoke(window, closeArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                // flag has not changed since the enabled check, so with flag non-zero this path
                // always reaches the return right after the close.
                if (flag == 0) {
                  break fallback;
                }
                return;
              } catch (IllegalStateException e) {
                failure = e;
              }
            } catch (IllegalStateException e) {
              error = e;
              throw unwrap(error);
            }
          }
          try {
            throw unwrap(failure);
          } catch (IllegalStateException e) {
            error = e;
            throw unwrap(error);
          }
        }
        try {
          Object[] fallbackArgs = com.jetbrains.codeWithMe.model.h.a(fallbackKey);
          Method fallbackMethod = com.jetbrains.codeWithMe.model.h.d(-9171094274622348123L, key);
          try {
            // Static fallback lookup with its own key; its Boolean replaces the service result
            // when the service said false.
            allowed = (Boolean) fallbackMethod.invoke(null, fallbackArgs);
            break decided;
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (IllegalStateException e) {
          error = e;
        }
        throw unwrap(error);
      }
      if (allowed) {
        // The dialog comes from a static lookup given the split dialog seed and the context.
        Object[] dialogArgs = com.jetbrains.codeWithMe.model.h.a(dialogHigh, (short) dialogMiddle, (char) dialogLow, context);
        Method dialogMethod = com.jetbrains.codeWithMe.model.h.d(-9113544408486222110L, key);
        wl dialog;
        try {
          dialog = (wl) dialogMethod.invoke(null, dialogArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        wl resultDialog;
        int resultArgument;
        argumentChosen:
        {
          readResult:
          {
            IllegalStateException error;
            finished:
            {
              int exitCode;
              int expectedCode;
              compareCode:
              {
                expectCode:
                {
                  IllegalStateException failure;
                  IllegalStateException rethrown;
                  failed:
                  {
                    try {
                      Object[] actionArgs = com.jetbrains.codeWithMe.model.h.a(dialogActionKey);
                      Method actionMethod = com.jetbrains.codeWithMe.model.h.d(-9113486175729388481L, key);
                      try {
                        // The dialog action runs first; only after it returns is the static check
                        // with context and allowedKey evaluated and turned into exitCode 1 or 0.
                        actionMethod.invoke(dialog, actionArgs);
                      } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                      Object[] allowedArgs = com.jetbrains.codeWithMe.model.h.a(context, allowedKey);
                      Method allowedMethod = com.jetbrains.codeWithMe.model.h.d(-9113388457411176616L, key);
                      try {
                        exitCode = ((Boolean) allowedMethod.invoke(null, allowedArgs)).booleanValue() ? 1 : 0;
                      } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                      // With key at least 0: flag 0 sets the expected code to 3, which a 0 or 1
                      // exitCode never matches, so the flow goes on; flag non-zero and exitCode 1
                      // returns at once; flag non-zero and exitCode 0 reads dialog.getExitCode()
                      // and compares it with 3. A negative key compares exitCode with flag
                      // directly.
                      expectedCode = flag;
                      if (key < 0L) {
                        break compareCode;
                      }
                      if (expectedCode == 0) {
                        break expectCode;
                      }
                      if (exitCode != 0) {
                        break finished;
                      }
                    } catch (IllegalStateException e) {
                      try {
                        throw unwrap(e);
                      } catch (IllegalStateException inner) {
                        failure = inner;
                        break failed;
                      }
                    }
                    try {
                      try {
                        resultDialog = dialog;
                        resultArgument = flag;
                        if (key < 0L) {
                          break argumentChosen;
                        }
                        if (resultArgument == 0) {
                          break readResult;
                        }
                      } catch (IllegalStateException e) {
                        failure = e;
                        break failed;
                      }
                      // e.g. with flag 1 and the check false, a getExitCode() of 3 matches and the
                      // method returns; any other code moves on to the result lookup.
                      exitCode = resultDialog.getExitCode();
                      break expectCode;
                    } catch (IllegalStateException e) {
                      rethrown = e;
                      throw unwrap(rethrown);
                    }
                  }
                  try {
                    throw unwrap(failure);
                  } catch (IllegalStateException e) {
                    rethrown = e;
                  }
                  throw unwrap(rethrown);
                }
                try {
                  expectedCode = 3;
                } catch (IllegalStateException e) {
                  error = e;
                  throw unwrap(error);
                }
              }
              try {
                // A mismatch continues to the result lookup with the dialog as receiver; a match
                // falls out of the finished block into the plain return.
                if (exitCode != expectedCode) {
                  resultDialog = dialog;
                  break readResult;
                }
              } catch (IllegalStateException e) {
                error = e;
                throw unwrap(error);
              }
            }
            try {
              return;
            } catch (IllegalStateException e) {
              error = e;
            }
            throw unwrap(error);
          }
          // Only the readResult path puts the high part of resultSeed first; the argumentChosen
          // path keeps flag as that argument.
          resultArgument = resultHigh;
        }
        // The result lookup is invoked on the dialog with the first argument chosen above and the
        // short and char parts of resultSeed.
        Object[] resultArgs = com.jetbrains.codeWithMe.model.h.a(resultArgument, (short) resultMiddle, (char) resultLow);
        Method resultMethod = com.jetbrains.codeWithMe.model.h.d(-9113330730047186041L, key);
        wl target = resultDialog;
        I result;
        try {
          result = (I) resultMethod.invoke(target, resultArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        int handled;
        resultHandled:
        {
          flagReset:
          {
            closeWindow:
            {
              IllegalStateException error;
              try {
                // handled starts as flag. A key of 0 or less skips all result handling and the
                // close here; flag 0 skips them too; a null result only closes the window;
                // otherwise every mapped item receives result and then the window closes.
                handled = flag;
                if (key <= 0L) {
                  break resultHandled;
                }
                if (handled == 0 || key <= 0L) {
                  break flagReset;
                }
                if (result == null) {
                  break closeWindow;
                }
              } catch (IllegalStateException e) {
                try {
                  throw unwrap(e);
                } catch (IllegalStateException inner) {
                  error = inner;
                  throw unwrap(error);
                }
              }
              try {
                // The owner comes from the context and feeds a static call whose result is mapped
                // below.
                Object[] ownerArgs = com.jetbrains.codeWithMe.model.h.a(ownerKey);
                Method ownerMethod = com.jetbrains.codeWithMe.model.h.d(-8985647556096910875L, key);
                Object owner;
                try {
                  owner = ownerMethod.invoke(context, ownerArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] itemsArgs = com.jetbrains.codeWithMe.model.h.a(owner);
                Method itemsMethod = com.jetbrains.codeWithMe.model.h.d(-8957598875420298265L, key);
                Object items;
                try {
                  items = itemsMethod.invoke(null, itemsArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                // Maps each node from the owner's items through a call on the window, producing u
                // values; the lambda uses its own fixed key, split into int, short and char like
                // the dialog seed, rather than the method's key.
                Object[] mapArgs = com.jetbrains.codeWithMe.model.h.a((Function<com.intellij.ide.i.n, u>) node -> {
                  try {
                    long lambdaKey = 18779423761511L;
                    long lambdaSeed = lambdaKey ^ 0x3435d234ae74L;
                    Object[] lambdaArgs = com.jetbrains.codeWithMe.model.h.a((int) (lambdaSeed >>> 32),
                      (short) (int) (lambdaSeed << 32 >>> 48), (char) (int) (lambdaSeed << 48 >>> 48), node);
                    Method lambdaMethod = com.jetbrains.codeWithMe.model.h.d(-1747280831465383384L, lambdaKey);
                    try {
                      return (u) lambdaMethod.invoke(window, lambdaArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                  } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                  }
                });
                Method mapMethod = com.jetbrains.codeWithMe.model.h.d(-8957542605943720625L, key);
                Object mapped;
                try {
                  mapped = mapMethod.invoke(items, mapArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                // Hands result to each u item through reflection, with a key derived from the
                // lambda's own fixed constant.
                Object[] eachArgs = com.jetbrains.codeWithMe.model.h.a((Consumer<u>) item -> {
                  try {
                    long lambdaKey = 21891550598743L;
                    Object[] lambdaArgs = com.jetbrains.codeWithMe.model.h.a(result, lambdaKey ^ 0x60c10dc38d05L);
                    Method lambdaMethod = com.jetbrains.codeWithMe.model.h.d(-3030859932540918637L, lambdaKey);
                    try {
                      lambdaMethod.invoke(item, lambdaArgs);
                      return;
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                  } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                  }
                });
                Method eachMethod = com.jetbrains.codeWithMe.model.h.d(-8957470797307313735L, key);
                try {
                  eachMethod.invoke(mapped, eachArgs);
                  // Once every item has been handled, the flow joins the close step it shares with
                  // the null-result case.
                  break closeWindow;
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              } catch (IllegalStateException e) {
                error = e;
              }
              throw unwrap(error);
            }
            Object[] closeArgs = com.jetbrains.codeWithMe.model.h.a(closeKey);
            Method closeMethod = com.jetbrains.codeWithMe.model.h.d(-9113653572573653102L, key);
            try {
              closeMethod.invoke(window, closeArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          handled = flag;
        }
        // A non-zero handled ends the method here; zero drops through to the confirmation part
        // below.
        if (handled != 0) {
          return;
        }
      }
      // Reached when the dialog was not allowed, or after the dialog branch when handled is 0.
      Object[] ownerArgs = com.jetbrains.codeWithMe.model.h.a(ownerKey);
      Method ownerMethod = com.jetbrains.codeWithMe.model.h.d(-8985647556096910875L, key);
      com.intellij.ide.i.n owner;
      try {
        owner = (com.intellij.ide.i.n) ownerMethod.invoke(context, ownerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      message:
      {
        // confirmed starts from the same static check that gave exitCode. With flag 0 it is used
        // as is, so true shows the message; with flag non-zero, true goes straight to closing the
        // window and false asks the confirm lookup with owner, whose answer decides.
        boolean confirmed;
        checked:
        {
          IllegalStateException error;
          try {
            Object[] allowedArgs = com.jetbrains.codeWithMe.model.h.a(context, allowedKey);
            Method allowedMethod = com.jetbrains.codeWithMe.model.h.d(-9113388457411176616L, key);
            try {
              confirmed = (Boolean) allowedMethod.invoke(null, allowedArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (flag == 0) {
              break checked;
            }
            if (confirmed) {
              break message;
            }
          } catch (IllegalStateException e) {
            try {
              throw unwrap(e);
            } catch (IllegalStateException inner) {
              error = inner;
              throw unwrap(error);
            }
          }
          try {
            Object[] confirmArgs = com.jetbrains.codeWithMe.model.h.a(owner, confirmKey);
            Method confirmMethod = com.jetbrains.codeWithMe.model.h.d(-9171051717202606663L, key);
            Boolean answer;
            try {
              answer = (Boolean) confirmMethod.invoke(null, confirmArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            confirmed = answer;
            break checked;
          } catch (IllegalStateException e) {
            error = e;
          }
          throw unwrap(error);
        }
        if (confirmed) {
          // The description comes from the context given describeKey and the owner, and the wX
          // built from messageKey and that text is shown before the window closes.
          Object[] describeArgs = com.jetbrains.codeWithMe.model.h.a(describeKey, owner);
          Method describeMethod = com.jetbrains.codeWithMe.model.h.d(-8988320951319534553L, key);
          String description;
          try {
            description = (String) describeMethod.invoke(context, describeArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          new wX(messageKey, description).show();
        }
      }
      // Every path that reaches this point ends by closing the window.
      Object[] closeArgs = com.jetbrains.codeWithMe.model.h.a(closeKey);
      Method closeMethod = com.jetbrains.codeWithMe.model.h.d(-9113653572573653102L, key);
      try {
        closeMethod.invoke(window, closeArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Computes a Boolean for the context through a chain: owner from the context, a wrapper from a
   * static call on it, then three calls to the same resolved method id, each given a function
   * (node to z, z to K, K to Boolean), and a last call passed false; the final object is cast to
   * Boolean and returned.
   */
  private static boolean w(V context, long key) {
    try {
      Object[] ownerArgs = com.jetbrains.codeWithMe.model.h.a(key ^ 0x212dc276565dL);
      Method ownerMethod = com.jetbrains.codeWithMe.model.h.d(7088932529391237321L, key);
      Object owner;
      try {
        owner = ownerMethod.invoke(context, ownerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] wrapArgs = com.jetbrains.codeWithMe.model.h.a(owner);
      Method wrapMethod = com.jetbrains.codeWithMe.model.h.d(7105647754479506123L, key);
      Object wrapped;
      try {
        wrapped = wrapMethod.invoke(null, wrapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Turns each owner node into a z through a call on the context, with a key from the lambda's
      // fixed constant.
      Object[] entryArgs = com.jetbrains.codeWithMe.model.h.a((Function<com.intellij.ide.i.n, com.intellij.ide.i.z>) node -> {
        try {
          long lambdaKey = 37880266081262L;
          Object[] lambdaArgs = com.jetbrains.codeWithMe.model.h.a(node, lambdaKey ^ 0x7f29bbb427ceL);
          Method lambdaMethod = com.jetbrains.codeWithMe.model.h.d(-4436579922594150349L, lambdaKey);
          try {
            return (com.intellij.ide.i.z) lambdaMethod.invoke(context, lambdaArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable undeclared$) {
          throw rethrow$(undeclared$);
        }
      });
      Method entryMethod = com.jetbrains.codeWithMe.model.h.d(7105565040889287779L, key);
      Object entry;
      try {
        entry = entryMethod.invoke(wrapped, entryArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Reads a com.intellij.account.K.K value from the z found in the previous step.
      Object[] settingsArgs = com.jetbrains.codeWithMe.model.h.a((Function<com.intellij.ide.i.z, com.intellij.account.K.K>) found -> {
        try {
          long lambdaKey = 92248079049985L;
          Object[] lambdaArgs = com.jetbrains.codeWithMe.model.h.a(lambdaKey ^ 0x7574402ee813L);
          Method lambdaMethod = com.jetbrains.codeWithMe.model.h.d(-6593057973146025296L, lambdaKey);
          try {
            return (com.intellij.account.K.K) lambdaMethod.invoke(found, lambdaArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable undeclared$) {
          throw rethrow$(undeclared$);
        }
      });
      Method settingsMethod = com.jetbrains.codeWithMe.model.h.d(7105565040889287779L, key);
      Object settings;
      try {
        settings = settingsMethod.invoke(entry, settingsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The K value's flag is read through reflection and negated when wQ.i() is true, so with
      // wQ.i() true a read of true yields false.
      Object[] checkArgs = com.jetbrains.codeWithMe.model.h.a((Function<com.intellij.account.K.K, Boolean>) value -> {
        try {
          long lambdaKey = 105445658677841L;
          long lambdaCheckKey = lambdaKey ^ 0x6887c23d53f6L;
          boolean invert = wQ.i();
          boolean enabled;
          try {
            Object[] lambdaArgs = com.jetbrains.codeWithMe.model.h.a(lambdaCheckKey);
            Method lambdaMethod = com.jetbrains.codeWithMe.model.h.d(5993727006247975048L, lambdaKey);
            try {
              enabled = (Boolean) lambdaMethod.invoke(value, lambdaArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (invert) {
              enabled = !enabled;
            }
          } catch (IllegalStateException e) {
            throw unwrap(e);
          }
          return enabled;
        } catch (Throwable undeclared$) {
          throw rethrow$(undeclared$);
        }
      });
      Method checkMethod = com.jetbrains.codeWithMe.model.h.d(7105565040889287779L, key);
      Object checked;
      try {
        checked = checkMethod.invoke(settings, checkArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Boolean.valueOf(false) is the only argument of the last call; its result is cast to
      // Boolean and unboxed on return.
      Object[] defaultArgs = com.jetbrains.codeWithMe.model.h.a(Boolean.valueOf(false));
      Method defaultMethod = com.jetbrains.codeWithMe.model.h.d(7038278033757855728L, key);
      Object outcome;
      try {
        outcome = defaultMethod.invoke(checked, defaultArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (Boolean) outcome;
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Creates the wl dialog from a 48-bit seed sent in three parts: high moves to bit 32 and up, the
   * 16 bits of middle to bits 16 to 31 and those of low to bits 0 to 15, and the rebuilt value
   * XORed with a fixed constant is wl's key. A short is sign-extended when widened, so it is
   * shifted up 48 and back down 32 to keep only its 16 bits.
   */
  private static wl w(int high, short middle, char low, V context) {
    final wl dialog = new wl(context, ((long) high << 32 | (long) middle << 48 >>> 32 | (long) low << 48 >>> 48) ^ 0x317886c48235L);
    // pack() sets the size from the content first, so getSize() below reflects it; the width is
    // then raised to at least 670 unscaled pixels and the height kept.
    dialog.pack();

    Dimension size = dialog.getSize();
    dialog.setSize(Math.max(size.width, 670), size.height);
    // Modal and not resizable, so the width set above stays fixed while it is shown.
    dialog.setModal(true);
    dialog.setResizable(false);
    return dialog;
  }

  /**
   * Builds the modal wn window from a split seed and the context, titles it through a static
   * lookup given titleKey, a decoded string and an empty argument array, and clamps its size to at
   * least 800 by 540 scaled by JBUI.scale.
   */
  @NotNull
  private static wn w_3(long key, V context) {
    try {
      long windowSeed = key ^ 0x7b28e2d06c28L;
      int windowHigh = (int) (windowSeed >>> 32);
      int windowMiddle = (int) (windowSeed << 32 >>> 48);
      int windowLow = (int) (windowSeed << 48 >>> 48);
      long titleKey = key ^ 0x6654bebd4e1aL;
      final wn window = new wn(windowHigh, (short) windowMiddle, context, (char) windowLow);
      // wQ.w() chooses between resizing the window here and handing the width to a static call.
      boolean flag = wQ.w();
      window.setModal(true);
      Object[] titleArgs = com.jetbrains.codeWithMe.model.h.a(titleKey,
        decryptString(-2015856600 + -(char) -20749, 2015856600 + 31576, (int) key), new Object[0]);
      Method titleMethod = com.jetbrains.codeWithMe.model.h.d(-5475705392832079554L, key);
      String windowTitle;
      try {
        windowTitle = (String) titleMethod.invoke(null, titleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      window.setTitle(windowTitle);
      window.pack();

      boolean skipResize = flag;
      // The preferred size after pack() is raised to at least the scaled 800 by 540; e.g. a
      // preferred 600 by 700 at scale 1 becomes 800 by 700.
      final Dimension size = window.getPreferredSize();
      wn result;
      int width;
      resized:
      {
        IllegalStateException error;
        try {
          size.width = Math.max(JBUI.scale(800), size.width);
          size.height = Math.max(JBUI.scale(540), size.height);
          result = window;
          // A negative key returns the packed window without applying the clamped size.
          if (key < 0L) {
            return result;
          }
          width = size.width;
          if (skipResize) {
            break resized;
          }
          result.setSize(width, size.height);
          // JBDimension applies the same UI scale as JBUI.scale, so the minimum matches the clamp
          // above.
          window.getWindow().setMinimumSize(new JBDimension(800, 540));
          result = window;
          if (result != null) {
            return result;
          }
        } catch (IllegalStateException e) {
          try {
            throw unwrap(e);
          } catch (IllegalStateException inner) {
            error = inner;
            throw unwrap(error);
          }
        }
        try {
          width = 0;
          break resized;
        } catch (IllegalStateException e) {
          error = e;
        }
        throw unwrap(error);
      }
      // With wQ.w() true, the clamped width goes to a static call instead of setSize, and the
      // window is returned without a minimum size.
      Object[] widthArgs = com.jetbrains.codeWithMe.model.h.a(width);
      Method widthMethod = com.jetbrains.codeWithMe.model.h.d(-5260676682823696645L, key);
      try {
        widthMethod.invoke(null, widthArgs);
        return result;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Fetches a localized description for the context from a static lookup; for a positive key, a
   * null result triggers a static call with argument 1 before that same value is returned.
   */
  @Nls
  @NotNull
  static String w_4(V context, long key) {
    try {
      long descriptionKey = key ^ 0x26e44c763673L;
      try {
        Object[] descriptionArgs = com.jetbrains.codeWithMe.model.h.a(context, descriptionKey);
        Method descriptionMethod = com.jetbrains.codeWithMe.model.h.d(-4360329135596772117L, key);
        String description;
        try {
          description = (String) descriptionMethod.invoke(null, descriptionArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (key > 0L && description == null) {
          Object[] errorArgs = com.jetbrains.codeWithMe.model.h.a(1);
          Method errorMethod = com.jetbrains.codeWithMe.model.h.d(-4425836880100095343L, key);
          try {
            errorMethod.invoke(null, errorArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return description;
      } catch (IllegalStateException e) {
        throw unwrap(e);
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Asks a yes/no question over the given component: message, title and both button labels come
   * from the same lookup, each with messageKey and a different decoded string. The buttons are
   * ordered no first, yes second, and the result is true only when the returned button text equals
   * the yes label; any other value, null included, gives false.
   */
  private static boolean w(Component dialog, long key) {
    try {
      long messageKey = key ^ 0x6afbc6b8503cL;
      String fullProductName = ApplicationNamesInfo.getInstance().getFullProductName();
      Object[] messageArgs = com.jetbrains.codeWithMe.model.h.a(messageKey,
        decryptString(-3014610 - -(char) -10524, -3014610 - -(char) -16909, (int) key), new Object[0]);
      Method messageMethod = com.jetbrains.codeWithMe.model.h.d(-6186698648470386920L, key);
      final String actionMaybe;
      try {
        actionMaybe = (String) messageMethod.invoke(null, messageArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] titleArgs = com.jetbrains.codeWithMe.model.h.a(messageKey,
        decryptString(-3014610 - -(char) -10525, 3014610 - (char) -12585, (int) key), new Object[]{});
      Method titleMethod = com.jetbrains.codeWithMe.model.h.d(-6186698648470386920L, key);
      final String actionTitle;
      try {
        actionTitle = (String) titleMethod.invoke(null, titleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] yesArgs = com.jetbrains.codeWithMe.model.h.a(messageKey,
        decryptString(-3014610 - -(char) -10526, 3014610 - (char) -26180, (int) key), new Object[0]);
      Method yesMethod = com.jetbrains.codeWithMe.model.h.d(-6186698648470386920L, key);
      final String yesButton;
      try {
        yesButton = (String) yesMethod.invoke(null, yesArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] noArgs = com.jetbrains.codeWithMe.model.h.a(messageKey,
        decryptString(-3014610 - -(char) -10519, -3014610 - -(char) -3889, (int) key), new Object[0]);
      Method noMethod = com.jetbrains.codeWithMe.model.h.d(-6186698648470386920L, key);
      final String noButton;
      try {
        noButton = (String) noMethod.invoke(null, noArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // show(null, dialog) passes no project and uses the component as the parent of the message.
      return yesButton.equals(new MessageDialogBuilder.Message(actionTitle, actionMaybe).buttons(new String[]{noButton, yesButton})
        .show(null, dialog));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Returns a w object from a static lookup given the context and a key derived by XOR; nothing
   * else happens here.
   */
  static w w_5(V context, long key) {
    try {
      Object[] handleArgs = com.jetbrains.codeWithMe.model.h.a(context, key ^ 0x4399e8841530L);
      Method handleMethod = com.jetbrains.codeWithMe.model.h.d(1126794582120895345L, key);
      try {
        return (w) handleMethod.invoke(null, handleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Forwards to a static call with the derived key first and the context second.
   */
  static void R(long key, V context) {
    try {
      Object[] actionArgs = com.jetbrains.codeWithMe.model.h.a(key ^ 0x7f2d1a5d09b4L, context);
      Method actionMethod = com.jetbrains.codeWithMe.model.h.d(-4110382582907365666L, key);
      try {
        actionMethod.invoke(null, actionArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Same shape as R, but the context comes first and the derived key second.
   */
  static void i(long key, V context) {
    try {
      Object[] actionArgs = com.jetbrains.codeWithMe.model.h.a(context, key ^ 0x3a167e4ca2e7L);
      Method actionMethod = com.jetbrains.codeWithMe.model.h.d(-3222421019007811447L, key);
      try {
        actionMethod.invoke(null, actionArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Always ends by throwing IllegalStateException whose message is String.format of a decoded
   * format string with a two-slot argument array; no path returns normally.
   */
  private static void w(int type) {
    // Uses a fixed key of its own, since the method takes only type.
    long key = 139734045982077L;
    // With wQ.i() true, type 1 fills the second slot with one decoded string and any other type
    // with another; with wQ.i() false, formatting happens right after the first slot is set.
    boolean flag = wQ.i();
    String format;
    Object[] formatArgs;
    formatted:
    {
      IllegalStateException error;
      alternative:
      {
        IllegalStateException failure;
        failed:
        {
          try {
            format = decryptString(1579917780 + 24386, 1579917780 + 28676, (int) key);
            formatArgs = new Object[2];
            formatArgs[0] = decryptString(1579917780 + 24385, -1579917780 + -(char) -20466, (int) key);
            if (!flag) {
              break formatted;
            }
            switch (type) {
              case 1:
                break alternative;
              default:
                break;
            }
          } catch (IllegalStateException e) {
            try {
              throw unwrap(e);
            } catch (IllegalStateException inner) {
              failure = inner;
              break failed;
            }
          }
          try {
            try {
              formatArgs[1] = decryptString(1579917780 + 24384, -1579917780 + -(char) -22860, (int) key);
              if (!flag) {
                break alternative;
              }
              break formatted;
            } catch (IllegalStateException e) {
              failure = e;
            }
          } catch (IllegalStateException e) {
            error = e;
            throw unwrap(error);
          }
        }
        try {
          throw unwrap(failure);
        } catch (IllegalStateException e) {
          error = e;
          throw unwrap(error);
        }
      }
      try {
        formatArgs[1] = decryptString(1579917780 + 24391, 1579917780 + (char) -17013, (int) key);
        break formatted;
      } catch (IllegalStateException e) {
        error = e;
      }
      throw unwrap(error);
    }
    String message = String.format(format, formatArgs);
    throw new IllegalStateException(message);
  }

  // Returns the exception unchanged.
  private static IllegalStateException unwrap(IllegalStateException e) {
    return e;
  }

  // Decodes and caches the string at the slot selected by id and key.
  private static String decryptString(int id, int seed, int key) {
    // The slot is id ^ key ^ 0x7c6e masked to 16 bits; callers must land on 0 to 8, the size of
    // both tables.
    final int cacheIndex = (id ^ key ^ 0x7c6e) & 0xffff;
    // Decoding happens once per slot, so the seed and key of the first call fix the text cached
    // for every later call on that slot.
    if (decryptedStrings[cacheIndex] == null) {
      final char[] chars = encryptedStrings[cacheIndex].toCharArray();
      // The low byte of the first encoded character picks an offset from a fixed 256-entry table;
      // that character is still decoded along with the rest below.
      int offset = switch (chars[0] & 0xff) {
        case 0x00 -> 164;
        case 0x01 -> 49;
        case 0x02 -> 215;
        case 0x03 -> 74;
        case 0x04 -> 188;
        case 0x05 -> 248;
        case 0x06 -> 153;
        case 0x07 -> 232;
        case 0x08 -> 239;
        case 0x09 -> 240;
        case 0x0a -> 60;
        case 0x0b -> 116;
        case 0x0c -> 168;
        case 0x0d -> 247;
        case 0x0e -> 225;
        case 0x0f -> 111;
        case 0x10 -> 79;
        case 0x11 -> 114;
        case 0x12 -> 8;
        case 0x13 -> 81;
        case 0x14 -> 106;
        case 0x15 -> 96;
        case 0x16 -> 12;
        case 0x17 -> 218;
        case 0x18 -> 85;
        case 0x19 -> 220;
        case 0x1a -> 145;
        case 0x1b -> 83;
        case 0x1c -> 75;
        case 0x1d -> 207;
        case 0x1e -> 22;
        case 0x1f -> 53;
        case 0x20 -> 10;
        case 0x21 -> 216;
        case 0x22 -> 48;
        case 0x23 -> 31;
        case 0x24 -> 197;
        case 0x25 -> 25;
        case 0x26 -> 171;
        case 0x27 -> 204;
        case 0x28 -> 52;
        case 0x29 -> 214;
        case 0x2a -> 177;
        case 0x2b -> 173;
        case 0x2c -> 20;
        case 0x2d -> 175;
        case 0x2e -> 163;
        case 0x2f -> 119;
        case 0x30 -> 110;
        case 0x31 -> 182;
        case 0x32 -> 180;
        case 0x33 -> 19;
        case 0x34 -> 130;
        case 0x35 -> 15;
        case 0x36 -> 2;
        case 0x37 -> 210;
        case 0x38 -> 65;
        case 0x39 -> 80;
        case 0x3a -> 244;
        case 0x3b -> 202;
        case 0x3c -> 142;
        case 0x3d -> 62;
        case 0x3e -> 181;
        case 0x3f -> 208;
        case 0x40 -> 206;
        case 0x41 -> 138;
        case 0x42 -> 159;
        case 0x43 -> 47;
        case 0x44 -> 89;
        case 0x45 -> 122;
        case 0x46 -> 144;
        case 0x47 -> 242;
        case 0x48 -> 255;
        case 0x49 -> 183;
        case 0x4a -> 246;
        case 0x4b -> 211;
        case 0x4c -> 5;
        case 0x4d -> 148;
        case 0x4e -> 39;
        case 0x4f -> 44;
        case 0x50 -> 241;
        case 0x51 -> 55;
        case 0x52 -> 235;
        case 0x53 -> 238;
        case 0x54 -> 61;
        case 0x55 -> 42;
        case 0x56 -> 82;
        case 0x57 -> 212;
        case 0x58 -> 77;
        case 0x59 -> 221;
        case 0x5a -> 223;
        case 0x5b -> 150;
        case 0x5c -> 143;
        case 0x5d -> 26;
        case 0x5e -> 217;
        case 0x5f -> 134;
        case 0x60 -> 201;
        case 0x61 -> 191;
        case 0x62 -> 136;
        case 0x63 -> 98;
        case 0x64 -> 192;
        case 0x65 -> 0;
        case 0x66 -> 113;
        case 0x67 -> 170;
        case 0x68 -> 233;
        case 0x69 -> 213;
        case 0x6a -> 243;
        case 0x6b -> 234;
        case 0x6c -> 137;
        case 0x6d -> 125;
        case 0x6e -> 174;
        case 0x6f -> 56;
        case 0x70 -> 254;
        case 0x71 -> 6;
        case 0x72 -> 27;
        case 0x73 -> 112;
        case 0x74 -> 32;
        case 0x75 -> 184;
        case 0x76 -> 132;
        case 0x77 -> 88;
        case 0x78 -> 34;
        case 0x79 -> 7;
        case 0x7a -> 203;
        case 0x7b -> 121;
        case 0x7c -> 253;
        case 0x7d -> 84;
        case 0x7e -> 133;
        case 0x7f -> 68;
        case 0x80 -> 28;
        case 0x81 -> 69;
        case 0x82 -> 38;
        case 0x83 -> 187;
        case 0x84 -> 252;
        case 0x85 -> 100;
        case 0x86 -> 17;
        case 0x87 -> 90;
        case 0x88 -> 152;
        case 0x89 -> 151;
        case 0x8a -> 200;
        case 0x8b -> 41;
        case 0x8c -> 1;
        case 0x8d -> 29;
        case 0x8e -> 149;
        case 0x8f -> 36;
        case 0x90 -> 124;
        case 0x91 -> 24;
        case 0x92 -> 35;
        case 0x93 -> 107;
        case 0x94 -> 86;
        case 0x95 -> 13;
        case 0x96 -> 135;
        case 0x97 -> 178;
        case 0x98 -> 179;
        case 0x99 -> 172;
        case 0x9a -> 231;
        case 0x9b -> 226;
        case 0x9c -> 64;
        case 0x9d -> 147;
        case 0x9e -> 95;
        case 0x9f -> 76;
        case 0xa0 -> 155;
        case 0xa1 -> 236;
        case 0xa2 -> 97;
        case 0xa3 -> 73;
        case 0xa4 -> 18;
        case 0xa5 -> 157;
        case 0xa6 -> 94;
        case 0xa7 -> 228;
        case 0xa8 -> 193;
        case 0xa9 -> 11;
        case 0xaa -> 71;
        case 0xab -> 45;
        case 0xac -> 219;
        case 0xad -> 102;
        case 0xae -> 224;
        case 0xaf -> 189;
        case 0xb0 -> 51;
        case 0xb1 -> 50;
        case 0xb2 -> 70;
        case 0xb3 -> 196;
        case 0xb4 -> 140;
        case 0xb5 -> 108;
        case 0xb6 -> 251;
        case 0xb7 -> 186;
        case 0xb8 -> 14;
        case 0xb9 -> 59;
        case 0xba -> 66;
        case 0xbb -> 16;
        case 0xbc -> 58;
        case 0xbd -> 92;
        case 0xbe -> 23;
        case 0xbf -> 198;
        case 0xc0 -> 199;
        case 0xc1 -> 57;
        case 0xc2 -> 78;
        case 0xc3 -> 154;
        case 0xc4 -> 209;
        case 0xc5 -> 4;
        case 0xc6 -> 118;
        case 0xc7 -> 54;
        case 0xc8 -> 21;
        case 0xc9 -> 93;
        case 0xca -> 194;
        case 0xcb -> 195;
        case 0xcc -> 105;
        case 0xcd -> 115;
        case 0xce -> 129;
        case 0xcf -> 91;
        case 0xd0 -> 46;
        case 0xd1 -> 146;
        case 0xd2 -> 131;
        case 0xd3 -> 103;
        case 0xd4 -> 230;
        case 0xd5 -> 165;
        case 0xd6 -> 128;
        case 0xd7 -> 161;
        case 0xd8 -> 117;
        case 0xd9 -> 139;
        case 0xda -> 127;
        case 0xdb -> 104;
        case 0xdc -> 109;
        case 0xdd -> 43;
        case 0xde -> 30;
        case 0xdf -> 205;
        case 0xe0 -> 3;
        case 0xe1 -> 72;
        case 0xe2 -> 229;
        case 0xe3 -> 126;
        case 0xe4 -> 249;
        case 0xe5 -> 33;
        case 0xe6 -> 37;
        case 0xe7 -> 87;
        case 0xe8 -> 166;
        case 0xe9 -> 245;
        case 0xea -> 67;
        case 0xeb -> 176;
        case 0xec -> 120;
        case 0xed -> 250;
        case 0xee -> 169;
        case 0xef -> 222;
        case 0xf0 -> 162;
        case 0xf1 -> 156;
        case 0xf2 -> 40;
        case 0xf3 -> 9;
        case 0xf4 -> 190;
        case 0xf5 -> 227;
        case 0xf6 -> 158;
        case 0xf7 -> 63;
        case 0xf8 -> 167;
        case 0xf9 -> 141;
        case 0xfa -> 185;
        case 0xfb -> 160;
        case 0xfc -> 101;
        case 0xfd -> 237;
        case 0xfe -> 123;
        default -> 99;
      };

      // mask0 and mask1 are the low and second bytes of seed ^ key minus the offset, wrapped into
      // 0 to 255; e.g. a byte of 0x10 with offset 0x20 gives 16 - 32 + 256 = 240.
      int mixed = seed ^ key;
      int mask0 = (mixed & 0xff) - offset;
      if (mask0 < 0) {
        mask0 += 256;
      }
      int mask1 = ((mixed & 0xffff) >>> 8) - offset;
      if (mask1 < 0) {
        mask1 += 256;
      }
      // Even positions use mask0 and odd ones mask1; after each character, its mask is rotated
      // right by three bits within a byte and XORed with the decoded character, so each output
      // depends on those before it in the same stream; e.g. mask 0x01 rotates to 0x20.
      for (int position = 0; position < chars.length; position++) {
        char original = chars[position];
        if (position % 2 == 0) {
          chars[position] = (char) (original ^ mask0);
          mask0 = (((mask0 >>> 3) | (mask0 << 5)) ^ chars[position]) & 0xff;
        }
        else {
          chars[position] = (char) (original ^ mask1);
          mask1 = (((mask1 >>> 3) | (mask1 << 5)) ^ chars[position]) & 0xff;
        }
      }
      // Interning makes equal decoded texts share one String instance.
      decryptedStrings[cacheIndex] = new String(chars).intern();
    }
    return decryptedStrings[cacheIndex];
  }

  /**
   * Throws any Throwable without a throws clause: the cast to T is unchecked and erased, so
   * checked exceptions pass through unchanged, and the declared RuntimeException return lets
   * callers write throw rethrow$(...) so the compiler sees the path end.
   */
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
