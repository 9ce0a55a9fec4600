/*
 * Decides which window to show for a Context and then writes a boolean state back onto that
 * context. showDialog combines a feature flag, the sign of the seed and boolean answers from
 * methods looked up by id through ReflectionHelper. Depending on these it shows a content window,
 * a dialog, a message window followed by a content window, or nothing. createDialog and
 * createWindow build those windows from a panel or an ActionContext obtained from a bridge object
 * held by this instance. Most reflective calls take a key made by XORing the caller's seed with a
 * fixed constant, so each method passes its seed down unchanged. Strings come from a fifteen-slot
 * pool that the static initializer fills and decrypt decodes lazily into a cache.
 */
package com.intellij.ide.dialogs;

import com.intellij.account.agreement.AgreementComponent;
import com.intellij.ide.agreement.AssetFlags;
import com.intellij.ide.agreement.Node;
import com.intellij.ide.agreement.SessionHandle;
import com.intellij.ide.codewithme.session.ActionContext;
import com.intellij.ide.codewithme.session.Delegate;
import com.intellij.ide.codewithme.session.DialogBridge;
import com.intellij.ide.agreement.dialogs.ui.DialogPanel;
import com.intellij.ide.dispatch.reflect.ReflectiveBridge;
import com.intellij.ide.eventlog.fus.TargetResult;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.MessageDialogBuilder;
import com.intellij.util.ui.JBUI;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.awt.Component;
import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DialogHelper implements SessionActionHandler {
  /**
   * Fixed 860 by 580 dimension in raw pixels; unlike the sizes in createDialog, it is not passed
   * through JBUI.scale.
   */
  private static final Dimension windowSize = new Dimension(860, 580);
  /**
   * Each submitted task goes through SwingUtilities.invokeLater, so it always runs later on the
   * Swing event dispatch thread and never on the thread that submits it.
   */
  private static final Executor executor = runnable -> SwingUtilities.invokeLater(runnable);

  /**
   * Built once in the constructor and final, so every call on this instance shares the same
   * bridge.
   */
  private final DialogBridge presenter;

  /**
   * Filled once by the static initializer; decrypt uses one index for both this array and
   * decryptedStrings, so the two must keep the same length of 15.
   */
  private static final String[] encryptedStrings;
  /**
   * Lazy cache: a null slot means decrypt has not decoded that index yet, and a filled slot is
   * returned as is on every later call.
   */
  private static final String[] decryptedStrings = new String[15];

  static {
    // Splits the encrypted pools into length-prefixed parts and removes the first XOR layer.
    String[] decoded = new String[15];
    // count is the next free slot in decoded and keeps running across both sources, so the parts
    // may total at most 15.
    int count = 0;
    String source = "";
    int sourceLength = "".length();
    // partLength is a character used as a number: the first part is 33 characters long ('!'), and
    // each later length is read from the character that follows the previous part.
    char partLength = '!';
    int position = -1;
    int key = 41;
    boolean lastSource = false;
    while (true) {
      // position starts at -1, so this increment lands on 0 for the first part; for later parts it
      // steps past the length character just read.
      position++;
      char[] chars = source.substring(position, position + partLength).toCharArray();
      int index = 0;
      do {
        int salt;
        // The salt cycles every seven characters and is XORed with the key. With key 41 at index 8
        // (8 % 7 = 1, salt 82), the character is XORed with 41 ^ 82 = 123.
        switch (index % 7) {
          case 0:
            salt = 85;
            break;
          case 1:
            salt = 82;
            break;
          case 2:
            salt = 72;
            break;
          case 3:
            salt = 67;
            break;
          case 4:
            salt = 10;
            break;
          case 5:
            salt = 98;
            break;
          default:
            salt = 124;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ salt));
        index++;
      } while (index < chars.length);
      // Interning makes equal decoded strings share one instance.
      decoded[count++] = new String(chars).intern();
      // While characters remain in the current source, the next character gives the following
      // part's length and the loop decodes again without resetting count.
      if ((position += partLength) < sourceLength) {
        partLength = source.charAt(position);
        continue;
      }
      // Once the second source is used up the loop ends; running out of the first source instead
      // switches to the second one below.
      if (lastSource) {
        break;
      }
      source = "";
      sourceLength = "".length();
      partLength = '\u0019';
      position = -1;
      key = 68;
      lastSource = true;
    }
    encryptedStrings = decoded;
  }

  /**
   * The presenter's executor is read from a static field resolved by id and key. Any failure is
   * rethrown unchanged through sneakyThrow, so construction fails instead of leaving presenter
   * unset.
   */
  public DialogHelper() {
    try {
      long key = 135140638288199L;
      this.presenter = new DialogBridge((Executor) ReflectionHelper.field(7772259956806199198L, key).get(null));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Chooses what to show from the primary flag, the sign of the seed and booleans returned by
   * reflective calls. On the normal path and in the catch block it then writes a boolean state
   * onto the context, so the state is recorded even when building or showing a window throws.
   */
  @Override
  public void showDialog(long seed, Context context) {
    try {
      // Each key is the seed XOR a fixed constant, so one seed gives a distinct key per call; with
      // seed 0 each key equals its constant.
      long assetKey = seed ^ 0x2640b00da51fL;
      long enabledKey = seed ^ 0x77f3d8a5ac9dL;
      long windowKey = seed ^ 0x6c5c94aacb8eL;
      long conditionKey = seed ^ 0x674f59fdabd2L;
      long stateKey = seed ^ 0x67bce98ed8dL;
      long fallbackKey = seed ^ 0x734f4086d262L;
      long valueKey = seed ^ 0x594cd3ed982fL;
      long dialogKey = seed ^ 0x7e7bdf2596eeL;
      long nodeKey = seed ^ 0x4299bc99b771L;
      long nodeCheckKey = seed ^ 0x54b400af6ed4L;
      long messageKey = seed ^ 0x14b65c0469f3L;
      // Read once; every later branch in this call tests this same value.
      boolean flag = FeatureFlags.primary();
      Object[] args = ReflectionHelper.args(assetKey);
      // Methods are resolved by id plus seed at each use. An InvocationTargetException is
      // unwrapped so the caller sees the target's own exception instead of the reflection wrapper;
      // every reflective call below follows this pattern.
      Method method = ReflectionHelper.method(-8986168691594143490L, seed);
      AssetFlags assetFlags;
      try {
        // Invoked with a null target, so the resolved method is static; the asset flags it returns
        // supply the first enabled check.
        assetFlags = (AssetFlags) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // set when the stored state is derived from the flag alone
      boolean skipCheck = false;
      try {
        body: {
          // One handler instance is shared by whichever window or dialog this call builds.
          ActionHandler handler = new ActionHandler();
          boolean enabled;
          args = ReflectionHelper.args(enabledKey);
          method = ReflectionHelper.method(-8962029749171270924L, seed);
          try {
            enabled = (Boolean) method.invoke(assetFlags, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // Only a positive seed with the flag on can take this early path. A true asset check
          // shows the content window and skips the node and message steps.
          if (seed > 0L && flag) {
            if (enabled) {
              args = ReflectionHelper.args(context, handler, windowKey);
              method = ReflectionHelper.method(-9170925653776688942L, seed);
              DialogWrapper window;
              try {
                window = (DialogWrapper) method.invoke(this, args);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              window.show();
              // break body jumps past the rest of the try to the state write, so showing a window
              // here still records the state.
              break body;
            }
            // A false asset check is replaced by a second, static check on the fallback key, whose
            // answer steers the lookup block below.
            args = ReflectionHelper.args(fallbackKey);
            method = ReflectionHelper.method(-9171094274622348123L, seed);
            try {
              enabled = (Boolean) method.invoke(null, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }

          // source starts as the context and is replaced by the fetched node; leaving lookup early
          // keeps the context in it.
          Object source = context;
          lookup: {
            // Entered when the flag is off or the current check is true. With the flag on and a
            // false check, the dialog branch is skipped and the node is fetched directly.
            if (!flag || enabled) {
              if (flag) {
                // With the flag on, a zero or negative seed leaves lookup before both the value
                // check and the node fetch.
                if (seed <= 0L) {
                  break lookup;
                }
                args = ReflectionHelper.args(context, valueKey);
                method = ReflectionHelper.method(-9170759568486682882L, seed);
                try {
                  enabled = (Boolean) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
              // A false answer shows the dialog instead of the content window. For example, with
              // the flag off and the asset check false, the code lands here without any value
              // check.
              if (!enabled) {
                args = ReflectionHelper.args(dialogKey, context, handler);
                method = ReflectionHelper.method(-9170725876094844538L, seed);
                DialogWrapper dialog;
                try {
                  dialog = (DialogWrapper) method.invoke(this, args);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                dialog.show();
                break body;
              }
            }
            // The node comes from a method called on source, which is still the context at this
            // point, with only the node key as argument.
            args = ReflectionHelper.args(nodeKey);
            method = ReflectionHelper.method(-8985647556096910875L, seed);
            try {
              source = method.invoke(source, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          Node node = (Node) source;

          // A negative seed stops before any window and sets skipCheck. The stored state then
          // works out to false for either flag value: true inverted, or false kept.
          if (seed < 0L) {
            skipCheck = true;
            break body;
          }
          // With the flag off no window is shown on this path, but the state is still written
          // after the block.
          if (!flag) {
            break body;
          }
          args = ReflectionHelper.args(conditionKey, context);
          method = ReflectionHelper.method(-9170852998675830849L, seed);
          boolean conditionMet;
          try {
            conditionMet = (Boolean) method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // The message window appears only when the condition check is false and the node check
          // accepts the node; its text is asked from the context for that node.
          if (!conditionMet) {
            args = ReflectionHelper.args(node, nodeCheckKey);
            method = ReflectionHelper.method(-9171051717202606663L, seed);
            Boolean nodeAccepted;
            try {
              nodeAccepted = (Boolean) method.invoke(null, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (nodeAccepted) {
              args = ReflectionHelper.args(node);
              method = ReflectionHelper.method(-9189750715983954881L, seed);
              String text;
              try {
                text = (String) method.invoke(context, args);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              // Shown before the content window below, so the message always comes first.
              new MessageWindow(messageKey, text).show();
            }
          }
          // Reached at the end of the flag-on path with a non-negative seed, with or without the
          // message window before it.
          args = ReflectionHelper.args(context, handler, windowKey);
          method = ReflectionHelper.method(-9170925653776688942L, seed);
          DialogWrapper window;
          try {
            window = (DialogWrapper) method.invoke(this, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          window.show();
        }
      } catch (Throwable t) {
        // On any failure the state is computed as on the normal path and written, and then the
        // original throwable is rethrown so the caller sees the first error.
        args = ReflectionHelper.args(conditionKey, context);
        method = ReflectionHelper.method(-9170852998675830849L, seed);
        boolean state;
        try {
          state = (Boolean) method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (flag) {
          state = !state;
        }
        args = ReflectionHelper.args(state, stateKey);
        method = ReflectionHelper.method(-9170981354665201951L, seed);
        try {
          method.invoke(context, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        throw t;
      }

      // Example: with the flag on and a true condition check, false is stored; with the flag off,
      // the check's answer is stored unchanged.
      boolean state;
      if (skipCheck) {
        state = flag;
      } else {
        args = ReflectionHelper.args(conditionKey, context);
        method = ReflectionHelper.method(-9170852998675830849L, seed);
        try {
          state = (Boolean) method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if (flag) {
        state = !state;
      }
      // The state is written through a method on the context keyed by stateKey. This is the last
      // step of every path that returns normally.
      args = ReflectionHelper.args(state, stateKey);
      method = ReflectionHelper.method(-9170981354665201951L, seed);
      try {
        method.invoke(context, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      // Every throwable, checked ones included, leaves showDialog unwrapped and undeclared through
      // sneakyThrow.
      throw sneakyThrow(t);
    }
  }

  /**
   * Asks the context for content, has a bridge object on this instance build a DialogPanel from
   * it, and passes the handler to that panel before wrapping the panel in an Owner window together
   * with the context.
   */
  @NotNull
  private DialogWrapper createDialog(long seed, @NotNull Context context, @NotNull ActionHandler handler) {
    try {
      long contentKey = seed ^ 0x3ce263bc219fL;
      long panelKey = seed ^ 0x659bd9390867L;
      long handlerKey = seed ^ 0x6f689a80dd2cL;
      long dialogKey = seed ^ 0x7d85b6b3fc03L;
      boolean flag = FeatureFlags.secondary();
      // A null handler triggers a static call with code 0 before any other work.
      if (handler == null) {
        Object[] args = ReflectionHelper.args(0);
        Method method = ReflectionHelper.method(1609689265979693494L, seed);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // The bridge is read from an instance field of this object by id, so this only works on a
      // fully constructed instance.
      Object bridge = ReflectionHelper.field(1609658439678531884L, seed).get(this);
      Object[] args = ReflectionHelper.args(contentKey);
      Method method = ReflectionHelper.method(1559071599487422219L, seed);
      Object content;
      try {
        content = method.invoke(context, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = ReflectionHelper.args(context, panelKey, content);
      method = ReflectionHelper.method(1609219137489741980L, seed);
      DialogPanel panel;
      try {
        panel = (DialogPanel) method.invoke(bridge, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The panel receives a value read from a static field, the handler and a key, in that order.
      args = ReflectionHelper.args(ReflectionHelper.field(1630134731962985708L, seed).get(null), handler, handlerKey);
      method = ReflectionHelper.method(1629627301558043067L, seed);
      try {
        method.invoke(panel, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Owner dialog = new Owner(dialogKey, panel, context);
      int value;
      sizing: {
        // A negative seed returns the dialog at its default size.
        if (seed < 0L) {
          return dialog;
        }
        // JBUI.scale multiplies by the current UI scale, so at scale 2 this is 1440 pixels.
        value = JBUI.scale(720);
        if (flag) {
          break sizing;
        }
        // With the flag off the dialog gets 720 by 562 scaled; at scale 2 that is 1440 by 1124.
        dialog.setSize(value, JBUI.scale(562));
        if (dialog != null) {
          return dialog;
        }
        value = 1;
      }
      // With the flag on, sizing is skipped and the scaled width goes to the same static call used
      // for a null handler, then the dialog is returned.
      args = ReflectionHelper.args(value);
      method = ReflectionHelper.method(1609689265979693494L, seed);
      try {
        method.invoke(null, args);
        return dialog;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Gathers the context's node and, with the flag on, an extra entry into a list. It then asks the
   * bridge for an ActionContext over that list, gives it the handler, and sizes the resulting
   * window to at least a stored minimum.
   */
  @NotNull
  private DialogWrapper createWindow(Context context, @NotNull ActionHandler handler, long seed) {
    try {
      long nodeKey = seed ^ 0x2ec528337cffL;
      long labelKey = seed ^ 0x7e9ab55707c0L;
      // Splits the 64-bit key into its bits above 32 and two 16-bit pieces. With seed 0, labelKey
      // is 0x7e9ab55707c0, which gives high 0x7e9a, mid 0xb557 and low 0x07c0.
      int labelHigh = (int) (labelKey >>> 32);
      int labelMid = (int) (labelKey << 32 >>> 48);
      int labelLow = (int) (labelKey << 48 >>> 48);
      long contextKey = seed ^ 0x2a707d36771bL;
      // Same split for the context key; the three pieces are later passed as int, short and char.
      int contextHigh = (int) (contextKey >>> 32);
      int contextMid = (int) (contextKey << 32 >>> 48);
      int contextLow = (int) (contextKey << 48 >>> 48);
      long handlerKey = seed ^ 0x7d4fd10f804cL;
      long windowKey = seed ^ 0x6181f470b137L;
      boolean flag = FeatureFlags.primary();
      if (handler == null) {
        Object[] args = ReflectionHelper.args(2);
        Method method = ReflectionHelper.method(5419750084717167830L, seed);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // The list starts empty; with the flag off nothing is added, so the ActionContext is built
      // over an empty list.
      ArrayList<Object> nodes = new ArrayList<>();
      Object[] args = ReflectionHelper.args(nodeKey);
      Method method = ReflectionHelper.method(5243031622165877355L, seed);
      Node node;
      try {
        node = (Node) method.invoke(context, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (flag) {
        // A null node is not added, so the list may hold only the extra entry.
        if (node != null) {
          args = ReflectionHelper.args(node);
          method = ReflectionHelper.method(5256985926618409833L, seed);
          try {
            method.invoke(nodes, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        // Casting mid to short and low to char keeps their 16 bits exactly; a mid of 0xb557
        // becomes a negative short, but the bits are unchanged.
        args = ReflectionHelper.args(labelHigh, (short) labelMid, (char) labelLow);
        method = ReflectionHelper.method(5470220857554381289L, seed);
        Object extraEntry;
        try {
          extraEntry = method.invoke(context, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        args = ReflectionHelper.args(extraEntry);
        method = ReflectionHelper.method(5457721836639125136L, seed);
        try {
          method.invoke(nodes, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object bridge = ReflectionHelper.field(5419719269102437452L, seed).get(this);
      args = ReflectionHelper.args(contextHigh, (short) contextMid, (char) contextLow, context, nodes);
      method = ReflectionHelper.method(5419872635203753643L, seed);
      ActionContext actionContext;
      try {
        actionContext = (ActionContext) method.invoke(bridge, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = ReflectionHelper.args(ReflectionHelper.field(5476224047020863884L, seed).get(null), handler, handlerKey);
      method = ReflectionHelper.method(5475685840794033371L, seed);
      try {
        method.invoke(actionContext, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // pack lays the window out at its preferred size first, so getSize reports that size for the
      // comparison below.
      ContentWindow window = new ContentWindow(windowKey, actionContext, context);
      window.pack();
      Dimension size = window.getSize();
      int value;
      sizing: {
        // Each side takes the larger of the packed size and a Dimension read from a static field.
        // For example, packed 640 by 700 against 860 by 580 gives 860 by 700.
        window.setSize(Math.max(size.width, ((Dimension) ReflectionHelper.field(5419820875394899444L, seed).get(null)).width),
                Math.max(size.height, ((Dimension) ReflectionHelper.field(5419820875394899444L, seed).get(null)).height));
        // A zero or negative seed returns the window after sizing, without changing modality.
        if (seed <= 0L) {
          return window;
        }
        value = 1;
        // With the flag on the window is made modal, since value 1 is non-zero. With the flag off,
        // value 1 goes to the static call below instead.
        if (!flag) {
          break sizing;
        }
        window.setModal(value != 0);
        if (window != null) {
          return window;
        }
        value = 3;
      }
      args = ReflectionHelper.args(value);
      method = ReflectionHelper.method(5419750084717167830L, seed);
      try {
        method.invoke(null, args);
        return window;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Follows a chain from context to node, node to session, session to component, and component to
   * a boolean, returning early when a link is missing. The final answer is that boolean when the
   * secondary flag is on and its negation when it is off.
   */
  private static boolean checkCondition(long seed, Context context) {
    try {
      long nodeKey = seed ^ 0x25d6e5641ca3L;
      long sessionKey = seed ^ 0x2f1bd075cdd2L;
      long componentKey = seed ^ 0x54d3a9d964e0L;
      long enabledKey = seed ^ 0x4520fd362855L;
      boolean flag = FeatureFlags.secondary();
      Object[] args = ReflectionHelper.args(nodeKey);
      Method method = ReflectionHelper.method(2927047736589103671L, seed);
      Node node;
      try {
        node = (Node) method.invoke(context, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object session;
      sessionLookup: {
        session = node;
        if (seed < 0L) {
          break sessionLookup;
        }
        // No node means true, for either flag value, when the seed is non-negative.
        if (session == null) {
          return true;
        }
        args = ReflectionHelper.args(node, sessionKey);
        method = ReflectionHelper.method(2914473424856588847L, seed);
        try {
          session = method.invoke(context, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      SessionHandle sessionHandle = (SessionHandle) session;
      Object component;
      componentLookup: {
        component = sessionHandle;
        if (seed < 0L) {
          break componentLookup;
        }
        // Only with the flag off is a missing session answered with true; with the flag on the
        // next method is called directly.
        if (!flag) {
          if (component == null) {
            return true;
          }
          component = sessionHandle;
        }
        args = ReflectionHelper.args(componentKey);
        method = ReflectionHelper.method(2914920858225249859L, seed);
        try {
          component = method.invoke(component, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      AgreementComponent agreement = (AgreementComponent) component;
      Object enabled;
      enabledLookup: {
        enabled = agreement;
        if (seed < 0L) {
          break enabledLookup;
        }
        // A missing component gives false, unlike the two earlier missing links, which give true.
        if (!flag) {
          if (enabled == null) {
            return false;
          }
          enabled = agreement;
        }
        args = ReflectionHelper.args(enabledKey);
        method = ReflectionHelper.method(2922505565925540651L, seed);
        try {
          enabled = method.invoke(enabled, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      boolean result = (Boolean) enabled;
      // Example: if the component's check returns true, the method returns true with the flag on
      // and false with it off.
      if (flag) {
        return result;
      }
      if (result) {
        return false;
      }
      return true;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Reports whether a static lookup over the context's node finds a component. The result is only
   * a null check, so any non-null component counts.
   */
  private static boolean hasValue(@NotNull Context context, long seed) {
    try {
      long nodeKey = seed ^ 0x1bd56f742f5eL;
      long componentKey = seed ^ 0x2c7122fd88c7L;
      boolean flag = FeatureFlags.secondary();
      // With the flag off, a null context triggers the static call with code 4 before the node
      // lookup.
      if (!flag && context == null) {
        Object[] args = ReflectionHelper.args(4);
        Method method = ReflectionHelper.method(1772136684644898679L, seed);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object[] args = ReflectionHelper.args(nodeKey);
      Method method = ReflectionHelper.method(1973641423841460682L, seed);
      Node node;
      try {
        node = (Node) method.invoke(context, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object value;
      componentLookup: {
        value = node;
        if (seed < 0L) {
          break componentLookup;
        }
        // With the flag off, a missing node answers false without calling the lookup.
        if (!flag) {
          if (value == null) {
            return false;
          }
          value = node;
        }
        args = ReflectionHelper.args(value, context, componentKey);
        method = ReflectionHelper.method(1771265286501615718L, seed);
        try {
          value = method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      AgreementComponent agreement = (AgreementComponent) value;
      if (agreement != null) {
        return true;
      }
      return false;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * With the primary flag off, returns whatever the context reports. With it on, a true report
   * returns true at once; otherwise the user is shown a two-button message, and the method returns
   * true only when the first button is chosen.
   */
  private static boolean confirmDialog(Context context, Component component, long seed) {
    try {
      long messageKey = seed ^ 0x16bf36002863L;
      boolean flag = FeatureFlags.primary();
      Object[] args = ReflectionHelper.emptyArgs();
      Method method = ReflectionHelper.method(-3355752207535895818L, seed);
      boolean accepted;
      try {
        accepted = (Boolean) method.invoke(context, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (!flag) {
        return accepted;
      }
      if (accepted) {
        return true;
      }
      String productName = ApplicationNamesInfo.getInstance().getFullProductName();
      // The message, title and both button labels come from the same static method, each called
      // with the message key, a pool string and no format arguments.
      args = ReflectionHelper.args(messageKey,
              decrypt(258732180 - (char) -737, -258601110 + -(char) -23864, (int) seed), new Object[]{});
      method = ReflectionHelper.method(-3280007977558278329L, seed);
      String message;
      try {
        message = (String) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = ReflectionHelper.args(messageKey,
              decrypt(258732180 - (char) -736, -258601110 + -(char) -7893, (int) seed), new Object[0]);
      method = ReflectionHelper.method(-3280007977558278329L, seed);
      String title;
      try {
        title = (String) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = ReflectionHelper.args(messageKey,
              decrypt(258732180 - (char) -739, -258732180 - -(char) -307, (int) seed), new Object[0]);
      method = ReflectionHelper.method(-3280007977558278329L, seed);
      String firstButton;
      try {
        firstButton = (String) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = ReflectionHelper.args(messageKey,
              decrypt(258732180 - (char) -738, -258732180 - -(char) -1777, (int) seed), new Object[0]);
      method = ReflectionHelper.method(-3280007977558278329L, seed);
      String defaultButton;
      try {
        defaultButton = (String) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // show returns the text of the pressed button, so only the first button maps to true; the
      // default button and any other result give false.
      return firstButton.equals(new MessageDialogBuilder.Message(title, message)
              .buttons(new String[]{firstButton, defaultButton}).defaultButton(defaultButton)
              .show(null, component));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * With the secondary flag off, only a ReflectiveBridge delegate gives a result, and any other
   * value, null included, gives null. The result is whatever the bridge's method returns for the
   * result key.
   */
  @Nullable
  private static TargetResult toPanel(long seed, Delegate delegate) {
    try {
      long resultKey = seed ^ 0x42b533a60f1aL;
      boolean flag = FeatureFlags.secondary();
      if (!flag && !(delegate instanceof ReflectiveBridge)) {
        return null;
      }
      ReflectiveBridge bridge = (ReflectiveBridge) delegate;
      Object[] args = ReflectionHelper.args(resultKey);
      Method method = ReflectionHelper.method(1640446840606982562L, seed);
      try {
        return (TargetResult) method.invoke(bridge, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Always throws: an IllegalStateException for states 1 and 3 and an IllegalArgumentException for
   * any other state. The message is formatted from pool strings chosen by the state and the flag.
   */
  private static void throwIllegalState(int state) {
    long key = 83765206863318L;
    boolean flag = FeatureFlags.primary();
    String format;
    switch (state) {
      case 1:
      case 3:
        format = decrypt(459662490 + (char) -30486, -459662490 + -(char) -32701, (int) key);
        break;
      default:
        format = decrypt(459662490 + (char) -30485, -459662490 - 13805, (int) key);
        break;
    }

    // With the flag on, the argument array holds two entries for states 1 and 3 and three for any
    // other state; with the flag off its length equals the state.
    int size = state;
    if (flag) {
      switch (state) {
        case 1:
        case 3:
          size = 2;
          break;
        default:
          size = 3;
          break;
      }
    }

    Object[] args = new Object[size];
    if (flag) {
      switch (state) {
        case 1:
        case 3:
          args[0] = decrypt(459662490 + (char) -30484, -459662490 + -(char) -32510, (int) key);
          break;
        case 4:
          args[0] = decrypt(459662490 + (char) -30481, 459662490 + 29033, (int) key);
          break;
        default:
          args[0] = decrypt(459662490 + (char) -30483, 459662490 + 7276, (int) key);
          break;
      }
    }

    // Where a case assigns the same slot more than once, only the last assignment counts.
    switch (state) {
      case 1:
        args[1] = decrypt(459662490 + (char) -30479, -459662490 + -(char) -30477, (int) key);
        if (flag) {
          break;
        }
        args[1] = decrypt(459662490 + (char) -30480, -459662490 + -(char) -27611, (int) key);
        break;
      case 3:
        args[1] = decrypt(459662490 + (char) -30480, -459662490 + -(char) -27611, (int) key);
        break;
      default:
        args[1] = decrypt(459662490 + (char) -30482, 459662490 + 23224, (int) key);
        if (flag) {
          break;
        }
        args[1] = decrypt(459662490 + (char) -30479, -459662490 + -(char) -30477, (int) key);
        args[1] = decrypt(459662490 + (char) -30480, -459662490 + -(char) -27611, (int) key);
        break;
    }

    switch (state) {
      case 1:
      case 3:
        if (!flag) {
          args[2] = decrypt(459662490 + (char) -30478, 459662490 + 21186, (int) key);
          args[2] = decrypt(459662490 + (char) -30475, -459662490 - 29061, (int) key);
        }
        break;
      case 2:
        args[2] = decrypt(459662490 + (char) -30478, 459662490 + 21186, (int) key);
        if (!flag) {
          args[2] = decrypt(459662490 + (char) -30475, -459662490 - 29061, (int) key);
        }
        break;
      case 4:
        args[2] = decrypt(459662490 + (char) -30475, -459662490 - 29061, (int) key);
        break;
      default:
        args[2] = decrypt(459662490 + (char) -30477, 459662490 + 32576, (int) key);
        if (!flag) {
          args[2] = decrypt(459662490 + (char) -30478, 459662490 + 21186, (int) key);
          args[2] = decrypt(459662490 + (char) -30475, -459662490 - 29061, (int) key);
        }
        break;
    }

    // String.format fills the chosen format from args, and arguments beyond the format's
    // specifiers are ignored.
    String msg = String.format(format, args);
    RuntimeException exception;
    switch (state) {
      case 1:
      case 3:
        exception = new IllegalStateException(msg);
        break;
      default:
        exception = new IllegalArgumentException(msg);
        break;
    }
    throw exception;
  }

  // Decodes and caches an entry of the encrypted string pool.
  private static String decrypt(int first, int second, int third) {
    // Only first and third choose the slot, through index = (first ^ third ^ 0x2057) & 0xffff,
    // which must land in 0..14 for both arrays; second only feeds the key.
    int index = (first ^ third ^ 0x2057) & 0xffff;
    if (decryptedStrings[index] == null) {
      // Decoding happens once per slot; later calls return the cached string.
      char[] chars = encryptedStrings[index].toCharArray();
      int shift;
      // The low byte of the first character picks shift from this fixed table; that character is
      // then decoded along with the rest.
      switch (chars[0] & 0xff) {
        case 0: shift = 128; break;
        case 1: shift = 122; break;
        case 2: shift = 210; break;
        case 3: shift = 75; break;
        case 4: shift = 207; break;
        case 5: shift = 91; break;
        case 6: shift = 87; break;
        case 7: shift = 20; break;
        case 8: shift = 200; break;
        case 9: shift = 53; break;
        case 10: shift = 98; break;
        case 11: shift = 74; break;
        case 12: shift = 243; break;
        case 13: shift = 165; break;
        case 14: shift = 59; break;
        case 15: shift = 97; break;
        case 16: shift = 123; break;
        case 17: shift = 60; break;
        case 18: shift = 146; break;
        case 19: shift = 125; break;
        case 20: shift = 155; break;
        case 21: shift = 150; break;
        case 22: shift = 204; break;
        case 23: shift = 92; break;
        case 24: shift = 224; break;
        case 25: shift = 217; break;
        case 26: shift = 227; break;
        case 27: shift = 17; break;
        case 28: shift = 76; break;
        case 29: shift = 54; break;
        case 30: shift = 102; break;
        case 31: shift = 119; break;
        case 32: shift = 56; break;
        case 33: shift = 147; break;
        case 34: shift = 5; break;
        case 35: shift = 124; break;
        case 36: shift = 112; break;
        case 37: shift = 96; break;
        case 38: shift = 231; break;
        case 39: shift = 104; break;
        case 40: shift = 182; break;
        case 41: shift = 113; break;
        case 42: shift = 21; break;
        case 43: shift = 174; break;
        case 44: shift = 52; break;
        case 45: shift = 100; break;
        case 46: shift = 240; break;
        case 47: shift = 12; break;
        case 48: shift = 175; break;
        case 49: shift = 181; break;
        case 50: shift = 67; break;
        case 51: shift = 216; break;
        case 52: shift = 129; break;
        case 53: shift = 183; break;
        case 54: shift = 144; break;
        case 55: shift = 206; break;
        case 56: shift = 189; break;
        case 57: shift = 214; break;
        case 58: shift = 77; break;
        case 59: shift = 90; break;
        case 60: shift = 159; break;
        case 61: shift = 49; break;
        case 62: shift = 254; break;
        case 63: shift = 50; break;
        case 64: shift = 139; break;
        case 65: shift = 99; break;
        case 66: shift = 237; break;
        case 67: shift = 149; break;
        case 68: shift = 248; break;
        case 69: shift = 221; break;
        case 70: shift = 215; break;
        case 71: shift = 51; break;
        case 72: shift = 246; break;
        case 73: shift = 136; break;
        case 74: shift = 11; break;
        case 75: shift = 230; break;
        case 76: shift = 66; break;
        case 77: shift = 127; break;
        case 78: shift = 184; break;
        case 79: shift = 251; break;
        case 80: shift = 151; break;
        case 81: shift = 26; break;
        case 82: shift = 252; break;
        case 83: shift = 62; break;
        case 84: shift = 218; break;
        case 85: shift = 225; break;
        case 86: shift = 13; break;
        case 87: shift = 63; break;
        case 88: shift = 255; break;
        case 89: shift = 202; break;
        case 90: shift = 45; break;
        case 91: shift = 208; break;
        case 92: shift = 64; break;
        case 93: shift = 70; break;
        case 94: shift = 110; break;
        case 95: shift = 35; break;
        case 96: shift = 197; break;
        case 97: shift = 163; break;
        case 98: shift = 4; break;
        case 99: shift = 152; break;
        case 100: shift = 178; break;
        case 101: shift = 168; break;
        case 102: shift = 101; break;
        case 103: shift = 23; break;
        case 104: shift = 137; break;
        case 105: shift = 239; break;
        case 106: shift = 80; break;
        case 107: shift = 141; break;
        case 108: shift = 120; break;
        case 109: shift = 95; break;
        case 110: shift = 81; break;
        case 111: shift = 170; break;
        case 112: shift = 142; break;
        case 113: shift = 55; break;
        case 114: shift = 169; break;
        case 115: shift = 46; break;
        case 116: shift = 34; break;
        case 117: shift = 40; break;
        case 118: shift = 117; break;
        case 119: shift = 48; break;
        case 120: shift = 29; break;
        case 121: shift = 245; break;
        case 122: shift = 31; break;
        case 123: shift = 164; break;
        case 124: shift = 106; break;
        case 125: shift = 107; break;
        case 126: shift = 131; break;
        case 127: shift = 198; break;
        case 128: shift = 180; break;
        case 129: shift = 36; break;
        case 130: shift = 7; break;
        case 131: shift = 24; break;
        case 132: shift = 82; break;
        case 133: shift = 154; break;
        case 134: shift = 109; break;
        case 135: shift = 133; break;
        case 136: shift = 14; break;
        case 137: shift = 68; break;
        case 138: shift = 114; break;
        case 139: shift = 61; break;
        case 140: shift = 6; break;
        case 141: shift = 195; break;
        case 142: shift = 186; break;
        case 143: shift = 171; break;
        case 144: shift = 156; break;
        case 145: shift = 16; break;
        case 146: shift = 140; break;
        case 147: shift = 83; break;
        case 148: shift = 162; break;
        case 149: shift = 145; break;
        case 150: shift = 177; break;
        case 151: shift = 1; break;
        case 152: shift = 220; break;
        case 153: shift = 196; break;
        case 154: shift = 209; break;
        case 155: shift = 89; break;
        case 156: shift = 166; break;
        case 157: shift = 42; break;
        case 158: shift = 71; break;
        case 159: shift = 238; break;
        case 160: shift = 88; break;
        case 161: shift = 157; break;
        case 162: shift = 242; break;
        case 163: shift = 111; break;
        case 164: shift = 73; break;
        case 165: shift = 228; break;
        case 166: shift = 57; break;
        case 167: shift = 32; break;
        case 168: shift = 65; break;
        case 169: shift = 18; break;
        case 170: shift = 188; break;
        case 171: shift = 15; break;
        case 172: shift = 135; break;
        case 173: shift = 158; break;
        case 174: shift = 94; break;
        case 175: shift = 244; break;
        case 176: shift = 138; break;
        case 177: shift = 28; break;
        case 178: shift = 167; break;
        case 179: shift = 190; break;
        case 180: shift = 235; break;
        case 181: shift = 187; break;
        case 182: shift = 201; break;
        case 183: shift = 118; break;
        case 184: shift = 193; break;
        case 185: shift = 212; break;
        case 186: shift = 116; break;
        case 187: shift = 47; break;
        case 188: shift = 233; break;
        case 189: shift = 9; break;
        case 190: shift = 132; break;
        case 191: shift = 38; break;
        case 192: shift = 105; break;
        case 193: shift = 86; break;
        case 194: shift = 115; break;
        case 195: shift = 85; break;
        case 196: shift = 84; break;
        case 197: shift = 103; break;
        case 198: shift = 8; break;
        case 199: shift = 249; break;
        case 200: shift = 93; break;
        case 201: shift = 247; break;
        case 202: shift = 58; break;
        case 203: shift = 219; break;
        case 204: shift = 232; break;
        case 205: shift = 153; break;
        case 206: shift = 185; break;
        case 207: shift = 43; break;
        case 208: shift = 213; break;
        case 209: shift = 25; break;
        case 210: shift = 134; break;
        case 211: shift = 78; break;
        case 212: shift = 241; break;
        case 213: shift = 199; break;
        case 214: shift = 161; break;
        case 215: shift = 172; break;
        case 216: shift = 222; break;
        case 217: shift = 0; break;
        case 218: shift = 203; break;
        case 219: shift = 194; break;
        case 220: shift = 3; break;
        case 221: shift = 79; break;
        case 222: shift = 179; break;
        case 223: shift = 192; break;
        case 224: shift = 108; break;
        case 225: shift = 205; break;
        case 226: shift = 143; break;
        case 227: shift = 130; break;
        case 228: shift = 44; break;
        case 229: shift = 160; break;
        case 230: shift = 226; break;
        case 231: shift = 236; break;
        case 232: shift = 72; break;
        case 233: shift = 30; break;
        case 234: shift = 253; break;
        case 235: shift = 126; break;
        case 236: shift = 2; break;
        case 237: shift = 148; break;
        case 238: shift = 27; break;
        case 239: shift = 223; break;
        case 240: shift = 41; break;
        case 241: shift = 33; break;
        case 242: shift = 250; break;
        case 243: shift = 176; break;
        case 244: shift = 37; break;
        case 245: shift = 229; break;
        case 246: shift = 69; break;
        case 247: shift = 173; break;
        case 248: shift = 191; break;
        case 249: shift = 211; break;
        case 250: shift = 234; break;
        case 251: shift = 39; break;
        case 252: shift = 22; break;
        case 253: shift = 121; break;
        case 254: shift = 19; break;
        default: shift = 10; break;
      }
      // Example: if mixed ends in 0x1234 and shift is 60, evenKey = 52 - 60 = -8, wrapped to 248,
      // and oddKey = 18 - 60 = -42, wrapped to 214.
      int mixed = second ^ third;
      int evenKey = (mixed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions keep separate running keys. After each character its key is rotated
      // right by 3 within 8 bits and XORed with the character just decoded, so each result depends
      // on all earlier characters of the same parity.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          // The update reads the decoded value, so swapping this line with the one above would
          // change every later character of this parity.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      decryptedStrings[index] = new String(chars).intern();
    }
    return decryptedStrings[index];
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so the throwable propagates as is, without wrapping. The
    // RuntimeException return type lets callers write throw sneakyThrow(t) so the compiler treats
    // the path as ended, though the method never returns.
    throw (T) thrown;
  }
}
