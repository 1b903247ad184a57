/*
 * Writes logcat messages whose tag names the calling class, method and line, and turns plain
 * objects into readable field dumps by reflection. Each public level method first checks DEBUG,
 * may store a custom prefix in the shared TAG field, builds the tag from the caller's stack frame,
 * and passes everything to print, which picks the Log level. objectToString and getClassFields
 * call each other to dump nested field values down to a fixed depth. log2File writes a string to a
 * file under a class-wide lock.
 */
package com.evletix.app.einsu.utils.generic;

import android.text.TextUtils;
import android.util.Log;

import com.evletix.app.einsu.constant.EnvironmentConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;

/**
 * 日志工具类
 */
public final class LogUtils {

  /**
   * Fixed when the class loads, and when the environment is PRD every level method does nothing.
   */
  private static boolean DEBUG = EnvironmentConfig.value != EnvironmentConfig.Environment.PRD;

  private static final int LEVEL_VERBOSE = 0x02;
  private static final int LEVEL_DEBUG = 0x03;
  private static final int LEVEL_INFO = 0x04;
  private static final int LEVEL_WARN = 0x05;
  private static final int LEVEL_ERROR = 0x06;

  /**
   * Shared prefix: a custom tag set by one call is read and then reset to "Log" by generateTag, so
   * it applies only to that one message.
   */
  private static String TAG = "Log";

  private LogUtils() {}

  public static void v(Object object) {
    if (DEBUG) {
      print(generateTag(), object, null, LEVEL_VERBOSE);
    }
  }

  public static void v(String customTAG, Object object) {
    if (DEBUG) {
      if (!TextUtils.isEmpty(customTAG)) {
        TAG = customTAG;
      }
      print(generateTag(), object, null, LEVEL_VERBOSE);
    }
  }

  public static void v(String customTAG, Object object, Throwable tr) {
    if (DEBUG) {
      if (!TextUtils.isEmpty(customTAG)) {
        TAG = customTAG;
      }
      print(generateTag(), object, tr, LEVEL_VERBOSE);
    }
  }

  public static void d(Object object) {
    if (DEBUG) {
      print(generateTag(), object, null, LEVEL_DEBUG);
    }
  }

  public static void d(String customTAG, Object object) {
    if (DEBUG) {
      if (!TextUtils.isEmpty(customTAG)) {
        TAG = customTAG;
      }
      print(generateTag(), object, null, LEVEL_DEBUG);
    }
  }

  public static void d(String customTAG, Object object, Throwable tr) {
    if (DEBUG) {
      if (!TextUtils.isEmpty(customTAG)) {
        TAG = customTAG;
      }
      print(generateTag(), object, tr, LEVEL_DEBUG);
    }
  }

  public static void i(Object object) {
    if (DEBUG) {
      print(generateTag(), object, null, LEVEL_INFO);
    }
  }

  public static void i(String customTAG, Object object) {
    if (DEBUG) {
      if (!TextUtils.isEmpty(customTAG)) {
        TAG = customTAG;
      }
      print(generateTag(), object, null, LEVEL_INFO);
    }
  }

  public static void i(String customTAG, Object object, Throwable tr) {
    if (DEBUG) {
      if (!TextUtils.isEmpty(customTAG)) {
        TAG = customTAG;
      }
      print(generateTag(), object, tr, LEVEL_INFO);
    }
  }

  public static void w(Object object) {
    if (DEBUG) {
      print(generateTag(), object, null, LEVEL_WARN);
    }
  }

  public static void w(String customTAG, Object object) {
    if (DEBUG) {
      if (!TextUtils.isEmpty(customTAG)) {
        TAG = customTAG;
      }
      print(generateTag(), object, null, LEVEL_WARN);
    }
  }

  public static void w(String customTAG, Object object, Throwable tr) {
    if (DEBUG) {
      if (!TextUtils.isEmpty(customTAG)) {
        TAG = customTAG;
      }
      print(generateTag(), object, tr, LEVEL_WARN);
    }
  }

  public static void e(Object object) {
    if (DEBUG) {
      print(generateTag(), object, null, LEVEL_ERROR);
    }
  }

  public static void e(String customTAG, Object object) {
    if (DEBUG) {
      if (!TextUtils.isEmpty(customTAG)) {
        TAG = customTAG;
      }
      print(generateTag(), object, null, LEVEL_ERROR);
    }
  }

  public static void e(String customTAG, Object object, Throwable tr) {
    if (DEBUG) {
      if (!TextUtils.isEmpty(customTAG)) {
        TAG = customTAG;
      }
      print(generateTag(), object, tr, LEVEL_ERROR);
    }
  }

  private static String generateTag() {
    // Index 2 skips generateTag itself and the public level method, so this is the frame that
    // called LogUtils. Calling generateTag from any other depth would name the wrong frame.
    StackTraceElement caller = new Throwable().getStackTrace()[2];
    String tag = "%s.%s(L:%d)";
    String callerClazzName = caller.getClassName();
    // Drops the package, so a.b.MainActivity becomes MainActivity and the tag reads e.g.
    // "Log:MainActivity.onCreate(L:42)".
    callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
    tag =
        TAG
            + ":"
            + String.format(Locale.getDefault(), tag, callerClazzName, caller.getMethodName(),
                caller.getLineNumber());
    // Reset so the next call without a custom tag falls back to the default prefix.
    TAG = "Log";
    return tag;
  }

