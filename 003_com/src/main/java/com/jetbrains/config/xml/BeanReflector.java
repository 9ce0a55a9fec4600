/*
 * Builds a one-line text summary of a JavaBean by reflection. getProperties gets a class's bean
 * properties through scanProperties, drops names found in a static reserved-name set, wraps the
 * rest as PropertyDescriptor2 entries and caches the list per class. describe walks that list,
 * reads each getter, and renders each value as is, as a placeholder for getters annotated with
 * Masked, or through a per-class MethodHandle that lookupHandle finds and caches. Most calls go
 * through a ReflectionHelper field or method chosen by a numeric id and a key, and the static
 * initializer fills the string table, caches and reserved set that the other methods read.
 */
package com.jetbrains.config.xml;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

import com.jetbrains.codeWithMe.model.ReflectionHelper;

public class BeanReflector{
  /**
   * Maps a bean class to its filtered property list; getProperties fills it on a miss, and
   * ConcurrentHashMap lets several threads read and fill it at once.
   */
  private static final ConcurrentHashMap<Class, List<PropertyDescriptor2>> propertyCache;
  /**
   * Maps a bean class to the MethodHandle that lookupHandle found. A class whose lookup fails is
   * never put here, so its lookup is repeated on every call.
   */
  private static final ConcurrentHashMap<Class, MethodHandle> handleCache;
  private static Set<String> reservedNames;
  /**
   * Ciphertext entries cut from the sources by the static initializer; decodeString reads them by
   * index.
   */
  private static final String encodedStrings[];
  /**
   * Plaintext for each entry of encodedStrings, filled lazily by decodeString; a null slot means
   * that entry has not been decoded yet.
   */
  private static final String decodedStrings[];
  static{
    try {
      // Only its low 32 bits, through (int)key, reach decodeString when the reserved names are
      // built.
      long key = 14577762254276L;
      // Holds at most ten chunks; count is the index of the next free slot.
      String[] table = new String[10];
      int count = 0;
      // the string table is stored as length-prefixed chunks in two sources, each with its own seed
      String[] sources = {"", ""};
      // The first chunk length for each source, in the same order as sources; later lengths are
      // read from the data itself.
      char[] firstLengths = {22, 7};
      int[] seeds = {53, 66};
      for(int source = 0; source < sources.length; source++)
      {
        String data = sources[source];
        char chunkLength = firstLengths[source];
        // Starting at -1 makes the pos++ at the top of the loop land on 0 for the first chunk; for
        // later chunks the same step skips the length char. With a first length of 22, the chunk
        // is 0..21, the next length is read at 22 and the next chunk starts at 23.
        int pos = -1;
        while(true)
        {
          pos++;
          char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
          int j = 0;
          do
          {
            int mask;
            // The seven masks repeat by position, so char 7 uses the same mask as char 0; each
            // mask is combined with the current source's seed.
            switch(j % 7)
            {
              case 0: mask = 34; break;
              case 1: mask = 8; break;
              case 2: mask = 33; break;
              case 3: mask = 21; break;
              case 4: mask = 45; break;
              case 5: mask = 39; break;
              default: mask = 25;
            }
            chars[j] = (char)(chars[j] ^ (seeds[source] ^ mask));
            j++;
          } while(j < chars.length);
          table[count++] = new String(chars).intern();
          // The loop ends once the position after a chunk reaches or passes the end of the data,
          // so no length char is read past the last chunk.
          if((pos += chunkLength) >= data.length()) break;
          chunkLength = data.charAt(pos);
        }
      }
      encodedStrings = table;
      decodedStrings = new String[10];
      propertyCache = new ConcurrentHashMap<>();
      handleCache = new ConcurrentHashMap<>();
      // Six names are decoded from the table; the HashSet removes any duplicates among them.
      Set<String> set = new HashSet<String>(Arrays.asList(
          decodeString(-643263654, -643264894, (int)key),
          decodeString(-643263653, 643258599, (int)key),
          decodeString(-643263656, 643262290, (int)key),
          decodeString(-643263655, 643237325, (int)key),
          decodeString(-643263658, -643264060, (int)key),
          decodeString(-643263657, 643257628, (int)key)));
      // Stores the set in the static field that ReflectionHelper.field resolves for this id and
      // key; isReserved reads its set back the same way.
      ReflectionHelper.field(4518047764260595386L, key).set(null, set);
    } catch(Throwable t) {
      throw sneakyThrow(t);
    }
  }
  /**
   * Reads a static Set through ReflectionHelper.field, using a fixed id and the caller's key, and
   * tests whether it contains the name. A HashSet accepts a null name and answers false for it.
   */
  public static boolean isReserved(long key, String name)
  {
    try {
      return ((Set)ReflectionHelper.field(6372974006382182520L, key).get(null)).contains(name);
    } catch(Throwable t) {
      throw sneakyThrow(t);
    }
  }
  
  
  public static List getProperties(Class type, long key)
  {
    try {
      // Splits the derived key into 32, 16 and 16 bits so it can travel as an int, short and char.
      // For a derived value of 0x123456789ABC: keyHigh is 0x1234, keyMid is 0x5678 and keyLow is
      // 0x9ABC.
      long derived = key ^ 0x6ec36703fefcL;
      int keyHigh = (int)(derived >>> 32);
      int keyMid = (int)(derived << 32 >>> 48);
      int keyLow = (int)(derived << 48 >>> 48);
      // When this flag is true, the cached entry is returned as found, null included, and no scan
      // runs.
      boolean flag = FlagHolder.isClear();
      List list = (List)((ConcurrentHashMap)ReflectionHelper.field(8075395738703339307L, key).get(null)).get(type);
      if(flag || list != null) return list;
      // Arguments are cast to int, short and char to match the parameter types of scanProperties.
      Object[] args = ReflectionHelper.args(keyHigh, (short)keyMid, (char)keyLow, type);
      Method scan = ReflectionHelper.method(8075464155986884016L, key);
      List scanned;
      try {
        scanned = (List)scan.invoke(null, args);
      } catch(InvocationTargetException e) {
        throw e.getTargetException();
      }
      ((ConcurrentHashMap)ReflectionHelper.field(8075395738703339307L, key).get(null)).put(type, scanned);
      return scanned;
    } catch(Throwable t) {
      throw sneakyThrow(t);
    }
  }
  
