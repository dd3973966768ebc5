/*
 * Renders its string as HTML and, on Android 8.0 and later, can justify it between words; on older
 * versions the justify flag has no effect.
 */
package com.galrenor.moj.Custom;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that can justify its text and show HTML.
 */
public class TextViewEx extends TextView {

    public TextViewEx(Context context) {
        super(context);
    }

    public TextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text, boolean justify) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            setJustificationMode(justify ? Layout.JUSTIFICATION_MODE_INTER_WORD : Layout.JUSTIFICATION_MODE_NONE);
        // Html.fromHtml turns markup into styled spans, so tags in text show as formatting rather
        // than as literal characters.
        setText(Html.fromHtml(text));
    }
}
