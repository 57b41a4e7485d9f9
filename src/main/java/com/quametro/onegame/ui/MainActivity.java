/*
 * Starts the app. It restores a few user values from the default shared preferences into static
 * fields, derives the server URLs for today's tips and the notices from base_url, and hosts a
 * PredictionsFragment in the container view. The static fields are process-wide state that other
 * classes read and write, and they outlive any single activity. For example, Notice_Dialog picks
 * noticeUrl or noticeUrlVIP from the two payment flags, and UserEmailFetcher fills
 * userPrimaryEmail.
 */
package com.quametro.onegame.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.quametro.onegame.R;

public class MainActivity extends AppCompatActivity {
    public static String baseUrl;
    public static String todayTips;
    public static String noticeUrl;
    public static String noticeUrlVIP;
    public static boolean hasActiveSubscription;
    public static boolean ravePaymentStatus;
    public static boolean isFreeTipAvailable;
    public static boolean isVipTipAvailable;
    public static boolean todaysTipsAreAvailable;
    public static boolean interstitialDisplayed;
    public static int historyBrowseCount;
    public static String userPrimaryEmail;
    public static int rewardPurse;
    public static int remainingDays;
    /**
     * An editor of the default preferences, opened in onCreate. It stays null until the first
     * onCreate runs.
     */
    public static SharedPreferences.Editor mEditor;

    public int previousValueCounter;
    public boolean previousResultAvailable;
    public boolean navigatePrevious = true;
    public int retryCount;
    public String lastViewedUrl;
    public String rewardTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        mEditor = preferences.edit();
        // Each read defaults to the field's current value, so a key that was never saved keeps
        // whatever the static already holds in this process.
        userPrimaryEmail = preferences.getString("KEY_USER_PRIMARY_EMAIL", userPrimaryEmail);
        rewardPurse = preferences.getInt("KEY_USER_REWARD", rewardPurse);
        ravePaymentStatus = preferences.getBoolean("KEY_RAVE_PAYMENT", ravePaymentStatus);
        remainingDays = preferences.getInt("KEY_REMAINNG_DAYS", remainingDays);

        baseUrl = getString(R.string.base_url);
        // A new fragment is always built, because todayUrl() supplies the file name for todayTips
        // even when the fragment itself is not added.
        PredictionsFragment fragment = PredictionsFragment.newInstance();
        todayTips = baseUrl + fragment.todayUrl() + ".json";
        noticeUrl = baseUrl + "notice.html";
        noticeUrlVIP = baseUrl + "notice_vip.html";

        setContentView(R.layout.activity_main);
        // After recreation the fragment manager restores the earlier fragment, and adding this one
        // as well would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment).commit();
        }
    }
}
