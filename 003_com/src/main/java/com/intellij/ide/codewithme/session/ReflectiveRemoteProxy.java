/*
 * Keeps the latest value for each key in a small reactive store, where ActionContext is the held
 * session and CloseHandler objects serve as keys. Values go in through notifyListeners, which
 * records them and pushes each change to the consumers registered with addListener.
 * addPairListener, subscribeMapped and subscribeCombined are built on top of addListener, getValue
 * and notifyListeners, so a change to one key can feed pairs, or write a derived value into
 * another key. Every registration returns a ResultHolder whose close() undoes it. Error messages
 * for a null session are assembled from a string table that the static initializer fills and
 * decodeString reads lazily.
 */
package com.intellij.ide.codewithme.session;

import com.intellij.ide.dialogs.ActionContext;
import com.intellij.openapi.util.Pair;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Holds one session and two per-instance maps that are both keyed by the same CloseHandler
 * objects, so a key's listeners and its current value are looked up with the same key.
 */
public class ReflectiveRemoteProxy implements Item {

  /**
   * Filled once by the static initializer with the unpacked fragments, and indexed by
   * decodeString.
   */
  private static final String[] encodedStrings;
  /**
   * A lazy cache parallel to encodedStrings; an entry stays null until decodeString first computes
   * it, and later calls return the interned result.
   */
  private static final String[] decodedStrings;

  static {
    // The table has room for seven entries; count is the next free slot and advances once per
    // fragment.
    String[] strings = new String[7];
    int count = 0;

    // строки упакованы в два источника, каждый фрагмент предваряется своей длиной
    String packed = "";
    int packedLength = packed.length();
    char blockSize = '>';
    // Starting at -1 lets the first ++offset land on position 0; from then on, offset points at
    // the length character that precedes each next fragment.
    int offset = -1;
    int xorKey = 65;
    boolean lastSource = false;
    while (true) {
      // Java evaluates the ++offset argument before offset + blockSize, so the fragment starts
      // just after its length character and spans blockSize characters.
      String fragment = packed.substring(++offset, offset + blockSize);
      char[] chars = fragment.toCharArray();
      int length = chars.length;
      // фрагмент не длиннее одного символа декодируется до проверки длины
      boolean checkLength = length > 1;
      // The checkLength flag lets the first pass run before the bound is tested, and the body sets
      // it to true; for a one-character fragment, only index 0 is transformed.
      for (int i = 0; !checkLength || i < length; i++) {
        // Each character is XORed with the source's xorKey combined with one of seven constants,
        // chosen by its position modulo 7, so positions 0 and 7 use the same mask.
        switch (i % 7) {
          case 0: chars[i] = (char) (chars[i] ^ (xorKey ^ 4)); break;
          case 1: chars[i] = (char) (chars[i] ^ (xorKey ^ 63)); break;
          case 2: chars[i] = (char) (chars[i] ^ (xorKey ^ 14)); break;
          case 3: chars[i] = (char) (chars[i] ^ (xorKey ^ 122)); break;
          case 4: chars[i] = (char) (chars[i] ^ (xorKey ^ 1)); break;
          case 5: chars[i] = (char) (chars[i] ^ (xorKey ^ 48)); break;
          default: chars[i] = (char) (chars[i] ^ (xorKey ^ 85)); break;
        }
        checkLength = true;
      }
      // Interning makes repeated table strings share one instance.
      strings[count++] = new String(chars).intern();

      // This moves offset past the fragment onto the next length character; if that is still
      // inside the current source, its value becomes the next blockSize.
      if ((offset += blockSize) < packedLength) {
        blockSize = packed.charAt(offset);
        continue;
      }
      // The loop ends only when the current source is exhausted and it was already the second one.
      if (lastSource) {
        break;
      }

      // переходим ко второму источнику со своим ключом
      packed = "";
      packedLength = packed.length();
      // The second source restarts the walk at offset -1 with its own first block size and xorKey,
      // and sets lastSource so that exhausting it ends the loop.
      blockSize = '\t';
      offset = -1;
      xorKey = 16;
      lastSource = true;
    }

    // encodedStrings is assigned here after every fragment is unpacked, and the cache is sized to
    // match the table.
    encodedStrings = strings;
    decodedStrings = new String[7];
  }

