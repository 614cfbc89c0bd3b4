package us.mitavik.api.rest.core;

import java.util.HashMap;

/**
 * The answer to one REST request: status code and message, headers, body text, and whether it came from the cache.
 */
public class RestResponse {

    private int responseCode = 0;
    private String responseMessage = null;
    private HashMap<String, String> headers = new HashMap<String, String>();
    private String data = null;
    private boolean retrievedFromCache = false;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isRetrievedFromCache() {
        return retrievedFromCache;
    }

    /**
     * A copy of this response marked as coming from the cache.
     */
    RestResponse copyFromCache() {
        RestResponse copy = new RestResponse();
        copy.responseCode = responseCode;
        copy.responseMessage = responseMessage;
        copy.headers = new HashMap<String, String>(headers);
        copy.data = data;
        copy.retrievedFromCache = true;
        return copy;
    }

    /**
     * Status line, headers and body as text, for logging.
     */
    public String getRawResponse() {
        StringBuilder sb = new StringBuilder();
        sb.append(responseCode).append(" ").append(responseMessage).append("\n");
        for (String key : headers.keySet()) {
            sb.append(key).append(": ").append(headers.get(key)).append("\n");
        }
        if (data != null) {
            sb.append("\n").append(data).append("\n");
        }
        return sb.toString();
    }
}
