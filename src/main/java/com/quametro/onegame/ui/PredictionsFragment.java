/*
 * Shows a list of match tips fetched over HTTP as a JSON array, lets the user page back month by
 * month, and handles ads for non-subscribers. onCreateView wires the views and calls requestData.
 * requestData records the URL in the shared mActivity state, shows a spinner and enqueues an
 * OkHttp call; on success the body is parsed by getAppDataDetails and handed to updateDisplay on
 * the UI thread. The previous button and the back callback move mActivity.previousValueCounter up
 * and down and request the month file that getPreviousMonth names. isUrlValid probes the next
 * older month with a HEAD request and sets previousResultAvailable. Static flags on MainActivity
 * decide ad visibility and which tips are kept.
 */
package com.quametro.onegame.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.quametro.onegame.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PredictionsFragment extends Fragment {
    public static final String TAG = PredictionsFragment.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private TextView mEmptyText;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Written on the OkHttp worker thread in onResponse and read on the UI thread in
     * updateDisplay; each successful load replaces it as a whole.
     */
    private ListViewData[] mListViewData;
    /**
     * Holds the paging counter, last requested URL, retry count and previous-month flag that the
     * handlers below read and write.
     */
    private MainActivity mActivity = new MainActivity();
    private AdView mAdView;
    /**
     * Set when the interstitial finishes loading and cleared if loading fails; displayInterstitial
     * shows it only while it is non-null.
     */
    private InterstitialAd mInterstitialAd;
    public Button previousButton;
    UserEmailFetcher mUserEmailFetcher;
    /**
     * Non-null for 2.5 seconds after the first back press on the newest page; a second press
     * within that window exits.
     */
    private Toast backToast;

    public static PredictionsFragment newInstance() {
        return new PredictionsFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_predictions, container, false);
        mUserEmailFetcher = new UserEmailFetcher(getActivity());

        mRecyclerView = view.findViewById(R.id.recycleView);
        mEmptyText = view.findViewById(R.id.empty_view);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
        previousButton = view.findViewById(R.id.previousButton);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);
        // Loads today's tips straight away, then isUrlValid checks in the background whether an
        // older month file exists for the previous button.
        requestData(MainActivity.todayTips);
        isUrlValid();

        mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // If either subscription flag is set, the banner is hidden, although the ad request above
        // is still made.
        mAdView.setVisibility(MainActivity.hasActiveSubscription || MainActivity.ravePaymentStatus ? View.GONE : View.VISIBLE);

        // Loaded once per view creation and kept in mInterstitialAd, so the scroll listener can
        // show it later.
        InterstitialAd.load(getActivity(), getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        super.onAdLoaded(ad);
                        mInterstitialAd = ad;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        mInterstitialAd = null;
                    }
                });

        mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // Pull-to-refresh reloads whatever URL was last requested, which can be today's tips or a
        // past month.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshItems();
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paging back needs both the HEAD probe result and navigatePrevious. A negative
                // counter is reset to 0 before the increment, so the first press gives 1 and
                // getPreviousMonth(1) has offset -1+1 = 0, the current month; the next press gives
                // 2, one month back.
                if(mActivity.previousResultAvailable && mActivity.navigatePrevious){
                    if(mActivity.previousValueCounter < 0){
                        mActivity.previousValueCounter = 0;
                    }
                    mActivity.previousValueCounter++;
                    requestData(MainActivity.baseUrl + getPreviousMonth(mActivity.previousValueCounter) + ".json");
                }else if(!mActivity.navigatePrevious){
                    mActivity.previousValueCounter =0;
                    requestData(MainActivity.todayTips);
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Reaching the bottom while idle shows the interstitial; returning to the top
                // clears interstitialDisplayed, so at most one ad is shown per trip down the list.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    displayInterstitial();
                } else if(!recyclerView.canScrollVertically(-1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    MainActivity.interstitialDisplayed = false;
                }
            }
        });
        notice();
        return view;
    }

    /**
     * Sends a HEAD request on a background thread to the notice URL for the user's tier and shows
     * Notice_Dialog on the UI thread only for a 200 reply. setFollowRedirects is static, so it
     * turns redirects off for all HttpURLConnection use; a redirect or any exception counts as no
     * notice.
     */
    public void notice(){
        new Thread(new Thread(){
            boolean isValid = false;
            @Override
            public void run() {

                try{
                    HttpURLConnection.setFollowRedirects(false);
                    HttpURLConnection con =
                            (HttpURLConnection) new URL(
                                    !MainActivity.hasActiveSubscription && !MainActivity.ravePaymentStatus ? MainActivity.noticeUrl : MainActivity.noticeUrlVIP).openConnection();
                    con.setRequestMethod("HEAD");
                    con.connect();
                    isValid = con.getResponseCode() == HttpURLConnection.HTTP_OK;
                }catch (Exception e){
                    e.printStackTrace();
                    isValid = false;
                }
                // The fragment may have detached while the request ran; in that case the result is
                // dropped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(isValid){
                            new Notice_Dialog(getActivity()).show();
                        }
                    }
                });
            }
        }).start();
    }

    void refreshItems(){
        requestData(mActivity.lastViewedUrl);
    }

    void onItemsLoadComplete(){
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Must run on the UI thread. It resets retryCount so a later failure shows the retry snackbar
     * again, then installs a fresh adapter over mListViewData.
     */
    private void updateDisplay(){
        mActivity.retryCount = 0;
        mRecyclerView.setVisibility(View.VISIBLE);
        //getting the adapter ready to display items
        ListViewAdapter adapter = new ListViewAdapter(getActivity(), mListViewData);
        mRecyclerView.setAdapter(adapter);
        //for display orientation. I am passing in getActivity to let the activity
        //know that it will be display in its context
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
    }
    /**
     * Stores url as lastViewedUrl first, so refresh, the snackbar Retry action and the failure
     * paths all reload the same page. When offline it only stops the swipe spinner;
     * isNetworkAvailable has already shown a toast.
     */
    private void requestData(String url) {
        mActivity.lastViewedUrl = url;
        ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.dialog);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        if(isNetworkAvailable()){
            isUrlValid();
            progressDialog.show();

            // During a pull-to-refresh the swipe spinner is already showing, so the modal dialog
            // is dismissed at once.
            if(mSwipeRefreshLayout.isRefreshing()){
                progressDialog.dismiss();
            }
            //make a request for the data
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            //Execute the request on the client. This method queues the request
            Call call = client.newCall(request);

            // Both callbacks run on an OkHttp worker thread, so each UI change is posted with
            // runOnUiThread.
            call.enqueue(new Callback() {
                //Run when the request fails
                @Override
                public void onFailure( Call call, IOException e) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            if(mSwipeRefreshLayout.isRefreshing()){
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                            // The first two failures (retryCount 0 and 1) show the retry snackbar,
                            // and errorConnecting increments the count. From the third failure on,
                            // the connection error dialog is shown instead. A successful load
                            // resets the count to 0.
                            if(mActivity.retryCount < 2){
                                errorConnecting();
                            }else {
                                alertUserAboutError(false);
                            }
                        }
                    });
                }

                @Override
                public void onResponse( Call call,  Response response) throws IOException {
                    try {
                        // The body is read before the status is checked. A non-2xx status, a read
                        // error or a body that is not a well-formed tip array ends in loadFailed.
                        String jsonData = response.body().string();
                        Log.v(TAG, jsonData);
                        if (getActivity() == null) return;

                        if (response.isSuccessful()) {
                            // Parsing runs on the worker thread; only the view update is posted to
                            // the UI thread.
                            mListViewData = getAppDataDetails(jsonData);

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateDisplay();
                                    progressDialog.dismiss();
                                    onItemsLoadComplete();
                                }
                            });
                        } else {
                            loadFailed(progressDialog);
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "Exception caught: ", e);
                        loadFailed(progressDialog);
                    } catch (JSONException e) {
                        Log.e(TAG, "JSON exception caught: ", e);
                        loadFailed(progressDialog);
                    }

                }
            });
        }else {
            onItemsLoadComplete();
        }
    }

    /**
     * Unlike network failures in onFailure, this always shows the invalid-response dialog and has
     * no retry limit.
     */
    private void loadFailed(ProgressDialog progressDialog) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                onItemsLoadComplete();
                alertUserAboutError(true);
            }
        });
    }

    /**
     * true picks InvalidResponse and false picks AlertDialogFragment. Both are added under the tag
     * error_dialog through the platform fragment manager, using commitAllowingStateLoss so the
     * commit does not throw after the activity state has been saved.
     */
    public void alertUserAboutError(boolean invalidResponse){
        AlertDialogFragment dialog = new AlertDialogFragment();
        InvalidResponse invalidResponseDialog = new InvalidResponse();

        if(invalidResponse) {
            getActivity().getFragmentManager().beginTransaction().add(invalidResponseDialog, "error_dialog").commitAllowingStateLoss();
        }else {
            getActivity().getFragmentManager().beginTransaction().add(dialog, "error_dialog").commitAllowingStateLoss();
        }
    }

    /**
     * Counts the attempt, then shows an indefinite, centred, content-width snackbar whose Retry
     * action reloads lastViewedUrl and dismisses itself.
     */
    public void errorConnecting(){
        mActivity.retryCount += 1;
        final Snackbar snack = Snackbar.make(getActivity().findViewById(R.id.coordinatorLayout), R.string.error_connecting, Snackbar.LENGTH_INDEFINITE);

        snack.setAction(getString(R.string.retry_button), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(mActivity.lastViewedUrl);
                snack.dismiss();
            }
        });

        View snackBarView = snack.getView();
        CoordinatorLayout.LayoutParams params =(CoordinatorLayout.LayoutParams)snackBarView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        snackBarView.setLayoutParams(params);
        TextView snackText = snackBarView.findViewById(R.id.snackbar_text);

        // setTextAlignment is used from API 23 up; older versions centre the text with gravity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            snackText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            snackText.setGravity(Gravity.CENTER);
        }

        snackBarView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        snackBarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.pick_vip));
        snack.setActionTextColor(getResources().getColor(R.color.green));
        snack.show();
    }

    /**
     * Checks connectivity with the active NetworkInfo; when offline it also shows a toast, so
     * callers do not need to tell the user.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        //we are check if we are connected to the internet
        boolean isAvailable = false;

        if(networkInfo != null && networkInfo.isConnected()){
            isAvailable = true;
        }else {
            Toast.makeText(getActivity(), R.string.network_is_unavailable, Toast.LENGTH_LONG).show();
        }

        return isAvailable;
    }

    /**
     * Probes getPreviousMonth(counter + 1), which is the file the next previous-button press will
     * request: with counter 1 it checks the month before the current one. The worker thread sets
     * previousResultAvailable from the response code, and an exception leaves it unchanged.
     */
    public void isUrlValid(){
        new Thread(new Thread(){
            boolean isValid = false;
            // Computed when the thread object is constructed, so it uses the counter at call time,
            // not when run starts.
            String url = MainActivity.baseUrl + getPreviousMonth(mActivity.previousValueCounter +1) + ".json";
            @Override
            public void run() {

                try{
                    HttpURLConnection.setFollowRedirects(false);
                    HttpURLConnection con =
                            (HttpURLConnection) new URL(url).openConnection();
                    con.setRequestMethod("HEAD");
                    con.connect();
                    isValid = con.getResponseCode() == HttpURLConnection.HTTP_OK;
                    mActivity.previousResultAvailable = isValid;
                }catch (Exception e){
                    e.printStackTrace();
                    isValid = false;
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(isValid){
                            mActivity.previousResultAvailable = isValid;
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * First clears the three availability flags on MainActivity, then maps each element that
     * passes the filter into a ListViewData. todaysTipsAreAvailable ends true only if a kept
     * element is dated today in yyyyMMdd form. A missing key in any element throws JSONException
     * and fails the whole load.
     */
    private ListViewData[] getAppDataDetails(String jsonData) throws JSONException {
        MainActivity.isFreeTipAvailable = false;
        MainActivity.isVipTipAvailable = false;
        MainActivity.todaysTipsAreAvailable = false;
        JSONArray responses = new JSONArray(jsonData);
        final int count = responses.length();
        String tipsDay = getPreviousDate(0);
        ArrayList<ListViewData> dataList = new ArrayList<>();

        for (int i = 0; i<count; i++){
            JSONObject eachViewData = responses.getJSONObject(i);
            ListViewData listData = new ListViewData();

            // skip "unavailable" placeholders from other days; non-subscribers only see the first tip
            boolean isTipAvailable = !(eachViewData.getString("home").equalsIgnoreCase("unavailable") && !tipsDay.equalsIgnoreCase(eachViewData.getString("date"))) &&
                    (MainActivity.hasActiveSubscription || MainActivity.ravePaymentStatus || eachViewData.getBoolean("first"));

            // Example: an element whose home is unavailable and whose date is yesterday is
            // dropped, and the same element dated today is kept. For a user with neither
            // subscription flag, an element with first false is dropped in every case.
            if(isTipAvailable) {

                listData.setDate(formatDate(eachViewData.getString("date")));
                // Produces "country, league - time", with the time moved into the device's time
                // zone by normalizedTime.
                listData.setCountryLeague(eachViewData.getString("country") + ", " + eachViewData.getString("league") + " - "+ normalizedTime(eachViewData.getString("time")));
                listData.setHomeTeam(eachViewData.getString("home"));
                listData.setAwayTeam(eachViewData.getString("away"));
                listData.setScores(eachViewData.getString("score"), getContext());
                listData.setFirstItem(eachViewData.getBoolean("first"));
                listData.setLastItem(eachViewData.getBoolean("last"));
                listData.setPick(eachViewData.getString("pick"), getContext());
                listData.setOdds(eachViewData.getDouble("odd"));
                listData.setOutcome(eachViewData.getString("score"), eachViewData.getString("pick"));
                listData.setIsTodays(tipsDay.equalsIgnoreCase(eachViewData.getString("date")));

                if(tipsDay.equalsIgnoreCase(eachViewData.getString("date"))){
                    MainActivity.todaysTipsAreAvailable = true;
                }

                dataList.add(listData);
            }
        }

        // Returns an empty array when no element passes the filter.
        return dataList.toArray(new ListViewData[0]);
    }

    /**
     * Expects d to begin with yyyyMMdd digits. It sets that date on the calendar, subtracting 1
     * from the month because Calendar months count from 0, and formats it as weekday name plus
     * dd.MM.yyyy in the default locale. A shorter or non-numeric string throws.
     */
    public String formatDate(String d){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE dd.MM.yyyy", Locale.getDefault());
        calendar.set(Integer.parseInt(d.substring(0, 4)), Integer.parseInt(d.substring(4, 6)) -1, Integer.parseInt(d.substring(6, 8)));
        return dateFormat.format(new Date(calendar.getTimeInMillis()));
    }

    /**
     * For a value containing a dash, the text before the first dash is kept. The rest, with spaces
     * removed, is read as HH:mm in GMT+01 and rewritten in the device zone: on a GMT+03 device, "x
     * - 18:00" becomes "x - 20:00". Without a dash, or when parsing fails, the input is returned
     * unchanged.
     */
    public String normalizedTime(String time) {
        if (time.indexOf("-") != -1) {
            String time1 = time.substring(0, time.indexOf("-"));
            String time2 = time.substring(time.indexOf("-") + 1).replace(" ", "");
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+01"));
            try {
                Date d = sdf.parse(time2);
                sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                return time1 + " - " + sdf.format(d);
            } catch (ParseException e) {
                e.printStackTrace();
                return time;
            }
        }
        return time;
    }

    /**
     * Returns the date n days before today as yyyyMMdd; n = 0 gives today, the form compared with
     * each element's date field.
     */
    public String getPreviousDate(int n){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        calendar.add(Calendar.DAY_OF_YEAR, -n);
        return dateFormat.format(new Date(calendar.getTimeInMillis()));
    }

    /**
     * The month offset is 1 - n, so n = 1 gives the current month, n = 2 the month before and n =
     * 0 the next month. The result is a yyyyMM file name under baseUrl.
     */
    public String getPreviousMonth(int n){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM", Locale.ENGLISH);
        calendar.add(Calendar.MONTH, -n + 1);
        return dateFormat.format(new Date(calendar.getTimeInMillis()));
    }

    public String todayUrl(){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        return dateFormat.format(new Date(calendar.getTimeInMillis()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // At counter 0 the first press shows a toast and opens a 2.5 second window, and a second
        // press inside that window exits. Counter 1, or a negative counter, returns to today's
        // tips. Counter 2 or more steps back one month through backPressed.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if(mActivity.previousValueCounter == 0) {
                    if (backToast == null) {
                        backToast = Toast.makeText(getContext(), R.string.press_back_to_exit, Toast.LENGTH_SHORT);
                        backToast.show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                backToast = null;
                            }
                        }, 2500);
                    } else {
                        // The callback is disabled first, so the activity's onBackPressed does not
                        // send the press back into this callback.
                        setEnabled(false);
                        requireActivity().onBackPressed();
                    }
                }else if(mActivity.previousValueCounter < 2) {
                    mActivity.previousValueCounter = 0;
                    requestData(MainActivity.todayTips);
                }else {
                    backPressed();
                }
            }
        };

        // Registered with this fragment as lifecycle owner, so the callback is active only while
        // the fragment is started and is removed when it is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * From counter 3 it drops to 2 and requests getPreviousMonth(2), the month before the current
     * one.
     */
    void backPressed(){
        mEmptyText.setVisibility(View.GONE);
        mActivity.previousValueCounter--;
        requestData(MainActivity.baseUrl + getPreviousMonth(mActivity.previousValueCounter) + ".json");
    }

    /**
     * Shows the loaded ad only to users with neither subscription flag, and only once until the
     * list is scrolled back to the top; it also sets historyBrowseCount to 1.
     */
    public void displayInterstitial(){
        if(mInterstitialAd != null && !MainActivity.hasActiveSubscription && !MainActivity.ravePaymentStatus && !MainActivity.interstitialDisplayed){
            mInterstitialAd.show(getActivity());
            MainActivity.interstitialDisplayed = true;
            MainActivity.historyBrowseCount = 1;
        }
    }

    /**
     * Saves the user, reward and payment fields held on MainActivity through the shared editor;
     * apply writes them to disk asynchronously.
     */
    @Override
    public void onPause() {
        super.onPause();
        MainActivity.mEditor.putString("KEY_USER_PRIMARY_EMAIL", MainActivity.userPrimaryEmail);
        MainActivity.mEditor.putString("KEY_REWARD_TIME", mActivity.rewardTime);
        MainActivity.mEditor.putInt("KEY_USER_REWARD", MainActivity.rewardPurse);
        MainActivity.mEditor.putBoolean("KEY_RAVE_PAYMENT", MainActivity.ravePaymentStatus);
        MainActivity.mEditor.putInt("KEY_REMAINNG_DAYS", MainActivity.remainingDays);
        MainActivity.mEditor.apply();
    }
}
