/*
 * Binds each UserGalleryInfo in items to a row and reads and writes the shared
 * WZApplication.userInfo: the proofing product's images, favourites, quick-album files and sharing
 * marks. Every toggle first changes the local list, then refreshes the row and starts a network
 * task. Favourites are undone when the server reports a failure; the quick album takes its count
 * from the server's answer. Subclasses supply only the row layout and the photo tap. mContext must
 * be the UserGalleryActivity, because binding casts it, and rows appear only after submitList.
 */
package com.solrovia.mixstudio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.activity.SorryActivity;
import com.solrovia.mixstudio.activity.UserGalleryActivity;
import com.solrovia.mixstudio.entity.ProductInfo;
import com.solrovia.mixstudio.entity.UserInfo;
import com.solrovia.mixstudio.network.AddRemoveProductFromToFavoriteTask;
import com.solrovia.mixstudio.network.AddRemoveProductTask;
import com.solrovia.mixstudio.utils.Pair;
import com.solrovia.mixstudio.utils.ResolutionSet;
import com.solrovia.mixstudio.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The client's photos in the gallery (UserGalleryActivity), in the list or the grid layout of a
 * subclass. A photo's row offers what the client's settings allow: selecting it for the proofing
 * product (up to its limit for a limited client: SorryActivity past it), favourites, the quick
 * album, marking it for sharing, downloading it and buying prints of it. A change of the product
 * is broadcast as "AddIntent" (action added/removed, first, second) for the gallery's filters.
 */
public abstract class UserGalleryRvAdapter extends RecyclerView.Adapter<UserGalleryRvAdapter.ViewHolder> {

    /** One photo of the list: its (folder, file) pair and whether it was added here ("true"/"false"). */
    public static class UserGalleryInfo {
        /**
         * The (folder, file) pair that Utils.getUrl turns into the photo's URL and that every
         * selection list stores.
         */
        public Pair<Integer, Integer> imageInfo;
        /**
         * Kept as a string; toggleProduct writes String.valueOf(isAdd), so "true" or "false".
         */
        public String added;

        public UserGalleryInfo(Pair<Integer, Integer> imageInfo, String added) {
            this.imageInfo = imageInfo;
            this.added = added;
        }
    }

    protected final Context mContext;
    private final int layout;
    /**
     * Starts empty, so getItemCount is 0 until submitList is called.
     */
    private List<UserGalleryInfo> items = new ArrayList<>();

    protected UserGalleryRvAdapter(Context context, int layout) {
        mContext = context;
        this.layout = layout;
    }

