/*
 * Converts clipboard contents between AWT Transferable objects and the ClipboardContent model, in
 * both directions. Wrapping reads the plain-text flavor and picks file addresses, preferring an
 * existing remote file list over the local Java file list. Local files are tagged with the side
 * this process runs on. Unwrapping rebuilds a Transferable and keeps only files from the accepted
 * origin. Every flavor read treats UnsupportedFlavorException and IOException the same as an
 * absent flavor.
 */
package com.jetbrains.rdserver.clipboard

import com.intellij.idea.AppMode
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.jetbrains.rd.ide.model.ClipboardContent
import com.jetbrains.rd.ide.model.RemoteFileAddress
import com.jetbrains.rd.ide.model.SplitIde
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.StringSelection
import java.awt.datatransfer.Transferable
import java.awt.datatransfer.UnsupportedFlavorException
import java.io.File
import java.io.IOException

/**
 * Missing or unreadable text becomes an empty string rather than null, so the model always carries
 * text; a clipboard holding only files yields text "" plus their addresses.
 */
fun wrapClipboardTransferableIntoModel(content: Transferable?, internal: Boolean): ClipboardContent {
    val plainTextFlavor = DataFlavor.stringFlavor
    val plainText =
        if (content?.isDataFlavorSupported(plainTextFlavor) == true) {
            try {
                content.getTransferData(plainTextFlavor) as? String
            } catch (e: UnsupportedFlavorException) {
                null
            } catch (e: IOException) {
                null
            }
        } else {
            null
        }

    return ClipboardContent(
        text = plainText ?: "",
        remoteFiles = chooseUploadingCandidates(content),
        internal
    )
}

/**
 * Returns an empty list when neither file flavor is present or readable, including when content is
 * null.
 */
private fun chooseUploadingCandidates(content: Transferable?): List<RemoteFileAddress> {
    val remoteFileListFlavor = remoteFileListDataFlavor
    val remoteFileList =
        if (content?.isDataFlavorSupported(remoteFileListFlavor) == true) {
            try {
                @Suppress("unchecked_cast")
                content.getTransferData(remoteFileListFlavor) as? List<RemoteFileAddress>
            } catch (e: UnsupportedFlavorException) {
                null
            } catch (e: IOException) {
                null
            }
        } else {
            null
        }

    // Files already known as remote take precedence over the local file list
    if (remoteFileList != null && remoteFileList.isNotEmpty()) {
        return remoteFileList
    }

    val fileListFlavor = DataFlavor.javaFileListFlavor
    val javaFileList =
        if (content?.isDataFlavorSupported(fileListFlavor) == true) {
            try {
                content.getTransferData(fileListFlavor) as? List<*>
            } catch (e: UnsupportedFlavorException) {
                null
            } catch (e: IOException) {
                null
            }
        } else {
            null
        }

    // Each local file is turned into an address from its absolute path, so relative File objects
    // are resolved against the current working directory first.
    return (javaFileList ?: emptyList<Any>()).map {
        val file = it as File
        toRemoteFileAddress(file.absolutePath)
    }
}

fun toRemoteFileAddress(localFilePath: String): RemoteFileAddress {
    // A remote development host tags paths as Host; any other mode tags them as Client.
    val ide = if (AppMode.isRemoteDevHost()) SplitIde.Host else SplitIde.Client
    return RemoteFileAddress(localFilePath, ide)
}

fun extractClipboardTransferableFromModel(model: ClipboardContent, acceptableOrigin: SplitIde): Transferable {
    val joinedFlavorOfText = StringSelection(model.text)

    // Files from the other origin are dropped; if none remain, only the text selection is
    // returned, so a model with text "a" and no matching files gives a plain StringSelection of
    // "a".
    val remoteFiles = model.remoteFiles.filter { it.origin == acceptableOrigin }
    if (remoteFiles.isEmpty()) {
        return joinedFlavorOfText
    }

    val remoteFileListFlavor = RemoteFileListTransferable(remoteFiles)
    return CompoundTransferable(joinedFlavorOfText, remoteFileListFlavor)
}

@RequiresEdt
inline fun <reified T> extractTransferDataOfType(content: Transferable?, flavor: DataFlavor): T? {
    if (content?.isDataFlavorSupported(flavor) != true) {
        return null
    }

    return try {
        // The reified as? cast makes data of another type yield null instead of throwing, just
        // like an unsupported flavor or a failed read.
        content.getTransferData(flavor) as? T
    } catch (e: UnsupportedFlavorException) {
        null
    } catch (e: IOException) {
        null
    }
}
