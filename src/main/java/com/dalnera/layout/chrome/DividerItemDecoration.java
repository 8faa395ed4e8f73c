package com.dalnera.layout.chrome;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.s;
import android.support.v7.widget.x;
import android.view.View;

import com.facebook.R;

public final class DividerItemDecoration extends s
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
  public final void a(Canvas paramCanvas, RecyclerView paramRecyclerView)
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
      x localx = (x)localView.getLayoutParams();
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
  public final void a(Rect paramRect, View paramView, RecyclerView paramRecyclerView)
  {
    int i = this.dividerHeight;
    paramRect.set(0, 0, 0, i);
  }
}
