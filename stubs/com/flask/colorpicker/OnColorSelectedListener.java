/*
 * Replacement for the QuadFlask colour picker's listener, which no registry here serves: hears each
 * colour the user touches in the picker.
 */
package com.flask.colorpicker;

public interface OnColorSelectedListener {

    void onColorSelected(int selectedColor);
}
