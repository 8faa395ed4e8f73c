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
  
  public DividerItemDecoration(Context paramContext)
  {
    Resources localResources = paramContext.getResources();
    this.dividerHeight = localResources.getDimensionPixelSize(R.dimen.folder_list_divider_height);
    int i = localResources.getColor(R.color.folder_divider_color);
    Paint localPaint = new Paint();
    this.dividerPaint = localPaint;
    this.dividerPaint.setColor(i);
  }
  
  @Override
  public final void onDraw(Canvas paramCanvas, RecyclerView paramRecyclerView)
  {
    int i = paramRecyclerView.getPaddingLeft();
    int j = paramRecyclerView.getWidth() - paramRecyclerView.getPaddingRight();
    int k = paramRecyclerView.getChildCount();
    for (int m = 0; ; m++)
    {
      if (m >= k)
        return;
      View localView = paramRecyclerView.getChildAt(m);
      int n = localView.getBottom();
      RecyclerView.LayoutParams localx = (RecyclerView.LayoutParams)localView.getLayoutParams();
      int i1 = n + localx.bottomMargin;
      int i2 = i1 + this.dividerHeight;
      float f1 = i1;
      float f2 = j;
      float f3 = i2;
      Paint localPaint = this.dividerPaint;
      paramCanvas.drawRect(i, f1, f2, f3, localPaint);
    }
  }
  
  @Override
  public final void getItemOffsets(Rect paramRect, View paramView, RecyclerView paramRecyclerView, RecyclerView.State paramState)
  {
    int i = this.dividerHeight;
    paramRect.set(0, 0, 0, i);
  }
}
