/*
 * Builds and displays the tiles of the main menu. buildMenuItems and buildFooterItems assemble
 * fixed Tile lists, and filterVisibleItems sorts a tile list by order and keeps the tiles allowed
 * on this device. loadTileBackground picks each tile's image source: a bundled drawable, a
 * previously saved local file, or a remote URL. A remote bitmap is shown and then written to the
 * local file by ImageSaver on a background thread, so later calls for the same tile find the file
 * and skip the download. The isTablet field is refreshed on every loadTileBackground call.
 */
package utils;

import activities.MainMenuActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nordalix.avanti.stationfinder.R;

import app.log.Logger;
import app.data.Tile;
import app.core.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainMenuTiles {

    /**
     * Chooses where a tile's background comes from, in this order: bundled drawable when aUrl is
     * empty or the tile is a facebook, settings or imprint tile; the saved local file when it
     * exists; the remote URL when the network is up; otherwise the bundled drawable. aUrl must be
     * non-null, because its length is read before anything else.
     */
    public void loadTileBackground(final ImageView aItemImageView, final Context aContext,
                                   final Tile aTile,
                                   String aUrl) {
        // The storage path and the tile's file name are joined directly, with no separator added,
        // so this is the same path ImageSaver later writes to.
        final File imageFile = new File(FileUtils.getStoragePath(aContext) +
                                                aTile.getImageFileName());

        Logger.info("Prepare tile background for %s | remote: %s | local: %b", aTile.getTitleString(),
                 aUrl, imageFile.exists());

        // Reads the boolean resource on each call, so the field always reflects the current
        // configuration after this method has run at least once.
        isTablet = aContext.getResources().
                getBoolean(R.bool.isTablet);
        // Maps the stored file name to a bundled drawable name, e.g. "homefaq_de" becomes
        // "homefaq". Android's getIdentifier returns 0 when no drawable of that name exists.
        final String rsName = toResourceName(aTile.getImageFileName());
        int resId = aContext.getResources()
                .getIdentifier(rsName, "drawable",
                               aContext.getPackageName());

        // An empty URL means there is nothing remote to fetch, so only the bundled drawable is
        // shown, with the generic cell background as placeholder.
        if (aUrl.length() <= 0) {
            Glide.with(aContext).load(Integer.valueOf(resId)).centerCrop()
                    .placeholder(R.drawable.home_cell_background).dontAnimate().into(aItemImageView);
        } else if (aTile.getType().equals("facebook") || aTile.getType().equals("settings") ||
                aTile.getType().equals("imprint")) {
            // Footer tiles of these three types always use their bundled image, even when they
            // carry a URL.
            Glide.with(aContext).load(Integer.valueOf(resId)).centerCrop()
                    .placeholder(R.drawable.home_cell_background).dontAnimate().into(aItemImageView);
        } else {
            // A file saved by an earlier download is reused. If it cannot be decoded, Glide falls
            // back to the bundled drawable through error(resId).
            if (imageFile.exists()) {
                Glide.with(aContext).load(imageFile).error(resId).centerCrop()
                        .placeholder(R.drawable.home_cell_background).dontAnimate().into(aItemImageView);
            } else {
                // Loads into a custom target rather than the ImageView so the decoded bitmap is
                // available to save. Both placeholder and error use the bundled drawable.
                if (NetworkUtils.isNetworkAvailable(aContext)) {
                    // download or take from cache
                    Glide.with(aContext)
                            .load(aUrl)
                            .asBitmap()
                            .error(resId)
                            .placeholder(resId)
                            .into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE,
                                               Integer.MIN_VALUE) {
                                // The target is created with Integer.MIN_VALUE for both
                                // dimensions, which Glide treats as the original image size, so
                                // the full-size bitmap is shown and then saved.
                                @Override
                                public void onResourceReady(Bitmap resource,
                                              GlideAnimation glideAnimation) {
                                    aItemImageView.setImageBitmap(resource);
                                    // Saving runs on its own thread so the PNG encoding and file
                                    // write stay off the UI thread.
                                    new Thread(
                                            new ImageSaver(imageFile.getPath(), resource)).start
                                            ();
                                }


                                // The drawable passed here is the bundled placeholder set with
                                // placeholder(resId), shown while the download runs.
                                @Override
                                public void onLoadStarted(Drawable placeholder) {
                                    super.onLoadStarted(placeholder);
                                    aItemImageView.setImageDrawable(placeholder);
                                }


                                // On failure Glide passes the drawable set with error(resId), so
                                // the bundled image replaces the failed remote one.
                                @Override
                                public void onLoadFailed(Exception error, Drawable placeholder) {
                                    super.onLoadFailed(error, placeholder);
                                    aItemImageView.setImageDrawable(placeholder);
                                }
                            });
                } else {
                    // Offline and with no saved file, the bundled drawable is the only source
                    // left.
                    Glide.with(aContext).load(Integer.valueOf(resId)).centerCrop()
                            .placeholder(R.drawable.home_cell_background).dontAnimate().into(aItemImageView);
                }
            }
        }
    }


    /**
     * Sorts aTiles in place by ascending order, then returns a new list of rebuilt tiles that pass
     * the visibility rules. The caller's list is therefore reordered as a side effect.
     */
    public List<Tile> filterVisibleItems(List<Tile> aTiles, boolean isAddBonusCard) {
        List<Tile> visibleTiles = new ArrayList<>();

        Collections.sort(aTiles, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                Tile p1 = (Tile) o1;
                Tile p2 = (Tile) o2;
                // A negative difference puts p1 first; for example, orders 1 and 3 give -2, so the
                // order-1 tile sorts ahead.
                return p1.getOrder() - p2.getOrder();
            }
        });
        for (Tile tile : aTiles) {
            // Each kept tile is a new Tile built from the original's getters, so later changes to
            // the returned tiles do not alter the entries of aTiles.
            final Tile filterTile = new Tile(tile.getTileId(), tile.getCountryId(), tile.getOrder(),
                                             tile.getType(),
                                             tile.getImageFileName(), tile.getTitleString(),
                                             tile.getUrl(), tile.getTilePackage(),
                                             tile.getActivated());

            // A tile is kept only if activated equals 1 and its type is not THIRD_PARTY_IOS.
            // WE_CARE_MORE, PROMO_AREA and BONUS_CARD are dropped when MainMenuActivity.isTablet
            // is set, and BONUS_CARD is also dropped when isRestrictedBrand returns true. For
            // example, an activated BONUS_CARD tile on a phone is kept unless isRestrictedBrand
            // holds.
            if (filterTile.getActivated() == 1 &&
                    Tile.parseAction(filterTile.getType()) != Tile.TileAction.THIRD_PARTY_IOS &&
                    (Tile.parseAction(filterTile.getType()) != Tile
                            .TileAction.WE_CARE_MORE || !MainMenuActivity.isTablet) &&
                    (Tile.parseAction(filterTile.getType()) != Tile
                            .TileAction.PROMO_AREA || !MainMenuActivity.isTablet) &&
                    (Tile.parseAction(filterTile.getType()) != Tile
                            .TileAction.BONUS_CARD || !MainMenuActivity.isTablet) &&
                    (Tile.parseAction(filterTile.getType()) != Tile
                            .TileAction.BONUS_CARD || !isRestrictedBrand())) {
                visibleTiles.add(filterTile);
            }
        }

        return visibleTiles;

    }

    /**
     * Used only by the BONUS_CARD rule in filterVisibleItems.
     */
    private boolean isRestrictedBrand() {
        return "".equals("partnerone") || "".equals("partnertwo");
    }

    /**
     * Strips everything from the first underscore onward, except that any name containing
     * "favoriten" becomes "homefavorites". Names without an underscore, such as "homeviva", come
     * back unchanged. fileName must be non-null.
     */
    public String toResourceName(String fileName) {
        if ((fileName.contains("_")) && (!fileName.contains("favoriten"))) {
            // Cut after lang. code e.g. homemaxxmotion_en => homemaxxmotion
            fileName = fileName.substring(0, fileName.indexOf("_"));
        } else if (fileName.contains("favoriten")) {
            fileName = "homefavorites";
        }
        return fileName;
    }

    /**
     * Produces up to nine tiles, one per loop index, each set up by the switch. Each choice
     * compares fixed string literals, so the branch taken is set by the code itself: case 0 takes
     * its first branch, and every other case takes its second, which yields nine tiles.
     */
    public static ArrayList<Tile> buildMenuItems(LocalizationManager localizationManager) {
        ArrayList<Tile> a = new ArrayList<Tile>();
        int i;
        int MENU_BUTTON_COUNT      = 9;
        // The loop index is both the case selector and the position in the result, so tiles come
        // out in case order.
        for (i = 0; i < MENU_BUTTON_COUNT; i++) {
            Tile m = new Tile();
            switch (i) {
                case 0:
                    if ("partnerone".equals("partnertwo") || "partnerone".equals("partnerone")) {
                        m.setImageFileName("hometankstellenfinder");
                    } else {
                        m.setImageFileName("homestationfinder");
                    }
                    // Title strings are resource-style keys, not display text, and the caller is
                    // left to resolve them.
                    m.setTitleString("main_menu_button_qsearch");
                    m.setType("quicksearch");
                    break;
                case 1:
                    if ("partnerone".equals("partnertwo")) {
                        m.setImageFileName("homeunserestandorte");
                        m.setTitleString("main_menu_button_stationfinder");
                        m.setType("detailsearch");
                    } else if ("partnerone".equals("partnerone")) {
                        m.setImageFileName("homeunserestandorte");
                        m.setTitleString("main_menu_button_stationfinder");
                        m.setType("detailsearch");
                    } else {
                        m.setImageFileName("homeroutesearch");
                        m.setTitleString("main_menu_button_omv_along_my_route");
                        m.setType("Routesearch");
                    }
                    break;
                case 2:
                    if ("partnerone".equals("partnertwo")) {
                        m.setImageFileName("homeautobahnnaehe");
                        m.setTitleString("main_menu_button_autobahn");
                        m.setType("quicksearch");
                    } else if ("partnerone".equals("partnerone")) {
                        m.setImageFileName("homeautobahnnaehe");
                        m.setTitleString("main_menu_button_autobahn");
                        m.setType("quicksearch");
                    } else {
                        m.setImageFileName("homedetailsuche");
                        m.setTitleString("main_menu_button_stationfinder");
                        m.setType("detailsearch");
                    }
                    break;
                case 3:
                    if ("partnerone".equals("partnertwo")) {
                        m.setImageFileName("homebedienungsanleitung");
                        m.setTitleString("main_menu_button_anleitung");
                        m.setType("webview");
                        m.setUrl("http://www.partner-two.example/de/Sofunktionierts.htm");
                    } else if ("partnerone".equals("partnerone")) {
                        m.setImageFileName("homebedienungsanleitung");
                        m.setTitleString("main_menu_button_anleitung");
                        m.setType("webview");
                        m.setUrl("http://www.partner-one.example/portal/01/site/einfach/einfach-tanken-am-tankomat");
                    } else {
                        // MaxxMotion
                        m.setImageFileName("homemaxxmotion");
                        m.setTitleString("main_menu_button_maxxmotion");
                        m.setType("webview");
                        m.setUrl("www.company.example/maxxmotion");
                    }
                    break;
                case 4:
                    if ("partnerone".equals("partnertwo")) {
                        // Kraftstoff
                        m.setImageFileName("homekraftstoffqualitaet");
                        m.setTitleString("main_menu_button_kraftstoff");
                        m.setType("webview");
                        m.setUrl("http://www.company-de.example/portal/01/de/Privatkunden/Kraftstoffe/MaxxMotion_Performance_Fuels");
                    } else if ("partnerone".equals("partnerone")) {
                        m.setImageFileName("homekraftstoffqualitaet");
                        m.setTitleString("main_menu_button_kraftstoff");
                        m.setType("webview");
                        m.setUrl("http://www.partner-one.example/portal/01/site/guenstig/qualitaetskraftstoffe");
                    } else {
                        // Viva
                        m.setImageFileName("homeviva");
                        m.setTitleString("main_menu_button_viva");
                        m.setType("webview");
                        m.setUrl("http://www.company.example/portal/01/com/products/viva");
                    }
                    break;
                case 5:
                    if ("partnerone".equals("partnertwo")) {
                        m.setImageFileName("homespritspartipps");
                        m.setTitleString("main_menu_button_spartipps");
                        m.setType("webview");
                        m.setUrl("http://www.partner-two.example");
                    } else if ("partnerone".equals("partnerone")) {
                        m.setImageFileName("homespritspartipps");
                        m.setTitleString("main_menu_button_spartipps");
                        m.setType("webview");
                        m.setUrl("http://www.partner-one.example/");
                    } else {
                        m.setImageFileName("homefavorites");
                        m.setTitleString("main_menu_button_favorites");
                        m.setType("favorites");
                    }
                    break;
                case 6:
                    if ("partnerone".equals("partnertwo")) {
                        m.setImageFileName("homefavorites");
                        m.setTitleString("main_menu_button_favorites");
                        m.setType("favorites");
                    } else if ("partnerone".equals("partnerone")) {
                        m.setImageFileName("homefavorites");
                        m.setTitleString("main_menu_button_favorites");
                        m.setType("favorites");
                    } else {
                        m.setImageFileName("homefeedback");
                        m.setTitleString("main_menu_button_feedback");
                        m.setType("feedback");
                        m.setUrl("http://www.company.example/portal/01/com/header/Contact");
                    }
                    break;
                case 7:
                    if ("partnerone".equals("partnertwo")) {
                        // FAQ
                        m.setImageFileName("homefaq");
                        m.setTitleString("main_menu_button_faq");
                        m.setType("webview");
                        m.setUrl("http://www.partner-two.example/downloads/faqs2014.pdf");
                    } else if ("partnerone".equals("partnerone")) {
                        // FAQ
                        m.setImageFileName("homefaq");
                        m.setTitleString("main_menu_button_faq");
                        m.setType("webview");
                        m.setUrl("http://www.partner-one.example/");
                    } else {
                        // Skips this index entirely, so no tile is added for position 7 in this
                        // branch.
                        continue;
                    }
                    break;
                case 8:
                    if ("partnerone".equals("partnertwo")) {
                        // FEEDBACK
                        m.setImageFileName("homefeedback");
                        m.setTitleString("main_menu_button_feedback");
                        m.setType("webview");
                        m.setUrl("http://www.partner-two.example/de/Kontakt.htm");
                    } else if ("partnerone".equals("partnerone")) {
                        m.setImageFileName("homefeedback");
                        m.setTitleString("main_menu_button_feedback");
                        m.setType("webview");
                        m.setUrl("http://www.partner-one.example/portal/01/header/kontakt");
                    }
                    // In case 8, when neither comparison matches, the tile keeps a null type and
                    // is rejected by the check after the switch.
                    break;
                default:
                    break;
            }
            // Drops any tile whose type was never set, which is how an index whose branches set
            // nothing is left out.
            if (m.getType() != null) {
                a.add(m);
            }
        }

        return a;
    }


    /**
     * Builds the footer tiles (imprint, settings and optionally facebook), each tagged with
     * countryId. Their types match the ones loadTileBackground always draws from bundled
     * drawables.
     */
    public ArrayList<Tile> buildFooterItems(long countryId) {
        int COUNT;
        ArrayList<Tile> a = new ArrayList<Tile>();

        // the Facebook button is left out for one brand
        if ("partnerone".equals("partnertwo")) {
            // Two tiles stop before case 2, which leaves out the facebook tile. Because the
            // comparison here is between fixed literals, the else branch runs and COUNT is 3.
            COUNT = 2;
        } else {
            COUNT = 2 + 1;
        }

        for (int i = 0; i < COUNT; i++) {
            Tile m = new Tile();
            m.setCountryId(countryId);
            switch (i) {
                case 0:
                    m.setImageFileName("homecontact");
                    m.setTitleString("top_bar_contact_title");
                    m.setType("imprint");
                    break;
                case 1:
                    m.setImageFileName("homesettings");
                    m.setTitleString("pop_up_button_settings");
                    m.setType("settings");
                    break;
                case 2:
                    m.setImageFileName("homefacebook");
                    m.setTitleString("menu_facebook");
                    m.setType("facebook");
                    m.setUrl("http://www.company.example/portal/01/com/about/social-media-channels");
                    break;
                default:
                    break;
            }
            // Added without a type check, because every index below COUNT sets a type.
            a.add(m);
        }

        return a;
    }


    /**
     * Writes a downloaded bitmap to the tile's local image path, which loadTileBackground checks
     * on its next call. It holds a reference to the outer instance, since it is a non-static inner
     * class.
     */
    private class ImageSaver implements Runnable {

        private final String filePath;
        private       Bitmap bitmap;


        public ImageSaver(String filePath, Bitmap bitmap) {
            this.filePath = filePath;
            this.bitmap = bitmap;
        }


        @Override
        public void run() {
            File file = new File(filePath);
            FileOutputStream fileOutputStream = null;
            try {
                // Any existing file is deleted first, so the new PNG replaces it completely rather
                // than being appended.
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                fileOutputStream = new FileOutputStream(file);
                // For PNG the quality argument 100 has no effect, because the format is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

                Logger.info("Downloaded tile background (%d x %d): %s", bitmap.getWidth(),
                         bitmap.getHeight(),
                         filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()));
            } catch (IOException errorIO) {
                // Write failures, including a missing storage directory, are only logged. The tile
                // still shows the downloaded bitmap but is fetched again on the next load.
                Logger.error(errorIO, "Error on tile background save to %s", filePath);
            } finally {
                if (fileOutputStream != null) {
                    try {
                        // A failure to close is ignored, since the outcome of the write was
                        // already logged.
                        fileOutputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * Starts false and is set only by loadTileBackground. filterVisibleItems reads
     * MainMenuActivity.isTablet rather than this field.
     */
    boolean isTablet = false;

}
