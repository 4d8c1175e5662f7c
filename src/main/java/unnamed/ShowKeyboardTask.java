package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.selvaren.brokenscreeneffect.CustomizeActivity;

/** Shows the soft keyboard for the time dialog's field, once the dialog is on screen. */
public final class ShowKeyboardTask implements Runnable {
    public final CustomizeActivity activity;
    public final EditText editText;

    public ShowKeyboardTask(CustomizeActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final void run() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
