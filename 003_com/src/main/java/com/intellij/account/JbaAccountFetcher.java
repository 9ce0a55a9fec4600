/*
 * Builds JBAccountInfoService records for an account, its licenses and the service configuration,
 * reading every field through reflective calls made by invoke, where each call is named by a long
 * id plus a key. Public entry points take a 64-bit key, sometimes split into int, short and char
 * parts, and XOR it with a per-field constant to derive the key for each argument array built
 * through h. The static controlFlag is set to 94 by the static initializer and steers most
 * license, account, notification and identifier branches, so the normal paths assume it is
 * nonzero. Message text comes from decode, which unmasks entries of a table filled at class load
 * and caches them on first use. Every caught throwable is rethrown unchanged through sneakyThrow.
 */
package com.intellij.account;

import com.intellij.ide.i.C;
import com.intellij.ide.dialogs.a;
import com.intellij.ide.session2.im;
import com.intellij.ide.session2.wL;
import com.intellij.ide.session2.wY;
import com.intellij.ide.session2.wg;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.ui.JBAccountInfoService;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.codeWithMe.model.h;
import com.jetbrains.config.xml.M;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Instant;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JbaAccountFetcher {
  /**
   * Shared switch read by the account, license, notification and identifier methods; branches
   * treat any nonzero value as the normal path, and the static initializer sets it before any
   * static method can run.
   */
  private static int controlFlag;
  /**
   * Masked table filled once at class load; decode reads entries by index and never writes here.
   */
  private static final String[] encryptedStrings;
  /**
   * Cache parallel to encryptedStrings with the same 23 slots; a null slot means that entry has
   * not been decoded yet.
   */
  private static final String[] decodedStrings;

  // Splits the packed string blobs into chunks and unmasks every chunk into the string table.
  static {
    // There is room for exactly 23 entries, so both passes together must yield no more chunks than
    // that, or the store at count++ throws ArrayIndexOutOfBoundsException.
    String[] strings = new String[23];
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    // The flag is set here, at class load, so every static method sees it nonzero unless
    // setControlFlag later changes it.
    setControlFlag(94);
    int chunkLength = 6;
    int position = -1;
    int chunkKey = 98;
    boolean lastBlob = false;
    while (true) {
      // Each pass starts position at -1, so this increment lands on the first chunk; on later
      // chunks it skips the single length character that precedes each chunk.
      position++;
      char[] chars = blob.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      // the first character is always unmasked
      do {
        // The mask cycles with period 7 over character positions, and the applied XOR value is
        // this mask combined with the pass key, so the two passes mask the same position
        // differently.
        int mask = switch (index % 7) {
          case 0 -> 116;
          case 1 -> 36;
          case 2 -> 113;
          case 3 -> 1;
          case 4 -> 51;
          case 5 -> 71;
          default -> 112;
        };
        chars[index] = (char) (chars[index] ^ (chunkKey ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      // After a chunk, position points at the character holding the next chunk's length: a chunk
      // of 6 starting at 0 leaves position 6, charAt(6) gives the next length, and the next loop
      // increment starts that chunk at 7.
      if ((position += chunkLength) < blobLength) {
        chunkLength = blob.charAt(position);
        continue;
      }
      // The second pass uses 30 for its first chunk length and 9 as its pass key; lastBlob makes
      // the loop stop once that pass runs out of data.
      if (lastBlob) {
        break;
      }
      blob = "";
      blobLength = "".length();
      chunkLength = 30;
      position = -1;
      chunkKey = 9;
      lastBlob = true;
    }
    encryptedStrings = strings;
    decodedStrings = new String[23];
  }

  /**
   * Returns null when there is no client or no name; otherwise all four strings are read from the
   * client, each through its own reflective call.
   */
  @Nullable
  public static JBAccountInfoService.JBAData fetchJbaData(@Nullable a accountClient, long key) {
    try {
      // Each field gets its own key, the caller's key XORed with a fixed constant, while the
      // unmodified caller key is what invoke receives to select the method.
      long userIdKey = key ^ 0x2b37461505b5L;
      long loginKey = key ^ 0x48100aec91feL;
      long textKey = key ^ 0x302ada2bc712L;
      // With controlFlag nonzero the inverse flag is 0, so a null client yields null here instead
      // of a reflective call on a null target.
      if (getInverseControlFlag() == 0 && accountClient == null) return null;
      // The name is read first and acts as the presence test: a null name means no account data,
      // and the remaining three reads are skipped.
      String name = (String) invoke(1504997990173956233L, key, accountClient, h.d());
      if (name == null) return null;
      // The 64-bit field key is passed as three parts: bits 32 to 63 as an int, bits 16 to 31 as a
      // short and bits 0 to 15 as a char; for example 0x0000000100020003 becomes 1, 2 and 3.
      String userId = (String) invoke(1509485439869695058L, key, accountClient,
        h.a((int) (userIdKey >>> 32), (short) (userIdKey << 32 >>> 48), (char) (userIdKey << 48 >>> 48)));
      String login = (String) invoke(1701004148542751427L, key, accountClient,
        h.a((int) (loginKey >>> 32), (short) (loginKey << 32 >>> 48), (char) (loginKey << 48 >>> 48)));
      String awsComText = (String) invoke(1472693003231779619L, key, accountClient, h.a(textKey));
      return new JBAccountInfoService.JBAData(name, userId, login, awsComText);
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  public static JBAccountInfoService.LicenseListResult.LicenseList fetchLicenseList(@NotNull im assetInfo, int keyHigh, short keyMiddle, char keyLow) {
    try {
      // Reassembles the 64-bit key from its parts; the shifts on the middle part clear the sign
      // extension of the short so only its 16 bits land in bits 16 to 31, e.g. keyHigh 1,
      // keyMiddle -1, keyLow 3 gives 0x00000001FFFF0003.
      long key = (long) keyHigh << 32 | (long) keyMiddle << 48 >>> 32 | (long) keyLow << 48 >>> 48;
      // Each element of the returned list must be a wL because the mapping below casts it; any
      // other element throws ClassCastException.
      List<?> assets = (List<?>) invoke(7452922794160301710L, key, assetInfo, h.d());
      List<JBAccountInfoService.JbaLicense> licenses = ContainerUtil.map(assets, asset -> {
        try {
          // The per-license conversion uses a fixed key rather than the caller's, and a null
          // target, which Method.invoke accepts only for a static method.
          long lambdaKey = 54252825202297L;
          return (JBAccountInfoService.JbaLicense) invoke(-3634874404437787731L, lambdaKey, null,
            h.a((wL) asset, lambdaKey ^ 0x5499cd4527b0L));
        }
        catch (Throwable t) {
          // A lambda cannot throw checked exceptions, so it rethrows through sneakyThrow itself;
          // the outer catch then passes the same throwable on unchanged.
          throw sneakyThrow(t);
        }
      });
      return new JBAccountInfoService.LicenseListResult.LicenseList(licenses);
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Converts one asset into a JbaLicense; the string and date fields are read from the asset,
   * while the three enum values come from static calls given the asset and a derived key.
   */
  @NotNull
  public static JBAccountInfoService.JbaLicense fetchLicense(@NotNull wL asset, long key) {
    try {
      long codeKey = key ^ 0x25e22893cf71L;
      long nameKey = key ^ 0x3dfb852e9646L;
      long kindKey = key ^ 0xcee7c4ad914L;
      long licenseeKey = key ^ 0x7b58ff4597b0L;
      long packKey = key ^ 0x19f9c892550L;
      long linkKey = key ^ 0x6a66ad1b3448L;
      long endKey = key ^ 0x19c9d4298fb0L;
      // The flag is read once and reused both for the end-date fallback and for the final branch.
      int flag = getControlFlag();
      String code = (String) invoke(-1709782725230594738L, key, asset,
        h.a((int) (codeKey >>> 32), (short) (codeKey << 32 >>> 48), (char) (codeKey << 48 >>> 48)));
      String productNameWithEdition = (String) invoke(-1713905159380774640L, key, asset,
        h.a((int) (nameKey >>> 32), (short) (nameKey << 32 >>> 48), (char) (nameKey << 48 >>> 48)));
      JBAccountInfoService.LicenseKind licenseKind =
        (JBAccountInfoService.LicenseKind) invoke(-1568013493303257337L, key, null, h.a(kindKey, asset));
      JBAccountInfoService.LicenseeType licenseeType =
        (JBAccountInfoService.LicenseeType) invoke(-1568030221872961522L, key, null, h.a(asset, licenseeKey));
      JBAccountInfoService.LicensePack licensePack =
        (JBAccountInfoService.LicensePack) invoke(-1567863604075299584L, key, null, h.a(packKey, asset));
      String downloadLink = (String) invoke(-1681102285814039959L, key, asset, h.a(linkKey));
      Date endOn = (Date) invoke(-1681218796419137014L, key, asset, h.a(endKey));
      // While the flag is nonzero, a missing end date is treated as the latest possible instant.
      Instant endOnInstant = flag != 0 && endOn == null ? Instant.MAX : endOn.toInstant();
      JBAccountInfoService.JbaLicense license =
        new JBAccountInfoService.JbaLicense(code, productNameWithEdition, licenseKind, licenseeType, licensePack, downloadLink, endOnInstant);
      // For a positive key with the flag nonzero the license is returned here without the C calls;
      // a positive key with a zero flag takes state from C.e(), and any non-positive key passes
      // state == 0 to C.i using the flag as read.
      int state = flag;
      if (key > 0L) {
        if (state != 0) return license;
        state = C.e() ? 1 : 0;
      }
      C.i(state == 0);
      return license;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  private static JBAccountInfoService.LicensePack fetchLicensePack(@NotNull long key, @NotNull wL asset) {
    try {
      long allProductsKey = key ^ 0x178d0f19cd89L;
      long dotUltimateKey = key ^ 0x31418009c96fL;
      long studentKey = key ^ 0x2f0fc883264cL;
      int flag = getControlFlag();
      JBAccountInfoService.LicensePack licensePack;
      // Checks run in fixed order, all-products, then dotUltimate, then student, and the first
      // match wins; with a non-negative key and nonzero flag each later call runs only when the
      // earlier ones returned false. The Boolean cast unboxes, so a null result throws
      // NullPointerException.
      boolean matches = (Boolean) invoke(-3500351857250041142L, key, asset, h.a(allProductsKey));
      if (key >= 0L && flag != 0 && matches) {
        licensePack = JBAccountInfoService.LicensePack.ALL_PRODUCTS_PACK;
      }
      else {
        if (key >= 0L && flag != 0) {
          matches = (Boolean) invoke(-3500370919332215213L, key, asset,
            h.a((int) (dotUltimateKey >>> 32), (short) (dotUltimateKey << 32 >>> 48), (char) (dotUltimateKey << 48 >>> 48)));
        }
        if (flag != 0 && matches) {
          licensePack = JBAccountInfoService.LicensePack.DOTULTIMATE;
        }
        else {
          if (flag != 0) {
            matches = (Boolean) invoke(-3500170509026141862L, key, asset,
              h.a((int) (studentKey >>> 32), (short) (studentKey << 32 >>> 48), (char) (studentKey << 48 >>> 48)));
          }
          // Without a student match, or when the key and flag condition fails, the result is NONE
          // rather than null, keeping the @NotNull contract.
          licensePack = matches && (key <= 0L || flag != 0)
                        ? JBAccountInfoService.LicensePack.STUDENT
                        : JBAccountInfoService.LicensePack.NONE;
        }
      }
      return licensePack;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  private static JBAccountInfoService.LicenseeType fetchLicenseeType(@NotNull wL asset, long key) {
    try {
      long companyKey = key ^ 0x76293e0d7e4aL;
      long individualKey = key ^ 0x3b6898673873L;
      long individualFallbackKey = key ^ 0x385811d223ddL;
      long studentKey = key ^ 0x21a29cff4970L;
      long classroomKey = key ^ 0x54144995a0f0L;
      // checksOff is 0 exactly when controlFlag is nonzero, so every condition below requiring
      // checksOff == 0 describes the normal path.
      int checksOff = getInverseControlFlag();
      JBAccountInfoService.LicenseeType licenseeType;
      // Tests run in the order company, individual, student, classroom; the first true result
      // picks the type, and UNKNOWN covers an asset matching none.
      boolean matches = (Boolean) invoke(9046862285374475156L, key, asset, h.a(companyKey));
      if (key >= 0L && checksOff == 0 && matches) {
        licenseeType = JBAccountInfoService.LicenseeType.COMPANY;
      }
      else {
        if (key >= 0L && checksOff == 0) {
          matches = (Boolean) invoke(9047450425460314845L, key, asset, h.a(individualKey));
        }
        // For a positive key, an asset failing the first individual test gets a second test with
        // its own key, and either one passing yields INDIVIDUAL.
        if (key > 0L && checksOff == 0 && !matches) {
          matches = (Boolean) invoke(9047578596023370211L, key, asset, h.a(individualFallbackKey));
        }
        if (key >= 0L && checksOff == 0 && matches) {
          licenseeType = JBAccountInfoService.LicenseeType.INDIVIDUAL;
        }
        else {
          if (key >= 0L && checksOff == 0) {
            matches = (Boolean) invoke(9047655638501189871L, key, asset, h.a(studentKey));
          }
          if (checksOff == 0 && matches) {
            licenseeType = JBAccountInfoService.LicenseeType.STUDENT;
          }
          else {
            if (checksOff == 0) {
              matches = (Boolean) invoke(9047718465425663688L, key, asset, h.a(classroomKey));
            }
            licenseeType = matches && (key < 0L || checksOff == 0)
                           ? JBAccountInfoService.LicenseeType.CLASSROOM
                           : JBAccountInfoService.LicenseeType.UNKNOWN;
          }
        }
      }
      return licenseeType;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  private static JBAccountInfoService.LicenseKind fetchLicenseKind(@NotNull long key, @NotNull wL asset) {
    try {
      long kindKey = key ^ 0x5ce2f3443837L;
      long textKey = key ^ 0x7398d03a6639L;
      int flag = getControlFlag();
      String kind;
      // Only a wg asset has its kind text read; any other asset gets empty kind text while the
      // flag is nonzero.
      if (flag != 0 && !(asset instanceof wg)) {
        kind = "";
      }
      else {
        // The kind is read in two steps: a value from the asset, then its text from a call on that
        // value with a fresh wY argument; String.valueOf turns a null result into "null" instead
        // of failing.
        Object kindValue = invoke(3583922760955329286L, key, (wg) asset,
          h.a((int) (kindKey >>> 32), (short) (kindKey << 32 >>> 48), (char) (kindKey << 48 >>> 48)));
        kind = String.valueOf(invoke(3584724136689526780L, key, kindValue, h.a(new wY(), textKey)));
      }
      // The prefix comes from the string table using the caller's key; only the low 16 bits of the
      // index argument after XOR with the key pick the entry.
      boolean matches = kind.startsWith(decode(156235440 + 31568, 156235440 + 6551, (int) key));
      // With a positive key and nonzero flag the first prefix means TRIAL and a second prefix
      // means FREE; otherwise a match on the first prefix alone yields FREE. Anything else is
      // STANDARD.
      if (key > 0L && flag != 0) {
        if (matches) return JBAccountInfoService.LicenseKind.TRIAL;
        matches = kind.startsWith(decode(156235440 + 31569, -156235440 - 31668, (int) key));
      }
      if (matches) return JBAccountInfoService.LicenseKind.FREE;
      return JBAccountInfoService.LicenseKind.STANDARD;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  public static JBAccountInfoService.JbaServiceConfiguration fetchServiceConfiguration(long key) throws IOException {
    try {
      long jbaUrlKey = key ^ 0x3718ec52e58cL;
      long accountUrlKey = key ^ 0x2267b9049c03L;
      long licenseListUrlKey = key ^ 0x6fdb62208096L;
      long providersOwnerKey = key ^ 0x2e01043cb00fL;
      long providersKey = key ^ 0x6cf1fbfef558L;
      // The three URLs and the provider holder come from static calls with a null target; the
      // provider list is then read from that holder object.
      String jbaUrl = (String) invoke(2104868177922797655L, key, null,
        h.a((int) (jbaUrlKey >>> 32), (short) (jbaUrlKey << 32 >>> 48), (char) (jbaUrlKey << 48 >>> 48)));
      String accountUrl = (String) invoke(2245509529967830087L, key, null, h.a(accountUrlKey));
      String licenseListUrl = (String) invoke(2112912806713757332L, key, null, h.a(licenseListUrlKey));
      Object oAuthProviders = invoke(2130295431072871984L, key, null, h.a(providersOwnerKey));
      List<?> providers = (List<?>) invoke(2154586146704018893L, key, oAuthProviders,
        h.a((int) (providersKey >>> 32), (short) (providersKey << 32 >>> 48), (char) (providersKey << 48 >>> 48)));
      // Each provider element must be an M, and the mapped list keeps the order of the source
      // list.
      List<JBAccountInfoService.JbaOAuthProvider> jbaProviders = ContainerUtil.map(providers, provider -> toOAuthProvider((M) provider));
      return new JBAccountInfoService.JbaServiceConfiguration(jbaUrl, accountUrl, licenseListUrl, jbaProviders);
    }
    catch (Throwable t) {
      // Any failure, including an IOException from a reflective call, leaves through here
      // unchanged, and the throws clause lets callers catch IOException directly.
      throw sneakyThrow(t);
    }
  }

  @NotNull
  private static JBAccountInfoService.JbaOAuthProvider toOAuthProvider(@NotNull M pi) {
    try {
      // A fixed key is used because the mapping lambda in fetchServiceConfiguration passes only
      // the provider; each of the four fields then gets its own derived key.
      long key = 9145168049897L;
      long nameKey = key ^ 0x148ecf2c8ea0L;
      long modelKey = key ^ 0x2eabbe682322L;
      long scopeKey = key ^ 0x762f80d270afL;
      long urlKey = key ^ 0x7b08907dbc88L;
      String name = (String) invoke(4010330709265648687L, key, pi, h.a(nameKey));
      String model = (String) invoke(3760407065495474928L, key, pi, h.a(modelKey));
      String scope = (String) invoke(3759973693158709728L, key, pi, h.a(scopeKey));
      String url = (String) invoke(3760470909356938288L, key, pi, h.a(urlKey));
      return new JBAccountInfoService.JbaOAuthProvider(name, model, scope, url);
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Nullable
  private static String fetchOptionalString(long key) {
    try {
      long propertyKey = key ^ 0x77e938f9e252L;
      // Since invoke unwraps InvocationTargetException, an IOException thrown by the target
      // reaches this catch and becomes null; any other failure goes to the outer catch and is
      // rethrown.
      try {
        return (String) invoke(-7077649330414630773L, key, null,
          h.a((int) (propertyKey >>> 32), (short) (propertyKey << 32 >>> 48), (char) (propertyKey << 48 >>> 48)));
      }
      catch (IOException ex) {
        return null;
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static void notifyAuthStateChanged(@Nullable JBAccountInfoService.JBAData data, long key) {
    int flag = getControlFlag();
    Application app = ApplicationManager.getApplication();
    Object listener = app;
    // With the flag nonzero, a null Application makes this a no-op; otherwise listeners on
    // AuthStateListener.TOPIC receive the data synchronously through the bus publisher, a null
    // data value included.
    if (flag != 0) {
      if (app == null) return;
      listener = app.getMessageBus().syncPublisher(JBAccountInfoService.AuthStateListener.TOPIC);
    }
    ((JBAccountInfoService.AuthStateListener) listener).authStateChanged(data);
  }

  @NotNull
  public static C resolveService(int keyHigh, short keyMiddle, char keyLow) {
    try {
      // Same key reassembly as fetchLicenseList: the int fills bits 32 to 63, the short bits 16 to
      // 31 and the char bits 0 to 15.
      long key = (long) keyHigh << 32 | (long) keyMiddle << 48 >>> 32 | (long) keyLow << 48 >>> 48;
      long checkKey = key ^ 0x765b8fc49a9aL;
      long serviceKey = key ^ 0x61d2132e6c22L;
      // An availability check runs before the lookup; a false result throws IllegalStateException
      // with a message from the string table, and a null result fails when unboxed.
      boolean available = (Boolean) invoke(5265576698768086461L, key, null, h.a(checkKey));
      if (!available) {
        throw new IllegalStateException(decode(1053933870 + 18580, 1053933870 + 19483, (int) key));
      }
      // The result is cast to C, so an object of another type throws ClassCastException instead of
      // being returned.
      return (C) invoke(5366022176361714115L, key, null, h.a(serviceKey));
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static void checkIdentifier(@NotNull String identifier, long key) {
    int flag = getControlFlag();
    char[] chars = identifier.toCharArray();
    int index = 0;
    // With a positive key and nonzero flag each character must be an underscore or a Unicode
    // letter or digit: "ab_1" passes, while "a-b" throws at '-' with the decoded prefix followed
    // by the whole identifier. An empty identifier passes at once.
    while (index < chars.length) {
      char c = chars[index];
      if (key > 0L && flag != 0) {
        if (c != '_' && !Character.isLetterOrDigit(c)) {
          throw new IllegalArgumentException(decode(-181794090 - -(char) -32221, -181794090 - -(char) -13308, (int) key) + identifier);
        }
        index++;
      }
      // A zero flag ends the scan after one pass through the loop body, so no character is
      // rejected then.
      if (flag == 0) break;
    }
  }

  public static void setControlFlag(int value) {
    controlFlag = value;
  }

  public static int getControlFlag() {
    return controlFlag;
  }

  public static int getInverseControlFlag() {
    int flag = getControlFlag();
    // Returns a nonzero value only when controlFlag is zero, so callers test for 0 to mean the
    // flag is set.
    if (flag == 0) {
      return 46;
    }
    return 0;
  }

  // Looks up the target method through h and calls it, rethrowing whatever the call itself threw.
  private static Object invoke(long methodId, long key, Object target, Object[] args) throws Throwable {
    Method method = h.d(methodId, key);
    try {
      return method.invoke(target, args);
    }
    catch (InvocationTargetException e) {
      // Unwrapping gives callers the target's own exception type, which fetchOptionalString relies
      // on to catch IOException; failures from h.d or from Method.invoke itself, such as
      // IllegalAccessException, pass through as they are.
      throw e.getTargetException();
    }
  }

  // Decodes an entry of the string table on first use and caches the result.
  private static String decode(int indexKey, int seedKey, int key) {
    // Only the low 16 bits of the XOR choose the slot; a combined value of 0x12340005 selects
    // entry 5, and the slot must be below 23.
    int index = (indexKey ^ key ^ 0x42dd) & 0xffff;
    // Each slot is decoded once; later calls return the cached text whatever seedKey they pass.
    if (decodedStrings[index] == null) {
      char[] chars = encryptedStrings[index].toCharArray();
      // A fixed 256-entry substitution maps the low byte of the entry's first character to the
      // seed; the masked byte covers 0 to 255, with 255 landing in the default case.
      int seed = switch (chars[0] & 0xff) {
        case 0 -> 171;
        case 1 -> 178;
        case 2 -> 153;
        case 3 -> 12;
        case 4 -> 159;
        case 5 -> 169;
        case 6 -> 254;
        case 7 -> 95;
        case 8 -> 84;
        case 9 -> 161;
        case 10 -> 183;
        case 11 -> 211;
        case 12 -> 251;
        case 13 -> 216;
        case 14 -> 116;
        case 15 -> 243;
        case 16 -> 236;
        case 17 -> 209;
        case 18 -> 145;
        case 19 -> 229;
        case 20 -> 228;
        case 21 -> 205;
        case 22 -> 118;
        case 23 -> 235;
        case 24 -> 66;
        case 25 -> 102;
        case 26 -> 143;
        case 27 -> 103;
        case 28 -> 25;
        case 29 -> 62;
        case 30 -> 56;
        case 31 -> 77;
        case 32 -> 100;
        case 33 -> 107;
        case 34 -> 85;
        case 35 -> 220;
        case 36 -> 157;
        case 37 -> 13;
        case 38 -> 19;
        case 39 -> 244;
        case 40 -> 132;
        case 41 -> 42;
        case 42 -> 109;
        case 43 -> 96;
        case 44 -> 82;
        case 45 -> 249;
        case 46 -> 26;
        case 47 -> 101;
        case 48 -> 86;
        case 49 -> 99;
        case 50 -> 30;
        case 51 -> 15;
        case 52 -> 72;
        case 53 -> 151;
        case 54 -> 71;
        case 55 -> 181;
        case 56 -> 55;
        case 57 -> 135;
        case 58 -> 138;
        case 59 -> 148;
        case 60 -> 231;
        case 61 -> 43;
        case 62 -> 139;
        case 63 -> 206;
        case 64 -> 239;
        case 65 -> 255;
        case 66 -> 212;
        case 67 -> 185;
        case 68 -> 90;
        case 69 -> 140;
        case 70 -> 172;
        case 71 -> 164;
        case 72 -> 217;
        case 73 -> 162;
        case 74 -> 80;
        case 75 -> 22;
        case 76 -> 190;
        case 77 -> 237;
        case 78 -> 122;
        case 79 -> 23;
        case 80 -> 174;
        case 81 -> 131;
        case 82 -> 40;
        case 83 -> 227;
        case 84 -> 204;
        case 85 -> 168;
        case 86 -> 76;
        case 87 -> 36;
        case 88 -> 74;
        case 89 -> 18;
        case 90 -> 173;
        case 91 -> 196;
        case 92 -> 167;
        case 93 -> 189;
        case 94 -> 150;
        case 95 -> 21;
        case 96 -> 121;
        case 97 -> 180;
        case 98 -> 7;
        case 99 -> 81;
        case 100 -> 250;
        case 101 -> 123;
        case 102 -> 213;
        case 103 -> 214;
        case 104 -> 114;
        case 105 -> 163;
        case 106 -> 149;
        case 107 -> 28;
        case 108 -> 110;
        case 109 -> 35;
        case 110 -> 194;
        case 111 -> 203;
        case 112 -> 88;
        case 113 -> 63;
        case 114 -> 10;
        case 115 -> 193;
        case 116 -> 186;
        case 117 -> 34;
        case 118 -> 192;
        case 119 -> 75;
        case 120 -> 48;
        case 121 -> 27;
        case 122 -> 108;
        case 123 -> 219;
        case 124 -> 79;
        case 125 -> 61;
        case 126 -> 187;
        case 127 -> 200;
        case 128 -> 241;
        case 129 -> 105;
        case 130 -> 29;
        case 131 -> 57;
        case 132 -> 147;
        case 133 -> 137;
        case 134 -> 207;
        case 135 -> 9;
        case 136 -> 54;
        case 137 -> 215;
        case 138 -> 225;
        case 139 -> 4;
        case 140 -> 120;
        case 141 -> 113;
        case 142 -> 14;
        case 143 -> 197;
        case 144 -> 59;
        case 145 -> 2;
        case 146 -> 201;
        case 147 -> 130;
        case 148 -> 222;
        case 149 -> 156;
        case 150 -> 112;
        case 151 -> 188;
        case 152 -> 223;
        case 153 -> 125;
        case 154 -> 60;
        case 155 -> 165;
        case 156 -> 47;
        case 157 -> 17;
        case 158 -> 210;
        case 159 -> 39;
        case 160 -> 73;
        case 161 -> 104;
        case 162 -> 146;
        case 163 -> 177;
        case 164 -> 218;
        case 165 -> 87;
        case 166 -> 24;
        case 167 -> 234;
        case 168 -> 58;
        case 169 -> 246;
        case 170 -> 20;
        case 171 -> 67;
        case 172 -> 52;
        case 173 -> 238;
        case 174 -> 202;
        case 175 -> 6;
        case 176 -> 97;
        case 177 -> 5;
        case 178 -> 124;
        case 179 -> 46;
        case 180 -> 83;
        case 181 -> 245;
        case 182 -> 78;
        case 183 -> 142;
        case 184 -> 117;
        case 185 -> 126;
        case 186 -> 94;
        case 187 -> 155;
        case 188 -> 93;
        case 189 -> 64;
        case 190 -> 50;
        case 191 -> 160;
        case 192 -> 53;
        case 193 -> 16;
        case 194 -> 129;
        case 195 -> 184;
        case 196 -> 242;
        case 197 -> 175;
        case 198 -> 191;
        case 199 -> 134;
        case 200 -> 92;
        case 201 -> 41;
        case 202 -> 3;
        case 203 -> 240;
        case 204 -> 247;
        case 205 -> 65;
        case 206 -> 51;
        case 207 -> 37;
        case 208 -> 45;
        case 209 -> 248;
        case 210 -> 221;
        case 211 -> 128;
        case 212 -> 44;
        case 213 -> 38;
        case 214 -> 136;
        case 215 -> 224;
        case 216 -> 182;
        case 217 -> 106;
        case 218 -> 98;
        case 219 -> 0;
        case 220 -> 230;
        case 221 -> 208;
        case 222 -> 49;
        case 223 -> 32;
        case 224 -> 195;
        case 225 -> 89;
        case 226 -> 154;
        case 227 -> 31;
        case 228 -> 158;
        case 229 -> 119;
        case 230 -> 69;
        case 231 -> 176;
        case 232 -> 198;
        case 233 -> 1;
        case 234 -> 252;
        case 235 -> 199;
        case 236 -> 8;
        case 237 -> 127;
        case 238 -> 141;
        case 239 -> 253;
        case 240 -> 11;
        case 241 -> 226;
        case 242 -> 68;
        case 243 -> 170;
        case 244 -> 179;
        case 245 -> 111;
        case 246 -> 91;
        case 247 -> 166;
        case 248 -> 232;
        case 249 -> 70;
        case 250 -> 33;
        case 251 -> 233;
        case 252 -> 133;
        case 253 -> 144;
        case 254 -> 115;
        default -> 152;
      };
      // mixed combines seedKey with the caller's key; its low byte and its second byte, each minus
      // the seed and wrapped into 0 to 255, start the two key streams. For example a low byte of
      // 10 with seed 171 gives 10 - 171 + 256 = 95.
      int mixed = seedKey ^ key;
      int evenKey = (mixed & 0xff) - seed;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - seed;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions use separate keys; after each character its key is rotated right by
      // 3 within 8 bits and XORed with the decoded character, so each key depends on all earlier
      // output of that parity. For example 95 rotates to 235 before that XOR.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        }
        else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      // Interning lets equal decoded strings share one instance.
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the original throwable leaves unchanged; the
    // RuntimeException return type lets callers write throw sneakyThrow(t) and end a method
    // without a return.
    throw (T) thrown;
  }
}
