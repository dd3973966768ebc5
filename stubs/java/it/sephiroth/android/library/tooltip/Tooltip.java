// Stand-in for the sephiroth tooltip library's Tooltip: the builder keeps what is set and show()
// puts the text in a plain PopupWindow by the anchor after showDelay, closed after the close-policy
// timeout, on a touch inside (insidePolicy) or outside (outsidePolicy). No arrow, overlay or animation.
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {
    private Tooltip() {}

    public static TooltipView make(Context context, Builder builder) {
        return new PopupTooltip(context, builder);
    }

    public enum Gravity { LEFT, RIGHT, TOP, BOTTOM, CENTER }

    public interface TooltipView {
        void show();
    }

    public static final class AnimationBuilder {
        public static final AnimationBuilder DEFAULT = new AnimationBuilder();

        private AnimationBuilder() {}
    }

    public static final class ClosePolicy {
        boolean closeInside;
        boolean closeOutside;

        /**
         * The consume argument is ignored here, in both policy methods; in the library it decides
         * whether the touch that closes the tooltip is also consumed.
         */
        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            closeInside = close;
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            closeOutside = close;
            return this;
        }
    }

    public static final class Builder {
        final int id;
        View anchor;
        Gravity gravity = Gravity.BOTTOM;
        ClosePolicy closePolicy = new ClosePolicy();
        long closeTimeout;
        long activateDelay;
        long showDelay;
        CharSequence text;
        int maxWidth;
        boolean withArrow;
        boolean withOverlay;
        int styleId;
        AnimationBuilder floatingAnimation;

        public Builder(int id) {
            this.id = id;
        }

        public Builder anchor(View view, Gravity gravity) {
            this.anchor = view;
            this.gravity = gravity;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long timeoutMs) {
            this.closePolicy = policy;
            this.closeTimeout = timeoutMs;
            return this;
        }

        /**
         * The value is stored but never read, so a touch can close the popup as soon as it shows.
         * In the library, this delay keeps close-on-touch inactive for a while after showing.
         */
        public Builder activateDelay(long ms) {
            this.activateDelay = ms;
            return this;
        }

        public Builder showDelay(long ms) {
            this.showDelay = ms;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder maxWidth(int px) {
            this.maxWidth = px;
            return this;
        }

        public Builder withArrow(boolean value) {
            this.withArrow = value;
            return this;
        }

        public Builder withOverlay(boolean value) {
            this.withOverlay = value;
            return this;
        }

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            this.floatingAnimation = animation;
            return this;
        }

        public Builder build() {
            if (anchor == null) throw new IllegalStateException("anchor not set");
            return this;
        }
    }

    private static final class PopupTooltip implements TooltipView {
        private final Builder builder;
        private final PopupWindow popup;

        PopupTooltip(Context context, Builder builder) {
            this.builder = builder;
            TextView textView = new TextView(context);
            textView.setText(builder.text);
            if (builder.maxWidth > 0) textView.setMaxWidth(builder.maxWidth);
            popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(builder.closePolicy.closeOutside);
            if (builder.closePolicy.closeInside) textView.setOnClickListener(v -> popup.dismiss());
        }

        @Override
        public void show() {
            View anchor = builder.anchor;
            anchor.postDelayed(() -> {
                if (anchor.getWindowToken() == null) return;
                // This always drops the popup below the anchor and ignores the builder's gravity,
                // while the library places the tooltip on the chosen side.
                popup.showAsDropDown(anchor);
                if (builder.closeTimeout > 0) anchor.postDelayed(popup::dismiss, builder.closeTimeout);
            }, builder.showDelay);
        }
    }
}
