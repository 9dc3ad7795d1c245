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
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennomex.fishnchipsrestaurant.app.ApplicationController;
import com.zennomex.fishnchipsrestaurant.model.Item;
import com.zennomex.fishnchipsrestaurant.services.RegisterUserService;
import com.zennomex.fishnchipsrestaurant.stripe.activity.PaymentActivity;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.UUID;

import zennomex.fishnchipsrestaurant.R;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private String email;

    @Before
    public void setUp() throws Exception {
        ApiStandIn.startWithRestaurant(context);
        UtilityClass.setPostalCode(context, "WS3 1AB");
        // the menu screen stores the categories and the delivery settings
        StartApp.open(new Intent(context, CategoriesActivity.class));
        email = UUID.randomUUID() + "@example.com";
        RegisterUserService register = new RegisterUserService();
        ApiStandIn.await(register, () -> register.register(context, "Cy", "Fox", email, "0190", "pw1",
                "", "3 Quay", "Walsall", "WS3 1AB", "222", "3563"));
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
        cart.findViewById(R.id.btn_cart_place_order).performClick();
        LoginActivity login = open(LoginActivity.class, shadowOf(cart).getNextStartedActivity());
        type(login, R.id.et_login_email, email);
        type(login, R.id.et_login_password, "wrong");
        login.findViewById(R.id.btn_login_login).performClick();
        ApiStandIn.idleUntil(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.et_login_password, "pw1");
        login.findViewById(R.id.btn_login_login).performClick();
        ApiStandIn.idleUntil(login::isFinishing);
        assertTrue(UtilityClass.isLoggedIn(context));

        cart = open(CartActivity.class, new Intent(context, CartActivity.class));
        cart.findViewById(R.id.btn_cart_place_order).performClick();
        assertEquals(19.5, ApplicationController.getOrder().getTotal(), 0.001);
        DeliveryDetailsActivity addresses = open(DeliveryDetailsActivity.class, shadowOf(cart).getNextStartedActivity());
        View row = addresses.getListAdapter().getView(0, null, addresses.getListView());
        assertEquals("3 Quay", ((TextView) row.findViewById(R.id.tv_delivery_details_address)).getText().toString());
        row.findViewById(R.id.rr_delivery_details_bg).performClick();

        DeliveryMethodActivity method = open(DeliveryMethodActivity.class, shadowOf(addresses).getNextStartedActivity());
        assertEquals(View.VISIBLE, method.findViewById(R.id.ll_delivery_container).getVisibility());
        method.findViewById(R.id.ll_delivery_container).performClick();
        method.findViewById(R.id.btn_delivery_method_next).performClick();
        assertEquals("delivery", ApplicationController.getOrder().getDeliveryMethod());
        assertEquals(2.5, ApplicationController.getOrder().getDeliveryPrice(), 0.001);

        PaymentMethodActivity payment = open(PaymentMethodActivity.class, shadowOf(method).getNextStartedActivity());
        payment.findViewById(R.id.rl_payment_method_cash).performClick();
        payment.findViewById(R.id.btn_payment_method_next).performClick();
        PlaceOrderActivity place = open(PlaceOrderActivity.class, shadowOf(payment).getNextStartedActivity());
        assertEquals("£22.00", ((TextView) place.findViewById(R.id.tv_place_order_total)).getText().toString());
        place.findViewById(R.id.btn_place_order_send).performClick();
        ApiStandIn.idleUntil(place::isFinishing);
        assertEquals(PleaseWaitActivity.class.getName(), shadowOf(place).getNextStartedActivity().getComponent().getClassName());
        assertNull(new Gson().fromJson(UtilityClass.getItems(context), ArrayList.class));

        OrderHistoryActivity history = open(OrderHistoryActivity.class, new Intent(context, OrderHistoryActivity.class));
        ListView orders = history.findViewById(R.id.lv_order_history);
        ApiStandIn.idleUntil(() -> orders.getAdapter() != null);
        View order = orders.getAdapter().getView(0, null, orders);
        assertEquals("£22.00", ((TextView) order.findViewById(R.id.tv_order_history_total)).getText().toString());
        orders.performItemClick(order, 0, 0);
        OrderHistoryDetailsActivity totals = open(OrderHistoryDetailsActivity.class, shadowOf(history).getNextStartedActivity());
        assertEquals("£19.50", ((TextView) totals.findViewById(R.id.tv_order_history_details_subtotal)).getText().toString());
        assertEquals("£02.50", ((TextView) totals.findViewById(R.id.tv_order_history_details_collection)).getText().toString());
    }

    /** Card payment: the stand-in answers unpaid, so the order is refused until a payment succeeds. */
    @Test
    public void cardOrderNeedsAPayment() {
        ApplicationController.setOrder(new com.zennomex.fishnchipsrestaurant.model.Order());
        PaymentMethodActivity payment = open(PaymentMethodActivity.class, new Intent(context, PaymentMethodActivity.class));
        payment.findViewById(R.id.rl_payment_method_stripe).performClick();
        Intent card = shadowOf(payment).getNextStartedActivity();
        PaymentActivity unpaid = open(PaymentActivity.class, card);
        unpaid.findViewById(R.id.btn_payment_pay).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unpaid).getResultCode());

        PaymentActivity.approveNextPaymentForTest("tok_test");
        PaymentActivity paid = open(PaymentActivity.class, card);
        paid.findViewById(R.id.btn_payment_pay).performClick();
        shadowOf(payment).receiveResult(card, shadowOf(paid).getResultCode(), shadowOf(paid).getResultIntent());
        payment.findViewById(R.id.btn_payment_method_next).performClick();
        assertEquals("tok_test", shadowOf(payment).getNextStartedActivity().getStringExtra("token"));
        assertEquals("stripe", ApplicationController.getOrder().getPaymentMethod());
    }
}
