/*
 * RecyclerView row holder that looks up the break_image ImageView once, at construction, so
 * binding code can reuse it.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvaren.brokenscreeneffect.R;

public final class BreakImageViewHolder extends RecyclerView.ViewHolder {
    public final ImageView breakImage;

    public BreakImageViewHolder(View view) {
        super(view);
        breakImage = (ImageView) view.findViewById(R.id.break_image);
    }
}
