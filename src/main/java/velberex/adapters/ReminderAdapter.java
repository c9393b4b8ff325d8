/*
 * Lists a Profile's reminders in a RecyclerView and removes a swiped reminder after a three-second
 * delay. scheduleRemoval marks the reminder pending, redraws its row in red with the name and date
 * hidden, and posts a runnable that calls deleteReminder. deleteReminder removes it from the list,
 * saves the profile with LogbookStore.updateVehicle and posts a ReminderWrapper on the default
 * EventBus. No code in this class cancels a posted runnable, so once scheduled the reminder is
 * removed.
 */
package velberex.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nordalix.avanti.stationfinder.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import velberex.ViewClickListener;
import velberex.event.ReminderWrapper;
import velberex.model.Profile;
import velberex.model.Reminder;
import velberex.storage.LogbookStore;

public class ReminderAdapter extends RecyclerView.Adapter {
    private ArrayList<Reminder> reminders;
    private List<Reminder> pendingReminders;
    private ViewClickListener clickListener;

    private Context context;
    boolean undoActive;
    /**
     * Bound to the Looper of the constructing thread, so the delayed deletion runs on that thread.
     */
    private Handler handler = new Handler(); //handler to run delayed runnables
    /**
     * Records each scheduled runnable by reminder; nothing in this class reads it back.
     */
    private HashMap<Reminder, Runnable> pendingRemovals = new HashMap<>();
    private Profile profile;


    public ReminderAdapter(Context context, Profile vehicle, ViewClickListener listener) {
        this.profile = vehicle;
        // A null reminder list is replaced by a new empty list held only here; otherwise the
        // profile's own list is shared, so deletions change the profile that is then saved.
        this.reminders = (profile.reminders == null ? new ArrayList<Reminder>() : profile.reminders);
        pendingReminders = new ArrayList<>();
        this.context = context;
        clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.cell_reminder, parent, false);
        final ReminderViewHolder viewHolder = new ReminderViewHolder(v);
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
        final ReminderViewHolder viewHolder = ((ReminderViewHolder) holder);
        final Reminder reminder = reminders.get(position);

        // Pending rows turn red and hide the name and date; the else branch restores them when the
        // row is bound normally again.
        if (pendingReminders.contains(reminder)) {
            viewHolder.itemView.setBackgroundColor(Color.RED);
            viewHolder.tvName.setVisibility(View.GONE);
            viewHolder.tvDate.setVisibility(View.GONE);
        } else {
            viewHolder.itemView.setBackgroundColor(Color.WHITE);
            viewHolder.tvName.setVisibility(View.VISIBLE);
            viewHolder.tvName.setText(reminder.title);
            viewHolder.tvDate.setVisibility(View.VISIBLE);
            viewHolder.tvDate.setText(reminder.formatDueTime());
            // A due reminder shows a fixed "1" badge; otherwise the badge is hidden, which also
            // resets recycled rows.
            if (reminder.isDue())
            {
                viewHolder.tvBadge.setVisibility(View.VISIBLE);
                viewHolder.tvBadge.setText("1");
            }
            else {
                viewHolder.tvBadge.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemCount() {
        return reminders.size();
    }

    static class ReminderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cell_reminder_name)
        TextView tvName;
        @BindView(R.id.cell_reminder_badge)
        TextView tvBadge;
        @BindView(R.id.cell_reminder_date)
        TextView tvDate;

        public ReminderViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }


    }


    public boolean getUndoActive() {
        return undoActive;
    }

    public void scheduleRemoval(int position) {
        Reminder item = reminders.get(position);
        // Skips reminders already pending, so repeated swipes post only one timer.
        if (!pendingReminders.contains(item)) {
            pendingReminders.add(item);
            // this will redraw row in "undo" state
            notifyItemChanged(position);
            // let's create, store and post a runnable to remove the item
            Runnable pendingRemovalRunnable = new Runnable() {
                @Override
                public void run() {
                    // The index is looked up when the timer fires because earlier deletions may
                    // have shifted it.
                    deleteReminder(reminders.indexOf(item));
                }
            };
            // Deletion runs 3000 ms after the swipe.
            handler.postDelayed(pendingRemovalRunnable, 3000);
            pendingRemovals.put(item, pendingRemovalRunnable);
        }
    }

    /**
     * Clears the pending mark, removes the reminder by position, then saves the profile and
     * announces the removal.
     */
    public void deleteReminder(int position) {
        Reminder item = reminders.get(position);
        if (pendingReminders.contains(item)) {
            pendingReminders.remove(item);
        }
        if (reminders.contains(item)) {
            reminders.remove(position);
            notifyItemRemoved(position);
            LogbookStore.updateVehicle(profile);
            // Posted only after updateVehicle returns, carrying the removed reminder.
            EventBus.getDefault().post(new ReminderWrapper(item, false, true));
        }
    }

    /**
     * Reports whether the row at this position is currently drawn in the pending state.
     */
    public boolean isPendingRemoval(int position) {
        Reminder item = reminders.get(position);
        return pendingReminders.contains(item);
    }


}
