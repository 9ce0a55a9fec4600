/*
 * Shows the license-status error, warning and option dialogs behind LicenseSession, builds their
 * message text and opens browser links the user picks. Nearly every call goes through
 * invokeUnwrapped, with a Method from ReflectionHelper.method and arguments from
 * ReflectionHelper.args. Both are selected by long keys XORed from fixed constants. Text keys come
 * from decodeString, which decodes and caches entries of the table the static initializer fills.
 * Link and detail text come from an object read through reflectively resolved instance fields, and
 * the constructor stores its LinkTextProvider argument the same way. Most dialogs run inside
 * EdtInvocationManager.invokeAndWaitIfNeeded, and errors are rethrown undeclared via sneakyThrow.
 */
package com.intellij.ide.licensing.dialogs;

import com.intellij.account.agreement.AgreementComponent;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.licensing.ErrorResult;
import com.intellij.ide.licensing.LicenseSession;
import com.intellij.ide.licensing.Node2;
import com.intellij.ide.session2.ClassInfo;
import com.intellij.ide.session2.DateSource;
import com.intellij.ide.session2.ErrorEntry;
import com.intellij.ide.session2.FieldInfo;
import com.intellij.ide.session2.Key2;
import com.intellij.ide.session2.RemoteListener;
import com.intellij.internal.statistic.eventLog.events.EventId2;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ui.EdtInvocationManager;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;

// Fields and methods are resolved through ReflectionHelper by encoded keys.
public class StatusDialog implements LicenseSession {
  /**
   * Typed as the same LinkTextProvider that getCallback returns. The members below reach instance
   * state through ReflectionHelper.field lookups rather than by naming this field.
   */
  protected LinkTextProvider backend;

  /**
   * The key parameter picks which field receives the provider. Every failure from the lookup or
   * the set, checked or not, is rethrown unchanged, so construction either stores the provider or
   * fails with the original exception.
   */
  public StatusDialog(long key, LinkTextProvider backend) {
    try {
      ReflectionHelper.field(-4781948116888822342L, key).set(this, backend);
    }
    catch (Throwable e) {
      // sneakyThrow never returns; writing throw in front of it only tells the compiler that this
      // path ends here.
      throw sneakyThrow(e);
    }
  }

  /**
   * The message and title are looked up inside the lambda from fixed constants, so neither the key
   * nor the errorNode parameter enters the lookup. The outer catch discards any throwable from the
   * lookup or the dialog, so this method never reports a failure to its caller.
   */
  @Override
  public void showErrorDialog(long key, Node2 errorNode) {
    try {
      // invokeAndWaitIfNeeded runs the lambda directly on the event thread, or posts it there and
      // blocks the caller until it finishes. The dialog is therefore closed again by the time this
      // method returns.
      EdtInvocationManager.invokeAndWaitIfNeeded(() -> {
        try {
          // key1 selects the reflective method and is the third decodeString argument. key2,
          // derived from it by XOR, is passed as the first argument of the looked-up method.
          long key1 = 136725303000845L;
          long key2 = key1 ^ 0x36d5ee77044cL;
          Frame rootFrame = JOptionPane.getRootFrame();
          // The arguments are a long, a decoded text key and an empty Object array. The same
          // layout recurs wherever this class fetches display text, with the array holding values
          // to insert into the text, as policyArgs does in collectMessages.
          String message = (String) invokeUnwrapped(
          null,
          ReflectionHelper.args(
          key2, decodeString(685889310 + (char) -30611, -685889310 - 26756, (int) key1), new Object[0]
          ),
          ReflectionHelper.method(-120415808763997336L, key1)
          );
          String title = (String) invokeUnwrapped(
          null,
          ReflectionHelper.args(
          key2, decodeString(685889310 + (char) -30618, -685889310 + -(char) -31268, (int) key1), new Object[0]
          ),
          ReflectionHelper.method(-120415808763997336L, key1)
          );
          // The root frame from JOptionPane serves as parent, so the dialog doesn't depend on any
          // particular project window being open.
          Messages.showMessageDialog(rootFrame, message, title, Messages.getErrorIcon());
        }
        catch (Throwable e) {
          throw sneakyThrow(e);
        }
      });
    }
    catch (Throwable ignored) {
    }
  }

  /**
   * Unlike showErrorDialog, this method has no outer catch. A failure inside the lambda, rethrown
   * by sneakyThrow, reaches the caller of this method.
   */
  @Override
  public void showThrowableError(long key, Node2 node, RemoteListener throwable) {
    EdtInvocationManager.invokeAndWaitIfNeeded(() -> {
      try {
        long key1 = 109719297258685L;
        long key2 = key1 ^ 0x29463ad60ffcL;
        // The flag is read once per call, inside the lambda, so one dialog sees a single
        // consistent value.
        boolean featureEnabled = FeatureFlags.isEnabled();

        Throwable cause = throwable.getCause();
        String message;
        // With the flag on and no cause, the listener's own message is taken. In every other case
        // the message is read from the cause.
        if (featureEnabled && cause == null) {
          message = throwable.getMessage();
        }
        else {
          message = cause.getMessage();
        }

        // The dialog text and title shown below both come from reflective lookups of decoded keys.
        // They don't come from the message string chosen above.
        Frame rootFrame = JOptionPane.getRootFrame();
        String text = (String) invokeUnwrapped(
        null,
        ReflectionHelper.args(
        key2, decodeString(-62651460 + -(char) -20605, -62651460 + -(char) -14404, (int) key1), new Object[0]
        ),
        ReflectionHelper.method(-728406772084713256L, key1)
        );
        String title = (String) invokeUnwrapped(
        null,
        ReflectionHelper.args(
        key2, decodeString(-62651460 + -(char) -20606, -62651460 + -(char) -18509, (int) key1), new Object[0]
        ),
        ReflectionHelper.method(-728406772084713256L, key1)
        );
        Messages.showMessageDialog(rootFrame, text, title, Messages.getErrorIcon());
      }
      catch (Throwable e) {
        throw sneakyThrow(e);
      }
    });
  }

