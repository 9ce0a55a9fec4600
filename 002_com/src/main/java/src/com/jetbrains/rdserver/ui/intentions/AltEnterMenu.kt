/*
 * Builds a remote popup menu model of intention actions for one editor in a client project
 * session, and serves the client's requests to execute, preview and expand its items. createModel
 * turns CachedIntentions into RdPopupMenuModelItems. Each converted action gets a fresh id from
 * idCounter and is recorded in actionsById, and top-level items are also recorded in itemsById;
 * the execute, preview and submenu handlers later resolve the client's id through these maps.
 * Execution and preview stop early once the lifetime, project or editor is gone, and they read the
 * PSI file only after documents are committed.
 */
package com.jetbrains.rdserver.ui.intentions

import com.intellij.codeInsight.hint.HintManager
import com.intellij.codeInsight.intention.CustomizableIntentionAction
import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.codeInsight.intention.IntentionActionDelegate
import com.intellij.codeInsight.intention.PriorityAction
import com.intellij.codeInsight.intention.impl.CachedIntentions
import com.intellij.codeInsight.intention.impl.IntentionActionWithTextCaching
import com.intellij.codeInsight.intention.impl.ShowIntentionActionsHandler
import com.intellij.codeInsight.intention.impl.preview.IntentionPreviewComputable
import com.intellij.codeInspection.actions.RunInspectionIntention
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.application.ReadConstraint
import com.intellij.openapi.application.constrainedReadAction
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.progress.Cancellation
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.rd.util.setSuspendPreserveClientId
import com.intellij.openapi.util.Iconable
import com.intellij.psi.util.PsiUtilBase
import com.jetbrains.ide.model.popups.RdCustomizableIntentionActionProperties
import com.jetbrains.ide.model.popups.RdDefaultPopupWindowContext
import com.jetbrains.ide.model.popups.RdIntentionPreviewInfo
import com.jetbrains.ide.model.popups.RdPopupMenuItemKind
import com.jetbrains.ide.model.popups.RdPopupMenuItemPriority
import com.jetbrains.ide.model.popups.RdPopupMenuModel
import com.jetbrains.ide.model.popups.RdPopupMenuModelItem
import com.jetbrains.ide.model.popups.RdPopupMenuModelItems
import com.jetbrains.ide.model.popups.RdPopupSubmenuModel
import com.jetbrains.rd.ui.icons.toModel
import com.jetbrains.rd.ui.util.stringPresentation
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rd.util.reactive.viewNotNull
import com.jetbrains.rdserver.toRichAttributedText
import com.jetbrains.rdserver.ui.feelLuckUi.BackendFeelLuckyUiHelper
import javax.swing.Icon

/**
 * Entries are added to both id maps on every conversion, including each submenu expansion, and
 * this class never removes them.
 */
