// Stand-in for the SlidingMenu library's SlidingMenu: a FrameLayout holding the content and the
// behind (menu) view; the behind view is GONE until toggled and then covers all but the behind offset.
// No dragging, shadow or fade is drawn; those setters do nothing.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private final FrameLayout content;
    private View behind;
    private int behindOffset;

    public SlidingMenu(Context context) {
        super(context);
        content = new FrameLayout(context);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        content.removeAllViews();
        content.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        boolean showing = isMenuShowing();
        if (behind != null) removeView(behind);
        behind = view;
        addView(behind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        applyOffset();
        behind.setVisibility(showing ? VISIBLE : GONE);
    }

    public void setBehindOffset(int offsetPx) {
        behindOffset = offsetPx;
        applyOffset();
    }

    public void setBehindOffsetRes(int resId) {
        setBehindOffset(getResources().getDimensionPixelSize(resId));
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setFadeDegree(float degree) {
    }

    /**
     * Touch mode is ignored, while the real library uses it to choose where a drag can open the
     * menu.
     */
    public void setTouchModeAbove(int mode) {
    }

    public void toggle() {
        if (isMenuShowing()) showContent();
        else showMenu();
    }

    /**
     * Shows the menu at once, where the real library slides it in with an animation.
     */
    public void showMenu() {
        if (behind != null) behind.setVisibility(VISIBLE);
    }

    public void showContent() {
        if (behind != null) behind.setVisibility(GONE);
    }

    public boolean isMenuShowing() {
        return behind != null && behind.getVisibility() == VISIBLE;
    }

    private void applyOffset() {
        if (behind == null) return;
        LayoutParams lp = (LayoutParams) behind.getLayoutParams();
        lp.setMarginEnd(behindOffset);
        behind.setLayoutParams(lp);
    }
}
