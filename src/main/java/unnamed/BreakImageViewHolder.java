package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.selvaren.brokenscreeneffect.R;

public final class BreakImageViewHolder extends androidx.recyclerview.widget.i {
    public final ImageView breakImage;

    /**
     * The layout must contain break_image, or findViewById returns null and breakImage stays null.
     */
    public BreakImageViewHolder(View view) {
        super(view);
        breakImage = (ImageView) view.findViewById(R.id.break_image);
    }
}
