/*
 * Builds a Swing panel on a GridBagLayout that can hold a subscription checkbox, a tips checkbox
 * and a collapsible pair of small HTML panes. The constructor first asks a SessionContext, a Node2
 * and the application info whether the panel applies. If it does not, the constructor returns
 * early and the panel stays empty. Most field reads, field writes and method calls go through
 * ReflectionHelper lookups keyed by a long that callers pass, either whole or split into int,
 * short and char parts, so every caller must supply matching keys. isTipsSelected,
 * isUsageTipsSelected and getTips later report the user's choices, and string constants come from
 * the cache kept by decodeString.
 */
package com.intellij.ide.dialogs;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.text.HtmlBuilder;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.ui.BrowserHyperlinkListener;
import com.intellij.ui.DarculaColors;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBBox;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.SwingHelper;
import com.intellij.util.ui.UIUtil;
import com.intellij.ide.subscription.Node2;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every method that makes reflective calls unwraps InvocationTargetException and passes any
 * Throwable through rethrow, so a failure reaches the caller as the exception the invoked code
 * threw, checked or not, without extra wrapping.
 */
class SubscriptionTipsPanel extends JPanel {
  private final JCheckBox tipsCheckBox;
  private final JCheckBox subscriptionCheckBox;
  private boolean tipsVisible;
  private boolean tipsShown;
  private boolean tipsLoaded;

  /**
   * Assigned an empty ArrayList in the constructor before either early return, so it is set even
   * when the panel ends up with no children.
   */
  private final List<Runnable> listeners;

  /**
   * Filled once by the static initializer in segment order; decodeString reads an entry only the
   * first time its index is requested.
   */
  private static final String[] encodedStrings;

  /**
   * Same length as the array built by the static initializer (11) and all null at first;
   * decodeString fills an entry on first request and returns the stored, interned String
   * afterwards.
   */
  private static final String[] decodedStrings;

  static {
    // The two data blocks together must yield at most 11 segments, or the store below fails with
    // ArrayIndexOutOfBoundsException.
    String[] strings = new String[11];
    int count = 0;
    String data = "";
    int dataLength = ""
        .length();
    // Length of the first segment of the first block; every later length is read from the char
    // that follows the previous segment.
    char partLength = '\u0015';
    // Starts at -1 because each segment read begins with pos++, which puts the first read at index
    // 0 and later steps over the length char in front of each segment.
    int pos = -1;
    outer:
    while (true) {
      // The first block uses 92 here; the second block switches to 44 further down.
      int xorKey = 92;
      pos++;
      String part = data.substring(pos, pos + partLength);
      // -1 marks the first block and 0 the second; the switch below uses it to decide what happens
      // when a segment ends.
      int stage = -1;
      while (true) {
        char[] chars = part.toCharArray();
        int j = 0;
        do {
          int mask;
          // The value XORed into position j is xorKey ^ mask, with mask cycling through seven
          // values by j % 7. For example, with xorKey 92 and j = 7 the mask is 93 again, so the
          // char is XORed with 92 ^ 93 = 1.
          switch (j % 7) {
            case 0:
              mask = 93;
              break;
            case 1:
              mask = 8;
              break;
            case 2:
              mask = 52;
              break;
            case 3:
              mask = 29;
              break;
            case 4:
              mask = 48;
              break;
            case 5:
              mask = 53;
              break;
            default:
              mask = 31;
              break;
          }
          chars[j] = (char) (chars[j] ^ (xorKey ^ mask));
          j++;
        } while (j < chars.length);
        // Interned so that equal segments share one String instance.
        String decoded = new String(chars).intern();
        switch (stage) {
          // Second-block path: after storing the segment, either read the next length and fall out
          // of the switch to reuse key 44, or publish both arrays and leave the initializer.
          case 0:
            strings[count++] = decoded;
            // pos now points just past the segment; if data remains, the char at pos is the next
            // segment's length.
            if ((pos += partLength) < dataLength) {
              partLength = data.charAt(pos);
              break;
            }
            // Both static arrays are assigned only here, after the last segment of the second
            // block.
            encodedStrings = strings;
            decodedStrings = new String[11];
            break outer;
          // First-block path: continue outer restarts with key 92, and its pos++ steps over the
          // length char just read.
          default:
            strings[count++] = decoded;
            if ((pos += partLength) < dataLength) {
              partLength = data.charAt(pos);
              continue outer;
            }
            // second block of encoded data
            data = "";
            dataLength = ""
                .length();
            // Initial segment length for the second block. Resetting pos to -1 lets the pos++
            // below start again at index 0.
            partLength = '\u0017';
            pos = -1;
            break;
        }
        // Reached after the switch to the second block or after a second-block length read;
        // setting stage to 0 keeps later iterations on the second-block path.
        xorKey = 44;
        pos++;
        part = data.substring(pos, pos + partLength);
        stage = 0;
      }
    }
  }

