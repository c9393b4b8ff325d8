/*
 * Adds two static helpers that change how a RecyclerView draws and responds to touch. One attaches
 * an item decoration that paints a gradient in the gap opened by moving rows while item animations
 * run. The other attaches a left-swipe ItemTouchHelper that paints a background and delete icon
 * under the swiped row. On swipe it either schedules or performs deletion through one of three
 * adapter types, chosen by a type string. Both load their drawables lazily on their first draw
 * call, using the captured context.
 */
package velberex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.nordalix.avanti.stationfinder.R;

import velberex.adapters.LogbookAdapter;
import velberex.adapters.ReminderAdapter;
import velberex.adapters.VehicleAdapter;

/**
 * Both public methods are static and build their own helper objects; nothing in them creates an
 * instance of this class.
 */
public class Analytics extends ItemTouchHelper {

    public static void attachTopBarDecoration (final Context context, RecyclerView recyclerView) {
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            // Filled by initialize() on the first onDraw rather than when the decoration is
            // created; the initialized flag keeps the load to a single call.
            Drawable background;
            boolean initialized;

            private void initialize() {
                background = ContextCompat.getDrawable(context, R.drawable.gradient_top_bar);
                initialized = true;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

                if (!initialized) {
                    initialize();
                }

                // The gradient is painted only while the item animator runs; in every other frame
                // this method just defers to super.
                if ((parent.getItemAnimator().isRunning())) {

                    int left = 0;
                    int right = parent.getWidth();
                    int top = 0;
                    int bottom = 0;

                    // this is a lot of work just to make the background appear under the animating views
                    // but never under a non-moving view.

                    int childCount = parent.getLayoutManager().getChildCount();
                    View lastViewComingDownView = null;
                    View firstViewComingUpView = null;

                    // Children are scanned in layout order. A negative translation means the view
                    // is drawn above its final spot and is moving down; the last such view wins. A
                    // positive translation means it is moving up; only the first such view is
                    // kept.
                    for (int i = 0; i < childCount; i++) {
                        View child = parent.getLayoutManager().getChildAt(i);

                        if (child.getTranslationY() < 0) {
                            // view is coming down
                            lastViewComingDownView = child;
                        } else if (child.getTranslationY() > 0) {
                            // view is coming up
                            if (firstViewComingUpView == null)
                                firstViewComingUpView = child;
                        }
                    }

                    // Example: down view bottom 300 with translation -100 gives top 200, and up
                    // view top 400 with translation +100 gives bottom 500. The gradient then
                    // covers the gap from 200 to 500 between their drawn edges.
                    if (lastViewComingDownView != null && firstViewComingUpView != null) {
                        // views are coming down AND going up to fill in the gaps
                        top = lastViewComingDownView.getBottom() + (int) lastViewComingDownView.getTranslationY();
                        bottom = firstViewComingUpView.getTop() + (int) firstViewComingUpView.getTranslationY();
                    } else if (lastViewComingDownView != null) {
                        // views are going down to fill the void
                        top = lastViewComingDownView.getBottom() + (int) lastViewComingDownView.getTranslationY();
                        // Only downward motion: the band runs from the drawn bottom to the layout
                        // bottom. For example, bottom 300 with translation -100 gives a band from
                        // 200 to 300.
                        bottom = lastViewComingDownView.getBottom();
                    } else if (firstViewComingUpView != null) {
                        // views are coming up to fill the void
                        top = firstViewComingUpView.getTop();
                        // Only upward motion: the band runs from the layout top to the drawn top
                        // of the first rising view.
                        bottom = firstViewComingUpView.getTop() + (int) firstViewComingUpView.getTranslationY();
                    }

                    // If no child is translated, top and bottom both stay 0, so the bounds have
                    // zero height.
                    background.setBounds(left, top, right, bottom);
                    background.draw(c);
                }

                super.onDraw(c, parent, state);
            }
        };

        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * A type of "vehicle" or "reminder", compared ignoring case, selects the adapter cast. Any
     * other string treats the adapter as a LogbookAdapter, so the attached adapter must match the
     * type or the cast fails.
     */
    public static void attachSwipeToDelete (final Context context, final RecyclerView recyclerView, final String type) {
        // No drag directions are passed, only LEFT swipes.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            Drawable background;
            Drawable deleteIcon;
            int iconMargin;
            boolean initialized;

            private void initialize() {
                background = ContextCompat.getDrawable(context, R.drawable.gradient_top_bar);
                deleteIcon = ContextCompat.getDrawable(context, R.drawable.ic_delete_sweep);
                deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                // getDimension returns pixels as a float; the cast truncates the value.
                iconMargin = (int) (context.getResources().getDimension(R.dimen.home_screen_button_margin));
                initialized = true;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

                int pos = viewHolder.getAdapterPosition();

                if (type.equalsIgnoreCase("vehicle")) {

                    VehicleAdapter adapter = (VehicleAdapter)recyclerView.getAdapter();

                    // While undo mode is on, a row already pending removal gets 0 flags, so it
                    // cannot be swiped a second time.
                    if (adapter.getUndoActive()) {
                        if (adapter.isPendingRemoval(pos)) {
                            return 0;
                        }
                    }
                } else if (type.equalsIgnoreCase("reminder")) {

                    ReminderAdapter adapter = (ReminderAdapter)recyclerView.getAdapter();

                    if (adapter.getUndoActive()) {
                        if (adapter.isPendingRemoval(pos)) {
                            return 0;
                        }
                    }
                } else {

                    LogbookAdapter adapter = (LogbookAdapter)recyclerView.getAdapter();

                    if (adapter.getUndoActive()) {
                        if (adapter.isPendingRemoval(pos)) {
                            return 0;
                        }
                    }
                }

                return super.getMovementFlags(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Reordering is never performed, which matches the zero drag flags.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                int pos = viewHolder.getAdapterPosition();

                if (type.equalsIgnoreCase("vehicle")) {

                    VehicleAdapter adapter = (VehicleAdapter)recyclerView.getAdapter();

                    // With undo active, the row is only marked for removal. Otherwise the
                    // adapter's own delete method removes it at once.
                    if (adapter.getUndoActive()) {

                        adapter.scheduleRemoval(pos);

                    } else {

                        adapter.deleteVehicle(pos);
                    }
                } else if (type.equalsIgnoreCase("reminder")) {

                    ReminderAdapter adapter = (ReminderAdapter)recyclerView.getAdapter();

                    if (adapter.getUndoActive()) {

                        adapter.scheduleRemoval(pos);

                    } else {

                        adapter.deleteReminder(pos);
                    }
                } else {

                    LogbookAdapter adapter = (LogbookAdapter)recyclerView.getAdapter();

                    if (adapter.getUndoActive()) {

                        adapter.scheduleRemoval(pos);

                    } else {

                        adapter.deleteItem(pos);
                    }
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                View itemView = viewHolder.itemView;

                // this method may be called for view holders that are already swiped away

                if (viewHolder.getAdapterPosition() == -1) {

                    // not interested on those
                    return;
                }

                if (! initialized) {

                    initialize();
                }

                // dX is negative for a left swipe, so the background grows from the right edge
                // with the swipe. For example, right 1080 and dX -200 give bounds from 880 to
                // 1080.
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());

                background.draw(c);

                int itemHeight = itemView.getBottom() - itemView.getTop();
                int intrinsicWidth = deleteIcon.getIntrinsicWidth();
                int intrinsicHeight = deleteIcon.getIntrinsicWidth();

                // The icon sits iconMargin in from the item's right edge and is centred
                // vertically. For example, item height 200 and intrinsicHeight 48 put its top 76
                // below the item top.
                int deleteIconLeft = itemView.getRight() - iconMargin - intrinsicWidth;
                int deleteIconRight = itemView.getRight() - iconMargin;
                int deleteIconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2 ;
                int deleteIconBottom = deleteIconTop + intrinsicHeight;

                deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);

                deleteIcon.draw(c);

                // Super runs after the background and icon are drawn, so the translated item view
                // is painted over them.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Passes a null callback to ItemTouchHelper; the helpers above create their own
     * ItemTouchHelper with a real callback instead.
     */
    protected Analytics() {

        super(null);
    }
}
