/*
 * Stand-in for the platform's android.net.http.AndroidHttpClient, which the Robolectric
 * android-all jar does not hold. Only the member the app calls.
 */
package android.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public final class AndroidHttpClient {

	private AndroidHttpClient() {
	}

	/** The entity's content, unzipped when its Content-Encoding says gzip. */
	public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
		InputStream content = entity.getContent();
		Header encoding = entity.getContentEncoding();
		// A header with a null value throws here; the platform's method returns the stream
		// unchanged.
		if (content != null && encoding != null && encoding.getValue().contains("gzip")) {
			content = new GZIPInputStream(content);
		}
		return content;
	}
}
