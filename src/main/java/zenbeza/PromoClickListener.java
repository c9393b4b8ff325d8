package zenbeza;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.greenrobot.eventbus.EventBus;

public class PromoClickListener implements View.OnClickListener {

    private Context context;
    private PromoValue promoValue;

    public PromoClickListener(Context context, PromoValue promoValue) {
        this.context = context;
        this.promoValue = promoValue;
    }

    @Override
    public void onClick(View v) {
        if (promoValue.urlToGo.contains("http://") ||  promoValue.urlToGo.contains("https://") || promoValue.urlToGo.contains("www.")) {
            String url = promoValue.urlToGo;
            Uri webpage = Uri.parse(url);
            final Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            // If no activity matches, startActivity would throw ActivityNotFoundException, so the
            // tap is ignored instead.
            boolean isIntentSafe = context.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
            if (isIntentSafe) {
                context.startActivity(intent);
            }
        } else if(!promoValue.urlToGo.isEmpty()) {
            // internal link: the number after the last "_" is the 1-based page position
            try {
                // Example: "page_3" posts 2. Text without "_" gives lastIndexOf -1 and so uses the
                // whole string, so "3" also posts 2.
                Integer pagePosition = Integer.valueOf(promoValue.urlToGo.substring(promoValue.urlToGo.lastIndexOf("_") + 1, promoValue.urlToGo.length()));
                EventBus.getDefault().post(pagePosition - 1);
            } catch (NumberFormatException notAPage) {
                // text that is not a number names no page, and the tap does nothing
            }
        }
    }
}