  /**
   * Introspects a class's bean properties and returns those whose names are not reserved, each
   * wrapped in a PropertyDescriptor2. The key arrives split in three parts because getProperties
   * passes it that way.
   */
  private static List scanProperties(int keyHigh, short keyMid, char keyLow, Class type)
  {
    try {
      // Rebuilds the 48-bit key from its parts: the shifts discard any sign extension, so 0x1234,
      // 0x5678 and 0x9ABC give back 0x123456789ABC.
      long key = (long)keyHigh << 32 | (long)keyMid << 48 >>> 32 | (long)keyLow << 48 >>> 48;
      long decodedKey = key ^ 0x54605ab1d69cL;
      long decodedKey2 = key ^ 0x168bdbac620fL;
      boolean flag = FlagHolder.isSet();
      try {
        List props = new ArrayList();
        // Introspector.getBeanInfo with no stop class also reports inherited properties, including
        // the one from Object.getClass.
        PropertyDescriptor descriptors[] = Introspector.getBeanInfo(type).getPropertyDescriptors();
        int arraylength = descriptors.length;
        int i = 0;
        do
        {
          // An empty descriptor array returns an empty list on the first check.
          if(i >= arraylength) return props;
          PropertyDescriptor d = descriptors[i];
          String name = d.getName();
          // The reserved check takes the derived key and the property name, in that order.
          Object[] args = ReflectionHelper.args(decodedKey, name);
          Method reservedCheck = ReflectionHelper.method(-8150812602691382897L, key);
          boolean reserved;
          try {
            reserved = (Boolean)reservedCheck.invoke(null, args);
          } catch(InvocationTargetException e) {
            throw e.getTargetException();
          }
          // When the flag is false, nothing is added and the do-while ends after the first index,
          // so an empty list comes back.
          if(flag)
          {
            // Entries keep the order in which the Introspector reports them.
            if(!reserved)
              props.add(new PropertyDescriptor2(name, decodedKey2, d.getPropertyType(), d.getReadMethod(), d.getWriteMethod()));
            else if(keyMid > 0)
              continue;
          }
          i++;
        } while(flag);

        return props;
      }
      catch(Exception e)
      {
        // Wraps Introspector's IntrospectionException and any Exception rethrown from the reserved
        // check; Errors bypass this catch and reach the outer sneakyThrow.
        throw new RuntimeException(e);
      }
    } catch(Throwable t) {
      throw sneakyThrow(t);
    }
  }
  
