/*
 * At bind time, decodes the filling-station pin drawable into the map fragment's pinFillingStation
 * bitmap. No views or listeners are held, so unbind has nothing to release.
 */
package fragments;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;

import butterknife.Unbinder;

import com.nordalix.avanti.stationfinder.R;

public class AmbiguousAddressMapFragment_ViewBinding implements Unbinder {
  @Deprecated
  public AmbiguousAddressMapFragment_ViewBinding(AmbiguousAddressMapFragment target, View source) {
    // Delegates to the Context constructor, using the view's own Context.
    this(target, source.getContext());
  }

  public AmbiguousAddressMapFragment_ViewBinding(AmbiguousAddressMapFragment target,
      Context context) {
    target.pinFillingStation = BitmapFactory.decodeResource(context.getResources(), R.drawable.pin_filling_station);
  }

  @Override
  public void unbind() { }
}
