/*
 * Shows the shop's product groups and, for the group flagged as main, its categories, after
 * sending a user who is not logged in to the splash screen instead. The groups request runs when
 * the screen is built; its response picks the first main group, shows that group's name, starts a
 * second request for its categories and lists the other groups vertically. Tapping a group or a
 * category opens UserShopPrintActivity with the group id and, for categories, a category id. When
 * the response holds exactly one group and that group has one category, the list is skipped and
 * that category opens at once.
 */
package com.solrovia.mixstudio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.CategoryInfo;
import com.solrovia.mixstudio.entity.GroupInfo;
import com.solrovia.mixstudio.network.GetProductCategoriesByGroupTask;
import com.solrovia.mixstudio.network.GetProductGroupsTask;
import com.solrovia.mixstudio.utils.DividerItemDecoration;
import com.solrovia.mixstudio.utils.PicassoLoader;
import com.solrovia.mixstudio.utils.ResolutionSet;
import com.solrovia.mixstudio.view.AspectImageView;
import com.solrovia.mixstudio.view.TopNavigationBar;

import java.util.ArrayList;
import java.util.Iterator;

public class UserShopActivity extends BaseActivity {

    TopNavigationBar topNavigationBar;

    private RecyclerView mRvGroups;
    private RecyclerView mRvCategories;
    private TextView mTvMainGroup;

