package com.intellij.ide.async;

import com.intellij.icons.AllIcons;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.IdeBundle;
import com.intellij.ide.account.Utils;
import com.intellij.ide.account.dialogs.FooterPanel;
import com.intellij.ide.gdpr.Consent;
import com.intellij.internal.statistic.eventLog.events.FusInputEvent;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.ui.AnimatedIcon;
import com.intellij.ui.AppUIUtil;
import com.intellij.ui.JBColor;
import com.intellij.ui.SeparatorWithText;
import com.intellij.ui.components.ActionLink;
import com.intellij.ui.components.JBBox;
import com.intellij.ui.components.JBTextField;
import com.intellij.ui.scale.ScaleContext;
import com.intellij.util.Alarm;
import com.intellij.util.SVGLoader;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.concurrency.EdtExecutorService;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBInsets;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;
import com.jetbrains.codeWithMe.model.ReflectionHelper;
import com.jetbrains.config.xml.OAuthProviderInfo;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.accessibility.AccessibleContext;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Members of other classes are reached through ReflectionHelper, which resolves them from a numeric key and the caller's seed.
public final class ConsentPanel extends JPanel implements Disposable
{
    private static final Logger LOG;
    private final ConsentHost host;
    private AsyncTask service;
    private ConsentListener listener;
    private final String message;
    private final Runnable onClose;
    @Nullable private final ConsentModel consent;
    private static final String[] ENCODED_STRINGS;
    private static final String[] DECODED_STRINGS;

