/*
 * Stores rows built the way the sync's replies are parsed, by Gson or by setters, through the
 * catalogue and settings datasources. It reads each row back by the ids the sync keys on and
 * checks that updates change stored rows in place. Every datasource is opened before use and
 * closed at the end. The settings test checks that key/value rows of one group are folded into a
 * single Settings* object.
 */
package com.zennomex.fishnchipsrestaurant.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;


import com.google.gson.Gson;
import com.zennomex.fishnchipsrestaurant.model.Category;
import com.zennomex.fishnchipsrestaurant.model.Product;
import com.zennomex.fishnchipsrestaurant.model.Size;
import com.zennomex.fishnchipsrestaurant.model.SettingsFlat;
import com.zennomex.fishnchipsrestaurant.model.SettingsFree;
import com.zennomex.fishnchipsrestaurant.model.SettingsZipDistance;
import com.zennomex.fishnchipsrestaurant.model.reponse.SettingsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CatalogueDatasourceTest {

    /**
     * Robolectric's application gives each test run its own storage, which the datasources open.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();

    /** A synced catalogue is stored, found and updated by the ids the sync keys on. */
    @Test
    public void syncedCatalogueRoundTrip() {
        CategoriesDatasource categories = new CategoriesDatasource(context);
        ProductsDatasource products = new ProductsDatasource(context);
        SizesDatasource sizes = new SizesDatasource(context);
        categories.open();
        products.open();
        sizes.open();

        // Gson accepts these unquoted names and single-quoted values, so each row reads like a
        // compact API reply.
        categories.add(gson.fromJson("{categoryId:'59',name:'Fish',sortOrder:'1',postcode:'WS3',dateAdded:'2026-01-01 10:00:00'}", Category.class));
        categories.add(gson.fromJson("{categoryId:'60',name:'Sides',sortOrder:'2',postcode:'WS3',dateAdded:'2026-01-02 10:00:00'}", Category.class));
        Category fish = categories.findCategory("59");
        assertEquals("Fish", fish.getName());
        fish.setName("Fresh fish");
        categories.update(fish);
        List<Category> all = categories.findAll();
        // Two rows after the rename show that update rewrote category 59 instead of adding a row.
        assertEquals(2, all.size());
        assertEquals("Fresh fish", all.get(0).getName());
        // findMaxTimestamp picks the row with the newest dateAdded for the postcode: 2026-01-02
        // beats 2026-01-01 for WS3.
        assertEquals("2026-01-02 10:00:00", categories.findMaxTimestamp("WS3").getDateAdded());
        // A newer row of another postcode does not hide this postcode's newest.
        categories.add(gson.fromJson("{categoryId:'90',name:'Pies',postcode:'WS4',dateAdded:'2026-01-03 10:00:00'}", Category.class));
        // The WS4 row dated 2026-01-03 is newer overall but is filtered out by postcode, so WS3's
        // newest stays 2026-01-02.
        assertEquals("2026-01-02 10:00:00", categories.findMaxTimestamp("WS3").getDateAdded());

        // A product is stored under its own productId; parentId is the category it is listed in.
        products.add(gson.fromJson("{productId:'70',categoryId:'170',parentId:'59',name:'Cod',price:'4.50',postcode:'WS3',dateAdded:'2026-01-01 10:00:00'}", Product.class));
        Product cod = products.findProduct("70");
        assertEquals("Cod", cod.getName());
        cod.setPrice("5.00");
        // update finds the row by productId 70 and takes the price from the object passed in,
        // 5.00.
        products.update(gson.fromJson("{productId:'70',categoryId:'170',parentId:'59',name:'Cod',price:'5.00',postcode:'WS3',dateAdded:'2026-01-01 10:00:00'}", Product.class));
        // findAll lists products by parentId, so Cod appears under category 59.
        assertEquals("5.00", products.findAll("59").get(0).getPrice());
        assertEquals("70", products.findProduct("70").getProductId());
        // A category with no products yields null, not an empty list.
        assertNull(products.findAll("60"));
        products.add(gson.fromJson("{productId:'80',categoryId:'80',parentId:'90',name:'Pie',postcode:'WS4',dateAdded:'2026-01-03 10:00:00'}", Product.class));
        // Pie (WS4, 2026-01-03) is newer, but within WS3 the newest product is still 70.
        assertEquals("70", products.findMaxTimestamp("WS3").getProductId());

        // Sizes of the product, and a size-less item listed straight in a category.
        sizes.add(gson.fromJson("{productId:'101',parentId:'0',categoryId:'70',name:'Large',price:'6.00',status:'1'}", Size.class));
        // A size-less item instead names a category id, 60, in the same column.
        sizes.add(gson.fromJson("{productId:'102',parentId:'0',categoryId:'60',name:'Chips',price:'2.00',status:'1'}", Size.class));
        assertEquals("Large", sizes.findSizeByCategoryId("70").get(0).getName());
        assertEquals("102", sizes.findAllByCategoryId("60").get(0).getProductId());
        Size large = sizes.findSize("101");
        large.setPrice("6.50");
        // update matches the size by productId 101, so the findSize below reads back 6.50.
        sizes.update(large);
        assertEquals("6.50", sizes.findSize("101").getPrice());

        categories.close();
        products.close();
        sizes.close();
    }

    /** Settings rows of each shipping group become the matching Settings* object. */
    @Test
    public void settingsRowsBecomeShippingRules() {
        SettingsDatasource settings = new SettingsDatasource(context);
        settings.open();
        // Before any rows exist, findFlat returns null.
        assertNull(settings.findFlat("flat"));
        // Each row is settingId, key, value and group, the fields of SettingsData in that order.
        String[][] rows = {
                {"1", "flat_cost", "2.50", "flat"}, {"2", "flat_status", "1", "flat"}, {"3", "flat_total", "10", "flat"},
                {"4", "free_status", "0", "free"}, {"5", "free_total", "30", "free"},
                {"6", "zip_distance_max_distance", "5", "zip_distance"}, {"7", "zip_distance_units", "metric", "zip_distance"},
                {"8", "zones_price", "1:2.00,3:3.50", "zip_distance"}, {"9", "promotion_message", "10% off", "config"},
                {"10", "zip_distance_start_rate", "1.00", "zip_distance"}, {"11", "zip_distance_rate", "0.50", "zip_distance"}};
        for (String[] r : rows) {
            SettingsData d = new SettingsData();
            d.setSettingId(r[0]);
            d.setKey(r[1]);
            d.setValue(r[2]);
            d.setGroup(r[3]);
            settings.add(d);
        }
        // findFlat collects the rows of group "flat" and maps each key to a field of SettingsFlat.
        SettingsFlat flat = settings.findFlat("flat");
        assertEquals("2.50", flat.getFlatCost());
        assertEquals("1", flat.getFlatStatus());
        assertEquals("10", flat.getFlatTotal());
        SettingsFree free = settings.findFree("free");
        assertEquals("0", free.getFree_status());
        assertEquals("30", free.getFree_total());
        SettingsZipDistance zip = settings.findZipDistance("zip_distance");
        assertEquals("5", zip.getMaxDistance());
        assertEquals("metric", zip.getUnits());
        assertEquals("1:2.00,3:3.50", zip.getZonesPrice());
        assertEquals("1.00", zip.getStartRate());
        assertEquals("0.50", zip.getRate());
        // getRate and getZipDistanceRate both read zip_distance_rate, so both give 0.50.
        assertEquals("0.50", zip.getZipDistanceRate());
        // The promotion message is a single value read from the "config" group.
        assertEquals("10% off", settings.findPromoMessage("config"));

        // findSetting looks a row up by its settingId, "1" being flat_cost.
        SettingsData cost = settings.findSetting("1");
        cost.setValue("3.00");
        settings.update(cost);
        // The flat object is rebuilt from the stored rows, so the update to 3.00 shows in
        // findFlat.
        assertEquals("3.00", settings.findFlat("flat").getFlatCost());
        settings.close();
    }
}
