/*
 * Feeds a RecyclerView from a fixed array of ListViewData, with one row per element.
 * onCreateViewHolder inflates list_item, and ViewHolder looks up the row's labels once.
 * onBindViewHolder then copies one element's values into those labels each time a row is shown or
 * recycled. The adapter keeps the array it was given and has no setter, so showing other data
 * takes a new adapter.
 */
package com.quametro.onegame.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quametro.onegame.R;

import java.util.Locale;

public class ListViewAdapter extends RecyclerView.Adapter<ListViewAdapter.ViewHolder> {
    private final Context mContext;
    private final ListViewData[] mListViewData;

    public ListViewAdapter(Context context, ListViewData[] listViewData) {
        mContext = context;
        mListViewData = listViewData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, and a view that
        // already has a parent cannot be added again. Passing parent still lets the layout's
        // params resolve against it.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ListViewData data = mListViewData[position];
        holder.mDateLabel.setText(data.getDate());
        // The date label shows only on the first item of a group, so a day's later rows carry no
        // repeated date heading.
        holder.mDateLabel.setVisibility(data.isFirstItem() ? View.VISIBLE : View.GONE);
        holder.mCountryLeagueLabel.setText(data.getCountryLeague());
        holder.mHomeTeamLabel.setText(data.getHomeTeam());
        holder.mAwayTeamLabel.setText(data.getAwayTeam());
        holder.mScoreLabel.setText(data.getScores());
        holder.mPickLabel.setText(data.getPick());
        // The English locale fixes the decimal point whatever the device locale is, so an odds
        // value of 1.5 always shows as "1.50".
        holder.mOddsLabel.setText(String.format(Locale.ENGLISH, "%.2f", data.getOdds()));
        Boolean outcome = data.getOutcome();
        // A null outcome means no result yet, so the label is left empty rather than showing won
        // or lost.
        holder.mOutcomeLabel.setText(outcome == null ? "" : mContext.getString(outcome ? R.string.won : R.string.lost));
        // Only a true outcome is green. Both false and null get red, but with null the text is
        // empty, so nothing red is visible.
        holder.mOutcomeLabel.setTextColor(outcome == Boolean.TRUE ? ContextCompat.getColor(mContext, R.color.green) : Color.RED);
    }

    @Override
    public int getItemCount() {
        // The row count is the array length, so an empty array gives an empty list.
        return mListViewData.length;
    }

    /**
     * Caches each label of one inflated row so binding does no view lookups when rows are
     * recycled.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mDateLabel;
        final TextView mCountryLeagueLabel;
        final TextView mHomeTeamLabel;
        final TextView mAwayTeamLabel;
        final TextView mScoreLabel;
        final TextView mPickLabel;
        final TextView mOddsLabel;
        final TextView mOutcomeLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            mDateLabel = itemView.findViewById(R.id.dateLabel);
            mCountryLeagueLabel = itemView.findViewById(R.id.countryLeagueLabel);
            mHomeTeamLabel = itemView.findViewById(R.id.homeTeamLabel);
            mAwayTeamLabel = itemView.findViewById(R.id.awayTeamLabel);
            mScoreLabel = itemView.findViewById(R.id.scoreLabel);
            mPickLabel = itemView.findViewById(R.id.pickLabel);
            mOddsLabel = itemView.findViewById(R.id.oddsLabel);
            mOutcomeLabel = itemView.findViewById(R.id.outcomeLabel);
        }
    }
}
