/*
 * Collects screen regions of a Swing component tree into two shapes, one for Be controls
 * (components with a certain client property, or BeControlsAccessibleJPanel) and one for
 * LuxFrontendPanel controls, then fills them with translucent colors read from the registry. Each
 * component is fed with its ancestor chain to handleComponent, which adds or carves rectangles in
 * drawComponent coordinates, and trees, tables and lists also get their cell renderers inspected.
 * paint must come after those calls, since it only draws what has accumulated. Registry keys and
 * the client property name come from decodeString, which decrypts and caches entries of a string
 * table built once in the companion.
 */
package com.jetbrains.thinclient.lux.service

import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.registry.RegistryValue
import com.intellij.ui.JBColor
import com.intellij.util.containers.JBIterable
import com.intellij.util.ui.UIUtil
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.ui.bindable.views.utils.BeControlsAccessibleJPanel
import com.jetbrains.thinclient.lux.swing.LuxFrontendPanel
import java.awt.Color
import java.awt.Component
import java.awt.Graphics2D
import java.awt.Rectangle
import java.awt.geom.Area
import java.awt.geom.GeneralPath
import javax.swing.JComponent
import javax.swing.JList
import javax.swing.JTable
import javax.swing.JTree
import javax.swing.ListCellRenderer
import javax.swing.SwingUtilities

internal class AreaPainter(val drawComponent: Component, val g: Graphics2D) {
    /**
     * The shapes and the line are never reset, so paint shows everything handled since
     * construction, all in drawComponent coordinates.
     */
    private val beControlShape = Area()
    private val luxControlShape = Area()
    /**
     * Holds outlines of Lux controls nested directly inside Be controls, drawn on top of the
     * fills.
     */
    private val beControlLine = GeneralPath()

    fun handleComponent(component: JComponent, parents: JBIterable<Component>) {
        // The first element of parents is skipped; the nearest remaining ancestor that is a Lux or
        // Be control decides how this component is treated, and found is null when none exists.
        val found = parents.skip(1).find { isLuxControl(it) || isBeControl(it) }

        val currentIsBe = isBeControl(component)
        val currentIsLux = isLuxControl(component)
        val parentIsBe = isBeControl(found)
        val parentIsLux = isLuxControl(found)

        // A control nested in an ancestor of the same kind adds nothing, because the ancestor's
        // rectangle already covers it.
        if (currentIsBe && parentIsBe) return
        if (currentIsLux && parentIsLux) return

        if (currentIsBe) {
            val bounds = visibleBounds(component, drawComponent)
            beControlShape.add(Area(bounds))
            // A Be control inside a Lux panel is cut out of the Lux shape, so the two fills do not
            // overlap there.
            if (parentIsLux) {
                luxControlShape.subtract(Area(bounds))
            }
            return
        }

        if (currentIsLux) {
            val bounds = visibleBounds(component, drawComponent)
            luxControlShape.add(Area(bounds))
            if (parentIsBe) {
                // Passing false keeps each rectangle a separate subpath instead of joining it to
                // the previous outline.
                beControlLine.append(bounds, false)
                beControlShape.subtract(Area(bounds))
            }
            return
        }

        // Ordinary content inside a Lux panel is removed from both shapes, leaving it unpainted.
        if (parentIsLux) {
            val bounds = visibleBounds(component, drawComponent)
            luxControlShape.subtract(Area(bounds))
            beControlShape.subtract(Area(bounds))
            return
        }

        // Renderers are inspected only when no Be ancestor exists, since a Be ancestor's fill
        // already covers the cells.
        if (!parentIsBe) {
            handleRenderersIfNeeded(component)
        }
    }

