/*
 * Builds a user-facing message from the license state held in errorRef, may request a fresh ticket
 * from serverUrl, and then either lets the owner and its host show the outcome or passes the
 * ticket's host/port and auth server to a target. requestTicket may store a ticket in
 * newLicenseRef, and reportState reads whatever ticket that reference holds. Fields and methods
 * are found at run time through ReflectionHelper from numeric ids paired with a long key, and are
 * called through invoke. Bundle keys come from decodeString, which decodes entries of a three-slot
 * table built in the static initializer and caches the results.
 */
package com.intellij.ide.session2;

import com.intellij.ide.licensing.LicenseInfo;
import com.intellij.ide.licensing.LicenseSource;
import com.intellij.ide.dialogs.ApplicationCallback;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.util.Ref;
import com.jetbrains.codeWithMe.model.ReflectionHelper;
import com.jetbrains.licensing.util.ConfigEntry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Predicate;

class TicketRequestTask implements ApplicationCallback {
  /**
   * Object whose fields are read and whose methods are called in both callbacks.
   */
  final ChildItem owner;
  /**
   * Holds the LicenseState that chooses the message. It is cast without a check, so it must hold a
   * LicenseState or null.
   */
  final Ref errorRef;
  /**
   * When true and the state is expired or invalid, requestTicket asks for a new ticket before
   * building the message.
   */
  final boolean allowOldTicketReuse;
  /**
   * Passed as the first argument of the ticket request.
   */
  final String serverUrl;
  /**
   * Written by requestTicket only in the reuse branch. Otherwise its earlier content stays and is
   * read later in requestTicket and in reportState.
   */
  final Ref newLicenseRef;

  TicketRequestTask(ChildItem owner, Ref errorRef, boolean allowOldTicketReuse, String serverUrl, Ref newLicenseRef) {
    this.owner = owner;
    this.errorRef = errorRef;
    this.allowOldTicketReuse = allowOldTicketReuse;
    this.serverUrl = serverUrl;
    this.newLicenseRef = newLicenseRef;
  }

