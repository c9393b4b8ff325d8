/*
 * Binds the views of the bonus-card stamps screen into fields of a BonusCardStampsActivity, and
 * clears them again. The constructor finds each view by its resource id in the given view tree and
 * assigns it to the matching field of the target. unbind sets every one of those fields back to
 * null and drops its reference to the target. The constructor does all the binding, so unbind can
 * only follow it, and unbind works once per binding: a second call finds the target already
 * cleared and throws.
 */
package activities;

import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class BonusCardStampsActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It becomes null in unbind, which is how a repeated
   * unbind is detected.
   */
  private BonusCardStampsActivity target;

  /**
   * Each lookup goes through Utils.findRequiredViewAsType, which throws an exception naming the
   * field when the id is not found under source or the view has another class. A layout missing
   * any of these ids therefore cannot be bound at all. source is the view tree searched for the
   * ids.
   */
  public BonusCardStampsActivity_ViewBinding(final BonusCardStampsActivity target, View source) {
    this.target = target;

    // The quoted string only labels the field in the error message; keep it matching the field
    // name when a field is renamed.
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.stamps_description_text_view, "field 'descriptionTextView'", TextView.class);
    target.logoImage = Utils.findRequiredViewAsType(source, R.id.stamps_logo_image, "field 'logoImage'", ImageView.class);
    target.bannerImageButton = Utils.findRequiredViewAsType(source, R.id.stamps_banner_image_button, "field 'bannerImageButton'", ImageButton.class);
    target.plusImageView = Utils.findRequiredViewAsType(source, R.id.stamps_plus_image_view, "field 'plusImageView'", ImageView.class);
    target.gridLayout = Utils.findRequiredViewAsType(source, R.id.stamps_grid_layout, "field 'gridLayout'", GridLayout.class);
    // Thirty stamp buttons are bound: stamp01 to stamp29 here, plus lastStamp below.
    target.stamp01 = Utils.findRequiredViewAsType(source, R.id.stamps_stamp_01, "field 'stamp01'", ImageButton.class);
    target.stamp02 = Utils.findRequiredViewAsType(source, R.id.stamps_stamp_02, "field 'stamp02'", ImageButton.class);
    target.stamp03 = Utils.findRequiredViewAsType(source, R.id.stamps_stamp_03, "field 'stamp03'", ImageButton.class);
    target.stamp04 = Utils.findRequiredViewAsType(source, R.id.stamps_stamp_04, "field 'stamp04'", ImageButton.class);
    target.stamp05 = Utils.findRequiredViewAsType(source, R.id.stamps_stamp_05, "field 'stamp05'", ImageButton.class);
    target.stamp06 = Utils.findRequiredViewAsType(source, R.id.stamps_stamp_06, "field 'stamp06'", ImageButton.class);
    target.stamp07 = Utils.findRequiredViewAsType(source, R.id.stamps_stamp_07, "field 'stamp07'", ImageButton.class);
    target.stamp08 = Utils.findRequiredViewAsType(source, R.id.stamps_stamp_08, "field 'stamp08'", ImageButton.class);
    target.stamp09 = Utils.findRequiredViewAsType(source, R.id.stamps_stamp_09, "field 'stamp09'", ImageButton.class);
    target.stamp10 = Utils.findRequiredViewAsType(source, R.id.stamps_stamp_10, "field 'stamp10'", ImageButton.class);
    target.stamp11 = Utils.findRequiredViewAsType(source, R.id.stamps_stamp_11, "field 'stamp11'", ImageButton.class);
    target.stamp12 = Utils.findRequiredViewAsType(source, R.id.stamps_stamp_12, "field 'stamp12'", ImageButton.class);
    target.stamp13 = Utils.findRequiredViewAsType(source, R.id.stamps_stamp_13, "field 'stamp13'", ImageButton.class);
    target.stamp14 = Utils.findRequiredViewAsType(source, R.id.stamps_stamp_14, "field 'stamp14'", ImageButton.class);
    target.stamp15 = Utils.findRequiredViewAsType(source, R.id.stamps_stamp_15, "field 'stamp15'", ImageButton.class);
    target.stamp16 = Utils.findRequiredViewAsType(source, R.id.stamps_stamp_16, "field 'stamp16'", ImageButton.class);
    target.stamp17 = Utils.findRequiredViewAsType(source, R.id.stamps_stamp_17, "field 'stamp17'", ImageButton.class);
    target.stamp18 = Utils.findRequiredViewAsType(source, R.id.stamps_stamp_18, "field 'stamp18'", ImageButton.class);
    target.stamp19 = Utils.findRequiredViewAsType(source, R.id.stamps_stamp_19, "field 'stamp19'", ImageButton.class);
    target.stamp20 = Utils.findRequiredViewAsType(source, R.id.stamps_stamp_20, "field 'stamp20'", ImageButton.class);
    target.stamp21 = Utils.findRequiredViewAsType(source, R.id.stamps_stamp_21, "field 'stamp21'", ImageButton.class);
    target.stamp22 = Utils.findRequiredViewAsType(source, R.id.stamps_stamp_22, "field 'stamp22'", ImageButton.class);
    target.stamp23 = Utils.findRequiredViewAsType(source, R.id.stamps_stamp_23, "field 'stamp23'", ImageButton.class);
    target.stamp24 = Utils.findRequiredViewAsType(source, R.id.stamps_stamp_24, "field 'stamp24'", ImageButton.class);
    target.stamp25 = Utils.findRequiredViewAsType(source, R.id.stamps_stamp_25, "field 'stamp25'", ImageButton.class);
    target.stamp26 = Utils.findRequiredViewAsType(source, R.id.stamps_stamp_26, "field 'stamp26'", ImageButton.class);
    target.stamp27 = Utils.findRequiredViewAsType(source, R.id.stamps_stamp_27, "field 'stamp27'", ImageButton.class);
    target.stamp28 = Utils.findRequiredViewAsType(source, R.id.stamps_stamp_28, "field 'stamp28'", ImageButton.class);
    target.stamp29 = Utils.findRequiredViewAsType(source, R.id.stamps_stamp_29, "field 'stamp29'", ImageButton.class);
    // The final stamp has its own id and field rather than being stamp30, so code that goes
    // through all stamps must handle it separately from the numbered ones.
    target.lastStamp = Utils.findRequiredViewAsType(source, R.id.stamps_last_stamp, "field 'lastStamp'", ImageButton.class);
    // Ten row containers follow, bound in order from one to ten.
    target.rowOneLinearLayout = Utils.findRequiredViewAsType(source, R.id.stamps_row_one_linear_layout, "field 'rowOneLinearLayout'", LinearLayout.class);
    target.rowTwoLinearLayout = Utils.findRequiredViewAsType(source, R.id.stamps_row_two_linear_layout, "field 'rowTwoLinearLayout'", LinearLayout.class);
    target.rowThreeLinearLayout = Utils.findRequiredViewAsType(source, R.id.stamps_row_three_linear_layout, "field 'rowThreeLinearLayout'", LinearLayout.class);
    target.rowFourLinearLayout = Utils.findRequiredViewAsType(source, R.id.stamps_row_four_linear_layout, "field 'rowFourLinearLayout'", LinearLayout.class);
    target.rowFiveLinearLayout = Utils.findRequiredViewAsType(source, R.id.stamps_row_five_linear_layout, "field 'rowFiveLinearLayout'", LinearLayout.class);
    target.rowSixLinearLayout = Utils.findRequiredViewAsType(source, R.id.stamps_row_six_linear_layout, "field 'rowSixLinearLayout'", LinearLayout.class);
    target.rowSevenLinearLayout = Utils.findRequiredViewAsType(source, R.id.stamps_row_seven_linear_layout, "field 'rowSevenLinearLayout'", LinearLayout.class);
    target.rowEightLinearLayout = Utils.findRequiredViewAsType(source, R.id.stamps_row_eight_linear_layout, "field 'rowEightLinearLayout'", LinearLayout.class);
    target.rowNineLinearLayout = Utils.findRequiredViewAsType(source, R.id.stamps_row_nine_linear_layout, "field 'rowNineLinearLayout'", LinearLayout.class);
    target.rowTenLinearLayout = Utils.findRequiredViewAsType(source, R.id.stamps_row_ten_linear_layout, "field 'rowTenLinearLayout'", LinearLayout.class);
    // The last two lookups expect a LinearLayout and a RelativeLayout. If the layout changes
    // either view's type, the cast check in the lookup throws.
    target.logoContainer = Utils.findRequiredViewAsType(source, R.id.stamps_logo_container, "field 'logoContainer'", LinearLayout.class);
    target.bottomContainer = Utils.findRequiredViewAsType(source, R.id.stamps_bottom_container, "field 'bottomContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // The target is taken into a local so that the field can be nulled before the view fields are
    // cleared through the local.
    BonusCardStampsActivity target = this.target;
    // A second unbind throws IllegalStateException instead of silently doing nothing, so callers
    // must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity no longer holds these views, and any later access to these
    // fields in the activity yields null.
    target.descriptionTextView = null;
    target.logoImage = null;
    target.bannerImageButton = null;
    target.plusImageView = null;
    target.gridLayout = null;
    // Every field set in the constructor is cleared here as well. A field added to one list must
    // be added to the other, or its view stays referenced after unbind.
    target.stamp01 = null;
    target.stamp02 = null;
    target.stamp03 = null;
    target.stamp04 = null;
    target.stamp05 = null;
    target.stamp06 = null;
    target.stamp07 = null;
    target.stamp08 = null;
    target.stamp09 = null;
    target.stamp10 = null;
    target.stamp11 = null;
    target.stamp12 = null;
    target.stamp13 = null;
    target.stamp14 = null;
    target.stamp15 = null;
    target.stamp16 = null;
    target.stamp17 = null;
    target.stamp18 = null;
    target.stamp19 = null;
    target.stamp20 = null;
    target.stamp21 = null;
    target.stamp22 = null;
    target.stamp23 = null;
    target.stamp24 = null;
    target.stamp25 = null;
    target.stamp26 = null;
    target.stamp27 = null;
    target.stamp28 = null;
    target.stamp29 = null;
    target.lastStamp = null;
    target.rowOneLinearLayout = null;
    target.rowTwoLinearLayout = null;
    target.rowThreeLinearLayout = null;
    target.rowFourLinearLayout = null;
    target.rowFiveLinearLayout = null;
    target.rowSixLinearLayout = null;
    target.rowSevenLinearLayout = null;
    target.rowEightLinearLayout = null;
    target.rowNineLinearLayout = null;
    target.rowTenLinearLayout = null;
    target.logoContainer = null;
    target.bottomContainer = null;
  }
}
