/*
 * Pager adapter that shows one page for each value of a single PromoElement, whose value list must
 * be non-null. For each position it inflates an image layout, loads with Glide the image at the
 * base URL plus that value's content, and attaches a PromoClickListener for the same value. The
 * footer is shown only when the element has a non-empty label or sub-label.
 */
package zenbeza;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordalix.avanti.stationfinder.R;

public class ZenbeZaAdapter extends PagerAdapter {
    private Context context;
    private PromoElement promoElement;
    private String imageBaseUrl;

    public ZenbeZaAdapter(Context context, PromoElement promoElement, String imageBaseUrl) {
        this.context = context;
        this.promoElement = promoElement;
        this.imageBaseUrl = imageBaseUrl;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View promoDetailView = layoutInflater.inflate(R.layout.promo_area_image_view, container, false);
        ImageView imageView = (ImageView)promoDetailView.findViewById(R.id.promo_area_image_view);
        // The two parts are joined with nothing between them: base "img/" and content "a.png" give
        // "img/a.png".
        Glide.with(context).load(imageBaseUrl + getValueContent(position)).fitCenter().into(imageView);

        imageView.setOnClickListener(new PromoClickListener(context, promoElement.valueList.get(position)));

        if (promoElement.label != null && !promoElement.label.isEmpty()) {
            TextView lable = (TextView)promoDetailView.findViewById(R.id.promo_area_text_view_left);
            lable.setText(promoElement.label);
            // Either label makes the footer visible; with neither, the footer keeps the visibility
            // set in the layout.
            promoDetailView.findViewById(R.id.promo_area_footer).setVisibility(View.VISIBLE);
        }

        if (promoElement.subLabel != null && !promoElement.subLabel.isEmpty()) {
            TextView lable = (TextView)promoDetailView.findViewById(R.id.promo_area_text_view_right);
            lable.setText(promoElement.subLabel);
            promoDetailView.findViewById(R.id.promo_area_footer).setVisibility(View.VISIBLE);
        }

        // The adapter adds the view itself and returns it as the page key, which isViewFromObject
        // and destroyItem rely on.
        container.addView(promoDetailView);
        return promoDetailView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast needs the inflated layout's root to be a RelativeLayout; isViewFromObject makes
        // the same cast.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return promoElement.valueList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

    public String getValueContent(int position) {
        return promoElement.valueList.get(position).content;
    }
}
