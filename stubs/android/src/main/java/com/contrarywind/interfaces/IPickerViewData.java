// Stand-in for IPickerViewData of wheelview 4.0.8 (com.contrarywind.interfaces): an entry that
// gives its own text to the options picker.
package com.contrarywind.interfaces;

public interface IPickerViewData {

    String getPickerViewText();
}
