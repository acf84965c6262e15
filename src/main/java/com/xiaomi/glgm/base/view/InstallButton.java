/*
 * Displays a download and install state on one button, built from a label, a progress bar and a
 * spinner. setText picks a state by matching the given text against string resources, ignoring
 * case. setProgress shows a percentage, and reset returns to the download label. Colors and the
 * default background come from theme attributes at construction, and dark theme changes several of
 * the choices. Programmatic clicks are forwarded to the inner click target, and trackClick reports
 * install and open clicks based on the current label text.
 */
package com.xiaomi.glgm.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.http.beans.RefBase;

import unnamed.ViewUtils;
import unnamed.TrackExtra;
import unnamed.TrackParams;
import unnamed.RefEventTracker;
import com.fenririx.Logger;
import unnamed.AppLifecycle;
import unnamed.DensityUtil;
import unnamed.ThemeUtils;

public class InstallButton extends FrameLayout {

    public TextView label;
    public ProgressBar progressBar;
    public ProgressBar spinner;

    /**
     * loadThemeColors replaces these during construction, so the starting values hold only until
     * then.
     */
    public int enabledTextColor = 0x2979FF;
    public int disabledTextColor = 0xf7f7f7;
    public View clickTarget;
    public TrackExtra trackExtra;
    /**
     * setTrackInfo replaces the reference, the position and the extra together. The position stays
     * "-1" until it is called.
     */
    public RefBase refBase = new RefBase("install_btn_ref_click", null);
    public String position = "-1";
    public Context context;
    public int defaultBackgroundRes = R.drawable.stroke_rectangle_green_f7f7f7;

    private void setBtnBackground(int res) {
        this.setBackgroundResource(res);
    }

    private void setBtnTextColor(boolean enabled) {
        if (enabled) {
            label.setTextColor(enabledTextColor);
        } else {
            label.setTextColor(disabledTextColor);
        }
    }

    /**
     * Text containing the ellipsis string is never shown; the spinner appears and the label is
     * blanked instead. Empty or null text goes straight to the label.
     */
    private void setTextIgnoreEllipsis(String text) {
        if (TextUtils.isEmpty(text) || !text.contains(context.getString(R.string.ellipsis))) {
            label.setText(text);
        } else {
            spinner.setVisibility(View.VISIBLE);
            label.setText("");
        }
    }

    public InstallButton(final Context context) {
        this(context, null);
    }

    public InstallButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InstallButton(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    @SuppressLint("ResourceType")
    public final void initView(Context context, AttributeSet attrs, int defStyle) {
        // Runs with the constructor's context, before the field below is switched to the
        // application context.
        loadThemeColors(context);
        this.context = context.getApplicationContext();
        inflate(context, R.layout.view_install_button, this);
        final Resources res = this.context.getResources();
        // The sizes are stored as integer values under dimen ids and are converted from dp to
        // pixels here.
        setMinimumWidth(DensityUtil.dp2px(this.context, res.getInteger(R.dimen.btn_min_width)));
        int height = DensityUtil.dp2px(this.context, res.getInteger(R.dimen.btn_height));
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, height));
        spinner = (ProgressBar) findViewById(R.id.spinner);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        label = (TextView) findViewById(R.id.label);
        clickTarget = findViewById(R.id.btn_container);
        int paddingH = DensityUtil.dp2px(this.context, 1.3f);
        int paddingV = DensityUtil.dp2px(this.context, 5.0f);
        label.setPadding(paddingH, paddingV, paddingH, paddingV);

