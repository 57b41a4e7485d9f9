package com.quametro.onegame.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

/** Sets MainActivity.userPrimaryEmail to the first device account that is an e-mail address. */
public class UserEmailFetcher {
    public UserEmailFetcher(Context context) {
        for (Account account : AccountManager.get(context).getAccounts()) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                MainActivity.userPrimaryEmail = account.name;
                return;
            }
        }
    }
}
