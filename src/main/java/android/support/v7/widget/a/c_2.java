/*
 * Moves an item view by setting its X and Y translation while it is drawn, and puts it back at
 * zero when it is cleared. The base class b_2 sets the translation in a(Canvas, ...) and resets it
 * in a(View), and its b overloads do nothing. The subclass a_2 adds one step on the first active
 * draw: it saves the value t.n gives for the view in a view tag and passes t.a one more than the
 * highest t.n value among the other children. On clear it passes the saved value back to t.a and
 * removes the tag before resetting the translation.
 */
package android.support.v7.widget.a;

import android.graphics.Canvas;
import android.support.v4.view.t;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class c_2 {
  static class b_2 implements android.support.v7.widget.a.b_2
  {
    @Override
    public void a(Canvas canvas, RecyclerView recyclerView, View view, float translationX, float translationY, int state, boolean active)
    {
      view.setTranslationX(translationX);
      view.setTranslationY(translationY);
    }

    @Override
    public void b(Canvas canvas, RecyclerView recyclerView, View view, float translationX, float translationY, int state, boolean active)
    {
    }

    @Override
    public void a(View view)
    {
      view.setTranslationX(0.0F);
      view.setTranslationY(0.0F);
    }

    @Override
    public void b(View view)
    {
    }
  }

  static class a_2 extends b_2
  {
    @Override
    public void a(Canvas canvas, RecyclerView recyclerView, View view, float translationX, float translationY, int state, boolean active)
    {
      // The tag check lets the value be saved only once per active period. Later draws skip this
      // block, so the raised value is never saved over the first one and is not raised again on
      // every frame. For example, with siblings at 2 and 4, the view is set to 5 once.
      if ((active) && (view.getTag(android.support.v7.e.a_2.b_2.item_touch_helper_previous_elevation) == null))
      {
        Float previousElevation = Float.valueOf(t.n(view));
        t.a(view, a(recyclerView, view) + 1.0F);
        view.setTag(android.support.v7.e.a_2.b_2.item_touch_helper_previous_elevation, previousElevation);
      }
      super.a(canvas, recyclerView, view, translationX, translationY, state, active);
    }

    // Highest elevation among the other children of the list.
    private float a(RecyclerView recyclerView, View view)
    {
      int childCount = recyclerView.getChildCount();
      // Starting at 0 means the result is never negative. With no other children it stays 0, so
      // the caller passes 1.0 to t.a.
      float maxElevation = 0.0F;
      for (int i = 0; i < childCount; i++)
      {
        View child = recyclerView.getChildAt(i);
        // The view itself is skipped so that its own raised value is never counted as the highest.
        if (child == view)
          continue;
        float elevation = t.n(child);
        if (elevation <= maxElevation)
          continue;
        maxElevation = elevation;
      }
      return maxElevation;
    }

    @Override
    public void a(View view)
    {
      Object tag = view.getTag(android.support.v7.e.a_2.b_2.item_touch_helper_previous_elevation);
      // The instanceof test also rejects a tag of another type put under the same key. Nothing is
      // restored in that case.
      if ((tag != null) && ((tag instanceof Float)))
        t.a(view, ((Float)tag).floatValue());
      // The tag is cleared even when nothing was restored, so the next active draw saves a fresh
      // value.
      view.setTag(android.support.v7.e.a_2.b_2.item_touch_helper_previous_elevation, null);
      super.a(view);
    }
  }
}
