/*
 * Forwards the calls of interface G to objects looked up on each call. Each forwarding method
 * reads a target through get on the result of h.c, builds an argument array with h.a, takes a
 * Method from h.d and invokes it, unwrapping InvocationTargetException so that the target's own
 * exception reaches the caller. Several methods receive a 64-bit key split across int, short and
 * char parameters, pack it into one long and, where they pass it on, split it back into the same
 * three parts. A static int array in w_2, set during class initialisation, decides many branches
 * through null tests. Strings stored in c are decoded on demand into d by b, and methods that
 * catch Throwable hand it on unchanged through rethrow$.
 */
package com.intellij.ide.i.f.i.w;

import com.intellij.ide.codewithme.session.G;
import com.intellij.ide.codewithme.session.H;
import com.intellij.ide.codewithme.session.Q;
import com.intellij.ide.codewithme.session.W;
import com.intellij.ide.codewithme.session.p;
import com.intellij.ide.codewithme.session.r;
import com.intellij.ide.codewithme.session.u;
import com.intellij.ide.codewithme.session.wf;
import com.intellij.ide.codewithme.session.ww;
import com.intellij.ide.dialogs.w_;
import com.jetbrains.codeWithMe.model.h;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base for G implementations whose calls are made reflectively on a field of this instance.
 *
 * @param <M> type of the wrapped instance
 */
public abstract class w<M extends G> implements G {
  /**
   * Set only by the constructor and never reassigned, so each wrapper keeps one instance for its
   * whole life.
   */
  protected final M i;
  /**
   * Shared by every instance; the static initialiser stores a one-element array here, so w()
   * returns non-null unless w(null) is called later.
   */
  private static int[] w_2;
  // encoded string table
  private static final String[] c;
  // decoded strings, filled on first use
  private static final String[] d;

  static {
    // Builds c from two blocks of segments: the first block uses seed 92 and a first segment
    // length of 42, the second uses seed 11 and a first length of 9; every later segment length is
    // the character that follows the previous segment.
    String[] strings = new String[4];
    int[] keys = new int[1];
    int count = 0;
    // Runs before any decoding, so the null checks on w() in the other methods see this array from
    // class load onward.
    w(keys);
    String data = "";
    int dataLength = "".length();
    char segmentLength = '*';
    int position = -1;
    int seed = 92;
    boolean lastBlock = false;
    int[] masks = {89, 26, 99, 57, 126, 57, 107};
    while (true) {
      position++;
      char[] chars = data.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      // each segment is xored with the block seed and a seven-value mask
      do {
        // For index 0 and seed 92 the mask is 92 ^ 89 = 5; index 7 wraps back to masks[0].
        chars[index] = (char) (chars[index] ^ (seed ^ masks[index % 7]));
        index++;
      } while (index < chars.length);
      // count is shared across both blocks, so together they must yield no more than the four
      // slots of strings.
      strings[count++] = new String(chars).intern();
      // Moves past the segment just read; a character remaining means it holds the next segment's
      // length, otherwise the block is finished.
      if ((position += segmentLength) < dataLength) {
        segmentLength = data.charAt(position);
        continue;
      }
      // The second time a block runs out, the table is complete; d gets four empty slots that b
      // fills lazily.
      if (lastBlock) {
        c = strings;
        d = new String[4];
        break;
      }
      data = "";
      dataLength = "".length();
      segmentLength = '\t';
      position = -1;
      seed = 11;
      lastBlock = true;
    }
  }

  /**
   * Subclasses pass the instance they wrap; it is stored as given.
   */
  protected w(M delegate) {
    this.i = delegate;
  }

  @Nullable
  protected ActionEvent w_6(long key) {
    try {
      // EventQueue.getCurrentEvent returns the event being dispatched when called on the event
      // dispatch thread and null on other threads.
      AWTEvent currentEvent = EventQueue.getCurrentEvent();
      // With the key array set, the current event is returned only when it is an ActionEvent; any
      // other event, or none, gives null.
      if (w() == null || currentEvent instanceof ActionEvent) {
        return (ActionEvent)currentEvent;
      }
      return null;
    } catch (IllegalStateException illegalStateException) {
      throw a(illegalStateException);
    }
  }

