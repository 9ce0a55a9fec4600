/*
 * Turns the cached results of a suspending action update session into three lists of models for a
 * client session: presentations by action id, the children of each group, and the inline actions
 * attached to presentations. dumpUpdateSessionCaches visits every cache entry, gives each kept
 * action an id and branches on the cache key. Groups that have children but no cached presentation
 * get one computed concurrently afterwards. With a target group, checkResultForTargetGroup logs
 * errors when nothing was collected or when target groups have no child entry. Literal strings
 * come from decryptString, which reads a table built at load time and memoizes each result.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.EmptyAction
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.actionSystem.impl.SuspendingUpdateSession
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehavior
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehaviorSpecification
import com.intellij.openapi.actionSystem.remoting.ActionWithMergeId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.util.Key
import com.jetbrains.rd.actions.DynamicActionsIdHolder
import com.jetbrains.rd.actions.toModel
import com.jetbrains.rd.ide.model.ActionIdAndPresentationModel
import com.jetbrains.rd.ide.model.GroupIdAndChildrenModel
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

// Strings of this file are stored encoded; the table is decoded once and each entry is decrypted on first use.
private val STRING_TABLE_KEY = intArrayOf(1, 124, 52, 126, 117, 58, 76)

/**
 * Indexed by the low byte of an entry's first character, so its 256 entries cover every possible
 * index.
 */
private val DECRYPT_SHIFTS = intArrayOf(
  107, 197, 204, 225, 148, 169, 79, 63, 163, 86, 147, 196, 188, 22, 21, 14,
  129, 59, 88, 37, 114, 220, 90, 192, 116, 238, 232, 244, 85, 29, 109, 219,
  62, 134, 145, 252, 45, 141, 71, 11, 224, 113, 210, 249, 186, 127, 187, 101,
  153, 58, 0, 178, 106, 18, 193, 33, 142, 165, 135, 65, 194, 50, 92, 78,
  3, 201, 39, 83, 36, 32, 175, 146, 13, 206, 55, 133, 184, 230, 183, 8,
  226, 105, 253, 132, 51, 89, 166, 213, 42, 38, 61, 179, 255, 25, 10, 167,
  34, 60, 223, 100, 12, 195, 67, 112, 245, 215, 121, 143, 5, 7, 221, 130,
  233, 176, 177, 136, 191, 84, 198, 82, 185, 96, 209, 66, 9, 4, 236, 91,
  172, 118, 254, 119, 164, 115, 80, 156, 108, 239, 251, 75, 182, 173, 87, 97,
  250, 189, 1, 46, 218, 72, 171, 240, 149, 229, 57, 20, 247, 68, 235, 144,
  15, 44, 126, 110, 157, 93, 207, 246, 19, 99, 231, 140, 158, 120, 47, 123,
  64, 111, 26, 73, 151, 154, 17, 160, 40, 150, 43, 212, 53, 103, 70, 28,
  117, 152, 199, 81, 214, 216, 94, 76, 52, 56, 128, 131, 48, 54, 242, 217,
  104, 49, 27, 138, 35, 98, 168, 200, 124, 211, 227, 162, 241, 174, 31, 161,
  102, 69, 228, 139, 30, 222, 205, 180, 243, 125, 95, 41, 2, 159, 122, 137,
  208, 23, 237, 77, 248, 190, 181, 170, 155, 16, 6, 74, 24, 203, 234, 202,
)

/**
 * Must stay above the properties that call decryptString, because top-level initializers run in
 * textual order and these arrays would still be null otherwise.
 */
private val encryptedStrings: Array<String?> = decodeStringTable()
/**
 * One memo slot per table entry, so a slot from decryptString has to fall in 0..14.
 */
private val decryptedStrings = arrayOfNulls<String>(15)

private val LOG = logger<BackendAsyncActionHost>()
private val CompositeIdWrapperGroupKey = Key.create<List<AnAction>>(
  decryptString(857328870 + 11877, 857328870 - 12104, 70887577889721L.toInt()))

/**
 * For each triple, the first entry has the given length and each later entry is preceded by one
 * character holding its length. Entries are stored one after another across both blobs.
 */
