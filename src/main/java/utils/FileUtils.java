package utils;

import android.content.Context;

import java.io.File;

/**
 * Folders in the app's private storage. Each path ends with a separator, so that a file name can be
 * appended to it; the folder is created when it is asked for.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** The folder of the downloaded tile images. */
    public static String getStoragePath(Context context) {
        // The returned path ends with a separator, ready for a file name.
        return ensure(context.getFilesDir());
    }

    /** The folder of one bonus-card campaign's downloaded files. */
    public static String getCampaignPath(Context context, String campaignId) {
        // campaignId becomes a folder name under files/campaigns.
        return ensure(new File(new File(context.getFilesDir(), "campaigns"), campaignId));
    }

    private static String ensure(File directory) {
        // The result is ignored: an existing folder also returns false, and the path is returned
        // either way.
        directory.mkdirs();
        // Example: .../files/campaigns/42 gives .../files/campaigns/42/.
        return directory.getAbsolutePath() + File.separator;
    }
}
