package com.zennomex.fishnchipsrestaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;

import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zennomex.fishnchipsrestaurant.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** A new user reaches the postcode screen; once a restaurant is stored, the menu's categories. */
    @Test
    public void startRoutesByStoredRestaurant() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity first = StartApp.launch();
        assertTrue(first instanceof PostalCodeActivity);
        // the start stored the API's restaurants for the screens that list them
        assertTrue(UtilityClass.getRestaurants(context).contains("Harbour Fish Bar"));

        ApiStandIn.startWithRestaurant(context);
        UtilityClass.setPostalCode(context, "WS3 1AB");
        Activity again = StartApp.launch();
        assertTrue(again instanceof CategoriesActivity);
        assertEquals(3, ((ListView) again.findViewById(R.id.gv_categories)).getAdapter().getCount());
    }
}
