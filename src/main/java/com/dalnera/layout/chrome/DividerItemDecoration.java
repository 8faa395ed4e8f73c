/*
 * Draws a solid horizontal divider under each visible row of a RecyclerView and reserves space for
 * it. getItemOffsets adds dividerHeight pixels below every item. onDraw paints a rectangle of that
 * height into the gap, across the parent's width between its left and right padding.
 */
package com.dalnera.layout.chrome;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.facebook.R;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration
{
  private final int dividerHeight;
  private final Paint dividerPaint;
  
  public DividerItemDecoration(Context context)
  {
    Resources resources = context.getResources();
    this.dividerHeight = resources.getDimensionPixelSize(R.dimen.folder_list_divider_height);
    int dividerColor = resources.getColor(R.color.folder_divider_color);
    this.dividerPaint = new Paint();
    this.dividerPaint.setColor(dividerColor);
  }
  
  @Override
  public final void onDraw(Canvas canvas, RecyclerView parent)
  {
    int left = parent.getPaddingLeft();
    int right = parent.getWidth() - parent.getPaddingRight();
    int childCount = parent.getChildCount();
    // The loop has no condition of its own and ends only at the return when i reaches childCount.
    // With no children, nothing is drawn.
    for (int i = 0; ; i++)
    {
      if (i >= childCount)
        return;
      View child = parent.getChildAt(i);
      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
      // The divider starts just past the child's bottom margin. For example, bottom 200, margin 8
      // and height 2 give a band from 208 to 210.
      int top = child.getBottom() + params.bottomMargin;
      int bottom = top + this.dividerHeight;
      canvas.drawRect(left, top, right, bottom, this.dividerPaint);
    }
  }
  
  @Override
  public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
  {
    // Only the bottom edge gets an offset, which matches the single band onDraw paints below each
    // child.
    outRect.set(0, 0, 0, this.dividerHeight);
  }
}
