/*
 * Binds each CategoryInfo to a text button whose tag is its position, so a shared click listener
 * can tell which category was tapped by parsing the tag. Selection is a single index;
 * setSelectIndex rebinds every row so the old mark clears and the new one shows.
 */
package com.solrovia.mixstudio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.entity.CategoryInfo;

import java.util.ArrayList;

/**
 * The shop's category strip: one tv_folder_button per category, tagged with its position as a
 * String, the selected one marked. Taps go to the context when it is a View.OnClickListener.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    Context mContext;
    ArrayList<CategoryInfo> categories;
    /**
     * Starts at 0, so the first category shows selected until another index is set.
     */
    int selectIndex;

    public CategoryAdapter(Context context, ArrayList<CategoryInfo> categories) {
        this.mContext = context;
        this.categories = categories;
    }

    public void setSelectIndex(int index) {
        selectIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_shop_category, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvFolder.setText(categories.get(position).name);
        // Stored as a String, so a listener must parse it back; e.g. "2" is the third category.
        holder.tvFolder.setTag(String.valueOf(position));
        holder.tvFolder.setSelected(position == selectIndex);
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty strip.
        return categories == null ? 0 : categories.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvFolder;

        ViewHolder(View itemView) {
            super(itemView);
            tvFolder = (TextView) itemView.findViewById(R.id.tv_folder_button);
            // The listener is fixed once per holder at creation; rebinding only changes text, tag
            // and selection.
            if (itemView.getContext() instanceof View.OnClickListener) {
                tvFolder.setOnClickListener((View.OnClickListener) itemView.getContext());
            }
        }
    }
}
