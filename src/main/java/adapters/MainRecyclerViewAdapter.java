/*
 * Feeds a list of Tile items into a RecyclerView. The drawerStyle flag decides, for every item at
 * once, whether each appears as a plain drawer row or as a main-menu tile with a background image,
 * title and count badge. Titles are translated through LocalizationManager, and tile backgrounds
 * are loaded through MainMenuTiles. A tap on any item posts its Tile on the default EventBus for
 * subscribers to act on.
 */
package adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.core.ServerConfig;
import app.data.Tile;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nordalix.avanti.stationfinder.R;

import org.greenrobot.eventbus.EventBus;

import utils.LocalizationManager;
import utils.MainMenuTiles;

import java.util.List;

public class MainRecyclerViewAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private final Context context;
    private List<Tile> menuItems;
    private final LocalizationManager stringResolver;
    private MainMenuTiles imageLoader;

    private String imageBasePath;

    private boolean hideSubtitle;
    /**
     * Fixed at construction. It decides both the layout that is created and the holder type that
     * binding casts to, so the two always match.
     */
    private boolean drawerStyle;

    public MainRecyclerViewAdapter(Context context, List<Tile> menuItems, String imageBasePath, boolean hideSubtitle, boolean drawerStyle) {
        this.drawerStyle = drawerStyle;
        this.hideSubtitle = hideSubtitle;
        this.imageBasePath = imageBasePath;
        this.context = context;
        this.menuItems = menuItems;
        this.stringResolver = LocalizationManager.getInstance();
        this.imageLoader = new MainMenuTiles();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater.from(viewGroup.getContext()));
        // The view type argument is ignored: every item gets the layout picked by drawerStyle.
        if (drawerStyle) {
            return new DrawerViewHolder(inflater.inflate(R.layout.cell_navigation_drawer, viewGroup, false));
        }

        return new TileViewHolder(inflater.inflate(R.layout.grid_item_main_menu_tile, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final Tile tile = menuItems.get(position);

        if (drawerStyle) {

            // Case-sensitive match: any title containing the lowercase text "value" is shown with
            // the translated "Value Card" label instead of its own.
            if (tile.getTitleString().contains("value")) {
                    ((DrawerViewHolder) viewHolder).title.setText(stringResolver.translate("Value Card"));

            } else {
                ((DrawerViewHolder) viewHolder).title.setText(stringResolver.translate(tile.getTitleString()).trim());
            }

        } else {
            String backgroundImageUrl = "";
            // With hideSubtitle set, the URL stays empty and MainMenuTiles gets no image path.
            // Otherwise, for example, a base URL ending in a slash, imageBasePath "menu" and file
            // "a.png" give the base followed by "menu/a.png".
            if (!hideSubtitle) {
                backgroundImageUrl = new ServerConfig(context).getTilesImagesUrl() + imageBasePath + "/" + tile.getImageFileName();
            }

            TileViewHolder cast = ((TileViewHolder) viewHolder);
            cast.title.setText(stringResolver.translate(tile.getTitleString()).trim());

            imageLoader.loadTileBackground(cast.imageView, context, tile, backgroundImageUrl);

            // The title is blanked for third-party tiles and for titles that, once lower-cased,
            // contain both "maxx" and "motion", or contain "viva", "care" or "value".
            if ((tile.getTitleString().toLowerCase().contains("maxx") && tile.getTitleString().toLowerCase().contains("motion")) || (tile.getTitleString().toLowerCase().contains("viva") || tile.getTitleString().toLowerCase().contains("care")) || tile.getTitleString().toLowerCase().contains("value") || Tile.parseAction(tile.getType()) == Tile.TileAction.THIRD_PARTY) {

                cast.title.setText("");
            }

            // News tile: show the badge when its count is positive
            if (Tile.parseAction(tile.getType()) == Tile.TileAction.WE_CARE_MORE || tile.getTitleString().equalsIgnoreCase("main_menu_button_news")) {

                // Example: a news tile with position 3 shows a badge reading "3", while a position
                // of 0 or less hides the badge. Here the position field serves as the count.
                if (tile.position > 0){
                    // Set the text
                    cast.badge.setText(String.valueOf(tile.position));
                    cast.badge.setVisibility(View.VISIBLE);
                } else {
                    cast.badge.setVisibility(View.GONE);
                }

            } else {
                // Hiding the badge explicitly matters because holders are reused: a badge left
                // visible by an earlier tile would otherwise stay on this one.
                cast.badge.setVisibility(View.GONE);
            }
        }

        // The listener captures this position's tile, so it is replaced on every bind to keep taps
        // matched to the tile on screen.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter itself performs no action on a tap; it only publishes the Tile.
                EventBus.getDefault().post(tile);
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(context, "", Toast.LENGTH_LONG).show();
    }

    public class TileViewHolder extends RecyclerView.ViewHolder {

        public TileViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @BindView(R.id.main_menu_tile_image_button)
        protected ImageView imageView;

        @BindView(R.id.main_menu_tile_title)
        protected TextView title;

        @BindView(R.id.main_menu_tile_badge)
        protected TextView badge;
    }

    public class DrawerViewHolder extends RecyclerView.ViewHolder {

        public DrawerViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @BindView(R.id.cell_drawer_text)
        protected TextView title;
    }
}
