/*
 * Builds a device id string for a scope from the anonymized machine id, plus a prefix that a
 * reflectively invoked boolean check selects. isVirtualEnvironment gets a pair of strings through
 * a reflected method and tests them against decrypted lists, prefixes and a substring.
 * readPlatformInfo picks a reflected probe by OS, and queryWindowsInfo, queryMacInfo and
 * readFilePair each produce such a pair from WMI, IOKit or two trimmed files. Methods that take an
 * int/short/char triple pack it into one 64-bit key. Every literal comes from decryptString, which
 * needs the static initializer to have filled the strings table first.
 */
package com.intellij.ide.session2;

import com.intellij.ide.session.Marker;
import com.intellij.internal.statistic.eventLog.fus.MachineIdManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Pair;
import com.intellij.util.system.OS;
import com.jetbrains.codeWithMe.model.ReflectionHelper;
import com.sun.jna.Native;
import com.sun.jna.platform.mac.IOKit;
import com.sun.jna.platform.mac.IOKitUtil;
import com.sun.jna.platform.win32.COM.WbemcliUtil;
import com.sun.jna.platform.win32.Ole32;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Builds a device identifier from the anonymized machine id and from platform
 * hardware information read through JNA, WMI or system files.
 */
final class HardwareId {

  /**
   * Resolved in the static initializer after the string table, so it is available by the time any
   * method runs.
   */
  private static final Logger logger;
  /**
   * Encoded string table filled once by the static initializer; decryptString reads entries by
   * index and never changes them.
   */
  private static final String[] strings;
  /**
   * Per-index memo of decryptString results, the same size as strings, so each table slot is
   * decoded at most once.
   */
  private static final String[] cache;