  @Override // com.intellij.ide.codewithme.session.G
  @NotNull
  public w_ w(long key) {
    try {
      try {
        // Calls without a receiver argument go to the value read for this instance, not to this
        // wrapper.
        Object target = h.c(7835381526525929891L, key).get(this);
        Object[] args = h.a(0 ^ key);
        Method method = h.d(7736971573095144585L, key);
        try {
          w_ result = (w_)method.invoke(target, args);
          // On a positive key a null result also triggers a static call before the same result is
          // returned.
          if ((key > 0) && (result == null)) {
            Object[] args2 = h.a(0);
            Method method2 = h.d(7802469590257368154L, key);
            try {
              method2.invoke(null, args2);
            } catch (InvocationTargetException e) {
              // Unwrapping keeps the invoked method's exception type; without it callers would
              // only ever see InvocationTargetException.
              throw e.getTargetException();
            }
          }
          return result;
        } catch (InvocationTargetException e2) {
          throw e2.getTargetException();
        }
      } catch (IllegalStateException illegalStateException) {
        throw a(illegalStateException);
      }
    } catch (Throwable thrown) {
      // Catching Throwable here also catches the unwrapped exception from above and passes it on
      // unchanged.
      throw rethrow$(thrown);
    }
  }

  @NotNull
  protected com.intellij.ide.eventlog.fus.R w(int i, short s, char c) {
    try {
      // s fills bits 16 to 31 and c bits 0 to 15, with the shifts discarding sign extension; i=1,
      // s=2, c=3 gives 0x0000000100020003, and s=-1 still only sets bits 16 to 31.
      long key = ((long) i << 32) | (((long) s << 48) >>> 32) | (((long) c << 48) >>> 48);
      long callKey = key ^ 0x7889dd6da247L;
      com.intellij.ide.eventlog.fus.R result;
      try {
        // Read as a static value; it maps each constant's ordinal to a case number of the switch
        // below.
        int[] ordinals = (int[]) h.c(-3602622182225502554L, key).get(null);
        Object[] args = h.a(callKey);
        Method method = h.d(-3602008890947194426L, key);
        w_ kind;
        try {
          kind = (w_) method.invoke(this, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The kind comes from a method invoked on this wrapper itself, so subclasses that override
        // it change the choice.
        switch (ordinals[kind.ordinal()]) {
          case 1:
            result = (com.intellij.ide.eventlog.fus.R) h.c(-4032068195993247373L, key).get(null);
            break;
          case 2:
            result = (com.intellij.ide.eventlog.fus.R) h.c(-3808655703206732370L, key).get(null);
            break;
          default:
            // Reached when the mapping yields anything but 1 or 2, so a new constant needs an
            // entry in ordinals and a case here.
            throw new IncompatibleClassChangeError();
        }
        // Only a positive c, the low 16 bits of the key, triggers the static call on a null
        // result.
        if (c > 0 && result == null) {
          Object[] args2 = h.a(1);
          Method method2 = h.d(-3602729854388249059L, key);
          try {
            method2.invoke(null, args2);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return result;
      } catch (IllegalStateException illegalStateException) {
        throw a(illegalStateException);
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  @Nullable
  public com.intellij.ide.i.w.i w_7(long key) {
    try {
      // The static method receives the value read for this instance together with a key changed by
      // a constant XOR.
      Object[] args = h.a(h.c(2239668386153634315L, key).get(this), key ^ 0xd622a6948dbL);
      Method method = h.d(2240652426842536061L, key);
      try {
        return (com.intellij.ide.i.w.i) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  @Nullable
  protected static com.intellij.ide.i.w.i w(@Nullable G delegate, long key) {
    try {
      // The altered key is split into three parts that are handed to the methods invoked on the
      // delegate, while the unaltered key goes to the conversion call.
      long mixed = key ^ 0x54fdb6462e21L;
      int high = (int) (mixed >>> 32);
      int middle = (int) (mixed << 32 >>> 48);
      int low = (int) (mixed << 48 >>> 48);
      long convertKey = key ^ 0;
      int[] keys = w();
      try {
        // matches carries the result of the latest instanceof test into the next block, so each
        // block first answers the previous test and then prepares the next one.
        boolean matches = delegate instanceof p;
        if (keys != null) {
          if (matches) {
            return (com.intellij.ide.i.w.i) h.c(5976988238017033052L, key).get(null);
          }
          matches = delegate instanceof com.intellij.ide.i.f.i.x;
        }
        // Blocks guarded by the key's sign are skipped for negative or zero keys; matches then
        // keeps an earlier test and is answered by the first later block that runs, for example an
        // x instance with a negative key reaches the block at the wf test.
        if (key >= 0 && keys != null) {
          if (matches) {
            return (com.intellij.ide.i.w.i) h.c(5977734604807787331L, key).get(null);
          }
          matches = delegate instanceof W;
        }
        if (key >= 0 && keys != null) {
          if (matches) {
            return (com.intellij.ide.i.w.i) h.c(5977778410782692947L, key).get(null);
          }
          matches = delegate instanceof Q;
        }
        if (key > 0 && keys != null) {
          if (matches) {
            return (com.intellij.ide.i.w.i) h.c(5853696875161004194L, key).get(null);
          }
          matches = delegate instanceof H;
        }
        if (key > 0 && keys != null) {
          if (matches) {
            // For this kind, the delegate is asked for another G using a static value, and that
            // result is passed with the original key to a static conversion method.
            Object[] args = h.a(high, (short) middle, h.c(5902109726229286431L, key).get(null), (char) low);
            Method method = h.d(5893370564844616668L, key);
            Object inner;
            try {
              inner = method.invoke(delegate, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] convertArgs = h.a((G) inner, convertKey);
            Method convert = h.d(6324013615548051622L, key);
            try {
              return (com.intellij.ide.i.w.i) convert.invoke(null, convertArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          matches = delegate instanceof wf;
        }
        if (keys != null) {
          if (matches) {
            Object[] args = h.a(high, (short) middle, h.c(5859360067021539606L, key).get(null), (char) low);
            Method method = h.d(5893370564844616668L, key);
            Object inner;
            try {
              inner = method.invoke(delegate, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] convertArgs = h.a((G) inner, convertKey);
            Method convert = h.d(6324013615548051622L, key);
            try {
              return (com.intellij.ide.i.w.i) convert.invoke(null, convertArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          // With a zero or negative key, a delegate that reaches this point is returned itself
          // instead of going through the r test.
          if (key <= 0) {
            return (com.intellij.ide.i.w.i) (Object) delegate;
          }
          matches = delegate instanceof r;
        }
        // A delegate matching none of the tests, including null, since instanceof is false for
        // null, gives null.
        if (!matches) {
          return null;
        }
        Object[] args = h.a(high, (short) middle, h.c(5903941189270420372L, key).get(null), (char) low);
        Method method = h.d(5893370564844616668L, key);
        Object inner;
        try {
          inner = method.invoke(delegate, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] convertArgs = h.a((G) inner, convertKey);
        Method convert = h.d(6324013615548051622L, key);
        try {
          return (com.intellij.ide.i.w.i) convert.invoke(null, convertArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } catch (IllegalStateException illegalStateException) {
        throw a(illegalStateException);
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  @Override // com.intellij.ide.codewithme.session.G
  public void w(ww closeHandler, Object obj, long key) {
    try {
      try {
        // The key goes on unchanged, because XOR with 0 leaves it as is.
        Object target = h.c(-3624102246434223957L, key).get(this);
        Object[] args = h.a(closeHandler, obj, 0 ^ key);
        Method method = h.d(-3768960877116154729L, key);
        method.invoke(target, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  @Override // com.intellij.ide.codewithme.session.G
  public Object w(int i, short s, ww closeHandler, char c) {
    try {
      long key = ((long) i << 32) | (((long) s << 48) >>> 32) | (((long) c << 48) >>> 48);
      // XOR with 0 leaves the key unchanged, so high, middle and low are the original i, s and c.
      long mixed = key ^ 0;
      int high = (int) (mixed >>> 32);
      int middle = (int) (mixed << 32 >>> 48);
      int low = (int) (mixed << 48 >>> 48);
      Object target = h.c(8786170034850594033L, key).get(this);
      Object[] args = h.a(high, (short) middle, closeHandler, (char) low);
      Method method = h.d(9216653678571181565L, key);
      try {
        Object result = method.invoke(target, args);
        return result;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  @Override // com.intellij.ide.codewithme.session.G
  public u w(int i, short s, ww closeHandler, ww closeHandler2, char c, Function function) {
    try {
      // Same packing as above; the six arguments keep the caller's order, with the key parts
      // restored into their original positions.
      long key = ((long) i << 32) | (((long) s << 48) >>> 32) | (((long) c << 48) >>> 48);
      long mixed = key ^ 0;
      int high = (int) (mixed >>> 32);
      int middle = (int) (mixed << 32 >>> 48);
      int low = (int) (mixed << 48 >>> 48);
      Object target = h.c(-8490551106130374860L, key).get(this);
      Object[] args = h.a(high, (short) middle, closeHandler, closeHandler2, (char) low, function);
      Method method = h.d(-8443276189115846802L, key);
      try {
        u resultHolder = (u)method.invoke(target, args);
        return resultHolder;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  @Override // com.intellij.ide.codewithme.session.G
  public u w(ww closeHandler, ww closeHandler2, ww closeHandler3, BiFunction biFunction, long key) {
    try {
      // The three handlers and the function are passed along in their original order; only the
      // result is cast to u.
      Object target = h.c(-738896621428805471L, key).get(this);
      Object[] args = h.a(closeHandler, closeHandler2, closeHandler3, biFunction, 0 ^ key);
      Method method = h.d(-772653489360214988L, key);
      try {
        u resultHolder = (u)method.invoke(target, args);
        return resultHolder;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  @Override // com.intellij.ide.codewithme.session.G
  public u w(ww closeHandler, int i, Consumer consumer, short s, char c) {
    try {
      // Here the int part comes second and the short and char parts last, matching the parameter
      // order this method received.
      long key = ((long) i << 32) | (((long) s << 48) >>> 32) | (((long) c << 48) >>> 48);
      long mixed = key ^ 0;
      int high = (int) (mixed >>> 32);
      int middle = (int) (mixed << 32 >>> 48);
      int low = (int) (mixed << 48 >>> 48);
      Object target = h.c(3047133887386627926L, key).get(this);
      Object[] args = h.a(closeHandler, high, consumer, (short) middle, (char) low);
      Method method = h.d(3192328354221531290L, key);
      try {
        u resultHolder = (u)method.invoke(target, args);
        return resultHolder;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  @Override // com.intellij.ide.codewithme.session.G
  public u w(ww closeHandler, ww closeHandler2, long key, Consumer consumer) {
    try {
      // The key sits third in the argument array, between the handlers and the consumer.
      Object target = h.c(514533124597809724L, key).get(this);
      Object[] args = h.a(closeHandler, closeHandler2, 0 ^ key, consumer);
      Method method = h.d(76489341881165595L, key);
      try {
        u resultHolder = (u)method.invoke(target, args);
        return resultHolder;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  private static void i(int kind) {
    // Every call decodes with the same fixed key, so each message string comes from a fixed entry
    // of c.
    long key = 599595723625L ^ 0;
    int[] keys = w();
    String format;
    Object[] args;
    try {
      format = b(1699715760 - 23415, 1699715760 - (char) -31198, (int) key);
      args = new Object[2];
      args[0] = b(1699715760 - 23416, 1699715760 - 31035, (int) key);
      // Without the key array, the second format argument stays null and String.format prints it
      // as "null".
      if (keys != null) {
        switch (kind) {
          case 1:
            args[1] = b(1699715760 - 23414, (-1699715760) - (-21179), (int) key);
            break;
          default:
            args[1] = b(1699715760 - 23413, 1699715760 - 23554, (int) key);
            break;
        }
      }
    } catch (IllegalStateException illegalStateException) {
      throw a(illegalStateException);
    }
    // Always ends in an IllegalStateException; no path returns normally.
    String message = String.format(format, args);
    throw new IllegalStateException(message);
  }

  public static void w(int[] keys) {
    // Replacing the array changes the branches taken by every method that tests w() for null.
    w_2 = keys;
  }

  public static int[] w() {
    return w_2;
  }

  private static IllegalStateException a(IllegalStateException illegalStateException) {
    // Returns the argument unchanged, so rethrowing it keeps the original exception and its stack
    // trace.
    return illegalStateException;
  }

  // decodes entry of c selected by the arguments and caches it in d
  private static String b(int first, int second, int third) {
    // Only the low 16 bits count, and the result must fall in 0 to 3 because d has four slots;
    // anything else throws ArrayIndexOutOfBoundsException.
    int index = (first ^ third ^ 0xffff9450) & 0xffff;
    // Decoding happens once per slot; later calls return the interned cached string.
    if (d[index] == null) {
      char[] chars = c[index].toCharArray();
      int[] shifts = {
          20, 27, 11, 142, 184, 238, 1, 3, 136, 225,
          117, 44, 235, 215, 36, 15, 126, 32, 16, 30,
          56, 195, 223, 224, 181, 173, 196, 124, 245, 54,
          146, 200, 89, 202, 72, 82, 77, 129, 123, 197,
          35, 43, 194, 58, 76, 115, 116, 185, 190, 255,
          175, 2, 131, 127, 177, 80, 193, 37, 13, 162,
          161, 204, 101, 52, 22, 33, 111, 29, 214, 57,
          210, 250, 176, 222, 147, 87, 7, 18, 150, 137,
          8, 166, 67, 91, 154, 149, 182, 189, 212, 85,
          167, 164, 45, 206, 230, 105, 207, 53, 192, 170,
          14, 240, 73, 133, 140, 4, 236, 121, 97, 203,
          28, 102, 241, 31, 23, 61, 135, 227, 237, 95,
          90, 17, 103, 62, 40, 75, 63, 120, 118, 86,
          71, 81, 252, 59, 104, 187, 68, 186, 220, 244,
          0, 132, 46, 211, 108, 106, 148, 128, 188, 246,
          19, 233, 141, 217, 47, 113, 249, 143, 201, 110,
          96, 156, 226, 232, 208, 55, 152, 79, 42, 112,
          25, 119, 138, 66, 243, 38, 251, 93, 9, 144,
          160, 234, 179, 172, 65, 198, 218, 6, 145, 107,
          229, 163, 139, 178, 99, 199, 21, 248, 165, 216,
          239, 10, 70, 64, 78, 247, 12, 209, 24, 39,
          94, 191, 253, 205, 221, 60, 50, 157, 84, 151,
          158, 122, 69, 51, 213, 100, 180, 231, 34, 109,
          88, 171, 183, 83, 26, 254, 159, 49, 134, 153,
          174, 74, 228, 125, 92, 155, 114, 48, 5, 41,
          169, 130, 98, 219, 168, 242
      };
      // The first character's low byte picks the offset subtracted from both starting keys.
      int shift = shifts[chars[0] & 0xff];
      int mixed = second ^ third;
      // The subtraction wraps modulo 256: a low byte of 10 with a shift of 20 gives -10, corrected
      // to 246.
      int evenKey = (mixed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      // The odd-position key comes from the second byte of second ^ third.
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int position = 0; position < chars.length; position++) {
        char ch = chars[position];
        if (position % 2 == 0) {
          chars[position] = (char) (ch ^ evenKey);
          // Each key rotates right by 3 within 8 bits and then mixes in the decoded character, so
          // every character depends on those before it at the same parity; 0x01 rotates to 0x20.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
        } else {
          chars[position] = (char) (ch ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
        }
      }
      // Interning makes equal decoded strings share one instance.
      d[index] = new String(chars).intern();
    }
    return d[index];
  }

  // lets checked exceptions from reflective calls pass undeclared
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    // T is inferred as RuntimeException at each call site, so checked exceptions pass without
    // being declared; the method never returns, and callers write throw before it only to end the
    // path.
    throw (T) thrown;
  }
}
