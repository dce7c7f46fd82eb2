/*
 * Makes an image clickable and scales it to fit inside its bounds, keeping its aspect ratio.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

/** An image that acts as a button. */
public class IconButton extends ImageView {

    public IconButton(Context context) {
        super(context);
        setClickable(true);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
