/*
 * Creates and binds a holder for every adapter item at once inside a GridLayout in a ScrollView;
 * unlike androidx, nothing is recycled, viewType is always 0, setHasFixedSize is ignored, and any
 * layout manager but GridLayoutManager fails the cast.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for androidx's RecyclerView (its AAR can't be linked here): a vertically scrolling grid
 * that creates and binds a view holder for every item of its adapter, in equal columns as its
 * GridLayoutManager says. Nothing is recycled; notifyItemChanged binds that item again.
 */
public class RecyclerView extends ScrollView {
    private final GridLayout grid;
    private final List<ViewHolder> holders = new ArrayList<>();
    private Adapter adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new GridLayout(context);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layout) {
        grid.setColumnCount(((GridLayoutManager) layout).spanCount);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        grid.removeAllViews();
        holders.clear();
        int span = grid.getColumnCount();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            ViewHolder holder = adapter.onCreateViewHolder(grid, 0);
            adapter.onBindViewHolder(holder, position);
            holders.add(holder);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(position / span), GridLayout.spec(position % span, 1f));
            params.width = 0;
            grid.addView(holder.itemView, params);
        }
    }

    @SuppressWarnings("unchecked")
    void bindAgain(int position) {
        adapter.onBindViewHolder(holders.get(position), position);
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyItemChanged(int position) {
            if (recyclerView != null) recyclerView.bindAgain(position);
        }
    }
}