    /**
     * Set from the groups response before the categories request starts. Both the automatic jump
     * and every category tap read its id, so categories must only ever come from this group's
     * request.
     */
    private GroupInfo mMainGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language flag picks a left-to-right or right-to-left layout, so both layouts must
        // carry the same view ids that are looked up below.
        if (WZApplication.photographerInfo.isEnglishVersion())
            setContentView(R.layout.activity_shop);
        else
            setContentView(R.layout.activity_shop_rtl);
        // Without a logged-in user, the splash screen opens with clear-top and clear-task flags
        // and this screen finishes before any view is looked up, so no field below is set on that
        // path.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
            mRvCategories = (RecyclerView) findViewById(R.id.rv_categories);
            // Categories scroll sideways in one strip and groups scroll downward in a divided
            // list.
            mRvCategories.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            mRvGroups = (RecyclerView) findViewById(R.id.rv_groups);
            mRvGroups.setLayoutManager(new LinearLayoutManager(this));
            mRvGroups.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            mTvMainGroup = (TextView) findViewById(R.id.tv_description);
            initLayout();
        }
    }

    /**
     * Mirrors the back arrow and drawer icons by language, sets the shop title, runs the
     * left-button handler once with no view, then requests the groups.
     */
    public void initLayout() {
        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        if (WZApplication.photographerInfo.isEnglishVersion()) {
            topNavigationBar.setLeftImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.setRightImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
        } else {
            topNavigationBar.setLeftImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.setRightImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);
        }

        topNavigationBar.setTitle(WZApplication.photographerInfo.txtTitleShop);
        onTopLeftClick(null);
        refreshGroups();
    }

    /**
     * A null groups response leaves both lists as they are, with no adapters set.
     */
    public void refreshGroups() {
        new GetProductGroupsTask(this, true, new GetProductGroupsTask.OnGetProductGroupsListener() {
            @Override
            public void onResponse(ArrayList<GroupInfo> groups) {
                if (groups == null) return;

                invalidateLayouts(groups);
            }
        }).execute();
    }

    /**
     * The right button closes this screen in both language layouts.
     */
    @Override
    public void onTopRightClick(View view) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        application.handleScreenTrackingAnalytics("UserShop");
    }


    /**
     * The group count is taken before the main group is removed, so it includes it. Example: a
     * response of [Main] whose category request returns one category gives 1 and 1, so that
     * category opens and this screen finishes. A response of [Main, Other] gives 2, so the strip
     * is filled instead. Only the first main group is used because of the break, and if none is
     * main the strip stays empty while every group is listed.
     */
    private void invalidateLayouts(final ArrayList<GroupInfo> groups) {
        final int groupSize = groups.size();
        // get main group
        Iterator<GroupInfo> iterator = groups.iterator();
        while (iterator.hasNext()) {
            final GroupInfo group = iterator.next();
            if (group.isMain()) {
                mMainGroup = group;
                mTvMainGroup.setText(group.name);
                // The categories request is asynchronous, so its response can arrive after the
                // groups list below is already shown.
                new GetProductCategoriesByGroupTask(UserShopActivity.this, true, group.id, new GetProductCategoriesByGroupTask.OnGetProductCategoriesListener() {
                    @Override
                    public void onResponse(ArrayList<CategoryInfo> categories) {
                        if (categories == null)
                            return;
                        // category size == 1 and group list size ==1, do not display the list. move to next page.
                        if (groupSize == 1 && categories.size() == 1) {
                            moveToShopPrintActivity(getActivity(), mMainGroup.id, categories.get(0).id);
                            // Finishing right after starting the print screen keeps Back from
                            // returning to a shop with a single choice.
                            finish();
                        } else {
                            CategoriesRvAdapter adapter = new CategoriesRvAdapter(UserShopActivity.this.getActivity(), categories);
                            mRvCategories.setAdapter(adapter);
                        }
                    }
                }).execute();
                // Removing through the iterator avoids a ConcurrentModificationException, and it
                // keeps the main group out of the list that is handed to the groups adapter next.
                iterator.remove();
                break;
            }
        }
        GroupsRvAdapter groupsRvAdapter = new GroupsRvAdapter(getActivity(), groups);
        mRvGroups.setAdapter(groupsRvAdapter);
    }

    public void onMoveNextItem(View v) {
        if (mRvCategories != null) {
            // Scrolls to the last category, the end of the strip.
            mRvCategories.getLayoutManager().scrollToPosition(mRvCategories.getAdapter().getItemCount() - 1);
        }
    }

    /**
     * The two extra keys are full strings, so UserShopPrintActivity must read exactly these keys
     * to get the group and the category to open.
     */
    private void moveToShopPrintActivity(Context context, long groupId, long categoryId) {

        Intent intent = new Intent(context, UserShopPrintActivity.class);
        intent.putExtra("com.solrovia.mixstudio.activity.UserShopPrintActivity.EXTRA_GROUP_ID", groupId);
        intent.putExtra("com.solrovia.mixstudio.activity.UserShopPrintActivity.EXTRA_MOVE_TO_CATEGORY_ID", categoryId);
        UserShopActivity.this.startActivity(intent);
    }


    /**
     * Lists the non-main groups; it keeps the list passed in rather than a copy of it.
     */
    private class GroupsRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context mContext;
        private final ArrayList<GroupInfo> mGroups;

        GroupsRvAdapter(Context context, ArrayList<GroupInfo> groups) {
            mContext = context;
            mGroups = groups;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Each row also follows the language setting, with a mirrored layout for the
            // right-to-left version.
            int layout = WZApplication.photographerInfo.isEnglishVersion() ? R.layout.item_shop_group :
                    R.layout.item_shop_group_rtl;
            View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
            ResolutionSet._instance.iterateChild(view);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.bind(mGroups.get(position));
        }

        @Override
        public int getItemCount() {
            return mGroups == null ? 0 : mGroups.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private final TextView tvDescription;
            private final ImageView ivGroup;
            private final Button btnGroup;

            ViewHolder(View v) {
                super(v);
                tvDescription = (TextView) v.findViewById(R.id.tv_group_description);
                ivGroup = (ImageView) v.findViewById(R.id.iv_group);
                btnGroup = (Button) v.findViewById(R.id.btn_group);
            }

            /**
             * The image and the button both open the print screen with only the group id and no
             * category, unlike taps in the category strip.
             */
            void bind(final GroupInfo group) {

                Picasso.with(mContext).load(group.imageURL).fit().centerCrop().into(ivGroup);
                tvDescription.setText(group.description);
                btnGroup.setText(group.name);

                // Listeners are set again on every bind, so a recycled row always opens the group
                // it currently shows.
                btnGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moveToShopPrint(group);
                    }
                });
                ivGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moveToShopPrint(group);
                    }
                });
            }

            private void moveToShopPrint(GroupInfo group) {
                Intent intent = new Intent(getActivity(), UserShopPrintActivity.class);
                intent.putExtra("com.solrovia.mixstudio.activity.UserShopPrintActivity.EXTRA_GROUP_ID", group.id);
                startActivity(intent);
            }
        }
    }

    /**
     * Fills the sideways strip with the main group's categories.
     */
    private class CategoriesRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context mContext;
        private final ArrayList<CategoryInfo> mCategories;

        CategoriesRvAdapter(Context context, ArrayList<CategoryInfo> categories) {
            mContext = context;
            mCategories = categories;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.item_product_category, parent, false);
            ResolutionSet._instance.iterateChild(view);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.bind(mCategories.get(position));
        }

        @Override
        public int getItemCount() {
            return mCategories == null ? 0 : mCategories.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private final AspectImageView ivCategory;
            private final TextView tvCategory;

            ViewHolder(View itemView) {
                super(itemView);
                ivCategory = (AspectImageView) itemView.findViewById(R.id.iv_category);
                tvCategory = (TextView) itemView.findViewById(R.id.tv_category);

                View container = itemView.findViewById(R.id.layout_container);
                ViewGroup.LayoutParams params = container.getLayoutParams();
                // Sizes are read from the strip's current size when each holder is created.
                // Example: a 900 px wide, 600 px tall strip under a 40 px group title gives cells
                // 300 px wide, three in view, and 600 − 60 = 540 px tall. If the strip has not
                // been laid out yet, these values come out as zero or negative.
                params.width = mRvCategories.getWidth() / 3;
                params.height = (int) (mRvCategories.getHeight() - mTvMainGroup.getHeight() * 1.5);

                container.setLayoutParams(params);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the tap happens rather than captured at
                        // creation, because the holder is reused for other rows.
                        moveToShopPrintActivity(getActivity(), mMainGroup.id, mCategories.get(getAdapterPosition()).id);
                    }
                });
            }

            void bind(CategoryInfo category) {
                tvCategory.setText(category.name);
                PicassoLoader.loadImage(mContext, ivCategory, category.imageURL, null, true, true);
            }
        }
    }
}