    /** Shows these photos; the list kept is a mutable copy, which getCurrentList gives back. */
    public void submitList(List<UserGalleryInfo> list) {
        // The copy means later changes to the caller's list neither show nor break the adapter's
        // positions.
        items = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public List<UserGalleryInfo> getCurrentList() {
        // The adapter's own list, so a caller that changes it must notify the adapter.
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** A tap on the photo itself. */
    protected abstract void onPhotoClick(UserGalleryActivity activity, Pair<Integer, Integer> pair, int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        // The inflated row goes through ResolutionSet before the holder looks up its views.
        ResolutionSet._instance.iterateChild(view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The same UserInfo object is shared app-wide, so the toggles below change state that
        // other screens read.
        final UserInfo user = WZApplication.userInfo;
        final UserGalleryInfo item = items.get(position);
        final Pair<Integer, Integer> pair = item.imageInfo;
        final String url = Utils.getUrl(user, pair);
        final UserGalleryActivity activity = (UserGalleryActivity) mContext;
        // May be null when the client has no proofing product; the checks below then hide the
        // select toggle and the marker.
        final ProductInfo product = user.ProofingProduct();

        // The small version of the photo's URL is loaded for the row, with the placeholder colour
        // shown until it arrives.
        Picasso.with(mContext).load(Utils.getSmallImageUrl(url)).placeholder(R.color.photo_placeholder).into(holder.ivPhoto);
        holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because rows may have moved since this bind.
                onPhotoClick(activity, pair, holder.getAdapterPosition());
            }
        });

        // Selecting is offered only while a product exists and the client has not finished
        // selection; a finished client sees no toggle.
        boolean selecting = product != null && !user.hasFinishedSelection();
        if (holder.tvSelect != null) {
            holder.tvSelect.setVisibility(selecting ? View.VISIBLE : View.GONE);
            if (selecting) {
                holder.tvSelect.setText(product.name);
                // The selected state draws the mark; it depends on contains, so on Pair's
                // equality.
                holder.tvSelect.setSelected(product.images.contains(pair));
                holder.tvSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleProduct(activity, product, item, holder.getAdapterPosition());
                    }
                });
            }
        } else if (holder.ivSelected != null) {
            // A layout without tv_select only marks photos already in the product, whether or not
            // selection is finished.
            holder.ivSelected.setVisibility(product != null && product.images.contains(pair) ? View.VISIBLE : View.GONE);
        }
        // A layout without tv_favorite gets none of the buttons below, which are then taken to
        // exist whenever tv_favorite does.
        if (holder.tvFavorite == null) return;

        // Favourites show when either the mood-board or the normal-selection feature is on.
        holder.tvFavorite.setVisibility(user.isFeatureMoodBoardEnable() || user.isFeatureNormalSelectionEnable() ? View.VISIBLE : View.GONE);
        holder.tvFavorite.setText(WZApplication.photographerInfo.txtFavorites);
        holder.tvFavorite.setSelected(user.favouriteImages.contains(pair));
        holder.tvFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite(activity, pair, url, holder.getAdapterPosition());
            }
        });

        // The quick album and shop are keyed by file name, the other lists by the pair.
        final String fileName = Utils.urlToFileName(url);
        holder.ivQuickAlbum.setVisibility(user.quickAlbumEnable ? View.VISIBLE : View.GONE);
        holder.ivQuickAlbum.setSelected(user.filesInQuickAlbum.contains(fileName));
        holder.ivQuickAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleQuickAlbum(activity, fileName, url, holder.getAdapterPosition());
            }
        });

        // Sharing and download share one rule: sharing not disabled and isShowImage allowing this
        // file.
        boolean shareable = !user.disableShare && user.isShowImage(fileName);
        holder.tvShare.setVisibility(shareable ? View.VISIBLE : View.GONE);
        holder.tvShare.setText(user.txtShareImages);
        holder.tvShare.setSelected(user.sharingImages.contains(pair));
        holder.tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false for an unmarked photo, and only then is an add tried, and
                // only below SHARE_LIMIT; at the limit, a tap on an unmarked photo changes nothing
                // but still refreshes the row.
                if (!user.sharingImages.remove(pair) && user.sharingImages.size() < UserGalleryActivity.SHARE_LIMIT) {
                    user.sharingImages.add(pair);
                }
                // Changed marks wait for Share to gather them before Facebook is offered.
                activity.findViewById(R.id.btn_login_facebook).setVisibility(View.GONE);
                activity.setupSharingLayout();
                // Only this row is redrawn, since a share mark changes no other row.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
        // Download asks the activity to check read-storage permission before it fetches the URL.
        holder.ivDownload.setVisibility(shareable ? View.VISIBLE : View.GONE);
        holder.ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.checkReadStoragePermissionForDownloadImage(url);
            }
        });
        // Buy shows only when showStore is exactly 1.
        holder.ivBuy.setVisibility(user.showStore == 1 ? View.VISIBLE : View.GONE);
        holder.ivBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.goToShopPrint(url, fileName);
            }
        });
    }

    /**
     * Adds the photo to the proofing product or removes it, keeps the list item, the activity and
     * the other screens in step, then broadcasts the change.
     */
    private void toggleProduct(UserGalleryActivity activity, ProductInfo product, UserGalleryInfo item, int position) {
        Pair<Integer, Integer> pair = item.imageInfo;
        boolean isAdd = !product.images.contains(pair);
        // Only adding is limited: with limit 10 and 10 images a limited client is sent to
        // SorryActivity and nothing changes, while removing always goes through.
        if (isAdd && WZApplication.userInfo.isLimited() && product.images.size() >= product.limit) {
            mContext.startActivity(new Intent(mContext, SorryActivity.class));
            return;
        }
        String url = Utils.getUrl(WZApplication.userInfo, pair);
        // The request starts before the local lists change, with no listener, so a server failure
        // is not undone here.
        new AddRemoveProductTask(mContext, isAdd, Utils.urlToFileName(url), product.id, false, null).execute();
        if (isAdd) product.images.add(pair);
        else product.images.remove(pair);
        // Written on the shared list item, so a later rebind shows the new state.
        item.added = String.valueOf(isAdd);
        activity.setAddedInfo(position, isAdd);
        // Only the main product feeds the scrollable preview and the album's bottom count.
        if (product.isMainProduct) {
            activity.updateScrollableImagePreview(url, isAdd);
            activity.updateAlbumBottomPreviewForMainProduct(product.images.size());
        }
        notifyItemChanged(position);

        Intent intent = new Intent("AddIntent");
        // Receivers tell add from remove by "action" and find the photo by "first" and "second",
        // the pair's two parts.
        intent.putExtra("AddIntent", "AddIntent").putExtra("action", isAdd ? "added" : "removed")
                .putExtra("first", pair.first).putExtra("second", pair.second);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Flips the favourite at once and puts it back if the server refuses.
     */
    private void toggleFavorite(final UserGalleryActivity activity, final Pair<Integer, Integer> pair, String url, final int position) {
        final List<Pair<Integer, Integer>> favourites = WZApplication.userInfo.favouriteImages;
        final boolean isAdd = !favourites.contains(pair);
        // The change and the count shown are updated before the request so the tap feels instant.
        if (isAdd) favourites.add(pair);
        else favourites.remove(pair);
        activity.updateAlbumBottomPreviewForFavoriteProduct(favourites.size());
        notifyItemChanged(position);
        new AddRemoveProductFromToFavoriteTask(mContext, isAdd, Utils.urlToFileName(url), new AddRemoveProductFromToFavoriteTask.OnRequestListener() {
            @Override
            public void onResponse(boolean successful, int errorCode) {
                // On success the local change stands; on failure the opposite operation restores
                // the list.
                if (successful) return;
                if (isAdd) favourites.remove(pair);
                else favourites.add(pair);
                activity.updateAlbumBottomPreviewForFavoriteProduct(favourites.size());
                // The whole list is redrawn because position may point at another row by the time
                // the answer comes.
                notifyDataSetChanged();
            }
        }).execute();
    }

    /**
     * Flips the file's quick-album membership locally, then stores the count the server returns.
     */
    private void toggleQuickAlbum(final UserGalleryActivity activity, String fileName, final String url, int position) {
        final boolean added = !WZApplication.userInfo.filesInQuickAlbum.contains(fileName);
        if (added) WZApplication.userInfo.filesInQuickAlbum.add(fileName);
        else WZApplication.userInfo.filesInQuickAlbum.remove(fileName);
        notifyItemChanged(position);
        new AddRemoveProductTask(mContext, added, fileName, 1, true, new AddRemoveProductTask.OnRequestListener() {
            @Override
            public void onResponse(int count) {
                // The server's count replaces the local one instead of being derived from
                // filesInQuickAlbum.
                WZApplication.userInfo.numberOfImagesQuickAlbum = count;
                activity.onQuickAlbumAddedRemoved(added, url, count);
            }
        }).execute();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto, ivSelected, ivQuickAlbum, ivDownload, ivBuy;
        TextView tvSelect, tvFavorite, tvShare;

        /**
         * A view missing from the row's layout stays null; onBindViewHolder checks tvSelect,
         * ivSelected and tvFavorite for this.
         */
        ViewHolder(View view) {
            super(view);
            ivPhoto = view.findViewById(R.id.iv_photo);
            ivSelected = view.findViewById(R.id.iv_selected);
            tvSelect = view.findViewById(R.id.tv_select);
            tvFavorite = view.findViewById(R.id.tv_favorite);
            ivQuickAlbum = view.findViewById(R.id.iv_quick_album);
            tvShare = view.findViewById(R.id.tv_share);
            ivDownload = view.findViewById(R.id.iv_download);
            ivBuy = view.findViewById(R.id.iv_buy);
        }
    }
}
