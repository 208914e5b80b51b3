/*
 * Shows a mood board's images as a swipeable pager with left and right arrow buttons, plus a
 * button that moves on to the date and cover screen with the board's id. The board arrives as a
 * parcelable intent extra and is kept in a static field that the static page fragments read by
 * index; onDestroy clears it. The pager adapter is attached only after the first image has been
 * fetched on a background thread, because that image's shape decides the screen orientation. Only
 * logged-in users get past onCreate.
 */
package com.solrovia.mixstudio.activity;

import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.MoodboardInfo;
import com.solrovia.mixstudio.utils.ResolutionSet;

public class MoodBoardDetailActivity extends BaseActivity {
    String TAG = "MoodBoardDetailActivity";
    String EXTRA_MOODBOARD_INFO = "MoodBoardDetailActivity.EXTRA_MOODBOARD_INFO";

    /**
     * Static so the static page fragment can reach the board without a reference to the activity;
     * it is valid only between onCreate and onDestroy.
     */
    public static MoodboardInfo moodboardInfo = null;

    public PagerAdapter mAdapter;
    public  ViewPager viewPager ;

    /**
     * The key used here must match EXTRA_MOODBOARD_INFO, which onCreate reads.
     */
    public static android.content.Intent newIntent(android.content.Context context, MoodboardInfo moodboardInfo) {
        android.content.Intent intent = new android.content.Intent(context, MoodBoardDetailActivity.class);
        intent.putExtra("MoodBoardDetailActivity.EXTRA_MOODBOARD_INFO", moodboardInfo);
        return intent;
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_moodboard_detail);

        // The login check runs before the extra is read, so a user without a session never sees
        // the board.
        if(WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }
        moodboardInfo = getIntent().getParcelableExtra(EXTRA_MOODBOARD_INFO);
        if(moodboardInfo == null) {
            finish();
            return;
        }

        initLayout();
    }


    @Override
    protected void onDestroy() {
        moodboardInfo = null;
        super.onDestroy();
    }

    /**
     * One pager page: loads a single board image into an image view, with a spinner that hides
     * when Picasso reports success or failure.
     */
    public static class MoodBoardImageFragment extends Fragment {
        private static final String TAG = "MoodBoardImageFragment";
        /**
         * Position in moodboardInfo.images; the adapter sets it before the fragment is attached,
         * and it must be in range.
         */
        public int index;

        @Override
        public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
            android.view.View contentView = inflater.inflate(R.layout.fragment_user_slide_show_image_scrollable, container, false);
            ResolutionSet._instance.iterateChild(contentView);
            final ImageView iv = (ImageView) contentView.findViewById(R.id.image_view);
            final ProgressBar progress = (ProgressBar) contentView.findViewById(R.id.progressLoading);

            // Reads the board through the static field, so this works only while the activity is
            // alive.
            String imgURL =  com.solrovia.mixstudio.utils.GlobalFunc.encodeUrl(moodboardInfo.images.get(index));
            Log.d(TAG, "Load image from " + imgURL);

            com.squareup.picasso.Picasso.with(getActivity())
                    .load(imgURL)
                    .into(iv, new com.squareup.picasso.Callback.EmptyCallback() {
                        @Override
                        public void onSuccess() {
                            progress.setVisibility(View.GONE);
                            super.onSuccess();
                        }

                        @Override
                        public void onError() {
                            progress.setVisibility(View.GONE);
                            iv.setImageResource(android.R.color.darker_gray); //TODO image placeholder for error loading
                        }
                    });

            return contentView;
        }
    }

    /**
     * getCount reads the static board's image list directly, so the board must be set whenever the
     * pager asks for it.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls getItem only for positions whose fragment the fragment
         * manager does not already hold; each new fragment only gets its index.
         */
        @Override
        public Fragment getItem(int i) {
            MoodBoardImageFragment moodBoardImageFragment = new MoodBoardImageFragment();
            moodBoardImageFragment.index = i;
            // A retained instance keeps its index field across configuration changes.
            moodBoardImageFragment.setRetainInstance(true);
            return moodBoardImageFragment;
        }

        @Override
        public int getCount() {
            return moodboardInfo.images.size();
        }
    }

    /**
     * Wires the pager, the arrows and the finish button. With an empty image list nothing is
     * fetched, so the adapter is never attached and the spinner stays visible.
     */
    public void initLayout() {
        mAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        final android.widget.ProgressBar progressBar = (android.widget.ProgressBar)findViewById(R.id.progressLoading);
        final android.widget.ImageButton btnArrowLeft = (android.widget.ImageButton)findViewById(R.id.btn_left_arrow);
        final android.widget.ImageButton btnArrowRight = (android.widget.ImageButton)findViewById(R.id.btn_right_arrow);

        android.widget.Button buttonFinishSelection = (android.widget.Button)findViewById(R.id.button_finish_selection);
        buttonFinishSelection.setText(WZApplication.photographerInfo.txtYesThisMyStyle);
        buttonFinishSelection.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                startActivity(UpdateDateCoverActivity.newIntent(MoodBoardDetailActivity.this, moodboardInfo.id));
            }
        });

        if (!moodboardInfo.images.isEmpty()) {
            final String firstImage = moodboardInfo.images.get(0);
            android.os.AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Picasso's get() blocks, so it runs on a background thread through
                        // AsyncTask.execute. The URL is encoded as the pages encode it.
                        final android.graphics.Bitmap bmp = com.squareup.picasso.Picasso.with(MoodBoardDetailActivity.this).load(com.solrovia.mixstudio.utils.GlobalFunc.encodeUrl(firstImage)).get();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Left before the image came: onDestroy has cleared the static info.
                                if (isDestroyed()) return;
                                // A first image wider than it is tall locks landscape, and
                                // anything else locks portrait: 1600x900 gives landscape, 800x800
                                // gives portrait.
                                if(bmp.getWidth() > bmp.getHeight()) {
                                    setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                }
                                else {
                                    setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                }
                                // Pages exist only once the adapter is attached here. The pager
                                // starts at position 0, so the left arrow is disabled to match.
                                viewPager.setAdapter(mAdapter);
                                progressBar.setVisibility(View.GONE);
                                btnArrowLeft.setEnabled(false);
                                btnArrowLeft.setAlpha(0.5f);
                            }
                        });

                    } catch (java.io.IOException e) {
                        // Toasts must be shown from the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                android.widget.Toast.makeText(MoodBoardDetailActivity.this, "Exception", android.widget.Toast.LENGTH_SHORT).show();
                            }
                        });
                        e.printStackTrace();
                    }
                }
            });
        }

        // Keeps the arrows in step with the page: position 0 disables left, the last position
        // disables right, and anything between enables both. With five images, page 4 disables the
        // right arrow.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if(position == 0) {
                    btnArrowLeft.setEnabled(false);
                    btnArrowLeft.setAlpha(0.5f);
                    btnArrowRight.setEnabled(true);
                    btnArrowRight.setAlpha(1);
                }else if(position == viewPager.getAdapter().getCount() - 1) {
                    btnArrowRight.setEnabled(false);
                    btnArrowRight.setAlpha(0.5f);
                    btnArrowLeft.setEnabled(true);
                    btnArrowLeft.setAlpha(1);
                } else {
                    btnArrowLeft.setAlpha(1);
                    btnArrowRight.setAlpha(1);
                    btnArrowRight.setEnabled(true);
                    btnArrowLeft.setEnabled(true);
                }
            }
        });

        btnArrowLeft.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // ViewPager clamps the requested item into range, so a tap at either end stays on
                // the same page.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });

        btnArrowRight.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });
    }
}
