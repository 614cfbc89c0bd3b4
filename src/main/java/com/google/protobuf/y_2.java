/*
 * Builds a readable text dump of a lite protobuf message by reflecting over its generated methods.
 * d writes a "# " header and calls c, which derives field names from declared get methods, picks
 * the fields to show and passes each to b. b prints one value per line, recursing through lists,
 * maps, map entries and nested messages, the last by calling c again with the indent raised by
 * two. Extensions and unknown fields follow the ordinary fields.
 */
package com.google.protobuf;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class y_2 {
  // Converts a camelCase name to snake_case.
  private static final String a(String input) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < input.length(); i++) {
      char c = input.charAt(i);
      // Each capital gets an underscore before it, e.g. "fooBarBaz" becomes "foo_bar_baz"; a
      // leading capital would give a leading underscore, which c avoids by lowercasing the first
      // letter before calling this.
      if (Character.isUpperCase(c)) {
        sb.append("_");
      }

      sb.append(Character.toLowerCase(c));
    }

    return sb.toString();
  }

  /**
   * Appends one named value on a new line indented by indent spaces; strings and ByteStrings are
   * quoted, messages and map entries open a braced block, and other values use toString.
   */
  static final void b(
      StringBuilder buffer, int indent, String name, Object entry) {
    // Special case for repeated primitive fields
    if (entry instanceof List<?>) {
      // Each element is printed as its own line under the same name, so an empty list adds
      // nothing.
      for (Object o : (List<?>) entry) {
        b(buffer, indent, name, o);
      }
      return;
    }

    // Map fields: print each entry
    if (entry instanceof Map<?, ?>) {
      // Each entry recurses into the Map.Entry branch below, printing a braced block with key and
      // value lines.
      for (Object o : ((Map<?, ?>) entry).entrySet()) {
        b(buffer, indent, name, o);
      }
      return;
    }

    buffer.append('\n');
    for (int i = 0; i < indent; i++) {
      buffer.append(' ');
    }
    buffer.append(name);
    if (entry instanceof String) {
      buffer.append(": \"");
      buffer.append(Q_2.a(ByteString.copyFromUtf8((String) entry)));
      buffer.append('"');
    } else if (entry instanceof ByteString) {
      buffer.append(": \"");
      buffer.append(Q_2.a((ByteString) entry));
      buffer.append('"');
    } else if (entry instanceof GeneratedMessageLite) {
      buffer.append(" {");
      // Nested message, indent the name printing.
      c((GeneratedMessageLite) entry, buffer, indent + 2);
      buffer.append("\n");
      for (int i = 0; i < indent; i++) {
        buffer.append(' ');
      }
      buffer.append("}");
    } else if (entry instanceof Map.Entry<?, ?>) {
      buffer.append(" {");
      // Nested MapEntry
      Map.Entry<Object, Object> e = (Map.Entry<Object, Object>) entry;
      b(buffer, indent + 2, "key", e.getKey());
      b(buffer, indent + 2, "value", e.getValue());
      buffer.append("\n");
      for (int i = 0; i < indent; i++) {
        buffer.append(' ');
      }
      buffer.append("}");
    } else {
      buffer.append(": ").append(entry.toString());
    }
  }

  /** Appends the fields, extensions and unknown fields of a message found through its methods. */
  @SuppressWarnings("unchecked")
  private static void c(MessageLite message, StringBuilder buffer, int indent) {
    // Build maps of method names to methods.
    HashMap<String, java.lang.reflect.Method> getters = new HashMap<String, java.lang.reflect.Method>();
    HashMap<String, java.lang.reflect.Method> setters = new HashMap<String, java.lang.reflect.Method>();
    TreeSet<String> methodSet = new TreeSet<String>();
    // Every declared method lands in setters keyed by name, whatever its arity; zero-argument ones
    // also go in getters, and only those starting with "get" enter the sorted set, so fields print
    // in alphabetical order of getter name.
    for (java.lang.reflect.Method method : message.getClass().getDeclaredMethods()) {
      setters.put(method.getName(), method);
      if (method.getParameterTypes().length == 0) {
        getters.put(method.getName(), method);
        if (method.getName().startsWith("get")) {
          methodSet.add(method.getName());
        }
      }
    }


    for (String name : methodSet) {
      // Names in methodSet always start with "get", so this strips the prefix: getFooBarList gives
      // FooBarList.
      String capitalizedName = name.startsWith("get") ? name.substring("get".length()) : name;
      if (capitalizedName.endsWith("List")
          && !capitalizedName.endsWith("OrBuilderList")
          && !capitalizedName.equals("List")) {
        // Drops the "List" suffix and lowercases the first letter: FooBarList gives fooBar,
        // printed as foo_bar.
        String fieldName =
            capitalizedName.substring(0, 1).toLowerCase()
                + capitalizedName.substring(1, capitalizedName.length() - 4);
        java.lang.reflect.Method getter = getters.get(name);
        // Only a return type of exactly List counts; otherwise the name falls through to the map
        // and scalar checks.
        if (getter != null && getter.getReturnType().equals(List.class)) {
          b(buffer, indent, a(fieldName), GeneratedMessageLite.g(getter, message));
          continue;
        }
      }

      if (capitalizedName.endsWith("Map") && !capitalizedName.equals("Map")) {
        String fieldName =
            capitalizedName.substring(0, 1).toLowerCase()
                + capitalizedName.substring(1, capitalizedName.length() - 3);
        java.lang.reflect.Method getter = getters.get(name);
        if (getter != null
            && getter.getReturnType().equals(Map.class)
            && !getter.isAnnotationPresent(Deprecated.class)
            && Modifier.isPublic(getter.getModifiers())) {
          b(buffer, indent, a(fieldName), GeneratedMessageLite.g(getter, message));
          continue;
        }
      }

      // A scalar field also needs a method named set plus the same suffix, of any arity, or it is
      // skipped.
      java.lang.reflect.Method setter = setters.get("set" + capitalizedName);
      if (setter == null) {
        // Not a setter/getter-style method.
        continue;
      }

      // For a FooBytes getter alongside getFoo, only the Foo form is printed, so the value does
      // not appear twice.
      if (capitalizedName.endsWith("Bytes")
          && getters.containsKey("get" + capitalizedName.substring(0, capitalizedName.length() - 5))) {
        // Field is redundant.
        continue;
      }

      String fieldName = capitalizedName.substring(0, 1).toLowerCase() +
              capitalizedName.substring(1);
      java.lang.reflect.Method getter = getters.get("get" + capitalizedName);
      java.lang.reflect.Method hasser = getters.get("has" + capitalizedName);
      if (getter == null) {
        // Not a getter/setter-style method.
        continue;
      }

      Object value = GeneratedMessageLite.g(getter, message);

      boolean printField = true;
      // Without a has method, values equal to their type's default are skipped: false, integer 0,
      // float or double zero, empty string or bytes, the default message instance, or an enum with
      // ordinal 0. Types not listed, such as Long, are always printed.
      if (hasser == null) {
        // Without a has-method, only non-default values are printed.
        boolean isDefault = false;
        if (value instanceof Boolean) {
          isDefault = !(Boolean) value;  // false
        } else if (value instanceof Integer) {
          isDefault = ((Integer) value == 0);
        } else if (value instanceof Float) {
          isDefault = (((Float) value) == 0.0f);  // +0.0
        } else if (value instanceof Double) {
          isDefault = (((Double) value) == 0.0);  // +0.0
        } else if (value instanceof String) {
          isDefault = value.equals("");
        } else if (value instanceof ByteString) {
          isDefault = value.equals(ByteString.EMPTY);
        } else if (value instanceof MessageLite) {
          isDefault = (value == ((MessageLite) value).getDefaultInstanceForType());
        } else if (value instanceof java.lang.Enum) {
          isDefault = (((java.lang.Enum) value).ordinal() == 0);
        }
        if (isDefault) {
          printField = false;
        }
      } else {
        // has bit field
        printField = (Boolean) GeneratedMessageLite.g(hasser, message);
      }
      if (printField) {
        b(buffer, indent, a(fieldName), value);
      }
    }

    if (message instanceof GeneratedMessageLite.ExtendableMessage) {
      Iterator iter =
          ((GeneratedMessageLite.ExtendableMessage) message).extensions.r();
      while (iter.hasNext()) {
        Map.Entry entry = (Map.Entry) iter.next();

        // Each extension is printed under its key's b value in square brackets.
        b(
            buffer,
            indent,
            "[" + ((GeneratedMessageLite.b) entry.getKey()).b + "]",
            entry.getValue());
      }
    }

    // Unknown fields are appended last at the same indent; this cast requires the message to be a
    // GeneratedMessageLite.
    UnknownFieldSetLite unknownFields = ((GeneratedMessageLite) message).unknownFields;
    if (unknownFields != null) {
      unknownFields.e(indent, buffer);
    }
  }

  /**
   * Returns a text dump of the message, headed by a "# " line with the given text.
   */
  static String d(MessageLite message, String massagedToString) {
    // Field lines each begin with a newline, so the header stays alone on the first line, e.g.
    // header "Foo" with int field bar set to 5 gives "# Foo" then "bar: 5".
    StringBuilder buffer =
        new StringBuilder("# ").append(massagedToString);
    c(message, buffer, 0);
    return buffer.toString();
  }
}
