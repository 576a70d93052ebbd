/*
 * Single-method interface, so a caller may pass a lambda that takes the chosen ChoiceItem.
 */
package com.jalrato.breakin.inspection.helper;

import com.jalrato.breakin.inspection.drawing.ChoiceItem;

/**
 * Receives the item picked in AutocompleteDialog.
 */
public interface ResultListener {
    void onResult(ChoiceItem item);
}
