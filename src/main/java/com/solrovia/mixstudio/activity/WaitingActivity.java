/*
 * Lists the guests waiting to answer an invitation and lets the host re-invite one guest,
 * re-invite all of them, or edit one. Each time the screen resumes, the list is requested again,
 * and the response refills a list that the adapter reads directly, then updates the title with the
 * total count. Re-invites go to ThanksActivity as matching lists of phones and links; edits go to
 * EditGuestActivity with the guest's fields.
 */
package com.solrovia.mixstudio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.PhotographerInfo;
import com.solrovia.mixstudio.entity.StatisticsInfo;
import com.solrovia.mixstudio.entity.VisitorInfo;
import com.solrovia.mixstudio.network.GetListVisitorsStatusTask;
import com.solrovia.mixstudio.utils.ResolutionSet;
import com.solrovia.mixstudio.view.TopNavigationBar;

import java.util.ArrayList;

public class WaitingActivity extends BaseActivity {

    TopNavigationBar mTopBar;
    ListView lvWaitings;
    /**
     * The same list object is cleared and refilled by each response and never replaced, because
     * the adapter reads it directly.
     */
    ArrayList<VisitorInfo> mVisitors = new ArrayList<VisitorInfo>();
    WaitingAdapter mAdapter;
    StatisticsInfo mStatistic;
    /**
     * Per-guest links are built by joining this prefix from the response with each guest's
     * postfix.
     */
    String mBaseUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_waitings);

        // init sets up the list and loadResources finds the top bar; both finish in onCreate,
        // before onResume starts the request whose response sets the title.
        init();
        loadResources();
    }

    public void loadResources() {

        PhotographerInfo info = WZApplication.photographerInfo;

        mTopBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        mTopBar.setTitle(info.txtWaitingResponse);

        // setTextOfView is passed the view id and its text, the label for re-inviting everyone.
        setTextOfView(R.id.tv_reinvite, info.txtReinviteAll);
    }

    public void init() {
        lvWaitings = (ListView) findViewById(R.id.waiting_list);
        mAdapter = new WaitingAdapter(this);
        lvWaitings.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting on every resume refreshes the list after returning from the edit or thanks
        // screens.
        loadWaitings();
    }

    public void loadWaitings() {
        // The status number 2 is passed to the request as it is.
        new GetListVisitorsStatusTask(this, 2L, true, new GetListVisitorsStatusTask.OnGetVisitorsListner() {
            @Override
            public void OnGetVisitors(StatisticsInfo statistic, ArrayList<VisitorInfo> visitors, String baseurl) {
                mStatistic = statistic;
                mVisitors.clear();
                // A null visitor list leaves the list empty rather than keeping the old rows.
                if (visitors != null) {
                    mVisitors.addAll(visitors);
                }
                mBaseUrl = baseurl;
                mAdapter.notifyDataSetChanged();

                PhotographerInfo info = WZApplication.photographerInfo;
                // With a statistic count of 3 the title reads the waiting-response text followed
                // by "(3)"; without a statistic the plain title stays.
                if (mStatistic != null)
                    mTopBar.setTitle(String.format("%s(%d)", info.txtWaitingResponse, mStatistic.count));
            }
        }).execute();
    }


    @Override
    public void onTopLeftClick(View v) {
        finish();
    }

    /**
     * Sends every listed guest's phone, each with an empty link, so both lists keep the same
     * length and order.
     */
    public void onReInvite(View v) {
        Intent intent = new Intent(WaitingActivity.this, ThanksActivity.class);

        ArrayList<String> phones = new ArrayList<String>();
        ArrayList<String> urls = new ArrayList<String>();

        for (int i = 0; i < mVisitors.size(); i++) {
            phones.add(mVisitors.get(i).phone);
            urls.add("");
        }

        intent.putExtra("type", 1);
        intent.putStringArrayListExtra("phones", phones);
        intent.putStringArrayListExtra("urls", urls);

        startActivity(intent);
        overridePendingTransition(R.anim.move_in_up, R.anim.move_out_up);
    }

    class WaitingAdapter extends BaseAdapter {

        Context mContext;

        public WaitingAdapter(Context context) {
            mContext = context;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * This initializer runs before the constructor body, so the constructor's assignment is
         * the value that stays.
         */
        private LayoutInflater inflater = null;

        public int getCount() {
            if (mVisitors != null)
                return mVisitors.size();
            return 0;
        }

        /**
         * Rows are read from the visitor list by position, so item and id lookups are not used
         * here.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            View vi = convertView;

            // Inflation and the ResolutionSet pass happen only for new rows; a recycled row is
            // only filled again.
            if (convertView == null) {
                // Inflating with no parent means the row layout's own root layout parameters are
                // not applied.
                vi = inflater.inflate(R.layout.item_statistics_waiting, null);
                ResolutionSet._instance.iterateChild(vi);
            }

            final VisitorInfo info = mVisitors.get(position);

            ((TextView) vi.findViewById(R.id.tv_name)).setText(info.name);
            final TextView tvReinvite = (TextView) vi.findViewById(R.id.tv_reinvite);
            final ImageView ivEdit = (ImageView) vi.findViewById(R.id.iv_edit);
            ((TextView) vi.findViewById(R.id.tv_phone)).setText(info.phone);
            tvReinvite.setText(WZApplication.photographerInfo.txtReInvite);
            // Listeners are set again on every call, so a recycled row acts on the guest it
            // currently shows.
            tvReinvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reInvite(info);
                }
            });
            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editGuest(info);
                }
            });
            return vi;
        }
    }

    public void editGuest(VisitorInfo info) {
        Intent intent = new Intent(WaitingActivity.this, EditGuestActivity.class);

        intent.putExtra("id", info.id);
        intent.putExtra("name", info.name);
        intent.putExtra("phone", info.phone);
        intent.putExtra("comming", info.comming);
        intent.putExtra("maybe", info.maybe);
        // The status comes from the last response's statistic, so editing needs that response to
        // have arrived.
        intent.putExtra("status", mStatistic.status);

        startActivity(intent);
    }

    public void reInvite(VisitorInfo info) {
        Intent intent = new Intent(WaitingActivity.this, ThanksActivity.class);

        ArrayList<String> phones = new ArrayList<String>();
        phones.add(info.phone);
        intent.putStringArrayListExtra("phones", phones);

        ArrayList<String> urls = new ArrayList<String>();
        // The guest's link is the base URL followed by the postfix; for example base "B" and
        // postfix "P" give "BP".
        urls.add(mBaseUrl + info.postfix);
        intent.putExtra("type", 1);
        intent.putStringArrayListExtra("urls", urls);

        startActivity(intent);
        overridePendingTransition(R.anim.move_in_up, R.anim.move_out_up);
    }
}
