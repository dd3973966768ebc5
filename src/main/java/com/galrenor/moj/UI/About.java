/*
 * Shows a static about screen. onCreate applies the app locale, inflates the layout, fills a
 * TextViewEx with the about text and makes the close image finish the activity. A configuration
 * change relaunches the activity with its own intent and no animation, rather than letting it
 * adapt in place. The pause and resume hooks report this screen by class name to Controller for
 * tracking.
 */
package com.galrenor.moj.UI;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galrenor.moj.Custom.TextViewEx;
import com.galrenor.moj.Other.Controller;
import com.galrenor.moj.R;

import app.util.AppUtils;
import app.util.Logger;

public class About extends androidx.appcompat.app.AppCompatActivity{
	ImageView closeButton;
 
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.verbose(this.getClass(), "MOJ 2015 onConfigurationChanged");
        // Relaunching with the original intent runs onCreate again, so the locale and layout are
        // rebuilt for the new configuration; NO_ANIMATION hides the swap.
        final Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The locale is set before setContentView so the inflated strings come out in the app's
        // chosen language.
        AppUtils.setAppLocale(this);
		setContentView(R.layout.activity_about);
		
		closeButton=findViewById(R.id.close);
		
		closeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final TextViewEx textView1 = findViewById(R.id.text1);
		textView1.setText(getString(R.string.abouttext), true);

	}

    @Override
    protected void onPause() {
        super.onPause();
        Controller.getInstance().trackEvent(this,this.getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Controller.getInstance().trackScreen(this,this.getClass().getSimpleName());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppUtils.setAppLocale(this);
    }
}
