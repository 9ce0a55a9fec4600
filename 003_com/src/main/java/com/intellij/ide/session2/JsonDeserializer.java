/*
 * Reads a JSON byte array with Jackson and walks its tokens, reporting objects, arrays and scalar
 * values to a Visitor, with each step reached through reflective calls. The three public entry
 * points pack their arguments with ReflectionHelper.packArgs and look up a target with
 * ReflectionHelper.findMethod from a constant and the caller's token. Each reflective call unwraps
 * InvocationTargetException, so the target's own exception reaches the caller. parseInto opens the
 * parser, and the private readers handle a nested object, its field list, one value and an array,
 * each moving the parser past what it consumed. Per-step keys come from XORing the token with
 * fixed constants, and several branches depend on the token's sign and on whether
 * ServiceLocator.currentFlags() returns null.
 */
package com.intellij.ide.session2;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.jetbrains.annotations.ApiStatus;

import com.intellij.ide.internal.AssetFlags;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

/**
 * Has only static members and is final; callers go through its static entry points.
 */
@ApiStatus.Internal
public final class JsonDeserializer {
  /**
   * Chunks built by the static initializer, indexed by decode; it has two slots, so decode can
   * only use indexes 0 and 1.
   */
  private static final String[] strings;
  /**
   * Per-index results of decode, filled on first use and parallel to strings.
   */
  private static final String[] stringCache;

  // The packed source holds length-prefixed chunks, each xor-encoded per position.
  static {
    // Only two slots, so a third chunk would throw ArrayIndexOutOfBoundsException at the store
    // below.
    final String[] result = new String[2];
    int count = 0;
    String source = "";
    int length = "".length();
    // Length of the first chunk; later chunk lengths are read from the source itself.
    int padding = 17;
    // Starts at -1 so the first increment puts the first chunk at position 0; for later chunks the
    // increment steps over the length character.
    int index = -1;

    while (true) {
      index++;
      char[] encoded = source.substring(index, index + padding).toCharArray();
      int i = 0;
      do {
        int key;
        // The key cycles with period 7 over the position inside the chunk; positions 5 and 6 share
        // the value 62.
        switch (i % 7) {
          case 0:
            key = 70;
            break;
          case 1:
            key = 49;
            break;
          case 2:
            key = 71;
            break;
          case 3:
            key = 18;
            break;
          case 4:
            key = 20;
            break;
          case 5:
            key = 62;
            break;
          default:
            key = 62;
            break;
        }
        // The mask is 8 XOR key, so position 0 uses 8 ^ 70 = 78 and position 1 uses 8 ^ 49 = 57.
        encoded[i] = (char) (encoded[i] ^ (8 ^ key));
        i++;
      } while (i < encoded.length);

      // Interning lets equal chunks share one String instance.
      result[count++] = new String(encoded).intern();
      // Moves to the character after the chunk; the loop stops once that reaches the end of the
      // source.
      if ((index += padding) >= length) {
        break;
      }
      // the next chunk's length precedes it
      padding = source.charAt(index);
    }

    strings = result;
    // Empty until decode fills an entry on first request.
    stringCache = new String[2];
  }

  /**
   * Forwards bytes, owner and a token-derived key to a static target chosen by the token, and
   * returns that target's result unchanged.
   */
  public static Object invoke(byte[] bytes, long token, final Owner owner) throws Throwable {
    Object[] params = ReflectionHelper.packArgs(bytes, owner, null, token ^ 0x7AFA40AE33DEL);
    Method m = ReflectionHelper.findMethod(-686849499385431697L, token);
    try {
      return m.invoke(null, params);
    } catch (InvocationTargetException ex) {
      // Rethrowing the target exception means callers see the real failure rather than the
      // reflection wrapper.
      throw ex.getTargetException();
    }
  }

