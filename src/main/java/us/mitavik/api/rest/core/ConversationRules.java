package us.mitavik.api.rest.core;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.mitavik.logging.DebugLogger;
import us.mitavik.pancake.Inject;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

/**
 * Defines rules and functions that dictate the flow of the server <-> client communication. A rules definition is always associated with a
 * Conversation definition, which provides it.
 * 
 * If these rules are violated (such as the server responding with an unaccepted HTTP status code), the conversation is aborted.
 * 
 * 
 */
public abstract class ConversationRules {
    
    /**
     * Can be used across inheriting instances to communicate with the user.
     */
    @Inject
    protected DebugLogger logger = null;
    
    /**
     * Can be used across inheriting instances to serialize/deserialize objects.
     */
    @Inject
    protected JsonSerializer serializer = null;
    
    /**
     * Initializes a new ConversationRules object.
     */
    public ConversationRules() {
        
        // Inject dependencies.
        Pancake.inject(this);
        
    }
    
    /**
     * Gets the URL to be used in the request. By default, this URL is determined by the implementing class's name and package. It consists
     * of the following structure:
     * 
     * [RestConfiguration.getServerRootPath()][The portion of the class package after "root", with "." replaced with
     * RestConfiguration.getSeparator() and "phonixxapi" replaced with RestConfiguration.getApiRoot() if that is set][getUrlEnding()]
     * 
     * If the conversation does not fall within the rules of it's implementing class name and package, this method may be overridden.
     * 
     * @return The URL to execute the REST request on, including base URL (except for URL parameters).
     */
    public String getUrl() {
        
        String rawPackagePath = this.getClass().getName();
        String rootKeyword = "us.mitavik.api.rest.conversations.root";
        // This is a plain prefix match on the full class name. A rules class outside the root
        // package gets an empty URL.
        if (!rawPackagePath.startsWith(rootKeyword)) {
            logger.restLine("Package of " + this.getClass() + " does not start with '" + rootKeyword
                    + "'! Cannot find appropriate path!");
            return "";
        }
        // Example: us.mitavik.api.rest.conversations.root.phonixxapi.zones.GetZones becomes
        // ".phonixxapi.zones" after cutting the prefix and the class name. With the default
        // separator that becomes "/phonixxapi/zones". "phonixxapi" is swapped for getApiRoot()
        // when that is non-empty. The result is getServerRootPath() + that + getUrlEnding().
        String keyword = rawPackagePath.substring(rootKeyword.length());
        // Drops the simple class name; a class directly in the root package leaves an empty path.
        keyword = keyword.substring(0, keyword.lastIndexOf("."));
        
        keyword = keyword.replace(".", Pancake.make(RestConfiguration.class).getSeparator());
        String apiRoot = Pancake.make(RestConfiguration.class).getApiRoot();
        if (!apiRoot.isEmpty()) {
            // replace() swaps every occurrence, including occurrences inside longer segment names.
            keyword = keyword.replace("phonixxapi", apiRoot);
        }
        
        return Pancake.make(RestConfiguration.class).getServerRootPath() + keyword + this.getUrlEnding();
        
    }
    
    /**
     * Gets the HTTP method used in the request. By default, this method is determined by the implementing class's name, which should
     * start with "Put", "Post" or "Delete"; any other name results in GET.
     * 
     * If the conversation does not fall within the rules of it's implementing class name and package, this method may be overridden.
     * 
     * @return The HTTP method (verb) used in the request.
     */
    public RestRequest.RequestMethod getRequestMethod() {
        
        String rawPackagePath = this.getClass().getName();
        // The leading word of the simple name decides the verb, ignoring case: "Put", "Post" or
        // "Delete". For a nested class the name is "Outer$Inner", so the outer class's name
        // decides.
        String keyword = rawPackagePath.substring(rawPackagePath.lastIndexOf(".") + 1);
        keyword = keyword.toLowerCase();
        if (keyword.startsWith("put")) return RestRequest.RequestMethod.PUT;
        if (keyword.startsWith("post")) return RestRequest.RequestMethod.POST;
        if (keyword.startsWith("delete")) return RestRequest.RequestMethod.DELETE;
        return RestRequest.RequestMethod.GET;
        
    }
    
    /**
     * Returns the conversation class whose cached data is invalidated by this conversation. By default, this method returns null.
     * 
     * @return The evicted class object from which all child cache items should be removed.
     */
    public Class<? extends Conversation> getEvictedConversationClass() {
        // Up to the developer to decide how far cache invalidation should go.
        return null;
    }
    
    /**
     * Returns the data to be sent along with the request if the request method is POST or PUT. A developer is free to override this
     * method to provide the request data.
     * 
     * @return The request data string, where request data can be JSON or any other information sent along with a POST or PUT request. By
     *         default, this method returns an empty string "".
     */
    public String getRequestData() {
        return "";
    }
    
