package com.solrovia.mixstudio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.FolderInfo;

import java.util.List;

/**
 * The strip of the client's folders, with "all photos" after the last one. Each button
 * (tv_folder_button) is tagged with its position as a String (the folder count for "all") and
 * uses the context, when it is a View.OnClickListener, as its click listener. The folder shown is
 * marked selected, none while a product is shown.
 */
public class FoldersAdapter extends RecyclerView.Adapter<FoldersAdapter.ViewHolder> {
    Context mContext;
    List<FolderInfo> folders;
    /**
     * -1 marks no folder until one is set.
     */
    int selectIndex = -1;
    boolean onProduct;

    public FoldersAdapter(Context context, List<FolderInfo> folders) {
        mContext = context;
        this.folders = folders;
    }

    public void setSelectIndex(int index) {
        // Nothing is redrawn here; the new mark appears only at the next rebind, so callers must
        // notify the adapter.
        selectIndex = index;
    }

    public void setOnSetupWhenClickingOnProduct(boolean onProduct) {
        this.onProduct = onProduct;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_folder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position one past the last folder is the "all photos" button.
        holder.button.setText(position < folders.size() ? folders.get(position).title : WZApplication.userInfo.txtAllPhotos);
        // With 3 folders the tags are "0", "1" and "2", and "3" for all photos.
        holder.button.setTag(String.valueOf(position));
        holder.button.setSelected(!onProduct && position == selectIndex);
        if (mContext instanceof View.OnClickListener) holder.button.setOnClickListener((View.OnClickListener) mContext);
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing, not even "all photos"; an empty list shows only "all photos".
        return folders == null ? 0 : folders.size() + 1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView button;

        ViewHolder(View itemView) {
            super(itemView);
            button = (TextView) itemView.findViewById(R.id.tv_folder_button);
        }
    }
}