  /**
   * Looks up a theme color under a name from decodeString, falling back to a JBColor of 0x2470b3
   * for light themes and DarculaColors.BLUE for dark ones. When key is non-negative and the lookup
   * yields null, a reflectively resolved static method is invoked with argument 0, and its own
   * exception propagates. Otherwise the looked-up color is returned as is.
   */
  @NotNull
  private static JBColor resolveColor(long key) {
    try {
      JBColor color = JBColor.namedColor(decodeString(-872664060 - -(char) -12649, 872664060 - (char) -9319, (int) key),
          new JBColor(new Color(0x2470b3), DarculaColors.BLUE));
      if (key >= 0L && color == null) {
        Object[] failArgs = ReflectionHelper.args(0);
        Method failMethod = ReflectionHelper.method(5246364849178832057L, key);
        try {
          failMethod.invoke(null, failArgs);
        } catch (InvocationTargetException e) {
          // Unwrapping InvocationTargetException surfaces the invoked method's own exception; the
          // outer catch then passes it through rethrow unchanged.
          throw e.getTargetException();
        }
      }
      return color;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * high, mid and low together form the lookup key, so all three must come from the same packed
   * long. Construction can stop early after both checkboxes and the listener list exist, which
   * leaves a panel with no children.
   */
  SubscriptionTipsPanel(int high, short mid, SessionContext context, char low, Node2 node) {
    super(new GridBagLayout());
    // keys for the reflective lookups are derived from the split constructor arguments
    long key = ((long) high) << 32 | (((long) mid) << 48 >>> 32) | (((long) low) << 48 >>> 48);
    // k0 to k5 are the base key XORed with a fixed constant each and are used only as leading
    // arguments of the reflective calls below; k6 is split for the toggle.
    long k0 = key ^ 0x3bbba5e73e48L;
    long k1 = key ^ 0x5036480f3aa2L;
    long k2 = key ^ 0x4d2d500df4b2L;
    long k3 = key ^ 0xbf36e26112fL;
    long k4 = key ^ 0x7dcb2d5f8626L;
    long k5 = key ^ 0x3156a632b593L;
    long k6 = key ^ 0x27542a0e3e47L;
    // Splits k6 back into the layout the constructor received: bits 32 to 63, 16 to 31 and 0 to
    // 15. For k6 = 0x100020003 this gives 1, 2 and 3.
    int toggleHigh = (int) (k6 >>> 32);
    int toggleMid = (int) (k6 << 32 >>> 48);
    int toggleLow = (int) (k6 << 48 >>> 48);
    try {
      // The three flag lookups are first reset to false; lookups with the same keys set them to
      // true further down, only when the matching part of the panel is built.
      ReflectionHelper.field(-4360003299950854516L, key).setBoolean(this, false);
      ReflectionHelper.field(-4359946162237560053L, key).setBoolean(this, false);
      // Read once and copied into muted0, which every later branch uses.
      boolean muted = FeatureFlags.isMuted();
      ReflectionHelper.field(-4359574758517898169L, key).setBoolean(this, false);
      listeners = new ArrayList<>();
      boolean muted0 = muted;

      // The low 32 bits of key are the third argument to decodeString and feed its index, so the
      // constructor key must make each index land inside the 11-entry cache.
      String labelKey = decodeString(1902481050 - 1393, 1902481050 + 23832, (int) key);
      Object[] labelParams = new Object[1];
      // The subscription label takes one parameter, a name that a reflectively resolved method on
      // context computes for node.
      Object[] nameArgs = ReflectionHelper.args(k0, node);
      Method nameMethod = ReflectionHelper.method(-4575624221464352796L, key);
      String name;
      try {
        name = (String) nameMethod.invoke(context, nameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      labelParams[0] = name;
      // The same static method, resolved from one key, formats all four texts here: this one with
      // one parameter, the later three with an empty parameter array.
      Object[] subscriptionArgs = ReflectionHelper.args(k1, labelKey, labelParams);
      Method subscriptionMethod = ReflectionHelper.method(-4559238669080203898L, key);
      String subscriptionLabel;
      try {
        subscriptionLabel = (String) subscriptionMethod.invoke(null, subscriptionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Both checkbox fields are final and are assigned before the first early return, so they are
      // set whenever the constructor completes.
      subscriptionCheckBox = new JCheckBox(subscriptionLabel);

      Object[] tipsArgs = ReflectionHelper.args(k1, decodeString(1902481050 - 1392, -1902481050 - 2458, (int) key),
          new Object[0]);
      Method tipsMethod = ReflectionHelper.method(-4559238669080203898L, key);
      String tipsLabel;
      try {
        tipsLabel = (String) tipsMethod.invoke(null, tipsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      tipsCheckBox = new JCheckBox(tipsLabel);
      // Defaults to true; only the enabled, non-muted branch with mid >= 0 can change it.
      boolean checked = true;

      Object[] nodeArgs = ReflectionHelper.args(k2);
      Method nodeMethod = ReflectionHelper.method(-4571260741731427802L, key);
      Node2 node2;
      try {
        node2 = (Node2) nodeMethod.invoke(context, nodeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // node must be non-null here. The panel is enabled directly when node equals the node the
      // context returns.
      boolean enabled = node.equals(node2);
      // When muted0 is true, both checks are skipped and enabled keeps the equals result.
      if (!muted0) {
        if (enabled) {
          Object[] infoArgs = ReflectionHelper.args(k3);
          Method infoMethod = ReflectionHelper.method(-4359862145316665391L, key);
          ApplicationInfoEx info;
          try {
            info = (ApplicationInfoEx) infoMethod.invoke(null, infoArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (mid >= 0) {
            // without a subscription form the panel stays empty
            if (info.getSubscriptionFormId() == null) {
              return;
            }
            // checked later decides whether the subscription checkbox row is added when mid > 0.
            checked = info.areSubscriptionTipsAvailable();
          }
        } else {
          // For a node other than the context's own, a reflective method on context decides
          // whether the panel is enabled.
          Object[] checkArgs = ReflectionHelper.args(k4, node);
          Method checkMethod = ReflectionHelper.method(-4359525715353257423L, key);
          try {
            enabled = (Boolean) checkMethod.invoke(context, checkArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      // Returning here leaves the panel without children, and the three flags keep the false
      // values set above.
      if (!enabled) {
        return;
      }
      // Uses the same key as the third reset above, so this flag becomes true once construction
      // gets past both early returns.
      ReflectionHelper.field(-4359574758517898169L, key).setBoolean(this, true);

      // Every row is anchored north-west, fills horizontally and takes full horizontal weight.
      GridBag bag = new GridBag()
          .setDefaultAnchor(GridBagConstraints.NORTHWEST)
          .setDefaultWeightX(1.0)
          .setDefaultFill(GridBagConstraints.HORIZONTAL);
      // Checkbox rows are added when mid <= 0 or muted0 is false. Inside, mid > 0 uses checked and
      // any other mid uses muted0. For example, mid = 5 with muted0 false adds the first checkbox
      // only if checked is true, and mid = -1 with muted0 false never adds it. The second checkbox
      // is always added on this path.
      if (mid <= 0 || !muted0) {
        boolean addSubscription = mid > 0 ? checked : muted0;
        if (addSubscription) {
          add(
              (JCheckBox) ReflectionHelper
                  .field(-4359831401727740326L, key)
                  .get(this),
              bag.nextLine().insetBottom(15));
          // Uses the same key as the first reset, recording that this checkbox row is on the
          // panel.
          ReflectionHelper.field(-4360003299950854516L, key).setBoolean(this, true);
        }
        add(
            (JCheckBox) ReflectionHelper
                .field(-4360310993296878209L, key)
                .get(this),
            bag.nextLine());
        // Uses the same key as the second reset and is set whenever the second checkbox row is
        // added.
        ReflectionHelper.field(-4359946162237560053L, key).setBoolean(this, true);
      }

      // Both panes below come from the same static method, called with k5 and a formatted text;
      // the tips pane starts hidden.
      Object[] tipsTextArgs = ReflectionHelper.args(k1, decodeString(1902481050 - 1391, -1902481050 - 18618, (int) key),
          new Object[0]);
      Method tipsTextMethod = ReflectionHelper.method(-4559238669080203898L, key);
      Object tipsText;
      try {
        tipsText = tipsTextMethod.invoke(null, tipsTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] tipsPaneArgs = ReflectionHelper.args(k5, tipsText);
      Method tipsPaneMethod = ReflectionHelper.method(-4360210280994928071L, key);
      JEditorPane createdTipsPane;
      try {
        createdTipsPane = (JEditorPane) tipsPaneMethod.invoke(null, tipsPaneArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      JEditorPane tipsPane = createdTipsPane;
      // Hyperlink events in the tips pane are passed to BrowserHyperlinkListener.
      tipsPane.addHyperlinkListener(new BrowserHyperlinkListener());
      tipsPane.setVisible(false);

      // AtomicBoolean gives the toggle callback and TipsLinkListener one shared, mutable flag. A
      // plain boolean local could not serve, because lambdas capture only effectively final
      // variables.
      AtomicBoolean expanded = new AtomicBoolean(false);

      Object[] usageTextArgs = ReflectionHelper.args(k1, decodeString(1902481050 - 1390, -1902481050 - 3778, (int) key),
          new Object[0]);
      Method usageTextMethod = ReflectionHelper.method(-4559238669080203898L, key);
      Object usageText;
      try {
        usageText = usageTextMethod.invoke(null, usageTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] usagePaneArgs = ReflectionHelper.args(k5, usageText);
      Method usagePaneMethod = ReflectionHelper.method(-4360210280994928071L, key);
      JEditorPane createdUsagePane;
      try {
        createdUsagePane = (JEditorPane) usagePaneMethod.invoke(null, usagePaneArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      JEditorPane usagePane = createdUsagePane;
      // The usage pane's listener receives the panel, the shared flag and the tips pane, the same
      // objects the toggle callback works on.
      usagePane.addHyperlinkListener(new TipsLinkListener(this, expanded, tipsPane));
      usagePane.setFont(JBUI.Fonts.smallFont());

      // The toggle factory receives k6 split into int, short and char, a down-arrow icon and the
      // callback.
      Object[] toggleArgs = ReflectionHelper.args(null, toggleHigh, (short) toggleMid, (char) toggleLow,
          AllIcons.General.ArrowDown, (Runnable) () -> {
            try {
              // The callback uses its own fixed key, independent of the constructor arguments.
              long k7 = 78725261465521L;
              // Read each time the callback runs, not captured at construction.
              boolean active = FeatureFlags.isActive();
              boolean b;
              Object[] getArgs = ReflectionHelper.noArgs();
              Method getMethod = ReflectionHelper.method(-7635054368363587128L, k7);
              try {
                // Reads the shared flag through a reflected no-argument method.
                b = (Boolean) getMethod.invoke(expanded, getArgs);
              } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
              }
              // The flag is inverted only when active is true; otherwise the same value is written
              // back and the pane keeps its visibility.
              if (active) {
                b = !b;
              }
              Object[] setArgs = ReflectionHelper.args(b);
              Method setMethod = ReflectionHelper.method(-7580116699721321744L, k7);
              try {
                setMethod.invoke(expanded, setArgs);
              } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
              }
              Object[] readArgs = ReflectionHelper.noArgs();
              Method readMethod = ReflectionHelper.method(-7635054368363587128L, k7);
              boolean visible;
              try {
                visible = (Boolean) readMethod.invoke(expanded, readArgs);
              } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
              }
              // Tips pane visibility follows the flag as read back after the write. After that,
              // every Runnable in a list read through a reflective field lookup runs.
              tipsPane.setVisible(visible);
              ((List<Runnable>) ReflectionHelper.field(-7697468457911441476L, k7).get(this))
                  .forEach(Runnable::run);
            } catch (Throwable t) {
              throw rethrow(t);
            }
          });
      Method toggleMethod = ReflectionHelper.method(-4360129518394046852L, key);
      TipsToggle createdToggle;
      try {
        createdToggle = (TipsToggle) toggleMethod.invoke(null, toggleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      TipsToggle toggle = createdToggle;

      // The toggle and the usage text share one row with a top inset of 15, and the tips pane gets
      // its own row below with a top inset of 10.
      Box box = JBBox.createHorizontalBox();
      box.add(toggle);
      box.add(usagePane);
      add(box, bag.nextLine().insetTop(15));
      add(tipsPane, bag.nextLine().insetTop(10));
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Starts from the flag read with key k9. When k9 >= 0, muted is false and that flag is true, it
   * returns the isSelected state of a checkbox read with the same key instead. An unset flag
   * therefore always yields false, while a negative k9 or a muted state returns the flag alone.
   */
  boolean isTipsSelected(long k9) {
    try {
      boolean muted = FeatureFlags.isMuted();
      boolean b = ReflectionHelper
          .field(6547158752501393198L, k9)
          .getBoolean(this);
      if (k9 >= 0L && !muted && b) {
        b = ((JCheckBox)
            ReflectionHelper
                .field(6547321657196163064L, k9)
                .get(this)
        )
            .isSelected();
      }
      return b;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Follows the same steps as isTipsSelected with its own field keys: an unset flag yields false,
   * and the checkbox state is consulted only for a non-negative k10 when not muted.
   */
  boolean isUsageTipsSelected(long k10) {
    try {
      boolean muted = FeatureFlags.isMuted();
      boolean b = ReflectionHelper
          .field(-4311293452731175842L, k10)
          .getBoolean(this);
      if (k10 >= 0L && !muted && b) {
        b = ((JCheckBox) ReflectionHelper
            .field(-4312063454976273878L, k10)
            .get(this)
        )
            .isSelected();
      }
      return b;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Packs high1, mid1 and low1 into one long with the same bit layout as the constructor. It then
   * adds listener through a reflected method on the object held in a reflectively read field.
   */
  void addListener(Runnable listener, int high1, short mid1, char low1) {
    try {
      long key1 = (((long) high1) << 32) | (((long) mid1) << 48 >>> 32) |
          (((long) low1) << 48 >>> 48);
      Object listenerList = ReflectionHelper.field(3995842491248969189L, key1).get(this);
      Object[] addArgs = ReflectionHelper.args(listener);
      Method addMethod = ReflectionHelper.method(3797276347153258287L, key1);
      try {
        addMethod.invoke(listenerList, addArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Returns null when the reflectively read flag is false; otherwise it returns a new list with up
   * to two entries from decodeString. With muted set, the list stays empty. If k11 > 0, the first
   * reflected check decides the first entry and a second check decides the second entry; if k11 <=
   * 0, the first check alone decides the second entry.
   */
  @Nullable
  List getTips(long k11) {
    try {
      long k12 = k11 ^ 0x719710e7c479L;
      long k14 = k11 ^ 0x1ede9f905a8eL;
      boolean muted = FeatureFlags.isMuted();
      if (!ReflectionHelper
          .field(-7015242184187881060L, k11)
          .getBoolean(this)) {
        return null;
      }

      List tips = new ArrayList();

      Object[] firstArgs = ReflectionHelper.args(k12);
      Method firstMethod = ReflectionHelper.method(-7083296006711826055L, k11);
      boolean selected;
      try {
        selected = (Boolean) firstMethod.invoke(this, firstArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (k11 > 0L && !muted) {
        if (selected) {
          Object[] tipArgs = ReflectionHelper.args(decodeString(1166654070 - (char) -6784,
              -1166523000 + -(char) -5626, (int) k11));
          Method addMethod = ReflectionHelper.method(-7105971522161688833L, k11);
          try {
            addMethod.invoke(tips, tipArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        Object[] secondArgs = ReflectionHelper.args(k14);
        Method secondMethod = ReflectionHelper.method(-7083095221153358925L, k11);
        try {
          selected = (Boolean) secondMethod.invoke(this, secondArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if (!muted && selected) {
        Object[] tipArgs = ReflectionHelper.args(decodeString(1166654070 - (char) -6783,
            -1166523000 + -(char) -7189, (int) k11));
        Method addMethod = ReflectionHelper.method(-7105971522161688833L, k11);
        try {
          ((Boolean) addMethod.invoke(tips, tipArgs)).booleanValue();
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return tips;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Builds an HTML viewer pane. Its text is an element, with a tag name from decodeString, that
   * holds a CSS font rule built from the small font, the disabled label foreground and a color
   * returned by a reflective static call keyed by k16. After that element comes html wrapped in
   * body, and the whole is wrapped in html. html is inserted raw, without escaping, so it must
   * already be well-formed markup.
   */
  private static JEditorPane createHtmlPane(long k15, @NlsContexts.DetailedDescription String html) {
    try {
      long k16 = k15 ^ 0x6f01caa3e20L;
      JEditorPane pane = (new SwingHelper.HtmlViewerBuilder()).create();
      HtmlBuilder builder = new HtmlBuilder();
      HtmlChunk.Element element = HtmlChunk.tag(decodeString(-682088280 + -(char) -5140, -682088280 + -(char) -8087, (int) k15));
      JBFont font = JBUI.Fonts.smallFont();
      Color labelDisabledForeground = UIUtil.getLabelDisabledForeground();
      Object[] colorArgs = ReflectionHelper.args(k16);
      Method colorMethod = ReflectionHelper.method(8570137314312437870L, k15);
      JBColor color;
      try {
        color = (JBColor) colorMethod.invoke(null, colorArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      builder.append(element.addRaw(UIUtil.getCssFontDeclaration(font, labelDisabledForeground, color, null)));

      builder.append(HtmlChunk.raw(html)
          .wrapWith(HtmlChunk.body())
      );
      pane.setText(builder.wrapWith(HtmlChunk.html()).toString());
      return pane;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Returns ApplicationInfo.getInstance() when an Application exists. Without one, it falls back
   * to ApplicationInfoImpl's shadow instance only if active is true, and otherwise returns null.
   * The cast throws ClassCastException if the instance is not an ApplicationInfoEx.
   */
  private static ApplicationInfoEx getApplicationInfo(long key) {
    boolean active = FeatureFlags.isActive();
    ApplicationInfo info = null;
    if (ApplicationManager.getApplication() != null) {
      info = ApplicationInfo.getInstance();
    }
    if (active && info == null) {
      info = ApplicationInfoImpl.getShadowInstance();
    }
    return (ApplicationInfoEx)
        info;
  }

  /**
   * Always ends in IllegalStateException, with a message formatted from three strings that
   * decodeString returns under a fixed key.
   */
  private static void throwError(int line) {
    long key2 = 109294212189604L;
    String message = String.format(decodeString(179434830 - 12263, 179434830 + 2138, (int) key2),
        decodeString(179434830 - 12264, -179434830 - -21645, (int) key2),
        decodeString(179434830 - 12265, 179434830 - 12946, (int) key2));
    throw new IllegalStateException(message);
  }

  private static IllegalStateException unwrap(IllegalStateException e) {
    return e;
  }

  /**
   * Returns the cached string at index (k13 ^ k15 ^ 0x48cb) & 0xFFFF and transforms the stored
   * entry at that index on first use; the index must fall in 0 to 10, or the array access throws.
   * k14 affects only the first call for an index, and later calls return the cached result
   * whatever k14 they pass.
   */
  private static String decodeString(int k13, int k14, int k15) {
    int operationIndex = (k13 ^ k15 ^ 0x48cb) & 0xFFFF;
    if (decodedStrings[operationIndex] == null) {
      char[] chars = encodedStrings[operationIndex].toCharArray();

      int seed;

      // The low byte of the first char selects one of 256 seeds: the cases cover 0 to 254 and
      // default covers 255.
      switch (chars[0] & 0xFF) {
        case 0:
          seed = 243;
          break;

        case 1:
          seed = 189;
          break;

        case 2:
          seed = 114;
          break;

        case 3:
          seed = 32;
          break;

        case 4:
          seed = 135;
          break;

        case 5:
          seed = 64;
          break;

        case 6:
          seed = 81;
          break;

        case 7:
          seed = 143;
          break;

        case 8:
          seed = 197;
          break;

        case 9:
          seed = 205;
          break;

        case 10:
          seed = 9;
          break;

        case 11:
          seed = 211;
          break;

        case 12:
          seed = 60;
          break;

        case 13:
          seed = 242;
          break;

        case 14:
          seed = 84;
          break;

        case 15:
          seed = 155;
          break;

        case 16:
          seed = 241;
          break;

        case 17:
          seed = 107;
          break;

        case 18:
          seed = 2;
          break;

        case 19:
          seed = 106;
          break;

        case 20:
          seed = 86;
          break;

        case 21:
          seed = 142;
          break;

        case 22:
          seed = 18;
          break;

        case 23:
          seed = 91;
          break;

        case 24:
          seed = 252;
          break;

        case 25:
          seed = 33;
          break;

        case 26:
          seed = 57;
          break;

        case 27:
          seed = 184;
          break;

        case 28:
          seed = 67;
          break;

        case 29:
          seed = 219;
          break;

        case 30:
          seed = 229;
          break;

        case 31:
          seed = 116;
          break;

        case 32:
          seed = 169;
          break;

        case 33:
          seed = 13;
          break;

        case 34:
          seed = 8;
          break;

        case 35:
          seed = 191;
          break;

        case 36:
          seed = 175;
          break;

        case 37:
          seed = 130;
          break;

        case 38:
          seed = 247;
          break;

        case 39:
          seed = 66;
          break;

        case 40:
          seed = 113;
          break;

        case 41:
          seed = 27;
          break;

        case 42:
          seed = 98;
          break;

        case 43:
          seed = 210;
          break;

        case 44:
          seed = 240;
          break;

        case 45:
          seed = 59;
          break;

        case 46:
          seed = 42;
          break;

        case 47:
          seed = 95;
          break;

        case 48:
          seed = 115;
          break;

        case 49:
          seed = 63;
          break;

        case 50:
          seed = 35;
          break;

        case 51:
          seed = 29;
          break;

        case 52:
          seed = 6;
          break;

        case 53:
          seed = 21;
          break;

        case 54:
          seed = 185;
          break;

        case 55:
          seed = 151;
          break;

        case 56:
          seed = 162;
          break;

        case 57:
          seed = 93;
          break;

        case 58:
          seed = 244;
          break;

        case 59:
          seed = 127;
          break;

        case 60:
          seed = 181;
          break;

        case 61:
          seed = 208;
          break;

        case 62:
          seed = 26;
          break;

        case 63:
          seed = 20;
          break;

        case 64:
          seed = 90;
          break;

        case 65:
          seed = 161;
          break;

        case 66:
          seed = 232;
          break;

        case 67:
          seed = 10;
          break;

        case 68:
          seed = 239;
          break;

        case 69:
          seed = 154;
          break;

        case 70:
          seed = 163;
          break;

        case 71:
          seed = 122;
          break;

        case 72:
          seed = 47;
          break;

        case 73:
          seed = 177;
          break;

        case 74:
          seed = 217;
          break;

        case 75:
          seed = 77;
          break;

        case 76:
          seed = 147;
          break;

        case 77:
          seed = 73;
          break;

        case 78:
          seed = 233;
          break;

        case 79:
          seed = 194;
          break;

        case 80:
          seed = 220;
          break;

        case 81:
          seed = 179;
          break;

        case 82:
          seed = 97;
          break;

        case 83:
          seed = 166;
          break;

        case 84:
          seed = 112;
          break;

        case 85:
          seed = 36;
          break;

        case 86:
          seed = 246;
          break;

        case 87:
          seed = 230;
          break;

        case 88:
          seed = 146;
          break;

        case 89:
          seed = 170;
          break;

        case 90:
          seed = 17;
          break;

        case 91:
          seed = 159;
          break;

        case 92:
          seed = 131;
          break;

        case 93:
          seed = 153;
          break;

        case 94:
          seed = 128;
          break;

        case 95:
          seed = 55;
          break;

        case 96:
          seed = 108;
          break;

        case 97:
          seed = 83;
          break;

        case 98:
          seed = 11;
          break;

        case 99:
          seed = 43;
          break;

        case 100:
          seed = 152;
          break;

        case 101:
          seed = 12;
          break;

        case 102:
          seed = 228;
          break;

        case 103:
          seed = 195;
          break;

        case 104:
          seed = 19;
          break;

        case 105:
          seed = 186;
          break;

        case 106:
          seed = 121;
          break;

        case 107:
          seed = 165;
          break;

        case 108:
          seed = 74;
          break;

        case 109:
          seed = 132;
          break;

        case 110:
          seed = 99;
          break;

        case 111:
          seed = 171;
          break;

        case 112:
          seed = 62;
          break;

        case 113:
          seed = 96;
          break;

        case 114:
          seed = 140;
          break;

        case 115:
          seed = 236;
          break;

        case 116:
          seed = 125;
          break;

        case 117:
          seed = 164;
          break;

        case 118:
          seed = 223;
          break;

        case 119:
          seed = 196;
          break;

        case 120:
          seed = 80;
          break;

        case 121:
          seed = 37;
          break;

        case 122:
          seed = 22;
          break;

        case 123:
          seed = 40;
          break;

        case 124:
          seed = 235;
          break;

        case 125:
          seed = 53;
          break;

        case 126:
          seed = 221;
          break;

        case 127:
          seed = 251;
          break;

        case 128:
          seed = 69;
          break;

        case 129:
          seed = 94;
          break;

        case 130:
          seed = 46;
          break;

        case 131:
          seed = 136;
          break;

        case 132:
          seed = 213;
          break;

        case 133:
          seed = 206;
          break;

        case 134:
          seed = 4;
          break;

        case 135:
          seed = 65;
          break;

        case 136:
          seed = 111;
          break;

        case 137:
          seed = 0;
          break;

        case 138:
          seed = 183;
          break;

        case 139:
          seed = 126;
          break;

        case 140:
          seed = 215;
          break;

        case 141:
          seed = 160;
          break;

        case 142:
          seed = 227;
          break;

        case 143:
          seed = 120;
          break;

        case 144:
          seed = 110;
          break;

        case 145:
          seed = 71;
          break;

        case 146:
          seed = 25;
          break;

        case 147:
          seed = 176;
          break;

        case 148:
          seed = 225;
          break;

        case 149:
          seed = 200;
          break;

        case 150:
          seed = 15;
          break;

        case 151:
          seed = 79;
          break;

        case 152:
          seed = 222;
          break;

        case 153:
          seed = 38;
          break;

        case 154:
          seed = 168;
          break;

        case 155:
          seed = 203;
          break;

        case 156:
          seed = 190;
          break;

        case 157:
          seed = 188;
          break;

        case 158:
          seed = 34;
          break;

        case 159:
          seed = 39;
          break;

        case 160:
          seed = 44;
          break;

        case 161:
          seed = 45;
          break;

        case 162:
          seed = 150;
          break;

        case 163:
          seed = 249;
          break;

        case 164:
          seed = 226;
          break;

        case 165:
          seed = 100;
          break;

        case 166:
          seed = 123;
          break;

        case 167:
          seed = 204;
          break;

        case 168:
          seed = 54;
          break;

        case 169:
          seed = 3;
          break;

        case 170:
          seed = 207;
          break;

        case 171:
          seed = 248;
          break;

        case 172:
          seed = 202;
          break;

        case 173:
          seed = 138;
          break;

        case 174:
          seed = 56;
          break;

        case 175:
          seed = 78;
          break;

        case 176:
          seed = 119;
          break;

        case 177:
          seed = 167;
          break;

        case 178:
          seed = 250;
          break;

        case 179:
          seed = 201;
          break;

        case 180:
          seed = 5;
          break;

        case 181:
          seed = 212;
          break;

        case 182:
          seed = 174;
          break;

        case 183:
          seed = 89;
          break;

        case 184:
          seed = 148;
          break;

        case 185:
          seed = 199;
          break;

        case 186:
          seed = 254;
          break;

        case 187:
          seed = 75;
          break;

        case 188:
          seed = 76;
          break;

        case 189:
          seed = 144;
          break;

        case 190:
          seed = 141;
          break;

        case 191:
          seed = 238;
          break;

        case 192:
          seed = 255;
          break;

        case 193:
          seed = 134;
          break;

        case 194:
          seed = 133;
          break;

        case 195:
          seed = 173;
          break;

        case 196:
          seed = 245;
          break;

        case 197:
          seed = 137;
          break;

        case 198:
          seed = 187;
          break;

        case 199:
          seed = 192;
          break;

        case 200:
          seed = 224;
          break;

        case 201:
          seed = 231;
          break;

        case 202:
          seed = 172;
          break;

        case 203:
          seed = 105;
          break;

        case 204:
          seed = 58;
          break;

        case 205:
          seed = 23;
          break;

        case 206:
          seed = 51;
          break;

        case 207:
          seed = 92;
          break;

        case 208:
          seed = 117;
          break;

        case 209:
          seed = 31;
          break;

        case 210:
          seed = 156;
          break;

        case 211:
          seed = 124;
          break;

        case 212:
          seed = 145;
          break;

        case 213:
          seed = 28;
          break;

        case 214:
          seed = 70;
          break;

        case 215:
          seed = 85;
          break;

        case 216:
          seed = 129;
          break;

        case 217:
          seed = 61;
          break;

        case 218:
          seed = 101;
          break;

        case 219:
          seed = 41;
          break;

        case 220:
          seed = 103;
          break;

        case 221:
          seed = 180;
          break;

        case 222:
          seed = 209;
          break;

        case 223:
          seed = 158;
          break;

        case 224:
          seed = 237;
          break;

        case 225:
          seed = 52;
          break;

        case 226:
          seed = 87;
          break;

        case 227:
          seed = 234;
          break;

        case 228:
          seed = 16;
          break;

        case 229:
          seed = 102;
          break;

        case 230:
          seed = 109;
          break;

        case 231:
          seed = 7;
          break;

        case 232:
          seed = 198;
          break;

        case 233:
          seed = 104;
          break;

        case 234:
          seed = 72;
          break;

        case 235:
          seed = 178;
          break;

        case 236:
          seed = 218;
          break;

        case 237:
          seed = 193;
          break;

        case 238:
          seed = 139;
          break;

        case 239:
          seed = 30;
          break;

        case 240:
          seed = 157;
          break;

        case 241:
          seed = 50;
          break;

        case 242:
          seed = 24;
          break;

        case 243:
          seed = 182;
          break;

        case 244:
          seed = 49;
          break;

        case 245:
          seed = 149;
          break;

        case 246:
          seed = 214;
          break;

        case 247:
          seed = 1;
          break;

        case 248:
          seed = 14;
          break;

        case 249:
          seed = 118;
          break;

        case 250:
          seed = 82;
          break;

        case 251:
          seed = 253;
          break;

        case 252:
          seed = 48;
          break;

        case 253:
          seed = 216;
          break;

        case 254:
          seed = 68;
          break;

        default:
          seed = 88;
      }

      // Both starting states come from k14 ^ k15, using its low byte and its next byte. Each has
      // seed subtracted and is wrapped into 0 to 255; for a low byte of 5 and seed 243, 5 - 243 =
      // -238 becomes 18.
      int offset = k14 ^ k15;
      int state0 = (offset & 0xFF) - seed;
      if (state0 < 0) {
        state0 += 256;
      }
      int state1 = ((offset & 0xFFFF) >>> 8) - seed;
      if (state1 < 0) {
        state1 += 256;
      }

      // Even and odd positions keep separate states. After a char is XORed, its state becomes the
      // old state rotated right by 3 within 8 bits, XORed with the new char and masked to one
      // byte. For example, state 0x10 rotates to 0x02 and 0x01 rotates to 0x20.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ state0);
          state0 = ((state0 >>> 3 | state0 << 5) ^ chars[i]) & 0xFF;
        } else {
          chars[i] = (char) (chars[i] ^ state1);
          state1 = ((state1 >>> 3 | state1 << 5) ^ chars[i]) & 0xFF;
        }
      }
      // No lock guards this cache, so two threads can both store a result for the same index;
      // interning keeps equal results as one instance.
      decodedStrings[operationIndex] = new String(chars).intern();
    }
    return decodedStrings[operationIndex];
  }

  /**
   * Throws thrown as is: at each call site T is inferred as RuntimeException, so checked
   * Throwables pass without wrapping or a throws clause. The declared return value is never
   * produced, and writing throw rethrow(t) tells the compiler that the caller's path ends there.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
