/*
 * Keeps mVisitors as the single backing list of an ArrayAdapter and refills it from the server
 * each time the screen resumes. The fetch asks GetListVisitorsStatusTask for status 3; its
 * callback clears and refills the list, notifies the adapter and puts the count in the title. A
 * delete runs DeleteGuestTask and, once it reports done, reloads the whole list rather than
 * removing the row locally.
 */
package com.solrovia.mixstudio.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.StatisticsInfo;
import com.solrovia.mixstudio.entity.VisitorInfo;
import com.solrovia.mixstudio.network.DeleteGuestTask;
import com.solrovia.mixstudio.network.GetListVisitorsStatusTask;
import com.solrovia.mixstudio.view.TopNavigationBar;

import java.util.ArrayList;

/** Lists the guests who are not coming (status 3); a guest can be deleted from the list. */
public class NoCommingActivity extends BaseActivity {
    TopNavigationBar mTopBar;
    /**
     * The adapter holds this same list object, so it must be cleared and refilled in place, never
     * replaced.
     */
    ArrayList<VisitorInfo> mVisitors = new ArrayList<>();
    ArrayAdapter<VisitorInfo> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_no_comming);
        mTopBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        mTopBar.setTitle(WZApplication.photographerInfo.txtNotComing);
        // Given tv_name, the base adapter first writes each item's toString there; getView then
        // overwrites it with the visitor's name.
        mAdapter = new ArrayAdapter<VisitorInfo>(this, R.layout.item_statistics_no_comming, R.id.tv_name, mVisitors) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // info is final so the row's delete listener captures this row's visitor; the
                // listener is set again on each bind because a recycled row still has the previous
                // one.
                final VisitorInfo info = mVisitors.get(position);
                ((TextView) row.findViewById(R.id.tv_name)).setText(info.name);
                ((TextView) row.findViewById(R.id.tv_phone)).setText(info.phone);
                row.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteGuest(info);
                    }
                });
                return row;
            }
        };
        ((ListView) findViewById(R.id.no_comming_list)).setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list on every return to the screen.
        loadNoCommings();
    }

    public void loadNoCommings() {
        new GetListVisitorsStatusTask(this, 3, true, new GetListVisitorsStatusTask.OnGetVisitorsListner() {
            @Override
            public void OnGetVisitors(StatisticsInfo statistic, ArrayList<VisitorInfo> visitors, String baseUrl) {
                mVisitors.clear();
                // A null list from the task leaves the screen empty instead of failing.
                if (visitors != null) mVisitors.addAll(visitors);
                mAdapter.notifyDataSetChanged();
                // The count shown comes from the statistic, not the list size; e.g. a count of 4
                // gives the not-coming text followed by (4).
                if (statistic != null)
                    mTopBar.setTitle(String.format("%s(%d)", WZApplication.photographerInfo.txtNotComing, statistic.count));
            }
        }).execute();
    }

    public void deleteGuest(VisitorInfo info) {
        new DeleteGuestTask(this, info.id, true, new DeleteGuestTask.OnDeleteGuestListener() {
            @Override
            public void onDeleted() {
                // Reloading after a delete keeps both the rows and the count in step with the
                // server.
                loadNoCommings();
            }
        }).execute();
    }

    @Override
    public void onTopLeftClick(View v) {
        finish();
    }
}