class AltEnterMenu(
  private val session: ClientProjectSession,
  private val editor: Editor,
) {

  /**
   * Holds only top-level items. Preview reads fixOffset from it, and submenu expansion reads
   * optionActions from it.
   */
  private val itemsById = mutableMapOf<Int, IntentionActionWithTextCaching>()
  /**
   * Holds every converted action, nested children and submenu entries included, so execute and
   * preview also work for ids that are missing from itemsById.
   */
  private val actionsById = mutableMapOf<Int, IntentionAction>()

  fun createModel(
    lifetime: Lifetime,
    cachedIntentions: CachedIntentions,
  ): RdPopupMenuModel {
    // The model starts with no items and is filled below; isPrepared is set only at the end, after
    // the items and every handler are in place.
    val model = RdPopupMenuModel(
      emptyList(),
      RdDefaultPopupWindowContext(),
      null,
      true,
      true,
    )

    // The top-level items are converted here, so their ids are allocated and both maps are filled
    // before any handler can run; the first entry starts selected.
    model.items.set(
      RdPopupMenuModelItems(
        convertItems(cachedIntentions, session),
        selectedIndex = 0,
        selectedId = 0
      )
    )

    // Both handlers get back an id the client received in an item and resolve it through
    // actionsById.
    model.executeItem.setSuspendPreserveClientId { lt, id -> executeItem(lt, id) }
    model.previewItem.setSuspendPreserveClientId { lt, id -> previewItem(lt, id) }

    // Runs for each non-null expand request while the lifetime is alive; the request's submenu is
    // only set when the expanded id is a known top-level item.
    model.expandSubmenu.viewNotNull(lifetime) { _, expandRequest ->
      val item = itemsById[expandRequest.expandedItem]
      // An id that is unknown, or that belongs to a nested child, is only logged and gets no
      // submenu.
      if (item == null) {
        LOG.debug(decodeString(-2097952614, -2097940235, 36947406623483L.toInt()) + expandRequest.expandedItem)
        return@viewNotNull
      }
      LOG.debug(decodeString(-2097952636, -2097947340, 36947406623483L.toInt()) + expandRequest.expandedItem)

      // The option actions are converted again here with new ids, so submenu ids differ from the
      // child ids already embedded in the parent item.
      val subMenu = RdPopupSubmenuModel(
        null,
        true,
        true,
      )
      subMenu.items.set(
        RdPopupMenuModelItems(
          convertItems(item.optionActions, session),
          selectedIndex = 0,
          selectedId = 0
        )
      )

      // Only execution is wired for submenus; no preview handler is installed on them.
      subMenu.executeItem.setSuspendPreserveClientId { lt, id ->
        executeItem(lt, id)
      }

      // The submenu is marked prepared before it is published into the request.
      subMenu.isPrepared.set(true)

      expandRequest.submenu.set(subMenu)
    }

    model.isPrepared.set(true)

    return model
  }

  /**
   * Returns null when the id is unknown, the lifetime is dead, the project or editor is disposed,
   * the action can't run in the current indexing state, the editor has no PSI file, or the preview
   * can't be converted.
   */
  private suspend fun previewItem(
    lifetime: Lifetime,
    id: Int,
  ): RdIntentionPreviewInfo? {
    val action = actionsById[id] ?: return null
    // Open hints are hidden before any validity check, so even a rejected preview clears them.
    HintManager.getInstance().hideAllHints()
    if (lifetime.isNotAlive) return null
    if (session.project.isDisposed) return null
    if (editor.isDisposed) return null
    // Rejects actions that can't run in the current indexing state.
    if (!DumbService.getInstance(session.project).isUsableInCurrentContext(action)) return null
    // The block runs under a read action once the project's documents are committed.
    return constrainedReadAction(ReadConstraint.withDocumentsCommitted(session.project)) {
      val file = PsiUtilBase.getPsiFileInEditor(editor, session.project) ?: return@constrainedReadAction null
      // Nested and submenu ids are absent from itemsById, so their previews are computed with
      // offset -1.
      val fixOffset = itemsById[id]?.fixOffset ?: -1
      val previewInfo = IntentionPreviewComputable(session.project, action, file, editor, fixOffset).call()
      val result = previewInfo.toRd()
      // A preview kind that toRd can't express is traced with its class name and value, and null
      // is returned.
      if (result == null) {
        LOG.trace {
          decodeString(461630620, 461625860, 15633219335932L.toInt()) + previewInfo::class.java.simpleName +
            decodeString(461630623, -461624144, 15633219335932L.toInt()) + previewInfo
        }
      }
      return@constrainedReadAction result
    }
  }

  /**
   * An unknown id, a dead lifetime or a disposed project or editor returns true; an action
   * unusable in the current indexing state or an editor without a PSI file returns false;
   * otherwise the result comes from the invocation below.
   */
  private suspend fun executeItem(
    lifetime: Lifetime,
    id: Int,
  ): Boolean {
    // Open hints are hidden only once the id resolves.
    val action = actionsById[id] ?: return true
    HintManager.getInstance().hideAllHints()
    if (lifetime.isNotAlive) return true
    if (session.project.isDisposed) return true
    if (editor.isDisposed) return true
    if (!DumbService.getInstance(session.project).isUsableInCurrentContext(action)) return false
    // The PSI file is read after documents are committed; a null file ends with false before
    // anything is invoked.
    val psiFile = constrainedReadAction(ReadConstraint.withDocumentsCommitted(session.project)) {
      PsiUtilBase.getPsiFileInEditor(editor, session.project)
    } ?: return false

    // The invocation runs inside a UI interaction marker whose token is created from the chosen
    // action.
    return BackendFeelLuckyUiHelper.getInstance(session.appSession).executeWithUiInteractionMarker(
      IntentionActionFeelLuckyUiMarker.createToken(action)
    ) {
      // The chosen intention is invoked inside a non-cancelable section
      Cancellation.withNonCancelableSection().use {
        // The action's current text is passed along with the action itself.
        ShowIntentionActionsHandler.chooseActionAndInvoke(psiFile, editor, action, action.text)
      }
    }
  }

  /**
   * Keeps the order of allActions and drops actions that isSupported rejects; icon and kind come
   * from the cache for each remaining action.
   */
  private fun convertItems(cachedIntentions: CachedIntentions, session: ClientProjectSession): List<RdPopupMenuModelItem> =
    cachedIntentions.allActions
      .filter { isSupported(it.action, session) }
      .map {
        convertItem(
          it,
          cachedIntentions.getIcon(it),
          getKind(cachedIntentions, it),
          session
        )
      }

  /**
   * The first matching category wins, in this order; for example, an action listed in both
   * errorFixes and intentions becomes ErrorFix.
   */
  private fun getKind(
    cachedIntentions: CachedIntentions,
    action: IntentionActionWithTextCaching,
  ): RdPopupMenuItemKind = when {
    cachedIntentions.errorFixes.contains(action) -> RdPopupMenuItemKind.ErrorFix
    cachedIntentions.inspectionFixes.contains(action) -> RdPopupMenuItemKind.InspectionFix
    cachedIntentions.intentions.contains(action) -> RdPopupMenuItemKind.Intention
    cachedIntentions.gutters.contains(action) -> RdPopupMenuItemKind.Gutter
    cachedIntentions.notifications.contains(action) -> RdPopupMenuItemKind.Notification
    else -> RdPopupMenuItemKind.Other
  }

  /**
   * Delegate wrappers are unwrapped first, so a wrapped PriorityAction keeps its priority; any
   * other action gets null.
   */
  private fun getPriority(intention: IntentionAction): RdPopupMenuItemPriority? {
    val delegate = IntentionActionDelegate.unwrap(intention)
    if (delegate !is PriorityAction) return null
    return when (delegate.priority) {
      PriorityAction.Priority.TOP -> RdPopupMenuItemPriority.TOP
      PriorityAction.Priority.HIGH -> RdPopupMenuItemPriority.HIGH
      PriorityAction.Priority.NORMAL -> RdPopupMenuItemPriority.NORMAL
      PriorityAction.Priority.LOW -> RdPopupMenuItemPriority.LOW
      PriorityAction.Priority.BOTTOM -> RdPopupMenuItemPriority.BOTTOM
    }
  }

  /**
   * Registers the item in both maps under one new id, then converts its option actions as eager
   * children.
   */
  private fun convertItem(
    item: IntentionActionWithTextCaching,
    icon: Icon?,
    kind: RdPopupMenuItemKind,
    session: ClientProjectSession,
  ): RdPopupMenuModelItem {
    val id = idCounter.incrementAndGet()
    itemsById[id] = item
    actionsById[id] = item.action

    return doConvertItem(item.action, id, icon, item.optionActions, kind, session)
  }

  /**
   * Only AnAction instances are looked up in ActionManager; every other intention gets null.
   */
  private fun tryGetActionId(intention: IntentionAction): String? =
    if (intention is AnAction) ActionManager.getInstance().getId(intention) else null

  /**
   * RunInspectionIntention is offered only to the controller session, and every other action
   * passes.
   */
  private fun isSupported(action: IntentionAction, projectSession: ClientProjectSession) =
    projectSession.isController || action !is RunInspectionIntention

  /**
   * Nested conversion used both for children and for submenus; every call allocates new ids.
   */
  private fun convertItems(intentions: List<IntentionAction>, session: ClientProjectSession): List<RdPopupMenuModelItem> =
    intentions.filter { isSupported(it, session) }.map { convertItem(it, emptyList(), session) }

  /**
   * Nested items are stored only in actionsById, take their icon from Iconable with flags 0, and
   * always get kind Other.
   */
  private fun convertItem(
    intention: IntentionAction,
    children: List<IntentionAction>,
    session: ClientProjectSession,
  ): RdPopupMenuModelItem {
    val itemIcon = (intention as? Iconable)?.getIcon(0)
    val itemId = idCounter.incrementAndGet()
    actionsById.put(itemId, intention)

    // Nested items pass an empty child list, so the tree is at most two levels deep: a top-level
    // item and its options.
    return doConvertItem(intention, itemId, itemIcon, children, RdPopupMenuItemKind.Other, session)
  }

  /**
   * Builds the transferable item; properties are filled only for CustomizableIntentionAction, and
   * the shortcut uses the first string presentation of the action's shortcut set, if any.
   */
  private fun doConvertItem(
    intention: IntentionAction,
    itemId: Int,
    icon: Icon?,
    children: List<IntentionAction>,
    kind: RdPopupMenuItemKind,
    session: ClientProjectSession,
  ): RdPopupMenuModelItem {
    val properties = if (intention is CustomizableIntentionAction) RdCustomizableIntentionActionProperties(
      intention.isShowIcon,
      intention.isSelectable,
      intention.isShowSubmenu,
      intention.tooltipText
    ) else null

    // Every item is sent with enabled false and isOption true, and isExecutable is true only when
    // it has children; for example, an item with two option actions gets isExecutable true and two
    // child items.
    return RdPopupMenuModelItem(
      itemId,
      icon?.toModel(),
      null,
      intention.text.toRichAttributedText(),
      IntentionActionWithTextCaching.getShortcutSet(intention)?.let { it.stringPresentation?.firstOrNull()?.toRichAttributedText() },
      tryGetActionId(intention),
      null,
      null,
      enabled = false,
      isOption = true,
      isExecutable = children.isNotEmpty(),
      isDefault = false,
      children = convertItems(children, session),
      kind = kind,
      priority = getPriority(intention),
      properties = properties,
    )
  }

  // Log messages are stored encoded and decoded on first use
  private companion object {
    /**
     * One slot per encoded message, filled once by init.
     */
    private val encodedStrings: Array<String?>
    /**
     * Cache of decoded messages, indexed like encodedStrings; a slot is filled on first decode and
     * reused afterwards.
     */
    private val decodedStrings: Array<String?>

    /**
     * Splits each packed source into chunks: the first chunk has the given length, and each later
     * chunk is preceded by one char whose code is its length. Each char is XORed with the source
     * key combined with a mask that cycles over seven positions, and every chunk fills the next of
     * the 19 slots.
     */
    init {
      val strings = arrayOfNulls<String>(19)
      var count = 0
      for ((packed, firstLength, xorKey) in listOf(Triple("", 7, 39), Triple("", 31, 50))) {
        var position = 0
        var length = firstLength
        while (true) {
          val chars = packed.substring(position, position + length).toCharArray()
          for (index in chars.indices) {
            chars[index] = (chars[index].code xor (xorKey xor chunkMask(index % 7))).toChar()
          }
          strings[count++] = String(chars).intern()
          position += length
          if (position >= packed.length) break
          length = packed[position].code
          position++
        }
      }
      encodedStrings = strings
      decodedStrings = arrayOfNulls(19)
    }

    /**
     * Returns the cached message when present; otherwise it decodes the slot once, interns the
     * result and caches it.
     */
    private fun decodeString(id: Int, seed: Int, key: Int): String {
      // Only the low 16 bits of the combined id, key and constant select the slot.
      val index = (id xor key xor 0xffffda71.toInt()) and 0xffff
      decodedStrings[index]?.let { return it }
      val chars = encodedStrings[index]!!.toCharArray()
      // The first encoded char, passed through the substitution table, gives a shift that is
      // subtracted from both starting keys.
      val shift = substitution(chars[0].code and 0xff)
      val mixed = seed xor key
      // Even positions start from the low byte of seed xor key and odd positions from the next
      // byte; a negative difference wraps into 0..255, for example 10 minus 20 becomes 246.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) oddKey += 256
      for (index2 in chars.indices) {
        if (index2 % 2 == 0) {
          chars[index2] = (chars[index2].code xor evenKey).toChar()
          // The key rotates right by three within eight bits and then mixes in the decoded char;
          // for example, a key of 1 rotates to 32 before the XOR.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[index2].code) and 0xff
        } else {
          chars[index2] = (chars[index2].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[index2].code) and 0xff
        }
      }
      val result = String(chars).intern()
      decodedStrings[index] = result
      return result
    }

    /**
     * Called with index % 7, so the else branch covers position 6.
     */
    private fun chunkMask(position: Int): Int = when (position) {
      0 -> 84
      1 -> 44
      2 -> 31
      3 -> 123
      4 -> 35
      5 -> 124
      else -> 37
    }

    /**
     * Maps a byte to a byte; input 255 falls to the else branch.
     */
    private fun substitution(value: Int): Int = when (value) {
      0 -> 183
      1 -> 187
      2 -> 250
      3 -> 21
      4 -> 214
      5 -> 150
      6 -> 218
      7 -> 174
      8 -> 248
      9 -> 83
      10 -> 91
      11 -> 213
      12 -> 246
      13 -> 94
      14 -> 104
      15 -> 118
      16 -> 45
      17 -> 231
      18 -> 173
      19 -> 142
      20 -> 147
      21 -> 98
      22 -> 155
      23 -> 162
      24 -> 28
      25 -> 160
      26 -> 2
      27 -> 18
      28 -> 211
      29 -> 225
      30 -> 255
      31 -> 121
      32 -> 97
      33 -> 132
      34 -> 22
      35 -> 20
      36 -> 208
      37 -> 233
      38 -> 4
      39 -> 90
      40 -> 135
      41 -> 10
      42 -> 69
      43 -> 92
      44 -> 194
      45 -> 163
      46 -> 107
      47 -> 128
      48 -> 25
      49 -> 81
      50 -> 1
      51 -> 154
      52 -> 58
      53 -> 26
      54 -> 133
      55 -> 192
      56 -> 113
      57 -> 252
      58 -> 199
      59 -> 178
      60 -> 176
      61 -> 159
      62 -> 63
      63 -> 141
      64 -> 136
      65 -> 106
      66 -> 224
      67 -> 14
      68 -> 111
      69 -> 210
      70 -> 99
      71 -> 204
      72 -> 72
      73 -> 50
      74 -> 119
      75 -> 102
      76 -> 146
      77 -> 182
      78 -> 195
      79 -> 237
      80 -> 242
      81 -> 96
      82 -> 205
      83 -> 60
      84 -> 122
      85 -> 127
      86 -> 126
      87 -> 49
      88 -> 144
      89 -> 156
      90 -> 170
      91 -> 232
      92 -> 123
      93 -> 16
      94 -> 179
      95 -> 230
      96 -> 27
      97 -> 112
      98 -> 243
      99 -> 30
      100 -> 251
      101 -> 85
      102 -> 51
      103 -> 124
      104 -> 244
      105 -> 215
      106 -> 12
      107 -> 47
      108 -> 245
      109 -> 234
      110 -> 226
      111 -> 59
      112 -> 193
      113 -> 149
      114 -> 181
      115 -> 202
      116 -> 125
      117 -> 55
      118 -> 52
      119 -> 33
      120 -> 32
      121 -> 70
      122 -> 216
      123 -> 217
      124 -> 34
      125 -> 197
      126 -> 228
      127 -> 131
      128 -> 191
      129 -> 114
      130 -> 190
      131 -> 185
      132 -> 115
      133 -> 167
      134 -> 219
      135 -> 39
      136 -> 74
      137 -> 151
      138 -> 137
      139 -> 120
      140 -> 189
      141 -> 64
      142 -> 148
      143 -> 117
      144 -> 229
      145 -> 66
      146 -> 241
      147 -> 153
      148 -> 175
      149 -> 5
      150 -> 19
      151 -> 23
      152 -> 41
      153 -> 201
      154 -> 236
      155 -> 207
      156 -> 36
      157 -> 180
      158 -> 235
      159 -> 166
      160 -> 78
      161 -> 186
      162 -> 143
      163 -> 57
      164 -> 71
      165 -> 177
      166 -> 227
      167 -> 152
      168 -> 145
      169 -> 203
      170 -> 188
      171 -> 6
      172 -> 221
      173 -> 158
      174 -> 171
      175 -> 212
      176 -> 8
      177 -> 239
      178 -> 62
      179 -> 254
      180 -> 161
      181 -> 198
      182 -> 129
      183 -> 110
      184 -> 249
      185 -> 169
      186 -> 95
      187 -> 46
      188 -> 172
      189 -> 196
      190 -> 43
      191 -> 29
      192 -> 222
      193 -> 75
      194 -> 48
      195 -> 68
      196 -> 209
      197 -> 220
      198 -> 101
      199 -> 105
      200 -> 35
      201 -> 240
      202 -> 76
      203 -> 37
      204 -> 89
      205 -> 82
      206 -> 165
      207 -> 7
      208 -> 134
      209 -> 79
      210 -> 67
      211 -> 0
      212 -> 100
      213 -> 80
      214 -> 253
      215 -> 3
      216 -> 13
      217 -> 140
      218 -> 139
      219 -> 56
      220 -> 61
      221 -> 223
      222 -> 88
      223 -> 53
      224 -> 108
      225 -> 103
      226 -> 65
      227 -> 77
      228 -> 9
      229 -> 184
      230 -> 138
      231 -> 54
      232 -> 109
      233 -> 11
      234 -> 168
      235 -> 238
      236 -> 44
      237 -> 116
      238 -> 17
      239 -> 200
      240 -> 24
      241 -> 206
      242 -> 130
      243 -> 164
      244 -> 84
      245 -> 86
      246 -> 247
      247 -> 42
      248 -> 31
      249 -> 73
      250 -> 38
      251 -> 157
      252 -> 87
      253 -> 93
      254 -> 40
      else -> 15
    }
  }
}
