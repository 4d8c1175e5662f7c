package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selvaren.brokenscreeneffect.R;

/**
 * Provide views to RecyclerView with data from images.
 */
public class CrackGridAdapter extends RecyclerView.Adapter<BreakImageViewHolder> {

    /**
     * One drawable resource id per row. The array is stored as passed, so outside changes show up
     * on the next bind.
     */
    public int[] images;
    /**
     * May be null; clicks are then ignored.
     */
    public onCustomAdapterItemClicked listener;

    public CrackGridAdapter() {
    }

    public CrackGridAdapter(int[] dataSet, onCustomAdapterItemClicked listener) {
        images = dataSet;
        this.listener = listener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public BreakImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.image_row_item, viewGroup, false);

        return new BreakImageViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(BreakImageViewHolder viewHolder, final int position) {
        // position is captured at bind time, and the click handler receives that index into
        // images.
        viewHolder.breakImage.setImageResource(images[position]);
        viewHolder.breakImage.setOnClickListener(new ButtonClickListener(this, position, (byte) 0));
    }

    @Override
    public int getItemCount() {
        return images.length;
    }

}
