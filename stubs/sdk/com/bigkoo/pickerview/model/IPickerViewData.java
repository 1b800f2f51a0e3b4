// Stand-in for Android-PickerView's IPickerViewData (com.bigkoo.pickerview.model), which Maven Central does not serve.
// An option that names its own text in the picker.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