    fun handleRenderersIfNeeded(component: JComponent) {
        // The registry flag selects precise per-cell highlighting; when it is false every loop
        // below stops after its first row, so one sample renderer decides the color of the whole
        // component.
        val handleRenderers = Registry.get(decodeString(813476894, -813493732, 123798950827948L.toInt())).asBoolean()
        when (component) {
            is JTree -> {
                for (i in 0..<component.rowCount) {
                    val nodeValue = component.getPathForRow(i).lastPathComponent
                    // The renderer is requested as unselected, collapsed, leaf and unfocused, only
                    // to learn which controls it would contain.
                    val rendererComponent = component.cellRenderer.getTreeCellRendererComponent(component, nodeValue, false, false, true, i, false)
                    // Placing the renderer at the row bounds lets handleRenderer offset its
                    // controls to the row's position inside the tree.
                    rendererComponent.bounds = component.getRowBounds(i)
                    handleRenderer(component, rendererComponent, nodeValue, handleRenderers)

                    if (!handleRenderers) break
                }
            }

            is JTable -> {
                for (i in 0..<component.rowCount) {
                    for (j in 0..<component.columnCount) {
                        val nodeValue = component.getValueAt(i, j)
                        val rendererComponent = component.getCellRenderer(i, j).getTableCellRendererComponent(component, nodeValue, false, false, i, j)
                        // Cell rectangles exclude intercell spacing, so controls are offset from
                        // the cell's own origin.
                        rendererComponent.bounds = component.getCellRect(i, j, false)
                        handleRenderer(component, rendererComponent, nodeValue, handleRenderers)
                    }

                    if (!handleRenderers) break
                }
            }

            is JList<*> -> {
                val size = component.model.size
                for (i in 0..<size) {
                    val nodeValue = component.model.getElementAt(i)
                    // The list's renderer is widened to accept any element so the model's value
                    // can be passed without a typed cast per call.
                    @Suppress("UNCHECKED_CAST")
                    val cellRenderer = component.cellRenderer as ListCellRenderer<Any?>
                    val rendererComponent = cellRenderer.getListCellRendererComponent(component, nodeValue, i, false, false)
                    rendererComponent.bounds = component.getCellBounds(i, i)
                    handleRenderer(component, rendererComponent, nodeValue, handleRenderers)

                    if (!handleRenderers) break
                }
            }
        }
    }

    fun handleRenderer(component: JComponent, rendererComponent: Component, nodeValue: Any?, preciseHighlighting: Boolean) {
        // Visible Lux and Be controls inside the renderer, in preorder, including the renderer
        // itself if it matches.
        val rendererControls = UIUtil.uiTraverser(rendererComponent).preOrderDfsTraversal()
            .filter { it.isVisible }
            .filter { isLuxControl(it) || isBeControl(it) }

        // The precise path is skipped when the cell value is a BeControl; such cells mark the
        // whole visible area as Be below.
        if (preciseHighlighting && !isBeControlData(nodeValue)) {
            // A renderer is not part of a displayed hierarchy, so its children are laid out here
            // to give them real bounds.
            UIUtil.layoutRecursively(rendererComponent)
            val rendererBounds = rendererComponent.bounds
            val intersection = rendererBounds.intersection(component.visibleRect)
            // Cells scrolled out of the component's visible rectangle contribute nothing.
            if (intersection.isEmpty) return
            for (control in rendererControls) {
                val area = when {
                    isBeControl(control) -> beControlShape
                    isLuxControl(control) -> luxControlShape
                    else -> continue
                }
                // The control's rectangle is moved into renderer coordinates and clipped to the
                // renderer's size, so children overflowing the cell are trimmed.
                val bounds = SwingUtilities.convertRectangle(control, control.bounds, rendererComponent).intersection(Rectangle(0, 0, rendererComponent.width, rendererComponent.height))
                if (bounds.isEmpty) continue
                // Shifting by the renderer's location yields component coordinates; for example a
                // control at (5, 2) in a renderer placed at row bounds (0, 40) lands at (5, 42) in
                // the tree, which is then converted to drawComponent.
                bounds.setLocation(bounds.x + rendererComponent.x, bounds.y + rendererComponent.y)
                val convertedBounds = SwingUtilities.convertRectangle(component, bounds, drawComponent)
                area.add(Area(convertedBounds))
            }
            return
        }

        // The coarse path marks the component's entire visible rectangle, not only the current
        // cell.
        val entireRendererBounds = visibleBounds(component, drawComponent)
        // first() gives null for a renderer with no matching controls; both checks are false for
        // null, so then only a BeControl value marks anything.
        val anyControl = rendererControls.first()
        if (isBeControl(anyControl) || isBeControlData(nodeValue)) {
            beControlShape.add(Area(entireRendererBounds))
        }
        else if (isLuxControl(anyControl)) {
            luxControlShape.add(Area(entireRendererBounds))
        }
    }

