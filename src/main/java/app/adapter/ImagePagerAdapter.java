/*
 * Backs a ViewPager. Each page is a new WebView that loads its URL, scaled to fit its width and
 * zoomable. It is added to the pager and used as the page's key object, and destroyItem removes it
 * again.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * One page per URL. The URLs may be images, expert reports or an announcement, so each page is a
 * WebView that loads its URL.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<String> urls;

    public ImagePagerAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager rather than a crash.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WebView page = new WebView(context);
        // Overview mode with a wide viewport zooms out so the whole page width fits the screen.
        page.getSettings().setLoadWithOverviewMode(true);
        page.getSettings().setUseWideViewPort(true);
        page.getSettings().setBuiltInZoomControls(true);
        page.loadUrl(urls.get(position));
        container.addView(page);
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page's key is the WebView itself, so identity is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
