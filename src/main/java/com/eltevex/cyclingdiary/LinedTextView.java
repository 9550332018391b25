/*
 * A non-editable counterpart of LinedEditText that draws the same ruled lines under its text, in
 * the colorLinedTextViewLine colour.
 */
package com.eltevex.cyclingdiary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class LinedTextView extends AppCompatTextView {
    private Rect mRect;
    private Paint mPaint;

    public LinedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(getResources().getColor(R.color.colorLinedTextViewLine));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // With a view 120 px high and a line height of 40, 3 rules are drawn unless the text has
        // more lines.
        int count = (getHeight() / getLineHeight());
        if (getLineCount() > count) {
            count = getLineCount();
        }

        Rect r = mRect;
        Paint paint = mPaint;
        int baseLine = getLineBounds(0, r);

        for (int i = 0; i < count; i++) {
            canvas.drawLine(r.left, baseLine + 1, r.right, baseLine + 1, paint);
            baseLine += getLineHeight();
        }
        // The text is drawn last, over the rules.
        super.onDraw(canvas);
    }
}
