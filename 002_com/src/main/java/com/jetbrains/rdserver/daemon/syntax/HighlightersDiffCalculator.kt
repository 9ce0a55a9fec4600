/*
 * Computes which highlighters to remove and add by walking an old and a new highlighter iterator
 * side by side, pairing entries with equal ranges and equal attribute keys; the merge depends on
 * both iterators yielding entries in the same start order. A user-data property stores attribute
 * keys on each range highlighter, and a helper drains an iterator into a list.
 */
package com.jetbrains.rdserver.daemon.syntax

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.jetbrains.rd.platform.util.userData

public var RangeHighlighter.textAttributesKeys: Array<TextAttributesKey>? by userData()

public fun <TOld, TNew> calculateDiff(old: THighlighterIterator<TOld>, new: THighlighterIterator<TNew>): Pair<List<TOld>, List<TNew>> {
  val removedHighlighters = mutableListOf<TOld>()
  val addedHighlighters = mutableListOf<TNew>()

  while (!old.atEnd() || !new.atEnd()) {
    // An old entry starting earlier has no new counterpart: old start 3 before new start 5 means
    // it is removed.
    while (!old.atEnd() && (new.atEnd() || old.start < new.start)) {
      // Removed highlighter.
      removedHighlighters.add(old.current)
      old.advance()
    }

    // Here old start is not below new start, so a new entry ending earlier, such as new 5..7
    // against old 5..9, is added.
    while (!new.atEnd() && (old.atEnd() || old.end > new.end)) {
      // Added highlighter.
      addedHighlighters.add(new.current)
      new.advance()
    }

    // Re-enters the outer loop so the inner loops drain whichever iterator still has entries.
    if (old.atEnd() || new.atEnd()) continue

    // Both old and new iterators are not at end.
    if (old.start != new.start || old.end != new.end || !old.textAttributesKeys.contentEquals(new.textAttributesKeys)) {
      // Otherwise highlighters match.
      removedHighlighters.add(old.current)
      addedHighlighters.add(new.current)
    }

    // Both sides advance whether the pair matched or was replaced.
    new.advance()
    old.advance()
  }

  assert(old.atEnd() && new.atEnd())

  return Pair(removedHighlighters, addedHighlighters)
}

public fun <T> THighlighterIterator<T>.toList(): List<T> {
  val res = mutableListOf<T>()
  try {
    while (!this.atEnd()) {
      res.add(this.current)
      this.advance()
    }
  }
  finally {
    // Disposal also runs if advancing throws.
    this.dispose()
  }
  return res
}
