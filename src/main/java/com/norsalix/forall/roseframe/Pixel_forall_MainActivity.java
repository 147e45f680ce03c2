package com.norsalix.forall.roseframe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixmenia.sdk.activity.IxmeNiaActivity;

import java.io.File;

/**
 * Asks the gallery for a photo, opens the editor on it, then shows what the editor saved in
 * Pixel_forall_Show_Image. A cancel at either step goes back to the start screen.
 */
public class Pixel_forall_MainActivity extends Activity {
	// The picture the editor saved, read by Pixel_forall_Show_Image
	public static File resFile;
	private static final int PICK = 1;
	private static final int EDIT = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on first creation. After a recreation the pick's result still arrives, so the
		// gallery is not asked twice.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel from the gallery or the editor ends here and goes back to the start screen.
		if (resultCode != RESULT_OK) {
			finish();
		} else if (requestCode == PICK) {
			// Millisecond names keep each save a new file, and My Work sorts by modification time.
			File output = new File(workFolder(this), System.currentTimeMillis() + ".png");
			Intent editor = new Intent(this, IxmeNiaActivity.class);
			editor.setData(data.getData());
			editor.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
			startActivityForResult(editor, EDIT);
		} else {
			// The editor returns the EXTRA_OUTPUT Uri, which is a file Uri, so its path is the
			// saved file.
			resFile = new File(data.getData().getPath());
			startActivity(new Intent(this, Pixel_forall_Show_Image.class));
			finish();
		}
	}

	/**
	 * The folder the edited pictures are saved in, which My Work lists
	 */
	static File workFolder(Context context) {
		File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// mkdirs does nothing when the folder already exists.
		folder.mkdirs();
		return folder;
	}
}
