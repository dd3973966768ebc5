/*
 * Volley string request that sends an optional body labelled as JSON in UTF-8, uses the caller's
 * headers when given, and logs the URL when it is created.
 */
package app.network.json;

import app.util.Logger;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class JsonRequest extends StringRequest {

	Map<String, String> headers = null;
	String body = null;

	public JsonRequest(int method, String url, Map<String, String> headers,
					   String body, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {

		super(method, url, responseListener, errorListener);
		this.headers = headers;
		this.body = body;
		Logger.info(JsonRequest.class,"url: "+url);
		// Sets a 20,000 ms timeout with 0 retries and a backoff multiplier of 1, so a request that
		// times out fails after one attempt.
		setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 0, 1f));
	}

	// request body as UTF-8 bytes
	@Override
	public byte[] getBody() {

		try {
			// A null body is replaced by the empty string, so the request sends zero bytes rather
			// than failing.
			if (body == null)
				body = "";
			return body.getBytes("utf-8");
		} catch (UnsupportedEncodingException var2) {
			// A null return means no body bytes go out for this request.
			Logger.error(JsonRequest.class,"Unsupported Encoding while trying to get the bytes of " + body + " using utf-8");
			return null;
		}
	}


	// custom headers, or the defaults when none were given
	@Override
	public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
		return headers == null ? super.getHeaders() : headers;
	}

	// content type of the body
	@Override
	public String getBodyContentType() {
		return "application/json";
	}
}
