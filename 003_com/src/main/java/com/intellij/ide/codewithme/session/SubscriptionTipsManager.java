/*
 * Builds a list of TipEntry objects for a session link panel, keeps a Boolean value per tip id,
 * and starts an asynchronous subscription-form load whose outcome is handed to reflectively
 * resolved methods of this panel. The constructor works in a fixed order: it checks its arguments,
 * fills the final fields, builds the tip list, seeds a false value for each tip and finally runs
 * an update step that reads those fields. setFlag and isFlagSet write and read a Boolean map, and
 * loadSubscriptionForm streams a field's entries and keeps the ids whose value is true. Nearly
 * every field access and call goes through MemberLookup, addressed by a long id plus a key built
 * from packKey and XOR constants. Text comes from a string table decoded on first use, and any
 * Throwable is rethrown unchanged through sneakyThrow.
 */
package com.intellij.ide.codewithme.session;

import com.intellij.ide.codewithme.Node;
import com.intellij.ide.eventlog.fus.Event;
import com.intellij.ide.async.ConsentFlags;
import com.intellij.ide.async.ConsentHost;
import com.intellij.ide.dialogs.ActionContext;
import com.intellij.ide.dialogs.RemoteCallHandler;
import com.intellij.ide.dialogs.SessionContext;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.remote.result.LoadResult;
import com.jetbrains.codeWithMe.model.MemberLookup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.Executor;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * Per-session tip state for a panel: the tip list built once, a flag per tip id, and booleans that
 * updateTips and collectTips read to pick values and code paths.
 */
public class SubscriptionTipsManager extends BaseLinkPanel implements PanelItem {
  private static final Logger LOG;
  /**
   * True when the constructor's node equals the node that a reflective call on the session context
   * returns.
   */
  private final boolean sameInstance;
  private final boolean enabledByDefault;
  @NotNull private final Executor executor;
  /**
   * The only instance field without final, because the constructor assigns it through a reflective
   * field set rather than a plain assignment.
   */
  @NotNull private RemoteCallHandler handler;
  @NotNull private final ApplicationInfoEx appInfo;
  /**
   * A LinkedHashMap, so any pass over its entries sees ids in the order they were first put, not
   * in hash order.
   */
  private final Map<String, Boolean> flags = new LinkedHashMap<>();
  private final List<TipEntry> tips;
  private final boolean active;
  /**
   * Holds 21 raw entries filled by unpack in the static block; decryptString indexes into it.
   */
  private static final String[] ENCRYPTED;
  /**
   * Cache parallel to ENCRYPTED; a slot stays null until decryptString first decodes it.
   */
  private static final String[] DECRYPTED;

  static {
    // The second unpack call starts at the count the first one returns, so its entries follow the
    // first batch in the same 21-slot array.
    String[] encrypted = new String[21];
    int count = unpack("", '5', 79, encrypted, 0);
    unpack("", '\u0015', 35, encrypted, count);
    ENCRYPTED = encrypted;
    DECRYPTED = new String[21];
    LOG = Logger.getInstance(SubscriptionTipsManager.class);
  }

