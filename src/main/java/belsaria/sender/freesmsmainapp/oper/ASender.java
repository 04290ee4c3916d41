package belsaria.sender.freesmsmainapp.oper;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;

import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.data.SendExecutionResult;
import belsaria.sender.freesmsmainapp.oper.x.OperatorProperties;
import belsaria.sender.freesmsmainapp.oper.x.Operatorable;
import belsaria.sender.freesmsmainapp.ssl.CustomSSLSocketFactory;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;
import belsaria.sender.freesmsmainapp.utils.Utils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Base for operator senders. Subclasses supply the domain, the target URL and the request body.
 * utils must be assigned before any send or captcha call, because every network method
 * dereferences it first.
 */
public abstract class ASender extends OperatorProperties {

	protected Operatorable operatorable;

	protected boolean checkResponseForRedirection = false;
	
	protected boolean checkResponseForRedirectionToFollow = false;

	protected AUtils utils;

	public ASender(Context context) {
		super(context);
	}

	/**
	 * <p>Get destination URL/address for target page that send SMS</p> 
	 * @return  {@link String} target URL address for send SMS
	 */
	public String getTargetUrlSendSms() {
		return getTargetUrl();
	}
	
	protected HttpURLConnection prepareConnection(String targetURL, String urlParameters, Captcha captcha) throws IOException {
		URL url = new URL(targetURL);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");

		if (captcha != null) {
			String cookies = captcha.getCookiesAsString();
			if (cookies != null)
				connection.setRequestProperty("Cookie", cookies);
		}

		connection.setRequestProperty("Content-Language", "en-US");

		connection.setUseCaches(false);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		return connection;
	}
	
	public SendExecutionResult sendSMS(String operatorCode, String number,
			String smsText, Captcha captcha) {
		// Null or empty text becomes a single space, so prepareRequest never gets null or an empty
		// string.
		if (smsText == null || smsText.length() == 0)
			smsText = " ";
		
		String urlParameters = prepareRequest(operatorCode, number, smsText, captcha);
		
		SendExecutionResult sendResult = executePost(getTargetUrlSendSms(), urlParameters, captcha);
		
		// Only an exceptional result is retried, once, after one second. A no-network result or a
		// plain failure is returned as is. If the sleep is interrupted, the retry is skipped and
		// the first result is returned.
		if (sendResult.getIsExceptional()) {
			// delay 1 sec for re-send in case of exceptional situation 
			try {				
				Thread.sleep(1000);
				sendResult = executePost(getTargetUrlSendSms(), urlParameters, captcha);
			} catch (InterruptedException ex) {
			}
		}
		return sendResult;
	}