        // In dark theme the button starts with the disabled look.
        if (AppLifecycle.isDarkTheme(context)) {
            applyEnabledState(false);
        }
    }

    public void setProgress(int p) {
        progressBar.setProgress(p);
        // For example, 42 shows "42%" on the label over a bar filled to 42.
        setTextIgnoreEllipsis(p + "%");
        label.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        spinner.setVisibility(View.INVISIBLE);
        applyEnabledState(false);
    }

    /**
     * text must not be null, since equalsIgnoreCase is called on it. Each branch hides the spinner
     * before calling setTextIgnoreEllipsis, so that call can still show it for ellipsis text.
     */
    public void setText(String text) {
        if (text.equalsIgnoreCase(context.getString(R.string.game_ware_install))) {
            applyEnabledState(!AppLifecycle.isDarkTheme(context));
            spinner.setVisibility(View.INVISIBLE);
            label.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            setTextIgnoreEllipsis(text);
            if (AppLifecycle.isDarkTheme(context))
                setBtnBackground(R.drawable.stroke_rectangle_green_f7f7f7);
        } else if ((text.equalsIgnoreCase(context.getString(R.string.wait)) || text.equalsIgnoreCase(context.getString(R.string.wait_download)))
                || text.equalsIgnoreCase(context.getString(R.string.wait_install))) {
            // Waiting states show only the spinner. The label text is left unchanged, only hidden.
            spinner.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            label.setVisibility(View.INVISIBLE);
            setBtnBackground(R.drawable.stroke_rectangle_green_disabled);
        } else if (text.equalsIgnoreCase(context.getString(R.string.ware_open))) {
            // In dark theme the open state uses the enabled look. Otherwise it uses the themed
            // default background with the disabled text color.
            if (AppLifecycle.isDarkTheme(context)) {
                setBtnTextColor(true);
                setBtnBackground(R.drawable.btn_green_rectangle_selector);
            } else {
                setBtnTextColor(false);
                setBtnBackground(defaultBackgroundRes);
            }
            spinner.setVisibility(View.INVISIBLE);
            setTextIgnoreEllipsis(text);
            label.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        } else if (text.equalsIgnoreCase(context.getString(R.string.game_ware_downloading))) {
            // The bar keeps whatever progress was last set.
            progressBar.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.INVISIBLE);
            setTextIgnoreEllipsis(text);
            label.setVisibility(View.VISIBLE);
            applyEnabledState(false);
        } else {
            // Any other text gets the enabled look, except the installing text, which gets the
            // disabled look.
            applyEnabledState(!text.equalsIgnoreCase(context.getString(R.string.game_ware_installing)));
            spinner.setVisibility(View.INVISIBLE);
            setTextIgnoreEllipsis(text);
            label.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void setTextHintPadding(int paddingH, int paddingV, int paddingH2, int paddingV2) {
        label.setPadding(paddingH, paddingV, paddingH2, paddingV2);
    }

    public void setTextHintSize(float size) {
        label.setTextSize(size);
    }

    public void setButtonClickListener(final OnClickListener listener) {
        ViewUtils.setOnClickListener(listener, new View[]{clickTarget});
    }

    public final void loadThemeColors(Context context) {
        enabledTextColor = context.getResources().getColor(ThemeUtils.resolveResourceId(context, R.attr.download_complete_color));
        disabledTextColor = context.getResources().getColor(ThemeUtils.resolveResourceId(context, R.attr.download_ing_color));
        defaultBackgroundRes = ThemeUtils.resolveResourceId(context, R.attr.download_uncomplete_color);
    }

    /**
     * Both click paths return this view's own result but also fire the inner target, which is
     * where setButtonClickListener installs the listener.
     */
    @Override
    public boolean callOnClick() {
        boolean result = super.callOnClick();
        clickTarget.callOnClick();
        return result;
    }

    @Override
    public boolean performClick() {
        boolean result = super.performClick();
        clickTarget.performClick();
        return result;
    }

    public void trackClick() {
        Logger.debug("AnalyticsUtils ", "trackClick : " + label.getText().toString().trim());
        // Only the install and open labels produce events. Any other label, including a
        // percentage, sends nothing.
        if (context.getString(R.string.game_ware_install).equalsIgnoreCase(label.getText().toString().trim())) {
            TrackParams params = TrackParams.create();
            params.put("pos", position);
            params.put("event", "btn_install_click");
            RefEventTracker.track("COUNT_ONLY_CLICK", refBase, params, trackExtra);
        } else if (context.getString(R.string.ware_open).equalsIgnoreCase(label.getText().toString().trim())) {
            TrackParams params = TrackParams.create();
            params.put("pos", position);
            params.put("event", "btn_open_click");
            RefEventTracker.track("COUNT_ONLY_CLICK", refBase, params, trackExtra);
        }
    }

    public void setTrackInfo(RefBase ref, String position, TrackExtra trackExtra) {
        this.refBase = ref;
        this.position = position;
        this.trackExtra = trackExtra;
    }

    /**
     * Enabled pairs enabledTextColor with the selector background. Disabled pairs
     * disabledTextColor with the disabled stroke background.
     */
    public final void applyEnabledState(boolean enabled) {
        setBtnTextColor(enabled);
        setBtnBackground(enabled ? R.drawable.btn_green_rectangle_selector : R.drawable.stroke_rectangle_green_disabled);
    }

    public void reset() {
        spinner.setVisibility(View.INVISIBLE);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.INVISIBLE);
        label.setVisibility(View.VISIBLE);
        applyEnabledState(!AppLifecycle.isDarkTheme(context));
        // The text is set directly, so the ellipsis check in setTextIgnoreEllipsis does not apply
        // to it.
        label.setText(context.getString(R.string.game_ware_download));
    }

}
