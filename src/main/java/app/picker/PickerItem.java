package app.picker;

/**
 * An entry that a picker can list: the text it shows for the entry.
 */
public interface PickerItem {
    String getPickerViewText();
}
