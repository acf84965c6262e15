/*
 * Shows a dislike dialog that lists reason rows from a string array, lets the user pick at most
 * one, type an optional note of up to 80 characters, and submit or cancel. onCreate sets the
 * content view, then sizes the window by orientation, binds views and builds rows, because each
 * later step uses views or fields an earlier one set. Row index i links the i-th view in
 * itemContainer to the i-th FilterItem, which carries its reason ID and selected flag. The
 * listener hears onDislikeShow once the rows are built and one onDislikeSelected per selected row
 * on submit. On any dismissal it hears onDislikeDismiss, then onDislikeSelected(-1, "") if submit
 * never ran.
 */
package com.xiaomi.xout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog is its own click and dismiss listener, so both buttons route to onClick and every
 * dismissal routes to onDismiss.
 */
public class DislikeDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    // View references
    private LinearLayout itemContainer;
    private Button cancelButton;
    private Button submitButton;
    private EditText inputField;
    private TextView counterText;

    // Data
    private List<FilterItem> filterItems = new ArrayList<>();
    /**
     * Reason IDs line up with itemTexts by index; rows past the end of this array keep reasonId 0.
     */
    private int[] itemReasonIds;
    private String[] itemTexts;

    /**
     * Cap on note length, enforced by the text watcher in bindViews and shown after the slash in
     * the counter.
     */
    private int maxLength = 80;
    /**
     * Set only by a submit click, just before dismiss, so onDismiss can tell a submit from any
     * other dismissal.
     */
    private boolean submitted = false;

    private Context context;
    /**
     * May be null, and every call site checks it; set it before show(), since rows are built and
     * onDislikeShow fires from onCreate.
     */
    private DislikeListener listener;

    public DislikeDialog(Context context) {
        this(context, 0);
    }

    public DislikeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Toggle selection state of the item at `position`.
     * Only one item at a time can be selected (single-selection behavior).
     */
    private void toggleItem(final int position) {
        // Row i matches filterItems index i because setupItems adds the item and its row in the
        // same loop iteration.
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View row = itemContainer.getChildAt(i);
            FilterItem item = filterItems.get(i);

            if (!(row instanceof ViewGroup)) continue;
            ViewGroup group = (ViewGroup) row;

            for (int j = 0; j < group.getChildCount(); j++) {
                View child = group.getChildAt(j);
                // Each row from addItemView holds one ImageView, so the state change below runs
                // once per row.
                if (!(child instanceof ImageView)) continue;

                ImageView icon = (ImageView) child;
                // Example: tap row 2 and it is selected with submit enabled; tap row 4 and row 2
                // clears while row 4 is selected; tap row 4 again and nothing is selected, so
                // submit is disabled.
                if (i == position) {
                    // toggle selected state for the tapped item
                    item.selected = !item.selected;
                    submitButton.setEnabled(item.selected);
                } else {
                    // deselect others
                    item.selected = false;
                }
                icon.setImageResource(item.selected ? R$drawable.checkedIcon : R$drawable.uncheckedIcon);
            }
        }
    }

    /**
     * Builds one row with single-line text at the start and a 24dp check icon at the end, appended
     * to itemContainer in call order so its child index equals position.
     */
    private void addItemView(String text, final int position) {
        RelativeLayout row = new RelativeLayout(context);
        row.setId(View.generateViewId());
        row.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        ));
        row.setPadding(0, dpToPx(16), 0, dpToPx(16));
        row.setGravity(Gravity.CENTER_VERTICAL);

        // position is captured per row, so each click toggles its own index.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleItem(position);
            }
        });

        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // The 72dp end margin keeps the ellipsized text clear of the 24dp icon pinned to the row's
        // end.
        textParams.setMarginEnd(dpToPx(72));
        textView.setLayoutParams(textParams);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        textView.setTextColor(ContextCompat.getColor(context, R$color.textColor));
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        row.addView(textView);

        ImageView icon = new ImageView(context);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                dpToPx(24),
                dpToPx(24)
        );
        // ALIGN_PARENT_END (21)
        iconParams.addRule(21);
        icon.setLayoutParams(iconParams);
        icon.setImageResource(R$drawable.uncheckedIcon);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        row.addView(icon);

        itemContainer.addView(row);
    }

    private void setupItems() {
        // The string array fixes how many rows appear; an empty array yields no rows, so submit
        // can never be enabled.
        itemTexts = context.getResources().getStringArray(R$array.dislikeReasons);
        itemReasonIds = new int[] { 11, 12, 14, 17, 18, 16 };

        for (int i = 0; i < itemTexts.length; i++) {
            FilterItem item = new FilterItem();
            item.text = itemTexts[i];

            // Guards the shorter ID array; with more texts than IDs, the extra rows report reason
            // 0.
            if (i < itemReasonIds.length) {
                item.reasonId = itemReasonIds[i];
            }

            item.selected = false;
            filterItems.add(item);

            addItemView(item.text, i);
        }

        // Runs from onCreate, so the listener hears this once per dialog creation, after the rows
        // exist.
        if (listener != null) {
            listener.onDislikeShow();
        }

        // Registers this dialog's own onDismiss, which reports the outcome to the listener on
        // every dismissal.
        setOnDismissListener(this);
    }

    private void bindViews() {
        // Needs setContentView to have run; otherwise these lookups return null and the listener
        // setup below throws.
        itemContainer = findViewById(R$id.itemContainer);
        cancelButton = findViewById(R$id.cancelButton);
        submitButton = findViewById(R$id.submitButton);
        inputField = findViewById(R$id.inputField);
        counterText = findViewById(R$id.counterText);

        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // initially disabled until a selection
        submitButton.setEnabled(false);

        // Counter reads current length over maxLength, e.g. 0/80 for an empty field.
        counterText.setText(inputField.getText().length() + "/" + maxLength);

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Text over the cap is cut back to maxLength and the cursor moves to the end;
                // pasting 85 characters leaves 80 and the counter reads 80/80.
                if (s.length() > maxLength) {
                    s.delete(maxLength, s.length());
                    inputField.setText(s);
                    inputField.setSelection(s.length());
                }
                counterText.setText(s.length() + "/" + maxLength);
            }
        });
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window == null) return;

        // This WRAP_CONTENT size is overwritten by adjustWindowLayout in portrait and landscape,
        // and stays only for other orientation values.
        window.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R$style.dialogAnimation);

        // remove decor view padding
        window.getDecorView().setPadding(0, 0, 0, 0);

        adjustWindowLayout();
    }

    /**
     * Reads the orientation on each call, so calling it again after a configuration change
     * re-applies the matching gravity and size.
     */
    public void adjustWindowLayout() {
        Window window = getWindow();
        if (window == null) return;

        WindowManager.LayoutParams params = window.getAttributes();
        int orientation = context.getResources().getConfiguration().orientation;

        // Landscape gives a 392dp-wide panel, centered horizontally, at full height; portrait
        // gives a full-width panel at the bottom sized to its content; any other value leaves the
        // attributes unchanged.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.width = dpToPx(392);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        window.setAttributes(params);
    }

    /**
     * Converts dp to pixels by display density and truncates; at density 2.75, 16dp gives 44px and
     * 24dp gives 66px.
     */
    public int dpToPx(float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                metrics
        );
    }

    public void setListener(DislikeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Cancel dismisses without setting submitted, so onDismiss reports reason -1.
        if (id == R$id.cancelButton) {
            dismiss();
            return;
        }

        if (id == R$id.submitButton) {
            // Single selection means at most one callback here, and it carries the note text,
            // which may be empty.
            if (listener != null) {
                for (int i = 0; i < filterItems.size(); i++) {
                    FilterItem item = filterItems.get(i);
                    if (item.selected) {
                        listener.onDislikeSelected(
                                item.reasonId,
                                inputField.getText().toString()
                        );
                    }
                }
            }
            // Set before dismiss so onDismiss skips the -1 report; submit still dismisses when no
            // listener is set.
            submitted = true;
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews needs the content view set first, and setupItems needs itemContainer and
        // submitButton found by bindViews.
        setContentView(R$layout.dislikeDialogLayout);
        setupWindow();
        bindViews();
        setupItems();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissal is reported before the outcome; a cancel or any other close without submit
        // then reports reason -1 with an empty note.
        if (listener != null) {
            listener.onDislikeDismiss();
            if (!submitted) {
                listener.onDislikeSelected(-1, "");
            }
        }
    }

    /**
     * Per-row model: text from the string array, reasonId from itemReasonIds, and selected, which
     * mirrors the row's check icon.
     */
    class FilterItem {
        String text;
        boolean selected;
        int reasonId;
    }

    /**
     * onDislikeSelected receives a selected row's reasonId with the note text, or -1 and "" when
     * the dialog closed without submit.
     */
    public interface DislikeListener {
        void onDislikeShow();
        void onDislikeDismiss();
        void onDislikeSelected(int reason, String selectStr);
    }
}
