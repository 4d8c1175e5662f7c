/*
 * Holds a dialog and a kind byte set at construction; when the dialog appears, onShow runs and
 * changes nothing, so showing behaves as with no listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

/** The before-start dialog being shown: it needs nothing more. */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final Dialog dialog;
    public final byte kind;

    public DialogShowListener(Dialog dialog, byte kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
    }
}