    /**
     * Retrieves the URL ending, that is the part of the URL after what the default URL method returns. By default, this method returns a
     * blank text.
     * 
     * @return The URL ending to be used after the default URL returned by getUrl() has been retrieved.
     */
    public String getUrlEnding() {
        return "";
    }
    
    /**
     * Returns whether the conversation should be cached. By default, it returns false; inheriting classes may override it.
     * 
     * @return Whether the conversation should be cached.
     */
    public boolean isCacheable() {
        return false;
    }
    
    /**
     * Gets whether the current conversation requires a session (authentication) key before executing. By default, this method always
     * returns "true" (a user's credentials are always required), but any conversation or base conversation inheriting from this class may
     * override this method to modify it's behavior to always return false.
     * 
     * @return True if a user and it's credentials are required to execute a request including this conversation class or it's inheriting
     *         classes; otherwise, false.
     */
    public boolean requiresUser() {
        return true;
    }
    
    /**
     * Accepts the string data returned by the server. By default, this method always returns true. Any inheriting class may override it
     * to parse and store the data, and abort further execution by returning false. It is not guaranteed that this method will be called,
     * as earlier checks may stop the conversation first.
     * 
     * @param response The string containing the server response. In most cases, this should be decided on whether it contains a JSON array
     *            or object, or no data at all. "null" means no response data.
     * @return True if it is allowed to continue with further execution of the conversation; otherwise, false.
     */
    public boolean onParse(String response) {
        return true;
    }
    
    /**
     * Determines whether a RestResponse is acceptable. If this method returns false, the conversation is aborted. By default, this method
     * always returns true.
     * 
     * @param response The RestResponse instance containing the server application's answer to a REST request.
     * @return True if the RestResponse seems valid; otherwise, false. By default, this method always returns true.
     */
    public boolean onResponse(RestResponse response) {
        return true;
    }
    
    /**
     * This method takes a response's HTTP response code, and determines whether or not a conversation has succeeded. Any class that
     * inherits from ConversationRules can override this method to accept other HTTP response codes.
     * 
     * @param response The HTTP response code returned by a server application in a REST environment.
     * @return True if the HTTP response code is accepted. By default, this is true for codes from 200 up to (excluding) 400, and false
     *         otherwise.
     */
    public boolean onResponseCode(int response) {
        // Redirect codes 300-399 also count as success by default.
        return response >= 200 && response < 400;
    }
    
    /**
     * Builds a RestRequest object based on parameters, POST data and URL contained in the conversation object.
     * 
     * @return A RestRequest object ready for execution.
     */
    public RestRequest onBuildRequest() {
        
        // Create the RestRequest object.
        RestRequest request = new RestRequest();
        request.setUrl(this.getUrl());
        request.addDefaultRestHeaders();
        request.setMethod(this.getRequestMethod());
        request.setData(this.getRequestData());
        
        // Post a warning if a PUT or POST request has no associated data.
        if (request.getMethod() == RestRequest.RequestMethod.POST || request.getMethod() == RestRequest.RequestMethod.PUT) {
            // A missing body is only logged; the request is still returned and sent.
            if (request.getData().equals("")) {
                logger.restLine("Conversation is of type PUT or POST but has no request data attached to it!");
            }
        }
        
        return request;
        
    }
    
    /**
     * Parses request response data as a single object.
     * 
     * @param catcher The object instance (fully instantiated) that will be used to store the data.
     * @param responseData The data to be stored as an object.
     * @return The object containing the requested data, or null if the data is null or cannot be parsed.
     */
    protected <T> T parseSingleObject(T catcher, String responseData) {
        
        // Exceptions of any kind, including Errors, become a logged null, so callers cannot tell
        // bad data from no data.
        if (responseData == null) return null;
        
        try {
            // The serializer fills the given catcher, and its return value is what gets returned.
            return serializer.<T>deserialize(responseData, catcher);
        } catch (Throwable e) {
            logger.restLine("ConversationRules.parseSingleObject: " + e.getMessage());
            return null;
        }
        
    }
    
    /**
     * Parses basic (unnamed first-level) JSON array data, returned by most API requests.
     * 
     * @param objectCreator A class implementing "Instantiator<T>" that contains a method that can instantiate new objects of type T and
     *            pass them to the caller, without them having the need to figure out how to construct T objects.
     * @param rawResponseData The raw response data.
     * @return An ArrayList containing objects of type T. Any failure to parse the response data (or any element of it) will result in the
     *         method returning null.
     */
    protected <T> ArrayList<T> parseBasicJSONArray(Instantiator<T> objectCreator, String rawResponseData) {
        
        // Ensure the data string is valid.
        if (rawResponseData == null) return null;
        
        // Convert the string into a JSON array.
        ArrayList<T> array = new ArrayList<T>();
        JSONArray properArray;
        try {
            properArray = new JSONArray(rawResponseData);
        } catch (JSONException e1) {
            logger.restLine("Failed to parse JSON: " + e1.getMessage());
            return null;
        }
        // An empty array yields an empty list rather than null, so callers can tell an empty
        // result from a parse failure.
        if (properArray.length() < 1) return array;
        
        // Try to iterate through it, constructing T objects from the JSONObject objects.
        for (int i = 0; i < properArray.length(); i++) {
            
            try {
                // A fresh instance is made per element because deserialize fills the object it is
                // given.
                T catcher = objectCreator.newInstance();
                T current = serializer.<T>deserialize(properArray.getJSONObject(i).toString(), catcher);
                // One unparseable element discards the whole list.
                if (current == null) return null;
                array.add(current);
            } catch (JSONException e) {
                logger.restLine("Failed to parse JSON: " + e.getMessage());
                return null;
            }
            
        }
        
        return array;
        
    }
    
