// Stand-in for miuix's sliding switch (miuix is not served by any registry): the platform Switch.
package miuix.slidingwidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SlidingSwitch extends Switch {
    public SlidingSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
