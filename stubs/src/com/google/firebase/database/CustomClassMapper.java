// Part of the firebase-database stand-in (not served): JSON to and from the values Firebase hands out, and those
// values to and from plain classes, by bean getters/setters and public fields as Firebase maps them.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class CustomClassMapper {

    /** Firebase's key order: keys that are 32-bit integers first, by value, then the others as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer first = asInt(a);
        Integer second = asInt(b);
        if (first != null && second != null) {
            return first.compareTo(second);
        } else if (first != null || second != null) {
            return first != null ? -1 : 1;
        }
        return a.compareTo(b);
    };

    private static Integer asInt(String key) {
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Object parseJson(String json) {
        return json.trim().isEmpty() ? null : toValue(JsonParser.parseString(json));
    }

    private static Object toValue(JsonElement element) {
        if (element.isJsonObject()) {
            // Firebase hands out a node whose keys are mostly the integers from 0 as a List; here
            // only a JSON array becomes a List, and every JSON object stays a Map.
            Map<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                // The database holds no null nodes.
                if (!entry.getValue().isJsonNull()) {
                    map.put(entry.getKey(), toValue(entry.getValue()));
                }
            }
            return map;
        } else if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) element) {
                list.add(toValue(item));
            }
            return list;
        } else if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = (JsonPrimitive) element;
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            } else if (primitive.isString()) {
                return primitive.getAsString();
            }
            String number = primitive.getAsString();
            try {
                return Long.parseLong(number);
            } catch (NumberFormatException e) {
                return Double.parseDouble(number);
            }
        }
        return null;
    }

    static String toJson(Object value) {
        return new Gson().toJson(serialize(value));
    }

    private static Object serialize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Number) {
            return value;
        } else if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        } else if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Firebase's serializer throws a DatabaseException for a Map whose keys are not
                // Strings; this stub writes each key's String.valueOf instead, so the key 1
                // becomes "1".
                map.put(String.valueOf(entry.getKey()), serialize(entry.getValue()));
            }
            return map;
        } else if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                list.add(serialize(item));
            }
            return list;
        }
        Map<String, Object> properties = new LinkedHashMap<>();
        try {
            // Firebase's mapper also honours @Exclude, @PropertyName and @ThrowOnExtraProperties;
            // this stub reads no annotations, so every public getter, setter and field counts
            // under its derived name.
            for (Method method : value.getClass().getMethods()) {
                String name = method.getName();
                boolean getter = name.startsWith("get") && name.length() > 3;
                boolean isGetter = name.startsWith("is") && name.length() > 2
                        && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class);
                if ((getter || isGetter) && method.getParameterTypes().length == 0
                        && !Modifier.isStatic(method.getModifiers()) && method.getDeclaringClass() != Object.class) {
                    properties.put(propertyName(name.substring(getter ? 3 : 2)), serialize(method.invoke(value)));
                }
            }
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())
                        && !properties.containsKey(field.getName())) {
                    properties.put(field.getName(), serialize(field.get(value)));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not serialize object of type " + value.getClass().getName() + ": " + e);
        }
        return properties;
    }

    /** "ImageUrl" gives "imageUrl", "URL" gives "url": the leading capitals are lower-cased. */
    private static String propertyName(String name) {
        char[] chars = name.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    @SuppressWarnings("unchecked")
    static <T> T convertToCustomClass(Object value, Class<T> type) {
        return (T) deserialize(value, type);
    }

    private static Object deserialize(Object value, Type type) {
        if (value == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            Type rawType = ((ParameterizedType) type).getRawType();
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            if (rawType instanceof Class && List.class.isAssignableFrom((Class<?>) rawType)) {
                List<Object> list = new ArrayList<>();
                for (Object item : asList(value)) {
                    list.add(deserialize(item, arguments[0]));
                }
                return list;
            } else if (rawType instanceof Class && Map.class.isAssignableFrom((Class<?>) rawType)) {
                Map<String, Object> map = new HashMap<>();
                for (Map.Entry<String, Object> entry : asMap(value, rawType).entrySet()) {
                    map.put(entry.getKey(), deserialize(entry.getValue(), arguments[1]));
                }
                return map;
            }
            return deserialize(value, rawType);
        }
        // Firebase resolves a bean's type variables and rejects wildcard and generic-array types
        // with a DatabaseException; here any such type gets the value back unconverted, as Object
        // does.
        if (!(type instanceof Class) || type == Object.class) {
            return value;
        }
        Class<?> c = (Class<?>) type;
        if (c == String.class || c == Boolean.class || c == boolean.class) {
            if (c == String.class ? value instanceof String : value instanceof Boolean) {
                return value;
            }
            throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to " + c.getSimpleName());
        } else if (c == Integer.class || c == int.class || c == Long.class || c == long.class
                || c == Double.class || c == double.class || c == Float.class || c == float.class) {
            if (!(value instanceof Number)) {
                throw new DatabaseException("Failed to convert a value of type " + value.getClass().getName() + " to " + c.getSimpleName());
            }
            Number number = (Number) value;
            if (c == Integer.class || c == int.class) {
                if (number.doubleValue() < Integer.MIN_VALUE || number.doubleValue() > Integer.MAX_VALUE) {
                    throw new DatabaseException("Numeric value out of 32-bit integer range: " + number);
                }
                return number.intValue();
            } else if (c == Long.class || c == long.class) {
                return number.longValue();
            }
            return c == Double.class || c == double.class ? (Object) number.doubleValue() : (Object) number.floatValue();
        } else if (c.isEnum()) {
            // Firebase accepts only a String here and turns an unknown name into a
            // DatabaseException; this stub takes any value's text, and Enum.valueOf throws
            // IllegalArgumentException for an unknown name.
            return enumValue(c, String.valueOf(value));
        } else if (List.class.isAssignableFrom(c)) {
            return asList(value);
        } else if (Map.class.isAssignableFrom(c)) {
            return asMap(value, c);
        }
        return toBean(asMap(value, c), c);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class c, String name) {
        return Enum.valueOf(c, name);
    }

    private static List<?> asList(Object value) {
        if (!(value instanceof List)) {
            throw new DatabaseException("Expected a List while deserializing, but got a " + value.getClass().getName());
        }
        return (List<?>) value;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object value, Type type) {
        if (!(value instanceof Map)) {
            throw new DatabaseException("Can't convert object of type " + value.getClass().getName() + " to type " + type);
        }
        return (Map<String, Object>) value;
    }

    /** Each key goes to the setter or public field of that property name; keys with neither are ignored. */
    private static Object toBean(Map<String, Object> values, Class<?> c) {
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                Method setter = null;
                for (Method method : c.getMethods()) {
                    if (method.getName().startsWith("set") && method.getParameterTypes().length == 1
                            && !Modifier.isStatic(method.getModifiers())
                            && propertyName(method.getName().substring(3)).equals(entry.getKey())) {
                        setter = method;
                        break;
                    }
                }
                if (setter != null) {
                    Object value = deserialize(entry.getValue(), setter.getGenericParameterTypes()[0]);
                    if (value != null || !setter.getParameterTypes()[0].isPrimitive()) {
                        setter.invoke(bean, value);
                    }
                    continue;
                }
                try {
                    Field field = c.getField(entry.getKey());
                    if (!Modifier.isStatic(field.getModifiers())) {
                        Object value = deserialize(entry.getValue(), field.getGenericType());
                        if (value != null || !field.getType().isPrimitive()) {
                            field.set(bean, value);
                        }
                    }
                } catch (NoSuchFieldException e) {
                    // Firebase only warns about a key the class has no property for.
                }
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + c.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not deserialize object of type " + c.getName() + ": " + e);
        }
    }
}
