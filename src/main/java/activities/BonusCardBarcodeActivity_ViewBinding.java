/*
 * Connects BonusCardBarcodeActivity's annotated fields to views in the inflated layout and routes
 * clicks on the bottom-bar button to clickClose; unbind undoes both. The superclass binds and
 * unbinds the base activity's own views, so super runs first in the constructor and last in
 * unbind.
 */
package activities;

import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity_ViewBinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class BonusCardBarcodeActivity_ViewBinding extends CustomBackgroundBaseFragmentActivity_ViewBinding {
    private BonusCardBarcodeActivity target;

    /**
     * Kept so unbind can remove the click listener from the same view it was set on.
     */
    private View backButtonView;

    public BonusCardBarcodeActivity_ViewBinding(final BonusCardBarcodeActivity target, View source) {
        super(target, source);

        this.target = target;

        // A layout without this id fails at bind time with an exception naming the field.
        target.barcodeTextView = Utils.findRequiredViewAsType(source, R.id.activity_bonus_card_barcode_text, "field 'barcodeTextView'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.activity_bonus_card_login_bottom_bar, "field 'backButton'");
        target.backButton = Utils.castView(view, R.id.activity_bonus_card_login_bottom_bar, "field 'backButton'", Button.class);
        backButtonView = view;
        // The debouncing listener ignores a click that follows another within the same frame, so a
        // double tap calls clickClose only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickClose();
            }
        });
    }

    @Override
    public void unbind() {
        BonusCardBarcodeActivity target = this.target;
        // A second unbind call throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.barcodeTextView = null;
        target.backButton = null;

        backButtonView.setOnClickListener(null);
        backButtonView = null;

        super.unbind();
    }
}
