/*
 * Converts IntelliJ build events into protocol models for a remote client. Each event subtype is
 * matched to its own model, and every identifier is turned into a Long through the project's
 * ThreadSafeIdHolder service. Those identifiers are the build id, the event id, the parent id and
 * the descriptor id. Several pieces are delegated to private helpers: file navigation targets
 * become file positions, message kinds and event results become protocol enums, and build
 * descriptors are copied along with optional tool-window flags.
 */
package com.jetbrains.rdserver.build

import com.intellij.build.BuildDescriptor
import com.intellij.build.DefaultBuildDescriptor
import com.intellij.build.FileNavigatable
import com.intellij.build.events.BuildEvent
import com.intellij.build.events.EventResult
import com.intellij.build.events.FailureResult
import com.intellij.build.events.FinishBuildEvent
import com.intellij.build.events.FinishEvent
import com.intellij.build.events.MessageEvent
import com.intellij.build.events.OutputBuildEvent
import com.intellij.build.events.ProgressBuildEvent
import com.intellij.build.events.SkippedResult
import com.intellij.build.events.StartBuildEvent
import com.intellij.build.events.StartEvent
import com.intellij.build.events.SuccessResult
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.pom.Navigatable
import com.jetbrains.rd.ide.model.BuildDescriptorModel
import com.jetbrains.rd.ide.model.BuildEventModel
import com.jetbrains.rd.ide.model.BuildResultKindModel
import com.jetbrains.rd.ide.model.FilePositionModel
import com.jetbrains.rd.ide.model.FinishBuildEventModel
import com.jetbrains.rd.ide.model.FinishEventModel
import com.jetbrains.rd.ide.model.MessageEventKind
import com.jetbrains.rd.ide.model.MessageEventModel
import com.jetbrains.rd.ide.model.OutputBuildEventModel
import com.jetbrains.rd.ide.model.PlainBuildEventModel
import com.jetbrains.rd.ide.model.ProgressBuildEventModel
import com.jetbrains.rd.ide.model.StartBuildEventModel
import com.jetbrains.rd.ide.model.StartEventModel
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.platform.codeWithMe.ThreadSafeIdHolder

/**
 * The build id comes from the caller rather than from the event, and every branch converts it
 * together with the event's own id. The console control id is used only when the event starts a
 * build. For all other events it is ignored.
 */
fun BuildEvent.toProtocolModel(project: Project, buildId: Any, consoleTextControlId: TextControlId? = null): BuildEventModel {
  // StartBuildEvent must be tested before StartEvent, and FinishBuildEvent before FinishEvent,
  // because the build variants are also the general ones. If they were swapped, build-level events
  // would lose their descriptor and be sent as plain start or finish models.
  return when (val event = this) {
    is StartBuildEvent -> StartBuildEventModel(
      buildDescriptor = event.buildDescriptor.toProtocolModel(project),
      console = consoleTextControlId,
      buildId = project.getIdFrom(buildId),
      id = project.getIdFrom(event.id),
      parentId = event.parentId?.let { project.getIdFrom(it) },
      eventTime = event.eventTime,
      message = event.message,
    )
    is StartEvent -> StartEventModel(
      buildId = project.getIdFrom(buildId),
      id = project.getIdFrom(event.id),
      parentId = event.parentId?.let { project.getIdFrom(it) },
      eventTime = event.eventTime,
      message = event.message,
    )
    is FinishBuildEvent -> FinishBuildEventModel(
      result = event.result.toProtocolModel(),
      buildId = project.getIdFrom(buildId),
      id = project.getIdFrom(event.id),
      parentId = event.parentId?.let { project.getIdFrom(it) },
      eventTime = event.eventTime,
      message = event.message,
    )
    is FinishEvent -> FinishEventModel(
      result = event.result.toProtocolModel(),
      buildId = project.getIdFrom(buildId),
      id = project.getIdFrom(event.id),
      parentId = event.parentId?.let { project.getIdFrom(it) },
      eventTime = event.eventTime,
      message = event.message,
    )
    is MessageEvent -> MessageEventModel(
      kind = event.kind.toProtocolModel(),
      group = event.group,
      navigatable = event.getNavigatable(project)?.toProtocolModel(),
      hint = event.result.details,
      buildId = project.getIdFrom(buildId),
      id = project.getIdFrom(event.id),
      parentId = project.getIdFrom(event.parentId.logIfNull(0)),
      eventTime = event.eventTime,
      message = event.message,
    )
    is OutputBuildEvent -> OutputBuildEventModel(
      isStdOut = event.isStdOut,
      buildId = project.getIdFrom(buildId),
      id = project.getIdFrom(event.id),
      parentId = event.parentId?.let { project.getIdFrom(it) },
      eventTime = event.eventTime,
      message = event.message,
    )
    is ProgressBuildEvent -> ProgressBuildEventModel(
      total = event.total,
      progress = event.progress,
      unit = event.unit,
      buildId = project.getIdFrom(buildId),
      id = project.getIdFrom(event.id),
      parentId = event.parentId?.let { project.getIdFrom(it) },
      eventTime = event.eventTime,
      message = event.message,
    )
    else -> PlainBuildEventModel(
      buildId = project.getIdFrom(buildId),
      id = project.getIdFrom(event.id),
      parentId = event.parentId?.let { project.getIdFrom(it) },
      eventTime = event.eventTime,
      message = event.message,
    )
  }
}

