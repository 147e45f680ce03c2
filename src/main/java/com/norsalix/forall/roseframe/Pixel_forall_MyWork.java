package com.norsalix.forall.roseframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The saved pictures in a grid, newest first. A tap opens one in Pixel_forall_Show_MyWork, and
 * the grid reloads when that screen reports a delete.
 */
public class Pixel_forall_MyWork extends Activity {
	// The picture tapped, read by Pixel_forall_Show_MyWork
	public static File resFile;
	// Result code of Pixel_forall_Show_MyWork after a delete
	private static final int SAVE = 10;
	GridView grid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pixel_forall_activity_mywork);
		grid = (GridView) findViewById(R.id.grid);
		// Shown instead of the grid when the folder has no files.
		grid.setEmptyView(findViewById(R.id.empty));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				resFile = (File) parent.getItemAtPosition(position);
				startActivityForResult(new Intent(Pixel_forall_MyWork.this,
						Pixel_forall_Show_MyWork.class), 1);
			}
		});
		load();
	}

	private void load() {
		File[] files = Pixel_forall_MainActivity.workFolder(this).listFiles();
		Arrays.sort(files, new Comparator<File>() {

			@Override
			public int compare(File a, File b) {
				// Arguments are reversed so the newest file comes first.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		// Square cells, three to a row as the layout's grid has
		final int side = getResources().getDisplayMetrics().widthPixels / 3;
		grid.setAdapter(new ArrayAdapter<File>(this, 0, files) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused and only gets a new picture.
				ImageView image = convertView != null ? (ImageView) convertView
						: new ImageView(Pixel_forall_MyWork.this);
				// Set on every call, so reused and new cells share the same square size.
				image.setLayoutParams(new GridView.LayoutParams(side, side));
				// Glide loads off the main thread and replaces any earlier request on a reused
				// view.
				Glide.with(Pixel_forall_MyWork.this).load(getItem(position)).into(image);
				return image;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, including Back, keeps the grid as it is.
		if (resultCode == SAVE) {
			load();
		}
	}
}