  // Decodes the string table from two packed blobs of length-prefixed chunks.
  static {
    // The table holds at most 27 entries; decoding more chunks than that would overflow the array.
    String[] decoded = new String[27];
    int count = 0;
    String blob = "";
    int blobLength = blob.length();
    // Length of the first chunk; later chunk lengths are read from the blob itself.
    char chunkLength = '\u0019';
    // Starts at -1 so the increment at the top of the loop moves it to 0 for the first chunk and,
    // afterwards, past the length char that precedes each later chunk.
    int position = -1;
    int blobKey = 115;
    boolean secondBlob = false;
    while (true) {
      position++;
      // A chunk runs from position for chunkLength chars; a length char that points past the blob
      // end makes substring throw and fails class initialization.
      char[] chars = blob.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask cycles with period 7 over the chunk, so index 8 reuses the mask of index 1
        // (56).
        switch (index % 7) {
          case 0: mask = 98;	break;
          case 1: mask = 56;	break;
          case 2: mask = 14;	break;
          case 3: mask = 45;	break;
          case 4: mask = 39;	break;
          case 5: mask = 85;	break;
          default: mask = 113;	break;
        }
        // Each char is XORed with blobKey ^ mask, for example index 9 in the first blob uses 115 ^
        // 14 = 125.
        chars[index] = (char) (chars[index] ^ (blobKey ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      // Advances past the chunk; if the blob has more chars, the char there is the next chunk's
      // length and is skipped by the increment on the next pass.
      if ((position += chunkLength) < blobLength) {
        chunkLength = blob.charAt(position);
        continue;
      }
      // Finishing the second blob ends decoding; finishing the first switches to the second with
      // its own key and first length.
      if (secondBlob) {
        break;
      }
      secondBlob = true;
      blob = "";
      blobLength = blob.length();
      chunkLength = '\n';
      position = -1;
      blobKey = 89;
    }
    strings = decoded;
    cache = new String[27];
    logger = Logger.getInstance(HardwareId.class);
  }

  /**
   * Generates a device ID string: a prefix chosen by the platform check followed by
   * a digest of the anonymized machine id.
   */
  static String getDeviceId(String scope, long threshold) {
    // All checked and unchecked failures reach the outer catch and are rethrown unchanged through
    // sneakyThrow.
    try {
      // The threshold is XORed with a constant and split into its top 32 bits, the next 16 and the
      // low 16 to form the argument triple of the check method.
      long derived = threshold ^ 0x598273fb4359L;
      int derivedHigh = (int) (derived >>> 32);
      int derivedMid = (int) (derived << 32 >>> 48);
      int derivedLow = (int) (derived << 48 >>> 48);
      Marker[] markers = MarkerRegistry.markers();

      String identifier;
      // With a non-null marker array the scope is used directly and the machine id lookup is
      // skipped.
      if (markers != null) {
        identifier = scope;
      } else {
        // An empty scope is rejected before asking MachineIdManager; the message text comes from
        // decryptString.
        if (scope.isEmpty()) {
          throw new IllegalArgumentException(decryptString(1048560000 + (char) -16437, -1048560000 + -(char) -9513,
              (int) threshold));
        }
        identifier = MachineIdManager.INSTANCE.getAnonymizedMachineId(scope);
      }

      String hash;
      if (markers != null) {
        hash = identifier;
      } else if (identifier == null) {
        // A null anonymized id yields a fixed decrypted string in place of the computed value.
        hash = decryptString(1048560000 + (char) -16438, -1048691070 - -(char) -12316, (int) threshold);
      } else {
        // The id's UTF-8 bytes go to a reflected static method, and a no-argument method invoked
        // on its result returns the string appended after the prefix.
        Object[] digestArgs = ReflectionHelper.args(identifier.getBytes(StandardCharsets.UTF_8));
        Method digestMethod = ReflectionHelper.method(5935658359029802919L, threshold);
        Object digest;
        try {
          digest = digestMethod.invoke(null, digestArgs);
        } catch (InvocationTargetException e) {
          // Unwraps reflection's wrapper so callers see the exception thrown by the invoked method
          // itself.
          throw e.getTargetException();
        }
        Object[] formatArgs = ReflectionHelper.noArgs();
        Method formatMethod = ReflectionHelper.method(5955813772922754279L, threshold);
        try {
          hash = (String) formatMethod.invoke(digest, formatArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      // The check returns a Boolean that is unboxed here; a null return would throw
      // NullPointerException, which the outer catch rethrows.
      Object[] checkArgs = ReflectionHelper.args(derivedHigh, (short) derivedMid, (char) derivedLow);
      Method checkMethod = ReflectionHelper.method(5934699114570890773L, threshold);
      boolean virtual;
      try {
        virtual = (Boolean) checkMethod.invoke(null, checkArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      String prefix;
      // The two branches differ only in which decrypted prefix is used; the hash part is the same
      // either way.
      if (virtual) {
        prefix = decryptString(1048560000 + (char) -16439, 1048691070 - (char) -125, (int) threshold);
      } else {
        prefix = decryptString(1048560000 + (char) -16440, -1048691070 - -(char) -1447, (int) threshold);
      }

      return prefix + hash;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Checks the platform information pair against decoded value lists and prefixes.
   * Failures of the probes are propagated to the caller.
   */
  private static boolean isVirtualEnvironment(int assetID, short assetIndex, char platform) {
    try {
      // Packs the triple into one long: assetID fills bits 32 to 63, assetIndex bits 16 to 31 as
      // unsigned 16 bits, and platform bits 0 to 15. For example, 1, -1 and 2 give
      // 0x00000001FFFF0002.
      long key = (long) assetID << 32 | (long) assetIndex << 48 >>> 32 | (long) platform << 48 >>> 48;
      // A different constant than getDeviceId's gives the argument triple for the pair-reading
      // method; the raw key selects the method and decrypts strings.
      long derived = key ^ 0x21b9e24c6b00L;
      int derivedHigh = (int) (derived >>> 32);
      int derivedMid = (int) (derived << 32 >>> 48);
      int derivedLow = (int) (derived << 48 >>> 48);
      Marker[] markers = MarkerRegistry.markers();

      Object[] infoArgs = ReflectionHelper.args(derivedHigh, (short) derivedMid, (char) derivedLow);
      Method infoMethod = ReflectionHelper.method(1226766585949699865L, key);
      Pair<?, ?> vendors;
      try {
        vendors = (Pair<?, ?>) infoMethod.invoke(null, infoArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object firstValue;
      if (markers != null) {
        firstValue = vendors;
      } else {
        // No hardware pair means the environment is treated as not matching, without looking at
        // any list.
        if (vendors == null) return false;
        firstValue = vendors.first;
      }
      String makeCsSystem = (String) firstValue;
      String modelCsProduct = (String) vendors.second;

      boolean result;

      // Six decrypted strings are passed to a reflected static method that builds the first
      // candidate collection; its result is then queried with the first pair value.
      Object[] firstListArgs = ReflectionHelper.args(
          decryptString(1299952260 + 3986, 1299952260 + 2345, (int) key),
          decryptString(1299952260 + 3987, -1299952260 - -11658, (int) key),
          decryptString(1299952260 + 3984, 1299952260 + 18421, (int) key),
          decryptString(1299952260 + 3985, -1299952260 - 7203, (int) key),
          decryptString(1299952260 + 3990, -1299952260 - 8235, (int) key),
          decryptString(1299952260 + 3991, 1299952260 + 1732, (int) key));
      Method firstListMethod = ReflectionHelper.method(1226815113621965590L, key);
      Object firstList;
      try {
        firstList = firstListMethod.invoke(null, firstListArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] firstContainsArgs = ReflectionHelper.args(makeCsSystem);
      // The same method id is used for both membership queries, so each list is tested the same
      // way.
      Method firstContainsMethod = ReflectionHelper.method(1246949304634012765L, key);
      try {
        result = (Boolean) firstContainsMethod.invoke(firstList, firstContainsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // With markers present the first membership result is returned at once; otherwise a match
      // returns true and a miss falls through to the second list.
      if (markers != null) return result;
      if (result) return true;

      // Second collection, built from four decrypted strings and tested against the second pair
      // value.
      Object[] secondListArgs = ReflectionHelper.args(
          decryptString(1299952260 + 3988, 1299952260 + 10099, (int) key),
          decryptString(1299952260 + 3989, -1299952260 - -2716, (int) key),
          decryptString(1299952260 + 3994, 1299952260 + 4133, (int) key),
          decryptString(1299952260 + 3995, 1299952260 + 10841, (int) key));
      Method secondListMethod = ReflectionHelper.method(1289577124417451827L, key);
      Object secondList;
      try {
        secondList = secondListMethod.invoke(null, secondListArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] secondContainsArgs = ReflectionHelper.args(modelCsProduct);
      Method secondContainsMethod = ReflectionHelper.method(1246949304634012765L, key);
      try {
        result = (Boolean) secondContainsMethod.invoke(secondList, secondContainsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (markers != null) return result;
      if (result) return true;

      // The key halves decide which of the prefix checks below take part.
      result = makeCsSystem.startsWith(decryptString(1299952260 + 3992, 1299952260 + 19163, (int) key));
      // This block runs only for negative assetIndex; a char is never below '\0', so the platform
      // test never excludes it.
      if (assetIndex < 0) {
        if (markers == null && platform >= '\0') {
          // A first-value prefix match alone is not enough; the second value must also carry its
          // prefix to return true, otherwise the first value is re-tested against another prefix.
          if (result) {
            result = modelCsProduct.startsWith(decryptString(1299952260 + 3993, -1299952260 - 15234, (int) key));
            if (result) return true;
          }
          result = makeCsSystem.startsWith(decryptString(1299952260 + 3966, -1299952260 - 6057, (int) key));
        }
      }
      // For assetIndex zero or negative, a true result from above requires a second-value prefix
      // or substring match; a false one is replaced by another second-value prefix test.
      if (assetIndex <= 0 && markers == null) {
        if (result) {
          result = modelCsProduct.startsWith(decryptString(1299952260 + 3967, -1299952260 - 12344, (int) key));
          if (result) return true;
          result = modelCsProduct.contains(decryptString(1299952260 + 3964, 1299952260 + 18255, (int) key));
          if (result) return true;
        }
        result = modelCsProduct.startsWith(decryptString(1299952260 + 3965, -1299952260 - -922, (int) key));
      }
      // With positive assetIndex this is only the first-value prefix test made before these
      // blocks.
      return result;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Reads a platform-specific pair of hardware values. Failures are logged at DEBUG.
   *
   * @return the pair, or null if the platform is not handled or reading failed
   */
  private static Pair<?, ?> readPlatformInfo(int assetID, short assetIndex, char platform) {
    try {
      // Same packing as in isVirtualEnvironment; the packed key and two XOR variants of it are the
      // arguments of the per-OS probes.
      long key = (long) assetID << 32 | (long) assetIndex << 48 >>> 32 | (long) platform << 48 >>> 48;
      long derived = key ^ 0x34928df44e60L;
      int derivedHigh = (int) (derived >>> 32);
      int derivedMid = (int) (derived << 32 >>> 48);
      int derivedLow = (int) (derived << 48 >>> 48);
      long secondKey = key ^ 0x543bc8760d4aL;
      long thirdKey = key ^ 0x2e48c673e31bL;
      try {
        try {
          // A reflected int array maps OS.CURRENT's ordinal to a probe number; 1, 2 and 3 pick a
          // probe, and any other value yields null.
          switch (((int[]) ReflectionHelper.field(8792571945289039921L, key).get(null))[OS.CURRENT.ordinal()]) {
            case 1: {
              // Probe 1 takes the split triple, while probes 2 and 3 each take a single long
              // derived from the key.
              Object[] probeArgs = ReflectionHelper.args(derivedHigh, (short) derivedMid, (char) derivedLow);
              Method probeMethod = ReflectionHelper.method(8792600923329893027L, key);
              try {
                return (Pair<?, ?>) probeMethod.invoke(null, probeArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            case 2: {
              Object[] probeArgs = ReflectionHelper.args(secondKey);
              Method probeMethod = ReflectionHelper.method(8792712636693901191L, key);
              try {
                return (Pair<?, ?>) probeMethod.invoke(null, probeArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            case 3: {
              Object[] probeArgs = ReflectionHelper.args(thirdKey);
              Method probeMethod = ReflectionHelper.method(8792214158380178629L, key);
              try {
                return (Pair<?, ?>) probeMethod.invoke(null, probeArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            default:
              return null;
          }
        } catch (Throwable e) {
          // Hands the throwable on unchanged to the outer handler, which logs it and turns every
          // probe failure into null.
          throw passThrough(e);
        }
      } catch (Throwable e) {
        ((Logger) ReflectionHelper.field(8792235206168717688L, key).get(null)).debug(e);
        // Callers cannot tell an unhandled platform from a failed read; both give null.
        return null;
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  private static Pair<String, String> queryWindowsInfo(int assetID, short assetIndex, char platform) throws Exception {
    try {
      long key = (long) assetID << 32 | (long) assetIndex << 48 >>> 32 | (long) platform << 48 >>> 48;
      Marker[] markers = MarkerRegistry.markers();
      // COM must be initialized on the calling thread before a WMI query; 2 is the
      // apartment-threaded mode.
      Ole32.INSTANCE.CoInitializeEx(null, 2);

      WbemcliUtil.WmiQuery<WindowsWmiProperty> query = new WbemcliUtil.WmiQuery<>(
          decryptString(583261500 + 2602, 583261500 - 19382, (int) key), WindowsWmiProperty.class);
      // The argument is the query timeout in milliseconds, and both properties are read from the
      // first result row.
      WbemcliUtil.WmiResult<WindowsWmiProperty> result = query.execute(2000);

      Object nameVal;
      if (markers != null) {
        nameVal = result;
      } else {
        // Zero rows means no data, so null is returned rather than reading row 0.
        if (result.getResultCount() <= 0) return null;
        nameVal = result.getValue(
            (WindowsWmiProperty) ReflectionHelper.field(3775340712383941367L, key).get(null), 0);
      }
      Object valueVal = result.getValue(
          (WindowsWmiProperty) ReflectionHelper.field(3775397447152682085L, key).get(null), 0);

      // Either property missing or not a String yields null instead of a pair with a non-string
      // part.
      if (markers == null && !(nameVal instanceof String)) return null;
      if (markers == null && !(valueVal instanceof String)) return null;

      String modelCsSystem = (String) nameVal;
      String modelCsProduct = (String) valueVal;

      return new Pair<>(modelCsSystem, modelCsProduct);
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  private static Pair<String, String> queryMacInfo(long assetID) {
    try {
      Marker[] markers = MarkerRegistry.markers();
      // Looks up a single IOKit service matching a decrypted name; null when nothing matches.
      IOKit.IOService ethService = IOKitUtil.getMatchingService(
          decryptString(1732352190 + 2959, -1732352190 - 12986, (int) assetID));
      if (markers == null && ethService == null) return null;

      byte[] macBytes = ethService.getByteArrayProperty(
          decryptString(1732352190 + 2960, -1732352190 - 11837, (int) assetID));
      // Native.toString reads the bytes as a UTF-8 string that ends at the first zero byte.
      String macBytes0 = (markers == null && macBytes == null)
          ? null : Native.toString(macBytes, StandardCharsets.UTF_8);

      byte[] macBytes1 = ethService.getByteArrayProperty(
          decryptString(1732352190 + 2961, -1732352190 - 24941, (int) assetID));
      String macBytes1_str = (markers == null && macBytes1 == null)
          ? null : Native.toString(macBytes1, StandardCharsets.UTF_8);

      // Releases the IOKit object after both properties are read; the Java strings no longer
      // depend on it.
      ethService.release();

      String present = macBytes0;
      // For non-negative assetID a missing first value returns null and the second value decides;
      // for negative assetID only the first value decides.
      if (assetID >= 0L && markers == null) {
        if (macBytes0 == null) return null;
        present = macBytes1_str;
      }
      return present != null ? new Pair<>(macBytes0, macBytes1_str) : null;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  private static Pair<String, String> readFilePair(long assetID) throws Exception {
    // Both values are read from files under one directory and trimmed of surrounding whitespace; a
    // missing or unreadable file raises an IOException to the caller.
    Path stateDir = Path.of(decryptString(1766037180 + (char) -19627, 1766037180 + (char) -21030, (int) assetID));
    String modelSrc = Files.readString(stateDir.resolve(
        decryptString(1766037180 + (char) -19628, 1766037180 + (char) -20032, (int) assetID))).trim();
    String modelDst = Files.readString(stateDir.resolve(
        decryptString(1766037180 + (char) -19625, -1766037180 + -(char) -9298, (int) assetID))).trim();
    return new Pair<>(modelSrc, modelDst);
  }

  /**
   * Returns its argument unchanged, letting a catch block rethrow the same throwable as an
   * expression.
   */
  private static Throwable passThrough(Throwable e) {
    return e;
  }

  /**
   * Decodes table entry lo with keys taken from offset ^ appId and caches it; because the cache is
   * keyed only by lo, the first call for an index fixes the returned text for all later calls.
   */
  private static String decryptString(int seed, int offset, int appId) {
    // The index must land below 27, the table size, or the array access throws.
    int lo = (seed ^ appId ^ 0xffffd1f1) & 0xffff;
    if (cache[lo] == null) {
      char[] chars = strings[lo].toCharArray();
      int nb;
      // A fixed byte substitution of the first char's low byte gives the value subtracted from
      // both key bytes.
      switch (chars[0] & 0xff) {
        case 0: nb = 86;	break;
        case 1: nb = 44;	break;
        case 2: nb = 235;	break;
        case 3: nb = 39;	break;
        case 4: nb = 181;	break;
        case 5: nb = 20;	break;
        case 6: nb = 248;	break;
        case 7: nb = 174;	break;
        case 8: nb = 112;	break;
        case 9: nb = 164;	break;
        case 10: nb = 113;	break;
        case 11: nb = 173;	break;
        case 12: nb = 140;	break;
        case 13: nb = 127;	break;
        case 14: nb = 184;	break;
        case 15: nb = 163;	break;
        case 16: nb = 172;	break;
        case 17: nb = 124;	break;
        case 18: nb = 209;	break;
        case 19: nb = 234;	break;
        case 20: nb = 196;	break;
        case 21: nb = 152;	break;
        case 22: nb = 42;	break;
        case 23: nb = 85;	break;
        case 24: nb = 34;	break;
        case 25: nb = 73;	break;
        case 26: nb = 193;	break;
        case 27: nb = 230;	break;
        case 28: nb = 104;	break;
        case 29: nb = 155;	break;
        case 30: nb = 137;	break;
        case 31: nb = 6;	break;
        case 32: nb = 166;	break;
        case 33: nb = 77;	break;
        case 34: nb = 3;	break;
        case 35: nb = 223;	break;
        case 36: nb = 64;	break;
        case 37: nb = 132;	break;
        case 38: nb = 97;	break;
        case 39: nb = 91;	break;
        case 40: nb = 168;	break;
        case 41: nb = 131;	break;
        case 42: nb = 194;	break;
        case 43: nb = 154;	break;
        case 44: nb = 129;	break;
        case 45: nb = 183;	break;
        case 46: nb = 207;	break;
        case 47: nb = 10;	break;
        case 48: nb = 212;	break;
        case 49: nb = 217;	break;
        case 50: nb = 221;	break;
        case 51: nb = 143;	break;
        case 52: nb = 17;	break;
        case 53: nb = 214;	break;
        case 54: nb = 233;	break;
        case 55: nb = 228;	break;
        case 56: nb = 170;	break;
        case 57: nb = 144;	break;
        case 58: nb = 227;	break;
        case 59: nb = 218;	break;
        case 60: nb = 19;	break;
        case 61: nb = 195;	break;
        case 62: nb = 101;	break;
        case 63: nb = 244;	break;
        case 64: nb = 4;	break;
        case 65: nb = 175;	break;
        case 66: nb = 76;	break;
        case 67: nb = 60;	break;
        case 68: nb = 28;	break;
        case 69: nb = 1;	break;
        case 70: nb = 186;	break;
        case 71: nb = 120;	break;
        case 72: nb = 157;	break;
        case 73: nb = 250;	break;
        case 74: nb = 177;	break;
        case 75: nb = 45;	break;
        case 76: nb = 62;	break;
        case 77: nb = 162;	break;
        case 78: nb = 242;	break;
        case 79: nb = 58;	break;
        case 80: nb = 215;	break;
        case 81: nb = 96;	break;
        case 82: nb = 35;	break;
        case 83: nb = 75;	break;
        case 84: nb = 109;	break;
        case 85: nb = 148;	break;
        case 86: nb = 33;	break;
        case 87: nb = 107;	break;
        case 88: nb = 169;	break;
        case 89: nb = 116;	break;
        case 90: nb = 13;	break;
        case 91: nb = 31;	break;
        case 92: nb = 74;	break;
        case 93: nb = 224;	break;
        case 94: nb = 171;	break;
        case 95: nb = 135;	break;
        case 96: nb = 141;	break;
        case 97: nb = 146;	break;
        case 98: nb = 128;	break;
        case 99: nb = 48;	break;
        case 100: nb = 99;	break;
        case 101: nb = 151;	break;
        case 102: nb = 80;	break;
        case 103: nb = 121;	break;
        case 104: nb = 102;	break;
        case 105: nb = 232;	break;
        case 106: nb = 156;	break;
        case 107: nb = 88;	break;
        case 108: nb = 189;	break;
        case 109: nb = 182;	break;
        case 110: nb = 22;	break;
        case 111: nb = 134;	break;
        case 112: nb = 94;	break;
        case 113: nb = 219;	break;
        case 114: nb = 115;	break;
        case 115: nb = 66;	break;
        case 116: nb = 238;	break;
        case 117: nb = 246;	break;
        case 118: nb = 136;	break;
        case 119: nb = 208;	break;
        case 120: nb = 15;	break;
        case 121: nb = 197;	break;
        case 122: nb = 252;	break;
        case 123: nb = 29;	break;
        case 124: nb = 21;	break;
        case 125: nb = 70;	break;
        case 126: nb = 68;	break;
        case 127: nb = 32;	break;
        case 128: nb = 55;	break;
        case 129: nb = 254;	break;
        case 130: nb = 255;	break;
        case 131: nb = 110;	break;
        case 132: nb = 83;	break;
        case 133: nb = 187;	break;
        case 134: nb = 52;	break;
        case 135: nb = 142;	break;
        case 136: nb = 160;	break;
        case 137: nb = 149;	break;
        case 138: nb = 89;	break;
        case 139: nb = 12;	break;
        case 140: nb = 222;	break;
        case 141: nb = 14;	break;
        case 142: nb = 90;	break;
        case 143: nb = 82;	break;
        case 144: nb = 72;	break;
        case 145: nb = 5;	break;
        case 146: nb = 161;	break;
        case 147: nb = 54;	break;
        case 148: nb = 43;	break;
        case 149: nb = 198;	break;
        case 150: nb = 37;	break;
        case 151: nb = 49;	break;
        case 152: nb = 225;	break;
        case 153: nb = 153;	break;
        case 154: nb = 53;	break;
        case 155: nb = 211;	break;
        case 156: nb = 92;	break;
        case 157: nb = 95;	break;
        case 158: nb = 81;	break;
        case 159: nb = 192;	break;
        case 160: nb = 239;	break;
        case 161: nb = 240;	break;
        case 162: nb = 145;	break;
        case 163: nb = 27;	break;
        case 164: nb = 179;	break;
        case 165: nb = 199;	break;
        case 166: nb = 130;	break;
        case 167: nb = 93;	break;
        case 168: nb = 69;	break;
        case 169: nb = 118;	break;
        case 170: nb = 8;	break;
        case 171: nb = 158;	break;
        case 172: nb = 167;	break;
        case 173: nb = 63;	break;
        case 174: nb = 51;	break;
        case 175: nb = 249;	break;
        case 176: nb = 229;	break;
        case 177: nb = 133;	break;
        case 178: nb = 245;	break;
        case 179: nb = 159;	break;
        case 180: nb = 36;	break;
        case 181: nb = 30;	break;
        case 182: nb = 203;	break;
        case 183: nb = 123;	break;
        case 184: nb = 41;	break;
        case 185: nb = 79;	break;
        case 186: nb = 111;	break;
        case 187: nb = 16;	break;
        case 188: nb = 2;	break;
        case 189: nb = 247;	break;
        case 190: nb = 78;	break;
        case 191: nb = 231;	break;
        case 192: nb = 237;	break;
        case 193: nb = 205;	break;
        case 194: nb = 139;	break;
        case 195: nb = 126;	break;
        case 196: nb = 71;	break;
        case 197: nb = 188;	break;
        case 198: nb = 204;	break;
        case 199: nb = 38;	break;
        case 200: nb = 87;	break;
        case 201: nb = 84;	break;
        case 202: nb = 236;	break;
        case 203: nb = 138;	break;
        case 204: nb = 106;	break;
        case 205: nb = 150;	break;
        case 206: nb = 216;	break;
        case 207: nb = 206;	break;
        case 208: nb = 210;	break;
        case 209: nb = 23;	break;
        case 210: nb = 119;	break;
        case 211: nb = 176;	break;
        case 212: nb = 7;	break;
        case 213: nb = 11;	break;
        case 214: nb = 253;	break;
        case 215: nb = 251;	break;
        case 216: nb = 191;	break;
        case 217: nb = 213;	break;
        case 218: nb = 40;	break;
        case 219: nb = 108;	break;
        case 220: nb = 165;	break;
        case 221: nb = 125;	break;
        case 222: nb = 200;	break;
        case 223: nb = 243;	break;
        case 224: nb = 241;	break;
        case 225: nb = 178;	break;
        case 226: nb = 59;	break;
        case 227: nb = 56;	break;
        case 228: nb = 26;	break;
        case 229: nb = 220;	break;
        case 230: nb = 226;	break;
        case 231: nb = 105;	break;
        case 232: nb = 147;	break;
        case 233: nb = 24;	break;
        case 234: nb = 122;	break;
        case 235: nb = 47;	break;
        case 236: nb = 67;	break;
        case 237: nb = 46;	break;
        case 238: nb = 0;	break;
        case 239: nb = 100;	break;
        case 240: nb = 25;	break;
        case 241: nb = 57;	break;
        case 242: nb = 65;	break;
        case 243: nb = 190;	break;
        case 244: nb = 61;	break;
        case 245: nb = 117;	break;
        case 246: nb = 180;	break;
        case 247: nb = 103;	break;
        case 248: nb = 114;	break;
        case 249: nb = 18;	break;
        case 250: nb = 98;	break;
        case 251: nb = 201;	break;
        case 252: nb = 9;	break;
        case 253: nb = 185;	break;
        case 254: nb = 50;	break;
        default: nb = 202;	break;
      }
      int key = offset ^ appId;
      // s1 and s2 start as the low and high bytes of offset ^ appId minus nb, wrapped modulo 256;
      // a low byte of 10 with nb 20 gives 246.
      int s1 = (key & 0xFF) - nb; if (s1 < 0) s1 += 256;
      int s2 = ((key & 0xFFFF) >>> 8) - nb; if (s2 < 0) s2 += 256;
      // Even positions use s1 and odd positions s2; after each char its state is rotated right by
      // 3 within 8 bits and XORed with the decoded char, so 0x01 rotates to 0x20.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ s1);
          s1 = ((s1 >>> 3 | s1 << 5) ^ chars[i]) & 0xFF;
        } else {
          chars[i] = (char) (chars[i] ^ s2);
          s2 = ((s2 >>> 3 | s2 << 5) ^ chars[i]) & 0xFF;
        }
      }
      cache[lo] = new String(chars).intern();
    }
    return cache[lo];
  }

  /**
   * The unchecked cast lets the caller's compiler treat any Throwable as unchecked; the method
   * always throws and never returns, and the RuntimeException return type only lets call sites
   * write throw sneakyThrow(e).
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
