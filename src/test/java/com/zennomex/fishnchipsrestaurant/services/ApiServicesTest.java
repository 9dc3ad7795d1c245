package com.zennomex.fishnchipsrestaurant.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zennomex.fishnchipsrestaurant.ApiStandIn;
import com.zennomex.fishnchipsrestaurant.model.Option;
import com.zennomex.fishnchipsrestaurant.model.Product;
import com.zennomex.fishnchipsrestaurant.model.reponse.GetOrderHistoryData;
import com.zennomex.fishnchipsrestaurant.model.reponse.LoginData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiServicesTest {

    /**
     * One application Context, taken from Robolectric, is shared by setUp and by every service
     * call, since each service method takes it as its first argument.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ApiStandIn.startWithRestaurant(context);
    }

    @Test
    public void catalogueFollowsPostcodeCategoryAndProduct() {
        GetCategoriesService categories = new GetCategoriesService();
        ApiStandIn.await(categories, () -> categories.getAllCategories(context, "WS3 1AB"));
        assertEquals("200", categories.getResponse().getStatus());
        assertEquals("Fish", categories.getResponse().getData().getCategories().get(0).getName());
        assertEquals("£", categories.getResponse().getData().getCurrency().get(0).getSymbol());
        // The same service is reused with a postcode the restaurant does not serve, which must
        // give status 404 rather than an empty catalogue.
        ApiStandIn.await(categories, () -> categories.getAllCategories(context, "ZZ9 9ZZ"));
        assertEquals("404", categories.getResponse().getStatus());

        GetProductsService products = new GetProductsService();
        ApiStandIn.await(products, () -> products.getAllProducts(context, "WS3 1AB", "60"));
        List<Product> sides = products.getResponse().getData().getProducts();
        assertEquals(2, sides.size());
        assertEquals("Chips", sides.get(0).getName());
        // the sizes of Chips
        assertEquals(2, products.getResponse().getData().getSizes().size());

        GetOptionsService options = new GetOptionsService();
        ApiStandIn.await(options, () -> options.getOptions(context, "101"));
        List<Option> cod = options.getResponse().getData();
        assertEquals(5, cod.size());
        // Every returned option must belong to product 101, so an option of another product
        // leaking into the list fails here.
        for (Option o : cod)
            assertEquals("101", o.getProductId());
    }

    @Test
    public void accountIsRegisteredLoggedInAndRefusedOnMistakes() {
        RegisterUserService register = new RegisterUserService();
        ApiStandIn.await(register, () -> register.register(context, "Ann", "Lee", "ann@example.com", "0190", "secret",
                "", "1 Quay", "Walsall", "WS3 1AB", "222", "3563"));
        assertEquals("200", register.getResponse().getStatus());
        assertEquals("ann@example.com", register.getResponse().getData().getEmail());
        // This uses the same email with a different password. The second registration must be
        // refused with 400, so duplicates are caught by email alone.
        ApiStandIn.await(register, () -> register.register(context, "Ann", "Lee", "ann@example.com", "0190", "other",
                "", "1 Quay", "Walsall", "WS3 1AB", "222", "3563"));
        assertEquals("400", register.getResponse().getStatus());

        LoginService login = new LoginService();
        ApiStandIn.await(login, () -> login.login(context, "ann@example.com", "wrong", ""));
        assertEquals("400", login.getResponse().getStatus());
        ApiStandIn.await(login, () -> login.login(context, "ann@example.com", "secret", ""));
        LoginData user = login.getResponse().getData();
        assertEquals("Ann", user.getFirstname());
        // the SHA-1 hex that the reset-password screen compares against
        assertEquals("e53e230f35ee1f058832fec639bce320e95a6ebf", user.getPassword());

        ForgotPasswordService forgot = new ForgotPasswordService();
        ApiStandIn.await(forgot, () -> forgot.forgotPassword(context, "nobody@example.com"));
        assertEquals("400", forgot.getResponse().getStatus());
    }

    @Test
    public void placedOrdersComeBackNewestFirstAPageAtATime() {
        RegisterUserService register = new RegisterUserService();
        ApiStandIn.await(register, () -> register.register(context, "Bo", "Ray", "bo@example.com", "0190", "pw",
                "", "2 Quay", "Walsall", "WS3 1AB", "222", "3563"));
        // The customer and address ids come from the registration reply, so the orders below
        // belong to this new account and use its address for both billing and delivery.
        String uid = register.getResponse().getData().getCustomerId();
        String address = register.getResponse().getData().getAddressId();

        PlaceOrderService place = new PlaceOrderService();
        // total is declared inside the loop because a lambda can only capture an effectively final
        // variable, and i changes on each pass. Order i gets total "i.00", so the totals run from
        // 1.00 to 11.00.
        for (int i = 1; i <= 11; i++) {
            String total = i + ".00";
            ApiStandIn.await(place, () -> place.placeOrder(context, uid, address, address, "", total, "cash", "delivery",
                    "[{\"product_id\":\"101\",\"quantity\":1}]", "[]", "", "0", "0", total, "", "0"));
            assertEquals("200", place.getResponse().getStatus());
        }
        // A "stripe" order with an empty token must be refused with 406 and not kept. If this 5.00
        // order were stored, page 1 would start at 5.00 and page 2 would hold two orders.
        ApiStandIn.await(place, () -> place.placeOrder(context, uid, address, address, "", "5.00", "stripe", "delivery",
                "[{\"product_id\":\"101\",\"quantity\":1}]", "[]", "", "0", "0", "5.00", "", "0"));
        assertEquals("406", place.getResponse().getStatus());

        GetOrderHistoryService history = new GetOrderHistoryService();
        ApiStandIn.await(history, () -> history.getOrderHistory(context, uid, "1"));
        List<GetOrderHistoryData> page1 = history.getResponse().getData();
        // There are eleven orders at ten a page. Page 1 holds the ten newest, 11.00 down to 2.00,
        // and page 2 holds only the oldest, 1.00.
        assertEquals(10, page1.size());
        assertEquals("11.00", page1.get(0).getTotal());
        assertEquals("Bo", page1.get(0).getFirstname());
        ApiStandIn.await(history, () -> history.getOrderHistory(context, uid, "2"));
        assertEquals(1, history.getResponse().getData().size());
        assertEquals("1.00", history.getResponse().getData().get(0).getTotal());
        // The test requires at least three total rows rather than an exact count, so an optional
        // extra row does not break it.
        assertTrue(history.getResponse().getData().get(0).getOcOrderTotal().size() >= 3);
    }
}
