package com.quametro.onegame.ui;

import com.quametro.onegame.R;

/** Tells the user that the tips server's answer was not valid. */
public class InvalidResponse extends AlertDialogFragment {
    @Override
    int message() {
        return R.string.invalid_response_message;
    }
}
