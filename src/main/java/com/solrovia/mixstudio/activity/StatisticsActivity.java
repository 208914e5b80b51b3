/*
 * Dashboard of guest statistics. onCreate sets the labels and shows "0" in every counter. Each
 * resume, and each press of refresh, fetches statistics with GetStatisticsTask; the callback
 * replaces mStatistics and calls init, which fills the days left, the view count and the counters
 * for each status. The top-left button shares the guest list URL, and the other handlers open the
 * detail screens.
 */
package com.solrovia.mixstudio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.StatisticsInfo;
import com.solrovia.mixstudio.network.GetStatisticsTask;
import com.solrovia.mixstudio.view.TopNavigationBar;

import java.util.ArrayList;

public class StatisticsActivity extends BaseActivity {

    /**
     * Cleared and refilled on each fetch; init reads it to fill the counters.
     */
    ArrayList<StatisticsInfo> mStatistics = new ArrayList<StatisticsInfo>();
    TextView mTvInviteCnt, mTvResponded, mTvMaybe, mTvRespondCnt, mTvWaitingCnt, mTvNoCommingCnt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        loadResource();
    }

    @Override
    public void onTopLeftClick(View v) {
        // The top-left button shares instead of going back. It sends the shareguestslist text
        // through a chooser, so the user picks the app.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String text = WZApplication.photographerInfo.shareguestslist;
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Guest List Url");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(sendIntent, "Share Guest List Url"));
    }

    public void loadResource() {
        TopNavigationBar topBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        topBar.setTitle(WZApplication.photographerInfo.txtWeddingGuests);

        mTvInviteCnt = (TextView)findViewById(R.id.tv_invites_count);
        mTvResponded = (TextView)findViewById(R.id.tv_responded);
        mTvMaybe = (TextView)findViewById(R.id.tv_maybe);
        mTvRespondCnt = (TextView)findViewById(R.id.tv_responds_count);
        mTvWaitingCnt = (TextView)findViewById(R.id.tv_waitings_count);
        mTvNoCommingCnt = (TextView)findViewById(R.id.tv_no_commings_count);

        // The counters show zero until the first fetch completes, and any status missing from the
        // results keeps its zero.
        mTvInviteCnt.setText("0");
        mTvResponded.setText("0");
        mTvMaybe.setText("0");
        mTvRespondCnt.setText("0");
        mTvWaitingCnt.setText("0");
        mTvNoCommingCnt.setText("0");

        setTextOfView(R.id.tv_days_left, WZApplication.photographerInfo.txtDaysLeft);
        setTextOfView(R.id.tv_invitation_settings, WZApplication.photographerInfo.txtInvetationSettings);
        setTextOfView(R.id.tv_to_invites, WZApplication.photographerInfo.txtToInvite);
        setTextOfView(R.id.tv_responds, WZApplication.photographerInfo.txtResponded);
        setTextOfView(R.id.tv_waitings, WZApplication.photographerInfo.txtWaitingResponse);
        setTextOfView(R.id.tv_not_commings, WZApplication.photographerInfo.txtNotComing);
        // Two texts are joined with a newline so one view shows them on two lines.
        setTextOfView(R.id.tv_video_tutorial, WZApplication.photographerInfo.txtVideoWed + "\n" + WZApplication.photographerInfo.txtTutorialWed);
        setTextOfView(R.id.tv_invitation_views, WZApplication.photographerInfo.txtInvitation + "\n" + WZApplication.photographerInfo.txtViews);
    }

    public void loadStatistics() {
        GetStatisticsTask task = new GetStatisticsTask(this, true, new GetStatisticsTask.OnGetStatisticsListner() {
            @Override
            public void OnGetStatistics(ArrayList<StatisticsInfo> statistics) {
                // Clearing first keeps entries from an earlier fetch out of the counters.
                mStatistics.clear();
                mStatistics.addAll(statistics);
                init();
            }
        });
        task.execute();
    }

    public void init() {
        WZApplication application = (WZApplication) getApplication();

        TextView txt_days_left = (TextView)findViewById(R.id.txt_days_left);
        txt_days_left.setText(String.format("%d", WZApplication.userInfo.daysLeft));

        TextView txt_invitation_count = (TextView)findViewById(R.id.tv_invitation_count);
        txt_invitation_count.setText(String.format("%d", WZApplication.userInfo.views));

        // Each entry fills the counter for its status: 0 is to-invite, 1 is responded plus its
        // coming and maybe counts, 2 is waiting, and 3 is not coming. Other statuses are ignored,
        // and when a status repeats, the last entry wins. For example, (status 1, count 5, comming
        // 3, maybe 2) shows "5", "3" and "2".
        for(int i = 0; i < mStatistics.size(); i ++) {
            StatisticsInfo statistics = mStatistics.get(i);
            if(statistics.status == 0)
                mTvInviteCnt.setText(String.format("%d", statistics.count));
            else if(statistics.status == 1) {
                mTvRespondCnt.setText(String.format("%d", statistics.count));
                mTvResponded.setText(String.format("%d", statistics.comming));
                mTvMaybe.setText(String.format("%d", statistics.maybe));
            }
            else if(statistics.status == 2)
                mTvWaitingCnt.setText(String.format("%d", statistics.count));
            else if(statistics.status == 3)
                mTvNoCommingCnt.setText(String.format("%d", statistics.count));
        }
    }

    public void onInvitationSettings(View view) {
        startActivity(new Intent(this, InviteSettingActivity.class));
    }

    public void onRefresh(View view) {
        loadStatistics();
    }

    public void onInviteView(View view) {
        startActivity(new Intent(this, InviteActivity.class));
    }

    public void onRespondView(View view) {
        startActivity(new Intent(this, RespondedActivity.class));
    }

    public void onWaitingView(View view) {
        startActivity(new Intent(this, WaitingActivity.class));
    }

    public void onNoCommingsView(View view) {
        startActivity(new Intent(this, NoCommingActivity.class));
    }

    public void onVideoTutorial(View view) {
        // The youtubeto text is parsed as a URI and opened by any app that can view it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WZApplication.photographerInfo.youtubeto)));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume updates the counts after changes made in the detail screens
        // opened from here.
        loadStatistics();
    }
}
