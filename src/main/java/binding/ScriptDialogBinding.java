/*
 * Holds the script editor dialog's root, switch, run button and text field. The clipboard button
 * reads the script from the text field. The text field's layout is accepted by the constructor but
 * not kept.
 */
package binding;

import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/** The views of the script editor dialog (layout dialog_script); classId names the layout. */
public final class ScriptDialogBinding {
    public final RelativeLayout root;
    public final MaterialSwitch scriptSwitch;
    public final Button runButton;
    /**
     * getText returns the field's contents at the moment of the call, so a copy takes whatever the
     * user has typed so far.
     */
    public final TextInputEditText scriptText;
    public final int classId;

    public ScriptDialogBinding(RelativeLayout root, MaterialSwitch scriptSwitch, Button runButton, TextInputEditText scriptText,
            TextInputLayout scriptTextLayout, int classId) {
        this.root = root;
        this.scriptSwitch = scriptSwitch;
        this.runButton = runButton;
        this.scriptText = scriptText;
        this.classId = classId;
    }
}
