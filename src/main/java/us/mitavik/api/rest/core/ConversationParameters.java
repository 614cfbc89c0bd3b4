package us.mitavik.api.rest.core;

import java.lang.reflect.Field;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * A base class with serialization for all objects that are used as parameters to definitions of implementations of
 * the Conversation base class.
 * 
 */
public class ConversationParameters {
    
    /**
     * Returns a URL query string. All fields declared in the concrete class (except those whose name contains "$") will be included as
     * URL parameters, except fields that have a value that indicates that the value in it was never changed. The encoding for values is
     * UTF-8.
     * 
     * 
     * @return The URL query string (beginning with a question mark), or an empty string if no parameter is set or serialization failed.
     */
    public String serialize() {
        
        // Only fields declared by the concrete subclass are read, not inherited ones.
        // getDeclaredFields returns them in no guaranteed order, so parameter order may vary.
        Field[] properties = this.getClass().getDeclaredFields();
        StringBuilder urlBuilder = new StringBuilder("");
        boolean first = true;
        
        for (Field f : properties) {
            
            // Names containing "$" are never emitted as parameters.
            if (f.getName().contains("$")) continue;
            
            // Store the old accessibility level and make the field accessible temporarily.
            boolean oldAccessibilityLevel = true;
            if (!f.isAccessible()) {
                oldAccessibilityLevel = false;
                f.setAccessible(true);
            }
            
            // Add the included property with the included value to the URL.
            try {
                
                Object value = f.get(this);
                // Sentinels mark a field as never set: an int equal to Integer.MIN_VALUE, or a
                // float or double equal to Float.MIN_VALUE or Double.MIN_VALUE, is skipped. Those
                // exact values can therefore never be sent.
                boolean unchanged = false;
                
                // The value is ignored if it was never changed from it's default value (a non-initialized integer):
                if (f.getType().getName().equals("int") && (Integer)value == Integer.MIN_VALUE) unchanged = true;
                
                // Also ignore floats with value of a non-changed float:
                if (f.getType().getName().equals("float") && (Float)value == Float.MIN_VALUE) unchanged = true;
                
                // Also ignore doubles with value of a non-changed double:
                if (f.getType().getName().equals("double") && (Double)value == Double.MIN_VALUE) unchanged = true;
                
                // For other objects, just check if the value is still null:
                if (value == null) unchanged = true;
                
                if (!unchanged) {
                    if (!first) {
                        urlBuilder.append("&");
                        
                    } else {
                        // The first emitted parameter gets "?" and later ones get "&". Example:
                        // zone=5 and name "a b" give "?zone=5&name=a+b". With nothing set the
                        // result is "".
                        urlBuilder.append("?");
                        first = false;
                    }
                    urlBuilder.append(f.getName());
                    urlBuilder.append("=");
                    urlBuilder.append(URLEncoder.encode(f.get(this).toString(), "UTF-8"));
                }
                
            } catch (Exception e) {
                // Any failure discards everything built so far and yields an empty string.
                return "";
            }
            
            // Set the accessibility level back to what it originally was.
            if (oldAccessibilityLevel == false) {
                f.setAccessible(false);
            }
        }
        
        return urlBuilder.toString();
        
    }
    
    /**
     * Returns request data in JSON format. All fields declared in the concrete class will be included in JSON, except fields that have a
     * value that indicates that the value in it was never changed.
     * 
     * 
     * @return The request data string (JSON), or an empty string if serialization failed.
     */
    public String jsonSerialize() {
        
        // Unlike serialize(), names containing "$" are not filtered here. Values are put as their
        // own objects, not as strings.
        Field[] properties = this.getClass().getDeclaredFields();
        JSONObject json = new JSONObject();
        
        for (Field f : properties) {
            
            // Store the old accessibility level and make the field accessible temporarily.
            boolean oldAccessibilityLevel = true;
            if (!f.isAccessible()) {
                oldAccessibilityLevel = false;
                f.setAccessible(true);
            }
            
            // Add the included property with the included value to the JSON object.
            try {
                
                Object value = f.get(this);
                // Same never-set rules as serialize(): MIN_VALUE sentinels and nulls are left out
                // of the JSON.
                boolean unchanged = false;
                
                // The value is ignored if it was never changed from it's default value (a non-initialized integer):
                if (f.getType().getName().equals("int") && (Integer)value == Integer.MIN_VALUE) unchanged = true;
                
                // Also ignore floats with value of a non-changed float:
                if (f.getType().getName().equals("float") && (Float)value == Float.MIN_VALUE) unchanged = true;
                
                // Also ignore doubles with value of a non-changed double:
                if (f.getType().getName().equals("double") && (Double)value == Double.MIN_VALUE) unchanged = true;
                
                // For other objects, just check if the value is still null:
                if (value == null) unchanged = true;
                
                if (!unchanged) {
                    json.put(f.getName(), value);
                }
                
            } catch (Exception e) {
                return "";
            }
            
            // Set the accessibility level back to what it originally was.
            if (oldAccessibilityLevel == false) {
                f.setAccessible(false);
            }
        }
        
        // With nothing set this returns "{}", not an empty string.
        return json.toString();
        
    }
    
}