  /**
   * Runs a static target on a new StringReadContext and returns a String field read back from the
   * object that call returns.
   */
  public static Object readString(byte[] bytes, Owner owner, String value, long token) throws Throwable {
    long contextKey = token ^ 0x622C25D8F1EL;
    long argsKey = token ^ 0x6CCA2670290CL;
    // The 64-bit argsKey is split into int, short and char parts, the inverse of the reassembly at
    // the top of parseInto; for argsKey 0x123456789ABC this gives 0x1234, 0x5678 and 0x9ABC.
    Object[] params = ReflectionHelper.packArgs(
            (int)(argsKey >>> 32),
            (short)(int)(argsKey << 32 >>> 48),
            (char)(int)(argsKey << 48 >>> 48),
            bytes,
            new StringReadContext(contextKey, value, owner)
    );
    Method m = ReflectionHelper.findMethod(-4414174299411725503L, token);
    Object instance;
    try {
      instance = m.invoke(null, params);
    } catch (InvocationTargetException ex) {
      throw ex.getTargetException();
    }
    // Throws ClassCastException if the target returns anything other than a StringReadContext.
    StringReadContext ctx = (StringReadContext) instance;
    Field field = ReflectionHelper.findField(-4414105393257565086L, token);
    // The field is located by token like the methods are, so it must belong to StringReadContext
    // for get to succeed.
    return (String) field.get(ctx);
  }


  /**
   * Works in two stages: a static call builds and returns an OwnerListContext, then a second
   * method is invoked on that instance with readKey and its result returned; others may be an
   * empty array.
   */
  public static Object invokeWithArgs(
          byte[] bytes, Owner owner, long token, Owner... others
  ) throws Throwable {
    long contextKey = token ^ 0x21EB8778CC22L;
    long argsKey = token ^ 0xB12BF6602FL;
    int keyHigh = (int)(argsKey >>> 32);
    int keyMiddle = (int)(argsKey << 32 >>> 48);
    // keyMiddle and keyLow are ints holding 16-bit values; the casts below keep those same 16
    // bits.
    int keyLow = (int)(argsKey << 48 >>> 48);
    long readKey = token ^ 0x16E6ED09EB4AL;
    Object[] params = ReflectionHelper.packArgs(
            keyHigh, (short) keyMiddle, (char) keyLow,
            bytes,
            new OwnerListContext(contextKey, others, owner)
    );
    Method accept = ReflectionHelper.findMethod(-8386019544956564894L, token);

    Object instance;
    try {
      instance = accept.invoke(null, params);
    }
    catch (InvocationTargetException ex) {
      throw ex.getTargetException();
    }

    OwnerListContext context = (OwnerListContext)instance;
    params = ReflectionHelper.packArgs(readKey);
    Method read = ReflectionHelper.findMethod(-8387547029251355934L, token);
    try {
      return read.invoke(context, params);
    }
    catch (InvocationTargetException ex) {
      throw ex.getTargetException();
    }
  }

