/*
 * Shows a list of Trip rows in a RecyclerView and lets a row be removed with a three-second undo
 * window. scheduleRemoval marks a trip pending, redraws it as a red undo row and posts a delayed
 * runnable that calls deleteItem. Tapping undo cancels that runnable and rebinds the row normally.
 * deleteItem removes the trip from the list, notifies the view and saves the remaining list
 * through LogbookStore. Pending state is keyed by Trip object, not position, so indexes are looked
 * up again when a timer or undo fires.
 */
package velberex.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nordalix.avanti.stationfinder.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import velberex.ViewClickListener;
import velberex.model.Trip;
import velberex.storage.LogbookStore;

public class LogbookAdapter extends RecyclerView.Adapter {
    /**
     * Holds the list passed in, not a copy, so deleteItem removes trips from the caller's list as
     * well.
     */
    private ArrayList<Trip> items;
    /**
     * Trips currently drawn in the undo state; lookups use contains and remove, so they depend on
     * Trip's equals.
     */
    private List<Trip> pendingItems;
    private ViewClickListener clickListener;

    private Context context;
    boolean undoActive;
    /**
     * Bound to the Looper of the thread that builds the adapter, so removal runnables run on that
     * thread.
     */
    private Handler handler = new Handler(); //handler to run delayed runnables
    /**
     * Maps each pending trip to its posted runnable so the undo button can cancel exactly that
     * timer.
     */
    private HashMap<Trip, Runnable> pendingRemovals = new HashMap<>();


    public LogbookAdapter(Context context, ArrayList<Trip> objects, ViewClickListener listener) {
        items = objects;
        pendingItems = new ArrayList<>();
        this.context = context;
        clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.cell_logbook, parent, false);
        final LogbookViewHolder viewHolder = new LogbookViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind time, so it
                // reflects rows removed since then.
                clickListener.onItemClick(v, viewHolder.getAdapterPosition());
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final LogbookViewHolder viewHolder = ((LogbookViewHolder) holder);
        final Trip trip = items.get(position);

        // Rows are recycled, so both branches set every view's visibility and the undo listener;
        // otherwise a reused row could keep the other state.
        if (pendingItems.contains(trip)) {
            viewHolder.itemView.setBackgroundColor(Color.RED);
            viewHolder.titleTextView.setVisibility(View.GONE);
            viewHolder.subtitleTextView.setVisibility(View.GONE);
            viewHolder.undoButton.setVisibility(View.VISIBLE);
            viewHolder.undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The map entry is removed before cancelling, so a repeated tap finds null and
                    // skips removeCallbacks.
                    Runnable pendingRemovalRunnable = pendingRemovals.get(trip);
                    pendingRemovals.remove(trip);
                    if (pendingRemovalRunnable != null)
                        handler.removeCallbacks(pendingRemovalRunnable);
                    pendingItems.remove(trip);
                    // this will rebind the row in "normal" state
                    notifyItemChanged(items.indexOf(trip));
                }
            });
        } else {
            viewHolder.itemView.setBackgroundColor(Color.WHITE);
            viewHolder.titleTextView.setVisibility(View.VISIBLE);
            viewHolder.subtitleTextView.setVisibility(View.VISIBLE);
            viewHolder.titleTextView.setText(trip.getTimeRange());
            viewHolder.subtitleTextView.setText(trip.getDistanceLabel());
            viewHolder.undoButton.setVisibility(View.GONE);
            // Clearing the listener keeps a recycled normal row from carrying an undo action for
            // an earlier trip.
            viewHolder.undoButton.setOnClickListener(null);
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    static class LogbookViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cell_logbook_title)
        TextView titleTextView;

        @BindView(R.id.cell_logbook_subtitle)
        TextView subtitleTextView;
        @BindView(R.id.undo_button)
        Button undoButton;

        public LogbookViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }


    }


    public boolean getUndoActive() {
        return undoActive;
    }

    /**
     * Does nothing if the trip is already pending, so a repeated swipe cannot post a second timer.
     */
    public void scheduleRemoval(int position) {
        Trip item = items.get(position);
        if (!pendingItems.contains(item)) {
            pendingItems.add(item);
            // this will redraw row in "undo" state
            notifyItemChanged(position);
            // let's create, store and post a runnable to remove the item
            Runnable pendingRemovalRunnable = new Runnable() {
                @Override
                public void run() {
                    // The index is found when the timer fires; e.g. a trip scheduled at position 3
                    // is at 2 if row 1 was deleted in the meantime.
                    deleteItem(items.indexOf(item));
                }
            };
            // Removal happens 3000 ms later unless undo cancels this runnable first.
            handler.postDelayed(pendingRemovalRunnable, 3000);
            pendingRemovals.put(item, pendingRemovalRunnable);
        }
    }

    /**
     * Clears the pending mark, then removes the trip by position, notifies the view and saves the
     * whole remaining list.
     */
    public void deleteItem(int position) {
        Trip item = items.get(position);
        if (pendingItems.contains(item)) {
            pendingItems.remove(item);
        }
        if (items.contains(item)) {
            items.remove(position);
            notifyItemRemoved(position);
            LogbookStore.saveLogbook(items);
        }
    }

    /**
     * Lets a caller ask whether the row at this position is already showing its undo state.
     */
    public boolean isPendingRemoval(int position) {
        Trip item = items.get(position);
        return pendingItems.contains(item);
    }


}
