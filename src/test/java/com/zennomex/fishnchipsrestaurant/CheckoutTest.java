/*
 * Robolectric tests of checkout against the server that ApiStandIn starts. They cover signing in
 * from the cart, choosing an address, delivery and cash, placing the order and reading it back in
 * the history. They also cover the card path through PaymentActivity and the delivery price under
 * several settings rules. setUp opens the menu screen, registers a fresh user through
 * RegisterUserService, and stores a cart of three large cod at 6.50, so the cart subtotal starts
 * at 19.50. The order under construction lives in ApplicationController, which both the checkout
 * screens and the tests read and set. The delivery tests write settings rows straight into the
 * local table and use a Geocoder shadow to place postcodes at known distances.
 */
package com.zennomex.fishnchipsrestaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zennomex.fishnchipsrestaurant.Screens.open;
import static com.zennomex.fishnchipsrestaurant.Screens.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennomex.fishnchipsrestaurant.app.ApplicationController;
import com.zennomex.fishnchipsrestaurant.db.AddressesDatasource;
import com.zennomex.fishnchipsrestaurant.db.SettingsDatasource;
import com.zennomex.fishnchipsrestaurant.model.Item;
import com.zennomex.fishnchipsrestaurant.model.Order;
import com.zennomex.fishnchipsrestaurant.model.reponse.SettingsData;
import com.zennomex.fishnchipsrestaurant.services.RegisterUserService;
import com.zennomex.fishnchipsrestaurant.stripe.activity.PaymentActivity;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import zennomex.fishnchipsrestaurant.R;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set in setUp for each test and used to log in from the cart.
     */
    private String email;

    @Before
    public void setUp() throws Exception {
        ApiStandIn.startWithRestaurant(context);
        UtilityClass.setPostalCode(context, "WS3 1AB");
        // the menu screen stores the categories and the delivery settings
        StartApp.open(new Intent(context, CategoriesActivity.class));
        // A fresh address for each test, since the server keeps accounts for the whole run.
        email = UUID.randomUUID() + "@example.com";
        RegisterUserService register = new RegisterUserService();
        // Registers through the service instead of the signup screens, and await idles the looper
        // until the reply arrives. Its address, 3 Quay, WS3 1AB, is the one the delivery list
        // shows later.
        ApiStandIn.await(register, () -> register.register(context, "Cy", "Fox", email, "0190", "pw1",
                "", "3 Quay", "Walsall", "WS3 1AB", "222", "3563"));
        // One cart line of three large cod at 6.50 each, written as JSON under the cart key; 3 ×
        // 6.50 = 19.50 is the total asserted later.
        ArrayList<Item> items = new ArrayList<>();
        Item cod = new Item();
        cod.setProductId("70");
        cod.setOrderId("102");
        cod.setProductName("Large cod");
        cod.setPrice(6.5);
        cod.setQuantity(3);
        items.add(cod);
        UtilityClass.setItems(context, new Gson().toJson(items));
    }

    /** Sign in from the cart, pick the address, delivery and cash, place the order, see it in the history. */
    @Test
    public void cartToPlacedOrder() {
        CartActivity cart = open(CartActivity.class, new Intent(context, CartActivity.class));
        // With no user signed in, place order opens the login screen.
        cart.findViewById(R.id.btn_cart_place_order).performClick();
        LoginActivity login = open(LoginActivity.class, shadowOf(cart).getNextStartedActivity());
        type(login, R.id.et_login_email, email);
        type(login, R.id.et_login_password, "wrong");
        login.findViewById(R.id.btn_login_login).performClick();
        // A wrong password is refused by the server with this toast, and login stays open for the
        // second try.
        ApiStandIn.idleUntil(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.et_login_password, "pw1");
        login.findViewById(R.id.btn_login_login).performClick();
        ApiStandIn.idleUntil(login::isFinishing);
        assertTrue(UtilityClass.isLoggedIn(context));

        cart = open(CartActivity.class, new Intent(context, CartActivity.class));
        cart.findViewById(R.id.btn_cart_place_order).performClick();
        // Placing the order sets a new order in ApplicationController carrying the cart total,
        // 19.50, before the address screen opens.
        assertEquals(19.5, ApplicationController.getOrder().getTotal(), 0.001);
        DeliveryDetailsActivity addresses = open(DeliveryDetailsActivity.class, shadowOf(cart).getNextStartedActivity());
        View row = addresses.getListAdapter().getView(0, null, addresses.getListView());
        assertEquals("3 Quay", ((TextView) row.findViewById(R.id.tv_delivery_details_address)).getText().toString());
        // Choosing the first row, the registered address, opens the delivery method screen.
        row.findViewById(R.id.rr_delivery_details_bg).performClick();

        DeliveryMethodActivity method = open(DeliveryMethodActivity.class, shadowOf(addresses).getNextStartedActivity());
        // Delivery is offered for this address under the settings the menu screen stored. Choosing
        // it sets the method and its 2.50 price on the shared order.
        assertEquals(View.VISIBLE, method.findViewById(R.id.ll_delivery_container).getVisibility());
        method.findViewById(R.id.ll_delivery_container).performClick();
        method.findViewById(R.id.btn_delivery_method_next).performClick();
        assertEquals("delivery", ApplicationController.getOrder().getDeliveryMethod());
        assertEquals(2.5, ApplicationController.getOrder().getDeliveryPrice(), 0.001);

        PaymentMethodActivity payment = open(PaymentMethodActivity.class, shadowOf(method).getNextStartedActivity());
        payment.findViewById(R.id.rl_payment_method_cash).performClick();
        payment.findViewById(R.id.btn_payment_method_next).performClick();
        PlaceOrderActivity place = open(PlaceOrderActivity.class, shadowOf(payment).getNextStartedActivity());
        // £22.00 is the 19.50 subtotal plus 2.50 delivery.
        assertEquals("£22.00", ((TextView) place.findViewById(R.id.tv_place_order_total)).getText().toString());
        place.findViewById(R.id.btn_place_order_send).performClick();
        ApiStandIn.idleUntil(place::isFinishing);
        // After sending, the screen finishes and starts PleaseWaitActivity, and the stored cart no
        // longer parses to a list.
        assertEquals(PleaseWaitActivity.class.getName(), shadowOf(place).getNextStartedActivity().getComponent().getClassName());
        assertNull(new Gson().fromJson(UtilityClass.getItems(context), ArrayList.class));

        // the user leaves the history while its first page loads, and comes back
        ActivityController<OrderHistoryActivity> shown = Robolectric.buildActivity(OrderHistoryActivity.class,
                new Intent(context, OrderHistoryActivity.class)).setup().pause().stop();
        // The history screen was paused and stopped right after setup, while its first page was
        // still loading. The reply is delivered while it is stopped.
        OrderHistoryActivity history = shown.get();
        ListView orders = history.findViewById(R.id.lv_order_history);
        ApiStandIn.idleUntil(() -> orders.getAdapter() != null);
        // Started and resumed only after the adapter is set; the first row must still show the
        // placed order's total.
        shown.start().resume();
        View order = orders.getAdapter().getView(0, null, orders);
        assertEquals("£22.00", ((TextView) order.findViewById(R.id.tv_order_history_total)).getText().toString());
        orders.performItemClick(order, 0, 0);
        OrderHistoryDetailsActivity totals = open(OrderHistoryDetailsActivity.class, shadowOf(history).getNextStartedActivity());
        assertEquals("£19.50", ((TextView) totals.findViewById(R.id.tv_order_history_details_subtotal)).getText().toString());
        // The delivery price 2.50 is expected as "£02.50", with the pound figure padded to two
        // digits.
        assertEquals("£02.50", ((TextView) totals.findViewById(R.id.tv_order_history_details_collection)).getText().toString());
    }

    /** Card payment: the stand-in answers unpaid, so the order is refused until a payment succeeds. */
    @Test
    public void cardOrderNeedsAPayment() {
        // A blank order is enough, since only the payment method and the token are checked.
        ApplicationController.setOrder(new com.zennomex.fishnchipsrestaurant.model.Order());
        PaymentMethodActivity payment = open(PaymentMethodActivity.class, new Intent(context, PaymentMethodActivity.class));
        payment.findViewById(R.id.rl_payment_method_stripe).performClick();
        // The same intent opens two PaymentActivity instances: the refused one and the approved
        // one.
        Intent card = shadowOf(payment).getNextStartedActivity();
        PaymentActivity unpaid = open(PaymentActivity.class, card);
        unpaid.findViewById(R.id.btn_payment_pay).performClick();
        // Without an approval, pressing pay finishes the screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unpaid).getResultCode());

        // After this call, the next payment screen's pay button returns a result whose data
        // carries "tok_test", as the asserts below show.
        PaymentActivity.approveNextPaymentForTest("tok_test");
        PaymentActivity paid = open(PaymentActivity.class, card);
        paid.findViewById(R.id.btn_payment_pay).performClick();
        // The approved result is handed back by hand, because Robolectric does not route results.
        // Next then starts the following screen with the token extra, and the order's method is
        // set to "stripe".
        shadowOf(payment).receiveResult(card, shadowOf(paid).getResultCode(), shadowOf(paid).getResultIntent());
        payment.findViewById(R.id.btn_payment_method_next).performClick();
        assertEquals("tok_test", shadowOf(payment).getNextStartedActivity().getStringExtra("token"));
        assertEquals("stripe", ApplicationController.getOrder().getPaymentMethod());
    }

    /** Geocodes two postcodes 3 km apart on one meridian; any other is not found. */
    @Implements(Geocoder.class)
    public static class PostcodeGeocoder {
        /**
         * Only names starting "WS3 1A" resolve. WS3 1AA, the origin in the settings, sits at
         * latitude 52.6, and any other match such as WS3 1AB sits 3 / 111.195 degrees further
         * north. That is about 3 km, since a degree of latitude is about 111.195 km. A postcode
         * like WS9 9ZZ returns no result.
         */
        @Implementation
        protected List<Address> getFromLocationName(String location, int maxResults) {
            if (!location.startsWith("WS3 1A"))
                return Collections.emptyList();
            Address found = new Address(Locale.UK);
            found.setLatitude(location.startsWith("WS3 1AA") ? 52.6 : 52.6 + 3 / 111.195);
            found.setLongitude(-1.98);
            return Collections.singletonList(found);
        }
    }

    /** Delivery is priced by the rule that is on: flat without the free rule, or by distance within the max distance. */
    @Test
    @Config(shadows = PostcodeGeocoder.class)
    public void deliveryPricedByTheActiveRule() {
        AddressesDatasource addresses = new AddressesDatasource(context);
        addresses.open();
        // Two local addresses: 900 at the geocodable WS3 1AB, and 901 at WS9 9ZZ, which the shadow
        // cannot find.
        for (String[] a : new String[][] {{"900", "WS3 1AB"}, {"901", "WS9 9ZZ"}}) {
            com.zennomex.fishnchipsrestaurant.model.Address home = new com.zennomex.fishnchipsrestaurant.model.Address();
            home.setAddressId(a[0]);
            home.setPostcode(a[1]);
            addresses.add(home);
        }
        Order order = new Order();
        // 19.50 is above the 15 minimums and below the free_total of 40 in the base settings.
        order.setTotal(19.5);
        order.setBillingAddressId("900");
        ApplicationController.setOrder(order);

        // With the free rule off and the flat rule on, the price is flat_cost, 2.50.
        assertEquals(2.5, deliveryPrice("free_status", "0", "flat_status", "1"), 0.001);
        // 3 km × 0.5 + 1.00, with no zones and no list of postcodes free of the distance charge
        String[] zip = {"free_status", "0", "flat_status", "0", "zip_distance_status", "1",
                "zip_distance_rate", "0.5", "zip_distance_start_rate", "1.00"};
        // The wider tolerance leaves room for rounding in the distance computed from the two
        // coordinates.
        assertEquals(2.5, deliveryPrice(zip), 0.01);
        String[] zones = java.util.Arrays.copyOf(zip, zip.length + 2);
        zones[zip.length] = "zones_price";
        zones[zip.length + 1] = "2:1.50,5:3.25";
        // With zones "2:1.50,5:3.25" added, the test expects 3.25 for the 3 km address, which lies
        // between the 2 and 5 bounds.
        assertEquals(3.25, deliveryPrice(zones), 0.001);
        // beyond the max distance, and where the address can't be found, there is no delivery
        String[] beyond = java.util.Arrays.copyOf(zip, zip.length + 2);
        beyond[zip.length] = "zip_distance_max_distance";
        beyond[zip.length + 1] = "2";
        // The added key repeats zip_distance_max_distance with 2 after the base 5. For the 3 km
        // address the test expects the delivery option hidden.
        assertEquals(View.GONE, deliveryMethod(beyond).findViewById(R.id.ll_delivery_container).getVisibility());
        order.setBillingAddressId("901");
        // Address 901 cannot be geocoded, and under the same distance rule its delivery option is
        // hidden too.
        assertEquals(View.GONE, deliveryMethod(zip).findViewById(R.id.ll_delivery_container).getVisibility());
    }

    /**
     * Chooses delivery and presses Next, then reads the price the screen set on the shared order.
     */
    private double deliveryPrice(String... settings) {
        DeliveryMethodActivity method = deliveryMethod(settings);
        method.findViewById(R.id.ll_delivery_container).performClick();
        method.findViewById(R.id.btn_delivery_method_next).performClick();
        return ApplicationController.getOrder().getDeliveryPrice();
    }

    /** Opens the delivery choice with these settings over a 15 minimum, a 5 km max distance and the origin WS3 1AA. */
    private DeliveryMethodActivity deliveryMethod(String... keysAndValues) {
        SettingsDatasource settings = new SettingsDatasource(context);
        settings.open();
        // Empties the settings table, so each call starts from only the base rows plus the ones
        // passed in.
        settings.removeAllSettings();
        String[] base = {"flat_cost", "2.50", "flat_total", "15", "free_total", "40", "zip_distance_total", "15",
                "zip_distance_max_distance", "5", "zip_distance_units", "metric", "zip_distance_origin", "WS3 1AA"};
        List<String> all = new ArrayList<>(java.util.Arrays.asList(base));
        all.addAll(java.util.Arrays.asList(keysAndValues));
        // Reads the list two entries at a time, so the arguments must come in key and value pairs;
        // an odd count throws IndexOutOfBoundsException at all.get(i + 1).
        for (int i = 0; i < all.size(); i += 2) {
            SettingsData row = new SettingsData();
            // The key's index in the combined list serves as the setting id, so the ids run 0, 2,
            // 4 and so on.
            row.setSettingId(String.valueOf(i));
            row.setKey(all.get(i));
            row.setValue(all.get(i + 1));
            // The group comes from the key's prefix: "flat" keys go to flat, "free" keys to free,
            // and all others, including zones_price, to zip_distance.
            row.setGroup(all.get(i).startsWith("flat") ? "flat" : all.get(i).startsWith("free") ? "free" : "zip_distance");
            settings.add(row);
        }
        DeliveryMethodActivity method = open(DeliveryMethodActivity.class, new Intent(context, DeliveryMethodActivity.class));
        View next = method.findViewById(R.id.btn_delivery_method_next);
        // Waits until Next is enabled before the caller reads or clicks the delivery option.
        ApiStandIn.idleUntil(next::isEnabled);
        return method;
    }
}
