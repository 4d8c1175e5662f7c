/*
 * Forwards a click on a grid item to the adapter's listener as the stored index, but only when
 * kind is 0; any other kind ignores the click.
 */
package unnamed;

import android.view.View;

/**
 * Click listener for list items; {@link #kind} selects the behaviour.
 */
public final class ButtonClickListener implements View.OnClickListener {
  public final CrackGridAdapter holder;
  public final int index;
  public final byte kind;

  public ButtonClickListener(CrackGridAdapter holder, int index, byte kind) {
    this.kind = kind;
    this.holder = holder;
    this.index = index;
  }

  @Override
  public void onClick(View view) {
    switch (kind) {
        case 0: {
          onCustomAdapterItemClicked listener = holder.listener;
          // No registered listener means the click is dropped.
          if (listener != null) {
            listener.itemClicked(index);
          }
          return;
        }
    }
  }
}
