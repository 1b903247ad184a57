/*
 * Contract for objects that supply their own display text to a picker view.
 */
package com.evletix.app.einsu.view.wheeltime;

public interface IPickerViewData {
    String getPickerViewText();
}