    /**
     * Parses API array JSON data, returned by most API requests.
     * 
     * @param objectCreator A class implementing "Instantiator<T>" that contains a method that can instantiate new objects of type T and
     *            pass them to the caller, without them having the need to figure out how to construct T objects.
     * @param rawResponseData The raw response data.
     * @param arrayName The name of the API array to extract from the string.
     * @return An ArrayList containing objects of type T. Any failure to parse the response data (or any element of it) will result in the
     *         method returning null.
     */
    protected <T> ArrayList<T> parseBasicApiArray(Instantiator<T> objectCreator, String rawResponseData, String arrayName) {
        
        // Ensure the data string is valid.
        if (rawResponseData == null) return null;
        
        // Convert the string into a JSON array.
        ArrayList<T> array = new ArrayList<T>();
        JSONArray properArray;
        int count;
        try {
            JSONObject obj = new JSONObject(rawResponseData);
            properArray = obj.getJSONArray(arrayName);
            if (properArray == null) return null;
            // "count" is optional; when absent it defaults to the array length, so the check below
            // passes.
            if (obj.has("count")) {
                count = obj.getInt("count");
            } else {
                count = properArray.length();
            }
        } catch (JSONException e1) {
            logger.restLine("Failed to parse JSON: " + e1.getMessage());
            return null;
        }
        
        // Compare count to array size.
        if (count != properArray.length()) {
            // A mismatch is only logged; parsing continues with whatever elements the array holds.
            logger.restLine("Returned 'count' is not equal to size of returned array.");
        }
        
        if (properArray.length() < 1) return array;
        
        // Try to iterate through it, constructing T objects from the JSONObject objects.
        for (int i = 0; i < properArray.length(); i++) {
            
            try {
                T catcher = objectCreator.newInstance();
                T current = serializer.<T>deserialize(properArray.getJSONObject(i).toString(), catcher);
                if (current == null) return null;
                array.add(current);
            } catch (JSONException e) {
                logger.restLine("Failed to parse JSON: " + e.getMessage());
                return null;
            }
            
        }
        
        return array;
        
    }
    
    /**
     * Parses named JSON array data, returned by most API requests.
     * 
     * @param objectCreator A class implementing "Instantiator<T>" that contains a method that can instantiate new objects of type T and
     *            pass them to the caller, without them having the need to figure out how to construct T objects.
     * @param rawResponseData The raw response data.
     * @param arrayName The name of the array to extract from the string.
     * @return An ArrayList containing objects of type T. Any failure to parse the response data (or any element of it) will result in the
     *         method returning null.
     */
    protected <T> ArrayList<T> parseNamedJSONArray(Instantiator<T> objectCreator, String rawResponseData, String arrayName) {
        
        // Ensure the data string is valid.
        if (rawResponseData == null) return null;
        
        // Convert the string into a JSON array.
        ArrayList<T> array = new ArrayList<T>();
        JSONArray properArray;
        try {
            // A missing or non-array member throws JSONException here and is reported like
            // malformed JSON.
            properArray = new JSONObject(rawResponseData).getJSONArray(arrayName);
        } catch (JSONException e1) {
            logger.restLine("Failed to parse JSON: " + e1.getMessage());
            return null;
        }
        if (properArray == null) return null;
        if (properArray.length() < 1) return array;
        
        // Try to iterate through it, constructing T objects from the JSONObject objects.
        for (int i = 0; i < properArray.length(); i++) {
            
            try {
                T catcher = objectCreator.newInstance();
                T current = serializer.<T>deserialize(properArray.getJSONObject(i).toString(), catcher);
                if (current == null) return null;
                array.add(current);
            } catch (JSONException e) {
                logger.restLine("Failed to parse JSON: " + e.getMessage());
                return null;
            }
            
        }
        
        return array;
        
    }
    
    /**
     * Used to instantiate non-abstract, non-primitive types from a certain scope at runtime.
     * 
     * @param <T> The type created at runtime.
     */
    public abstract static class Instantiator<T> {
        
        /**
         * Subclasses are usually anonymous, e.g. new Instantiator<Item>() { public Item
         * newInstance() { return new Item(); } }.
         */
        protected Instantiator() {}
        
        /**
         * Instantiates and returns a new T instance.
         * 
         * @return A new T instance.
         */
        public abstract T newInstance();
        
    }
    
}
