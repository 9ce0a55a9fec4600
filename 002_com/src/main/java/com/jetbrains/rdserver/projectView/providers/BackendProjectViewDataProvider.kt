/*
 * Publishes action data, such as selected files, PSI elements, modules and clipboard providers,
 * for a backend project view selection that a client session sends. dataSnapshot reads the session
 * and the selection from the incoming snapshot and fills the sink. Most values are registered
 * lazily, so the selected nodes are resolved again each time a key is requested. Every value comes
 * from nodes, which keeps only project view nodes, and from psiItems, which maps those nodes to
 * file system items.
 */
package com.jetbrains.rdserver.projectView.providers

import com.intellij.ide.CopyPasteDelegator
import com.intellij.ide.projectView.ProjectViewNode
import com.intellij.ide.projectView.impl.ModuleGroup
import com.intellij.ide.projectView.impl.moduleContext
import com.intellij.ide.projectView.impl.moduleContexts
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.actionSystem.DataSnapshot
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleGrouper
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.pom.Navigatable
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.util.PsiUtilCore
import com.jetbrains.rdserver.actions.BackendActionDataProvider
import com.jetbrains.rdserver.actions.BackendDataKeys
import com.jetbrains.rdserver.actions.timestamps.BackendProjectViewSelection
import com.jetbrains.rdserver.permissions.ClientPermissionManager
import com.jetbrains.rdserver.projectView.BackendIdeView
import javax.swing.JPanel

internal class BackendProjectViewDataProvider : BackendActionDataProvider {
  override fun dataSnapshot(
    sink: DataSink,
    snapshot: DataSnapshot,
  ) {
    // If either the session or the selection is missing, nothing is published for any key.
    val session = snapshot[BackendDataKeys.PROJECT_SESSION] ?: return
    val selection = snapshot[BackendDataKeys.PROJECT_VIEW_SELECTION] ?: return
    val project = session.project

    // A fresh JPanel is passed as the component, and the selected elements come from psiItems
    // instead; an empty array is returned when nothing resolves.
    @Suppress("UnstableApiUsage")
    object : CopyPasteDelegator(project, JPanel()) {
      override fun getSelectedElements(dataContext: DataContext): Array<PsiFileSystemItem> {
        return psiItems(selection, session)?.toTypedArray() ?: emptyArray()
      }
    }.let { copyPasteDelegator ->
      sink[LangDataKeys.IDE_VIEW] = BackendIdeView { psiItems(selection, session) }
      // The clipboard and delete providers are null for clients without file write access, and in
      // that case their getters are never run.
      sink[PlatformDataKeys.COPY_PROVIDER] = withCheckingPermissions(session) { copyPasteDelegator.copyProvider }
      sink[PlatformDataKeys.CUT_PROVIDER] = withCheckingPermissions(session) { copyPasteDelegator.cutProvider }
      sink[PlatformDataKeys.PASTE_PROVIDER] = withCheckingPermissions(session) { copyPasteDelegator.pasteProvider }
      sink[PlatformDataKeys.DELETE_ELEMENT_PROVIDER] = withCheckingPermissions(session) { BackendProjectViewDeleteElementProvider }
    }
    sink.lazy(CommonDataKeys.NAVIGATABLE_ARRAY) {
      // The unchecked cast relies on each project view node also being a Navigatable.
      @Suppress("UNCHECKED_CAST")
      (nodes(selection, session)?.toTypedArray() as Array<Navigatable>?)
    }
    sink.lazy(PlatformDataKeys.VIRTUAL_FILE_ARRAY) {
      psiItems(selection, session)?.map { it.virtualFile }?.toTypedArray()
    }
    // The single-file key uses only the first resolved item.
    sink.lazy(CommonDataKeys.VIRTUAL_FILE) {
      psiItems(selection, session)?.firstOrNull()?.virtualFile
    }
    sink.lazy(LangDataKeys.PSI_ELEMENT_ARRAY) {
      nodes(selection, session)?.mapNotNull { it.value as? PsiElement }?.toTypedArray()
    }
    sink.lazy(LangDataKeys.PSI_ELEMENT) {
      nodes(selection, session)?.firstNotNullOfOrNull { it.value as? PsiElement }
    }
    // A selected directory wins; otherwise the directory containing the first selected file is
    // used. For example, if file a.txt and directory d are selected, the result is d.
    sink.lazy(LangDataKeys.PASTE_TARGET_PSI_ELEMENT) {
      (psiItems(selection, session)?.filterIsInstance<PsiDirectory>()?.firstOrNull()
       ?: psiItems(selection, session)?.firstNotNullOfOrNull { item -> (item as? PsiFile)?.containingDirectory })
    }
    sink.lazy(PlatformCoreDataKeys.MODULE) {
      // A module is given only when all resolvable items map to one distinct module: files in A
      // and A give A, while files in A and B give null.
      psiItems(selection, session)?.mapNotNull { ModuleUtilCore.findModuleForPsiElement(it) }?.distinct()?.singleOrNull()
    }
    sink.lazyNull(LangDataKeys.MODULE_CONTEXT)
    sink.lazy(LangDataKeys.MODULE_CONTEXT) {
      // A module context is given only when exactly one node is selected.
      nodes(selection, session)?.singleOrNull()?.let { moduleContext(session.project, it.value) }
    }
    sink.lazy(LangDataKeys.MODULE_CONTEXT_ARRAY) { moduleContextArray(session, selection) }
    // Module groups are built directly from the file paths of all modules of the project
    sink.lazy(ModuleGroup.ARRAY_DATA_KEY) {
      // The whole project is used here, not the selection, and each module forms its own group
      // from its single module file path.
      ModuleGrouper.instanceFor(session.project).allModules.map { ModuleGroup(listOf(it.moduleFilePath)) }.toTypedArray()
    }
  }

