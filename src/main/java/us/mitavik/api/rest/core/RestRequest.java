/*
 * Builds one HTTP call with HttpURLConnection and turns the reply into a RestResponse. Callers set
 * url, method and body, usually call addDefaultRestHeaders, then call send. send applies method
 * and timeouts, adds any auth header to the shared headers map, copies that map onto the
 * connection, writes a body when the method carries one, and reads back the status, headers and
 * body. Failures while reading the reply are logged rather than thrown.
 */
package us.mitavik.api.rest.core;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import us.mitavik.logging.DebugLogger;
import us.mitavik.pancake.Inject;
import us.mitavik.pancake.Pancake;

public class RestRequest {

	/**
	 * Timeouts are in seconds; setConnectionProperties multiplies by 1000, so 15 becomes 15000 ms.
	 */
	public static final double ConnectionTimeout = 15;
	public static final double ReadTimeout = 15;
	@Inject
	private DebugLogger logger = null;
	
	/**
	 * Shared by addDefaultRestHeaders, buildHeaders and getRawSentRequest, and returned live by
	 * getHeaders so callers can add entries; entries stay across sends, including any auth header
	 * buildHeaders puts here.
	 */
	private HashMap<String, String> headers;
	private String url;
	private RequestMethod method;
	/**
	 * Bit mask of RequestEncoding ids; the default 2 | 1 = 3 selects both gzip and identity.
	 */
	private int encoding;
	private String data;
	private byte [] dataBytes = null;
	
	// constructor
	public RestRequest() {
		// Runs before any method that logs; field initializers such as logger = null have already
		// executed by this point.
		Pancake.inject(this);
		headers = new HashMap<String, String>();
		url = "";
		method = RequestMethod.GET;
		encoding = RequestEncoding.GZIP.getId() | RequestEncoding.IDENTITY.getId();
		data = "";
	}

	public HashMap<String, String> getHeaders() { return headers; }
	public String getUrl() { return url; }
	public void setUrl(String value) { url = value; }
	
	/**
	 * Renders the request from this object's url, method, headers and data rather than from a
	 * connection, so auth headers appear only after send has added them.
	 */
	public String getRawSentRequest()
	{
		StringBuilder sb = new StringBuilder();
		
		String path = getUrl();
		// Keeps everything from the first slash, so a url of "host/v1/zones" gives "/v1/zones"; a
		// url with no slash is used whole.
		if (path.contains("/"))
			path = path.substring(path.indexOf("/"));
		
		sb.append(getMethod().toString()).append(" ").append(path).append(" HTTP/1.1\n");
		
		/* Loop over all headers */
		for (String key: headers.keySet())
		{
			sb.append(key).append(": ").append(headers.get(key)).append("\n");
		}
		
		// data starts as "", so this normally runs and appends a blank line even for an empty
		// body; only setData(null) skips it.
		if (getData() != null)
		{
			sb.append("\n");
			sb.append(getData());
			sb.append("\n");
		}

		return sb.toString();
	}

	public RestResponse send() throws SocketTimeoutException, IOException {
		return send(null, false);
	}

	public RestResponse send(UserCredentials credentials, boolean useAuthToken) throws SocketTimeoutException, IOException {
		RestResponse response = new RestResponse();


		// openConnection does not contact the server yet, which is why the method, timeouts and
		// request properties can still be set below.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		setConnectionProperties(connection);
		buildHeaders(connection, credentials, useAuthToken);

		// POST and PUT send their data; a DELETE sends it when it has any (a wallet closure reason, "{}").
		if (getMethod() == RequestMethod.POST || getMethod() == RequestMethod.PUT
				|| (getMethod() == RequestMethod.DELETE && data != null && data.length() > 0)) {
			// Must follow buildHeaders: getOutputStream connects, and request properties can no
			// longer be set on a connected HttpURLConnection.
			doPostOutput(connection);
		}

		// Exceptions and OutOfMemoryError from reading the reply are only logged, so send then
		// returns the empty RestResponse made above; failures while opening the connection or
		// writing the body still propagate.
		try {
			response = getResponse(connection);
		} catch (Exception e) {
			logger.restLine("Exception while performing Network Operation " + e.getMessage());
		} catch (OutOfMemoryError e) {
			logger.restLine("out of memory error performing Network Operation " + e.getMessage());
		}

		connection.disconnect();  
		return response;
	}