    private fun visibleBounds(component: JComponent, drawComponent: Component): Rectangle =
        SwingUtilities.convertRectangle(component, component.visibleRect, drawComponent)

    fun paint() {
        // Each color combines a registry color value with a separate registry alpha value.
        val testablePanelColor = getColor(
            Registry.get(decodeString(-166792288, -166814984, 87591396214815L.toInt())),
            Registry.get(decodeString(-166792285, -166807450, 87591396214815L.toInt()))
        )
        val luxControlFrameColor = getColor(
            Registry.get(decodeString(-166792286, -166809312, 87591396214815L.toInt())),
            Registry.get(decodeString(-166792283, -166821790, 87591396214815L.toInt()))
        )

        // The Lux shape is filled first, so where both shapes still overlap the Be fill is drawn
        // over it.
        if (!luxControlShape.isEmpty) {
            g.color = testablePanelColor
            g.fill(luxControlShape)
        }

        if (!beControlShape.isEmpty) {
            g.color = luxControlFrameColor
            g.fill(beControlShape)
        }

        // Outlines use the Be fill color made fully opaque, so they stay visible over the
        // translucent fills.
        g.color = UIUtil.toAlpha(luxControlFrameColor, 255)
        g.draw(beControlLine)
    }

    /**
     * Because && binds tighter than ||, any BeControlsAccessibleJPanel counts as Be regardless of
     * its client property.
     */
    private fun isBeControl(component: Component?) =
        component is JComponent && component.getClientProperty(decodeString(1617936490, 1617928618, 42805262007249L.toInt())) != null ||
        component is BeControlsAccessibleJPanel

    private fun isLuxControl(component: Component?) = component is LuxFrontendPanel

    private fun isBeControlData(data: Any?) = data is BeControl

    private fun getColor(color: RegistryValue, alpha: RegistryValue): Color {
        // MAGENTA is the fallback when the registry value does not parse as a color.
        val regularColor = color.asColor(JBColor.MAGENTA)!!
        // The integer alpha is applied to the color by toAlpha, replacing its own alpha.
        val alphaValue = alpha.asInteger()
        return UIUtil.toAlpha(regularColor, alphaValue)
    }

