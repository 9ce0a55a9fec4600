package com.intellij.ide.i.x;

import com.jetbrains.ls.responses.EncodedAsset;
import com.jetbrains.ls.responses.License;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class wL extends com.intellij.account.K.i {
  protected final String K;
  protected final String x;
  @NotNull
  private final EncodedAsset i;
  @NotNull
  private final License R;


  public wL(@NotNull String identifier, String displayName, @NotNull EncodedAsset asset, @NotNull License license, long key) {
    this.i = asset;
    this.R = license;
    this.K = identifier;
    this.x = displayName;
  }

  @NotNull
  public EncodedAsset w_6(int high, short middle, char low) {
    try {
      // the three parts together carry one 64-bit key for the reflective lookups
      long key = (long) high << 32 | (long) middle << 48 >>> 32 | (long) low << 48 >>> 48;
      return (EncodedAsset) com.jetbrains.codeWithMe.model.h.c(-2373556559355682798L, key).get(this);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @NotNull
  public String f(int high, short middle, char low) {
    try {
      long key = (long) high << 32 | (long) middle << 48 >>> 32 | (long) low << 48 >>> 48;
      return (String) com.jetbrains.codeWithMe.model.h.c(8933696408617340889L, key).get(this);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @NotNull
  public String e(int high, short middle, char low) {
    try {
      long key = (long) high << 32 | (long) middle << 48 >>> 32 | (long) low << 48 >>> 48;
      long innerKey = key ^ 0x4aa602fd137L;
      int innerHigh = (int) (innerKey >>> 32);
      int innerMiddle = (int) (innerKey << 32 >>> 48);
      int innerLow = (int) (innerKey << 48 >>> 48);
      Object[] arguments = com.jetbrains.codeWithMe.model.h.a(innerHigh, (short) innerMiddle, (char) innerLow);
      Method method = com.jetbrains.codeWithMe.model.h.d(2830251241784291203L, key);
      Object target;
      try {
        target = method.invoke(this, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] noArguments = com.jetbrains.codeWithMe.model.h.d();
      Method getter = com.jetbrains.codeWithMe.model.h.d(2619095080891005185L, key);
      String value;
      try {
        value = (String) getter.invoke(target, noArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return value;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public char w_8(int high, short middle, char low) {
    return '\0';
  }

  @NotNull
  protected License w_7(int high, short middle, char low) {
    try {
      long key = (long) high << 32 | (long) middle << 48 >>> 32 | (long) low << 48 >>> 48;
      return (License) com.jetbrains.codeWithMe.model.h.c(-866320159211742657L, key).get(this);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public boolean z(int high, short middle, char low) {
    try {
      long key = (long) high << 32 | (long) middle << 48 >>> 32 | (long) low << 48 >>> 48;
      long innerKey = key ^ 0x4187e1f2bd8fL;
      com.intellij.ide.i.C[] flowFlag = iB.w_18();
      Object[] arguments = com.jetbrains.codeWithMe.model.h.a(innerKey);
      Method method = com.jetbrains.codeWithMe.model.h.d(-1251096384130696429L, key);
      char flag;
      try {
        flag = (Character) method.invoke(this, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (flowFlag == null) {
        flag = flag == 'S' ? '\u0001' : '\0';
      }
      return (flag & 1) != 0;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Nullable
  public String F(long key) {
    try {
      return (String) com.jetbrains.codeWithMe.model.h.c(815134150991386435L, key).get(this);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public boolean V(long key) {
    try {
      long innerKey = key ^ 0x35adc182b00L;
      int innerHigh = (int) (innerKey >>> 32);
      int innerMiddle = (int) (innerKey << 32 >>> 48);
      int innerLow = (int) (innerKey << 48 >>> 48);
      com.intellij.ide.i.C[] flowFlag = iB.w_18();
      Object[] arguments = com.jetbrains.codeWithMe.model.h.a(innerHigh, (short) innerMiddle, (char) innerLow);
      Method method = com.jetbrains.codeWithMe.model.h.d(307735915879213045L, key);
      char flag;
      try {
        flag = (Character) method.invoke(this, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // without the flow flag the returned char is compared with the expected code
      if (flowFlag == null) {
        flag = flag == 'C' ? '\u0001' : '\0';
      }
      return (flag & 1) != 0;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public final String R_3(long key) {
    return "";
  }

  public boolean H(int high, short middle, char low) {
    try {
      long key = (long) high << 32 | (long) middle << 48 >>> 32 | (long) low << 48 >>> 48;
      long innerKey = key ^ 0x5fc9a97852acL;
      com.intellij.ide.i.C[] flowFlag = iB.w_18();
      Object[] arguments = com.jetbrains.codeWithMe.model.h.a(innerKey);
      Method method = com.jetbrains.codeWithMe.model.h.d(108130619901858864L, key);
      char flag;
      try {
        flag = (Character) method.invoke(this, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (flowFlag == null) {
        flag = flag == 'D' ? '\u0001' : '\0';
      }
      return (flag & 1) != 0;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public boolean x(long key) {
    try {
      long innerKey = key ^ 0x4e1b7a726d39L;
      int innerHigh = (int) (innerKey >>> 32);
      int innerMiddle = (int) (innerKey << 32 >>> 48);
      int innerLow = (int) (innerKey << 48 >>> 48);
      com.intellij.ide.i.C[] flowFlag = iB.w_18();
      Object[] arguments = com.jetbrains.codeWithMe.model.h.a(innerHigh, (short) innerMiddle, (char) innerLow);
      Method method = com.jetbrains.codeWithMe.model.h.d(4790705679750291916L, key);
      char flag;
      try {
        flag = (Character) method.invoke(this, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (flowFlag == null) {
        flag = flag == 'P' ? '\u0001' : '\0';
      }
      return (flag & 1) != 0;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public boolean f(long key) {
    try {
      long innerKey = key ^ 0x54d17eea1c3aL;
      int innerHigh = (int) (innerKey >>> 32);
      int innerMiddle = (int) (innerKey << 32 >>> 48);
      int innerLow = (int) (innerKey << 48 >>> 48);
      com.intellij.ide.i.C[] flowFlag = iB.w_18();
      Object[] arguments = com.jetbrains.codeWithMe.model.h.a(innerHigh, (short) innerMiddle, (char) innerLow);
      Method method = com.jetbrains.codeWithMe.model.h.d(3710715013400236239L, key);
      char flag;
      try {
        flag = (Character) method.invoke(this, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (flowFlag == null) {
        flag = flag == 'E' ? '\u0001' : '\0';
      }
      return (flag & 1) != 0;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public boolean R_4(long key) {
    try {
      long innerKey = key ^ 0x2fdc6685ee9cL;
      int innerHigh = (int) (innerKey >>> 32);
      int innerMiddle = (int) (innerKey << 32 >>> 48);
      int innerLow = (int) (innerKey << 48 >>> 48);
      com.intellij.ide.i.C[] flowFlag = iB.w_18();
      Object[] arguments = com.jetbrains.codeWithMe.model.h.a(innerHigh, (short) innerMiddle, (char) innerLow);
      Method method = com.jetbrains.codeWithMe.model.h.d(-4478442071652179351L, key);
      char flag;
      try {
        flag = (Character) method.invoke(this, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (flowFlag == null) {
        flag = flag == 'O' ? '\u0001' : '\0';
      }
      return (flag & 1) != 0;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public boolean i(long key) {
    try {
      long innerKey = key ^ 0x2167ab80f5baL;
      int innerHigh = (int) (innerKey >>> 32);
      int innerMiddle = (int) (innerKey << 32 >>> 48);
      int innerLow = (int) (innerKey << 48 >>> 48);
      com.intellij.ide.i.C[] flowFlag = iB.w_18();
      Object[] arguments = com.jetbrains.codeWithMe.model.h.a(innerHigh, (short) innerMiddle, (char) innerLow);
      Method method = com.jetbrains.codeWithMe.model.h.d(-2666291430103385777L, key);
      char flag;
      try {
        flag = (Character) method.invoke(this, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (flowFlag == null) {
        flag = flag == 'L' ? '\u0001' : '\0';
      }
      return (flag & 1) != 0;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public boolean K(long key) {
    try {
      long innerKey = key ^ 0x4d2bf3c77697L;
      int innerHigh = (int) (innerKey >>> 32);
      int innerMiddle = (int) (innerKey << 32 >>> 48);
      int innerLow = (int) (innerKey << 48 >>> 48);
      com.intellij.ide.i.C[] flowFlag = iB.w_18();
      Object[] arguments = com.jetbrains.codeWithMe.model.h.a(innerHigh, (short) innerMiddle, (char) innerLow);
      Method method = com.jetbrains.codeWithMe.model.h.d(6472238219135253090L, key);
      char flag;
      try {
        flag = (Character) method.invoke(this, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (flowFlag == null) {
        flag = flag == 'F' ? '\u0001' : '\0';
      }
      return (flag & 1) != 0;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public boolean I(long key) {
    try {
      long innerKey = key ^ 0x79052668564aL;
      com.intellij.ide.i.C[] flowFlag = iB.w_18();
      Object[] arguments = com.jetbrains.codeWithMe.model.h.a(innerKey);
      Method method = com.jetbrains.codeWithMe.model.h.d(389014864779530454L, key);
      char flag;
      try {
        flag = (Character) method.invoke(this, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (flowFlag == null) {
        flag = flag == 'A' ? '\u0001' : '\0';
      }
      return (flag & 1) != 0;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public Date R(long key) {
    return new Date();
  }

  public char i_5(long key) {
    return '\0';
  }

  // lets checked throwables from reflective calls pass unchanged
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
