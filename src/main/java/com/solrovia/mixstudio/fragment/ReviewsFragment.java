/*
 * Builds the reviews screen in one pass in onCreateView: the two texts and the button label come
 * from WZApplication.photographerInfo, and the list shows each review string as one row of
 * item_review. The fragment keeps no state of its own, and adding a review is left to the hosting
 * MainActivity.
 */
package com.solrovia.mixstudio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.activity.MainActivity;
import com.solrovia.mixstudio.entity.PhotographerInfo;

/**
 * The studio's reviews (WZApplication.photographerInfo.reviews) under its two review lines, with a
 * button that asks for a new review through MainActivity.onAddReview.
 */
public class ReviewsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reviews, container, false);
        PhotographerInfo info = WZApplication.photographerInfo;

        ((TextView) view.findViewById(R.id.tv_review_first_line)).setText(info.txtReviewFirstLine);
        ((TextView) view.findViewById(R.id.tv_review_second_line)).setText(info.txtReviewSecondLine);

        Button btnAddReview = (Button) view.findViewById(R.id.btn_add_review);
        btnAddReview.setText(info.txtFacebookReview);
        // The tap casts the host to MainActivity, so in any other activity it would throw
        // ClassCastException.
        btnAddReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).onAddReview();
            }
        });

        ListView listReviews = (ListView) view.findViewById(R.id.list_reviews);
        // ArrayAdapter with only a layout id expects item_review to have a TextView as its root,
        // and fills it with each string.
        listReviews.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_review, info.reviews));
        return view;
    }
}
