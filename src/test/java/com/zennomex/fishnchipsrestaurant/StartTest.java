/*
 * Drives the app's start under Robolectric: StartApp.launch starts ApiStandIn, follows
 * SplashActivity to the screen it opens and waits for that screen to settle. Each test then taps
 * buttons and reads toasts, dialogs, notifications and the next started intent. It also checks
 * what UtilityClass preferences and the datasources hold afterwards. Every test takes the
 * Robolectric application from RuntimeEnvironment as its context, so the stored values it asserts
 * are the ones the screens wrote.
 */
package com.zennomex.fishnchipsrestaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zennomex.fishnchipsrestaurant.Screens.open;
import static com.zennomex.fishnchipsrestaurant.Screens.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;
import com.zennomex.fishnchipsrestaurant.app.FCMCallbackService;
import com.zennomex.fishnchipsrestaurant.db.ProductsDatasource;
import com.zennomex.fishnchipsrestaurant.services.RegisterUserService;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import zennomex.fishnchipsrestaurant.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** A new user reaches the postcode screen; once a restaurant is stored, the menu's categories. */
    @Test
    public void startRoutesByStoredRestaurant() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With no restaurant stored yet, the launch ends on PostalCodeActivity.
        Activity first = StartApp.launch();
        assertTrue(first instanceof PostalCodeActivity);
        // the start stored the API's restaurants for the screens that list them
        assertTrue(UtilityClass.getRestaurants(context).contains("Harbour Fish Bar"));

        // With a restaurant from startWithRestaurant and a postcode both stored, the next launch
        // opens CategoriesActivity. StartApp.open waits until its list has an adapter, so the
        // count of 3 is read only after the menu has loaded.
        ApiStandIn.startWithRestaurant(context);
        UtilityClass.setPostalCode(context, "WS3 1AB");
        Activity again = StartApp.launch();
        assertTrue(again instanceof CategoriesActivity);
        assertEquals(3, ((ListView) again.findViewById(R.id.gv_categories)).getAdapter().getCount());
    }

    /** The postcode screen takes a served postcode and refuses one outside the area. */
    @Test
    public void postcodeIsCheckedAgainstTheRestaurant() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity screen = StartApp.launch();
        EditText code = screen.findViewById(R.id.et_postal_code_code);
        // The field is focused before the tap, the state that Screens.type also sets up for the
        // screens' submit buttons.
        shadowOf(screen).setCurrentFocus(code);
        code.setText("zz9 9zz");
        screen.findViewById(R.id.btn_postal_code_delivery).performClick();
        // A postcode outside the area opens the no-service dialog; tapping its retry button closes
        // it without storing any restaurant.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no_area_service_retry).performClick();
        assertNull(UtilityClass.getRestaurant(context));
        code.setText("ws4 2bb");
        screen.findViewById(R.id.btn_postal_code_delivery).performClick();
        // The postcode is stored upper-cased, so typing "ws4 2bb" is kept as "WS4 2BB".
        assertEquals("WS4 2BB", UtilityClass.getPostalCode(context));
        assertEquals(CategoriesActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Sign in on the postcode screen, before any postcode is chosen, leads to the menu. */
    @Test
    public void signInBeforeAnyPostcode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity screen = StartApp.launch();
        screen.findViewById(R.id.btn_postal_code_click_me).performClick();
        // The sign-in button starts LoginActivity, and Screens.open builds it from that same
        // intent.
        LoginActivity login = open(LoginActivity.class, shadowOf(screen).getNextStartedActivity());
        // A random address keeps each run's registration distinct.
        String email = UUID.randomUUID() + "@example.com";
        RegisterUserService register = new RegisterUserService();
        // ApiStandIn.await returns only once the register call has finished, so the account exists
        // before the form is sent.
        ApiStandIn.await(register, () -> register.register(context, "Bo", "Ng", email, "0190", "pw1",
                "", "5 Quay", "Walsall", "WS3 1AB", "222", "3563"));
        // a tap with no field focused checks the form
        login.findViewById(R.id.btn_login_login).performClick();
        // Sent with every field empty, the form stops at the first check, the email, and shows a
        // toast.
        assertEquals("Whoops! Please enter an Email.", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_email, email);
        type(login, R.id.et_login_password, "pw1");
        login.findViewById(R.id.btn_login_login).performClick();
        // LoginActivity finishes once sign-in and its follow-up work are done, so the products can
        // be read only after this wait.
        ApiStandIn.idleUntil(login::isFinishing);
        // with no catalogue stored, signing in fetches it
        ProductsDatasource products = new ProductsDatasource(context);
        products.open();
        assertEquals("Cod", products.findProduct("70").getName());
        // The login screen's next intent leads to the menu, which StartApp.open waits for before
        // the 3 categories are counted.
        Activity menu = StartApp.open(shadowOf(login).getNextStartedActivity());
        assertEquals(3, ((ListView) menu.findViewById(R.id.gv_categories)).getAdapter().getCount());
    }

    /** A push message posts a notification that opens the app at its start. */
    @Test
    public void pushMessageOpensTheStart() {
        Context context = RuntimeEnvironment.getApplication();
        // An empty RemoteMessage is enough to make the service post its notification.
        Robolectric.buildService(FCMCallbackService.class).create().get().onMessageReceived(new RemoteMessage());
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service posts under id 0, so this is the notification it just posted.
        Notification posted = shadowOf(nm).getNotification(0);
        // The saved intent is what the notification's PendingIntent will launch when it is tapped.
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
    }
}
