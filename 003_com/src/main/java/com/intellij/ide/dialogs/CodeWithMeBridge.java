/*
 * Builds Code With Me session decisions from a Node2 and a SessionContext: it checks argument
 * combinations, picks which Session applies, builds a short version label and filters the plugin
 * list. Nearly every step is a method or field that ReflectionHelper looks up by a numeric id and
 * the caller's long seed, so each method must pass on the seed it received. Strings come from a
 * table that the static initializer fills before any method can run; decodeString then decodes
 * each entry lazily. NotificationHelper.isEnabled and isMuted flags steer branches in most
 * methods, and a null required argument or result leads to a helper call with a numeric code that
 * matches the case labels in throwFailure. Exceptions from reflective calls are taken out of
 * InvocationTargetException and passed on unchecked by rethrowUnchecked.
 */
package com.intellij.ide.dialogs;

import com.intellij.ide.dialogs.AccountClient;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.ide.product.Node2;
import com.intellij.ide.product.SessionHandle;
import com.intellij.ide.eventlog.fus.Session;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.platform.ide.bootstrap.StartupUtil;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import kotlinx.coroutines.CompletableDeferred;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Unmodifiable;

/**
 * Holds only static state and static methods; the class is final and nothing here creates an
 * instance of it.
 */
public final class CodeWithMeBridge {
  @NotNull
  public static final Node2 instance;
  /**
   * Encoded table entries produced by the static initializer, 25 slots in the order the chunks
   * were read; decodeString indexes into it and never changes it.
   */
  private static final String[] strings;
  /**
   * Lazily filled cache parallel to strings; a slot stays null until decodeString decodes that
   * entry, and afterwards the interned result is returned without decoding again.
   */
  private static final String[] decodedCache;

