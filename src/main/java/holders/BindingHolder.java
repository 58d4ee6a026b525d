package holders;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.textfield.TextInputEditText;

/** The views of the battery shell's edit dialog: its root and the value field; the id names the layout. */
public final class BindingHolder {
    public final LinearLayoutCompat root;
    public final int id;
    public final TextInputEditText content;

    public BindingHolder(LinearLayoutCompat root, int id, TextInputEditText content) {
        this.root = root;
        this.id = id;
        this.content = content;
    }
}
