/*
 * Fills the three view fields of a ResultARTabFragment from an inflated layout and clears them
 * again. The constructor looks up each id in the source view and throws if a view is missing or of
 * the wrong type. unbind nulls the fields and may run only once, since a second call finds no
 * target and throws.
 */
package fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class ResultARTabFragment_ViewBinding implements Unbinder
    {
        private ResultARTabFragment target;

        public ResultARTabFragment_ViewBinding(ResultARTabFragment target, View source)
            {
                this.target = target;

                target.cameraLayout = Utils.findRequiredViewAsType(source, R.id.activity_augmented_reality_camera, "field 'cameraLayout'", LinearLayout.class);
                target.mBottomBarTitle = Utils.findRequiredViewAsType(source, R.id.augmented_reality_next_OMV_title, "field 'mBottomBarTitle'", TextView.class);
                target.mStationAddress = Utils.findRequiredViewAsType(source, R.id.augmented_reality_next_OMV_subtitle, "field 'mStationAddress'", TextView.class);
            }

        @Override
        public void unbind()
            {
                ResultARTabFragment target = this.target;
                if(target == null){
                        throw new IllegalStateException("Bindings already cleared.");
                    }
                this.target = null;

                target.cameraLayout = null;
                target.mBottomBarTitle = null;
                target.mStationAddress = null;
            }
    }
