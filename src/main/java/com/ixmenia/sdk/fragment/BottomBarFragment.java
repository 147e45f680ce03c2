/*
 * Shows the strip of editing-tool buttons at the bottom of the main editor and routes each tap.
 * Slider effects, orientation, filters and frames replace this fragment in the bottom-bar
 * container with their own fragment, added to the back stack so Back returns here. Crop, sticker,
 * text and draw start a separate activity for result, after passing it the bitmap from getHdBitmap
 * through a static field. Each tool tap also records a number in activity.toolType. Buttons hidden
 * at creation get no click listener, and the horizontal scroll offset is saved on pause and
 * restored on resume.
 */
package com.ixmenia.sdk.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ixmenia.sdk.R;
import com.ixmenia.sdk.activity.IxmeNiaActivity;
import com.ixmenia.sdk.activity.IxmeNiaCropActivity;
import com.ixmenia.sdk.activity.IxmeNiaDrawActivity;
import com.ixmenia.sdk.activity.IxmeNiaStickerActivity;
import com.ixmenia.sdk.activity.IxmeNiaTextActivity;
import com.ixmenia.sdk.utils.DeviceUtils;

/**
 * This Fragment is used as the default view of {@link com.ixmenia.sdk.activity.IxmeNiaActivity}
 * showing the list of editing tools
 */
public class BottomBarFragment extends Fragment implements View.OnClickListener {
    /**
     * Horizontal scroll offset saved in onPause and restored in onResume, so the list keeps its
     * place when this fragment comes back from the back stack or a sub-activity returns.
     */
    private int scrollPosition;
    //Scroll view wrapping the list of tool buttons
    private HorizontalScrollView scrollView;
    //Parent container view that holds the list of tool buttons
    private LinearLayout buttonContainer;
    //Reference to the parent activity
    private IxmeNiaActivity activity;

