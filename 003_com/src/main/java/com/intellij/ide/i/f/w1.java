package com.intellij.ide.i.f;

import com.intellij.icons.AllIcons;
import com.intellij.ide.i.C;
import com.intellij.ide.i.n;
import com.intellij.ide.session2.wd;
import com.intellij.ide.i.z;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.ide.plugins.newui.PluginLogoApi;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.ui.AppUIUtil;
import com.intellij.ui.DarculaColors;
import com.intellij.ui.GroupHeaderSeparator;
import com.intellij.ui.JBColor;
import com.intellij.ui.LayeredIcon;
import com.intellij.ui.components.JBBox;
import com.intellij.ui.popup.list.SelectablePanel;
import com.intellij.ui.scale.ScaleContext;
import com.intellij.util.ui.JBInsets;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;
import com.intellij.util.ui.accessibility.AccessibleContextUtil;
import com.intellij.account.K.K;
import com.jetbrains.codeWithMe.model.h;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * List cell renderer that shows an entry with its logo, name and subtitle.
 * Fields and methods are reached through reflection by id, so they keep their names.
 */
public final class w1 implements ListCellRenderer {
  // plugin icons by product code
  private final Map<String, Icon> w;
  private final V R;
  private boolean i;
  // encrypted string table and its decrypted cache
  private static final String[] a;
  private static final String[] b;

