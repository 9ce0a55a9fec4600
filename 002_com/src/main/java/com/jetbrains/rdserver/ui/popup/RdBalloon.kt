/*
 * Shows a balloon on a remote client by publishing a BeBalloon into the session's popup UI model,
 * not by drawing a Swing window. show() checks several guards, converts the content component into
 * a Be model tied to this balloon's lifetime, fills in a position context from the tracker, and
 * stores the result in the beBalloons map under a per-instance id. Hiding can start from hide(),
 * dispose(), the client's hideWithResult signal or removal of that map entry, and every path ends
 * in hideAndDispose. Trace log messages are rebuilt from an encoded table in the companion by
 * decodeString.
 */
package com.jetbrains.rdserver.ui.popup

import com.intellij.ide.DataManager
import com.intellij.ide.ui.ShowingContainer
import com.intellij.notification.impl.NotificationsManagerImpl
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.ex.EditorGutterComponentEx
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.rd.defineNestedLifetime
import com.intellij.openapi.ui.popup.Balloon
import com.intellij.openapi.ui.popup.BalloonListener
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.openapi.ui.popup.LightweightWindowEvent
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.impl.status.InfoAndProgressPanel
import com.intellij.ui.awt.RelativePoint
import com.intellij.ui.popup.PopupFactoryImpl
import com.intellij.util.ui.PositionTracker
import com.jetbrains.ide.model.uiautomation.BeBehaviorControl
import com.jetbrains.rd.ide.model.BeBalloon
import com.jetbrains.rd.ide.model.BeEditorAnchor
import com.jetbrains.rd.ide.model.BePopupPositionEditorAnchorContext
import com.jetbrains.rd.ide.model.BePopupPositionEditorContext
import com.jetbrains.rd.ide.model.BePopupPositionEditorGutterContext
import com.jetbrains.rd.platform.util.project
import com.jetbrains.rd.ui.bedsl.util.BeUtil
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rd.util.reactive.AddRemove
import com.jetbrains.rdserver.editors.BackendEditorHost
import com.jetbrains.rdserver.editors.textControlId
import com.jetbrains.rdserver.ui.BeBackendContextProvider
import com.jetbrains.rdserver.ui.converters.BeConversionContext
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel
import com.jetbrains.rdserver.ui.popup.settings.RdBalloonSettings
import java.awt.Dimension
import java.awt.Point
import java.awt.Rectangle
import java.awt.event.ActionListener
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicInteger
import javax.swing.JComponent
import javax.swing.JLayeredPane

/**
 * Balloon that is shown on the client through the backend popup model.
 * It is anchored to an editor, an editor gutter or a component.
 *
 * @see com.intellij.openapi.ui.popup.Balloon
 */