private fun decodeStringTable(): Array<String?> {
  val table = arrayOfNulls<String>(15)
  var count = 0
  for ((blob, firstLength, mask) in listOf(Triple("", 47, 31), Triple("", 26, 52))) {
    var start = 0
    var length = firstLength
    while (true) {
      val chars = blob.substring(start, start + length).toCharArray()
      for (index in chars.indices) {
        // The key index restarts at 0 for each entry and cycles every 7 characters, combined with
        // the blob's mask.
        chars[index] = (chars[index].code xor (mask xor STRING_TABLE_KEY[index % 7])).toChar()
      }
      table[count++] = String(chars).intern()
      start += length
      if (start >= blob.length) break
      // each further entry is prefixed with its length
      length = blob[start].code
      start++
    }
  }
  return table
}

/**
 * The slot is the low 16 bits of id xor seed xor a constant, and a memoized result is returned
 * first. Otherwise two byte keys are taken from the low and second bytes of key xor seed, each
 * reduced by the shift. They decode the even and odd positions in turn.
 */
private fun decryptString(id: Int, key: Int, seed: Int): String {
  val slot = (id xor seed xor 0xffffd0ff.toInt()) and 0xffff
  decryptedStrings[slot]?.let { return it }
  val chars = encryptedStrings[slot]!!.toCharArray()
  // Read before any character is changed, so the shift depends on the stored first character.
  val shift = DECRYPT_SHIFTS[chars[0].code and 0xff]
  val mixed = key xor seed
  var evenKey = (mixed and 0xff) - shift
  // Wraps the key back into 0..255. For example, 10 - 30 gives -20, which becomes 236.
  if (evenKey < 0) evenKey += 256
  var oddKey = ((mixed and 0xffff) ushr 8) - shift
  if (oddKey < 0) oddKey += 256
  for (index in chars.indices) {
    if (index % 2 == 0) {
      chars[index] = (chars[index].code xor evenKey).toChar()
      // (k ushr 3) or (k shl 5) masked to 8 bits rotates k right by 3. For k = 0x01 this gives
      // 0x20, which is then xored with the decoded character, so each position depends on the last
      // decoded character of the same parity.
      evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[index].code) and 0xff
    }
    else {
      chars[index] = (chars[index].code xor oddKey).toChar()
      oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[index].code) and 0xff
    }
  }
  return String(chars).intern().also { decryptedStrings[slot] = it }
}

