/*
 * Runs MainActivity under Robolectric against a local MockWebServer. Its dispatcher answers from
 * files, logs each request into requests, drops GETs of the path in failing and delays headers by
 * delay. Tests fill files before start() and then poll with waitFor, which runs the paused main
 * looper so that replies posted back to it get handled. rows and texts read what the list shows as
 * "|"-joined strings. MainActivity's statics persist across tests in one JVM, so setUp resets the
 * ones the assertions depend on.
 */
package com.quametro.onegame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quametro.onegame.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class PredictionsFragmentTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Maps a request path to its body. A path that is absent here gets a 404.
     */
    private final Map<String, String> files = new ConcurrentHashMap<>();
    /**
     * Each entry is "METHOD path". The list is thread-safe because the dispatcher adds from server
     * threads while the test reads from its own thread.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private String today;
    private String dayFile;
    /**
     * Volatile because the dispatcher thread reads it while the test changes it mid-test.
     */
    private volatile String failing;
    /**
     * Header delay in milliseconds for every reply. It lets a test act on the activity before the
     * replies arrive.
     */
    private volatile long delay;

    @Before
    public void setUp() throws IOException {
        // Sets the zone for the whole JVM, so today and any dates the app formats agree, and the
        // times the tests expect hold.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        today = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date());
        // Four tips. Arsenal opens today's group and Hidden is a later row of it. Leeds opens an
        // older day. The last tip is a placeholder with empty time, score and pick. The tests
        // expect non-payers to see only Arsenal and Leeds, and payers to see all but the
        // placeholder.
        dayFile = "[" + tip(today, "Arsenal", "Round 5 - 15:00", "2-1", "1", true) + ","
                + tip(today, "Hidden", "16:00", "", "X", false) + ","
                + tip("20200101", "Leeds", "12:00", "0:0", "Over 2.5", true) + ","
                + tip("20200101", "unavailable", "", "", "", true) + "]";
        // These statics survive from earlier tests, and the payment flags change which rows, ads
        // and notice appear.
        MainActivity.hasActiveSubscription = MainActivity.ravePaymentStatus = MainActivity.interstitialDisplayed = false;
        MainActivity.historyBrowseCount = MainActivity.rewardPurse = 0;
        MainActivity.userPrimaryEmail = null;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request.getMethod() + " " + request.getPath());
                // A HEAD of a known path gets an empty 200 body, and any unknown path gets null
                // and so a 404.
                String body = request.getMethod().equals("HEAD") && files.containsKey(request.getPath()) ? "" : files.get(request.getPath());
                // Only the GET fails, so a HEAD check still finds the file but fetching it drops
                // the connection.
                if (request.getPath().equals(failing) && request.getMethod().equals("GET")) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
                }
                // The delay applies to 404s as well as bodies.
                return (body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body))
                        .setHeadersDelay(delay, TimeUnit.MILLISECONDS);
            }
        });
        // A fixed port, because the activity builds its URLs from base_url and its requests arrive
        // here, so this address must match that resource.
        server.start(InetAddress.getByName("127.0.0.1"), 8080);
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    private static String tip(String date, String home, String time, String score, String pick, boolean first) {
        // Argument order follows the format: date, then time, then home. The odds are fixed at 1.5
        // and last is always false.
        return String.format(Locale.ENGLISH, "{\"date\":\"%s\",\"country\":\"England\",\"league\":\"Premier League\","
                + "\"time\":\"%s\",\"home\":\"%s\",\"away\":\"Away\",\"score\":\"%s\",\"pick\":\"%s\",\"odd\":1.5,"
                + "\"first\":%b,\"last\":false}", date, time, home, score, pick, first);
    }

    private static MainActivity start() {
        // setup() runs create, start and resume, so loading begins before this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Polls up to 100 times. Each round sleeps 50 ms of real time, so network replies can come in,
     * and then advances the paused main looper by 50 ms, so posted callbacks run. That gives about
     * five seconds before the final assert fails.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The shown texts of each row of the list, joined by "|". */
    private static List<String> rows(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycleView);
        List<String> rows = new ArrayList<>();
        // Only attached children are read, so these are the laid-out rows, not every item in the
        // adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            // Hidden labels add nothing, so a row without its date label starts at the league
            // text. Each shown text ends with "|".
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "|" : "";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    private static boolean noticeShown() {
        // Robolectric keeps every dialog ever shown, so this stays true after the notice is
        // dismissed.
        return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof Notice_Dialog);
    }

    private static Class<?> errorDialog(MainActivity activity) {
        // AlertDialogFragment is a framework DialogFragment, so it is looked up in the framework
        // fragment manager, not the support one.
        android.app.Fragment dialog = activity.getFragmentManager().findFragmentByTag("error_dialog");
        return dialog == null ? null : dialog.getClass();
    }

    @Test
    public void nonPayerSeesTodaysFirstTipsTheBannerAndTheNotice() throws Exception {
        files.put("/" + today + ".json", dayFile);
        files.put("/notice.html", "<p>Notice</p>");
        MainActivity activity = start();
        // Two rows, Arsenal and Leeds: the group openers that are not the placeholder.
        waitFor(() -> rows(activity).size() == 2);
        List<String> rows = rows(activity);
        String date = new SimpleDateFormat("EEEE dd.MM.yyyy", Locale.getDefault()).format(new Date());
        assertTrue(rows.get(0), rows.get(0).startsWith(date + "|England, Premier League - Round 5"));
        // "1.50" is the odds of 1.5 in two decimals. "Won" follows because 2-1 with pick 1 is a
        // home win.
        assertTrue(rows.get(0), rows.get(0).endsWith("- 14:00|Arsenal|2-1|Away|Tip: 1|1.50|Won|"));
        // Over 2.5 with 0:0 totals 0, which is not above 2.5, so the tip lost.
        assertTrue(rows.get(1), rows.get(1).endsWith("Leeds|0:0|Away|Tip: Over 2.5|1.50|Lost|"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        waitFor(PredictionsFragmentTest::noticeShown);
    }

    @Test
    public void payerSeesEveryTipButThePlaceholderAndPullToRefreshReloads() throws Exception {
        MainActivity.ravePaymentStatus = true;
        files.put("/" + today + ".json", dayFile);
        files.put("/notice.html", "<p>Notice</p>");
        MainActivity activity = start();
        waitFor(() -> rows(activity).size() == 3);
        // Hidden is not a group opener, so it has no date label. Its empty score shows the
        // no_score text, and the trailing "||" is the empty outcome label, since there is no
        // result yet.
        assertEquals("England, Premier League - 16:00|Hidden|vs|Away|Tip: X|1.50||", rows(activity).get(1));
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        // Payers probe the VIP notice. It is absent from files and so gets a 404, which is why no
        // notice is shown at the end.
        waitFor(() -> requests.contains("HEAD /notice_vip.html"));

        files.put("/" + today + ".json", "[" + tip(today, "Fresh", "18:00", "", "2", true) + "]");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefresh);
        // SwipeRefreshLayout keeps its listener in a private field. Reading it by reflection lets
        // the test fire the fragment's refresh as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is set first, so the later assertFalse shows that the fragment clears it once
        // the reload is done.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> rows(activity).size() == 1 && rows(activity).get(0).contains("Fresh"));
        assertFalse(swipe.isRefreshing());
        assertFalse(noticeShown());
    }

    @Test
    public void outcomeFollowsTheScoreAndThePick() {
        // Each case is {score, pick, expected outcome}. The cases cover colon scores, lower case,
        // spaces inside scores, an empty score and an unknown pick.
        Object[][] cases = {
                {"2-1", "1", true}, {"1-1", "1", false}, {"1:1", "x", true}, {"2-1", "X", false},
                {"0-2", "2", true}, {"2-0", "2", false}, {"1-1", "1X", true}, {"0-1", "1X", false},
                {"0-1", "X2", true}, {"1-0", "X2", false}, {"1-0", "12", true}, {"0-0", "12", false},
                {"2-1", "Over 2.5", true}, {"1-1", "over2.5", false}, {"1-1", "Under 2.5", true}, {"3-0", "UNDER 2.5", false},
                {"1-1", "GG", true}, {"1-0", "gg", false}, {"2-0", "NG", true}, {"1 - 1", "ng", false},
                {"", "1", null}, {"2-1", "Corners", null}};
        for (Object[] c : cases) {
            // A fresh object per case, so no earlier result can leak into the next one.
            ListViewData data = new ListViewData();
            data.setOutcome((String) c[0], (String) c[1]);
            assertEquals(c[0] + " " + c[1], c[2], data.getOutcome());
        }
    }

    /** Taps the previous button once the fragment's HEAD check has found the file. */
    private void tapPreviousWhenServerHas(MainActivity activity, String file) throws InterruptedException {
        // The HEAD probe shows that the fragment has checked for the file. The 300 ms real-time
        // pause gives its reply time to come back before the click.
        waitFor(() -> requests.contains("HEAD /" + file + ".json"));
        Thread.sleep(300);
        activity.findViewById(R.id.previousButton).performClick();
    }

    @Test
    public void previousButtonLoadsEarlierMonthsAndBackReturnsThenLeaves() throws Exception {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        String month = today.substring(0, 6);
        // Calendar rolls the year over, so for a January the earlier month is December of the year
        // before.
        String earlier = new SimpleDateFormat("yyyyMM", Locale.ENGLISH).format(calendar.getTime());
        files.put("/" + today + ".json", dayFile);
        files.put("/" + month + ".json", "[" + tip(month + "01", "Monthly", "12:00", "1-0", "1", true) + "]");
        files.put("/" + earlier + ".json", "[" + tip(earlier + "01", "Earlier", "12:00", "1-0", "1", true) + "]");
        // The first GET of this month's file drops the connection, which brings up a snackbar with
        // a retry action.
        failing = "/" + month + ".json";
        MainActivity activity = start();
        waitFor(() -> rows(activity).toString().contains("Arsenal"));
        tapPreviousWhenServerHas(activity, month);
        waitFor(() -> activity.findViewById(R.id.snackbar_action) != null);
        // Cleared before tapping retry, so the second fetch succeeds.
        failing = null;
        activity.findViewById(R.id.snackbar_action).performClick();
        waitFor(() -> rows(activity).toString().contains("Monthly"));
        tapPreviousWhenServerHas(activity, earlier);
        waitFor(() -> rows(activity).toString().contains("Earlier"));

        // Each back press steps out one level, from the earlier month to this month and then to
        // today's list. The next press only toasts press_back_to_exit, and a second press in a row
        // finishes the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitFor(() -> rows(activity).toString().contains("Monthly"));
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitFor(() -> rows(activity).toString().contains("Arsenal"));
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(activity.getString(R.string.press_back_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedRequestsToastSnackbarOrDialog() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the activity is expected to toast at once and never send a GET.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity offline = start();
        assertEquals(offline.getString(R.string.network_is_unavailable), ShadowToast.getTextOfLatestToast());
        // Gives any stray request 300 ms to reach the server before the log is checked.
        Thread.sleep(300);
        assertFalse(requests.toString(), requests.stream().anyMatch(request -> request.startsWith("GET")));
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // The reply is held back until after the activity has stopped and saved its state. It is
        // then handled while the activity is stopped, and the InvalidResponse dialog must be
        // present once the activity resumes.
        delay = 500;
        // No file is set, so today's fetch gets a 404, which the test expects to surface as
        // InvalidResponse.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().saveInstanceState(new Bundle());
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity notFound = home.start().resume().get();
        delay = 0;
        waitFor(() -> errorDialog(notFound) == InvalidResponse.class);
        // A body that is not the expected JSON also yields InvalidResponse, and no progress dialog
        // may be left showing.
        files.put("/" + today + ".json", "<html>");
        MainActivity malformed = start();
        waitFor(() -> errorDialog(malformed) == InvalidResponse.class);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));

        // With the server gone, every request fails to connect.
        server.shutdown();
        MainActivity down = start();
        View retry = null;
        // The first two failures each show a new snackbar with retry and no dialog. The third
        // failure, after the second retry, must show the plain connection AlertDialogFragment.
        for (int failure = 1; failure <= 2; failure++) {
            View previous = retry;
            // Waiting for a different action view ensures the snackbar belongs to the newer
            // failure, not the one just tapped.
            waitFor(() -> down.findViewById(R.id.snackbar_action) != null && down.findViewById(R.id.snackbar_action) != previous);
            assertEquals(down.getString(R.string.error_connecting), ((TextView) down.findViewById(R.id.snackbar_text)).getText().toString());
            assertEquals(null, errorDialog(down));
            retry = down.findViewById(R.id.snackbar_action);
            retry.performClick();
        }
        waitFor(() -> errorDialog(down) == AlertDialogFragment.class);
    }

    @Test
    public void leavingBeforeTheRepliesArriveCrashesNothing() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Collects uncaught exceptions from any thread, so a callback that runs after destroy
        // fails the test instead of going unseen.
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        files.put("/" + today + ".json", dayFile);
        files.put("/notice.html", "<p>Notice</p>");
        delay = 500;
        // Destroyed while both replies are still held back by the 500 ms delay.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        Thread.sleep(1500);
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Both requests must have been sent, so the replies really did arrive after destroy.
        assertTrue(requests.toString(), requests.contains("GET /" + today + ".json") && requests.contains("HEAD /notice.html"));
        assertEquals(List.of(), crashes);
    }

    @Test
    public void savesTheEmailOnPauseAndReadsSavedValuesBack() {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        // The first account's name is not an e-mail address, so the second one, whose name is, is
        // the one expected to be saved.
        shadowOf(accounts).addAccount(new Account("Fan", "com.example"));
        shadowOf(accounts).addAccount(new Account("fan@example.com", "com.example"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("fan@example.com", preferences.getString("KEY_USER_PRIMARY_EMAIL", null));

        // Written straight to preferences, so the next start must read 7 back into rewardPurse.
        preferences.edit().putInt("KEY_USER_REWARD", 7).commit();
        start();
        assertEquals(7, MainActivity.rewardPurse);
    }

    @Test
    public void interstitialShowsAtTheListsEndForNonPayersOnly() throws Exception {
        StringBuilder day = new StringBuilder("[");
        // Twenty group openers make the list taller than the screen, so it can scroll to an end.
        for (int i = 0; i < 20; i++) {
            day.append(i == 0 ? "" : ",").append(tip(today, "Team" + i, "12:00", "", "1", true));
        }
        files.put("/" + today + ".json", day.append("]").toString());
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recycleView);
        waitFor(() -> list.getChildCount() > 0);
        list.smoothScrollToPosition(19);
        waitFor(() -> MainActivity.interstitialDisplayed);
        // Reaching the end once counts one browse.
        assertEquals(1, MainActivity.historyBrowseCount);
        list.smoothScrollToPosition(0);
        // Scrolling back to the top is expected to clear the flag.
        waitFor(() -> !MainActivity.interstitialDisplayed);

        MainActivity.ravePaymentStatus = true;
        list.smoothScrollToPosition(19);
        // Waits until the list cannot scroll further and has stopped. That way the end-of-list
        // handling has run before the assertion shows that payers get no interstitial.
        waitFor(() -> !list.canScrollVertically(1) && list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        assertFalse(MainActivity.interstitialDisplayed);
    }
}
