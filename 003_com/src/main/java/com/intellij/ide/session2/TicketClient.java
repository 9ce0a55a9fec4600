/*
 * Runs a client's license-ticket lifecycle against a server: it obtains a ticket from a token,
 * prolongs and refreshes it, pings it, releases it and disposes of it. `obtainTicket` and
 * `handleResponse` send requests through a client object read from this instance. They map the
 * response codes to ticket results or to typed license errors. `updateTicket` and `dispose` load,
 * prolong, store and release the current ticket through members of the base class. Almost every
 * member is reached reflectively through `ReflectionHelper`, using a fixed number plus a `long`
 * key that each method derives from its own key argument. Every method routes any `Throwable`
 * through `rethrow`, so checked exceptions leave undeclared. Text for messages comes from a static
 * string table that is decoded once at class load and then, entry by entry, on first use.
 */
package com.intellij.ide.session2;

import com.intellij.ide.asset.AssetListener;
import com.intellij.ide.asset.AssetProvider;
import com.intellij.ide.asset.Context;
import com.intellij.ide.asset.Endpoint;
import com.intellij.ide.asset.Marker;
import com.intellij.ide.asset.TicketStateException;
import com.intellij.ide.settings.SettingsHolder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.usage.listeners.UsageListener;
import com.intellij.util.io.NetUtils;
import com.jetbrains.codeWithMe.model.ReflectionHelper;
import com.jetbrains.config.xml.AgreementException;
import com.jetbrains.config.xml.ArgumentInfo;
import com.jetbrains.config.xml.ResponseResult;
import com.jetbrains.config.xml.ServerConnectionException;
import com.jetbrains.ls.responses.AbstractFloatingResponse;
import com.jetbrains.ls.responses.ObtainTicketResponse;
import com.jetbrains.ls.responses.PingResponse;
import com.jetbrains.ls.responses.ProlongTicketResponse;
import com.jetbrains.ls.responses.ReleaseTicketResponse;
import com.jetbrains.ls.responses.ResponseCode;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Shared state is small: two final fields set once in the constructor, plus two static string
 * arrays. The static initializer fills those arrays before any instance exists, and `decrypt`
 * reads them later.
 */
public final class TicketClient extends ChildItem implements AssetListener {
  /**
   * Set once in the constructor from a static lookup that takes the identifier resolved just
   * before it. It is not read directly anywhere else in this class.
   */
  private final int port;
  /**
   * Set once in the constructor by casting the result of a reflective call on the context. A
   * result of another type fails the cast and the constructor throws.
   */
  private final AssetLoader session;
  /**
   * Holds the encoded entries produced by the static initializer, one per slot. `decrypt` turns a
   * slot's entry into text only the first time that slot is asked for.
   */
  private static final String[] stringTable;
  /**
   * Has the same length as `stringTable` and starts with every slot null. `decrypt` fills a slot
   * with its interned decoded text and returns it from then on without decoding again.
   */
  private static final String[] stringCache;

  // Decodes the first stage of the string table
  static {
    // Room for 24 entries, and `count` is the next free slot. Both stages of decoding append to
    // this same array, so the total number of chunks across both stages must not exceed 24.
    String[] strings = new String[24];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    // Gives the length of the first chunk only. In the data, each later chunk is preceded by one
    // char that holds its length, read at the place marked `offset` once the previous chunk has
    // been consumed.
    char chunkLength = '\u0018';
    // Starts one before the data because each pass increments `offset` before cutting, which steps
    // over the length char of every chunk after the first.
    int offset = -1;
    chunks:
    while (true) {
      // This is the XOR seed for the first stage. The second stage switches to 43 further down.
      // Each `continue chunks` comes back here, so the seed is set again for every chunk of the
      // first stage.
      int seed = 126;
      offset++;
      // Cuts exactly `chunkLength` chars after the length marker. With a layout of
      // [len][chars][len][chars], after a chunk `offset` points at the next length char.
      String chunk = data.substring(offset, offset + chunkLength);
      // The stage is -1 for chunks of the first data block and 0 for chunks of the second. The
      // switch below uses it to decide whether to keep reading, switch blocks or publish the
      // tables.
      int stage = -1;
      while (true) {
        int currentStage = stage;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        int mask = seed;
        int decoded;
        // `decoded` alternates between the end-of-chunk check (1) and the per-char XOR step (0). A
        // chunk longer than one char first passes through the check, which cannot succeed at index
        // 0, before any char is transformed.
        if (charCount <= 1) {
          decoded = 0;
        } else {
          decoded = 1;
        }
        while (true) {
          if (decoded != 0) {
            // Once `index` has walked every char of the chunk, the transformed chars are interned
            // and stored in the next slot.
            if (limit <= index) {
              String value = new String(chars).intern();
              switch (currentStage) {
                // Second stage: after storing, either read the next length char and go on with
                // seed 43, or, when the data is exhausted, publish both arrays and leave the whole
                // initializer.
                case 0:
                  strings[count++] = value;
                  if ((offset += chunkLength) < dataLength) {
                    chunkLength = data.charAt(offset);
                    break;
                  }
                  // The arrays are published only here, after the second stage has ended. Until
                  // then, both stay unset, and `decrypt` reads both of them.
                  stringTable = strings;
                  stringCache = new String[24];
                  break chunks;
                // First stage: keep reading chunks of the first block while data remains. When it
                // runs out, reset `data`, `offset` and the first chunk length to begin the second
                // block.
                default:
                  strings[count++] = value;
                  if ((offset += chunkLength) < dataLength) {
                    chunkLength = data.charAt(offset);
                    continue chunks;
                  }
                  data = "";
                  dataLength = "".length();
                  chunkLength = '\u0016';
                  offset = -1;
                  break;
              }
              // This code is reached only when the first block has just ended, or when a
              // second-stage chunk has been stored and more data follows. It prepares the next
              // second-stage chunk with seed 43 and stage 0, then leaves the inner loop to restart
              // the per-chunk loop.
              seed = 43;
              offset++;
              chunk = data.substring(offset, offset + chunkLength);
              stage = 0;
              break;
            }
            decoded = 0;
            continue;
          }
          int key = mask;
          char[] target = chars;
          int position = index;
          while (true) {
            char current = target[position];
            int salt;
            // The salt cycles through seven fixed values by position, so char i is XORed with
            // `seed ^ salt(i % 7)`. For example, with seed 126 and i = 0 the salt is 37, giving
            // 126 ^ 37 = 91, so a char with code 65 becomes 65 ^ 91 = 26.
            switch (index % 7) {
              case 0:
                salt = 37;
                break;
              case 1:
                salt = 109;
                break;
              case 2:
                salt = 57;
                break;
              case 3:
                salt = 50;
                break;
              case 4:
                salt = 39;
                break;
              case 5:
                salt = 98;
                break;
              default:
                salt = 64;
                break;
            }
            // XOR is its own inverse, so applying the same seed and salt sequence again restores
            // the input. The transform is done in place on `chars`, which is the array turned into
            // the stored string.
            target[position] = (char) (current ^ (key ^ salt));
            index++;
            // `mask` holds the stage seed, 126 or 43, and both are nonzero. So after exactly one
            // char is transformed, control goes back to the end-of-chunk check.
            if (mask != 0) {
              decoded = 1;
              break;
            }
            key = mask;
            target = chars;
            position = mask;
          }
        }
      }
    }
  }

