package app.dialogs;

import android.content.Context;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * The app's alert dialog builder: a Material one, with a theme overlay id or 0 for the default.
 */
public class DialogBuilder extends MaterialAlertDialogBuilder {
    public DialogBuilder(Context context, int overrideThemeResId) {
        super(context, overrideThemeResId);
    }
}
