/*
 * Plays one video, either directly from a URL in a VideoView or as a YouTube or Vimeo embed in a
 * WebView, chosen from the launching intent. Only one of the two views is shown. A loading dialog
 * covers direct playback until the video is prepared or fails. Pausing stops the video and pauses
 * the web page, resuming opens the video again, and closing replaces the web page with an empty
 * frame.
 */
package com.solrovia.mixstudio.activity;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.dialog.LoadingDialog;

public class VideoPlayerActivity extends BaseActivity {

    VideoView videoView;
    WebView webview;
    LoadingDialog loadingDlg;

    /**
     * A user video needs only the URL extra; other videos also need "type" and "id" extras.
     */
    boolean isUserVideo = false;

    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        String url = null;
        String type = null;
        String id = null;

        isUserVideo = getIntent().getBooleanExtra("is_user_video", false);

        if (isUserVideo) {
            url = getIntent().getStringExtra("VideoURL");
            type = "direct";
            id = "";
        } else {
            url = getIntent().getStringExtra("VideoURL");
            type = getIntent().getStringExtra("type");
            id = getIntent().getStringExtra("id");
        }

        videoView = (VideoView) findViewById(R.id.video_view);
        webview = (WebView) findViewById(R.id.web_view);

        // Any type other than "direct", "youtube" or "vimeo" matches no branch, so both views keep
        // their layout visibility and nothing plays.
        if (type.equals("direct")) {
            videoView.setVisibility(View.VISIBLE);
            webview.setVisibility(View.GONE);

            playVideoByUrl(url);
        } else if (type.equals("youtube")) {
            videoView.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);

            playVideoYoutube(id);
        } else if (type.equals("vimeo")) {
            videoView.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);

            playVideoVimeo(id);
        }
    }

    /**
     * Loading an empty frame replaces any embedded player page, and the loading dialog is
     * dismissed in case the video never became ready.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
        endWebView();
        if (loadingDlg != null) loadingDlg.dismiss();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void playVideoByUrl(String url) {

        // The loading dialog is dismissed once the video is prepared or fails, or the screen
        // closes.
        loadingDlg = new LoadingDialog(this);
        // The dialog is kept in a field so onDestroy can dismiss it too.
        loadingDlg.show();

        //creating media controller
        MediaController mc = new MediaController(this);
        mc.setAnchorView(videoView);
        videoView.setMediaController(mc);
        //specify the location of media file
        Uri uri = Uri.parse(url);
        //Setting URI, then starting the videoView
        videoView.setVideoURI(uri);
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Dismissing here ends the loading state once the video is ready to play.
                loadingDlg.dismiss();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                loadingDlg.dismiss();
                // Returning false leaves the error unhandled here, so VideoView's own error
                // handling still runs after the dialog closes.
                return false;
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void playVideoYoutube(String id) {

        // JavaScript and a WebChromeClient are turned on before loading, because the embedded
        // player page is what plays the video.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient());

        String frameVideo = getYoutubeHtml(id);
        // The empty base URL loads the frame markup as a page of its own; the iframe then fetches
        // the player from the embed address.
        webview.loadDataWithBaseURL("", frameVideo, "text/html", "UTF-8", "");
    }


    public String getYoutubeHtml(String id) {
        return "<iframe class=\"youtube-player\" "
                + "style=\"background-color:rgb(0, 0, 0);" +
                "border: 0; " +
                "width: 100%; "
                +
                "height:95%; "
                +
                "padding:0px; "
                +
                "margin:0px\" " +
                "id=\"ytplayer\" type=\"text/html\" " +
                "src=\"http://www.youtube.com/embed/"
                + id + "?fs=0\" frameborder=\"0\">\n" + "</iframe>\n";
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void playVideoVimeo(String id) {

        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient());

        String frameVideo = getVimeoHtml(id);
        webview.loadDataWithBaseURL("", frameVideo, "text/html", "UTF-8", "");
    }


    public String getVimeoHtml(String id) {
        return "<iframe width=\"100%\" height=\"95%\" frameborder=\"0\" "
                + "src=\"http://player.vimeo.com/video/"
                + id
                + "?portrait=0\" webkitallowfullscreen mozallowfullscreen allowfullscreen></iframe>";
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void endWebView() {

        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient());
        // A bare iframe replaces whatever embed was loaded, which ends that page's playback.
        webview.loadDataWithBaseURL("", "<iframe></iframe>", "text/html", "UTF-8", "");
    }

    @Override
    public void onPause() {
        super.onPause();
        // stopPlayback ends the direct video, and the WebView is paused alongside it.
        videoView.stopPlayback();
        webview.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // What onPause stopped: the video is opened again (playable from its controls).
        videoView.resume();
        webview.onResume();
    }
}
