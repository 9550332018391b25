/*
 * An editable text field that draws a horizontal rule under every text line and under empty line
 * slots down to its bottom edge, like ruled paper. Its Paint gets no colour, so Paint's default is
 * used.
 */
package com.eltevex.cyclingdiary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

@SuppressLint("AppCompatCustomView")
public class LinedEditText extends AppCompatEditText {

    private Rect mRect;
    private Paint mPaint;

    // we need this constructor for LayoutInflater
    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Rules cover the larger of the lines that fit and the lines of text: a height of 300 with
        // a line height of 50 gives 6, but 8 text lines give 8.
        int count = (getHeight() / getLineHeight());
        if (getLineCount() > count)
            count = getLineCount();

        Rect r = mRect;
        Paint paint = mPaint;
        // getLineBounds fills r with the first line's bounds and returns its baseline; each rule
        // sits 1 px below a baseline, one line height apart.
        int baseLine = getLineBounds(0, r);

        for (int i = 0; i < count; i++) {
            canvas.drawLine(r.left, baseLine + 1, r.right, baseLine + 1, paint);
            baseLine += getLineHeight();
        }
        // Drawing the text after the rules keeps it on top of them.
        super.onDraw(canvas);
    }

}
