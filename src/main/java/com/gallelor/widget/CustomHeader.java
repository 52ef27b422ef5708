/*
 * A header view inflated from its own layout into this LinearLayout. It sends back taps to the
 * HeaderMenuCallback and opens ActDialogMenu on menu taps. A screen must call initHeader before
 * the user can tap, because both click paths use the callback and activity it stores.
 */
package com.gallelor.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallelor.R;
import com.gallelor.dialog.ActDialogMenu;
import com.gallelor.interfaces.HeaderMenuCallback;

/**
 * Title bar of the screens: back on the left, the title, and the menu button on the right, which
 * rightAction(true) shows.
 */
public class CustomHeader extends LinearLayout implements View.OnClickListener {
    private HeaderMenuCallback mCallback;
    private Activity mActivity;
    private TextView mTvTitle, mTvMenu;

    public CustomHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this header and
        // findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.widget_custom_header, this, true);
        mTvTitle = findViewById(R.id.tvHeaderTitle);
        mTvMenu = findViewById(R.id.tvHeaderMenu);
        findViewById(R.id.tvHeaderBack).setOnClickListener(this);
        mTvMenu.setOnClickListener(this);
    }

    /**
     * Without this call, a back tap would call leftActionClick on a null callback, and a menu tap
     * would start from a null activity.
     */
    public void initHeader(HeaderMenuCallback callback, Activity activity) {
        mCallback = callback;
        mActivity = activity;
    }

    public void setHeaderValue(String title) {
        mTvTitle.setText(title);
    }

    public void rightAction(boolean isShown) {
        // INVISIBLE rather than GONE keeps the space reserved, so the title does not move when the
        // menu is hidden.
        mTvMenu.setVisibility(isShown ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Only two views have this listener, so any click that is not back comes from the menu.
        if (view.getId() == R.id.tvHeaderBack) {
            mCallback.leftActionClick();
        } else {
            mActivity.startActivity(new Intent(mActivity, ActDialogMenu.class));
        }
    }
}
