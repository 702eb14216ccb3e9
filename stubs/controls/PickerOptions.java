// Stand-in for the bundled player controls' settings list (its row labels).
package controls;

public class PickerOptions {
    public final String[] labels = new String[2];
}