  /**
   * Derives several keys from `key` by XOR with fixed constants, then resolves and calls four
   * members reflectively, in order. The first yields an identifier from the context. The second
   * turns that identifier into the port. The third yields the session loader. The fourth is passed
   * the current settings value. Any failure along the way leaves through `rethrow` without being
   * wrapped.
   */
  public TicketClient(@NotNull Context context, long key, AssetHost host) {
    // The superclass gets a key derived from `key` and a context object that the context itself
    // looks up with another derived key. This happens before any field of this class is set.
    super(context, key ^ 0x23d87dcd16fL, context.getContext(key ^ 0x39a4b102c7fbL), host);
    // A 64-bit key is split into three parts that are passed as an `int`, a `short` and a `char`.
    // The high part is bits 32 to 63, the middle part is bits 16 to 31 and the low part is bits 0
    // to 15. For example, 0x1234_5678_9ABC gives 0x1234, 0x5678 and 0x9ABC.
    long idKey = key ^ 0x766e36ae1f32L;
    int idKeyHigh = (int) (idKey >>> 32);
    int idKeyMid = (int) (idKey << 32 >>> 48);
    int idKeyLow = (int) (idKey << 48 >>> 48);
    // Split the same way as the identifier key. The port lookup receives the three parts around
    // the identifier object in a fixed argument order.
    long portKey = key ^ 0x7eafb1b1d367L;
    int portKeyHigh = (int) (portKey >>> 32);
    int portKeyMid = (int) (portKey << 32 >>> 48);
    int portKeyLow = (int) (portKey << 48 >>> 48);
    long sessionKey = key ^ 0xe4bad53515eL;
    long valueKey = key ^ 0x53a38f159201L;
    try {
      Object[] idArgs = ReflectionHelper.args(idKeyHigh, (short) idKeyMid, (char) idKeyLow);
      // Each member is resolved by `ReflectionHelper` from a fixed number together with the
      // incoming `key`, and then invoked reflectively. The identifier lookup is an instance call
      // on `context`.
      Method idMethod = ReflectionHelper.method(2417176365751602075L, key);
      Object id;
      try {
        // Reflection wraps anything the target throws in `InvocationTargetException`. Unwrapping
        // it here lets the original exception reach the outer catch and leave unchanged through
        // `rethrow`. Every reflective call in this class follows this same pattern.
        id = idMethod.invoke(context, idArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      // The port lookup needs the identifier just obtained, so the two calls cannot be reordered.
      Object[] portArgs = ReflectionHelper.args(portKeyHigh, id, (short) portKeyMid, (char) portKeyLow);
      Method portMethod = ReflectionHelper.method(2477598006175745955L, key);
      int portValue;
      try {
        // The call is static (`null` receiver), and its result is unboxed from `Integer`. A `null`
        // result would throw `NullPointerException` here, before `port` is assigned.
        portValue = (Integer) portMethod.invoke(null, portArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      port = portValue;
      Object[] sessionArgs = ReflectionHelper.args(sessionKey);
      Method sessionMethod = ReflectionHelper.method(2393268059235725221L, key);
      AssetLoader loader;
      try {
        // The result is cast to `AssetLoader`. Anything else makes the constructor fail with
        // `ClassCastException` through `rethrow`.
        loader = (AssetLoader) sessionMethod.invoke(context, sessionArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      session = loader;
      // The settings value is cast to `String` before the static call. A value of another type
      // makes the constructor fail at this point, after both final fields are already set.
      Object[] valueArgs = ReflectionHelper.args(valueKey, (String) SettingsHolder.getInstance().getValue());
      Method valueMethod = ReflectionHelper.method(2329028762297668520L, key);
      try {
        valueMethod.invoke(null, valueArgs);
        return;
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
    } catch (Throwable undeclared) {
      // `rethrow` throws its argument directly, so the `throw` here never runs. It only lets the
      // compiler see that the block ends abruptly.
      throw rethrow(undeclared);
    }
  }

  @Override
  protected String getTicketName(long key) {
    try {
      Object[] nameArgs = ReflectionHelper.args(key ^ 0x5126b031a906L);
      Method nameMethod = ReflectionHelper.method(3798882436895684125L, key);
      try {
        return (String) nameMethod.invoke(null, nameArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Resolves a name in up to three steps. First, it asks a source object from this instance. If
   * that yields null, it tries a static fallback lookup. If that is also null, it asks a value
   * taken from one of this instance's fields. The first two steps and the last one share the same
   * static name method and `nameKey`, so only the object passed in differs.
   */
  public String getServerName(long key) {
    try {
      long nameKey = key ^ 0x5f03b36fedfeL;
      long fallbackKey = key ^ 0x554320cc3038L;
      int fallbackKeyHigh = (int) (fallbackKey >>> 32);
      int fallbackKeyMid = (int) (fallbackKey << 32 >>> 48);
      int fallbackKeyLow = (int) (fallbackKey << 48 >>> 48);
      long detailsKey = key ^ 0x512a59cb7dbcL;
      // Fetched once and reused. When it is non-null, the null checks below are skipped, and the
      // first name found is returned even if it is null.
      Marker[] markers = AssetHost.markers();
      Object[] sourceArgs = ReflectionHelper.noArgs();
      Method sourceMethod = ReflectionHelper.method(3299477503505510716L, key);
      Object source;
      try {
        source = sourceMethod.invoke(this, sourceArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      Object[] nameArgs = ReflectionHelper.args(source, nameKey);
      Method nameMethod = ReflectionHelper.method(3433144022249809367L, key);
      String name;
      Marker[] currentMarkers;
      try {
        name = (String) nameMethod.invoke(null, nameArgs);
        currentMarkers = markers;
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      String result;
      Marker[] checkedMarkers;
      IllegalArgumentException failure;
      checked: {
        markersLoaded: {
          fallback: {
            IllegalArgumentException error;
            try {
              result = name;
              checkedMarkers = currentMarkers;
              // A key that is not positive skips the fallback entirely and goes straight to the
              // final decision. There, a null name leads to the field-based lookup.
              if (key <= 0L) {
                break checked;
              }
              if (checkedMarkers != null) {
                break markersLoaded;
              }
              // A null name with no markers moves on to the static fallback lookup and does not
              // return here.
              if (result == null) {
                break fallback;
              }
            } catch (IllegalArgumentException caught) {
              try {
                throw passThrough(caught);
              } catch (IllegalArgumentException rethrown) {
                error = rethrown;
                throw passThrough(error);
              }
            }
            try {
              // This is the common case: a positive key, no markers and a non-null name. The first
              // lookup's result is returned at once.
              return name;
            } catch (IllegalArgumentException caught) {
              error = caught;
            }
            throw passThrough(error);
          }
          Object[] fallbackArgs = ReflectionHelper.args(fallbackKeyHigh, (short) fallbackKeyMid, (char) fallbackKeyLow);
          Method fallbackMethod = ReflectionHelper.method(3406731963874975924L, key);
          try {
            // `result` is updated together with `name`, so the final checks below test the
            // fallback value and not the first one.
            name = (String) fallbackMethod.invoke(null, fallbackArgs);
            result = name;
          } catch (InvocationTargetException invocationError) {
            throw invocationError.getTargetException();
          }
        }
        try {
          checkedMarkers = currentMarkers;
        } catch (IllegalArgumentException caught) {
          failure = caught;
          throw passThrough(failure);
        }
      }
      try {
        // When markers exist, `result` is returned as it stands, possibly null. Otherwise a
        // non-null name is returned. Only a name that is still null goes on to the field-based
        // lookup.
        if (checkedMarkers != null) {
          return result;
        }
        if (result != null) {
          return name;
        }
      } catch (IllegalArgumentException caught) {
        failure = caught;
        throw passThrough(failure);
      }
      // The last resort. A field of this instance supplies the receiver for a call with
      // `detailsKey`, and its result is passed to the same static name method as the first step.
      Object detailsOwner = ReflectionHelper.field(3429732971220903050L, key).get(this);
      Object[] detailsArgs = ReflectionHelper.args(detailsKey);
      Method detailsMethod = ReflectionHelper.method(3433760029542187955L, key);
      Object details;
      try {
        details = detailsMethod.invoke(detailsOwner, detailsArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      Object[] serverNameArgs = ReflectionHelper.args(details, nameKey);
      Method serverNameMethod = ReflectionHelper.method(3433144022249809367L, key);
      try {
        result = (String) serverNameMethod.invoke(null, serverNameArgs);
        return result;
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  @Override
  public void updateTicket(int keyHigh, short keyMid, char keyLow) {
    try {
      // This undoes the split used elsewhere. The `short` is sign-extended to `long`, then `<< 48`
      // drops the extension bits and `>>> 32` puts its 16 bits at positions 16 to 31. The `char`
      // lands in bits 0 to 15. For example, 0x1234, (short) 0x9ABC and 0xDEF0 give
      // 0x1234_9ABC_DEF0, with no leak of sign bits from the negative short.
      long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
      long ticketKey = key ^ 0x78b4aa761705L;
      int ticketKeyHigh = (int) (ticketKey >>> 32);
      int ticketKeyMid = (int) (ticketKey << 32 >>> 48);
      int ticketKeyLow = (int) (ticketKey << 48 >>> 48);
      long lookupKey = key ^ 0x2a5acf4d12fcL;
      long loadKey = key ^ 0x7cddd3715a81L;
      long enabledKey = key ^ 0x1034fa17b789L;
      long validKey = key ^ 0x5ba5ac7d25c7L;
      long refreshKey = key ^ 0x6c7781d6127fL;
      int refreshKeyHigh = (int) (refreshKey >>> 32);
      int refreshKeyMid = (int) (refreshKey << 32 >>> 48);
      int refreshKeyLow = (int) (refreshKey << 48 >>> 48);
      long prolongKey = key ^ 0x25796d773290L;
      long storeKey = key ^ 0x7c3031dac578L;
      Marker[] markers = AssetHost.markers();
      Object[] ticketArgs = ReflectionHelper.args(ticketKeyHigh, (short) ticketKeyMid, (char) ticketKeyLow);
      Method ticketMethod = ReflectionHelper.method(610810992032909193L, key);
      Object ticketSource;
      try {
        ticketSource = ticketMethod.invoke(null, ticketArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      Object[] lookupArgs = ReflectionHelper.args(lookupKey, ticketSource);
      Method lookupMethod = ReflectionHelper.method(590481303170540605L, key);
      LicenseTicket ticket;
      Marker[] currentMarkers;
      try {
        // The static lookup receives the source from the previous call and may return null. Only a
        // null result without markers falls through to the loader below.
        ticket = (LicenseTicket) lookupMethod.invoke(null, lookupArgs);
        currentMarkers = markers;
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      LicenseTicket current;
      resolved: {
        loaded: {
          try {
            if (false) {
              throw (TicketStateException) null;
            }
            current = ticket;
            if (currentMarkers != null) {
              break resolved;
            }
            if (current != null) {
              break loaded;
            }
          } catch (TicketStateException stateError) {
            throw passThrough(stateError);
          }
          // A field of this instance holds the loader, and the ticket it returns replaces the null
          // one. If the loader also gives null, the method returns just after.
          Object loader = ReflectionHelper.field(623174606721319863L, key).get(this);
          Object[] loadArgs = ReflectionHelper.args(loadKey);
          Method loadMethod = ReflectionHelper.method(619816120869069966L, key);
          try {
            ticket = (LicenseTicket) loadMethod.invoke(loader, loadArgs);
          } catch (InvocationTargetException invocationError) {
            throw invocationError.getTargetException();
          }
        }
        current = ticket;
      }
      // With no ticket from either source there is nothing to store, so the method ends without
      // any further calls.
      if (current == null) {
        return;
      }
      Object[] enabledArgs = ReflectionHelper.args(enabledKey);
      Method enabledMethod = ReflectionHelper.method(769557321501229859L, key);
      boolean enabled;
      try {
        // A static switch decides whether refresh and prolongation are attempted at all. When it
        // is false, control skips to the final store of the unchanged ticket.
        enabled = (Boolean) enabledMethod.invoke(null, enabledArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      TicketStateException failure;
      if (enabled) {
        try {
          LicenseTicket refreshed;
          refresh: {
            TicketClient client;
            Object source;
            prolong: {
              reload: {
                checkValid: {
                  TicketStateException error;
                  try {
                    client = this;
                    source = currentMarkers;
                    if (keyLow < '\0') {
                      break prolong;
                    }
                    // With markers present, validation is skipped and the ticket goes straight to
                    // refresh and prolongation.
                    if (source != null) {
                      break reload;
                    }
                    try {
                      // A validator held in a field of this instance decides whether the ticket is
                      // still good. `true` keeps it unchanged, and `false` leads to refresh.
                      Object validator = ReflectionHelper.field(676442929614171434L, key).get(client);
                      Object[] validArgs = ReflectionHelper.args(validKey);
                      Method validMethod = ReflectionHelper.method(791038398511006638L, key);
                      boolean valid;
                      try {
                        valid = (Boolean) validMethod.invoke(validator, validArgs);
                      } catch (InvocationTargetException invocationError) {
                        throw invocationError.getTargetException();
                      }
                      // This is the accepted case: `refreshed` is the same ticket object, so the
                      // store below writes back the original ticket.
                      if (valid) {
                        refreshed = ticket;
                        break refresh;
                      }
                      break checkValid;
                    } catch (TicketStateException caught) {
                      error = caught;
                    }
                  } catch (TicketStateException caught) {
                    try {
                      throw passThrough(caught);
                    } catch (TicketStateException rethrown) {
                      error = rethrown;
                    }
                  }
                  throw passThrough(error);
                }
                client = this;
              }
              LicenseTicket expiring = ticket;
              Object[] refreshArgs = ReflectionHelper.args(refreshKeyHigh, (short) refreshKeyMid, (char) refreshKeyLow);
              Method refreshMethod = ReflectionHelper.method(673925884354430561L, key);
              try {
                // The refresh is an instance call on the ticket itself. Its result is the input to
                // the prolong call that follows.
                source = refreshMethod.invoke(expiring, refreshArgs);
              } catch (InvocationTargetException invocationError) {
                throw invocationError.getTargetException();
              }
            }
            Object[] prolongArgs = ReflectionHelper.args(source, prolongKey, null);
            Method prolongMethod = ReflectionHelper.method(673673936574441386L, key);
            TicketClient target = client;
            try {
              // Prolongation is an instance call on this object, with a null third argument. The
              // returned ticket is what gets stored.
              refreshed = (LicenseTicket) prolongMethod.invoke(target, prolongArgs);
            } catch (InvocationTargetException invocationError) {
              throw invocationError.getTargetException();
            }
          }
          Object[] storeArgs = ReflectionHelper.args(refreshed, storeKey);
          Method storeMethod = ReflectionHelper.method(791091855301504291L, key);
          try {
            // On success, the method stores the new or accepted ticket and returns here. It does
            // not reach the store at the end of the method.
            storeMethod.invoke(this, storeArgs);
            return;
          } catch (InvocationTargetException invocationError) {
            throw invocationError.getTargetException();
          }
        } catch (TicketStateException stateError) {
          try {
            Object[] storeArgs = ReflectionHelper.args(ticket, storeKey);
            Method storeMethod = ReflectionHelper.method(791091855301504291L, key);
            try {
              storeMethod.invoke(this, storeArgs);
            } catch (InvocationTargetException invocationError) {
              throw invocationError.getTargetException();
            }
            // After that fallback store, a positive `keyMid`, or no markers, ends the method.
            // Otherwise the original ticket is stored a second time by the final block.
            if (keyMid > 0 || currentMarkers == null) {
              return;
            }
          } catch (TicketStateException caught) {
            failure = caught;
            throw passThrough(failure);
          }
        }
      }
      try {
        // Reached when the switch is off, or after a fallback store that did not return. Either
        // way, it stores the ticket found at the start.
        Object[] storeArgs = ReflectionHelper.args(ticket, storeKey);
        Method storeMethod = ReflectionHelper.method(791091855301504291L, key);
        try {
          storeMethod.invoke(this, storeArgs);
          return;
        } catch (InvocationTargetException invocationError) {
          throw invocationError.getTargetException();
        }
      } catch (TicketStateException stateError) {
        failure = stateError;
      }
      // Only a `TicketStateException` raised by this final store gets here. It is rethrown
      // unchanged.
      throw passThrough(failure);
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  @Override
  public void dispose(long key) {
    try {
      long primaryKey = key ^ 0x5a549d20f857L;
      int primaryKeyHigh = (int) (primaryKey >>> 32);
      int primaryKeyMid = (int) (primaryKey << 32 >>> 48);
      int primaryKeyLow = (int) (primaryKey << 48 >>> 48);
      long secondaryKey = key ^ 0x10f1d6a7bf7L;
      int secondaryKeyHigh = (int) (secondaryKey >>> 32);
      int secondaryKeyMid = (int) (secondaryKey << 32 >>> 48);
      int secondaryKeyLow = (int) (secondaryKey << 48 >>> 48);
      long releaseKey = key ^ 0x22e62e378db9L;
      long resetKey = key ^ 0x6067a80cbf36L;
      long clearKey = key ^ 0x4a132d2c2f50L;
      long notifyKey = key ^ 0x7a9f58439ef0L;
      int notifyKeyHigh = (int) (notifyKey >>> 32);
      int notifyKeyMid = (int) (notifyKey << 32 >>> 48);
      int notifyKeyLow = (int) (notifyKey << 48 >>> 48);
      long listenersKey = key ^ 0x4e268861d34eL;
      long disposeKey = key ^ 0xd1b334ab20bL;
      Marker[] markers = AssetHost.markers();
      Object[] ticketArgs = ReflectionHelper.noArgs();
      Method ticketMethod = ReflectionHelper.method(-2243071227707360215L, key);
      LicenseTicket ticket;
      Marker[] currentMarkers;
      String primary;
      String secondary;
      try {
        ticket = (LicenseTicket) ticketMethod.invoke(this, ticketArgs);
        currentMarkers = markers;
        // `primary` and `secondary` start as null, so the release call below still runs, with
        // nulls, when no ticket exists.
        primary = null;
        secondary = null;
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      readTicket: {
        LicenseTicket current;
        Object[] primaryArgs;
        readPrimary: {
          try {
            current = ticket;
            primaryArgs = currentMarkers;
            if (key <= 0L) {
              break readPrimary;
            }
            // Without markers, a missing ticket skips reading both strings.
            if (primaryArgs == null) {
              if (current == null) {
                break readTicket;
              }
              current = ticket;
            }
          } catch (IllegalArgumentException argumentError) {
            throw passThrough(argumentError);
          }
          primaryArgs = ReflectionHelper.args(primaryKeyHigh, (short) primaryKeyMid, (char) primaryKeyLow);
        }
        Method primaryMethod = ReflectionHelper.method(-2057456570323309495L, key);
        LicenseTicket primaryTarget = current;
        Object[] primaryArguments = primaryArgs;
        String primaryValue;
        try {
          // `primary` comes from the ticket through an instance call. `secondary` is read next
          // through a different member of the same ticket.
          primaryValue = (String) primaryMethod.invoke(primaryTarget, primaryArguments);
        } catch (InvocationTargetException invocationError) {
          throw invocationError.getTargetException();
        }
        primary = primaryValue;
        Object[] secondaryArgs = ReflectionHelper.args(secondaryKeyHigh, (short) secondaryKeyMid, (char) secondaryKeyLow);
        Method secondaryMethod = ReflectionHelper.method(-2057379697508641624L, key);
        try {
          secondary = (String) secondaryMethod.invoke(ticket, secondaryArgs);
        } catch (InvocationTargetException invocationError) {
          throw invocationError.getTargetException();
        }
      }
      Object listeners;
      notified: {
        dispatch: {
          IllegalArgumentException failure;
          try {
            // Release receives both strings around its key. It runs before reset and clear, which
            // matches the order in which state is torn down here.
            Object[] releaseArgs = ReflectionHelper.args(primary, releaseKey, secondary);
            Method releaseMethod = ReflectionHelper.method(-2111784024201952234L, key);
            try {
              releaseMethod.invoke(this, releaseArgs);
            } catch (InvocationTargetException invocationError) {
              throw invocationError.getTargetException();
            }
            Object[] resetArgs = ReflectionHelper.args(resetKey);
            Method resetMethod = ReflectionHelper.method(-2069333374053749547L, key);
            try {
              resetMethod.invoke(this, resetArgs);
            } catch (InvocationTargetException invocationError) {
              throw invocationError.getTargetException();
            }
            // Clear is passed null as its first argument together with its key.
            Object[] clearArgs = ReflectionHelper.args(null, clearKey);
            Method clearMethod = ReflectionHelper.method(-2246535374442232053L, key);
            try {
              clearMethod.invoke(this, clearArgs);
            } catch (InvocationTargetException invocationError) {
              throw invocationError.getTargetException();
            }
            listeners = currentMarkers;
            // Just after clearing, a negative key skips notification and the listeners lookup. The
            // final call then goes to the markers value.
            if (key < 0L) {
              break notified;
            }
            if (listeners != null) {
              break dispatch;
            }
            // Without markers and with no `primary` (no ticket was found), teardown ends here, and
            // listeners are neither notified nor disposed.
            if (primary == null) {
              return;
            }
          } catch (IllegalArgumentException argumentError) {
            try {
              throw passThrough(argumentError);
            } catch (IllegalArgumentException rethrown) {
              failure = rethrown;
              throw passThrough(failure);
            }
          }
          try {
            // The notifier is held in a field of this instance. It is triggered only on the path
            // without markers, before the listeners are looked up.
            Object notifier = ReflectionHelper.field(-2121828589268768353L, key).get(this);
            Object[] notifyArgs = ReflectionHelper.args(notifyKeyHigh, (short) notifyKeyMid, (char) notifyKeyLow);
            Method notifyMethod = ReflectionHelper.method(-2022540671956064933L, key);
            try {
              notifyMethod.invoke(notifier, notifyArgs);
              break dispatch;
            } catch (InvocationTargetException invocationError) {
              throw invocationError.getTargetException();
            }
          } catch (IllegalArgumentException argumentError) {
            failure = argumentError;
          }
          throw passThrough(failure);
        }
        // A field of this instance owns the listeners object. The final dispose call goes to that
        // object and receives `primary`.
        Object owner = ReflectionHelper.field(-2068555885771438334L, key).get(this);
        Object[] listenersArgs = ReflectionHelper.args(listenersKey);
        Method listenersMethod = ReflectionHelper.method(-2254211247337641599L, key);
        try {
          listeners = listenersMethod.invoke(owner, listenersArgs);
        } catch (InvocationTargetException invocationError) {
          throw invocationError.getTargetException();
        }
      }
      Object[] disposeArgs = ReflectionHelper.args(disposeKey, primary);
      Method disposeMethod = ReflectionHelper.method(-2111721571250904424L, key);
      Object disposeTarget = listeners;
      try {
        disposeMethod.invoke(disposeTarget, disposeArgs);
        return;
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  @Override
  public void addListener(long key, UsageListener listener) throws AssetError {
    try {
      long listenerKey = key ^ 0x1341e04df132L;
      Object registry = ReflectionHelper.field(-4945923664658911154L, key).get(this);
      Object[] listenerArgs = ReflectionHelper.args(listenerKey, listener);
      Method addMethod = ReflectionHelper.method(-5026060932407517827L, key);
      try {
        addMethod.invoke(registry, listenerArgs);
        return;
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  @Override
  @NotNull
  protected TicketResult handleResponse(long key, LicenseTicket ticket) {
    try {
      long tokenKey = key ^ 0x7f32f60d19e9L;
      int tokenKeyHigh = (int) (tokenKey >>> 32);
      int tokenKeyMid = (int) (tokenKey << 32 >>> 48);
      int tokenKeyLow = (int) (tokenKey << 48 >>> 48);
      long checkKey = key ^ 0x19e21c9a8eeaL;
      long activeKey = key ^ 0x156dee42843L;
      long callKey = key ^ 0x7757006f45d2L;
      int callKeyHigh = (int) (callKey >>> 32);
      int callKeyMid = (int) (callKey << 32 >>> 48);
      int callKeyLow = (int) (callKey << 48 >>> 48);
      long clientKey = key ^ 0x6b40e34c32f0L;
      long prolongKey = key ^ 0xa5dffe05b2dL;
      long homeKey = key ^ 0x65359c5c9d53L;
      long overrideKey = key ^ 0x2a4ab870b2b7L;
      long bytesKey = key ^ 0x239c596fecb1L;
      long nameKey = key ^ 0x246976479a49L;
      int nameKeyHigh = (int) (nameKey >>> 32);
      int nameKeyMid = (int) (nameKey << 32 >>> 48);
      int nameKeyLow = (int) (nameKey << 48 >>> 48);
      Marker[] markers = AssetHost.markers();
      Object[] tokenArgs = ReflectionHelper.args(tokenKeyHigh, (short) tokenKeyMid, (char) tokenKeyLow);
      Method tokenMethod = ReflectionHelper.method(201632016154234359L, key);
      String token;
      Marker[] currentMarkers;
      try {
        // The token is read from the ticket once. It is then passed to the check, the prolong call
        // and the failure log message.
        token = (String) tokenMethod.invoke(ticket, tokenArgs);
        currentMarkers = markers;
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      TicketResult inactiveResult;
      inactive: {
        TicketResult rejectedResult;
        rejected: {
          TicketResult codeResult;
          byCode: {
            TicketResult prolongedResult;
            try {
              Object[] checkArgs = ReflectionHelper.args(checkKey, token);
              Method checkMethod = ReflectionHelper.method(213510820467346209L, key);
              try {
                // A static check on the token runs before any request. Whatever it throws is
                // handled by the catch clauses at the end of this method.
                checkMethod.invoke(null, checkArgs);
              } catch (InvocationTargetException invocationError) {
                throw invocationError.getTargetException();
              }
              Object[] activeArgs = ReflectionHelper.args(activeKey);
              Method activeMethod = ReflectionHelper.method(82048718448948803L, key);
              boolean active;
              try {
                active = (Boolean) activeMethod.invoke(ticket, activeArgs);
              } catch (InvocationTargetException invocationError) {
                throw invocationError.getTargetException();
              }
              // An inactive ticket short-circuits: it returns the inactive constant with no server
              // call. The same constant is used later for a response code that matches neither
              // expected value.
              if (!active) {
                inactiveResult = (TicketResult) ReflectionHelper.field(282725404417917532L, key).get(null);
                break inactive;
              }
              Object[] checkerArgs = ReflectionHelper.noArgs();
              Method checkerMethod = ReflectionHelper.method(230387574511767270L, key);
              ResponseMatcher matcher;
              try {
                // The matcher is produced by a static no-argument member. It is passed both to the
                // prolong request and, below, used again to judge a rejected response.
                matcher = (ResponseMatcher) checkerMethod.invoke(null, checkerArgs);
              } catch (InvocationTargetException invocationError) {
                throw invocationError.getTargetException();
              }
              ResponseMatcher responseMatcher = matcher;
              // The call object carries this instance, the token, the ticket and the split
              // `callKey`. After the request, one of its boolean fields is read to decide how a
              // rejected response is treated.
              ProlongTicketCall call = new ProlongTicketCall(this, callKeyHigh, token, ticket, (short) callKeyMid, (char) callKeyLow);
              Object clientOwner = ReflectionHelper.field(213118372192265916L, key).get(this);
              Object[] clientArgs = ReflectionHelper.args(clientKey);
              Method clientMethod = ReflectionHelper.method(74674114732886079L, key);
              Object client;
              try {
                client = clientMethod.invoke(clientOwner, clientArgs);
              } catch (InvocationTargetException invocationError) {
                throw invocationError.getTargetException();
              }
              Object[] prolongArgs = ReflectionHelper.args(prolongKey, token, call, responseMatcher);
              Method prolongMethod = ReflectionHelper.method(230513114646252226L, key);
              Object prolongOutcome;
              try {
                // The client comes from a field owner of this instance. The prolong request takes
                // the token, the call object and the matcher, and its result is cast to
                // `ProlongTicketResponse`.
                prolongOutcome = prolongMethod.invoke(client, prolongArgs);
              } catch (InvocationTargetException invocationError) {
                throw invocationError.getTargetException();
              }
              ProlongTicketResponse response = (ProlongTicketResponse) prolongOutcome;
              ProlongTicketResponse currentResponse;
              Object[] messageArgs;
              messageRead: {
                responseKept: {
                  accepted: {
                    rejectedCode: {
                      boolean flagged;
                      evaluated: {
                        AgreementException agreementError;
                        thirdStage: {
                          AgreementException secondError;
                          secondStage: {
                            AgreementException firstError;
                            try {
                              currentResponse = response;
                              messageArgs = currentMarkers;
                              if (key < 0L) {
                                break messageRead;
                              }
                              if (messageArgs != null) {
                                break responseKept;
                              }
                              try {
                                // The expected code is a static field. A response carrying it
                                // skips all rejection handling and goes to the success path.
                                if (currentResponse.getResponseCode()
                                    != (ResponseCode) ReflectionHelper.field(94023995364907637L, key).get(null)) {
                                  try {
                                    // Without markers, a set flag on the call means the response
                                    // is checked again with the matcher and a null second
                                    // argument. A clear flag goes on to the code comparison.
                                    flagged = ReflectionHelper.field(230563367735913881L, key).getBoolean(call);
                                    if (currentMarkers == null) {
                                      try {
                                        if (flagged) {
                                          Object[] matchArgs = ReflectionHelper.args(response, null);
                                          Method matchMethod = ReflectionHelper.method(97250627040358212L, key);
                                          try {
                                            flagged = (Boolean) matchMethod.invoke(responseMatcher, matchArgs);
                                            break evaluated;
                                          } catch (InvocationTargetException invocationError) {
                                            throw invocationError.getTargetException();
                                          }
                                        }
                                        break rejectedCode;
                                      } catch (AgreementException caught) {
                                        agreementError = caught;
                                        break thirdStage;
                                      }
                                    }
                                    break evaluated;
                                  } catch (AgreementException caught) {
                                    secondError = caught;
                                    break secondStage;
                                  }
                                }
                                break accepted;
                              } catch (AgreementException caught) {
                                firstError = caught;
                              }
                            } catch (AgreementException caught) {
                              try {
                                throw passThrough(caught);
                              } catch (AgreementException rethrown) {
                                firstError = rethrown;
                              }
                            }
                            try {
                              throw passThrough(firstError);
                            } catch (AgreementException caught) {
                              secondError = caught;
                            }
                          }
                          try {
                            throw passThrough(secondError);
                          } catch (AgreementException caught) {
                            agreementError = caught;
                          }
                        }
                        throw passThrough(agreementError);
                      }
                      // A rejection confirmed by the flag, and by the matcher when it was
                      // consulted, returns the rejected constant.
                      if (flagged) {
                        rejectedResult = (TicketResult) ReflectionHelper.field(282764154304963936L, key).get(null);
                        break rejected;
                      }
                    }
                    Object responseCode;
                    codeResolved: {
                      try {
                        if (false) {
                          throw (AgreementException) null;
                        }
                        responseCode = response.getResponseCode();
                        if (key <= 0L) {
                          break codeResolved;
                        }
                        // A code equal to this second static value also maps to the rejected
                        // constant. Any other code maps to the inactive constant.
                        if (responseCode == (ResponseCode) ReflectionHelper.field(158490097624050422L, key).get(null)) {
                          codeResult = (TicketResult) ReflectionHelper.field(282764154304963936L, key).get(null);
                          break byCode;
                        }
                      } catch (AgreementException caught) {
                        throw passThrough(caught);
                      }
                      responseCode = ReflectionHelper.field(282725404417917532L, key).get(null);
                    }
                    codeResult = (TicketResult) responseCode;
                    break byCode;
                  }
                  currentResponse = response;
                }
                messageArgs = ReflectionHelper.noArgs();
              }
              // On the success path, the response message and a static value derived from the
              // response (`home`) feed a static override call, together with a one-element array
              // of argument info.
              Method messageMethod = ReflectionHelper.method(74099860679269608L, key);
              ProlongTicketResponse messageSource = currentResponse;
              Object[] messageArguments = messageArgs;
              String message;
              try {
                message = (String) messageMethod.invoke(messageSource, messageArguments);
              } catch (InvocationTargetException invocationError) {
                throw invocationError.getTargetException();
              }
              String home;
              String overrideValue;
              try {
                Object[] homeArgs = ReflectionHelper.args(response, homeKey);
                Method homeMethod = ReflectionHelper.method(74209096702964178L, key);
                try {
                  home = (String) homeMethod.invoke(null, homeArgs);
                } catch (InvocationTargetException invocationError) {
                  throw invocationError.getTargetException();
                }
                overrideValue = message;
                if (currentMarkers == null) {
                  // Without markers, a null message is replaced by an empty string, so the
                  // override call never receives null text on that path.
                  overrideValue = overrideValue == null ? "" : message;
                }
              } catch (AgreementException caught) {
                throw passThrough(caught);
              }
              ArgumentInfo[] infos = {(ArgumentInfo) ReflectionHelper.field(245674071947918359L, key).get(null)};
              String overrideText = overrideValue;
              Object[] overrideArgs = ReflectionHelper.args(overrideKey, home, overrideText, infos);
              Method overrideMethod = ReflectionHelper.method(74059310268273544L, key);
              try {
                overrideMethod.invoke(null, overrideArgs);
              } catch (InvocationTargetException invocationError) {
                throw invocationError.getTargetException();
              }
              Object[] bytesSourceArgs = ReflectionHelper.noArgs();
              Method bytesSourceMethod = ReflectionHelper.method(230643212957105373L, key);
              Object bytes;
              try {
                // Bytes taken from the response are written onto the ticket through an instance
                // call. This happens before the ticket is bound to the session loader.
                bytes = bytesSourceMethod.invoke(response, bytesSourceArgs);
              } catch (InvocationTargetException invocationError) {
                throw invocationError.getTargetException();
              }
              Object[] bytesArgs = ReflectionHelper.args(bytesKey, bytes);
              Method bytesMethod = ReflectionHelper.method(230729697147232191L, key);
              try {
                bytesMethod.invoke(ticket, bytesArgs);
              } catch (InvocationTargetException invocationError) {
                throw invocationError.getTargetException();
              }
              Object sessionOwner = ReflectionHelper.field(213019433932087281L, key).get(this);
              Object[] sessionArgs = ReflectionHelper.noArgs();
              Method sessionMethod = ReflectionHelper.method(100274152727997023L, key);
              Object loader;
              try {
                loader = sessionMethod.invoke(sessionOwner, sessionArgs);
              } catch (InvocationTargetException invocationError) {
                throw invocationError.getTargetException();
              }
              Object[] bindArgs = ReflectionHelper.args(ticket);
              Method bindMethod = ReflectionHelper.method(100284193159761824L, key);
              try {
                // The session owner field supplies a loader, and the updated ticket is bound to
                // it. Only then is the success constant returned.
                bindMethod.invoke(loader, bindArgs);
              } catch (InvocationTargetException invocationError) {
                throw invocationError.getTargetException();
              }
              prolongedResult = (TicketResult) ReflectionHelper.field(282870190606397997L, key).get(null);
            } catch (AgreementException | ProtocolError error) {
              return (TicketResult) ReflectionHelper.field(282945412063229500L, key).get(null);
            } catch (Throwable failure) {
              StringBuilder builder = new StringBuilder();
              StringBuilder prefix = builder.append(decrypt(-1628282610 - 4626, -1628282610 - 13862, (int) key));
              Object[] nameArgs = ReflectionHelper.args(nameKeyHigh, (short) nameKeyMid, (char) nameKeyLow);
              Method nameMethod = ReflectionHelper.method(201709216187577622L, key);
              String name;
              try {
                name = (String) nameMethod.invoke(ticket, nameArgs);
              } catch (InvocationTargetException invocationError) {
                throw invocationError.getTargetException();
              }
              prefix.append(name).append(decrypt(-1628282610 - 4625, -1628282610 - 23638, (int) key)).append(token)
                .append(decrypt(-1628282610 - 4624, 1628282610 + 4881, (int) key));
              builder.append(failure.getClass().getName());
              String message = failure.getMessage();
              Object outcome;
              AgreementException agreementError;
              resolved: {
                logged: {
                  Object logTarget;
                  logging: {
                    messageAppended: {
                      AgreementException error;
                      try {
                        if (false) {
                          throw (AgreementException) null;
                        }
                        outcome = currentMarkers;
                        if (key < 0L) {
                          break resolved;
                        }
                        if (outcome != null) {
                          // With markers, logging is skipped, and the rejected constant is
                          // returned directly.
                          break logged;
                        }
                        logTarget = message;
                        if (key < 0L) {
                          break logging;
                        }
                        if (logTarget == null) {
                          break messageAppended;
                        }
                      } catch (AgreementException caught) {
                        try {
                          throw passThrough(caught);
                        } catch (AgreementException rethrown) {
                          error = rethrown;
                          throw passThrough(error);
                        }
                      }
                      try {
                        if (false) {
                          throw (AgreementException) null;
                        }
                        // A decoded separator goes in front of the message only when a message
                        // exists. A null message leaves the line ending at the class name.
                        builder.append(decrypt(-1628282610 - 4623, 1628282610 - 816, (int) key))
                          .append(message);
                        break messageAppended;
                      } catch (AgreementException caught) {
                        error = caught;
                      }
                      throw passThrough(error);
                    }
                    // The logger is a static field looked up reflectively, and it is cast to
                    // `Logger` just before use.
                    logTarget = ReflectionHelper.field(212263715114241969L, key).get(null);
                  }
                  ((Logger) logTarget).info(builder.toString());
                }
                try {
                  if (false) {
                    throw (AgreementException) null;
                  }
                  outcome = ReflectionHelper.field(282764154304963936L, key).get(null);
                } catch (AgreementException caught) {
                  agreementError = caught;
                  throw passThrough(agreementError);
                }
              }
              return (TicketResult) outcome;
            }
            return prolongedResult;
          }
          return codeResult;
        }
        return rejectedResult;
      }
      return inactiveResult;
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  @Override
  protected boolean releaseTicket(String ticketId, long key, String holderId) {
    try {
      long clientKey = key ^ 0x6cc0a6565ef7L;
      long releaseKey = key ^ 0xdddbafa372aL;
      Marker[] markers = AssetHost.markers();
      Throwable failure;
      failed: {
        skipped: {
          Object value;
          try {
            value = ticketId;
            // Without markers, a null `ticketId` is rejected first, and `value` then switches to
            // `holderId` for the next checks.
            if (markers == null) {
              if (value == null) {
                break skipped;
              }
              value = holderId;
            }
          } catch (Throwable caught) {
            throw passThrough(caught);
          }
          Throwable error;
          reported: {
            Marker[] currentMarkers;
            markersChecked: {
              try {
                currentMarkers = markers;
                if (key < 0L) {
                  break markersChecked;
                }
                if (currentMarkers == null) {
                  if (value == null) {
                    break skipped;
                  }
                  value = holderId;
                }
              } catch (Throwable caught) {
                throw passThrough(caught);
              }
              try {
                currentMarkers = markers;
              } catch (Throwable caught) {
                error = caught;
                break reported;
              }
            }
            Throwable releaseError;
            logged: {
              released: {
                try {
                  if (currentMarkers != null) {
                    break released;
                  }
                  try {
                    // An empty holder id counts as nothing to release: it returns `false` with no
                    // request and no log entry. With markers, this check is skipped.
                    if (((String) value).isEmpty()) {
                      break skipped;
                    }
                  } catch (Throwable caught) {
                    failure = caught;
                    break failed;
                  }
                } catch (Throwable caught) {
                  error = caught;
                  break reported;
                }
                try {
                  Object clientOwner = ReflectionHelper.field(7994489154400111291L, key).get(this);
                  Object[] clientArgs = ReflectionHelper.args(clientKey);
                  Method clientMethod = ReflectionHelper.method(7858302196625466424L, key);
                  Object client;
                  try {
                    client = clientMethod.invoke(clientOwner, clientArgs);
                  } catch (InvocationTargetException invocationError) {
                    throw invocationError.getTargetException();
                  }
                  // The request lambda uses its own fixed key instead of the method's `key`, so
                  // its reflective lookups do not depend on the caller's key. It resolves an owner
                  // from this instance, then builds the release request from both ids, the owner
                  // and the map it is given.
                  ServerCall call = (map, cancelled) -> {
                    long callKey = 125384275147103L;
                    long ownerKey = callKey ^ 0x1ee67fb89180L;
                    long requestKey = callKey ^ 0x6b34acf4c952L;
                    int requestKeyHigh = (int) (requestKey >>> 32);
                    int requestKeyMid = (int) (requestKey << 32 >>> 48);
                    int requestKeyLow = (int) (requestKey << 48 >>> 48);
                    short requestKeyShort = (short) requestKeyMid;
                    Object[] ownerArgs = ReflectionHelper.args(ownerKey);
                    Method ownerMethod = ReflectionHelper.method(4285937971767988070L, callKey);
                    Object owner;
                    try {
                      owner = ownerMethod.invoke(this, ownerArgs);
                    } catch (InvocationTargetException callError) {
                      throw callError.getTargetException();
                    }
                    Object[] requestArgs = ReflectionHelper.args(requestKeyHigh, ticketId, requestKeyShort, holderId, owner,
                                                                 (char) requestKeyLow, map);
                    Method requestMethod = ReflectionHelper.method(4231765907058309453L, callKey);
                    try {
                      return (ReleaseTicketResponse) requestMethod.invoke(null, requestArgs);
                    } catch (InvocationTargetException callError) {
                      throw callError.getTargetException();
                    }
                  };
                  // A timeout object is built from 1000 by a static member and passed with the
                  // call. The unit is not stated here.
                  Object[] timeoutArgs = ReflectionHelper.args(1000L);
                  Method timeoutMethod = ReflectionHelper.method(8000697402698583964L, key);
                  Object timeout;
                  try {
                    timeout = timeoutMethod.invoke(null, timeoutArgs);
                  } catch (InvocationTargetException invocationError) {
                    throw invocationError.getTargetException();
                  }
                  Object[] releaseArgs = ReflectionHelper.args(releaseKey, ticketId, call, timeout);
                  Method releaseMethod = ReflectionHelper.method(8013581542973859525L, key);
                  try {
                    // The client's release call returns the response into `value`. It is then cast
                    // to `ReleaseTicketResponse` for the code comparison.
                    value = releaseMethod.invoke(client, releaseArgs);
                  } catch (InvocationTargetException invocationError) {
                    throw invocationError.getTargetException();
                  }
                } catch (Throwable caught) {
                  releaseError = caught;
                  break logged;
                }
              }
              try {
                ReleaseTicketResponse response = (ReleaseTicketResponse) value;
                try {
                  // Success is a single equality check on the response code against a static
                  // constant. Any other code returns `false` without logging.
                  return response.getResponseCode()
                         == (ResponseCode) ReflectionHelper.field(7874840623743563378L, key).get(null);
                } catch (Throwable caught) {
                  throw passThrough(caught);
                }
              } catch (Throwable caught) {
                releaseError = caught;
              }
            }
            // The logger is a static field. The line combines decoded text with the holder id, the
            // ticket id and the failure message, which may be null.
            Logger logger = (Logger) ReflectionHelper.field(7995326645882626998L, key).get(null);
            String message = releaseError.getMessage();
            logger.info(decrypt(-605543400 - 281, 605543400 - 1053, (int) key) + holderId
                        + decrypt(-605543400 - 282, 605543400 - 20302, (int) key) + ticketId
                        + decrypt(-605543400 - 288, 605543400 + 7133, (int) key) + message);
            return false;
          }
          try {
            throw passThrough(error);
          } catch (Throwable caught) {
            failure = caught;
            break failed;
          }
        }
        try {
          return false;
        } catch (Throwable caught) {
          failure = caught;
        }
      }
      throw passThrough(failure);
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  public boolean ping(String ticketId, long key) {
    // Returns `true` only when a ping for `ticketId` comes back with the expected response code.
    // Any exception, including one from the token check, the client lookup or the request itself,
    // is caught by the outer handler and turns into `false`. So no exception leaves this method.
    long checkKey = key ^ 0x7da57eef7510L;
    long clientKey = key ^ 0xf078139c90aL;
    long pingKey = key ^ 0x6e1a9d95a0d7L;
    try {
      try {
        Object[] checkArgs = ReflectionHelper.args(checkKey, ticketId);
        Method checkMethod = ReflectionHelper.method(-500763007524179749L, key);
        try {
          // The same static check used before other requests is applied to `ticketId`. If it
          // throws, ping returns `false`.
          checkMethod.invoke(null, checkArgs);
        } catch (InvocationTargetException invocationError) {
          throw invocationError.getTargetException();
        }
        Object clientOwner = ReflectionHelper.field(-500108188153750202L, key).get(this);
        Object[] clientArgs = ReflectionHelper.args(clientKey);
        Method clientMethod = ReflectionHelper.method(-363894431395875899L, key);
        Object client;
        try {
          client = clientMethod.invoke(clientOwner, clientArgs);
        } catch (InvocationTargetException invocationError) {
          throw invocationError.getTargetException();
        }
        // Like the release lambda, this one uses a fixed key of its own. It builds the ping
        // request from the ticket id, an owner resolved from this instance, and the map it is
        // given.
        ServerCall call = (map, cancelled) -> {
          long callKey = 90541084562338L;
          long ownerKey = callKey ^ 0x3eb78fb87b7dL;
          long requestKey = callKey ^ 0x7eb95d99b617L;
          Object[] ownerArgs = ReflectionHelper.args(ownerKey);
          Method ownerMethod = ReflectionHelper.method(-3348543209132907109L, callKey);
          Object owner;
          try {
            owner = ownerMethod.invoke(this, ownerArgs);
          } catch (InvocationTargetException callError) {
            throw callError.getTargetException();
          }
          Object[] requestArgs = ReflectionHelper.args(ticketId, owner, map, requestKey);
          Method requestMethod = ReflectionHelper.method(-3438872386281067769L, callKey);
          try {
            return (PingResponse) requestMethod.invoke(null, requestArgs);
          } catch (InvocationTargetException callError) {
            throw callError.getTargetException();
          }
        };
        // The same 1000-based timeout as in `releaseTicket`, built by a static member.
        Object[] timeoutArgs = ReflectionHelper.args(1000L);
        Method timeoutMethod = ReflectionHelper.method(-507415670534514591L, key);
        Object timeout;
        try {
          timeout = timeoutMethod.invoke(null, timeoutArgs);
        } catch (InvocationTargetException invocationError) {
          throw invocationError.getTargetException();
        }
        Object[] pingArgs = ReflectionHelper.args(pingKey, ticketId, call, timeout);
        Method pingMethod = ReflectionHelper.method(-520000608070340296L, key);
        Object response;
        try {
          response = pingMethod.invoke(client, pingArgs);
        } catch (InvocationTargetException invocationError) {
          throw invocationError.getTargetException();
        }
        // A null response, or a response of another type, throws here. The outer handler turns
        // that into `false`.
        return ((PingResponse) response).getResponseCode()
               == (ResponseCode) ReflectionHelper.field(-381559035194547825L, key).get(null);
      } catch (Throwable error) {
        throw passThrough(error);
      }
    } catch (Throwable error) {
      return false;
    }
  }

  @Override
  @NotNull
  protected LicenseTicket obtainTicket(long key, String token, Consumer consumer)
    throws RevokedLicenseError, InvalidTicketError, ExpiredLicenseError, QuotaExceededError {
    try {
      long checkKey = key ^ 0xd918ea3ce50L;
      long clientKey = key ^ 0x7f337175724aL;
      long callKey = key ^ 0x1e2e6dd91b97L;
      long homeKey = key ^ 0x71460e65dde9L;
      long overrideKey = key ^ 0x3e392a49f20dL;
      long ticketKey = key ^ 0x43c6f53c4dc3L;
      long reasonKey = key ^ 0x200291ab3108L;
      int reasonKeyHigh = (int) (reasonKey >>> 32);
      int reasonKeyMid = (int) (reasonKey << 32 >>> 48);
      int reasonKeyLow = (int) (reasonKey << 48 >>> 48);
      long moduleKey = key ^ 0x3c0e9507c45dL;
      long optionsKey = key ^ 0x2107357c04bdL;
      long activationKey = key ^ 0x2aacd9bb2164L;
      long errorKey = key ^ 0x72378f30efb3L;
      long messageKey = key ^ 0xb570dc3b727L;
      int messageKeyHigh = (int) (messageKey >>> 32);
      int messageKeyMid = (int) (messageKey << 32 >>> 48);
      int messageKeyLow = (int) (messageKey << 48 >>> 48);
      long applyKey = key ^ 0x725ae55f214eL;
      long endpointKey = key ^ 0x725a31925634L;
      int endpointKeyHigh = (int) (endpointKey >>> 32);
      int endpointKeyMid = (int) (endpointKey << 32 >>> 48);
      int endpointKeyLow = (int) (endpointKey << 48 >>> 48);
      long sessionKey = key ^ 0x34a631f85c6fL;
      long urlKey = key ^ 0xdb3b3dfb5c2L;
      long formatKey = key ^ 0x5def4487c28cL;
      int formatKeyHigh = (int) (formatKey >>> 32);
      int formatKeyMid = (int) (formatKey << 32 >>> 48);
      int formatKeyLow = (int) (formatKey << 48 >>> 48);
      Marker[] markers = AssetHost.markers();
      LicenseTicket ticket;
      done: {
        try {
          // The token passes the same static check used in `handleResponse`. A failure here is
          // mapped by the catch clauses at the end of the method.
          Object[] checkArgs = ReflectionHelper.args(checkKey, token);
          Method checkMethod = ReflectionHelper.method(4777367604498123675L, key);
          try {
            checkMethod.invoke(null, checkArgs);
          } catch (InvocationTargetException invocationError) {
            throw invocationError.getTargetException();
          }
          Object clientOwner = ReflectionHelper.field(4778093204930586118L, key).get(this);
          Object[] clientArgs = ReflectionHelper.args(clientKey);
          Method clientMethod = ReflectionHelper.method(4734232935705299077L, key);
          Object client;
          try {
            client = clientMethod.invoke(clientOwner, clientArgs);
          } catch (InvocationTargetException invocationError) {
            throw invocationError.getTargetException();
          }
          // The request lambda uses its own fixed key. It resolves an owner, an `int` holder id
          // from this instance and an `int` field of this instance, then builds the obtain request
          // with a `false` flag and the given map.
          Object[] callArgs = ReflectionHelper.args(callKey, token, (ServerCall<ResponseResult>) (map, cancelled) -> {
            long requestSeed = 8779943570870L;
            long ownerKey = requestSeed ^ 0x6b130ffc4569L;
            long holderKey = requestSeed ^ 0x20a90131e48L;
            int holderKeyHigh = (int) (holderKey >>> 32);
            int holderKeyMid = (int) (holderKey << 32 >>> 48);
            int holderKeyLow = (int) (holderKey << 48 >>> 48);
            long requestKey = requestSeed ^ 0x60f964f799b6L;
            int requestKeyHigh = (int) (requestKey >>> 32);
            int requestKeyMid = (int) (requestKey << 32 >>> 48);
            int requestKeyLow = (int) (requestKey << 48 >>> 48);
            ObtainTicketResponse obtained;
            boolean withParameters;
            try {
              Object[] ownerArgs = ReflectionHelper.args(ownerKey);
              Method ownerMethod = ReflectionHelper.method(-1183391077138031729L, requestSeed);
              Object owner;
              try {
                owner = ownerMethod.invoke(this, ownerArgs);
              } catch (InvocationTargetException callError) {
                throw callError.getTargetException();
              }
              Object[] holderArgs = ReflectionHelper.args(holderKeyHigh, (short) holderKeyMid, (char) holderKeyLow);
              Method holderMethod = ReflectionHelper.method(-1273919527921546235L, requestSeed);
              int holderId;
              try {
                holderId = (Integer) holderMethod.invoke(this, holderArgs);
              } catch (InvocationTargetException callError) {
                throw callError.getTargetException();
              }
              Object[] requestArgs = ReflectionHelper.args(requestKeyHigh, token, owner, holderId,
                                                           ReflectionHelper.field(-1273822330938628527L, requestSeed).getInt(this),
                                                           (short) requestKeyMid, (char) requestKeyLow, false, map);
              Method requestMethod = ReflectionHelper.method(-1273789014223873941L, requestSeed);
              try {
                obtained = (ObtainTicketResponse) requestMethod.invoke(null, requestArgs);
                // `withParameters` records only whether a map was supplied. It is stored in the
                // `ResponseResult` next to the response.
                withParameters = map != null;
              } catch (InvocationTargetException callError) {
                throw callError.getTargetException();
              }
            } catch (Throwable callFailure) {
              throw passThrough(callFailure);
            }
            return new ResponseResult<>(obtained, withParameters);
          }, (ResponseMatcher<ResponseResult>) (callResult, cancelled) -> {
            try {
              long matchKey = 95073989483968L;
              Marker[] matchMarkers = AssetHost.markers();
              ResponseMatcher checker;
              AbstractFloatingResponse checked;
              responseRead: {
                Object candidate;
                candidateRead: {
                  IllegalArgumentException argumentError;
                  try {
                    Object[] checkerArgs = ReflectionHelper.noArgs();
                    Method checkerMethod = ReflectionHelper.method(-2441236720753257526L, matchKey);
                    try {
                      checker = (ResponseMatcher) checkerMethod.invoke(null, checkerArgs);
                    } catch (InvocationTargetException matchError) {
                      throw matchError.getTargetException();
                    }
                    candidate = callResult;
                    if (matchMarkers != null) {
                      break candidateRead;
                    }
                    // Without markers, a null result is not an error here. The checker receives
                    // null and decides for itself.
                    if (candidate == null) {
                      checked = null;
                      break responseRead;
                    }
                  } catch (IllegalArgumentException caught) {
                    try {
                      throw passThrough(caught);
                    } catch (IllegalArgumentException rethrown) {
                      argumentError = rethrown;
                      throw passThrough(argumentError);
                    }
                  }
                  try {
                    candidate = ReflectionHelper.field(-2561819511404833571L, matchKey).get(callResult);
                    break candidateRead;
                  } catch (IllegalArgumentException caught) {
                    argumentError = caught;
                  }
                  throw passThrough(argumentError);
                }
                checked = (AbstractFloatingResponse) candidate;
              }
              Object[] matchArgs = ReflectionHelper.args(checked, cancelled);
              Method matchMethod = ReflectionHelper.method(-2560863136286477720L, matchKey);
              try {
                return (Boolean) matchMethod.invoke(checker, matchArgs);
              } catch (InvocationTargetException matchError) {
                throw matchError.getTargetException();
              }
            } catch (Throwable undeclared) {
              throw rethrow(undeclared);
            }
          });
          Method callMethod = ReflectionHelper.method(4866392316332886648L, key);
          Object callOutcome;
          try {
            // The client's call takes the token, the request lambda and the matcher, and returns a
            // `ResponseResult` that holds the response and a flag.
            callOutcome = callMethod.invoke(client, callArgs);
          } catch (InvocationTargetException invocationError) {
            throw invocationError.getTargetException();
          }
          ResponseResult responseResult = (ResponseResult) callOutcome;
          // Two fields of the `ResponseResult` are read. The response comes from one. From the
          // other, `invalidToken` is set only when it equals `Boolean.TRUE`, so null counts as
          // false.
          ObtainTicketResponse response = (ObtainTicketResponse) ReflectionHelper.field(4748199922171988299L, key)
            .get(responseResult);
          boolean invalidToken = Boolean.TRUE.equals(ReflectionHelper.field(4747132617138577942L, key)
                                                       .get(responseResult));
          revoked: {
            ObtainTicketResponse codeSource;
            Object[] fieldsArgsSource;
            fieldsRead: {
              argsReady: {
                ResponseCode responseCode;
                ResponseCode code;
                codesCompared: {
                  notAccepted: {
                    try {
                      if (false) {
                        throw (RevokedLicenseError) null;
                      }
                      responseCode = response.getResponseCode();
                      code = (ResponseCode) ReflectionHelper.field(4752456633029745359L, key).get(null);
                      if (markers != null) {
                        break codesCompared;
                      }
                      // Without markers, a code equal to the accepted constant builds a ticket.
                      // Any other code leads to the second comparison below.
                      if (responseCode != code) {
                        break notAccepted;
                      }
                    } catch (RevokedLicenseError caught) {
                      throw passThrough(caught);
                    }
                    Object[] messageArgs = ReflectionHelper.noArgs();
                    Method messageMethod = ReflectionHelper.method(4737035969655004242L, key);
                    String message;
                    try {
                      message = (String) messageMethod.invoke(response, messageArgs);
                    } catch (InvocationTargetException invocationError) {
                      throw invocationError.getTargetException();
                    }
                    String home;
                    String overrideValue;
                    try {
                      Object[] homeArgs = ReflectionHelper.args(response, homeKey);
                      Method homeMethod = ReflectionHelper.method(4737136671582876008L, key);
                      try {
                        home = (String) homeMethod.invoke(null, homeArgs);
                      } catch (InvocationTargetException invocationError) {
                        throw invocationError.getTargetException();
                      }
                      overrideValue = message;
                      // As in `handleResponse`, a null message becomes an empty string for the
                      // override call when there are no markers.
                      if (markers == null) {
                        overrideValue = overrideValue == null ? "" : message;
                      }
                    } catch (RevokedLicenseError caught) {
                      throw passThrough(caught);
                    }
                    ArgumentInfo[] infos = {(ArgumentInfo) ReflectionHelper.field(4887209578657479853L, key).get(null)};
                    String overrideText = overrideValue;
                    Object[] overrideArgs = ReflectionHelper.args(overrideKey, home, overrideText, infos);
                    Method overrideMethod = ReflectionHelper.method(4736952276300632882L, key);
                    try {
                      overrideMethod.invoke(null, overrideArgs);
                    } catch (InvocationTargetException invocationError) {
                      throw invocationError.getTargetException();
                    }
                    Object[] bytesArgs = ReflectionHelper.noArgs();
                    Method bytesMethod = ReflectionHelper.method(4879278011454478871L, key);
                    Object bytes;
                    try {
                      bytes = bytesMethod.invoke(response, bytesArgs);
                    } catch (InvocationTargetException invocationError) {
                      throw invocationError.getTargetException();
                    }
                    Object[] modeArgs = ReflectionHelper.noArgs();
                    Method modeMethod = ReflectionHelper.method(4879329283479676945L, key);
                    long mode;
                    try {
                      // The mode is unboxed from `Long`. A null value would throw
                      // `NullPointerException`, which the final `Throwable` catch turns into
                      // `ExpiredLicenseError`.
                      mode = (Long) modeMethod.invoke(response, modeArgs);
                    } catch (InvocationTargetException invocationError) {
                      throw invocationError.getTargetException();
                    }
                    Object[] dataArgs = ReflectionHelper.noArgs();
                    Method dataMethod = ReflectionHelper.method(4866557985558690919L, key);
                    Object data;
                    try {
                      data = dataMethod.invoke(response, dataArgs);
                    } catch (InvocationTargetException invocationError) {
                      throw invocationError.getTargetException();
                    }
                    Object[] extraArgs = ReflectionHelper.noArgs();
                    Method extraMethod = ReflectionHelper.method(4879431033314116225L, key);
                    Object extra;
                    try {
                      extra = extraMethod.invoke(response, extraArgs);
                    } catch (InvocationTargetException invocationError) {
                      throw invocationError.getTargetException();
                    }
                    Object[] ticketArgs = ReflectionHelper.args(token, bytes, mode, data, ticketKey, extra);
                    Method ticketMethod = ReflectionHelper.method(4777411068788391790L, key);
                    LicenseTicket created;
                    try {
                      // The new ticket is created by an instance call that takes the token, the
                      // three response values and the extra value, in that order.
                      created = (LicenseTicket) ticketMethod.invoke(this, ticketArgs);
                    } catch (InvocationTargetException invocationError) {
                      throw invocationError.getTargetException();
                    }
                    ticket = created;
                    Object sessionOwner = ReflectionHelper.field(4777994266674700107L, key).get(this);
                    Object[] sessionArgs = ReflectionHelper.noArgs();
                    Method sessionMethod = ReflectionHelper.method(4746278044635245285L, key);
                    Object loader;
                    try {
                      loader = sessionMethod.invoke(sessionOwner, sessionArgs);
                    } catch (InvocationTargetException invocationError) {
                      throw invocationError.getTargetException();
                    }
                    Object[] bindArgs = ReflectionHelper.args(ticket);
                    Method bindMethod = ReflectionHelper.method(4746322878057058074L, key);
                    try {
                      bindMethod.invoke(loader, bindArgs);
                      // Binding to the session loader is the last step. Leaving `done` skips every
                      // error path and returns the new ticket.
                      break done;
                    } catch (InvocationTargetException invocationError) {
                      throw invocationError.getTargetException();
                    }
                  }
                  try {
                    if (false) {
                      throw (RevokedLicenseError) null;
                    }
                    codeSource = response;
                    fieldsArgsSource = markers;
                    if (key <= 0L) {
                      break fieldsRead;
                    }
                    if (fieldsArgsSource != null) {
                      break argsReady;
                    }
                    responseCode = codeSource.getResponseCode();
                    code = (ResponseCode) ReflectionHelper.field(4736034217158087287L, key).get(null);
                  } catch (RevokedLicenseError caught) {
                    throw passThrough(caught);
                  }
                }
                // A code different from this second constant means revocation. An equal code goes
                // on to read three authentication values from the response.
                if (responseCode != code) {
                  break revoked;
                }
                codeSource = response;
              }
              fieldsArgsSource = ReflectionHelper.noArgs();
            }
            Method fieldsMethod = ReflectionHelper.method(4879494295636156579L, key);
            ObtainTicketResponse fieldsSource = codeSource;
            Object[] fieldsArgs = fieldsArgsSource;
            String fieldsValue;
            try {
              fieldsValue = (String) fieldsMethod.invoke(fieldsSource, fieldsArgs);
            } catch (InvocationTargetException invocationError) {
              throw invocationError.getTargetException();
            }
            String authFields = fieldsValue;
            Object[] domainArgs = ReflectionHelper.noArgs();
            Method domainMethod = ReflectionHelper.method(4879555306108811930L, key);
            String domainValue;
            try {
              domainValue = (String) domainMethod.invoke(response, domainArgs);
            } catch (InvocationTargetException invocationError) {
              throw invocationError.getTargetException();
            }
            String authDomain = domainValue;
            Object[] optionsArgs = ReflectionHelper.noArgs();
            Method optionsMethod = ReflectionHelper.method(4879640048637698819L, key);
            String authOptions;
            try {
              authOptions = (String) optionsMethod.invoke(response, optionsArgs);
            } catch (InvocationTargetException invocationError) {
              throw invocationError.getTargetException();
            }
            String selected;
            chosen: {
              Marker[] currentMarkers;
              RevokedLicenseError revokedError;
              fallbackChecked: {
                try {
                  if (false) {
                    throw (RevokedLicenseError) null;
                  }
                  // Without markers, each of the three values is checked in turn: fields, then
                  // domain, then options. The first null sends control to `revoked`.
                  selected = authFields;
                  currentMarkers = markers;
                  if (key <= 0L) {
                    break fallbackChecked;
                  }
                  if (currentMarkers == null) {
                    if (selected == null) {
                      break revoked;
                    }
                    selected = authDomain;
                  }
                } catch (RevokedLicenseError caught) {
                  throw passThrough(caught);
                }
                try {
                  if (false) {
                    throw (RevokedLicenseError) null;
                  }
                  if (key <= 0L) {
                    break chosen;
                  }
                  currentMarkers = markers;
                } catch (RevokedLicenseError caught) {
                  revokedError = caught;
                  throw passThrough(revokedError);
                }
              }
              try {
                if (false) {
                  throw (RevokedLicenseError) null;
                }
                if (currentMarkers != null) {
                  break chosen;
                }
                if (selected == null) {
                  break revoked;
                }
                selected = authOptions;
                break chosen;
              } catch (RevokedLicenseError caught) {
                revokedError = caught;
              }
              throw passThrough(revokedError);
            }
            try {
              if (false) {
                throw (RevokedLicenseError) null;
              }
              if (selected != null) {
                // All three values are present, so the request is reported as an invalid ticket,
                // with the `invalidToken` flag. The catch below turns this into an activation
                // attempt.
                throw new InvalidTicketError(response.getMessage(), authFields, authOptions, authDomain, invalidToken);
              }
            } catch (RevokedLicenseError caught) {
              throw passThrough(caught);
            }
          }
          // Thrown inside the `try`, so the catch just below replaces it with a new
          // `RevokedLicenseError` that carries only the message.
          throw new RevokedLicenseError(response.getMessage());
        } catch (RevokedLicenseError revokedError) {
          throw new RevokedLicenseError(revokedError.getMessage());
        } catch (InvalidTicketError invalid) {
          // Catches the `InvalidTicketError` raised above. It reads reason, module and options
          // from the error, and calls the client's activation member with the token and
          // `consumer`, plus a static field and a static lookup. Exceptions thrown from inside
          // this catch are not handled by the sibling catch clauses, so they leave through the
          // outer `rethrow`.
          Object clientOwner = ReflectionHelper.field(4778093204930586118L, key).get(this);
          Object[] clientArgs = ReflectionHelper.args(clientKey);
          Method clientMethod = ReflectionHelper.method(4734232935705299077L, key);
          Object client;
          try {
            client = clientMethod.invoke(clientOwner, clientArgs);
          } catch (InvocationTargetException invocationError) {
            throw invocationError.getTargetException();
          }
          Object[] reasonArgs = ReflectionHelper.args(reasonKeyHigh, (short) reasonKeyMid, (char) reasonKeyLow);
          Method reasonMethod = ReflectionHelper.method(4776152620723566545L, key);
          Object reason;
          try {
            reason = reasonMethod.invoke(invalid, reasonArgs);
          } catch (InvocationTargetException invocationError) {
            throw invocationError.getTargetException();
          }
          Object[] moduleArgs = ReflectionHelper.args(moduleKey);
          Method moduleMethod = ReflectionHelper.method(4878575476526399103L, key);
          Object module;
          try {
            module = moduleMethod.invoke(invalid, moduleArgs);
          } catch (InvocationTargetException invocationError) {
            throw invocationError.getTargetException();
          }
          Object[] optionsArgs = ReflectionHelper.args(optionsKey);
          Method optionsMethod = ReflectionHelper.method(4878630478111434591L, key);
          Object options;
          try {
            options = optionsMethod.invoke(invalid, optionsArgs);
          } catch (InvocationTargetException invocationError) {
            throw invocationError.getTargetException();
          }
          Object files = ReflectionHelper.field(4747856632017504368L, key).get(null);
          Object[] librariesArgs = ReflectionHelper.noArgs();
          Method librariesMethod = ReflectionHelper.method(4691995182702884185L, key);
          Object libraries;
          try {
            libraries = librariesMethod.invoke(null, librariesArgs);
          } catch (InvocationTargetException invocationError) {
            throw invocationError.getTargetException();
          }
          // The activation member takes the token, reason, module, its key, options, `true`, two
          // nulls, the caller's `consumer`, the static field value and the static lookup result,
          // in that order.
          Object[] activationArgs = ReflectionHelper.args(token, reason, module, activationKey, options, true, null, null, consumer,
                                                          files, libraries);
          Method activationMethod = ReflectionHelper.method(4833748434061341293L, key);
          ListenerList activation;
          try {
            activation = (ListenerList) activationMethod.invoke(client, activationArgs);
          } catch (InvocationTargetException invocationError) {
            throw invocationError.getTargetException();
          }
          String errorMessage;
          String checkedMessage;
          resolved: {
            ListenerList target;
            Object[] messageArgs;
            withArgs: {
              readMessage: {
                noError: {
                  try {
                    target = activation;
                    messageArgs = markers;
                    if (key <= 0L) {
                      break withArgs;
                    }
                    if (messageArgs != null) {
                      break readMessage;
                    }
                    Object[] failedArgs = ReflectionHelper.noArgs();
                    Method failedMethod = ReflectionHelper.method(4890903674921514774L, key);
                    ListenerList failedTarget = target;
                    boolean failed;
                    try {
                      // Without markers, a `false` failure check skips the error branch, and the
                      // message is read from the activation result instead.
                      failed = (Boolean) failedMethod.invoke(failedTarget, failedArgs);
                    } catch (InvocationTargetException invocationError) {
                      throw invocationError.getTargetException();
                    }
                    if (!failed) {
                      break noError;
                    }
                  } catch (RevokedLicenseError caught) {
                    throw passThrough(caught);
                  }
                  Object[] errorArgs = ReflectionHelper.args(errorKey);
                  Method errorMethod = ReflectionHelper.method(4890145676609213081L, key);
                  Object error;
                  try {
                    error = errorMethod.invoke(activation, errorArgs);
                  } catch (InvocationTargetException invocationError) {
                    throw invocationError.getTargetException();
                  }
                  Object[] errorTextArgs = ReflectionHelper.noArgs();
                  Method errorTextMethod = ReflectionHelper.method(4786414154222304454L, key);
                  try {
                    // When activation reports failure, the error's text becomes the message. A
                    // non-null text ends this attempt with `ExpiredLicenseError`, and a null text
                    // falls back to reading the activation result's message.
                    errorMessage = (String) errorTextMethod.invoke(error, errorTextArgs);
                  } catch (InvocationTargetException invocationError) {
                    throw invocationError.getTargetException();
                  }
                  RevokedLicenseError revokedError;
                  try {
                    if (false) {
                      throw (RevokedLicenseError) null;
                    }
                    checkedMessage = errorMessage;
                    if (key <= 0L || markers != null) {
                      break resolved;
                    }
                    if (checkedMessage == null) {
                      break noError;
                    }
                  } catch (RevokedLicenseError caught) {
                    try {
                      throw passThrough(caught);
                    } catch (RevokedLicenseError rethrown) {
                      revokedError = rethrown;
                      throw passThrough(revokedError);
                    }
                  }
                  try {
                    if (false) {
                      throw (RevokedLicenseError) null;
                    }
                    throw new ExpiredLicenseError(errorMessage);
                  } catch (RevokedLicenseError caught) {
                    revokedError = caught;
                  }
                  throw passThrough(revokedError);
                }
                target = activation;
              }
              messageArgs = ReflectionHelper.args(messageKeyHigh, (short) messageKeyMid, (char) messageKeyLow);
            }
            Method messageMethod = ReflectionHelper.method(4878698254210540799L, key);
            ListenerList messageTarget = target;
            Object[] messageArguments = messageArgs;
            try {
              errorMessage = (String) messageMethod.invoke(messageTarget, messageArguments);
              checkedMessage = errorMessage;
            } catch (InvocationTargetException invocationError) {
              throw invocationError.getTargetException();
            }
          }
          try {
            // A message from activation, from either branch, produces a new `InvalidTicketError`.
            // It carries the original message, this text, options, module and a flag read from the
            // caught error.
            if (checkedMessage != null) {
              String message = invalid.getMessage();
              String reasonText = errorMessage;
              Object[] optionsTextArgs = ReflectionHelper.args(optionsKey);
              Method optionsTextMethod = ReflectionHelper.method(4878630478111434591L, key);
              String optionsText;
              try {
                optionsText = (String) optionsTextMethod.invoke(invalid, optionsTextArgs);
              } catch (InvocationTargetException invocationError) {
                throw invocationError.getTargetException();
              }
              Object[] moduleTextArgs = ReflectionHelper.args(moduleKey);
              Method moduleTextMethod = ReflectionHelper.method(4878575476526399103L, key);
              String moduleText;
              try {
                moduleText = (String) moduleTextMethod.invoke(invalid, moduleTextArgs);
              } catch (InvocationTargetException invocationError) {
                throw invocationError.getTargetException();
              }
              Object[] applyArgs = ReflectionHelper.args(applyKey);
              Method applyMethod = ReflectionHelper.method(4776209252222659556L, key);
              boolean noApply;
              try {
                noApply = (Boolean) applyMethod.invoke(invalid, applyArgs);
              } catch (InvocationTargetException invocationError) {
                throw invocationError.getTargetException();
              }
              throw new InvalidTicketError(message, reasonText, optionsText, moduleText, noApply);
            }
          } catch (RevokedLicenseError caught) {
            throw passThrough(caught);
          }
          // Activation left no message, so the original error's message is reported as an expired
          // license.
          throw new ExpiredLicenseError(invalid.getMessage());
        } catch (ServiceException serviceError) {
          // A `ServiceException` is reduced to a detail string read from it, and reported as an
          // expired license.
          Object[] detailArgs = ReflectionHelper.noArgs();
          Method detailMethod = ReflectionHelper.method(4878773114366693185L, key);
          String detail;
          try {
            detail = (String) detailMethod.invoke(serviceError, detailArgs);
          } catch (InvocationTargetException invocationError) {
            throw invocationError.getTargetException();
          }
          throw new ExpiredLicenseError(detail);
        } catch (ServerConnectionException connectionError) {
          // On a connection failure, an endpoint is obtained from the client owner. When
          // available, a URL is built from it with a session value, and whether the session owner
          // is an `AssetProvider` is passed along. The message has one decoded form when there is
          // no URL and another that embeds a formatted location.
          int stringId = 214692660 - (char) -6924;
          Object endpointOwner = ReflectionHelper.field(4778093204930586118L, key).get(this);
          Object[] endpointArgs = ReflectionHelper.args(endpointKeyHigh, (short) endpointKeyMid, (char) endpointKeyLow);
          Method endpointMethod = ReflectionHelper.method(4700875569619355044L, key);
          Endpoint found;
          try {
            found = (Endpoint) endpointMethod.invoke(endpointOwner, endpointArgs);
          } catch (InvocationTargetException invocationError) {
            throw invocationError.getTargetException();
          }
          Endpoint endpoint = found;
          decrypt(stringId, 214692660 - 32462, (int) key);
          String url;
          urlResolved: {
            Endpoint current;
            Object sessionValue;
            sessionRead: {
              try {
                if (false) {
                  throw (RevokedLicenseError) null;
                }
                current = endpoint;
                sessionValue = markers;
                if (key <= 0L) {
                  break sessionRead;
                }
                // Without markers, a missing endpoint means no URL, and the message falls back to
                // the decoded text without a location.
                if (sessionValue == null) {
                  if (current == null) {
                    url = null;
                    break urlResolved;
                  }
                  current = endpoint;
                }
              } catch (RevokedLicenseError caught) {
                throw passThrough(caught);
              }
              Object sessionOwner = ReflectionHelper.field(4777994266674700107L, key).get(this);
              Object[] sessionArgs = ReflectionHelper.args(sessionKey);
              Method sessionMethod = ReflectionHelper.method(4750789978385539515L, key);
              try {
                sessionValue = sessionMethod.invoke(sessionOwner, sessionArgs);
              } catch (InvocationTargetException invocationError) {
                throw invocationError.getTargetException();
              }
            }
            Object[] urlArgs = ReflectionHelper.args(sessionValue, urlKey,
                                                     ReflectionHelper.field(4777994266674700107L, key).get(this) instanceof AssetProvider);
            Method urlMethod = ReflectionHelper.method(4700964369528738113L, key);
            Endpoint urlSource = current;
            try {
              url = (String) urlMethod.invoke(urlSource, urlArgs);
            } catch (InvocationTargetException invocationError) {
              throw invocationError.getTargetException();
            }
          }
          String location = url;
          String text;
          textBuilt: {
            try {
              if (false) {
                throw (RevokedLicenseError) null;
              }
              if (location == null) {
                text = decrypt(214692660 - (char) -6925, -214692660 - -(char) -31475, (int) key);
                break textBuilt;
              }
            } catch (RevokedLicenseError caught) {
              throw passThrough(caught);
            }
            Object[] formatArgs = ReflectionHelper.args(location
                                                        + decrypt(214692660 - (char) -6938, -214692660 - -(char) -17292, (int) key), formatKeyHigh,
                                                        decrypt(214692660 - (char) -6939, 214692660 - 29617, (int) key), (short) formatKeyMid, (char) formatKeyLow);
            Method formatMethod = ReflectionHelper.method(4879186457998955751L, key);
            String formatted;
            try {
              formatted = (String) formatMethod.invoke(null, formatArgs);
            } catch (InvocationTargetException invocationError) {
              throw invocationError.getTargetException();
            }
            text = decrypt(214692660 - (char) -6936, 214692660 - (char) -21090, (int) key) + formatted
                   + decrypt(214692660 - (char) -6937, 214692660 - 31909, (int) key);
          }
          // Every connection failure ends here as `ExpiredLicenseError`. The original exception is
          // not attached as cause.
          throw new ExpiredLicenseError(text);
        } catch (AgreementException agreementError) {
          String message = agreementError.getMessage();
          QuotaExceededError quotaError;
          created: {
            try {
              if (false) {
                throw (RevokedLicenseError) null;
              }
              // A null agreement message uses the no-argument constructor, so no null is passed on
              // as a message.
              if (message != null) {
                quotaError = new QuotaExceededError(message);
                break created;
              }
            } catch (RevokedLicenseError caught) {
              throw passThrough(caught);
            }
            quotaError = new QuotaExceededError();
          }
          throw quotaError;
        } catch (IOException ioError) {
          // The network helper adds a suggested remedy as a second argument of the error, and
          // `initCause` keeps the original `IOException`.
          String networkErrorSolutionMessage = NetUtils.INSTANCE.getNetworkErrorSolutionMessage(ioError, false);
          String reason;
          described: {
            try {
              if (false) {
                throw (RevokedLicenseError) null;
              }
              // An unknown host gets a decoded prefix plus the host text. Other I/O errors use
              // `toString()`, which includes the class name.
              if (ioError instanceof UnknownHostException) {
                String message = ioError.getMessage();
                reason = decrypt(214692660 - (char) -6934, -214692660 - -(char) -14791, (int) key) + message;
                break described;
              }
            } catch (RevokedLicenseError caught) {
              throw passThrough(caught);
            }
            reason = ioError.toString();
          }
          throw (ExpiredLicenseError) new ExpiredLicenseError(decrypt(214692660 - (char) -6935, -214692660 - -(char) -7969, (int) key) + token
                                                              + decrypt(214692660 - (char) -6932, -214692660 - -(char) -4009, (int) key) + reason,
                                                              networkErrorSolutionMessage).initCause(ioError);
        } catch (Throwable failure) {
          String message = failure.getMessage();
          // Anything not caught above becomes `ExpiredLicenseError`, with the token and the
          // failure message, possibly null, in the text and the failure's class name as second
          // argument.
          throw new ExpiredLicenseError(decrypt(214692660 - (char) -6933, 214692660 - (char) -10138, (int) key) + token
                                        + decrypt(214692660 - (char) -6929, -214692660 - -(char) -12628, (int) key) + message,
                                        failure.getClass().getName());
        }
      }
      return ticket;
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Builds a matcher that accepts a response only when it is non-null, its code differs from a
   * static constant, and three string getters, read in turn, all return non-null. Each check
   * returns `false` at the first miss. With markers present, the null and code checks are skipped,
   * and only the first getter's value decides the result.
   */
  private static <R extends AbstractFloatingResponse> ResponseMatcher<R> responseChecker() {
    return (response, cancelled) -> {
      try {
        long key = 25528421616529L;
        Marker[] markers = AssetHost.markers();
        AbstractFloatingResponse current;
        try {
          current = response;
          if (markers == null) {
            // Without markers, a null response is rejected before any getter is called.
            if (current == null) {
              return false;
            }
            current = response;
          }
        } catch (IllegalArgumentException caught) {
          throw passThrough(caught);
        }
        codeChecked: {
          IllegalArgumentException error;
          try {
            if (markers != null) {
              break codeChecked;
            }
            // A response carrying this static code is always rejected. This is the only code the
            // matcher tests.
            if (current.getResponseCode()
                == (ResponseCode) ReflectionHelper.field(-8488379879591243512L, key).get(null)) {
              return false;
            }
          } catch (IllegalArgumentException caught) {
            try {
              throw passThrough(caught);
            } catch (IllegalArgumentException rethrown) {
              error = rethrown;
              throw passThrough(error);
            }
          }
          try {
            current = response;
            break codeChecked;
          } catch (IllegalArgumentException caught) {
            error = caught;
          }
          throw passThrough(error);
        }
        String value;
        valueRead: {
          IllegalArgumentException error;
          try {
            Object[] readArgs = ReflectionHelper.noArgs();
            Method readMethod = ReflectionHelper.method(-8615285566424224924L, key);
            AbstractFloatingResponse source = current;
            try {
              value = (String) readMethod.invoke(source, readArgs);
            } catch (InvocationTargetException invocationError) {
              throw invocationError.getTargetException();
            }
            if (markers != null) {
              break valueRead;
            }
            if (value == null) {
              return false;
            }
          } catch (IllegalArgumentException caught) {
            try {
              throw passThrough(caught);
            } catch (IllegalArgumentException rethrown) {
              error = rethrown;
              throw passThrough(error);
            }
          }
          try {
            Object[] nextArgs = ReflectionHelper.noArgs();
            Method nextMethod = ReflectionHelper.method(-8615244338572086947L, key);
            try {
              // The second getter replaces `value`, so each null check looks at the getter just
              // read, not at the earlier ones.
              value = (String) nextMethod.invoke(response, nextArgs);
              break valueRead;
            } catch (InvocationTargetException invocationError) {
              throw invocationError.getTargetException();
            }
          } catch (IllegalArgumentException caught) {
            error = caught;
          }
          throw passThrough(error);
        }
        valueConfirmed: {
          IllegalArgumentException error;
          try {
            if (markers != null) {
              break valueConfirmed;
            }
            if (value == null) {
              return false;
            }
          } catch (IllegalArgumentException caught) {
            try {
              throw passThrough(caught);
            } catch (IllegalArgumentException rethrown) {
              error = rethrown;
              throw passThrough(error);
            }
          }
          try {
            Object[] lastArgs = ReflectionHelper.noArgs();
            Method lastMethod = ReflectionHelper.method(-8615140223592290108L, key);
            try {
              value = (String) lastMethod.invoke(response, lastArgs);
              break valueConfirmed;
            } catch (InvocationTargetException invocationError) {
              throw invocationError.getTargetException();
            }
          } catch (IllegalArgumentException caught) {
            error = caught;
          }
          throw passThrough(error);
        }
        try {
          // By this point `value` holds the third getter's result, or the first one when markers
          // exist. The matcher's answer depends only on that being non-null.
          if (value != null) {
            return true;
          }
          return false;
        } catch (IllegalArgumentException caught) {
          throw passThrough(caught);
        }
      } catch (Throwable undeclared) {
        throw rethrow(undeclared);
      }
    };
  }

  // Returns the given throwable unchanged
  private static Throwable passThrough(Throwable error) {
    // Callers write `throw passThrough(e)`, so the same exception object, with its original stack
    // trace, is thrown again and not wrapped.
    return error;
  }

  // Decodes and caches one entry of the string table
  private static String decrypt(int id, int salt, int key) {
    // The slot comes from `id ^ key ^ 0x4e10`, masked to 16 bits. It must fall within the 24
    // entries of both tables. Callers pass `id` as an arithmetic expression and `key` cast to
    // `int`, so the two together select the slot.
    int slot = (id ^ key ^ 0x4e10) & 0xffff;
    // Decoding happens once per slot. Later calls with the same slot return the cached interned
    // string, even if `salt` differs.
    if (stringCache[slot] == null) {
      char[] chars = stringTable[slot].toCharArray();
      int seed;
      // The low byte of the entry's first char picks a seed from a fixed 256-entry substitution
      // table, so each entry carries its own seed.
      switch (chars[0] & 0xff) {
        case 0: seed = 201; break;
        case 1: seed = 239; break;
        case 2: seed = 93; break;
        case 3: seed = 199; break;
        case 4: seed = 59; break;
        case 5: seed = 36; break;
        case 6: seed = 99; break;
        case 7: seed = 210; break;
        case 8: seed = 87; break;
        case 9: seed = 84; break;
        case 10: seed = 233; break;
        case 11: seed = 41; break;
        case 12: seed = 146; break;
        case 13: seed = 63; break;
        case 14: seed = 163; break;
        case 15: seed = 221; break;
        case 16: seed = 174; break;
        case 17: seed = 151; break;
        case 18: seed = 244; break;
        case 19: seed = 10; break;
        case 20: seed = 207; break;
        case 21: seed = 48; break;
        case 22: seed = 6; break;
        case 23: seed = 218; break;
        case 24: seed = 222; break;
        case 25: seed = 28; break;
        case 26: seed = 133; break;
        case 27: seed = 5; break;
        case 28: seed = 18; break;
        case 29: seed = 57; break;
        case 30: seed = 27; break;
        case 31: seed = 54; break;
        case 32: seed = 194; break;
        case 33: seed = 115; break;
        case 34: seed = 152; break;
        case 35: seed = 22; break;
        case 36: seed = 7; break;
        case 37: seed = 155; break;
        case 38: seed = 232; break;
        case 39: seed = 166; break;
        case 40: seed = 102; break;
        case 41: seed = 47; break;
        case 42: seed = 206; break;
        case 43: seed = 29; break;
        case 44: seed = 43; break;
        case 45: seed = 100; break;
        case 46: seed = 109; break;
        case 47: seed = 38; break;
        case 48: seed = 39; break;
        case 49: seed = 139; break;
        case 50: seed = 13; break;
        case 51: seed = 142; break;
        case 52: seed = 83; break;
        case 53: seed = 80; break;
        case 54: seed = 180; break;
        case 55: seed = 204; break;
        case 56: seed = 95; break;
        case 57: seed = 131; break;
        case 58: seed = 86; break;
        case 59: seed = 46; break;
        case 60: seed = 112; break;
        case 61: seed = 120; break;
        case 62: seed = 193; break;
        case 63: seed = 25; break;
        case 64: seed = 243; break;
        case 65: seed = 124; break;
        case 66: seed = 15; break;
        case 67: seed = 181; break;
        case 68: seed = 65; break;
        case 69: seed = 14; break;
        case 70: seed = 114; break;
        case 71: seed = 49; break;
        case 72: seed = 185; break;
        case 73: seed = 130; break;
        case 74: seed = 160; break;
        case 75: seed = 76; break;
        case 76: seed = 16; break;
        case 77: seed = 215; break;
        case 78: seed = 236; break;
        case 79: seed = 44; break;
        case 80: seed = 1; break;
        case 81: seed = 2; break;
        case 82: seed = 20; break;
        case 83: seed = 136; break;
        case 84: seed = 250; break;
        case 85: seed = 106; break;
        case 86: seed = 94; break;
        case 87: seed = 34; break;
        case 88: seed = 97; break;
        case 89: seed = 223; break;
        case 90: seed = 168; break;
        case 91: seed = 101; break;
        case 92: seed = 137; break;
        case 93: seed = 75; break;
        case 94: seed = 50; break;
        case 95: seed = 4; break;
        case 96: seed = 0; break;
        case 97: seed = 217; break;
        case 98: seed = 214; break;
        case 99: seed = 192; break;
        case 100: seed = 173; break;
        case 101: seed = 82; break;
        case 102: seed = 110; break;
        case 103: seed = 11; break;
        case 104: seed = 8; break;
        case 105: seed = 212; break;
        case 106: seed = 33; break;
        case 107: seed = 35; break;
        case 108: seed = 196; break;
        case 109: seed = 230; break;
        case 110: seed = 198; break;
        case 111: seed = 149; break;
        case 112: seed = 60; break;
        case 113: seed = 191; break;
        case 114: seed = 128; break;
        case 115: seed = 108; break;
        case 116: seed = 156; break;
        case 117: seed = 209; break;
        case 118: seed = 182; break;
        case 119: seed = 241; break;
        case 120: seed = 104; break;
        case 121: seed = 66; break;
        case 122: seed = 111; break;
        case 123: seed = 19; break;
        case 124: seed = 53; break;
        case 125: seed = 32; break;
        case 126: seed = 164; break;
        case 127: seed = 126; break;
        case 128: seed = 9; break;
        case 129: seed = 42; break;
        case 130: seed = 211; break;
        case 131: seed = 158; break;
        case 132: seed = 148; break;
        case 133: seed = 45; break;
        case 134: seed = 228; break;
        case 135: seed = 134; break;
        case 136: seed = 117; break;
        case 137: seed = 231; break;
        case 138: seed = 200; break;
        case 139: seed = 73; break;
        case 140: seed = 184; break;
        case 141: seed = 78; break;
        case 142: seed = 253; break;
        case 143: seed = 254; break;
        case 144: seed = 197; break;
        case 145: seed = 248; break;
        case 146: seed = 58; break;
        case 147: seed = 129; break;
        case 148: seed = 61; break;
        case 149: seed = 205; break;
        case 150: seed = 178; break;
        case 151: seed = 127; break;
        case 152: seed = 77; break;
        case 153: seed = 96; break;
        case 154: seed = 150; break;
        case 155: seed = 234; break;
        case 156: seed = 176; break;
        case 157: seed = 240; break;
        case 158: seed = 72; break;
        case 159: seed = 67; break;
        case 160: seed = 113; break;
        case 161: seed = 132; break;
        case 162: seed = 92; break;
        case 163: seed = 227; break;
        case 164: seed = 98; break;
        case 165: seed = 30; break;
        case 166: seed = 103; break;
        case 167: seed = 141; break;
        case 168: seed = 37; break;
        case 169: seed = 177; break;
        case 170: seed = 68; break;
        case 171: seed = 64; break;
        case 172: seed = 179; break;
        case 173: seed = 118; break;
        case 174: seed = 31; break;
        case 175: seed = 235; break;
        case 176: seed = 24; break;
        case 177: seed = 74; break;
        case 178: seed = 70; break;
        case 179: seed = 189; break;
        case 180: seed = 17; break;
        case 181: seed = 220; break;
        case 182: seed = 81; break;
        case 183: seed = 170; break;
        case 184: seed = 26; break;
        case 185: seed = 249; break;
        case 186: seed = 51; break;
        case 187: seed = 187; break;
        case 188: seed = 247; break;
        case 189: seed = 85; break;
        case 190: seed = 88; break;
        case 191: seed = 171; break;
        case 192: seed = 116; break;
        case 193: seed = 122; break;
        case 194: seed = 186; break;
        case 195: seed = 245; break;
        case 196: seed = 195; break;
        case 197: seed = 79; break;
        case 198: seed = 159; break;
        case 199: seed = 157; break;
        case 200: seed = 3; break;
        case 201: seed = 138; break;
        case 202: seed = 119; break;
        case 203: seed = 90; break;
        case 204: seed = 154; break;
        case 205: seed = 202; break;
        case 206: seed = 140; break;
        case 207: seed = 203; break;
        case 208: seed = 91; break;
        case 209: seed = 225; break;
        case 210: seed = 143; break;
        case 211: seed = 216; break;
        case 212: seed = 165; break;
        case 213: seed = 219; break;
        case 214: seed = 153; break;
        case 215: seed = 188; break;
        case 216: seed = 123; break;
        case 217: seed = 147; break;
        case 218: seed = 69; break;
        case 219: seed = 229; break;
        case 220: seed = 135; break;
        case 221: seed = 252; break;
        case 222: seed = 208; break;
        case 223: seed = 40; break;
        case 224: seed = 167; break;
        case 225: seed = 255; break;
        case 226: seed = 62; break;
        case 227: seed = 56; break;
        case 228: seed = 238; break;
        case 229: seed = 242; break;
        case 230: seed = 55; break;
        case 231: seed = 246; break;
        case 232: seed = 52; break;
        case 233: seed = 89; break;
        case 234: seed = 226; break;
        case 235: seed = 144; break;
        case 236: seed = 237; break;
        case 237: seed = 145; break;
        case 238: seed = 175; break;
        case 239: seed = 121; break;
        case 240: seed = 183; break;
        case 241: seed = 251; break;
        case 242: seed = 213; break;
        case 243: seed = 161; break;
        case 244: seed = 23; break;
        case 245: seed = 162; break;
        case 246: seed = 224; break;
        case 247: seed = 169; break;
        case 248: seed = 71; break;
        case 249: seed = 172; break;
        case 250: seed = 105; break;
        case 251: seed = 21; break;
        case 252: seed = 12; break;
        case 253: seed = 107; break;
        case 254: seed = 125; break;
        default: seed = 190; break;
      }
      // Two running keys come from `salt ^ key`. The even key is its low byte minus the seed, and
      // the odd key is its second byte minus the seed, each wrapped into 0 to 255. For example,
      // `mixed` 0x1234 with seed 0x20 gives 0x34 - 0x20 = 0x14 and 0x12 - 0x20 = -14, which
      // becomes 242.
      int mixed = salt ^ key;
      int evenKey = (mixed & 0xff) - seed;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - seed;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions use separate keys. After each char is XORed, its key is rotated
      // right by 3 within 8 bits and mixed with the decoded char. For example, key 0x14 rotates to
      // 0x82 before the XOR, so every later char depends on all earlier ones at the same parity.
      for (int index = 0; index < chars.length; index++) {
        char current = chars[index];
        if (index % 2 == 0) {
          chars[index] = (char) (current ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[index]) & 0xff;
        } else {
          chars[index] = (char) (current ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[index]) & 0xff;
        }
      }
      // The decoded text is interned and cached in the slot. `stringTable` keeps the encoded form,
      // so its entries are not changed.
      stringCache[slot] = new String(chars).intern();
    }
    return stringCache[slot];
  }

  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast to `T` lets the compiler infer `T` as an unchecked type at call sites. So
    // any checked exception is thrown without being declared or wrapped, and the declared
    // `RuntimeException` return is never produced.
    throw (T) thrown;
  }
}