  /**
   * This is the context given to the constructor, and getSession returns it unchanged.
   */
  private final @NotNull ActionContext session;

  /**
   * Consumers registered per key are kept in CopyOnWriteArrayList, so a listener can close its own
   * subscription while notifyListeners is iterating the same list without breaking that iteration.
   */
  private final Map<CloseHandler<?>, List<Consumer<?>>> listenersByKey;
  /**
   * This is the last value recorded per key. A key absent from this map is treated as never set,
   * which decides whether addListener delivers immediately and whether notifyListeners compares
   * against a previous value.
   */
  private final Map<CloseHandler<?>, ValueHolder<?>> wrappersByKey;

  /**
   * A null context is rejected through throwFormattedError(0), which throws
   * IllegalArgumentException before any field is assigned.
   */
  public ReflectiveRemoteProxy(@NotNull ActionContext context, int p, short r, char chr) {
    if (context == null) {
      throwFormattedError(0);
    }
    listenersByKey = new HashMap<>();
    wrappersByKey = new HashMap<>();
    session = context;
  }

  /**
   * This returns the constructor's context; the null branch goes through throwFormattedError(1),
   * which throws IllegalStateException.
   */
  @Override
  public @NotNull ActionContext getSession(long p) {
    ActionContext context = session;
    if (context == null) {
      throwFormattedError(1);
    }
    return context;
  }

  /**
   * Appends v to the key's list, creating the list on first use. If the key already has a recorded
   * value, v receives it synchronously before this method returns, so a late subscriber still sees
   * the current state.
   */
  @Override
  public ResultHolder addListener(CloseHandler key, int p, Consumer v, short q, char w) {
    List<Consumer<?>> listeners = listenersByKey.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
    listeners.add(v);
    // This lookup happens after v is added, so the value v sees here is the same one held before
    // any later notifyListeners call.
    ValueHolder wrapper = wrappersByKey.get(key);

    // если значение уже задано, сразу передаём его слушателю
    if (wrapper != null) {
      v.accept(wrapper.w());
    }

    // возвращаем ResultHolder, который удаляет v из списка слушателей
    return () -> listeners.remove(v);
  }

  /**
   * When a key is already set, addListener fires at once. So if s1 holds 1 and s2 holds 2, v
   * receives (1, 2) twice during registration. If only s1 is set, v receives (1, null), because
   * getValue returns null for an unset key.
   */
  @Override
  public ResultHolder addPairListener(CloseHandler s1, CloseHandler s2, long p, Consumer v) {
    // каждое изменение передаётся парой вместе с текущим значением другого ключа
    Consumer<Object> v1 = value -> {
      Object other = getValue(0, (short) 0, s2, '\0');
      v.accept(new Pair<>(value, other));
    };
    Consumer<Object> v2 = value -> {
      Object other = getValue(0, (short) 0, s1, '\0');
      v.accept(new Pair<>(other, value));
    };

    // s1 changes are sent as (new, current s2), and s2 changes as (current s1, new), so the new
    // value always sits in its own key's slot.
    ResultHolder result1 = addListener(s1, 0, v1, (short) 0, '\0');
    ResultHolder result2 = addListener(s2, 0, v2, (short) 0, '\0');

    // Closing removes both internal consumers. Each close() removes one occurrence of its consumer
    // from the list.
    return () -> {
      result1.close();
      result2.close();
    };
  }

  /**
   * The new value is stored before listeners run, so a listener that calls getValue on this key
   * sees the new value.
   */
  @Override
  public void notifyListeners(CloseHandler key, Object value, long p) {
    // put returns the previous holder, so a key that was never set gives null and always notifies,
    // even when the first value is null.
    ValueHolder previous = wrappersByKey.put(key, new ValueHolder<>(value));

    // слушателей не оповещаем, если значение не изменилось
    if (previous != null && Objects.equals(previous.w(), value)) {
      return;
    }

    // Listeners run synchronously in registration order. A key with no registrations falls back to
    // an empty list, so storing a value without subscribers is allowed.
    listenersByKey.getOrDefault(key, Collections.emptyList()).forEach(c -> ((Consumer<Object>) c).accept(value));
  }

  /**
   * The arguments other than key do not affect the lookup.
   */
  @Override
  public Object getValue(int p, short r, CloseHandler key, char chr) {
    ValueHolder value = wrappersByKey.get(key);
    // An unset key and a key whose holder yields null both give null, so callers cannot tell the
    // two apart.
    return Optional.ofNullable(value).map(ValueHolder::w).orElse(null);
  }