suspend fun dumpUpdateSessionCaches(
  updateSession: SuspendingUpdateSession,
  session: ClientAppSession,
  converter: BackendActionConverter,
  options: BackendActionConverter.Options,
  targetGroup: ActionGroup?
): Triple<List<ActionIdAndPresentationModel>, List<GroupIdAndChildrenModel>, List<GroupIdAndChildrenModel>> {
  val dynamicIdsHolder = session.serviceAsync<DynamicActionsIdHolder>()
  // Ids that received a cached presentation. Used later to find groups whose presentation still
  // has to be computed.
  val presentationsWithIds = HashSet<String>()
  // Maps the id of each group that had a child list to its action. Both the presentation pass and
  // the target check read it.
  val idAndActionForPresentation = HashMap<String, AnAction>()

  val actionsPresentations = mutableListOf<ActionIdAndPresentationModel>()
  val actionsTopLevelChildren = mutableListOf<GroupIdAndChildrenModel>()
  val actionsInlineChildren = mutableListOf<GroupIdAndChildrenModel>()

  updateSession.visitCaches { action, key, value ->
    if (action is Separator || action is EmptyAction || action is CompositeIdWrapperGroup) return@visitCaches
    if (action is ActionRemoteBehaviorSpecification && action.behavior == ActionRemoteBehavior.FrontendOnly) {
      return@visitCaches
    }

    // The fallback order is the provider id, then the merge id, then an id from the holder. The
    // holder's getOrCreateId means every remaining action ends up with an id.
    val actionId: String = BackendActionIdProvider.getId(action, session)
                           ?: (action as? ActionWithMergeId)?.mergeId
                           ?: dynamicIdsHolder.getOrCreateId(action)
    // The cache key selects how value is read: as a Presentation in this branch, or as a child
    // list in the next one. Entries with any other key are ignored.
    if (key == decryptString(244183410 + 13685, -244183410 + -(-31076).toChar().code, 132688475452945L.toInt())) {
      val presentation = value as Presentation
      val actionModel = presentation.toModel(action)
      actionsPresentations.add(ActionIdAndPresentationModel(actionId, actionModel))
      presentationsWithIds.add(actionId)

      // collect inline actions
      val inlineActions = presentation.getClientProperty(ActionUtil.INLINE_ACTIONS) as List<AnAction>? ?: return@visitCaches
      // Children for which the converter returns null are left out of the list.
      val childActions = inlineActions.mapNotNull { converter.createModel(it, options) }
      actionsInlineChildren.add(GroupIdAndChildrenModel(actionId, childActions))
    }
    else if (key == decryptString(244183410 + 13682, -244183410 - 9364, 132688475452945L.toInt())) {
      val actions = value as List<AnAction>
      val childActions = actions.mapNotNull {
        val model = if (it is ActionRemoteBehaviorSpecification && it.behavior == ActionRemoteBehavior.FrontendOnly) {
          null
        }
        else {
          converter.createModel(it, options)
        }
        model
      }

      actionsTopLevelChildren.add(GroupIdAndChildrenModel(actionId, childActions))
      // If the same id appears again, the later action replaces the earlier one in the map.
      idAndActionForPresentation[actionId] = action
    }
  }

  // coroutineScope returns only after every async finishes. The computed presentations are
  // appended after the cached ones.
  coroutineScope {
    actionsTopLevelChildren
      .filter { it.id !in presentationsWithIds }
      .map { childModel ->
        async {
          // The !! holds because every top-level children entry put its id into this map.
          val action = idAndActionForPresentation[childModel.id]!!
          val presentation = updateSession.presentationSuspend(action)
          ActionIdAndPresentationModel(childModel.id, presentation.toModel(action))
        }
      }
      .awaitAll()
      .toCollection(actionsPresentations)
  }
  if (targetGroup != null) {
    checkResultForTargetGroup(targetGroup, session, actionsPresentations, actionsTopLevelChildren, idAndActionForPresentation)
  }
  return Triple(actionsPresentations, actionsTopLevelChildren, actionsInlineChildren)
}

private fun checkResultForTargetGroup(
  targetGroup: ActionGroup,
  clientSession: ClientAppSession,
  actionsPresentations: MutableList<ActionIdAndPresentationModel>,
  actionsTopLevelChildren: MutableList<GroupIdAndChildrenModel>,
  idAndActionForPresentation: HashMap<String, AnAction>,
) {
  // With both lists empty, the error names the group's class and id, and the per-group check is
  // skipped.
  if (actionsPresentations.isEmpty() && actionsTopLevelChildren.isEmpty()) {
    val id = (targetGroup as? CompositeIdWrapperGroup)?.id
             ?: BackendActionIdProvider.getId(targetGroup, clientSession)
    val name = targetGroup::class.java.name
    LOG.error(decryptString(48626970 + 12038, -48626970 - 22009, 134943528844510L.toInt()) + name +
              decryptString(48626970 + 12041, 48626970 + 19548, 134943528844510L.toInt()) + id)
    return
  }

  // A wrapper group is checked through its wrapped actions; any other group is checked as itself.
  val actualTargets = (targetGroup as? CompositeIdWrapperGroup)?.actions ?: listOf(targetGroup)
  val missingInMap = actualTargets
    .asSequence()
    .filterIsInstance<ActionGroup>()
    .mapNotNull {
      val id = BackendActionIdProvider.getId(it, clientSession)
      // Keeps the ids of target groups for which no child list was recorded.
      if (idAndActionForPresentation[id] == null) id else null
    }
    .joinToString(decryptString(48626970 + 12043, -48626970 - 20286, 134943528844510L.toInt()))
  // Logs only when at least one target group is missing.
  if (missingInMap.isNotEmpty()) {
    LOG.error(decryptString(48626970 + 12042, -48626970 - 11084, 134943528844510L.toInt()) + missingInMap)
  }
}