/**
 * Every id in this file goes through this one service call, so build, event, parent and descriptor
 * ids are all numbered by the same ThreadSafeIdHolder.
 */
private fun Project.getIdFrom(value: Any): Long {
  return service<ThreadSafeIdHolder>().getId(value)
}

/**
 * Returns null unless the target is a FileNavigatable with a file descriptor. The file path, line
 * and column are copied unchanged into the position model.
 */
private fun Navigatable.toProtocolModel(): FilePositionModel? {
  val navigatable = this as? FileNavigatable ?: return null
  val fileDescriptor = navigatable.fileDescriptor ?: return null
  return FilePositionModel(fileDescriptor.file.path, fileDescriptor.line, fileDescriptor.column)
}

/**
 * This when is a return expression over an enum and has no else branch. If the platform enum gains
 * a kind, this code will stop compiling until a mapping is added.
 */
private fun MessageEvent.Kind.toProtocolModel(): MessageEventKind {
  return when (this) {
    MessageEvent.Kind.ERROR -> MessageEventKind.Error
    MessageEvent.Kind.WARNING -> MessageEventKind.Warning
    MessageEvent.Kind.INFO -> MessageEventKind.Info
    MessageEvent.Kind.STATISTICS -> MessageEventKind.Statistics
    MessageEvent.Kind.SIMPLE -> MessageEventKind.Simple
  }
}

/**
 * Only success, failure and skipped results have their own kind. Any other EventResult
 * implementation becomes Other.
 */
private fun EventResult.toProtocolModel(): BuildResultKindModel {
  return when (this) {
    is SuccessResult -> BuildResultKindModel.Success
    is FailureResult -> BuildResultKindModel.Failure
    is SkippedResult -> BuildResultKindModel.Skipped
    else -> BuildResultKindModel.Other
  }
}

/**
 * Only a DefaultBuildDescriptor carries the tool-window activation and auto-focus settings. For
 * any other descriptor those three fields are sent as null.
 */
private fun BuildDescriptor.toProtocolModel(project: Project): BuildDescriptorModel {
  val defaultBuildDescriptor = this as? DefaultBuildDescriptor
  return BuildDescriptorModel(
    id = project.getIdFrom(id),
    title = title,
    workingDir = workingDir,
    startTime = startTime,
    isActivateToolWindowWhenAdded = defaultBuildDescriptor?.isActivateToolWindowWhenAdded,
    isActivateToolWindowWhenFailed = defaultBuildDescriptor?.isActivateToolWindowWhenFailed,
    isAutoFocusContent = defaultBuildDescriptor?.isAutoFocusContent,
  )
}

// Returns the receiver, or logs an error and returns the fallback when the receiver is null.
private fun <T> T?.logIfNull(fallback: T): T {
  if (this != null) return this
  Logger.getInstance(BuildHost::class.java).error("MessageEvent.parentId va")
  // The fallback is still passed through getIdFrom by the caller. For example, a message event
  // with a null parentId is sent with the id the holder assigns to the value 0.
  return fallback
}
