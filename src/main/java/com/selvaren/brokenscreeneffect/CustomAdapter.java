package com.selvaren.brokenscreeneffect;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Provide views to RecyclerView with data from _localDataSet.
 */
public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder> {

    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder).
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        public ViewHolder(View view) {
            super(view);

            imageView = (ImageView) view.findViewById(R.id.break_image);
        }

        public ImageView getImageView() {
            return imageView;
        }
    }

    /**
     * One drawable resource id per row. The array is stored as passed, so outside changes show up
     * on the next bind.
     */
    private int[] _localDataSet;
    /**
     * May be null; clicks are then ignored.
     */
    onCustomAdapterItemClicked _listener;

    public CustomAdapter(int[] dataSet, onCustomAdapterItemClicked listener) {
        _localDataSet = dataSet;
        _listener = listener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.image_row_item, viewGroup, false);

        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // position is captured at bind time, and the listener receives that index into
        // _localDataSet.
        viewHolder.getImageView().setImageResource(_localDataSet[position]);
        viewHolder.getImageView().setOnClickListener(v -> {
            if (_listener != null) _listener.itemClicked(position);
        });
    }

    @Override
    public int getItemCount() {
        return _localDataSet.length;
    }

}
