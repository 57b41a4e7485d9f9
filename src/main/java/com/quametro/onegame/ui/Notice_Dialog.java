package com.quametro.onegame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

/** Shows the server's notice page: the VIP one to payers, else the plain one. */
public class Notice_Dialog extends Dialog {
    public Notice_Dialog(Activity activity) {
        super(activity);
        WebView webView = new WebView(activity);
        webView.loadUrl(!MainActivity.hasActiveSubscription && !MainActivity.ravePaymentStatus
                ? MainActivity.noticeUrl : MainActivity.noticeUrlVIP);
        setContentView(webView);
    }
}
