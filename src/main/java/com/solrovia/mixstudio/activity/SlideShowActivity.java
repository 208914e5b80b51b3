/*
 * Pages through the photos in the static photosArray, opening at selectedPhoto; callers must set
 * both before starting this screen. Each page is an ImageFragment that loads its photo's url with
 * a rotation taken from the activity's rotateAngles at its index. Rotating changes only the
 * current page's angle and then rebuilds the pager so the pages reload with the new angles.
 */
package com.solrovia.mixstudio.activity;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.ImageInfo;
import com.solrovia.mixstudio.utils.PicassoLoader;

import java.util.ArrayList;

public class SlideShowActivity extends BaseActivity {
    public static ArrayList<ImageInfo> photosArray = new ArrayList<ImageInfo>();
    public static ImageInfo selectedPhoto;

    PagerAdapter mAdapter;
    ViewPager viewPager;
    int angle;
    /**
     * Keyed by pager index; an index that was never rotated reads 0.
     */
    SparseIntArray rotateAngles = new SparseIntArray();
    boolean isPhotographer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_show);

        isPhotographer = getIntent().getBooleanExtra("IsPhotographer", false);

        // Without photos or a selected photo there is nothing to show, so the activity closes
        // before any adapter is created.
        if (photosArray == null || selectedPhoto == null) {
            finish();
            return;
        }

        mAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(photosArray.indexOf(selectedPhoto));
    }

    public void onRotate90(View v) {
        int index = viewPager.getCurrentItem();
        angle = rotateAngles.get(index);
        // The angle cycles 0, 90, 180, 270, 0; for example, 270 + 90 = 360 and 360 % 360 = 0.
        angle = (angle + 90) % 360;
        // The latest angle is also kept in the shared WZApplication.angel; each page reads its own
        // from rotateAngles.
        WZApplication.angel = angle;

        rotateAngles.put(index, angle);
        // A new adapter forces the pages to be recreated so their fragments read the updated
        // angle. Setting an adapter resets the position, so the current index is restored on the
        // next line.
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(index);
    }

    public class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            ImageFragment fragment = new ImageFragment();
            fragment.index = i;
            fragment.setRetainInstance(true);
            return fragment;
        }

        @Override
        public int getCount() {
            return photosArray.size();
        }
    }

    public static class ImageFragment extends Fragment {
        public int index;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView view = new ImageView(getActivity());
            String medium = photosArray.get(index).url;

            // The angle is read through a cast of the host to SlideShowActivity, so this fragment
            // depends on being hosted by this activity.
            PicassoLoader.loadImage(getActivity(), view, medium, (float) ((SlideShowActivity) getActivity()).rotateAngles.get(index));
            return view;
        }
    }
}
