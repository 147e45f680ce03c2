/*
 * Shows one saved image from the My Work screen in a square frame, with share and a confirmed
 * delete. Both the back button and a finished delete close this activity instead of opening
 * another screen. The file comes from Pixel_forall_MyWork's static field or, after recreation,
 * from saved state. A successful delete sets result code SAVE before finishing, so a caller
 * started for a result can tell that the file was removed. The ad setup and the isPause handling
 * follow the same pattern as the image-showing screen.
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

public class Pixel_forall_Show_MyWork extends Activity {

	ImageView imageFinal;
	/**
	 * Saved under "resultingfile" in onSaveInstanceState and used by Glide, share and delete.
	 */
	File resultingfile;
	AlertDialog.Builder builder;
	LinearLayout frame;
	ImageView btnEBack;
	private AdView adView;
	private InterstitialAd interstitialAd;
	/**
	 * Set in onPause and cleared in onResume; it stops the interstitial from showing while the
	 * screen is in the background.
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
				// Shows the ad only if it loads while the screen is still resumed.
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
			// The interstitial is destroyed on each pause and is not loaded again on resume.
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

	/**
	 * Result code passed to setResult after a successful delete; a caller that used
	 * startActivityForResult receives 10 as resultCode.
	 */
	int SAVE = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pixel_forall_activity_showmywork);
		// Runs after setContentView because it looks up banner_container in this layout.
		initBannerAd();
		loadInterstitial();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


		imageFinal = (ImageView) findViewById(R.id.imageFinal);
		frame = (LinearLayout) findViewById(R.id.sFrame);
		btnEBack = (ImageView) findViewById(R.id.btnEBack);
		// Static hand-off from Pixel_forall_MyWork; it must be set before this activity starts,
		// and a recreated one takes it back from its saved state.
		resultingfile = savedInstanceState == null ? Pixel_forall_MyWork.resFile
				: (File) savedInstanceState.getSerializable("resultingfile");
		Glide.with(Pixel_forall_Show_MyWork.this).load(resultingfile)
				.into(imageFinal);

		Resources res = getApplicationContext().getResources();
		// Used for both width and height, so a 720-pixel-wide screen gives a 720 x 720 frame.
		int width = res.getDisplayMetrics().widthPixels;

		ViewGroup.LayoutParams params = frame.getLayoutParams();
		params.height = width;
		params.width = width;
		frame.setLayoutParams(params);

		btnEBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Closes this screen and returns to the activity below it, with no result set.
				finish();
			}
		});

		builder = new AlertDialog.Builder(this);
		builder.setTitle("Confirm Delete....");
		builder.setMessage("Are you sure, You want to delete this File?");
		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialogInterface,
										int i) {
						// SAVE is returned only when the file was actually removed.
						boolean deleted = resultingfile.delete();
						Toast.makeText(Pixel_forall_Show_MyWork.this, deleted
								? "File is deleted!!!" : "File is not deleted!!!", Toast.LENGTH_SHORT)
								.show();
						// The intent has no extras, so only the result code signals the delete;
						// after a failed delete no result is set, and the caller gets
						// RESULT_CANCELED.
						Intent returnIntent = new Intent();
						if (deleted) {
							setResult(SAVE, returnIntent);
						}
						finish();
					}
				});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.cancel();
			}
		});

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets a recreated activity restore the same file instead of reading the static field
		// again.
		outState.putSerializable("resultingfile", resultingfile);
	}

	public void delete(View v) {
		builder.show();
	}

	public void share(View v) {
		// Throws IllegalArgumentException if the file lies outside the paths set for the
		// package-name-plus-".provider" authority.
		Uri selectedImageUri = FileProvider.getUriForFile(
				Pixel_forall_Show_MyWork.this,
				getPackageName() + ".provider",
				resultingfile);

		String link = "Download:-" + getResources().getString(R.string.app_name) + "\nFrom This Link:-" + getResources().getString(R.string.my_url) + getPackageName();

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, link);
		shareIntent.setType("text/plain");
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, selectedImageUri);
		startActivity(Intent.createChooser(shareIntent, "Share Using"));
	}

	@Override
	public void onBackPressed() {
		// The default handling finishes the activity without a result.
		super.onBackPressed();

	}
}