    private companion object {
        // Per-position keys used when unpacking the encrypted string table
        val CHUNK_KEYS = intArrayOf(32, 85, 65, 125, 72, 108, 11)

        // Maps the first char of an encrypted string to the key offset
        val SUBSTITUTION = intArrayOf(
            39, 62, 93, 204, 47, 172, 206, 213, 160, 226,
            131, 167, 182, 65, 178, 168, 196, 63, 73, 129,
            133, 30, 45, 188, 130, 20, 46, 38, 113, 254,
            150, 127, 9, 118, 199, 86, 170, 145, 156, 75,
            19, 146, 25, 229, 154, 240, 114, 51, 220, 87,
            110, 243, 255, 59, 209, 36, 31, 104, 77, 230,
            80, 69, 85, 40, 187, 191, 151, 84, 234, 142,
            94, 1, 105, 205, 158, 111, 81, 155, 189, 214,
            139, 177, 96, 244, 147, 22, 222, 70, 250, 101,
            7, 56, 55, 202, 10, 190, 43, 79, 193, 157,
            76, 103, 53, 247, 203, 164, 35, 183, 100, 115,
            44, 117, 37, 28, 52, 64, 233, 74, 102, 169,
            215, 136, 208, 165, 153, 186, 194, 15, 72, 227,
            71, 60, 210, 176, 246, 68, 195, 224, 2, 201,
            218, 91, 42, 128, 78, 148, 231, 97, 179, 57,
            90, 238, 83, 171, 98, 242, 99, 241, 109, 92,
            66, 8, 185, 174, 106, 18, 184, 135, 122, 16,
            54, 124, 89, 125, 237, 143, 5, 236, 239, 13,
            120, 249, 198, 181, 138, 197, 163, 61, 141, 121,
            137, 219, 12, 248, 175, 192, 173, 123, 33, 32,
            119, 232, 200, 82, 26, 228, 21, 67, 223, 161,
            140, 217, 251, 6, 252, 88, 49, 23, 24, 14,
            126, 17, 132, 116, 107, 27, 253, 221, 58, 48,
            166, 4, 108, 207, 216, 134, 180, 212, 211, 41,
            112, 0, 245, 149, 29, 159, 50, 11, 95, 34,
            152, 3, 235, 144, 225, 162
        )

        /**
         * encryptedStrings holds the table filled in init, and decodedStrings caches decoded
         * entries by the same index; both have 15 slots.
         */
        val encryptedStrings: Array<String?>
        val decodedStrings: Array<String?>

        /**
         * Fills the table by walking length-prefixed chunks: each chunk is XORed position by
         * position, and the character following a chunk gives the next chunk's length; a second
         * pass repeats this with a new length and key.
         */
        init {
            // The table is packed into two blobs of length-prefixed chunks
            val table = arrayOfNulls<String>(15)
            var count = 0
            var data = ""
            var dataLength = data.length
            var chunkLength = 13
            var position = -1
            var key = 51
            var secondPass = false
            while (true) {
                position++
                val chars = data.substring(position, position + chunkLength).toCharArray()
                var j = 0
                do {
                    // Each character's mask combines the pass key with CHUNK_KEYS cycled by
                    // position modulo 7.
                    chars[j] = (chars[j].code xor (key xor CHUNK_KEYS[j % 7])).toChar()
                    j++
                } while (j < chars.size)
                table[count++] = String(chars).intern()
                position += chunkLength
                if (position < dataLength) {
                    chunkLength = data[position].code
                    continue
                }
                if (secondPass) break
                secondPass = true
                data = ""
                dataLength = data.length
                chunkLength = 17
                position = -1
                key = 10
            }
            encryptedStrings = table
            decodedStrings = arrayOfNulls(15)
        }

        /**
         * Decodes on first request and caches the interned result, so later calls with the same
         * index return the cached string without recomputation.
         */
        fun decodeString(indexKey: Int, charKey: Int, seed: Int): String {
            // The index is the low 16 bits of indexKey, seed and a constant XORed together, and
            // must fall inside the 15-entry table.
            val index = (indexKey xor seed xor 0x7bb6) and 0xffff
            if (decodedStrings[index] == null) {
                val chars = encryptedStrings[index]!!.toCharArray()
                // The entry's first character, masked to a byte, selects an offset from
                // SUBSTITUTION that shifts both starting keys.
                val offset = SUBSTITUTION[chars[0].code and 0xff]
                val mixed = charKey xor seed
                // Even positions start from the low byte of charKey xor seed minus the offset,
                // wrapped into 0..255; for example 10 minus an offset of 30 gives -20, which
                // becomes 236.
                var evenKey = (mixed and 0xff) - offset
                if (evenKey < 0) {
                    evenKey += 256
                }
                // Odd positions start the same way from the second byte of charKey xor seed.
                var oddKey = ((mixed and 0xffff) ushr 8) - offset
                if (oddKey < 0) {
                    oddKey += 256
                }
                for (j in chars.indices) {
                    if (j % 2 == 0) {
                        chars[j] = (chars[j].code xor evenKey).toChar()
                        // After each character the key is rotated right by three within eight bits
                        // and mixed with the decoded character, so every character depends on the
                        // earlier ones at the same parity.
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
                    } else {
                        chars[j] = (chars[j].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
                    }
                }
                decodedStrings[index] = String(chars).intern()
            }
            return decodedStrings[index]!!
        }
    }

}
