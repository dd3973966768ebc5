package app.network.json;

import app.util.Logger;
import d.a.a.o;
import d.a.a.w.m;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class JsonRequest extends m {

	Map<String, String> headers = null;
	String body = null;

	public JsonRequest(int method, String url, Map<String, String> headers,
					   String body, o.b_2<String> responseListener, o.a errorListener) {

		super(method, url, responseListener, errorListener);
		this.headers = headers;
		this.body = body;
		Logger.info(JsonRequest.class,"url: "+url);
		U(new d.a.a.e_2(20000, 0, 1f));
	}

	// request body as UTF-8 bytes
	@Override
	public byte[] s() {

		try {
			if (body == null)
				body = "";
			return body.getBytes("utf-8");
		} catch (UnsupportedEncodingException var2) {
			Logger.error(JsonRequest.class,"Unsupported Encoding while trying to get the bytes of " + body + " using utf-8");
			return null;
		}
	}


	// custom headers, or the defaults when none were given
	@Override
	public Map<String, String> w() throws d.a.a.a {
		return headers == null ? super.w() : headers;
	}

	// content type of the body
	@Override
	public String t() {
		return "application/json";
	}
}
