// Stand-in for the bundled player controls' playback speed list adapter (type only).
package controls;

public class PickerState extends lists.RowAdapter {
}
