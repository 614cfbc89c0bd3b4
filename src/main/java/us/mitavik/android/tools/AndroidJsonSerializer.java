/*
 * Maps Java objects to and from org.json trees by reflection over the fields each class declares
 * itself; superclass fields are never read or written. Serializing goes serialize →
 * serializeInternal, which walks the fields, then serializeValue, which picks a JSON shape per
 * value and writes it through a JSONWrapper into either a named key or an array slot.
 * Deserializing goes deserialize → deserializeInternal, which matches each JSON key to a field,
 * then fillField, getFieldValue and getArrayValue, which convert values and recurse into nested
 * objects and arrays. Both directions honour an optional static field jsonObjectParser_FieldPrefix
 * and an optional no-argument hook method (onPostSerialize or onPostDeserialize) on the class.
 */
package us.mitavik.android.tools;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.mitavik.android.logging.L;
import us.mitavik.tools.JsonSerializer;

public class AndroidJsonSerializer implements JsonSerializer
{
	/**
	 * An ArrayList field gets a fresh list whose element class comes from the field's generic
	 * argument, so that argument must be a plain class. The JSON array is first built into a typed
	 * array by getArrayValue and then copied element by element. For example, an ArrayList<Foo>
	 * field with two JSON objects yields a Foo[2] and then a list of two Foos. Only the exact type
	 * java.util.ArrayList takes this path; a field declared as List goes through getFieldValue.
	 */
	@SuppressWarnings ({ "rawtypes", "unchecked" })
	private static void fillField(Object forceImpl, Field field, Object value) throws IllegalArgumentException, IllegalAccessException, SecurityException, InstantiationException, JSONException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException
	{
		if (!field.isAccessible())
		{
			field.setAccessible(true);
		}
		if(field.getType().getName().equals("java.util.ArrayList"))
		{
			ArrayList al = new ArrayList();
			field.set(forceImpl, al);
			ParameterizedType pt = (ParameterizedType)field.getGenericType();
			Class<?> c = (Class<?>)pt.getActualTypeArguments()[0];
			Object tempret = getArrayValue(c, (JSONArray)value);
			int size = Array.getLength(tempret);
			for(int i=0; i<size; i++)
			{
				al.add(Array.get(tempret, i));
			}
		}
		else
		{
			field.set(forceImpl, getFieldValue(field.getType(),value));
		}
	}
	
	/**
	 * Converts one raw JSON value to the target type, with checks in this order: Java null and
	 * JSONObject.NULL give null, a JSONObject becomes a new instance of type, a JSONArray becomes
	 * an array, and anything else is returned as parsed. Primitive float, double and int targets
	 * are unboxed through the Number methods, so that Field.set accepts them. For example, JSON
	 * 1.5 parses as a Double, and floatValue turns it into 1.5f; a Double would be rejected for a
	 * float field. Strings, booleans and longs are returned unchanged.
	 */
	private static Object getFieldValue(Class<?> type, Object value) throws SecurityException, InstantiationException, IllegalAccessException, JSONException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException
	{
		if (value == null)
		{
			return null;
		}
		if (value instanceof JSONObject)
		{
			return deserializeInternal(type, (JSONObject) value);
		}
		if(value instanceof JSONArray)
		{
			JSONArray ja = (JSONArray) value;
			// type must be an array class here, since its component type becomes the element class
			// of the new array.
			return getArrayValue(type.getComponentType(), ja);
		}
		else if(value == JSONObject.NULL)
		{
			return null;
		}
		else if (type.getName().equals("float") || type.getName().equals("double") || type.getName().equals("int"))
		{
			Object lowercasePrimitive = null;
			// Boxed JSON numbers must be unboxed explicitly to match primitive field types
			if(type.getName().equals("float"))
				lowercasePrimitive = value.getClass().getMethod("floatValue").invoke(value);
			else if(type.getName().equals("double"))
				lowercasePrimitive = value.getClass().getMethod("doubleValue").invoke(value);
			else if(type.getName().equals("int"))
				lowercasePrimitive = value.getClass().getMethod("intValue").invoke(value);
			
			return lowercasePrimitive;
		}
		else
		{
			return value;
		}
	}
	
	/**
	 * Allocates an array of the given component class sized to the JSON array, then converts each
	 * element through getFieldValue. Nested arrays and objects therefore recurse.
	 */
	private static Object getArrayValue(Class<?> type, JSONArray ja) throws IllegalAccessException, ArrayIndexOutOfBoundsException, IllegalArgumentException, SecurityException, InstantiationException, JSONException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException
	{
		Object arrInstance = Array.newInstance(type, ja.length());
		for(int i=0; i<Array.getLength(arrInstance); i++)
		{
			Object val = ja.get(i);
			Object fieldVal = getFieldValue(type, val);
			Array.set(arrInstance, i, fieldVal);
		}
		return arrInstance;
	}

