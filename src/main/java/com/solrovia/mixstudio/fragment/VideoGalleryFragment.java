/*
 * Lists the studio's videos and handles taps on a row and on its share button in one onClick.
 * getView makes the fragment the listener of both views and tags both with the row's VideoInfo.
 * onClick tells them apart by view id and then hands the work to MainActivity or, in any other
 * host, builds the share chooser or the VideoPlayerActivity intent itself. linkOf picks the link
 * that is shared.
 */
package com.solrovia.mixstudio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.activity.MainActivity;
import com.solrovia.mixstudio.activity.VideoPlayerActivity;
import com.solrovia.mixstudio.entity.VideoInfo;

/**
 * The studio's videos (WZApplication.photographerInfo.videos): a tap plays one and its SHARE
 * button shares its link, through MainActivity's onVideoPlay and onShareVideo. Hosted elsewhere
 * (PortofolioActivity), a tap opens the player itself.
 */
public class VideoGalleryFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is itself the ListView.
        ListView listVideos = (ListView) inflater.inflate(R.layout.fragment_video_gallery, container, false);
        listVideos.setAdapter(new VideoAdapter());
        return listVideos;
    }

    @Override
    public void onClick(View v) {
        // The tag is the VideoInfo that getView set on both the row and its share button.
        VideoInfo info = (VideoInfo) v.getTag();
        // The row's own id is not btn_share_video, so a tap anywhere else on the row plays the
        // video.
        if (v.getId() == R.id.btn_share_video) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).onShareVideo(info.title, linkOf(info));
            } else {
                // A plain-text share with the title as subject and the link as text, offered
                // through a chooser.
                Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, info.title).putExtra(Intent.EXTRA_TEXT, linkOf(info));
                startActivity(Intent.createChooser(share, "Share Video!"));
            }
        } else if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onVideoPlay(info);
        } else {
            // The player gets the path, type and id as the extras VideoURL, type and id.
            startActivity(new Intent(getActivity(), VideoPlayerActivity.class).putExtra("VideoURL", info.path)
                    .putExtra("type", info.type).putExtra("id", info.id));
        }
    }

    /** The video's page: its path, or for a youtube or vimeo video without one, the site's page of its id. */
    static String linkOf(VideoInfo info) {
        // A non-empty path always wins; a null path is checked first, so it is not dereferenced.
        if (info.path != null && !info.path.isEmpty())
            return info.path;
        if ("youtube".equals(info.type))
            return "https://www.youtube.com/watch?v=" + info.id;
        if ("vimeo".equals(info.type))
            return "https://vimeo.com/" + info.id;
        return "";
    }

    class VideoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count is read live from the shared list each time.
            return WZApplication.photographerInfo.videos.size();
        }

        @Override
        public Object getItem(int position) {
            return WZApplication.photographerInfo.videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Listeners are set only on new rows: the same fragment handles every row, and
            // recycled rows keep their listeners.
            if (v == null) {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.item_video, parent, false);
                v.setOnClickListener(VideoGalleryFragment.this);
                v.findViewById(R.id.btn_share_video).setOnClickListener(VideoGalleryFragment.this);
            }
            VideoInfo info = WZApplication.photographerInfo.videos.get(position);
            // Both the row and its share button carry the video, which onClick reads back.
            v.setTag(info);
            // The tags are refreshed on every call because a recycled row may now show a different
            // video.
            v.findViewById(R.id.btn_share_video).setTag(info);
            ((TextView) v.findViewById(R.id.tv_video_title)).setText(info.title);
            return v;
        }
    }
}