  /**
   * This writes v applied to each s2 value into s1. If s2 is already set, s1 is written during
   * registration. Because notifyListeners skips values equal to the previous one, a mapped value
   * that does not change does not re-notify the listeners of s1.
   */
  @Override
  public ResultHolder subscribeMapped(int p, short r, CloseHandler s1, CloseHandler s2, char chr, Function v) {
    // The returned ResultHolder is the one from addListener, so closing it stops the mapping but
    // keeps the last value written into s1.
    return addListener(s2, 0, value -> {
      Object mappedValue = v.apply(value);
      notifyListeners(s1, mappedValue, 0);
    }, (short) 0, '\0');
  }

  /**
   * This keeps s1 equal to v(s2, s3), recomputed on every change of either input, with null
   * standing in for an input that is still unset.
   */
  @Override
  public ResultHolder subscribeCombined(CloseHandler s1, CloseHandler s2, CloseHandler s3, BiFunction v, long p) {
    Consumer v1 = left -> {
      Object right = getValue(0, (short) 0, s3, '\0');
      Object combined = v.apply(left, right);
      notifyListeners(s1, combined, 0);
    };

    Consumer v2 = right -> {
      Object left = getValue(0, (short) 0, s2, '\0');
      Object combined = v.apply(left, right);
      notifyListeners(s1, combined, 0);
    };

    // If both inputs are already set, s1 is computed twice during registration. The second result
    // equals the first, so the equality check in notifyListeners suppresses a second notification.
    ResultHolder result1 = addListener(s2, 0, v1, (short) 0, '\0');
    ResultHolder result2 = addListener(s3, 0, v2, (short) 0, '\0');

    // Closing detaches both input listeners, and s1 keeps its last combined value.
    return () -> {
      result1.close();
      result2.close();
    };
  }

  /**
   * Builds a message from table entries and throws. Code 1 throws IllegalStateException, and any
   * other code throws IllegalArgumentException. The method never returns normally.
   */
  private static void throwFormattedError(int code) {
    // The long is narrowed to int at each call, keeping its low 32 bits, and that int is the
    // shared salt for every table lookup.
    long salt = 120812801018327L;

    // получаем шаблон сообщения об ошибке
    String format = code == 1
      ? decodeString(-334097430 - -(char) -25929, 334097430 - (char) -11425, (int) salt)
      : decodeString(-334097430 - -(char) -25930, 334097430 - 32098, (int) salt);

    // для кода 1 два аргумента, для остальных три
    Object[] args = new Object[code == 1 ? 2 : 3];
    // Each argument comes from its own table entry. The first argument of decodeString selects the
    // entry, and the second provides the key bytes.
    args[0] = code == 1
      ? decodeString(-334097430 - -(char) -25927, 334097430 - (char) -30076, (int) salt)
      : decodeString(-334097430 - -(char) -25928, 334097430 - (char) -12537, (int) salt);
    args[1] = code == 1
      ? decodeString(-334097430 - -(char) -25925, 334097430 - (char) -12739, (int) salt)
      : decodeString(-334097430 - -(char) -25926, 334097430 - (char) -5457, (int) salt);

    // args[2] is filled only on the three-argument path, which matches the array size chosen above
    // for codes other than 1.
    if (code != 1) {
      args[2] = decodeString(-334097430 - -(char) -25924, -334097430 - -(char) -31531, (int) salt);
    }

    // получаем сообщение, подставив аргументы в шаблон
    String finalMessage = String.format(format, args);

    // Only code 1 is matched here, so codes 0 and any other value fall through to
    // IllegalArgumentException.
    switch (code) {
      case 1:
        throw new IllegalStateException(finalMessage);
    }

    throw new IllegalArgumentException(finalMessage);
  }