	/**
	 * Returns null only for null credentials; a cache miss throws IOException instead, so
	 * buildHeaders uses the result without a null check.
	 */
	private AuthenticationToken getTokenIfAuthenticating(UserCredentials credentials) throws IOException {

		if (credentials !=null) {
			AuthenticationToken authToken = AuthenticationTokenCache.getInstance().getTokenForUser(credentials);
			if (authToken == null) {
				logger.restLine("RestRequest.send: Failed to get Authentication token, aborting send.");
				throw new IOException("RestRequest.send: Failed to get Authentication token, aborting send.");
			}
			else {
				return authToken;
			}
		}
		return null;
	}

	private void setConnectionProperties(HttpURLConnection connection) throws IOException {
		connection.setRequestMethod(method.toString());
		connection.setConnectTimeout((int) (ConnectionTimeout * 1000));
		connection.setReadTimeout((int) (ReadTimeout * 1000));
		connection.setDoInput(true);
	}

	private void doPostOutput(HttpURLConnection connection) throws IOException {
		// Uses the platform default charset; data must not be null for POST or PUT, which the
		// constructor's "" satisfies until setData(null).
		dataBytes = data.getBytes();
		connection.setDoOutput(true);
		connection.getOutputStream().write(dataBytes);
		connection.getOutputStream().flush();
		connection.getOutputStream().close();
	}

	/**
	 * Auth entries go into the shared map first, then the whole map is copied, so defaults, caller
	 * headers and auth are all sent.
	 */
	private void buildHeaders(HttpURLConnection conn,
			UserCredentials credentials, boolean useToken) throws IOException {
		if(credentials != null) {
			// either use API token or Base64 auth strategy depending
			if(useToken) {
				AuthenticationToken auth = getTokenIfAuthenticating(credentials);
				headers.put("PmAuthenticationToken", auth.getToken());
			} else {
				headers.put("Authorization", "Basic " + credentials.getAuthString()); // use Base64 basic auth strategy
			}
		}

		for (String key: headers.keySet())
		{
			conn.setRequestProperty(key, headers.get(key));
		}
	}

	private RestResponse getResponse(HttpURLConnection connection)
			throws IOException {
		RestResponse response = new RestResponse();
		// These locals shadow the fields: headers is the response's map and data is the reply
		// body.
		HashMap<String, String> headers = response.getHeaders();
		InputStream is = null;
		String data = null;
		String headerKey = "";
		String headerField = "";
		int fieldCount = 0;

		response.setResponseCode(connection.getResponseCode());
		response.setResponseMessage(connection.getResponseMessage());

		// Response Header
		do
		{
			// Starts at index 1 because HttpURLConnection reports the status line at index 0 with
			// a null key; stops at the first null key or after 1000 fields.
			fieldCount++;
			headerKey = connection.getHeaderFieldKey(fieldCount);
			headerField = connection.getHeaderField(fieldCount);

			if (headerKey == null)
				break;

			// Normalised keys such as "Content-Encoding" are what the gzip check below looks up; a
			// repeated header keeps only its last value.
			headers.put(formatHeaderProperly(headerKey), headerField);
		} while (fieldCount < 1000);

		// Response Data
		try
		{
			// determine InputStream source (whether stream exists depending on error code)
			if (response.getResponseCode() >= 400
					&& response.getResponseCode() < 600) {
				is = connection.getErrorStream();
			} else {
				is = connection.getInputStream();
			} 
			// wrap stream if needed to handle compressed response stream
			if (response.getHeaders().containsKey("Content-Encoding")
					&& response.getHeaders().get("Content-Encoding").equalsIgnoreCase("gzip")) {
				is = new GZIPInputStream(is);
			}

			// read the response stream in 256-byte chunks, then convert the whole into a string
			if (is != null) {
				// Bytes are collected in 256-byte chunks and decoded once at the end, so a
				// multi-byte character split across chunks stays intact.
				byte[] dataBuffer = new byte[256];
				int bytesRead = 0;
				ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
				while ((bytesRead = is.read(dataBuffer, 0, dataBuffer.length))!=-1) {
					responseBytes.write(dataBuffer, 0, bytesRead);
				}
				data = responseBytes.toString();
			}
		} catch (FileNotFoundException  ex)
		{
			logger.restLine("RR: Could not read response data: " + ex.getMessage());
		} 
		catch (Exception ex)
		{
			logger.restLine("RR: Could not read response data: " + ex.getMessage());
		}

		if (data == null)
		{
			logger.restLine("RR: data is null, meaning content-length was -1!");
		} else {
			logger.restLine("RR: got " + data.length() + " bytes of data from response.");
		}

		response.setData(data);
		
		return response;
	}
	
