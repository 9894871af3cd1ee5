/*
 * Custom view that draws a white square outline one dp thick inside a 24 dp box anchored at the
 * view's top-left corner.
 */
package com.garrolix.libs.android.common.dialog.color.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ColorPrefWidgetView extends View {

    float size;
    float strokeWidth;
    Paint paint;

    public ColorPrefWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);

        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before flooring rounds to whole pixels. At density 1.5, size is floor(36.5) =
        // 36 and strokeWidth is floor(2.0) = 2, so the rectangle spans 2 to 34.
        size = (float) Math.floor(24 * density + 0.5f);
        strokeWidth = (float) Math.floor(1 * density + 0.5f);

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The square is drawn from the fixed size, not from the view's measured width and height.
        canvas.drawRect(strokeWidth, strokeWidth, size-strokeWidth, size-strokeWidth, paint);
    }
}
