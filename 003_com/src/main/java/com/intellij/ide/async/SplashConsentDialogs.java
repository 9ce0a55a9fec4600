/*
 * Shows the consent, notice and status dialogs used during startup, and starts the asynchronous
 * consent request flow. Each public entry point takes a long key and XORs it with constants to get
 * a separate key for each later call. It then resolves its target methods and fields by reflection
 * from numeric ids paired with a key, and either shows a DialogWrapper or returns a
 * CompletableFuture. A null versionName first triggers a reflective report call with a small
 * index. Dialog titles and error-message parts come from a string table filled once by the static
 * initializer and decoded lazily by decodeString.
 */
package com.intellij.ide.async;

import com.intellij.ide.IdeBundle;
import com.intellij.ide.consent.client.ConsentClient;
import com.intellij.ide.session2.AsyncListener;
import com.intellij.ide.session2.Callback;
import com.intellij.ide.session2.ConsentContext;
import com.intellij.ide.session2.ConsentRequest;
import com.intellij.ide.gdpr.Consent;
import com.intellij.ide.gdpr.ConsentOptions;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.platform.ide.bootstrap.SplashManagerKt;
import com.intellij.ui.JBColor;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SplashConsentDialogs {
  /**
   * Raw table entries filled by the static initializer, indexed by the slot that decodeString
   * computes; it has 15 entries.
   */
  private static final String[] encryptedStrings;
  /**
   * Cache with the same 15 slots as the raw table; a slot stays null until decodeString first
   * decodes it, and is then reused on every later lookup.
   */
  private static final String[] decodedStrings;

  // Unpacks the encrypted string table; entries are decoded lazily by decodeString.
  static {
    // Collects decoded entries in order; count is the next free index and ends as the number of
    // chunks read from both packed sources.
    String[] strings = new String[15];
    int count = 0;
    String packed = "";
    int packedLength = ""
      .length();
    // The first chunk's length is given here rather than read from the packed data; each later
    // chunk's length is the character stored just before that chunk.
    char chunkLength = '\u0012';
    // Starts at -1 because every pass of the outer loop increments offset before cutting a chunk,
    // so the first chunk begins at 0.
    int offset = -1;
    outer:
    while (true) {
      // The stage key for the first packed source; it is XORed with the position mask below, so
      // the same character at different positions decodes differently.
      int key = 119;
      offset++;
      // With chunkLength 18, this chunk covers positions 0 to 17; position 18 then holds the next
      // length, and the next chunk starts at 19 after the outer loop's increment.
      String chunk = packed.substring(offset, offset + chunkLength);
      // Starts at -1 while reading the first packed source and becomes 0 for the second; it
      // decides whether running out of data means switching to the second source or storing the
      // finished table.
      int stage = -1;
      while (true) {
        char[] chars = chunk.toCharArray();
        int length = chars.length;
        int pos = 0;
        // Only sets whether the end test comes before or after the first XOR; for a chunk of one
        // or more characters, each character is still XORed exactly once.
        boolean checkEnd = length > 1;
        while (true) {
          // The end test and the XOR take turns: after a test that does not end the chunk,
          // checkEnd is cleared so the next pass transforms a character, and that pass sets it
          // again.
          if (checkEnd) {
            if (length <= pos) {
              String decoded = new String(chars).intern();
              // In the second stage, running out of data publishes the table and the cache and
              // leaves every loop; more data means reading the next length character and cutting
              // another chunk.
              if (stage == 0) {
                strings[count++] = decoded;
                // Advancing by the chunk length lands on the length character of the next chunk;
                // once offset reaches packedLength there are no more chunks in this source.
                if ((offset += chunkLength) < packedLength) {
                  chunkLength = packed.charAt(offset);
                }
                else {
                  // Both arrays are assigned only here, after the last chunk of the second source,
                  // so they are set before any static method can run decodeString.
                  encryptedStrings = strings;
                  decodedStrings = new String[15];
                  break outer;
                }
              }
              else {
                // First-stage result; when more data remains, control goes back to the outer loop,
                // which resets the key and cuts the next chunk.
                strings[count++] = decoded;
                if ((offset += chunkLength) < packedLength) {
                  chunkLength = packed.charAt(offset);
                  continue outer;
                }
                // The first source is used up, so the decoder switches to the second source with
                // its own starting chunk length, and offset is reset so the next increment lands
                // on 0.
                packed = "";
                packedLength = ""
                  .length();
                chunkLength = '\u0014';
                offset = -1;
              }
              // Sets the second-stage key and cuts the next chunk here, because the break leaves
              // only the innermost loop and the middle loop then starts over on the new chunk.
              key = 44;
              offset++;
              chunk = packed.substring(offset, offset + chunkLength);
              stage = 0;
              break;
            }
            checkEnd = false;
            continue;
          }
          int mask;
          // The mask repeats every seven positions, so position 8 uses the case-1 mask, as
          // position 1 does; the default branch covers remainder 6.
          switch (pos % 7) {
            case 0:
              mask = 111;
              break;
            case 1:
              mask = 109;
              break;
            case 2:
              mask = 97;
              break;
            case 3:
              mask = 23;
              break;
            case 4:
              mask = 78;
              break;
            case 5:
              mask = 110;
              break;
            default:
              mask = 33;
              break;
          }
          // The stage key and the position mask are combined first, then applied to the character,
          // which is overwritten in place in the chunk's own char array.
          chars[pos] = (char) (chars[pos] ^ (key ^ mask));
          pos++;
          checkEnd = true;
        }
      }
    }
  }

  /**
   * Shows a consent notice. A null versionName first goes to the reflective report call with index
   * 0, and an IllegalArgumentException from that call reaches the caller unchanged. The target
   * call then gets the context, a derived key, the value of a static field read by reflection, and
   * the version name.
   */
  public static void showConsentNotice(long key, @NotNull @NlsSafe ConsentContext context, @NotNull @NlsSafe String versionName) {
    try {
      // Derived key handed to the target method; the caller's own key is used only to resolve the
      // reflective ids.
      long dialogKey = key ^ 0xaf240184414L;
      try {
        if (versionName == null) {
          Object[] reportArgs = ReflectionHelper.args(0);
          Method reportMethod = ReflectionHelper.resolveMethod(3736068157338062439L, key);
          try {
            reportMethod.invoke(null, reportArgs);
          }
          catch (InvocationTargetException e) {
            // Method.invoke wraps anything the target throws in InvocationTargetException;
            // unwrapping it lets the callee's own exception reach the caller, where sneakyThrow
            // rethrows it without a checked declaration.
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalArgumentException e) {
        throw propagate(e);
      }
      // The static field is read with get(null), so it must be static; its value is passed through
      // as the third argument.
      Object[] showArgs = ReflectionHelper.args(context, dialogKey, ReflectionHelper.resolveField(3737740858967124875L, key).get(null), versionName);
      Method showMethod = ReflectionHelper.resolveMethod(3737918756734599925L, key);
      try {
        showMethod.invoke(null, showArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Looks up a Consent by reflection, builds a dialog around it and shows it. A null versionName
   * first goes to the report call with index 1. With a non-negative key and no Consent found, the
   * method returns without hiding the splash or showing anything.
   */
  public static void showConsentDialog(@NotNull @NlsSafe String versionName, long key) {
    try {
      // Two derived keys: one for the consent lookup and one for building the dialog, so each
      // reflective step gets a different key.
      long consentKey = key ^ 0x615ce288f214L;
      long dialogKey = key ^ 0x644521528cf6L;
      try {
        if (versionName == null) {
          Object[] reportArgs = ReflectionHelper.args(1);
          Method reportMethod = ReflectionHelper.resolveMethod(-505718543907797691L, key);
          try {
            reportMethod.invoke(null, reportArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalArgumentException e) {
        throw propagate(e);
      }
      Object[] consentArgs = ReflectionHelper.args(consentKey);
      Method consentMethod = ReflectionHelper.resolveMethod(-505429706105947042L, key);
      Consent consent;
      try {
        consent = (Consent) consentMethod.invoke(null, consentArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object dialog = consent;
      // The null check and the dialog build run only for a non-negative key; the dialog build gets
      // the derived key, the version name and the Consent found above.
      if (key >= 0L) {
        if (dialog == null) {
          return;
        }
        Object[] dialogArgs = ReflectionHelper.args(dialogKey, versionName, consent);
        Method dialogMethod = ReflectionHelper.resolveMethod(-505387038690907469L, key);
        try {
          dialog = dialogMethod.invoke(null, dialogArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      DialogWrapper consentWrapper = (DialogWrapper) dialog;
      // The splash is hidden only after the dialog has been built, so a failure while building
      // leaves the splash screen up.
      SplashManagerKt.hideSplash();
      consentWrapper.show();
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Gets the version value from a no-argument static call rather than taking it from the caller,
   * so there is no null check on it here. It then passes the context, a derived key, the action
   * and that version to a static show call.
   */
  public static void submitConsent(long key, ConsentContext context, ConsentAction action) {
    try {
      long dialogKey = key ^ 0x32fb4aee0535L;
      Object[] versionArgs = ReflectionHelper.emptyArgs();
      Method versionMethod = ReflectionHelper.resolveMethod(8285771846484272363L, key);
      Object version;
      try {
        version = versionMethod.invoke(null, versionArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] showArgs = ReflectionHelper.args(context, dialogKey, action, version);
      Method showMethod = ReflectionHelper.resolveMethod(8286334447823471572L, key);
      try {
        showMethod.invoke(null, showArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Builds a consent dialog from the context, action, version name and a derived key, then hides
   * the splash and shows the dialog. A null versionName first goes to the report call with index
   * 2.
   */
  public static void showConsentActionDialog(ConsentContext context, long key, @NotNull @NlsSafe ConsentAction action, @NotNull @NlsSafe String versionName) {
    try {
      long dialogKey = key ^ 0x358a313c3315L;
      try {
        if (versionName == null) {
          Object[] reportArgs = ReflectionHelper.args(2);
          Method reportMethod = ReflectionHelper.resolveMethod(8632596483072379507L, key);
          try {
            reportMethod.invoke(null, reportArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalArgumentException e) {
        throw propagate(e);
      }
      Object[] dialogArgs = ReflectionHelper.args(context, action, versionName, dialogKey);
      Method dialogMethod = ReflectionHelper.resolveMethod(8631569203912742224L, key);
      DialogWrapper consentDialog;
      try {
        // The target's result is cast to DialogWrapper, so a null result makes show() below fail
        // with a NullPointerException after the splash is already hidden.
        consentDialog = (DialogWrapper) dialogMethod.invoke(null, dialogArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      SplashManagerKt.hideSplash();
      consentDialog.show();
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Like submitConsent, gets the version from a no-argument static call and forwards the host, a
   * derived key, the request flag, the details and that version to a static show call. Nothing
   * here checks details or host for null.
   */
  public static void showHostDialog(long key, ConsentHost host, @Nullable boolean initialRequest, @Nullable String details) {
    try {
      long dialogKey = key ^ 0x785007604461L;
      Object[] versionArgs = ReflectionHelper.emptyArgs();
      Method versionMethod = ReflectionHelper.resolveMethod(7428933473995043087L, key);
      Object version;
      try {
        version = versionMethod.invoke(null, versionArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] showArgs = ReflectionHelper.args(host, dialogKey, initialRequest, details, version);
      Method showMethod = ReflectionHelper.resolveMethod(7429673061546019540L, key);
      try {
        showMethod.invoke(null, showArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Builds a status dialog for a host, passes the host the request flag and details, and only then
   * shows the dialog. A null versionName goes first to the report call with index 3.
   */
  public static void showDialogWithMessage(ConsentHost host, long key, @Nullable boolean initialRequest, @Nullable @NotNull @NlsSafe String details,
                                           @NotNull @NlsSafe String versionName) {
    try {
      long dialogKey = key ^ 0x657d05d5ebf3L;
      // Separate derived key for the call on the host, which is an instance call, since invoke
      // gets the host as receiver below.
      long hostKey = key ^ 0x6331f81598feL;
      try {
        if (versionName == null) {
          Object[] reportArgs = ReflectionHelper.args(3);
          Method reportMethod = ReflectionHelper.resolveMethod(2557279682680954563L, key);
          try {
            reportMethod.invoke(null, reportArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalArgumentException e) {
        throw propagate(e);
      }
      // Dialog arguments are the derived key, the host, a static field's value and the version
      // name; the dialog exists before the host call, so that call can affect what the dialog
      // shows.
      Object[] dialogArgs = ReflectionHelper.args(dialogKey, host, ReflectionHelper.resolveField(2556901580493991855L, key).get(null), versionName);
      Method dialogMethod = ReflectionHelper.resolveMethod(2557126288026772217L, key);
      DialogWrapper statusDialog;
      try {
        statusDialog = (DialogWrapper) dialogMethod.invoke(null, dialogArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] hostArgs = ReflectionHelper.args(hostKey, initialRequest, details);
      Method hostMethod = ReflectionHelper.resolveMethod(2556364663441631447L, key);
      try {
        // Runs before show(); a failure here means the dialog is never shown.
        hostMethod.invoke(host, hostArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      statusDialog.show();
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Rebuilds the 64-bit key from the three parameters, then asks the context for a Callback by an
   * instance call with the details, a derived key, the request and the options. The wait for that
   * Callback is wrapped in a Supplier and handed, together with the application's executor
   * service, to a static call whose result is returned as a CompletableFuture.
   */
  public static CompletableFuture requestConsentAsync(@Nullable String details, int keyHigh, short keyMiddle, ConsentContext context, ConsentRequest consentRequest, char keyLow, Map options) {
    try {
      // keyHigh fills bits 63 to 32, keyMiddle bits 31 to 16 and keyLow bits 15 to 0. The short is
      // sign-extended but the shift left by 48 drops those bits, and the char is zero-extended.
      // For example, 0x1, 0x2 and 0x3 give 0x0000000100020003.
      long key = (long) keyHigh << 32 | (long) keyMiddle << 48 >>> 32 | (long) keyLow << 48 >>> 48;
      Object[] callbackArgs = ReflectionHelper.args(details, key ^ 0x63e13d8febf0L, consentRequest, options);
      Method callbackMethod = ReflectionHelper.resolveMethod(3621419577246137528L, key);
      Callback callback;
      try {
        callback = (Callback) callbackMethod.invoke(context, callbackArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The Supplier runs later on whatever thread the static call uses. Its key is a fixed
      // constant rather than being derived from the caller's key, so it does not depend on the
      // outer method's state beyond the captured callback.
      Object[] asyncArgs = ReflectionHelper.args((Supplier<AsyncListener>) () -> {
        try {
          long awaitKey = 13641999095238L;
          Object[] awaitArgs = ReflectionHelper.emptyArgs();
          Method awaitMethod = ReflectionHelper.resolveMethod(-7750089460272295143L, awaitKey);
          Object result;
          try {
            result = awaitMethod.invoke(callback, awaitArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          return (AsyncListener) result;
        }
        catch (Throwable t) {
          // An exception here is thrown from the Supplier, so it surfaces through whatever runs
          // the Supplier, not through this method's caller.
          throw sneakyThrow(t);
        }
      }, AppExecutorUtil.getAppExecutorService());
      Method asyncMethod = ReflectionHelper.resolveMethod(3648150108918337319L, key);
      try {
        return (CompletableFuture) asyncMethod.invoke(null, asyncArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Splits a derived key into the int, short and char parts expected by the next call, and
   * requests consent with the request flag set to true and no details. A null versionName first
   * goes to the report call with index 5.
   */
  public static CompletableFuture requestConsentWithOptions(ConsentContext context, ConsentRequest consentRequest, @NotNull @NlsSafe String versionName, Map options, long key) {
    try {
      long packedKey = key ^ 0x3e893d7c7ef7L;
      // Inverse of the packing in requestConsentAsync: bits 63 to 32 go to keyHigh, bits 31 to 16
      // to keyMiddle (shift left 32, then unsigned right 48), and bits 15 to 0 to keyLow. For
      // example, 0x0000000100020003 gives 1, 2 and 3.
      int keyHigh = (int) (packedKey >>> 32);
      int keyMiddle = (int) (packedKey << 32 >>> 48);
      int keyLow = (int) (packedKey << 48 >>> 48);
      try {
        if (versionName == null) {
          Object[] reportArgs = ReflectionHelper.args(5);
          Method reportMethod = ReflectionHelper.resolveMethod(2801823477626018652L, key);
          try {
            reportMethod.invoke(null, reportArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalArgumentException e) {
        throw propagate(e);
      }
      // Argument order lines up with runOnEventThread's parameter list: int, context, request,
      // boolean flag, short, details, version, options, char.
      Object[] requestArgs = ReflectionHelper.args(keyHigh, context, consentRequest, true, (short) keyMiddle, null, versionName, options, (char) keyLow);
      Method requestMethod = ReflectionHelper.resolveMethod(2802186027185903656L, key);
      try {
        return (CompletableFuture) requestMethod.invoke(null, requestArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Rebuilds the key from its parts and returns a new, incomplete future at once; the dialog work
   * is queued on the Swing event thread. A null versionName goes first to the report call with
   * index 6, before anything is queued.
   */
  private static CompletableFuture runOnEventThread(int keyHigh, ConsentContext context, ConsentRequest consentRequest, @Nullable boolean initialRequest,
                                                    @NotNull @NlsSafe short keyMiddle, @Nullable String details, @NotNull @NlsSafe String versionName,
                                                    Map options, char keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMiddle << 48 >>> 32 | (long) keyLow << 48 >>> 48;
      try {
        if (versionName == null) {
          Object[] reportArgs = ReflectionHelper.args(6);
          Method reportMethod = ReflectionHelper.resolveMethod(6347028807568057771L, key);
          try {
            reportMethod.invoke(null, reportArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalArgumentException e) {
        throw propagate(e);
      }
      // This method completes the future only through the FutureCallback handed to the adapter
      // below; the caller gets it before the queued work has run.
      CompletableFuture future = new CompletableFuture<>();
      SwingUtilities.invokeLater(() -> {
        try {
          // Fixed key used only inside the event-thread task; the derived keys and the three split
          // parts are computed from it, not from the caller's key.
          long eventKey = 9412729066558L;
          long callbackKey = eventKey ^ 0x4090c9b4679dL;
          long packedKey = eventKey ^ 0x229719520f93L;
          int listenerHigh = (int) (packedKey >>> 32);
          int listenerMiddle = (int) (packedKey << 32 >>> 48);
          int listenerLow = (int) (packedKey << 48 >>> 48);
          long dialogKey = eventKey ^ 0x1e5a0b8f7579L;
          // A fresh adapter is built for each run, from the captured context and request, so
          // nothing is shared between requests.
          ConsentAdapter adapter = new ConsentAdapter(context, consentRequest);
          Object[] listenerArgs = ReflectionHelper.args(new FutureCallback(callbackKey, future), listenerHigh, (short) listenerMiddle, (char) listenerLow);
          Method listenerMethod = ReflectionHelper.resolveMethod(6146257749488908915L, eventKey);
          try {
            // Registers the callback on the adapter before the dialog is shown, so a result
            // produced by the dialog can reach the future.
            listenerMethod.invoke(adapter, listenerArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // Argument order lines up with showDialogWithMessage: host, key, request flag, details,
          // version name.
          Object[] showArgs = ReflectionHelper.args(adapter, dialogKey, initialRequest, details, versionName);
          Method showMethod = ReflectionHelper.resolveMethod(6198050687668091852L, eventKey);
          try {
            showMethod.invoke(null, showArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        catch (Throwable t) {
          // Thrown on the event dispatch thread; it does not complete the future returned below.
          throw sneakyThrow(t);
        }
      });
      return future;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NlsSafe
  private static String getAppVersionName() {
    // Reads the version name from the shadow ApplicationInfo instance.
    return ApplicationInfoImpl.getShadowInstance().getVersionName();
  }

  /**
   * Decides whether a listener's consent state counts as resolved. On the path with a positive key
   * and a non-zero flag, it returns true when the listener, its ConsentClient or that client's
   * state string is null. Otherwise it returns the Boolean from a reflective call on the listener
   * with a derived key.
   */
  private static boolean isConsentResolved(AsyncListener listener, long key) {
    try {
      long checkKey = key ^ 0x457885a2e91dL;
      int flag = ConsentFlags.current();
      Object current = listener;
      // The null test and the client lookup happen only when the flag is set; with the flag clear,
      // current still holds the listener itself.
      if (flag != 0) {
        if (current == null) {
          return true;
        }
        Object[] clientArgs = ReflectionHelper.emptyArgs();
        Method clientMethod = ReflectionHelper.resolveMethod(-1082901989864262694L, key);
        try {
          current = clientMethod.invoke(listener, clientArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object result = listener;
      boolean checkState = true;
      if (key >= 0L) {
        if (flag != 0) {
          if (current == null) {
            return true;
          }
          // With a key of exactly 0 the state lookup is skipped, and result, still the listener,
          // reaches the Boolean cast below unchanged.
          if (key <= 0L) {
            checkState = false;
          }
          else {
            // Asks the listener for its client a second time, since the first lookup's value was
            // only tested for null.
            Object[] clientArgs = ReflectionHelper.emptyArgs();
            Method clientMethod = ReflectionHelper.resolveMethod(-1082901989864262694L, key);
            try {
              current = clientMethod.invoke(result, clientArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        }
        if (checkState) {
          ConsentClient client = (ConsentClient) current;
          Object[] stateArgs = ReflectionHelper.emptyArgs();
          Method stateMethod = ReflectionHelper.resolveMethod(-896270600119959580L, key);
          try {
            current = stateMethod.invoke(client, stateArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      if (checkState) {
        String state = (String) current;
        // A null state ends the check as resolved, without the final call on the listener.
        if (state == null) {
          return true;
        }
        Object[] resolvedArgs = ReflectionHelper.args(checkKey);
        Method resolvedMethod = ReflectionHelper.resolveMethod(-1081086700212960258L, key);
        try {
          // The final check runs on the listener, not on the client or state, and gets the derived
          // checkKey as its only argument.
          result = resolvedMethod.invoke(result, resolvedArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      boolean resolved = (Boolean) result;
      return resolved;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Nullable
  static Consent findEapFeedbackConsent(long key) {
    try {
      int flag = ConsentFlags.current();
      // getConsents returns a pair-like value, and getFirst gives the list part; the second part
      // is not used here.
      List consents = (List) ConsentOptions.getInstance().getConsents(ConsentOptions.condEAPFeedbackConsent())
        .getFirst();
      Object[] iteratorArgs = ReflectionHelper.emptyArgs();
      Method iteratorMethod = ReflectionHelper.resolveMethod(685294481873068005L, key);
      Iterator iterator;
      try {
        iterator = (Iterator) iteratorMethod.invoke(consents, iteratorArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object current = iterator;
      // The hasNext call runs only for a non-negative key with the flag set; otherwise current
      // still holds the iterator when it reaches the casts below.
      if (key >= 0L) {
        if (flag == 0) {
          return (Consent) current;
        }
        Object[] hasNextArgs = ReflectionHelper.emptyArgs();
        Method hasNextMethod = ReflectionHelper.resolveMethod(686534502973591590L, key);
        try {
          current = hasNextMethod.invoke(current, hasNextArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      boolean hasNext = (Boolean) current;
      if (!hasNext) {
        return null;
      }
      Object[] nextArgs = ReflectionHelper.emptyArgs();
      Method nextMethod = ReflectionHelper.resolveMethod(686791655676888148L, key);
      try {
        // next is called on the original iterator object, because current now holds the Boolean
        // from hasNext.
        current = nextMethod.invoke(iterator, nextArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (Consent) current;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Builds a consent dialog without showing it. It wraps the context and a request read from a
   * static field in a new ConsentAdapter, then passes a derived key, the adapter, the action and
   * the version name to a static builder. A null versionName goes first to the report call with
   * index 7.
   */
  private static DialogWrapper createConsentDialog(ConsentContext context, ConsentAction action, @NotNull @NlsSafe String versionName, long key) {
    try {
      long dialogKey = key ^ 0x3c663fbc8c56L;
      try {
        if (versionName == null) {
          Object[] reportArgs = ReflectionHelper.args(7);
          Method reportMethod = ReflectionHelper.resolveMethod(4960733997998864742L, key);
          try {
            reportMethod.invoke(null, reportArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalArgumentException e) {
        throw propagate(e);
      }
      // Argument order lines up with createDialogWrapper's parameters: key, host, action, version
      // name.
      Object[] dialogArgs = ReflectionHelper.args(dialogKey,
                                                  new ConsentAdapter(context, (ConsentRequest) ReflectionHelper.resolveField(5137370571003459157L, key).get(null)),
                                                  action, versionName);
      Method dialogMethod = ReflectionHelper.resolveMethod(4961249166204290396L, key);
      try {
        return (DialogWrapper) dialogMethod.invoke(null, dialogArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Builds a StatusDialog lazily. The constructor call is wrapped in a Supplier and passed with a
   * derived key and the version name to a static builder, so the dialog is created only if that
   * builder calls get. The null report, with index 8, runs only when the flag from
   * ConsentFlags.inverted is 0.
   */
  private static DialogWrapper createDialogWrapper(long key, ConsentHost host, @NotNull @NlsSafe ConsentAction action, @NotNull @NlsSafe String versionName) {
    try {
      long dialogKey = key ^ 0x2ec79e4a9420L;
      int flag = ConsentFlags.inverted();
      try {
        if (flag == 0 && versionName == null) {
          Object[] reportArgs = ReflectionHelper.args(8);
          Method reportMethod = ReflectionHelper.resolveMethod(-3995206137391581904L, key);
          try {
            reportMethod.invoke(null, reportArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalArgumentException e) {
        throw propagate(e);
      }
      Object[] buildArgs = ReflectionHelper.args(dialogKey, versionName,
                                                 (Supplier<DialogWrapper>) () -> new StatusDialog(0x2fbd2638be46L ^ 0x7576dfcbb009L, host, action, versionName));
      Method buildMethod = ReflectionHelper.resolveMethod(-3996327431990717396L, key);
      try {
        return (DialogWrapper) buildMethod.invoke(null, buildArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Same lazy pattern as createDialogWrapper, but the Supplier creates a ConsentDialog from the
   * version name and Consent. The null report, with index 9, runs only when ConsentFlags.current
   * is non-zero.
   */
  private static DialogWrapper createConsentWrapper(@NotNull @NlsSafe long key, @NotNull @NlsSafe String versionName, Consent consent) {
    try {
      long dialogKey = key ^ 0x3404d54428a3L;
      int flag = ConsentFlags.current();
      try {
        if (flag != 0 && versionName == null) {
          Object[] reportArgs = ReflectionHelper.args(9);
          Method reportMethod = ReflectionHelper.resolveMethod(8362401573260675507L, key);
          try {
            reportMethod.invoke(null, reportArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalArgumentException e) {
        throw propagate(e);
      }
      Object[] buildArgs = ReflectionHelper.args(dialogKey, versionName,
                                                 (Supplier<DialogWrapper>) () -> new ConsentDialog(versionName, consent, 0x5b44c82981bL ^ 0x7fbdea0462ccL));
      Method buildMethod = ReflectionHelper.resolveMethod(8361262134503794863L, key);
      try {
        return (DialogWrapper) buildMethod.invoke(null, buildArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Creates a dialog from the Supplier and gives it a fixed 600 by 500 size, the theme background,
   * no resizing, a localized title with the version name, and a close listener. The report call
   * runs with index 10 for a null versionName when the key is positive, and with index 11 for a
   * null creator when the flag is set.
   */
  private static DialogWrapper buildDialog(@NotNull @NlsSafe long key, @NotNull @NlsSafe String versionName, @NotNull Supplier creator) {
    try {
      int flag = ConsentFlags.current();
      try {
        if (key > 0L && versionName == null) {
          Object[] reportArgs = ReflectionHelper.args(10);
          Method reportMethod = ReflectionHelper.resolveMethod(6678279592909398288L, key);
          try {
            reportMethod.invoke(null, reportArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalArgumentException e) {
        throw propagate(e);
      }
      Object created = creator;
      // The Supplier's get runs only when the flag is set; otherwise created still holds the
      // Supplier itself when it reaches the cast below.
      if (flag != 0) {
        try {
          if (created == null) {
            Object[] reportArgs = ReflectionHelper.args(11);
            Method reportMethod = ReflectionHelper.resolveMethod(6678279592909398288L, key);
            try {
              reportMethod.invoke(null, reportArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        }
        catch (IllegalArgumentException e) {
          throw propagate(e);
        }
        Object[] getArgs = ReflectionHelper.emptyArgs();
        Method getMethod = ReflectionHelper.resolveMethod(6856907994279575478L, key);
        try {
          created = getMethod.invoke(creator, getArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      DialogWrapper dialog = (DialogWrapper) created;
      // Everything below needs the created dialog's window and panels, so it must come after get;
      // a dialog that is not a DialogWrapper fails at the cast above before any of this runs.
      dialog.setSize(600, 500);
      // The background is set on both the content panel and the root pane, so areas outside the
      // content panel use the same theme colour.
      dialog.getContentPanel().setBackground(JBColor.background());
      dialog.getRootPane().setBackground(JBColor.background());
      dialog.setResizable(false);
      // The decoded table entry is used as the bundle key, and versionName is the single message
      // parameter, so a title pattern with one placeholder gets the version inserted.
      dialog.setTitle(IdeBundle.message(decodeString(-38796720 - -(char) -19188, 38796720 - (char) -15388, (int) key),
                                        new Object[]{versionName}));
      // A new listener is added on each call, so building the same dialog twice would register two
      // listeners.
      dialog.getWindow().addWindowListener(new WindowCloseListener(dialog));
      return dialog;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Waits on the callback through a reflective instance call with 30000 and MILLISECONDS, a
   * 30-second bound, and casts the result to AsyncListener. The key is fixed, so the result
   * depends only on the callback.
   */
  private static AsyncListener awaitResult(Callback callback) {
    try {
      long key = 16672116050413L;
      Object[] awaitArgs = ReflectionHelper.args(30000L, TimeUnit.MILLISECONDS);
      Method awaitMethod = ReflectionHelper.resolveMethod(623243856495338495L, key);
      Object result;
      try {
        result = awaitMethod.invoke(callback, awaitArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (AsyncListener) result;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Decides what follows a listener result. When the flag is set and the resolution check returns
   * true, it starts a new request on the event thread with the listener's details and the request
   * flag set to false. Otherwise it returns the listener wrapped in a future by a one-argument
   * static call.
   */
  private static CompletionStage chainConsentRequest(ConsentContext context, ConsentRequest consentRequest, String versionName, Map options, AsyncListener listener) {
    try {
      long key = 131316985093471L;
      long resolvedKey = key ^ 0x4305b5022f9cL;
      long packedKey = key ^ 0x4fb0c298770L;
      int keyHigh = (int) (packedKey >>> 32);
      int keyMiddle = (int) (packedKey << 32 >>> 48);
      int keyLow = (int) (packedKey << 48 >>> 48);
      int flag = ConsentFlags.current();
      if (flag != 0) {
        // Arguments match isConsentResolved's parameters, a listener and a long key, with the
        // derived resolvedKey as the key.
        Object[] resolvedArgs = ReflectionHelper.args(listener, resolvedKey);
        Method resolvedMethod = ReflectionHelper.resolveMethod(-2349701214761374873L, key);
        boolean consentResolved;
        try {
          consentResolved = (Boolean) resolvedMethod.invoke(null, resolvedArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (consentResolved) {
          Object[] detailsArgs = ReflectionHelper.emptyArgs();
          Method detailsMethod = ReflectionHelper.resolveMethod(-2349318451658038833L, key);
          Object details;
          try {
            details = detailsMethod.invoke(listener, detailsArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // Same argument layout as in requestConsentWithOptions, but with false as the request
          // flag and the listener's details instead of null, so the follow-up dialog is marked as
          // not the first request.
          Object[] requestArgs = ReflectionHelper.args(keyHigh, context, consentRequest, false, (short) keyMiddle, details, versionName, options, (char) keyLow);
          Method requestMethod = ReflectionHelper.resolveMethod(-2349639673721167441L, key);
          try {
            return (CompletableFuture) requestMethod.invoke(null, requestArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      // Reached when the flag is clear or the listener is not resolved; the listener itself
      // becomes the future's content.
      Object[] completedArgs = ReflectionHelper.args(listener);
      Method completedMethod = ReflectionHelper.resolveMethod(-2349240900032434943L, key);
      try {
        return (CompletableFuture) completedMethod.invoke(null, completedArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Builds the message for a missing required argument and throws it.
  private static void throwNullArgument(int index) {
    // Fixed key whose low 32 bits, after the int cast, are used for every decodeString lookup
    // below.
    long key = 54639846989590L;
    int flag = ConsentFlags.current();
    // The format string comes from the table; the three arguments below fill it in before
    // String.format.
    String format = decodeString(726914220 + (char) -24013, 726914220 + 22677, (int) key);
    Object[] formatArgs = new Object[3];
    // When the flag is clear, entries 0 and 2 stay null and are formatted as such; only entry 1 is
    // always set.
    if (flag != 0) {
      // Index 11 picks a different first argument from every other index.
      if (index == 11) {
        formatArgs[0] = decodeString(726914220 + (char) -24015, 726914220 + 22017, (int) key);
      }
      else {
        formatArgs[0] = decodeString(726914220 + (char) -24016, 726914220 + 12906, (int) key);
      }
    }
    formatArgs[1] = decodeString(726914220 + (char) -24018, 726914220 + 28782, (int) key);
    if (flag != 0) {
      // Picks the third argument by index: 7 and 8 share one entry, 10 and 11 share another, and 0
      // or any index above 11 falls to the default entry.
      switch (index) {
        case 1:
          formatArgs[2] = decodeString(726914220 + (char) -24020, -726914220 - 20575, (int) key);
          break;
        case 2:
          formatArgs[2] = decodeString(726914220 + (char) -24019, -726914220 + -(char) -30615, (int) key);
          break;
        case 3:
          formatArgs[2] = decodeString(726914220 + (char) -24022, 726914220 + 12784, (int) key);
          break;
        case 4:
          formatArgs[2] = decodeString(726914220 + (char) -24021, -726914220 + -(char) -24241, (int) key);
          break;
        case 5:
          formatArgs[2] = decodeString(726914220 + (char) -24024, -726914220 + -(char) -26496, (int) key);
          break;
        case 6:
          formatArgs[2] = decodeString(726914220 + (char) -24023, -726914220 + -(char) -27291, (int) key);
          break;
        case 7:
        case 8:
          formatArgs[2] = decodeString(726914220 + (char) -24026, -726914220 + -(char) -32159, (int) key);
          break;
        case 9:
          formatArgs[2] = decodeString(726914220 + (char) -24025, 726914220 + 14835, (int) key);
          break;
        case 10:
        case 11:
          formatArgs[2] = decodeString(726914220 + (char) -24028, 726914220 + 13756, (int) key);
          break;
        default:
          formatArgs[2] = decodeString(726914220 + (char) -24017, 726914220 + 30453, (int) key);
          break;
      }
    }
    String message = String.format(format, formatArgs);
    // Always throws; the method never returns normally.
    throw new IllegalArgumentException(message);
  }

  /**
   * Returns its argument unchanged, so "throw propagate(e)" rethrows the same
   * IllegalArgumentException and the outer catch passes it on to the caller.
   */
  private static IllegalArgumentException propagate(IllegalArgumentException e) {
    return e;
  }

  // Decodes an entry of the encrypted string table once and caches it.
  private static String decodeString(int id, int salt, int key) {
    // The slot is the low 16 bits of id XOR key XOR a constant. The result must fall in 0 to 14,
    // the table size, or the array access fails with ArrayIndexOutOfBoundsException.
    int slot = (id ^ key ^ 0xffffe9c8) & 0xffff;
    if (decodedStrings[slot] == null) {
      char[] chars = encryptedStrings[slot].toCharArray();
      int seed;
      // The seed is chosen by the low byte of the stored entry's first character before any
      // decoding, so each entry carries its own seed selector; the default branch covers 255.
      switch (chars[0] & 0xff) {
        case 0: seed = 165; break;
        case 1: seed = 95; break;
        case 2: seed = 226; break;
        case 3: seed = 44; break;
        case 4: seed = 113; break;
        case 5: seed = 138; break;
        case 6: seed = 237; break;
        case 7: seed = 177; break;
        case 8: seed = 148; break;
        case 9: seed = 85; break;
        case 10: seed = 32; break;
        case 11: seed = 135; break;
        case 12: seed = 35; break;
        case 13: seed = 189; break;
        case 14: seed = 183; break;
        case 15: seed = 233; break;
        case 16: seed = 238; break;
        case 17: seed = 144; break;
        case 18: seed = 253; break;
        case 19: seed = 193; break;
        case 20: seed = 22; break;
        case 21: seed = 69; break;
        case 22: seed = 145; break;
        case 23: seed = 251; break;
        case 24: seed = 26; break;
        case 25: seed = 207; break;
        case 26: seed = 71; break;
        case 27: seed = 75; break;
        case 28: seed = 232; break;
        case 29: seed = 156; break;
        case 30: seed = 128; break;
        case 31: seed = 224; break;
        case 32: seed = 153; break;
        case 33: seed = 255; break;
        case 34: seed = 146; break;
        case 35: seed = 121; break;
        case 36: seed = 202; break;
        case 37: seed = 111; break;
        case 38: seed = 106; break;
        case 39: seed = 245; break;
        case 40: seed = 90; break;
        case 41: seed = 221; break;
        case 42: seed = 31; break;
        case 43: seed = 72; break;
        case 44: seed = 243; break;
        case 45: seed = 223; break;
        case 46: seed = 60; break;
        case 47: seed = 103; break;
        case 48: seed = 191; break;
        case 49: seed = 110; break;
        case 50: seed = 55; break;
        case 51: seed = 220; break;
        case 52: seed = 126; break;
        case 53: seed = 185; break;
        case 54: seed = 155; break;
        case 55: seed = 64; break;
        case 56: seed = 222; break;
        case 57: seed = 7; break;
        case 58: seed = 88; break;
        case 59: seed = 169; break;
        case 60: seed = 115; break;
        case 61: seed = 125; break;
        case 62: seed = 54; break;
        case 63: seed = 59; break;
        case 64: seed = 20; break;
        case 65: seed = 174; break;
        case 66: seed = 91; break;
        case 67: seed = 12; break;
        case 68: seed = 143; break;
        case 69: seed = 101; break;
        case 70: seed = 173; break;
        case 71: seed = 182; break;
        case 72: seed = 4; break;
        case 73: seed = 216; break;
        case 74: seed = 56; break;
        case 75: seed = 166; break;
        case 76: seed = 248; break;
        case 77: seed = 159; break;
        case 78: seed = 242; break;
        case 79: seed = 201; break;
        case 80: seed = 157; break;
        case 81: seed = 46; break;
        case 82: seed = 53; break;
        case 83: seed = 39; break;
        case 84: seed = 186; break;
        case 85: seed = 190; break;
        case 86: seed = 137; break;
        case 87: seed = 152; break;
        case 88: seed = 181; break;
        case 89: seed = 50; break;
        case 90: seed = 149; break;
        case 91: seed = 14; break;
        case 92: seed = 52; break;
        case 93: seed = 109; break;
        case 94: seed = 210; break;
        case 95: seed = 204; break;
        case 96: seed = 180; break;
        case 97: seed = 96; break;
        case 98: seed = 74; break;
        case 99: seed = 8; break;
        case 100: seed = 234; break;
        case 101: seed = 235; break;
        case 102: seed = 168; break;
        case 103: seed = 246; break;
        case 104: seed = 147; break;
        case 105: seed = 83; break;
        case 106: seed = 170; break;
        case 107: seed = 28; break;
        case 108: seed = 236; break;
        case 109: seed = 112; break;
        case 110: seed = 43; break;
        case 111: seed = 10; break;
        case 112: seed = 179; break;
        case 113: seed = 3; break;
        case 114: seed = 97; break;
        case 115: seed = 142; break;
        case 116: seed = 76; break;
        case 117: seed = 225; break;
        case 118: seed = 247; break;
        case 119: seed = 215; break;
        case 120: seed = 24; break;
        case 121: seed = 38; break;
        case 122: seed = 209; break;
        case 123: seed = 36; break;
        case 124: seed = 254; break;
        case 125: seed = 151; break;
        case 126: seed = 99; break;
        case 127: seed = 122; break;
        case 128: seed = 160; break;
        case 129: seed = 196; break;
        case 130: seed = 164; break;
        case 131: seed = 249; break;
        case 132: seed = 45; break;
        case 133: seed = 127; break;
        case 134: seed = 167; break;
        case 135: seed = 206; break;
        case 136: seed = 131; break;
        case 137: seed = 200; break;
        case 138: seed = 94; break;
        case 139: seed = 5; break;
        case 140: seed = 84; break;
        case 141: seed = 114; break;
        case 142: seed = 47; break;
        case 143: seed = 244; break;
        case 144: seed = 154; break;
        case 145: seed = 118; break;
        case 146: seed = 214; break;
        case 147: seed = 227; break;
        case 148: seed = 184; break;
        case 149: seed = 49; break;
        case 150: seed = 194; break;
        case 151: seed = 92; break;
        case 152: seed = 16; break;
        case 153: seed = 124; break;
        case 154: seed = 171; break;
        case 155: seed = 139; break;
        case 156: seed = 33; break;
        case 157: seed = 107; break;
        case 158: seed = 70; break;
        case 159: seed = 61; break;
        case 160: seed = 163; break;
        case 161: seed = 29; break;
        case 162: seed = 252; break;
        case 163: seed = 66; break;
        case 164: seed = 87; break;
        case 165: seed = 65; break;
        case 166: seed = 228; break;
        case 167: seed = 140; break;
        case 168: seed = 37; break;
        case 169: seed = 150; break;
        case 170: seed = 231; break;
        case 171: seed = 108; break;
        case 172: seed = 78; break;
        case 173: seed = 58; break;
        case 174: seed = 250; break;
        case 175: seed = 102; break;
        case 176: seed = 132; break;
        case 177: seed = 19; break;
        case 178: seed = 79; break;
        case 179: seed = 68; break;
        case 180: seed = 82; break;
        case 181: seed = 120; break;
        case 182: seed = 104; break;
        case 183: seed = 172; break;
        case 184: seed = 117; break;
        case 185: seed = 57; break;
        case 186: seed = 77; break;
        case 187: seed = 2; break;
        case 188: seed = 203; break;
        case 189: seed = 119; break;
        case 190: seed = 192; break;
        case 191: seed = 176; break;
        case 192: seed = 178; break;
        case 193: seed = 1; break;
        case 194: seed = 219; break;
        case 195: seed = 105; break;
        case 196: seed = 23; break;
        case 197: seed = 48; break;
        case 198: seed = 218; break;
        case 199: seed = 133; break;
        case 200: seed = 116; break;
        case 201: seed = 89; break;
        case 202: seed = 134; break;
        case 203: seed = 86; break;
        case 204: seed = 41; break;
        case 205: seed = 13; break;
        case 206: seed = 30; break;
        case 207: seed = 229; break;
        case 208: seed = 130; break;
        case 209: seed = 73; break;
        case 210: seed = 67; break;
        case 211: seed = 197; break;
        case 212: seed = 25; break;
        case 213: seed = 81; break;
        case 214: seed = 63; break;
        case 215: seed = 141; break;
        case 216: seed = 42; break;
        case 217: seed = 240; break;
        case 218: seed = 217; break;
        case 219: seed = 158; break;
        case 220: seed = 230; break;
        case 221: seed = 198; break;
        case 222: seed = 6; break;
        case 223: seed = 34; break;
        case 224: seed = 205; break;
        case 225: seed = 213; break;
        case 226: seed = 27; break;
        case 227: seed = 80; break;
        case 228: seed = 136; break;
        case 229: seed = 17; break;
        case 230: seed = 62; break;
        case 231: seed = 21; break;
        case 232: seed = 161; break;
        case 233: seed = 18; break;
        case 234: seed = 241; break;
        case 235: seed = 123; break;
        case 236: seed = 98; break;
        case 237: seed = 0; break;
        case 238: seed = 199; break;
        case 239: seed = 187; break;
        case 240: seed = 15; break;
        case 241: seed = 175; break;
        case 242: seed = 162; break;
        case 243: seed = 208; break;
        case 244: seed = 93; break;
        case 245: seed = 9; break;
        case 246: seed = 40; break;
        case 247: seed = 212; break;
        case 248: seed = 188; break;
        case 249: seed = 51; break;
        case 250: seed = 100; break;
        case 251: seed = 239; break;
        case 252: seed = 11; break;
        case 253: seed = 129; break;
        case 254: seed = 195; break;
        default: seed = 211; break;
      }
      // The even-position key starts as the low byte of salt XOR key minus the seed, and the
      // odd-position key as the next byte minus the seed, both wrapped into 0 to 255. For example,
      // a mixed value of 0x1234 with seed 0x40 gives 0x34 - 0x40 = -12, so 244, and 0x12 - 0x40 =
      // -46, so 210.
      int mixed = salt ^ key;
      int evenKey = (mixed & 0xff) - seed;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - seed;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions use separate running keys. After each character is decoded, its key
      // is rotated right by 3 within 8 bits and XORed with the decoded character; for example, a
      // key of 1 rotates to 32 before the XOR. Each output character therefore depends on all
      // earlier ones at the same parity.
      for (int pos = 0; pos < chars.length; pos++) {
        char c = chars[pos];
        if (pos % 2 == 0) {
          chars[pos] = (char) (c ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
        }
        else {
          chars[pos] = (char) (c ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
        }
      }
      // Interned and cached, so later calls with the same slot return the same String instance
      // without decoding again.
      decodedStrings[slot] = new String(chars).intern();
    }
    return decodedStrings[slot];
  }

  /**
   * The cast to T is unchecked, and T is inferred as RuntimeException at call sites, so any
   * Throwable, checked or not, leaves the method with no throws clause at the caller. The
   * RuntimeException return type only lets callers write "throw sneakyThrow(t)"; the method never
   * returns.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
