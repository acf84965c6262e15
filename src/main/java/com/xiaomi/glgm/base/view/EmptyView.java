/*
 * Shows an empty-page placeholder with an icon and an action button, and wires two separate click
 * paths. A click anywhere on the view calls the retry listener, and a click on the button calls
 * the EmptyActionListener. The icon is loaded only when the view is made visible and is released
 * when it is hidden.
 */
package com.xiaomi.glgm.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.glgm.R;

import unnamed.PostDataListener;

public class EmptyView extends LinearLayout implements View.OnClickListener {

    /**
     * -1 means no custom icon, and setVisibility then falls back to the empty_page drawable.
     */
    public int iconRes = -1;
    public EmptyActionListener mListener;
    public ImageView iconView;
    public TextView actionButton;
    public PostDataListener mRetryListener;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onAction();
            }
        }
    };

    public interface EmptyActionListener {
        void onAction();
    }

    public EmptyView(Context context) {
        super(context);
        initView();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public final void initView() {
        // Must run before the lookups below, which search the inflated layout. A subclass override
        // of inflateLayout runs during construction, before that subclass's own field
        // initializers.
        inflateLayout();
        iconView = (ImageView) findViewById(R.id.icon);
        actionButton = (TextView) findViewById(R.id.action);
        actionButton.setOnClickListener(clickListener);

        setOnClickListener(this);
    }

    public void inflateLayout() {
        inflate(getContext(), R.layout.view_empty_page, this);
    }

    @Override
    public void onClick(View view) {
        if (mRetryListener != null) {
            mRetryListener.onRetry();
        }
    }

    public void setmRetryListener(PostDataListener mRetryListener) {
        this.mRetryListener = mRetryListener;
    }

    public void setActionBtnListener(EmptyActionListener l) {
        mListener = l;
    }

    public void setActionBtnRes(int res) {
        actionButton.setText(res);

    }

    /**
     * The message becomes the action button's text. The icon is only stored, and it appears on the
     * next setVisibility(VISIBLE).
     */
    public void setData(int icon, String message) {
        iconRes = icon;
        actionButton.setText(message);
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            iconView.setImageResource(iconRes == -1 ? R.drawable.empty_page : iconRes);
        } else {
            iconView.setImageBitmap(null);
        }
        super.setVisibility(visibility);
    }
}
