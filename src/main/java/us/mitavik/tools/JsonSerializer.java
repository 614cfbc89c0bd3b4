package us.mitavik.tools;

/**
 * Converts objects to and from JSON text; bound to its Android implementation through Pancake.
 */
public interface JsonSerializer {

    String serialize(Object obj);

    /**
     * Fills an object of the given instance's class from the JSON text and returns it, or null when the text cannot be parsed.
     */
    <T> T deserialize(String serialized, T rec);
}