  /**
   * 根据日志级别输出日志
   */
  private static void print(String TAG, Object object, Throwable tr, int level) {
    // A null object, or one whose toString is empty, is logged as this fixed text instead.
    if (object == null || TextUtils.isEmpty(object.toString())) {
      object = "object is null";
    }
    switch (level) {
      case LEVEL_VERBOSE: {
        Log.v(TAG, objectToString(object, 0), tr);
        break;
      }
      case LEVEL_DEBUG: {
        Log.d(TAG, objectToString(object, 0), tr);
        break;
      }
      case LEVEL_INFO: {
        Log.i(TAG, objectToString(object, 0), tr);
        break;
      }
      case LEVEL_WARN: {
        Log.w(TAG, objectToString(object, 0), tr);
        break;
      }
      case LEVEL_ERROR: {
        Log.e(TAG, objectToString(object, 0), tr);
        break;
      }
      default:
        break;
    }
  }

  /**
   * 解析对象，将对象的属性值拼接成字符串返回
   *
   * @param childLevel : 解析子类（对象属性为子类）深度，最大只解析两层
   */
  public static String objectToString(Object object, int childLevel) {
    String log;
    // 超过解析深度，或者对象重写了toString方法，则直接输出对象
    if (childLevel > 2) {
      log = object.toString();
    } else if (object.toString().startsWith(object.getClass().getName() + "@")) {
      // Reached only when toString still has the default ClassName@hash form, meaning the class
      // does not override it, so the fields are dumped instead.
      StringBuilder builder = new StringBuilder();

      // Declared fields of the object's own class come first, then each superclass up to but not
      // including Object, each in its own block.
      getClassFields(object.getClass(), builder, object, false, childLevel);

      Class<?> superClass = object.getClass().getSuperclass();
      if (superClass != null) {
        while (!superClass.equals(Object.class)) {
          getClassFields(superClass, builder, object, true, childLevel);
          superClass = superClass.getSuperclass();
        }
      } else {
        // Only reached for a plain Object instance, which has no superclass. getClassFields added
        // nothing for it, so its default toString is used.
        builder.append(object.toString());
      }

      log = builder.toString();
    } else {
      log = object.toString();
    }

    return log;
  }

  private static void getClassFields(Class<?> cla, StringBuilder builder, Object o,
      boolean isSubClass, int childOffset) {
    if (cla.equals(Object.class)) {
      return;
    }

    String BR = System.getProperty("line.separator");
    if (isSubClass) {
      builder.append(BR).append(BR).append("=> ");
    }

    String breakLine = "";
    builder.append(cla.getSimpleName()).append(" {");
    Field[] fields = cla.getDeclaredFields();
    for (int i = 0; i < fields.length; i++) {
      Field field = fields[i];
      // Lets private fields be read by field.get below.
      field.setAccessible(true);
      // 非静态内部类第一个属性为 private final Outer this$0 外部类引用，这里过滤该属性
      if (cla.isMemberClass() && !isStaticInnerClass(cla)) {
        // For a non-static member class the first declared field is skipped, as the outer-instance
        // reference.
        if (i == 0) {
          continue;
        }
      }
      Object fieldObj;
      try {
        fieldObj = field.get(o);
      } catch (IllegalAccessException e) {
        // 无法读取属性时输出异常本身
        fieldObj = e;
      } catch (Throwable e) {
        // 其他异常：先按null输出该属性，再抛出
        String format = breakLine + "%s = %s, ";
        // Any other Throwable writes the field as null, then propagates and aborts the whole dump.
        builder.append(String.format(format, field.getName(), "null"));
        throw e;
      }

      if (fieldObj != null) {
        // 不是静态内部类的情况下，过滤“this$0” 和 "$change" 属性
        if (!isStaticInnerClass(cla)
            && (field.getName().equals("$change") || field.getName().equalsIgnoreCase("this$0"))) {
          continue;
        }

        if (fieldObj instanceof String) {
          // Quoted strings and chars no longer match the ClassName@ pattern, so the recursive call
          // below returns them unchanged.
          fieldObj = "\"" + fieldObj + "\"";
        } else if (fieldObj instanceof Character) {
          fieldObj = "'" + fieldObj + "'";
        }

        // Recursion stops after two nested levels. Fields of the top object are dumped at level 1
        // and their fields at level 2, and anything deeper prints through its own toString.
        if (childOffset < 2) {
          fieldObj = objectToString(fieldObj, childOffset + 1);
        }
      }

      String format = breakLine + "%s = %s, ";
      builder.append(String.format(format, field.getName(),
          fieldObj == null ? "null" : fieldObj.toString()));
    }

    // No field was written, so the block is closed as "Name {}".
    if (builder.toString().endsWith("{")) {
      builder.append("}");
    } else {
      // Replaces the comma of the trailing ", " with the closing brace, so "P {x = 1, " becomes "P
      // {x = 1} " with the space kept.
      builder.replace(builder.length() - 2, builder.length() - 1, breakLine + "}");
    }
  }

  /**
   * 判断该类是否是静态内部类
   */
  private static boolean isStaticInnerClass(Class<?> cla) {
    if (cla != null && cla.isMemberClass()) {
      int modifiers = cla.getModifiers();

      // Only member classes count, and a static nested class has the STATIC bit set in its
      // modifiers.
      if ((modifiers & Modifier.STATIC) == Modifier.STATIC) {
        return true;
      }
    }

    return false;
  }

  /**
   * 将字符串写进文件
   *
   * @param filePath 文件路径
   * @param log 日志
   * @param isAppend 是否追加在文件末
   */
  public static void log2File(String filePath, String log, boolean isAppend) {
    // The class lock keeps writes from different threads from interleaving in the file.
    synchronized (LogUtils.class) {
      // An empty or null log throws rather than writing nothing.
      if (TextUtils.isEmpty(log)) {
        throw new RuntimeException("日志为空");
      }
      FileIOUtils.writeFileFromString(filePath, log, isAppend);
    }
  }

}
