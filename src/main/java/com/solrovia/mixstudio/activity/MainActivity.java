/*
 * Runs the home screen: a branded header, a horizontal strip of configured links, and a content
 * frame that swaps between image, video and review gallery fragments. onCreate reads the shared
 * photographerInfo, creates the push connector, builds the layout and then shows the image gallery
 * as the first content. Link taps reach onClick, which reads the LinkInfo from the tapped view's
 * tag and either switches the gallery fragment or hands an intent to another app. Public methods
 * such as onPhotographerGallery, onVideoPlay, onAddReview and onShareVideo open further screens or
 * share content.
 */
package com.solrovia.mixstudio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.adapter.LinkAdapter;
import com.solrovia.mixstudio.entity.LinkInfo;
import com.solrovia.mixstudio.entity.VideoInfo;
import com.solrovia.mixstudio.fragment.FBImageGalleryFragment;
import com.solrovia.mixstudio.fragment.ReviewsFragment;
import com.solrovia.mixstudio.fragment.VideoGalleryFragment;
import com.solrovia.mixstudio.utils.PicassoLoader;
import com.solrovia.mixstudio.view.TopMainNavigationBar;

import ie.nordavex.extremepush.PushConnector;

import java.net.URLEncoder;

/**
 * Implements OnClickListener so link views can send their taps to onClick.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView listLinks ;
    GridView gridLinks;
    /**
     * Captured once in onCreate, so later changes to the links list do not update it.
     */
    int totalLinksCount;
    TopMainNavigationBar topNavBar;
    private PushConnector mPushConnector;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        topNavBar = (TopMainNavigationBar) findViewById(R.id.top_nav_bar);
        topNavBar.setTitle("");

        // Built from the key and project number in photographerInfo, so photographerInfo must
        // already be loaded before this activity starts.
        mPushConnector = new PushConnector.Builder(WZApplication.photographerInfo.extremepushKey, WZApplication.photographerInfo.extremepushGoogleProjectNumber).create(this);
        totalLinksCount = WZApplication.photographerInfo.links.size();
        initLayout();
        // With an empty back stack nothing is popped, and the image gallery becomes the first
        // entry.
        onFBImage();
    }


    /**
     * Binds the link strip and applies branding from photographerInfo: logo and top image load
     * through PicassoLoader with bundled fallback drawables, and background colours are set
     * directly.
     */
    public void initLayout() {
        listLinks = (RecyclerView) findViewById(R.id.gallery_link);
        // Horizontal and not reversed, so links scroll left to right in list order.
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);

        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring.
        listLinks.setHasFixedSize(true);
        listLinks.setLayoutManager(horizontalLayoutManagaer);

        LinkAdapter linkAdapter = new LinkAdapter(MainActivity.this, WZApplication.photographerInfo.links);
        listLinks.setAdapter(linkAdapter);
        listLinks.setBackgroundColor(WZApplication.photographerInfo.panelbarColor);

        PicassoLoader.loadImage(MainActivity.this, (ImageView)findViewById(R.id.iv_logo),  WZApplication.photographerInfo.logo, R.drawable.ic_logo);
        PicassoLoader.loadImage(MainActivity.this, (ImageView)findViewById(R.id.iv_design_top),  WZApplication.photographerInfo.designTopImageURL, R.drawable.background);
        ((LinearLayout)findViewById(R.id.lv_general)).setBackgroundColor(WZApplication.photographerInfo.generalBackground) ;

        topNavBar.setLeftImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
        topNavBar.setRightText(WZApplication.photographerInfo.txtloginButton) ;

         // The right-hand image shows only when photographerInfo allows a login button; the
         // right-hand text is set either way.
         if(!WZApplication.photographerInfo.availableLoginButton()) {
             topNavBar.setRightImageVisible(false);
         }
         else {
             topNavBar.setRightImageVisible((true));
         }
        topNavBar.setTitle("");
    }

    public void onPhotographerClicked(View view) {
    }



    public void onPhoto(View view) {
        startActivity(new Intent(this, PortofolioActivity.class).putExtra("GalleryKind", 0));
    }

    public void onVideo(View view) {
        startActivity(new Intent(this, PortofolioActivity.class).putExtra("GalleryKind", 1));
    }

    /**
     * Routes a tap by the link's type string, compared case-sensitively. Types browser, images,
     * videos, information and share act at once and return. The other types build an intent that
     * the end of the method shows through a chooser, except about, which opens the about screen
     * instead.
     */
    @Override
    public void onClick(View v) {
        // A view with no tag is ignored; a tag of any other class would fail the cast.
        LinkInfo linkInfo = (LinkInfo)v.getTag();
        if(linkInfo == null)
            return;
        Intent intent = new Intent();
        if(linkInfo.type.equals("browser")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkInfo.content));
            startActivity(intent);
            return ;
        }
        else if(linkInfo.type.equals("images")) {
            onFBImage();
            return ;
        }
        else if(linkInfo.type.equals("videos")) {
            onVideoGallery();
            return ;
        }else if(linkInfo.type.equals("information")) {
            onReviewGallery();
            return ;
        }
        else if(linkInfo.type.equals("mail")) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            // EXTRA_EMAIL takes an array of addresses; here it holds the single address from
            // content.
            intent.putExtra(Intent.EXTRA_EMAIL  , new String[]{linkInfo.content});

        }else if(linkInfo.type.equals("facebook")) {
            // An empty content means there is no page id, so the web link in faceLink is used;
            // otherwise the app deep link is tried first.
            if(linkInfo.content.equalsIgnoreCase("")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkInfo.faceLink));
            }
            else {
                try {
                    // getPackageInfo throws when the package is not installed, and the catch falls
                    // back to the web link.
                    getApplicationContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + linkInfo.content));
                } catch (Exception e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkInfo.faceLink));
                }
            }
        }
        else if(linkInfo.type.equals("phone")) {
            // ACTION_DIAL fills in the dialer without placing the call.
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + linkInfo.content));

        }else if(linkInfo.type.equals("youtube")) {
            String youtubeUrl = linkInfo.content;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeUrl));
            // setPackage limits resolution to that single app.
            intent.setPackage("com.google.android.youtube");
        }
        else if(linkInfo.type.equals("address")) {
            // The address is URL-encoded into the geo query, so content 12 Main St becomes
            // geo:0,0?q=12+Main+St.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q="+ URLEncoder.encode(linkInfo.content)));
        }
        else if(linkInfo.type.equals("whatsapp")) {
            Uri uri = Uri.parse("smsto:"+ linkInfo.content);
            intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.setPackage("com.whatsapp");
        }
        else if(linkInfo.type.equals("share")) {
            String shareBody = "http://share-host.example/"+WZApplication.photographerInfo.usernamePrefix;
            intent =new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            // Share uses its own chooser title and returns, skipping the common chooser below.
            startActivity(Intent.createChooser(intent, "Share Application with ..."));
            return ;
        }
        else if(linkInfo.type.equals("instagram")) {
            String username = linkInfo.content;
            // Drops the first 21 characters of content and uses the rest as the username; content
            // shorter than 21 characters makes substring throw.
            username = username.substring(21);
            intent =new Intent(Intent.ACTION_VIEW, Uri.parse("instagram://user?username="+username));
        }
        else if(linkInfo.type.equals("sms")) {
            Uri uri = Uri.parse("smsto:"+ linkInfo.content);
            intent = new Intent(Intent.ACTION_SENDTO, uri);
        }
        // For about, the intent built above is not used.
        if(linkInfo.type.equals("about"))
            startActivity(new Intent(this, AboutPhotographerActivity.class));
        else
            startActivity(Intent.createChooser(intent, "Open Social..."));
    }

    @Override
    public void onTopLeftClick(View v) {
        super.onTopLeftClick(v);
    }

    @Override
    public void onTopRightClick(View v) {
        startActivity(new Intent(this, LoginActivity.class));
        // overridePendingTransition applies to the startActivity call just before it, so it must
        // come after that call.
        this.overridePendingTransition(R.anim.move_in_fade, R.anim.move_out_fade);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WZApplication.userInfo.isLogined();
    }

    /**
     * Replaces the content frame with the fragment and pushes a back-stack entry named name; a
     * null fragment is returned untouched and nothing happens. With replaceFragment true the
     * fragment is also tagged with name and gets pop animations for going back; with false only
     * enter and exit animations are set.
     */
    public Fragment launchFragment(Fragment fragment, String name, boolean replaceFragment) {
        if(fragment != null)
        {
            if(replaceFragment == false) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.move_in_left, R.anim.move_out_right);
                ft.replace(R.id.content_frame, fragment).addToBackStack(name).commit();
            } else {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                ft.replace(R.id.content_frame, fragment, name).addToBackStack(name).commit();
            }
        }

        return fragment;
    }


    /**
     * Pops the back stack down to one entry, then replaces the content frame and pushes a new
     * entry, which keeps the stack short across gallery switches. For example, with three entries
     * two are popped, and the new one brings the count back to two. onVideoGallery and
     * onReviewGallery repeat these steps with their own fragment and tag.
     */
    public void onFBImage() {
        FBImageGalleryFragment imageFragment = new FBImageGalleryFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // popBackStackImmediate runs synchronously, so the count drops on each pass and the loop
        // ends.
        while(getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStackImmediate();
        }
        ft.setCustomAnimations(R.anim.move_in_fade, R.anim.move_out_fade);
        ft.replace(R.id.content_frame, imageFragment, "FacebookImageGallery").addToBackStack("FacebookImageGallery").commit();
    }

    public void onVideoGallery() {
        VideoGalleryFragment videoFragment = new VideoGalleryFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        while(getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStackImmediate();
        }
        ft.setCustomAnimations(R.anim.move_in_fade, R.anim.move_out_fade);
        ft.replace(R.id.content_frame, videoFragment, "VideoGallery").addToBackStack("VideoGallery").commit();
    }

    public void onReviewGallery() {
        ReviewsFragment reviewFragment = new ReviewsFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        while(getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStackImmediate();
        }
        ft.setCustomAnimations(R.anim.move_in_fade, R.anim.move_out_fade);
        ft.replace(R.id.content_frame, reviewFragment, "ReviewsGallery").addToBackStack("ReviewsGallery").commit();
    }

    public void onPhotographerGallery(int folderIndex) {
        startActivity(new Intent(this, PhotographerGalleryActivity.class).putExtra("FolderIndex", folderIndex));
    }


    public void onVideoPlay(VideoInfo videoInfo) {
        // The video's path, type and id go to the player as separate extras.
        startActivity(new Intent(this, VideoPlayerActivity.class).putExtra("VideoURL", videoInfo.path).putExtra("type", videoInfo.type).putExtra("id", videoInfo.id));
    }

    public void onAddReview() {
        String facebookPageID =  WZApplication.photographerInfo.facebookReviewPageID;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + facebookPageID)));
        }
        catch(Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/"+facebookPageID)));
        }
    }

    /**
     * Shares a video through a chooser, with the title as subject and the link as body text.
     */
    public void onShareVideo(String title, String link) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(shareIntent, "Share Video!"));
    }
}