    /**
     * Add AdjustFragment by attaching given type indicator as argument
     *
     * @param type indicate which adjustment effect this fragment will be applied
     */
    private void showAdjustFragment(int type) {
        AdjustFragment adjustFragment = new AdjustFragment();
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle args = new Bundle();
        // The key "TYPE" must match the one AdjustFragment.onCreate reads; otherwise its
        // effectType stays 0.
        args.putInt("TYPE", type);
        adjustFragment.setArguments(args);
        // replace takes this fragment out of the container, and addToBackStack lets popBackStack
        // (Back, or the error path in AdjustFragment) bring it back.
        transaction.replace(R.id.ds_photo_editor_bottom_bar_fragment_container, adjustFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Add OrientationFragment
     */
    private void showOrientationFragment() {
        OrientationFragment orientationFragment = new OrientationFragment();
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Same replace-and-back-stack pattern as showAdjustFragment, with no arguments.
        transaction.replace(R.id.ds_photo_editor_bottom_bar_fragment_container, orientationFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Add FilterListFragment
     */
    private void showFilterFragment() {
        FilterListFragment filters = new FilterListFragment();
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Swaps this bar for the filter list; Back brings this bar back.
        transaction.replace(R.id.ds_photo_editor_bottom_bar_fragment_container, filters);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Add FrameListFragment
     */
    private void showFrameFragment() {
        FrameListFragment frameList = new FrameListFragment();
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Swaps this bar for the frame list; Back brings this bar back.
        transaction.replace(R.id.ds_photo_editor_bottom_bar_fragment_container, frameList);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Hide the button linking to the SDK website
     */
    public void hideSdkButton() {
        // Searches only buttonContainer, so it must run after onCreateView has set that field.
        View button = buttonContainer.findViewById(R.id.ds_photo_editor_btn_sdk);
        // Calling it more than once has no further effect.
        if (button != null && button.getVisibility() != View.GONE) {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Handle onClick event when tool buttons is clicked; tools with further options open
     * their fragment, the others start their sub-activity for result
     *
     * @param v the button being clicked
     */
    @Override
    public void onClick(View v) {
        // Tool numbers are separate from the AdjustFragment constants: CONTRAST is 2, but its
        // toolType is 4.
        int id = v.getId();
        if (id == R.id.ds_photo_editor_btn_contrast) {
            showAdjustFragment(AdjustFragment.CONTRAST);
            activity.toolType = 4;
        } else if (id == R.id.ds_photo_editor_btn_saturation) {
            showAdjustFragment(AdjustFragment.SATURATION);
            activity.toolType = 8;
        } else if (id == R.id.ds_photo_editor_btn_exposure) {
            showAdjustFragment(AdjustFragment.EXPOSURE);
            activity.toolType = 3;
        } else if (id == R.id.ds_photo_editor_btn_warmth) {
            showAdjustFragment(AdjustFragment.WARMTH);
            activity.toolType = 10;
        } else if (id == R.id.ds_photo_editor_btn_round_corner) {
            showAdjustFragment(AdjustFragment.ROUND_CORNER);
            activity.toolType = 2;
        } else if (id == R.id.ds_photo_editor_btn_pixelate) {
            showAdjustFragment(AdjustFragment.PIXELATE);
            activity.toolType = 11;
        } else if (id == R.id.ds_photo_editor_btn_sharpness) {
            showAdjustFragment(AdjustFragment.SHARPNESS);
            activity.toolType = 9;
        } else if (id == R.id.ds_photo_editor_btn_vignette) {
            showAdjustFragment(AdjustFragment.VIGNETTE);
            activity.toolType = 5;
        } else if (id == R.id.ds_photo_editor_btn_orientation) {
            showOrientationFragment();
            activity.toolType = 7;
        } else if (id == R.id.ds_photo_editor_btn_filters) {
            showFilterFragment();
            activity.toolType = 0;
        } else if (id == R.id.ds_photo_editor_btn_frame) {
            showFrameFragment();
            activity.toolType = 1;
        } else if (id == R.id.ds_photo_editor_btn_crop) {
            // Each sub-activity gets its input through its static original field, set just before
            // the intent. Each uses its own request code (crop 3, sticker 1, text 2, draw 4), so
            // results can be told apart.
            IxmeNiaActivity.intentResult = null;
            IxmeNiaCropActivity.original = activity.getHdBitmap();
            Intent intent = new Intent(activity, IxmeNiaCropActivity.class);
            activity.startActivityForResult(intent, 3);
            activity.toolType = 6;
        } else if (id == R.id.ds_photo_editor_btn_sticker) {
            IxmeNiaActivity.intentResult = null;
            IxmeNiaStickerActivity.original = activity.getHdBitmap();
            Intent intent = new Intent(activity, IxmeNiaStickerActivity.class);
            activity.startActivityForResult(intent, 1);
            activity.toolType = 13;
        } else if (id == R.id.ds_photo_editor_btn_text) {
            IxmeNiaActivity.intentResult = null;
            IxmeNiaTextActivity.original = activity.getHdBitmap();
            Intent intent = new Intent(activity, IxmeNiaTextActivity.class);
            activity.startActivityForResult(intent, 2);
            activity.toolType = 14;
        } else if (id == R.id.ds_photo_editor_btn_draw) {
            IxmeNiaActivity.intentResult = null;
            IxmeNiaDrawActivity.original = activity.getHdBitmap();
            Intent intent = new Intent(activity, IxmeNiaDrawActivity.class);
            activity.startActivityForResult(intent, 4);
            activity.toolType = 12;
        } else if (id == R.id.ds_photo_editor_btn_sdk) {
            // Opens the link with ACTION_VIEW in whatever app handles it, and leaves toolType
            // unchanged.
            Uri uri = Uri.parse("https://www.vendor.example/");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        }
    }



    /**
     * Retrieve parent view components and setup listener
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ds_photo_editor_main_bottom_bar, container, false);
        // The cast requires this fragment to be hosted by IxmeNiaActivity; any other host
        // throws ClassCastException here.
        activity = (IxmeNiaActivity) getActivity();
        // Kept so onPause and onResume can read and restore its scroll offset.
        scrollView = (HorizontalScrollView) v.findViewById(R.id.ds_photo_editor_main_bottom_bar_scroll_view);
        buttonContainer = (LinearLayout) v.findViewById(R.id.ds_photo_editor_main_bottom_bar_button_container);

        //Hide SDK link button
        if (DeviceUtils.shouldHideSdkButton(activity)) {
            hideSdkButton();
        }

        //Hide buttons listed in the arguments
        int[] toolsToHide = getArguments().getIntArray(IxmeNiaActivity.TOOLS_TO_HIDE);
        // Entries are child positions within buttonContainer, not view ids. For example, [0, 3]
        // hides the first and fourth buttons; positions out of range give null and are skipped.
        if (toolsToHide != null && toolsToHide.length > 0) {
            for (int i = 0; i < toolsToHide.length; i++) {
                View view = buttonContainer.getChildAt(toolsToHide[i]);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }

        // Only visible buttons get a listener, so buttons hidden by position and the hidden SDK
        // button cannot be clicked.
        for (int i = 0; i < buttonContainer.getChildCount(); i++) {
            View view = buttonContainer.getChildAt(i);
            if (view.getVisibility() != View.GONE) {
                view.setOnClickListener(this);
            }
        }

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved here because replacing this fragment with a tool fragment destroys its view along
        // with the scroll position.
        scrollPosition = scrollView.getScrollX();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the offset in the view rebuilt by onCreateView.
        scrollView.setScrollX(scrollPosition);
    }
}