  /**
   * Finds, for a class, a method handle whose name comes from the string table, and caches it per
   * class. Returns null when the find step fails with a ReflectiveOperationException. A key of
   * zero or below returns the cache object itself cast to MethodHandle; when the flag is false,
   * only the cache is consulted.
   */
  @Nullable
  private static MethodHandle lookupHandle(Class type, long key)
      throws NoSuchMethodException, IllegalAccessException
  {
    try {
      boolean flag = FlagHolder.isSet();
      Object cache = ReflectionHelper.field(2152336215615441979L, key).get(null);
      if(key <= 0)
        return (MethodHandle)cache;
      if(!flag)
        return (MethodHandle)((ConcurrentHashMap)cache).get(type);
      // A class already cached is answered from the cache without any further lookup.
      if(((ConcurrentHashMap)cache).containsKey(type))
        return (MethodHandle)((ConcurrentHashMap)ReflectionHelper.field(2152336215615441979L, key).get(null)).get(type);

      // The Lookup comes from a static no-argument method that ReflectionHelper resolves. This
      // step sits outside the inner try, so its failures propagate instead of giving null.
      Object[] lookupArgs = ReflectionHelper.noArgs();
      Method lookupMethod = ReflectionHelper.method(2033914085914574536L, key);
      MethodHandles.Lookup lookup;
      try {
        lookup = (MethodHandles.Lookup)lookupMethod.invoke(null, lookupArgs);
      } catch(InvocationTargetException e) {
        throw e.getTargetException();
      }
      try
      {
        // The method name to find is read from the string table.
        String methodName = decodeString(-1911902160, -1911914332, (int)key);
        // The arguments have the shape of a return type, one parameter type and an empty varargs
        // array of further parameter types.
        Object[] typeArgs = ReflectionHelper.args(String.class, String.class, new Class[0]);
        Method typeMethod = ReflectionHelper.method(2152517160043112502L, key);
        Object mt;
        try {
          mt = typeMethod.invoke(null, typeArgs);
        } catch(InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] findArgs = ReflectionHelper.args(type, methodName, mt);
        Method findMethod = ReflectionHelper.method(2152441658155146528L, key);
        MethodHandle mh;
        try {
          // Called on the Lookup object with the target class, the method name and the type just
          // built.
          mh = (MethodHandle)findMethod.invoke(lookup, findArgs);
        } catch(InvocationTargetException e) {
          throw e.getTargetException();
        }
        ((ConcurrentHashMap)ReflectionHelper.field(2152336215615441979L, key).get(null)).put(type, mh);
        return mh;
      }
      catch(ReflectiveOperationException e)
      {
        // The unwrapped exception from the find step, such as a missing or inaccessible method,
        // lands here and yields null.
        return null;
      }
    } catch(Throwable t) {
      throw sneakyThrow(t);
    }
  }
  
