/*
 * Watches the text size this view was drawn with and calls a registered listener each time it
 * differs from the size at the previous draw. The check runs after normal drawing, so the callback
 * gets the size of the frame just drawn. Sizes are compared exactly, so any change counts.
 */
package com.eltevex.cyclingdiary;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoSizeGroupTextView extends AppCompatTextView {

    private OnTextSizeChangedListener mOnTextSizeChangedListener;
    /**
     * Field initializers run after the superclass constructor, so this holds the size already set
     * from any XML attributes, not a framework default.
     */
    private float mLastTextSize = getTextSize();

    public AutoSizeGroupTextView(Context context) {
        super(context);
    }

    public AutoSizeGroupTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSizeGroupTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mLastTextSize!=getTextSize()){
            mLastTextSize = getTextSize();
            if(mOnTextSizeChangedListener!=null){
                mOnTextSizeChangedListener.onTextSizeChanged(this, mLastTextSize);
            }

        }
    }

    public interface OnTextSizeChangedListener{
        void onTextSizeChanged(AutoSizeGroupTextView textView, float textSize);
    }

    public void setOnTextSizeChangedListener(AutoSizeGroupTextView.OnTextSizeChangedListener onTextSizeChangedListener) {
        mOnTextSizeChangedListener = onTextSizeChangedListener;
    }

}
