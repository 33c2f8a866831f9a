/*
 * Reacts only once an edit is complete, and the other two TextWatcher callbacks are empty; the
 * text is read from the EditText given at construction, not from the callback argument.
 */
package com.syririx.gadgetsecure.presentation.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Shows the clear button of the toolbar search field while the field holds text, and hides it when
 * the field is empty.
 */
class ToolBarSearchTextWatcher implements TextWatcher {
    private final ToolBarActivity activity;
    private final EditText editText;

    ToolBarSearchTextWatcher(ToolBarActivity toolbarActivity, EditText etSearch) {
        activity = toolbarActivity;
        editText = etSearch;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Length counts whitespace, so a single space shows the button; clearing the field gives
        // length 0 and hides it.
        activity.setClearSearchVisible(editText.getText().length() > 0);
    }
}