  /**
   * Rebuilds the 64-bit key from three parts; shifting the short left 48 and then right 32 without
   * sign drops its sign extension, and char is zero-extended, so all 64 bits come back exactly.
   */
  public static Visitor parseInto(int keyHigh, short keyMiddle, char keyLow, byte[] bytes, Visitor visitor) throws Throwable {
    long key = (long)keyHigh << 32 | (long)keyMiddle << 48 >>> 32 | (long)keyLow << 48 >>> 48;
    long readKey = key ^ 0x7A3BDCF76106L;
    // Flags are read once per parse; when they are non-null no token is dispatched and the visitor
    // is returned as it was passed in.
    AssetFlags[] assetFlagsArray = ServiceLocator.currentFlags();
    try {
      // Failures of createParser are not caught by the inner block, and only ParseAbortedException
      // is caught by the outer one, so they reach the caller.
      JsonParser jsonParser = new JsonFactory().createParser(bytes);
      try {
        // nextToken positions the parser on the first token before dispatch; for empty input it
        // returns null and nothing is dispatched.
        if (assetFlagsArray == null && jsonParser.nextToken() != null) {
          Object[] params = ReflectionHelper.packArgs(readKey, null, jsonParser, visitor);
          Method m = ReflectionHelper.findMethod(-1461972426307298346L, key);
          try {
            m.invoke(null, params);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
        }
      }
      catch (Throwable ex) {
        // Closing here runs only when keyHigh is non-negative; a failure while closing is added as
        // suppressed so the original exception stays primary.
        if (keyHigh >= 0 && (assetFlagsArray != null || jsonParser != null)) {
          try {
            jsonParser.close();
          }
          catch (Throwable closeEx) {
            ex.addSuppressed(closeEx);
          }
        }
        // unwrap returns its argument unchanged, so the caught throwable is rethrown as is.
        throw unwrap(ex);
      }
      // jsonParser is non-null on this path, so the parser is closed after a normal parse.
      if (assetFlagsArray != null || jsonParser != null) {
        jsonParser.close();
      }
    }
    catch (ParseAbortedException ignored) {}
    return visitor;
  }

  /**
   * Expects the parser on START_OBJECT: asks the visitor whether to enter, reads the fields or
   * skips them, then reports the end and steps past END_OBJECT; any other state goes to the
   * failure target with the current token.
   */
  private static void readObjectField(
          long token, String field, JsonParser parser, Visitor visitor
  ) throws IOException {
    try {
      long beginKey = token ^ 0x6722A4889BC2L;
      long fieldsKey = token ^ 0x567D18969DE7L;
      long endKey = token ^ 0x2DBE6342BFC0L;
      long failKey = token ^ 0x50C2567C6414L;
      AssetFlags[] assetFlagsArray = ServiceLocator.currentFlags();
      JsonToken current = parser.currentToken();
      if (assetFlagsArray == null && current == JsonToken.START_OBJECT) {
        Object[] params = ReflectionHelper.packArgs(field, beginKey);
        Method m = ReflectionHelper.findMethod(-8452840807364720049L, token);
        boolean accepted;
        try {
          accepted = (Boolean) m.invoke(visitor, params);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        // On acceptance the parser steps inside to the first field; on refusal skipChildren leaves
        // it on the matching END_OBJECT, so both paths meet at the same token.
        if (accepted) {
          parser.nextToken();
          params = ReflectionHelper.packArgs(parser, fieldsKey, visitor);
          m = ReflectionHelper.findMethod(-8452765760126750635L, token);
          try {
            m.invoke(null, params);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
        } else {
          parser.skipChildren();
        }
        current = parser.currentToken();
        // With a negative token the method returns right after the contents, leaving the parser on
        // END_OBJECT and skipping the end callback.
        if (token < 0L) {
          return;
        }
        if (current == JsonToken.END_OBJECT) {
          params = ReflectionHelper.packArgs(field, endKey);
          m = ReflectionHelper.findMethod(-8452754455424263568L, token);
          boolean endAccepted;
          try {
            endAccepted = (Boolean) m.invoke(visitor, params);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
          if (!endAccepted) {
            // A false answer from the end callback stops the whole parse; parseInto catches this
            // and returns the visitor.
            throw new ParseAbortedException();
          }
          // Steps past END_OBJECT so the caller continues with the next token.
          parser.nextToken();
          return;
        }
      }
      // Reached when flags are non-null, the current token is not START_OBJECT, or the contents
      // did not end on END_OBJECT.
      Object[] params = ReflectionHelper.packArgs(current, failKey);
      Method m = ReflectionHelper.findMethod(-8452659130814868761L, token);
      try {
        m.invoke(null, params);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable ex) {
      // rethrow lets any throwable, including those from reflective targets, leave a method that
      // declares only IOException.
      throw rethrow(ex);
    }
  }

  /**
   * Reads FIELD_NAME and value pairs until it meets the closing token, which it leaves for the
   * caller to consume.
   */
  private static void readObjectFields(
          JsonParser parser, long token, Visitor visitor
  ) throws IOException {
    try {
      long valueKey = token ^ 0x6E1CFC7850DFL;
      long failKey = token ^ 0x6BF4EEAF9F3L;
      AssetFlags[] assetFlagsArray = ServiceLocator.currentFlags();
      do {
        JsonToken current = parser.currentToken();
        if (current == JsonToken.FIELD_NAME) {
          String fieldName = parser.getCurrentName();
          // Moves onto the field's value, since the value reader starts from the current token and
          // must leave the parser after that value.
          parser.nextToken();
          Object[] params = ReflectionHelper.packArgs(fieldName, parser, visitor, valueKey);
          Method m = ReflectionHelper.findMethod(1681270242475768280L, token);
          try {
            m.invoke(null, params);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
          // With flags present and a non-negative token the method returns after the first field.
          if (token >= 0L && assetFlagsArray != null) {
            return;
          }
        } else {
          // A positive token with null flags accepts END_ARRAY as well as END_OBJECT as the end;
          // otherwise only END_OBJECT ends the list, and only while flags are null.
          if (token > 0L && assetFlagsArray == null) {
            if (current == JsonToken.END_OBJECT || current == JsonToken.END_ARRAY) {
              return;
            }
          } else if (current == JsonToken.END_OBJECT && assetFlagsArray == null) {
            return;
          }
          // Any other token goes to the failure target; if that returns normally, the loop goes
          // on.
          Object[] params = ReflectionHelper.packArgs(current, failKey);
          Method m = ReflectionHelper.findMethod(1681330510238306048L, token);
          try {
            m.invoke(null, params);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
        }
      } while (assetFlagsArray == null);
    } catch (Throwable ex) {
      throw rethrow(ex);
    }
  }

  /**
   * Dispatches on the current token: scalars go to the visitor directly, objects and arrays go to
   * their readers, and anything else is reported with the token name; the current token must be
   * non-null, since a null one throws NullPointerException at isScalarValue.
   */
  private static void readValue(
          String field, JsonParser parser, Visitor visitor, long token
  ) throws IOException {
    try {
      long scalarKey = token ^ 0x58DEC0306EA8L;
      int keyHigh = (int) (scalarKey >>> 32);
      int keyMiddle = (int) (scalarKey << 32 >>> 48);
      int keyLow = (int) (scalarKey << 48 >>> 48);
      long objectKey = token ^ 0x3861E4EECD38L;
      long arrayKey = token ^ 0x1B5B5056E36BL;
      AssetFlags[] assetFlagsArray = ServiceLocator.currentFlags();
      JsonToken current = parser.currentToken();
      if (assetFlagsArray == null && current.isScalarValue()) {
        // The visitor receives the field name and the scalar's text between the split key parts,
        // in int, String, String, short, char order.
        Object[] params = ReflectionHelper.packArgs(
                keyHigh,
                field,
                parser.getText(),
                (short) keyMiddle,
                (char) keyLow);
        Method m = ReflectionHelper.findMethod(5154563495615102283L, token);
        boolean accepted;
        try {
          accepted = (Boolean) m.invoke(visitor, params);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        if (!accepted) {
          throw new ParseAbortedException();
        }
        // Steps past the scalar so the next read starts on the following token.
        parser.nextToken();
        return;
      }
      // With a positive token and null flags, START_OBJECT goes to the object reader and the
      // expected token becomes START_ARRAY; otherwise START_OBJECT is what goes to the target
      // below.
      JsonToken expected = JsonToken.START_OBJECT;
      if (token > 0L && assetFlagsArray == null) {
        if (current == JsonToken.START_OBJECT) {
          Object[] params = ReflectionHelper.packArgs(objectKey, field, parser, visitor);
          Method m = ReflectionHelper.findMethod(5154446227207632872L, token);
          try {
            m.invoke(null, params);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
          return;
        }
        expected = JsonToken.START_ARRAY;
      }
      if (current == expected) {
        Object[] params = ReflectionHelper.packArgs(field, parser, visitor, arrayKey);
        // arrayKey uses the same constant as valueKey in readArrayValues, so both produce the same
        // key for a given token.
        Method m = ReflectionHelper.findMethod(5154624277368713551L, token);
        try {
          m.invoke(null, params);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        // With flags present, control goes on to the error path even after the call above.
        if (assetFlagsArray == null) {
          return;
        }
      }
      String tokenName = current.name();
      // The message is a decoded prefix plus the token name; the low 32 bits of the token act as
      // the salt.
      Object[] params = ReflectionHelper.packArgs(decode(1345695690 + (char) -7876, 1345695690 + (char) -6404,
              (int) token) + tokenName);
      Method m = ReflectionHelper.findMethod(5154675023210802079L, token);
      try {
        m.invoke(null, params);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable ex) {
      throw rethrow(ex);
    }
  }

  /**
   * Same shape as readObjectField, but for arrays: a begin callback, each element read in turn,
   * then an end callback before stepping past END_ARRAY.
   */
  private static void readArrayValues(
          String field, JsonParser parser, Visitor visitor, long token
  ) throws IOException {
    try {
      long beginKey = token ^ 0x3DC6449F73D2L;
      long valueKey = token ^ 0x1B5B5056E36BL;
      long endKey = token ^ 0x4DA8EB1B307AL;
      long failKey = token ^ 0x73F8E2C44A47L;
      AssetFlags[] assetFlagsArray = ServiceLocator.currentFlags();
      JsonToken current = parser.currentToken();
      if (assetFlagsArray == null && current == JsonToken.START_ARRAY) {
        Object[] params = ReflectionHelper.packArgs(beginKey, field);
        Method m = ReflectionHelper.findMethod(-6565792418280533263L, token);
        boolean accepted;
        try {
          accepted = (Boolean) m.invoke(visitor, params);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        if (accepted) {
          parser.nextToken();
          // Elements are read with a null field name until END_ARRAY; each element read must
          // advance the parser, or the loop never ends.
          while (parser.currentToken() != JsonToken.END_ARRAY) {
            params = ReflectionHelper.packArgs(null, parser, visitor, valueKey);
            m = ReflectionHelper.findMethod(-6565853364089959828L, token);
            try {
              m.invoke(null, params);
            } catch (InvocationTargetException ex) {
              throw ex.getTargetException();
            }
          }
        } else {
          // skipChildren leaves the parser on the matching END_ARRAY, so a refused array still
          // gets its end check.
          parser.skipChildren();
        }
        current = parser.currentToken();
        // A negative token returns without the end callback, leaving the parser on END_ARRAY.
        if (token < 0L) {
          return;
        }
        if (current == JsonToken.END_ARRAY) {
          params = ReflectionHelper.packArgs(field, endKey);
          m = ReflectionHelper.findMethod(-6565733177000167692L, token);
          boolean endAccepted;
          try {
            endAccepted = (Boolean) m.invoke(visitor, params);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
          if (!endAccepted) {
            throw new ParseAbortedException();
          }
          parser.nextToken();
          return;
        }
      }
      // Reached when flags are non-null, the token is not START_ARRAY, or the elements did not end
      // on END_ARRAY.
      Object[] params = ReflectionHelper.packArgs(current, failKey);
      Method m = ReflectionHelper.findMethod(-6565900298707436364L, token);
      try {
        m.invoke(null, params);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable ex) {
      throw rethrow(ex);
    }
  }

  /**
   * Reports an unexpected token by its name.
   */
  private static void failUnexpectedToken(JsonToken token, long contentSize) throws IOException {
    // contentSize serves both as the salt for decode, through its low 32 bits, and as the lookup
    // token for the target.
    try {
      final String tokenName = token.name();
      Object[] params = ReflectionHelper.packArgs(
              decode(-492561060 - -6863, -492561060 - -24915, (int)contentSize) + tokenName);
      Method m = ReflectionHelper.findMethod(-1250455621491473741L, contentSize);
      try {
        m.invoke(null, params);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable ex) {
      throw rethrow(ex);
    }
  }

  /**
   * Wraps the message in MalformedDataException, a checked path that fits the IOException
   * declaration.
   */
  private static void throwError(String message) throws IOException {
    throw new MalformedDataException(message);
  }

  /**
   * Returns its argument as is, so callers rethrow the same throwable.
   */
  private static Throwable unwrap(Throwable cause) {
    return cause;
  }

  /**
   * Returns a cached string for the slot chosen by indexKey and salt; cipherKey and salt affect
   * only the first call per slot, and later calls return the cached value whatever keys they pass.
   */
  private static String decode(int indexKey, int cipherKey, int salt) {
    // Only the low 16 bits are kept, and the result must be 0 or 1 to fit the two-slot arrays.
    int i = (indexKey ^ salt ^ 0xFFFFD2CA) & 0xFFFF;
    if (stringCache[i] == null) {
      char[] chars = strings[i].toCharArray();
      // The first character's low byte selects a fixed offset j from the table, with 255 falling
      // to the default.
      int j = switch (chars[0] & 0xFF) {
        default -> 187;
        case 0 -> 111;
        case 1 -> 179;
        case 2 -> 43;
        case 3 -> 211;
        case 4 -> 217;
        case 5 -> 75;
        case 6 -> 220;
        case 7 -> 90;
        case 8 -> 108;
        case 9 -> 209;
        case 10 -> 122;
        case 11 -> 8;
        case 12 -> 158;
        case 13 -> 27;
        case 14 -> 231;
        case 15 -> 238;
        case 16 -> 74;
        case 17 -> 79;
        case 18 -> 95;
        case 19 -> 58;
        case 20 -> 82;
        case 21 -> 164;
        case 22 -> 7;
        case 23 -> 192;
        case 24 -> 135;
        case 25 -> 147;
        case 26 -> 35;
        case 27 -> 247;
        case 28 -> 152;
        case 29 -> 169;
        case 30 -> 6;
        case 31 -> 248;
        case 32 -> 168;
        case 33 -> 87;
        case 34 -> 137;
        case 35 -> 117;
        case 36 -> 45;
        case 37 -> 200;
        case 38 -> 254;
        case 39 -> 233;
        case 40 -> 182;
        case 41 -> 97;
        case 42 -> 130;
        case 43 -> 191;
        case 44 -> 17;
        case 45 -> 121;
        case 46 -> 235;
        case 47 -> 96;
        case 48 -> 206;
        case 49 -> 253;
        case 50 -> 205;
        case 51 -> 72;
        case 52 -> 133;
        case 53 -> 37;
        case 54 -> 237;
        case 55 -> 56;
        case 56 -> 227;
        case 57 -> 126;
        case 58 -> 61;
        case 59 -> 171;
        case 60 -> 112;
        case 61 -> 49;
        case 62 -> 236;
        case 63 -> 67;
        case 64 -> 244;
        case 65 -> 80;
        case 66 -> 131;
        case 67 -> 100;
        case 68 -> 70;
        case 69 -> 114;
        case 70 -> 123;
        case 71 -> 113;
        case 72 -> 23;
        case 73 -> 42;
        case 74 -> 226;
        case 75 -> 159;
        case 76 -> 29;
        case 77 -> 193;
        case 78 -> 65;
        case 79 -> 222;
        case 80 -> 105;
        case 81 -> 60;
        case 82 -> 177;
        case 83 -> 32;
        case 84 -> 170;
        case 85 -> 68;
        case 86 -> 85;
        case 87 -> 232;
        case 88 -> 160;
        case 89 -> 55;
        case 90 -> 249;
        case 91 -> 174;
        case 92 -> 146;
        case 93 -> 94;
        case 94 -> 144;
        case 95 -> 203;
        case 96 -> 245;
        case 97 -> 62;
        case 98 -> 218;
        case 99 -> 115;
        case 100 -> 224;
        case 101 -> 190;
        case 102 -> 99;
        case 103 -> 127;
        case 104 -> 69;
        case 105 -> 134;
        case 106 -> 239;
        case 107 -> 21;
        case 108 -> 176;
        case 109 -> 53;
        case 110 -> 103;
        case 111 -> 5;
        case 112 -> 243;
        case 113 -> 165;
        case 114 -> 36;
        case 115 -> 148;
        case 116 -> 142;
        case 117 -> 225;
        case 118 -> 128;
        case 119 -> 139;
        case 120 -> 188;
        case 121 -> 213;
        case 122 -> 116;
        case 123 -> 219;
        case 124 -> 186;
        case 125 -> 240;
        case 126 -> 28;
        case 127 -> 145;
        case 128 -> 14;
        case 129 -> 91;
        case 130 -> 64;
        case 131 -> 46;
        case 132 -> 166;
        case 133 -> 2;
        case 134 -> 81;
        case 135 -> 120;
        case 136 -> 107;
        case 137 -> 212;
        case 138 -> 19;
        case 139 -> 161;
        case 140 -> 216;
        case 141 -> 195;
        case 142 -> 63;
        case 143 -> 4;
        case 144 -> 156;
        case 145 -> 184;
        case 146 -> 88;
        case 147 -> 198;
        case 148 -> 162;
        case 149 -> 71;
        case 150 -> 215;
        case 151 -> 41;
        case 152 -> 73;
        case 153 -> 167;
        case 154 -> 153;
        case 155 -> 24;
        case 156 -> 241;
        case 157 -> 246;
        case 158 -> 178;
        case 159 -> 202;
        case 160 -> 255;
        case 161 -> 84;
        case 162 -> 210;
        case 163 -> 10;
        case 164 -> 33;
        case 165 -> 86;
        case 166 -> 124;
        case 167 -> 101;
        case 168 -> 150;
        case 169 -> 151;
        case 170 -> 223;
        case 171 -> 18;
        case 172 -> 26;
        case 173 -> 163;
        case 174 -> 207;
        case 175 -> 34;
        case 176 -> 48;
        case 177 -> 154;
        case 178 -> 221;
        case 179 -> 54;
        case 180 -> 199;
        case 181 -> 180;
        case 182 -> 98;
        case 183 -> 52;
        case 184 -> 196;
        case 185 -> 40;
        case 186 -> 12;
        case 187 -> 143;
        case 188 -> 242;
        case 189 -> 119;
        case 190 -> 89;
        case 191 -> 201;
        case 192 -> 76;
        case 193 -> 38;
        case 194 -> 138;
        case 195 -> 11;
        case 196 -> 20;
        case 197 -> 22;
        case 198 -> 228;
        case 199 -> 229;
        case 200 -> 57;
        case 201 -> 50;
        case 202 -> 204;
        case 203 -> 9;
        case 204 -> 118;
        case 205 -> 194;
        case 206 -> 16;
        case 207 -> 214;
        case 208 -> 104;
        case 209 -> 252;
        case 210 -> 149;
        case 211 -> 185;
        case 212 -> 173;
        case 213 -> 155;
        case 214 -> 92;
        case 215 -> 66;
        case 216 -> 234;
        case 217 -> 15;
        case 218 -> 59;
        case 219 -> 51;
        case 220 -> 250;
        case 221 -> 197;
        case 222 -> 93;
        case 223 -> 183;
        case 224 -> 125;
        case 225 -> 181;
        case 226 -> 132;
        case 227 -> 208;
        case 228 -> 13;
        case 229 -> 102;
        case 230 -> 140;
        case 231 -> 47;
        case 232 -> 157;
        case 233 -> 129;
        case 234 -> 175;
        case 235 -> 39;
        case 236 -> 31;
        case 237 -> 25;
        case 238 -> 136;
        case 239 -> 77;
        case 240 -> 78;
        case 241 -> 172;
        case 242 -> 110;
        case 243 -> 44;
        case 244 -> 83;
        case 245 -> 251;
        case 246 -> 1;
        case 247 -> 30;
        case 248 -> 230;
        case 249 -> 141;
        case 250 -> 3;
        case 251 -> 106;
        case 252 -> 0;
        case 253 -> 189;
        case 254 -> 109;
      };
      // The two key bytes come from the low and high bytes of cipherKey XOR salt, each reduced by
      // j modulo 256; for a low byte of 16 and j of 43, k is 16 - 43 + 256 = 229.
      int mixed = cipherKey ^ salt;
      int k = (mixed & 0xFF) - j;
      if (k < 0) {
        k += 256;
      }
      int m = ((mixed & 0xFFFF) >>> 8) - j;
      if (m < 0) {
        m += 256;
      }
      // Even positions use k and odd positions use m; after each character its key is rotated
      // right by 3 within 8 bits and XORed with the new character, so each step depends on the one
      // before.
      for (int n = 0; n < chars.length; n++) {
        if (n % 2 == 0) {
          chars[n] = (char)(chars[n] ^ k);
          k = ((k >>> 3 | k << 5) ^ chars[n]) & 0xFF;
        } else {
          chars[n] = (char)(chars[n] ^ m);
          m = ((m >>> 3 | m << 5) ^ chars[n]) & 0xFF;
        }
      }
      // Interned and cached so later calls for this slot skip the work.
      stringCache[i] = new String(chars).intern();
    }
    return stringCache[i];
  }

  // Lets checked exceptions from reflective calls pass through methods that only declare IOException.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast is erased at run time, so the original throwable propagates unchanged;
    // the RuntimeException return type lets callers write throw rethrow(ex).
    throw (T) thrown;
  }
}