  // Unpacks the encoded string table, then resolves the shared instance reflectively.
  static {
    try {
      // The fixed seed drives this initializer's lookups, and key is derived from it by XOR and
      // handed as the first argument to the reflective call that produces instance.
      long seed = 23510152617947L;
      long key = seed ^ 0x76FED4D4AE8EL;
      // parts receives each decoded chunk in order and partCount is the next free slot; the second
      // pass keeps appending after the first, so both passes together fill the table.
      String[] parts = new String[25];
      int partCount = 0;
      // encoded is the source being split and encodedLength its end; chunkSize 4 is the length of
      // the first chunk, and offset starts at -1 so the first offset++ lands on index 0.
      String encoded = "";
      int encodedLength = "".length();
      char chunkSize = 4;
      int offset = -1;
      l1:
      while (true) {
        // start is the XOR base applied to every character of the current chunk: 69 for chunks of
        // the first source string and 42 once the second source string has been switched in.
        int start = 69;
        offset++;
        // Each chunk is a length-prefixed run. Example: with chunkSize 4 and offset 0 the chunk is
        // characters 0 to 3; then offset becomes 4, the character there gives the next length, say
        // 3, and after offset++ the next chunk is characters 5 to 7.
        String chunk = encoded.substring(offset, offset + chunkSize);
        // mode selects the switch branch when a chunk is finished: -1 falls to default (first
        // source string), and 0 is set later so the case 0 branch handles the second source
        // string.
        int mode = -1;
        while (true) {
          int i4 = mode;
          int i5 = mode;
          char[] chars = chunk.toCharArray();
          int length1 = chars.length;
          int i6 = 0;
          int i7 = length1;
          char[] cs1 = chars;
          int i8 = start;
          int i9;
          // i9 chooses between two branches of the loop below: when set, the loop tests whether
          // all characters are done; when clear, it transforms the character at i6. A chunk of one
          // or zero characters starts in the transform branch.
          if (length1 <= 1) {
            i9 = 0;
          } else {
            i9 = 1;
          }
          while (true) {
            if (i9 != 0) {
              int i10 = i7;
              char[] cs2 = cs1;
              int i11 = i8;
              i7 = i10;
              // i6 counts transformed characters and i7 is the chunk length, so once i6 reaches i7
              // every character has been rewritten and the chunk is turned into an interned
              // String.
              if (i10 <= i6) {
                String s2 = new String(cs1).intern();
                int i12 = i7;
                // Both branches store the string, then advance offset past the chunk; they differ
                // in what happens when the current source string runs out.
                switch (i4) {
                  case 0: {
                    parts[partCount++] = s2;
                    // offset now points at the length character of the next chunk; if it is still
                    // inside the source, that character becomes chunkSize and the loop continues
                    // with the same mode.
                    if ((offset += chunkSize) < encodedLength) {
                      chunkSize = encoded.charAt(offset);
                      break;
                    }
                    // Reached only when the second source string is exhausted, so strings is
                    // published with every chunk from both passes, and decodedCache is sized to
                    // match the 25 slots.
                    strings = parts;
                    decodedCache = new String[25];
                    // decodeString works here only because strings and decodedCache were assigned
                    // just above; moving this call earlier would make decodeString read null
                    // arrays.
                    Object[] os =
                      ReflectionHelper.packArgs(key, decodeString(498328140 + 18255, 498328140 + (char) -27344, (int) seed),
                                                decodeString(498328140 + 18254, -498328140 - 20592, (int) seed));
                    Method method =
                      ReflectionHelper.findMethod(-7158851216372141115L, seed);
                    Node2 n1;
                    try {
                      // Reflection wraps any exception thrown by the target in
                      // InvocationTargetException; rethrowing getTargetException lets the original
                      // exception reach the outer catch unchanged.
                      n1 = (Node2) method.invoke(null, os);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    instance = n1;
                    // Leaves the labeled outer loop for good; the static initializer ends with
                    // instance assigned.
                    break l1;
                  }
                  default: {
                    parts[partCount++] = s2;
                    if ((offset += chunkSize) < encodedLength) {
                      chunkSize = encoded.charAt(offset);
                      // continue l1 jumps back to the top, which resets start to 69 and advances
                      // offset past the length character before taking the next substring.
                      continue l1;
                    }
                    // The first source string is exhausted; the second one is switched in with a
                    // fixed first chunk length of 0x15 and offset reset to -1 so the next offset++
                    // lands on index 0.
                    encoded = "";
                    encodedLength = "".length();
                    chunkSize = 0x15;
                    offset = -1;
                    break;
                  }
                }
                // From here on start is 42 and mode is 0, so every remaining chunk is XORed with
                // the second base and handled by the case 0 branch.
                start = 42;
                offset++;
                chunk = encoded.substring(offset, offset + chunkSize);
                mode = 0;
                break;
              }
              i9 = 0;
              continue;
            }
            int i10 = i8;
            char[] cs2 = cs1;
            int i11 = i6;
            while (true) {
              char[] cs3 = cs2;
              int i12 = i11;
              int i13 = i10;
              // Each character is XORed with start XOR a key chosen by its position modulo 7.
              // Example: the character at index 9 uses the case 2 key (9 % 7 = 2), and the one at
              // index 14 uses the case 0 key.
              char c1 = cs2[i11];
              int i14;
              switch (i6 % 7) {
                case 0: {
                  i14 = 0x1E;
                  break;
                }
                case 1: {
                  i14 = 0x52;
                  break;
                }
                case 2: {
                  i14 = 0x1D;
                  break;
                }
                case 3: {
                  i14 = 0x46;
                  break;
                }
                case 4: {
                  i14 = 0x1D;
                  break;
                }
                case 5: {
                  i14 = 0x7F;
                  break;
                }
                default:
                  i14 = 0x23;
                  break;
              }
              cs3[i12] = (char) (c1 ^ (i13 ^ i14));
              i6++;
              // i8 holds start, which is only ever set to 69 or 42, so this test is true each time
              // and control returns to the completion check after every character.
              if (i8 != 0) {
                i9 = 1;
                break;
              }
              i10 = i8;
              cs2 = cs1;
              i11 = i8;
            }
          }
        }
      }
    } catch (Throwable error) {
      // Any failure while building the table or resolving instance is passed on unchecked, which
      // makes class initialization fail rather than leave instance unset.
      throw rethrowUnchecked(error);
    }
  }

  public static void dispatch(SessionContext v, long seed) {
    try {
      // Three keys come from the seed by XOR: key1 is used for the opening and closing lookups,
      // key2 goes to the dialog call, and key3 goes to the closing call.
      long key1 = seed ^ 0x7479E0C58582L;
      long key2 = seed ^ 0x23B9588A696BL;
      long key3 = seed ^ 0x48A0D9E79961L;
      // Opening step: a static method is invoked with key1 and its result is discarded; the same
      // lookup runs again later to obtain the receiver of the closing call.
      Object[] os = ReflectionHelper.packArgs(key1);
      Method method = ReflectionHelper.findMethod(-1530455514018616293L, seed);
      try {
        method.invoke(null, os);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Everything inside this try runs between the opening call and the closing call, and the
      // catch below runs the closing call on failure before rethrowing.
      try {
        // Decodes one table entry and passes another to a static lookup; the two strings are
        // compared case-insensitively to choose which dialog object handles v.
        String s = decodeString(981714300 + (char) -26745, 981714300 + 29698, (int) seed);
        Object[] os1 = ReflectionHelper.packArgs(decodeString(981714300 + (char) -26746, 981714300 + (char) -22673, (int) seed));
        Method method1 = ReflectionHelper.findMethod(-1534241490600629346L, seed);
        String s1;
        try {
          s1 = (String) method1.invoke(null, os1);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // A case-insensitive match selects SessionDialogs, otherwise DialogHelper; the method
        // found for key2 is then invoked on that instance with key2 and v, so both classes must
        // accept the same reflective call.
        Object o1 = s.equalsIgnoreCase(s1)
                    ? new SessionDialogs()
                    : new DialogHelper();
        Object[] os2 = ReflectionHelper.packArgs(key2, v);
        Method method2 = ReflectionHelper.findMethod(-1715367327926620421L, seed);
        try {
          method2.invoke(o1, os2);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } catch (Throwable e) {
        // On any failure the static method for key1 is invoked again to obtain a receiver, and the
        // method for key3 is invoked on it, so the closing step runs whether or not the dialog
        // call succeeded.
        Object[] os1 = ReflectionHelper.packArgs(key1);
        Method method1 = ReflectionHelper.findMethod(-1530455514018616293L, seed);
        Object o1;
        try {
          o1 = method1.invoke(null, os1);
        } catch (InvocationTargetException e1) {
          throw e1.getTargetException();
        }
        Object[] os2 = ReflectionHelper.packArgs(key3);
        Method method2 = ReflectionHelper.findMethod(-1543370681454056440L, seed);
        try {
          method2.invoke(o1, os2);
        } catch (InvocationTargetException e1) {
          throw e1.getTargetException();
        }
        // Rethrows the original failure only after the closing call finished; if the closing call
        // itself throws, that exception replaces the original one.
        throw e;
      }
      // Success path: the same two closing calls as in the catch block, in the same order, run
      // once the dialog call has returned normally.
      Object[] os1 = ReflectionHelper.packArgs(key1);
      Method method1 = ReflectionHelper.findMethod(-1530455514018616293L, seed);
      Object o1;
      try {
        o1 = method1.invoke(null, os1);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] os2 = ReflectionHelper.packArgs(key3);
      Method method2 = ReflectionHelper.findMethod(-1543370681454056440L, seed);
      try {
        method2.invoke(o1, os2);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable error) {
      throw rethrowUnchecked(error);
    }
  }

  public static boolean hasVisibleWindow(long seed) {
    // The isEnabled flag decides whether the windows are scanned at all: when it is clear, the
    // loop stops on its first pass and the method returns false.
    boolean notified = NotificationHelper.isEnabled();
    // Window.getWindows returns every window the AWT runtime knows in this application; the loop
    // walks that array by index in order.
    Window[] windows = Window.getWindows();
    int length = windows.length;
    int i1 = 0;
    boolean z1 = notified;
    boolean z2;
    while (i1 < length) {
      Window window = windows[i1];
      boolean z3;
      l2:
      {
        l3:
        {
          IllegalArgumentException e;
          IllegalArgumentException e1;
          l4:
          {
            IllegalArgumentException e2;
            l5:
            {
              try {
                z3 = z1;
                if (seed < 0L) {
                  break l2;
                }
                if (!z3) {
                  break l3;
                }
                // Only Frame instances count; other windows such as dialogs fall through to the
                // next index without their visibility being checked.
                z2 = window instanceof Frame;
                if (!z1) {
                  return z2;
                }
              } catch (IllegalArgumentException e3) {
                try {
                  throw unwrap(e3);
                } catch (IllegalArgumentException e4) {
                  e2 = e4;
                  break l5;
                }
              }
              l6:
              {
                boolean visible;
                try {
                  try {
                    if (!z2) {
                      break l6;
                    }
                  } catch (IllegalArgumentException e3) {
                    e2 = e3;
                    break l5;
                  }
                  // With the flag set, the first Frame whose isVisible is true ends the scan with
                  // true; an invisible Frame moves on to the next window.
                  visible = window.isVisible();
                  if (!z1) {
                    return visible;
                  }
                } catch (IllegalArgumentException e3) {
                  e = e3;
                  break l4;
                }
                try {
                  if (visible) {
                    return true;
                  }
                } catch (IllegalArgumentException e3) {
                  e1 = e3;
                  throw unwrap(e1);
                }
              }
              // Advances to the next window; control then returns to the loop head because z3
              // holds the flag, which is set on this path.
              i1++;
              break l3;
            }
            try {
              throw unwrap(e2);
            } catch (IllegalArgumentException e3) {
              e = e3;
            }
          }
          try {
            throw unwrap(e);
          } catch (IllegalArgumentException e2) {
            e1 = e2;
          }
          throw unwrap(e1);
        }
        z3 = z1;
      }
      if (!z3) {
        break;
      }
    }
    // Reached when no visible Frame was found or when the flag stopped the scan; an empty window
    // array also lands here with false.
    z2 = false;
    return z2;
  }

  /**
   * Returns a flag about the startup deferred, not a plain isCompleted: with isMuted false and a
   * non-negative seed it returns true only while StartupUtil.isInitialStart exists and has not
   * completed yet.
   */
  public static boolean isStartupCompleted(long seed) {
    boolean muted = NotificationHelper.isMuted();
    // The deferred is read once into a local, so both the null check and the isCompleted call see
    // the same object even if the static field changes meanwhile.
    CompletableDeferred isInitialStart = StartupUtil.isInitialStart;
    boolean z1 = muted;
    boolean completed;
    l1:
    {
      CompletableDeferred deferred;
      try {
        deferred = isInitialStart;
        // With a non-negative seed and isMuted false, a null deferred skips to the end and yields
        // false.
        if (seed >= 0L) {
          if (!z1) {
            if (deferred == null) {
              break l1;
            }
            deferred = isInitialStart;
          }
        }
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
      try {
        // When muted, isCompleted is returned directly; otherwise the answer is inverted: not
        // completed gives true, completed falls through to false.
        completed = deferred.isCompleted();
        if (z1) {
          return completed;
        }
        if (!completed) {
          return true;
        }
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    }
    completed = false;
    return completed;
  }

  /**
   * Compares n1 by identity with a Node2 held in a static field looked up reflectively; equals is
   * not used, so an equal but distinct Node2 gives false.
   */
  public static boolean isCurrent(@NotNull Node2 n1, long seed) {
    try {
      boolean notified = NotificationHelper.isEnabled();
      Node2 n2;
      l1:
      {
        l2:
        {
          IllegalArgumentException e;
          try {
            n2 = n1;
            // A negative seed or a clear isEnabled flag skips the null check and goes straight to
            // the comparison.
            if (seed < 0L || !notified) {
              break l1;
            }
            // A non-null n1 goes straight to the comparison; null first triggers the helper call
            // with code 0, which lines up with the default group in throwFailure.
            if (n2 != null) {
              break l2;
            }
          } catch (IllegalArgumentException e1) {
            try {
              throw unwrap(e1);
            } catch (IllegalArgumentException e2) {
              e = e2;
              throw unwrap(e);
            }
          }
          try {
            Object[] os = ReflectionHelper.packArgs(0);
            Method method = ReflectionHelper.findMethod(4913780284102473362L, seed);
            try {
              method.invoke(null, os);
              break l2;
            } catch (InvocationTargetException e1) {
              throw e1.getTargetException();
            }
          } catch (IllegalArgumentException e1) {
            e = e1;
          }
          throw unwrap(e);
        }
        n2 = n1;
      }
      try {
        // The static field is read on every call rather than cached, so the result follows
        // whatever value that field holds at the moment.
        return n2 == (Node2) ReflectionHelper.findField(4915550714595749893L, seed).get(null);
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable error) {
      throw rethrowUnchecked(error);
    }
  }

  /**
   * Returns true when two table-derived strings match case-insensitively; otherwise it returns the
   * Boolean of a reflective static check on n1, key and v. Null n1 and null v lead to helper calls
   * with codes 1 and 2 first.
   */
  public static boolean checkArguments(@NotNull int i, @NotNull short s, @NotNull Node2 n1, @NotNull SessionContext v, char c) {
    try {
      // Reassembles a 64-bit seed from three parts: i fills the high 32 bits, s bits 16 to 31 and
      // c bits 0 to 15. Example: i = 1, s = 2, c = 3 gives 0x0000000100020003; the shifts strip
      // the sign extension of a negative short.
      long seed = (long) i << 32 | (long) s << 48 >>> 32 | (long) c << 48 >>> 48;
      // key is derived from the rebuilt seed and passed together with n1 and v to the fallback
      // check, so callers must split the seed exactly as isAccessible does.
      long key = seed ^ 0x1C1420E8D653L;
      boolean muted = NotificationHelper.isMuted();
      try {
        if (n1 == null) {
          Object[] os = ReflectionHelper.packArgs(1);
          Method method = ReflectionHelper.findMethod(4817775464407167103L, seed);
          try {
            method.invoke(null, os);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
      try {
        // A char is never negative in Java, so this guard holds for every input and the null check
        // on v always runs.
        if (c >= 0) {
          if (v == null) {
            Object[] os = ReflectionHelper.packArgs(2);
            Method method = ReflectionHelper.findMethod(4817775464407167103L, seed);
            try {
              method.invoke(null, os);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        }
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
      IllegalArgumentException e;
      IllegalArgumentException e1;
      l1:
      {
        boolean equalsIgnoreCase;
        try {
          // Same pattern as in dispatch: one decoded string is compared with the result of a
          // static lookup fed another decoded string.
          String s1 = decodeString(-1134804060 - 19383, 1134804060 + 17363, (int) seed);
          Object[] os = ReflectionHelper.packArgs(decodeString(-1134804060 - 19384, 1134804060 + 18347, (int) seed));
          Method method = ReflectionHelper.findMethod(4636850372471341426L, seed);
          String s2;
          try {
            s2 = (String) method.invoke(null, os);
          } catch (InvocationTargetException e2) {
            throw e2.getTargetException();
          }
          // When muted, the comparison result is returned as is, and a mismatch then yields false
          // without the reflective check.
          equalsIgnoreCase = s1.equalsIgnoreCase(s2);
          if (muted) {
            return equalsIgnoreCase;
          }
          if (equalsIgnoreCase) {
            equalsIgnoreCase = true;
            return equalsIgnoreCase;
          }
        } catch (IllegalArgumentException e2) {
          try {
            throw unwrap(e2);
          } catch (IllegalArgumentException e3) {
            e = e3;
            break l1;
          }
        }
        try {
          try {
            // Not muted and no match: n1, key and v go to a static method, and its Boolean is the
            // result; a null Boolean would make the unboxing throw NullPointerException.
            Object[] os = ReflectionHelper.packArgs(n1, key, v);
            Method method = ReflectionHelper.findMethod(4621234462926961977L, seed);
            try {
              equalsIgnoreCase = (Boolean) method.invoke(null, os);
            } catch (InvocationTargetException e2) {
              throw e2.getTargetException();
            }
            if (muted) {
              return equalsIgnoreCase;
            }
          } catch (IllegalArgumentException e2) {
            e = e2;
            break l1;
          }
          if (equalsIgnoreCase) {
            equalsIgnoreCase = true;
            return equalsIgnoreCase;
          }
          return false;
        } catch (IllegalArgumentException e2) {
          e1 = e2;
          throw unwrap(e1);
        }
      }
      try {
        throw unwrap(e);
      } catch (IllegalArgumentException e2) {
        e1 = e2;
      }
      throw unwrap(e1);
    } catch (Throwable error) {
      throw rethrowUnchecked(error);
    }
  }

  /**
   * With a positive seed and isMuted false, returns false when n1 equals the Node2 obtained from
   * v, otherwise the negation of a second Boolean check on v. When muted, it returns the plain
   * equality result.
   */
  public static boolean isAllowedFor(@NotNull Node2 n1, @NotNull long seed, @NotNull SessionContext v) {
    try {
      long key1 = seed ^ 0x5C924224A2A5L;
      long key2 = seed ^ 0x6C743F76D031L;
      boolean muted = NotificationHelper.isMuted();
      try {
        // A null n1 leads to the helper call with code 3, and a null v with a positive seed to
        // code 4; both codes fall into throwFailure's IllegalArgumentException group.
        if (n1 == null) {
          Object[] os = ReflectionHelper.packArgs(3);
          Method method = ReflectionHelper.findMethod(-7741914986917910996L, seed);
          try {
            method.invoke(null, os);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
      try {
        if (seed > 0L) {
          if (v == null) {
            Object[] os = ReflectionHelper.packArgs(4);
            Method method = ReflectionHelper.findMethod(-7741914986917910996L, seed);
            try {
              method.invoke(null, os);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        }
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
      boolean equals;
      boolean z1;
      IllegalArgumentException e;
      l1:
      {
        l2:
        {
          IllegalArgumentException e1;
          try {
            // Fetches a Node2 from v through a reflective instance call keyed by key1; this runs
            // before the flags are consulted, so v must be usable here on every path.
            Object[] os = ReflectionHelper.packArgs(key1);
            Method method = ReflectionHelper.findMethod(-7595163351827510223L, seed);
            Node2 n2;
            try {
              n2 = (Node2) method.invoke(v, os);
            } catch (InvocationTargetException e2) {
              throw e2.getTargetException();
            }
            // n1.equals decides the first outcome; a null n2 is simply unequal.
            equals = n1.equals(n2);
            z1 = muted;
            // A non-positive seed jumps to the final block, where an unmuted caller gets the
            // negated equality and a muted one gets it unchanged.
            if (seed <= 0L) {
              break l1;
            }
            if (z1) {
              break l2;
            }
            // Not muted and equal: returns false at once without the second reflective call on v.
            if (equals) {
              equals = false;
              return equals;
            }
          } catch (IllegalArgumentException e2) {
            try {
              throw unwrap(e2);
            } catch (IllegalArgumentException e3) {
              e1 = e3;
              throw unwrap(e1);
            }
          }
          try {
            // Second check: v is asked with key2 and n1, and its Boolean replaces equals; the
            // final block then negates it, so true from v means false here.
            Object[] os = ReflectionHelper.packArgs(key2, n1);
            Method method = ReflectionHelper.findMethod(-7680665092931097562L, seed);
            try {
              equals = (Boolean) method.invoke(v, os);
              break l2;
            } catch (InvocationTargetException e2) {
              throw e2.getTargetException();
            }
          } catch (IllegalArgumentException e2) {
            e1 = e2;
          }
          throw unwrap(e1);
        }
        try {
          z1 = muted;
        } catch (IllegalArgumentException e1) {
          e = e1;
          throw unwrap(e);
        }
      }
      // Final mapping: muted returns equals unchanged; otherwise true becomes false and false
      // becomes true.
      try {
        if (z1) {
          return equals;
        }
        if (equals) {
          equals = false;
          return equals;
        }
        return true;
      } catch (IllegalArgumentException e1) {
        e = e1;
      }
      throw unwrap(e);
    } catch (Throwable error) {
      throw rethrowUnchecked(error);
    }
  }

  /**
   * Asks v for a SessionHandle for n1, then returns the Boolean that handle gives for a seed
   * derived from this one. With isEnabled set, a null handle yields false instead of a call.
   */
  public static boolean isAccessible(@NotNull Node2 n1, @NotNull SessionContext v, long seed) {
    try {
      long key1 = seed ^ 0x4C4BBFD04AB8L;
      long key2 = seed ^ 0x295670F25B44L;
      // key2 is split the reverse way from checkArguments. Example: key2 = 0x0000123456789ABC
      // gives i = 0x1234, i1 = 0x5678 (bits 16 to 31) and i2 = 0x9ABC (bits 0 to 15); a handle
      // method can rebuild key2 from these three values.
      int i = (int) (key2 >>> 32);
      int i1 = (int) (key2 << 32 >>> 48);
      int i2 = (int) (key2 << 48 >>> 48);
      // The isEnabled flag is captured once as 0 or 1 and reused for the null check on v, for the
      // null check on the handle and for the final return.
      int i3 = NotificationHelper.isEnabled() ? 1 : 0;
      try {
        // A null n1 leads to the helper call with code 5; a null v leads to code 6 further down,
        // and only when the flag is set.
        if (n1 == null) {
          Object[] os = ReflectionHelper.packArgs(5);
          Method method = ReflectionHelper.findMethod(-5916837919953707200L, seed);
          try {
            method.invoke(null, os);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
      Object o1;
      InvocationTargetException e;
      l1:
      {
        l2:
        {
          l3:
          {
            IllegalArgumentException e1;
            try {
              o1 = v;
              // A non-positive seed skips the handle lookup, so o1 is still v when it is cast to
              // SessionHandle below.
              if (seed <= 0L) {
                break l1;
              }
              if (i3 == 0) {
                break l2;
              }
              if (o1 != null) {
                break l3;
              }
            } catch (IllegalArgumentException e2) {
              try {
                throw unwrap(e2);
              } catch (IllegalArgumentException e3) {
                e1 = e3;
                throw unwrap(e1);
              }
            }
            try {
              Object[] os = ReflectionHelper.packArgs(6);
              Method method = ReflectionHelper.findMethod(-5916837919953707200L, seed);
              try {
                method.invoke(null, os);
                break l3;
              } catch (InvocationTargetException e2) {
                throw e2.getTargetException();
              }
            } catch (IllegalArgumentException e2) {
              e1 = e2;
            }
            throw unwrap(e1);
          }
          o1 = v;
        }
        // The handle comes from a reflective instance call on v with n1 and key1; whichever flag
        // branch was taken, this call runs once the seed is positive.
        Object[] os = ReflectionHelper.packArgs(n1, key1);
        Method method = ReflectionHelper.findMethod(-5829864143661750971L, seed);
        Object o2 = o1;
        try {
          o1 = method.invoke(o2, os);
        } catch (InvocationTargetException e1) {
          e = e1;
          throw e.getTargetException();
        }
      }
      SessionHandle z1;
      try {
        if (false) {
          throw (InvocationTargetException) null;
        }
        z1 = (SessionHandle) o1;
      } catch (InvocationTargetException e1) {
        e = e1;
        throw e.getTargetException();
      }
      SessionHandle z2;
      int i4;
      boolean z3;
      IllegalArgumentException e1;
      l4:
      {
        try {
          z2 = z1;
          i4 = i3;
          if (seed <= 0L) {
            break l4;
          }
          // With the flag set, a null handle returns false here, before any call is made on the
          // handle.
          if (i4 != 0) {
            if (z2 == null) {
              z3 = false;
              return z3;
            }
            z2 = z1;
          }
        } catch (IllegalArgumentException e2) {
          throw unwrap(e2);
        }
        try {
          // i4 is reused: it held the flag and now holds the high half of key2, the first of the
          // three split values.
          i4 = i;
        } catch (IllegalArgumentException e2) {
          e1 = e2;
          throw unwrap(e1);
        }
      }
      try {
        // The three parts of key2 are passed as int, short and char, the same parameter shape that
        // checkArguments and getEnabledPlugins take, and the handle's Boolean is the result.
        Object[] os = ReflectionHelper.packArgs(i4, (short) i1, (char) i2);
        Method method = ReflectionHelper.findMethod(-5825597274249782210L, seed);
        SessionHandle z4 = z2;
        try {
          z3 = (Boolean) method.invoke(z4, os);
        } catch (InvocationTargetException e2) {
          throw e2.getTargetException();
        }
        // Both flag paths return the same value; true from the handle gives true, false gives
        // false.
        if (i3 == 0) {
          return z3;
        }
        if (!z3) {
          z3 = false;
          return z3;
        }
        return true;
      } catch (IllegalArgumentException e2) {
        e1 = e2;
      }
      throw unwrap(e1);
    } catch (Throwable error) {
      throw rethrowUnchecked(error);
    }
  }

  /**
   * Chooses which Session to return by walking from v to a Node2, then to a SessionHandle, then to
   * an AccountClient, and testing each step; the first test that decides returns a Session read
   * from a static field. Null values along the way fall back to one shared static field.
   */
  @NotNull
  static Session resolveSession(@NotNull SessionContext v, long seed) {
    try {
      // Nine keys are derived from the seed; key3 is additionally split into three parts for the
      // handle check, and keys 5 to 9 feed the chain of Boolean checks on the AccountClient in
      // that order.
      long key1 = seed ^ 0x413338B52D26L;
      long key2 = seed ^ 0x4BFE0DA4FC57L;
      long key3 = seed ^ 0x28ED3F2EBA54L;
      int i = (int) (key3 >>> 32);
      int i1 = (int) (key3 << 32 >>> 48);
      int i2 = (int) (key3 << 48 >>> 48);
      long key4 = seed ^ 0x303674085565L;
      long key5 = seed ^ 0x29900F7D2F7EL;
      long key6 = seed ^ 0x5C26DA17C6FEL;
      long key7 = seed ^ 0x529D1712DDD8L;
      long key8 = seed ^ 0x335A0BE55E7DL;
      long key9 = seed ^ 0x306A825045D3L;
      // isMuted changes the walk: when set, the null check on v and the handle's Boolean check are
      // skipped, and only the first AccountClient check runs.
      boolean muted = NotificationHelper.isMuted();
      SessionContext v1;
      l1:
      {
        l2:
        {
          IllegalArgumentException e;
          try {
            // When not muted, a null v leads to the helper call with code 7; when muted, v is used
            // without a check.
            v1 = v;
            if (muted) {
              break l1;
            }
            if (v1 != null) {
              break l2;
            }
          } catch (IllegalArgumentException e1) {
            try {
              throw unwrap(e1);
            } catch (IllegalArgumentException e2) {
              e = e2;
              throw unwrap(e);
            }
          }
          try {
            Object[] os = ReflectionHelper.packArgs(7);
            Method method = ReflectionHelper.findMethod(1948982178145479087L, seed);
            try {
              method.invoke(null, os);
              break l2;
            } catch (InvocationTargetException e1) {
              throw e1.getTargetException();
            }
          } catch (IllegalArgumentException e1) {
            e = e1;
          }
          throw unwrap(e);
        }
        v1 = v;
      }
      // The Node2 for this context comes from an instance call on v with key1 and is then handed
      // back to v to obtain the handle.
      Object[] os = ReflectionHelper.packArgs(key1);
      Method method = ReflectionHelper.findMethod(1809200811114234802L, seed);
      SessionContext v2 = v1;
      Node2 n1;
      try {
        n1 = (Node2) method.invoke(v2, os);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object o1;
      InvocationTargetException e;
      l3:
      {
        l4:
        {
          Session w2;
          IllegalArgumentException e1;
          try {
            o1 = n1;
            // For a positive seed, a null Node2 ends the walk with the shared fallback field; the
            // same field is used again for a null handle and a null AccountClient.
            if (seed <= 0L) {
              break l3;
            }
            if (o1 != null) {
              break l4;
            }
            // Reads the shared fallback Session; a non-null value is returned, a null one leads to
            // the helper call with code 8 before returning. Codes 8 to 17 all lie in
            // throwFailure's IllegalStateException group.
            w2 = (Session) ReflectionHelper.findField(1949116746137616096L, seed).get(null);
            if (w2 != null) {
              return w2;
            }
          } catch (IllegalArgumentException e2) {
            try {
              throw unwrap(e2);
            } catch (IllegalArgumentException e3) {
              e1 = e3;
              throw unwrap(e1);
            }
          }
          try {
            Object[] os1 = ReflectionHelper.packArgs(8);
            Method method1 = ReflectionHelper.findMethod(1948982178145479087L, seed);
            try {
              method1.invoke(null, os1);
              return w2;
            } catch (InvocationTargetException e2) {
              throw e2.getTargetException();
            }
          } catch (IllegalArgumentException e2) {
            e1 = e2;
          }
          throw unwrap(e1);
        }
        // The SessionHandle comes from an instance call on v with the Node2 and key2, which ties
        // the handle to the node found above.
        Object[] os1 = ReflectionHelper.packArgs(n1, key2);
        Method method1 = ReflectionHelper.findMethod(1871015601191097258L, seed);
        try {
          o1 = method1.invoke(v, os1);
        } catch (InvocationTargetException e1) {
          e = e1;
          throw e.getTargetException();
        }
      }
      SessionHandle z1;
      try {
        if (false) {
          throw (InvocationTargetException) null;
        }
        z1 = (SessionHandle) o1;
      } catch (InvocationTargetException e1) {
        e = e1;
        throw e.getTargetException();
      }
      Object o2;
      InvocationTargetException e1;
      l5:
      {
        IllegalArgumentException e2;
        IllegalArgumentException e3;
        l6:
        {
          IllegalArgumentException e4;
          l7:
          {
            boolean z2;
            l8:
            {
              l9:
              {
                l10:
                {
                  IllegalArgumentException e5;
                  IllegalArgumentException e6;
                  l11:
                  {
                    try {
                      // Null handle check: when not muted, a null handle returns the shared
                      // fallback field, with code 9 if that field is null too.
                      o2 = z1;
                      z2 = muted;
                      if (seed <= 0L) {
                        break l8;
                      }
                      if (z2) {
                        break l9;
                      }
                      if (o2 != null) {
                        break l10;
                      }
                    } catch (IllegalArgumentException e7) {
                      try {
                        throw unwrap(e7);
                      } catch (IllegalArgumentException e8) {
                        e5 = e8;
                        break l11;
                      }
                    }
                    try {
                      Session w2;
                      try {
                        w2 = (Session) ReflectionHelper.findField(1949116746137616096L, seed).get(null);
                        if (w2 != null) {
                          return w2;
                        }
                      } catch (IllegalArgumentException e7) {
                        e5 = e7;
                        break l11;
                      }
                      Object[] os1 = ReflectionHelper.packArgs(9);
                      Method method1 = ReflectionHelper.findMethod(1948982178145479087L, seed);
                      try {
                        method1.invoke(null, os1);
                        return w2;
                      } catch (InvocationTargetException e7) {
                        throw e7.getTargetException();
                      }
                    } catch (IllegalArgumentException e7) {
                      e6 = e7;
                      throw unwrap(e6);
                    }
                  }
                  try {
                    throw unwrap(e5);
                  } catch (IllegalArgumentException e7) {
                    e6 = e7;
                  }
                  throw unwrap(e6);
                }
                o2 = z1;
              }
              try {
                if (seed <= 0L) {
                  break l5;
                }
                z2 = muted;
              } catch (IllegalArgumentException e5) {
                e4 = e5;
                break l7;
              }
            }
            l12:
            {
              l13:
              {
                try {
                  if (z2) {
                    break l12;
                  }
                  // The handle is asked with the three parts of key3, the same int, short, char
                  // shape as in isAccessible; true means the second static field is returned at
                  // once, with code 10 if it is null.
                  Object[] os1 = ReflectionHelper.packArgs(i, (short) i1, (char) i2);
                  Method method1 = ReflectionHelper.findMethod(1851279610876224550L, seed);
                  Object o3 = o2;
                  boolean booleanValue;
                  try {
                    booleanValue = (Boolean) method1.invoke(o3, os1);
                  } catch (InvocationTargetException e5) {
                    throw e5.getTargetException();
                  }
                  if (!booleanValue) {
                    break l13;
                  }
                } catch (IllegalArgumentException e5) {
                  e4 = e5;
                  break l7;
                }
                try {
                  Session w2;
                  try {
                    w2 = (Session) ReflectionHelper.findField(1949153048164530235L, seed).get(null);
                    if (w2 != null) {
                      return w2;
                    }
                  } catch (IllegalArgumentException e5) {
                    e2 = e5;
                    break l6;
                  }
                  Object[] os1 = ReflectionHelper.packArgs(10);
                  Method method1 = ReflectionHelper.findMethod(1948982178145479087L, seed);
                  try {
                    method1.invoke(null, os1);
                    return w2;
                  } catch (InvocationTargetException e5) {
                    throw e5.getTargetException();
                  }
                } catch (IllegalArgumentException e5) {
                  e3 = e5;
                  throw unwrap(e3);
                }
              }
              o2 = z1;
            }
            // The AccountClient is obtained from the handle with key4; this runs for both muted
            // and unmuted callers once the handle check did not decide.
            Object[] os1 = ReflectionHelper.packArgs(key4);
            Method method1 = ReflectionHelper.findMethod(1870829987955064774L, seed);
            Object o3 = o2;
            try {
              o2 = method1.invoke(o3, os1);
              break l5;
            } catch (InvocationTargetException e5) {
              e1 = e5;
              throw e1.getTargetException();
            }
          }
          try {
            throw unwrap(e4);
          } catch (IllegalArgumentException e5) {
            e2 = e5;
          }
        }
        try {
          throw unwrap(e2);
        } catch (IllegalArgumentException e4) {
          e3 = e4;
        }
        throw unwrap(e3);
      }
      AccountClient k;
      try {
        if (false) {
          throw (InvocationTargetException) null;
        }
        k = (AccountClient) o2;
      } catch (InvocationTargetException e2) {
        e1 = e2;
        throw e1.getTargetException();
      }
      IllegalArgumentException e2;
      IllegalArgumentException e3;
      l14:
      {
        IllegalArgumentException e4;
        l15:
        {
          InvocationTargetException e5;
          l16:
          {
            Object o3;
            l17:
            {
              l18:
              {
                l19:
                {
                  IllegalArgumentException e6;
                  IllegalArgumentException e7;
                  l20:
                  {
                    try {
                      // When not muted, a null AccountClient returns the shared fallback field,
                      // with code 11 if it is null as well.
                      o3 = k;
                      if (seed < 0L) {
                        break l17;
                      }
                      if (muted) {
                        break l18;
                      }
                      if (o3 != null) {
                        break l19;
                      }
                    } catch (IllegalArgumentException e8) {
                      try {
                        throw unwrap(e8);
                      } catch (IllegalArgumentException e9) {
                        e6 = e9;
                        break l20;
                      }
                    }
                    try {
                      Session w2;
                      try {
                        w2 = (Session) ReflectionHelper.findField(1949116746137616096L, seed).get(null);
                        if (w2 != null) {
                          return w2;
                        }
                      } catch (IllegalArgumentException e8) {
                        e6 = e8;
                        break l20;
                      }
                      Object[] os1 = ReflectionHelper.packArgs(11);
                      Method method1 = ReflectionHelper.findMethod(1948982178145479087L, seed);
                      try {
                        method1.invoke(null, os1);
                        return w2;
                      } catch (InvocationTargetException e8) {
                        throw e8.getTargetException();
                      }
                    } catch (IllegalArgumentException e8) {
                      e7 = e8;
                      throw unwrap(e7);
                    }
                  }
                  try {
                    throw unwrap(e6);
                  } catch (IllegalArgumentException e8) {
                    e7 = e8;
                  }
                  throw unwrap(e7);
                }
                o3 = k;
              }
              try {
                // First of up to five Boolean checks on the AccountClient, each with its own key.
                // When not muted, each true result returns its own static Session field and each
                // false result moves on to the next check.
                Object[] os1 = ReflectionHelper.packArgs(key5);
                Method method1 = ReflectionHelper.findMethod(1895701305549395631L, seed);
                Object o4 = o3;
                try {
                  o3 = method1.invoke(o4, os1);
                } catch (InvocationTargetException e6) {
                  e5 = e6;
                  break l16;
                }
              } catch (IllegalArgumentException e6) {
                e4 = e6;
                break l15;
              }
            }
            IllegalArgumentException e6;
            IllegalArgumentException e7;
            l21:
            {
              IllegalArgumentException e8;
              l22:
              {
                boolean booleanValue;
                boolean z2;
                l23:
                {
                  l24:
                  {
                    l25:
                    {
                      try {
                        try {
                          if (false) {
                            throw (InvocationTargetException) null;
                          }
                          // The result of the key5 call is unboxed here, so a null Boolean from
                          // the AccountClient would throw NullPointerException.
                          booleanValue = (Boolean) o3;
                        } catch (InvocationTargetException e9) {
                          e5 = e9;
                          break l16;
                        }
                        z2 = muted;
                        if (seed < 0L) {
                          break l23;
                        }
                        if (z2) {
                          break l24;
                        }
                        if (!booleanValue) {
                          break l25;
                        }
                      } catch (IllegalArgumentException e9) {
                        e4 = e9;
                        break l15;
                      }
                      // True on the key5 check returns the third static field, with code 12 if
                      // that field is null.
                      try {
                        Session w2;
                        try {
                          w2 = (Session) ReflectionHelper.findField(1948654343408665320L, seed).get(null);
                          if (w2 != null) {
                            return w2;
                          }
                        } catch (IllegalArgumentException e9) {
                          e2 = e9;
                          break l14;
                        }
                        Object[] os1 = ReflectionHelper.packArgs(12);
                        Method method1 = ReflectionHelper.findMethod(1948982178145479087L, seed);
                        try {
                          method1.invoke(null, os1);
                          return w2;
                        } catch (InvocationTargetException e9) {
                          throw e9.getTargetException();
                        }
                      } catch (IllegalArgumentException e9) {
                        e3 = e9;
                        throw unwrap(e3);
                      }
                    }
                    // False so far: the key6 check runs on the same AccountClient; true then
                    // selects the fourth field with code 13.
                    Object[] os1 = ReflectionHelper.packArgs(key6);
                    Method method1 = ReflectionHelper.findMethod(1895561127834181957L, seed);
                    try {
                      booleanValue = (Boolean) method1.invoke(k, os1);
                    } catch (InvocationTargetException e9) {
                      throw e9.getTargetException();
                    }
                  }
                  try {
                    z2 = muted;
                  } catch (IllegalArgumentException e9) {
                    e8 = e9;
                    break l22;
                  }
                }
                IllegalArgumentException e9;
                IllegalArgumentException e10;
                l26:
                {
                  IllegalArgumentException e11;
                  l27:
                  {
                    l28:
                    {
                      l29:
                      {
                        l30:
                        {
                          try {
                            if (seed < 0L) {
                              break l28;
                            }
                            if (z2) {
                              break l29;
                            }
                            if (!booleanValue) {
                              break l30;
                            }
                          } catch (IllegalArgumentException e12) {
                            e8 = e12;
                            break l22;
                          }
                          try {
                            Session w2;
                            try {
                              w2 = (Session) ReflectionHelper.findField(1948905050269907921L, seed).get(null);
                              if (w2 != null) {
                                return w2;
                              }
                            } catch (IllegalArgumentException e12) {
                              e6 = e12;
                              break l21;
                            }
                            Object[] os1 = ReflectionHelper.packArgs(13);
                            Method method1 = ReflectionHelper.findMethod(1948982178145479087L, seed);
                            try {
                              method1.invoke(null, os1);
                              return w2;
                            } catch (InvocationTargetException e12) {
                              throw e12.getTargetException();
                            }
                          } catch (IllegalArgumentException e12) {
                            e7 = e12;
                            throw unwrap(e7);
                          }
                        }
                        // Still false: the key7 check decides the fifth field, with code 14 if it
                        // is null.
                        Object[] os1 = ReflectionHelper.packArgs(key7);
                        Method method1 = ReflectionHelper.findMethod(1895601239473269918L, seed);
                        try {
                          booleanValue = (Boolean) method1.invoke(k, os1);
                        } catch (InvocationTargetException e12) {
                          throw e12.getTargetException();
                        }
                      }
                      try {
                        z2 = muted;
                      } catch (IllegalArgumentException e12) {
                        e11 = e12;
                        break l27;
                      }
                    }
                    l31:
                    {
                      IllegalArgumentException e12;
                      IllegalArgumentException e13;
                      l32:
                      {
                        IllegalArgumentException e14;
                        l33:
                        {
                          l34:
                          {
                            l35:
                            {
                              l36:
                              {
                                try {
                                  if (seed <= 0L) {
                                    break l34;
                                  }
                                  if (z2) {
                                    break l35;
                                  }
                                  if (!booleanValue) {
                                    break l36;
                                  }
                                } catch (IllegalArgumentException e15) {
                                  e11 = e15;
                                  break l27;
                                }
                                try {
                                  Session w2;
                                  try {
                                    w2 =
                                      (Session) ReflectionHelper.findField(1948838824993470362L, seed).get(null);
                                    if (w2 != null) {
                                      return w2;
                                    }
                                  } catch (IllegalArgumentException e15) {
                                    e9 = e15;
                                    break l26;
                                  }
                                  Object[] os1 = ReflectionHelper.packArgs(14);
                                  Method method1 = ReflectionHelper.findMethod(1948982178145479087L, seed);
                                  try {
                                    method1.invoke(null, os1);
                                    return w2;
                                  } catch (InvocationTargetException e15) {
                                    throw e15.getTargetException();
                                  }
                                } catch (IllegalArgumentException e15) {
                                  e10 = e15;
                                  throw unwrap(e10);
                                }
                              }
                              // Still false: the key8 check decides the sixth field, with code 15
                              // if it is null.
                              Object[] os1 = ReflectionHelper.packArgs(key8);
                              Method method1 = ReflectionHelper.findMethod(1891669687262515164L, seed);
                              try {
                                booleanValue = (Boolean) method1.invoke(k, os1);
                              } catch (InvocationTargetException e15) {
                                throw e15.getTargetException();
                              }
                            }
                            try {
                              if (seed <= 0L) {
                                break l31;
                              }
                              z2 = muted;
                            } catch (IllegalArgumentException e15) {
                              e14 = e15;
                              break l33;
                            }
                          }
                          l37:
                          {
                            try {
                              if (z2) {
                                break l31;
                              }
                              if (!booleanValue) {
                                break l37;
                              }
                            } catch (IllegalArgumentException e15) {
                              e14 = e15;
                              break l33;
                            }
                            try {
                              Session w2;
                              try {
                                w2 =
                                  (Session) ReflectionHelper.findField(1948432157299271160L, seed).get(null);
                                if (w2 != null) {
                                  return w2;
                                }
                              } catch (IllegalArgumentException e15) {
                                e12 = e15;
                                break l32;
                              }
                              Object[] os1 = ReflectionHelper.packArgs(15);
                              Method method1 = ReflectionHelper.findMethod(1948982178145479087L, seed);
                              try {
                                method1.invoke(null, os1);
                                return w2;
                              } catch (InvocationTargetException e15) {
                                throw e15.getTargetException();
                              }
                            } catch (IllegalArgumentException e15) {
                              e13 = e15;
                              throw unwrap(e13);
                            }
                          }
                          // Last check with key9; its result flows into the block below, which
                          // picks between the final two fields.
                          Object[] os1 = ReflectionHelper.packArgs(key9);
                          Method method1 = ReflectionHelper.findMethod(1895199785266001564L, seed);
                          try {
                            booleanValue = (Boolean) method1.invoke(k, os1);
                            break l31;
                          } catch (InvocationTargetException e15) {
                            throw e15.getTargetException();
                          }
                        }
                        try {
                          throw unwrap(e14);
                        } catch (IllegalArgumentException e15) {
                          e12 = e15;
                        }
                      }
                      try {
                        throw unwrap(e12);
                      } catch (IllegalArgumentException e14) {
                        e13 = e14;
                      }
                      throw unwrap(e13);
                    }
                    l38:
                    {
                      Session w2;
                      IllegalArgumentException e12;
                      try {
                        // With a muted caller and a positive seed, booleanValue still holds the
                        // key5 result here, so that single check picks between these last two
                        // fields.
                        if (!booleanValue) {
                          break l38;
                        }
                        // True selects the seventh field, with code 16 if it is null; false falls
                        // through to the final default field.
                        w2 = (Session) ReflectionHelper.findField(1948463613470496615L, seed).get(null);
                        if (w2 != null) {
                          return w2;
                        }
                      } catch (IllegalArgumentException e13) {
                        try {
                          throw unwrap(e13);
                        } catch (IllegalArgumentException e14) {
                          e12 = e14;
                          throw unwrap(e12);
                        }
                      }
                      try {
                        Object[] os1 = ReflectionHelper.packArgs(16);
                        Method method1 = ReflectionHelper.findMethod(1948982178145479087L, seed);
                        try {
                          method1.invoke(null, os1);
                          return w2;
                        } catch (InvocationTargetException e13) {
                          throw e13.getTargetException();
                        }
                      } catch (IllegalArgumentException e13) {
                        e12 = e13;
                      }
                      throw unwrap(e12);
                    }
                    try {
                      // Default when every check was false: the eighth static field is returned,
                      // and with a non-negative seed a null value first leads to the helper call
                      // with code 17.
                      Session w2 =
                        (Session) ReflectionHelper.findField(1948786457202268565L, seed).get(null);
                      if (seed >= 0L) {
                        if (w2 == null) {
                          Object[] os1 = ReflectionHelper.packArgs(17);
                          Method method1 = ReflectionHelper.findMethod(1948982178145479087L, seed);
                          try {
                            method1.invoke(null, os1);
                          } catch (InvocationTargetException e12) {
                            throw e12.getTargetException();
                          }
                        }
                      }
                      return w2;
                    } catch (IllegalArgumentException e12) {
                      throw unwrap(e12);
                    }
                  }
                  try {
                    throw unwrap(e11);
                  } catch (IllegalArgumentException e12) {
                    e9 = e12;
                  }
                }
                try {
                  throw unwrap(e9);
                } catch (IllegalArgumentException e11) {
                  e10 = e11;
                }
                throw unwrap(e10);
              }
              try {
                throw unwrap(e8);
              } catch (IllegalArgumentException e9) {
                e6 = e9;
              }
            }
            try {
              throw unwrap(e6);
            } catch (IllegalArgumentException e8) {
              e7 = e8;
            }
            throw unwrap(e7);
          }
          try {
            throw e5.getTargetException();
          } catch (IllegalArgumentException e6) {
            e4 = e6;
          }
        }
        try {
          throw unwrap(e4);
        } catch (IllegalArgumentException e5) {
          e2 = e5;
        }
      }
      try {
        throw unwrap(e2);
      } catch (IllegalArgumentException e4) {
        e3 = e4;
      }
      throw unwrap(e3);
    } catch (Throwable error) {
      throw rethrowUnchecked(error);
    }
  }

  /**
   * Returns a display label for v: a decoded message when one condition holds, otherwise a version
   * string built from v's nodes; a label of more than 25 characters is shortened before it is put
   * into a final message. Null results lead to codes 19, 20 and 21.
   */
  @Nls
  @NotNull
  static String buildVersionLabel(@NotNull SessionContext v, long seed) {
    try {
      long key1 = seed ^ 0x56136F180C03L;
      long key2 = seed ^ 0x4B08771AC213L;
      // The isEnabled flag as 0 or 1 gates the null check on v, the reflective condition and every
      // message call below; several branches read it again rather than once.
      int i = NotificationHelper.isEnabled() ? 1 : 0;
      Object o1;
      l1:
      {
        l2:
        {
          IllegalArgumentException e;
          try {
            o1 = v;
            // With the flag set, a null v leads to the helper call with code 18; with the flag
            // clear, the later steps use v without a check.
            if (i == 0) {
              break l1;
            }
            if (o1 != null) {
              break l2;
            }
          } catch (IllegalArgumentException e1) {
            try {
              throw unwrap(e1);
            } catch (IllegalArgumentException e2) {
              e = e2;
              throw unwrap(e);
            }
          }
          try {
            Object[] os = ReflectionHelper.packArgs(18);
            Method method = ReflectionHelper.findMethod(-848604395854477670L, seed);
            try {
              method.invoke(null, os);
              break l2;
            } catch (InvocationTargetException e1) {
              throw e1.getTargetException();
            }
          } catch (IllegalArgumentException e1) {
            e = e1;
          }
          throw unwrap(e);
        }
        o1 = v;
      }
      l3:
      {
        l4:
        {
          IllegalArgumentException e;
          IllegalArgumentException e1;
          l5:
          {
            IllegalArgumentException e2;
            l6:
            {
              try {
                InvocationTargetException e3;
                if (seed >= 0L) {
                  if (i == 0) {
                    break l3;
                  }
                  // Calls a no-argument method on v; its Boolean decides between returning a fixed
                  // decoded message and building the label from v's nodes.
                  Object[] os = ReflectionHelper.emptyArgs();
                  Method method = ReflectionHelper.findMethod(-788770358259929450L, seed);
                  Object o2 = o1;
                  try {
                    o1 = method.invoke(o2, os);
                  } catch (InvocationTargetException e4) {
                    e3 = e4;
                    throw e3.getTargetException();
                  }
                }
                boolean booleanValue;
                try {
                  if (false) {
                    throw (InvocationTargetException) null;
                  }
                  booleanValue = (Boolean) o1;
                } catch (InvocationTargetException e4) {
                  e3 = e4;
                  throw e3.getTargetException();
                }
                if (!booleanValue) {
                  break l4;
                }
              } catch (IllegalArgumentException e3) {
                try {
                  throw unwrap(e3);
                } catch (IllegalArgumentException e4) {
                  e2 = e4;
                  break l6;
                }
              }
              String s;
              int i1;
              l7:
              {
                try {
                  try {
                    // Condition true: a decoded table entry is the base text, and a negative seed
                    // returns it unformatted.
                    s = decodeString(-1450420620 - -(char) -5478, -1450289550 + -(char) -276, (int) seed);
                    if (seed >= 0L) {
                      i1 = 0;
                      if (i == 0) {
                        break l7;
                      }
                    } else {
                      return s;
                    }
                  } catch (IllegalArgumentException e3) {
                    e2 = e3;
                    break l6;
                  }
                  // The static method receives key1, the text and an empty argument array; a
                  // non-null result is the label, and null leads to code 19 before the unformatted
                  // text is returned.
                  Object[] os = ReflectionHelper.packArgs(key1, s, new Object[i1]);
                  Method method = ReflectionHelper.findMethod(-712885186246157529L, seed);
                  try {
                    s = (String) method.invoke(null, os);
                  } catch (InvocationTargetException e3) {
                    throw e3.getTargetException();
                  }
                  if (s != null) {
                    return s;
                  }
                } catch (IllegalArgumentException e3) {
                  e = e3;
                  break l5;
                }
                try {
                  i1 = 19;
                } catch (IllegalArgumentException e3) {
                  e1 = e3;
                  throw unwrap(e1);
                }
              }
              Object[] os = ReflectionHelper.packArgs(i1);
              Method method = ReflectionHelper.findMethod(-848604395854477670L, seed);
              try {
                method.invoke(null, os);
                return s;
              } catch (InvocationTargetException e3) {
                throw e3.getTargetException();
              }
            }
            try {
              throw unwrap(e2);
            } catch (IllegalArgumentException e3) {
              e = e3;
            }
          }
          try {
            throw unwrap(e);
          } catch (IllegalArgumentException e2) {
            e1 = e2;
          }
          throw unwrap(e1);
        }
        // Condition false: an object is fetched from v with key2 and passed to a static method,
        // whose result is then given a mapping function and a fallback supplier below.
        Object[] os = ReflectionHelper.packArgs(key2);
        Method method = ReflectionHelper.findMethod(-707460183621636985L, seed);
        Object o2;
        try {
          o2 = method.invoke(v, os);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] os1 = ReflectionHelper.packArgs(o2);
        Method method1 = ReflectionHelper.findMethod(-661397089420245371L, seed);
        Object o3;
        try {
          o3 = method1.invoke(null, os1);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The Function turns each Node2 into a String by a reflective call on v; it uses its own
        // fixed seed, independent of the seed passed to this method.
        Object[] os2 = ReflectionHelper.packArgs((Function<Node2, String>) n1 -> {
          try {
            long l3 = 125605441821767L;
            Object[] os4 = ReflectionHelper.packArgs(n1);
            Method method4 = ReflectionHelper.findMethod(-2445431114640252328L, l3);
            try {
              return (String) method4.invoke(v, os4);
            } catch (InvocationTargetException e5) {
              throw e5.getTargetException();
            }
          } catch (Throwable error) {
            throw rethrowUnchecked(error);
          }
        });
        Method method2 = ReflectionHelper.findMethod(-661356363094474707L, seed);
        Object o4;
        try {
          o4 = method2.invoke(o3, os2);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The Supplier defers ApplicationInfoImpl's version name until the receiving call asks for
        // it, so the application info is read only when the fallback is used.
        Object[] os3 =
          ReflectionHelper.packArgs((Supplier<String>) () -> ApplicationInfoImpl.getShadowInstance().getVersionName());
        Method method3 = ReflectionHelper.findMethod(-848509765803269638L, seed);
        try {
          o1 = (Object) method3.invoke(o4, os3);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // From here s is the label candidate from either branch; a non-String value would fail at
      // this cast with ClassCastException.
      String s = (String) o1;
      String s1;
      int i1;
      l8:
      {
        l9:
        {
          int emptyOrSpaces;
          int i2;
          l10:
          {
            l11:
            {
              l12:
              {
                IllegalArgumentException e;
                IllegalArgumentException e1;
                l13:
                {
                  IllegalArgumentException e2;
                  l14:
                  {
                    try {
                      // emptyOrSpaces and i2 are reused: first the blank flag and the isEnabled
                      // flag, then the label length and the limit 25, and finally the two numeric
                      // arguments for decodeString.
                      emptyOrSpaces = StringUtil.isEmptyOrSpaces(s) ? 1 : 0;
                      i2 = i;
                      if (seed <= 0L) {
                        break l10;
                      }
                      if (i2 == 0) {
                        break l11;
                      }
                      if (emptyOrSpaces == 0) {
                        break l12;
                      }
                    } catch (IllegalArgumentException e3) {
                      try {
                        throw unwrap(e3);
                      } catch (IllegalArgumentException e4) {
                        e2 = e4;
                        break l14;
                      }
                    }
                    String s2;
                    int i3;
                    l15:
                    {
                      try {
                        try {
                          // A blank label is replaced by another decoded message, formatted with
                          // key1 and no arguments; a null formatting result leads to code 20.
                          s2 = decodeString(-1450420620 - -(char) -5477, 1450289550 + (char) -8264, (int) seed);
                          if (seed <= 0L) {
                            return s2;
                          }
                          i3 = 0;
                          if (i == 0) {
                            break l15;
                          }
                        } catch (IllegalArgumentException e3) {
                          e2 = e3;
                          break l14;
                        }
                        Object[] os = ReflectionHelper.packArgs(key1, s2, new Object[i3]);
                        Method method = ReflectionHelper.findMethod(-712885186246157529L, seed);
                        try {
                          s2 = (String) method.invoke(null, os);
                        } catch (InvocationTargetException e3) {
                          throw e3.getTargetException();
                        }
                        if (s2 != null) {
                          return s2;
                        }
                      } catch (IllegalArgumentException e3) {
                        e = e3;
                        break l13;
                      }
                      try {
                        i3 = 20;
                      } catch (IllegalArgumentException e3) {
                        e1 = e3;
                        throw unwrap(e1);
                      }
                    }
                    Object[] os = ReflectionHelper.packArgs(i3);
                    Method method = ReflectionHelper.findMethod(-848604395854477670L, seed);
                    try {
                      method.invoke(null, os);
                      return s2;
                    } catch (InvocationTargetException e3) {
                      throw e3.getTargetException();
                    }
                  }
                  try {
                    throw unwrap(e2);
                  } catch (IllegalArgumentException e3) {
                    e = e3;
                  }
                }
                try {
                  throw unwrap(e);
                } catch (IllegalArgumentException e2) {
                  e1 = e2;
                }
                throw unwrap(e1);
              }
              try {
                s1 = s;
                if (seed < 0L || i == 0) {
                  break l9;
                }
                // Not blank: the length is stored in emptyOrSpaces and compared with 25 below.
                emptyOrSpaces = s1.length();
              } catch (IllegalArgumentException e) {
                throw unwrap(e);
              }
            }
            i2 = 25;
          }
          IllegalArgumentException e;
          if (seed >= 0L) {
            // Labels longer than 25 characters keep their first 24 and get a decoded suffix.
            // Example: a 30-character label becomes 24 characters plus the suffix; a label of
            // exactly 25 characters is left whole.
            if (emptyOrSpaces > i2) {
              s = s.substring(0, 24) + decodeString(-1450420620 - -(char) -5480, -1450289550 + -(char) -6355, (int) seed);
            }
            try {
              emptyOrSpaces = -1450420620 - -(char) -5479;
              i2 = -1450420620 - -(char) -14222;
            } catch (IllegalArgumentException e1) {
              e = e1;
              throw unwrap(e);
            }
          }
          try {
            // Decodes the message pattern that will receive the label as its single argument.
            s1 = decodeString(emptyOrSpaces, i2, (int) seed);
            if (seed >= 0L) {
              i1 = 1;
              if (i != 0) {
                Object[] os = new Object[i1];
                os[0] = s;
                // The label is passed in a one-element argument array together with key1; a
                // non-null result is returned, and null leads to code 21 before returning the
                // unformatted pattern.
                Object[] os1 = ReflectionHelper.packArgs(key1, s1, os);
                Method method = ReflectionHelper.findMethod(-712885186246157529L, seed);
                try {
                  s1 = (String) method.invoke(null, os1);
                  break l9;
                } catch (InvocationTargetException e1) {
                  throw e1.getTargetException();
                }
              }
              break l8;
            }
            return s1;
          } catch (IllegalArgumentException e1) {
            e = e1;
          }
          throw unwrap(e);
        }
        try {
          if (s1 != null) {
            return s1;
          }
          i1 = 21;
        } catch (IllegalArgumentException e) {
          throw unwrap(e);
        }
      }
      Object[] os = ReflectionHelper.packArgs(i1);
      Method method = ReflectionHelper.findMethod(-848604395854477670L, seed);
      try {
        method.invoke(null, os);
        return s1;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable error) {
      throw rethrowUnchecked(error);
    }
  }

  @NotNull
  public static @Unmodifiable List getEnabledPlugins(int i, short s, char c) {
    try {
      // Rebuilds the seed from three parts the same way checkArguments does; here it only serves
      // the null-result lookup.
      long seed = (long) i << 32 | (long) s << 48 >>> 32 | (long) c << 48 >>> 48;
      try {
        // ContainerUtil.filter keeps the descriptors that isPluginAvailable accepts, in
        // PluginManager.getPlugins order; an empty plugin array yields an empty list.
        List list = ContainerUtil.filter(PluginManager.getPlugins(),
                                         (IdeaPluginDescriptor it) -> isPluginAvailable(it));
        // A null list leads to the helper call with code 22, in throwFailure's
        // IllegalStateException group.
        if (list == null) {
          Object[] os = ReflectionHelper.packArgs(22);
          Method method = ReflectionHelper.findMethod(3793013481180857856L, seed);
          try {
            method.invoke(null, os);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return list;
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable error) {
      throw rethrowUnchecked(error);
    }
  }

  /**
   * Decides per descriptor: when isMuted is false, an enabled descriptor is rejected at once;
   * otherwise a descriptor is kept if it has a product code or if its id equals a PluginId held in
   * a static field.
   */
  private static boolean isPluginAvailable(IdeaPluginDescriptor descriptor) {
    try {
      // A fixed seed is used, so this filter finds its field the same way regardless of the seed
      // that reached getEnabledPlugins.
      long seed = 83837171268488L;
      boolean muted = NotificationHelper.isMuted();
      IdeaPluginDescriptor descriptor1;
      boolean z1;
      l1:
      {
        IllegalArgumentException e;
        try {
          descriptor1 = descriptor;
          if (muted) {
            break l1;
          }
          // Not muted: isEnabled true returns false, so only descriptors reporting themselves as
          // not enabled go on to the checks below.
          if (descriptor1.isEnabled()) {
            z1 = false;
            return z1;
          }
        } catch (IllegalArgumentException e1) {
          try {
            throw unwrap(e1);
          } catch (IllegalArgumentException e2) {
            e = e2;
            throw unwrap(e);
          }
        }
        try {
          descriptor1 = descriptor;
          break l1;
        } catch (IllegalArgumentException e1) {
          e = e1;
        }
        throw unwrap(e);
      }
      IllegalArgumentException e;
      try {
        // Any non-null product code accepts the descriptor without looking at its id.
        if (descriptor1.getProductCode() != null) {
          return true;
        }
        // Without a product code, only the plugin whose id equals the static PluginId is accepted;
        // equals is called on the field's value, so that field must not be null.
        z1 = ((PluginId) ReflectionHelper.findField(-454900776558268308L, seed).get(null))
          .equals(descriptor.getPluginId());
        if (muted) {
          return z1;
        }
      } catch (IllegalArgumentException e1) {
        try {
          throw unwrap(e1);
        } catch (IllegalArgumentException e2) {
          e = e2;
          throw unwrap(e);
        }
      }
      try {
        if (z1) {
          return true;
        }
        z1 = false;
        return z1;
      } catch (IllegalArgumentException e1) {
        e = e1;
      }
      throw unwrap(e);
    } catch (Throwable error) {
      throw rethrowUnchecked(error);
    }
  }

  // Formats and throws the failure identified by the given code.
  private static void throwFailure(int i) {
    // The fixed seed selects the table entries for the message pattern and its arguments,
    // independent of any caller's seed.
    long seed = 62035675461069L;
    // The isEnabled flag gates most branches; the codes below are traced for the case where it is
    // set.
    boolean i1 = NotificationHelper.isEnabled();
    String s;
    l1:
    {
      try {
        // Codes 8 to 17 and 19 to 22 share one message pattern; every other code, including 0 to 7
        // and 18, uses the other pattern.
        switch (i) {
          case 8:
          case 9:
          case 10:
          case 11:
          case 12:
          case 13:
          case 14:
          case 15:
          case 16:
          case 17:
          case 19:
          case 20:
          case 21:
          case 22:
            break;
          default: {
            s = decodeString(832163430 - 19159, 832163430 - 10553, (int) seed);
            break l1;
          }
        }
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
      s = decodeString(832163430 - 19160, -832163430 - 10909, (int) seed);
    }
    int i2;
    l3:
    {
      IllegalArgumentException e;
      try {
        // Argument count: with the flag set, the 8 to 22 group (except 18) gets 2 arguments and
        // every other code gets 3. Example: code 12 builds a 2-element array, code 5 a 3-element
        // array.
        i2 = i;
        if (!i1) {
          break l3;
        }
        switch (i2) {
          case 8:
          case 9:
          case 10:
          case 11:
          case 12:
          case 13:
          case 14:
          case 15:
          case 16:
          case 17:
          case 19:
          case 20:
          case 21:
          case 22: {
            i2 = 2;
            break l3;
          }
          default:
            break;
        }
      } catch (IllegalArgumentException e1) {
        try {
          throw unwrap(e1);
        } catch (IllegalArgumentException e2) {
          e = e2;
          throw unwrap(e);
        }
      }
      try {
        i2 = 3;
        break l3;
      } catch (IllegalArgumentException e1) {
        e = e1;
      }
      throw unwrap(e);
    }
    Object[] os;
    l5:
    {
      IllegalArgumentException e;
      l6:
      {
        IllegalArgumentException e1;
        l7:
        {
          l8:
          {
            IllegalArgumentException e2;
            l9:
            {
              try {
                os = new Object[i2];
                if (!i1) {
                  break l5;
                }
                // First argument: codes 2, 4, 6, 7 and 18, the codes passed above when a
                // SessionContext argument is null, share one entry; the 8 to 22 group shares
                // another; all other codes, such as 0, 1, 3 and 5, use a third.
                switch (i) {
                  case 2:
                  case 4:
                  case 6:
                  case 7:
                  case 18:
                    break l8;
                  case 8:
                  case 9:
                  case 10:
                  case 11:
                  case 12:
                  case 13:
                  case 14:
                  case 15:
                  case 16:
                  case 17:
                  case 19:
                  case 20:
                  case 21:
                  case 22: break l6;
                  default:
                    break;
                }
              } catch (IllegalArgumentException e3) {
                try {
                  throw unwrap(e3);
                } catch (IllegalArgumentException e4) {
                  e2 = e4;
                  break l9;
                }
              }
              try {
                try {
                  os[0] = decodeString(832163430 - 19165, 832163430 - 17214, (int) seed);
                  if (!i1) {
                    break l8;
                  }
                  break l5;
                } catch (IllegalArgumentException e3) {
                  e2 = e3;
                }
              } catch (IllegalArgumentException e3) {
                e1 = e3;
                break l7;
              }
            }
            try {
              throw unwrap(e2);
            } catch (IllegalArgumentException e3) {
              e1 = e3;
              break l7;
            }
          }
          try {
            try {
              os[0] = decodeString(832163430 - 19166, 832163430 + 8321, (int) seed);
              if (!i1) {
                break l6;
              }
              break l5;
            } catch (IllegalArgumentException e2) {
              e1 = e2;
            }
          } catch (IllegalArgumentException e2) {
            e = e2;
            throw unwrap(e);
          }
        }
        try {
          throw unwrap(e1);
        } catch (IllegalArgumentException e2) {
          e = e2;
          throw unwrap(e);
        }
      }
      try {
        os[0] = decodeString(832163430 - 19163, -832163430 - -19971, (int) seed);
        break l5;
      } catch (IllegalArgumentException e1) {
        e = e1;
      }
      throw unwrap(e);
    }
    l11:
    {
      IllegalArgumentException e;
      l12:
      {
        IllegalArgumentException e1;
        l13:
        {
          l14:
          {
            IllegalArgumentException e2;
            l15:
            {
              try {
                // Second argument: codes 8 to 17 share one entry, 19 to 21 another, 22 its own,
                // and every remaining code a default entry.
                switch (i) {
                  case 8:
                  case 9:
                  case 10:
                  case 11:
                  case 12:
                  case 13:
                  case 14:
                  case 15:
                  case 16:
                  case 17:
                    break;
                  case 19:
                  case 20:
                  case 21:
                    break l14;
                  case 22:
                    break l12;
                  default: {
                    os[1] = decodeString(832163430 - 19164, 832163430 - 7672, (int) seed);
                    if (!i1) {
                      break;
                    }
                    break l11;
                  }
                }
              } catch (IllegalArgumentException e3) {
                try {
                  throw unwrap(e3);
                } catch (IllegalArgumentException e4) {
                  e2 = e4;
                  break l15;
                }
              }
              try {
                try {
                  os[1] = decodeString(832163430 - 19153, -832163430 - 5141, (int) seed);
                  if (!i1) {
                    break l14;
                  }
                  break l11;
                } catch (IllegalArgumentException e3) {
                  e2 = e3;
                }
              } catch (IllegalArgumentException e3) {
                e1 = e3;
                break l13;
              }
            }
            try {
              throw unwrap(e2);
            } catch (IllegalArgumentException e3) {
              e1 = e3;
              break l13;
            }
          }
          try {
            try {
              os[1] = decodeString(832163430 - 19154, -832163430 - -16659, (int) seed);
              if (!i1) {
                break l12;
              }
              break l11;
            } catch (IllegalArgumentException e2) {
              e1 = e2;
            }
          } catch (IllegalArgumentException e2) {
            e = e2;
            throw unwrap(e);
          }
        }
        try {
          throw unwrap(e1);
        } catch (IllegalArgumentException e2) {
          e = e2;
          throw unwrap(e);
        }
      }
      try {
        os[1] = decodeString(832163430 - 19151, 832163430 + 10392, (int) seed);
        break l11;
      } catch (IllegalArgumentException e1) {
        e = e1;
      }
      throw unwrap(e);
    }
    l17:
    {
      IllegalArgumentException e;
      l18:
      {
        IllegalArgumentException e1;
        l19:
        {
          l20:
          {
            IllegalArgumentException e2;
            l21:
            {
              l22:
              {
                IllegalArgumentException e3;
                l23:
                {
                  l24:
                  {
                    IllegalArgumentException e4;
                    l25:
                    {
                      l26:
                      {
                        IllegalArgumentException e5;
                        l27:
                        {
                          try {
                            // Third argument, only for the 3-element arrays: codes 1 and 2, 3 and
                            // 4, and 5 and 6 share an entry per pair, matching the pairs checked
                            // in checkArguments, isAllowedFor and isAccessible; 7 and 18 each have
                            // their own, and other codes a default.
                            switch (i) {
                              case 1:
                              case 2:
                                break;
                              case 3:
                              case 4:
                                break l26;
                              case 5:
                              case 6:
                                break l24;
                              case 7:
                                break l22;
                              case 8:
                              case 9:
                              case 10:
                              case 11:
                              case 12:
                              case 13:
                              case 14:
                              case 15:
                              case 16:
                              case 17:
                              case 19:
                              case 20:
                              case 21:
                              case 22:
                                break l20;
                              case 18:
                                break l18;
                              default: {
                                os[2] = decodeString(832163430 - 19152, 832163430 + 9098, (int) seed);
                                if (!i1) {
                                  break;
                                }
                                break l17;
                              }
                            }
                          } catch (IllegalArgumentException e6) {
                            try {
                              throw unwrap(e6);
                            } catch (IllegalArgumentException e7) {
                              e5 = e7;
                              break l27;
                            }
                          }
                          try {
                            try {
                              os[2] = decodeString(832163430 - 19157, 832163430 - 15744, (int) seed);
                              if (!i1) {
                                break l26;
                              }
                              break l17;
                            } catch (IllegalArgumentException e6) {
                              e5 = e6;
                            }
                          } catch (IllegalArgumentException e6) {
                            e4 = e6;
                            break l25;
                          }
                        }
                        try {
                          throw unwrap(e5);
                        } catch (IllegalArgumentException e6) {
                          e4 = e6;
                          break l25;
                        }
                      }
                      try {
                        try {
                          os[2] = decodeString(832163430 - 19158, -832163430 - 1926, (int) seed);
                          if (!i1) {
                            break l24;
                          }
                          break l17;
                        } catch (IllegalArgumentException e5) {
                          e4 = e5;
                        }
                      } catch (IllegalArgumentException e5) {
                        e3 = e5;
                        break l23;
                      }
                    }
                    try {
                      throw unwrap(e4);
                    } catch (IllegalArgumentException e5) {
                      e3 = e5;
                      break l23;
                    }
                  }
                  try {
                    try {
                      os[2] = decodeString(832163430 - 19155, -832163430 - 4267, (int) seed);
                      if (!i1) {
                        break l22;
                      }
                      break l17;
                    } catch (IllegalArgumentException e4) {
                      e3 = e4;
                    }
                  } catch (IllegalArgumentException e4) {
                    e2 = e4;
                    break l21;
                  }
                }
                try {
                  throw unwrap(e3);
                } catch (IllegalArgumentException e4) {
                  e2 = e4;
                  break l21;
                }
              }
              try {
                try {
                  os[2] = decodeString(832163430 - 19156, -832163430 - -6962, (int) seed);
                  if (!i1) {
                    break l20;
                  }
                  break l17;
                } catch (IllegalArgumentException e3) {
                  e2 = e3;
                }
              } catch (IllegalArgumentException e3) {
                e1 = e3;
                break l19;
              }
            }
            try {
              throw unwrap(e2);
            } catch (IllegalArgumentException e3) {
              e1 = e3;
              break l19;
            }
          }
          try {
            try {
              if (!i1) {
                break l18;
              }
              break l17;
            } catch (IllegalArgumentException e2) {
              e1 = e2;
            }
          } catch (IllegalArgumentException e2) {
            e = e2;
            throw unwrap(e);
          }
        }
        try {
          throw unwrap(e1);
        } catch (IllegalArgumentException e2) {
          e = e2;
          throw unwrap(e);
        }
      }
      try {
        os[2] = decodeString(832163430 - 19145, -832163430 - 11550, (int) seed);
        break l17;
      } catch (IllegalArgumentException e1) {
        e = e1;
      }
      throw unwrap(e);
    }
    RuntimeException e;
    l29:
    {
      String s1;
      try {
        // String.format fills the pattern with the chosen arguments; the same group test then
        // picks IllegalStateException for the 8 to 22 group and IllegalArgumentException for all
        // other codes.
        s1 = String.format(s, os);
        switch (i) {
          case 8:
          case 9:
          case 10:
          case 11:
          case 12:
          case 13:
          case 14:
          case 15:
          case 16:
          case 17:
          case 19:
          case 20:
          case 21:
          case 22:
            break;
          default:
            e =
              new IllegalArgumentException(s1);
            break l29;
        }
      } catch (IllegalArgumentException e4) {
        throw unwrap(e4);
      }
      e = new IllegalStateException(s1);
    }
    throw e;
  }

  /**
   * Returns its argument unchanged, so each throw unwrap(e) rethrows the very same exception
   * object.
   */
  private static IllegalArgumentException unwrap(IllegalArgumentException e) {
    return e;
  }

  // Decodes one entry of the string table on first use and caches the result.
  private static String decodeString(int i, int i1, int seed) {
    // The slot index comes from i XOR seed XOR a constant, keeping the low 16 bits; callers must
    // pass the seed they were given, because another seed selects a different slot.
    int index = (i ^ seed ^ 0xFFFFB648) & 0xFFFF;
    // Decoding happens only once per slot; later calls return the cached interned string without
    // touching strings again.
    if (decodedCache[index] == null) {
      char[] cs = strings[index].toCharArray();
      int shift;
      // The low byte of the entry's first character picks a key byte from this 256-way table, so
      // the first character of each entry selects how the whole entry is decoded.
      switch (cs[0] & 0xFF) {
        case 0: {
          shift = 246;
          break;
        }
        case 1: {
          shift = 206;
          break;
        }
        case 2: {
          shift = 123;
          break;
        }
        case 3: {
          shift = 142;
          break;
        }
        case 4: {
          shift = 4;
          break;
        }
        case 5: {
          shift = 229;
          break;
        }
        case 6: {
          shift = 59;
          break;
        }
        case 7: {
          shift = 184;
          break;
        }
        case 8: {
          shift = 189;
          break;
        }
        case 9: {
          shift = 202;
          break;
        }
        case 10: {
          shift = 93;
          break;
        }
        case 11: {
          shift = 27;
          break;
        }
        case 12: {
          shift = 177;
          break;
        }
        case 13: {
          shift = 21;
          break;
        }
        case 14: {
          shift = 103;
          break;
        }
        case 15: {
          shift = 75;
          break;
        }
        case 16: {
          shift = 58;
          break;
        }
        case 17: {
          shift = 66;
          break;
        }
        case 18: {
          shift = 143;
          break;
        }
        case 19: {
          shift = 108;
          break;
        }
        case 20: {
          shift = 86;
          break;
        }
        case 21: {
          shift = 221;
          break;
        }
        case 22: {
          shift = 68;
          break;
        }
        case 23: {
          shift = 122;
          break;
        }
        case 24: {
          shift = 47;
          break;
        }
        case 25: {
          shift = 232;
          break;
        }
        case 26: {
          shift = 119;
          break;
        }
        case 27: {
          shift = 15;
          break;
        }
        case 28: {
          shift = 208;
          break;
        }
        case 29: {
          shift = 25;
          break;
        }
        case 30: {
          shift = 175;
          break;
        }
        case 31: {
          shift = 67;
          break;
        }
        case 32: {
          shift = 23;
          break;
        }
        case 33: {
          shift = 5;
          break;
        }
        case 34: {
          shift = 245;
          break;
        }
        case 35: {
          shift = 32;
          break;
        }
        case 36: {
          shift = 39;
          break;
        }
        case 37: {
          shift = 9;
          break;
        }
        case 38: {
          shift = 132;
          break;
        }
        case 39: {
          shift = 201;
          break;
        }
        case 40: {
          shift = 230;
          break;
        }
        case 41: {
          shift = 98;
          break;
        }
        case 42: {
          shift = 113;
          break;
        }
        case 43: {
          shift = 168;
          break;
        }
        case 44: {
          shift = 148;
          break;
        }
        case 45: {
          shift = 107;
          break;
        }
        case 46: {
          shift = 20;
          break;
        }
        case 47: {
          shift = 162;
          break;
        }
        case 48: {
          shift = 191;
          break;
        }
        case 49: {
          shift = 100;
          break;
        }
        case 50: {
          shift = 0;
          break;
        }
        case 51: {
          shift = 228;
          break;
        }
        case 52: {
          shift = 193;
          break;
        }
        case 53: {
          shift = 62;
          break;
        }
        case 54: {
          shift = 209;
          break;
        }
        case 55: {
          shift = 205;
          break;
        }
        case 56: {
          shift = 154;
          break;
        }
        case 57: {
          shift = 94;
          break;
        }
        case 58: {
          shift = 96;
          break;
        }
        case 59: {
          shift = 249;
          break;
        }
        case 60: {
          shift = 34;
          break;
        }
        case 61: {
          shift = 131;
          break;
        }
        case 62: {
          shift = 157;
          break;
        }
        case 63: {
          shift = 8;
          break;
        }
        case 64: {
          shift = 227;
          break;
        }
        case 65: {
          shift = 126;
          break;
        }
        case 66: {
          shift = 7;
          break;
        }
        case 67: {
          shift = 130;
          break;
        }
        case 68: {
          shift = 36;
          break;
        }
        case 69: {
          shift = 55;
          break;
        }
        case 70: {
          shift = 219;
          break;
        }
        case 71: {
          shift = 6;
          break;
        }
        case 72: {
          shift = 163;
          break;
        }
        case 73: {
          shift = 28;
          break;
        }
        case 74: {
          shift = 112;
          break;
        }
        case 75: {
          shift = 128;
          break;
        }
        case 76: {
          shift = 223;
          break;
        }
        case 77: {
          shift = 78;
          break;
        }
        case 78: {
          shift = 152;
          break;
        }
        case 79: {
          shift = 117;
          break;
        }
        case 80: {
          shift = 38;
          break;
        }
        case 81: {
          shift = 73;
          break;
        }
        case 82: {
          shift = 224;
          break;
        }
        case 83: {
          shift = 236;
          break;
        }
        case 84: {
          shift = 145;
          break;
        }
        case 85: {
          shift = 188;
          break;
        }
        case 86: {
          shift = 109;
          break;
        }
        case 87: {
          shift = 252;
          break;
        }
        case 88: {
          shift = 155;
          break;
        }
        case 89: {
          shift = 186;
          break;
        }
        case 90: {
          shift = 53;
          break;
        }
        case 91: {
          shift = 11;
          break;
        }
        case 92: {
          shift = 166;
          break;
        }
        case 93: {
          shift = 114;
          break;
        }
        case 94: {
          shift = 91;
          break;
        }
        case 95: {
          shift = 64;
          break;
        }
        case 96: {
          shift = 194;
          break;
        }
        case 97: {
          shift = 240;
          break;
        }
        case 98: {
          shift = 183;
          break;
        }
        case 99: {
          shift = 244;
          break;
        }
        case 100: {
          shift = 90;
          break;
        }
        case 101: {
          shift = 190;
          break;
        }
        case 102: {
          shift = 125;
          break;
        }
        case 103: {
          shift = 71;
          break;
        }
        case 104: {
          shift = 207;
          break;
        }
        case 105: {
          shift = 137;
          break;
        }
        case 106: {
          shift = 235;
          break;
        }
        case 107: {
          shift = 31;
          break;
        }
        case 108: {
          shift = 57;
          break;
        }
        case 109: {
          shift = 139;
          break;
        }
        case 110: {
          shift = 147;
          break;
        }
        case 111: {
          shift = 198;
          break;
        }
        case 112: {
          shift = 144;
          break;
        }
        case 113: {
          shift = 255;
          break;
        }
        case 114: {
          shift = 83;
          break;
        }
        case 115: {
          shift = 226;
          break;
        }
        case 116: {
          shift = 171;
          break;
        }
        case 117: {
          shift = 87;
          break;
        }
        case 118: {
          shift = 102;
          break;
        }
        case 119: {
          shift = 200;
          break;
        }
        case 120: {
          shift = 151;
          break;
        }
        case 121: {
          shift = 115;
          break;
        }
        case 122: {
          shift = 99;
          break;
        }
        case 123: {
          shift = 46;
          break;
        }
        case 124: {
          shift = 242;
          break;
        }
        case 125: {
          shift = 79;
          break;
        }
        case 126: {
          shift = 134;
          break;
        }
        case 127: {
          shift = 149;
          break;
        }
        case 128: {
          shift = 85;
          break;
        }
        case 129: {
          shift = 160;
          break;
        }
        case 130: {
          shift = 124;
          break;
        }
        case 131: {
          shift = 105;
          break;
        }
        case 132: {
          shift = 30;
          break;
        }
        case 133: {
          shift = 50;
          break;
        }
        case 134: {
          shift = 29;
          break;
        }
        case 135: {
          shift = 43;
          break;
        }
        case 136: {
          shift = 52;
          break;
        }
        case 137: {
          shift = 17;
          break;
        }
        case 138: {
          shift = 35;
          break;
        }
        case 139: {
          shift = 234;
          break;
        }
        case 140: {
          shift = 101;
          break;
        }
        case 141: {
          shift = 51;
          break;
        }
        case 142: {
          shift = 89;
          break;
        }
        case 143: {
          shift = 210;
          break;
        }
        case 144: {
          shift = 88;
          break;
        }
        case 145: {
          shift = 187;
          break;
        }
        case 146: {
          shift = 239;
          break;
        }
        case 147: {
          shift = 161;
          break;
        }
        case 148: {
          shift = 172;
          break;
        }
        case 149: {
          shift = 54;
          break;
        }
        case 150: {
          shift = 84;
          break;
        }
        case 151: {
          shift = 237;
          break;
        }
        case 152: {
          shift = 138;
          break;
        }
        case 153: {
          shift = 238;
          break;
        }
        case 154: {
          shift = 158;
          break;
        }
        case 155: {
          shift = 77;
          break;
        }
        case 156: {
          shift = 121;
          break;
        }
        case 157: {
          shift = 231;
          break;
        }
        case 158: {
          shift = 167;
          break;
        }
        case 159: {
          shift = 41;
          break;
        }
        case 160: {
          shift = 81;
          break;
        }
        case 161: {
          shift = 72;
          break;
        }
        case 162: {
          shift = 153;
          break;
        }
        case 163: {
          shift = 3;
          break;
        }
        case 164: {
          shift = 16;
          break;
        }
        case 165: {
          shift = 10;
          break;
        }
        case 166: {
          shift = 45;
          break;
        }
        case 167: {
          shift = 48;
          break;
        }
        case 168: {
          shift = 217;
          break;
        }
        case 169: {
          shift = 63;
          break;
        }
        case 170: {
          shift = 185;
          break;
        }
        case 171: {
          shift = 215;
          break;
        }
        case 172: {
          shift = 129;
          break;
        }
        case 173: {
          shift = 116;
          break;
        }
        case 174: {
          shift = 182;
          break;
        }
        case 175: {
          shift = 218;
          break;
        }
        case 176: {
          shift = 133;
          break;
        }
        case 177: {
          shift = 74;
          break;
        }
        case 178: {
          shift = 120;
          break;
        }
        case 179: {
          shift = 110;
          break;
        }
        case 180: {
          shift = 204;
          break;
        }
        case 181: {
          shift = 22;
          break;
        }
        case 182: {
          shift = 136;
          break;
        }
        case 183: {
          shift = 13;
          break;
        }
        case 184: {
          shift = 92;
          break;
        }
        case 185: {
          shift = 176;
          break;
        }
        case 186: {
          shift = 18;
          break;
        }
        case 187: {
          shift = 170;
          break;
        }
        case 188: {
          shift = 104;
          break;
        }
        case 189: {
          shift = 14;
          break;
        }
        case 190: {
          shift = 76;
          break;
        }
        case 191: {
          shift = 146;
          break;
        }
        case 192: {
          shift = 164;
          break;
        }
        case 193: {
          shift = 248;
          break;
        }
        case 194: {
          shift = 95;
          break;
        }
        case 195: {
          shift = 181;
          break;
        }
        case 196: {
          shift = 165;
          break;
        }
        case 197: {
          shift = 222;
          break;
        }
        case 198: {
          shift = 220;
          break;
        }
        case 199: {
          shift = 24;
          break;
        }
        case 200: {
          shift = 61;
          break;
        }
        case 201: {
          shift = 253;
          break;
        }
        case 202: {
          shift = 211;
          break;
        }
        case 203: {
          shift = 173;
          break;
        }
        case 204: {
          shift = 199;
          break;
        }
        case 205: {
          shift = 70;
          break;
        }
        case 206: {
          shift = 180;
          break;
        }
        case 207: {
          shift = 203;
          break;
        }
        case 208: {
          shift = 82;
          break;
        }
        case 209: {
          shift = 156;
          break;
        }
        case 210: {
          shift = 178;
          break;
        }
        case 211: {
          shift = 127;
          break;
        }
        case 212: {
          shift = 80;
          break;
        }
        case 213: {
          shift = 140;
          break;
        }
        case 214: {
          shift = 56;
          break;
        }
        case 215: {
          shift = 65;
          break;
        }
        case 216: {
          shift = 196;
          break;
        }
        case 217: {
          shift = 251;
          break;
        }
        case 218: {
          shift = 60;
          break;
        }
        case 219: {
          shift = 247;
          break;
        }
        case 220: {
          shift = 141;
          break;
        }
        case 221: {
          shift = 97;
          break;
        }
        case 222: {
          shift = 174;
          break;
        }
        case 223: {
          shift = 37;
          break;
        }
        case 224: {
          shift = 12;
          break;
        }
        case 225: {
          shift = 214;
          break;
        }
        case 226: {
          shift = 111;
          break;
        }
        case 227: {
          shift = 216;
          break;
        }
        case 228: {
          shift = 197;
          break;
        }
        case 229: {
          shift = 233;
          break;
        }
        case 230: {
          shift = 42;
          break;
        }
        case 231: {
          shift = 40;
          break;
        }
        case 232: {
          shift = 26;
          break;
        }
        case 233: {
          shift = 225;
          break;
        }
        case 234: {
          shift = 69;
          break;
        }
        case 235: {
          shift = 212;
          break;
        }
        case 236: {
          shift = 49;
          break;
        }
        case 237: {
          shift = 106;
          break;
        }
        case 238: {
          shift = 195;
          break;
        }
        case 239: {
          shift = 192;
          break;
        }
        case 240: {
          shift = 179;
          break;
        }
        case 241: {
          shift = 254;
          break;
        }
        case 242: {
          shift = 241;
          break;
        }
        case 243: {
          shift = 159;
          break;
        }
        case 244: {
          shift = 169;
          break;
        }
        case 245: {
          shift = 250;
          break;
        }
        case 246: {
          shift = 135;
          break;
        }
        case 247: {
          shift = 44;
          break;
        }
        case 248: {
          shift = 213;
          break;
        }
        case 249: {
          shift = 150;
          break;
        }
        case 250: {
          shift = 118;
          break;
        }
        case 251: {
          shift = 19;
          break;
        }
        case 252: {
          shift = 33;
          break;
        }
        case 253: {
          shift = 243;
          break;
        }
        case 254: {
          shift = 1;
          break;
        }
        // The default covers the one low-byte value, 255, that has no explicit case.
        default:
          shift = 2;
          break;
      }
      int keyByte = shift;
      int i6;
      // Two running keys start from i1 XOR seed: i7 from its low byte and i8 from its second byte,
      // each minus the key byte and wrapped into 0 to 255. Example: low byte 10 with key byte 20
      // gives -10, then 246.
      int i7 = ((i6 = i1 ^ seed) & 0xFF) - keyByte;
      if (i7 < 0) {
        i7 += 256;
      }
      int i8 = ((i6 & 0xFFFF) >>> 8) - keyByte;
      if (i8 < 0) {
        i8 += 256;
      }
      // Even positions use i7 and odd positions use i8, so the two keys advance independently and
      // each character depends on every earlier character of the same parity.
      for (int i9 = 0; i9 < cs.length; ++i9) {
        int i10 = i9 % 2;
        int i11 = i9;
        char c = cs[i11];
        if (i10 == 0) {
          cs[i11] = (char) (c ^ i7);
          // After decoding, the key is rotated right by 3 within 8 bits and mixed with the decoded
          // character. Example: i7 = 0x01 rotates to 0x20 before the XOR with the character and
          // the mask to 0 to 255.
          i7 = ((i7 >>> 3 | i7 << 5) ^ cs[i9]) & 0xFF;
        } else {
          cs[i11] = (char) (c ^ i8);
          i8 = ((i8 >>> 3 | i8 << 5) ^ cs[i9]) & 0xFF;
        }
      }
      // The decoded characters are interned and cached, so repeated calls with the same slot
      // return the identical String instance.
      decodedCache[index] = new String(cs).intern();
    }
    return decodedCache[index];
  }

  /**
   * The unchecked cast to T is erased at run time, so any Throwable, checked or not, is thrown
   * without being declared; the RuntimeException return type only lets callers write throw
   * rethrowUnchecked(e), since the method never returns normally.
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
