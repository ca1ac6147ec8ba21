/*
 * Backs the diagnostics log list with an in-memory list of text lines, one row per line. The
 * adapter remembers the RecyclerView it is attached to. After appending lines, it scrolls that
 * view to the newest row.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetor.app.proxy.maintenance.R;

import java.util.ArrayList;

public class BtDiagLogAdapter extends RecyclerView.Adapter<BtDiagLogAdapter.BtLogViewHolder> {

    /**
     * getLogEntries returns this list itself, so callers see, and could change, the live contents.
     */
    private final ArrayList<String> mEntries = new ArrayList<>();
    /**
     * Set on attach and cleared on detach, so scrolling only happens while the adapter is
     * attached.
     */
    private RecyclerView mRecyclerView = null;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean mAutoScrollState = true;

    @NonNull
    @Override
    public BtLogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BtLogViewHolder(
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.btdiag_log_line, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull BtLogViewHolder holder, int position) {
        holder.bind(mEntries.get(position));
    }

    @Override
    public int getItemCount() {
        return mEntries.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    /**
     * An empty or null input triggers no refresh. For example, with 5 stored lines, adding 3 gives
     * 8 items and scrolls to position 7. Duplicate lines are kept.
     */
    public void addLogItems(ArrayList<String> logLines) {
        if (logLines != null) {
            // add
            boolean added = false;
            for (String line : logLines) {
                mEntries.add(line);
                added = true;
            }
            if (added) {
                // update state
                notifyDataSetChanged();
                // scroll to bottom?
                if (mRecyclerView != null && mAutoScrollState) {
                    mRecyclerView.smoothScrollToPosition(getItemCount() - 1);
                }
            }
        }
    }

    public ArrayList<String> getLogEntries() {
        return mEntries;
    }

    public void clearLogItems() {
        mEntries.clear();
        notifyDataSetChanged();
    }

    public static class BtLogViewHolder extends RecyclerView.ViewHolder {

        public BtLogViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * The row layout btdiag_log_line must have a TextView as its root view, or this cast
         * fails.
         */
        public void bind(String line) {
            ((TextView) itemView).setText(line);
        }
    }
}