	/**
	 * Needs a no-argument constructor that newInstance can call. The new instance is then filled
	 * by the overload below.
	 */
	private static Object deserializeInternal(Class<?> deserType, JSONObject serialized) throws InstantiationException, IllegalAccessException, JSONException, SecurityException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException
	{
		return deserializeInternal(deserType.newInstance(), serialized);
	}

	/**
	 * Fills an existing instance and returns that same instance. names() is null for an empty JSON
	 * object, so {} leaves the object untouched.
	 */
	private static Object deserializeInternal(Object forceImpl, JSONObject serialized) throws IllegalAccessException, JSONException, SecurityException, InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException
	{
		Class<?> cls = forceImpl.getClass();
		JSONArray names = serialized.names();
			
		if (names == null)
		{
			return forceImpl;
		}
			
		String fieldPrefix = "";
		try
		{
			// The prefix is read from a static field, which is why get is given null. Any failure
			// leaves the prefix empty, so keys map straight to field names. With the prefix "m_",
			// the key "name" fills the field m_name.
			fieldPrefix = cls.getDeclaredField("jsonObjectParser_FieldPrefix").get(null).toString();
		}
		catch (Exception e)
		{
			// No prefix
		}
			
		for (int i = 0; i < names.length(); i++)
		{
			String name = names.getString(i);
			try
			{
				// Keys with no matching field on this class are skipped silently.
				Field field = cls.getDeclaredField(fieldPrefix + name);
				fillField(forceImpl, field, serialized.get(name));
			}
			catch (NoSuchFieldException nsfe)
			{
				continue;
			}
		}
			
		try
		{
			// The hook runs after all fields are set. Any exception it throws is logged, and a
			// missing hook is ignored.
			Method onPostDeserialize = cls.getDeclaredMethod("onPostDeserialize");
			if (!onPostDeserialize.isAccessible())
			{
				onPostDeserialize.setAccessible(true);
				onPostDeserialize.invoke(forceImpl);
			} 
			else
			{
				onPostDeserialize.invoke(forceImpl);
			}
		}
		catch (java.lang.reflect.InvocationTargetException ie)
		{
			L.err("Failed to call onPostDeserialize", ie);
		} 
		catch (NoSuchMethodException e)
		{
			// No such method.
		}
			
		return forceImpl;
	}
	
	private static void serializeArray(JSONArray array, ArrayList arl)
	{
		for(Object val: arl)
		{
			if(val.getClass().getName().equals("java.util.ArrayList"))
			{
				ArrayList newAR = (ArrayList)val;
				JSONArray newJA = new JSONArray();
				serializeArray(newJA, newAR);
				array.put(newJA);
			}
		}
	}
	
	/**
	 * Chooses the JSON shape for one non-null value. An exact ArrayList and any Java array
	 * (primitive arrays too, boxed by Array.get) become a JSONArray with each element handled
	 * recursively. String and the listed boxed types are written as they are. Every other class
	 * becomes a nested JSONObject through serializeInternal.
	 */
	private static void serializeValue(JSONWrapper object, Object value) throws JSONException, IllegalAccessException
	{
		if(value.getClass().getName().equals("java.util.ArrayList"))
		{
			ArrayList al = (ArrayList)value;
			JSONArray jo = new JSONArray();
			for(Object value2: al)
			{
				serializeValue(new JSONWrapper(jo), value2);
			}
			object.put(jo);
		}
		else if(value.getClass().isArray())
		{
			JSONArray jo = new JSONArray();
			for(int i=0; i< Array.getLength(value); i++)
			{
				Object value2 = Array.get(value, i);
				serializeValue(new JSONWrapper(jo), value2);
			}
			object.put(jo);
		}
		else if(value.getClass().getName().equals("java.lang.String") || value.getClass().getName().equals("java.lang.Float") || value.getClass().getName().equals("java.lang.Boolean") || value.getClass().getName().equals("java.lang.Double") || value.getClass().getName().equals("java.lang.Integer") || value.getClass().getName().equals("java.lang.Long") || value.getClass().getName().equals("java.lang.Byte"))
		{	
			object.put(value);
		}
		else
		{
			JSONObject jo = new JSONObject();
			serializeInternal(jo, value);
			object.put(jo);
		}
		
	}

	/**
	 * A single write target: when array is set, put appends to it; otherwise put stores the value
	 * under fieldName in obj. This lets serializeValue write the same way into arrays and objects.
	 */
	private static class JSONWrapper {
		private JSONArray array = null;
		private JSONObject obj = null;
		private String fieldName = null;
		