  /**
   * Renders an object as its simple class name followed by one name and value entry per
   * non-reserved bean property. The sign of the key controls both how values are rendered and
   * whether separators are written.
   */
  public static String describe(long key, Object object)
  {
    try {
      // Each callee gets its own key derived by XOR from the caller's key.
      long propertiesKey = key ^ 0x345230db345dL;
      long nameKey = key ^ 0x263206023ee9L;
      long getterKey = key ^ 0x13bbdf229d21L;
      long handleKey = key ^ 0x6f6cbcfe5991L;
      boolean flag = FlagHolder.isSet();
      StringBuilder sb = new StringBuilder();
      // A null object throws NullPointerException here, which is rethrown unchanged.
      Class type = object.getClass();
      sb.append(type.getSimpleName());
      sb.append("");
      boolean first = true;
      // The arguments follow getProperties's order: the class, then the key.
      Object[] listArgs = ReflectionHelper.args(type, propertiesKey);
      Method listMethod = ReflectionHelper.method(4922022199810515071L, key);
      List properties;
      try {
        properties = (List)listMethod.invoke(null, listArgs);
      } catch(InvocationTargetException e) {
        throw e.getTargetException();
      }
      Iterator it = properties.iterator();
      while(it.hasNext())
      {
        PropertyDescriptor2 property = (PropertyDescriptor2)it.next();
        try {
          // The property's name and getter are fetched through reflective calls on the
          // PropertyDescriptor2 entry.
          Object[] nameArgs = ReflectionHelper.args(nameKey);
          Method nameMethod = ReflectionHelper.method(4922145425451507736L, key);
          String name;
          try {
            name = (String)nameMethod.invoke(property, nameArgs);
          } catch(InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] getterArgs = ReflectionHelper.args(getterKey);
          Method getterMethod = ReflectionHelper.method(4921641264668174296L, key);
          Method md;
          try {
            md = (Method)getterMethod.invoke(property, getterArgs);
          } catch(InvocationTargetException e) {
            throw e.getTargetException();
          }
          // The target object and an empty argument array, as Method.invoke needs for a getter
          // with no parameters.
          Object[] valueArgs = ReflectionHelper.args(object, new Object[0]);
          Method invokeMethod = ReflectionHelper.method(4976297387508144172L, key);
          Object value;
          try {
            value = invokeMethod.invoke(md, valueArgs);
          } catch(InvocationTargetException e) {
            throw e.getTargetException();
          }
          // When the flag is false, the loop leaves before any entry is appended.
          if(!flag)
            break;
          // Fetches the getter's Masked annotation; null means the getter carries none.
          Object[] annotationArgs = ReflectionHelper.args(Masked.class);
          Method annotationMethod = ReflectionHelper.method(4921720606172740241L, key);
          Annotation masked;
          try {
            masked = (Annotation)annotationMethod.invoke(md, annotationArgs);
          } catch(InvocationTargetException e) {
            throw e.getTargetException();
          }
          String valueStr;
          // entries taken as the first one: no separator before them
          boolean resetFirst;
          // Taken for a negative key or for a getter carrying Masked; otherwise the value goes
          // through the class's method handle.
          if(key < 0 || masked != null)
          {
            // masked values are replaced by a fixed placeholder unless they print empty
            if(key < 0 ? masked == null : value == null)
              valueStr = "";
            else
              valueStr = value.toString().isEmpty() ? "" : decodeString(854911392, 854909377, (int)key);
            // A negative key only marks the entry as the first, so no separator is written before
            // it.
            resetFirst = key < 0;
          }
          else
          {
            // Looks up, once per class, the handle that formats a name and value pair.
            Object[] handleArgs = ReflectionHelper.args(type, handleKey);
            Method handleMethod = ReflectionHelper.method(4921747457097026176L, key);
            MethodHandle handle;
            try {
              handle = (MethodHandle)handleMethod.invoke(null, handleArgs);
            } catch(InvocationTargetException e) {
              throw e.getTargetException();
            }
            if(handle != null)
            {
              // Binds the handle to the object, then calls it with the list (name, value); its
              // result is used as the value text.
              Object[] bindArgs = ReflectionHelper.args(object);
              Method bindMethod = ReflectionHelper.method(4921852097225628314L, key);
              Object bound;
              try {
                bound = bindMethod.invoke(handle, bindArgs);
              } catch(InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] callArgs = ReflectionHelper.args(Arrays.asList(name, value));
              Method callMethod = ReflectionHelper.method(4921331541580624877L, key);
              Object result;
              try {
                result = callMethod.invoke(bound, callArgs);
              } catch(InvocationTargetException e) {
                throw e.getTargetException();
              }
              valueStr = (String)result;
              // The key is at least zero in this branch, so only a key of 0 sets this.
              resetFirst = key <= 0;
            }
            else
            {
              valueStr = object.toString();
              resetFirst = false;
            }
          }
          // With a positive key, a separator goes before every entry but the first: three unmasked
          // entries give two separators. With a key of zero or below and no reset, no separator is
          // written.
          if(resetFirst)
            first = false;
          else if(key > 0)
          {
            if(!first)
              sb.append(decodeString(854911395, -854910690, (int)key));
            else
              first = false;
          }
          // The entry is appended last, so an entry whose reflection fails adds no text at all.
          sb.append(name).append(decodeString(854911394, 854900229, (int)key)).append(valueStr).append("");
        } catch(ReflectiveOperationException e) {
          // A reflective failure on one property is printed and that property is skipped; the loop
          // goes on.
          e.printStackTrace();
        } catch(Throwable e) {
          // Any other throwable from the getter or the handle is wrapped unchecked and ends the
          // whole call.
          throw new RuntimeException(e);
        }
        if(!flag)
          break;
      }

      sb.append("");
      return sb.toString();
    } catch(Throwable t) {
      throw sneakyThrow(t);
    }
  }