    static
    {
        // Unpacks the string table; every chunk after the first is prefixed by its length.
        String[] strings = new String[39];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\r';
        int offset = -1;
        int xorKey = 33;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 51; break;
                    case 1: mask = 125; break;
                    case 2: mask = 49; break;
                    case 3: mask = 65; break;
                    case 4: mask = 110; break;
                    case 5: mask = 24; break;
                    default: mask = 81; break;
                }
                chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
            } while (++index < chars.length);
            strings[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0006';
            offset = -1;
            xorKey = 27;
            lastPart = true;
        }
        ENCODED_STRINGS = strings;
        DECODED_STRINGS = new String[39];
        LOG = Logger.getInstance(ConsentPanel.class);
    }

    public ConsentPanel(@NotNull ConsentHost host,
                        @NotNull int seedHigh,
                        short seedMid,
                        @NotNull @NlsSafe Runnable onClose,
                        ConsentAction action,
                        char seedLow,
                        @NotNull @NlsSafe String message)
    {
        // The seed is packed from the three key parameters.
        long seed = (long) seedHigh << 32 | (long) seedMid << 48 >>> 32 | (long) seedLow << 48 >>> 48;
        long consentKey = seed ^ 0x7055ce7fd076L;
        long modelKey = seed ^ 0x68bbb2e3500fL;
        long listenerKey = seed ^ 0x363f51a3830eL;
        int listenerHigh = (int) (listenerKey >>> 32);
        int listenerMid = (int) (listenerKey << 32 >>> 48);
        int listenerLow = (int) (listenerKey << 48 >>> 48);
        long contentKey = seed ^ 0x77418425e94eL;
        int flag = ConsentFlags.currentFlag();
        try {
            this.message = message;
            this.host = host;
            this.onClose = onClose;
            Object source = action;
            Consent gdprConsent;
            if (seedMid < 0 && source == (ConsentAction) ReflectionHelper.field(-2709053601232047801L, seed).get(null)) {
                gdprConsent = null;
            } else {
                if (seedMid < 0) {
                    try {
                        source = ReflectionHelper.method(-2693632698267148740L, seed)
                            .invoke(null, ReflectionHelper.args(consentKey));
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                }
                gdprConsent = (Consent) source;
            }
            this.consent = gdprConsent != null ? new ConsentModel(modelKey, gdprConsent) : null;

            Object listenerTarget = ReflectionHelper.field(-2730168607286883827L, seed).get(this);
            try {
                ReflectionHelper.method(-2749746142920657170L, seed).invoke(listenerTarget,
                    ReflectionHelper.args(new ConsentLink(this), listenerHigh, (short) listenerMid, (char) listenerLow));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            buildContent(action, contentKey);

            setBackground(JBColor.background());
            try {
                ReflectionHelper.method(-2749746142920657170L, seed).invoke(host,
                    ReflectionHelper.args(new ConsentRunner(this), listenerHigh, (short) listenerMid, (char) listenerLow));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            int active = Utils.isActive() ? 1 : 0;
            if (seedLow > '\0') {
                if (active != 0) {
                    return;
                }
                flag++;
                active = flag;
            }
            ConsentFlags.setFlag(active);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void dispose()
    {
        try {
            long seed = 29124118480363L;
            long checkKey = seed ^ 0x3aab9b154122L;
            long cancelKey = seed ^ 0x9ee17112575L;
            long stopKey = seed ^ 0x9ee17112575L;
            int flag = ConsentFlags.currentFlag();
            boolean running = isRunning(checkKey, (TaskHandle) ReflectionHelper.field(-8706836913017908308L, seed).get(this));
            if (flag == 0) {
                if (running) {
                    Object target = ReflectionHelper.field(-8706836913017908308L, seed).get(this);
                    try {
                        ReflectionHelper.method(-8706727290489476491L, seed).invoke(target, ReflectionHelper.args(cancelKey));
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                }
                running = isRunning(checkKey, service);
            }
            if (!running) {
                return;
            }
            try {
                ReflectionHelper.method(-8706282259212147597L, seed).invoke(service, ReflectionHelper.args(stopKey));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void buildContent(ConsentAction action, long seed)
    {
        try {
            long headerKey = seed ^ 0x20b8fef0d464L;
            int headerHigh = (int) (headerKey >>> 32);
            int headerMid = (int) (headerKey << 32 >>> 48);
            int headerLow = (int) (headerKey << 48 >>> 48);
            long titleKey = seed ^ 0x795ef92c388fL;
            long stateKey = seed ^ 0x4e712e3fa981L;
            int stateHigh = (int) (stateKey >>> 32);
            int stateMid = (int) (stateKey << 32 >>> 48);
            int stateLow = (int) (stateKey << 48 >>> 48);
            long firstCardKey = seed ^ 0x14cc87e3cd6aL;
            int firstHigh = (int) (firstCardKey >>> 32);
            int firstMid = (int) (firstCardKey << 32 >>> 48);
            int firstLow = (int) (firstCardKey << 48 >>> 48);
            long secondCardKey = seed ^ 0x32da95fa09ceL;
            long thirdCardKey = seed ^ 0x23f5bd86b3edL;
            int thirdHigh = (int) (thirdCardKey >>> 32);
            int thirdMid = (int) (thirdCardKey << 32 >>> 48);
            int thirdLow = (int) (thirdCardKey << 48 >>> 48);
            long cardNameKey = seed ^ 0x52cd1bdaa6e1L;
            long handlerKey = seed ^ 0x417ed5866a40L;
            int handlerHigh = (int) (handlerKey >>> 32);
            int handlerMid = (int) (handlerKey << 32 >>> 48);
            int handlerLow = (int) (handlerKey << 48 >>> 48);

            setLayout(new GridBagLayout());
            var constraints = new GridBagConstraints();
            int flag = ConsentFlags.currentFlag();
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.fill = GridBagConstraints.NONE;
            constraints.anchor = GridBagConstraints.CENTER;
            constraints.weightx = 1.0;
            constraints.insets = JBInsets.emptyInsets();

            constraints.fill = GridBagConstraints.HORIZONTAL;
            JComponent header;
            try {
                header = (JComponent) ReflectionHelper.method(3687322840976679778L, seed)
                    .invoke(this, ReflectionHelper.args(headerHigh, (short) headerMid, (char) headerLow));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            add(header, constraints);
            constraints.fill = GridBagConstraints.NONE;

            Icon icon = AppUIUtil.loadApplicationIcon(ScaleContext.create(), 48);
            Icon success = AllIcons.General.SuccessLogin;
            JLabel logo = new JLabel();
            if (flag == 0) {
                if (icon != null)
                {
                    constraints.gridy++;
                    constraints.insets = JBUI.insetsBottom(24);
                    logo.setIcon(icon);
                    add(logo, constraints);
                }
                constraints.gridy++;
                constraints.insets = JBInsets.emptyInsets();
            }

            Object titleSource = ReflectionHelper.field(3687552255830575844L, seed).get(this);
            String title;
            try {
                title = (String) ReflectionHelper.method(3687422949747691045L, seed)
                    .invoke(action, ReflectionHelper.args(titleSource, titleKey));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            JLabel titleLabel = new JLabel(title);
            titleLabel.setFont(JBFont.h1());
            add(titleLabel, constraints);

            Object stateSource = ReflectionHelper.field(3698028536470954819L, seed).get(this);
            FlagListener stateListener = state -> {
                try {
                    long lambdaSeed = 10262141565562L;
                    logo.setIcon(state == (ConsentFlags) ReflectionHelper.field(8878714441345085905L, lambdaSeed).get(null) ? success : icon);
                    titleLabel.setText(state == (ConsentFlags) ReflectionHelper.field(8878714441345085905L, lambdaSeed).get(null)
                        ? IdeBundle.message(decode(1464707250 - 18787, -1464707250 - -32562, (int) lambdaSeed),
                                            new Object[]{(String) ReflectionHelper.field(8699743978758504819L, lambdaSeed).get(this)})
                        : title);
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            };
            try {
                ReflectionHelper.method(3496733367882403873L, seed).invoke(stateSource,
                    ReflectionHelper.args(stateListener, stateHigh, (short) stateMid, (char) stateLow));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            JComponent firstCard;
            try {
                firstCard = (JComponent) ReflectionHelper.method(3687520096343816644L, seed)
                    .invoke(this, ReflectionHelper.args(firstHigh, (short) firstMid, (char) firstLow));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            JComponent secondCard;
            try {
                secondCard = (JComponent) ReflectionHelper.method(3688274159135526122L, seed)
                    .invoke(this, ReflectionHelper.args(secondCardKey));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            JComponent thirdCard;
            try {
                thirdCard = (JComponent) ReflectionHelper.method(3688232521011523978L, seed)
                    .invoke(this, ReflectionHelper.args(thirdHigh, (short) thirdMid, (char) thirdLow));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            CardLayout cardLayout = new CardLayout();
            JPanel cardPanel = new JPanel(cardLayout);
            cardPanel.setOpaque(false);
            cardPanel.add(((ConsentFlags) ReflectionHelper.field(3503823573946114251L, seed).get(null)).name(), firstCard);
            cardPanel.add(((ConsentFlags) ReflectionHelper.field(3504052904841935430L, seed).get(null)).name(), secondCard);
            cardPanel.add(decode(1586209140 - (char) -29516, 1586209140 - (char) -30813, (int) seed), thirdCard);
            Object cardSource = ReflectionHelper.field(3698028536470954819L, seed).get(this);
            String shownCard;
            try {
                shownCard = (String) ReflectionHelper.method(3688434858299049058L, seed)
                    .invoke(action, ReflectionHelper.args(cardSource, cardNameKey));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            cardLayout.show(cardPanel, shownCard);

            if (seed > 0L && flag == 0 && action == (ConsentAction) ReflectionHelper.field(3733921436765634309L, seed).get(null)) {
                Object target = ReflectionHelper.field(3698028536470954819L, seed).get(this);
                try {
                    ReflectionHelper.method(3501697359846530976L, seed).invoke(target,
                        ReflectionHelper.args(new ConsentStateHandler(this), handlerHigh, (short) handlerMid, (char) handlerLow));
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
            } else if (seed > 0L || flag != 0) {
                ConsentLayout layoutHolder = new ConsentLayout(this, cardLayout, cardPanel);
                Object target = ReflectionHelper.field(3698028536470954819L, seed).get(this);
                try {
                    ReflectionHelper.method(3501697359846530976L, seed).invoke(target,
                        ReflectionHelper.args(layoutHolder, handlerHigh, (short) handlerMid, (char) handlerLow));
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                Object stateTarget = ReflectionHelper.field(3698028536470954819L, seed).get(this);
                try {
                    ReflectionHelper.method(3496733367882403873L, seed).invoke(stateTarget,
                        ReflectionHelper.args(layoutHolder, stateHigh, (short) stateMid, (char) stateLow));
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
            }

            constraints.gridy++;
            constraints.fill = GridBagConstraints.BOTH;
            constraints.weighty = 1.0;
            add(cardPanel, constraints);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private JComponent createLinkPanel(int seedHigh, short seedMid, char seedLow)
    {
        try {
            long seed = (long) seedHigh << 32 | (long) seedMid << 48 >>> 32 | (long) seedLow << 48 >>> 48;
            long handlerKey = seed ^ 0x61c62b76be24L;
            int handlerHigh = (int) (handlerKey >>> 32);
            int handlerMid = (int) (handlerKey << 32 >>> 48);
            int handlerLow = (int) (handlerKey << 48 >>> 48);
            Box linkPanel = JBBox.createHorizontalBox();
            linkPanel.setMinimumSize(new Dimension(0, 75));
            linkPanel.setPreferredSize(new Dimension(0, 75));
            linkPanel.setOpaque(false);
            ActionLink resultLink = new ActionLink(IdeBundle.message(decode(-1602461820 + -(char) -24865,
                -1602461820 + -(char) -29416, (int) seed), new Object[0]), event -> {
                try {
                    long lambdaSeed = 50492809657704L;
                    long checkKey = lambdaSeed ^ 0xd3b225279a1L;
                    long runKey = lambdaSeed ^ 0x3e7eae561df6L;
                    int flag = ConsentFlags.currentFlag();
                    AsyncTask task = service;
                    if (flag == 0) {
                        if (!isRunning(checkKey, task)) {
                            return;
                        }
                        task = service;
                    }
                    try {
                        ReflectionHelper.method(-4634725213125681936L, lambdaSeed).invoke(task, ReflectionHelper.args(runKey));
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            });
            resultLink.setVisible(false);
            resultLink.setBorder(JBUI.Borders.empty(12));
            resultLink.setAlignmentX(LEFT_ALIGNMENT);
            resultLink.setAlignmentY(TOP_ALIGNMENT);

            Object target = ReflectionHelper.field(-1786194140369045721L, seed).get(this);
            try {
                ReflectionHelper.method(-1946496724253832252L, seed).invoke(target,
                    ReflectionHelper.args(new ConsentLinkHandler(this, resultLink), handlerHigh, (short) handlerMid, (char) handlerLow));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            linkPanel.add(resultLink);
            return linkPanel;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private JComponent createButtonPanel(long seed)
    {
        try {
            long buttonKey = seed ^ 0x526156e3a15eL;
            long footerKey = seed ^ 0x5aeb30c1e972L;
            JPanel panel = new JPanel(new GridBagLayout());
            panel.setOpaque(false);
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.fill = GridBagConstraints.NONE;
            int flag = ConsentFlags.currentFlag();

            constraints.anchor = GridBagConstraints.CENTER;
            constraints.weightx = 1.0;
            constraints.insets = JBUI.insetsTop(22);
            boolean nextRow;
            if (flag != 0) {
                add(Box.createVerticalStrut(40), constraints);
                nextRow = true;
            } else if (consent == null) {
                panel.add(Box.createVerticalStrut(40), constraints);
                nextRow = true;
            } else {
                panel.add(consent, constraints);
                nextRow = seed > 0L;
            }
            int messageId = flag;
            if (nextRow) {
                constraints.gridy++;
                messageId = -881838960 - -(char) -6020;
                constraints.insets = JBUI.insetsTop(26);
            }

            JButton ok;
            try {
                ok = (JButton) ReflectionHelper.method(4242850743459462523L, seed).invoke(null, ReflectionHelper.args(buttonKey,
                    IdeBundle.message(decode(messageId, -881707890 + -(char) -9735, (int) seed), new Object[0]),
                    (ActionListener) event -> {
                        long lambdaSeed = 63672555913533L;
                        fireCallback(lambdaSeed ^ 0x1541e4c8bd80L);
                    }));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            ok.setPreferredSize(new JBDimension(121, 38));
            ok.setMinimumSize(new JBDimension(121, 38));
            panel.add(ok, constraints);

            constraints.gridy++;
            constraints.weighty = 1.0;
            constraints.insets = JBInsets.emptyInsets();
            panel.add(Box.createGlue(), constraints);
            constraints.gridy++;

            constraints.weighty = 0.0;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.insets = JBUI.insets(0, 20, 20, 0);
            FooterPanel skipEmail = new FooterPanel(host, footerKey);
            skipEmail.setOpaque(false);
            panel.add(skipEmail, constraints);
            return panel;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    void fireCallback(long seed)
    {
        try {
            long closeKey = seed ^ 0x7ecd6cd9f325L;
            int flag = ConsentFlags.currentFlag();
            if (flag == 0 && consent != null) {
                try {
                    ReflectionHelper.method(9113315493929322110L, seed).invoke(consent, ReflectionHelper.args(closeKey));
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
            }
            onClose.run();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private JComponent createInputPanel(int seedHigh, short seedMid, char seedLow)
    {
        try {
            long seed = (long) seedHigh << 32 | (long) seedMid << 48 >>> 32 | (long) seedLow << 48 >>> 48;
            long buttonKey = seed ^ 0x434e7e9f1b7dL;
            long handlerKey = seed ^ 0x628b6800d9adL;
            int handlerHigh = (int) (handlerKey >>> 32);
            int handlerMid = (int) (handlerKey << 32 >>> 48);
            int handlerLow = (int) (handlerKey << 48 >>> 48);
            JPanel panel = new JPanel(new GridBagLayout());
            panel.setOpaque(false);

            GridBag gb = new GridBag()
                .setDefaultAnchor(GridBagConstraints.CENTER)
                .setDefaultFill(GridBagConstraints.BOTH)
                .setDefaultWeightX(1.0)
                .setDefaultInsets(JBInsets.emptyInsets());

            JEditorPane resultLabel = new JEditorPane();
            resultLabel.setEditable(false);
            resultLabel.setContentType(decode(-485614350 - 30148, -485614350 - 27980, (int) seed));
            resultLabel.setOpaque(false);
            resultLabel.addHyperlinkListener(new ConsentHyperlinkHandler(this, resultLabel));
            resultLabel.setAlignmentX(0.5f);

            JBTextField apiKey = new JBTextField();
            try {
                ReflectionHelper.method(-9168422011565308918L, seed).invoke(null, ReflectionHelper.args(apiKey));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            apiKey.setAlignmentX(0.5f);
            apiKey.getEmptyText().setText(IdeBundle.message(decode(-485614350 - 30153, 485614350 + 8560, (int) seed), new Object[0]));
            apiKey.setOpaque(false);
            apiKey.addKeyListener(new ConsentKeyHandler(this, apiKey));
            apiKey.getDocument().addDocumentListener(new ConsentDocumentHandler(this, apiKey));
            JButton done;
            try {
                done = (JButton) ReflectionHelper.method(-9168568620595574952L, seed).invoke(null, ReflectionHelper.args(buttonKey,
                    IdeBundle.message(decode(-485614350 - 30154, 485614350 + (char) -30681, (int) seed), new Object[0]),
                    (ActionListener) event -> {
                        long lambdaSeed = 12437496871685L;
                        long storeKey = lambdaSeed ^ 0x24e20f8ab94cL;
                        storeTextValue(apiKey, (int) (storeKey >>> 32), (short) (int) (storeKey << 32 >>> 48),
                                       (char) (int) (storeKey << 48 >>> 48));
                    }));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            done.setPreferredSize(new JBDimension(121, 38));
            done.setMinimumSize(new JBDimension(121, 38));

            Object buttonTarget = ReflectionHelper.field(-9169563407339401042L, seed).get(this);
            try {
                ReflectionHelper.method(-8974085505426265011L, seed).invoke(buttonTarget,
                    ReflectionHelper.args(new ConsentButtonHandler(this, resultLabel, apiKey, done), handlerHigh, (short) handlerMid, (char) handlerLow));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            Object textTarget = ReflectionHelper.field(-9169563407339401042L, seed).get(this);
            try {
                ReflectionHelper.method(-8974085505426265011L, seed).invoke(textTarget,
                    ReflectionHelper.args(new ConsentTextHandler(this, apiKey), handlerHigh, (short) handlerMid, (char) handlerLow));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            panel.add(resultLabel, gb.nextLine().next().insets(20, 120, 0, 120));
            panel.add(apiKey, gb.nextLine().next().insets(22, 150, 0, 150));
            panel.add(done, gb.nextLine().next().insetTop(25).fillCellNone().weightx(0));
            panel.add(Box.createVerticalGlue(), gb.nextLine().next().weighty(1));
            return panel;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void storeTextValue(JTextComponent text, int seedHigh, short seedMid, char seedLow)
    {
        try {
            long seed = (long) seedHigh << 32 | (long) seedMid << 48 >>> 32 | (long) seedLow << 48 >>> 48;
            long checkKey = seed ^ 0xf7abcb64680L;
            long errorKey = seed ^ 0x5d0cbb2c0f60L;
            long activateKey = seed ^ 0x72c2ce1e384bL;
            long submitterKey = seed ^ 0x6d63fea1ec80L;
            long submitKey = seed ^ 0x2f42d824278dL;
            int mode = ConsentFlags.checkFlag();
            AsyncTask task = service;
            if (mode != 0) {
                if (!isRunning(checkKey, task)) {
                    markInvalid(text, IdeBundle.message(decode(-618650400 - 32126, 618650400 + 21695, (int) seed), new Object[0]), errorKey);
                    return;
                }
                task = service;
            }
            try {
                ReflectionHelper.method(-9153629965989584652L, seed).invoke(task, ReflectionHelper.args(activateKey, text.getText().trim()));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            Object submitter;
            try {
                submitter = ReflectionHelper.method(-8952975964656794343L, seed).invoke(null, ReflectionHelper.args(submitterKey));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            try {
                ReflectionHelper.method(-9154099000279822759L, seed).invoke(submitter, ReflectionHelper.args(submitKey));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static void markInvalid(JComponent component, @Nls @Nullable String message, long seed)
    {
        int flag = ConsentFlags.currentFlag();
        String key = decode(1613995980 + 2103, -1613995980 - -6781, (int) seed);
        String value = message;
        if (flag == 0) {
            value = value != null ? decode(1613995980 + 2112, 1613995980 + 3368, (int) seed) : null;
        }
        component.putClientProperty(key, value);
        component.putClientProperty(decode(1613995980 + 2113, 1613995980 + 16494, (int) seed), message);
    }

    private JComponent createSeparator(int seedHigh, short seedMid, char seedLow)
    {
        try {
            long seed = (long) seedHigh << 32 | (long) seedMid << 48 >>> 32 | (long) seedLow << 48 >>> 48;
            long separatorKey = seed ^ 0x73ac73a03a77L;
            long handlerKey = seed ^ 0x55b25265a72aL;
            int handlerHigh = (int) (handlerKey >>> 32);
            int handlerMid = (int) (handlerKey << 32 >>> 48);
            int handlerLow = (int) (handlerKey << 48 >>> 48);
            JPanel panel = new JPanel(new GridBagLayout());
            panel.setOpaque(false);
            GridBag gb = new GridBag()
                .setDefaultAnchor(GridBagConstraints.CENTER)
                .setDefaultFill(GridBagConstraints.NONE)
                .setDefaultWeightX(0, 1.0)
                .setDefaultWeightX(1, 0.0)
                .setDefaultWeightX(2, 1.0)
                .setDefaultWeightY(0.0);

            JComponent separator;
            try {
                separator = (JComponent) ReflectionHelper.method(-123957540753434310L, seed)
                    .invoke(this, ReflectionHelper.args(separatorKey));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            JLabel someSection = new JLabel(IdeBundle.message(decode(-647485800 - -(char) -19704, -647485800 - -(char) -29615,
                (int) seed), new Object[0]));
            someSection.setForeground((Color) ReflectionHelper.field(-123887467048630036L, seed).get(null));

            ActionLink caption = new ActionLink(IdeBundle.message(decode(-647485800 - -(char) -19703, 647485800 - (char) -15273,
                (int) seed), new Object[0]), event -> {
                try {
                    long lambdaSeed = 107593346204826L;
                    ExecutorService executor = AppExecutorUtil.getAppExecutorService();
                    Runnable browse = () -> {
                        try {
                            long browseSeed = 11570255911447L;
                            long urlKey = browseSeed ^ 0x75c493f3d8b2L;
                            try {
                                String url;
                                try {
                                    url = (String) ReflectionHelper.method(6600289850128851190L, browseSeed)
                                        .invoke(null, ReflectionHelper.args(urlKey));
                                } catch (InvocationTargetException ex) {
                                    throw ex.getTargetException();
                                }
                                BrowserUtil.browse(url);
                            } catch (IOException ex) {
                                ((Logger) ReflectionHelper.field(6399696752494619790L, browseSeed).get(null))
                                    .error(decode(-386001150 - -26667, 386001150 - 19558, (int) browseSeed), ex);
                            }
                        } catch (Throwable t) {
                            throw sneakyThrow(t);
                        }
                    };
                    try {
                        ReflectionHelper.method(5030747504538657623L, lambdaSeed).invoke(executor, ReflectionHelper.args(browse));
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            });

            ActionLink privacy = new ActionLink(IdeBundle.message(decode(-647485800 - -(char) -19698,
                647485800 - (char) -13228, (int) seed), new Object[0]),
                event -> BrowserUtil.browse(decode(-167769600 - 30237, 167769600 + 10161, (int) 29278624265944L)));
            JLabel loginProgressLabel = new JLabel(IdeBundle.message(decode(-647485800 - -(char) -19697, -647485800 - -25247, (int) seed),
                new Object[0]), AnimatedIcon.Default.INSTANCE, SwingConstants.LEADING);
            ActionLink signIn = new ActionLink(IdeBundle.message(decode(-647485800 - -(char) -19700, 647485800 - 24175,
                (int) seed), new Object[0]), event -> {
                try {
                    long lambdaSeed = 97129497018880L;
                    long checkKey = lambdaSeed ^ 0x7881de8306c9L;
                    long cancelKey = lambdaSeed ^ 0x4bc45287629eL;
                    long serviceKey = lambdaSeed ^ 0x1a989c94acc9L;
                    long showKey = lambdaSeed ^ 0x2472bbf14443L;
                    long selectKey = lambdaSeed ^ 0x2db2d8ef7bb9L;
                    int mode = ConsentFlags.checkFlag();
                    if (mode != 0) {
                        if (isRunning(checkKey, (TaskHandle) ReflectionHelper.field(-4557541809028770745L, lambdaSeed).get(this))) {
                            Object task = ReflectionHelper.field(-4557541809028770745L, lambdaSeed).get(this);
                            try {
                                ReflectionHelper.method(-4557572992842158690L, lambdaSeed).invoke(task, ReflectionHelper.args(cancelKey));
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                        }
                        Object accountService;
                        try {
                            accountService = ReflectionHelper.method(-4356717857951660720L, lambdaSeed)
                                .invoke(null, ReflectionHelper.args(serviceKey));
                        } catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                        try {
                            ReflectionHelper.method(-4355996123878439919L, lambdaSeed).invoke(accountService, ReflectionHelper.args(showKey));
                        } catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                    }
                    Object target = ReflectionHelper.field(-4557860060159930194L, lambdaSeed).get(this);
                    try {
                        ReflectionHelper.method(-4594438404183798896L, lambdaSeed).invoke(target, ReflectionHelper.args(selectKey, true, null));
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            });
            JBBox loginProgress = JBBox.createHorizontalBox();
            loginProgress.add(loginProgressLabel);
            loginProgress.add(Box.createHorizontalStrut(5));
            loginProgress.add(signIn);
            loginProgress.setVisible(false);

            Object boxTarget = ReflectionHelper.field(-128320081268036055L, seed).get(this);
            try {
                ReflectionHelper.method(-147893115742547254L, seed).invoke(boxTarget,
                    ReflectionHelper.args(new ConsentBoxHandler(this, loginProgress), handlerHigh, (short) handlerMid, (char) handlerLow));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            JBBox heading = JBBox.createHorizontalBox();
            heading.add(someSection);
            heading.add(Box.createHorizontalStrut(5));
            heading.add(caption);
            heading.setBorder(JBUI.Borders.empty());

            panel.add(Box.createHorizontalGlue(), gb.nextLine().next());
            panel.add(separator, gb.next().insets(JBUI.insetsTop(32)));
            panel.add(Box.createHorizontalGlue(), gb.next());
            panel.add(heading, gb.nextLine().next().coverLine(3).insetTop(22));
            panel.add(loginProgress, gb.nextLine().next().coverLine(3).insetTop(25));
            panel.add(Box.createVerticalGlue(), gb.nextLine().next().coverLine(3).weighty(1.0));
            panel.add(privacy, gb.nextLine().next().coverLine(3).insetBottom(16));
            return panel;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static boolean isRunning(long seed, TaskHandle task)
    {
        try {
            long stateKey = seed ^ 0x4bb37f2abaceL;
            int mode = ConsentFlags.checkFlag();
            if (mode != 0 && task == null) {
                return false;
            }
            boolean result;
            try {
                result = (Boolean) ReflectionHelper.method(-4208288098663257309L, seed).invoke(task, ReflectionHelper.args(stateKey));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            if (mode == 0) {
                return result;
            }
            return !result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @NotNull
    private JComponent createConsentOptions(long seed)
    {
        try {
            long buttonKey = seed ^ 0x7db375a5f8dL;
            long loadKey = seed ^ 0x3173803f8b14L;
            JPanel panel = new JPanel(new GridBagLayout());
            panel.setOpaque(false);
            panel.setBorder(JBUI.Borders.empty());
            GridBag gb = new GridBag()
                .setDefaultWeightX(1.0)
                .setDefaultFill(GridBagConstraints.HORIZONTAL)
                .setDefaultPaddingX(0)
                .setDefaultInsets(JBUI.emptyInsets());

            JButton button;
            try {
                button = (JButton) ReflectionHelper.method(-4309109214969674840L, seed).invoke(null, ReflectionHelper.args(buttonKey,
                    IdeBundle.message(decode(-1429711560 - -(char) -29030, -1429711560 - -32304, (int) seed), new Object[0]),
                    (ActionListener) event -> {
                        long lambdaSeed = 97329517457441L;
                        long selectKey = lambdaSeed ^ 0x6fc727771ae4L;
                        handleSelection((int) (selectKey >>> 32), (short) (int) (selectKey << 32 >>> 48), null,
                                        (char) (int) (selectKey << 48 >>> 48), event);
                    }));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            button.setPreferredSize(new JBDimension(230, 38));
            button.setMinimumSize(new JBDimension(230, 38));
            panel.add(button, gb.nextLine().next());

            // Adds a button for every loaded provider once the list arrives.
            loadConsents(loadKey, (Consumer<List>) list -> {
                try {
                    long listSeed = 29720824003758L;
                    long separatorKey = listSeed ^ 0x4ba161ff0f8cL;
                    long boxKey = listSeed ^ 0x40e47d3720d6L;
                    boolean empty;
                    try {
                        empty = (Boolean) ReflectionHelper.method(4466657243899100537L, listSeed).invoke(list, ReflectionHelper.noArgs());
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    if (!empty) {
                        JComponent separator = createSeparatorText(separatorKey);
                        panel.add(separator, gb.nextLine().next().insets(5, 0, 5, 0));
                        JBBox selectionBox = createBox(boxKey);
                        list.forEach((Consumer<Pair>) pair -> {
                            long pairSeed = 34170883072807L;
                            long accountKey = pairSeed ^ 0x12963be44ae1L;
                            int flag = ConsentFlags.currentFlag();
                            if (flag != 0) {
                                return;
                            }
                            if (selectionBox.getComponentCount() > 0)
                                selectionBox.add(Box.createHorizontalGlue());
                            JComponent accountButton = createAccountButton((OAuthProviderInfo) pair.first, (Image) pair.second, accountKey);
                            selectionBox.add(accountButton);
                        });
                        panel.add(selectionBox, gb.nextLine().next());
                        revalidate();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            });
            return panel;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @NotNull
    private static JBBox createBox(long seed) {
        return new ConsentBox(0);
    }

    private JComponent createAccountButton(OAuthProviderInfo provider, Image image, long seed) {
        try {
            long nameKey = seed ^ 0x2b78c4aabc0dL;
            var button = new ConsentAccountButton(this);
            AccessibleContext accessibleContext = button.getAccessibleContext();
            String name;
            try {
                name = (String) ReflectionHelper.method(-6124715593964155425L, seed).invoke(provider, ReflectionHelper.args(nameKey));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            accessibleContext.setAccessibleName(name);
            Icon icon = image != null ? new ImageIcon(image) : AllIcons.General.NotificationWarning;
            button.setIcon(icon);
            button.setOpaque(false);
            button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            button.setContentAreaFilled(false);
            button.addActionListener(event -> {
                long lambdaSeed = 93142189370601L;
                long selectKey = lambdaSeed ^ 0x63f4373b062cL;
                handleSelection((int) (selectKey >>> 32), (short) (int) (selectKey << 32 >>> 48), provider,
                                (char) (int) (selectKey << 48 >>> 48), event);
            });
            Dimension size = button.getPreferredSize();
            size.width = 30;
            button.setPreferredSize(size);
            return button;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void loadConsents(long seed, Consumer consumer) {
        try {
            long listKey = seed ^ 0x546d09072d4L;
            Object source = ReflectionHelper.field(5718268945084424010L, seed).get(this);
            Object request;
            try {
                request = ReflectionHelper.method(5701843063339960708L, seed).invoke(source, ReflectionHelper.args(listKey));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            Object timed;
            try {
                timed = ReflectionHelper.method(5701911718296121317L, seed)
                    .invoke(request, ReflectionHelper.args(5000L, TimeUnit.MILLISECONDS));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            Object recovered;
            try {
                recovered = ReflectionHelper.method(5702026841042772581L, seed).invoke(timed, ReflectionHelper.args(
                    (Function<Throwable, List>) error -> {
                        try {
                            long lambdaSeed = 136999017202397L;
                            try {
                                return (List) ReflectionHelper.method(4853899315727548380L, lambdaSeed).invoke(null, ReflectionHelper.noArgs());
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                        } catch (Throwable t) {
                            throw sneakyThrow(t);
                        }
                    }));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            Object mapped;
            try {
                mapped = ReflectionHelper.method(5702066531733529046L, seed).invoke(recovered, ReflectionHelper.args(
                    (Function<List, List>) list -> ContainerUtil.map(list, provider -> toIconPair((OAuthProviderInfo) provider)),
                    AppExecutorUtil.getAppExecutorService()));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            try {
                ReflectionHelper.method(5743114450360303615L, seed)
                    .invoke(mapped, ReflectionHelper.args(consumer, EdtExecutorService.getInstance()));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static Image loadIcon(OAuthProviderInfo provider, long seed) {
        try {
            long darkKey = seed ^ 0x2e8038489e99L;
            long lightKey = seed ^ 0x23a728e752beL;
            int flag = ConsentFlags.currentFlag();
            boolean underDarcula = UIUtil.isUnderDarcula();
            String url;
            if (underDarcula) {
                try {
                    url = (String) ReflectionHelper.method(1602918452083570209L, seed).invoke(provider, ReflectionHelper.args(darkKey));
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
            } else {
                try {
                    url = (String) ReflectionHelper.method(1603081011317242865L, seed).invoke(provider, ReflectionHelper.args(lightKey));
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
            }
            try {
                String iconUrl = url;
                int id = flag;
                boolean inline = false;
                if (seed > 0L) {
                    if (id != 0) {
                        inline = true;
                    } else {
                        id = -297004620 + -(char) -8209;
                    }
                }
                if (!inline && iconUrl.equals(decode(id, 297004620 + (char) -2704, (int) seed))) {
                    iconUrl = decode(-297004620 + -(char) -8208, 297135690 - (char) -2705, (int) seed);
                    inline = true;
                }
                if (!inline) {
                    return SVGLoader.load(new URL(url), 1.0f);
                }
                // The value holds the SVG content itself rather than a location.
                return SVGLoader.load(new ByteArrayInputStream(iconUrl.getBytes(StandardCharsets.UTF_8)), 1.0f);
            } catch (IOException ex) {
                ((Logger) ReflectionHelper.field(1603031973031109217L, seed).get(null))
                    .warn(decode(-297004620 + -(char) -8211, 297004620 + (char) -7934, (int) seed) + url, ex);
            } catch (Exception e) {
                ((Logger) ReflectionHelper.field(1603031973031109217L, seed).get(null))
                    .error(decode(-297004620 + -(char) -8210, 297135690 - (char) -667, (int) seed), e);
            }
            return null;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void handleSelection(int seedHigh, short seedMid, OAuthProviderInfo provider, char seedLow, ActionEvent event)
    {
        try {
            long seed = (long) seedHigh << 32 | (long) seedMid << 48 >>> 32 | (long) seedLow << 48 >>> 48;
            long selectKey = seed ^ 0x11c525a0aa6L;
            long nameKey = seed ^ 0x2b9de575d28cL;
            long statisticsKey = seed ^ 0x758c4999040cL;
            long logKey = seed ^ 0x2994b50f83b6L;
            int mode = ConsentFlags.checkFlag();
            Object selection = ReflectionHelper.field(7528423702450911339L, seed).get(this);
            try {
                ReflectionHelper.method(7732594422875327069L, seed).invoke(selection, ReflectionHelper.args(selectKey, provider));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            String providerName;
            if (seedLow <= '\0') {
                providerName = (String) (Object) provider;
            } else if (mode != 0 && provider == null) {
                providerName = decode(1814533080 - 17372, 1814533080 - 21229, (int) seed);
            } else {
                try {
                    providerName = (String) ReflectionHelper.method(7749482864840265731L, seed).invoke(provider, ReflectionHelper.args(nameKey));
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
            }
            Object statistics;
            try {
                statistics = ReflectionHelper.method(7731760424642506133L, seed).invoke(null, ReflectionHelper.args(statisticsKey));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            try {
                ReflectionHelper.method(7732629557173632930L, seed).invoke(statistics, ReflectionHelper.args(logKey,
                    ReflectionHelper.field(7528521984850731725L, seed).get(null),
                    ReflectionHelper.field(7528565196282574466L, seed).get(null),
                    providerName, FusInputEvent.from(event)));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @NotNull
    private static JComponent createSeparatorText(long seed) {
        try {
            int mode = ConsentFlags.checkFlag();
            SeparatorWithText directApi = new SeparatorWithText();
            directApi.setCaption(IdeBundle.message(decode(-1965656790 - -(char) -24336, -1965656790 - -(char) -27257,
                (int) seed), new Object[0]));
            if (seed <= 0L) {
                return directApi;
            }
            if (mode != 0) {
                directApi.setCaptionCentered(true);
                directApi.setFont(JBFont.regular());
                return directApi;
            }
            try {
                ReflectionHelper.method(3594299892155222525L, seed).invoke(null, ReflectionHelper.args(1));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            return directApi;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void showPopup(@NotNull @Nls String message, @NotNull long seed, @NotNull JComponent anchor)
    {
        var popupPanel = new JPanel();
        popupPanel.add(new JLabel(message));
        popupPanel.setBackground(JBColor.background());
        popupPanel.setBorder(JBUI.Borders.customLine(JBColor.gray));
        Popup popup = createPopup(anchor, popupPanel);
        popup.show();
        (new Alarm(ConsentPanel.this)).addRequest(() -> popup.hide(), 3000);
    }

    // Places the popup centered above the anchor.
    private static Popup createPopup(JComponent anchor, JComponent content) {
        Dimension preferredSize = content.getPreferredSize();
        int x = anchor.getSize().width / 2 - preferredSize.width / 2;
        int y = -preferredSize.height - 5;
        Point point = new Point(x, y);
        SwingUtilities.convertPointToScreen(point, anchor);
        return PopupFactory.getSharedInstance().getPopup(anchor, content, point.x, point.y);
    }

    private static Pair toIconPair(OAuthProviderInfo provider) {
        long seed = 6453478574522L;
        Image image = loadIcon(provider, seed ^ 0x58077f075d42L);
        return new Pair(provider, image);
    }

    private static String decode(int id, int key, int seed) {
        int index = (id ^ seed ^ 0x252d) & 0xffff;
        if (DECODED_STRINGS[index] == null) {
            char[] chars = ENCODED_STRINGS[index].toCharArray();
            int shift;
            switch (chars[0] & 0xff) {
                case 0: shift = 3; break;
                case 1: shift = 76; break;
                case 2: shift = 155; break;
                case 3: shift = 69; break;
                case 4: shift = 190; break;
                case 5: shift = 8; break;
                case 6: shift = 20; break;
                case 7: shift = 15; break;
                case 8: shift = 130; break;
                case 9: shift = 68; break;
                case 10: shift = 45; break;
                case 11: shift = 35; break;
                case 12: shift = 36; break;
                case 13: shift = 137; break;
                case 14: shift = 249; break;
                case 15: shift = 245; break;
                case 16: shift = 228; break;
                case 17: shift = 235; break;
                case 18: shift = 17; break;
                case 19: shift = 236; break;
                case 20: shift = 187; break;
                case 21: shift = 5; break;
                case 22: shift = 19; break;
                case 23: shift = 21; break;
                case 24: shift = 184; break;
                case 25: shift = 244; break;
                case 26: shift = 165; break;
                case 27: shift = 59; break;
                case 28: shift = 174; break;
                case 29: shift = 110; break;
                case 30: shift = 16; break;
                case 31: shift = 9; break;
                case 32: shift = 131; break;
                case 33: shift = 133; break;
                case 34: shift = 117; break;
                case 35: shift = 216; break;
                case 36: shift = 135; break;
                case 37: shift = 200; break;
                case 38: shift = 230; break;
                case 39: shift = 77; break;
                case 40: shift = 238; break;
                case 41: shift = 56; break;
                case 42: shift = 161; break;
                case 43: shift = 109; break;
                case 44: shift = 183; break;
                case 45: shift = 208; break;
                case 46: shift = 27; break;
                case 47: shift = 80; break;
                case 48: shift = 171; break;
                case 49: shift = 149; break;
                case 50: shift = 58; break;
                case 51: shift = 202; break;
                case 52: shift = 181; break;
                case 53: shift = 43; break;
                case 54: shift = 195; break;
                case 55: shift = 224; break;
                case 56: shift = 31; break;
                case 57: shift = 38; break;
                case 58: shift = 191; break;
                case 59: shift = 53; break;
                case 60: shift = 94; break;
                case 61: shift = 10; break;
                case 62: shift = 26; break;
                case 63: shift = 141; break;
                case 64: shift = 7; break;
                case 65: shift = 247; break;
                case 66: shift = 107; break;
                case 67: shift = 78; break;
                case 68: shift = 142; break;
                case 69: shift = 98; break;
                case 70: shift = 46; break;
                case 71: shift = 101; break;
                case 72: shift = 172; break;
                case 73: shift = 0; break;
                case 74: shift = 49; break;
                case 75: shift = 37; break;
                case 76: shift = 44; break;
                case 77: shift = 242; break;
                case 78: shift = 217; break;
                case 79: shift = 73; break;
                case 80: shift = 30; break;
                case 81: shift = 196; break;
                case 82: shift = 96; break;
                case 83: shift = 248; break;
                case 84: shift = 252; break;
                case 85: shift = 232; break;
                case 86: shift = 154; break;
                case 87: shift = 204; break;
                case 88: shift = 114; break;
                case 89: shift = 144; break;
                case 90: shift = 13; break;
                case 91: shift = 139; break;
                case 92: shift = 93; break;
                case 93: shift = 205; break;
                case 94: shift = 203; break;
                case 95: shift = 237; break;
                case 96: shift = 251; break;
                case 97: shift = 52; break;
                case 98: shift = 108; break;
                case 99: shift = 188; break;
                case 100: shift = 22; break;
                case 101: shift = 121; break;
                case 102: shift = 239; break;
                case 103: shift = 140; break;
                case 104: shift = 122; break;
                case 105: shift = 57; break;
                case 106: shift = 223; break;
                case 107: shift = 134; break;
                case 108: shift = 14; break;
                case 109: shift = 48; break;
                case 110: shift = 51; break;
                case 111: shift = 180; break;
                case 112: shift = 233; break;
                case 113: shift = 127; break;
                case 114: shift = 169; break;
                case 115: shift = 234; break;
                case 116: shift = 115; break;
                case 117: shift = 225; break;
                case 118: shift = 145; break;
                case 119: shift = 199; break;
                case 120: shift = 221; break;
                case 121: shift = 50; break;
                case 122: shift = 126; break;
                case 123: shift = 84; break;
                case 124: shift = 97; break;
                case 125: shift = 189; break;
                case 126: shift = 206; break;
                case 127: shift = 25; break;
                case 128: shift = 4; break;
                case 129: shift = 129; break;
                case 130: shift = 250; break;
                case 131: shift = 40; break;
                case 132: shift = 153; break;
                case 133: shift = 215; break;
                case 134: shift = 39; break;
                case 135: shift = 211; break;
                case 136: shift = 128; break;
                case 137: shift = 81; break;
                case 138: shift = 179; break;
                case 139: shift = 88; break;
                case 140: shift = 138; break;
                case 141: shift = 209; break;
                case 142: shift = 67; break;
                case 143: shift = 71; break;
                case 144: shift = 213; break;
                case 145: shift = 79; break;
                case 146: shift = 86; break;
                case 147: shift = 167; break;
                case 148: shift = 218; break;
                case 149: shift = 120; break;
                case 150: shift = 62; break;
                case 151: shift = 163; break;
                case 152: shift = 54; break;
                case 153: shift = 95; break;
                case 154: shift = 159; break;
                case 155: shift = 24; break;
                case 156: shift = 91; break;
                case 157: shift = 1; break;
                case 158: shift = 55; break;
                case 159: shift = 160; break;
                case 160: shift = 18; break;
                case 161: shift = 41; break;
                case 162: shift = 89; break;
                case 163: shift = 66; break;
                case 164: shift = 194; break;
                case 165: shift = 176; break;
                case 166: shift = 106; break;
                case 167: shift = 72; break;
                case 168: shift = 64; break;
                case 169: shift = 253; break;
                case 170: shift = 123; break;
                case 171: shift = 87; break;
                case 172: shift = 151; break;
                case 173: shift = 75; break;
                case 174: shift = 90; break;
                case 175: shift = 33; break;
                case 176: shift = 186; break;
                case 177: shift = 119; break;
                case 178: shift = 243; break;
                case 179: shift = 255; break;
                case 180: shift = 104; break;
                case 181: shift = 152; break;
                case 182: shift = 185; break;
                case 183: shift = 220; break;
                case 184: shift = 214; break;
                case 185: shift = 65; break;
                case 186: shift = 111; break;
                case 187: shift = 113; break;
                case 188: shift = 74; break;
                case 189: shift = 197; break;
                case 190: shift = 156; break;
                case 191: shift = 222; break;
                case 192: shift = 34; break;
                case 193: shift = 29; break;
                case 194: shift = 246; break;
                case 195: shift = 28; break;
                case 196: shift = 226; break;
                case 197: shift = 162; break;
                case 198: shift = 82; break;
                case 199: shift = 158; break;
                case 200: shift = 61; break;
                case 201: shift = 175; break;
                case 202: shift = 201; break;
                case 203: shift = 92; break;
                case 204: shift = 100; break;
                case 205: shift = 99; break;
                case 206: shift = 210; break;
                case 207: shift = 212; break;
                case 208: shift = 192; break;
                case 209: shift = 136; break;
                case 210: shift = 227; break;
                case 211: shift = 118; break;
                case 212: shift = 148; break;
                case 213: shift = 6; break;
                case 214: shift = 60; break;
                case 215: shift = 170; break;
                case 216: shift = 229; break;
                case 217: shift = 240; break;
                case 218: shift = 103; break;
                case 219: shift = 157; break;
                case 220: shift = 219; break;
                case 221: shift = 241; break;
                case 222: shift = 254; break;
                case 223: shift = 178; break;
                case 224: shift = 12; break;
                case 225: shift = 105; break;
                case 226: shift = 146; break;
                case 227: shift = 85; break;
                case 228: shift = 132; break;
                case 229: shift = 164; break;
                case 230: shift = 2; break;
                case 231: shift = 166; break;
                case 232: shift = 177; break;
                case 233: shift = 23; break;
                case 234: shift = 116; break;
                case 235: shift = 231; break;
                case 236: shift = 124; break;
                case 237: shift = 125; break;
                case 238: shift = 150; break;
                case 239: shift = 42; break;
                case 240: shift = 11; break;
                case 241: shift = 173; break;
                case 242: shift = 143; break;
                case 243: shift = 47; break;
                case 244: shift = 193; break;
                case 245: shift = 182; break;
                case 246: shift = 112; break;
                case 247: shift = 198; break;
                case 248: shift = 83; break;
                case 249: shift = 32; break;
                case 250: shift = 70; break;
                case 251: shift = 63; break;
                case 252: shift = 168; break;
                case 253: shift = 207; break;
                case 254: shift = 147; break;
                default: shift = 102; break;
            }
            int mixed = key ^ seed;
            int evenKey = (mixed & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mixed & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int position = 0; position < chars.length; position++) {
                if (position % 2 == 0) {
                    chars[position] = (char) (chars[position] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
                } else {
                    chars[position] = (char) (chars[position] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
                }
            }
            DECODED_STRINGS[index] = new String(chars).intern();
        }
        return DECODED_STRINGS[index];
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
