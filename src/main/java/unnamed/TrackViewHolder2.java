/*
 * Holds the text and check views of one list row, looked up once when the holder is created.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.selvaren.brokenscreeneffect.R;

public final class TrackViewHolder2 extends androidx.recyclerview.widget.i {
    public final TextView textView;
    public final View checkView;

    public TrackViewHolder2(View view) {
        super(view);
        // When MediaUtils.sdkVersion is below 26 the row view is made focusable explicitly so it
        // can take focus.
        if (MediaUtils.sdkVersion < 26) {
            view.setFocusable(true);
        }
        this.textView = (TextView) view.findViewById(R.id.exo_text);
        this.checkView = view.findViewById(R.id.exo_check);
    }
}
