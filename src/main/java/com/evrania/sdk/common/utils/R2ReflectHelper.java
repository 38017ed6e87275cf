/*
 * Wraps Java reflection so callers can call methods, read and write fields and resolve enum
 * constants from a class-name string, and adds helpers that unwrap Object results. Each lookup
 * helper logs its target and catches Exception, logging it and returning null, or doing nothing in
 * the setters. A null result therefore cannot be told apart between a missing member and a member
 * that returned null. Each method and field lookup calls setAccessible(true) so non-public members
 * can be used. The objectTo* helpers turn a result into a primitive or a String, falling back to a
 * sentinel when the type does not match exactly.
 */
package com.evrania.sdk.common.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class R2ReflectHelper {

    public static Object invokeStaticMethod(String objClassName, String name, Class<?>[] parameterTypes, Object[] args) {
        Log.i("r2", "invokeStaticMethod => " + objClassName + "." + name);
        try {
            // Class.forName loads and initializes the named class; a ClassNotFoundException lands
            // in the catch and null is returned.
            Class<?> clazz = Class.forName(objClassName);
            // getMethod finds only public methods, inherited ones included, whose parameter types
            // match parameterTypes exactly.
            Method m = clazz.getMethod(name, parameterTypes);
            m.setAccessible(true);
            // For a static method the receiver is ignored, so passing the Class object works; an
            // instance method named here throws inside invoke and the call returns null.
            return m.invoke(clazz, args);
        } catch (Exception e) {
            Log.e("r2", "invokeStaticMethod exception");
            e.printStackTrace();
        }
        return null;
    }

    public static Object invokeStaticDeclaredMethod(String objClassName, String name, Class<?>[] parameterTypes, Object[] args) {
        Log.i("r2", "invokeStaticDeclaredMethod => " + objClassName + "." + name);
        try {
            Class<?> clazz = Class.forName(objClassName);
            // getDeclaredMethod also finds private and protected methods, but only those declared
            // on this exact class, not inherited ones; the setAccessible call below makes a
            // private one callable.
            Method m = clazz.getDeclaredMethod(name, parameterTypes);
            m.setAccessible(true);
            return m.invoke(clazz, args);
        } catch (Exception e) {
            Log.e("r2", "invokeStaticDeclaredMethod exception");
            e.printStackTrace();
        }
        return null;
    }

    public static Object invokeMethod(String objClassName, String name, Object obj, Class<?>[] parameterTypes, Object[] args) {
        Log.i("r2", "invokeMethod => " + objClassName + "." + name);
        // A null receiver is rejected before any lookup.
        if (obj == null) {
            Log.e("r2", "obj is null");
            return null;
        }
        try {
            Class<?> clazz = Class.forName(objClassName);
            Method m = clazz.getMethod(name, parameterTypes);
            m.setAccessible(true);
            // Exceptions thrown by the target method itself arrive wrapped in
            // InvocationTargetException and are caught the same way, returning null.
            return m.invoke(obj, args);
        } catch (Exception e) {
            Log.e("r2", "invokeMethod exception");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as the name-based invokeMethod, but takes the Class directly and skips Class.forName,
     * so a class obtained from any class loader can be used.
     */
    public static Object invokeMethod(Class<?> clsClass, String name, Object obj, Class<?>[] parameterTypes, Object[] args) {
        Log.i("r2", "invokeMethod => " + name);
        if (clsClass == null || obj == null) {
            Log.e("r2", "null errors");
            return null;
        }
        try {
            Method m = clsClass.getMethod(name, parameterTypes);
            m.setAccessible(true);
            return m.invoke(obj, args);
        } catch (Exception e) {
            Log.e("r2", "invokeMethod exception");
            e.printStackTrace();
        }
        return null;
    }

    public static Object invokeDeclaredMethod(String objClassName, String name, Object obj, Class<?>[] parameterTypes, Object[] args) {
        Log.i("r2", "invokeDeclaredMethod => " + objClassName + "." + name);
        if (obj == null) {
            Log.e("r2", "obj is null");
            return null;
        }
        try {
            Class<?> clazz = Class.forName(objClassName);
            Method m = clazz.getDeclaredMethod(name, parameterTypes);
            m.setAccessible(true);
            return m.invoke(obj, args);
        } catch (Exception e) {
            Log.e("r2", "invokeDeclaredMethod exception");
            e.printStackTrace();
        }
        return null;
    }


    public static Object getFieldObject(String objClassName, Object obj, String fieldName) {
        Log.i("r2", "getFieldObject => " + objClassName + "." + fieldName);
        try {
            Class<?> clazz = Class.forName(objClassName);
            // getField sees only public fields, inherited ones included; obj must be an instance
            // of the class, or null when the field is static.
            Field field = clazz.getField(fieldName);
            field.setAccessible(true);
            return field.get(obj);
        } catch (Exception e) {
            Log.e("r2", "ReflectHelper Exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return null;
    }

    public static void setFieldObject(String objClassName, String fieldName, Object obj, Object set) {
        Log.i("r2", "setFieldObject => " + objClassName + "." + fieldName + " = " + set);
        try {
            Class<?> clazz = Class.forName(objClassName);
            Field field = clazz.getField(fieldName);
            field.setAccessible(true);
            field.set(obj, set);
        } catch (Exception e) {
            Log.e("r2", "ReflectHelper Exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public static Object getDeclaredFieldObject(String objClassName, Object obj, String fieldName) {
        Log.i("r2", "getDeclaredFieldObject => " + objClassName + "." + fieldName);
        try {
            Class<?> clazz = Class.forName(objClassName);
            // getDeclaredField reaches private fields of this class only; inherited fields are not
            // found.
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(obj);
        } catch (Exception e) {
            Log.e("r2", "ReflectHelper Exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return null;
    }

    public static void setDeclaredFieldObject(String objClassName, String fieldName, Object obj, Object set) {
        Log.i("r2", "setDeclaredFieldObject => " + objClassName + "." + fieldName + " = " + set);
        try {
            Class<?> clazz = Class.forName(objClassName);
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(obj, set);
        } catch (Exception e) {
            Log.e("r2", "ReflectHelper Exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public static Object getStaticFieldObject(String objClassName, String fieldName) {
        Log.i("r2", "getStaticFieldObject => " + objClassName + "." + fieldName);
        try {
            Class<?> clazz = Class.forName(objClassName);
            Field field = clazz.getField(fieldName);
            field.setAccessible(true);
            // For a static field the argument to get is ignored, so passing the Class object has
            // the same effect as passing null.
            return field.get(clazz);
        } catch (Exception e) {
            Log.e("r2", "ReflectHelper Exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return null;
    }

    public static void setStaticFieldObject(String objClassName, String fieldName, Object set) {
        Log.i("r2", "setStaticFieldObject => " + objClassName + "." + fieldName + " = " + set);
        try {
            Class<?> clazz = Class.forName(objClassName);
            Field field = clazz.getField(fieldName);
            field.setAccessible(true);
            // The null receiver only works for static fields; an instance field throws here, and
            // the set is skipped after logging.
            field.set(null, set);
        } catch (Exception e) {
            Log.e("r2", "ReflectHelper Exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public static Object getStaticDeclaredFieldObject(String objClassName, String fieldName) {
        Log.i("r2", "getStaticDeclaredFieldObject => " + objClassName + "." + fieldName);
        try {
            Class<?> clazz = Class.forName(objClassName);
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(clazz);
        } catch (Exception e) {
            Log.e("r2", "ReflectHelper Exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return null;
    }

    public static void setStaticDeclaredFieldObject(String objClassName, String fieldName, Object set) {
        Log.i("r2", "setStaticDeclaredFieldObject => " + objClassName + "." + fieldName + " = " + set);
        try {
            Class<?> clazz = Class.forName(objClassName);
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, set);
        } catch (Exception e) {
            Log.e("r2", "ReflectHelper Exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    static public Object getEnumValue(String objClassName, String enumValue) {
        Log.i("r2", "getEnumValue => " + objClassName + "." + enumValue);
        Object value = null;
        try {
            Class<?> clazz = Class.forName(objClassName);
            // Enum.valueOf needs the exact constant name, so a constant named RED is matched only
            // by "RED". An unknown name or a non-enum class throws, and the result stays null.
            value = Enum.valueOf((Class<Enum>) clazz, enumValue);
        } catch (Exception e) {
            Log.e("r2", "ReflectHelper Exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return value;
    }

    public static int objectToInt(Object o) {
        // Integer.MIN_VALUE marks null or non-Integer input. For example, a Long 5L is not an
        // Integer, so it yields Integer.MIN_VALUE, not 5, and a real MIN_VALUE cannot be told
        // apart from a mismatch.
        int ret = Integer.MIN_VALUE;
        try {
            if (o != null && o instanceof Integer) {
                ret = (Integer) o;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static long objectToLong(Object o) {
        // Same pattern with Long.MIN_VALUE; an Integer argument is not widened and returns the
        // sentinel.
        long ret = Long.MIN_VALUE;
        try {
            if (o != null && o instanceof Long) {
                ret = (Long) o;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String objectToString(Object obj) {
        // Null or non-String input gives the empty string, not null.
        String ret = "";
        if (obj != null && obj instanceof String) {
            ret = (String) obj;
        }
        return ret;
    }

    public static boolean objectToBoolean(Object obj) {
        // Null or non-Boolean input gives false, the same as a real false.
        boolean ret = false;
        if (obj != null && obj instanceof Boolean) {
            ret = (Boolean) obj;
        }
        return ret;
    }
}
