package com.intellij.ide.session2;

import com.intellij.account.agreement.AgreementComponent;
import com.intellij.ide.session.AssetFlags;
import com.intellij.ide.session.Node2;
import com.intellij.ide.session.SessionHandle;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Predicate;

public final class ReflectionHandler implements InvocationHandler {
  // read through a ReflectionHelper field lookup in invoke
  private final AssetFlags delegate;
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  // Decrypts the string table in two passes, each with its own key.
  static {
    String[] strings = new String[38];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char chunkLength = '\u001f';
    int index = -1;
    outer:
    while (true) {
      int key = 96;
      String chunk = data.substring(++index, index + chunkLength);
      int phase = -1;
      while (true) {
        char[] chars = chunk.toCharArray();
        int position = 0;
        do {
          int mask;
          switch (position % 7) {
            case 0: mask = 20; break;
            case 1: mask = 32; break;
            case 2: mask = 64; break;
            case 3: mask = 37; break;
            case 4: mask = 3; break;
            case 5: mask = 47; break;
            default: mask = 125; break;
          }
          chars[position] = (char) (chars[position] ^ (key ^ mask));
          position++;
        } while (position < chars.length);
        String value = new String(chars).intern();
        if (phase == 0) {
          strings[count++] = value;
          if ((index += chunkLength) >= dataLength) {
            break outer;
          }
          chunkLength = data.charAt(index);
        } else {
          strings[count++] = value;
          if ((index += chunkLength) < dataLength) {
            chunkLength = data.charAt(index);
            continue outer;
          }
          data = "";
          dataLength = data.length();
          chunkLength = '\u0006';
          index = -1;
        }
        key = 48;
        chunk = data.substring(++index, index + chunkLength);
        phase = 0;
      }
    }
    encodedStrings = strings;
    decodedStrings = new String[38];
  }

