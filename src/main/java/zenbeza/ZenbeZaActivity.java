/*
 * Opens a promo area, taking its XML name from an extra or from the path of a VIEW link. It keeps
 * the name inside the app's files directory, then loads the XML on a background task: it downloads
 * the file when the network is up, and otherwise reads the cached copy. A loaded area shows as its
 * first page or as the page the link named. Every failure returns to the main menu with a
 * not-found flag set in shared preferences. The activity is registered with EventBus only between
 * onStart and onStop, so Integer page requests reach openFragment only in that span.
 */
package zenbeza;

import activities.MainMenuActivity;
import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nordalix.avanti.stationfinder.R;

import app.core.DialogUtils;
import app.core.FileDownloader;
import app.core.NetworkUtils;
import app.core.ServerConfig;

import utils.LocalizationManager;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class ZenbeZaActivity extends CustomBackgroundBaseFragmentActivity {

    /**
     * Counts page fragments added by openFragment and not yet popped. The fragment from
     * showPromoFragment is not counted, so back from the first page goes straight to the main
     * menu.
     */
    private int backStackDepth = 0;

    private SharedPreferences preferences;
    /**
     * Set in loadPromo from the rewritten name, then replaced in doInBackground by the file the
     * download reports.
     */
    private File zenbeZaFile;
    /**
     * Sampled once in loadPromo; the task reads this value and does not check the network again.
     */
    private boolean isOnline;
    private boolean isDeepLink;
    private ZenbeZaActivity.LoadZenbeZaTask loadTask;
    private String zenbeZaUrl;
    private ZenbeZa zenbeZa;
    /**
     * Stays empty unless loadPromo had to rewrite a page link. It then keeps the original name,
     * such as "news_3", so onPostExecute can pick the page.
     */
    private String requestedName = "";
    @BindView(R.id.activity_promo_progress_bar) protected ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_promo_area);
        ButterKnife.bind(this);

        preferences = getSharedPreferences("OMV_SHARED_PREFERENCES", Context.MODE_PRIVATE);
        // Opening the promo area resets the stored push badge count to zero.
        preferences.edit().putInt("pushBadgeNumber", 0).apply();
        LocalizationManager.getInstance().clearInstance();

        Intent launchIntent = getIntent();
        String action = null;
        Uri data = null;

        // With no "isDeepLink" extra the launch counts as a deep link (true); the false default
        // applies only when the extra is present.
        isDeepLink = launchIntent.hasExtra("isDeepLink") ?
                launchIntent.getBooleanExtra("isDeepLink", false) : true;

        // An explicit extra wins, and the intent's action and data are then never read.
        if(launchIntent.hasExtra("zenbeZaUrl")) {
            zenbeZaUrl = launchIntent.getStringExtra("zenbeZaUrl");
            loadPromo();
        } else {
            action = launchIntent.getAction();
            data = launchIntent.getData();
            assert action != null;
            // Only ACTION_VIEW starts a load; any other action leaves the frame empty.
            if (action.equals(Intent.ACTION_VIEW)) {
                assert data != null;
                // The link path is expected to hold one '='. The promo name is the text after it,
                // for example "/promo=news.xml" gives "news.xml". A path without '=' names no
                // promo, which loadPromo sends to the not-found path.
                String[] link = data.getPath().split("=");
                // With more than one '=', only the text between the first and second is used:
                // "/a=b=c" gives "b".
                zenbeZaUrl = link.length > 1 ? link[1] : null;
                loadPromo();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber registers twice, so the check keeps a second
        // onStart from failing.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public String getScreenName() {
        return "ZenbeZaView";
    }

    @Override
    public void onBackPressed() {
        if(backStackDepth != 0) {
            backStackDepth--;
            super.onBackPressed();
        } else {
            // CLEAR_TOP with SINGLE_TOP reuses a main menu already on the stack and drops the
            // activities above it.
            Intent intent = new Intent(this, MainMenuActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    private void loadPromo() {

        // Null names and names that resolve outside the files directory, such as "../x.xml", end
        // here.
        if(!isInsideFilesDir(zenbeZaUrl)) {
            returnNotFound();
            return;
        }

        isOnline = NetworkUtils.isNetworkAvailable(this);

        // A name already ending in ".xml" is used as it is, and requestedName stays empty, so the
        // whole area is shown.
        if(!zenbeZaUrl.endsWith(".xml")) {
            requestedName = zenbeZaUrl;
            // Page links drop the suffix after the last '_': "news_3" becomes "news.xml". A name
            // with no '_' is no page link and is not found. The rewritten name is checked again
            // before it is used.
            if (!zenbeZaUrl.contains("_")) {
                returnNotFound();
                return;
            }
            zenbeZaUrl = zenbeZaUrl.substring(0, zenbeZaUrl.lastIndexOf("_")) + ".xml";
            if(!isInsideFilesDir(zenbeZaUrl)) {
                returnNotFound();
                return;
            }
        }

        // Built from the name after the ".xml" rewrite, so a page link finds its area's cached copy.
        zenbeZaFile = new File(getFilesDir().getAbsolutePath(), zenbeZaUrl);

        // Offline with no cached copy ends in the dialog. Otherwise the task runs, reading the
        // cache when offline.
        if(!isOnline && !zenbeZaFile.exists()) {
            showNetworkError();
        } else if(zenbeZaUrl != null && !zenbeZaUrl.isEmpty()) {
            loadTask = new ZenbeZaActivity.LoadZenbeZaTask(this, zenbeZaUrl);
            loadTask.execute();
        }
    }

    /**
     * Resolves the name against the canonical files directory; getCanonicalPath folds ".." and
     * symlinks. A strict prefix of base plus separator is required. The directory itself ("" or
     * ".") and siblings such as "files2" therefore return false, as does any IOException.
     */
    private boolean isInsideFilesDir(String name) {
        if(name == null) {
            return false;
        }
        try {
            String base = getFilesDir().getCanonicalPath();
            String path = new File(base, name).getCanonicalPath();
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void showNetworkError() {
        // OK closes the dialog and the whole activity.
        DialogInterface.OnClickListener confirm = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                ZenbeZaActivity.this.finish();
            }
        };
        DialogUtils.showDialog(this,
                LocalizationManager.getInstance().translate("pop_up_network_error_message"),
                LocalizationManager.getInstance().translate("pop_up_network_error_button_ok"),
                confirm,
                LocalizationManager.getInstance().translate("pop_up_network_error_title"));
    }

    private void returnNotFound() {
        // The flag is left set in shared preferences before the main menu is brought forward.
        preferences.edit().putBoolean("deepLinkNotFound", true).apply();
        Intent intent = new Intent(this, MainMenuActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private void showPromoFragment() {
        // Passes the whole area; the fragment renders its first page.
        getFragmentManager().beginTransaction().add(R.id.activity_promo_area_frame_layout,
                ZenbeZaFragment.newInstanceWithZenbeZa(zenbeZaUrl, zenbeZa))
                .addToBackStack(null).commit();
    }

    /**
     * Page requests come through the EventBus, and the task's result handler also calls this
     * directly. The index is 0-based. An index before the first or past the last page leaves for
     * the main menu, and the depth still goes up first.
     */
    @Subscribe
    public void openFragment(Integer index) {
        backStackDepth++;
        if(index < 0 || index >= zenbeZa.pages.size()) {
            returnNotFound();
        } else {
            // Each page is added on top and put on the back stack, so super.onBackPressed pops
            // them one at a time.
            getFragmentManager().beginTransaction().add(R.id.activity_promo_area_frame_layout,
                    ZenbeZaFragment.newInstanceWithPage(zenbeZaUrl, zenbeZa.pages.get(index)))
                    .addToBackStack(null).commit();
        }
    }

    /**
     * onPreExecute shows the spinner, doInBackground returns the parsed area or null, and
     * onPostExecute chooses between a page, the whole area and not-found.
     */
    private class LoadZenbeZaTask extends io.fabric.sdk.android.services.concurrency.AsyncTask<Void, Void, ZenbeZa> {

        private Context context;
        private String url;

        public LoadZenbeZaTask(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar is bound as optional, so it may be null.
            if(ZenbeZaActivity.this.mProgressBar != null) {
                ZenbeZaActivity.this.mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected ZenbeZa doInBackground(Void... voids) {

            ZenbeZa zenbeZa = null;
            Serializer serializer = new Persister();

            try {
                // When online, the file is downloaded even if a cached copy exists.
                if (isOnline) {
                    FileDownloader downloader = new FileDownloader(context);
                    ServerConfig configLoader = new ServerConfig(ZenbeZaActivity.this);

                    String zenbeZaFileName =
                            downloader.downloadFile(configLoader.getServerUrl(), zenbeZaUrl, zenbeZaUrl);

                    // The file name returned by the downloader, not zenbeZaUrl, decides which file
                    // is parsed.
                    zenbeZaFile = new File(getFilesDir().getAbsolutePath(), zenbeZaFileName);
                    // With strict set to false, Simple XML skips elements and attributes the class
                    // does not map.
                    zenbeZa = serializer.read(ZenbeZa.class, zenbeZaFile, false);

                } else if (zenbeZaFile.exists()){
                    zenbeZa = serializer.read(ZenbeZa.class, zenbeZaFile, false);
                } else {
                    showNetworkError();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return zenbeZa;
        }

        @Override
        protected void onPostExecute(ZenbeZa result) {
            super.onPostExecute(result);
            assert (ZenbeZaActivity.this.mProgressBar != null);
            ZenbeZaActivity.this.mProgressBar.setVisibility(View.GONE);

            if(result != null) {
                // An area with no pages is treated as not found.
                if (result.pages != null && result.pages.size() > 0) {
                    zenbeZa = result;
                    if(requestedName.isEmpty()) {
                        showPromoFragment();
                    } else {
                        // the part after the last '_' is a 1-based page number
                        Integer index;
                        try {
                            // Example: "news_3" gives "3", then 3, then index 2. "news_0" gives
                            // -1, which openFragment sends to not-found.
                            index = Integer.valueOf(requestedName.substring(requestedName.lastIndexOf("_") + 1,
                                    requestedName.length()));
                        } catch (NumberFormatException notAPage) {
                            // text that is not a number names no page
                            returnNotFound();
                            return;
                        }
                        // The page number in the link is 1-based, so "_1" opens index 0.
                        ZenbeZaActivity.this.openFragment(--index);
                    }
                } else {
                    returnNotFound();
                }
            } else {
                returnNotFound();
            }
        }
    }
}
