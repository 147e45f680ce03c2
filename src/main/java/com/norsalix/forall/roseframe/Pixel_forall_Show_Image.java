/*
 * Shows one finished image file at full screen width inside a square frame, and lets the user
 * share it, delete it after a confirmation, or go back to the start screen. onCreate builds the
 * banner and interstitial ads, takes the file from the main activity's static field or from saved
 * state, loads it with Glide, and prepares the delete dialog that delete(View) shows later. The
 * isPause flag is set by onPause and cleared by onResume, so an interstitial that loads late does
 * not appear while the screen is in the background.
 */
package com.norsalix.forall.roseframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;

public class Pixel_forall_Show_Image extends Activity {
	// View
	ImageView imageFinal;
	/**
	 * The image on show; Glide, share, the delete dialog and onSaveInstanceState all read it.
	 */
	File resultingfile;
	/**
	 * Built once in onCreate and shown again on each delete(View) call.
	 */
	AlertDialog.Builder builder;

	// Layout
	LinearLayout frame;

	ImageView btnEBack;

	private AdView adView;
	private InterstitialAd interstitialAd;
	/**
	 * True between onPause and onResume; the interstitial's load callback checks it.
	 */
	private boolean isPause = false;

	private void initBannerAd() {
		adView = new AdView(this, getResources().getString(R.string.banner),
				AdSize.BANNER_HEIGHT_50);
		LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
		adContainer.addView(adView);
		adView.loadAd();
	}

	public void loadInterstitial() {
		interstitialAd = new InterstitialAd(getApplicationContext(),
				getResources().getString(R.string.intertial));

		// Set listeners for the Interstitial Ad
		interstitialAd.setAdListener(new InterstitialAdListener() {

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onAdLoaded(Ad ad) {
				// The ad can finish loading after the user has left, so it is shown only while the
				// screen is resumed.
				if (!isPause) {
					interstitialAd.show();
				}
			}

			@Override
			public void onError(Ad ad, AdError adError) {

			}

			@Override
			public void onInterstitialDismissed(Ad ad) {

			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}

		});
		interstitialAd.loadAd();
	}

	@Override
	protected void onPause() {
		isPause = true;
		if (interstitialAd != null) {
			// This runs on every pause, and loadInterstitial is called only from onCreate, so
			// after returning no new interstitial is loaded.
			interstitialAd.destroy();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPause = false;
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initBannerAd and the findViewById calls, which look up views in this
		// layout.
		setContentView(R.layout.pixel_forall_activity_show__image);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		/* 	Initialize View			*/
		imageFinal = (ImageView) findViewById(R.id.imageFinal);

		//banner facebook ad start
		initBannerAd();
		loadInterstitial();
		//facebook end

		frame = (LinearLayout) findViewById(R.id.sFrame);
		btnEBack = (ImageView) findViewById(R.id.btnEBack);

		// Read from a static field on the main activity, so it is null if this screen is opened
		// without the main activity having set it. Glide, share and delete all depend on it; a
		// recreated screen takes it back from its saved state.
		resultingfile = savedInstanceState == null ? Pixel_forall_MainActivity.resFile
				: (File) savedInstanceState.getSerializable("resultingfile");

		Glide.with(Pixel_forall_Show_Image.this).load(resultingfile).into(imageFinal);

		/* 	For Square Frame	*/

		Resources res = getApplicationContext().getResources();
		// The same width is used for both sides to make the frame square; a 1080-pixel-wide screen
		// gives a 1080 x 1080 frame.
		int width = res.getDisplayMetrics().widthPixels;

		ViewGroup.LayoutParams params = frame.getLayoutParams();
		params.height = width;
		params.width = width;
		frame.setLayoutParams(params);


		btnEBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				gotoMain();
			}
		});

		builder = new AlertDialog.Builder(this);
		builder.setTitle("Confirm Delete....");
		builder.setMessage("Are you sure, You want to delete this File?");
		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// File.delete returns false when nothing was removed, and the toast
						// reports either outcome; the screen goes back to the start screen in both
						// cases.
						Toast.makeText(Pixel_forall_Show_Image.this, resultingfile.delete()
								? "File is deleted!!!" : "File is not deleted!!!", Toast.LENGTH_SHORT)
								.show();
						gotoMain();
					}
				});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.cancel();
			}
		});

	}// Oncreate End

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("resultingfile", resultingfile);
	}

	public void delete(View view) {
		builder.show();
	}


	public void share(View v) {
		// The URI authority is the package name plus ".provider", and getUriForFile throws
		// IllegalArgumentException for a file outside that provider's configured paths.
		Uri selectedImageUri = FileProvider.getUriForFile(
				Pixel_forall_Show_Image.this,
				getPackageName() + ".provider",
				resultingfile);

		String link = "Download:-"
				+ getResources().getString(
				R.string.app_name)
				+ "\nFrom This Link:-"
				+ getResources().getString(
				R.string.my_url)
				+ getPackageName();

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, link);
		shareIntent.setType("text/plain");
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, selectedImageUri);
		startActivity(Intent.createChooser(shareIntent, "Share Using"));
	}



	@Override
	public void onBackPressed() {
		// super finishes this activity, then gotoMain opens the start screen; with CLEAR_TOP, an
		// existing start screen in the task has the activities above it finished instead of
		// gaining a second copy.
		super.onBackPressed();
		gotoMain();
	}

	public void gotoMain(){
		Intent intent = new Intent(getApplicationContext(),Pixel_forall_Start.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
