/*
 * Screen where the user rates a game and writes a comment for it. It is started for a result with
 * the game, a starting rating and a ref object as extras. onCreate builds the presenter and reads
 * the extras before it sets up views and listeners, because setupViews relies on initialRating.
 * Both the editor's action key and the send button go through submitWithSource, which checks the
 * network and the comment length before asking the presenter to add the comment. Success returns
 * RESULT_OK; going back returns code 10 with the current rating so the caller can keep it.
 */
package com.xiaomi.glgm.comment.ui;

import unnamed.RefEventTracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;

import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.base.swipeback.BaseSwipeBackActivity;

import unnamed.AddCommentPresenter;
import unnamed.AddCommentPresenterImpl;
import unnamed.AddCommentView;
import unnamed.EventTracker;
import unnamed.GameInfo;
import unnamed.NetworkUtils;
import unnamed.ViewUtils;

public class AddCommentActivity extends BaseSwipeBackActivity implements AddCommentView {
    @BindView(R.id.bt_back)
    public View btnBack;

    @BindView(R.id.comment_text)
    public EditText mCommentText;

    @BindView(R.id.rating_bar)
    public RatingBar mRatingBar;

    @BindView(R.id.send_btn)
    public View mSend;
    public GameInfo game;

    /**
     * Holds -1 when no RATING extra was passed, because getFloatExtra returns its default then.
     */
    public float initialRating;
    public AddCommentPresenter presenter;

    /**
     * The caller gets the outcome in onActivityResult under requestCode: RESULT_OK after a comment
     * is added, or 10 with a RATING extra when the user goes back.
     */
    public static void start(Activity activity, GameInfo gameInfo, float mRating, int requestCode, RefBase refBase) {
        Intent mIntent = new Intent(activity, AddCommentActivity.class);
        mIntent.putExtra("GAME", gameInfo);
        mIntent.putExtra("RATING", mRating);
        mIntent.putExtra("refBase", refBase);
        activity.startActivityForResult(mIntent, requestCode);
    }

    /**
     * Only plain spaces are removed before the length check, so "ab c d" becomes "abcd" with
     * length 4 and is rejected. Tabs and newlines still count.
     */
    public final boolean isCommentValid() {
        String trimmedText = this.mCommentText.getText().toString();
        if (!TextUtils.isEmpty(trimmedText) && trimmedText.replaceAll(" ", "").length() >= 5) {
            return true;
        }
        return false;
    }

    @Override
    public void submitComment() {
        showToast(R.string.add_comment_success);
        // The rating is cast to int, so a rating of 3.5 is tracked as 3.
        EventTracker.trackComment(this.mCommentText.getText().toString(), "add_comment", (int) this.mRatingBar.getRating(), this.game);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Same result as the back button in initListeners, so both ways out hand the chosen rating
     * back to the caller.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        i.putExtra("RATING", this.mRatingBar.getRating());
        setResult(10, i);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setupViews();
        initListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is created in initData during onCreate, so it exists here once onCreate
        // has run.
        this.presenter.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();
        RefEventTracker.trackPage(getRefBase(), this.game);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_add_comment);
    }

    public final void initData() {
        this.presenter = new AddCommentPresenterImpl(getAppComponents(), this);
        this.game = (GameInfo) getIntent().getParcelableExtra("GAME");
        this.initialRating = getIntent().getFloatExtra("RATING", -1.0f);
    }

    public final void initListeners() {
        this.mCommentText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only action id 4 is consumed. Other actions return false and keep their default
                // handling.
                if (i != 4) {
                    return false;
                }
                if (!TextUtils.isEmpty(AddCommentActivity.this.mCommentText.getText())) {
                    AddCommentActivity.this.submitWithSource("_editor");
                }
                return true;
            }
        });
        this.mCommentText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
                // The send button only tracks whether there is any text. The 5-character rule is
                // checked later, in isCommentValid.
                AddCommentActivity.this.mSend.setEnabled(!TextUtils.isEmpty(editable.toString()));
            }
        });
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AddCommentActivity.this.submitWithSource("_send");
            }
        }, this.mSend);
        this.btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent();
                i.putExtra("RATING", AddCommentActivity.this.mRatingBar.getRating());
                AddCommentActivity.this.setResult(10, i);
                AddCommentActivity.this.finish();
            }
        });
    }

    public final void setupViews() {
        this.mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Clamps ratings below 1 up to 1. The setRating call fires this listener again
                // with 1.0, which changes nothing, so the recursion stops. For example, dragging
                // to 0.5 shows 1 star.
                if (rating < 1.0f) {
                    ratingBar.setRating(1.0f);
                }
            }
        });
        // -1 is the "no rating passed" value from initData, so the bar keeps its layout default in
        // that case.
        if (this.initialRating != -1.0f) {
            this.mRatingBar.setRating(this.initialRating);
        }
        this.mSend.setEnabled(false);
        // Turning off horizontal scrolling and removing the line limit lets long comments wrap and
        // grow downward.
        this.mCommentText.setHorizontallyScrolling(false);
        this.mCommentText.setMaxLines(Integer.MAX_VALUE);
    }

    /**
     * sourceSuffix ("_editor" or "_send") is appended to the click event name, so the tracked
     * event shows which control sent the comment.
     */
    public final void submitWithSource(String sourceSuffix) {
        if (!NetworkUtils.isConnected(this.appContext)) {
            showToast(R.string.network_unavailable);
        } else if (!isCommentValid()) {
            showToast(R.string.comment_too_short);
        } else {
            RefEventTracker.trackClick(getRefBase(), "item_add_comment" + sourceSuffix);
            this.presenter.addComment(this.game.getGameId(), (int) this.mRatingBar.getRating(), this.mCommentText.getText().toString());
        }
    }

    @Override
    public void showErrorMessage() {
        showToast(R.string.network_error);
    }
}