  @Override
  public void requestTicket(Application app) {
    try {
      // Seeds every reflective lookup in this method. Each derived key below is the seed XORed
      // with a constant and is passed as an extra argument.
      long key = 130776892460291L;
      long requestKey = key ^ 0xc2a4055d401L;
      long messageKey = key ^ 0x4342b1d74387L;
      long bundleKey = key ^ 0x3c7ce752b642L;
      long reasonKey = key ^ 0x689c43583c5dL;
      long formatKey = key ^ 0x3c4abbb5dd48L;
      long checkKey = key ^ 0x7f1db30432aaL;
      long applyKey = key ^ 0x339806cb8301L;
      long resetKey = key ^ 0x32daba32fd18L;
      long acceptKey = key ^ 0x7a7c9d281a75L;
      long notifyKey = key ^ 0x44981f851c05L;
      long expireKey = key ^ 0x2bd4f93a68a9L;
      long handledKey = key ^ 0x6370cce9cbfcL;
      long infoKey = key ^ 0x7c38e30b513aL;
      long showKey = key ^ 0xe8d17305df9L;
      long hostKey = key ^ 0x23dfb6c75406L;
      long authKey = key ^ 0x7884368dd7a6L;
      long updateKey = key ^ 0x5b6d05d021e8L;

      // Both callbacks start by reading this field of owner and calling a method on it with false.
      Object accountManager = ReflectionHelper.field(5701195422827959444L, key).get(owner);
      invoke(accountManager, ReflectionHelper.args(false), ReflectionHelper.method(5511338784854927426L, key));

      // May be null. No branch below matches null, so errorMessage stays null in that case.
      LicenseState state = (LicenseState)errorRef.get();
      String errorMessage = null;

      // A new ticket is only requested for expired or invalid tickets when reuse is allowed
      if (allowOldTicketReuse && (state instanceof ExpiredLicenseError || state instanceof InvalidTicketError)) {
        LicenseTicket currentTicket = null;
        String requestError = null;
        try {
          // Each derived long is split into an int (bits 32 to 63), a short (bits 16 to 31) and a
          // char (bits 0 to 15). For 0x123456789ABC that gives 0x1234, 0x5678 and 0x9ABC;
          // reportState joins them back the same way.
          currentTicket = (LicenseTicket)invoke(owner,
                                                ReflectionHelper.args(serverUrl, (int)(requestKey >>> 32),
                                                                      (short)(requestKey << 32 >>> 48),
                                                                      (char)(requestKey << 48 >>> 48)),
                                                ReflectionHelper.method(5700433749169288996L, key));
        }
        catch (ServiceException e) {
          // A ServiceException's text comes from a reflective call on it, while an ApiException
          // uses getMessage. Any other throwable goes to the outer catch, so newLicenseRef is not
          // written.
          requestError = (String)invoke(e, ReflectionHelper.noArgs(), ReflectionHelper.method(5665586808074358985L, key));
        }
        catch (ApiException e) {
          requestError = e.getMessage();
        }
        // Stores the result even when it is null, which replaces any ticket stored before.
        newLicenseRef.set(currentTicket);

        // Only an expired state whose request failed gets a message here, with the request error
        // as its detail. An invalid ticket, or an expired one that got a ticket, goes on to the
        // block below.
        if (currentTicket == null && state instanceof ExpiredLicenseError) {
          errorMessage = (String)invoke(null, ReflectionHelper.args(messageKey, state, requestError),
                                        ReflectionHelper.method(5700709936509718091L, key));
        }
      }

      // Reached when the reuse branch built no message. For example, an expired state whose
      // request succeeded gets the generic expired message here with a null detail.
      if (errorMessage == null) {
        if (state instanceof ExpiredLicenseError) {
          errorMessage = (String)invoke(null, ReflectionHelper.args(messageKey, state, null),
                                        ReflectionHelper.method(5700709936509718091L, key));
        }
        else if (state instanceof QuotaExceededError) {
          // Quota and revoked states both look up a fixed bundle text with bundleKey and pass it
          // as the detail to the same message builder.
          Object quotaText = invoke(null, ReflectionHelper.args(bundleKey, decodeString(566746680 - 7148, -566746680 - 1823, (int)key),
                                                                new Object[0]),
                                    ReflectionHelper.method(5501772415356789094L, key));
          errorMessage = (String)invoke(null, ReflectionHelper.args(messageKey, state, quotaText),
                                        ReflectionHelper.method(5700709936509718091L, key));
        }
        else if (state instanceof RevokedLicenseError) {
          Object revokeText = invoke(null, ReflectionHelper.args(bundleKey, decodeString(566746680 - 7147, 566746680 - 18438, (int)key),
                                                                 new Object[0]),
                                     ReflectionHelper.method(5501772415356789094L, key));
          errorMessage = (String)invoke(null, ReflectionHelper.args(messageKey, state, revokeText),
                                        ReflectionHelper.method(5700709936509718091L, key));
        }
        else if (state instanceof InvalidTicketError) {
          InvalidTicketError invalidError = (InvalidTicketError)state;
          String reason = invalidError.getMessage();
          // The detail comes from the error object itself. It is combined with getMessage through
          // a formatter that differs from the one the other states use.
          Object details = invoke(invalidError,
                                  ReflectionHelper.args((int)(reasonKey >>> 32), (short)(reasonKey << 32 >>> 48),
                                                        (char)(reasonKey << 48 >>> 48)),
                                  ReflectionHelper.method(5700718329958005380L, key));
          errorMessage = (String)invoke(null, ReflectionHelper.args(formatKey, reason, details),
                                        ReflectionHelper.method(5665711264751472796L, key));
        }
      }

      // Reads the reference back. Without the reuse branch, this can be a ticket stored by an
      // earlier call.
      LicenseTicket retrievedTicket = (LicenseTicket)newLicenseRef.get();

      // The owner decides whether this path handles the result. If it returns false, control skips
      // to the ticket update at the end.
      boolean handleResult = (Boolean)invoke(owner, ReflectionHelper.args(checkKey), ReflectionHelper.method(5667603558375097280L, key));
      if (handleResult) {
        // Passes the ticket to the owner even when it is null.
        invoke(owner, ReflectionHelper.args(retrievedTicket, applyKey), ReflectionHelper.method(5513472959485979482L, key));

        Object currentHost = ReflectionHelper.field(5700003426070129491L, key).get(owner);
        invoke(currentHost,
               ReflectionHelper.args((int)(resetKey >>> 32), (short)(resetKey << 32 >>> 48), (char)(resetKey << 48 >>> 48)),
               ReflectionHelper.method(5540073740149227264L, key));

        // The title is shared by the notification, the expiry filter and the ConfigEntry below.
        String title = (String)invoke(null, ReflectionHelper.args(bundleKey, decodeString(566746680 - 7146, 566746680 - 2301, (int)key),
                                                                  new Object[0]),
                                      ReflectionHelper.method(5501772415356789094L, key));

        // With a ticket in hand, the owner accepts it and the method returns, whatever the error
        // state.
        if (retrievedTicket != null) {
          invoke(owner, ReflectionHelper.args(retrievedTicket, acceptKey), ReflectionHelper.method(5701689558541180800L, key));

          NotificationType notificationType = NotificationType.ERROR;
          // An InvalidTicketError never raises a notification on this path, even though it has a
          // message.
          if (errorMessage != null && !(state instanceof InvalidTicketError)) {
            invoke(null, ReflectionHelper.args(notifyKey, title, errorMessage, notificationType),
                   ReflectionHelper.method(5756511571263976899L, key));
          }
          else if (state == null) {
            // Expires notifications left over from an earlier failure
            invoke(null,
                   ReflectionHelper.args((int)(expireKey >>> 32), (short)(expireKey << 32 >>> 48), (char)(expireKey << 48 >>> 48),
                                         (Predicate<Notification>)candidate -> matchesNotification(notificationType, title, candidate)),
                   ReflectionHelper.method(5713176804745041344L, key));
          }
          return;
        }

        // If the source field holds a LicenseSource and that source reports it has handled the
        // case, nothing more is shown.
        if (ReflectionHelper.field(5700309073720545822L, key).get(owner) instanceof LicenseSource) {
          LicenseSource licenseSource = (LicenseSource)ReflectionHelper.field(5700309073720545822L, key).get(owner);
          boolean handled = (Boolean)invoke(licenseSource, ReflectionHelper.args(handledKey),
                                            ReflectionHelper.method(5667540427818067781L, key));
          if (handled) {
            return;
          }
        }

        // Otherwise the host shows the license info, along with a title and message pair only when
        // a message exists.
        AssetHost assetHost = (AssetHost)ReflectionHelper.field(5700003426070129491L, key).get(owner);
        Object source = ReflectionHelper.field(5700309073720545822L, key).get(owner);
        LicenseInfo info = (LicenseInfo)invoke(source, ReflectionHelper.args(infoKey), ReflectionHelper.method(5529147994233171182L, key));
        // A null entry tells the host there is no error text to show.
        ConfigEntry entry = errorMessage != null ? new ConfigEntry<>(title, errorMessage) : null;
        invoke(assetHost,
               ReflectionHelper.args((int)(showKey >>> 32), app, (short)(showKey << 32 >>> 48), (char)(showKey << 48 >>> 48),
                                     info, entry),
               ReflectionHelper.method(5693188172689926668L, key));
        return;
      }

      // On the unhandled path, nothing happens without a ticket.
      if (retrievedTicket == null) {
        return;
      }

      Object target = owner;
      // The ticket's host/port and auth server are read and passed to owner together with
      // updateKey.
      Object hostAndPort = invoke(retrievedTicket,
                                  ReflectionHelper.args((int)(hostKey >>> 32), (short)(hostKey << 32 >>> 48),
                                                        (char)(hostKey << 48 >>> 48)),
                                  ReflectionHelper.method(5702414392364253208L, key));
      Object authServer = invoke(retrievedTicket,
                                 ReflectionHelper.args((int)(authKey >>> 32), (short)(authKey << 32 >>> 48),
                                                       (char)(authKey << 48 >>> 48)),
                                 ReflectionHelper.method(5702614428437068025L, key));
      invoke(target, ReflectionHelper.args(hostAndPort, updateKey, authServer), ReflectionHelper.method(5703471576083795557L, key));
    }
    catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Returns true only when the notification has the same type and a reflective two-argument check
   * on msgPrefix and the notification title passes.
   */
  private static boolean matchesNotification(NotificationType errorType, String msgPrefix, Notification notification) {
    try {
      long key = 26193197391137L;
      if (errorType != notification.getType()) {
        return false;
      }
      boolean msgMatches = (Boolean)invoke(null, ReflectionHelper.args(msgPrefix, notification.getTitle()),
                                           ReflectionHelper.method(-2547687025612251862L, key));
      return msgMatches;
    }
    catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Returns the cached string for the slot chosen by ordinal and keyB, decoding it on first use.
   */
  private static String decodeString(int ordinal, int keyA, int keyB) {
    // Only the low 16 bits are kept. The result must fall inside the three-slot table, or the
    // array access throws.
    int index = (ordinal ^ keyB ^ 0xffff8f4f) & 0xffff;
    if (decodedStrings[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();
      // The shift comes from the low byte of the first stored char, passed through the
      // substitution table.
      int shift = substitution(chars[0] & 0xff);
      int mixedKey = keyA ^ keyB;
      // The even key is the low byte of keyA XOR keyB minus the shift, wrapped into 0 to 255. For
      // example, a low byte of 16 with a shift of 40 gives -24, which becomes 232.
      int evenKey = (mixedKey & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      // The odd key uses the second byte of the mixed key in the same way.
      int oddKey = ((mixedKey & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions each use their own rolling key, fed back with the decoded char
      for (int position = 0; position < chars.length; position++) {
        char ch = chars[position];
        if (position % 2 == 0) {
          chars[position] = (char)(ch ^ evenKey);
          // Rotates the 8-bit key right by 3 and then XORs in the decoded char. For example, key
          // 0x01 rotates to 0x20, and decoding 'A' (0x41) gives a next key of 0x61.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
        }
        else {
          chars[position] = (char)(ch ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
        }
      }
      // Interning means later calls for the same slot return the same String instance.
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }

  /**
   * Maps a byte value to the shift used by decodeString. Callers mask their input to 0 to 255, so
   * the default case is reached only for 255.
   */
  private static int substitution(int value) {
    switch (value) {
      case 0: return 97;
      case 1: return 51;
      case 2: return 211;
      case 3: return 232;
      case 4: return 12;
      case 5: return 27;
      case 6: return 87;
      case 7: return 168;
      case 8: return 72;
      case 9: return 204;
      case 10: return 244;
      case 11: return 178;
      case 12: return 37;
      case 13: return 165;
      case 14: return 102;
      case 15: return 46;
      case 16: return 126;
      case 17: return 17;
      case 18: return 103;
      case 19: return 243;
      case 20: return 68;
      case 21: return 118;
      case 22: return 249;
      case 23: return 120;
      case 24: return 14;
      case 25: return 41;
      case 26: return 137;
      case 27: return 65;
      case 28: return 1;
      case 29: return 62;
      case 30: return 40;
      case 31: return 170;
      case 32: return 28;
      case 33: return 158;
      case 34: return 207;
      case 35: return 113;
      case 36: return 167;
      case 37: return 175;
      case 38: return 66;
      case 39: return 119;
      case 40: return 134;
      case 41: return 104;
      case 42: return 42;
      case 43: return 122;
      case 44: return 234;
      case 45: return 164;
      case 46: return 215;
      case 47: return 240;
      case 48: return 136;
      case 49: return 36;
      case 50: return 21;
      case 51: return 138;
      case 52: return 34;
      case 53: return 20;
      case 54: return 80;
      case 55: return 54;
      case 56: return 222;
      case 57: return 252;
      case 58: return 105;
      case 59: return 246;
      case 60: return 107;
      case 61: return 3;
      case 62: return 24;
      case 63: return 181;
      case 64: return 4;
      case 65: return 255;
      case 66: return 172;
      case 67: return 153;
      case 68: return 214;
      case 69: return 156;
      case 70: return 195;
      case 71: return 144;
      case 72: return 210;
      case 73: return 177;
      case 74: return 82;
      case 75: return 59;
      case 76: return 70;
      case 77: return 242;
      case 78: return 226;
      case 79: return 67;
      case 80: return 116;
      case 81: return 180;
      case 82: return 133;
      case 83: return 152;
      case 84: return 151;
      case 85: return 91;
      case 86: return 23;
      case 87: return 84;
      case 88: return 174;
      case 89: return 127;
      case 90: return 212;
      case 91: return 202;
      case 92: return 95;
      case 93: return 8;
      case 94: return 229;
      case 95: return 169;
      case 96: return 115;
      case 97: return 53;
      case 98: return 162;
      case 99: return 191;
      case 100: return 85;
      case 101: return 130;
      case 102: return 182;
      case 103: return 173;
      case 104: return 112;
      case 105: return 253;
      case 106: return 18;
      case 107: return 192;
      case 108: return 48;
      case 109: return 98;
      case 110: return 245;
      case 111: return 109;
      case 112: return 160;
      case 113: return 47;
      case 114: return 149;
      case 115: return 0;
      case 116: return 76;
      case 117: return 154;
      case 118: return 9;
      case 119: return 125;
      case 120: return 56;
      case 121: return 71;
      case 122: return 189;
      case 123: return 35;
      case 124: return 38;
      case 125: return 63;
      case 126: return 5;
      case 127: return 142;
      case 128: return 81;
      case 129: return 78;
      case 130: return 77;
      case 131: return 159;
      case 132: return 141;
      case 133: return 128;
      case 134: return 49;
      case 135: return 7;
      case 136: return 146;
      case 137: return 75;
      case 138: return 108;
      case 139: return 99;
      case 140: return 179;
      case 141: return 140;
      case 142: return 193;
      case 143: return 220;
      case 144: return 50;
      case 145: return 254;
      case 146: return 209;
      case 147: return 237;
      case 148: return 247;
      case 149: return 39;
      case 150: return 129;
      case 151: return 235;
      case 152: return 90;
      case 153: return 110;
      case 154: return 88;
      case 155: return 64;
      case 156: return 19;
      case 157: return 33;
      case 158: return 52;
      case 159: return 150;
      case 160: return 228;
      case 161: return 223;
      case 162: return 101;
      case 163: return 60;
      case 164: return 227;
      case 165: return 2;
      case 166: return 157;
      case 167: return 230;
      case 168: return 205;
      case 169: return 155;
      case 170: return 190;
      case 171: return 250;
      case 172: return 201;
      case 173: return 43;
      case 174: return 61;
      case 175: return 131;
      case 176: return 31;
      case 177: return 22;
      case 178: return 25;
      case 179: return 106;
      case 180: return 94;
      case 181: return 96;
      case 182: return 148;
      case 183: return 219;
      case 184: return 188;
      case 185: return 79;
      case 186: return 123;
      case 187: return 117;
      case 188: return 114;
      case 189: return 16;
      case 190: return 225;
      case 191: return 198;
      case 192: return 194;
      case 193: return 251;
      case 194: return 32;
      case 195: return 135;
      case 196: return 218;
      case 197: return 83;
      case 198: return 93;
      case 199: return 199;
      case 200: return 11;
      case 201: return 143;
      case 202: return 171;
      case 203: return 248;
      case 204: return 74;
      case 205: return 55;
      case 206: return 13;
      case 207: return 166;
      case 208: return 208;
      case 209: return 26;
      case 210: return 45;
      case 211: return 217;
      case 212: return 15;
      case 213: return 206;
      case 214: return 124;
      case 215: return 132;
      case 216: return 241;
      case 217: return 187;
      case 218: return 145;
      case 219: return 231;
      case 220: return 203;
      case 221: return 100;
      case 222: return 233;
      case 223: return 92;
      case 224: return 73;
      case 225: return 224;
      case 226: return 161;
      case 227: return 236;
      case 228: return 30;
      case 229: return 200;
      case 230: return 184;
      case 231: return 163;
      case 232: return 58;
      case 233: return 185;
      case 234: return 44;
      case 235: return 147;
      case 236: return 69;
      case 237: return 216;
      case 238: return 176;
      case 239: return 111;
      case 240: return 197;
      case 241: return 10;
      case 242: return 86;
      case 243: return 213;
      case 244: return 139;
      case 245: return 183;
      case 246: return 221;
      case 247: return 186;
      case 248: return 89;
      case 249: return 239;
      case 250: return 121;
      case 251: return 29;
      case 252: return 57;
      case 253: return 196;
      case 254: return 238;
      default: return 6;
    }
  }

  @Override
  public void reportState(int keyHigh, short keyMid, char keyLow) {
    try {
      // keyMid is shifted left by 48 and then right by 32 so that its sign bits don't spread into
      // the upper half.
      long key = (long)keyHigh << 32 | (long)keyMid << 48 >>> 32 | (long)keyLow << 48 >>> 48;
      long hostKey = key ^ 0x24fb6f22a7c0L;
      long authKey = key ^ 0x7fa0ef682460L;
      long updateKey = key ^ 0x5c49dc35d22eL;

      // Starts the same way requestTicket does: one field of owner, then one call on it with
      // false.
      Object accountManager = ReflectionHelper.field(-4838924134209837230L, key).get(owner);
      invoke(accountManager, ReflectionHelper.args(false), ReflectionHelper.method(-4631333979998807164L, key));
      // Reads the ticket that requestTicket may have stored, or one kept from before.
      LicenseTicket ticket = (LicenseTicket)newLicenseRef.get();

      // A negative middle key part skips the null check and sends the update to the ticket itself
      Object target = ticket;
      if (keyMid >= 0) {
        // With a non-negative middle part, a missing ticket ends the call and a present one sends
        // the update to owner.
        if (target == null) {
          return;
        }
        target = owner;
      }
      // The same host/port and auth server reads as at the end of requestTicket, with this
      // method's own ids and key.
      Object hostAndPort = invoke(ticket,
                                  ReflectionHelper.args((int)(hostKey >>> 32), (short)(hostKey << 32 >>> 48),
                                                        (char)(hostKey << 48 >>> 48)),
                                  ReflectionHelper.method(-4835444840162937890L, key));
      Object authServer = invoke(ticket,
                                 ReflectionHelper.args((int)(authKey >>> 32), (short)(authKey << 32 >>> 48),
                                                       (char)(authKey << 48 >>> 48)),
                                 ReflectionHelper.method(-4835240100266259649L, key));
      invoke(target, ReflectionHelper.args(hostAndPort, updateKey, authServer), ReflectionHelper.method(-4836643852160402013L, key));
    }
    catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Calls the method reflectively and unwraps InvocationTargetException, so callers catch the
   * exception the method itself threw. Access errors pass through unchanged.
   */
  private static Object invoke(Object target, Object[] args, Method method) throws Throwable {
    try {
      return method.invoke(target, args);
    }
    catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  /**
   * T is inferred as RuntimeException at each call site, so checked throwables leave methods that
   * don't declare them. The return type lets callers write throw rethrow(...), which ends the path
   * for the compiler.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T)thrown;
  }

  /**
   * Filled once by the static initializer. Its slots line up with decodedStrings.
   */
  private static final String[] encodedStrings;

  /**
   * Lazily filled cache of decoded strings, indexed the same way as encodedStrings.
   */
  private static final String[] decodedStrings;

  static {
    // The first segment is 80 chars long; each later segment's length is the char just before it
    String data = "";
    int dataLength = data.length();
    // The first segment length is the char literal 'P', which is 80.
    int segmentLength = 'P';
    int position = -1;
    int count = 0;
    // The loop must yield no more than three segments, or table overflows.
    String[] table = new String[3];
    while (true) {
      // Moves past the length char. The first segment covers chars 0 to 79, position then stops at
      // 80 where the next length is read, and the increment starts that segment at 81.
      position++;
      char[] chars = data.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask cycles with a period of 7 by position inside the segment, restarting at each
        // segment.
        switch (index % 7) {
          case 0:
            mask = 1;
            break;
          case 1:
            mask = 99;
            break;
          case 2:
            mask = 99;
            break;
          case 3:
            mask = 33;
            break;
          case 4:
            mask = 36;
            break;
          case 5:
            mask = 102;
            break;
          default:
            mask = 2;
            break;
        }
        // Each char is XORed with 41 ^ mask. For example, index 3 uses 41 ^ 33 = 8, and index 7
        // wraps around to 41 ^ 1 = 40.
        chars[index] = (char)(chars[index] ^ (41 ^ mask));
        index++;
      }
      while (index < chars.length);
      // Interned segments become the encoded entries that decodeString later reads.
      table[count++] = new String(chars).intern();
      // Stops once the segment end reaches the data length. Otherwise the char at that position
      // gives the next segment's length.
      if ((position += segmentLength) >= dataLength) {
        break;
      }
      segmentLength = data.charAt(position);
    }
    encodedStrings = table;
    // Sized to match the table, so decodeString indexes both arrays with the same slot.
    decodedStrings = new String[3];
  }
}
