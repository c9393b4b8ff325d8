/*
 * Loads a remote image into a view's background through Glide, with the request bound to a
 * fragment's lifecycle. The image URL is the directory part of the given URL plus the image name,
 * with a timestamp query so each call fetches it again. A bundled drawable stands in while the
 * image loads and again after a failure. Each callback of the target writes straight to the view's
 * background.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nordalix.avanti.stationfinder.R;

import java.util.Calendar;
import java.util.Date;

public class BackgroundImageLoader {

    private android.support.v4.app.Fragment fragment;
    private final View view;
    private String sourceUrl;
    private String imageName;
    private boolean loaded;
    private boolean isDay;

    public BackgroundImageLoader(android.support.v4.app.Fragment fragment, View outerView,
            String imageName, String url, boolean isDay) {
        this.fragment = fragment;
        this.view = outerView;
        this.sourceUrl = url;
        this.imageName = imageName;
        loaded = false;
        this.isDay = isDay;
    }

    public void loadBackground() {

        // Everything up to and including the last "/" is kept, so "x/y/a.png" with image "b.jpg"
        // gives "x/y/b.jpg?var=<millis>". If there is no "/", only the image name remains.
        String imageUrl = sourceUrl.substring(0,sourceUrl.lastIndexOf("/")+1) + imageName + "?var="
                + new Date().getTime();
        // Once the fragment is detached, nothing is requested and the background stays as it is.
        if (!fragment.isDetached()) {
            // Integer.MIN_VALUE in both dimensions is Glide's original-size marker, so the bitmap
            // is not scaled to fit the view.
            com.bumptech.glide.Glide.with(fragment).load(imageUrl).asBitmap().placeholder(getBackgroundResource()).error(getBackgroundResource()).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                @Override
                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                    view.setBackgroundDrawable(new BitmapDrawable(resource));
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    view.setBackgroundDrawable(placeholder);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    view.setBackgroundDrawable(errorDrawable);
                }
            });
        }
    }

    /**
     * Supplies the drawable that loadBackground uses both as placeholder and as error image.
     */
    private int getBackgroundResource() {
        if ("avanti".equals("avanti")) {
            return R.drawable.homedaybg;
        } else {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            int month = Calendar.getInstance().get(Calendar.MONTH);
            if (month > 3 && month <= 10) {
                if (hour >= 6 && hour < 20) {
                    return R.drawable.homedaybg;
                } else {
                    return R.drawable.homenightbg;
                }
            } else {
                if (hour >= 7 && hour < 17) {
                    return R.drawable.homedaybg;
                } else {
                    return R.drawable.homenightbg;
                }
            }
        }
    }

}
