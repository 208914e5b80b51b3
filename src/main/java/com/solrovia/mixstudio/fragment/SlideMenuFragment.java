/*
 * Builds and handles the client's side menu. MenuAdapter rebuilds its entries from
 * WZApplication.userInfo and photographerInfo whenever notifyDataSetChanged runs, so counts and
 * markings stay current. Each Entry pairs a label and a current flag with the action a tap runs.
 * Taps go to openGallery for folders and products, to open for other screens, or to
 * BaseActivity.logout, and each tap then closes the menu with showContent. folderIndex and
 * productIndex are the shared state: openGallery writes them and build reads them to mark the
 * current row.
 */
package com.solrovia.mixstudio.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.activity.BaseActivity;
import com.solrovia.mixstudio.activity.FavoriteProductActivity;
import com.solrovia.mixstudio.activity.MoodboardActivity;
import com.solrovia.mixstudio.activity.StatisticsActivity;
import com.solrovia.mixstudio.activity.UserCartActivity;
import com.solrovia.mixstudio.activity.UserGalleryActivity;
import com.solrovia.mixstudio.activity.UserShopActivity;
import com.solrovia.mixstudio.activity.UserVideosActivity;
import com.solrovia.mixstudio.entity.ProductInfo;
import com.solrovia.mixstudio.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in client's side menu (BaseActivity.onTopLeftClick): all photos, the folders and the
 * products (the one shown, folderIndex / productIndex, marked), then the client's screens their
 * settings offer and logout. The entries are read from the client each time the list is drawn.
 */
