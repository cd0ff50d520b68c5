package com.baidu.liantian.util;

import java.lang.reflect.Method;

public final class SystemPropertyReader
{
  // Reads a system property through the hidden android.os.SystemProperties API; returns null on failure.
  public static String getSystemProperty(String key, String defStr)
  {
    // Stays null when reflection throws, so callers get null rather than defStr in that case.
    String value = null;
    try
    {
      Class clazz = Class.forName("android.os.SystemProperties");
      Method method = clazz.getMethod("get", new Class[] { String.class, String.class });
      // The receiver argument is ignored because get is static, so passing the Class object works.
      value = (String)method.invoke(clazz, new Object[] { key, defStr });
    }
    catch (Throwable tr)
    {
      tr.printStackTrace();
    }
    return value;
  }
}
