/*
 * Hosts a tabbed pager of reservation pages for the AppointmentCustomer passed in the intent,
 * linking the TabLayout to the pager. The pager is kept in a public static field so code outside
 * the activity can reach it. A configuration change restarts the activity from its own intent
 * without animation. On destroy the static field is cleared only when it still holds this
 * instance's pager, so a newer instance that already replaced it keeps its reference.
 */
package com.galrenor.moj.MOJServices;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galrenor.moj.R;
import com.galrenor.moj.MOJServices.reservations.ReservationPagerAdapter;
import com.galrenor.moj.bean.AppointmentCustomer;

import app.util.AppUtils;
import app.util.Logger;

public class AppointmentServiceActivity extends 	androidx.appcompat.app.AppCompatActivity {

    public static ViewPager viewPager;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.verbose(getClass(), "MOJ 2015 onConfigurationChanged");
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);

    }
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setAppLocale(this);
        setContentView(R.layout.activity_appointment_service);

        // The customer may be absent from the intent; it is passed to ReservationPagerAdapter as
        // is.
        AppointmentCustomer customer = (AppointmentCustomer) getIntent().getSerializableExtra("AppointmentCustomer");
        ReservationPagerAdapter adapter = new ReservationPagerAdapter(this, getSupportFragmentManager(), customer);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }
    @Override

    protected   void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        AppUtils.setAppLocale(this);
    }

    @Override
    protected void onDestroy() {
        // Checking identity against this activity's view avoids clearing a pager that a newer
        // instance already stored.
        if (viewPager != null && viewPager == findViewById(R.id.view_pager)) {
            viewPager = null;
        }
        super.onDestroy();
    }

}
