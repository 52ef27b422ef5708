package com.gallelor.widget.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TextViewHelveticaMedium extends AppCompatTextView {

    /**
     * Text view using the Helvetica Neue Medium type face
     */
    public TextViewHelveticaMedium(Context context) {
        super(context);
        setCustomFont(context);
    }

    public TextViewHelveticaMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Applied after super, so it replaces any typeface set through XML attributes or a style.
        setCustomFont(context);
    }

    public TextViewHelveticaMedium(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context);
    }

    public void setCustomFont(Context context) {
        // Every view instance loads its own Typeface, because getFont does not cache.
        this.setTypeface(Font.getFont(context.getAssets() ,Font.TYPE_FONT.HELVE_MEDIUM));
    }
}
