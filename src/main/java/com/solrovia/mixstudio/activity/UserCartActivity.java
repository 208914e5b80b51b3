/*
 * Shows the logged-in user's cart and lets them change quantities, delete items, preview items and
 * go to checkout. onCreate picks a left-to-right or right-to-left layout and sends a user who is
 * not logged in to startOver. Otherwise it sets up the views with an empty adapter, which
 * GetCartTask then fills. The inner adapter owns the cart list that
 * refreshTotalPriceAndNumberOfItems sums. Its row buttons call DeleteCartTask or UpdateCartNumTask
 * and change the local list only after the server reports success. Checkout opens
 * UserOrderReviewActivity for a result, and RESULT_OK moves on to OrderSuccessActivity.
 */
package com.solrovia.mixstudio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import com.solrovia.mixstudio.dialog.OrderReviewEditDlg;
import com.solrovia.mixstudio.entity.CartItem;
import com.solrovia.mixstudio.network.DeleteCartTask;
import com.solrovia.mixstudio.network.GetCartTask;
import com.solrovia.mixstudio.network.UpdateCartNumTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the review screen, matched in onActivityResult.
     */
    public static final int CHECK_OUT = 44566;
    private static final String TAG = "UserCartActivity";
    private String selectedPhoto;
    private RecyclerView rvCarts;
    private Button btnCheckout;
    private TextView tvSubTotal, tvItems, tvTotalPrice, tvYourCart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same language check picks the row layout in onCreateViewHolder, so screen and rows
        // stay in the same direction.
        if (WZApplication.photographerInfo.isEnglishVersion())
            setContentView(R.layout.activity_cart, false);
        else setContentView(R.layout.activity_cart_rtl, false);
        selectedPhoto = getIntent().getStringExtra("image");
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) startOver();
        else {
            // initLayout must run first, because refreshCartList and its callback use rvCarts and
            // the adapter set there.
            initLayout();
            refreshCartList();
        }
    }

    public void initLayout() {
        tvYourCart = findViewById(R.id.tv_your_cart);
        tvYourCart.setText(WZApplication.photographerInfo.txtYourCart);
        rvCarts = findViewById(R.id.recycler_view);
        rvCarts.setLayoutManager(new LinearLayoutManager(this));
        rvCarts.setHasFixedSize(true);
        // The adapter starts empty and is never replaced; later loads refill its list in place.
        rvCarts.setAdapter(new CartRecyclerViewAdapter(this, new ArrayList<CartItem>()));

        btnCheckout = findViewById(R.id.btn_check_out);
        btnCheckout.setText(WZApplication.photographerInfo.txtCheckout);
        btnCheckout.setOnClickListener(this);
        tvSubTotal = findViewById(R.id.tv_subtotal);
        tvSubTotal.setText(WZApplication.photographerInfo.txtSubTotal);
        tvItems = findViewById(R.id.tv_subtotal_items);
        tvItems.setText(WZApplication.photographerInfo.txtItems);
        tvTotalPrice = findViewById(R.id.tv_total_amount);
        TextView tvBackToGallery = findViewById(R.id.tv_back_to_gallery);
        tvBackToGallery.setText(Html.fromHtml("<u>" + WZApplication.photographerInfo.txtBackToGallery + "</u>"));
        tvBackToGallery.setOnClickListener(this);
    }

    public void refreshCartList() {
        GetCartTask task = new GetCartTask(this, true, new GetCartTask.OnGetCartsListner() {
            @Override
            public void OnGetCarts(ArrayList<CartItem> items) {
                // A null result leaves the current rows and totals as they are.
                if (items == null) return;

                // The cast holds because initLayout installs this adapter type.
                CartRecyclerViewAdapter dataAdapter = (CartRecyclerViewAdapter) rvCarts.getAdapter();
                dataAdapter.setCartItems(items);
                refreshTotalPriceAndNumberOfItems();

            }
        });
        task.execute();
    }

    /**
     * Recomputes both summary texts from the adapter's list. Each item adds its count to the
     * number of items, and adds its discount price times count when that price is above 0,
     * otherwise its price times count. Example: price 10, discount 8, count 3 gives 24, and price
     * 5, count 2 gives 10, so the total is 34.00 and the item count is 5.
     */
    public void refreshTotalPriceAndNumberOfItems() {

        int items = 0;
        double totalPrice = 0, price;
        CartRecyclerViewAdapter dataAdapter = (CartRecyclerViewAdapter) rvCarts.getAdapter();
        List<CartItem> cartItems = dataAdapter.getCartItems();
        for (CartItem cartItem : cartItems) {
            items += cartItem.count;

            //Check discount price
            if (cartItem.discountPrice > 0) price = cartItem.discountPrice * cartItem.count;
            else price = cartItem.price * cartItem.count;
            totalPrice += price;
        }

        //update
        tvTotalPrice.setText(String.format("%.2f%s", totalPrice, WZApplication.userInfo.txtCurrencyUser));
        tvItems.setText(String.format("%d %s", items, WZApplication.photographerInfo.txtItems));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check_out:
                // The result comes back in onActivityResult under CHECK_OUT.
                startActivityForResult(new Intent(getActivity(), UserOrderReviewActivity.class), CHECK_OUT);
                xTremePushTag("action_checkout", "");
                break;
            case R.id.tv_back_to_gallery:
                xTremePushTag("action_backto_gallery", "");
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the review screen, leaves the cart open.
        if (requestCode == CHECK_OUT && resultCode == RESULT_OK) {
            startActivity(new Intent(this, OrderSuccessActivity.class));
            // Finishing here means Back from the success screen does not return to the cart.
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracks this screen on every resume, not only on first creation.
        application.handleScreenTrackingAnalytics("UserCart");
    }

    private class CartRecyclerViewAdapter extends RecyclerView.Adapter<CartRecyclerViewAdapter.ViewHolder> {

        private final Context context;
        /**
         * Final, so setCartItems clears and refills this same list, and the list from getCartItems
         * stays the one being shown.
         */
        private final List<CartItem> cartItems;

        public CartRecyclerViewAdapter(Context context, List<CartItem> cartItems) {
            this.context = context;
            this.cartItems = cartItems;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (WZApplication.photographerInfo.isEnglishVersion())
                return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cart, parent, false));
            else
                return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cart_rtl, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bind(cartItems.get(position));
        }

        @Override
        public int getItemCount() {
            return cartItems.size();
        }

        /**
         * Replaces the whole list rather than appending to it.
         */
        public void setCartItems(ArrayList<CartItem> cartItemsList) {
            // Clearing before adding makes a reload replace the rows rather than append to them.
            this.cartItems.clear();
            this.cartItems.addAll(cartItemsList);
            // The whole list may have changed, so every row is redrawn.
            rvCarts.getAdapter().notifyDataSetChanged();
        }

        /**
         * Returns the live list, so callers see and can change the shown data.
         */
        public List<CartItem> getCartItems() {
            return cartItems;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView ivDescription, imgBtnAdd, imgBtnMinus;
            private final TextView tvProductName, tvProductDescription, tvPrice, tvProductQuantity;

            public ViewHolder(View itemView) {
                super(itemView);
                ivDescription = itemView.findViewById(R.id.image);
                tvProductName = itemView.findViewById(R.id.tv_product_name);
                tvProductDescription = itemView.findViewById(R.id.tv_product_description);
                tvProductQuantity = itemView.findViewById(R.id.tv_product_quantity);
                tvPrice = itemView.findViewById(R.id.tv_price);
                imgBtnAdd = itemView.findViewById(R.id.img_button_add);
                imgBtnMinus = itemView.findViewById(R.id.img_button_minus);

                itemView.findViewById(R.id.iv_cart_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is -1 (NO_POSITION) while a layout change is pending;
                        // such a tap is ignored here and by the other row buttons.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        // The item is read at tap time, so the row acts on whatever item it is
                        // bound to now.
                        CartItem cartItem = cartItems.get(getAdapterPosition());
                        deleteProductFromCart(cartItem);
                    }
                });

                imgBtnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        CartItem cartItem = cartItems.get(getAdapterPosition());
                        // Only the requested count is sent; the item's own count changes later in
                        // refreshCart, and only if the server agrees.
                        int newQuantity = cartItem.count + 1;
                        updateCartQuantity(cartItem.id, newQuantity);

                        // Minus is turned on before the server answers; a refusal redraws the row
                        // from the unchanged count.
                        if (newQuantity > 1) {
                            imgBtnMinus.setEnabled(true);
                            imgBtnMinus.setAlpha(1.0f);
                        }
                    }
                });

                imgBtnMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        CartItem cartItem = cartItems.get(getAdapterPosition());
                        int newQuantity = cartItem.count - 1;
                        updateCartQuantity(cartItem.id, newQuantity);

                        // Example: count 2 requests 1, so minus turns off at once, stopping a
                        // request for 0 from this row.
                        if (newQuantity <= 1) {
                            imgBtnMinus.setEnabled(false);
                            imgBtnMinus.setAlpha(0.5f);
                        }
                    }
                });

                ivDescription.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        CartItem cartItem = cartItems.get(getAdapterPosition());
                        // previewType 1 opens an edit dialog and 2 opens the quick-album preview;
                        // any other value does nothing.
                        if(cartItem.previewType == 1){
                            OrderReviewEditDlg dlg = new OrderReviewEditDlg(context,cartItem);
                            dlg.show();
                        }else
                            if(cartItem.previewType == 2){
                            startActivity(CartPreviewForQuickAlbumActivity.newIntent(UserCartActivity.this, cartItem.id));
                        }
                    }
                });
            }

            void bind(CartItem cartItem) {

                // Minus is off at count 1 and on above it, so a recycled holder follows its item.
                if (cartItem.count <= 1) {
                    imgBtnMinus.setEnabled(false);
                    imgBtnMinus.setAlpha(0.5f);
                } else {
                    imgBtnMinus.setEnabled(true);
                    imgBtnMinus.setAlpha(1.0f);
                }

                tvProductName.setText(cartItem.name);
                // The discount price is shown only when discountText is non-empty and
                // discountPrice is above 0; otherwise the full price times the count is shown.
                if (cartItem.discountText == null || cartItem.discountText.isEmpty()
                        || cartItem.discountPrice <= 0){
                    tvPrice.setText(Html.fromHtml(String.format("%.2f<small>%s</small>", cartItem.price * cartItem.count, WZApplication.userInfo.txtCurrencyUser)));
                }else
                    tvPrice.setText(Html.fromHtml(String.format("%.2f<small>%s</small>", cartItem.discountPrice * cartItem.count, WZApplication.userInfo.txtCurrencyUser)));

                // fit and centerCrop scale the picture to fill the image view, cutting off any
                // overflow.
                Picasso.with(context).load(cartItem.picture).fit().centerCrop().into(ivDescription);
                tvProductDescription.setText(cartItem.size);
                tvProductQuantity.setText(String.valueOf(cartItem.count));

            }

            public void deleteProductFromCart(CartItem cartItem) {

                // The delete request carries the cart row id and the user's GUID.
                JSONObject postBody = new JSONObject();
                try {
                    postBody.put("id", cartItem.id);
                    postBody.put("uguid", WZApplication.userInfo.GUID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DeleteCartTask task = new DeleteCartTask(context, postBody, true, new DeleteCartTask.OnDeleteCartListner() {
                    @Override
                    public void onDeleteCart(boolean result) {
                        // A failed delete leaves the list and the screen unchanged.
                        if (!result) return;
                        //check found pos to delete
                        int foundPos = -1;
                        int len = cartItems.size();
                        for (int i = 0; i < len; i++) {
                            if (cartItems.get(i).id == cartItem.id) {
                                foundPos = i;
                                break;
                            }
                        }
                        if (foundPos == -1) return;
                        cartItems.remove(foundPos);

                        // Deleting the last item closes the cart instead of showing an empty list.
                        if (cartItems.size() == 0) {
                            getActivity().finish();
                            return;
                        }
                        //notify
                        refreshTotalPriceAndNumberOfItems();
                        // Only the removed row is animated out; the rows after it shift up.
                        rvCarts.getAdapter().notifyItemRemoved(foundPos);
                    }
                });
                task.execute();
                // Logged when the request is sent, whether or not it then succeeds.
                application.handleEventTrackingAnalytics("UserCart", "deleteProductFromCart", String.format("cartID:%d", cartItem.id));
            }

            public void updateCartQuantity(final long cartId, int newQuantity) {
                JSONObject postBody = new JSONObject();
                try {
                    postBody.put("count", newQuantity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The task takes an int id, so cartId is cast down here.
                UpdateCartNumTask task = new UpdateCartNumTask(context, (int) cartId, newQuantity, true, new UpdateCartNumTask.OnUpdateCartListener() {
                    @Override
                    public void onResponse(boolean isSuccess) {
                        // Only a quantity the server took is shown; a refused one redraws the rows
                        // with the counts kept, which also sets minus back for them.
                        if (!isSuccess) {
                            notifyDataSetChanged();
                            return;
                        }
                        // The local count is updated first, so the totals computed next include
                        // the new quantity.
                        refreshCart(cartId, newQuantity);
                        refreshTotalPriceAndNumberOfItems();
                    }
                });
                task.execute();
                application.handleEventTrackingAnalytics("UserCart", "updateCartQuantity", String.format("cartID:%d quantity:%d", cartId, newQuantity));
            }

            /**
             * Sets the count on the first item whose id matches; notifyItemChanged then rebinds
             * that row, which also sets its minus state. An id not in the list changes nothing.
             */
            private void refreshCart(long cartId, int quantity) {
                int len = cartItems.size();
                for (int i = 0; i < len; i++) {
                    CartItem cartItem = cartItems.get(i);
                    if (cartItem.id == cartId) {
                        cartItem.count = quantity;
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }
}