  /**
   * Returns table entry targetIndex, unscrambled with keys derived from charKey and salt. The
   * result is computed once per index and cached in decodedStrings.
   */
  private static String decodeString(int indexKey, int charKey, int salt) {
    // The index is indexKey XOR salt XOR 26471, masked to 16 bits. The result must fall inside the
    // seven-entry table, or an ArrayIndexOutOfBoundsException results.
    int targetIndex = (((indexKey ^ salt) ^ 26471)) & 65535;

    // если строка уже декодирована, возвращаем ее из кэша
    if (decodedStrings[targetIndex] == null) {
      // toCharArray gives a separate array, so the in-place XOR below leaves encodedStrings
      // untouched for any later call.
      char[] sourceChars = encodedStrings[targetIndex].toCharArray();

      // вычисляем смещение (heatKey) в зависимости от первого символа строки
      int heatKey;
      // The still-encoded first character's low byte selects a starting offset from this 256-way
      // table, and byte 255 reaches the default branch.
      switch (sourceChars[0] & 0xFF) {
        case 0: heatKey = 3; break;
        case 1: heatKey = 59; break;
        case 2: heatKey = 54; break;
        case 3: heatKey = 18; break;
        case 4: heatKey = 202; break;
        case 5: heatKey = 76; break;
        case 6: heatKey = 106; break;
        case 7: heatKey = 38; break;
        case 8: heatKey = 109; break;
        case 9: heatKey = 23; break;
        case 10: heatKey = 200; break;
        case 11: heatKey = 187; break;
        case 12: heatKey = 113; break;
        case 13: heatKey = 11; break;
        case 14: heatKey = 176; break;
        case 15: heatKey = 251; break;
        case 16: heatKey = 35; break;
        case 17: heatKey = 218; break;
        case 18: heatKey = 37; break;
        case 19: heatKey = 68; break;
        case 20: heatKey = 64; break;
        case 21: heatKey = 21; break;
        case 22: heatKey = 221; break;
        case 23: heatKey = 79; break;
        case 24: heatKey = 144; break;
        case 25: heatKey = 105; break;
        case 26: heatKey = 150; break;
        case 27: heatKey = 122; break;
        case 28: heatKey = 165; break;
        case 29: heatKey = 111; break;
        case 30: heatKey = 141; break;
        case 31: heatKey = 9; break;
        case 32: heatKey = 24; break;
        case 33: heatKey = 80; break;
        case 34: heatKey = 238; break;
        case 35: heatKey = 239; break;
        case 36: heatKey = 48; break;
        case 37: heatKey = 47; break;
        case 38: heatKey = 114; break;
        case 39: heatKey = 17; break;
        case 40: heatKey = 93; break;
        case 41: heatKey = 145; break;
        case 42: heatKey = 196; break;
        case 43: heatKey = 155; break;
        case 44: heatKey = 227; break;
        case 45: heatKey = 147; break;
        case 46: heatKey = 215; break;
        case 47: heatKey = 104; break;
        case 48: heatKey = 129; break;
        case 49: heatKey = 130; break;
        case 50: heatKey = 173; break;
        case 51: heatKey = 198; break;
        case 52: heatKey = 158; break;
        case 53: heatKey = 7; break;
        case 54: heatKey = 240; break;
        case 55: heatKey = 63; break;
        case 56: heatKey = 102; break;
        case 57: heatKey = 120; break;
        case 58: heatKey = 246; break;
        case 59: heatKey = 213; break;
        case 60: heatKey = 209; break;
        case 61: heatKey = 237; break;
        case 62: heatKey = 192; break;
        case 63: heatKey = 94; break;
        case 64: heatKey = 139; break;
        case 65: heatKey = 46; break;
        case 66: heatKey = 164; break;
        case 67: heatKey = 169; break;
        case 68: heatKey = 82; break;
        case 69: heatKey = 61; break;
        case 70: heatKey = 78; break;
        case 71: heatKey = 232; break;
        case 72: heatKey = 33; break;
        case 73: heatKey = 217; break;
        case 74: heatKey = 43; break;
        case 75: heatKey = 65; break;
        case 76: heatKey = 134; break;
        case 77: heatKey = 153; break;
        case 78: heatKey = 132; break;
        case 79: heatKey = 108; break;
        case 80: heatKey = 235; break;
        case 81: heatKey = 128; break;
        case 82: heatKey = 226; break;
        case 83: heatKey = 161; break;
        case 84: heatKey = 131; break;
        case 85: heatKey = 73; break;
        case 86: heatKey = 97; break;
        case 87: heatKey = 250; break;
        case 88: heatKey = 168; break;
        case 89: heatKey = 233; break;
        case 90: heatKey = 25; break;
        case 91: heatKey = 152; break;
        case 92: heatKey = 75; break;
        case 93: heatKey = 157; break;
        case 94: heatKey = 6; break;
        case 95: heatKey = 146; break;
        case 96: heatKey = 243; break;
        case 97: heatKey = 89; break;
        case 98: heatKey = 242; break;
        case 99: heatKey = 99; break;
        case 100: heatKey = 67; break;
        case 101: heatKey = 245; break;
        case 102: heatKey = 199; break;
        case 103: heatKey = 163; break;
        case 104: heatKey = 42; break;
        case 105: heatKey = 174; break;
        case 106: heatKey = 159; break;
        case 107: heatKey = 244; break;
        case 108: heatKey = 212; break;
        case 109: heatKey = 110; break;
        case 110: heatKey = 112; break;
        case 111: heatKey = 180; break;
        case 112: heatKey = 214; break;
        case 113: heatKey = 66; break;
        case 114: heatKey = 95; break;
        case 115: heatKey = 45; break;
        case 116: heatKey = 30; break;
        case 117: heatKey = 201; break;
        case 118: heatKey = 225; break;
        case 119: heatKey = 195; break;
        case 120: heatKey = 253; break;
        case 121: heatKey = 84; break;
        case 122: heatKey = 228; break;
        case 123: heatKey = 39; break;
        case 124: heatKey = 190; break;
        case 125: heatKey = 167; break;
        case 126: heatKey = 138; break;
        case 127: heatKey = 77; break;
        case 128: heatKey = 81; break;
        case 129: heatKey = 100; break;
        case 130: heatKey = 188; break;
        case 131: heatKey = 71; break;
        case 132: heatKey = 49; break;
        case 133: heatKey = 197; break;
        case 134: heatKey = 88; break;
        case 135: heatKey = 103; break;
        case 136: heatKey = 182; break;
        case 137: heatKey = 204; break;
        case 138: heatKey = 117; break;
        case 139: heatKey = 205; break;
        case 140: heatKey = 172; break;
        case 141: heatKey = 90; break;
        case 142: heatKey = 151; break;
        case 143: heatKey = 119; break;
        case 144: heatKey = 0; break;
        case 145: heatKey = 44; break;
        case 146: heatKey = 83; break;
        case 147: heatKey = 166; break;
        case 148: heatKey = 185; break;
        case 149: heatKey = 236; break;
        case 150: heatKey = 162; break;
        case 151: heatKey = 22; break;
        case 152: heatKey = 29; break;
        case 153: heatKey = 31; break;
        case 154: heatKey = 32; break;
        case 155: heatKey = 98; break;
        case 156: heatKey = 247; break;
        case 157: heatKey = 52; break;
        case 158: heatKey = 4; break;
        case 159: heatKey = 70; break;
        case 160: heatKey = 72; break;
        case 161: heatKey = 12; break;
        case 162: heatKey = 85; break;
        case 163: heatKey = 156; break;
        case 164: heatKey = 58; break;
        case 165: heatKey = 178; break;
        case 166: heatKey = 206; break;
        case 167: heatKey = 220; break;
        case 168: heatKey = 193; break;
        case 169: heatKey = 27; break;
        case 170: heatKey = 203; break;
        case 171: heatKey = 170; break;
        case 172: heatKey = 118; break;
        case 173: heatKey = 222; break;
        case 174: heatKey = 224; break;
        case 175: heatKey = 56; break;
        case 176: heatKey = 149; break;
        case 177: heatKey = 92; break;
        case 178: heatKey = 14; break;
        case 179: heatKey = 125; break;
        case 180: heatKey = 96; break;
        case 181: heatKey = 20; break;
        case 182: heatKey = 210; break;
        case 183: heatKey = 50; break;
        case 184: heatKey = 216; break;
        case 185: heatKey = 10; break;
        case 186: heatKey = 26; break;
        case 187: heatKey = 223; break;
        case 188: heatKey = 57; break;
        case 189: heatKey = 194; break;
        case 190: heatKey = 252; break;
        case 191: heatKey = 175; break;
        case 192: heatKey = 86; break;
        case 193: heatKey = 40; break;
        case 194: heatKey = 60; break;
        case 195: heatKey = 219; break;
        case 196: heatKey = 171; break;
        case 197: heatKey = 124; break;
        case 198: heatKey = 148; break;
        case 199: heatKey = 115; break;
        case 200: heatKey = 255; break;
        case 201: heatKey = 55; break;
        case 202: heatKey = 207; break;
        case 203: heatKey = 234; break;
        case 204: heatKey = 2; break;
        case 205: heatKey = 143; break;
        case 206: heatKey = 160; break;
        case 207: heatKey = 189; break;
        case 208: heatKey = 177; break;
        case 209: heatKey = 13; break;
        case 210: heatKey = 5; break;
        case 211: heatKey = 208; break;
        case 212: heatKey = 101; break;
        case 213: heatKey = 229; break;
        case 214: heatKey = 107; break;
        case 215: heatKey = 230; break;
        case 216: heatKey = 183; break;
        case 217: heatKey = 241; break;
        case 218: heatKey = 116; break;
        case 219: heatKey = 136; break;
        case 220: heatKey = 211; break;
        case 221: heatKey = 140; break;
        case 222: heatKey = 121; break;
        case 223: heatKey = 51; break;
        case 224: heatKey = 91; break;
        case 225: heatKey = 16; break;
        case 226: heatKey = 137; break;
        case 227: heatKey = 133; break;
        case 228: heatKey = 1; break;
        case 229: heatKey = 154; break;
        case 230: heatKey = 127; break;
        case 231: heatKey = 15; break;
        case 232: heatKey = 186; break;
        case 233: heatKey = 254; break;
        case 234: heatKey = 19; break;
        case 235: heatKey = 135; break;
        case 236: heatKey = 69; break;
        case 237: heatKey = 181; break;
        case 238: heatKey = 74; break;
        case 239: heatKey = 179; break;
        case 240: heatKey = 249; break;
        case 241: heatKey = 142; break;
        case 242: heatKey = 8; break;
        case 243: heatKey = 53; break;
        case 244: heatKey = 28; break;
        case 245: heatKey = 87; break;
        case 246: heatKey = 41; break;
        case 247: heatKey = 126; break;
        case 248: heatKey = 123; break;
        case 249: heatKey = 248; break;
        case 250: heatKey = 36; break;
        case 251: heatKey = 191; break;
        case 252: heatKey = 231; break;
        case 253: heatKey = 184; break;
        case 254: heatKey = 34; break;
        default: heatKey = 62; break;
      }

      // The low byte of charKey XOR salt, minus heatKey, is wrapped into 0..255. For example, a
      // low byte of 10 with heatKey 20 gives -10, and adding 256 makes it 246.
      int key = (someKey(charKey, salt) & 255) - heatKey;
      if (key < 0) {
        key += 256;
      }

      // The second byte of the same XOR result, found by masking to 16 bits and shifting right by
      // 8, minus heatKey, is wrapped the same way into the key for odd positions.
      int key2 = ((someKey(charKey, salt) & 65535) >>> 8) - heatKey;
      if (key2 < 0) {
        key2 += 256;
      }

      // Even and odd positions use two independent key chains, and each chain depends on the
      // characters already decoded in its own parity.
      for (int i = 0; i < sourceChars.length; ++i) {
        int keyToUse;

        if (i % 2 == 0) {
          sourceChars[i] = (char) (sourceChars[i] ^ key);
          keyToUse = key;
        } else {
          keyToUse = key2;
          sourceChars[i] = (char) (sourceChars[i] ^ keyToUse);
        }

        // The key is rotated right by 3 within a byte and XORed with the decoded character, then
        // masked to a byte. For example, key 1 rotates to 32, and XOR with 'A' (65) gives 97 as
        // the next key for that parity.
        keyToUse = ((keyToUse >>> 3) | (keyToUse << 5)) ^ sourceChars[i];
        keyToUse = (keyToUse) & 255;
        if (i % 2 == 0) {
          key = keyToUse;
        } else {
          key2 = keyToUse;
        }
      }

      // Storing the interned result means later calls with the same index skip the whole
      // computation.
      decodedStrings[targetIndex] = new String(sourceChars).intern();
    }

    return decodedStrings[targetIndex];
  }

  /**
   * This returns the plain XOR of its two arguments; decodeString calls it twice with the same
   * inputs to derive both keys.
   */
  private static int someKey(int input, int key) {
    return input ^ key;
  }
}
