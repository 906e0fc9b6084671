/*
 * Shows the emotions in cParameters.SharedEmotion as a grid; choosing one starts adding a bookmark
 * for the current user and product detail item at cParameters.BookmarkTime, then closes the screen
 * without waiting for the result.
 */
package com.aldavel;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

public class Dialog_Bookmark extends Activity {
	String RetText;
	String RetVal;
	String BookmarkTime = "";
	String EmotionID = "";
	asycBookmarkOperation objAsycBookmarkOperation;
	AdapterEmotion emotionAdapter;
	GridView dialogbookmark_grid;
	ProgressBar dialogbookmark_progressBar1;
	static final int CUSTOM_DIALOG_ID = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_bookmark);

		try {
			dialogbookmark_progressBar1 = (ProgressBar) findViewById(R.id.dialogbookmark_progressBar1);
			dialogbookmark_grid = (GridView) findViewById(R.id.dialogbookmark_grid);
			// The progress bar starts hidden and is handed to the bookmark operation when an
			// emotion is chosen.
			dialogbookmark_progressBar1.setVisibility(View.GONE);
			emotionAdapter = new AdapterEmotion(this, 0,
					cParameters.SharedEmotion);
			dialogbookmark_grid.setAdapter(emotionAdapter);

			dialogbookmark_grid
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The grid position indexes cParameters.SharedEmotion directly, since
							// the adapter is built on that same list.
							EmotionID = String
									.valueOf(cParameters.SharedEmotion
											.get(position).ID);

							objAsycBookmarkOperation = new asycBookmarkOperation(
									Dialog_Bookmark.this,
									dialogbookmark_progressBar1, false);
							objAsycBookmarkOperation
									.runAsynAddBookmark(
											String.valueOf(cUser.getUserID()),
											String.valueOf(cParameters.objProductDetail.ProductItemID),
											EmotionID, cParameters.BookmarkTime);

							// finish runs right after the request starts, so this screen does not
							// stay open while it completes.
							Dialog_Bookmark.this.finish();

						}
					});
		} catch (Exception ex) {
			// Setup errors are only logged, leaving the activity open with whatever views were set
			// up before the failure.
			Log.v("hata", "Dialog_Bookmark onCreate  : " + ex.toString());
		}

	}

}