    // Decodes an entry of the string table and caches the result.
    private static String decodeString(int id, int seed, int key) {
      // Only the low 16 bits of id, key and the constant choose the slot, and the result must lie
      // in 0..9 to fit the tables.
      int idx = (id^key^0xffffae9a)&0xffff;
      // The cache is keyed by index alone, so the first seed used for an index decides the text
      // that later calls get back.
      if(decodedStrings[idx] == null) {
        char cipherStr[] = encodedStrings[idx].toCharArray();
        int sbox = 0;
        // The low byte of the first ciphertext char selects an offset from this 256-way table
        // before any char is decoded.
        switch (cipherStr[0]&0xff) {
          case 0: sbox = 52; break;
          case 1: sbox = 203; break;
          case 2: sbox = 149; break;
          case 3: sbox = 66; break;
          case 4: sbox = 64; break;
          case 5: sbox = 143; break;
          case 6: sbox = 13; break;
          case 7: sbox = 213; break;
          case 8: sbox = 160; break;
          case 9: sbox = 161; break;
          case 10: sbox = 190; break;
          case 11: sbox = 232; break;
          case 12: sbox = 239; break;
          case 13: sbox = 210; break;
          case 14: sbox = 135; break;
          case 15: sbox = 37; break;
          case 16: sbox = 196; break;
          case 17: sbox = 67; break;
          case 18: sbox = 26; break;
          case 19: sbox = 83; break;
          case 20: sbox = 225; break;
          case 21: sbox = 22; break;
          case 22: sbox = 255; break;
          case 23: sbox = 53; break;
          case 24: sbox = 69; break;
          case 25: sbox = 44; break;
          case 26: sbox = 236; break;
          case 27: sbox = 162; break;
          case 28: sbox = 14; break;
          case 29: sbox = 250; break;
          case 30: sbox = 46; break;
          case 31: sbox = 9; break;
          case 32: sbox = 85; break;
          case 33: sbox = 184; break;
          case 34: sbox = 3; break;
          case 35: sbox = 92; break;
          case 36: sbox = 86; break;
          case 37: sbox = 48; break;
          case 38: sbox = 125; break;
          case 39: sbox = 10; break;
          case 40: sbox = 127; break;
          case 41: sbox = 107; break;
          case 42: sbox = 80; break;
          case 43: sbox = 6; break;
          case 44: sbox = 122; break;
          case 45: sbox = 21; break;
          case 46: sbox = 133; break;
          case 47: sbox = 216; break;
          case 48: sbox = 164; break;
          case 49: sbox = 181; break;
          case 50: sbox = 87; break;
          case 51: sbox = 112; break;
          case 52: sbox = 74; break;
          case 53: sbox = 1; break;
          case 54: sbox = 75; break;
          case 55: sbox = 193; break;
          case 56: sbox = 5; break;
          case 57: sbox = 49; break;
          case 58: sbox = 244; break;
          case 59: sbox = 175; break;
          case 60: sbox = 32; break;
          case 61: sbox = 113; break;
          case 62: sbox = 233; break;
          case 63: sbox = 136; break;
          case 64: sbox = 224; break;
          case 65: sbox = 220; break;
          case 66: sbox = 29; break;
          case 67: sbox = 180; break;
          case 68: sbox = 170; break;
          case 69: sbox = 147; break;
          case 70: sbox = 158; break;
          case 71: sbox = 254; break;
          case 72: sbox = 167; break;
          case 73: sbox = 77; break;
          case 74: sbox = 63; break;
          case 75: sbox = 209; break;
          case 76: sbox = 8; break;
          case 77: sbox = 51; break;
          case 78: sbox = 183; break;
          case 79: sbox = 215; break;
          case 80: sbox = 58; break;
          case 81: sbox = 72; break;
          case 82: sbox = 186; break;
          case 83: sbox = 206; break;
          case 84: sbox = 195; break;
          case 85: sbox = 106; break;
          case 86: sbox = 187; break;
          case 87: sbox = 247; break;
          case 88: sbox = 177; break;
          case 89: sbox = 38; break;
          case 90: sbox = 60; break;
          case 91: sbox = 192; break;
          case 92: sbox = 56; break;
          case 93: sbox = 57; break;
          case 94: sbox = 178; break;
          case 95: sbox = 42; break;
          case 96: sbox = 126; break;
          case 97: sbox = 0; break;
          case 98: sbox = 94; break;
          case 99: sbox = 223; break;
          case 100: sbox = 132; break;
          case 101: sbox = 104; break;
          case 102: sbox = 33; break;
          case 103: sbox = 55; break;
          case 104: sbox = 185; break;
          case 105: sbox = 110; break;
          case 106: sbox = 182; break;
          case 107: sbox = 73; break;
          case 108: sbox = 129; break;
          case 109: sbox = 214; break;
          case 110: sbox = 139; break;
          case 111: sbox = 198; break;
          case 112: sbox = 188; break;
          case 113: sbox = 12; break;
          case 114: sbox = 130; break;
          case 115: sbox = 19; break;
          case 116: sbox = 194; break;
          case 117: sbox = 82; break;
          case 118: sbox = 153; break;
          case 119: sbox = 15; break;
          case 120: sbox = 222; break;
          case 121: sbox = 138; break;
          case 122: sbox = 109; break;
          case 123: sbox = 208; break;
          case 124: sbox = 47; break;
          case 125: sbox = 191; break;
          case 126: sbox = 76; break;
          case 127: sbox = 249; break;
          case 128: sbox = 240; break;
          case 129: sbox = 242; break;
          case 130: sbox = 41; break;
          case 131: sbox = 27; break;
          case 132: sbox = 61; break;
          case 133: sbox = 140; break;
          case 134: sbox = 102; break;
          case 135: sbox = 115; break;
          case 136: sbox = 231; break;
          case 137: sbox = 166; break;
          case 138: sbox = 137; break;
          case 139: sbox = 204; break;
          case 140: sbox = 207; break;
          case 141: sbox = 91; break;
          case 142: sbox = 205; break;
          case 143: sbox = 20; break;
          case 144: sbox = 134; break;
          case 145: sbox = 88; break;
          case 146: sbox = 100; break;
          case 147: sbox = 28; break;
          case 148: sbox = 25; break;
          case 149: sbox = 118; break;
          case 150: sbox = 54; break;
          case 151: sbox = 157; break;
          case 152: sbox = 18; break;
          case 153: sbox = 202; break;
          case 154: sbox = 176; break;
          case 155: sbox = 43; break;
          case 156: sbox = 105; break;
          case 157: sbox = 116; break;
          case 158: sbox = 229; break;
          case 159: sbox = 163; break;
          case 160: sbox = 211; break;
          case 161: sbox = 234; break;
          case 162: sbox = 89; break;
          case 163: sbox = 251; break;
          case 164: sbox = 111; break;
          case 165: sbox = 120; break;
          case 166: sbox = 173; break;
          case 167: sbox = 144; break;
          case 168: sbox = 79; break;
          case 169: sbox = 23; break;
          case 170: sbox = 230; break;
          case 171: sbox = 237; break;
          case 172: sbox = 90; break;
          case 173: sbox = 219; break;
          case 174: sbox = 84; break;
          case 175: sbox = 128; break;
          case 176: sbox = 179; break;
          case 177: sbox = 238; break;
          case 178: sbox = 152; break;
          case 179: sbox = 227; break;
          case 180: sbox = 114; break;
          case 181: sbox = 34; break;
          case 182: sbox = 243; break;
          case 183: sbox = 159; break;
          case 184: sbox = 68; break;
          case 185: sbox = 121; break;
          case 186: sbox = 35; break;
          case 187: sbox = 142; break;
          case 188: sbox = 11; break;
          case 189: sbox = 40; break;
          case 190: sbox = 101; break;
          case 191: sbox = 141; break;
          case 192: sbox = 99; break;
          case 193: sbox = 62; break;
          case 194: sbox = 201; break;
          case 195: sbox = 103; break;
          case 196: sbox = 71; break;
          case 197: sbox = 78; break;
          case 198: sbox = 39; break;
          case 199: sbox = 17; break;
          case 200: sbox = 168; break;
          case 201: sbox = 197; break;
          case 202: sbox = 97; break;
          case 203: sbox = 235; break;
          case 204: sbox = 70; break;
          case 205: sbox = 174; break;
          case 206: sbox = 228; break;
          case 207: sbox = 246; break;
          case 208: sbox = 155; break;
          case 209: sbox = 131; break;
          case 210: sbox = 171; break;
          case 211: sbox = 108; break;
          case 212: sbox = 119; break;
          case 213: sbox = 169; break;
          case 214: sbox = 65; break;
          case 215: sbox = 165; break;
          case 216: sbox = 156; break;
          case 217: sbox = 4; break;
          case 218: sbox = 148; break;
          case 219: sbox = 154; break;
          case 220: sbox = 2; break;
          case 221: sbox = 151; break;
          case 222: sbox = 212; break;
          case 223: sbox = 245; break;
          case 224: sbox = 93; break;
          case 225: sbox = 124; break;
          case 226: sbox = 24; break;
          case 227: sbox = 117; break;
          case 228: sbox = 95; break;
          case 229: sbox = 30; break;
          case 230: sbox = 16; break;
          case 231: sbox = 253; break;
          case 232: sbox = 200; break;
          case 233: sbox = 50; break;
          case 234: sbox = 36; break;
          case 235: sbox = 221; break;
          case 236: sbox = 145; break;
          case 237: sbox = 217; break;
          case 238: sbox = 241; break;
          case 239: sbox = 199; break;
          case 240: sbox = 248; break;
          case 241: sbox = 7; break;
          case 242: sbox = 31; break;
          case 243: sbox = 59; break;
          case 244: sbox = 252; break;
          case 245: sbox = 81; break;
          case 246: sbox = 226; break;
          case 247: sbox = 146; break;
          case 248: sbox = 45; break;
          case 249: sbox = 218; break;
          case 250: sbox = 96; break;
          case 251: sbox = 98; break;
          case 252: sbox = 172; break;
          case 253: sbox = 123; break;
          case 254: sbox = 189; break;
          default: sbox = 150;
        }
        // The low two bytes of seed XOR key, minus the offset and wrapped to 0..255, start the two
        // streams. For a low byte of 52 and an offset of 100, k0 becomes 52 - 100 + 256 = 208.
        int k = seed^key, k0 = k&0xff, k1 = ((k&0xffff)>>>8);
        k0 -= sbox;
        if(k0 < 0) k0 += 256;
        k1 -= sbox;
        if(k1 < 0) k1 += 256;
        // Even positions use k0 and odd positions use k1. After each char, its stream key becomes
        // the decoded char XOR an 8-bit left rotation by 5 of the old key, so each char depends on
        // every earlier char of the same parity.
        for(int i = 0;i < cipherStr.length;i++) {
          if(i%2 == 0) {
            cipherStr[i] ^= k0;
            k0 = (cipherStr[i] ^ ((k0<<5)|(k0>>>3))) & 0xff;
          } else {
            cipherStr[i] ^= k1;
            k1 = (cipherStr[i] ^ ((k1<<5)|(k1>>>3))) & 0xff;
          }
        }
        // Interned so that equal decoded texts share one instance.
        decodedStrings[idx] = new String(cipherStr).intern();
      }
      return decodedStrings[idx];
    }

    /**
     * Rethrows any throwable unchanged, checked ones included, without declaring it: T is inferred
     * as unchecked at the call sites. The RuntimeException return type lets callers write throw
     * sneakyThrow(t) so the compiler treats that path as ending, though the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
    }
}
