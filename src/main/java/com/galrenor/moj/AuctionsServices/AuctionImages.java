/*
 * Pages through image URLs passed in the "Images" extra, using a ViewPager and a row of dot
 * indicators. onCreate builds the adapter from the list and draws the dots for page 0. Each page
 * change calls updateDots, which rebuilds every dot and highlights one.
 */
package com.galrenor.moj.AuctionsServices;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.galrenor.moj.R;

import app.adapter.ImagePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AuctionImages extends AppCompatActivity {
    private ViewPager pager;
    private LinearLayout dotsContainer;
    private TextView dots[];
    List<String> imageUrls = new ArrayList<>();
    ImagePagerAdapter pagerAdapter;

    /**
     * Recreates all dots on every call, one per URL, and highlights the dot at length − 1 −
     * position. With four images, page 0 lights dot 3 and page 3 lights dot 0. An empty list draws
     * nothing and skips the highlight.
     */
    private void updateDots(int position) {
        dots = new TextView[imageUrls.size()];
        dotsContainer.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(Color.parseColor("#FFFFFF"));
            dotsContainer.addView(dots[i]);
        }

        if (dots.length > 0) {
            // Context.getColor(int) exists only from API 23 (M), so older devices use a literal
            // colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                dots[dots.length-1-position].setTextColor(getColor(R.color.headercolor));
            } else {
                dots[dots.length-1-position].setTextColor(Color.parseColor("#20445b"));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_images);

        Bundle bundle = getIntent().getExtras();

        // Without extras, the pager gets no adapter and the URL list stays empty.
        if (bundle != null) {
            imageUrls = bundle.getStringArrayList("Images");
            pager = findViewById(R.id.vp_slider);
            dotsContainer = findViewById(R.id.ll_dots);
            pagerAdapter = new ImagePagerAdapter(this, imageUrls);
            pager.setAdapter(pagerAdapter);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Dots are redrawn with the index passed to onPageSelected.
                    updateDots(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // onPageSelected is not called for the starting page, so the first dots are drawn
            // here.
            updateDots(0);

        }

    }
}