  public ReflectionHandler(AssetFlags handler) {
    this.delegate = handler;
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) {
    long seed = 31174157171770L;
    long sessionKey = seed ^ 0x7dbd3b165b90L;
    long topicsKey = seed ^ 0x39bf3198771L;
    long componentKey = seed ^ 0x3ac821453128L;
    long nodeKey = seed ^ 0x6833af9ec769L;
    long topicValueKey = seed ^ 0x5793479b52e6L;
    long flagsValueKey = seed ^ 0x21dc1c9f5cb6L;
    long sessionFlagKey = seed ^ 0x22136a63de19L;
    int sessionFlagHigh = (int) (sessionFlagKey >>> 32);
    int sessionFlagMid = (int) (sessionFlagKey << 32 >>> 48);
    int sessionFlagLow = (int) (sessionFlagKey << 48 >>> 48);
    long flagsExtraKey = seed ^ 0x60275c232282L;
    long classAccessKey = seed ^ 0x2998b68474d0L;
    int classAccessHigh = (int) (classAccessKey >>> 32);
    int classAccessMid = (int) (classAccessKey << 32 >>> 48);
    int classAccessLow = (int) (classAccessKey << 48 >>> 48);
    long classNameKey = seed ^ 0x74aa023c5a5aL;
    long lookupKey = seed ^ 0x48871c875c7eL;
    long mapKey = seed ^ 0x6e295fa2adeL;
    long componentValueKey = seed ^ 0x605deda31a43L;
    long fieldAccessKey = seed ^ 0x6faad8c37d7bL;
    int fieldAccessHigh = (int) (fieldAccessKey >>> 32);
    int fieldAccessMid = (int) (fieldAccessKey << 32 >>> 48);
    int fieldAccessLow = (int) (fieldAccessKey << 48 >>> 48);
    long fieldFlagKey = seed ^ 0x37110c865495L;
    long fieldTextKey = seed ^ 0x445ffdd2fbcfL;
    long filterKey = seed ^ 0x5f69e60cd3ceL;
    int filterHigh = (int) (filterKey >>> 32);
    int filterMid = (int) (filterKey << 32 >>> 48);
    int filterLow = (int) (filterKey << 48 >>> 48);
    long kindSeed = seed ^ 0x30239e06b558L;
    long mapsSeed = seed ^ 0x4420b41ddf0fL;
    long sourceKey = seed ^ 0x55d99a8e8720L;
    int sourceHigh = (int) (sourceKey >>> 32);
    int sourceMid = (int) (sourceKey << 32 >>> 48);
    int sourceLow = (int) (sourceKey << 48 >>> 48);
    long sourceValueKey = seed ^ 0x75e3b376666cL;
    long sourceResultKey = seed ^ 0x7d309b86f86aL;
    int sourceResultHigh = (int) (sourceResultKey >>> 32);
    int sourceResultMid = (int) (sourceResultKey << 32 >>> 48);
    int sourceResultLow = (int) (sourceResultKey << 48 >>> 48);

    try {
      Class<?> clazz = Class.forName(decodeString(-1284486000 + -(char) -31019, -1284486000 + -(char) -14045, (int) seed));
      Constructor<?> constructor = clazz.getDeclaredConstructor();
      Object descriptor = call(constructor, ReflectionHelper.pack(new Object[0]),
          ReflectionHelper.resolveMethod(9083618574841318515L, seed));

      try {
        AssetFlags flags = (AssetFlags) ReflectionHelper.resolveField(9083646653268698553L, seed).get(this);
        SessionHandle session = (SessionHandle) call(flags, ReflectionHelper.pack(sessionKey),
            ReflectionHelper.resolveMethod(9045219849462460181L, seed));
        Iterable<?> topics = (Iterable<?>) call(flags, ReflectionHelper.pack(topicsKey),
            ReflectionHelper.resolveMethod(9083739739385955213L, seed));
        AgreementComponent component = (AgreementComponent) call(session, ReflectionHelper.pack(componentKey),
            ReflectionHelper.resolveMethod(9059992340285414283L, seed));
        Map<Object, Object> values = new HashMap<>();
        Map<Object, Object> dates = new HashMap<>();
        Map<Object, Object> entries = new HashMap<>();
        Node2 topic = (Node2) call(session, ReflectionHelper.pack(nodeKey),
            ReflectionHelper.resolveMethod(9045338951440124906L, seed));

        Field field = clazz.getDeclaredField(decodeString(-1284486000 + -(char) -31018, 1284486000 + (char) -23735, (int) seed));
        Object topicValue = call(topic, ReflectionHelper.pack(topicValueKey),
            ReflectionHelper.resolveMethod(9060930332605518550L, seed));
        call(field, ReflectionHelper.pack(descriptor, topicValue), ReflectionHelper.resolveMethod(9082673356883690678L, seed));

        if (component != null) {
          field = clazz.getDeclaredField(decodeString(-1284486000 + -(char) -31017, -1284486000 - 22047, (int) seed));
          Object flagsValue = call(flags, ReflectionHelper.pack(flagsValueKey),
              ReflectionHelper.resolveMethod(9082730832590853474L, seed));
          call(field, ReflectionHelper.pack(descriptor, flagsValue), ReflectionHelper.resolveMethod(9082673356883690678L, seed));

          field = clazz.getDeclaredField(decodeString(-1284486000 + -(char) -31016, -1284486000 + -(char) -18764, (int) seed));
          boolean sessionFlag = (Boolean) call(session,
              ReflectionHelper.pack(sessionFlagHigh, (short) sessionFlagMid, (char) sessionFlagLow),
              ReflectionHelper.resolveMethod(9078159541400371307L, seed));
          call(field, ReflectionHelper.pack(descriptor, Boolean.valueOf(sessionFlag)),
              ReflectionHelper.resolveMethod(9082673356883690678L, seed));

          field = clazz.getDeclaredField(decodeString(-1284486000 + -(char) -31023, -1284486000 + -(char) -21351, (int) seed));
          Object flagsExtra = call(flags, ReflectionHelper.pack(flagsExtraKey),
              ReflectionHelper.resolveMethod(9082825463074612354L, seed));
          call(field, ReflectionHelper.pack(descriptor, flagsExtra), ReflectionHelper.resolveMethod(9082673356883690678L, seed));

          if (component instanceof ClassInfo) {
            ClassInfo classInfo = (ClassInfo) component;

            field = clazz.getDeclaredField(decodeString(-1284486000 + -(char) -31022, 1284486000 + 22994, (int) seed));
            Object accessor = call(classInfo,
                ReflectionHelper.pack(classAccessHigh, (short) classAccessMid, (char) classAccessLow),
                ReflectionHelper.resolveMethod(9033046271172917217L, seed));
            String className = (String) call(classInfo, ReflectionHelper.pack(classNameKey),
                ReflectionHelper.resolveMethod(9032159134138869484L, seed));
            Object mapped = call(accessor, ReflectionHelper.pack(new KeyedLookup(className, lookupKey), mapKey),
                ReflectionHelper.resolveMethod(9031981037074623259L, seed));
            call(field, ReflectionHelper.pack(descriptor, mapped), ReflectionHelper.resolveMethod(9082673356883690678L, seed));

            field = clazz.getDeclaredField(decodeString(-1284486000 + -(char) -31021, -1284486000 - 24819, (int) seed));
            accessor = call(classInfo,
                ReflectionHelper.pack(classAccessHigh, (short) classAccessMid, (char) classAccessLow),
                ReflectionHelper.resolveMethod(9033046271172917217L, seed));
            className = (String) call(classInfo, ReflectionHelper.pack(classNameKey),
                ReflectionHelper.resolveMethod(9032159134138869484L, seed));
            mapped = call(accessor, ReflectionHelper.pack(new TextLookup(className), mapKey),
                ReflectionHelper.resolveMethod(9031981037074623259L, seed));
            call(field, ReflectionHelper.pack(descriptor, mapped), ReflectionHelper.resolveMethod(9082673356883690678L, seed));

            field = clazz.getDeclaredField(decodeString(-1284486000 + -(char) -31020, 1284486000 + 29475, (int) seed));
            accessor = call(classInfo,
                ReflectionHelper.pack(classAccessHigh, (short) classAccessMid, (char) classAccessLow),
                ReflectionHelper.resolveMethod(9033046271172917217L, seed));
            mapped = call(accessor, ReflectionHelper.pack(new DefaultLookup(), mapKey),
                ReflectionHelper.resolveMethod(9031981037074623259L, seed));
            call(field, ReflectionHelper.pack(descriptor, mapped), ReflectionHelper.resolveMethod(9082673356883690678L, seed));

            field = clazz.getDeclaredField(decodeString(-1284486000 + -(char) -31011, -1284486000 + -(char) -31285, (int) seed));
            accessor = call(classInfo,
                ReflectionHelper.pack(classAccessHigh, (short) classAccessMid, (char) classAccessLow),
                ReflectionHelper.resolveMethod(9033046271172917217L, seed));
            mapped = call(accessor, ReflectionHelper.pack(new FlagLookup(decodeString(-1284486000 + -(char) -31010,
                    -1284486000 + -(char) -23257, (int) seed)), mapKey),
                ReflectionHelper.resolveMethod(9031981037074623259L, seed));
            call(field, ReflectionHelper.pack(descriptor, Boolean.valueOf(Boolean.TRUE.equals(mapped))),
                ReflectionHelper.resolveMethod(9082673356883690678L, seed));
          } else {
            field = clazz.getDeclaredField(decodeString(-1284486000 + -(char) -31009, 1284486000 + (char) -24559, (int) seed));
            Object componentValue = call(component, ReflectionHelper.pack(componentValueKey),
                ReflectionHelper.resolveMethod(9032081193082869753L, seed));
            call(field, ReflectionHelper.pack(descriptor, componentValue),
                ReflectionHelper.resolveMethod(9082673356883690678L, seed));

            if (component instanceof FieldInfo) {
              FieldInfo fieldInfo = (FieldInfo) component;
              field = clazz.getDeclaredField(decodeString(-1284486000 + -(char) -31008, 1284486000 + (char) -22482, (int) seed));
              Object fieldValue = call(fieldInfo,
                  ReflectionHelper.pack(fieldAccessHigh, (short) fieldAccessMid, (char) fieldAccessLow),
                  ReflectionHelper.resolveMethod(9087023223713801046L, seed));
              call(field, ReflectionHelper.pack(descriptor, fieldValue),
                  ReflectionHelper.resolveMethod(9082673356883690678L, seed));

              boolean enabled = (Boolean) call(fieldInfo, ReflectionHelper.pack(fieldFlagKey),
                  ReflectionHelper.resolveMethod(9076240442765249173L, seed));
              if (enabled) {
                String text = (String) call(fieldInfo, ReflectionHelper.pack(fieldTextKey),
                    ReflectionHelper.resolveMethod(9087069459399191769L, seed));
                field = clazz.getDeclaredField(decodeString(-1284486000 + -(char) -31015, 1284486000 + (char) -18884, (int) seed));
                boolean matches;
                if (text == null) {
                  matches = true;
                } else {
                  Object parts = call(null, ReflectionHelper.pack(text.split("")),
                      ReflectionHelper.resolveMethod(9083406513148990673L, seed));
                  Object partIterator = call(parts, ReflectionHelper.emptyArgs(),
                      ReflectionHelper.resolveMethod(9038117088305425162L, seed));
                  String expected = decodeString(-1284486000 + -(char) -31014, -1284486000 + -(char) -29028, (int) seed);
                  Object filtered = call(null, ReflectionHelper.pack(partIterator,
                          (Predicate<String>) part -> expected.equals(part), filterHigh,
                          (short) filterMid, (char) filterLow),
                      ReflectionHelper.resolveMethod(9074673626308516101L, seed));
                  matches = (Boolean) call(filtered, ReflectionHelper.emptyArgs(),
                      ReflectionHelper.resolveMethod(9036612661534205129L, seed));
                }
                call(field, ReflectionHelper.pack(descriptor, Boolean.valueOf(matches)),
                    ReflectionHelper.resolveMethod(9082673356883690678L, seed));
              }
            }
          }

          field = clazz.getDeclaredField(decodeString(-1284486000 + -(char) -31013, 1284486000 + (char) -29691, (int) seed));
          Object kind = call(null, ReflectionHelper.pack(component, kindSeed),
              ReflectionHelper.resolveMethod(9082885531931299145L, seed));
          call(field, ReflectionHelper.pack(descriptor, kind), ReflectionHelper.resolveMethod(9082673356883690678L, seed));

          call(null, ReflectionHelper.pack(topic, component, entries, values, dates, mapsSeed),
              ReflectionHelper.resolveMethod(9082926361472069763L, seed));
        }

        field = clazz.getDeclaredField(decodeString(-1284486000 + -(char) -31012, -1284486000 + -(char) -18411, (int) seed));
        Object source = call(null, ReflectionHelper.pack(sourceHigh, (short) sourceMid, (char) sourceLow),
            ReflectionHelper.resolveMethod(9095808940091716306L, seed));
        Object sourceValue = call(source, ReflectionHelper.pack(sourceValueKey),
            ReflectionHelper.resolveMethod(9040539096744246767L, seed));
        Object sourceResult = call(sourceValue,
            ReflectionHelper.pack(sourceResultHigh, (short) sourceResultMid, (char) sourceResultLow),
            ReflectionHelper.resolveMethod(9083509082529278807L, seed));
        call(field, ReflectionHelper.pack(descriptor, sourceResult), ReflectionHelper.resolveMethod(9082673356883690678L, seed));

        Iterator<?> iterator = topics.iterator();
        while ((Boolean) call(iterator, ReflectionHelper.emptyArgs(),
            ReflectionHelper.resolveMethod(9036612661534205129L, seed))) {
          SessionHandle item = (SessionHandle) call(iterator, ReflectionHelper.emptyArgs(),
              ReflectionHelper.resolveMethod(9036623798242357435L, seed));
          AgreementComponent itemComponent = (AgreementComponent) call(item, ReflectionHelper.pack(componentKey),
              ReflectionHelper.resolveMethod(9059992340285414283L, seed));
          if (itemComponent != null) {
            Object itemNode = call(item, ReflectionHelper.pack(nodeKey),
                ReflectionHelper.resolveMethod(9045338951440124906L, seed));
            call(null, ReflectionHelper.pack(itemNode, itemComponent, entries, values, dates, mapsSeed),
                ReflectionHelper.resolveMethod(9082926361472069763L, seed));
          }
        }

        field = clazz.getDeclaredField(decodeString(-1284486000 + -(char) -31003, 1284486000 + (char) -14246, (int) seed));
        Map<?, ?> view;
        if ((Boolean) call(values, ReflectionHelper.emptyArgs(), ReflectionHelper.resolveMethod(9054291960247718935L, seed))) {
          view = (Map<?, ?>) call(null, ReflectionHelper.emptyArgs(), ReflectionHelper.resolveMethod(9083044016738385406L, seed));
        } else {
          view = (Map<?, ?>) call(null, ReflectionHelper.pack(values), ReflectionHelper.resolveMethod(9083414994570827334L, seed));
        }
        call(field, ReflectionHelper.pack(descriptor, view), ReflectionHelper.resolveMethod(9082673356883690678L, seed));

        field = clazz.getDeclaredField(decodeString(-1284486000 + -(char) -31002, 1284486000 + (char) -31501, (int) seed));
        if ((Boolean) call(dates, ReflectionHelper.emptyArgs(), ReflectionHelper.resolveMethod(9054291960247718935L, seed))) {
          view = (Map<?, ?>) call(null, ReflectionHelper.emptyArgs(), ReflectionHelper.resolveMethod(9083044016738385406L, seed));
        } else {
          view = (Map<?, ?>) call(null, ReflectionHelper.pack(dates), ReflectionHelper.resolveMethod(9083414994570827334L, seed));
        }
        call(field, ReflectionHelper.pack(descriptor, view), ReflectionHelper.resolveMethod(9082673356883690678L, seed));

        field = clazz.getDeclaredField(decodeString(-1284486000 + -(char) -31001, 1284486000 + (char) -32034, (int) seed));
        if ((Boolean) call(entries, ReflectionHelper.emptyArgs(), ReflectionHelper.resolveMethod(9054291960247718935L, seed))) {
          view = (Map<?, ?>) call(null, ReflectionHelper.emptyArgs(), ReflectionHelper.resolveMethod(9083044016738385406L, seed));
        } else {
          view = (Map<?, ?>) call(null, ReflectionHelper.pack(entries), ReflectionHelper.resolveMethod(9083414994570827334L, seed));
        }
        call(field, ReflectionHelper.pack(descriptor, view), ReflectionHelper.resolveMethod(9082673356883690678L, seed));
      } catch (Throwable ex) {
        Method completion = clazz.getDeclaredMethod(decodeString(-1284486000 + -(char) -31007, 1284486000 + (char) -30100, (int) seed), clazz);
        call(completion, ReflectionHelper.pack(null, new Object[]{}), ReflectionHelper.resolveMethod(9083282591397421869L, seed));
        throw ex;
      }

      Method completion = clazz.getDeclaredMethod(decodeString(-1284486000 + -(char) -31000, -1284486000 + -(char) -25475, (int) seed), clazz);
      call(completion, ReflectionHelper.pack(null, new Object[]{}), ReflectionHelper.resolveMethod(9083282591397421869L, seed));

      return descriptor;
    } catch (Throwable e) {
      return null;
    }
  }

