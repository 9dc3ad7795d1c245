/*
 * Runs the SyncData service twice against ApiStandIn's restaurant, then reads each datasource
 * directly to check what the sync stored. The currency preference acts as the signal that a run
 * has finished, because the sync writes it after everything else.
 */
package com.zennomex.fishnchipsrestaurant.background.services;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zennomex.fishnchipsrestaurant.ApiStandIn;
import com.zennomex.fishnchipsrestaurant.db.CategoriesDatasource;
import com.zennomex.fishnchipsrestaurant.db.CategoriesToProductsDatasource;
import com.zennomex.fishnchipsrestaurant.db.OptionsDatasource;
import com.zennomex.fishnchipsrestaurant.db.SettingsDatasource;
import com.zennomex.fishnchipsrestaurant.db.SizesDatasource;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncDataTest {

    /** The sync stores the restaurant's catalogue, settings and currency, and a second sync adds no duplicates. */
    @Test
    public void syncStoresTheCatalogueOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ApiStandIn.startWithRestaurant(context);
        CategoriesDatasource categories = new CategoriesDatasource(context);
        categories.open();
        for (int run = 0; run < 2; run++) {
            // the currency is stored last, once the rest of the reply is
            UtilityClass.setCurrency(context, "$");
            Robolectric.buildService(SyncData.class).create();
            ApiStandIn.idleUntil(() -> !UtilityClass.getCurrency(context).equals("$"));
            // Still 3 after the second run, so the repeat sync updated the existing categories
            // instead of inserting them again.
            assertEquals(3, categories.findAll().size());
        }
        SizesDatasource sizes = new SizesDatasource(context);
        sizes.open();
        // Size rows keep the product they belong to in their category id, here product 70.
        assertEquals(2, sizes.findSizeByCategoryId("70").size());
        // Cola is listed under Drinks and Sides: each link keeps its own row
        CategoriesToProductsDatasource links = new CategoriesToProductsDatasource(context);
        links.open();
        assertEquals(7, links.findAll().size());
        OptionsDatasource options = new OptionsDatasource(context);
        options.open();
        // Product 101 ends up with five option rows.
        assertEquals(5, options.findOptionsByProductId("101").size());
        SettingsDatasource settings = new SettingsDatasource(context);
        settings.open();
        // The flat shipping cost comes from the settings rows of group "flat".
        assertEquals("2.50", settings.findFlat("flat").getFlatCost());
    }
}