  /**
   * Access is checked each time a provider is requested, before the getter is called.
   */
  private fun <T> withCheckingPermissions(clientProjectSession: ClientProjectSession, getter: () -> T?): T? {
    val instance = ClientPermissionManager.getInstance(clientProjectSession)
    if (!instance.hasFileWriteAccess()) return null
    return getter()
  }

  /**
   * Resolves the node's value as a file system item, else the containing file of its PSI value,
   * else the file system item of the node's virtual file.
   */
  private fun findPsiFileSystemItem(node: AbstractTreeNode<*>): PsiFileSystemItem? {
    (node.value as? PsiFileSystemItem)?.let { return it }
    (node.value as? PsiElement)?.let { return it.containingFile }
    // If the node value is not PSI, the node's virtual file is resolved through its project
    // instead.
    return (node as? ProjectViewNode<*>)?.let { projectViewNode ->
      projectViewNode.virtualFile?.let {
        PsiUtilCore.findFileSystemItem(projectViewNode.project, it)
      }
    }
  }

  /**
   * This returns null instead of an empty list when the selection holds no project view nodes, so
   * callers can chain with ?. safely.
   */
  private fun nodes(selection: BackendProjectViewSelection, session: ClientProjectSession): List<ProjectViewNode<*>>? =
    selection.getNodes(session).filterIsInstance<ProjectViewNode<*>>().ifEmpty { null }

  /**
   * Nodes that resolve to no file system item are dropped, and the result is null if none remain.
   */
  private fun psiItems(selection: BackendProjectViewSelection, session: ClientProjectSession): List<PsiFileSystemItem>? =
    nodes(selection, session)?.mapNotNull { findPsiFileSystemItem(it) }?.ifEmpty { null }

  /**
   * Null node values are skipped, and an empty array is passed when there are no nodes.
   */
  private fun moduleContextArray(session: ClientProjectSession, selection: BackendProjectViewSelection): Array<Module> =
    moduleContexts(session.project, nodes(selection, session)?.mapNotNull { it.value }?.toTypedArray() ?: arrayOf()).toTypedArray()
}
