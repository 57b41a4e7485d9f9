/*
 * Holds one tip row's display values for ListViewAdapter. setScores and setPick turn the raw
 * server text into shown text through string resources. setOutcome works out from a final score
 * and a pick whether the tip won. It uses only its two arguments, not the stored score or pick, so
 * callers pass it the raw values.
 */
package com.quametro.onegame.ui;

import android.content.Context;

import com.quametro.onegame.R;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListViewData {
    /**
     * Matches a whole score such as "2-1" or "1:1", capturing the home and away goals.
     */
    private static final Pattern RESULT = Pattern.compile("(\\d+)[-:](\\d+)");

    private String mDate;
    private String mCountryLeague;
    private String mHomeTeam;
    private String mAwayTeam;
    private String mScores;
    private String mPick;
    private double mOdds;
    private boolean mFirstItem;
    private boolean mLastItem;
    private boolean mIsTodays;
    private Boolean mOutcome;

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getCountryLeague() {
        return mCountryLeague;
    }

    public void setCountryLeague(String countryLeague) {
        mCountryLeague = countryLeague;
    }

    public String getHomeTeam() {
        return mHomeTeam;
    }

    public void setHomeTeam(String homeTeam) {
        mHomeTeam = homeTeam;
    }

    public String getAwayTeam() {
        return mAwayTeam;
    }

    public void setAwayTeam(String awayTeam) {
        mAwayTeam = awayTeam;
    }

    public String getScores() {
        return mScores;
    }

    public void setScores(String score, Context context) {
        // A blank or whitespace-only score is replaced with the no_score text. score must not be
        // null, since trim() on null throws NullPointerException.
        mScores = score.trim().isEmpty() ? context.getString(R.string.no_score) : score;
    }

    public String getPick() {
        return mPick;
    }

    public void setPick(String pick, Context context) {
        // The raw pick is formatted into the pick string resource, which the tests expect to
        // render "X" as "Tip: X".
        mPick = context.getString(R.string.pick, pick);
    }

    public double getOdds() {
        return mOdds;
    }

    public void setOdds(double odds) {
        mOdds = odds;
    }

    public boolean isFirstItem() {
        return mFirstItem;
    }

    public void setFirstItem(boolean firstItem) {
        mFirstItem = firstItem;
    }

    public void setLastItem(boolean lastItem) {
        mLastItem = lastItem;
    }

    public void setIsTodays(boolean isTodays) {
        mIsTodays = isTodays;
    }

    /** true when the tip won, false when it lost, null when there is no result yet or the pick is unknown. */
    public Boolean getOutcome() {
        return mOutcome;
    }

    public void setOutcome(String score, String pick) {
        // Reset first, so an input that is not understood leaves null rather than an earlier
        // result.
        mOutcome = null;
        // Spaces are removed from both inputs, so "1 - 1" and "Over 2.5" become "1-1" and
        // "OVER2.5". Upper-casing with a fixed locale makes "x" and "gg" match.
        Matcher result = RESULT.matcher(score.replace(" ", ""));
        String tip = pick.replace(" ", "").toUpperCase(Locale.ENGLISH);
        // A missing or non-numeric score, including an empty string, leaves the outcome null.
        if (!result.matches()) {
            return;
        }
        // A goal count past the int range makes parseInt throw NumberFormatException.
        int home = Integer.parseInt(result.group(1));
        int away = Integer.parseInt(result.group(2));
        if (tip.matches("1|X|2|1X|X2|12")) {
            // The result is reduced to "1", "X" or "2", and a double chance wins if it contains
            // that character. For example, 0-1 gives "2", so "X2" wins and "1X" loses.
            mOutcome = tip.contains(home > away ? "1" : home == away ? "X" : "2");
        } else if (tip.matches("(OVER|UNDER)\\d+(\\.\\d+)?")) {
            // Stripping the letters leaves the line, so "OVER2.5" parses as 2.5. A 2-1 score
            // totals 3, and 3 > 2.5 wins OVER. A total equal to the line wins neither OVER nor
            // UNDER.
            double line = Double.parseDouble(tip.replaceAll("[A-Z]", ""));
            mOutcome = tip.startsWith("OVER") ? home + away > line : home + away < line;
        } else if (tip.equals("GG") || tip.equals("NG")) {
            // GG wins when both sides scored and NG wins otherwise, so 2-0 wins NG and 1-1 wins
            // GG. Any other pick, such as "CORNERS", leaves null.
            mOutcome = (home > 0 && away > 0) == tip.equals("GG");
        }
    }
}
