/*
 * Shows a list of vehicle Profiles in a RecyclerView, with an optional count of due reminders per
 * row and a three-second undo window for removal. scheduleRemoval marks a profile pending, draws
 * its row red with an undo button and posts a runnable that calls deleteVehicle. Undo cancels that
 * runnable and rebinds the row. deleteVehicle removes the profile, notifies the view and saves the
 * remaining list through LogbookStore.saveVehicles. Pending state is keyed by Profile object, so
 * indexes are looked up again when a timer or undo fires.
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
import velberex.model.Profile;
import velberex.model.Reminder;
import velberex.storage.LogbookStore;

public class VehicleAdapter extends RecyclerView.Adapter {
    /**
     * Holds the caller's list directly, so deletions here also change it.
     */
    private ArrayList<Profile> vehicles;
    private List<Profile> pendingVehicles;
    private ViewClickListener clickListener;
    /**
     * Fixed at construction; the badge count is computed only when this is false.
     */
    private boolean showBadge;

    private Context context;
    boolean undoActive;
    /**
     * Bound to the constructing thread's Looper, so timers and undo run on the same thread.
     */
    private Handler handler = new Handler(); //handler to run delayed runnables
    /**
     * Lets the undo button find and cancel the timer posted for its profile.
     */
    private HashMap<Profile, Runnable> pendingRemovals = new HashMap<>();


    public VehicleAdapter(Context context, ArrayList<Profile> objects, ViewClickListener listener,
                          boolean showBadge) {
        vehicles = objects;
        pendingVehicles = new ArrayList<>();
        this.context = context;
        clickListener = listener;
        this.showBadge = showBadge;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.cell_vehicle, parent, false);
        final VehicleViewHolder viewHolder = new VehicleViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, viewHolder.getAdapterPosition());
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final VehicleViewHolder viewHolder = ((VehicleViewHolder) holder);
        final Profile profile = vehicles.get(position);

        // Pending rows hide the title and show undo; the badge is not touched in this branch.
        if (pendingVehicles.contains(profile)) {
            viewHolder.itemView.setBackgroundColor(Color.RED);
            viewHolder.titleTextView.setVisibility(View.GONE);
            viewHolder.undoButton.setVisibility(View.VISIBLE);
            viewHolder.undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removing the entry first means a repeated undo tap finds null and does not
                    // call removeCallbacks.
                    Runnable pendingRemovalRunnable = pendingRemovals.get(profile);
                    pendingRemovals.remove(profile);
                    if (pendingRemovalRunnable != null)
                        handler.removeCallbacks(pendingRemovalRunnable);
                    pendingVehicles.remove(profile);
                    // this will rebind the row in "normal" state
                    notifyItemChanged(vehicles.indexOf(profile));
                }
            });
        } else {
            viewHolder.itemView.setBackgroundColor(Color.WHITE);
            viewHolder.titleTextView.setVisibility(View.VISIBLE);
            viewHolder.titleTextView.setText(profile.name);
            viewHolder.undoButton.setVisibility(View.GONE);
            // Clearing the listener stops a recycled normal row from undoing an earlier profile.
            viewHolder.undoButton.setOnClickListener(null);

            if (!showBadge)
            {
                // Counts due reminders; e.g. three reminders with two due set the text to "2", and
                // a count of 0 hides the badge.
                int count = 0;
                for (Reminder reminder : profile.reminders)
                {
                    if (reminder.isDue())
                        count++;
                }
                viewHolder.badge.setText(String.valueOf(count));
                viewHolder.badge.setVisibility(count == 0? View.GONE : View.VISIBLE);
            }
        }
    }


    @Override
    public int getItemCount() {
        return vehicles.size();
    }

    static class VehicleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cell_vehicle_title)
        TextView titleTextView;
        @BindView(R.id.cell_vehicle_badge)
        TextView badge;
        @BindView(R.id.undo_button)
        Button undoButton;

        public VehicleViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }


    }


    public boolean getUndoActive() {
        return undoActive;
    }

    public void scheduleRemoval(int position) {
        Profile item = vehicles.get(position);
        // Already-pending profiles are skipped so only one timer exists per profile.
        if (!pendingVehicles.contains(item)) {
            pendingVehicles.add(item);
            // this will redraw row in "undo" state
            notifyItemChanged(position);
            // let's create, store and post a runnable to remove the item
            Runnable pendingRemovalRunnable = new Runnable() {
                @Override
                public void run() {
                    // The index is taken when the timer fires, after any earlier removals have
                    // shifted rows.
                    deleteVehicle(vehicles.indexOf(item));
                }
            };
            // Removal happens 3000 ms later unless undo cancels this runnable.
            handler.postDelayed(pendingRemovalRunnable, 3000);
            pendingRemovals.put(item, pendingRemovalRunnable);
        }
    }

    /**
     * Clears the pending mark, removes the profile by position, notifies the view and persists the
     * remaining list.
     */
    public void deleteVehicle(int position) {
        Profile item = vehicles.get(position);
        if (pendingVehicles.contains(item)) {
            pendingVehicles.remove(item);
        }
        if (vehicles.contains(item)) {
            vehicles.remove(position);
            notifyItemRemoved(position);
            LogbookStore.saveVehicles(vehicles);
        }
    }

    /**
     * Reports whether the row at this position is currently in its undo state.
     */
    public boolean isPendingRemoval(int position) {
        Profile item = vehicles.get(position);
        return pendingVehicles.contains(item);
    }


}