public class SlideMenuFragment extends Fragment {
    /**
     * -1 means none; a folderIndex equal to the folder count marks the all-photos entry, and after
     * openGallery at most one of the two is not -1.
     */
    public int folderIndex = -1, productIndex = -1;
    /**
     * Its entries stay empty until notifyDataSetChanged first runs build.
     */
    public MenuAdapter mMenuAdapter = new MenuAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_side_menu, container, false);
        // A tap on the menu's background, outside the list rows, closes the menu too.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).showContent();
            }
        });
        ListView list = (ListView) view.findViewById(R.id.lv_menu);
        // Must run before the adapter is attached, since entries starts empty and the list would
        // otherwise show no rows.
        mMenuAdapter.notifyDataSetChanged();
        list.setAdapter(mMenuAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                BaseActivity activity = (BaseActivity) getActivity();
                // The action runs before showContent, and reads the same entries list that getView
                // drew, so the position matches the row that was tapped.
                mMenuAdapter.entries.get(position).action.run();
                activity.showContent();
            }
        });
        return view;
    }

    /** Shows the gallery of a folder (FolderIndex; the folder count for all photos) or a product (ProductIndex). */
    void openGallery(String extra, int index) {
        BaseActivity activity = (BaseActivity) getActivity();
        // For example, ("ProductIndex", 2) sets folderIndex -1 and productIndex 2, and
        // ("FolderIndex", 3) sets folderIndex 3 and productIndex -1.
        boolean product = extra.equals("ProductIndex");
        folderIndex = product ? -1 : index;
        productIndex = product ? index : -1;
        // When the gallery is already showing and the client asks for all photos, the activity is
        // kept: its productIndex is cleared, the index goes into its intent and a local
        // "AllPhotos" broadcast is sent instead of starting a new screen.
        if (activity instanceof UserGalleryActivity && !product && index == WZApplication.userInfo.images.size()) {
            ((UserGalleryActivity) activity).productIndex = -1;
            activity.getIntent().putExtra("FolderIndex", index);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("AllPhotos"));
            return;
        }
        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing UserGalleryActivity in
        // the task instead of stacking another one.
        activity.startActivity(new Intent(activity, UserGalleryActivity.class).putExtra(extra, index)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * Starts the screen with no flags, so it is stacked on top of the current one.
     */
    void open(Class<?> screen) {
        getActivity().startActivity(new Intent(getActivity(), screen));
    }

    static class Entry {
        final String label;
        final boolean current;
        final Runnable action;

        Entry(String label, boolean current, Runnable action) {
            this.label = label;
            this.current = current;
            this.action = action;
        }
    }

    public class MenuAdapter extends BaseAdapter {
        List<Entry> entries = new ArrayList<>();

        private void build() {
            final UserInfo user = WZApplication.userInfo;
            final int folders = user.images.size();
            entries = new ArrayList<>();
            // The all-photos entry comes first. It is marked when no product is shown and
            // folderIndex is at least the folder count; with 3 folders, folderIndex 3 marks it,
            // and its action passes the count captured when the entries were built.
            entries.add(new Entry(user.txtAllPhotos, productIndex == -1 && folderIndex >= folders, new Runnable() {
                public void run() {
                    openGallery("FolderIndex", folders);
                }
            }));
            for (int i = 0; i < folders; i++) {
                final int index = i;
                // A folder is marked only when it is the folder shown and no product is shown.
                entries.add(new Entry(user.images.get(i).title, productIndex == -1 && folderIndex == i, new Runnable() {
                    public void run() {
                        openGallery("FolderIndex", index);
                    }
                }));
            }
            for (int i = 0; i < user.products.size(); i++) {
                final int index = i;
                ProductInfo product = user.products.get(i);
                // Only the literal "{x}" and "{y}" are replaced; with a template "{x}/{y}", 4
                // images and a limit of 10, a product named Album gets the label "Album  4/10".
                String count = user.txtSelectedXOfY.replace("{x}", String.valueOf(product.images.size())).replace("{y}", String.valueOf(product.limit));
                entries.add(new Entry(product.name + "  " + count, productIndex == i, new Runnable() {
                    public void run() {
                        openGallery("ProductIndex", index);
                    }
                }));
            }
            // The optional screens appear only when there is data or a feature for them: videos
            // when there are movies, the mood board when the feature is on and a board exists,
            // favorites when either selection feature is on, and guests when there is an
            // invitation link.
            if (!user.movies.isEmpty()) entries.add(screen(WZApplication.photographerInfo.txtMyVideo, UserVideosActivity.class));
            if (user.isFeatureMoodBoardEnable() && !user.moodboards.isEmpty()) {
                entries.add(screen(WZApplication.photographerInfo.txtMoodboard, MoodboardActivity.class));
            }
            if (user.isFeatureMoodBoardEnable() || user.isFeatureNormalSelectionEnable()) {
                entries.add(screen(WZApplication.photographerInfo.txtFavorites, FavoriteProductActivity.class));
            }
            if (!user.invLink.isEmpty()) entries.add(screen(WZApplication.photographerInfo.txtWeddingGuests, StatisticsActivity.class));
            // The cart needs showStore to be exactly 1, and the shop additionally needs showShop.
            if (user.showStore == 1) {
                entries.add(screen(WZApplication.photographerInfo.txtYourCart, UserCartActivity.class));
                if (user.showShop) entries.add(screen(WZApplication.photographerInfo.txtTitleShop, UserShopActivity.class));
            }
            // Logout is always added last and is never marked.
            entries.add(new Entry(WZApplication.photographerInfo.txtLogout, false, new Runnable() {
                public void run() {
                    ((BaseActivity) getActivity()).logout();
                }
            }));
        }

        private Entry screen(String label, final Class<?> screen) {
            return new Entry(label, false, new Runnable() {
                public void run() {
                    open(screen);
                }
            });
        }

        @Override
        public void notifyDataSetChanged() {
            // The entries are rebuilt before super notifies the list, so the redraw reads the new
            // entries.
            build();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView v = (TextView) convertView;
            // Only a new row is inflated; item_side_menu must have a TextView as its root for this
            // cast.
            if (v == null) v = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_side_menu, parent, false);
            Entry entry = entries.get(position);
            v.setText(entry.label);
            // The background is set in both cases because rows are recycled, so a reused row would
            // otherwise keep another row's highlight.
            v.setBackgroundColor(entry.current ? parent.getResources().getColor(R.color.menu_current) : Color.TRANSPARENT);
            return v;
        }
    }
}
