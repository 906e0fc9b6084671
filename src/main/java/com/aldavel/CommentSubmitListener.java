/*
 * Turns the Done action of the comment field into a post: non-empty text goes to
 * InsertCommentTask, then the field is emptied and the keyboard hidden.
 */
package com.aldavel;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class CommentSubmitListener implements TextView.OnEditorActionListener {
    final FragmentProductComments fragment;
    final InputMethodManager inputManager;

    CommentSubmitListener(FragmentProductComments fragment, InputMethodManager inputManager) {
        this.fragment = fragment;
        this.inputManager = inputManager;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false lets other actions keep their default handling.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        // Only exactly empty text is skipped, so spaces alone are still posted. The task starts
        // before setText clears the field, so it gets the typed comment. Done is consumed even
        // when nothing is sent.
        if (!this.fragment.commentInput.getText().toString().equals("")) {
            new InsertCommentTask(this.fragment).execute(this.fragment.commentInput.getText().toString());
            this.fragment.commentInput.setText("");
            this.inputManager.hideSoftInputFromWindow(this.fragment.commentInput.getWindowToken(), 0);
        }
        return true;
    }
}
