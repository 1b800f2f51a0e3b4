package lib.common.ui.attr;

import com.example.eiffelyk.yijianlian.zply.R;

/**
 * Attribute sets of the app's own views, read by fixed index (aapt numbers attributes in name
 * order, so each array is ascending as obtainStyledAttributes needs).
 */
public class Styleable {

    /**
     * 0 corner radius, 1 shadow, 2 arrow height, 3 arrow location, 4 arrow offset, 5 arrow width,
     * 6 bubble colour.
     */
    public static final int[] TipTextView = {
            R.attr.angle,
            R.attr.arrowCenter,
            R.attr.arrowHeight,
            R.attr.arrowLocation,
            R.attr.arrowPosition,
            R.attr.arrowWidth,
            R.attr.bubbleColor,
    };
}
