/*
 * Shows a read-only preview of one cart item: an image fetched from a URL built with the item's
 * id, the item's name and a list of its options, with two buttons that both just close the dialog.
 * The constructor keeps the CartItem; onCreate picks dlg_order_review_edit or its _rtl variant by
 * photographerInfo.isEnglishVersion, runs ResolutionSet over it and calls initLayout. initLayout
 * loads the image, fills mList from the item's options and refreshes the inner adapter, whose
 * getView reads mList directly to build one row per option.
 */
package com.solrovia.mixstudio.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.solrovia.mixstudio.network.ServerInfo;
import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.CartItem;
import com.solrovia.mixstudio.entity.ShipAddressInfo;
import com.solrovia.mixstudio.utils.ResolutionSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class OrderReviewEditDlg extends BaseDialog implements View.OnClickListener {

    Context mContext;

    OnShipMethodSuccessListner listner;

    WZApplication application;

    Button mBtnOk;

    TextView tvSelectedPicture, tvPictureName;

    /**
     * One entry per option, each map holding a single key/value pair; filled once in initLayout
     * and read by the adapter by position.
     */
    ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();

    ListView listView;

    OrderReviewEditAdapter adapter;

    int selectedIndex;

    ImageView ivSelectedImage;
    Button btnClose;

    CartItem mCartItem;
    private TextView tvImageLoading;

    public OrderReviewEditDlg(Context context, CartItem cartItem) {
        super(context);
        mContext = context;
        mCartItem = cartItem;

        application = (WZApplication) mContext.getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (WZApplication.photographerInfo.isEnglishVersion())
            setContentView(R.layout.dlg_order_review_edit);
        else
            setContentView(R.layout.dlg_order_review_edit_rtl);

        View root = this.findViewById(R.id.rootView);
        ResolutionSet._instance.iterateChild(root);

        initLayout();
    }

    public void initLayout() {
        mBtnOk = (Button) findViewById(R.id.button_ok);
        tvSelectedPicture = (TextView) findViewById(R.id.tv_selected_pic);

        tvPictureName = (TextView) findViewById(R.id.tv_pic_name);

        ivSelectedImage = (ImageView) findViewById(R.id.iv_selected_image);

        tvImageLoading = (TextView) findViewById(R.id.tv_image_loading);
        // The preview URL is built by substituting the cart item's id into the ServerInfo format
        // string.
        final String imageUrl = String.format(ServerInfo.SHOPPING_CART_PREVIEW_URL, mCartItem.id);

        // The loading label is hidden whether the load succeeds or fails; on failure the image
        // view also gets a dark grey background.
        Picasso.with(mContext)
                .load(imageUrl)
                .placeholder(R.color.light_grey_color)
                .into(ivSelectedImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        tvImageLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        tvImageLoading.setVisibility(View.GONE);
                        ivSelectedImage.setBackgroundResource(android.R.color.darker_gray);
                    }
                });

        Log.d("cart picture", imageUrl);

        tvSelectedPicture.setText(String.format("%s :", WZApplication.photographerInfo.txtSelectedProduct));

        tvPictureName.setText(mCartItem.name);

        mBtnOk.setText(WZApplication.photographerInfo.txtClosePreview);

        listView = (ListView) findViewById(R.id.lv_ship_method);

        adapter = new OrderReviewEditAdapter(mContext);

        // The adapter is attached while mList is still empty; the notifyDataSetChanged below makes
        // the list show the rows added afterwards.
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;

            }

        });
        mBtnOk.setOnClickListener(this);


        // Each option key becomes its own one-entry map, in the order the iterator yields keys; a
        // key whose getString throws is logged and skipped, so the remaining options are still
        // listed.
        Iterator<String> it = mCartItem.options.keys();

        while (it.hasNext()) {
            String key = it.next();

            try {
                String value = mCartItem.options.getString(key);

                HashMap<String, String> map = new HashMap<String, String>();
                map.put(key, value);

                mList.add(map);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // With no options the list view is hidden entirely rather than shown empty.
        if (mList.isEmpty())
            listView.setVisibility(View.GONE);

        adapter.notifyDataSetChanged();

        btnClose = (Button) findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both the OK and the close button end in dismiss; OK goes through onDone.
        if (v == mBtnOk) {

            onDone();

        } else if (v == btnClose) {
            dismiss();
        }

    }

    public void onDone() {
        dismiss();
    }

    public interface OnShipMethodSuccessListner {
        public void onSucces(ShipAddressInfo shipAddressInfo);
    }

    class OrderReviewEditAdapter extends BaseAdapter {
        Context mContext;

        private LayoutInflater inflater = null;

        public OrderReviewEditAdapter(Context context) {
            mContext = context;

            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        /**
         * Returns the option count, falling back to 0 when mList is null.
         */
        @Override
        public int getCount() {
            if (mList != null)
                return mList.size();

            return 0;
        }

        /**
         * getView reads mList by position itself, so it does not go through getItem or getItemId.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled convertView is reused as is; only newly inflated rows get the layout
            // choice and the ResolutionSet pass, so that pass runs once per row view.
            if (view == null) {
                if (WZApplication.photographerInfo.isEnglishVersion())
                    view = inflater.inflate(
                            R.layout.item_preview, null);
                else
                    view = inflater.inflate(
                            R.layout.item_preview_rtl, null);

                ResolutionSet._instance.iterateChild(view);
            }

            HashMap<String, String> map = mList.get(position);

            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);

            String description = "";

            // Each map built in initLayout holds one entry, so this yields a single "key : value"
            // line; for example key Size and value 20x30 give "Size : 20x30".
            for (String key : map.keySet()) {
                description = String.format("%s : %s", key, map.get(key));
            }

            tvTitle.setText(description);

            TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);

            // The row layout has a price field, which this preview always hides.
            tvPrice.setVisibility(View.GONE);

            return view;
        }

    }
}