  /**
   * Collects status messages for a login session along one of two paths. With the flag on and a
   * session that is not a ClassInfo, it assembles one HTML string. Otherwise it treats the session
   * as a ClassInfo and appends separate lines to a list. messageLimit, makeSafe and dateFormat are
   * packed into the lookup key and also steer the branches.
   */
  @Override
  public List collectMessages(int messageLimit, Node2 node, AgreementComponent loginSession, short makeSafe, char dateFormat) {
    try {
      // Packs the three parameters into one long: messageLimit in bits 32–63, makeSafe in bits
      // 16–31 and dateFormat in bits 0–15. Shifting left by 48 and then unsigned-right discards
      // sign extension, so makeSafe = -1 contributes 0xFFFF0000 and nothing above bit 31. For
      // example, 1, 2 and 3 pack to 0x0000000100020003.
      long key = (long) messageLimit << 32 | (long) makeSafe << 48 >>> 32 | (long) dateFormat << 48 >>> 48;
      long key1 = key ^ 0x59af2242643L;
      // Splits key1 back into the same three fields the packing above uses: the high int, the
      // middle 16 bits (left 32 then unsigned right 48) and the low 16 bits. The lookups below
      // pass these as int, short and char.
      int key1High = (int) (key1 >>> 32);
      int key1Middle = (int) (key1 << 32 >>> 48);
      int key1Low = (int) (key1 << 48 >>> 48);
      long key2 = key ^ 0x7b91033b0075L;
      long key3 = key ^ 0x45f86e4b438fL;
      long key4 = key ^ 0x6f6244cab30dL;
      int key4High = (int) (key4 >>> 32);
      int key4Middle = (int) (key4 << 32 >>> 48);
      int key4Low = (int) (key4 << 48 >>> 48);
      long key5 = key ^ 0x2ae0d15a784dL;
      long key6 = key ^ 0x7ad4315ad5e8L;
      long key7 = key ^ 0x4c5fa90348d0L;
      long key8 = key ^ 0x648558270eedL;
      long key9 = key ^ 0x501c50e5e97eL;
      long key10 = key ^ 0x7adacbfaf020L;
      long key11 = key ^ 0x746106ffeb06L;
      long key12 = key ^ 0x15a61a0868a3L;
      // One flag read per call governs both the path taken at the next branch and several later
      // choices, so the two paths never mix within one call.
      boolean enabled = FeatureFlags.isEnabled();

      // Stays empty on the HTML path, which returns before using it. The ClassInfo path appends to
      // it through reflective calls.
      ArrayList<String> messages = new ArrayList<>();

      // Everything after this block casts loginSession to ClassInfo. That path is reached when the
      // flag is off or the session is a ClassInfo. A session that is neither fails that cast, and
      // the outer catch rethrows the ClassCastException.
      if (enabled && !(loginSession instanceof ClassInfo)) {
        StringBuilder html = new StringBuilder();
        // The same method key and argument are used again after the branch to fill
        // lastModificationDate, so both paths read the same session date.
        Date privacyPolicyNotificationDate = (Date) invokeUnwrapped(
        loginSession,
        ReflectionHelper.args(key7),
        ReflectionHelper.method(3443927703857694058L, key)
        );
        // Stays false unless the date block below runs with a positive makeSafe. It then
        // suppresses the availability text appended after that block.
        boolean skipAvailabilityCheck = false;
        // The policy block runs only with a positive messageLimit and a non-null date. Otherwise
        // html can receive only the availability text and the message-handler error below.
        if (messageLimit > 0 && privacyPolicyNotificationDate != null) {
          String policyKey = decodeString(-137361360 - 31269, -137361360 - 19472, (int) key);
          Object[] policyArgs = new Object[1];
          // The single insertion value is the date turned into a String by a static reflective
          // call. It is placed into policyArgs for the text lookup that follows.
          policyArgs[0] = (String) invokeUnwrapped(
          null,
          ReflectionHelper.args(privacyPolicyNotificationDate),
          ReflectionHelper.method(3188289825585330887L, key)
          );
          String policyMessage = (String) invokeUnwrapped(
          null,
          ReflectionHelper.args(key6, policyKey, policyArgs),
          ReflectionHelper.method(3454399952525591244L, key)
          );
          boolean hasStartupError = (Boolean) invokeUnwrapped(
          loginSession,
          ReflectionHelper.args(key10),
          ReflectionHelper.method(3211141513362102171L, key)
          );
          // Three outcomes, in priority order. A non-negative makeSafe with a startup error
          // appends the first fixed text. Otherwise a true flag appends the second fixed text.
          // Otherwise the formatted policy message is appended, unless the session is a FieldInfo,
          // in which case nothing is appended.
          if (makeSafe >= 0 && hasStartupError) {
            html.append((String) invokeUnwrapped(
            null,
            ReflectionHelper.args(
            key6, decodeString(-137361360 - 31268, 137361360 + 18754, (int) key), new Object[0]
            ),
            ReflectionHelper.method(3454399952525591244L, key)
            ));
          }
          else {
            // In the else branch with makeSafe >= 0, hasStartupError is already false, so a second
            // session query replaces it. With a negative makeSafe the startup-error result stays
            // as the deciding value.
            boolean flag = hasStartupError;
            if (makeSafe >= 0) {
              flag = (Boolean) invokeUnwrapped(
              loginSession,
              ReflectionHelper.args(key11),
              ReflectionHelper.method(3211244331523709504L, key)
              );
            }
            if (flag) {
              html.append((String) invokeUnwrapped(
              null,
              ReflectionHelper.args(
              key6, decodeString(-137361360 - 31267, -137361360 - 21075, (int) key), new Object[0]
              ),
              ReflectionHelper.method(3454399952525591244L, key)
              ));
            }
            else if (!(loginSession instanceof FieldInfo)) {
              html.append(policyMessage);
            }
          }
          // A makeSafe of exactly zero keeps the availability check enabled even though the policy
          // block ran.
          skipAvailabilityCheck = makeSafe > 0;
        }

        // The && short-circuits, so the reflective availability query is made only when the check
        // is not skipped.
        if (!skipAvailabilityCheck && (Boolean) invokeUnwrapped(
        loginSession,
        ReflectionHelper.args(key12),
        ReflectionHelper.method(3215193494507567362L, key)
        )) {
          html.append((String) invokeUnwrapped(
          null,
          ReflectionHelper.args(
          key6, decodeString(-137361360 - 31266, -137361360 - 31721, (int) key), new Object[0]
          ),
          ReflectionHelper.method(3454399952525591244L, key)
          ));
        }

        // The session's message-handler error is read on every HTML-path call, whatever happened
        // above.
        String messageHandlerError = (String) invokeUnwrapped(
        loginSession,
        ReflectionHelper.args(key9),
        ReflectionHelper.method(3443641659218468374L, key)
        );
        if (messageHandlerError != null && !messageHandlerError.isEmpty()) {
          // hasContent is taken before the separator is appended. An error arriving on an empty
          // buffer therefore gets no leading separator.
          boolean hasContent = !html.isEmpty();
          if (hasContent) {
            html.append(decodeString(-137361360 - 31265, 137361360 + 24293, (int) key));
          }
          // The error text itself is appended only for a positive makeSafe. With zero or negative
          // makeSafe the separator may be appended alone.
          if (makeSafe > 0) {
            html.append(messageHandlerError);
          }
          if (hasContent) {
            if (messageLimit < 0) {
              Object rawMessage = messageHandlerError;
              return (List) rawMessage;
            }
            if (!messageHandlerError.endsWith("")) {
              html.append("");
            }
          }
        }
        // The finished HTML string is the sole argument of a static reflective call, and that
        // call's result becomes the returned List.
        return (List) invokeUnwrapped(
        null,
        ReflectionHelper.args(html.toString()),
        ReflectionHelper.method(3449697330156781824L, key)
        );
      }

      // From here the session must be a ClassInfo, which the condition at the start of the HTML
      // branch guarantees whenever this line is reached without an exception.
      ClassInfo patchedLogin = (ClassInfo) loginSession;
      // The handler lookup receives the three parts split from key1, the same int, short and char
      // layout this method itself takes.
      DateSource messageHandler = (DateSource) invokeUnwrapped(
      patchedLogin,
      ReflectionHelper.args(key1High, (short) key1Middle, (char) key1Low),
      ReflectionHelper.method(3443283094760449394L, key)
      );

      // The username is read from the node with key2. The same call is repeated below as user, so
      // both handler queries use a freshly read name.
      String username = (String) invokeUnwrapped(
      node, ReflectionHelper.args(key2), ReflectionHelper.method(3399593347275538501L, key)
      );
      Date consentDate = (Date) invokeUnwrapped(
      patchedLogin, ReflectionHelper.args(key3), ReflectionHelper.method(3416740918118932551L, key)
      );
      // The consent query passes an ErrorEntry built from the username, the split key4 parts and
      // the consent date. The query on the next handler call uses the same method with a Key2
      // instead.
      Object consentResult = invokeUnwrapped(
      messageHandler,
      ReflectionHelper.args(new ErrorEntry(username, key4High, (short) key4Middle, (char) key4Low, consentDate), key5),
      ReflectionHelper.method(3443889101022296456L, key)
      );
      // Boolean.TRUE.equals treats a null result, or a result that is not a Boolean, as not
      // consented without any unboxing.
      boolean consented = Boolean.TRUE.equals(consentResult);
      // The consent text is added to messages by a reflective call on the list itself. Its Boolean
      // result is unboxed and then discarded.
      if (enabled && consented) {
        Object consentMessage = invokeUnwrapped(
        null,
        ReflectionHelper.args(
        key6, decodeString(-137361360 - 31272, -137361360 - 28971, (int) key), new Object[0]
        ),
        ReflectionHelper.method(3454399952525591244L, key)
        );
        ((Boolean) invokeUnwrapped(
        messages, ReflectionHelper.args(consentMessage), ReflectionHelper.method(3455344839254215790L, key)
        )).booleanValue();
      }

      Date lastModificationDate = (Date) invokeUnwrapped(
      loginSession, ReflectionHelper.args(key7), ReflectionHelper.method(3443927703857694058L, key)
      );
      String user = (String) invokeUnwrapped(
      node, ReflectionHelper.args(key2), ReflectionHelper.method(3399593347275538501L, key)
      );
      // The Key2 query goes through the same handler method as the consent query, but its result
      // is cast to Date here.
      Date loginError = (Date) invokeUnwrapped(
      messageHandler,
      ReflectionHelper.args(new Key2(user, key8), key5),
      ReflectionHelper.method(3443889101022296456L, key)
      );

      // With the flag on and makeSafe >= 0, a missing login date skips the date message entirely,
      // and a present one switches the checked value to the session's modification date. Otherwise
      // the login date itself is checked.
      Object checkedDate = loginError;
      boolean skipDateCheck = false;
      if (makeSafe >= 0 && enabled) {
        if (loginError == null) {
          skipDateCheck = true;
        }
        else {
          checkedDate = lastModificationDate;
        }
      }
      Object reasonValue;
      // dateFormat is a char and therefore unsigned, so <= '\0' holds for zero and nothing else.
      if (!skipDateCheck && dateFormat <= '\0') {
        reasonValue = checkedDate;
      }
      else {
        // Whenever this block runs, loginError is non-null. Either checkedDate is loginError
        // itself, or it was replaced at the earlier switch only after loginError was found
        // non-null. The comparison below therefore never receives a null argument.
        if (!skipDateCheck && checkedDate != null) {
          String msg;
          // A reflective method on a new Date, given the login date, picks which of two fixed
          // texts is added to messages.
          if ((Boolean) invokeUnwrapped(
          new Date(), ReflectionHelper.args(loginError), ReflectionHelper.method(3443202588592846010L, key)
          )) {
            msg = (String) invokeUnwrapped(
            null,
            ReflectionHelper.args(
            key6, decodeString(-137361360 - 31271, -137361360 - 8328, (int) key), new Object[0]
            ),
            ReflectionHelper.method(3454399952525591244L, key)
            );
          }
          else {
            msg = (String) invokeUnwrapped(
            null,
            ReflectionHelper.args(
            key6, decodeString(-137361360 - 31270, -137361360 - 28714, (int) key), new Object[0]
            ),
            ReflectionHelper.method(3454399952525591244L, key)
            );
          }
          invokeUnwrapped(messages, ReflectionHelper.args(msg), ReflectionHelper.method(3455344839254215790L, key));
        }
        // The reason text comes from the same session method as messageHandlerError on the HTML
        // path.
        reasonValue = invokeUnwrapped(
        loginSession, ReflectionHelper.args(key9), ReflectionHelper.method(3443641659218468374L, key)
        );
      }

      String reason = (String) reasonValue;
      if (dateFormat <= '\0') {
        Object rawReason = reason;
        return (List) rawReason;
      }
      // StringUtil.isEmpty treats null and the empty string alike, so neither adds a line.
      if (!StringUtil.isEmpty(reason)) {
        String line = enabled && reason.endsWith("") ? reason : reason + "";
        invokeUnwrapped(messages, ReflectionHelper.args(line), ReflectionHelper.method(3455344839254215790L, key));
      }
      // The collected lines are handed to a static reflective call, whose result is the returned
      // List.
      return (List) invokeUnwrapped(
      null, ReflectionHelper.args(messages), ReflectionHelper.method(3187683265453024059L, key)
      );
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Returns the same statically stored ErrorResult whatever the user picks. The dialog's effect is
   * the optional browser launch. The link text is resolved before the dialog opens, so a provider
   * failure surfaces before anything is shown.
   */
  @Override
  public ErrorResult showOptionDialog(Node2 node, long key, boolean wantsToEnrich, boolean canceled) {
    try {
      long key1 = key ^ 0x1761c1d46835L;
      long key2 = key ^ 0x57f2b8bacc3aL;
      long key3 = key ^ 0x42ebf5bcc294L;

      // A one-element array lets the lambda report the exit code despite capturing only
      // effectively final locals. The initial -1 is kept if the dialog fails, and -1 never
      // triggers browsing.
      int[] enrichedExitCode = {-1};

      String linkText;
      // With wantsToEnrich the provider receives a value read from the node together with key2.
      // Otherwise it is given key3 alone through a different method.
      if (wantsToEnrich) {
        Object linkProvider = ReflectionHelper.field(4935703990914032742L, key).get(this);
        linkText = (String) invokeUnwrapped(
        linkProvider,
        ReflectionHelper.args(
        invokeUnwrapped(node, ReflectionHelper.args(key1), ReflectionHelper.method(5146951179456784389L, key)),
        key2
        ),
        ReflectionHelper.method(4935898662671827915L, key)
        );
      }
      else {
        Object linkProvider = ReflectionHelper.field(4935703990914032742L, key).get(this);
        linkText = (String) invokeUnwrapped(
        linkProvider, ReflectionHelper.args(key3), ReflectionHelper.method(4935857955831878144L, key)
        );
      }
      try {
        // Any throwable from building or showing the dialog is discarded by the catch that
        // follows. Control then continues to the browse check with whatever exit code was
        // recorded.
        EdtInvocationManager.invokeAndWaitIfNeeded(() -> {
          try {
            long dialogKey = 44524056603665L;
            long nameKey = dialogKey ^ 0x652846cf0902L;
            int nameHigh = (int) (nameKey >>> 32);
            int nameMiddle = (int) (nameKey << 32 >>> 48);
            int nameLow = (int) (nameKey << 48 >>> 48);
            long textKey = dialogKey ^ 0x62f2a9f91750L;
            long exitKey = dialogKey ^ 0x133a79d188e4L;
            boolean enabled = FeatureFlags.isEnabled();

            String productName = (String) invokeUnwrapped(
            null,
            ReflectionHelper.args(node, nameHigh, (short) nameMiddle, (char) nameLow, wantsToEnrich),
            ReflectionHelper.method(-1259298217368407271L, dialogKey)
            );

            // Four message keys, chosen in this order. With the flag on and wantsToEnrich,
            // canceled picks between the first pair. Otherwise the selector is canceled when the
            // flag is on and wantsToEnrich when it is off. For example, flag off, wantsToEnrich
            // true and canceled false gives a true selector and the first key of the second pair.
            String messageKey;
            if (enabled && wantsToEnrich) {
              messageKey = canceled
                           ? decodeString(1869320340 + (char) -17387, -1869320340 + -(char) -21586, (int) dialogKey)
                           : decodeString(1869320340 + (char) -17386, 1869320340 + (char) -30612, (int) dialogKey);
            }
            else {
              boolean selector = enabled ? canceled : wantsToEnrich;
              messageKey = selector
                           ? decodeString(1869320340 + (char) -17385, -1869320340 + -(char) -24377, (int) dialogKey)
                           : decodeString(1869320340 + (char) -17384, -1869320340 + -(char) -23883, (int) dialogKey);
            }
            String dialogMessage = (String) invokeUnwrapped(
            null,
            ReflectionHelper.args(textKey, messageKey, new Object[0]),
            ReflectionHelper.method(-1348715581816586124L, dialogKey)
            );

            // The first title key is used only when canceled and the flag is on. Every other
            // combination ends with the second title key, including canceled with the flag off,
            // where the first lookup is overwritten.
            String dialogTitle;
            if (canceled) {
              dialogTitle = (String) invokeUnwrapped(
              null,
              ReflectionHelper.args(
              textKey, decodeString(1869320340 + (char) -17410, -1869320340 + -(char) -21799, (int) dialogKey), new Object[0]
              ),
              ReflectionHelper.method(-1348715581816586124L, dialogKey)
              );
              if (!enabled) {
                dialogTitle = (String) invokeUnwrapped(
                null,
                ReflectionHelper.args(
                textKey, decodeString(1869320340 + (char) -17409, -1869320340 + -(char) -18409, (int) dialogKey), new Object[0]
                ),
                ReflectionHelper.method(-1348715581816586124L, dialogKey)
                );
              }
            }
            else {
              dialogTitle = (String) invokeUnwrapped(
              null,
              ReflectionHelper.args(
              textKey, decodeString(1869320340 + (char) -17409, -1869320340 + -(char) -18409, (int) dialogKey), new Object[0]
              ),
              ReflectionHelper.method(-1348715581816586124L, dialogKey)
              );
            }

            // Two buttons with index 0 as the default. Index 1 is the button that leads to the
            // browser after the dialog closes.
            String[] options = new String[2];
            options[0] = (String) invokeUnwrapped(
            null,
            ReflectionHelper.args(
            textKey, decodeString(1869320340 + (char) -17408, 1869320340 + (char) -25097, (int) dialogKey), new Object[0]
            ),
            ReflectionHelper.method(-1348715581816586124L, dialogKey)
            );
            options[1] = (String) invokeUnwrapped(
            null,
            ReflectionHelper.args(
            textKey, decodeString(1869320340 + (char) -17412, -1869320340 + -(char) -20859, (int) dialogKey), new Object[0]
            ),
            ReflectionHelper.method(-1348715581816586124L, dialogKey)
            );
            // exitKey is passed to the ErrorDialog constructor as a separate key value, alongside
            // the title, message, options, default index 0 and the error icon.
            ErrorDialog dialog = new ErrorDialog(
            JOptionPane.getRootFrame(),
            dialogTitle,
            exitKey,
            dialogMessage,
            options,
            0,
            Messages.getErrorIcon()
            );

            ((EventId2) ReflectionHelper.field(-1259056530956348285L, dialogKey).get(null)).log(
            wantsToEnrich,
            canceled
            );
            // Display dialog
            invokeUnwrapped(dialog, ReflectionHelper.emptyArgs(), ReflectionHelper.method(-1258454775238769652L, dialogKey));
            // The exit code is read right after the reflective show call returns. It reflects the
            // user's choice only if that call blocks until the dialog closes.
            enrichedExitCode[0] = dialog.getExitCode();
          }
          catch (Throwable e) {
            throw sneakyThrow(e);
          }
        });
      }
      catch (Throwable ignored) {
      }

      // Open browser, if needed
      int choice = enrichedExitCode[0];
      // The browser opens only for a positive key and the second button. A failed dialog leaves -1
      // and opens nothing.
      if (key > 0L && choice == 1) {
        BrowserUtil.browse(linkText);
      }
      // The returned value is read from a static field, hence the null target.
      return (ErrorResult) ReflectionHelper.field(4931788775994887206L, key).get(null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Shows a three-button warning on the event thread and may open a link from inside the dialog
   * lambda. The returned boolean is derived from the raw button index after the dialog closes.
   */
  @Override
  public boolean showWarningOrBrowse(long key, Node2 node, boolean okCancel, boolean precedeWithWarning) {
    try {
      boolean enabled = FeatureFlags.isEnabled();
      // A Ref carries the button index out of the lambda. It is set immediately after showDialog
      // returns, before any browsing.
      Ref<Integer> exitCode = new Ref<>();

      try {
        EdtInvocationManager.invokeAndWaitIfNeeded(() -> {
          try {
            long baseKey = 79953872099306L;
            long nameKey = baseKey ^ 0x5e16079f2f9L;
            int nameHigh = (int) (nameKey >>> 32);
            int nameMiddle = (int) (nameKey << 32 >>> 48);
            int nameLow = (int) (nameKey << 48 >>> 48);
            long textKey = baseKey ^ 0x23b8f4fecabL;
            long requestKey = baseKey ^ 0x37ebd2e3936L;
            long linkKey = baseKey ^ 0x1a2583505edaL;
            int linkHigh = (int) (linkKey >>> 32);
            int linkMiddle = (int) (linkKey << 32 >>> 48);
            int linkLow = (int) (linkKey << 48 >>> 48);
            long fallbackKey = baseKey ^ 0x38c0f3d4d563L;
            // muted is read inside the lambda. enabled, read outside, governs only the final
            // result mapping.
            boolean muted = FeatureFlags.isMuted();
            String productName = (String) invokeUnwrapped(
            null,
            ReflectionHelper.args(node, nameHigh, (short) nameMiddle, (char) nameLow, okCancel),
            ReflectionHelper.method(1548519433235843298L, baseKey)
            );

            // With the dialog not muted and okCancel set, precedeWithWarning picks between the
            // first two title keys. Otherwise the selector is okCancel when muted and
            // precedeWithWarning when not, choosing between the other two.
            String titleKey;
            if (!muted && okCancel) {
              titleKey = precedeWithWarning
                         ? decodeString(1239135780 - (char) -302, -1239135780 - -(char) -4503, (int) baseKey)
                         : decodeString(1239135780 - (char) -301, 1239135780 - (char) -11479, (int) baseKey);
            }
            else {
              boolean selector = muted ? okCancel : precedeWithWarning;
              titleKey = selector
                         ? decodeString(1239135780 - (char) -300, -1239135780 - -(char) -5246, (int) baseKey)
                         : decodeString(1239135780 - (char) -307, -1239135780 - -(char) -4752, (int) baseKey);
            }
            String title = (String) invokeUnwrapped(
            null,
            ReflectionHelper.args(textKey, titleKey, new Object[0]),
            ReflectionHelper.method(1635658356154645391L, baseKey)
            );

            // The message key depends on precedeWithWarning alone, whatever the muted and okCancel
            // values.
            String messageKey = precedeWithWarning
                                ? decodeString(1239135780 - (char) -306, 1239004710 + (char) -11908, (int) baseKey)
                                : decodeString(1239135780 - (char) -305, -1239135780 - -(char) -16322, (int) baseKey);
            String message = (String) invokeUnwrapped(
            null,
            ReflectionHelper.args(textKey, messageKey, new Object[0]),
            ReflectionHelper.method(1635658356154645391L, baseKey)
            );

            Frame rootFrame = JOptionPane.getRootFrame();
            // Three buttons with index 0 as the default. Which index counts as confirmation
            // depends on the muted flag below.
            String[] options = new String[3];
            options[0] = (String) invokeUnwrapped(
            null,
            ReflectionHelper.args(
            textKey, decodeString(1239135780 - (char) -304, 1239004710 + (char) -6428, (int) baseKey), new Object[0]
            ),
            ReflectionHelper.method(1635658356154645391L, baseKey)
            );
            options[1] = (String) invokeUnwrapped(
            null,
            ReflectionHelper.args(
            textKey, decodeString(1239135780 - (char) -327, -1239135780 - -(char) -3776, (int) baseKey), new Object[0]
            ),
            ReflectionHelper.method(1635658356154645391L, baseKey)
            );
            options[2] = (String) invokeUnwrapped(
            null,
            ReflectionHelper.args(
            textKey, decodeString(1239135780 - (char) -326, -1239135780 - -(char) -17901, (int) baseKey), new Object[0]
            ),
            ReflectionHelper.method(1635658356154645391L, baseKey)
            );
            exitCode.set(Messages.showDialog(rootFrame, message, title, options, 0, Messages.getErrorIcon()));
            int choice = exitCode.get();
            // When not muted, only the button at index 1 continues to the browser, and the link
            // variant is then fixed by okCancel. When muted, the raw index is used, so any
            // non-zero value takes the node-based link.
            if (!muted) {
              if (choice != 1) {
                return;
              }
              choice = okCancel ? 1 : 0;
            }

            String link;
            if (choice != 0) {
              // Inside a lambda, this is the enclosing StatusDialog, so the field is read from the
              // same instance the method was called on.
              Object linkProvider = ReflectionHelper.field(1548165966290154853L, baseKey).get(this);
              link = (String) invokeUnwrapped(
              linkProvider,
              ReflectionHelper.args(
              linkHigh,
              (short) linkMiddle,
              invokeUnwrapped(node, ReflectionHelper.args(requestKey), ReflectionHelper.method(1616423708828039430L, baseKey)),
              (char) linkLow
              ),
              ReflectionHelper.method(1548423784171243204L, baseKey)
              );
            }
            else {
              Object linkProvider = ReflectionHelper.field(1548165966290154853L, baseKey).get(this);
              link = (String) invokeUnwrapped(
              linkProvider, ReflectionHelper.args(fallbackKey), ReflectionHelper.method(1548653372546958639L, baseKey)
              );
            }
            // Open browser, if user confirmed it
            BrowserUtil.browse(link);
          }
          catch (Throwable e) {
            throw sneakyThrow(e);
          }
        });
      }
      catch (Throwable ignored) {
      }

      int result = exitCode.get();
      // With the flag on, result is inverted around the default button: index 0 becomes 1 and any
      // other index becomes 0.
      if (enabled) {
        result = (result == 0) ? 1 : 0;
      }
      // Only the low bit decides. Without the flag, index 1 yields true and indexes 0 and 2 yield
      // false. With the flag, only the default button yields true.
      return (result & 1) != 0;
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Unlike the other dialog methods, this one calls Messages.showDialog on the calling thread
   * without invokeAndWaitIfNeeded. Confirmation here is button 0 rather than button 1, and the
   * browser launch happens after the dialog, outside any catch that would discard its failure.
   */
  @Override
  public void showWarning(Node2 node, boolean okCancel, long key, boolean variant) {
    try {
      long key1 = key ^ 0x292e067239a7L;
      int key1High = (int) (key1 >>> 32);
      int key1Middle = (int) (key1 << 32 >>> 48);
      int key1Low = (int) (key1 << 48 >>> 48);
      long key2 = key ^ 0x2ef4e94427f5L;
      long key3 = key ^ 0x2fb1db25f268L;
      long key4 = key ^ 0x6f22a24b5667L;
      long key5 = key ^ 0x7a3bef4d58c9L;
      // The muted flag is read before the key lookups, so title, message and the later confirm
      // rule all see the same value.
      boolean muted = FeatureFlags.isMuted();

      String productName = (String) invokeUnwrapped(
      null,
      ReflectionHelper.args(node, key1High, (short) key1Middle, (char) key1Low, okCancel),
      ReflectionHelper.method(-2440002157084933188L, key)
      );

      // For a positive key this follows the pattern of the other dialogs. With not muted and
      // okCancel set, variant picks between the first two title keys. Otherwise the selector is
      // variant when not muted and okCancel when muted, choosing between the other two.
      String titleKey;
      int titleSelector = okCancel ? 1 : 0;
      if (key >= 0L && !muted && titleSelector != 0) {
        int index = variant ? 1 : 0;
        if (key > 0L && index != 0) {
          titleKey = decodeString(802279470 - 21521, -802279470 - -(char) -18602, (int) key);
        }
        else {
          if (key > 0L) {
            index = 802279470 - 21522;
          }
          titleKey = decodeString(index, 802279470 - (char) -17098, (int) key);
        }
      }
      else {
        if (key >= 0L && !muted) {
          titleSelector = variant ? 1 : 0;
        }
        if (key >= 0L && titleSelector != 0) {
          titleKey = decodeString(802279470 - 21519, 802279470 - (char) -19769, (int) key);
        }
        else {
          if (key >= 0L) {
            titleSelector = 802279470 - 21520;
          }
          titleKey = decodeString(titleSelector, -802279470 - -31170, (int) key);
        }
      }
      String title = (String) invokeUnwrapped(
      null,
      ReflectionHelper.args(key2, titleKey, new Object[0]),
      ReflectionHelper.method(-2455259678453206831L, key)
      );

      // The message key follows the same scheme as the title but tests key > 0 throughout, where
      // the title tests key >= 0 in most of its checks.
      String messageKey;
      int messageSelector = okCancel ? 1 : 0;
      if (key > 0L && !muted && messageSelector != 0) {
        if (variant) {
          messageKey = decodeString(802279470 - 21525, 802279470 - (char) -21569, (int) key);
        }
        else {
          messageKey = decodeString(802279470 - 21526, 802279470 - (char) -17155, (int) key);
        }
      }
      else {
        if (key > 0L && !muted) {
          messageSelector = variant ? 1 : 0;
        }
        if (key > 0L && messageSelector != 0) {
          messageKey = decodeString(802279470 - 21523, -802279470 - -(char) -26815, (int) key);
        }
        else {
          if (key > 0L) {
            messageSelector = 802279470 - 21524;
          }
          messageKey = decodeString(messageSelector, 802279470 - (char) -22719, (int) key);
        }
      }
      String message = (String) invokeUnwrapped(
      null,
      ReflectionHelper.args(key2, messageKey, new Object[0]),
      ReflectionHelper.method(-2455259678453206831L, key)
      );

      // The exit code starts at 1, and the catch below discards dialog failures. When not muted, a
      // failed dialog therefore returns without browsing; when muted, it counts as a non-zero
      // choice.
      int exitCode = 1;
      try {
        Frame rootFrame = JOptionPane.getRootFrame();
        String[] options = new String[2];
        options[0] = (String) invokeUnwrapped(
        null,
        ReflectionHelper.args(key2, decodeString(802279470 - 21545, 802279470 - (char) -13992, (int) key), new Object[0]),
        ReflectionHelper.method(-2455259678453206831L, key)
        );
        options[1] = (String) invokeUnwrapped(
        null,
        ReflectionHelper.args(key2, decodeString(802279470 - 21546, 802279470 - 25613, (int) key), new Object[0]),
        ReflectionHelper.method(-2455259678453206831L, key)
        );
        exitCode = Messages.showDialog(rootFrame, message, title, options, 0, Messages.getErrorIcon());
      }
      catch (Throwable ignored) {
      }

      int choice = exitCode;
      // When not muted, any button other than 0 returns without opening anything, and the link
      // variant is then fixed by okCancel.
      if (key >= 0L && !muted) {
        if (choice != 0) {
          return;
        }
        choice = okCancel ? 1 : 0;
      }

      // A non-zero choice asks the provider for a link built from a node value and key4. Zero asks
      // for the fallback link from key5 alone.
      String link;
      if (choice != 0) {
        Object linkProvider = ReflectionHelper.field(-2440356776221524421L, key).get(this);
        link = (String) invokeUnwrapped(
        linkProvider,
        ReflectionHelper.args(
        invokeUnwrapped(node, ReflectionHelper.args(key3), ReflectionHelper.method(-2508333451766320552L, key)),
        key4
        ),
        ReflectionHelper.method(-2440126919554836074L, key)
        );
      }
      else {
        Object linkProvider = ReflectionHelper.field(-2440356776221524421L, key).get(this);
        link = (String) invokeUnwrapped(
        linkProvider, ReflectionHelper.args(key5), ReflectionHelper.method(-2440237995650676643L, key)
        );
      }
      BrowserUtil.browse(link);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * With wantsTooltip, the text is a pattern filled with the product name. Without it, the text is
   * a fixed entry looked up with no insertion values.
   */
  @Override
  public String getHint(Node2 node, boolean wantsTooltip, long key) {
    try {
      long key1 = key ^ 0x4c2e2ceecdc1L;
      int key1High = (int) (key1 >>> 32);
      int key1Middle = (int) (key1 << 32 >>> 48);
      int key1Low = (int) (key1 << 48 >>> 48);
      long key2 = key ^ 0x4bf4c3d8d393L;
      if (wantsTooltip) {
        String patternKey = decodeString(88996530 - 29265, 88996530 - 9385, (int) key);
        Object[] patternArgs = new Object[1];
        // The static lookup receives the node, the three split key1 parts and false. This is the
        // same argument shape as getProductName's parameter list.
        patternArgs[0] = (String) invokeUnwrapped(
        null,
        ReflectionHelper.args(node, key1High, (short) key1Middle, (char) key1Low, false),
        ReflectionHelper.method(3045906655387121626L, key)
        );
        return (String) invokeUnwrapped(
        null,
        ReflectionHelper.args(key2, patternKey, patternArgs),
        ReflectionHelper.method(2993573601944798391L, key)
        );
      }
      return (String) invokeUnwrapped(
      null,
      ReflectionHelper.args(key2, decodeString(88996530 - 29266, -88996530 - -1213, (int) key), new Object[0]),
      ReflectionHelper.method(2993573601944798391L, key)
      );
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Formats in the long date style with English month names, independent of the default locale, so
   * the text reads the same on every system.
   */
  private static String formatDate(Date date) {
    return DateFormat.getDateInstance(DateFormat.LONG, Locale.ENGLISH).format(date);
  }

  @Override
  public String getDetails(Node2 node, long key, boolean withTroubleshooting) {
    try {
      long key1 = key ^ 0x7814b41fdb48L;
      long key2 = key ^ 0x3887cd717f47L;
      long key3 = key ^ 0x2d9e807771e9L;

      // With troubleshooting, the provider is given a node-derived value plus key2. Without it,
      // the provider gets key3 alone through a different method.
      if (withTroubleshooting) {
        Object linkProvider = ReflectionHelper.field(-647872020819536101L, key).get(this);
        return (String) invokeUnwrapped(
        linkProvider,
        ReflectionHelper.args(
        invokeUnwrapped(node, ReflectionHelper.args(key1), ReflectionHelper.method(-859963612821251208L, key)),
        key2
        ),
        ReflectionHelper.method(-647749943034187594L, key)
        );
      }
      Object linkProvider = ReflectionHelper.field(-647872020819536101L, key).get(this);
      return (String) invokeUnwrapped(
      linkProvider, ReflectionHelper.args(key3), ReflectionHelper.method(-647709253373615747L, key)
      );
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @Override
  public LinkTextProvider getCallback(long key) {
    try {
      // The provider is fetched from the instance through a key-resolved field, and the cast fails
      // if the stored value is not a LinkTextProvider.
      return (LinkTextProvider) ReflectionHelper.field(-6466272507686795686L, key).get(this);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Reassembles productKey, version and licenseType into one long with the same bit layout as
   * collectMessages. It returns a product name taken from the node or from the running
   * application.
   */
  private static String getProductName(Node2 node, int productKey, short version, char licenseType, boolean bool) {
    try {
      long key = (long) productKey << 32 | (long) version << 48 >>> 32 | (long) licenseType << 48 >>> 48;
      long key1 = key ^ 0x4f802fe1596cL;
      int key1High = (int) (key1 >>> 32);
      int key1Middle = (int) (key1 << 32 >>> 48);
      int key1Low = (int) (key1 << 48 >>> 48);
      boolean enabled = FeatureFlags.isEnabled();

      String productFullName;
      // With bool set, the node is asked for its name. Otherwise the full product name of the
      // running application is used.
      if (bool) {
        productFullName = (String) invokeUnwrapped(
        node,
        ReflectionHelper.args(key1High, (short) key1Middle, (char) key1Low),
        ReflectionHelper.method(-1986316588489407993L, key)
        );
      }
      else {
        productFullName = ApplicationNamesInfo.getInstance().getFullProductName();
      }

      // The node is asked a second time only when the flag is on and the first result is null. For
      // example, bool false, a null application name and the flag on fall back to the node's name.
      // With bool true, that fallback repeats the same node query.
      if (!enabled || productFullName != null) {
        return productFullName;
      }
      return (String) invokeUnwrapped(
      node,
      ReflectionHelper.args(key1High, (short) key1Middle, (char) key1Low),
      ReflectionHelper.method(-1986316588489407993L, key)
      );
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @Override
  public String getHelpText(Node2 node, long key) {
    try {
      // Like getCaption, getHintText, getSummary and getFooter, this is one static text lookup
      // from a key XORed with a constant and a decoded text key. None of these five passes its
      // other parameters into the lookup.
      return (String) invokeUnwrapped(
      null,
      ReflectionHelper.args(
      key ^ 0x3bc34dacdbebL,
      decodeString(-1959103290 + -(char) -2905, -1959103290 + -(char) -21253, (int) key), new Object[0]
      ),
      ReflectionHelper.method(2446368717540166863L, key)
      );
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @Override
  public String getCaption(long key, Node2 node) {
    try {
      return (String) invokeUnwrapped(
      null,
      ReflectionHelper.args(key ^ 0x4c2f80cc9a26L, decodeString(1180285350 + 2093, -1180285350 - 853, (int) key), new Object[0]),
      ReflectionHelper.method(6935060258771193090L, key)
      );
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @Override
  public String getHintText(Node2 node, long key) {
    try {
      return (String) invokeUnwrapped(
      null,
      ReflectionHelper.args(key ^ 0x3284bfa048a2L, decodeString(2033551050 - 29558, -2033551050 - -8816, (int) key), new Object[0]),
      ReflectionHelper.method(-5568078457074573434L, key)
      );
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @Override
  public String getSummary(Node2 node, String localPath, long key) {
    try {
      return (String) invokeUnwrapped(
      null,
      ReflectionHelper.args(key ^ 0x461cc20ecfd5L, decodeString(77331300 - 26434, -77331300 - -16859, (int) key), new Object[0]),
      ReflectionHelper.method(3876828231893915889L, key)
      );
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @Override
  public String getFooter(long key, String node) {
    try {
      return (String) invokeUnwrapped(
      null,
      ReflectionHelper.args(
      key ^ 0x6708bf15b231L,
      decodeString(2038531710 - (char) -25419, -2038531710 - -(char) -10301, (int) key), new Object[0]
      ),
      ReflectionHelper.method(5199796821943477525L, key)
      );
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  // Calls the method and rethrows whatever the method itself threw.
  private static Object invokeUnwrapped(Object target, Object[] arguments, Method method) throws Throwable {
    try {
      return method.invoke(target, arguments);
    }
    catch (InvocationTargetException e) {
      // Callers see the exception the invoked method threw, not the reflection wrapper.
      // IllegalAccessException and IllegalArgumentException from invoke itself are not unwrapped
      // and propagate as they are.
      throw e.getTargetException();
    }
  }

  /**
   * Returns entry index of the string table, decoding it on first use. Only the low 16 bits of key
   * ^ decoderKey matter for the index. For example, low bits of 0xA0A3 give index 0xA0A3 ^ 0xA0A1
   * = 2. The table holds 41 entries, so any index above 40 throws ArrayIndexOutOfBoundsException.
   */
  private static String decodeString(int key, int symmetricKey2, int decoderKey) {
    int index = (key ^ decoderKey ^ 0xFFFFA0A1) & 0xFFFF;

    // The first call for an index fixes the cached text. Later calls with other second or third
    // arguments get that cached value without decoding again, and there is no locking around this
    // check.
    if (decodedStrings[index] == null) {
      char[] encodedChars = encodedStrings[index].toCharArray();

      int symmetricKey1;
      // Only the low byte of the first encoded char selects a case, so every value lands in one of
      // the 255 numbered cases or in the default for 255. The result is the seed value that both
      // running keys subtract below.
      switch (encodedChars[0] & 0xFF) {
        case 0:
          symmetricKey1 = 0xEF;
          break;
        case 1:
          symmetricKey1 = 0x28;
          break;
        case 2:
          symmetricKey1 = 0x03;
          break;
        case 3:
          symmetricKey1 = 0x02;
          break;
        case 4:
          symmetricKey1 = 0xFB;
          break;
        case 5:
          symmetricKey1 = 0x98;
          break;
        case 6:
          symmetricKey1 = 0x81;
          break;
        case 7:
          symmetricKey1 = 0x47;
          break;
        case 8:
          symmetricKey1 = 0xE5;
          break;
        case 9:
          symmetricKey1 = 0xCB;
          break;
        case 10:
          symmetricKey1 = 0x96;
          break;
        case 11:
          symmetricKey1 = 0x0C;
          break;
        case 12:
          symmetricKey1 = 0xA3;
          break;
        case 13:
          symmetricKey1 = 0xB4;
          break;
        case 14:
          symmetricKey1 = 0xB0;
          break;
        case 15:
          symmetricKey1 = 0x41;
          break;
        case 16:
          symmetricKey1 = 0xE7;
          break;
        case 17:
          symmetricKey1 = 0xC9;
          break;
        case 18:
          symmetricKey1 = 0x79;
          break;
        case 19:
          symmetricKey1 = 0xA1;
          break;
        case 20:
          symmetricKey1 = 0xA5;
          break;
        case 21:
          symmetricKey1 = 0x2C;
          break;
        case 22:
          symmetricKey1 = 0x07;
          break;
        case 23:
          symmetricKey1 = 0x5B;
          break;
        case 24:
          symmetricKey1 = 0xEA;
          break;
        case 25:
          symmetricKey1 = 0x1F;
          break;
        case 26:
          symmetricKey1 = 0x46;
          break;
        case 27:
          symmetricKey1 = 0x8B;
          break;
        case 28:
          symmetricKey1 = 0xD1;
          break;
        case 29:
          symmetricKey1 = 0xD0;
          break;
        case 30:
          symmetricKey1 = 0xE9;
          break;
        case 31:
          symmetricKey1 = 0x8C;
          break;
        case 32:
          symmetricKey1 = 0x1A;
          break;
        case 33:
          symmetricKey1 = 0xF4;
          break;
        case 34:
          symmetricKey1 = 0x94;
          break;
        case 35:
          symmetricKey1 = 0xE3;
          break;
        case 36:
          symmetricKey1 = 0x54;
          break;
        case 37:
          symmetricKey1 = 0xE1;
          break;
        case 38:
          symmetricKey1 = 0xCE;
          break;
        case 39:
          symmetricKey1 = 0x97;
          break;
        case 40:
          symmetricKey1 = 0xB9;
          break;
        case 41:
          symmetricKey1 = 0x74;
          break;
        case 42:
          symmetricKey1 = 0x49;
          break;
        case 43:
          symmetricKey1 = 0xF6;
          break;
        case 44:
          symmetricKey1 = 0x1C;
          break;
        case 45:
          symmetricKey1 = 0x7E;
          break;
        case 46:
          symmetricKey1 = 0xAD;
          break;
        case 47:
          symmetricKey1 = 0x2E;
          break;
        case 48:
          symmetricKey1 = 0x35;
          break;
        case 49:
          symmetricKey1 = 0x1E;
          break;
        case 50:
          symmetricKey1 = 0x86;
          break;
        case 51:
          symmetricKey1 = 0xF5;
          break;
        case 52:
          symmetricKey1 = 0x1B;
          break;
        case 53:
          symmetricKey1 = 0x80;
          break;
        case 54:
          symmetricKey1 = 0x2F;
          break;
        case 55:
          symmetricKey1 = 0xFD;
          break;
        case 56:
          symmetricKey1 = 0x58;
          break;
        case 57:
          symmetricKey1 = 0xB2;
          break;
        case 58:
          symmetricKey1 = 0x4A;
          break;
        case 59:
          symmetricKey1 = 0x1D;
          break;
        case 60:
          symmetricKey1 = 0x8E;
          break;
        case 61:
          symmetricKey1 = 0x77;
          break;
        case 62:
          symmetricKey1 = 0x12;
          break;
        case 63:
          symmetricKey1 = 0x3A;
          break;
        case 64:
          symmetricKey1 = 0x14;
          break;
        case 65:
          symmetricKey1 = 0x08;
          break;
        case 66:
          symmetricKey1 = 0x31;
          break;
        case 67:
          symmetricKey1 = 0xBC;
          break;
        case 68:
          symmetricKey1 = 0x0E;
          break;
        case 69:
          symmetricKey1 = 0x3F;
          break;
        case 70:
          symmetricKey1 = 0xF8;
          break;
        case 71:
          symmetricKey1 = 0x90;
          break;
        case 72:
          symmetricKey1 = 0x22;
          break;
        case 73:
          symmetricKey1 = 0xDA;
          break;
        case 74:
          symmetricKey1 = 0xFA;
          break;
        case 75:
          symmetricKey1 = 0x45;
          break;
        case 76:
          symmetricKey1 = 0x17;
          break;
        case 77:
          symmetricKey1 = 0x8F;
          break;
        case 78:
          symmetricKey1 = 0x6F;
          break;
        case 79:
          symmetricKey1 = 0x50;
          break;
        case 80:
          symmetricKey1 = 0xB6;
          break;
        case 81:
          symmetricKey1 = 0x05;
          break;
        case 82:
          symmetricKey1 = 0x43;
          break;
        case 83:
          symmetricKey1 = 0x5F;
          break;
        case 84:
          symmetricKey1 = 0x9B;
          break;
        case 85:
          symmetricKey1 = 0x5C;
          break;
        case 86:
          symmetricKey1 = 0x69;
          break;
        case 87:
          symmetricKey1 = 0x19;
          break;
        case 88:
          symmetricKey1 = 0x6A;
          break;
        case 89:
          symmetricKey1 = 0xBB;
          break;
        case 90:
          symmetricKey1 = 0x48;
          break;
        case 91:
          symmetricKey1 = 0xC2;
          break;
        case 92:
          symmetricKey1 = 0x2B;
          break;
        case 93:
          symmetricKey1 = 0xAE;
          break;
        case 94:
          symmetricKey1 = 0xA6;
          break;
        case 95:
          symmetricKey1 = 0x06;
          break;
        case 96:
          symmetricKey1 = 0x93;
          break;
        case 97:
          symmetricKey1 = 0x92;
          break;
        case 98:
          symmetricKey1 = 0x85;
          break;
        case 99:
          symmetricKey1 = 0xC7;
          break;
        case 100:
          symmetricKey1 = 0x5D;
          break;
        case 101:
          symmetricKey1 = 0xEB;
          break;
        case 102:
          symmetricKey1 = 0xCD;
          break;
        case 103:
          symmetricKey1 = 0x66;
          break;
        case 104:
          symmetricKey1 = 0x40;
          break;
        case 105:
          symmetricKey1 = 0x4D;
          break;
        case 106:
          symmetricKey1 = 0x3E;
          break;
        case 107:
          symmetricKey1 = 0x65;
          break;
        case 108:
          symmetricKey1 = 0x7F;
          break;
        case 109:
          symmetricKey1 = 0x75;
          break;
        case 110:
          symmetricKey1 = 0xED;
          break;
        case 111:
          symmetricKey1 = 0xF7;
          break;
        case 112:
          symmetricKey1 = 0xBA;
          break;
        case 113:
          symmetricKey1 = 0x00;
          break;
        case 114:
          symmetricKey1 = 0xC1;
          break;
        case 115:
          symmetricKey1 = 0x56;
          break;
        case 116:
          symmetricKey1 = 0x11;
          break;
        case 117:
          symmetricKey1 = 0xD9;
          break;
        case 118:
          symmetricKey1 = 0xA0;
          break;
        case 119:
          symmetricKey1 = 0xB5;
          break;
        case 120:
          symmetricKey1 = 0x3B;
          break;
        case 121:
          symmetricKey1 = 0x7B;
          break;
        case 122:
          symmetricKey1 = 0x3C;
          break;
        case 123:
          symmetricKey1 = 0xDD;
          break;
        case 124:
          symmetricKey1 = 0x72;
          break;
        case 125:
          symmetricKey1 = 0xA8;
          break;
        case 126:
          symmetricKey1 = 0x73;
          break;
        case 127:
          symmetricKey1 = 0x26;
          break;
        case 128:
          symmetricKey1 = 0x63;
          break;
        case 129:
          symmetricKey1 = 0xCF;
          break;
        case 130:
          symmetricKey1 = 0x95;
          break;
        case 131:
          symmetricKey1 = 0xDE;
          break;
        case 132:
          symmetricKey1 = 0xD6;
          break;
        case 133:
          symmetricKey1 = 0x9D;
          break;
        case 134:
          symmetricKey1 = 0x9A;
          break;
        case 135:
          symmetricKey1 = 0xC5;
          break;
        case 136:
          symmetricKey1 = 0xC4;
          break;
        case 137:
          symmetricKey1 = 0x5E;
          break;
        case 138:
          symmetricKey1 = 0x10;
          break;
        case 139:
          symmetricKey1 = 0x62;
          break;
        case 140:
          symmetricKey1 = 0xAA;
          break;
        case 141:
          symmetricKey1 = 0x71;
          break;
        case 142:
          symmetricKey1 = 0x4C;
          break;
        case 143:
          symmetricKey1 = 0xC6;
          break;
        case 144:
          symmetricKey1 = 0x52;
          break;
        case 145:
          symmetricKey1 = 0x32;
          break;
        case 146:
          symmetricKey1 = 0x87;
          break;
        case 147:
          symmetricKey1 = 0x70;
          break;
        case 148:
          symmetricKey1 = 0x9F;
          break;
        case 149:
          symmetricKey1 = 0xAF;
          break;
        case 150:
          symmetricKey1 = 0x83;
          break;
        case 151:
          symmetricKey1 = 0x01;
          break;
        case 152:
          symmetricKey1 = 0x21;
          break;
        case 153:
          symmetricKey1 = 0x8D;
          break;
        case 154:
          symmetricKey1 = 0x4E;
          break;
        case 155:
          symmetricKey1 = 0xB7;
          break;
        case 156:
          symmetricKey1 = 0xFE;
          break;
        case 157:
          symmetricKey1 = 0x0B;
          break;
        case 158:
          symmetricKey1 = 0x51;
          break;
        case 159:
          symmetricKey1 = 0xF3;
          break;
        case 160:
          symmetricKey1 = 0x44;
          break;
        case 161:
          symmetricKey1 = 0x29;
          break;
        case 162:
          symmetricKey1 = 0x89;
          break;
        case 163:
          symmetricKey1 = 0x0A;
          break;
        case 164:
          symmetricKey1 = 0xE4;
          break;
        case 165:
          symmetricKey1 = 0xBE;
          break;
        case 166:
          symmetricKey1 = 0x9E;
          break;
        case 167:
          symmetricKey1 = 0x4B;
          break;
        case 168:
          symmetricKey1 = 0xC0;
          break;
        case 169:
          symmetricKey1 = 0xCA;
          break;
        case 170:
          symmetricKey1 = 0x33;
          break;
        case 171:
          symmetricKey1 = 0x24;
          break;
        case 172:
          symmetricKey1 = 0xC8;
          break;
        case 173:
          symmetricKey1 = 0x61;
          break;
        case 174:
          symmetricKey1 = 0x0F;
          break;
        case 175:
          symmetricKey1 = 0x2A;
          break;
        case 176:
          symmetricKey1 = 0x7C;
          break;
        case 177:
          symmetricKey1 = 0x36;
          break;
        case 178:
          symmetricKey1 = 0x7D;
          break;
        case 179:
          symmetricKey1 = 0xF1;
          break;
        case 180:
          symmetricKey1 = 0xBF;
          break;
        case 181:
          symmetricKey1 = 0x18;
          break;
        case 182:
          symmetricKey1 = 0xB8;
          break;
        case 183:
          symmetricKey1 = 0x68;
          break;
        case 184:
          symmetricKey1 = 0xCC;
          break;
        case 185:
          symmetricKey1 = 0x16;
          break;
        case 186:
          symmetricKey1 = 0xE2;
          break;
        case 187:
          symmetricKey1 = 0xD3;
          break;
        case 188:
          symmetricKey1 = 0xD5;
          break;
        case 189:
          symmetricKey1 = 0x42;
          break;
        case 190:
          symmetricKey1 = 0x15;
          break;
        case 191:
          symmetricKey1 = 0xDC;
          break;
        case 192:
          symmetricKey1 = 0x76;
          break;
        case 193:
          symmetricKey1 = 0x7A;
          break;
        case 194:
          symmetricKey1 = 0xE0;
          break;
        case 195:
          symmetricKey1 = 0xAB;
          break;
        case 196:
          symmetricKey1 = 0x64;
          break;
        case 197:
          symmetricKey1 = 0xC3;
          break;
        case 198:
          symmetricKey1 = 0x82;
          break;
        case 199:
          symmetricKey1 = 0x3D;
          break;
        case 200:
          symmetricKey1 = 0x34;
          break;
        case 201:
          symmetricKey1 = 0x91;
          break;
        case 202:
          symmetricKey1 = 0x6D;
          break;
        case 203:
          symmetricKey1 = 0xF0;
          break;
        case 204:
          symmetricKey1 = 0x57;
          break;
        case 205:
          symmetricKey1 = 0x8A;
          break;
        case 206:
          symmetricKey1 = 0xD2;
          break;
        case 207:
          symmetricKey1 = 0x88;
          break;
        case 208:
          symmetricKey1 = 0x6E;
          break;
        case 209:
          symmetricKey1 = 0x20;
          break;
        case 210:
          symmetricKey1 = 0x09;
          break;
        case 211:
          symmetricKey1 = 0xD7;
          break;
        case 212:
          symmetricKey1 = 0x13;
          break;
        case 213:
          symmetricKey1 = 0x78;
          break;
        case 214:
          symmetricKey1 = 0xA2;
          break;
        case 215:
          symmetricKey1 = 0x30;
          break;
        case 216:
          symmetricKey1 = 0x6B;
          break;
        case 217:
          symmetricKey1 = 0x25;
          break;
        case 218:
          symmetricKey1 = 0x55;
          break;
        case 219:
          symmetricKey1 = 0xFF;
          break;
        case 220:
          symmetricKey1 = 0xDB;
          break;
        case 221:
          symmetricKey1 = 0x38;
          break;
        case 222:
          symmetricKey1 = 0xAC;
          break;
        case 223:
          symmetricKey1 = 0xB1;
          break;
        case 224:
          symmetricKey1 = 0xA7;
          break;
        case 225:
          symmetricKey1 = 0xA4;
          break;
        case 226:
          symmetricKey1 = 0x6C;
          break;
        case 227:
          symmetricKey1 = 0xFC;
          break;
        case 228:
          symmetricKey1 = 0x9C;
          break;
        case 229:
          symmetricKey1 = 0x04;
          break;
        case 230:
          symmetricKey1 = 0x53;
          break;
        case 231:
          symmetricKey1 = 0x27;
          break;
        case 232:
          symmetricKey1 = 0x4F;
          break;
        case 233:
          symmetricKey1 = 0xB3;
          break;
        case 234:
          symmetricKey1 = 0x67;
          break;
        case 235:
          symmetricKey1 = 0x2D;
          break;
        case 236:
          symmetricKey1 = 0xEE;
          break;
        case 237:
          symmetricKey1 = 0xE6;
          break;
        case 238:
          symmetricKey1 = 0xD8;
          break;
        case 239:
          symmetricKey1 = 0x59;
          break;
        case 240:
          symmetricKey1 = 0x60;
          break;
        case 241:
          symmetricKey1 = 0xA9;
          break;
        case 242:
          symmetricKey1 = 0x37;
          break;
        case 243:
          symmetricKey1 = 0x5A;
          break;
        case 244:
          symmetricKey1 = 0x39;
          break;
        case 245:
          symmetricKey1 = 0x84;
          break;
        case 246:
          symmetricKey1 = 0x23;
          break;
        case 247:
          symmetricKey1 = 0xDF;
          break;
        case 248:
          symmetricKey1 = 0xD4;
          break;
        case 249:
          symmetricKey1 = 0xF9;
          break;
        case 250:
          symmetricKey1 = 0xF2;
          break;
        case 251:
          symmetricKey1 = 0xBD;
          break;
        case 252:
          symmetricKey1 = 0x0D;
          break;
        case 253:
          symmetricKey1 = 0x99;
          break;
        case 254:
          symmetricKey1 = 0xEC;
          break;
        default:
          symmetricKey1 = 0xE8;
          break;
      }

      int lastCurrentSymmetricKey1 = symmetricKey1;
      // The low byte of symmetricKey2 ^ decoderKey minus the seed, wrapped into 0–255. For
      // example, 0x10 minus a seed of 0x20 is -16, and adding 256 gives 240.
      int currentSymmetricKey1 = (symmetricKey2 ^ decoderKey) & 0xFF;
      currentSymmetricKey1 -= lastCurrentSymmetricKey1;
      if (currentSymmetricKey1 < 0) {
        currentSymmetricKey1 += 256;
      }

      // The second byte, bits 8–15 of the same XOR, minus the same seed, wrapped the same way. It
      // drives the odd positions.
      int lastCurrentSymmetricKey2 = ((symmetricKey2 ^ decoderKey) & 0xFFFF) >>> 8;
      int currentSymmetricKey2 = lastCurrentSymmetricKey2;
      currentSymmetricKey2 -= lastCurrentSymmetricKey1;
      if (currentSymmetricKey2 < 0) {
        currentSymmetricKey2 += 256;
      }

      // Even positions use the first running key and odd positions the second. Each key is updated
      // from the character just decoded, so decoding must run strictly from left to right;
      // decoding out of order would give different text.
      for (int position = 0; position < encodedChars.length; ++position) {
        if (position % 2 == 0) {
          encodedChars[position] = (char) (encodedChars[position] ^ currentSymmetricKey1);
          // Rotates the 8-bit key right by 3 and then XORs in the decoded char. For example, 0x81
          // rotates to 0x30 before the XOR.
          currentSymmetricKey1 = (currentSymmetricKey1 >>> 3 | currentSymmetricKey1 << 5) ^ encodedChars[position];
          // The mask drops the bits that << 5 pushes above the byte and any high bits of the char,
          // keeping the key within 0–255.
          currentSymmetricKey1 &= 0xFF;
        }
        else {
          encodedChars[position] = (char) (encodedChars[position] ^ currentSymmetricKey2);
          currentSymmetricKey2 = (currentSymmetricKey2 >>> 3 | currentSymmetricKey2 << 5) ^ encodedChars[position];
          currentSymmetricKey2 &= 0xFF;
        }
      }

      // Interning makes repeated lookups of one entry return the same String instance as equal
      // string literals elsewhere.
      decodedStrings[index] = new String(encodedChars).intern();
    }

    return decodedStrings[index];
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Filled once by the static initializer with 41 encoded entries, in the order decodeString
   * indexes them.
   */
  private final static String[] encodedStrings;
  /**
   * Parallel cache of the same length. An entry stays null until decodeString first decodes its
   * index.
   */
  private final static String[] decodedStrings;

  // Unpacks the encoded string table from two packed blocks.
  static {
    // Both blocks write into one array of 41 slots, so together they must yield at most 41
    // segments.
    String[] unpacked = new String[41];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // The first segment of each block has a fixed length, 60 here and 28 for the second block.
    // Each later segment's length is stored as the single char just before that segment.
    int segmentLength = 60;
    int position = -1;
    int seed = 121;
    boolean secondBlock = false;

    while (true) {
      position++;
      // position starts at -1 and is incremented before use. The first segment therefore spans
      // indexes 0–59. Index 60 then holds the next length, and the next segment begins at 61.
      char[] chars = packed.substring(position, position + segmentLength).toCharArray();
      int charIndex = 0;
      do {
        int salt;
        // The salt repeats every seven characters and is combined with the block's seed, so the
        // same char decodes differently depending on its offset within the segment and on which
        // block holds it.
        switch (charIndex % 7) {
          case 0:
            salt = 51;
            break;
          case 1:
            salt = 101;
            break;
          case 2:
            salt = 103;
            break;
          case 3:
            salt = 93;
            break;
          case 4:
            salt = 114;
            break;
          case 5:
            salt = 108;
            break;
          default:
            salt = 13;
            break;
        }
        chars[charIndex] = (char) (chars[charIndex] ^ (seed ^ salt));
        charIndex++;
      }
      while (charIndex < chars.length);

      unpacked[count++] = new String(chars).intern();
      position += segmentLength;
      // When the length char lies inside the block, it is read as the next segment's length and
      // the loop continues. Otherwise the block is finished.
      if (position < packedLength) {
        segmentLength = packed.charAt(position);
        continue;
      }
      // The loop ends after the second block is exhausted. Finishing the first block instead
      // resets position, length and seed for the second.
      if (secondBlock) {
        break;
      }
      packed = "";
      packedLength = "".length();
      segmentLength = 28;
      position = -1;
      seed = 103;
      secondBlock = true;
    }

    encodedStrings = unpacked;
    // Created after the table so the cache has exactly one slot per encoded entry.
    decodedStrings = new String[41];
  }
}