  /**
   * Every reflective lookup in here is keyed by packKey(keyHigh, keyMid, keyLow) or a value XORed
   * from it, so callers must pass the matching three parts.
   */
  SubscriptionTipsManager(@NotNull Node node,
                          @NotNull int keyHigh,
                          @NotNull SessionContext sessionContext,
                          @NotNull short keyMid,
                          @NotNull char keyLow,
                          @NotNull ConsentHost host,
                          @NotNull Executor executor,
                          @NotNull ApplicationInfoEx appInfo,
                          @NotNull ActionContext actionContext) {
    // requireArguments sits in the super call's argument list so that the null checks run before
    // the superclass constructor; it uses codes 0 to 5 for node, sessionContext, host, executor,
    // appInfo and actionContext and returns node.
    super(packKey(keyHigh, keyMid, keyLow) ^ 0x6855d52db3b1L,
          requireArguments(0, node, sessionContext, host, executor, appInfo, actionContext),
          sessionContext, host, actionContext);
    // Each sub-key below is the packed key XORed with its own constant and, where a callee takes
    // split keys, cut back into the high 32 bits, bits 16 to 31 and bits 0 to 15, which is the
    // layout packKey builds.
    long key = packKey(keyHigh, keyMid, keyLow);
    long hostKey = key ^ 0x7ffc9a92d601L;
    long pluginsKey = key ^ 0x4f1ae7c0a495L;
    long handlerKey = key ^ 0x31bcc7529f1cL;
    int handlerKeyHigh = (int) (handlerKey >>> 32);
    // Shifting left by 32 drops the high half, and the unsigned shift right by 48 then leaves only
    // bits 16 to 31; for example, 0x00000001FFFF0002 yields 0xFFFF here, 1 for the high part and 2
    // for the low part.
    int handlerKeyMid = (int) (handlerKey << 32 >>> 48);
    int handlerKeyLow = (int) (handlerKey << 48 >>> 48);
    long tipsKey = key ^ 0x4484c040113eL;
    int tipsKeyHigh = (int) (tipsKey >>> 32);
    int tipsKeyMid = (int) (tipsKey << 32 >>> 48);
    int tipsKeyLow = (int) (tipsKey << 48 >>> 48);
    long activeKey = key ^ 0x3f7af85ea2f7L;
    int activeKeyHigh = (int) (activeKey >>> 32);
    int activeKeyMid = (int) (activeKey << 32 >>> 48);
    int activeKeyLow = (int) (activeKey << 48 >>> 48);
    long updateKey = key ^ 0xd8553d5af4bL;
    // Any Throwable, checked ones included, leaves the constructor unchanged through sneakyThrow.
    try {
      // The host node is obtained reflectively from the session context; sameInstance compares it
      // with the node passed in, using node.equals.
      Node hostNode = (Node) invoke(MemberLookup.args(hostKey), MemberLookup.method(-2144649918840047467L, key), sessionContext);
      this.sameInstance = node.equals(hostNode);
      this.enabledByDefault = (Boolean) invoke(MemberLookup.args(pluginsKey, node),
                                               MemberLookup.method(-2176108727215646590L, key), sessionContext);
      this.executor = executor;
      // The call handler is built from the split handler key and then stored through a reflective
      // field set.
      RemoteCallHandler callHandler =
        new RemoteCallHandler(handlerKeyHigh, host, sessionContext, (short) handlerKeyMid, (char) handlerKeyLow, node);
      MemberLookup.field(-2163299750716333556L, key).set(this, callHandler);
      this.appInfo = appInfo;
      // The argument order (int, Node, SessionContext, short, char) matches collectTips, and the
      // call is made on this.
      List collected = (List) invoke(MemberLookup.args(tipsKeyHigh, node, sessionContext, (short) tipsKeyMid, (char) tipsKeyLow),
                                     MemberLookup.method(-2162757351548432091L, key), this);
      this.tips = collected;
      ((List) MemberLookup.field(-2162939719396438807L, key).get(this)).forEach((Consumer<TipEntry>) tip -> {
        try {
          // The lambda uses a fixed key of its own, not the constructor's key, for its lookups.
          long lambdaKey = 74365797518101L;
          Object flagMap = MemberLookup.field(-3909200371159007514L, lambdaKey).get(this);
          Object id = invoke(MemberLookup.noArgs(), MemberLookup.method(-3909644661135636711L, lambdaKey), tip);
          invoke(MemberLookup.args(id, Boolean.valueOf(false)), MemberLookup.method(-3852243800657121478L, lambdaKey), flagMap);
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      // A static call (null target) takes the split active key together with node and
      // sessionContext, and its Boolean result becomes active.
      this.active = (Boolean) invoke(MemberLookup.args(activeKeyHigh, (short) activeKeyMid, node, sessionContext, (char) activeKeyLow),
                                     MemberLookup.method(-2144415132426471409L, key), null);
      // This update must run last because it reads the boolean fields assigned above; its single
      // long argument matches updateTips.
      invoke(MemberLookup.args(updateKey), MemberLookup.method(-2162670528200469472L, key), this);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Uses codes 6 to 10 for node, sessionContext, host, executor and actionContext, then delegates
   * with keys cut from the packed key XOR a constant and with appInfo from getAppInfo.
   */
  public SubscriptionTipsManager(@NotNull int keyHigh,
                                 @NotNull Node node,
                                 @NotNull SessionContext sessionContext,
                                 @NotNull short keyMid,
                                 @NotNull ConsentHost host,
                                 char keyLow,
                                 @NotNull Executor executor,
                                 @NotNull ActionContext actionContext) {
    // Java evaluates the arguments from left to right, so the null checks finish before getAppInfo
    // is called; requireArguments returns node, which is passed on unchanged.
    this(requireArguments(6, node, sessionContext, host, executor, actionContext),
         (int) ((packKey(keyHigh, keyMid, keyLow) ^ 0x4c7c169373e1L) >>> 32),
         sessionContext,
         (short) (int) ((packKey(keyHigh, keyMid, keyLow) ^ 0x4c7c169373e1L) << 32 >>> 48),
         (char) (int) ((packKey(keyHigh, keyMid, keyLow) ^ 0x4c7c169373e1L) << 48 >>> 48),
         host,
         executor,
         getAppInfo(packKey(keyHigh, keyMid, keyLow) ^ 0x56d279d99e02L),
         actionContext);
  }

  // Combines the split key parameters into one long.
  private static long packKey(int high, short mid, char low) {
    // The high part fills bits 32 to 63. Mid is shifted to the top and back with an unsigned shift
    // so its sign bits vanish, and it fills bits 16 to 31. Low fills bits 0 to 15. For example,
    // high 1, mid (short) -1 and low 2 give 0x00000001FFFF0002.
    return (long) high << 32 | (long) mid << 48 >>> 32 | (long) low << 48 >>> 48;
  }

  // Runs the argument checks before the superclass constructor is entered.
  private static Node requireArguments(int firstCode, Node node, Object... others) {
    // The node is reported with firstCode itself, and others[i] with firstCode + 1 + i; with
    // firstCode 0, a null executor (others[2]) reports code 3.
    if (node == null) {
      fail(firstCode);
    }

    for (int index = 0; index < others.length; index++) {
      if (others[index] == null) {
        fail(firstCode + 1 + index);
      }
    }

    return node;
  }

  /**
   * Makes three calls to the same method on this, each with an option read from a static field, a
   * value and callKey, in a fixed order.
   */
  private void updateTips(long key) {
    try {
      long callKey = key ^ 0x21f3307b85f9L;
      // When state() returns null, the token checks below all choose the plain path.
      String[] token = CloseHandler.state();
      Object firstOption = MemberLookup.field(5670309356436584390L, key).get(null);
      Object[] valueArgs = MemberLookup.args(MemberLookup.field(5670238972461147042L, key).get(this));
      // The first value comes from a static call applied to an instance field's value.
      Object firstValue = invoke(valueArgs, MemberLookup.method(5660735270502760841L, key), null);
      invoke(MemberLookup.args(firstOption, firstValue, callKey), MemberLookup.method(5567585877013164811L, key), this);

      CloseHandler secondOption = (CloseHandler) MemberLookup.field(5663998020933434673L, key).get(null);
      // The boolean field is turned into 1 or 0, so that the branches below can tell the true and
      // false cases apart.
      int state = MemberLookup.field(5670687318814326846L, key).getBoolean(this) ? 1 : 0;
      Integer secondValue;
      // With a null token, a false field gives null and a true field gives 30; the 0 or 1 is
      // passed on as is only when the token is non-null.
      if (token != null) {
        secondValue = state;
      } else if (state == 0) {
        secondValue = null;
      } else {
        secondValue = 30;
      }
      invoke(MemberLookup.args(secondOption, secondValue, callKey), MemberLookup.method(5567585877013164811L, key), this);

      CloseHandler thirdOption = (CloseHandler) MemberLookup.field(5672062295048024624L, key).get(null);
      boolean thirdValue = MemberLookup.field(5670687318814326846L, key).getBoolean(this);
      // With a null token, the third value is true if either of the two boolean fields is true;
      // for example, false and then true gives true.
      if (token == null && !thirdValue) {
        thirdValue = MemberLookup.field(5670777744758850449L, key).getBoolean(this);
      }
      invoke(MemberLookup.args(thirdOption, Boolean.valueOf(thirdValue), callKey), MemberLookup.method(5567585877013164811L, key), this);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public CompletionStage<Void> loadSubscriptionForm() {
    try {
      // A fixed key seeds every lookup in this method, unlike the methods that take key parts from
      // their caller.
      long key = 48856070360929L;
      long noteKey = key ^ 0xd5fd40872d9L;
      int noteKeyHigh = (int) (noteKey >>> 32);
      int noteKeyMid = (int) (noteKey << 32 >>> 48);
      int noteKeyLow = (int) (noteKey << 48 >>> 48);
      long emptyKey = key ^ 0x695b44fdfcd8L;
      long notifyKey = key ^ 0x2872e8ecc683L;
      long flagKey = key ^ 0x1110b00a2ecaL;
      long defaultKey = key ^ 0x1800068d67edL;
      int defaultKeyHigh = (int) (defaultKey >>> 32);
      int defaultKeyMid = (int) (defaultKey << 32 >>> 48);
      int defaultKeyLow = (int) (defaultKey << 48 >>> 48);
      long listKey = key ^ 0xb502a6b0724L;

      // The call that yields the Note receives a static field's value between the split note-key
      // parts.
      Note note = (Note) invoke(
        MemberLookup.args(noteKeyHigh, (short) noteKeyMid, MemberLookup.field(939402004076954718L, key).get(null), (char) noteKeyLow),
        MemberLookup.method(1072478320545736886L, key), this);
      boolean empty = (Boolean) invoke(MemberLookup.args(emptyKey), MemberLookup.method(954111915428454374L, key), note);
      // An empty note is logged as an error through a static logger field and then raised as an
      // IllegalStateException with the same message; no call is started.
      if (empty) {
        String message = decryptString(-817352520 + -(char) -25284, -817352520 - 24351, (int) key);
        ((Logger) MemberLookup.field(994068106203328578L, key).get(null)).error(message);
        throw new IllegalStateException(message);
      }

      // A stream pipeline over an instance field's collection: the filter keeps entries whose
      // value call yields true, the map turns each kept entry into a String, and the last step
      // gathers those Strings into the list named selected.
      Object target = MemberLookup.field(994122566299040402L, key).get(this);
      Object collection = invoke(MemberLookup.noArgs(), MemberLookup.method(1080138088624335018L, key), target);
      Object stream = invoke(MemberLookup.noArgs(), MemberLookup.method(954364844156500367L, key), collection);
      Object filtered = invoke(MemberLookup.args((Predicate<Map.Entry>) entry -> {
        try {
          long lambdaKey = 123714265520945L;
          Object value = invoke(MemberLookup.noArgs(), MemberLookup.method(-7301013945020464599L, lambdaKey), entry);
          return (Boolean) value;
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      }), MemberLookup.method(965782169991047968L, key), stream);
      Object mapped = invoke(MemberLookup.args((Function<Map.Entry, String>) entry -> {
        try {
          long lambdaKey = 111811111977585L;
          Object value = invoke(MemberLookup.noArgs(), MemberLookup.method(-8939916748460429752L, lambdaKey), entry);
          return (String) value;
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      }), MemberLookup.method(1051596173110905188L, key), filtered);
      List selected = (List) invoke(MemberLookup.noArgs(), MemberLookup.method(965517324427709164L, key), mapped);

      // Before the call starts, a notice option is given a value from a static no-argument call,
      // passed together with notifyKey.
      Object notice = MemberLookup.field(953130897876402883L, key).get(null);
      Object noticeValue = invoke(MemberLookup.noArgs(), MemberLookup.method(937772716802944505L, key), null);
      invoke(MemberLookup.args(notice, noticeValue, notifyKey), MemberLookup.method(1026258154038407281L, key), this);
      Object flag = invoke(MemberLookup.args(flagKey), MemberLookup.method(953182741429017128L, key), note);
      // Compares by reference (==), so only the identical ConsentFlags constant counts as a match.
      final boolean flagMatches = flag == (ConsentFlags) MemberLookup.field(1021283508288593479L, key).get(null);

      CompletableFuture future;
      // Only starting the call and attaching the handler happen while the session context's
      // monitor is held; the handler runs when the future completes.
      synchronized ((SessionContext) MemberLookup.field(953944969155328644L, key).get(this)) {
        CompletableFuture started;
        // On a match, a service call that takes only the split default key is used; otherwise the
        // call also takes the selected list.
        if (flagMatches) {
          Object service = MemberLookup.field(994009441577619005L, key).get(this);
          started = (CompletableFuture) invoke(MemberLookup.args(defaultKeyHigh, (short) defaultKeyMid, (char) defaultKeyLow),
                                               MemberLookup.method(941932386264058537L, key), service);
        } else {
          Object service = MemberLookup.field(994009441577619005L, key).get(this);
          started = (CompletableFuture) invoke(MemberLookup.args(listKey, selected),
                                               MemberLookup.method(941840425203373224L, key), service);
        }

        // The handler gets the call's result and error, and the method that attaches it also
        // receives a second value read from an instance field.
        Object[] handleArgs = MemberLookup.args((BiFunction<LoadResult, Throwable, Void>) (result, error) -> {
          try {
            long lambdaKey = 80292920532230L;
            long eventKey = lambdaKey ^ 0x24b9a3ac598eL;
            long stateKey = lambdaKey ^ 0x4d1b7f5554e4L;
            long resetKey = lambdaKey ^ 0x6fa98b206aaaL;
            long errorKey = lambdaKey ^ 0x4205bd554566L;
            String[] token = CloseHandler.state();
            reportError:
            {
              clearResult:
              {
                // A non-null token skips both blocks and goes straight to the error report.
                if (token != null) {
                  break reportError;
                }

                // On failure the success steps are skipped: the state is set from a null result,
                // then the error is reported.
                if (error != null) {
                  break clearResult;
                }

                Event event;
                // One of two static events is logged, chosen by the reference match computed
                // before the call.
                if (flagMatches) {
                  event = (Event) MemberLookup.field(-6956472644876569450L, lambdaKey).get(null);
                } else {
                  event = (Event) MemberLookup.field(-6962339120803042548L, lambdaKey).get(null);
                }

                invoke(MemberLookup.args(event, eventKey), MemberLookup.method(-6961772063800442999L, lambdaKey), this);
                // On success the state takes the converted result, and then the error option is
                // reset with a null value.
                Object state = MemberLookup.field(-6963313886226886492L, lambdaKey).get(null);
                Object converted = invoke(MemberLookup.args(result), MemberLookup.method(-6964188325810611755L, lambdaKey), null);
                invoke(MemberLookup.args(state, converted, stateKey), MemberLookup.method(-7180596860728958442L, lambdaKey), this);
                invoke(MemberLookup.args(resetKey, MemberLookup.field(-6960500467309714167L, lambdaKey).get(null), null),
                       MemberLookup.method(-6961610548918605139L, lambdaKey), this);
                if (token != null) {
                  break clearResult;
                }

                return null;
              }

              // The state is converted from null, so a failed load leaves no previous result in
              // place.
              Object state = MemberLookup.field(-6963313886226886492L, lambdaKey).get(null);
              Object converted = invoke(MemberLookup.args(null), MemberLookup.method(-6964188325810611755L, lambdaKey), null);
              invoke(MemberLookup.args(state, converted, stateKey), MemberLookup.method(-7180596860728958442L, lambdaKey), this);
            }

            // The error is wrapped by a static call with errorKey and stored under the error
            // option.
            Object errorState = MemberLookup.field(-6960500467309714167L, lambdaKey).get(null);
            Object report = invoke(MemberLookup.args(errorKey, error), MemberLookup.method(-6961825965438025929L, lambdaKey), null);
            invoke(MemberLookup.args(errorState, report, stateKey), MemberLookup.method(-7180596860728958442L, lambdaKey), this);
            return null;
          } catch (Throwable t) {
            throw sneakyThrow(t);
          }
        }, MemberLookup.field(993635230460422983L, key).get(this));
        // Attaches the handler to the started future; the future this returns is the value the
        // method gives back.
        future = (CompletableFuture) invoke(handleArgs, MemberLookup.method(937677708816923960L, key), started);
      }

      return future;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public void setFlag(String id, long key, boolean value) {
    try {
      Object flagMap = MemberLookup.field(-6970239826053650403L, key).get(this);
      invoke(MemberLookup.args(id, Boolean.valueOf(value)), MemberLookup.method(-7173928972062361151L, key), flagMap);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public boolean isFlagSet(int keyHigh, short keyMid, char keyLow, String id) {
    try {
      long key = packKey(keyHigh, keyMid, keyLow);
      Boolean expected = Boolean.TRUE;
      Object flagMap = MemberLookup.field(2429614128914700014L, key).get(this);
      Object value = invoke(MemberLookup.args(id), MemberLookup.method(2501008927927300995L, key), flagMap);
      // Calling equals on the constant lets a missing id, whose value is null, count as false
      // instead of failing.
      return expected.equals(value);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public boolean isActive(long key) {
    try {
      return MemberLookup.field(6672926893660006961L, key).getBoolean(this);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  private List collectTips(@NotNull int keyHigh,
                           @NotNull Node node,
                           @NotNull SessionContext sessionContext,
                           short keyMid,
                           char keyLow) {
    try {
      long key = packKey(keyHigh, keyMid, keyLow);
      long nameKey = key ^ 0x4deeaf380dc5L;
      long formatKey = key ^ 0x266342d0092fL;
      String[] token = CloseHandler.state();
      // A null node is reported with code 12, and a null context with code 13, through a static
      // call that takes the code.
      if (node == null) {
        invoke(MemberLookup.args(12), MemberLookup.method(-1096715700585381797L, key), null);
      }

      if (keyHigh > 0 && sessionContext == null) {
        invoke(MemberLookup.args(13), MemberLookup.method(-1096715700585381797L, key), null);
      }

      // The first tip's text comes from a decoded pattern formatted with a label that the session
      // context gives for node.
      String supportTitle = decryptString(-2075886660 - -(char) -3402, -2075886660 - -(char) -22656, (int) key);
      String supportPattern = decryptString(-2075886660 - -(char) -3403, -2075886660 - -(char) -25244, (int) key);
      Object[] patternArgs = new Object[1];
      String nodeLabel = (String) invoke(MemberLookup.args(nameKey, node), MemberLookup.method(-932974827354024855L, key), sessionContext);
      patternArgs[0] = nodeLabel;
      String supportText = (String) invoke(MemberLookup.args(formatKey, supportPattern, patternArgs),
                                           MemberLookup.method(-921229377560060405L, key), null);
      TipEntry supportTip = new TipEntry(supportTitle, supportText);
      // The second tip's text comes from a decoded pattern formatted with no arguments.
      String secondTitle = decryptString(-2075886660 - -(char) -3404, 2075886660 - (char) -29438, (int) key);
      Object[] secondArgs = MemberLookup.args(formatKey,
                                              decryptString(-2075886660 - -(char) -3397, 2075886660 - (char) -10804, (int) key),
                                              new Object[0]);
      String secondText = (String) invoke(secondArgs, MemberLookup.method(-921229377560060405L, key), null);
      TipEntry secondTip = new TipEntry(secondTitle, secondText);

      boolean flag;
      Object source;
      // These labelled blocks decide, by breaking to the right label, which list is returned and
      // which object is read for app info.
      resolveAppInfo:
      {
        readAppInfo:
        {
          checkFlags:
          {
            fallback:
            {
              // When the first field is true, control jumps past the fallback code to the step
              // that reads the app-info field.
              flag = MemberLookup.field(-1096876012678398389L, key).getBoolean(this);
              if (token != null) {
                break checkFlags;
              }

              if (flag) {
                break fallback;
              }

              // Reached only when the first field is false; a true second field also jumps past
              // the fallback code, but the first field's false value is then re-read below.
              flag = MemberLookup.field(-1096644849729307164L, key).getBoolean(this);
              if (keyHigh <= 0 || token != null) {
                break checkFlags;
              }

              if (flag) {
                break fallback;
              }

              // When both fields are false, a static no-argument list is returned; a null list
              // would be reported with code 14.
              List cached = (List) invoke(MemberLookup.noArgs(), MemberLookup.method(-869313737280450705L, key), null);
              if (cached != null) {
                return cached;
              }

              invoke(MemberLookup.args(14), MemberLookup.method(-1096715700585381797L, key), null);
              return cached;
            }

            source = this;
            if (keyLow <= '\0') {
              break resolveAppInfo;
            }

            if (token != null) {
              break readAppInfo;
            }

            flag = MemberLookup.field(-1096876012678398389L, key).getBoolean(source);
          }

          // Here the first field is false and the second is true, so the list comes from a static
          // call given both tips, and a null list is reported with code 15.
          if (!flag) {
            List defaults = (List) invoke(MemberLookup.args(supportTip, secondTip), MemberLookup.method(-1096833731128380640L, key), null);
            if (defaults != null) {
              return defaults;
            }

            invoke(MemberLookup.args(15), MemberLookup.method(-1096715700585381797L, key), null);
            return defaults;
          }

          source = this;
        }

        // Replaces this with an ApplicationInfoEx read from a field, which is where the form id is
        // looked up.
        source = MemberLookup.field(-1097646127027959656L, key).get(source);
      }

      formList:
      {
        // With a positive keyLow, a non-null form id goes on to build the tips; a null one is
        // replaced by the static no-argument list, which is returned, and a null list is reported
        // with code 16.
        Object formId = ((ApplicationInfoEx) source).getSubscriptionFormId();
        if (keyLow > '\0') {
          if (formId != null) {
            break formList;
          }

          formId = invoke(MemberLookup.noArgs(), MemberLookup.method(-869313737280450705L, key), null);
        }

        List cached = (List) formId;
        if (cached != null) {
          return cached;
        }

        invoke(MemberLookup.args(16), MemberLookup.method(-1096715700585381797L, key), null);
        return cached;
      }

      // The support tip is added only when app info reports subscription tips as available, and
      // the second tip is always added after it; for example, if tips are unavailable, the list
      // holds just the second tip.
      ArrayList result = new ArrayList<>();
      addTips:
      {
        boolean tipsAvailable =
          ((ApplicationInfoEx) MemberLookup.field(-1097646127027959656L, key).get(this)).areSubscriptionTipsAvailable();
        if (keyHigh <= 0 || token != null) {
          break addTips;
        }

        if (tipsAvailable) {
          invoke(MemberLookup.args(supportTip), MemberLookup.method(-921965352522297175L, key), result);
        }

        ((Boolean) invoke(MemberLookup.args(secondTip), MemberLookup.method(-921965352522297175L, key), result)).booleanValue();
      }

      // result is never null at this point, so code 17 is not raised here.
      if (keyMid >= 0 && result == null) {
        invoke(MemberLookup.args(17), MemberLookup.method(-1096715700585381797L, key), null);
      }

      return result;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Prefers the running application's ApplicationInfo; with no Application and a null token it
   * falls back to the shadow instance, then casts the result to ApplicationInfoEx.
   */
  private static ApplicationInfoEx getAppInfo(long key) {
    String[] token = CloseHandler.state();
    ApplicationInfo info = null;
    if (ApplicationManager.getApplication() != null) {
      info = ApplicationInfo.getInstance();
    }

    if (token == null && info == null) {
      info = ApplicationInfoImpl.getShadowInstance();
    }

    return (ApplicationInfoEx) info;
  }

  // Builds and throws the exception for a failed argument or result check.
  private static void fail(int id) {
    // Codes 14 to 17 describe a null result and raise IllegalStateException; every other code
    // describes a null argument and raises IllegalArgumentException.
    long key = 4583018630696L;
    String[] token = CloseHandler.state();
    String message;
    switch (id) {
      case 14:
      case 15:
      case 16:
      case 17:
        message = decryptString(-288485070 + -(char) -257, -288485070 + -(char) -7695, (int) key);
        break;
      default:
        message = decryptString(-288485070 + -(char) -254, -288616140 - -(char) -1382, (int) key);
    }

    // With a null token, the format argument array holds 2 slots for codes 14 to 17 and 3 for any
    // other code.
    int size = id;
    if (token == null) {
      switch (id) {
        case 14:
        case 15:
        case 16:
        case 17:
          size = 2;
          break;
        default:
          size = 3;
      }
    }

    Object[] pull = new Object[size];
    if (token == null) {
      // The first format argument is picked per code; codes that name the same parameter share a
      // case, such as 3 and 9, which both stand for executor.
      switch (id) {
        case 1:
        case 7:
        case 13:
          pull[0] = decryptString(-288485070 + -(char) -267, 288616140 - (char) -1101, (int) key);
          break;
        case 2:
        case 8:
          pull[0] = decryptString(-288485070 + -(char) -266, 288485070 + (char) -27650, (int) key);
          break;
        case 3:
        case 9:
          pull[0] = decryptString(-288485070 + -(char) -269, -288616140 - -(char) -1990, (int) key);
          break;
        case 4:
          pull[0] = decryptString(-288485070 + -(char) -268, -288485070 + -(char) -22358, (int) key);
          break;
        case 5:
        case 10:
          pull[0] = decryptString(-288485070 + -(char) -263, 288485070 + (char) -1329, (int) key);
          break;
        case 11:
          pull[0] = decryptString(-288485070 + -(char) -262, -288485070 + -(char) -19422, (int) key);
          break;
        case 12:
          pull[0] = decryptString(-288485070 + -(char) -265, 288485070 + (char) -23497, (int) key);
          break;
        case 14:
        case 15:
        case 16:
        case 17:
          pull[0] = decryptString(-288485070 + -(char) -264, -288485070 + -(char) -17259, (int) key);
          break;
        default:
          pull[0] = decryptString(-288485070 + -(char) -256, -288616140 - -(char) -3271, (int) key);
      }
    }

    // Codes 14 to 17 break only out of the switch, so they reach the assignment after it; other
    // codes with a null token fill the second slot inside the switch and leave the block.
    secondArgument:
    {
      switch (id) {
        case 14:
        case 15:
        case 16:
        case 17:
          break;
        default:
          pull[1] = decryptString(-288485070 + -(char) -243, -288485070 + -(char) -3080, (int) key);
          if (token == null) {
            break secondArgument;
          }
      }

      pull[1] = decryptString(-288485070 + -(char) -242, 288485070 + (char) -6555, (int) key);
    }

    // Code 11 falls out of the switch to the later assignment, codes 12 and 13 get their own
    // entry, codes 14 to 17 leave the third slot unset, and any other code fills it in the default
    // case.
    thirdArgument:
    {
      switch (id) {
        case 11:
          break;
        case 12:
        case 13:
          pull[2] = decryptString(-288485070 + -(char) -239, -288485070 + -(char) -11400, (int) key);
          break thirdArgument;
        case 14:
        case 15:
        case 16:
        case 17:
          break thirdArgument;
        default:
          pull[2] = decryptString(-288485070 + -(char) -245, 288485070 + (char) -19084, (int) key);
          if (token == null) {
            break thirdArgument;
          }
      }

      pull[2] = decryptString(-288485070 + -(char) -244, -288485070 + -(char) -21286, (int) key);
      if (token != null) {
        pull[2] = decryptString(-288485070 + -(char) -239, -288485070 + -(char) -11400, (int) key);
      }
    }

    // The chosen message is formatted with the argument array, so the array must hold as many
    // values as the message's placeholders.
    String text = String.format(message, pull);
    RuntimeException exception;
    switch (id) {
      case 14:
      case 15:
      case 16:
      case 17:
        exception = new IllegalStateException(text);
        break;
      default:
        exception = new IllegalArgumentException(text);
    }

    throw exception;
  }

  // Splits a length-prefixed blob into segments and XOR-decodes each one into target.
  private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
    // Starting at -1 and incrementing first places the first segment at index 0. After each
    // segment, position points at the character that holds the next segment's length.
    int length = firstLength;
    int position = -1;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + length).toCharArray();
      int index = 0;
      // The do-while reads chars[0] before testing its bound, so each segment must be at least one
      // character long.
      do {
        // Each character is XORed with key ^ mask(index % 7), so the mask repeats every seven
        // characters within a segment.
        chars[index] = (char) (chars[index] ^ (key ^ mask(index % 7)));
        index++;
      } while (index < chars.length);

      target[count++] = new String(chars).intern();
      position += length;
      // The loop ends when a segment reaches the end of packed; it returns the next free slot so
      // that a later call can append after it.
      if (position >= packed.length()) {
        return count;
      }

      length = packed.charAt(position);
    }
  }

  /**
   * Maps index % 7 to a fixed value; slot 6 falls to the default.
   */
  private static int mask(int slot) {
    switch (slot) {
      case 0:
        return 103;
      case 1:
        return 102;
      case 2:
        return 95;
      case 3:
        return 35;
      case 4:
        return 108;
      case 5:
        return 64;
      default:
        return 90;
    }
  }

  // Decodes an entry of the packed string table once and caches it.
  private static String decryptString(int index, int seed, int key) {
    // The slot keeps only the low 16 bits of index ^ key ^ a constant, and it must land below 21,
    // the table's length.
    int slot = (index ^ key ^ 0xffff9c1d) & 0xffff;
    if (DECRYPTED[slot] == null) {
      char[] chars = ENCRYPTED[slot].toCharArray();
      // The first character's low byte passes through substitution, and the result is subtracted
      // from both starting keys. A negative difference is wrapped by adding 256, so each key stays
      // in 0 to 255.
      int shift = substitution(chars[0] & 0xff);
      int mixed = seed ^ key;
      int evenKey = (mixed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }

      // The even key starts from the low byte of seed ^ key, and the odd key from the next byte.
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }

      for (int position = 0; position < chars.length; position++) {
        char current = chars[position];
        if (position % 2 == 0) {
          chars[position] = (char) (current ^ evenKey);
          // The key is rotated right by 3 within 8 bits and XORed with the decoded character; for
          // example, key 0x01 rotates to 0x20 before the XOR.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
        } else {
          chars[position] = (char) (current ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
        }
      }

      // The decoded string is stored so that later calls with the same slot return it without
      // decoding again.
      DECRYPTED[slot] = new String(chars).intern();
    }

    return DECRYPTED[slot];
  }

  /**
   * The argument is always in 0 to 255 here because the caller masks with 0xff; 255 takes the
   * default case.
   */
  private static int substitution(int value) {
    switch (value) {
      case 0: return 149;
      case 1: return 8;
      case 2: return 24;
      case 3: return 188;
      case 4: return 143;
      case 5: return 16;
      case 6: return 101;
      case 7: return 117;
      case 8: return 45;
      case 9: return 230;
      case 10: return 126;
      case 11: return 10;
      case 12: return 39;
      case 13: return 148;
      case 14: return 90;
      case 15: return 213;
      case 16: return 17;
      case 17: return 58;
      case 18: return 214;
      case 19: return 138;
      case 20: return 139;
      case 21: return 235;
      case 22: return 204;
      case 23: return 237;
      case 24: return 155;
      case 25: return 60;
      case 26: return 165;
      case 27: return 46;
      case 28: return 66;
      case 29: return 54;
      case 30: return 25;
      case 31: return 216;
      case 32: return 64;
      case 33: return 231;
      case 34: return 187;
      case 35: return 19;
      case 36: return 21;
      case 37: return 224;
      case 38: return 203;
      case 39: return 51;
      case 40: return 229;
      case 41: return 178;
      case 42: return 23;
      case 43: return 106;
      case 44: return 82;
      case 45: return 104;
      case 46: return 47;
      case 47: return 221;
      case 48: return 88;
      case 49: return 192;
      case 50: return 95;
      case 51: return 14;
      case 52: return 241;
      case 53: return 12;
      case 54: return 181;
      case 55: return 44;
      case 56: return 246;
      case 57: return 189;
      case 58: return 250;
      case 59: return 72;
      case 60: return 131;
      case 61: return 142;
      case 62: return 71;
      case 63: return 43;
      case 64: return 239;
      case 65: return 152;
      case 66: return 63;
      case 67: return 78;
      case 68: return 212;
      case 69: return 129;
      case 70: return 186;
      case 71: return 3;
      case 72: return 56;
      case 73: return 193;
      case 74: return 15;
      case 75: return 13;
      case 76: return 167;
      case 77: return 130;
      case 78: return 163;
      case 79: return 200;
      case 80: return 89;
      case 81: return 170;
      case 82: return 247;
      case 83: return 57;
      case 84: return 2;
      case 85: return 205;
      case 86: return 159;
      case 87: return 183;
      case 88: return 191;
      case 89: return 177;
      case 90: return 176;
      case 91: return 9;
      case 92: return 161;
      case 93: return 169;
      case 94: return 123;
      case 95: return 18;
      case 96: return 223;
      case 97: return 218;
      case 98: return 109;
      case 99: return 76;
      case 100: return 11;
      case 101: return 70;
      case 102: return 198;
      case 103: return 254;
      case 104: return 141;
      case 105: return 136;
      case 106: return 111;
      case 107: return 144;
      case 108: return 79;
      case 109: return 215;
      case 110: return 248;
      case 111: return 171;
      case 112: return 162;
      case 113: return 121;
      case 114: return 156;
      case 115: return 227;
      case 116: return 220;
      case 117: return 52;
      case 118: return 234;
      case 119: return 103;
      case 120: return 150;
      case 121: return 20;
      case 122: return 146;
      case 123: return 137;
      case 124: return 253;
      case 125: return 1;
      case 126: return 86;
      case 127: return 173;
      case 128: return 164;
      case 129: return 37;
      case 130: return 48;
      case 131: return 35;
      case 132: return 83;
      case 133: return 210;
      case 134: return 105;
      case 135: return 50;
      case 136: return 73;
      case 137: return 116;
      case 138: return 68;
      case 139: return 74;
      case 140: return 251;
      case 141: return 244;
      case 142: return 41;
      case 143: return 226;
      case 144: return 201;
      case 145: return 28;
      case 146: return 75;
      case 147: return 249;
      case 148: return 107;
      case 149: return 113;
      case 150: return 184;
      case 151: return 98;
      case 152: return 174;
      case 153: return 175;
      case 154: return 151;
      case 155: return 166;
      case 156: return 65;
      case 157: return 49;
      case 158: return 119;
      case 159: return 7;
      case 160: return 209;
      case 161: return 127;
      case 162: return 80;
      case 163: return 55;
      case 164: return 96;
      case 165: return 236;
      case 166: return 110;
      case 167: return 180;
      case 168: return 238;
      case 169: return 33;
      case 170: return 29;
      case 171: return 87;
      case 172: return 81;
      case 173: return 32;
      case 174: return 36;
      case 175: return 233;
      case 176: return 194;
      case 177: return 59;
      case 178: return 185;
      case 179: return 30;
      case 180: return 124;
      case 181: return 240;
      case 182: return 225;
      case 183: return 93;
      case 184: return 42;
      case 185: return 120;
      case 186: return 207;
      case 187: return 145;
      case 188: return 196;
      case 189: return 242;
      case 190: return 255;
      case 191: return 154;
      case 192: return 40;
      case 193: return 134;
      case 194: return 69;
      case 195: return 100;
      case 196: return 140;
      case 197: return 97;
      case 198: return 252;
      case 199: return 202;
      case 200: return 245;
      case 201: return 26;
      case 202: return 4;
      case 203: return 53;
      case 204: return 243;
      case 205: return 92;
      case 206: return 122;
      case 207: return 197;
      case 208: return 94;
      case 209: return 219;
      case 210: return 102;
      case 211: return 118;
      case 212: return 67;
      case 213: return 132;
      case 214: return 128;
      case 215: return 182;
      case 216: return 190;
      case 217: return 222;
      case 218: return 168;
      case 219: return 208;
      case 220: return 108;
      case 221: return 22;
      case 222: return 147;
      case 223: return 77;
      case 224: return 125;
      case 225: return 61;
      case 226: return 84;
      case 227: return 91;
      case 228: return 179;
      case 229: return 206;
      case 230: return 228;
      case 231: return 0;
      case 232: return 114;
      case 233: return 112;
      case 234: return 217;
      case 235: return 27;
      case 236: return 211;
      case 237: return 38;
      case 238: return 5;
      case 239: return 160;
      case 240: return 199;
      case 241: return 232;
      case 242: return 31;
      case 243: return 34;
      case 244: return 6;
      case 245: return 153;
      case 246: return 133;
      case 247: return 135;
      case 248: return 62;
      case 249: return 157;
      case 250: return 195;
      case 251: return 172;
      case 252: return 115;
      case 253: return 158;
      case 254: return 99;
      default: return 85;
    }
  }

  // Calls a reflectively resolved method and rethrows whatever the target threw.
  private static Object invoke(Object[] args, Method method, Object target) throws Throwable {
    try {
      // Exceptions from reflection itself, such as IllegalAccessException, pass through unchanged;
      // only InvocationTargetException is unwrapped.
      return method.invoke(target, args);
    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  // Rethrows a checked throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // At call sites T is taken to be RuntimeException, and the unchecked cast is erased, so the
    // original throwable escapes without being declared; the RuntimeException return type lets
    // callers write throw sneakyThrow(t).
    throw (T) thrown;
  }
}