	/**
	 * Lowercases, then uppercases the first character and any character after a non-letter:
	 * "x-api-v2key" becomes "X-Api-V2Key".
	 */
	private String formatHeaderProperly(String key)
	{
		key = key.toLowerCase();
		int strLen = key.length();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < strLen; i++)
		{
			if (i == 0 || !Character.isLetter(key.charAt(i - 1)))
				sb.append(Character.toUpperCase(key.charAt(i)));
			else
				sb.append(Character.toLowerCase(key.charAt(i)));
		}
		return sb.toString();
	}

	// falls back to identity encoding when no encoding is chosen
	public void addDefaultRestHeaders() {
		// Each put replaces an earlier value for the same key, so this overrides caller-set
		// entries with these names; it must run before send to take effect.
		headers.put("Host", Pancake.make(RestConfiguration.class).getApiHost());
		headers.put("User-Agent", "Mitavik Android v2");
		headers.put("Content-Type", "application/json");
		headers.put("SourceAppKey", "SOURCE_APP_KEY_PLACEHOLDER");

		String acceptEncoding = "";
		if (encoding == 0) {
			logger.restLine("The RequestEncoding was 0, meaning no encodings were chosen! Automatically choosing 'identity'...");
			encoding = RequestEncoding.IDENTITY.getId();
		}

		// With mask 3 the header becomes "gzip, identity"; a mask of 1 gives just "identity".
		if ((encoding & RequestEncoding.GZIP.getId()) != 0)
			acceptEncoding = stringAssemble(acceptEncoding, "gzip");
		if ((encoding & RequestEncoding.IDENTITY.getId()) != 0)
			acceptEncoding = stringAssemble(acceptEncoding, "identity");

		headers.put("Accept-Encoding", acceptEncoding);
		headers.put("Accept", "application/json");
		headers.put("Connection", "close");
	}

	private String stringAssemble(String src, String toAppend) {
		if (src.equals("")) {
			return src + toAppend;
		} else {
			return src + ", " + toAppend;
		}
	}

	public RequestMethod getMethod() {
		return method;
	}

	public void setMethod(RequestMethod method) {
		this.method = method;
	}

	public int getEncoding() {
		return encoding;
	}

	public void setEncoding(int encoding) {
		this.encoding = encoding;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
	
	/**
	 * RequestEncoding type:
	 * [IDENTITY, GZIP]
	 *
	 */
	public enum RequestEncoding {
		/**
		 * Corresponds to identity encoding.
		 */
		IDENTITY(1),
		/**
		 * Corresponds to gzip encoding.
		 */
		GZIP(2);
		private int id = 0;
		/**
		 * Ids are distinct bits so they can be combined with | and tested with & in the encoding
		 * mask.
		 */
		RequestEncoding(int id)
		{
			this.id = id;
		}

		public int getId()
		{
			return this.id;
		}
	}

	/**
	 * Constant names are sent as the HTTP verb through toString.
	 */
	public enum RequestMethod
	{
		GET, PUT, POST, DELETE
	}
}
