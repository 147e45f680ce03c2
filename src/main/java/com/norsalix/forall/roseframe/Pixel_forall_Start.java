package com.norsalix.forall.roseframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher: "Start" edits a new photo, "My Work" lists the saved ones.
 */
public class Pixel_forall_Start extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pixel_forall_activity_start);
	}

	/**
	 * Public with a View parameter, the form a layout's onClick handler takes.
	 */
	public void start(View view) {
		startActivity(new Intent(this, Pixel_forall_MainActivity.class));
	}

	/**
	 * Public with a View parameter, the form a layout's onClick handler takes.
	 */
	public void myWork(View view) {
		startActivity(new Intent(this, Pixel_forall_MyWork.class));
	}
}
