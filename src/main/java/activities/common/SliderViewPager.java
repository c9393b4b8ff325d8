/*
 * A ViewPager that keeps both standard constructors, so it can be created in code or inflated from
 * layout XML. It adds no paging behaviour of its own.
 */
package activities.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the promotion slider elements.
 */
public class SliderViewPager extends ViewPager {

    public SliderViewPager(Context context) {
        super(context);
    }

    public SliderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
