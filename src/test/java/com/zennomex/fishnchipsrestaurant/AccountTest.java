/*
 * Robolectric tests that drive the account screens end to end against the API server that
 * ApiStandIn starts. They cover two-step registration, editing personal details, changing the
 * password, syncing and adding addresses, logging out, filling an address from the device
 * location, and the forgot-password flow. Every test starts from the same setUp state: a stored
 * restaurant and postcode, a launched app, and a loaded countries table. register is shared by two
 * tests; it leaves the new user signed in and returns the id stored in preferences. Emails are
 * random UUIDs, so accounts made earlier on the one server that lives through the whole run do not
 * clash.
 */
package com.zennomex.fishnchipsrestaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zennomex.fishnchipsrestaurant.Screens.open;
import static com.zennomex.fishnchipsrestaurant.Screens.pick;
import static com.zennomex.fishnchipsrestaurant.Screens.type;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennomex.fishnchipsrestaurant.background.services.FetchAddressIntentService;
import com.zennomex.fishnchipsrestaurant.db.AddressesDatasource;
import com.zennomex.fishnchipsrestaurant.db.CountriesDatasource;
import com.zennomex.fishnchipsrestaurant.db.UserDatasource;
import com.zennomex.fishnchipsrestaurant.services.LoginService;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import zennomex.fishnchipsrestaurant.R;

