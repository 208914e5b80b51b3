/*
 * Turns each LinkInfo into a rounded chip whose colour and label come from the link's type string.
 * The listener goes on the whole item view once when it is created, and each bind stores the
 * current LinkInfo in that view's tag, so the listener reads the tapped link from the tag rather
 * than from a position. colorOf maps the known type names to colour resources and every other
 * type, including an empty one, to link_other.
 */
package com.solrovia.mixstudio.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.entity.LinkInfo;

import java.util.List;

/**
 * The link bar of the studio's page: one chip per link, coloured and labelled by the link's type.
 * Each chip is tagged with its LinkInfo and, when the context is a View.OnClickListener (as
 * MainActivity is), uses it as its click listener.
 */
public class LinkAdapter extends RecyclerView.Adapter<LinkAdapter.ViewHolder> {
    Context mContext;
    List<LinkInfo> links;

    public LinkAdapter(Context context, List<LinkInfo> links) {
        this.mContext = context;
        this.links = links;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_link, parent, false);
        // Set once per inflated view; a recycled view keeps it, and only the tag changes when it
        // is rebound.
        if (mContext instanceof View.OnClickListener) {
            view.setOnClickListener((View.OnClickListener) mContext);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LinkInfo info = links.get(position);
        // The tag must be reset on every bind, since a recycled view still carries the link it
        // showed before.
        holder.itemView.setTag(info);

        // A null type is treated as empty, which gives an empty label and the link_other colour.
        String type = info.type == null ? "" : info.type;
        // The label is the type itself with a capital first letter: "phone" shows "Phone".
        holder.tvLink.setText(type.isEmpty() ? type : type.substring(0, 1).toUpperCase() + type.substring(1));

        GradientDrawable chip = new GradientDrawable();
        // A new drawable per bind gives each chip its own colour, set from the type's resource.
        chip.setColor(mContext.getResources().getColor(colorOf(type)));
        // getDimension returns the radius already converted to pixels.
        chip.setCornerRadius(mContext.getResources().getDimension(R.dimen.link_corner_radius));
        holder.tvLink.setBackground(chip);
    }

    @Override
    public int getItemCount() {
        return links == null ? 0 : links.size();
    }

    /**
     * Matching is exact and case-sensitive: "phone" gets link_phone while "Phone" falls through to
     * link_other.
     */
    private static int colorOf(String type) {
        switch (type) {
            case "browser": return R.color.link_browser;
            case "mail": return R.color.link_mail;
            case "phone": return R.color.link_phone;
            case "sms": return R.color.link_sms;
            case "whatsapp": return R.color.link_whatsapp;
            case "youtube": return R.color.link_youtube;
            case "facebook": return R.color.link_facebook;
            case "instagram": return R.color.link_instagram;
            case "address": return R.color.link_address;
            case "share": return R.color.link_share;
            case "about": return R.color.link_about;
            case "images": return R.color.link_images;
            case "videos": return R.color.link_videos;
            case "information": return R.color.link_information;
            default: return R.color.link_other;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLink;

        ViewHolder(View itemView) {
            super(itemView);
            tvLink = (TextView) itemView.findViewById(R.id.tv_link);
        }
    }
}
