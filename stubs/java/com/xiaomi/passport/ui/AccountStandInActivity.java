// Stand-in for the vendor account SDK's sign-in and account pages (not served by any registry).
// Signed out, it offers "Sign in", which makes up an account; signed in, it shows the account and
// offers "Sign out". Either answers RESULT_OK and closes.
package com.xiaomi.passport.ui;

import android.accounts.Account;
import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.xiaomi.passport.accountmanager.XiaomiAccountManager;

public class AccountStandInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XiaomiAccountManager manager = XiaomiAccountManager.get(this);
        Account account = manager.getXiaomiAccount();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(account == null ? "Account" : "Signed in as " + account.name);
        Button button = new Button(this);
        button.setText(account == null ? "Sign in" : "Sign out");
        button.setOnClickListener(v -> {
            if (account == null) manager.signIn();
            else manager.removeXiaomiAccount(null, null);
            setResult(RESULT_OK);
            finish();
        });
        root.addView(title);
        root.addView(button);
        setContentView(root);
    }
}
