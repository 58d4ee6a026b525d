package dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

/**
 * When a dialog with a text field shows, the field takes the focus with its text selected and the
 * keyboard opens. Mode 1 takes the context from the host itself, mode 2 from the host fragment.
 */
public final class ShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final EditText field;
    public final Object host;
    public final int mode;

    public ShowListener(AlertDialog dialog, EditText field, Object host, int mode) {
        this.dialog = dialog;
        this.field = field;
        this.host = host;
        this.mode = mode;
    }

    @Override
    public final void onShow(DialogInterface d) {
        Context context = mode == 2 ? ((Fragment) host).requireContext() : (Context) host;
        field.requestFocus();
        field.selectAll();
        InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
    }
}
