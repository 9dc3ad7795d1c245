/*
 * Robolectric tests of browsing the menu and building the cart against the server that ApiStandIn
 * starts, with the bundled restaurant and a stored postcode. menuToCart goes from a category to a
 * product and checks the required-sauce rule. It then changes quantity and size, adds the line,
 * edits it from the cart, and finally opens a product by id, asserting prices at each step. The
 * cart helper reads the stored cart JSON back from preferences, so the tests check what is saved
 * and not only what is shown. closedRestaurantTakesNoOrder checks the cart screen when the stored
 * open status is "0".
 */
package com.zennomex.fishnchipsrestaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static com.zennomex.fishnchipsrestaurant.Screens.open;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.fishnchipsrestaurant.model.Item;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import zennomex.fishnchipsrestaurant.R;

@RunWith(RobolectricTestRunner.class)
public class BrowseOrderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ApiStandIn.startWithRestaurant(context);
        // setUp does not launch the app; each test opens its own first screen after the postcode
        // is stored.
        UtilityClass.setPostalCode(context, "WS3 1AB");
    }

    /**
     * Parses the stored cart JSON into Item objects. When nothing is stored, getItems returns null
     * and Gson returns null for it.
     */
    private static ArrayList<Item> cart(Context context) {
        return new Gson().fromJson(UtilityClass.getItems(context), new TypeToken<ArrayList<Item>>() {
        }.getType());
    }

    /** Category, product, size and a required option make a cart line that the cart totals. */
    @Test
    public void menuToCart() throws Exception {
        // Opened through StartApp rather than Screens.open, and the returned activity is cast to
        // the type the intent names.
        CategoriesActivity categories = (CategoriesActivity) StartApp.open(new Intent(context, CategoriesActivity.class));
        ListView list = categories.findViewById(R.id.gv_categories);
        list.performItemClick(null, 0, 0);
        Intent toProducts = shadowOf(categories).getNextStartedActivity();
        ProductsActivity products = open(ProductsActivity.class, toProducts);
        // The product list loads from the server after the screen opens, so the adapter stays null
        // until the reply is delivered.
        ApiStandIn.idleUntil(() -> products.getListAdapter() != null);
        assertEquals(3, products.getListAdapter().getCount());
        View row = products.getListAdapter().getView(0, null, products.getListView());
        row.findViewById(R.id.ll_product_container).performClick();
        ProductDetailsActivity details = open(ProductDetailsActivity.class, shadowOf(products).getNextStartedActivity());
        // The loader image goes to GONE once the product's details have loaded, and the test waits
        // for that before reading the size text.
        ApiStandIn.idleUntil(() -> details.findViewById(R.id.iv_product_details_loader).getVisibility() == View.GONE);
        assertEquals("Small cod", ((TextView) details.findViewById(R.id.tv_product_details_sizes)).getText().toString());

        // the sauce is required
        details.findViewById(R.id.btn_product_details_add_to_cart).performClick();
        // Adding without the required sauce shows this toast and stores nothing, so the cart key
        // is still absent.
        assertEquals("Please select Sauce.", ShadowToast.getTextOfLatestToast());
        assertNull(UtilityClass.getItems(context));

        // two of them, then the large size; its options are fetched again
        details.findViewById(R.id.btn_product_details_plus).performClick();
        details.findViewById(R.id.rl_product_details_sizes).performClick();
        Dialog sizes = ShadowDialog.getLatestDialog();
        ListView sizeRows = sizes.findViewById(R.id.listView1);
        // Taps the radio of the second size row. The new size's options are loaded from the
        // server, so the test waits for the loader again before pressing Done.
        sizeRows.getAdapter().getView(1, null, sizeRows).findViewById(R.id.ib_sizes_radio).performClick();
        ApiStandIn.idleUntil(() -> details.findViewById(R.id.iv_product_details_loader).getVisibility() == View.GONE);
        sizes.findViewById(R.id.btn_sizes_done).performClick();
        assertEquals("Large cod", ((TextView) details.findViewById(R.id.tv_product_details_sizes)).getText().toString());
        assertEquals("£13.00", ((TextView) details.findViewById(R.id.tv_product_details_price)).getText().toString());

        details.findViewById(R.id.rl_product_details_options).performClick();
        Dialog sauces = ShadowDialog.getLatestDialog();
        ListView rows = sauces.findViewById(R.id.listView1);
        // Second sauce row, the curry at 0.70 in the total below.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.btn_options_radio).performClick();
        sauces.findViewById(R.id.btn_sizes_done).performClick();
        // (Large 6.50 + Curry 0.70) x 2
        assertEquals("£14.40", ((TextView) details.findViewById(R.id.tv_product_details_price)).getText().toString());
        details.findViewById(R.id.btn_product_details_add_to_cart).performClick();

        ArrayList<Item> items = cart(context);
        assertEquals(1, items.size());
        assertEquals(2, items.get(0).getQuantity());
        // "102" goes with the large size; after the edit to the small size below, the same field
        // reads "101".
        assertEquals("102", items.get(0).getOrderId());

        CartActivity cartScreen = open(CartActivity.class, new Intent(context, CartActivity.class));
        // The subtotal equals the single line's price, 14.40.
        assertEquals("£14.40", ((TextView) cartScreen.findViewById(R.id.tv_cart_subtotal)).getText().toString());
        ListView lines = cartScreen.findViewById(R.id.lv_cart);
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.btn_cart_plus).performClick();
        // Plus on the line raises the quantity to 3, so the total is 7.20 × 3 = 21.60, and the
        // stored quantity follows.
        assertEquals("£21.60", ((TextView) cartScreen.findViewById(R.id.tv_cart_total)).getText().toString());
        assertEquals(3, cart(context).get(0).getQuantity());

        // a tap on the line opens it for editing: another size, its sauce picked again
        lines.getAdapter().getView(0, null, lines).performClick();
        ProductDetailsActivity edit = open(ProductDetailsActivity.class, shadowOf(cartScreen).getNextStartedActivity());
        ApiStandIn.idleUntil(() -> edit.findViewById(R.id.iv_product_details_loader).getVisibility() == View.GONE);
        assertEquals("Large cod", ((TextView) edit.findViewById(R.id.tv_product_details_sizes)).getText().toString());
        assertEquals("3", ((TextView) edit.findViewById(R.id.tv_product_details_quantity)).getText().toString());
        // £19.50 is the large price 6.50 times the stored quantity 3.
        assertEquals("£19.50", ((TextView) edit.findViewById(R.id.tv_product_details_price)).getText().toString());
        edit.findViewById(R.id.rl_product_details_sizes).performClick();
        sizes = ShadowDialog.getLatestDialog();
        sizeRows = sizes.findViewById(R.id.listView1);
        // The first size row is the small cod at 4.50, so the price becomes 3 × 4.50 = £13.50, and
        // the sauce has to be chosen again before adding.
        sizeRows.getAdapter().getView(0, null, sizeRows).findViewById(R.id.ib_sizes_radio).performClick();
        ApiStandIn.idleUntil(() -> edit.findViewById(R.id.iv_product_details_loader).getVisibility() == View.GONE);
        sizes.findViewById(R.id.btn_sizes_done).performClick();
        assertEquals("£13.50", ((TextView) edit.findViewById(R.id.tv_product_details_price)).getText().toString());
        edit.findViewById(R.id.btn_product_details_add_to_cart).performClick();
        assertEquals("Please select Sauce.", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.rl_product_details_options).performClick();
        sauces = ShadowDialog.getLatestDialog();
        rows = sauces.findViewById(R.id.listView1);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_options_radio).performClick();
        sauces.findViewById(R.id.btn_sizes_done).performClick();
        // Adding from the edit screen replaces the existing line instead of appending one, so the
        // cart still has one line, now with order id "101".
        edit.findViewById(R.id.btn_product_details_add_to_cart).performClick();

        items = cart(context);
        assertEquals(1, items.size());
        assertEquals(3, items.get(0).getQuantity());
        assertEquals("101", items.get(0).getOrderId());
        cartScreen = open(CartActivity.class, new Intent(context, CartActivity.class));
        lines = cartScreen.findViewById(R.id.lv_cart);
        assertEquals("Small cod", ((TextView) lines.getAdapter().getView(0, null, lines).findViewById(R.id.tv_cart_name)).getText().toString());
        // (Small 4.50 + Tartare 0.50) x 3
        assertEquals("£15.00", ((TextView) cartScreen.findViewById(R.id.tv_cart_total)).getText().toString());

        // opened with only a product's id, the screen reads the product from the stored menu
        ProductDetailsActivity byId = open(ProductDetailsActivity.class,
                new Intent(context, ProductDetailsActivity.class).putExtra("productId", "70"));
        // Given only productId "70", the screen finds the product in the menu loaded earlier in
        // this test and shows the same default size as when it was opened from the list.
        ApiStandIn.idleUntil(() -> byId.findViewById(R.id.iv_product_details_loader).getVisibility() == View.GONE);
        assertEquals("Small cod", ((TextView) byId.findViewById(R.id.tv_product_details_sizes)).getText().toString());
    }

    /** While the restaurant is closed, the cart says so and takes no order. */
    @Test
    public void closedRestaurantTakesNoOrder() {
        // Stored before the cart opens; the test expects a visible closed message and a disabled
        // order button.
        UtilityClass.setOpenStatus(context, "0");
        CartActivity cart = open(CartActivity.class, new Intent(context, CartActivity.class));
        TextView closed = cart.findViewById(R.id.tv_cart_closed);
        assertEquals(View.VISIBLE, closed.getVisibility());
        assertEquals(context.getString(R.string.restaurant_closed), closed.getText().toString());
        assertFalse(cart.findViewById(R.id.btn_cart_place_order).isEnabled());
    }
}
