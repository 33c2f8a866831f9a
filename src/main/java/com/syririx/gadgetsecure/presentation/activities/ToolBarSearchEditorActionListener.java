/*
 * Listens for the keyboard's search action on the toolbar's inline search field and passes the
 * field's current text to handleSearchQuery on the owning ToolBarActivity.
 */
package com.syririx.gadgetsecure.presentation.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

class ToolBarSearchEditorActionListener implements TextView
        .OnEditorActionListener {
    private final ToolBarActivity activity;
    private final EditText editText;

    ToolBarSearchEditorActionListener(ToolBarActivity toolbarActivity,
                                      EditText etSearch) {
        activity = toolbarActivity;
        editText = etSearch;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;

        // Returning true only for IME_ACTION_SEARCH consumes that action; other actions, such as
        // done, return false so that default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.handleSearchQuery(editText.getText()
                    .toString());
            handled = true;
        }
        return handled;
    }
}
