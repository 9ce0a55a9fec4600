package com.jetbrains.config.xml;

import com.jetbrains.codeWithMe.model.ReflectionHelper;
import com.jetbrains.ls.responses.AbstractResponse;
import com.jetbrains.ls.responses.ResponseCode;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class ReflectiveXmlParser {

  private static final BuilderHolder<DocumentBuilder> documentBuilders;

  private static final Map<String, Class<?>> classesBySimpleName;

  private static final String[] stringPool;

  private static final String[] stringCache;

  // Decodes the string pool in two blocks of length-prefixed chunks.
  static {
    long key = 0x64d8b3143cdcL ^ 0x309046a6f830L;
    String[] decoded = new String[13];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u001a';
    int xorKey = 41;
    boolean lastBlock = false;
    int index = -1;
    while (true) {
      index++;
      char[] chars = data.substring(index, index + chunkLength).toCharArray();
      int position = 0;
      do {
        int mask;
        switch (position % 7) {
          case 0:
            mask = 48;
            break;
          case 1:
            mask = 114;
            break;
          case 2:
            mask = 100;
            break;
          case 3:
            mask = 51;
            break;
          case 4:
            mask = 126;
            break;
          case 5:
            mask = 78;
            break;
          default:
            mask = 14;
            break;
        }
        chars[position] = (char) (chars[position] ^ (xorKey ^ mask));
        position++;
      } while (position < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((index += chunkLength) < dataLength) {
        chunkLength = data.charAt(index);
        continue;
      }
      if (lastBlock) {
        break;
      }
      data = "";
      dataLength = "".length();
      chunkLength = '4';
      index = -1;
      xorKey = 77;
      lastBlock = true;
    }
    stringPool = decoded;
    stringCache = new String[13];
    documentBuilders = new BuilderHolder<>(1, key, new DocumentBuilderSupplier());
    classesBySimpleName =
        Stream
            .of(String.class, long.class, Long.class, int.class, Integer.class,
                short.class, Short.class, float.class, Float.class, double.class, Double.class,
                byte.class, Byte.class, boolean.class, Boolean.class, Date.class)
            .collect(Collectors.toMap(Class::getSimpleName, Function.identity()));
  }

  public static Object parse(int keyHigh, short keyMid, char keyLow, String xml) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
      long callKey = key ^ 0x6e05cf8114deL;
      Object[] args = ReflectionHelper.args((int) (callKey >>> 32), xml, (short) (int) (callKey << 32 >>> 48),
          lookupString(92535420 - 13125, 92535420 - 18222, (int) key), (char) (int) (callKey << 48 >>> 48));
      Method method = ReflectionHelper.method(2129053039008633849L, key);
      try {
        return method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static Object parseWithPackage(int keyHigh, String xml, short keyMid, String packageName, char keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
      long leaseKey = key ^ 0x6c96a005ba98L;
      long builderKey = key ^ 0x10d82f42555fL;
      long releaseKey = key ^ 0x51a3477463f7L;
      long readKey = key ^ 0x255fae884074L;
      try {
        Object holder = ReflectionHelper.field(672291246337899781L, key).get(null);
        Object[] leaseArgs = ReflectionHelper.args(leaseKey);
        Method leaseMethod = ReflectionHelper.method(672221074297430834L, key);
        BuilderLease lease;
        try {
          lease = (BuilderLease) leaseMethod.invoke(holder, leaseArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Document document;
        try {
          Object[] builderArgs = ReflectionHelper.args(builderKey);
          Method builderMethod = ReflectionHelper.method(672376390821832576L, key);
          Object builder;
          try {
            builder = builderMethod.invoke(lease, builderArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          document = ((DocumentBuilder) builder).parse(new InputSource(new StringReader(xml)));
        } finally {
          Object[] releaseArgs = ReflectionHelper.args(releaseKey);
          Method releaseMethod = ReflectionHelper.method(672313248948123045L, key);
          try {
            releaseMethod.invoke(lease, releaseArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        Object[] readArgs = ReflectionHelper.args(document.getDocumentElement(), packageName, readKey);
        Method readMethod = ReflectionHelper.method(673792203372230072L, key);
        try {
          return readMethod.invoke(null, readArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static Object readElement(Element element, String packageName, long key) throws ClassNotFoundException,
      InstantiationException, IllegalAccessException, InvocationTargetException {
    try {
      long supportKey = key ^ 0x4c4a1345e758L;
      int supportHigh = (int) (supportKey >>> 32);
      int supportMid = (int) (supportKey << 32 >>> 48);
      int supportLow = (int) (supportKey << 48 >>> 48);
      long decodeKey = key ^ 0x1cd3c3a5237aL;
      long convertKey = key ^ 0x30ec6908660dL;
      long propertiesKey = key ^ 0x7a1466a53e4fL;
      long nameKey = key ^ 0x6874507c34fbL;
      long collectionKey = key ^ 0x1f79c6feee46L;
      long childKey = key ^ 0L;
      long typeKey = key ^ 0x18c0463d0e25L;
      long setterKey = key ^ 0x48c0566a6d2cL;
      boolean enabled = ControlFlags.enabled();
      String nodeName = element.getNodeName();
      Map classes = (Map) ReflectionHelper.field(5273029651941203882L, key).get(null);
      Class type;
      if (enabled && !classes.containsKey(nodeName)) {
        Object[] classNameArgs = ReflectionHelper.args(nodeName, packageName);
        Method classNameMethod = ReflectionHelper.method(5272675313935616072L, key);
        String className;
        try {
          className = (String) classNameMethod.invoke(null, classNameArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        type = Class.forName(className);
      } else {
        type = (Class) classes.get(nodeName);
      }
      Object target = type;
      if (enabled) {
        Object[] supportArgs = ReflectionHelper.args(supportHigh, (short) supportMid, (char) supportLow, type);
        Method supportMethod = ReflectionHelper.method(5272647603364399794L, key);
        boolean supported;
        try {
          supported = (Boolean) supportMethod.invoke(null, supportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (supported) {
          Object[] decodeArgs = ReflectionHelper.args(decodeKey, element.getTextContent());
          Method decodeMethod = ReflectionHelper.method(5272804517415254448L, key);
          Object text;
          try {
            text = decodeMethod.invoke(null, decodeArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] convertArgs = ReflectionHelper.args(text, type, convertKey);
          Method convertMethod = ReflectionHelper.method(5272759488360787753L, key);
          try {
            return convertMethod.invoke(null, convertArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        target = type.newInstance();
      }
      Object[] propertiesArgs = ReflectionHelper.args(type, propertiesKey);
      Method propertiesMethod = ReflectionHelper.method(5646607224495467117L, key);
      List properties;
      try {
        properties = (List) propertiesMethod.invoke(null, propertiesArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Iterator iterator = properties.iterator();
      while (iterator.hasNext()) {
        PropertyDescriptor2 property = (PropertyDescriptor2) iterator.next();
        Node matched = null;
        Node child = element.getFirstChild();
        if (!enabled) {
          return child;
        }
        while (child != null) {
          while (key <= 0L) {
            // a non-positive key never leaves this loop
          }
          String childName = child.getNodeName();
          Object[] nameArgs = ReflectionHelper.args(nameKey);
          Method nameMethod = ReflectionHelper.method(5646589697748101642L, key);
          String propertyName;
          try {
            propertyName = (String) nameMethod.invoke(property, nameArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (childName.equals(propertyName)) {
            matched = child;
            break;
          }
          child = child.getNextSibling();
        }
        Object collectionFlag = matched;
        if (key >= 0L) {
          if (matched == null) {
            continue;
          }
          Object[] collectionArgs = ReflectionHelper.args(property, collectionKey);
          Method collectionMethod = ReflectionHelper.method(5273541736871097627L, key);
          try {
            collectionFlag = collectionMethod.invoke(null, collectionArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        boolean collection = (Boolean) collectionFlag;
        Object value;
        if (collection) {
          ArrayList values = new ArrayList<>();
          Node item = matched.getFirstChild();
          while (item != null) {
            if (item instanceof Element) {
              Object[] childArgs = ReflectionHelper.args((Element) item, packageName, childKey);
              Method childMethod = ReflectionHelper.method(5273133727233717708L, key);
              Object childValue;
              try {
                childValue = childMethod.invoke(null, childArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              values.add(childValue);
            }
            item = item.getNextSibling();
          }
          value = values;
        } else {
          Object[] typeArgs = ReflectionHelper.args(typeKey);
          Method typeMethod = ReflectionHelper.method(5273434156931189135L, key);
          Object propertyType;
          try {
            propertyType = typeMethod.invoke(property, typeArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] supportArgs = ReflectionHelper.args(supportHigh, (short) supportMid, (char) supportLow,
              propertyType);
          Method supportMethod = ReflectionHelper.method(5272647603364399794L, key);
          boolean supported;
          try {
            supported = (Boolean) supportMethod.invoke(null, supportArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (supported) {
            Object[] decodeArgs = ReflectionHelper.args(decodeKey, matched.getTextContent());
            Method decodeMethod = ReflectionHelper.method(5272804517415254448L, key);
            String text;
            try {
              text = (String) decodeMethod.invoke(null, decodeArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] valueTypeArgs = ReflectionHelper.args(typeKey);
            Method valueTypeMethod = ReflectionHelper.method(5273434156931189135L, key);
            Object valueType;
            try {
              valueType = valueTypeMethod.invoke(property, valueTypeArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] convertArgs = ReflectionHelper.args(text, valueType, convertKey);
            Method convertMethod = ReflectionHelper.method(5272759488360787753L, key);
            try {
              value = convertMethod.invoke(null, convertArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } else {
            Object firstChild = matched.getChildNodes().item(0);
            if (firstChild == null) {
              throw new RuntimeException(lookupString(1686739830 + (char) -2010,
                  1686870900 - (char) -20728, (int) key) + matched);
            }
            Object[] childArgs = ReflectionHelper.args((Element) matched.getChildNodes().item(0), packageName,
                childKey);
            Method childMethod = ReflectionHelper.method(5273133727233717708L, key);
            try {
              value = childMethod.invoke(null, childArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        }
        Object[] setterArgs = ReflectionHelper.args(setterKey);
        Method setterMethod = ReflectionHelper.method(5273653852066027377L, key);
        Object setter;
        try {
          setter = setterMethod.invoke(property, setterArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] invokeArgs = ReflectionHelper.args(target, new Object[]{});
        Method invokeMethod = ReflectionHelper.method(5700732897877463614L, key);
        try {
          invokeMethod.invoke(setter, invokeArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return target;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static String toXml(Object value, long key) {
    try {
      long callKey = key ^ 0x4d4cfd4a95b4L;
      Object[] args = ReflectionHelper.args((int) (callKey >>> 32), value, (short) (int) (callKey << 32 >>> 48),
          ReflectionHelper.field(-7370854881255542128L, key).get(null),
          (char) (int) (callKey << 48 >>> 48));
      Method method = ReflectionHelper.method(-7370941575074516002L, key);
      try {
        return (String) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static String formatValue(int keyHigh, Object value, short keyMid, FormatOptions options, char keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
      long callKey = key ^ 0x2e25f07ed072L;
      Object[] args = ReflectionHelper.args(value, (int) (callKey >>> 32), (short) (int) (callKey << 32 >>> 48),
          options, (char) (int) (callKey << 48 >>> 48));
      Method method = ReflectionHelper.method(868601382554026584L, key);
      try {
        return (String) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static String appendObject(Object value, int keyHigh, short keyMid, FormatOptions options, char keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
      long supportKey = key ^ 0x236887aa7208L;
      int supportHigh = (int) (supportKey >>> 32);
      int supportMid = (int) (supportKey << 32 >>> 48);
      int supportLow = (int) (supportKey << 48 >>> 48);
      long textKey = key ^ 0x38d2f3ea6247L;
      long encodeKey = key ^ 0x4abc4c990033L;
      long propertiesKey = key ^ 0x1536f24aab1fL;
      long getterKey = key ^ 0x32df1db30263L;
      long nameKey = key ^ 0x756c493a1abL;
      long collectionKey = key ^ 0x705b52117b16L;
      long childKey = key ^ 0L;
      int childHigh = (int) (childKey >>> 32);
      int childMid = (int) (childKey << 32 >>> 48);
      int childLow = (int) (childKey << 48 >>> 48);
      long typeKey = key ^ 0x77e2d2d29b75L;
      boolean inverted = ControlFlags.inverted();
      try {
        StringBuilder builder = new StringBuilder();
        Class type = value.getClass();
        Object[] tagArgs = ReflectionHelper.args(type.getName());
        Method tagMethod = ReflectionHelper.method(-2558569384200530585L, key);
        String tagName;
        try {
          tagName = (String) tagMethod.invoke(null, tagArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        builder.append("").append(tagName).append("");
        Object properties = value.getClass();
        body: {
          if (keyHigh >= 0) {
            if (!inverted) {
              Object[] supportArgs = ReflectionHelper.args(supportHigh, (short) supportMid, (char) supportLow,
                  properties);
              Method supportMethod = ReflectionHelper.method(-2559071335364550686L, key);
              boolean supported;
              try {
                supported = (Boolean) supportMethod.invoke(null, supportArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              if (supported) {
                Object[] textArgs = ReflectionHelper.args(textKey, value);
                Method textMethod = ReflectionHelper.method(-2558488810847294361L, key);
                Object text;
                try {
                  text = textMethod.invoke(null, textArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] encodeArgs = ReflectionHelper.args(text, encodeKey);
                Method encodeMethod = ReflectionHelper.method(-2558402796350146277L, key);
                String encoded;
                try {
                  encoded = (String) encodeMethod.invoke(null, encodeArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                builder.append(encoded);
                if (keyMid <= 0) {
                  return builder.toString();
                }
                break body;
              }
              properties = type;
            }
            Object[] propertiesArgs = ReflectionHelper.args(properties, propertiesKey);
            Method propertiesMethod = ReflectionHelper.method(-2662568045815562435L, key);
            try {
              properties = propertiesMethod.invoke(null, propertiesArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          List list = (List) properties;
          Iterator iterator = list.iterator();
          while (iterator.hasNext()) {
            PropertyDescriptor2 property = (PropertyDescriptor2) iterator.next();
            if (inverted) {
              return builder.toString();
            }
            Object[] includeArgs = ReflectionHelper.args(property);
            Method includeMethod = ReflectionHelper.method(-2558366524773236471L, key);
            boolean included;
            try {
              included = (Boolean) includeMethod.invoke(options, includeArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (!included) {
              if (keyLow > '\0') {
                continue;
              }
              break;
            }
            Object[] getterArgs = ReflectionHelper.args(getterKey);
            Method getterMethod = ReflectionHelper.method(-2661891521357088614L, key);
            Object getter;
            try {
              getter = getterMethod.invoke(property, getterArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] readArgs = ReflectionHelper.args(value, new Object[0]);
            Method readMethod = ReflectionHelper.method(-2716377013711468690L, key);
            Object propertyValue;
            try {
              propertyValue = readMethod.invoke(getter, readArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (propertyValue == null) {
              continue;
            }
            if (propertyValue instanceof Class) {
              continue;
            }
            StringBuilder openTag = builder.append("");
            Object[] openNameArgs = ReflectionHelper.args(nameKey);
            Method openNameMethod = ReflectionHelper.method(-2662515461668176038L, key);
            String openName;
            try {
              openName = (String) openNameMethod.invoke(property, openNameArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            openTag.append(openName).append("");
            Object[] collectionArgs = ReflectionHelper.args(property, collectionKey);
            Method collectionMethod = ReflectionHelper.method(-2558311329529438133L, key);
            boolean collection;
            try {
              collection = (Boolean) collectionMethod.invoke(null, collectionArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (keyMid > 0 && collection) {
              for (Object item : (Collection) propertyValue) {
                Object[] itemArgs = ReflectionHelper.args(item, childHigh, (short) childMid, options,
                    (char) childLow);
                Method itemMethod = ReflectionHelper.method(-2558103416329661910L, key);
                String itemXml;
                try {
                  itemXml = (String) itemMethod.invoke(null, itemArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                builder.append(itemXml);
              }
            } else {
              boolean asText = collection;
              if (keyMid > 0) {
                Object[] typeArgs = ReflectionHelper.args(typeKey);
                Method typeMethod = ReflectionHelper.method(-2558203675769824033L, key);
                Object propertyType;
                try {
                  propertyType = typeMethod.invoke(property, typeArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] supportArgs = ReflectionHelper.args(supportHigh, (short) supportMid, (char) supportLow,
                    propertyType);
                Method supportMethod = ReflectionHelper.method(-2559071335364550686L, key);
                try {
                  asText = (Boolean) supportMethod.invoke(null, supportArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
              if (asText) {
                Object[] textArgs = ReflectionHelper.args(textKey, propertyValue);
                Method textMethod = ReflectionHelper.method(-2558488810847294361L, key);
                Object text;
                try {
                  text = textMethod.invoke(null, textArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] encodeArgs = ReflectionHelper.args(text, encodeKey);
                Method encodeMethod = ReflectionHelper.method(-2558402796350146277L, key);
                String encoded;
                try {
                  encoded = (String) encodeMethod.invoke(null, encodeArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                builder.append(encoded);
              } else {
                Object[] childArgs = ReflectionHelper.args(propertyValue, childHigh, (short) childMid, options,
                    (char) childLow);
                Method childMethod = ReflectionHelper.method(-2558103416329661910L, key);
                String childXml;
                try {
                  childXml = (String) childMethod.invoke(null, childArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                builder.append(childXml);
              }
            }
            StringBuilder closeTag = builder.append(lookupString(-261877860 - -(char) -2253, 261746790 + (char) -656,
                (int) key));
            Object[] closeNameArgs = ReflectionHelper.args(nameKey);
            Method closeNameMethod = ReflectionHelper.method(-2662515461668176038L, key);
            String closeName;
            try {
              closeName = (String) closeNameMethod.invoke(property, closeNameArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            closeTag.append(closeName).append("");
          }
        }
        builder.append(lookupString(-261877860 - -(char) -2254, -261746790 + -(char) -3598, (int) key)).append(tagName)
            .append("");
        return builder.toString();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static boolean isCollectionProperty(PropertyDescriptor2 property, long key) {
    try {
      long typeKey = key ^ 0x7b980c3e063L;
      Class collectionType = Collection.class;
      Object[] args = ReflectionHelper.args(typeKey);
      Method method = ReflectionHelper.method(-6383536822828046391L, key);
      Class propertyType;
      try {
        propertyType = (Class) method.invoke(property, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return collectionType.isAssignableFrom(propertyType);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static String normalizeTextSuffix(String className) {
    return className.substring(className.lastIndexOf("") + 1);
  }

  private static String suffixWith(String name, String prefix) {
    return prefix + "" + name;
  }

  private static boolean isSupportedType(int keyHigh, short keyMid, char keyLow, Class type) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
      boolean enabled = ControlFlags.enabled();
      boolean supported = type.isEnum();
      if (!enabled || supported) {
        return supported;
      }
      return ((Map) ReflectionHelper.field(-5875547362364262158L, key).get(null)).containsValue(type);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static String normalizeText(@NotNull long key, @NotNull Object value) {
    try {
      boolean enabled = ControlFlags.enabled();

      return (enabled && value instanceof Date) ? com.jetbrains.ls.DateFormats.dateFormat().format(value) : value.toString();
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static Object convertValue(String text, Class type, long key) {
    try {
      boolean inverted = ControlFlags.inverted();
      boolean match = String.class.equals(type);
      if (key >= 0L && !inverted) {
        if (match) {
          return text;
        }
        match = type.isEnum();
      }
      if (key >= 0L && !inverted) {
        if (match) {
          return Enum.valueOf(type, text);
        }
        match = long.class.equals(type);
      }
      if (key > 0L && !inverted) {
        if (match) {
          return Long.parseLong(text);
        }
        match = Long.class.equals(type);
      }
      if (key >= 0L && !inverted) {
        if (match) {
          return Long.parseLong(text);
        }
        match = int.class.equals(type);
      }
      if (inverted) {
        return match ? 1 : 0;
      }
      if (match) {
        return Integer.parseInt(text);
      }
      match = Integer.class.equals(type);
      if (key >= 0L) {
        if (match) {
          return Integer.parseInt(text);
        }
        match = short.class.equals(type);
      }
      if (match) {
        return Short.parseShort(text);
      }
      match = Short.class.equals(type);
      if (key > 0L) {
        if (match) {
          return Short.parseShort(text);
        }
        match = float.class.equals(type);
      }
      if (key >= 0L) {
        if (match) {
          return Float.parseFloat(text);
        }
        match = Float.class.equals(type);
      }
      if (key > 0L) {
        if (match) {
          return Float.parseFloat(text);
        }
        match = double.class.equals(type);
      }
      if (key >= 0L) {
        if (match) {
          return Double.parseDouble(text);
        }
        match = Double.class.equals(type);
      }
      if (key >= 0L) {
        if (match) {
          return Double.parseDouble(text);
        }
        match = byte.class.equals(type);
      }
      if (match) {
        return Byte.parseByte(text);
      }
      match = Byte.class.equals(type);
      if (key >= 0L) {
        if (match) {
          return Byte.parseByte(text);
        }
        match = boolean.class.equals(type);
      }
      if (match) {
        return Boolean.parseBoolean(text);
      }
      match = Boolean.class.equals(type);
      if (key >= 0L) {
        if (match) {
          return Boolean.parseBoolean(text);
        }
        match = Date.class.equals(type);
      }
      if (match) {
        try {
          return com.jetbrains.ls.DateFormats.dateFormat().parse(text);
        } catch (ParseException e) {
        }
        throw new RuntimeException(lookupString(226751100 - (char) -792, -226620030 + -(char) -11445, (int) key)
            + text + "");
      }
      String name = type.getName();
      throw new RuntimeException(lookupString(226751100 - (char) -793, -226620030 + -(char) -8566, (int) key)
          + name + lookupString(226751100 - (char) -794, 226620030 + (char) -27691, (int) key) + text);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static String encodeText(String text, long key) {
    try {
      long codecKey = key ^ 0x3ad613a9e039L;
      if (text == null) {
        return null;
      }
      Object codec = ReflectionHelper.field(-2575375686189853398L, key).get(null);
      Object[] args = ReflectionHelper.args(codecKey, text);
      Method method = ReflectionHelper.method(-2575451891944704077L, key);
      try {
        return (String) method.invoke(codec, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static String decodeText(long key, String text) {
    try {
      long codecKey = key ^ 0x2012159e039fL;
      if (text == null) {
        return null;
      }
      Object codec = ReflectionHelper.field(7663811791715722035L, key).get(null);
      Object[] args = ReflectionHelper.args(codecKey, text);
      Method method = ReflectionHelper.method(7663988908470441609L, key);
      try {
        return (String) method.invoke(codec, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static String extractResponseText(String xml, int keyHigh, short keyMid, char keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
      long extractKey = key ^ 0x331ec85ad779L;
      boolean inverted = ControlFlags.inverted();
      Object[] args = ReflectionHelper.args(xml, extractKey,
          lookupString(-821415690 - -23049, 821415690 - 27983, (int) key));
      Method method = ReflectionHelper.method(5784905436847018861L, key);
      String text;
      try {
        text = (String) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (inverted || text != null) {
        return text;
      }
      String fieldName = null;
      Field[] declaredFields = AbstractResponse.class.getDeclaredFields();
      int length = declaredFields.length;
      int index = 0;
      while (index < length) {
        Field field = declaredFields[index];
        if (keyLow <= '\0') {
          continue;
        }
        Class stringType = String.class;
        Object[] typeArgs = ReflectionHelper.noArgs();
        Method typeMethod = ReflectionHelper.method(6251908608135398151L, key);
        Class fieldType;
        try {
          fieldType = (Class) typeMethod.invoke(field, typeArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (stringType.equals(fieldType)) {
          String name = fieldName;
          if (keyHigh > 0) {
            // more than one String field makes the tag ambiguous
            if (name != null) {
              return null;
            }
            Object[] nameArgs = ReflectionHelper.noArgs();
            Method nameMethod = ReflectionHelper.method(5787020111775067597L, key);
            try {
              name = (String) nameMethod.invoke(field, nameArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          fieldName = name;
        }
        index++;
      }
      if (fieldName == null) {
        return null;
      }
      Object[] fieldArgs = ReflectionHelper.args(xml, extractKey, fieldName);
      Method fieldMethod = ReflectionHelper.method(5784905436847018861L, key);
      try {
        return (String) fieldMethod.invoke(null, fieldArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static ResponseCode findResponseCode(long key, String xml) {
    long extractKey = key ^ 0x6fb539b05fdaL;
    boolean enabled = ControlFlags.enabled();

    try {
      Field[] declaredFields = AbstractResponse.class.getDeclaredFields();
      int length = declaredFields.length;
      int index = 0;

      while (index < length) {
        Field field = declaredFields[index];
        if (!enabled) {
          return null;
        }
        if (key < 0L) {
          continue;
        }
        Class responseCodeType = ResponseCode.class;
        Object[] typeArgs = ReflectionHelper.noArgs();
        Method typeMethod = ReflectionHelper.method(-2422829488443978844L, key);
        Class fieldType;
        try {
          fieldType = (Class) typeMethod.invoke(field, typeArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (responseCodeType.equals(fieldType)) {
          Object[] nameArgs = ReflectionHelper.noArgs();
          Method nameMethod = ReflectionHelper.method(-2815597995103459986L, key);
          Object fieldName;
          try {
            fieldName = nameMethod.invoke(field, nameArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] extractArgs = ReflectionHelper.args(xml, extractKey, fieldName);
          Method extractMethod = ReflectionHelper.method(-2816086276513162290L, key);
          String text;
          try {
            text = (String) extractMethod.invoke(null, extractArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (text == null) {
            return null;
          }
          Object[] codeArgs = ReflectionHelper.args(text);
          Method codeMethod = ReflectionHelper.method(-2816095920530193979L, key);
          Object code;
          try {
            code = codeMethod.invoke(null, codeArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          return (ResponseCode) code;
        }

        ++index;
      }

      return null;
    } catch (Throwable e) {
      return null;
    }
  }

  private static DocumentBuilder createDocumentBuilder(int keyHigh, short keyMid, char keyLow) {
    long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
    DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
    factory.setIgnoringComments(true);
    factory.setIgnoringElementContentWhitespace(true);

    try {
      factory.setFeature(lookupString(450618660 + (char)-9759, -450618660 + -(char)-17957, (int)key), true);
      factory.setFeature(lookupString(450618660 + (char)-9760, -450618660 + -(char)-578, (int)key), false);
      factory.setFeature(lookupString(450618660 + (char)-9757, -450618660 + -(char)-7383, (int)key), false);
      factory.setFeature(lookupString(450618660 + (char)-9758, -450618660 + -(char)-11394, (int)key), true);
      factory.setFeature(lookupString(450618660 + (char)-9763, 450618660 + (char)-17161, (int)key), false);
      factory.setXIncludeAware(false);
      factory.setExpandEntityReferences(false);
      return factory.newDocumentBuilder();
    } catch (ParserConfigurationException e) {
      throw new IllegalStateException(e);
    }
  }

  private static String extractBetween(String source, long key, String tag) {
    try {
      String start = "" + tag + "";
      int startIndex = source.indexOf(start);
      if (startIndex >= 0) {
        int finishIndex = source.indexOf(lookupString(122681520 + 25810, 122681520 + 20020, (int) key) + tag + "",
            startIndex + start.length());
        if (finishIndex > startIndex) {
          return source.substring(startIndex + start.length(), finishIndex);
        }
      }

      return null;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Decodes the pooled string selected by the arguments once and caches it.
  private static String lookupString(int index, int seed, int key) {
    int slot = (index ^ key ^ 0xffffdeb4) & 0xffff;
    if (stringCache[slot] == null) {
      char[] chars = stringPool[slot].toCharArray();
      int mask;
      switch (chars[0] & 0xff) {
        case 0: mask = 141; break;
        case 1: mask = 233; break;
        case 2: mask = 20; break;
        case 3: mask = 5; break;
        case 4: mask = 190; break;
        case 5: mask = 205; break;
        case 6: mask = 86; break;
        case 7: mask = 91; break;
        case 8: mask = 240; break;
        case 9: mask = 31; break;
        case 10: mask = 160; break;
        case 11: mask = 195; break;
        case 12: mask = 0; break;
        case 13: mask = 48; break;
        case 14: mask = 120; break;
        case 15: mask = 88; break;
        case 16: mask = 131; break;
        case 17: mask = 154; break;
        case 18: mask = 94; break;
        case 19: mask = 169; break;
        case 20: mask = 186; break;
        case 21: mask = 82; break;
        case 22: mask = 40; break;
        case 23: mask = 116; break;
        case 24: mask = 15; break;
        case 25: mask = 57; break;
        case 26: mask = 70; break;
        case 27: mask = 252; break;
        case 28: mask = 150; break;
        case 29: mask = 63; break;
        case 30: mask = 55; break;
        case 31: mask = 155; break;
        case 32: mask = 97; break;
        case 33: mask = 107; break;
        case 34: mask = 67; break;
        case 35: mask = 198; break;
        case 36: mask = 25; break;
        case 37: mask = 243; break;
        case 38: mask = 4; break;
        case 39: mask = 36; break;
        case 40: mask = 192; break;
        case 41: mask = 178; break;
        case 42: mask = 187; break;
        case 43: mask = 38; break;
        case 44: mask = 182; break;
        case 45: mask = 254; break;
        case 46: mask = 92; break;
        case 47: mask = 56; break;
        case 48: mask = 209; break;
        case 49: mask = 108; break;
        case 50: mask = 105; break;
        case 51: mask = 6; break;
        case 52: mask = 158; break;
        case 53: mask = 156; break;
        case 54: mask = 109; break;
        case 55: mask = 71; break;
        case 56: mask = 101; break;
        case 57: mask = 62; break;
        case 58: mask = 219; break;
        case 59: mask = 29; break;
        case 60: mask = 53; break;
        case 61: mask = 255; break;
        case 62: mask = 202; break;
        case 63: mask = 106; break;
        case 64: mask = 234; break;
        case 65: mask = 229; break;
        case 66: mask = 77; break;
        case 67: mask = 163; break;
        case 68: mask = 142; break;
        case 69: mask = 18; break;
        case 70: mask = 185; break;
        case 71: mask = 45; break;
        case 72: mask = 159; break;
        case 73: mask = 211; break;
        case 74: mask = 188; break;
        case 75: mask = 137; break;
        case 76: mask = 232; break;
        case 77: mask = 30; break;
        case 78: mask = 183; break;
        case 79: mask = 113; break;
        case 80: mask = 11; break;
        case 81: mask = 212; break;
        case 82: mask = 83; break;
        case 83: mask = 172; break;
        case 84: mask = 42; break;
        case 85: mask = 217; break;
        case 86: mask = 90; break;
        case 87: mask = 146; break;
        case 88: mask = 143; break;
        case 89: mask = 168; break;
        case 90: mask = 12; break;
        case 91: mask = 218; break;
        case 92: mask = 66; break;
        case 93: mask = 103; break;
        case 94: mask = 33; break;
        case 95: mask = 115; break;
        case 96: mask = 152; break;
        case 97: mask = 242; break;
        case 98: mask = 199; break;
        case 99: mask = 162; break;
        case 100: mask = 140; break;
        case 101: mask = 203; break;
        case 102: mask = 177; break;
        case 103: mask = 80; break;
        case 104: mask = 1; break;
        case 105: mask = 64; break;
        case 106: mask = 126; break;
        case 107: mask = 231; break;
        case 108: mask = 96; break;
        case 109: mask = 65; break;
        case 110: mask = 193; break;
        case 111: mask = 206; break;
        case 112: mask = 200; break;
        case 113: mask = 151; break;
        case 114: mask = 7; break;
        case 115: mask = 84; break;
        case 116: mask = 249; break;
        case 117: mask = 181; break;
        case 118: mask = 87; break;
        case 119: mask = 145; break;
        case 120: mask = 179; break;
        case 121: mask = 125; break;
        case 122: mask = 111; break;
        case 123: mask = 194; break;
        case 124: mask = 58; break;
        case 125: mask = 26; break;
        case 126: mask = 128; break;
        case 127: mask = 207; break;
        case 128: mask = 250; break;
        case 129: mask = 110; break;
        case 130: mask = 121; break;
        case 131: mask = 189; break;
        case 132: mask = 19; break;
        case 133: mask = 127; break;
        case 134: mask = 75; break;
        case 135: mask = 81; break;
        case 136: mask = 244; break;
        case 137: mask = 112; break;
        case 138: mask = 47; break;
        case 139: mask = 85; break;
        case 140: mask = 144; break;
        case 141: mask = 166; break;
        case 142: mask = 228; break;
        case 143: mask = 117; break;
        case 144: mask = 72; break;
        case 145: mask = 2; break;
        case 146: mask = 16; break;
        case 147: mask = 89; break;
        case 148: mask = 180; break;
        case 149: mask = 3; break;
        case 150: mask = 148; break;
        case 151: mask = 8; break;
        case 152: mask = 227; break;
        case 153: mask = 138; break;
        case 154: mask = 119; break;
        case 155: mask = 41; break;
        case 156: mask = 52; break;
        case 157: mask = 68; break;
        case 158: mask = 9; break;
        case 159: mask = 251; break;
        case 160: mask = 204; break;
        case 161: mask = 222; break;
        case 162: mask = 147; break;
        case 163: mask = 79; break;
        case 164: mask = 130; break;
        case 165: mask = 221; break;
        case 166: mask = 35; break;
        case 167: mask = 201; break;
        case 168: mask = 60; break;
        case 169: mask = 76; break;
        case 170: mask = 27; break;
        case 171: mask = 122; break;
        case 172: mask = 98; break;
        case 173: mask = 214; break;
        case 174: mask = 24; break;
        case 175: mask = 51; break;
        case 176: mask = 132; break;
        case 177: mask = 230; break;
        case 178: mask = 157; break;
        case 179: mask = 238; break;
        case 180: mask = 191; break;
        case 181: mask = 129; break;
        case 182: mask = 102; break;
        case 183: mask = 39; break;
        case 184: mask = 118; break;
        case 185: mask = 196; break;
        case 186: mask = 216; break;
        case 187: mask = 46; break;
        case 188: mask = 235; break;
        case 189: mask = 13; break;
        case 190: mask = 241; break;
        case 191: mask = 170; break;
        case 192: mask = 59; break;
        case 193: mask = 73; break;
        case 194: mask = 69; break;
        case 195: mask = 247; break;
        case 196: mask = 197; break;
        case 197: mask = 124; break;
        case 198: mask = 34; break;
        case 199: mask = 149; break;
        case 200: mask = 114; break;
        case 201: mask = 210; break;
        case 202: mask = 215; break;
        case 203: mask = 133; break;
        case 204: mask = 100; break;
        case 205: mask = 49; break;
        case 206: mask = 32; break;
        case 207: mask = 225; break;
        case 208: mask = 135; break;
        case 209: mask = 10; break;
        case 210: mask = 236; break;
        case 211: mask = 78; break;
        case 212: mask = 43; break;
        case 213: mask = 175; break;
        case 214: mask = 245; break;
        case 215: mask = 17; break;
        case 216: mask = 22; break;
        case 217: mask = 174; break;
        case 218: mask = 248; break;
        case 219: mask = 134; break;
        case 220: mask = 14; break;
        case 221: mask = 104; break;
        case 222: mask = 176; break;
        case 223: mask = 50; break;
        case 224: mask = 167; break;
        case 225: mask = 226; break;
        case 226: mask = 165; break;
        case 227: mask = 95; break;
        case 228: mask = 161; break;
        case 229: mask = 54; break;
        case 230: mask = 237; break;
        case 231: mask = 208; break;
        case 232: mask = 139; break;
        case 233: mask = 220; break;
        case 234: mask = 74; break;
        case 235: mask = 93; break;
        case 236: mask = 164; break;
        case 237: mask = 223; break;
        case 238: mask = 224; break;
        case 239: mask = 246; break;
        case 240: mask = 99; break;
        case 241: mask = 171; break;
        case 242: mask = 123; break;
        case 243: mask = 173; break;
        case 244: mask = 37; break;
        case 245: mask = 253; break;
        case 246: mask = 153; break;
        case 247: mask = 44; break;
        case 248: mask = 184; break;
        case 249: mask = 61; break;
        case 250: mask = 213; break;
        case 251: mask = 21; break;
        case 252: mask = 28; break;
        case 253: mask = 23; break;
        case 254: mask = 239; break;
        default: mask = 136; break;
      }
      int mixed = seed ^ key;
      int evenKey = (mixed & 0xff) - mask;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - mask;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int position = 0; position < chars.length; position++) {
        char ch = chars[position];
        if (position % 2 == 0) {
          chars[position] = (char) (ch ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
        } else {
          chars[position] = (char) (ch ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
        }
      }
      stringCache[slot] = new String(chars).intern();
    }
    return stringCache[slot];
  }

  // Rethrows any throwable unchanged without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
