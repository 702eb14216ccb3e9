// Stand-in for the bundled player controls' track list adapter, bound to its popup.
package controls;

public class DialogHolder extends lists.RowAdapter {
    public app.dialog.PickerDialog dialog;

    public DialogHolder(app.dialog.PickerDialog dialog) {
        this.dialog = dialog;
    }
}
