/*
 * Item-click handler for a list dialog that forwards the clicked position, together with the held
 * dialog, to the params' click listener. Afterwards it dismisses the dialog unless the list is
 * single-choice, in which case the dialog stays open.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final DialogParams controller;
    public final DialogController dialogHolder;

    public DialogItemClickListener(DialogParams controller, DialogController dialogHolder) {
        this.controller = controller;
        this.dialogHolder = dialogHolder;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DialogParams params = this.controller;
        DialogInterface.OnClickListener listener = params.onClickListener;
        // onClickListener is used without a null check, so it must be set before an item is
        // clicked.
        listener.onClick(this.dialogHolder.dialog, position);
        if (params.singleChoice) {
            return;
        }
        this.dialogHolder.dialog.dismiss();
    }
}