  private static String getKind(AgreementComponent component, long seed) {
    try {
      long accessKey = seed ^ 0x19bb2882c188L;
      int accessHigh = (int) (accessKey >>> 32);
      int accessMid = (int) (accessKey << 32 >>> 48);
      int accessLow = (int) (accessKey << 48 >>> 48);
      long requestKey = seed ^ 0x36c10bfc9f86L;
      long firstStateKey = seed ^ 0x66fb115c17ebL;
      long secondStateKey = seed ^ 0x987c0ae8f68L;
      long thirdStateKey = seed ^ 0x6840dc590ccdL;
      long fourthStateKey = seed ^ 0x134dc436fe6bL;
      long fifthStateKey = seed ^ 0xab7491b94c6L;

      if (component instanceof ScopeInfo) {
        return decodeString(761909910 - 24992, -761909910 - -(char) -19801, (int) seed);
      }
      if (component instanceof ClassInfo) {
        ClassInfo classInfo = (ClassInfo) component;
        Object accessor = call(classInfo, ReflectionHelper.pack(accessHigh, (short) accessMid, (char) accessLow),
            ReflectionHelper.resolveMethod(-4034130586755202375L, seed));
        Object result = call(accessor, ReflectionHelper.pack(new EmptyRequest(), requestKey),
            ReflectionHelper.resolveMethod(-4035160644937114045L, seed));
        if (Boolean.TRUE.equals(result)) {
          return decodeString(761909910 - 24992, -761909910 - -(char) -19801, (int) seed);
        }
      }

      String prefix = component instanceof FieldInfo
          ? decodeString(761909910 - 24993, 761909910 - (char) -30392, (int) seed)
          : "";

      String state;
      if ((Boolean) call(component, ReflectionHelper.pack(firstStateKey), ReflectionHelper.resolveMethod(-3793341432403349424L, seed))) {
        state = decodeString(761909910 - 24994, -761909910 - -27561, (int) seed);
      } else if ((Boolean) call(component, ReflectionHelper.pack(secondStateKey), ReflectionHelper.resolveMethod(-3794927742518829367L, seed))) {
        state = decodeString(761909910 - 24987, 761909910 - (char) -13102, (int) seed);
      } else if ((Boolean) call(component, ReflectionHelper.pack(thirdStateKey), ReflectionHelper.resolveMethod(-3793229811437798005L, seed))) {
        state = decodeString(761909910 - 24988, -761909910 - -(char) -30745, (int) seed);
      } else if ((Boolean) call(component, ReflectionHelper.pack(fourthStateKey), ReflectionHelper.resolveMethod(-3793200118366222406L, seed))) {
        state = decodeString(761909910 - 24989, 761909910 - 24035, (int) seed);
      } else if ((Boolean) call(component, ReflectionHelper.pack(fifthStateKey), ReflectionHelper.resolveMethod(-3794246453440354423L, seed))) {
        state = decodeString(761909910 - 24990, -761909910 - -(char) -16134, (int) seed);
      } else {
        state = decodeString(761909910 - 24983, 761909910 - 23809, (int) seed);
      }
      return prefix + state;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  private static void populateMaps(Node2 node, AgreementComponent component, Map<Object, Object> entries,
                                   Map<Object, Object> values, Map<Object, Object> dates, long seed)
      throws ReflectiveOperationException {
    try {
      long idKey = seed ^ 0x13b3f3868de9L;
      long formatSeed = seed ^ 0x47ef4b083b65L;
      long dateKey = seed ^ 0x247d59bec54cL;
      long flagKey = seed ^ 0x7d84eab5e53fL;

      String id = (String) call(node, ReflectionHelper.pack(idKey), ReflectionHelper.resolveMethod(-6723416839216542247L, seed));
      String formatted = (String) call(null, ReflectionHelper.pack(node, component, formatSeed),
          ReflectionHelper.resolveMethod(-6844746824807588640L, seed));
      Date date = (Date) call(component, ReflectionHelper.pack(dateKey), ReflectionHelper.resolveMethod(-6748888283315631882L, seed));
      Class<?> clazz = Class.forName(decodeString(124909710 + 8731, -124909710 - 24918, (int) seed));
      Constructor<?> constructor = clazz.getDeclaredConstructor();
      Object entry = call(constructor, ReflectionHelper.pack(new Object[0]), ReflectionHelper.resolveMethod(-6845406735145675908L, seed));

      Field f = clazz.getDeclaredField(decodeString(124909710 + 8732, 124909710 + 21458, (int) seed));
      call(f, ReflectionHelper.pack(entry, id), ReflectionHelper.resolveMethod(-6844513297469219911L, seed));

      f = clazz.getDeclaredField(decodeString(124909710 + 8733, 124909710 + (char) -32585, (int) seed));
      call(f, ReflectionHelper.pack(entry, formatted), ReflectionHelper.resolveMethod(-6844513297469219911L, seed));

      f = clazz.getDeclaredField(decodeString(124909710 + 8752, -124909710 - 31460, (int) seed));
      call(f, ReflectionHelper.pack(entry, date), ReflectionHelper.resolveMethod(-6844513297469219911L, seed));

      f = clazz.getDeclaredField(decodeString(124909710 + 8710, 124909710 + 32659, (int) seed));
      boolean flag = (Boolean) call(component, ReflectionHelper.pack(flagKey), ReflectionHelper.resolveMethod(-6844695933285256034L, seed));
      call(f, ReflectionHelper.pack(entry, Boolean.valueOf(flag)), ReflectionHelper.resolveMethod(-6844513297469219911L, seed));

      call(entries, ReflectionHelper.pack(id, entry), ReflectionHelper.resolveMethod(-6725546101629401318L, seed));
      if (formatted != null) {
        call(values, ReflectionHelper.pack(id, formatted), ReflectionHelper.resolveMethod(-6725546101629401318L, seed));
      }
      if (date != null) {
        call(dates, ReflectionHelper.pack(id, date), ReflectionHelper.resolveMethod(-6725546101629401318L, seed));
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  private static String formatValue(Node2 node, Object descriptor, long seed) {
    try {
      long holderKey = seed ^ 0x2a57499190baL;
      int holderHigh = (int) (holderKey >>> 32);
      int holderMid = (int) (holderKey << 32 >>> 48);
      int holderLow = (int) (holderKey << 48 >>> 48);
      long lookupKey = seed ^ 0x52d6aefceb4L;
      long nameKey = seed ^ 0x7765fd29be30L;
      long captionKey = seed ^ 0x77c87868287eL;
      long classKey = seed ^ 0x2a57499190baL;
      int classHigh = (int) (classKey >>> 32);
      int classMid = (int) (classKey << 32 >>> 48);
      int classLow = (int) (classKey << 48 >>> 48);
      long textKey = seed ^ 0x355945ca0701L;
      long nodeValueKey = seed ^ 0x545cb88eb68cL;
      long labelKey = seed ^ 0x7ae4ccc2ef1cL;
      long flagKey = seed ^ 0x34def393b0ffL;
      long detailKey = seed ^ 0x11e15b3002f5L;
      int detailHigh = (int) (detailKey >>> 32);
      int detailMid = (int) (detailKey << 32 >>> 48);
      int detailLow = (int) (detailKey << 48 >>> 48);
      long dateKey = seed ^ 0x639212b6fe29L;

      if (descriptor instanceof Holder) {
        Holder wrapper = (Holder) descriptor;
        Object accessor = call(wrapper, ReflectionHelper.pack(holderHigh, (short) holderMid, (char) holderLow),
            ReflectionHelper.resolveMethod(-7320445458026106518L, seed));
        Object value = call(accessor, ReflectionHelper.pack(new Filter(), lookupKey),
            ReflectionHelper.resolveMethod(-7407848362488082575L, seed));
        if (value != null) {
          String parameter = (String) call(wrapper, ReflectionHelper.pack(nameKey),
              ReflectionHelper.resolveMethod(-7320511141199143414L, seed));
          String key = String.valueOf(value);
          return decodeString(1283044230 + 28266, 1283044230 + (char) -23492, (int) seed) + parameter + "" + key;
        }
        return null;
      }

      if (descriptor instanceof Reference) {
        Reference reference = (Reference) descriptor;
        String name = (String) call(reference, ReflectionHelper.pack(nameKey),
            ReflectionHelper.resolveMethod(-7320511141199143414L, seed));
        String caption = (String) call(reference, ReflectionHelper.pack(captionKey),
            ReflectionHelper.resolveMethod(-7320361475244334945L, seed));
        return decodeString(1283044230 + 28269, 1283044230 + (char) -29204, (int) seed) + name + "" + caption;
      }

      if (descriptor instanceof ClassInfo) {
        ClassInfo classInfo = (ClassInfo) descriptor;
        Object accessor = call(classInfo, ReflectionHelper.pack(classHigh, (short) classMid, (char) classLow),
            ReflectionHelper.resolveMethod(-7407910704541838453L, seed));
        Object value = call(accessor, ReflectionHelper.pack(new Resolver(), lookupKey),
            ReflectionHelper.resolveMethod(-7407848362488082575L, seed));
        if (value == null) {
          return null;
        }
        String str = String.valueOf(value);
        return decodeString(1283044230 + 28268, -1283044230 - 30430, (int) seed) + str;
      }

      if (descriptor instanceof FieldInfo) {
        FieldInfo fieldInfo = (FieldInfo) descriptor;
        String text = (String) call(fieldInfo, ReflectionHelper.pack(textKey),
            ReflectionHelper.resolveMethod(-7318344940853052394L, seed));
        if (text != null) {
          Object nodeValue = call(node, ReflectionHelper.pack(nodeValueKey),
              ReflectionHelper.resolveMethod(-7362004479063460164L, seed));
          String label = (String) call(null, ReflectionHelper.pack(labelKey, nodeValue),
              ReflectionHelper.resolveMethod(-7320574729809355077L, seed));
          return decodeString(1283044230 + 28271, 1283044230 + (char) -13203, (int) seed) + label + "" + text;
        }
        boolean flag = (Boolean) call(fieldInfo, ReflectionHelper.pack(flagKey),
            ReflectionHelper.resolveMethod(-7377094824352321793L, seed));
        if (!flag) {
          String detail = (String) call(fieldInfo, ReflectionHelper.pack(detailHigh, (short) detailMid, (char) detailLow),
              ReflectionHelper.resolveMethod(-7318163583190176342L, seed));
          if ("".equals(detail)) {
            return "";
          }
        }
        return null;
      }

      if (!(descriptor instanceof ScopeInfo)) {
        return null;
      }
      ScopeInfo scope = (ScopeInfo) descriptor;
      Date date = (Date) call(scope, ReflectionHelper.pack(dateKey), ReflectionHelper.resolveMethod(-7320278739400809994L, seed));
      long time = (Long) call(date, ReflectionHelper.emptyArgs(), ReflectionHelper.resolveMethod(-7381069243436123824L, seed));
      return decodeString(1283044230 + 28270, -1283044230 - 25396, (int) seed) + time;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Invokes {@code method} on {@code target}, rethrowing whatever the invoked method threw.
   */
  private static Object call(Object target, Object[] arguments, Method method) throws Throwable {
    try {
      return method.invoke(target, arguments);
    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  /**
   * Decrypts the table entry selected by {@code selector} and {@code key} and caches the result.
   */
  private static String decodeString(int selector, int keySeed, int key) {
    int slot = (selector ^ key ^ 0xFFFF_B981) & 0xFFFF;
    if (decodedStrings[slot] == null) {
      char[] chars = encodedStrings[slot].toCharArray();

      int b0;
      switch (chars[0] & 0xFF) {
        case 0x00: b0 = 0x7A; break;
        case 0x01: b0 = 0xCB; break;
        case 0x02: b0 = 0x92; break;
        case 0x03: b0 = 0xDC; break;
        case 0x04: b0 = 0xED; break;
        case 0x05: b0 = 0xF7; break;
        case 0x06: b0 = 0x1A; break;
        case 0x07: b0 = 0x27; break;
        case 0x08: b0 = 0x93; break;
        case 0x09: b0 = 0xFB; break;
        case 0x0A: b0 = 0x7E; break;
        case 0x0B: b0 = 0x6E; break;
        case 0x0C: b0 = 0xA7; break;
        case 0x0D: b0 = 0x7B; break;
        case 0x0E: b0 = 0x78; break;
        case 0x0F: b0 = 0x99; break;
        case 0x10: b0 = 0x51; break;
        case 0x11: b0 = 0xEA; break;
        case 0x12: b0 = 0x26; break;
        case 0x13: b0 = 0xDB; break;
        case 0x14: b0 = 0x72; break;
        case 0x15: b0 = 0x0B; break;
        case 0x16: b0 = 0xF5; break;
        case 0x17: b0 = 0x2B; break;
        case 0x18: b0 = 0x1D; break;
        case 0x19: b0 = 0x84; break;
        case 0x1A: b0 = 0x5E; break;
        case 0x1B: b0 = 0x28; break;
        case 0x1C: b0 = 0x0D; break;
        case 0x1D: b0 = 0xB3; break;
        case 0x1E: b0 = 0x3A; break;
        case 0x1F: b0 = 0xAB; break;
        case 0x20: b0 = 0x6B; break;
        case 0x21: b0 = 0x75; break;
        case 0x22: b0 = 0x2C; break;
        case 0x23: b0 = 0xD1; break;
        case 0x24: b0 = 0x2D; break;
        case 0x25: b0 = 0x67; break;
        case 0x26: b0 = 0x17; break;
        case 0x27: b0 = 0xB9; break;
        case 0x28: b0 = 0x2F; break;
        case 0x29: b0 = 0x4E; break;
        case 0x2A: b0 = 0x8C; break;
        case 0x2B: b0 = 0x44; break;
        case 0x2C: b0 = 0xB1; break;
        case 0x2D: b0 = 0x2E; break;
        case 0x2E: b0 = 0x04; break;
        case 0x2F: b0 = 0xB5; break;
        case 0x30: b0 = 0x30; break;
        case 0x31: b0 = 0x34; break;
        case 0x32: b0 = 0x31; break;
        case 0x33: b0 = 0x83; break;
        case 0x34: b0 = 0x5A; break;
        case 0x35: b0 = 0x62; break;
        case 0x36: b0 = 0x6C; break;
        case 0x37: b0 = 0xD4; break;
        case 0x38: b0 = 0x80; break;
        case 0x39: b0 = 0x1F; break;
        case 0x3A: b0 = 0xC4; break;
        case 0x3B: b0 = 0xBA; break;
        case 0x3C: b0 = 0x07; break;
        case 0x3D: b0 = 0x19; break;
        case 0x3E: b0 = 0x60; break;
        case 0x3F: b0 = 0x8F; break;
        case 0x40: b0 = 0x14; break;
        case 0x41: b0 = 0xA3; break;
        case 0x42: b0 = 0x65; break;
        case 0x43: b0 = 0xBF; break;
        case 0x44: b0 = 0xAF; break;
        case 0x45: b0 = 0xFC; break;
        case 0x46: b0 = 0xAA; break;
        case 0x47: b0 = 0x37; break;
        case 0x48: b0 = 0x4D; break;
        case 0x49: b0 = 0x63; break;
        case 0x4A: b0 = 0xD5; break;
        case 0x4B: b0 = 0xA5; break;
        case 0x4C: b0 = 0xF1; break;
        case 0x4D: b0 = 0xF4; break;
        case 0x4E: b0 = 0x4A; break;
        case 0x4F: b0 = 0x4B; break;
        case 0x50: b0 = 0xEC; break;
        case 0x51: b0 = 0x86; break;
        case 0x52: b0 = 0xE1; break;
        case 0x53: b0 = 0xC5; break;
        case 0x54: b0 = 0xD0; break;
        case 0x55: b0 = 0x89; break;
        case 0x56: b0 = 0xD8; break;
        case 0x57: b0 = 0xC8; break;
        case 0x58: b0 = 0x6F; break;
        case 0x59: b0 = 0xF0; break;
        case 0x5A: b0 = 0x9F; break;
        case 0x5B: b0 = 0xC9; break;
        case 0x5C: b0 = 0xDA; break;
        case 0x5D: b0 = 0xB2; break;
        case 0x5E: b0 = 0x0F; break;
        case 0x5F: b0 = 0x76; break;
        case 0x60: b0 = 0xE5; break;
        case 0x61: b0 = 0x23; break;
        case 0x62: b0 = 0x82; break;
        case 0x63: b0 = 0x3D; break;
        case 0x64: b0 = 0xE8; break;
        case 0x65: b0 = 0x3E; break;
        case 0x66: b0 = 0x35; break;
        case 0x67: b0 = 0x73; break;
        case 0x68: b0 = 0x22; break;
        case 0x69: b0 = 0xB0; break;
        case 0x6A: b0 = 0x15; break;
        case 0x6B: b0 = 0xDE; break;
        case 0x6C: b0 = 0xCA; break;
        case 0x6D: b0 = 0x0E; break;
        case 0x6E: b0 = 0x3F; break;
        case 0x6F: b0 = 0xB6; break;
        case 0x70: b0 = 0xE4; break;
        case 0x71: b0 = 0x5B; break;
        case 0x72: b0 = 0x55; break;
        case 0x73: b0 = 0xAD; break;
        case 0x74: b0 = 0xEB; break;
        case 0x75: b0 = 0xE9; break;
        case 0x76: b0 = 0x12; break;
        case 0x77: b0 = 0x41; break;
        case 0x78: b0 = 0x0A; break;
        case 0x79: b0 = 0x79; break;
        case 0x7A: b0 = 0x57; break;
        case 0x7B: b0 = 0xA8; break;
        case 0x7C: b0 = 0xC6; break;
        case 0x7D: b0 = 0x7D; break;
        case 0x7E: b0 = 0x96; break;
        case 0x7F: b0 = 0x29; break;
        case 0x80: b0 = 0x46; break;
        case 0x81: b0 = 0x1C; break;
        case 0x82: b0 = 0x91; break;
        case 0x83: b0 = 0x8E; break;
        case 0x84: b0 = 0x05; break;
        case 0x85: b0 = 0x18; break;
        case 0x86: b0 = 0xCF; break;
        case 0x87: b0 = 0xA6; break;
        case 0x88: b0 = 0x56; break;
        case 0x89: b0 = 0xC0; break;
        case 0x8A: b0 = 0xD2; break;
        case 0x8B: b0 = 0xF2; break;
        case 0x8C: b0 = 0x0C; break;
        case 0x8D: b0 = 0x53; break;
        case 0x8E: b0 = 0x40; break;
        case 0x8F: b0 = 0x5D; break;
        case 0x90: b0 = 0x01; break;
        case 0x91: b0 = 0x06; break;
        case 0x92: b0 = 0x9E; break;
        case 0x93: b0 = 0x5C; break;
        case 0x94: b0 = 0x71; break;
        case 0x95: b0 = 0x70; break;
        case 0x96: b0 = 0xE3; break;
        case 0x97: b0 = 0xCC; break;
        case 0x98: b0 = 0x25; break;
        case 0x99: b0 = 0xBC; break;
        case 0x9A: b0 = 0x54; break;
        case 0x9B: b0 = 0x8A; break;
        case 0x9C: b0 = 0xB8; break;
        case 0x9D: b0 = 0x20; break;
        case 0x9E: b0 = 0x52; break;
        case 0x9F: b0 = 0x6A; break;
        case 0xA0: b0 = 0xAE; break;
        case 0xA1: b0 = 0x50; break;
        case 0xA2: b0 = 0xC2; break;
        case 0xA3: b0 = 0x9C; break;
        case 0xA4: b0 = 0xFA; break;
        case 0xA5: b0 = 0x58; break;
        case 0xA6: b0 = 0x21; break;
        case 0xA7: b0 = 0xCD; break;
        case 0xA8: b0 = 0x02; break;
        case 0xA9: b0 = 0x8D; break;
        case 0xAA: b0 = 0x36; break;
        case 0xAB: b0 = 0x88; break;
        case 0xAC: b0 = 0xFE; break;
        case 0xAD: b0 = 0x97; break;
        case 0xAE: b0 = 0xEF; break;
        case 0xAF: b0 = 0x24; break;
        case 0xB0: b0 = 0x47; break;
        case 0xB1: b0 = 0x6D; break;
        case 0xB2: b0 = 0x43; break;
        case 0xB3: b0 = 0x87; break;
        case 0xB4: b0 = 0xD6; break;
        case 0xB5: b0 = 0x7F; break;
        case 0xB6: b0 = 0x48; break;
        case 0xB7: b0 = 0x9B; break;
        case 0xB8: b0 = 0x03; break;
        case 0xB9: b0 = 0x59; break;
        case 0xBA: b0 = 0xD7; break;
        case 0xBB: b0 = 0x10; break;
        case 0xBC: b0 = 0xE0; break;
        case 0xBD: b0 = 0x81; break;
        case 0xBE: b0 = 0x11; break;
        case 0xBF: b0 = 0x32; break;
        case 0xC0: b0 = 0xF6; break;
        case 0xC1: b0 = 0xF8; break;
        case 0xC2: b0 = 0xB4; break;
        case 0xC3: b0 = 0x61; break;
        case 0xC4: b0 = 0xDF; break;
        case 0xC5: b0 = 0x5F; break;
        case 0xC6: b0 = 0x74; break;
        case 0xC7: b0 = 0x7C; break;
        case 0xC8: b0 = 0xD3; break;
        case 0xC9: b0 = 0xA1; break;
        case 0xCA: b0 = 0xBE; break;
        case 0xCB: b0 = 0x33; break;
        case 0xCC: b0 = 0x85; break;
        case 0xCD: b0 = 0x16; break;
        case 0xCE: b0 = 0xB7; break;
        case 0xCF: b0 = 0x3C; break;
        case 0xD0: b0 = 0x2A; break;
        case 0xD1: b0 = 0x42; break;
        case 0xD2: b0 = 0xC3; break;
        case 0xD3: b0 = 0xC1; break;
        case 0xD4: b0 = 0xA2; break;
        case 0xD5: b0 = 0xA4; break;
        case 0xD6: b0 = 0xE6; break;
        case 0xD7: b0 = 0x77; break;
        case 0xD8: b0 = 0x4F; break;
        case 0xD9: b0 = 0x09; break;
        case 0xDA: b0 = 0x8B; break;
        case 0xDB: b0 = 0x00; break;
        case 0xDC: b0 = 0xF3; break;
        case 0xDD: b0 = 0xF9; break;
        case 0xDE: b0 = 0x9A; break;
        case 0xDF: b0 = 0x68; break;
        case 0xE0: b0 = 0x39; break;
        case 0xE1: b0 = 0x69; break;
        case 0xE2: b0 = 0x49; break;
        case 0xE3: b0 = 0x13; break;
        case 0xE4: b0 = 0xCE; break;
        case 0xE5: b0 = 0xFD; break;
        case 0xE6: b0 = 0xD9; break;
        case 0xE7: b0 = 0x66; break;
        case 0xE8: b0 = 0xAC; break;
        case 0xE9: b0 = 0x95; break;
        case 0xEA: b0 = 0xC7; break;
        case 0xEB: b0 = 0xBB; break;
        case 0xEC: b0 = 0x1B; break;
        case 0xED: b0 = 0xA0; break;
        case 0xEE: b0 = 0xE7; break;
        case 0xEF: b0 = 0xEE; break;
        case 0xF0: b0 = 0xA9; break;
        case 0xF1: b0 = 0x64; break;
        case 0xF2: b0 = 0xFF; break;
        case 0xF3: b0 = 0x9D; break;
        case 0xF4: b0 = 0x3B; break;
        case 0xF5: b0 = 0x90; break;
        case 0xF6: b0 = 0x94; break;
        case 0xF7: b0 = 0x1E; break;
        case 0xF8: b0 = 0x4C; break;
        case 0xF9: b0 = 0xDD; break;
        case 0xFA: b0 = 0x98; break;
        case 0xFB: b0 = 0xE2; break;
        case 0xFC: b0 = 0x45; break;
        case 0xFD: b0 = 0x08; break;
        case 0xFE: b0 = 0xBD; break;
        default:   b0 = 0x38; break;
      }
      int mixed = keySeed ^ key;
      int k0 = (mixed & 0xFF) - b0;
      if (k0 < 0) {
        k0 += 256;
      }
      int k1 = ((mixed & 0xFFFF) >>> 8) - b0;
      if (k1 < 0) {
        k1 += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] ^= k0;
          k0 = ((k0 >>> 3 | k0 << 5) ^ chars[i]) & 0xFF;
        } else {
          chars[i] ^= k1;
          k1 = ((k1 >>> 3 | k1 << 5) ^ chars[i]) & 0xFF;
        }
      }
      decodedStrings[slot] = new String(chars).intern();
    }

    return decodedStrings[slot];
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
