/*
 * Converts reader modes between the platform's ReaderModeProvider.ReaderMode enum and the
 * ReaderMode model enum, mapping each constant to its same-named counterpart in both directions.
 */
package com.jetbrains.rd.platform.codeWithMe.daemon.renderedDocs

import com.intellij.codeInsight.actions.ReaderModeProvider
import com.jetbrains.rd.ide.model.ReaderMode

/**
 * The when has no else branch, so a constant added to the provider enum stops this compiling until
 * it is mapped.
 */
fun ReaderModeProvider.ReaderMode.toModel(): ReaderMode {
    return when (this) {
        ReaderModeProvider.ReaderMode.LIBRARIES -> ReaderMode.LIBRARIES
        ReaderModeProvider.ReaderMode.READ_ONLY -> ReaderMode.READ_ONLY
        ReaderModeProvider.ReaderMode.LIBRARIES_AND_READ_ONLY -> ReaderMode.LIBRARIES_AND_READ_ONLY
    }
}

// A missing model value falls back to LIBRARIES_AND_READ_ONLY.
fun ReaderMode?.fromModel(): ReaderModeProvider.ReaderMode {
    // The null check comes first so the when below can match the model enum's constants
    // exhaustively.
    return if (this != null)
        when (this) {
            ReaderMode.LIBRARIES -> ReaderModeProvider.ReaderMode.LIBRARIES
            ReaderMode.READ_ONLY -> ReaderModeProvider.ReaderMode.READ_ONLY
            ReaderMode.LIBRARIES_AND_READ_ONLY -> ReaderModeProvider.ReaderMode.LIBRARIES_AND_READ_ONLY
        }
    else
        ReaderModeProvider.ReaderMode.LIBRARIES_AND_READ_ONLY
}