	/**
	 * <p>Execute POST HTTP request in format:<br>
	 * {key=value&key1=value1&...}<br>
	 * as String with application/x-www-form-urlencoded content type</p> 
	 * @param targetURL  {@link String} destination URL/address
	 * @param urlParameters  {@link String} parameters for POST request
	 * @param captcha  {@link Captcha} 
	 * @return {@link SendExecutionResult} 
	 */
	public SendExecutionResult executePost(String targetURL, String urlParameters, Captcha captcha) {
		HttpURLConnection connection = null;

		SendExecutionResult executionResult = new SendExecutionResult();
		
		// A no-network result is not marked exceptional, so sendSMS does not retry it.
		if (!utils.isNetworkAvailable()) {
			utils.inCaseOfNoInternetConnection(executionResult);
			return executionResult;
		}

		try {
			// An IOException while opening the connection or writing the body is reported as no
			// connection, with no retry.
			try {
				connection = getConnectionForExecutePost(targetURL,
						urlParameters, captcha);
			} catch (IOException ex) {
				ExceptionsUtils.handleException(ex);
				utils.inCaseOfNoInternetConnection(executionResult);
				return executionResult;
			}

			executionResult = getResponseForExecutePost(connection, targetURL);

		} catch (Exception e) {
			ExceptionsUtils.handleException(e);

			if (executionResult.getMessage() == null
					|| executionResult.getMessage().length() == 0) {
				// executionResult has no message in case of exception

				executionResult.setMessage(utils.unknownResult());
				executionResult.setIsSuccessfully(false);
				executionResult.setIsExceptional(true);
			}

		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		
		return executionResult;
	}
	
	/**
	 * Execute POST/GET HTTP request
	 * @param targetURL  {@link String} destination URL/address
	 * @param urlParameters  {@link String} parameters for POST/GET request as
	 *                                    <br>{key=value&key1=value1&...}<br> with 
	 *                                    application/x-www-form-urlencoded content type                                    
	 * @param captcha {@link Captcha}
	 * @param isPost {@link Boolean} is POST request or GET request
	 * @param encoding {@link String} url encoding of POST/GET arguments
	 * @return {@link SendExecutionResult} 
	 */
	public SendExecutionResult executePostX(String targetURL,
			String urlParameters, Captcha captcha, boolean isPost, String encoding) {
		SendExecutionResult executionResult = new SendExecutionResult();
		
		if (!utils.isNetworkAvailable()) {
			utils.inCaseOfNoInternetConnection(executionResult);
			return executionResult;
		}
		
		InputStream is = null;

		try {
			// Both helpers swallow request errors and may return null, which is passed on to
			// analyzeResponse.
			if (isPost)
				is = getInputStreamExecutePost(targetURL, urlParameters,
						captcha, encoding);
			else
				is = getInputStreamExecuteGet(targetURL, urlParameters, captcha,
						encoding);

			executionResult = getResponseForExecutePostX(is, targetURL);
		} catch (Exception e) {
			ExceptionsUtils.handleException(e);

			if (executionResult.getMessage() == null
					|| executionResult.getMessage().length() == 0) {
				// executionResult has no message in case of exception

				executionResult.setMessage(utils.unknownResult());
				executionResult.setIsSuccessfully(false);
				executionResult.setIsExceptional(true);
			}

		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		
		return executionResult;
	}	
		
	/**
	 * This path never inspects redirects, so analyzeResponse always gets false here.
	 */
	protected SendExecutionResult getResponseForExecutePostX(InputStream is, String targetURL) throws IOException {
		SendExecutionResult executionResult = new SendExecutionResult();

		String message = utils.analyzeResponse(is, false);
		executionResult.setMessage(message);
		executionResult.setIsSuccessfully(utils.isSuccessfully());
		return executionResult;
	}
	
	protected InputStream getInputStreamExecuteGet(String targetURL, String urlParameters, Captcha captcha, String encoding) { 
		// captcha must be non-null. urlParameters is appended after "?" as given, so it must
		// already be URL-encoded.
		String cookies = captcha.getCookiesAsString();
		HttpContext localContext = generateHttpContext(cookies);

		HttpClient httpclient = new DefaultHttpClient();

		// Prepare a request object 
		HttpGet httpGet = new HttpGet(targetURL + "?" + urlParameters); 

		InputStream is = null;
		
		// Execute the request
		HttpResponse response;
		try {
			response = httpclient.execute(httpGet, localContext);  
		      
			// Get hold of the response entity
			HttpEntity entity = response.getEntity();
		      
			// Get InputStream of the response
			is = entity.getContent();
		
		} catch (Exception e) {
			ExceptionsUtils.handleException(e);
		} 
		
		return is;
	}

	/**
	 * <p>Execute POST HTTP request in format:<br>
	 * {key=value&key1=value1&...}<br>
	 * as String with application/x-www-form-urlencoded content type</p> 
	 * @param targetURL  {@link String} destination URL/address
	 * @param urlParameters  {@link String} parameters for POST request as
	 * 										<br>{key=value&key1=value1&...}<br> with 
	 *                                    	application/x-www-form-urlencoded content type
	 * @param captcha {@link Captcha} post object that contains pair of url and capcha's value 
	 * @return {@link HttpURLConnection} connection with url, request type and input capcha
	 * @throws IOException
	 */
	protected HttpURLConnection getConnectionForExecutePost(String targetURL, String urlParameters, Captcha captcha) throws IOException {
		
		HttpURLConnection connection = prepareConnection(targetURL, urlParameters, captcha);
		// The redirect checks of getResponseForExecutePost must see the 3xx answer itself.
		connection.setInstanceFollowRedirects(!checkResponseForRedirection && !checkResponseForRedirectionToFollow);

		try {
			OutputStream outputStream = connection.getOutputStream();
			DataOutputStream wr = new DataOutputStream(
					outputStream);

			// writeBytes keeps only the low 8 bits of each char, so urlParameters must be plain ASCII,
			// already percent-encoded. The stream is closed here; the response is read later from the
			// same connection.
			wr.writeBytes(urlParameters);

			wr.flush();
			wr.close();
		} catch (IOException ex) {
			// the caller gets no connection to close
			connection.disconnect();
			throw ex;
		}
		
		return connection;
	}
	
	/**
	 * <p>Analyze response for <i>executePost</i> method</p><br>
	 * @param connection {@link HttpURLConnection} connection object (for get, post etc.)
	 * @param targetURL {@link String} address that post go to
	 * @return {@link SendExecutionResult} argument that return result of sending
	 * @throws IOException
	 */
	protected SendExecutionResult getResponseForExecutePost(HttpURLConnection connection, String targetURL) throws IOException {
		SendExecutionResult executionResult = new SendExecutionResult();
		InputStream is;

		boolean isRedirected = false;
		
		// Redirect handling runs only when a subclass sets one of the flags. Any failure inside is
		// logged and the code falls through to read whichever connection is current.
		if (checkResponseForRedirection || checkResponseForRedirectionToFollow) {
			//catch a possible exception
			try {
				//get response from connection
				int status = connection.getResponseCode();
	

				//if this value not confirm that response is ok
				if (status != HttpURLConnection.HTTP_OK) {
					//if it redirection response
					if (status == HttpURLConnection.HTTP_MOVED_TEMP
							|| status == HttpURLConnection.HTTP_MOVED_PERM
							|| status == HttpURLConnection.HTTP_SEE_OTHER) {
						
						if (checkResponseForRedirection){
							//get new location of redirection
							String newUrl = connection.getHeaderField("Location");

							if ("/".equals(newUrl) || targetURL.contains(newUrl)){
								//if it refers to itself or main page, then it is a negative result
								isRedirected = true;
							}
						}
						
						// The followed request is a new POST without cookies, since followRedirect
						// passes a null captcha. Its response replaces the original one below.
						if (checkResponseForRedirectionToFollow){
							//follow redirect to the new location
							connection = followRedirect(connection, targetURL);
						}
					}
				}
			} catch (Exception ex) {
				ExceptionsUtils.handleException(ex);
			}
		}

		
		is = connection.getInputStream();

		String message = utils.analyzeResponse(is, isRedirected);
		executionResult.setMessage(message);
		executionResult.setIsSuccessfully(utils.isSuccessfully());
		return executionResult;
	}

	/**
	 * <p>Get cookies information from {@link HttpURLConnection}</p>
	 * @param connection {@link HttpURLConnection} connection to extract cookies
	 * @return {@link String} cookies in String format
	 */
	protected String getCookiesStringFromConnection(HttpURLConnection connection) {
		// Keeps only name=value from each Set-Cookie value and appends ";" after each. For
		// example, "sid=a; Path=/" and "k=b" give "sid=a;k=b;". Returns "" when there is no
		// connection or no cookies. The header map is case-sensitive, hence the lowercase
		// fallback.
		String cookies = "";
		
		if (connection != null) {
			Map<String, List<String>> headerFields = connection.getHeaderFields();
			if (headerFields != null) {
				List<String> cook = headerFields.get("Set-Cookie");

				if (cook == null) {
					cook = headerFields.get("set-cookie");
				}

				if (cook != null) {
					for (String str : cook) {
						int indx = str.indexOf(";");
						// A value that starts with ";" has indx 0 and is kept whole.
						if (indx > 0)
							str = str.substring(0, indx);

						cookies += str + ";";
					}
				}
			}
		}
		return cookies;
	}

    /**
     * <p>Extract destination URL and Captcha value from target page</p>
     * @return {@link Captcha} Captcha object that contains pair of url and capcha's value
     */
	public Captcha getCaptchaUrlAndDeText() {
		// Returns null when there is no network or on any failure. modifyForSpecialOperators is
		// called even when the parser returned null.
		HttpURLConnection connection = null;
		Captcha captcha = null;

		if (!utils.isNetworkAvailable()) {
			return captcha;
		}

		try {
			URL url = new URL(getTargetUrl());
			connection = (HttpURLConnection) url.openConnection();
			InputStream is = connection.getInputStream();

			// Headers are read after getInputStream, so the response has already arrived.
			String cookies = getCookiesStringFromConnection(connection);
						
			captcha = utils.getCaptchaUrlAndDeText(is);

			if (captcha != null){
				captcha.addCookies(cookies);
			}
			
			utils.modifyForSpecialOperators(captcha);

		} catch (Exception e) {
			ExceptionsUtils.handleException(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return captcha;
	}

	/**
	 * <p>Prepare a new connection to the location the response redirects to</p>
	 * @param conn input {@link HttpURLConnection} connection
	 * @param targetURL original request address
	 * @return new {@link HttpURLConnection} connection
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	protected HttpURLConnection followRedirect(HttpURLConnection conn,
			String targetURL) throws MalformedURLException, IOException {
		String newUrl = conn.getHeaderField("Location");

		if (newUrl.startsWith("/")) {
			URL url = conn.getURL();
			String protocol = url.getProtocol();
			String host = url.getHost();
			newUrl = protocol + "://" + host + newUrl;
		}

		return prepareConnection(newUrl, targetURL, null);
	}

	/**
	 * <p>Generate Http POST context from source cookies string</p>
	 * @param cookies {@link String} <b> cookies </b> string in format: "key1=value1;key2=value2" etc.
	 * @return {@link HttpContext} 
	 */
	protected HttpContext generateHttpContext(String cookies) {
		// Returns null for a null or empty cookie string. Every cookie gets the same domain and
		// path "/", so it matches any path on that domain.
		String domain = getDomain();

		if (cookies == null || cookies.length() == 0)
			return null;

		CookieStore cookieStore = new BasicCookieStore();  

		Map<String, String> cookiesMap = Utils.getInstance().parsePairs(cookies);
		Set<String> keySet = cookiesMap.keySet();

		for (String key : keySet) {
			String value = cookiesMap.get(key);
			if (value.endsWith(";"))
				value = value.substring(0, value.length() - 1);

			BasicClientCookie newCookie = new BasicClientCookie(key, value);  

			// A cookie without a domain is still stored; the Throwable only logs the missing
			// domain.
			if (domain == null || domain.length() == 0) {
				Throwable ex = new Throwable();
				ExceptionsUtils.handleException(ex);
			} else {
				newCookie.setDomain(domain);
			}
			newCookie.setPath("/"); 
			cookieStore.addCookie(newCookie);  
		}

		// Set the store
		HttpContext localContext = new BasicHttpContext();
		localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

		return localContext;
	}

	/**
	 * <p>Get secure HTTP client</p>
	 * @return {@link HttpClient} secure client
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 * @throws KeyManagementException
	 * @throws URISyntaxException
	 * @throws KeyStoreException
	 * @throws UnrecoverableKeyException
	 */ 
	@SuppressLint("TrulyRandom") 
	public HttpClient getSecureHttpClient() throws ClientProtocolException,
			IOException, NoSuchAlgorithmException, KeyManagementException,
			URISyntaxException, KeyStoreException, UnrecoverableKeyException {

		// Null key and trust managers make the TLS context use the platform defaults.
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(null, null, new SecureRandom());

		HttpClient client = new DefaultHttpClient();

		SSLSocketFactory ssf = new CustomSSLSocketFactory(ctx);
		// The browser-compatible verifier lets a wildcard certificate name match hosts at any
		// subdomain depth.
		ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

		ClientConnectionManager ccm = client.getConnectionManager();
		SchemeRegistry sr = ccm.getSchemeRegistry();
		// The custom factory is registered for https on port 443 in the first client's connection
		// manager. The returned client shares that manager and its params.
		sr.register(new Scheme("https", ssf, 443));
		DefaultHttpClient sslClient = new DefaultHttpClient(ccm,
				client.getParams());

		return sslClient;
	}

	/**
	 * <p>Execute POST request and show response via inner {@link InputStream}</p>
	 * @param targetURL {@link String} address to post to
	 * @param urlParameters {@link String} string with pairs key->value in next format: "key1=value1&key2=value2"
	 * @param captcha {@link Captcha} need to get cookies from Captcha with capture image
	 * @return loaded response as {@link InputStream}
	 */
	protected InputStream getInputStreamExecutePost(String targetURL, String urlParameters, Captcha captcha) { 
		return getInputStreamExecutePost(targetURL, urlParameters, captcha, null);
	}
                  
	/**
	 * <p>Execute POST request and show response via inner {@link InputStream}</p>
	 * @param targetURL {@link String} address to post to
	 * @param urlParameters {@link String} string with pairs key->value in next format: "key1=value1&key2=value2" 
	 * @param captcha {@link Captcha} need to get cookies from Captcha with capture image
	 * @return loaded response as {@link InputStream}
	 */
	protected InputStream getInputStreamExecutePost(String targetURL,
			String urlParameters, Captcha captcha, String encoding) {

		String cookies = captcha.getCookiesAsString();
		HttpContext localContext = generateHttpContext(cookies);

		HttpClient httpclient;

		try {
			httpclient = getSecureHttpClient();
		} catch (Exception e) {
			ExceptionsUtils.handleException(e);
			// If the TLS client cannot be built, the request goes out on a default client instead
			// of failing.
			httpclient = new DefaultHttpClient();
		}

		// Prepare a request object
		HttpPost httpPost = new HttpPost(targetURL);
		//add additional params for post request set up
		prepareHttpPost(httpPost); 

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			// The parameters are collected into a Map, so only one value survives per duplicate
			// key. Values come percent-encoded in UTF-8, as on the HttpURLConnection path, and are
			// decoded here, since UrlEncodedFormEntity encodes names and values itself.
			Map<String, String> parsePairsUrl = Utils.getInstance().parsePairsUrl(
					urlParameters, "&");  
			Set<String> keySet = parsePairsUrl.keySet();
			for (String key : keySet) {
				String value = parsePairsUrl.get(key);
				if (value.endsWith(";"))
					value = value.substring(0, value.length() - 1);

				nameValuePairs.add(new BasicNameValuePair(
						updateBasicNameValuePairKey(key), URLDecoder.decode(value, "UTF-8")));
			}

			// Without an encoding, UrlEncodedFormEntity uses ISO-8859-1.
			if (encoding != null)
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, encoding));
			else
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (Exception e) {
			// A failure building the entity is only printed; the request is still sent.
			e.printStackTrace();
		}

		InputStream is = null;

		// Execute the request
		HttpResponse response;

		// Returns null on any failure. The caller owns the stream and must close it.
		try {
			response = httpclient.execute(httpPost, localContext);
			// Get hold of the response entity
			HttpEntity entity = response.getEntity();

			// Get InputStream of the response
			is = entity.getContent();

		} catch (Exception e) {
			ExceptionsUtils.handleException(e);
		}

		return is;
	}
	
	/**
	 * In case of send some additional keys need to change their.
	 * Default method do nothing, do rename key in http post 
	 * @param key input key
	 * @return new key (Default return key)
	 */
	protected String updateBasicNameValuePairKey(String key) {
		return key;
	}

	/**
	 * Default method do nothing, do additional params for post request set up
	 * @param httpPost
	 */
	protected void prepareHttpPost(HttpPost httpPost) {
	}
	
	public abstract String getDomain();

	public abstract String getTargetUrl();

	protected abstract String prepareRequest(String operatorCode, String number, String smsText, Captcha captcha);
}
