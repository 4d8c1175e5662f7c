package unnamed;

/**
 * A crack grid's item click: the index into its images.
 */
public interface onCustomAdapterItemClicked {
    void itemClicked(int position);
}
