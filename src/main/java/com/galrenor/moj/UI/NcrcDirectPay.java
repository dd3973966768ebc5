/*
 * Builds a payment request and opens it in a WebView. Endpoint settings come from PreferenceStore,
 * falling back to string resources, and the request values come from the launching intent. These
 * are joined into a pipe-delimited string, and the trailing token is replaced by a bcrypt hash of
 * the whole string. The result is appended to the direct-pay URL as RequestParams and loaded with
 * a Referer header set to the back URL.
 */
package com.galrenor.moj.UI;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;
import org.mindrot.jbcrypt.BCrypt;

import app.util.Logger;
import app.util.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

public class NcrcDirectPay extends AppCompatActivity {
	Controller controller;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		controller = Controller.getInstance();
		setContentView(R.layout.activity_ncrc_direct_pay);

		final WebView webView = findViewById(R.id.web_direct_pay);

		// Each setting is read from PreferenceStore under its own key, and the matching string
		// resource is the default when the key is absent.
		String backUrl = PreferenceStore.getString(this, "efwattercomBackUrl", getString(R.string.ncrc_direct_pay_back_url));
		String DirectPayUrl = PreferenceStore.getString(this, "efwattercomDirectPayUrl", getString(R.string.ncrc_direct_pay_url));
		String servicecode = PreferenceStore.getString(this, "efwattercomServiceCode", getString(R.string.ncrc_direct_pay_service_code));
		String BillerCode = PreferenceStore.getString(this, "efwattercomBillerCode", getString(R.string.ncrc_direct_pay_biller_code));
		String token = PreferenceStore.getString(this, "efwattercomToken", getString(R.string.ncrc_direct_pay_token));

		Intent intent = getIntent();
		// ReqSeqNo must hold an integer string and Amount a decimal string, because both are
		// parsed below and a null or non-numeric value throws.
		String ReqSeqNo = intent.getStringExtra("ReqSeqNo");
		String ReferenceNumber = intent.getStringExtra("ReferenceNumber");
		String Amount = intent.getStringExtra("Amount");
		int LangType;

		// A lookup ID of 1 selects Arabic and any other value selects English, so LangType is only
		// ever 1 or 2.
		if (Controller.lookup.ID == 1)
			LangType = 1;
		else
			LangType = 2;
		String Lang = "EN";
		if (LangType == 1) {
			Lang = "AR";
		} else if (LangType == 2) {
			Lang = "EN";
		}

		double amount = Double.parseDouble(Amount);
		StringBuilder paramsBeforeCrypted = new StringBuilder();
		// The field order is sequence, biller, service, literal 1, JOD, reference, empty, amount,
		// two empties, language, empty, token. Integer.valueOf drops leading zeros, so "007" is
		// written as 7. The double amount prints with a decimal, so "10" becomes 10.0.
		paramsBeforeCrypted.append(Integer.valueOf(ReqSeqNo)).append("|")
				.append(Integer.valueOf(BillerCode)).append("|")
				.append(Integer.valueOf(servicecode)).append("|")
				.append(1).append("|")
				.append("JOD").append("|")
				.append(ReferenceNumber).append("|")
				.append("|").append(amount).append("|").append("|").append("|")
				.append(Lang).append("|")
				.append("|").append(token);

		// the token at the end is left out of the log
		Logger.debug(this.getClass(), "params before hashing"
				+ paramsBeforeCrypted.substring(0, paramsBeforeCrypted.length() - token.length()));

		// hash using bcrypt
		String paramsAfterCrypted = BCrypt.hashpw(paramsBeforeCrypted.toString(), BCrypt.gensalt());

        // The bcrypt hash covers the whole string including the token. Every occurrence of the
        // token text is then swapped for that hash, so the hash travels in the token's place.
        paramsAfterCrypted = paramsBeforeCrypted.toString().replace(token, paramsAfterCrypted);

		String params = "?RequestParams=" + paramsAfterCrypted;
        Logger.debug(this.getClass(), "final params" + params);

		// set referer header
		Map<String, String> map = new HashMap<>();
		map.put("Referer", backUrl);

		// The extra headers map sends the back URL as the Referer with the first page load.
		webView.loadUrl((DirectPayUrl + params), map);
		WebViewClient client = new WebViewClient();
		client.shouldInterceptRequest(webView, backUrl);

	}
}