/**
 * Under Robolectric, activities, dialogs, toasts and the main looper are simulated in the JVM, and
 * the looper is advanced by hand through ApiStandIn's idle helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The application context; its preferences and databases are the same ones every activity
     * opened in the test reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Starts the server, or reuses the one an earlier test started because the port is already
        // bound, and stores the bundled restaurant JSON in preferences.
        ApiStandIn.startWithRestaurant(context);
        // Stored before launch, so the app starts with a postcode already in preferences.
        UtilityClass.setPostalCode(context, "WS3 1AB");
        StartApp.launch();
        CountriesDatasource countries = new CountriesDatasource(context);
        countries.open();
        // Polls the main looper, up to ApiStandIn's 10 second limit, until the countries table
        // returns a non-null result, so later steps see a filled table.
        ApiStandIn.idleUntil(() -> countries.findAll() != null);
    }

    /** Picks the state and country from the form's drop-downs; the country comes from the stand-in. */
    private static void chooseStateAndCountry(Activity form) {
        // Items are chosen by position, not by value: index 3 in the state list and index 0 in the
        // country list. The assert checks that index 0 is the United Kingdom.
        pick(form, R.id.sp_address_info_state, 3);
        pick(form, R.id.sp_address_info_country, 0);
        assertEquals("United Kingdom", ((TextView) form.findViewById(R.id.at_address_info_country)).getText().toString());
    }

    /**
     * Walks the signup flow from the login screen opened in the "cart" context and checks two
     * validation toasts on the way. The test expects the server side of the flow to refuse "ZZ1
     * 1ZZ" and accept "WS3 2CD" for delivery. It returns the user id that signup leaves in
     * preferences.
     */
    private String register(String email) {
        LoginActivity login = open(LoginActivity.class, new Intent(context, LoginActivity.class).putExtra("context", "cart"));
        login.findViewById(R.id.btn_login_register).performClick();
        // getNextStartedActivity pops the intent that the last click started, so it has to be read
        // right after that click.
        SignupActivity1 step1 = open(SignupActivity1.class, shadowOf(login).getNextStartedActivity());
        type(step1, R.id.et_signup_first_name, "Di");
        type(step1, R.id.et_signup_last_name, "Gray");
        // A malformed email is typed first, so the test sees the validation toast before the real
        // address is typed.
        type(step1, R.id.et_signup_email, "not an email");
        type(step1, R.id.et_signup_phone, "0190");
        type(step1, R.id.et_signup_password, "pw1");
        step1.findViewById(R.id.btn_signup_next).performClick();
        assertEquals("Please enter valid Email address", ShadowToast.getTextOfLatestToast());
        type(step1, R.id.et_signup_email, email);
        step1.findViewById(R.id.btn_signup_next).performClick();
        // Kept because step 1 later receives the result for this same intent.
        Intent toStep2 = shadowOf(step1).getNextStartedActivity();

        SignupActivity2 step2 = open(SignupActivity2.class, toStep2);
        type(step2, R.id.et_address_info_address, "4 Quay");
        type(step2, R.id.et_address_info_city, "Walsall");
        chooseStateAndCountry(step2);
        type(step2, R.id.et_address_info_zip, "ZZ1 1ZZ");
        step2.findViewById(R.id.btn_address_info_register).performClick();
        // The zip outside the delivery area is refused with this toast and the screen stays open
        // for the next attempt.
        assertEquals("Sorry, we do not deliver in your area, please select another address.", ShadowToast.getTextOfLatestToast());
        type(step2, R.id.et_address_info_zip, "WS3 2CD");
        step2.findViewById(R.id.btn_address_info_register).performClick();
        // Registration replies asynchronously. Once it succeeds, the second step finishes itself
        // with result code 1.
        ApiStandIn.idleUntil(step2::isFinishing);
        assertEquals(1, shadowOf(step2).getResultCode());
        // Robolectric does not pass results between activities by itself, so step 2's result is
        // handed to step 1 by hand, after which step 1 finishes too.
        shadowOf(step1).receiveResult(toStep2, 1, null);
        assertTrue(step1.isFinishing());
        return UtilityClass.getUserId(context);
    }

    /** Registration in two steps signs the user in and stores the account and its address. */
    @Test
    public void registerThenEditDetailsPasswordAndAddresses() {
        // A fresh address for each run, since the server keeps accounts between tests.
        String email = UUID.randomUUID() + "@example.com";
        String uid = register(email);
        assertTrue(UtilityClass.isLoggedIn(context));

        PersonalDetailsActivity details = open(PersonalDetailsActivity.class, new Intent(context, PersonalDetailsActivity.class));
        assertEquals("Di", ((EditText) details.findViewById(R.id.et_personal_details_first_name)).getText().toString());
        type(details, R.id.et_personal_details_first_name, "Dee");
        details.findViewById(R.id.btn_personal_details_next).performClick();
        // Saving goes to the server, and the screen only finishes when the reply has been
        // delivered on the main looper.
        ApiStandIn.idleUntil(details::isFinishing);

        ResetPasswordActivity reset = open(ResetPasswordActivity.class, new Intent(context, ResetPasswordActivity.class));
        type(reset, R.id.et_reset_password_current_password, "wrong");
        type(reset, R.id.et_reset_password_new_password, "pw2");
        type(reset, R.id.et_reset_password_confirm_new_password, "pw2");
        reset.findViewById(R.id.btn_reset_password_send).performClick();
        // A wrong current password is refused with this exact toast, and the new password is not
        // applied until the right one is typed.
        assertEquals("Current password doesnot match, Please enter valid/correct Current Password!", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_reset_password_current_password, "pw1");
        reset.findViewById(R.id.btn_reset_password_send).performClick();
        ApiStandIn.idleUntil(reset::isFinishing);

        LoginService login = new LoginService();
        // Logs in with the new password, which shows that both the name change and the password
        // change reached the server. await idles the main looper until LoginService notifies its
        // observers.
        ApiStandIn.await(login, () -> login.login(context, email, "pw2", ""));
        assertEquals("Dee", login.getResponse().getData().getFirstname());
        UserDatasource users = new UserDatasource(context);
        users.open();
        // The local user row for this id holds the same password value that the login reply
        // carries.
        assertEquals(login.getResponse().getData().getPassword(), users.findUser(uid).getPassword());

        // the locations screen asks the server for the addresses that are not stored here
        AddressesDatasource stored = new AddressesDatasource(context);
        stored.open();
        // With the local table emptied, the locations screen has to fetch from the server the
        // address registered in the signup step; a count of 1 shows it arrived.
        stored.removeAllAddresss();
        MyLocationsActivity synced = open(MyLocationsActivity.class, new Intent(context, MyLocationsActivity.class));
        ApiStandIn.idleUntil(() -> synced.getListAdapter() != null);
        assertEquals(1, synced.getListAdapter().getCount());
        // synced stays effectively final for the lambda above; locations is reassigned below, so
        // it needs its own variable.
        MyLocationsActivity locations = synced;
        locations.findViewById(R.id.btn_my_locations_add).performClick();
        AddNewAddressActivity add = open(AddNewAddressActivity.class, shadowOf(locations).getNextStartedActivity());
        type(add, R.id.et_address_info_address, "9 Mill Lane");
        type(add, R.id.et_address_info_city, "Walsall");
        chooseStateAndCountry(add);
        type(add, R.id.et_address_info_zip, "WS4 1AA");
        add.findViewById(R.id.btn_address_info_add).performClick();
        ApiStandIn.idleUntil(add::isFinishing);
        // Opened again instead of reused, so the list is built afresh and includes the address
        // just added, which comes second after the synced one.
        locations = open(MyLocationsActivity.class, new Intent(context, MyLocationsActivity.class));
        ListView rows = locations.getListView();
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("9 Mill Lane", ((TextView) rows.getAdapter().getView(1, null, rows)
                .findViewById(R.id.tv_my_location_address)).getText().toString());

        SettingsActivity settings = open(SettingsActivity.class, new Intent(context, SettingsActivity.class));
        settings.findViewById(R.id.btn_settings_logout).performClick();
        // Logout asks for confirmation in a dialog, and the test only expects the login flag
        // cleared after the dialog's own button is pressed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_logout_logout).performClick();
        assertFalse(UtilityClass.isLoggedIn(context));
    }

    /** A Geocoder that knows one address, for the location the test sets. */
    @Implements(Geocoder.class)
    public static class KnownAddressGeocoder {
        /**
         * Replaces Geocoder.getFromLocation in tests that name this shadow. It ignores the
         * coordinates and the limit and always returns this one address.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address found = new Address(Locale.UK);
            found.setAddressLine(0, "12 Bloxwich Road, Walsall WS3 1AA, UK");
            found.setLocality("Walsall");
            found.setCountryName("United Kingdom");
            return Collections.singletonList(found);
        }
    }

    /** The current-location button fills the address from the device's location through the Geocoder. */
    @Test
    @Config(shadows = KnownAddressGeocoder.class)
    public void currentLocationFillsTheAddress() {
        // Permission, an enabled GPS provider and a simulated location are all set up before the
        // screen opens. Without the permission, last-known-location reads throw SecurityException.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.6);
        here.setLongitude(-1.98);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);

        AddNewAddressActivity add = open(AddNewAddressActivity.class, new Intent(context, AddNewAddressActivity.class).putExtra("context", "new_location"));
        add.findViewById(R.id.btn_address_info_current_location).performClick();
        // The click starts FetchAddressIntentService instead of geocoding inline. Robolectric
        // records the intent but does not run the service, so the test runs it by hand and then
        // idles the main looper to deliver its result.
        Intent lookup = shadowOf(add).getNextStartedService();
        assertEquals(FetchAddressIntentService.class.getName(), lookup.getComponent().getClassName());
        Robolectric.buildIntentService(FetchAddressIntentService.class, lookup).handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the street part of the address line, before the first comma, is expected in the
        // address field, and the locality fills the city.
        assertEquals("12 Bloxwich Road", ((EditText) add.findViewById(R.id.et_address_info_address)).getText().toString());
        assertEquals("Walsall", ((EditText) add.findViewById(R.id.et_address_info_city)).getText().toString());
        // The test expects the location button to be usable again once the result has been
        // delivered.
        assertTrue(add.findViewById(R.id.btn_address_info_current_location).isEnabled());
    }

    /** Forgot password refuses an unknown email and accepts a registered one. */
    @Test
    public void forgotPassword() {
        String email = UUID.randomUUID() + "@example.com";
        register(email);
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, new Intent(context, ForgotPasswordActivity.class));
        type(forgot, R.id.et_forgot_password_email, "nobody@example.com");
        forgot.findViewById(R.id.btn_forgot_password_send).performClick();
        // The refusal arrives after a server reply, so the test polls for the toast text instead
        // of reading it at once.
        ApiStandIn.idleUntil(() -> "No account has this email".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forgot.isFinishing());
        type(forgot, R.id.et_forgot_password_email, email);
        forgot.findViewById(R.id.btn_forgot_password_send).performClick();
        // A registered email is accepted, and the screen closes when the reply comes back.
        ApiStandIn.idleUntil(forgot::isFinishing);
    }
}
