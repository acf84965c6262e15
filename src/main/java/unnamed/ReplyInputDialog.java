/*
 * A full-width dialog pinned to the bottom of the window, with a text field and a send button,
 * that asks for the soft keyboard when it opens. Send trims the text and ignores it when blank.
 * Otherwise it hands the text to the listener set by setOnSendListener or the public field, then
 * empties the field and closes.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.xiaomi.glgm.R;

/** A bottom input for a reply: the text goes to the send listener, then the dialog closes. */
public class ReplyInputDialog extends Dialog {
    public VolatileBinder<String> onSend;
    public final EditText input;

    public ReplyInputDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_reply_input);
        input = findViewById(R.id.reply_input);
        findViewById(R.id.reply_send).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            // Blank or whitespace-only input keeps the dialog open and calls no listener.
            if (text.isEmpty()) return;
            if (onSend != null) onSend.accept(text);
            // The field is emptied before closing, so the next showWithHint starts blank.
            input.setText("");
            dismiss();
        });
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    public void setOnSendListener(VolatileBinder<String> listener) {
        onSend = listener;
    }

    public void showWithHint(String hint) {
        input.setHint(hint);
        show();
        input.requestFocus();
    }
}