		public JSONWrapper(JSONArray ja)
		{
			array = ja;
		}
		
		public JSONWrapper(JSONObject o, String name)
		{
			obj = o;
			fieldName = name;
		}
		
		public void put(Object value) throws JSONException
		{
			if(array == null)
				obj.put(fieldName, value);
			else
				array.put(value);
		}
	}
	
	/**
	 * Writes every instance field of the target's own class except static and transient ones and
	 * names containing '$', such as the outer-instance reference of an inner class. Fields holding
	 * null are left out, so on deserialization those fields keep their constructed defaults.
	 */
	private static void serializeInternal(JSONObject object, Object target) throws IllegalArgumentException, IllegalAccessException, JSONException
	{
		Class<?> cls = target.getClass();
		
		// Unlike deserialization, null here means there is no prefix. When a prefix is set, every
		// written field must start with it. The key is the name with the prefix removed, so m_name
		// is written as "name".
		String fieldPrefix = null;
		try	{
			fieldPrefix = cls.getDeclaredField("jsonObjectParser_FieldPrefix").get(null).toString();
		} catch (Exception e) {
			// Do nothing... no prefix
		}
		
		Field[] fields = cls.getDeclaredFields();
		for(Field field: fields)
		{
			//ignore static fields.
			if(Modifier.isStatic(field.getModifiers()))
				continue;
			
			if(Modifier.isTransient(field.getModifiers()))
				continue;
			
			if(field.getName().contains("$"))
				continue;
			
			String fieldName = field.getName();
			try 
			{
				if (fieldPrefix != null) {
					if (!fieldName.startsWith(fieldPrefix)) {
						throw new IllegalArgumentException("prefix != null && !fieldName.startsWith(prefix)");
					}
					fieldName = fieldName.substring(fieldPrefix.length());
				}
			} catch (Exception e) {
				// This IllegalArgumentException is unchecked and is not caught by serialize, so it
				// reaches serialize's caller.
				throw new IllegalArgumentException("Prefix doesn't match field name, or rather, the field '" + field.getName() + "' doesn't start with declared prefix '" + fieldPrefix + "'.", e);
			}
			
			Object obj = null;
			if(!field.isAccessible())
			{
				field.setAccessible(true);
				obj = field.get(target);
			}
			else
			{
				obj = field.get(target);
			}
			
			if (obj == null)
				continue;
			
			serializeValue(new JSONWrapper(object, fieldName), obj);
		}
		
		try
		{
			// The hook runs after the fields are written into the JSON object, so changes it makes
			// to the target are not in the output.
			Method onPostSerialize = cls.getDeclaredMethod("onPostSerialize");
			if (!onPostSerialize.isAccessible())
			{
				onPostSerialize.setAccessible(true);
				onPostSerialize.invoke(target);
			} 
			else
			{
				onPostSerialize.invoke(target);
			}
		}
		catch (java.lang.reflect.InvocationTargetException ie)
		{
			L.err("Failed to call onPostSerialize", ie);
		} 
		catch (NoSuchMethodException e)
		{
			// No such method.
		}			
	}

	/**
	 * null becomes the text "null", which deserialize(String) turns back into null. Access and
	 * JSON errors return Java null.
	 */
	@Override
	public String serialize(Object obj) 
	{
		if(obj == null)
			return "null";
		
		JSONObject json = new JSONObject();
		try 
		{
			serializeInternal(json, obj);
			return json.toString();
		}
		catch (IllegalAccessException e)
		{
			return null;
		} 
		catch (JSONException e)
		{
			return null;
		}
	}

	/**
	 * Fills the caller's object in place and returns it. On any exception it logs and returns
	 * null, and the object may already be partly filled.
	 */
	@SuppressWarnings("unchecked")
	public <T> T deserialize(JSONObject json, T object)
	{
		try
		{
			return (T)deserializeInternal((Object)object, json);
		}
		catch (Exception json_ex)
		{
			L.warn("Failed to deserialize JSON string", json_ex);
			return null;
		}
	}
	
	/**
	 * serialized must be non-null. "null", in any letter case, returns null, and text that fails
	 * to parse is logged and returns null.
	 */
	@Override
	public <T> T deserialize(String serialized, T rec)
	{
		JSONObject json = null;
		try 
		{
			if(serialized.equalsIgnoreCase("null"))
				return null;
			
			json = new JSONObject(serialized);
			return this.deserialize(json, rec);
		}
		catch (JSONException json_ex)
		{
			L.warn("Failed to deserialize JSON string", json_ex);
			return null;
		}
}
}
