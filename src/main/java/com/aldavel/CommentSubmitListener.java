package com.aldavel;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Sends the typed comment when the keyboard action is Done.
 */
class CommentSubmitListener implements TextView.OnEditorActionListener {
    final FragmentProductComments activity;
    final InputMethodManager inputManager;

    CommentSubmitListener(FragmentProductComments activity, InputMethodManager inputManager) {
        this.activity = activity;
        this.inputManager = inputManager;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 6 is EditorInfo.IME_ACTION_DONE; returning false lets other actions keep their default
        // handling.
        if (actionId != 6) {
            return false;
        }
        // Empty input still consumes the action. The field is cleared and the keyboard hidden
        // before the server answers.
        if (!this.activity.commentInput.getText().toString().equals("")) {
            new InsertCommentTask(this.activity).execute(new String[]{this.activity.commentInput.getText().toString()});
            this.activity.commentInput.setText("");
            this.inputManager.hideSoftInputFromWindow(this.activity.commentInput.getWindowToken(), 0);
        }
        return true;
    }
}
