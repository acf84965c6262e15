/*
 * Shows a network-error placeholder with an icon, a message and an action button. A click anywhere
 * on the view calls the retry listener, while the button calls the ErrorActionListener. The icon
 * is set only when the view becomes visible and is cleared otherwise.
 */
package com.xiaomi.glgm.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.glgm.R;

import unnamed.ViewUtils;
import unnamed.PostDataListener;

public class ErrorView extends LinearLayout implements View.OnClickListener {

    /**
     * -1 makes setVisibility use the no_network drawable.
     */
    public int iconRes = -1;
    public ErrorActionListener mListener;
    public ImageView iconView;
    public TextView messageView;
    public TextView actionButton;
    public PostDataListener retryListener;

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onAction();
            }
        }
    };

    public interface ErrorActionListener {
        void onAction();
    }


    public ErrorView(Context context) {
        super(context);
        initView();
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setmRetryListener(PostDataListener retryListener) {
        this.retryListener = retryListener;
    }

    public final void initView() {
        inflate(getContext(), R.layout.view_network_error, this);
        iconView = (ImageView) findViewById(R.id.icon);
        messageView = (TextView) findViewById(R.id.message);
        actionButton = (TextView) findViewById(R.id.action);
        actionButton.setOnClickListener(clickListener);

        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    public void setActionBtnListener(ErrorActionListener l) {
        mListener = l;
    }

    public void setActionBtnRes(int res) {
        actionButton.setText(res);
    }

    /**
     * Only the message shows at once. The icon waits for the next setVisibility(VISIBLE), so
     * calling this on a visible view keeps the old icon until visibility is set again.
     */
    public void setData(int icon, String message) {
        iconRes = icon;
        ViewUtils.setText(messageView, message);
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            iconView.setImageResource(iconRes == -1 ? R.drawable.no_network : iconRes);
        } else {
            // Setting a null bitmap drops the ImageView's drawable while hidden, and the icon is
            // loaded again on the next show.
            iconView.setImageBitmap(null);
        }
        super.setVisibility(visibility);
    }
}
