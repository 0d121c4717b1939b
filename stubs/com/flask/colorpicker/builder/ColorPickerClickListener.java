/*
 * Replacement for the QuadFlask colour picker's button listener, which no registry here serves:
 * the positive button hands over the chosen colour.
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {

    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
