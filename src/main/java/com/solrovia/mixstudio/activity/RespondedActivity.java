/*
 * Lists the guests who responded, along with coming and maybe counts, using
 * GetListVisitorsStatusTask. onCreate sets the labels and binds the adapter to mVisitors, and
 * onResume starts a fresh load each time. The load callback refills mVisitors, updates the
 * counters and the title, then notifies the adapter. The remind and thanks buttons send every
 * listed phone number to ThanksActivity with a different type, and each row's edit icon opens
 * EditGuestActivity for that guest.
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

public class RespondedActivity extends BaseActivity {

    TopNavigationBar mTopBar;
    ListView lvRespondeds;
    RespondedAdapter mAdapter;

    TextView mTvComming, mTvMaybe;
    StatisticsInfo mStatistic;
    /**
     * The adapter reads this same list instance. The callback only clears and refills it and never
     * replaces it, so the adapter always sees current data.
     */
    ArrayList<VisitorInfo> mVisitors = new ArrayList<VisitorInfo>();
    String mBaseUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_responded);
        loadResources();
        // init must run before any load, because the load callback writes to mTvComming, mTvMaybe
        // and mAdapter. onResume follows onCreate, so these fields are set by the time
        // loadRespondeds runs.
        init();
    }

    public void loadResources() {
        mTopBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        mTopBar.setTitle(WZApplication.photographerInfo.txtResponded);
        setTextOfView(R.id.tv_remind, WZApplication.photographerInfo.txtRemind);
        setTextOfView(R.id.tv_say_thanks, WZApplication.photographerInfo.txtThanks);
    }

    public void init() {
        lvRespondeds = (ListView) findViewById(R.id.responded_list);
        mAdapter = new RespondedAdapter(this);
        lvRespondeds.setAdapter(mAdapter);

        mTvComming = (TextView)findViewById(R.id.tv_comming_count);
        mTvMaybe = (TextView)findViewById(R.id.tv_maybe_count);
    }

    /**
     * Starts an asynchronous fetch. All state changes happen in the listener, so the screen keeps
     * its previous rows until the result arrives.
     */
    public void loadRespondeds() {
        GetListVisitorsStatusTask task = new GetListVisitorsStatusTask(this, 1, true, new GetListVisitorsStatusTask.OnGetVisitorsListner() {
            @Override
            public void OnGetVisitors(StatisticsInfo statistic, ArrayList<VisitorInfo> visitors, String baseUrl) {
                mStatistic = statistic;
                // The list is cleared before copying, so old guests never mix with new ones. A
                // null list leaves it empty, and the adapter then reports zero rows.
                mVisitors.clear();
                if(visitors != null)
                    mVisitors.addAll(visitors);
                mBaseUrl = baseUrl;

                // When no statistic comes back, the counters and the title keep their previous
                // text, but the list is still refreshed below.
                if(mStatistic != null) {
                    mTvComming.setText(String.format("%d", mStatistic.comming));
                    mTvMaybe.setText(String.format("%d", mStatistic.maybe));

                    PhotographerInfo info = WZApplication.photographerInfo;
                    // With txtResponded "Responded" and a count of 12, the title becomes
                    // "Responded(12)".
                    mTopBar.setTitle(String.format("%s(%d)", info.txtResponded, mStatistic.count));
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        task.execute();
    }

    @Override
    public void onTopLeftClick(View v) {
        finish();
    }

    /**
     * Builds two parallel lists, one phone and one empty url per visitor, so both lists have the
     * same size, and tags the request with type 3. For example, three visitors give three phones
     * and three "" entries.
     */
    public void onSayThanks(View v) {
        Intent intent = new Intent(this, ThanksActivity.class);

        ArrayList<String> phones = new ArrayList<String>();
        ArrayList<String> urls = new ArrayList<String>();

        for(int i = 0; i < mVisitors.size(); i ++) {
            phones.add(mVisitors.get(i).phone);
            urls.add("");
        }

        intent.putExtra("type", 3);
        intent.putStringArrayListExtra("phones", phones);
        intent.putStringArrayListExtra("urls", urls);

        startActivity(intent);
        overridePendingTransition(R.anim.move_in_up, R.anim.move_out_up);
    }

    /**
     * Same as onSayThanks, but tagged with type 2, so ThanksActivity receives the same phone list
     * under a different type.
     */
    public void onRemind(View v) {
        Intent intent = new Intent(this, ThanksActivity.class);

        ArrayList<String> phones = new ArrayList<String>();
        ArrayList<String> urls = new ArrayList<String>();

        for(int i = 0; i < mVisitors.size(); i ++) {
            phones.add(mVisitors.get(i).phone);
            urls.add("");
        }

        intent.putExtra("type", 2);
        intent.putStringArrayListExtra("phones", phones);
        intent.putStringArrayListExtra("urls", urls);

        startActivity(intent);
        overridePendingTransition(R.anim.move_in_up, R.anim.move_out_up);
    }

    /**
     * Passes the visitor's own fields along with the status of the most recently loaded statistic.
     */
    public void editGuest(VisitorInfo visitor) {
        Intent intent = new Intent(this, EditGuestActivity.class);
        intent.putExtra("id", visitor.id);
        intent.putExtra("name", visitor.name);
        intent.putExtra("phone", visitor.phone);
        intent.putExtra("comming", visitor.comming);
        intent.putExtra("maybe", visitor.maybe);
        intent.putExtra("status", mStatistic.status);
        startActivity(intent);
    }

    /**
     * Reloading on every resume means that changes made in EditGuestActivity or ThanksActivity
     * appear when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadRespondeds();
    }

    class RespondedAdapter extends BaseAdapter {
        Context mContext;
        private LayoutInflater inflater=null;

        public RespondedAdapter(Context context){
            mContext = context;
            inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            if(mVisitors != null)
                return mVisitors.size();
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Neither getItem nor getItemId is used for binding; getView reads mVisitors by
            // position directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only freshly inflated rows go through ResolutionSet.iterateChild; recycled rows were
            // already processed when they were first created.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_statistics_responded, null);
                ResolutionSet._instance.iterateChild(convertView);
            }

            // The visitor is declared final so the click listener captures it. A new listener is
            // set on every bind, so a recycled row always edits the guest it currently shows.
            final VisitorInfo visitor = mVisitors.get(position);

            TextView tvName = (TextView)convertView.findViewById(R.id.tv_name);
            tvName.setText(visitor.name);

            final ImageView ivEdit = (ImageView)convertView.findViewById(R.id.iv_edit);

            TextView tvPhone = (TextView)convertView.findViewById(R.id.tv_phone);
            tvPhone.setText(visitor.phone);

            TextView tvComming = (TextView)convertView.findViewById(R.id.tv_comming);
            tvComming.setText(String.format("%d", visitor.comming));

            TextView tvMaybe = (TextView)convertView.findViewById(R.id.tv_maybe);
            tvMaybe.setText(String.format("%d", visitor.maybe));

            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editGuest(visitor);
                }
            });
            return convertView;
        }
    }
}