  public w1(V v, long l) {
    try {
      long loadKey = l ^ 0x735a4bff0927L;
      w = new HashMap<>();
      h.c(-3176616573317234327L, l).setBoolean(this, true);
      Object[] loadArgs = h.a(loadKey, (Consumer<List>) plugins -> {
        try {
          long key = 36693041451503L;
          boolean flag = wQ.w();
          Object[] iteratorArgs = h.d();
          Method iteratorMethod = h.d(-8018401171771832609L, key);
          Iterator iterator;
          try {
            iterator = (Iterator) iteratorMethod.invoke(plugins, iteratorArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          do {
            Object[] hasNextArgs = h.d();
            Method hasNextMethod = h.d(-8017178835778221796L, key);
            boolean hasNext;
            try {
              hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (!hasNext) {
              return;
            }
            Object[] nextArgs = h.d();
            Method nextMethod = h.d(-8017053358182343314L, key);
            IdeaPluginDescriptor descriptor;
            try {
              descriptor = (IdeaPluginDescriptor) nextMethod.invoke(iterator, nextArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            // plugins without a product code are not cached
            if (!flag && descriptor.getProductCode() == null) {
              continue;
            }
            Icon icon = PluginLogoApi.getIcon(descriptor, 40, 40, null);
            Object icons = h.c(-7801396130512399432L, key).get(this);
            Object[] cacheArgs = h.a(descriptor.getProductCode(), icon);
            Method cacheMethod = h.d(-8038795242429483584L, key);
            try {
              cacheMethod.invoke(icons, cacheArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } while (!flag);
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      Method loadMethod = h.d(-3177053761813484572L, l);
      try {
        loadMethod.invoke(null, loadArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      R = v;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public void w(long l, boolean enabled) {
    try {
      h.c(-3861794697183438613L, l).setBoolean(this, enabled);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static void w(long l, Consumer consumer) {
    try {
      boolean flag = wQ.i();
      if (l > 0L && flag && PluginManagerCore.arePluginsInitialized()) {
        Object[] pluginsArgs = h.a(PluginManagerCore.getPlugins());
        Method pluginsMethod = h.d(-2689541144157900685L, l);
        Object plugins;
        try {
          plugins = pluginsMethod.invoke(null, pluginsArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] acceptArgs = h.a(plugins);
        Method acceptMethod = h.d(-2745097683877998841L, l);
        try {
          acceptMethod.invoke(consumer, acceptArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        return;
      }
      if (l <= 0L && flag) {
        return;
      }

      // asynchronous path, with SwingUtilities.invokeLater as the executor
      CompletableFuture enabledPluginRawList = PluginManagerCore.INSTANCE.getEnabledPluginRawList();
      Object[] subscribeArgs = h.a(consumer, (Executor) runnable -> SwingUtilities.invokeLater(runnable));
      Method subscribeMethod = h.d(-2679659885140317565L, l);
      try {
        subscribeMethod.invoke(enabledPluginRawList, subscribeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public Component w(JList list, n value, int index, boolean isSelected, long l, boolean cellHasFocus) {
    try {
      long handleKey = l ^ 0x48c97a6b8ee7L;
      long agreementKey = l ^ 0x330103c727d5L;
      long checkKey = l ^ 0x6ee2241c2d8dL;
      long stateKey = l ^ 0x22f257286b60L;
      long iconKey = l ^ 0x1f0ec2a31cb5L;
      long nameKey = l ^ 0x2de408cb4f61L;
      long subtitleKey = l ^ 0x440b335be39eL;
      int subtitleKeyHigh = (int) (subtitleKey >>> 32);
      int subtitleKeyMiddle = (int) (subtitleKey << 32 >>> 48);
      int subtitleKeyLow = (int) (subtitleKey << 48 >>> 48);
      long colorKey = l ^ 0x56b5887a6475L;
      long itemKey = l ^ 0x3137cf323d5dL;
      int itemKeyHigh = (int) (itemKey >>> 32);
      int itemKeyMiddle = (int) (itemKey << 32 >>> 48);
      int itemKeyLow = (int) (itemKey << 48 >>> 48);
      long messageKey = l ^ 0x5f1f57789186L;
      long groupKey = l ^ 0x6d4b59120d11L;

      JPanel panel = new JPanel(new BorderLayout());
      panel.setOpaque(false);
      boolean flag = wQ.w();
      Color listFgColor = UIUtil.getListForeground(isSelected, true);

      Object model = h.c(7535226157703130473L, l).get(this);
      Object[] handleArgs = h.a(value, handleKey);
      Method handleMethod = h.d(7730197801769558298L, l);
      z handle;
      try {
        handle = (z) handleMethod.invoke(model, handleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      K agreement;
      if (l > 0L && !flag && handle == null) {
        agreement = null;
      }
      else {
        Object agreementSource = handle;
        if (l > 0L) {
          Object[] agreementArgs = h.a(agreementKey);
          Method agreementMethod = h.d(7730013974803697014L, l);
          try {
            agreementSource = agreementMethod.invoke(handle, agreementArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        agreement = (K) agreementSource;
      }

      Object[] checkArgs = h.a(value, checkKey);
      Method checkMethod = h.d(7548201251073157727L, l);
      boolean noDisabledMark;
      try {
        noDisabledMark = (Boolean) checkMethod.invoke(null, checkArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      boolean showDisabled;
      if (noDisabledMark) {
        showDisabled = false;
      }
      else if (l >= 0L && !flag && agreement == null) {
        showDisabled = true;
      }
      else {
        Object stateSource = agreement;
        if (l >= 0L) {
          Object[] stateArgs = h.a(stateKey);
          Method stateMethod = h.d(7762996850273435678L, l);
          try {
            stateSource = stateMethod.invoke(agreement, stateArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        showDisabled = (Boolean) stateSource;
      }

      Object[] iconArgs = h.a(value, iconKey, showDisabled);
      Method iconMethod = h.d(7535353661476222184L, l);
      Icon icon;
      try {
        icon = (Icon) iconMethod.invoke(this, iconArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      final JLabel logoLabel = new JLabel(icon);
      logoLabel.setBorder(JBUI.Borders.empty(6, 10));
      panel.add(logoLabel, a(-1846645230 - 29301, 1846645230 + 30028, (int) l));

      Box infoPanel = new JBBox(1);
      infoPanel.add(Box.createVerticalGlue());
      infoPanel.setBorder(JBUI.Borders.emptyRight(10));

      Object[] nameArgs = h.a(nameKey, value);
      Method nameMethod = h.d(7534866122491556845L, l);
      String name;
      try {
        name = (String) nameMethod.invoke(this, nameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      final JLabel nameLabel = new JLabel(name);
      nameLabel.setFont(nameLabel.getFont().deriveFont(13f).deriveFont(Font.BOLD));
      nameLabel.setForeground(listFgColor);
      infoPanel.add(nameLabel);
      infoPanel.add(Box.createVerticalStrut(JBUI.scale(3)));

      Object[] subtitleArgs = h.a(subtitleKeyHigh, (short) subtitleKeyMiddle, (char) subtitleKeyLow, value);
      Method subtitleMethod = h.d(7534906205835161047L, l);
      String subtitle;
      try {
        subtitle = (String) subtitleMethod.invoke(this, subtitleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      final JLabel subtitleLabel = new JLabel(subtitle);

      Color subtitleColor;
      if (l >= 0L && !flag && agreement == null) {
        subtitleColor = listFgColor;
      }
      else {
        Object stateSource = agreement;
        if (l >= 0L) {
          Object[] stateArgs = h.a(stateKey);
          Method stateMethod = h.d(7762996850273435678L, l);
          try {
            stateSource = stateMethod.invoke(agreement, stateArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        boolean highlighted = (Boolean) stateSource;
        if (!flag && !highlighted) {
          subtitleColor = listFgColor;
        }
        else {
          if (!flag) {
            highlighted = isSelected;
          }
          if (highlighted) {
            Object[] colorArgs = h.d();
            Method colorMethod = h.d(7535013832262704085L, l);
            try {
              subtitleColor = (JBColor) colorMethod.invoke(null, colorArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          else {
            Object[] colorArgs = h.a(colorKey);
            Method colorMethod = h.d(7535074249485124948L, l);
            try {
              subtitleColor = (JBColor) colorMethod.invoke(null, colorArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        }
      }
      subtitleLabel.setForeground(subtitleColor);

      if (l < 0L || !flag) {
        boolean keepFontSize = l >= 0L ? SystemInfo.isWindows : flag;
        if (!keepFontSize) {
          Font font = subtitleLabel.getFont();
          subtitleLabel.setFont(font.deriveFont(font.getSize() - 1f));
        }

        infoPanel.add(subtitleLabel);
        infoPanel.add(Box.createVerticalGlue());

        panel.add(infoPanel, a(-1846645230 - 29302, 1846645230 + (char) -20051, (int) l));
      }

      SelectablePanel selectablePanel = SelectablePanel.wrap(panel);

      boolean opaque = h.c(7535212741794953745L, l).getBoolean(this);
      int verticalInset = opaque ? 1 : 0;
      int horizontalInset = flag ? 1 : 0;
      if (l > 0L) {
        if (!flag) {
          if (!opaque) {
            selectablePanel.setOpaque(false);
          }
          if (isSelected) {
            selectablePanel.setSelectionColor(UIUtil.getListBackground(isSelected, true));
          }
          selectablePanel.setBackground(UIUtil.getListBackground());
          selectablePanel.setSelectionArc(JBUI.CurrentTheme.Popup.Selection.ARC.get());
          verticalInset = 0;
        }
        horizontalInset = JBUI.CurrentTheme.Popup.Selection.LEFT_RIGHT_INSET.get();
      }
      JBInsets selectionInsets = JBUI.insets(verticalInset, horizontalInset);
      selectablePanel.setSelectionInsets(selectionInsets);
      selectablePanel.setBorder(JBUI.Borders.empty(selectionInsets));
      Component component = selectablePanel;

      Object[] otherArgs = h.a(value, itemKeyHigh, (short) itemKeyMiddle, (char) itemKeyLow);
      Method otherMethod = h.d(7535110496583432966L, l);
      boolean otherItem;
      try {
        otherItem = (Boolean) otherMethod.invoke(this, otherArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // group headers above the first row of each group
      boolean skipAccessibleName = false;
      int opaqueCheck = 0;
      if (flag) {
        skipAccessibleName = true;
        opaqueCheck = otherItem ? 1 : 0;
      }
      else {
        boolean othersHeader = false;
        boolean recheck = true;
        int rowCheck = 0;
        if (otherItem) {
          if (l < 0L) {
            recheck = false;
            rowCheck = index;
          }
          else if (index == 0) {
            othersHeader = true;
          }
          else {
            Object[] previousArgs = h.a((n) list.getModel().getElementAt(index - 1), itemKeyHigh,
                                        (short) itemKeyMiddle, (char) itemKeyLow);
            Method previousMethod = h.d(7535110496583432966L, l);
            boolean previousOther;
            try {
              previousOther = (Boolean) previousMethod.invoke(this, previousArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            othersHeader = !previousOther;
          }
        }

        if (othersHeader) {
          Object[] captionArgs = h.a(messageKey, a(-1846645230 - 29299, -1846645230 + -(char) -23829, (int) l),
                                     new Object[0]);
          Method captionMethod = h.d(7754736484347299490L, l);
          Object caption;
          try {
            caption = captionMethod.invoke(null, captionArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] groupArgs = h.a(groupKey, list, selectablePanel, caption, false);
          Method groupMethod = h.d(7534563766531202482L, l);
          try {
            component = (JPanel) groupMethod.invoke(this, groupArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        else {
          if (recheck) {
            Object[] recheckArgs = h.a(value, itemKeyHigh, (short) itemKeyMiddle, (char) itemKeyLow);
            Method recheckMethod = h.d(7535110496583432966L, l);
            try {
              rowCheck = ((Boolean) recheckMethod.invoke(this, recheckArgs)).booleanValue() ? 1 : 0;
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          if (rowCheck == 0) {
            if (l < 0L) {
              skipAccessibleName = true;
              opaqueCheck = index;
            }
            else if (index == 0) {
              Object[] captionArgs = h.a(messageKey, a(-1846645230 - 29300, 1846645230 + 32483, (int) l),
                                         new Object[0]);
              Method captionMethod = h.d(7754736484347299490L, l);
              Object caption;
              try {
                caption = captionMethod.invoke(null, captionArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] groupArgs = h.a(groupKey, list, selectablePanel, caption, true);
              Method groupMethod = h.d(7534563766531202482L, l);
              try {
                component = (JPanel) groupMethod.invoke(this, groupArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
          }
        }
      }

      boolean toggle;
      if (!skipAccessibleName && l <= 0L) {
        toggle = flag;
      }
      else {
        if (skipAccessibleName) {
          if (opaqueCheck == 0) {
            ((JPanel) component).setOpaque(false);
          }
        }
        else {
          ((JPanel) component).getAccessibleContext().setAccessibleName(
            AccessibleContextUtil.combineAccessibleStrings(nameLabel.getText(),
                                                           a(-1846645230 - 29305, -1846645230 + -(char) -27871, (int) l),
                                                           subtitleLabel.getText()));
          if (!h.c(7535212741794953745L, l).getBoolean(this)) {
            ((JPanel) component).setOpaque(false);
          }
        }
        toggle = C.e();
      }
      if (l >= 0L) {
        if (!toggle) {
          return component;
        }
        toggle = flag;
      }
      wQ.w(!toggle);
      return component;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Nls
  private String i(long l, n value) {
    try {
      long messageKey = l ^ 0x72fb5fb3dee7L;
      if (value == (n) h.c(2875330573980892170L, l).get(null)) {
        Object[] messageArgs = h.a(messageKey, a(-1725536550 - -19999, 1725536550 - (char) -30021, (int) l),
                                   new Object[0]);
        Method messageMethod = h.d(2665979637850638787L, l);
        try {
          return (String) messageMethod.invoke(null, messageArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      Object model = h.c(2878835491286491656L, l).get(this);
      Object[] nameArgs = h.a(value);
      Method nameMethod = h.d(2878186160202111929L, l);
      try {
        return (String) nameMethod.invoke(model, nameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  private JPanel w(long l, JList list, @Nls SelectablePanel selectablePanel, @Nls String caption, boolean hideLine) {
    try {
      Box wrapperPanel = new JBBox(0);
      wrapperPanel.setOpaque(h.c(7314718102250157824L, l).getBoolean(this));
      wrapperPanel.setBackground(list.getBackground());
      GroupHeaderSeparator separator = new GroupHeaderSeparator(new JBInsets(0, 20, 8, 0));
      separator.setCaption(caption);
      separator.setHideLine(hideLine);
      separator.setCaptionCentered(false);
      wrapperPanel.add(separator);

      final JPanel panel = new D(this, new BorderLayout());
      panel.add(selectablePanel, a(-922732800 - 16502, -922732800 - 19992, (int) l));
      panel.add(wrapperPanel, a(-922732800 - 16501, 922732800 + (char) -23548, (int) l));
      return panel;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private boolean w(n value, int keyHigh, short keyMiddle, char keyLow) {
    try {
      long l = (long) keyHigh << 32 | (long) keyMiddle << 48 >>> 32 | (long) keyLow << 48 >>> 48;
      long currentKey = l ^ 0x7333804862cbL;
      boolean flag = wQ.w();
      Object model = h.c(6183355923819548724L, l).get(this);
      Object[] currentArgs = h.a(currentKey);
      Method currentMethod = h.d(6266372462761299039L, l);
      n current;
      try {
        current = (n) currentMethod.invoke(model, currentArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      boolean equals = value.equals(current);
      if (!flag) {
        equals = !equals;
      }
      return equals;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NlsContexts.Label
  private String w(int keyHigh, short keyMiddle, char keyLow, n value) {
    try {
      long l = (long) keyHigh << 32 | (long) keyMiddle << 48 >>> 32 | (long) keyLow << 48 >>> 48;
      long checkKey = l ^ 0x2ae91747ce13L;
      long handleKey = l ^ 0xcc249306d79L;
      long agreementKey = l ^ 0x770a309cc44bL;
      long itemKey = l ^ 0x753cfc69dec3L;
      int itemKeyHigh = (int) (itemKey >>> 32);
      int itemKeyMiddle = (int) (itemKey << 32 >>> 48);
      int itemKeyLow = (int) (itemKey << 48 >>> 48);
      long messageKey = l ^ 0x1b1464237218L;
      long stateKey = l ^ 0x66f9647388feL;
      long dateKey = l ^ 0x2d9ffc7aef20L;
      boolean flag = wQ.i();

      if (flag && value == (n) h.c(-8423895127128026891L, l).get(null)) {
        return " ";
      }

      Object[] checkArgs = h.a(value, checkKey);
      Method checkMethod = h.d(-8404036860342171199L, l);
      boolean blank;
      try {
        blank = (Boolean) checkMethod.invoke(null, checkArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (blank) {
        return " ";
      }

      Object model = h.c(-8427144957734973705L, l).get(this);
      Object[] handleArgs = h.a(value, handleKey);
      Method handleMethod = h.d(-8585714688071761276L, l);
      z handle;
      try {
        handle = (z) handleMethod.invoke(model, handleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      K agreement;
      if (flag && handle == null) {
        agreement = null;
      }
      else {
        Object[] agreementArgs = h.a(agreementKey);
        Method agreementMethod = h.d(-8585898516614664472L, l);
        try {
          agreement = (K) agreementMethod.invoke(handle, agreementArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      if (flag && agreement == null) {
        Object[] otherArgs = h.a(value, itemKeyHigh, (short) itemKeyMiddle, (char) itemKeyLow);
        Method otherMethod = h.d(-8427269432128579432L, l);
        boolean otherItem;
        try {
          otherItem = (Boolean) otherMethod.invoke(this, otherArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (otherItem) {
          Object[] messageArgs = h.a(messageKey, a(-1565106870 - 17727, -1565106870 - 23585, (int) l), new Object[0]);
          Method messageMethod = h.d(-8646876425672743620L, l);
          try {
            return (String) messageMethod.invoke(null, messageArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        Object[] messageArgs = h.a(messageKey, a(-1565106870 - 17728, -1565106870 - 5080, (int) l), new Object[0]);
        Method messageMethod = h.d(-8646876425672743620L, l);
        try {
          return (String) messageMethod.invoke(null, messageArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      if (flag) {
        Object[] stateArgs = h.a(stateKey);
        Method stateMethod = h.d(-8636232233199492224L, l);
        boolean state;
        try {
          state = (Boolean) stateMethod.invoke(agreement, stateArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (state) {
          Object[] messageArgs = h.a(messageKey, a(-1565106870 - 17729, 1565106870 + 9083, (int) l), new Object[0]);
          Method messageMethod = h.d(-8646876425672743620L, l);
          try {
            return (String) messageMethod.invoke(null, messageArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }

      Object[] dateArgs = h.a(dateKey);
      Method dateMethod = h.d(-8630260007026744678L, l);
      Date createdDate;
      try {
        createdDate = (Date) dateMethod.invoke(agreement, dateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      if (createdDate == null) {
        Object[] messageArgs = h.a(messageKey, a(-1565106870 - 17730, 1565106870 + 1645, (int) l), new Object[0]);
        Method messageMethod = h.d(-8646876425672743620L, l);
        try {
          return (String) messageMethod.invoke(null, messageArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object owner = agreement;
      if (keyHigh <= 0) {
        return (String) owner;
      }
      if (owner instanceof wd) {
        Object[] messageArgs = h.a(messageKey, a(-1565106870 - 17730, 1565106870 + 1645, (int) l), new Object[0]);
        Method messageMethod = h.d(-8646876425672743620L, l);
        try {
          return (String) messageMethod.invoke(null, messageArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      Object[] messageArgs = h.a(messageKey, a(-1565106870 - 17723, 1565106870 + 13933, (int) l), new Object[]{});
      Method messageMethod = h.d(-8646876425672743620L, l);
      try {
        return (String) messageMethod.invoke(null, messageArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private Icon w(n value, long l, boolean showDisabled) {
    try {
      long itemKey = l ^ 0x2e390d9121e8L;
      int itemKeyHigh = (int) (itemKey >>> 32);
      int itemKeyMiddle = (int) (itemKey << 32 >>> 48);
      int itemKeyLow = (int) (itemKey << 48 >>> 48);
      long productCodeKey = l ^ 0x4154a7ba58aeL;
      boolean flag = wQ.i();

      Object iconSource = this;
      boolean applicationIcon = false;
      if (flag) {
        Object[] otherArgs = h.a(value, itemKeyHigh, (short) itemKeyMiddle, (char) itemKeyLow);
        Method otherMethod = h.d(8369667349624596403L, l);
        boolean otherItem;
        try {
          otherItem = (Boolean) otherMethod.invoke(this, otherArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (otherItem) {
          Object icons = h.c(8369645579393922085L, l).get(this);
          Object[] productCodeArgs = h.a(productCodeKey);
          Method productCodeMethod = h.d(8644363606883997854L, l);
          Object productCode;
          try {
            productCode = productCodeMethod.invoke(value, productCodeArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] lookupArgs = h.a(productCode);
          Method lookupMethod = h.d(8636238004826515180L, l);
          try {
            iconSource = lookupMethod.invoke(icons, lookupArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        else {
          applicationIcon = true;
        }
      }

      Icon icon;
      if (applicationIcon) {
        icon = AppUIUtil.loadApplicationIcon(ScaleContext.create(), 40);
      }
      else {
        icon = (Icon) iconSource;
      }

      if (l >= 0L && value == (n) h.c(8373048254951796702L, l).get(null)) {
        icon = AllIcons.Plugins.PluginLogo;
      }

      if (icon == null) {
        return null;
      }

      if (showDisabled) {
        LayeredIcon layered = new LayeredIcon(2);
        layered.setIcon(icon, 0, 0);
        layered.setIcon(AllIcons.Plugins.Disabled, 1, 6);
        icon = layered;
      }
      return icon;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  private static JBColor w(long l) {
    return JBColor.namedColor(a(429385320 - 18051, -429385320 - -4322, (int) l),
                              new JBColor(new Color(13050413), DarculaColors.RED));
  }

  private static JBColor i() {
    return JBColor.PINK;
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    try {
      long l = 112156709642779L;
      Object[] renderArgs = h.a(list, (n) value, index, isSelected, l ^ 0x7392eac408dcL, cellHasFocus);
      Method renderMethod = h.d(6944230969443066827L, l);
      try {
        return (Component) renderMethod.invoke(this, renderArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // decrypts an entry of the string table on first use and caches it
  private static String a(int id, int seed, int key) {
    int index = (id ^ key ^ 0xffff915a) & 0xffff;
    if (b[index] == null) {
      char[] chars = a[index].toCharArray();
      int salt;
      switch (chars[0] & 0xff) {
        case 0:
          salt = 30;
          break;
        case 1:
          salt = 254;
          break;
        case 2:
          salt = 234;
          break;
        case 3:
          salt = 31;
          break;
        case 4:
          salt = 55;
          break;
        case 5:
          salt = 177;
          break;
        case 6:
          salt = 22;
          break;
        case 7:
          salt = 173;
          break;
        case 8:
          salt = 219;
          break;
        case 9:
          salt = 70;
          break;
        case 10:
          salt = 68;
          break;
        case 11:
          salt = 175;
          break;
        case 12:
          salt = 138;
          break;
        case 13:
          salt = 255;
          break;
        case 14:
          salt = 237;
          break;
        case 15:
          salt = 34;
          break;
        case 16:
          salt = 11;
          break;
        case 17:
          salt = 252;
          break;
        case 18:
          salt = 214;
          break;
        case 19:
          salt = 145;
          break;
        case 20:
          salt = 226;
          break;
        case 21:
          salt = 0;
          break;
        case 22:
          salt = 26;
          break;
        case 23:
          salt = 196;
          break;
        case 24:
          salt = 139;
          break;
        case 25:
          salt = 110;
          break;
        case 26:
          salt = 171;
          break;
        case 27:
          salt = 122;
          break;
        case 28:
          salt = 86;
          break;
        case 29:
          salt = 150;
          break;
        case 30:
          salt = 109;
          break;
        case 31:
          salt = 90;
          break;
        case 32:
          salt = 211;
          break;
        case 33:
          salt = 64;
          break;
        case 34:
          salt = 121;
          break;
        case 35:
          salt = 151;
          break;
        case 36:
          salt = 36;
          break;
        case 37:
          salt = 106;
          break;
        case 38:
          salt = 116;
          break;
        case 39:
          salt = 231;
          break;
        case 40:
          salt = 191;
          break;
        case 41:
          salt = 79;
          break;
        case 42:
          salt = 220;
          break;
        case 43:
          salt = 98;
          break;
        case 44:
          salt = 129;
          break;
        case 45:
          salt = 108;
          break;
        case 46:
          salt = 250;
          break;
        case 47:
          salt = 60;
          break;
        case 48:
          salt = 38;
          break;
        case 49:
          salt = 181;
          break;
        case 50:
          salt = 205;
          break;
        case 51:
          salt = 27;
          break;
        case 52:
          salt = 127;
          break;
        case 53:
          salt = 87;
          break;
        case 54:
          salt = 78;
          break;
        case 55:
          salt = 4;
          break;
        case 56:
          salt = 192;
          break;
        case 57:
          salt = 217;
          break;
        case 58:
          salt = 100;
          break;
        case 59:
          salt = 132;
          break;
        case 60:
          salt = 128;
          break;
        case 61:
          salt = 194;
          break;
        case 62:
          salt = 223;
          break;
        case 63:
          salt = 39;
          break;
        case 64:
          salt = 118;
          break;
        case 65:
          salt = 111;
          break;
        case 66:
          salt = 75;
          break;
        case 67:
          salt = 235;
          break;
        case 68:
          salt = 158;
          break;
        case 69:
          salt = 210;
          break;
        case 70:
          salt = 40;
          break;
        case 71:
          salt = 24;
          break;
        case 72:
          salt = 6;
          break;
        case 73:
          salt = 179;
          break;
        case 74:
          salt = 180;
          break;
        case 75:
          salt = 96;
          break;
        case 76:
          salt = 54;
          break;
        case 77:
          salt = 33;
          break;
        case 78:
          salt = 42;
          break;
        case 79:
          salt = 239;
          break;
        case 80:
          salt = 162;
          break;
        case 81:
          salt = 213;
          break;
        case 82:
          salt = 195;
          break;
        case 83:
          salt = 58;
          break;
        case 84:
          salt = 16;
          break;
        case 85:
          salt = 65;
          break;
        case 86:
          salt = 216;
          break;
        case 87:
          salt = 89;
          break;
        case 88:
          salt = 199;
          break;
        case 89:
          salt = 149;
          break;
        case 90:
          salt = 141;
          break;
        case 91:
          salt = 76;
          break;
        case 92:
          salt = 193;
          break;
        case 93:
          salt = 228;
          break;
        case 94:
          salt = 101;
          break;
        case 95:
          salt = 73;
          break;
        case 96:
          salt = 41;
          break;
        case 97:
          salt = 81;
          break;
        case 98:
          salt = 246;
          break;
        case 99:
          salt = 113;
          break;
        case 100:
          salt = 159;
          break;
        case 101:
          salt = 154;
          break;
        case 102:
          salt = 94;
          break;
        case 103:
          salt = 142;
          break;
        case 104:
          salt = 85;
          break;
        case 105:
          salt = 227;
          break;
        case 106:
          salt = 143;
          break;
        case 107:
          salt = 203;
          break;
        case 108:
          salt = 197;
          break;
        case 109:
          salt = 167;
          break;
        case 110:
          salt = 32;
          break;
        case 111:
          salt = 95;
          break;
        case 112:
          salt = 198;
          break;
        case 113:
          salt = 59;
          break;
        case 114:
          salt = 13;
          break;
        case 115:
          salt = 190;
          break;
        case 116:
          salt = 240;
          break;
        case 117:
          salt = 249;
          break;
        case 118:
          salt = 131;
          break;
        case 119:
          salt = 185;
          break;
        case 120:
          salt = 176;
          break;
        case 121:
          salt = 155;
          break;
        case 122:
          salt = 7;
          break;
        case 123:
          salt = 130;
          break;
        case 124:
          salt = 43;
          break;
        case 125:
          salt = 140;
          break;
        case 126:
          salt = 84;
          break;
        case 127:
          salt = 137;
          break;
        case 128:
          salt = 174;
          break;
        case 129:
          salt = 253;
          break;
        case 130:
          salt = 241;
          break;
        case 131:
          salt = 119;
          break;
        case 132:
          salt = 74;
          break;
        case 133:
          salt = 187;
          break;
        case 134:
          salt = 115;
          break;
        case 135:
          salt = 161;
          break;
        case 136:
          salt = 18;
          break;
        case 137:
          salt = 144;
          break;
        case 138:
          salt = 63;
          break;
        case 139:
          salt = 157;
          break;
        case 140:
          salt = 146;
          break;
        case 141:
          salt = 248;
          break;
        case 142:
          salt = 102;
          break;
        case 143:
          salt = 233;
          break;
        case 144:
          salt = 160;
          break;
        case 145:
          salt = 97;
          break;
        case 146:
          salt = 125;
          break;
        case 147:
          salt = 189;
          break;
        case 148:
          salt = 51;
          break;
        case 149:
          salt = 114;
          break;
        case 150:
          salt = 104;
          break;
        case 151:
          salt = 183;
          break;
        case 152:
          salt = 25;
          break;
        case 153:
          salt = 230;
          break;
        case 154:
          salt = 50;
          break;
        case 155:
          salt = 88;
          break;
        case 156:
          salt = 99;
          break;
        case 157:
          salt = 66;
          break;
        case 158:
          salt = 80;
          break;
        case 159:
          salt = 225;
          break;
        case 160:
          salt = 117;
          break;
        case 161:
          salt = 232;
          break;
        case 162:
          salt = 69;
          break;
        case 163:
          salt = 236;
          break;
        case 164:
          salt = 49;
          break;
        case 165:
          salt = 244;
          break;
        case 166:
          salt = 56;
          break;
        case 167:
          salt = 238;
          break;
        case 168:
          salt = 202;
          break;
        case 169:
          salt = 20;
          break;
        case 170:
          salt = 123;
          break;
        case 171:
          salt = 200;
          break;
        case 172:
          salt = 17;
          break;
        case 173:
          salt = 168;
          break;
        case 174:
          salt = 133;
          break;
        case 175:
          salt = 136;
          break;
        case 176:
          salt = 1;
          break;
        case 177:
          salt = 164;
          break;
        case 178:
          salt = 247;
          break;
        case 179:
          salt = 8;
          break;
        case 180:
          salt = 14;
          break;
        case 181:
          salt = 3;
          break;
        case 182:
          salt = 21;
          break;
        case 183:
          salt = 47;
          break;
        case 184:
          salt = 35;
          break;
        case 185:
          salt = 15;
          break;
        case 186:
          salt = 165;
          break;
        case 187:
          salt = 156;
          break;
        case 188:
          salt = 207;
          break;
        case 189:
          salt = 53;
          break;
        case 190:
          salt = 103;
          break;
        case 191:
          salt = 204;
          break;
        case 192:
          salt = 120;
          break;
        case 193:
          salt = 163;
          break;
        case 194:
          salt = 172;
          break;
        case 195:
          salt = 186;
          break;
        case 196:
          salt = 170;
          break;
        case 197:
          salt = 124;
          break;
        case 198:
          salt = 28;
          break;
        case 199:
          salt = 83;
          break;
        case 200:
          salt = 107;
          break;
        case 201:
          salt = 45;
          break;
        case 202:
          salt = 184;
          break;
        case 203:
          salt = 224;
          break;
        case 204:
          salt = 72;
          break;
        case 205:
          salt = 221;
          break;
        case 206:
          salt = 82;
          break;
        case 207:
          salt = 147;
          break;
        case 208:
          salt = 222;
          break;
        case 209:
          salt = 126;
          break;
        case 210:
          salt = 166;
          break;
        case 211:
          salt = 245;
          break;
        case 212:
          salt = 62;
          break;
        case 213:
          salt = 169;
          break;
        case 214:
          salt = 212;
          break;
        case 215:
          salt = 188;
          break;
        case 216:
          salt = 134;
          break;
        case 217:
          salt = 12;
          break;
        case 218:
          salt = 201;
          break;
        case 219:
          salt = 229;
          break;
        case 220:
          salt = 135;
          break;
        case 221:
          salt = 77;
          break;
        case 222:
          salt = 48;
          break;
        case 223:
          salt = 5;
          break;
        case 224:
          salt = 209;
          break;
        case 225:
          salt = 23;
          break;
        case 226:
          salt = 9;
          break;
        case 227:
          salt = 44;
          break;
        case 228:
          salt = 206;
          break;
        case 229:
          salt = 153;
          break;
        case 230:
          salt = 215;
          break;
        case 231:
          salt = 182;
          break;
        case 232:
          salt = 67;
          break;
        case 233:
          salt = 10;
          break;
        case 234:
          salt = 152;
          break;
        case 235:
          salt = 148;
          break;
        case 236:
          salt = 178;
          break;
        case 237:
          salt = 37;
          break;
        case 238:
          salt = 52;
          break;
        case 239:
          salt = 57;
          break;
        case 240:
          salt = 93;
          break;
        case 241:
          salt = 243;
          break;
        case 242:
          salt = 242;
          break;
        case 243:
          salt = 92;
          break;
        case 244:
          salt = 29;
          break;
        case 245:
          salt = 2;
          break;
        case 246:
          salt = 251;
          break;
        case 247:
          salt = 91;
          break;
        case 248:
          salt = 61;
          break;
        case 249:
          salt = 46;
          break;
        case 250:
          salt = 218;
          break;
        case 251:
          salt = 71;
          break;
        case 252:
          salt = 105;
          break;
        case 253:
          salt = 112;
          break;
        case 254:
          salt = 208;
          break;
        default:
          salt = 19;
          break;
      }

      int mixed = seed ^ key;
      int evenKey = (mixed & 0xff) - salt;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - salt;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int position = 0; position < chars.length; position++) {
        if (position % 2 == 0) {
          chars[position] = (char) (chars[position] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
        }
        else {
          chars[position] = (char) (chars[position] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
        }
      }

      b[index] = new String(chars).intern();
    }

    return b[index];
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  // fills the string table from two packed blocks, each entry prefixed by its length
  static {
    String[] strings = new String[18];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\u0004';
    int position = -1;
    int key = 56;
    boolean lastBlock = false;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 118;
            break;
          case 1:
            mask = 49;
            break;
          case 2:
            mask = 33;
            break;
          case 3:
            mask = 7;
            break;
          case 4:
            mask = 65;
            break;
          case 5:
            mask = 45;
            break;
          default:
            mask = 107;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      if ((position += chunkLength) < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = '\u0011';
      position = -1;
      key = 13;
      lastBlock = true;
    }
    a = strings;
    b = new String[18];
  }
}
