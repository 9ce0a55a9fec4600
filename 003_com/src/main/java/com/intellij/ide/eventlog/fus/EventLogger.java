package com.intellij.ide.eventlog.fus;

import com.intellij.ide.eventlog.AssetFlags;
import com.intellij.internal.statistic.eventLog.events.EventField;
import com.intellij.internal.statistic.eventLog.events.FusInputEvent;
import com.intellij.internal.statistic.eventLog.events.VarargEventId;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Methods and fields are looked up through ReflectionHelper by numeric keys.
public class EventLogger {
  protected volatile Query context;
  protected volatile SectionItem session;
  private static final AtomicInteger sequence;
  private final long startTime;
  protected final int value;
  private static AssetFlags[] tokens;
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  EventLogger() {
    try {
      long key = 14807848154343L;
      Object[] timeArgs = ReflectionHelper.noArgs();
      Method currentTime = ReflectionHelper.method(8443902114669849004L, key);
      long now;
      try {
        now = (Long) currentTime.invoke(null, timeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      startTime = now;
      Object counter = ReflectionHelper.field(8638612271465617455L, key).get(null);
      Object[] nextArgs = ReflectionHelper.noArgs();
      Method next = ReflectionHelper.method(8638600062372135482L, key);
      int nextValue;
      try {
        nextValue = (Integer) next.invoke(counter, nextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      value = nextValue;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  protected void logVarargEvent(int keyHigh, VarargEventId eventId, short keyMid, List fields, char keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
      Object[] runArgs = ReflectionHelper.args(key ^ 0x6ea06ee115ecL, (Runnable) () -> eventId.log(fields));
      Method run = ReflectionHelper.method(-9036593601206186073L, key);
      try {
        run.invoke(null, runArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @NotNull
  protected EventRecord createEventRecord(int keyHigh, short keyMid, char keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
      long fieldKey = key ^ 0x60858b328e32L;
      try {
        EventRecord record = new EventRecord();
        Object[] firstArgs = ReflectionHelper.args(ReflectionHelper.field(-7744618838693781685L, key).get(null),
            Integer.valueOf(ReflectionHelper.field(-7744440829531656375L, key).getInt(this)), fieldKey);
        Method addFirst = ReflectionHelper.method(-7744222598344571578L, key);
        Object withFirst;
        try {
          withFirst = addFirst.invoke(record, firstArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        EventField timeField = (EventField) ReflectionHelper.field(-7744402933702475242L, key).get(null);
        Object[] timeArgs = ReflectionHelper.noArgs();
        Method currentTime = ReflectionHelper.method(-7617409374249612597L, key);
        long now;
        try {
          now = (Long) currentTime.invoke(null, timeArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] elapsedArgs = ReflectionHelper.args(timeField,
            Long.valueOf(now - ReflectionHelper.field(-7744309392482199435L, key).getLong(this)), fieldKey);
        Method addElapsed = ReflectionHelper.method(-7744222598344571578L, key);
        EventRecord result;
        try {
          result = (EventRecord) addElapsed.invoke(withFirst, elapsedArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (keyMid < 0 && result == null) {
          Object[] failArgs = ReflectionHelper.args(0);
          Method fail = ReflectionHelper.method(-7744080298116254579L, key);
          try {
            fail.invoke(null, failArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return result;
      } catch (IllegalStateException e) {
        throw wrapError(e);
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void resetState(long key) {
    try {
      long innerKey = key ^ 0x67ec54073b33L;
      Object[] resetArgs = ReflectionHelper.args((int) (innerKey >>> 32), (short) (int) (innerKey << 32 >>> 48),
          (char) (int) (innerKey << 48 >>> 48));
      Method reset = ReflectionHelper.method(8153202442014372338L, key);
      try {
        reset.invoke(null, resetArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void logFlaggedEvent(boolean firstFlag, long key, boolean secondFlag, boolean thirdFlag) {
    try {
      long recordKey = key ^ 0x8f8251f82e4L;
      int recordHigh = (int) (recordKey >>> 32);
      int recordMid = (int) (recordKey << 32 >>> 48);
      int recordLow = (int) (recordKey << 48 >>> 48);
      long fieldKey = key ^ 0x687dae2d0cd6L;
      long buildKey = key ^ 0x2b98de886240L;
      long logKey = key ^ 0x1defbcf595b9L;
      int logHigh = (int) (logKey >>> 32);
      int logMid = (int) (logKey << 32 >>> 48);
      int logLow = (int) (logKey << 48 >>> 48);
      Object[] recordArgs = ReflectionHelper.args(recordHigh, (short) recordMid, (char) recordLow);
      Method createRecord = ReflectionHelper.method(1615769569609526204L, key);
      Object record;
      try {
        record = createRecord.invoke(this, recordArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] firstArgs = ReflectionHelper.args(ReflectionHelper.field(1613201419791084372L, key).get(null),
          Boolean.valueOf(firstFlag), fieldKey);
      Method addFirst = ReflectionHelper.method(1613122560017368994L, key);
      Object withFirst;
      try {
        withFirst = addFirst.invoke(record, firstArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] secondArgs = ReflectionHelper.args(ReflectionHelper.field(1613370550034375086L, key).get(null),
          Boolean.valueOf(secondFlag), fieldKey);
      Method addSecond = ReflectionHelper.method(1613122560017368994L, key);
      Object withSecond;
      try {
        withSecond = addSecond.invoke(withFirst, secondArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] thirdArgs = ReflectionHelper.args(ReflectionHelper.field(1613341100919223412L, key).get(null),
          Boolean.valueOf(thirdFlag), fieldKey);
      Method addThird = ReflectionHelper.method(1613122560017368994L, key);
      Object withThird;
      try {
        withThird = addThird.invoke(withSecond, thirdArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArgs = ReflectionHelper.args(buildKey);
      Method build = ReflectionHelper.method(1615674180348406297L, key);
      List fields;
      try {
        fields = (List) build.invoke(withThird, buildArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArgs = ReflectionHelper.args(logHigh, ReflectionHelper.field(1615931522044751193L, key).get(null),
          (short) logMid, fields, (char) logLow);
      Method log = ReflectionHelper.method(1615868878270314045L, key);
      try {
        log.invoke(this, logArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void logDualFlagEvent(long key, boolean firstFlag, boolean secondFlag) {
    try {
      long recordKey = key ^ 0x648d68216b99L;
      int recordHigh = (int) (recordKey >>> 32);
      int recordMid = (int) (recordKey << 32 >>> 48);
      int recordLow = (int) (recordKey << 48 >>> 48);
      long fieldKey = key ^ 0x408e313e5abL;
      long buildKey = key ^ 0x47ed93b68b3dL;
      long logKey = key ^ 0x719af1cb7cc4L;
      int logHigh = (int) (logKey >>> 32);
      int logMid = (int) (logKey << 32 >>> 48);
      int logLow = (int) (logKey << 48 >>> 48);
      Object[] recordArgs = ReflectionHelper.args(recordHigh, (short) recordMid, (char) recordLow);
      Method createRecord = ReflectionHelper.method(-67217914590608703L, key);
      Object record;
      try {
        record = createRecord.invoke(this, recordArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] firstArgs = ReflectionHelper.args(ReflectionHelper.field(-66865722968402582L, key).get(null),
          Boolean.valueOf(firstFlag), fieldKey);
      Method addFirst = ReflectionHelper.method(-63162412961894689L, key);
      Object withFirst;
      try {
        withFirst = addFirst.invoke(record, firstArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] secondArgs = ReflectionHelper.args(ReflectionHelper.field(-66818088968329182L, key).get(null),
          Boolean.valueOf(secondFlag), fieldKey);
      Method addSecond = ReflectionHelper.method(-63162412961894689L, key);
      Object withSecond;
      try {
        withSecond = addSecond.invoke(withFirst, secondArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArgs = ReflectionHelper.args(buildKey);
      Method build = ReflectionHelper.method(-67154398885641372L, key);
      List fields;
      try {
        fields = (List) build.invoke(withSecond, buildArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArgs = ReflectionHelper.args(logHigh, ReflectionHelper.field(-66770710703339124L, key).get(null),
          (short) logMid, fields, (char) logLow);
      Method log = ReflectionHelper.method(-67039029143019712L, key);
      try {
        log.invoke(this, logArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void logTimedEvent(long key) {
    try {
      long recordKey = key ^ 0x71b508af1658L;
      int recordHigh = (int) (recordKey >>> 32);
      int recordMid = (int) (recordKey << 32 >>> 48);
      int recordLow = (int) (recordKey << 48 >>> 48);
      long buildKey = key ^ 0x52d5f338f6fcL;
      long logKey = key ^ 0x64a291450105L;
      int logHigh = (int) (logKey >>> 32);
      int logMid = (int) (logKey << 32 >>> 48);
      int logLow = (int) (logKey << 48 >>> 48);
      Object eventId = ReflectionHelper.field(-9018462982441932262L, key).get(null);
      Object[] recordArgs = ReflectionHelper.args(recordHigh, (short) recordMid, (char) recordLow);
      Method createRecord = ReflectionHelper.method(-9020669844965114112L, key);
      Object record;
      try {
        record = createRecord.invoke(this, recordArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArgs = ReflectionHelper.args(buildKey);
      Method build = ReflectionHelper.method(-9020571143813235035L, key);
      Object fields;
      try {
        fields = build.invoke(record, buildArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArgs = ReflectionHelper.args(logHigh, eventId, (short) logMid, fields, (char) logLow);
      Method log = ReflectionHelper.method(-9020497419164867967L, key);
      try {
        log.invoke(this, logArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void logTimedValue(int keyHigh, short keyMid, char keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
      long recordKey = key ^ 0x4ca039409878L;
      int recordHigh = (int) (recordKey >>> 32);
      int recordMid = (int) (recordKey << 32 >>> 48);
      int recordLow = (int) (recordKey << 48 >>> 48);
      long buildKey = key ^ 0x6fc0c2d778dcL;
      long logKey = key ^ 0x59b7a0aa8f25L;
      int logHigh = (int) (logKey >>> 32);
      int logMid = (int) (logKey << 32 >>> 48);
      int logLow = (int) (logKey << 48 >>> 48);
      Object eventId = ReflectionHelper.field(930049903166180661L, key).get(null);
      Object[] recordArgs = ReflectionHelper.args(recordHigh, (short) recordMid, (char) recordLow);
      Method createRecord = ReflectionHelper.method(932273181872959776L, key);
      Object record;
      try {
        record = createRecord.invoke(this, recordArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArgs = ReflectionHelper.args(buildKey);
      Method build = ReflectionHelper.method(932319079051620485L, key);
      Object fields;
      try {
        fields = build.invoke(record, buildArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArgs = ReflectionHelper.args(logHigh, eventId, (short) logMid, fields, (char) logLow);
      Method log = ReflectionHelper.method(932522710372068513L, key);
      try {
        log.invoke(this, logArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void logBooleanPairEvent(int keyHigh, boolean firstFlag, short keyMid, boolean secondFlag, char keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
      long recordKey = key ^ 0x64e23956f948L;
      int recordHigh = (int) (recordKey >>> 32);
      int recordMid = (int) (recordKey << 32 >>> 48);
      int recordLow = (int) (recordKey << 48 >>> 48);
      long fieldKey = key ^ 0x467b264777aL;
      long buildKey = key ^ 0x4782c2c119ecL;
      long logKey = key ^ 0x71f5a0bcee15L;
      int logHigh = (int) (logKey >>> 32);
      int logMid = (int) (logKey << 32 >>> 48);
      int logLow = (int) (logKey << 48 >>> 48);
      Object eventId = ReflectionHelper.field(7909597636567793056L, key).get(null);
      Object[] recordArgs = ReflectionHelper.args(recordHigh, (short) recordMid, (char) recordLow);
      Method createRecord = ReflectionHelper.method(7908375676418215952L, key);
      Object record;
      try {
        record = createRecord.invoke(this, recordArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] firstArgs = ReflectionHelper.args(ReflectionHelper.field(7909486168561039793L, key).get(null),
          Boolean.valueOf(firstFlag), fieldKey);
      Method addFirst = ReflectionHelper.method(7912431409439472654L, key);
      Object withFirst;
      try {
        withFirst = addFirst.invoke(record, firstArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] secondArgs = ReflectionHelper.args(ReflectionHelper.field(7909528294820708258L, key).get(null),
          Boolean.valueOf(secondFlag), fieldKey);
      Method addSecond = ReflectionHelper.method(7912431409439472654L, key);
      Object withSecond;
      try {
        withSecond = addSecond.invoke(withFirst, secondArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArgs = ReflectionHelper.args(buildKey);
      Method build = ReflectionHelper.method(7908438598845108661L, key);
      Object fields;
      try {
        fields = build.invoke(withSecond, buildArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArgs = ReflectionHelper.args(logHigh, eventId, (short) logMid, fields, (char) logLow);
      Method log = ReflectionHelper.method(7908554269234580881L, key);
      try {
        log.invoke(this, logArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void logBooleanListEvent(boolean flag, long key) {
    try {
      long recordKey = key ^ 0x6a38b61f66d0L;
      int recordHigh = (int) (recordKey >>> 32);
      int recordMid = (int) (recordKey << 32 >>> 48);
      int recordLow = (int) (recordKey << 48 >>> 48);
      long fieldKey = key ^ 0xabd3d2de8e2L;
      long buildKey = key ^ 0x49584d888674L;
      long logKey = key ^ 0x7f2f2ff5718dL;
      int logHigh = (int) (logKey >>> 32);
      int logMid = (int) (logKey << 32 >>> 48);
      int logLow = (int) (logKey << 48 >>> 48);
      Object[] recordArgs = ReflectionHelper.args(recordHigh, (short) recordMid, (char) recordLow);
      Method createRecord = ReflectionHelper.method(-983967127201984632L, key);
      Object record;
      try {
        record = createRecord.invoke(this, recordArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] flagArgs = ReflectionHelper.args(ReflectionHelper.field(-984215857174589600L, key).get(null),
          Boolean.valueOf(flag), fieldKey);
      Method addFlag = ReflectionHelper.method(-984436004729265258L, key);
      Object withFlag;
      try {
        withFlag = addFlag.invoke(record, flagArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArgs = ReflectionHelper.args(buildKey);
      Method build = ReflectionHelper.method(-983924523895157203L, key);
      List fields;
      try {
        fields = (List) build.invoke(withFlag, buildArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArgs = ReflectionHelper.args(logHigh, ReflectionHelper.field(-983722171639710461L, key).get(null),
          (short) logMid, fields, (char) logLow);
      Method log = ReflectionHelper.method(-983795800965787127L, key);
      try {
        log.invoke(this, logArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void logSessionEvent(@NotNull long key, @NotNull @Nullable EventContext eventContext, @Nullable TargetResult target) {
    try {
      long recordKey = key ^ 0x4d9e01129f5aL;
      int recordHigh = (int) (recordKey >>> 32);
      int recordMid = (int) (recordKey << 32 >>> 48);
      int recordLow = (int) (recordKey << 48 >>> 48);
      long fieldKey = key ^ 0x2d1b8a201168L;
      long buildKey = key ^ 0x6efefa857ffeL;
      long logKey = key ^ 0x588998f88807L;
      int logHigh = (int) (logKey >>> 32);
      int logMid = (int) (logKey << 32 >>> 48);
      int logLow = (int) (logKey << 48 >>> 48);
      try {
        if (eventContext == null) {
          Object[] failArgs = ReflectionHelper.args(1);
          Method fail = ReflectionHelper.method(854894899412036567L, key);
          try {
            fail.invoke(null, failArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalStateException e) {
        throw wrapError(e);
      }
      Object eventId = ReflectionHelper.field(853084122136949707L, key).get(null);
      Object[] recordArgs = ReflectionHelper.args(recordHigh, (short) recordMid, (char) recordLow);
      Method createRecord = ReflectionHelper.method(851770470016169474L, key);
      Object record;
      try {
        record = createRecord.invoke(this, recordArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] contextArgs = ReflectionHelper.args(ReflectionHelper.field(852095947147311922L, key).get(null),
          eventContext, fieldKey);
      Method addContext = ReflectionHelper.method(854754901283838492L, key);
      Object withContext;
      try {
        withContext = addContext.invoke(record, contextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] targetArgs = ReflectionHelper.args(ReflectionHelper.field(851398551667701484L, key).get(null),
          target, fieldKey);
      Method addTarget = ReflectionHelper.method(854754901283838492L, key);
      Object withTarget;
      try {
        withTarget = addTarget.invoke(withContext, targetArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArgs = ReflectionHelper.args(buildKey);
      Method build = ReflectionHelper.method(851816386251650983L, key);
      Object fields;
      try {
        fields = build.invoke(withTarget, buildArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArgs = ReflectionHelper.args(logHigh, eventId, (short) logMid, fields, (char) logLow);
      Method log = ReflectionHelper.method(852021768844749699L, key);
      try {
        log.invoke(this, logArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void logRecordEvent(@NotNull EventContext eventContext, long key) {
    try {
      long recordKey = key ^ 0x4ae775e1080L;
      int recordHigh = (int) (recordKey >>> 32);
      int recordMid = (int) (recordKey << 32 >>> 48);
      int recordLow = (int) (recordKey << 48 >>> 48);
      long fieldKey = key ^ 0x642bfc6c9eb2L;
      long buildKey = key ^ 0x27ce8cc9f024L;
      long logKey = key ^ 0x11b9eeb407ddL;
      int logHigh = (int) (logKey >>> 32);
      int logMid = (int) (logKey << 32 >>> 48);
      int logLow = (int) (logKey << 48 >>> 48);
      try {
        if (eventContext == null) {
          Object[] failArgs = ReflectionHelper.args(2);
          Method fail = ReflectionHelper.method(-8933035744386882547L, key);
          try {
            fail.invoke(null, failArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalStateException e) {
        throw wrapError(e);
      }
      Object eventId = ReflectionHelper.field(-8931342300941208438L, key).get(null);
      Object[] recordArgs = ReflectionHelper.args(recordHigh, (short) recordMid, (char) recordLow);
      Method createRecord = ReflectionHelper.method(-8932800204768822824L, key);
      Object record;
      try {
        record = createRecord.invoke(this, recordArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] contextArgs = ReflectionHelper.args(ReflectionHelper.field(-8932597873408772888L, key).get(null),
          eventContext, fieldKey);
      Method addContext = ReflectionHelper.method(-8933177668203932218L, key);
      Object withContext;
      try {
        withContext = addContext.invoke(record, contextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArgs = ReflectionHelper.args(buildKey);
      Method build = ReflectionHelper.method(-8932877435378173827L, key);
      Object fields;
      try {
        fields = build.invoke(withContext, buildArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArgs = ReflectionHelper.args(logHigh, eventId, (short) logMid, fields, (char) logLow);
      Method log = ReflectionHelper.method(-8932691430470015911L, key);
      try {
        log.invoke(this, logArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void logContextEvent(@NotNull EventContext eventContext, @Nullable long key, @Nullable TargetResult target) {
    try {
      long recordKey = key ^ 0x58eee6ca70baL;
      int recordHigh = (int) (recordKey >>> 32);
      int recordMid = (int) (recordKey << 32 >>> 48);
      int recordLow = (int) (recordKey << 48 >>> 48);
      long fieldKey = key ^ 0x386b6df8fe88L;
      long buildKey = key ^ 0x7b8e1d5d901eL;
      long logKey = key ^ 0x4df97f2067e7L;
      int logHigh = (int) (logKey >>> 32);
      int logMid = (int) (logKey << 32 >>> 48);
      int logLow = (int) (logKey << 48 >>> 48);
      try {
        if (eventContext == null) {
          Object[] failArgs = ReflectionHelper.args(3);
          Method fail = ReflectionHelper.method(-2000399704299961289L, key);
          try {
            fail.invoke(null, failArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalStateException e) {
        throw wrapError(e);
      }
      Object eventId = ReflectionHelper.field(-2002054181096858823L, key).get(null);
      Object[] recordArgs = ReflectionHelper.args(recordHigh, (short) recordMid, (char) recordLow);
      Method createRecord = ReflectionHelper.method(-2003523722444285470L, key);
      Object record;
      try {
        record = createRecord.invoke(this, recordArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] contextArgs = ReflectionHelper.args(ReflectionHelper.field(-2003163060837346094L, key).get(null),
          eventContext, fieldKey);
      Method addContext = ReflectionHelper.method(-2000541077805402628L, key);
      Object withContext;
      try {
        withContext = addContext.invoke(record, contextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] targetArgs = ReflectionHelper.args(ReflectionHelper.field(-2003869802099664628L, key).get(null),
          target, fieldKey);
      Method addTarget = ReflectionHelper.method(-2000541077805402628L, key);
      Object withTarget;
      try {
        withTarget = addTarget.invoke(withContext, targetArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArgs = ReflectionHelper.args(buildKey);
      Method build = ReflectionHelper.method(-2003443168267593657L, key);
      Object fields;
      try {
        fields = build.invoke(withTarget, buildArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArgs = ReflectionHelper.args(logHigh, eventId, (short) logMid, fields, (char) logLow);
      Method log = ReflectionHelper.method(-2003283555949689757L, key);
      try {
        log.invoke(this, logArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void logInputEvent(@Nullable int keyHigh, @Nullable FusInputEvent inputEvent, @Nullable @NotNull TargetResult target, short keyMid, @NotNull EventContext eventContext, char keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
      long recordKey = key ^ 0x1f75359f010bL;
      int recordHigh = (int) (recordKey >>> 32);
      int recordMid = (int) (recordKey << 32 >>> 48);
      int recordLow = (int) (recordKey << 48 >>> 48);
      long fieldKey = key ^ 0x7ff0bead8f39L;
      long buildKey = key ^ 0x3c15ce08e1afL;
      long logKey = key ^ 0xa62ac751656L;
      int logHigh = (int) (logKey >>> 32);
      int logMid = (int) (logKey << 32 >>> 48);
      int logLow = (int) (logKey << 48 >>> 48);
      try {
        if (eventContext == null) {
          Object[] failArgs = ReflectionHelper.args(4);
          Method fail = ReflectionHelper.method(-7670649916893235834L, key);
          try {
            fail.invoke(null, failArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalStateException e) {
        throw wrapError(e);
      }
      Object eventId = ReflectionHelper.field(-7672292967471851171L, key).get(null);
      Object[] recordArgs = ReflectionHelper.args(recordHigh, (short) recordMid, (char) recordLow);
      Method createRecord = ReflectionHelper.method(-7673207624263358381L, key);
      Object record;
      try {
        record = createRecord.invoke(this, recordArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] inputArgs = ReflectionHelper.args(ReflectionHelper.field(-7672184523854199411L, key).get(null),
          inputEvent, fieldKey);
      Method addInput = ReflectionHelper.method(-7670226208599997363L, key);
      Object withInput;
      try {
        withInput = addInput.invoke(record, inputArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] targetArgs = ReflectionHelper.args(ReflectionHelper.field(-7673688926705227587L, key).get(null),
          target, fieldKey);
      Method addTarget = ReflectionHelper.method(-7670226208599997363L, key);
      Object withTarget;
      try {
        withTarget = addTarget.invoke(withInput, targetArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] contextArgs = ReflectionHelper.args(ReflectionHelper.field(-7673550659327728285L, key).get(null),
          eventContext, fieldKey);
      Method addContext = ReflectionHelper.method(-7670226208599997363L, key);
      Object withContext;
      try {
        withContext = addContext.invoke(withTarget, contextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArgs = ReflectionHelper.args(buildKey);
      Method build = ReflectionHelper.method(-7673271102454404618L, key);
      Object fields;
      try {
        fields = build.invoke(withContext, buildArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArgs = ReflectionHelper.args(logHigh, eventId, (short) logMid, fields, (char) logLow);
      Method log = ReflectionHelper.method(-7673096221528312366L, key);
      try {
        log.invoke(this, logArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void clearContext(long key) {
    try {
      long clearKey = key ^ 0x74901fe82bf7L;
      String[] guard = EventGuard.getState();
      Query query;
      resolved: {
        IllegalStateException failure;
        try {
          query = (Query) ReflectionHelper.field(-8841359916232461158L, key).get(this);
          if (guard == null) {
            break resolved;
          }
          if (query == null) {
            return;
          }
        } catch (IllegalStateException e) {
          try {
            throw wrapError(e);
          } catch (IllegalStateException rethrown) {
            failure = rethrown;
            throw wrapError(failure);
          }
        }
        try {
          query = (Query) ReflectionHelper.field(-8841359916232461158L, key).get(this);
          break resolved;
        } catch (IllegalStateException e) {
          failure = e;
        }
        throw wrapError(failure);
      }
      Object[] clearArgs = ReflectionHelper.args(clearKey);
      Method clear = ReflectionHelper.method(-8839883137648979252L, key);
      try {
        clear.invoke(query, clearArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void logFullEvent(@NotNull long key, @NotNull EventContext eventContext, @NotNull @Nullable TargetResult target, @Nullable String text, @Nullable FusInputEvent inputEvent) {
    try {
      long queryKey = key ^ 0x201a0619721L;
      int queryHigh = (int) (queryKey >>> 32);
      int queryMid = (int) (queryKey << 32 >>> 48);
      int queryLow = (int) (queryKey << 48 >>> 48);
      long recordKey = key ^ 0x511545a07ef3L;
      int recordHigh = (int) (recordKey >>> 32);
      int recordMid = (int) (recordKey << 32 >>> 48);
      int recordLow = (int) (recordKey << 48 >>> 48);
      long fieldKey = key ^ 0x3190ce92f0c1L;
      long buildKey = key ^ 0x7275be379e57L;
      long logKey = key ^ 0x4402dc4a69aeL;
      int logHigh = (int) (logKey >>> 32);
      int logMid = (int) (logKey << 32 >>> 48);
      int logLow = (int) (logKey << 48 >>> 48);
      EventGuard.getState();
      try {
        if (eventContext == null) {
          Object[] failArgs = ReflectionHelper.args(5);
          Method fail = ReflectionHelper.method(-1552564385035220354L, key);
          try {
            fail.invoke(null, failArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalStateException e) {
        throw wrapError(e);
      }
      Object record;
      created: {
        try {
          record = target;
          if (key <= 0L) {
            break created;
          }
          if (record == null) {
            Object[] failArgs = ReflectionHelper.args(6);
            Method fail = ReflectionHelper.method(-1552564385035220354L, key);
            try {
              fail.invoke(null, failArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        } catch (IllegalStateException e) {
          throw wrapError(e);
        }
        Query query = new Query(queryHigh, this, (short) queryMid, eventContext, target, (char) queryLow, text, inputEvent);
        ReflectionHelper.field(-1549995778579801174L, key).set(this, query);
        Object[] recordArgs = ReflectionHelper.args(recordHigh, (short) recordMid, (char) recordLow);
        Method createRecord = ReflectionHelper.method(-1550641035988052053L, key);
        try {
          record = createRecord.invoke(this, recordArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object[] targetArgs = ReflectionHelper.args(ReflectionHelper.field(-1550967857043630267L, key).get(null),
          target, fieldKey);
      Method addTarget = ReflectionHelper.method(-1552141504053576779L, key);
      Object withTarget;
      try {
        withTarget = addTarget.invoke(record, targetArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] textArgs = ReflectionHelper.args(ReflectionHelper.field(-1550064885733605613L, key).get(null),
          text, fieldKey);
      Method addText = ReflectionHelper.method(-1552141504053576779L, key);
      Object withText;
      try {
        withText = addText.invoke(withTarget, textArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] inputArgs = ReflectionHelper.args(ReflectionHelper.field(-1549622330402751883L, key).get(null),
          inputEvent, fieldKey);
      Method addInput = ReflectionHelper.method(-1552141504053576779L, key);
      Object withInput;
      try {
        withInput = addInput.invoke(withText, inputArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] contextArgs = ReflectionHelper.args(ReflectionHelper.field(-1550825740835939685L, key).get(null),
          eventContext, fieldKey);
      Method addContext = ReflectionHelper.method(-1552141504053576779L, key);
      Object withContext;
      try {
        withContext = addContext.invoke(withInput, contextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArgs = ReflectionHelper.args(buildKey);
      Method build = ReflectionHelper.method(-1550541235090876914L, key);
      List fields;
      try {
        fields = (List) build.invoke(withContext, buildArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      try {
        Object[] logArgs = ReflectionHelper.args(logHigh, ReflectionHelper.field(-1549904543651769040L, key).get(null),
            (short) logMid, fields, (char) logLow);
        Method log = ReflectionHelper.method(-1550397416441198038L, key);
        try {
          log.invoke(this, logArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        int stateSize = AssetFlags.isEnabled() ? 1 : 0;
        if (key >= 0L) {
          if (stateSize != 0) {
            return;
          }
          stateSize = 2;
        }
        EventGuard.setState(new String[stateSize]);
        return;
      } catch (IllegalStateException e) {
        throw wrapError(e);
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void clearContextFlag(boolean finished, long key) {
    try {
      long finishKey = key ^ 0xe2256b2cf23L;
      String[] guard = EventGuard.getState();
      EventLogger owner;
      assigned: {
        done: {
          IllegalStateException failure;
          try {
            owner = this;
            if (guard == null) {
              break assigned;
            }
            if ((Query) ReflectionHelper.field(2534155813489447676L, key).get(owner) == null) {
              break done;
            }
          } catch (IllegalStateException e) {
            try {
              throw wrapError(e);
            } catch (IllegalStateException rethrown) {
              failure = rethrown;
              throw wrapError(failure);
            }
          }
          try {
            Object query = ReflectionHelper.field(2534155813489447676L, key).get(this);
            Object[] finishArgs = ReflectionHelper.args(finished, finishKey);
            Method finish = ReflectionHelper.method(2536692920005090435L, key);
            try {
              finish.invoke(query, finishArgs);
              break done;
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (IllegalStateException e) {
            failure = e;
          }
          throw wrapError(failure);
        }
        owner = this;
      }
      ReflectionHelper.field(2534155813489447676L, key).set(owner, null);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void clearSession(int keyHigh, short keyMid, char keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
      long clearKey = key ^ 0x61222efa75d6L;
      String[] guard = EventGuard.getState();
      SectionItem item;
      resolved: {
        IllegalStateException failure;
        try {
          item = (SectionItem) ReflectionHelper.field(-175381167333947532L, key).get(this);
          if (guard == null) {
            break resolved;
          }
          if (item == null) {
            return;
          }
        } catch (IllegalStateException e) {
          try {
            throw wrapError(e);
          } catch (IllegalStateException rethrown) {
            failure = rethrown;
            throw wrapError(failure);
          }
        }
        try {
          item = (SectionItem) ReflectionHelper.field(-175381167333947532L, key).get(this);
          break resolved;
        } catch (IllegalStateException e) {
          failure = e;
        }
        throw wrapError(failure);
      }
      Object[] clearArgs = ReflectionHelper.args(clearKey);
      Method clear = ReflectionHelper.method(-175459262714713972L, key);
      try {
        clear.invoke(item, clearArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void setSessionFlag(boolean finished, long key) {
    try {
      long finishKey = key ^ 0xa016a6f3504L;
      String[] guard = EventGuard.getState();
      SectionItem item;
      resolved: {
        IllegalStateException failure;
        try {
          item = (SectionItem) ReflectionHelper.field(7699960879468630079L, key).get(this);
          if (guard == null) {
            break resolved;
          }
          if (item == null) {
            return;
          }
        } catch (IllegalStateException e) {
          try {
            throw wrapError(e);
          } catch (IllegalStateException rethrown) {
            failure = rethrown;
            throw wrapError(failure);
          }
        }
        try {
          item = (SectionItem) ReflectionHelper.field(7699960879468630079L, key).get(this);
          break resolved;
        } catch (IllegalStateException e) {
          failure = e;
        }
        throw wrapError(failure);
      }
      Object[] finishArgs = ReflectionHelper.args(finished, finishKey);
      Method finish = ReflectionHelper.method(7699042404581352806L, key);
      try {
        finish.invoke(item, finishArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void clearSessionState(long key) {
    try {
      long clearKey = key ^ 0x1a2920541c68L;
      String[] guard = EventGuard.getState();
      SectionItem item;
      resolved: {
        IllegalStateException failure;
        try {
          item = (SectionItem) ReflectionHelper.field(-6425025992723391439L, key).get(this);
          if (guard == null) {
            break resolved;
          }
          if (item == null) {
            return;
          }
        } catch (IllegalStateException e) {
          try {
            throw wrapError(e);
          } catch (IllegalStateException rethrown) {
            failure = rethrown;
            throw wrapError(failure);
          }
        }
        try {
          item = (SectionItem) ReflectionHelper.field(-6425025992723391439L, key).get(this);
          break resolved;
        } catch (IllegalStateException e) {
          failure = e;
        }
        throw wrapError(failure);
      }
      Object[] clearArgs = ReflectionHelper.args(clearKey);
      Method clear = ReflectionHelper.method(-6424868976807326468L, key);
      try {
        clear.invoke(item, clearArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void createSession(long key) {
    try {
      long sessionKey = key ^ 0x324bca0cac38L;
      SectionItem item = new SectionItem(this, (int) (sessionKey >>> 32), (short) (int) (sessionKey << 32 >>> 48),
          (char) (int) (sessionKey << 48 >>> 48));
      ReflectionHelper.field(7176991845276572029L, key).set(this, item);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void setContextFlag(long key, boolean finished) {
    try {
      long finishKey = key ^ 0x52a7b1abe90bL;
      String[] guard = EventGuard.getState();
      EventLogger owner;
      assigned: {
        done: {
          IllegalStateException failure;
          try {
            owner = this;
            if (guard == null) {
              break assigned;
            }
            if ((SectionItem) ReflectionHelper.field(-7539165519774011973L, key).get(owner) == null) {
              break done;
            }
          } catch (IllegalStateException e) {
            try {
              throw wrapError(e);
            } catch (IllegalStateException rethrown) {
              failure = rethrown;
              throw wrapError(failure);
            }
          }
          try {
            Object item = ReflectionHelper.field(-7539165519774011973L, key).get(this);
            Object[] finishArgs = ReflectionHelper.args(finished, finishKey);
            Method finish = ReflectionHelper.method(-7540008431655924518L, key);
            try {
              finish.invoke(item, finishArgs);
              break done;
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (IllegalStateException e) {
            failure = e;
          }
          throw wrapError(failure);
        }
        owner = this;
      }
      ReflectionHelper.field(-7539165519774011973L, key).set(owner, null);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void logCompositeEvent(boolean flag, @NotNull EventContext eventContext, @NotNull Session eventSession, @Nullable Event event, long key) {
    try {
      long recordKey = key ^ 0x22bd2a292403L;
      int recordHigh = (int) (recordKey >>> 32);
      int recordMid = (int) (recordKey << 32 >>> 48);
      int recordLow = (int) (recordKey << 48 >>> 48);
      long fieldKey = key ^ 0x4238a11baa31L;
      long buildKey = key ^ 0x1ddd1bec4a7L;
      long logKey = key ^ 0x37aab3c3335eL;
      int logHigh = (int) (logKey >>> 32);
      int logMid = (int) (logKey << 32 >>> 48);
      int logLow = (int) (logKey << 48 >>> 48);
      try {
        if (eventContext == null) {
          Object[] failArgs = ReflectionHelper.args(7);
          Method fail = ReflectionHelper.method(-5727350285835906930L, key);
          try {
            fail.invoke(null, failArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalStateException e) {
        throw wrapError(e);
      }
      try {
        if (key > 0L && eventSession == null) {
          Object[] failArgs = ReflectionHelper.args(8);
          Method fail = ReflectionHelper.method(-5727350285835906930L, key);
          try {
            fail.invoke(null, failArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalStateException e) {
        throw wrapError(e);
      }
      Object eventId = ReflectionHelper.field(-5725932372663408577L, key).get(null);
      Object[] recordArgs = ReflectionHelper.args(recordHigh, (short) recordMid, (char) recordLow);
      Method createRecord = ReflectionHelper.method(-5725350998294098597L, key);
      Object record;
      try {
        record = createRecord.invoke(this, recordArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] flagArgs = ReflectionHelper.args(ReflectionHelper.field(-5727430415388832333L, key).get(null),
          Boolean.valueOf(flag), fieldKey);
      Method addFlag = ReflectionHelper.method(-5726929256740052667L, key);
      Object withFlag;
      try {
        withFlag = addFlag.invoke(record, flagArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] contextArgs = ReflectionHelper.args(ReflectionHelper.field(-5725711624900689813L, key).get(null),
          eventContext, fieldKey);
      Method addContext = ReflectionHelper.method(-5726929256740052667L, key);
      Object withContext;
      try {
        withContext = addContext.invoke(withFlag, contextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] sessionArgs = ReflectionHelper.args(ReflectionHelper.field(-5725529336957148721L, key).get(null),
          eventSession, fieldKey);
      Method addSession = ReflectionHelper.method(-5726929256740052667L, key);
      Object withSession;
      try {
        withSession = addSession.invoke(withContext, sessionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] eventArgs = ReflectionHelper.args(ReflectionHelper.field(-5725607658176164612L, key).get(null),
          event, fieldKey);
      Method addEvent = ReflectionHelper.method(-5726929256740052667L, key);
      Object withEvent;
      try {
        withEvent = addEvent.invoke(withSession, eventArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArgs = ReflectionHelper.args(buildKey);
      Method build = ReflectionHelper.method(-5725432618055807746L, key);
      Object fields;
      try {
        fields = build.invoke(withEvent, buildArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArgs = ReflectionHelper.args(logHigh, eventId, (short) logMid, fields, (char) logLow);
      Method log = ReflectionHelper.method(-5725321508920782630L, key);
      try {
        log.invoke(this, logArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void logRequiredEvent(long key, @NotNull boolean flag, @NotNull EventContext eventContext) {
    try {
      long recordKey = key ^ 0x168b1b437a8dL;
      int recordHigh = (int) (recordKey >>> 32);
      int recordMid = (int) (recordKey << 32 >>> 48);
      int recordLow = (int) (recordKey << 48 >>> 48);
      long fieldKey = key ^ 0x760e9071f4bfL;
      long buildKey = key ^ 0x35ebe0d49a29L;
      long logKey = key ^ 0x39c82a96dd0L;
      int logHigh = (int) (logKey >>> 32);
      int logMid = (int) (logKey << 32 >>> 48);
      int logLow = (int) (logKey << 48 >>> 48);
      try {
        if (eventContext == null) {
          Object[] failArgs = ReflectionHelper.args(9);
          Method fail = ReflectionHelper.method(-1294105992926163456L, key);
          try {
            fail.invoke(null, failArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalStateException e) {
        throw wrapError(e);
      }
      Object eventId = ReflectionHelper.field(-1295047413899851036L, key).get(null);
      Object[] recordArgs = ReflectionHelper.args(recordHigh, (short) recordMid, (char) recordLow);
      Method createRecord = ReflectionHelper.method(-1295554895190240299L, key);
      Object record;
      try {
        record = createRecord.invoke(this, recordArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] flagArgs = ReflectionHelper.args(ReflectionHelper.field(-1294186381264727235L, key).get(null),
          Boolean.valueOf(flag), fieldKey);
      Method addFlag = ReflectionHelper.method(-1293685274682982453L, key);
      Object withFlag;
      try {
        withFlag = addFlag.invoke(record, flagArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] contextArgs = ReflectionHelper.args(ReflectionHelper.field(-1295880372360175899L, key).get(null),
          eventContext, fieldKey);
      Method addContext = ReflectionHelper.method(-1293685274682982453L, key);
      Object withContext;
      try {
        withContext = addContext.invoke(withFlag, contextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArgs = ReflectionHelper.args(buildKey);
      Method build = ReflectionHelper.method(-1295601381617233296L, key);
      Object fields;
      try {
        fields = build.invoke(withContext, buildArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArgs = ReflectionHelper.args(logHigh, eventId, (short) logMid, fields, (char) logLow);
      Method log = ReflectionHelper.method(-1295446396170285484L, key);
      try {
        log.invoke(this, logArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void logTypedEvent(long key, boolean flag, Session eventSession) {
    try {
      long recordKey = key ^ 0x95da5b0338eL;
      int recordHigh = (int) (recordKey >>> 32);
      int recordMid = (int) (recordKey << 32 >>> 48);
      int recordLow = (int) (recordKey << 48 >>> 48);
      long fieldKey = key ^ 0x69d82e82bdbcL;
      long buildKey = key ^ 0x2a3d5e27d32aL;
      long logKey = key ^ 0x1c4a3c5a24d3L;
      int logHigh = (int) (logKey >>> 32);
      int logMid = (int) (logKey << 32 >>> 48);
      int logLow = (int) (logKey << 48 >>> 48);
      Object[] recordArgs = ReflectionHelper.args(recordHigh, (short) recordMid, (char) recordLow);
      Method createRecord = ReflectionHelper.method(-6411335343079318826L, key);
      Object record;
      try {
        record = createRecord.invoke(this, recordArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] flagArgs = ReflectionHelper.args(ReflectionHelper.field(-6410522769533822402L, key).get(null),
          Boolean.valueOf(flag), fieldKey);
      Method addFlag = ReflectionHelper.method(-6410601603519301944L, key);
      Object withFlag;
      try {
        withFlag = addFlag.invoke(record, flagArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] sessionArgs = ReflectionHelper.args(ReflectionHelper.field(-6410875685676616126L, key).get(null),
          eventSession, fieldKey);
      Method addSession = ReflectionHelper.method(-6410601603519301944L, key);
      EventRecord withSession;
      try {
        withSession = (EventRecord) addSession.invoke(withFlag, sessionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object eventId = ReflectionHelper.field(-6411786944032482227L, key).get(null);
      Object[] buildArgs = ReflectionHelper.args(buildKey);
      Method build = ReflectionHelper.method(-6411429602765284493L, key);
      Object fields;
      try {
        fields = build.invoke(withSession, buildArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArgs = ReflectionHelper.args(logHigh, eventId, (short) logMid, fields, (char) logLow);
      Method log = ReflectionHelper.method(-6411233010778732713L, key);
      try {
        log.invoke(this, logArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void logSessionTargetEvent(boolean flag, int keyHigh, @Nullable Session eventSession, short keyMid, char keyLow, @Nullable TargetResult target) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
      long recordKey = key ^ 0x25d37a0b4a05L;
      int recordHigh = (int) (recordKey >>> 32);
      int recordMid = (int) (recordKey << 32 >>> 48);
      int recordLow = (int) (recordKey << 48 >>> 48);
      long fieldKey = key ^ 0x4556f139c437L;
      long buildKey = key ^ 0x6b3819caaa1L;
      long logKey = key ^ 0x30c4e3e15d58L;
      int logHigh = (int) (logKey >>> 32);
      int logMid = (int) (logKey << 32 >>> 48);
      int logLow = (int) (logKey << 48 >>> 48);
      Object[] recordArgs = ReflectionHelper.args(recordHigh, (short) recordMid, (char) recordLow);
      Method createRecord = ReflectionHelper.method(-2410146016253516963L, key);
      Object record;
      try {
        record = createRecord.invoke(this, recordArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] flagArgs = ReflectionHelper.args(ReflectionHelper.field(-2413345492104027211L, key).get(null),
          Boolean.valueOf(flag), fieldKey);
      Method addFlag = ReflectionHelper.method(-2412843904495399101L, key);
      Object withFlag;
      try {
        withFlag = addFlag.invoke(record, flagArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] sessionArgs = ReflectionHelper.args(ReflectionHelper.field(-2410320762713600055L, key).get(null),
          eventSession, fieldKey);
      Method addSession = ReflectionHelper.method(-2412843904495399101L, key);
      Object withSession;
      try {
        withSession = addSession.invoke(withFlag, sessionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] targetArgs = ReflectionHelper.args(ReflectionHelper.field(-2409515729986083917L, key).get(null),
          target, fieldKey);
      Method addTarget = ReflectionHelper.method(-2412843904495399101L, key);
      EventRecord withTarget;
      try {
        withTarget = (EventRecord) addTarget.invoke(withSession, targetArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object eventId = ReflectionHelper.field(-2409914163718313812L, key).get(null);
      Object[] buildArgs = ReflectionHelper.args(buildKey);
      Method build = ReflectionHelper.method(-2410223839801040136L, key);
      Object fields;
      try {
        fields = build.invoke(withTarget, buildArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArgs = ReflectionHelper.args(logHigh, eventId, (short) logMid, fields, (char) logLow);
      Method log = ReflectionHelper.method(-2410106374114640164L, key);
      try {
        log.invoke(this, logArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void logCountEvent(int keyHigh, short keyMid, char keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
      long recordKey = key ^ 0x55b88bdd7c88L;
      int recordHigh = (int) (recordKey >>> 32);
      int recordMid = (int) (recordKey << 32 >>> 48);
      int recordLow = (int) (recordKey << 48 >>> 48);
      long buildKey = key ^ 0x76d8704a9c2cL;
      long logKey = key ^ 0x40af12376bd5L;
      int logHigh = (int) (logKey >>> 32);
      int logMid = (int) (logKey << 32 >>> 48);
      int logLow = (int) (logKey << 48 >>> 48);
      Object eventId = ReflectionHelper.field(-1722536714351993079L, key).get(null);
      Object[] recordArgs = ReflectionHelper.args(recordHigh, (short) recordMid, (char) recordLow);
      Method createRecord = ReflectionHelper.method(-1729381585591675440L, key);
      Object record;
      try {
        record = createRecord.invoke(this, recordArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArgs = ReflectionHelper.args(buildKey);
      Method build = ReflectionHelper.method(-1729282905883208587L, key);
      Object fields;
      try {
        fields = build.invoke(record, buildArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArgs = ReflectionHelper.args(logHigh, eventId, (short) logMid, fields, (char) logLow);
      Method log = ReflectionHelper.method(-1729129994922506159L, key);
      try {
        log.invoke(this, logArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void logSimpleEvent(long key) {
    try {
      long recordKey = key ^ 0x1f5b7c65685dL;
      int recordHigh = (int) (recordKey >>> 32);
      int recordMid = (int) (recordKey << 32 >>> 48);
      int recordLow = (int) (recordKey << 48 >>> 48);
      long buildKey = key ^ 0x3c3b87f288f9L;
      long logKey = key ^ 0xa4ce58f7f00L;
      int logHigh = (int) (logKey >>> 32);
      int logMid = (int) (logKey << 32 >>> 48);
      int logLow = (int) (logKey << 48 >>> 48);
      Object eventId = ReflectionHelper.field(-230278332352607008L, key).get(null);
      Object[] recordArgs = ReflectionHelper.args(recordHigh, (short) recordMid, (char) recordLow);
      Method createRecord = ReflectionHelper.method(-228194293669641979L, key);
      Object record;
      try {
        record = createRecord.invoke(this, recordArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArgs = ReflectionHelper.args(buildKey);
      Method build = ReflectionHelper.method(-228257823634161504L, key);
      Object fields;
      try {
        fields = build.invoke(record, buildArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArgs = ReflectionHelper.args(logHigh, eventId, (short) logMid, fields, (char) logLow);
      Method log = ReflectionHelper.method(-228083183209161596L, key);
      try {
        log.invoke(this, logArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void logFlushEvent(int keyHigh, short keyMid, char keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
      long recordKey = key ^ 0x5eb82be35b24L;
      int recordHigh = (int) (recordKey >>> 32);
      int recordMid = (int) (recordKey << 32 >>> 48);
      int recordLow = (int) (recordKey << 48 >>> 48);
      long buildKey = key ^ 0x7dd8d074bb80L;
      long logKey = key ^ 0x4bafb2094c79L;
      int logHigh = (int) (logKey >>> 32);
      int logMid = (int) (logKey << 32 >>> 48);
      int logLow = (int) (logKey << 48 >>> 48);
      Object eventId = ReflectionHelper.field(-3479941609433974708L, key).get(null);
      Object[] recordArgs = ReflectionHelper.args(recordHigh, (short) recordMid, (char) recordLow);
      Method createRecord = ReflectionHelper.method(-3482395643236126084L, key);
      Object record;
      try {
        record = createRecord.invoke(this, recordArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArgs = ReflectionHelper.args(buildKey);
      Method build = ReflectionHelper.method(-3482318959127874599L, key);
      Object fields;
      try {
        fields = build.invoke(record, buildArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArgs = ReflectionHelper.args(logHigh, eventId, (short) logMid, fields, (char) logLow);
      Method log = ReflectionHelper.method(-3482146251588898819L, key);
      try {
        log.invoke(this, logArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void logFieldEvent(FieldData fieldData, long key) {
    try {
      long recordKey = key ^ 0x2d849efaf03fL;
      int recordHigh = (int) (recordKey >>> 32);
      int recordMid = (int) (recordKey << 32 >>> 48);
      int recordLow = (int) (recordKey << 48 >>> 48);
      long fieldKey = key ^ 0x4d0115c87e0dL;
      long buildKey = key ^ 0xee4656d109bL;
      long logKey = key ^ 0x38930710e762L;
      int logHigh = (int) (logKey >>> 32);
      int logMid = (int) (logKey << 32 >>> 48);
      int logLow = (int) (logKey << 48 >>> 48);
      Object[] recordArgs = ReflectionHelper.args(recordHigh, (short) recordMid, (char) recordLow);
      Method createRecord = ReflectionHelper.method(7257401954606995815L, key);
      Object record;
      try {
        record = createRecord.invoke(this, recordArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] dataArgs = ReflectionHelper.args(ReflectionHelper.field(7255436267753692270L, key).get(null),
          fieldData, fieldKey);
      Method addData = ReflectionHelper.method(7258064371478459769L, key);
      Object withData;
      try {
        withData = addData.invoke(record, dataArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArgs = ReflectionHelper.args(buildKey);
      Method build = ReflectionHelper.method(7257307154125330626L, key);
      List fields;
      try {
        fields = (List) build.invoke(withData, buildArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArgs = ReflectionHelper.args(logHigh, ReflectionHelper.field(7255309881953717157L, key).get(null),
          (short) logMid, fields, (char) logLow);
      Method log = ReflectionHelper.method(7257442301235709158L, key);
      try {
        log.invoke(this, logArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void logListEvent(@Nullable int keyHigh, short keyMid, @Nullable TargetResult target, char keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
      long recordKey = key ^ 0x3eb446c2b3b8L;
      int recordHigh = (int) (recordKey >>> 32);
      int recordMid = (int) (recordKey << 32 >>> 48);
      int recordLow = (int) (recordKey << 48 >>> 48);
      long fieldKey = key ^ 0x5e31cdf03d8aL;
      long buildKey = key ^ 0x1dd4bd55531cL;
      long logKey = key ^ 0x2ba3df28a4e5L;
      int logHigh = (int) (logKey >>> 32);
      int logMid = (int) (logKey << 32 >>> 48);
      int logLow = (int) (logKey << 48 >>> 48);
      Object[] recordArgs = ReflectionHelper.args(recordHigh, (short) recordMid, (char) recordLow);
      Method createRecord = ReflectionHelper.method(2823875234739460832L, key);
      Object record;
      try {
        record = createRecord.invoke(this, recordArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] targetArgs = ReflectionHelper.args(ReflectionHelper.field(2824519282484795918L, key).get(null),
          target, fieldKey);
      Method addTarget = ReflectionHelper.method(2827908892235413246L, key);
      Object withTarget;
      try {
        withTarget = addTarget.invoke(record, targetArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArgs = ReflectionHelper.args(buildKey);
      Method build = ReflectionHelper.method(2823811217094794053L, key);
      List fields;
      try {
        fields = (List) build.invoke(withTarget, buildArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArgs = ReflectionHelper.args(logHigh, ReflectionHelper.field(2825605591779292711L, key).get(null),
          (short) logMid, fields, (char) logLow);
      Method log = ReflectionHelper.method(2823913520590227297L, key);
      try {
        log.invoke(this, logArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static void assertionFail(int code) {
    long key = 97115468435816L;
    String[] guard = EventGuard.getState();
    String format;
    switch (code) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
        format = decodeString(1962904320 - 1361, -1962904320 - 5809, (int) key);
        break;
      default:
        format = decodeString(1962904320 - 1362, -1962904320 - 16491, (int) key);
    }

    int size = code;
    if (guard != null) {
      switch (code) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
          size = 3;
          break;
        default:
          size = 2;
      }
    }

    Object[] args = new Object[size];
    if (guard != null) {
      switch (code) {
        case 1:
        case 4:
        case 5:
        case 7:
        case 9:
          args[0] = decodeString(1962904320 - 1363, -1962904320 - 352, (int) key);
          break;
        case 2:
        case 3:
          args[0] = decodeString(1962904320 - 1366, 1962904320 + 11511, (int) key);
          break;
        case 6:
          args[0] = decodeString(1962904320 - 1365, -1962904320 - 7970, (int) key);
          break;
        case 8:
          args[0] = decodeString(1962904320 - 1368, -1962904320 - 15425, (int) key);
          break;
        default:
          args[0] = decodeString(1962904320 - 1364, 1962904320 + 5590, (int) key);
      }
    }

    // without a guard state the branches below run on into the following cases
    switch (code) {
      default:
        args[1] = decodeString(1962904320 - 1367, -1962904320 - 11250, (int) key);
        if (guard != null) {
          break;
        }
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
        args[1] = decodeString(1962904320 - 1370, 1962904320 + 23238, (int) key);
    }

    switch (code) {
      default:
        if (guard != null) {
          break;
        }
      case 1:
        args[2] = decodeString(1962904320 - 1369, -1962904320 - 29838, (int) key);
        if (guard != null) {
          break;
        }
      case 2:
        args[2] = decodeString(1962904320 - 1372, -1962904320 - 1958, (int) key);
        if (guard != null) {
          break;
        }
      case 3:
        args[2] = decodeString(1962904320 - 1371, -1962904320 - 4709, (int) key);
        if (guard != null) {
          break;
        }
      case 4:
        args[2] = decodeString(1962904320 - 1374, 1962904320 + 3213, (int) key);
        if (guard != null) {
          break;
        }
      case 5:
      case 6:
        args[2] = decodeString(1962904320 - 1373, -1962904320 - 11157, (int) key);
        if (guard != null) {
          break;
        }
      case 7:
      case 8:
        args[2] = decodeString(1962904320 - 1376, -1962904320 - 11502, (int) key);
        if (guard != null) {
          break;
        }
      case 9:
        args[2] = decodeString(1962904320 - 1375, 1962904320 + 23201, (int) key);
    }

    String message = String.format(format, args);
    RuntimeException failure;
    switch (code) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
        failure = new IllegalArgumentException(message);
        break;
      default:
        failure = new IllegalStateException(message);
    }

    throw failure;
  }

  public static void setTokens(AssetFlags[] flags) {
    tokens = flags;
  }

  public static AssetFlags[] getTokens() {
    return tokens;
  }

  private static IllegalStateException wrapError(IllegalStateException error) {
    return error;
  }

  // Unpacks the string table used by decodeString.
  static {
    String[] strings = new String[16];
    AssetFlags[] flags = new AssetFlags[5];
    int count = 0;
    String packed = "";
    int packedLength = ""
        .length();
    setTokens(flags);
    char chunkLength = '*';
    int position = -1;
    chunks: while (true) {
      int chunkKey = 49;
      position++;
      String chunk = packed.substring(position, position + chunkLength);
      int phase = -1;
      while (true) {
        int currentPhase = phase;
        char[] chunkChars = chunk.toCharArray();
        int length = chunkChars.length;
        int pos = 0;
        int xorKey = chunkKey;
        int checking;
        if (length <= 1) {
          checking = 0;
        } else {
          checking = 1;
        }
        while (true) {
          if (checking != 0) {
            if (length <= pos) {
              String value = new String(chunkChars).intern();
              switch (currentPhase) {
                case 0:
                  strings[count++] = value;
                  if ((position += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(position);
                    break;
                  }
                  encodedStrings = strings;
                  decodedStrings = new String[16];
                  sequence = new AtomicInteger(0);
                  break chunks;
                default:
                  strings[count++] = value;
                  if ((position += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(position);
                    continue chunks;
                  }
                  packed = "";
                  packedLength = ""
                      .length();
                  chunkLength = '\u000f';
                  position = -1;
                  break;
              }
              chunkKey = 59;
              position++;
              chunk = packed.substring(position, position + chunkLength);
              phase = 0;
              break;
            }
            checking = 0;
            continue;
          }
          int charKey = xorKey;
          char[] buffer = chunkChars;
          int at = pos;
          while (true) {
            char current = buffer[at];
            int mask;
            switch (pos % 7) {
              case 0:
                mask = 21;
                break;
              case 1:
                mask = 9;
                break;
              case 2:
                mask = 33;
                break;
              case 3:
                mask = 121;
                break;
              case 4:
                mask = 4;
                break;
              case 5:
                mask = 53;
                break;
              default:
                mask = 41;
                break;
            }
            buffer[at] = (char) (current ^ (charKey ^ mask));
            pos++;
            if (xorKey != 0) {
              checking = 1;
              break;
            }
            charKey = xorKey;
            buffer = chunkChars;
            at = xorKey;
          }
        }
      }
    }
  }

  // Decodes an entry of the string table once and caches the result.
  private static String decodeString(int index, int seed, int key) {
    int slot = (index ^ key ^ 5318) & 0xffff;
    if (decodedStrings[slot] == null) {
      char[] chars = encodedStrings[slot].toCharArray();
      int offset;
      switch (chars[0] & 255) {
        case 0:
          offset = 131;
          break;
        case 1:
          offset = 195;
          break;
        case 2:
          offset = 2;
          break;
        case 3:
          offset = 72;
          break;
        case 4:
          offset = 88;
          break;
        case 5:
          offset = 168;
          break;
        case 6:
          offset = 94;
          break;
        case 7:
          offset = 184;
          break;
        case 8:
          offset = 63;
          break;
        case 9:
          offset = 189;
          break;
        case 10:
          offset = 104;
          break;
        case 11:
          offset = 41;
          break;
        case 12:
          offset = 77;
          break;
        case 13:
          offset = 46;
          break;
        case 14:
          offset = 209;
          break;
        case 15:
          offset = 228;
          break;
        case 16:
          offset = 33;
          break;
        case 17:
          offset = 40;
          break;
        case 18:
          offset = 249;
          break;
        case 19:
          offset = 135;
          break;
        case 20:
          offset = 79;
          break;
        case 21:
          offset = 117;
          break;
        case 22:
          offset = 93;
          break;
        case 23:
          offset = 74;
          break;
        case 24:
          offset = 220;
          break;
        case 25:
          offset = 150;
          break;
        case 26:
          offset = 98;
          break;
        case 27:
          offset = 248;
          break;
        case 28:
          offset = 242;
          break;
        case 29:
          offset = 53;
          break;
        case 30:
          offset = 92;
          break;
        case 31:
          offset = 181;
          break;
        case 32:
          offset = 139;
          break;
        case 33:
          offset = 147;
          break;
        case 34:
          offset = 26;
          break;
        case 35:
          offset = 128;
          break;
        case 36:
          offset = 214;
          break;
        case 37:
          offset = 52;
          break;
        case 38:
          offset = 143;
          break;
        case 39:
          offset = 196;
          break;
        case 40:
          offset = 162;
          break;
        case 41:
          offset = 251;
          break;
        case 42:
          offset = 174;
          break;
        case 43:
          offset = 75;
          break;
        case 44:
          offset = 185;
          break;
        case 45:
          offset = 110;
          break;
        case 46:
          offset = 245;
          break;
        case 47:
          offset = 167;
          break;
        case 48:
          offset = 13;
          break;
        case 49:
          offset = 182;
          break;
        case 50:
          offset = 8;
          break;
        case 51:
          offset = 129;
          break;
        case 52:
          offset = 171;
          break;
        case 53:
          offset = 234;
          break;
        case 54:
          offset = 69;
          break;
        case 55:
          offset = 85;
          break;
        case 56:
          offset = 225;
          break;
        case 57:
          offset = 120;
          break;
        case 58:
          offset = 91;
          break;
        case 59:
          offset = 221;
          break;
        case 60:
          offset = 151;
          break;
        case 61:
          offset = 250;
          break;
        case 62:
          offset = 165;
          break;
        case 63:
          offset = 126;
          break;
        case 64:
          offset = 179;
          break;
        case 65:
          offset = 113;
          break;
        case 66:
          offset = 112;
          break;
        case 67:
          offset = 235;
          break;
        case 68:
          offset = 137;
          break;
        case 69:
          offset = 141;
          break;
        case 70:
          offset = 194;
          break;
        case 71:
          offset = 14;
          break;
        case 72:
          offset = 97;
          break;
        case 73:
          offset = 157;
          break;
        case 74:
          offset = 136;
          break;
        case 75:
          offset = 51;
          break;
        case 76:
          offset = 109;
          break;
        case 77:
          offset = 152;
          break;
        case 78:
          offset = 193;
          break;
        case 79:
          offset = 142;
          break;
        case 80:
          offset = 123;
          break;
        case 81:
          offset = 70;
          break;
        case 82:
          offset = 0;
          break;
        case 83:
          offset = 219;
          break;
        case 84:
          offset = 60;
          break;
        case 85:
          offset = 34;
          break;
        case 86:
          offset = 199;
          break;
        case 87:
          offset = 233;
          break;
        case 88:
          offset = 169;
          break;
        case 89:
          offset = 55;
          break;
        case 90:
          offset = 213;
          break;
        case 91:
          offset = 103;
          break;
        case 92:
          offset = 122;
          break;
        case 93:
          offset = 42;
          break;
        case 94:
          offset = 58;
          break;
        case 95:
          offset = 218;
          break;
        case 96:
          offset = 210;
          break;
        case 97:
          offset = 45;
          break;
        case 98:
          offset = 82;
          break;
        case 99:
          offset = 73;
          break;
        case 100:
          offset = 16;
          break;
        case 101:
          offset = 164;
          break;
        case 102:
          offset = 161;
          break;
        case 103:
          offset = 178;
          break;
        case 104:
          offset = 23;
          break;
        case 105:
          offset = 201;
          break;
        case 106:
          offset = 253;
          break;
        case 107:
          offset = 134;
          break;
        case 108:
          offset = 203;
          break;
        case 109:
          offset = 188;
          break;
        case 110:
          offset = 121;
          break;
        case 111:
          offset = 102;
          break;
        case 112:
          offset = 19;
          break;
        case 113:
          offset = 37;
          break;
        case 114:
          offset = 154;
          break;
        case 115:
          offset = 158;
          break;
        case 116:
          offset = 227;
          break;
        case 117:
          offset = 30;
          break;
        case 118:
          offset = 187;
          break;
        case 119:
          offset = 236;
          break;
        case 120:
          offset = 246;
          break;
        case 121:
          offset = 197;
          break;
        case 122:
          offset = 1;
          break;
        case 123:
          offset = 191;
          break;
        case 124:
          offset = 76;
          break;
        case 125:
          offset = 38;
          break;
        case 126:
          offset = 212;
          break;
        case 127:
          offset = 132;
          break;
        case 128:
          offset = 204;
          break;
        case 129:
          offset = 86;
          break;
        case 130:
          offset = 130;
          break;
        case 131:
          offset = 28;
          break;
        case 132:
          offset = 145;
          break;
        case 133:
          offset = 67;
          break;
        case 134:
          offset = 108;
          break;
        case 135:
          offset = 124;
          break;
        case 136:
          offset = 231;
          break;
        case 137:
          offset = 3;
          break;
        case 138:
          offset = 241;
          break;
        case 139:
          offset = 18;
          break;
        case 140:
          offset = 35;
          break;
        case 141:
          offset = 44;
          break;
        case 142:
          offset = 190;
          break;
        case 143:
          offset = 239;
          break;
        case 144:
          offset = 144;
          break;
        case 145:
          offset = 205;
          break;
        case 146:
          offset = 84;
          break;
        case 147:
          offset = 186;
          break;
        case 148:
          offset = 170;
          break;
        case 149:
          offset = 48;
          break;
        case 150:
          offset = 10;
          break;
        case 151:
          offset = 68;
          break;
        case 152:
          offset = 114;
          break;
        case 153:
          offset = 57;
          break;
        case 154:
          offset = 36;
          break;
        case 155:
          offset = 224;
          break;
        case 156:
          offset = 208;
          break;
        case 157:
          offset = 226;
          break;
        case 158:
          offset = 7;
          break;
        case 159:
          offset = 177;
          break;
        case 160:
          offset = 133;
          break;
        case 161:
          offset = 202;
          break;
        case 162:
          offset = 138;
          break;
        case 163:
          offset = 27;
          break;
        case 164:
          offset = 20;
          break;
        case 165:
          offset = 96;
          break;
        case 166:
          offset = 254;
          break;
        case 167:
          offset = 50;
          break;
        case 168:
          offset = 65;
          break;
        case 169:
          offset = 176;
          break;
        case 170:
          offset = 111;
          break;
        case 171:
          offset = 232;
          break;
        case 172:
          offset = 78;
          break;
        case 173:
          offset = 206;
          break;
        case 174:
          offset = 237;
          break;
        case 175:
          offset = 62;
          break;
        case 176:
          offset = 59;
          break;
        case 177:
          offset = 192;
          break;
        case 178:
          offset = 89;
          break;
        case 179:
          offset = 83;
          break;
        case 180:
          offset = 6;
          break;
        case 181:
          offset = 240;
          break;
        case 182:
          offset = 146;
          break;
        case 183:
          offset = 207;
          break;
        case 184:
          offset = 217;
          break;
        case 185:
          offset = 21;
          break;
        case 186:
          offset = 32;
          break;
        case 187:
          offset = 118;
          break;
        case 188:
          offset = 223;
          break;
        case 189:
          offset = 173;
          break;
        case 190:
          offset = 127;
          break;
        case 191:
          offset = 99;
          break;
        case 192:
          offset = 153;
          break;
        case 193:
          offset = 198;
          break;
        case 194:
          offset = 5;
          break;
        case 195:
          offset = 61;
          break;
        case 196:
          offset = 39;
          break;
        case 197:
          offset = 215;
          break;
        case 198:
          offset = 183;
          break;
        case 199:
          offset = 47;
          break;
        case 200:
          offset = 216;
          break;
        case 201:
          offset = 15;
          break;
        case 202:
          offset = 115;
          break;
        case 203:
          offset = 25;
          break;
        case 204:
          offset = 166;
          break;
        case 205:
          offset = 244;
          break;
        case 206:
          offset = 95;
          break;
        case 207:
          offset = 106;
          break;
        case 208:
          offset = 160;
          break;
        case 209:
          offset = 81;
          break;
        case 210:
          offset = 159;
          break;
        case 211:
          offset = 24;
          break;
        case 212:
          offset = 54;
          break;
        case 213:
          offset = 125;
          break;
        case 214:
          offset = 49;
          break;
        case 215:
          offset = 22;
          break;
        case 216:
          offset = 29;
          break;
        case 217:
          offset = 119;
          break;
        case 218:
          offset = 200;
          break;
        case 219:
          offset = 230;
          break;
        case 220:
          offset = 101;
          break;
        case 221:
          offset = 12;
          break;
        case 222:
          offset = 252;
          break;
        case 223:
          offset = 243;
          break;
        case 224:
          offset = 180;
          break;
        case 225:
          offset = 80;
          break;
        case 226:
          offset = 238;
          break;
        case 227:
          offset = 156;
          break;
        case 228:
          offset = 148;
          break;
        case 229:
          offset = 87;
          break;
        case 230:
          offset = 222;
          break;
        case 231:
          offset = 9;
          break;
        case 232:
          offset = 172;
          break;
        case 233:
          offset = 105;
          break;
        case 234:
          offset = 229;
          break;
        case 235:
          offset = 247;
          break;
        case 236:
          offset = 255;
          break;
        case 237:
          offset = 155;
          break;
        case 238:
          offset = 4;
          break;
        case 239:
          offset = 17;
          break;
        case 240:
          offset = 163;
          break;
        case 241:
          offset = 116;
          break;
        case 242:
          offset = 175;
          break;
        case 243:
          offset = 56;
          break;
        case 244:
          offset = 66;
          break;
        case 245:
          offset = 90;
          break;
        case 246:
          offset = 11;
          break;
        case 247:
          offset = 43;
          break;
        case 248:
          offset = 64;
          break;
        case 249:
          offset = 71;
          break;
        case 250:
          offset = 107;
          break;
        case 251:
          offset = 149;
          break;
        case 252:
          offset = 211;
          break;
        case 253:
          offset = 140;
          break;
        case 254:
          offset = 100;
          break;
        default:
          offset = 31;
      }

      int mix = seed ^ key;
      int evenKey = (mix & 255) - offset;
      if (evenKey < 0) {
        evenKey += 256;
      }

      int oddKey = ((mix & '\uffff') >>> 8) - offset;
      if (oddKey < 0) {
        oddKey += 256;
      }

      for (int pos = 0; pos < chars.length; pos++) {
        char current = chars[pos];
        if (pos % 2 == 0) {
          chars[pos] = (char) (current ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 255;
        } else {
          chars[pos] = (char) (current ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 255;
        }
      }

      decodedStrings[slot] = (new String(chars)).intern();
    }

    return decodedStrings[slot];
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