@Suppress("UnstableApiUsage")
class RdBalloon(
    private val session: ClientAppSession,
    private val settings: RdBalloonSettings,
) : Balloon {
    /**
     * Holds process-wide state shared by every RdBalloon: the encoded message table, its lazily
     * filled decode cache, the logger and the id counter.
     */
    companion object {
        // Log messages are kept encoded and decoded on first use
        private val encodedStrings: Array<String?>
        /**
         * Cache parallel to encodedStrings, so each slot is decoded at most once and later calls
         * return the interned string.
         */
        private val decodedStrings: Array<String?>

        /**
         * Both tables have 31 slots; the two readStringChunks calls fill consecutive slots, the
         * second starting where the first stopped, each with its own first chunk length and key.
         */
        init {
            val strings = arrayOfNulls<String>(31)
            var count = 0
            count = readStringChunks(strings, count, "", '\u0007'.code, 103)
            readStringChunks(strings, count, "", '\u001c'.code, 114)
            encodedStrings = strings
            decodedStrings = arrayOfNulls(31)
        }

        private val logger = Logger.getInstance(RdBalloon::class.java)
        /**
         * Shared by all instances; incrementAndGet makes the first balloon's id 1 and gives every
         * later balloon a distinct key in beBalloons.
         */
        private val idCounter: AtomicInteger = AtomicInteger()

        // Reads length-prefixed chunks from the data and unmasks each of them into the table
        private fun readStringChunks(target: Array<String?>, start: Int, data: String, firstLength: Int, key: Int): Int {
            var count = start
            var chunkLength = firstLength
            var offset = -1
            while (true) {
                offset++
                val chars = data.substring(offset, offset + chunkLength).toCharArray()
                var i = 0
                do {
                    // Each char is XORed with the call's key combined with a mask that repeats
                    // every seven positions, so position 9 uses chunkMask(2).
                    chars[i] = (chars[i].code xor (key xor chunkMask(i % 7))).toChar()
                    i++
                } while (i < chars.size)
                target[count++] = String(chars).intern()
                offset += chunkLength
                if (offset >= data.length) {
                    return count
                }
                // After a chunk, the single char that follows it holds the length of the next
                // chunk; the loop stops once the offset reaches the end of the data and returns
                // the next free slot.
                chunkLength = data[offset].code
            }
        }

        /**
         * Fixed seven-value cycle used only by readStringChunks; any position past 5 gets the last
         * value.
         */
        private fun chunkMask(position: Int): Int = when (position) {
            0 -> 99
            1 -> 47
            2 -> 5
            3 -> 107
            4 -> 84
            5 -> 58
            else -> 34
        }

        private fun decodeString(id: Int, key: Int, seed: Int): String {
            // The table slot comes from id xor seed xor a constant, cut to the low 16 bits;
            // callers pass id and seed pairs that land on a slot filled in init.
            val index = (id xor seed xor 0xffffb7f9.toInt()) and 0xffff
            if (decodedStrings[index] == null) {
                val chars = encodedStrings[index]!!.toCharArray()
                val shift = substitution(chars[0].code and 0xff)
                val mixed = key xor seed
                var evenKey = (mixed and 0xff) - shift
                // Both start keys wrap into 0..255; for example, a low byte of 10 with a shift of
                // 30 gives -20, which becomes 236.
                if (evenKey < 0) {
                    evenKey += 256
                }
                var oddKey = ((mixed and 0xffff) ushr 8) - shift
                if (oddKey < 0) {
                    oddKey += 256
                }
                for (i in chars.indices) {
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor evenKey).toChar()
                        // Even and odd positions each carry a running key: after every char the
                        // key is rotated right by 3 within 8 bits and XORed with the char just
                        // decoded, so each char depends on the ones before it at the same parity.
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                    }
                }
                // Written only on the first request for a slot; later requests skip the loop
                // entirely.
                decodedStrings[index] = String(chars).intern()
            }
            return decodedStrings[index]!!
        }

        /**
         * Fixed byte lookup used only to derive the starting shift in decodeString from the first
         * encoded char; inputs 0 to 254 come from the table and anything else gives 255.
         */
        private fun substitution(value: Int): Int = when (value) {
            0 -> 26; 1 -> 66; 2 -> 107; 3 -> 56; 4 -> 62; 5 -> 21; 6 -> 188; 7 -> 190
            8 -> 122; 9 -> 27; 10 -> 113; 11 -> 124; 12 -> 154; 13 -> 73; 14 -> 192; 15 -> 196
            16 -> 144; 17 -> 158; 18 -> 130; 19 -> 79; 20 -> 170; 21 -> 209; 22 -> 91; 23 -> 41
            24 -> 141; 25 -> 241; 26 -> 251; 27 -> 51; 28 -> 231; 29 -> 216; 30 -> 145; 31 -> 22
            32 -> 148; 33 -> 214; 34 -> 191; 35 -> 246; 36 -> 221; 37 -> 71; 38 -> 119; 39 -> 108
            40 -> 227; 41 -> 82; 42 -> 102; 43 -> 168; 44 -> 64; 45 -> 219; 46 -> 162; 47 -> 57
            48 -> 89; 49 -> 114; 50 -> 100; 51 -> 226; 52 -> 40; 53 -> 30; 54 -> 179; 55 -> 225
            56 -> 96; 57 -> 46; 58 -> 87; 59 -> 169; 60 -> 189; 61 -> 45; 62 -> 129; 63 -> 61
            64 -> 83; 65 -> 29; 66 -> 5; 67 -> 232; 68 -> 137; 69 -> 207; 70 -> 155; 71 -> 78
            72 -> 121; 73 -> 240; 74 -> 224; 75 -> 115; 76 -> 234; 77 -> 24; 78 -> 58; 79 -> 147
            80 -> 143; 81 -> 201; 82 -> 120; 83 -> 18; 84 -> 131; 85 -> 90; 86 -> 106; 87 -> 84
            88 -> 199; 89 -> 174; 90 -> 250; 91 -> 205; 92 -> 238; 93 -> 203; 94 -> 193; 95 -> 235
            96 -> 95; 97 -> 81; 98 -> 35; 99 -> 54; 100 -> 25; 101 -> 135; 102 -> 142; 103 -> 0
            104 -> 217; 105 -> 177; 106 -> 34; 107 -> 244; 108 -> 60; 109 -> 239; 110 -> 197; 111 -> 19
            112 -> 110; 113 -> 161; 114 -> 186; 115 -> 33; 116 -> 69; 117 -> 126; 118 -> 243; 119 -> 88
            120 -> 176; 121 -> 195; 122 -> 128; 123 -> 116; 124 -> 215; 125 -> 132; 126 -> 48; 127 -> 70
            128 -> 230; 129 -> 175; 130 -> 47; 131 -> 233; 132 -> 65; 133 -> 136; 134 -> 44; 135 -> 8
            136 -> 38; 137 -> 198; 138 -> 12; 139 -> 181; 140 -> 2; 141 -> 159; 142 -> 101; 143 -> 23
            144 -> 138; 145 -> 167; 146 -> 103; 147 -> 74; 148 -> 50; 149 -> 55; 150 -> 4; 151 -> 194
            152 -> 7; 153 -> 254; 154 -> 185; 155 -> 140; 156 -> 17; 157 -> 53; 158 -> 97; 159 -> 222
            160 -> 92; 161 -> 59; 162 -> 127; 163 -> 165; 164 -> 36; 165 -> 220; 166 -> 171; 167 -> 206
            168 -> 249; 169 -> 152; 170 -> 93; 171 -> 125; 172 -> 85; 173 -> 52; 174 -> 133; 175 -> 32
            176 -> 9; 177 -> 149; 178 -> 20; 179 -> 153; 180 -> 67; 181 -> 253; 182 -> 208; 183 -> 86
            184 -> 98; 185 -> 28; 186 -> 76; 187 -> 204; 188 -> 134; 189 -> 237; 190 -> 43; 191 -> 228
            192 -> 210; 193 -> 123; 194 -> 164; 195 -> 99; 196 -> 157; 197 -> 11; 198 -> 245; 199 -> 10
            200 -> 80; 201 -> 183; 202 -> 248; 203 -> 49; 204 -> 16; 205 -> 37; 206 -> 104; 207 -> 172
            208 -> 77; 209 -> 105; 210 -> 75; 211 -> 68; 212 -> 163; 213 -> 212; 214 -> 42; 215 -> 247
            216 -> 3; 217 -> 160; 218 -> 63; 219 -> 173; 220 -> 139; 221 -> 15; 222 -> 31; 223 -> 13
            224 -> 150; 225 -> 236; 226 -> 229; 227 -> 6; 228 -> 182; 229 -> 223; 230 -> 213; 231 -> 180
            232 -> 156; 233 -> 252; 234 -> 218; 235 -> 109; 236 -> 72; 237 -> 151; 238 -> 178; 239 -> 242
            240 -> 211; 241 -> 202; 242 -> 166; 243 -> 14; 244 -> 39; 245 -> 187; 246 -> 146; 247 -> 112
            248 -> 1; 249 -> 184; 250 -> 200; 251 -> 118; 252 -> 111; 253 -> 94; 254 -> 117
            else -> 255
        }
    }

    /**
     * Map shared by every balloon of this session, keyed by balloonRdMapId; putting and removing
     * entries is how this class shows and hides the balloon.
     */
    private val beBalloons = BackendPopupModelHost.getInstance(session).uiModel.beBalloons
    /**
     * Nested under the popup model host, so it also ends when that host's lifetime ends; it bounds
     * the converted content model and both subscriptions made in show.
     */
    private val lifetimeDefinition = BackendPopupModelHost.getInstance(session)
        .defineNestedLifetime()
    private val lifetime = lifetimeDefinition.lifetime

    private val balloonRdMapId = idCounter.incrementAndGet()
    private var balloonBeModel: BeBalloon? = null

    /**
     * A copy-on-write set lets a listener add listeners while fireBeforeShown or fireOnClosed is
     * iterating, and ignores duplicate registrations.
     */
    private val myPopupListeners: MutableCollection<JBPopupListener> = CopyOnWriteArraySet()
    private var myOnClickListener: ActionListener? = null

    // Set once the balloon has been shown, cleared on hide
    private var isShown: Boolean = false
    private var showingContainer: ShowingContainer? = null

    /**
     * Wraps the fixed point in a static tracker so every show overload ends in the tracker-based
     * show.
     */
    override fun show(target: RelativePoint?, preferredPosition: Balloon.Position?) {
        val tracker = PositionTracker.Static<Balloon>(target)
        show(tracker, preferredPosition)
    }

    /**
     * A null pane throws here; the balloon is anchored to the pane's top-left corner.
     */
    override fun show(pane: JLayeredPane?) {
        show(
            target = RelativePoint(pane!!, Point(0, 0)),
            preferredPosition = Balloon.Position.above
        )
    }

    /**
     * The point is the component's centre in its own coordinates, for example a 300x120 component
     * gives (150, 60).
     */
    override fun showInCenterOf(component: JComponent?) {
        val size = component!!.size
        val x = size.width / 2
        val y = size.height / 2

        show(
            target = RelativePoint(component, Point(x, y)),
            preferredPosition = Balloon.Position.above
        )
    }

    /**
     * Guards run in order: fake progress balloon, notification balloon, already shown, invisible
     * tracker component; any match returns without changing state or firing listeners.
     */
    override fun show(tracker: PositionTracker<Balloon>?, preferredPosition: Balloon.Position?) {
        val seed = 43988727628112L.toInt()
        logger.trace(decodeString(327412860 - 13777, -327412860 - -15316, seed))

        if (settings.content.getClientProperty(InfoAndProgressPanel.FAKE_BALLOON) != null) {
            logger.trace(decodeString(327412860 - 13778, 327412860 - 6873, seed))
            return
        }

        if (settings.content.getClientProperty(NotificationsManagerImpl.NOTIFICATION_BALLOON_FLAG) != null) {
            logger.trace(decodeString(327412860 - 13775, 327412860 - 5631, seed))
            return
        }

        if (isShown) {
            logger.trace(decodeString(327412860 - 13776, -327412860 - 1664, seed))
            return
        }

        // Components that are not visible are not shown
        if (tracker?.component?.let { !it.isVisible } ?: false) {
            logger.trace(decodeString(327412860 - 13773, -327412860 - -23410, seed))
            return
        }

        // Listeners get beforeShown before isShown is set, and only after every guard passed, so a
        // skipped show never notifies them.
        fireBeforeShown()
        isShown = true

        // The project is taken from the data context of the tracker's component; without a tracker
        // component null is passed to getInstance.
        showingContainer = ShowingContainer.getInstance(tracker?.component?.let { DataManager.getInstance().getDataContext(it).project })

        showingContainer?.add(settings.content)

        // The converted content model is bound to this balloon's lifetime, so terminating it in
        // hideAndDispose releases the conversion as well.
        val beModel = BeBehaviorControl(
            settings.content.toBeModel(
                TrackOptions(
                    session = session,
                    beContext = BeConversionContext.POPUP
                ),
                lifetime
            )
        )

        val balloon = BeBalloon(
            beModel,
            settings.toBeModel()
        )

        // The position context is set before the balloon is stored in beBalloons, so the entry
        // carries its context when it is added.
        balloon.enrichContext(tracker, preferredPosition)

        balloonBeModel = balloon

        // Both subscriptions are made before the map put and end with the lifetime, so neither can
        // fire again after hideAndDispose.
        balloon.hideWithResult.advise(lifetime) { isOk: Boolean ->
            if (logger.isTraceEnabled) {
                logger.trace(decodeString(-659544240 + -(-5367).toChar().code, -659544240 + -(-16649).toChar().code, 3535417674665L.toInt()) + isOk)
            }
            hideAndDispose(isOk)
        }

        // The put below also raises an Add event for this id, which only reaches the else branch
        // and logs; only a Remove of this balloon's own id hides it.
        beBalloons.adviseAddRemove(lifetime) { addRemove: AddRemove, rdMapId: Int, _: BeBalloon ->
            val lambdaSeed = 2220193143379L.toInt()
            if (logger.isTraceEnabled) {
                logger.trace(decodeString(304999890 - (-32734).toChar().code, -304999890 - -(-14468).toChar().code, lambdaSeed) + addRemove
                    + decodeString(304999890 - (-32735).toChar().code, -304999890 - -(-11147).toChar().code, lambdaSeed) + rdMapId)
            }
            if (rdMapId == balloonRdMapId && addRemove == AddRemove.Remove) {
                if (logger.isTraceEnabled) {
                    logger.trace(decodeString(304999890 - (-32740).toChar().code, -304999890 - -(-14808).toChar().code, lambdaSeed) + rdMapId)
                }
                hideAndDispose(false)
            } else {
                logger.trace(decodeString(304999890 - (-32741).toChar().code, -304999890 - -(-11241).toChar().code, lambdaSeed))
            }
        }

        if (logger.isTraceEnabled) {
            logger.trace(decodeString(327412860 - 13787, 327412860 - 21458, seed) + balloonRdMapId
                + decodeString(327412860 - 13788, 327412860 - 26976, seed))
        }

        // Storing the balloon publishes it; the layout update and the BalloonListener notification
        // follow so the entry exists before either fires.
        beBalloons[balloonRdMapId] = balloon
        balloon.updateLayout.fire(Unit)
        balloonListener.balloonShown(this)
    }

    /**
     * Resolved on every access from the application message bus, so publishing goes to all current
     * BalloonListener.TOPIC subscribers.
     */
    private val balloonListener: BalloonListener
        get() = ApplicationManager.getApplication().messageBus.syncPublisher(BalloonListener.TOPIC)

    /**
     * Leaves the context empty when there is no tracker or it cannot compute a location. Editor
     * components try a generic point context, then an anchor or plain editor context; gutters get
     * a line-based context; anything else gets the generic point context when one exists.
     */
    private fun BeBalloon.enrichContext(tracker: PositionTracker<Balloon>?, preferredPosition: Balloon.Position?) {
        val point: RelativePoint = tracker?.recalculateLocation(this@RdBalloon) ?: return

        val beModelPosition = BeUtil.toBePosition(preferredPosition)
        // For a static tracker the component is taken from the point itself, since the tracker was
        // built only from that point.
        val component = if (tracker is PositionTracker.Static) point.originalComponent else tracker.component
        when (component) {
            is EditorComponentImpl -> {
                val pointContext = BeBackendContextProvider.getPointContext(session, point, null)
                // If the provider already resolves an editor context it is used as is; it was
                // requested with a null position, so the preferred position is not applied in that
                // case.
                if (pointContext is BePopupPositionEditorContext) {
                    context.set(pointContext)
                    return
                }

                val editorImpl = component.editor
                // Editors without a text control id get no context at all.
                val textControlId = editorImpl.textControlId ?: return

                // A visual anchor stored on the editor by the popup factory takes priority; it is
                // converted to a logical line, column and lean so the context refers to text
                // positions rather than screen coordinates.
                val visualPopupAnchor = editorImpl.getUserData(PopupFactoryImpl.ANCHOR_POPUP_POSITION)
                val beContext: BePopupPositionEditorContext = if (visualPopupAnchor == null) {
                    BePopupPositionEditorContext(
                        textControlId = textControlId,
                        positionInternal = beModelPosition
                    )
                } else {
                    val logicalAnchorPosition = editorImpl.visualToLogicalPosition(visualPopupAnchor)
                    BePopupPositionEditorAnchorContext(
                        anchorPosition = BeEditorAnchor(
                            lineNumber = logicalAnchorPosition.line,
                            column = logicalAnchorPosition.column,
                            leansForward = logicalAnchorPosition.leansForward
                        ),
                        textControlId = textControlId,
                        positionInternal = beModelPosition
                    )
                }

                context.set(beContext)
            }

            is EditorGutterComponentEx -> {
                val editorEx = component.editor
                // Only EditorImpl gutters that have a backend synchronizer with a text control id
                // are handled; other gutters leave the context empty.
                val editor = editorEx as? EditorImpl ?: return
                val synchronizer = BackendEditorHost.getSynchronizer(editor) ?: return
                val textControlId = synchronizer.textControlId ?: return

                // The line is computed from the point's original coordinates inside the gutter,
                // for example a click on the third visual row maps through xyToLogicalPosition to
                // its logical line.
                val lineNumber = editor.xyToLogicalPosition(point.originalPoint).line

                val beContext = BePopupPositionEditorGutterContext(
                    textControlId = textControlId,
                    lineNumber = lineNumber,
                    positionInternal = beModelPosition
                )
                context.set(beContext)
            }

            else -> {
                BeBackendContextProvider.getPointContext(
                    session = session,
                    point = point,
                    positionInternal = beModelPosition
                )?.let {
                    context.set(it)
                }
            }
        }
    }

    override fun getPreferredSize(): Dimension {
        return Dimension(0, 0)
    }

    /**
     * Bounds are ignored; position comes only from the context sent with the model.
     */
    override fun setBounds(bounds: Rectangle?) {}

    override fun addListener(listener: JBPopupListener) {
        myPopupListeners.add(listener)
    }

    private fun fireBeforeShown() {
        for (listener in myPopupListeners) {
            listener.beforeShown(LightweightWindowEvent(this))
        }
    }

    private fun fireOnClosed(isOk: Boolean) {
        for (listener in myPopupListeners) {
            listener.onClosed(LightweightWindowEvent(this, isOk))
        }
    }

    override fun hide() {
        logger.trace(decodeString(-90176160 - -(-10453).toChar().code, 90176160 - (-3503).toChar().code, 87673257552767L.toInt()))
        hideAndDispose(false)
    }

    /**
     * Any ok value is passed through unchanged to fireOnClosed via hideAndDispose.
     */
    override fun hide(ok: Boolean) {
        val seed = 4060463476951L.toInt()
        logger.trace(decodeString(-1719376260 - 24412, -1719376260 - 10360, seed) + ok
            + decodeString(-1719376260 - 24411, 1719376260 + 21264, seed))
        hideAndDispose(ok)
    }

    /**
     * Single teardown path for hide, dispose, client results and map removal. Calls after the
     * first return early because the lifetime is already terminated.
     */
    private fun hideAndDispose(isOk: Boolean) {
        val seed = 11469675395475L.toInt()
        logger.trace(decodeString(-2112717330 - -20620, -2112717330 - -2758, seed) + isOk)
        if (lifetimeDefinition.isNotAlive) {
            logger.trace(decodeString(-2112717330 - -20621, 2112717330 - (-32577).toChar().code, seed))
            return
        }

        logger.trace(decodeString(-2112717330 - -20618, -2112717330 - -12268, seed))
        isShown = false

        showingContainer?.remove(settings.content)

        logger.trace(decodeString(-2112717330 - -20619, -2112717330 - -17989, seed))

        // Terminating before removing the map entry ends the add/remove subscription, so the
        // Remove below cannot re-enter this method through that handler.
        lifetimeDefinition.terminate()

        fireOnClosed(isOk)
        logger.trace(decodeString(-2112717330 - -20624, -2112717330 - -31178, seed) + balloonRdMapId
            + decodeString(-2112717330 - -20625, -2112717330 - -11005, seed))
        beBalloons.remove(balloonRdMapId)
        // Disposer calls dispose(), which re-enters hideAndDispose and returns at the lifetime
        // check above.
        Disposer.dispose(this)
    }

    @Suppress("UnstableApiUsage")
    override fun setAnimationEnabled(enabled: Boolean) {
        // Animation is not handled on the backend
    }

    /**
     * True only between a successful show and the next hide.
     */
    override fun wasFadedIn(): Boolean {
        return isShown
    }

    override fun wasFadedOut(): Boolean {
        return lifetime.isAlive
    }

    /**
     * Becomes true once hideAndDispose terminates the lifetime, or when the host's lifetime ends
     * first.
     */
    override fun isDisposed(): Boolean {
        return !lifetime.isAlive
    }

    /**
     * Stored in the settings, which show converts with toBeModel when it builds the BeBalloon.
     */
    override fun setTitle(title: String?) {
        settings.title = title
    }

    override fun dispose() {
        hideAndDispose(false)
    }

    /**
     * Before show there is no model yet, so this does nothing; afterwards it asks for a layout
     * update.
     */
    override fun revalidate() {
        balloonBeModel?.updateLayout?.fire(Unit)
    }

    /**
     * The tracker argument is not used; the call behaves like revalidate() without arguments.
     */
    override fun revalidate(tracker: PositionTracker<Balloon>) {
        balloonBeModel?.updateLayout?.fire(Unit)
    }

    fun setOnClickListener(onClickListener: ActionListener?) {
        myOnClickListener = onClickListener
    }
}
