// Stand-in for curioustechizen's RelativeTimeTextView (the library is not served here): a
// TextView that shows its reference time relative to now, such as "5 minutes ago".
package com.github.curioustechizen.ago;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class RelativeTimeTextView extends TextView {
    private long referenceTime;

    public RelativeTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReferenceTime(long referenceTime) {
        this.referenceTime = referenceTime;
        setText(DateUtils.getRelativeTimeSpanString(referenceTime, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS));
    }
}
