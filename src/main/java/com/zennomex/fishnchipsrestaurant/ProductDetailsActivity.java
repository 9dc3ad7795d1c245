/*
 * Shows one menu product with its sizes, ten option rows, a quantity and a running price, and adds
 * it to, or updates it in, a cart kept as a JSON list of Item objects through UtilityClass.
 * onCreate binds the views and finds the product from the intent extras or from the local products
 * and sizes tables. It then asks GetOptionsService for the options of the first size or of the
 * product; the answer arrives in update(), which stores the options and then calls setCart,
 * setData and hideProgressDialog. setData groups the flat option list into optionsParent by
 * product option id, and group i is tied to row i of the four view lists, to the i-th options
 * dialog and to the tag handed to OptionsAdapter. Picking a size, an option or a quantity changes
 * the shared product, optionsParent and qty fields and recomputes the price through onChange and
 * calculatePrice, while add to cart checks required groups, merges or appends an Item, saves the
 * whole list and closes the screen.
 */
package com.zennomex.fishnchipsrestaurant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.fishnchipsrestaurant.adapters.OptionsAdapter;
import com.zennomex.fishnchipsrestaurant.adapters.SizesAdapter;
import com.zennomex.fishnchipsrestaurant.db.OptionsDatasource;
import com.zennomex.fishnchipsrestaurant.db.ProductsDatasource;
import com.zennomex.fishnchipsrestaurant.db.SizesDatasource;
import com.zennomex.fishnchipsrestaurant.interfaces.OnOptionSelect;
import com.zennomex.fishnchipsrestaurant.interfaces.OnSizeSelect;
import com.zennomex.fishnchipsrestaurant.model.Coupon;
import com.zennomex.fishnchipsrestaurant.model.Item;
import com.zennomex.fishnchipsrestaurant.model.Option;
import com.zennomex.fishnchipsrestaurant.model.OptionsParent;
import com.zennomex.fishnchipsrestaurant.model.Product;
import com.zennomex.fishnchipsrestaurant.model.Size;
import com.zennomex.fishnchipsrestaurant.services.GetOptionsService;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import zennomex.fishnchipsrestaurant.R;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as the click listener for the buttons and rows registered in onCreate, dispatching on view
 * id. It also takes the option and size selection callbacks, and is the Observer that
 * GetOptionsService notifies when an options request ends.
 */
public class ProductDetailsActivity extends Activity implements View.OnClickListener, OnOptionSelect, OnSizeSelect, Observer {

    /**
     * Row holding the size picker; setData makes it visible once the product has sizes.
     */
    private LinearLayout sizesContainer;
    private TextView size;
    private RelativeLayout sizesLayout;
    private ImageView loader;
    private TextView closed;
    /**
     * setRestaurantClosedBanner fills this view by replacing the #, * and $ marks in the text it
     * already holds.
     */
    private TextView coupon;
    private TextView sizePrice;
    /**
     * Cart badge: the number of cart lines, or empty text when the stored cart is missing or
     * empty.
     */
    private TextView itemCount;
    private TextView name;
    private TextView desc;
    private TextView price;
    private TextView quantity;
    private Button back;
    private Button addToCart;
    private ImageButton minus;
    private ImageButton plus;
    private Button cart;
    private ImageButton backImageButton;
    private LinearLayout cartImageButton;
    /**
     * Four parallel lists, one slot per option row, filled in the order of the ids 0 to 9. Index i
     * in each list, optionsParent.get(i) and the i-th options dialog all refer to the same option
     * group, so the order of the add calls must match.
     */
    private ArrayList<LinearLayout> optionContainer;
    private ArrayList<RelativeLayout> optionLayout;
    private ArrayList<TextView> outerOptionText;
    private ArrayList<TextView> innerOptionText;
    /**
     * Progress dialog that hideProgressDialog dismisses only when it is set and showing.
     */
    private ProgressDialog pd;
    AlertDialog alert;
    /**
     * Flat option list for the current product, taken either from the service response or from the
     * options table.
     */
    private ArrayList<Option> options;
    private ArrayList<Size> sizes;
    /**
     * Distinct option names in first-seen order; only used to decide in setData whether option
     * rows are shown.
     */
    private ArrayList<String> optionNames;
    /**
     * Distinct product option ids in first-seen order; key i defines group i in optionsParent.
     */
    private ArrayList<String> optionsKeys;
    /**
     * Option groups built by filterOptions; each group carries its index as tag, and its options
     * carry the checked flags that calculatePrice and isProductExist read.
     */
    private ArrayList<OptionsParent> optionsParent;
    /**
     * Cart lines decoded from the stored JSON by setCart and written back as a whole when the add
     * to cart button is pressed.
     */
    private ArrayList<Item> items;
    private OptionsDatasource optionsDatasource;
    private ProductsDatasource productsDatasource;
    private SizesDatasource sizesDatasource;
    /**
     * Shared Gson instance used to save the cart and to read the stored coupons.
     */
    Gson gson = new Gson();
    /**
     * Formats money with at least two integer digits and exactly two decimals, so 5.5 becomes
     * "05.50" and 13 becomes "13.00".
     */
    DecimalFormat df = new DecimalFormat("00.00");
    /**
     * Index into sizes of the chosen size; stays 0 until onSizeSelect sets it.
     */
    private int pos;
    /**
     * Becomes true after a size is picked. From then on setData takes the size from sizes.get(pos)
     * rather than from the edited cart item, and update() takes its size-change path.
     */
    private boolean onSizeChanged = false;
    /**
     * Done button of the options dialog opened last; setOptions restyles it while that dialog is
     * open.
     */
    private Button addOptionsToCart;
    private Product product;
    /**
     * Quantity on screen; starts at 1 and the minus button keeps it at 1 or more.
     */
    private int qty = 1;
    /**
     * Value of the "context" extra; "edit" means the screen edits the cart line at
     * cartItemPosition instead of adding one.
     */
    private String context;
    /**
     * Cart line to edit, from the "position" extra, 0 when absent.
     */
    private int cartItemPosition;
    /**
     * One service instance per screen, so update() can tell its notifications apart by identity.
     */
    private GetOptionsService getOptionsService;
    /**
     * Id from the "productId" extra, used when no Product object is passed in.
     */
    private String prodId;

    /**
     * Binds views, opens the three tables, resolves the product and its sizes, and starts the
     * options request. Name, price and option rows stay unfilled until update() receives the
     * answer and calls setData.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_product_details );
        // The observer is registered before any request is made, so the answer cannot be missed on
        // this first load.
        getOptionsService = new GetOptionsService();
        getOptionsService.addObserver( this );
        // The three tables are opened here and in onResume, and closed only in onDestroy.
        productsDatasource = new ProductsDatasource( this );
        productsDatasource.open();
        sizesDatasource = new SizesDatasource( this );
        sizesDatasource.open();
        optionsDatasource = new OptionsDatasource( this );
        optionsDatasource.open();
        optionContainer = new ArrayList<LinearLayout>();
        optionContainer.add( (LinearLayout) findViewById( R.id.ll_options ) );
        optionContainer.add( (LinearLayout) findViewById( R.id.ll_options1 ) );
        optionContainer.add( (LinearLayout) findViewById( R.id.ll_options2 ) );
        optionContainer.add( (LinearLayout) findViewById( R.id.ll_options3 ) );
        optionContainer.add( (LinearLayout) findViewById( R.id.ll_options4 ) );
        optionContainer.add( (LinearLayout) findViewById( R.id.ll_options5 ) );
        optionContainer.add( (LinearLayout) findViewById( R.id.ll_options6 ) );
        optionContainer.add( (LinearLayout) findViewById( R.id.ll_options7 ) );
        optionContainer.add( (LinearLayout) findViewById( R.id.ll_options8 ) );
        optionContainer.add( (LinearLayout) findViewById( R.id.ll_options9 ) );
        optionLayout = new ArrayList<RelativeLayout>();
        optionLayout.add( (RelativeLayout) findViewById( R.id.rl_product_details_options ) );
        optionLayout.add( (RelativeLayout) findViewById( R.id.rl_product_details_options1 ) );
        optionLayout.add( (RelativeLayout) findViewById( R.id.rl_product_details_options2 ) );
        optionLayout.add( (RelativeLayout) findViewById( R.id.rl_product_details_options3 ) );
        optionLayout.add( (RelativeLayout) findViewById( R.id.rl_product_details_options4 ) );
        optionLayout.add( (RelativeLayout) findViewById( R.id.rl_product_details_options5 ) );
        optionLayout.add( (RelativeLayout) findViewById( R.id.rl_product_details_options6 ) );
        optionLayout.add( (RelativeLayout) findViewById( R.id.rl_product_details_options7 ) );
        optionLayout.add( (RelativeLayout) findViewById( R.id.rl_product_details_options8 ) );
        optionLayout.add( (RelativeLayout) findViewById( R.id.rl_product_details_options9 ) );
        // Every option row sends its clicks to onClick, which maps the row id to the dialog for
        // that group index.
        findViewById( R.id.rl_product_details_options ).setOnClickListener( this );
        findViewById( R.id.rl_product_details_options1 ).setOnClickListener( this );
        findViewById( R.id.rl_product_details_options2 ).setOnClickListener( this );
        findViewById( R.id.rl_product_details_options3 ).setOnClickListener( this );
        findViewById( R.id.rl_product_details_options4 ).setOnClickListener( this );
        findViewById( R.id.rl_product_details_options5 ).setOnClickListener( this );
        findViewById( R.id.rl_product_details_options6 ).setOnClickListener( this );
        findViewById( R.id.rl_product_details_options7 ).setOnClickListener( this );
        findViewById( R.id.rl_product_details_options8 ).setOnClickListener( this );
        findViewById( R.id.rl_product_details_options9 ).setOnClickListener( this );
        outerOptionText = new ArrayList<TextView>();
        outerOptionText.add( (TextView) findViewById( R.id.tv_product_details_outer_option_text ) );
        outerOptionText.add( (TextView) findViewById( R.id.tv_product_details_outer_option_text1 ) );
        outerOptionText.add( (TextView) findViewById( R.id.tv_product_details_outer_option_text2 ) );
        outerOptionText.add( (TextView) findViewById( R.id.tv_product_details_outer_option_text3 ) );
        outerOptionText.add( (TextView) findViewById( R.id.tv_product_details_outer_option_text4 ) );
        outerOptionText.add( (TextView) findViewById( R.id.tv_product_details_outer_option_text5 ) );
        outerOptionText.add( (TextView) findViewById( R.id.tv_product_details_outer_option_text6 ) );
        outerOptionText.add( (TextView) findViewById( R.id.tv_product_details_outer_option_text7 ) );
        outerOptionText.add( (TextView) findViewById( R.id.tv_product_details_outer_option_text8 ) );
        outerOptionText.add( (TextView) findViewById( R.id.tv_product_details_outer_option_text9 ) );
        innerOptionText = new ArrayList<TextView>();
        innerOptionText.add( (TextView) findViewById( R.id.tv_product_details_inner_option_text ) );
        innerOptionText.add( (TextView) findViewById( R.id.tv_product_details_inner_option_text1 ) );
        innerOptionText.add( (TextView) findViewById( R.id.tv_product_details_inner_option_text2 ) );
        innerOptionText.add( (TextView) findViewById( R.id.tv_product_details_inner_option_text3 ) );
        innerOptionText.add( (TextView) findViewById( R.id.tv_product_details_inner_option_text4 ) );
        innerOptionText.add( (TextView) findViewById( R.id.tv_product_details_inner_option_text5 ) );
        innerOptionText.add( (TextView) findViewById( R.id.tv_product_details_inner_option_text6 ) );
        innerOptionText.add( (TextView) findViewById( R.id.tv_product_details_inner_option_text7 ) );
        innerOptionText.add( (TextView) findViewById( R.id.tv_product_details_inner_option_text8 ) );
        innerOptionText.add( (TextView) findViewById( R.id.tv_product_details_inner_option_text9 ) );
        sizesContainer = (LinearLayout) findViewById( R.id.ll_sizes );
        loader = (ImageView) findViewById( R.id.iv_product_details_loader );
        // Glide plays the animated loading image in the loader view, which stays visible until
        // hideProgressDialog hides it.
        Glide.with( this ).load( R.drawable.loadingred ).asGif().into( loader );
        closed = (TextView) findViewById( R.id.tv_product_details_closed );
        coupon = (TextView) findViewById( R.id.tv_product_details_coupon );
        sizePrice = (TextView) findViewById( R.id.tv_product_details_size_price );
        size = (TextView) findViewById( R.id.tv_product_details_sizes );
        itemCount = (TextView) findViewById( R.id.tv_product_details_number );
        name = (TextView) findViewById( R.id.tv_product_details_name );
        desc = (TextView) findViewById( R.id.tv_product_details_desc );
        price = (TextView) findViewById( R.id.tv_product_details_price );
        quantity = (TextView) findViewById( R.id.tv_product_details_quantity );
        back = (Button) findViewById( R.id.btn_product_details_back );
        back.setOnClickListener( this );
        addToCart = (Button) findViewById( R.id.btn_product_details_add_to_cart );
        addToCart.setOnClickListener( this );
        minus = (ImageButton) findViewById( R.id.btn_product_details_minus );
        minus.setOnClickListener( this );
        plus = (ImageButton) findViewById( R.id.btn_product_details_plus );
        plus.setOnClickListener( this );
        cart = (Button) findViewById( R.id.btn_product_details_cart );
        cart.setOnClickListener( this );
        backImageButton = (ImageButton) findViewById( R.id.ib_product_details_back );
        backImageButton.setOnClickListener( this );
        cartImageButton = (LinearLayout) findViewById( R.id.ib_product_details_cart );
        cartImageButton.setOnClickListener( this );
        sizesLayout = (RelativeLayout) findViewById( R.id.rl_product_details_sizes );
        sizesLayout.setOnClickListener( this );
        // Extras read: "context", "position", "productId" and "product" as a Serializable Product;
        // any missing one leaves its field null or 0.
        if ( getIntent().getExtras() != null ) {
            getIntent().getStringExtra( "product" );
            context = getIntent().getStringExtra( "context" );
            cartItemPosition = getIntent().getIntExtra( "position", 0 );
            prodId = getIntent().getStringExtra( "productId" );
            product = (Product) getIntent().getSerializableExtra( "product" );
        }
        // Started with only a product id, the product is read from the stored menu: a product, or
        // an item listed straight in a category.
        if ( product == null && prodId != null ) {
            product = productsDatasource.findProduct( prodId );
            if ( product == null ) {
                product = sizesDatasource.findSizeByProductId( prodId );
            }
        }

        // Sizes are looked up with the product id as category id and kept only when the list is
        // non-empty, so sizes stays null for a product without sizes.
        if ( product != null && sizesDatasource.findSizeByCategoryId( product.getProductId() ) != null && sizesDatasource.findSizeByCategoryId( product.getProductId() ).size() > 0 ) {
            sizes = (ArrayList<Size>) sizesDatasource.findSizeByCategoryId( product.getProductId() );
        }
        // Shown while the options request runs.
        loader.setVisibility( View.VISIBLE );
        // Picks the id for the options request: the first size's product id when there are sizes,
        // else prodId when no product was found, else the product's own id. For a product with
        // sizes Small and Large, the options of Small's product id are fetched first.
        if( sizes != null && sizes.size() > 0 ) {
            getOptionsService.getOptions( this, sizes.get( 0 ).getProductId() );
        } else if( product == null ) {
            getOptionsService.getOptions( this, prodId );
        } else {
            getOptionsService.getOptions( this, product.getProductId() );
        }
    }

    /**
     * Runs each time the screen comes back, so the cart badge reflects changes made elsewhere,
     * such as in the cart screen. Observable.addObserver ignores an observer already registered,
     * so adding it here and in onStart does not cause double notifications.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setCart();
        getOptionsService.addObserver( this );
        productsDatasource.open();
        sizesDatasource.open();
        optionsDatasource.open();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While the screen is paused, notifications from the service no longer reach update().
        getOptionsService.deleteObserver( this );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed only now, so the options task still running after the screen is left can finish.
        productsDatasource.close();
        sizesDatasource.close();
        optionsDatasource.close();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getOptionsService.addObserver( this );
    }

    @Override
    protected void onStop() {
        super.onStop();
        getOptionsService.deleteObserver( this );
    }

    @Override
    public void onClick( View v ) {
        // Both the text back button and the image back button simply close the screen.
        if ( v.getId() == R.id.btn_product_details_back || v.getId() == R.id.ib_product_details_back ) {
            finish();
        } else if ( v.getId() == R.id.btn_product_details_cart || v.getId() == R.id.ib_product_details_cart ) {
            // The cart opens only when items, as last loaded by setCart or changed below, holds at
            // least one line.
            if( items != null && items.size() > 0 ) {
                Intent intent = new Intent( this, CartActivity.class );
                startActivity( intent );
            } else {
                Toast.makeText( this, "Cart is empty..!", Toast.LENGTH_SHORT ).show();
            }
        } else if ( v.getId() == R.id.btn_product_details_minus ) {
            // The quantity has a floor of 1: from 1 the decrement gives 0, which the else branch
            // resets to 1. The price text is recomputed in both branches.
            qty--;
            if ( qty > 0 ) {
                quantity.setText( UtilityClass.formatInteger( qty ) );
                onChange();
            } else {
                qty = 1;
                quantity.setText( UtilityClass.formatInteger( qty ) );
                 onChange();
            }
        } else if ( v.getId() == R.id.btn_product_details_plus ) {
            // The quantity has no upper limit here; each press refreshes the label and the total.
            qty++;
            if ( qty > 0 ) {
                quantity.setText( UtilityClass.formatInteger( qty ) );
                 onChange();
            }
        } else if ( v.getId() == R.id.btn_product_details_add_to_cart ) {
            // checkMandatoryOption returns 0 and shows a toast when a required group is unchosen,
            // so nothing is added; any other value lets the add go ahead.
            if( checkMandatoryOption() != 0 ) {
                if (items != null && items.size() > 0) {
                    // In edit mode the line at cartItemPosition is overwritten in place with the
                    // current product, quantity, option groups and size, so its position in the
                    // cart does not change.
                    if( context != null && context.equals( "edit" ) ) {
                        Item item = items.get( cartItemPosition );
                        item.setProductId( product.getProductId() );
                        item.setOrderId( product.getProductId() );
                        item.setProductName( product.getName() );
                        item.setProductDesc( product.getDescription() );
                        // The stored price is the unit price, base plus checked options, not
                        // multiplied by qty. With base "5.00" and options worth 1.50, the line
                        // stores 6.50 and quantity 2.
                        item.setPrice( Float.parseFloat( product.getPrice() != null ? product.getPrice() : "0" ) );
                        item.setQuantity( qty );
                        item.setOptions( optionsParent );
                        item.setPrice( item.getPrice() + calculatePrice( item ) );
                        if ( sizes != null && sizes.size() > 0 ) {
                            // sizeIndex matches the product name, which setData or onSizeSelect
                            // set to the chosen size's name, so this picks the chosen Size. The
                            // order id then becomes that size's product id.
                            item.setSize( sizes.get( sizeIndex( product.getName() )) );
                            item.setOrderId( sizes.get( sizeIndex( product.getName() ) ).getProductId() );
                        }
                    } else {
                        // When an item with the same name and matching checked options is already
                        // in the cart, its quantity goes up by the quantity chosen on this screen.
                        if ( isProductExist( product.getName(),  optionsParent ) != -1 ) {
                            // isProductExist is evaluated three times with the same arguments and
                            // gives the same index each time. With 2 already in the cart and qty
                            // 3, the line ends with 5.
                            items.get( isProductExist( product.getName(),  optionsParent ) ).setQuantity( items.get( isProductExist( product.getName(), optionsParent ) ).getQuantity() + qty );
                        } else {
                            // No matching line, so a new one is built the same way as in edit mode
                            // and appended.
                            Item item = new Item();
                            item.setProductId( product.getProductId() );
                            item.setOrderId( product.getProductId() );
                            item.setProductName( product.getName() );
                            item.setProductDesc( product.getDescription() );
                            item.setPrice( Float.parseFloat( product.getPrice() != null ? product.getPrice() : "0" ) );
                            item.setQuantity( qty );
                            item.setOptions( optionsParent );
                            item.setPrice( item.getPrice() + calculatePrice( item ) );
                            if ( sizes != null && sizes.size() > 0 ) {
                                item.setSize( sizes.get( sizeIndex( product.getName() )) );
                                item.setOrderId( sizes.get( sizeIndex( product.getName() ) ).getProductId() );
                            }
                            items.add( item );
                        }
                    }
                    // The badge counts cart lines, not summed quantities.
                    itemCount.setText( UtilityClass.formatInteger( items.size() ) );
                    cartImageButton.setBackgroundResource( R.drawable.cart_icon_item_bg );
                    // The whole list is serialised and saved before the screen closes, so the next
                    // screen that reads the cart sees the change.
                    UtilityClass.setItems( this, gson.toJson( items ) );
                    finish();
                } else {
                    // With no stored cart, or an empty one, a fresh list holding just this item is
                    // created and saved.
                    items = new ArrayList<Item>();
                    Item item = new Item();
                    item.setProductId( product.getProductId() );
                    item.setOrderId( product.getProductId() );
                    item.setProductName( product.getName() );
                    item.setProductDesc( product.getDescription() );
                    item.setPrice( Float.parseFloat( product.getPrice() != null ? product.getPrice() : "0" ) );
                    item.setQuantity( qty );
                    item.setOptions( optionsParent );
                    item.setPrice( item.getPrice() + calculatePrice( item ) );
                    if ( sizes != null && sizes.size() > 0 ) {
                        item.setSize( sizes.get( sizeIndex( product.getName() )) );
                        item.setOrderId( sizes.get( sizeIndex( product.getName() ) ).getProductId() );
                    }
                    items.add( item );
                    itemCount.setText( UtilityClass.formatInteger( items.size() ) );
                    cartImageButton.setBackgroundResource( R.drawable.cart_icon_item_bg );
                    UtilityClass.setItems( this, gson.toJson( items ) );
                    finish();
                }
            }
        } else if ( v.getId() == R.id.rl_product_details_sizes ) {
            // Size row opens the size list; each option row below opens the dialog for its group
            // index.
            showSizesDialog();
        } else if ( v.getId() == R.id.rl_product_details_options ) {
            showOptionsDialog();
        } else if ( v.getId() == R.id.rl_product_details_options1 ) {
            showOptions1Dialog();
        } else if ( v.getId() == R.id.rl_product_details_options2 ) {
            showOptions2Dialog();
        } else if ( v.getId() == R.id.rl_product_details_options3 ) {
            showOptions3Dialog();
        } else if ( v.getId() == R.id.rl_product_details_options4 ) {
            showOptions4Dialog();
        } else if ( v.getId() == R.id.rl_product_details_options5 ) {
            showOptions5Dialog();
        } else if ( v.getId() == R.id.rl_product_details_options6 ) {
            showOptions6Dialog();
        } else if ( v.getId() == R.id.rl_product_details_options7 ) {
            showOptions7Dialog();
        } else if ( v.getId() == R.id.rl_product_details_options8 ) {
            showOptions8Dialog();
        } else if ( v.getId() == R.id.rl_product_details_options9 ) {
            showOptions9Dialog();
        }
    }

    /**
     * Fills the screen from product, sizes and the options table. It applies the size, from the
     * edited cart line or from sizes.get(pos), loads and groups the options, sets the price, and
     * shows one option row per group.
     */
    private void setData() {
        // Applying a size below sets the product id to that size's category id, and that id is
        // what this lookup uses on later calls.
        if( sizesDatasource.findSizeByCategoryId( product.getProductId() ) != null && sizesDatasource.findSizeByCategoryId( product.getProductId() ).size() > 0 ) {
            sizes = (ArrayList<Size>) sizesDatasource.findSizeByCategoryId( product.getProductId() );
        }
        name.setText( UtilityClass.normalText( product.getName() ) );
        // Html.fromHtml turns the HTML description into styled text, and String.valueOf keeps just
        // its characters.
        desc.setText( UtilityClass.normalText( String.valueOf( Html.fromHtml( product.getDescription() ) ) ) );
        // In edit mode the cart item at cartItemPosition supplies the quantity, and the size and
        // price until another size is picked. items must already be loaded by setCart, which
        // update() calls before setData.
        if( context != null && context.equals( "edit" ) && !onSizeChanged ) {
            qty = items.get( cartItemPosition ).getQuantity();
            quantity.setText( UtilityClass.formatInteger( qty ) );
        }
        if( sizes != null && sizes.size() > 0 ) {
            if( context != null && context.equals( "edit" ) && !onSizeChanged ) {
                Item item = items.get( cartItemPosition );
                if( item != null ) {
                    sizesContainer.setVisibility( View.VISIBLE );
                    // The edited line's stored Size sets the labels and overwrites the product's
                    // name, price and id. The entry of the same name in sizes is marked checked.
                    size.setText( UtilityClass.normalText( item.getSize().getName() ) );
                    sizePrice.setText( UtilityClass.getCurrency( this ) + df.format( Double.parseDouble( item.getSize().getPrice() ) ) );
                    product.setName( item.getSize().getName() );
                    product.setPrice( item.getSize().getPrice() );
                    product.setProductId( item.getSize().getCategoryId() );
                    sizes.get( sizeIndex( item.getSize().getName() ) ).setIsChecked( true );
                }
            } else {
                sizesContainer.setVisibility( View.VISIBLE );
                // Outside edit mode, or after a size was picked, the size at pos is applied; pos
                // is 0 on first load.
                size.setText( UtilityClass.normalText( sizes.get( pos ).getName() ) );
                sizePrice.setText( UtilityClass.getCurrency( this ) + df.format( Double.parseDouble( sizes.get( pos ).getPrice() ) ) );
                product.setName( sizes.get( pos ).getName() );
                product.setPrice( sizes.get( pos ).getPrice() );
                product.setProductId( sizes.get( pos ).getCategoryId() );
                sizes.get( pos ).setIsChecked( true );
            }
            // Options are read under the first size's product id; when that lookup finds nothing,
            // options keeps its earlier value.
            if( optionsDatasource.findOptionsByProductId( sizes.get( 0 ).getProductId() ) != null && optionsDatasource.findOptionsByProductId( sizes.get( 0 ).getProductId() ).size() > 0 ) {
                options = (ArrayList<Option>) optionsDatasource.findOptionsByProductId( sizes.get( 0 ).getProductId() );
            }
        } else {
            // Without sizes, options are read under the product's own id, with the same rule of
            // keeping the earlier list when nothing is found.
            if( optionsDatasource.findOptionsByProductId( product.getProductId() ) != null && optionsDatasource.findOptionsByProductId( product.getProductId() ).size() > 0 ) {
                options = (ArrayList<Option>) optionsDatasource.findOptionsByProductId( product.getProductId() );
            }
        }
        // The price text is the live total from onChange(). It falls back to the first size's
        // price, then to zero, when the product has no price.
        if( product.getPrice() != null ) {
            onChange();
        } else {
            if( sizes != null && sizes.size() > 0 ) {
                price.setText( UtilityClass.getCurrency( this ) + df.format( Double.parseDouble( sizes.get( 0 ).getPrice() ) ) );
            } else {
                price.setText( UtilityClass.getCurrency( this ) + df.format( 0.00 ) );
            }
        }

        // Rebuilds optionsParent from options before the rows are filled.
        filterOptions();

        // For each group i, row i is shown with "name:" as the outer label and the group name as a
        // gray placeholder. checkMandatoryOption reads that placeholder text to detect an unchosen
        // required group. Rows at or beyond the group count are not changed here.
        if( optionNames != null && optionNames.size() > 0 && optionsKeys != null && optionsKeys.size() > 0 ) {
            for ( int i = 0; i < optionsKeys.size(); i++ ) {
                optionContainer.get( i ).setVisibility( View.VISIBLE );
                // The group name is taken from the group's first option.
                outerOptionText.get( i ).setText( optionsParent.get( i ).getOptions().get( 0 ).getName() + ":" );
                innerOptionText.get( i ).setText( optionsParent.get( i ).getOptions().get( 0 ).getName() );
                innerOptionText.get( i ).setTextColor( Color.GRAY );
            }
        } else {
            // With no option groups, all ten rows are hidden.
            for ( int i = 0; i < optionContainer.size(); i++ ) {
                optionContainer.get( i ).setVisibility( View.GONE );
            }
        }
    }

    /**
     * Groups options by product option id in first-seen order and gives each group its index as
     * tag. For options A(k1), B(k2), C(k1), the keys are [k1, k2] and the groups are [A, C] with
     * tag 0 and [B] with tag 1. When options is null or empty, optionsParent keeps its previous
     * value.
     */
    private void filterOptions() {
        if ( options != null && options.size() > 0 ) {
            optionsParent = new ArrayList<OptionsParent>();
            // optionNames only gates the row display in setData; the grouping itself uses the
            // keys.
            optionNames = getAllUniqueOptions( options );
            optionsKeys = getAllUniqueOptionsKeys( options );
            if ( optionNames != null && optionNames.size() > 0 && optionsKeys != null && optionsKeys.size() > 0 ) {
                for ( int i = 0; i < optionsKeys.size(); i++ ) {
                    ArrayList<Option> o = new ArrayList<Option>();
                    OptionsParent op = new OptionsParent();
                    // Each key scans the whole option list, so the order of options within a group
                    // follows options.
                    for ( int j = 0; j < options.size(); j++ ) {
                        if ( optionsKeys.get( i ).equals( options.get( j ).getProductOptionId() ) ) {
                            o.add( options.get( j ) );
                        }
                    }
                    op.setOptions( o );
                    // The tag is passed to OptionsAdapter and used by onOptionSelect and
                    // setOptions to address this group.
                    op.setTag( i );
                    optionsParent.add( op );
                }
            }
        }
    }

    /**
     * Replaces items with the decoded stored cart and updates the badge and cart icon. When
     * nothing is stored, only the badge and icon are reset and items keeps its value.
     */
    private void setCart() {
        if ( UtilityClass.getItems( this ) != null ) {
            // The TypeToken keeps the generic type ArrayList<Item>, so Gson builds Item objects
            // instead of maps.
            Type listType = new TypeToken<ArrayList<Item>>() {}.getType();
            items = (ArrayList<Item>) new Gson().fromJson( UtilityClass.getItems( this ), listType );
            if ( items != null && items.size() > 0 ) {
                itemCount.setText( UtilityClass.formatInteger( items.size() ) );
                cartImageButton.setBackgroundResource( R.drawable.cart_icon_item_bg );
            } else {
                itemCount.setText( "" );
                cartImageButton.setBackgroundResource( R.drawable.cart_icon );
            }
        } else {
            itemCount.setText( "" );
            cartImageButton.setBackgroundResource( R.drawable.cart_icon );
        }
    }

    /**
     * Returns the distinct option names in first-seen order, compared with equals; the contains
     * check makes it quadratic in the list length.
     */
    private ArrayList<String> getAllUniqueOptions( ArrayList<Option> list ) {
        ArrayList<String> optNames = new ArrayList<String>();
        for ( Option entry : list ) {
            if ( !optNames.contains( entry.getName() ) ) {
                optNames.add( entry.getName() );
            }
        }
        return optNames;
    }

    /**
     * Same as getAllUniqueOptions, but over product option ids; index i of the result is the key
     * of group i.
     */
    private ArrayList<String> getAllUniqueOptionsKeys( ArrayList<Option> list ) {
        ArrayList<String> optNames = new ArrayList<String>();
        for ( Option entry : list ) {
            if ( !optNames.contains( entry.getProductOptionId() ) ) {
                optNames.add( entry.getProductOptionId() );
            }
        }
        return optNames;
    }

    @Override
    public void onOptionSelect( ArrayList<Option> options, int tag ) {
        if( optionsParent != null && optionsParent.size() > 0 ) {
            optionsParent.get( tag ).setOptions( options );
            setOptions( tag );
        }
    }

    @Override
    public void onSizeSelect( ArrayList<Size> sizes, int pos ) {
        // Set first, so the reload in update() takes the size-change path and setData stops
        // applying the edited cart line's size.
        onSizeChanged = true;
        this.pos = pos;
        this.sizes = sizes;
        size.setText( UtilityClass.normalText( sizes.get( pos ).getName() ) );
        sizePrice.setText( UtilityClass.getCurrency( this ) + df.format( Double.parseDouble( sizes.get( pos ).getPrice() ) ) );
        product.setName( sizes.get( pos ).getName() );
        product.setPrice( sizes.get( pos ).getPrice() );
        product.setProductId( sizes.get( pos ).getCategoryId() );
        loader.setVisibility( View.VISIBLE );
        // sizes.get(pos) has already been read above, so sizes is non-empty here in practice and
        // the request uses the chosen size's product id.
        if( sizes != null && sizes.size() > 0 ) {
            getOptionsService.getOptions( this, sizes.get( pos ).getProductId() );
        } else {
            getOptionsService.getOptions( this, product.getProductId() );
        }
    }

    /**
     * Puts every group row's label back to its gray placeholder. The checked flags in
     * optionsParent are left as they are.
     */
    private void resetAllOptions() {
        if( innerOptionText != null && innerOptionText.size() > 0 ) {
            for( int i = 0; i < optionsParent.size(); i++ ) {
                innerOptionText.get( i ).setText( optionsParent.get( i ).getOptions().get( 0 ).getName() );
                innerOptionText.get( i ).setTextColor( Color.GRAY );
            }
        }
    }

    /**
     * Joins the values of the checked options in group tag into that row's label, for example
     * "Ketchup, Vinegar" in dark gray, or restores the gray placeholder when none is checked.
     * Because the label then differs from the placeholder, checkMandatoryOption counts a required
     * group as chosen.
     */
    private void setOptions( int tag ) {
        boolean isOptionSelected = false;
        ArrayList<String> lable = null;
        if( optionsParent.get( tag ) != null && optionsParent.get( tag ).getOptions().size() > 0 ) {
            lable = new ArrayList<String>();
            for ( int i = 0; i < optionsParent.get( tag ).getOptions().size(); i++ ) {
                if( optionsParent.get( tag ).getOptions().get( i ).isChecked() ) {
                    isOptionSelected = true;
                    lable.add( optionsParent.get( tag ).getOptions().get( i ).getValue() );
                }
            }
        }

        // Only optional groups switch the button: add style when something is checked, skip style
        // when nothing is. A required group keeps the style set when its dialog opened.
        if( !optionsParent.get( tag ).getOptions().get( 0 ).getRequired().equals( "1" ) ) {
            if( isOptionSelected ) {
                addOptionsToCart.setBackgroundResource( R.drawable.add_cart_btn );
            } else {
                addOptionsToCart.setBackgroundResource( R.drawable.skip_extras_btn_big );
            }
        }

        if( lable.isEmpty() ) {
            innerOptionText.get( tag ).setText( optionsParent.get( tag ).getOptions().get( 0 ).getName() );
            innerOptionText.get( tag ).setTextColor( Color.GRAY );
        } else {
            innerOptionText.get( tag ).setText( TextUtils.join( ", ", lable ) );
            innerOptionText.get( tag ).setTextColor( Color.DKGRAY );
        }

        // The total is recomputed after every option change.
        onChange();
    }

    /**
     * Builds a throwaway Item only to compute the total shown in the price label; nothing is
     * stored or added to the cart.
     */
    private void onChange(){
        Item item = new Item();
        item.setProductId( product.getProductId() );
        item.setOrderId( product.getProductId() );
        item.setProductName( product.getName() );
        item.setProductDesc( product.getDescription() );
        // A product with no price counts as 0, as setData shows it.
        item.setPrice( Float.parseFloat( product.getPrice() != null ? product.getPrice() : "0" ) );
        item.setQuantity( qty );
        item.setOptions( optionsParent );
        // The live total is the unit price (base plus checked options) times the quantity, as the
        // cart computes it. For example, base 5.00, qty 2 and options 1.50 give 13.00.
        item.setPrice( ( item.getPrice() + calculatePrice( item ) ) * qty );
        if ( sizes != null && sizes.size() > 0 ) {
            item.setSize( sizes.get( sizeIndex( product.getName() )) );
            item.setOrderId( sizes.get( sizeIndex( product.getName() ) ).getProductId() );
        }
        // The total is shown with the currency prefix and the two-decimal format, so 13.0 is shown
        // as "13.00".
        price.setText( UtilityClass.getCurrency( this ) + df.format( item.getPrice() ) );
    }

    /**
     * Adds up the prices of every checked option in every group of the item, each parsed from its
     * string with Double.parseDouble. Groups [[A 1.00 checked, B 0.50], [C 0.50 checked]] give
     * 1.50; no groups or no checked options give 0. The result is per unit, and callers decide
     * whether to multiply by the quantity.
     */
    private double calculatePrice( Item item ) {
        double pr = 0;
        if( item != null && item.getOptions() != null && item.getOptions().size() > 0 ) {
            for ( int i = 0; i < item.getOptions().size(); i++ ) {
                for ( int j = 0; j < item.getOptions().get( i ).getOptions().size(); j++ ) {
                    if( item.getOptions().get( i ).getOptions().get( j ).isChecked() ) {
                        pr = pr + Double.parseDouble( item.getOptions().get( i ).getOptions().get( j ).getPrice() );
                    }
                }
            }
        }
        return pr;
    }
    /**
     * Returns the index of the first cart item whose name equals prodName, or -1 when there is
     * none. When option groups are given, every option must be checked, or not, alike at the same
     * group and position in that item, otherwise -1 is returned. The search stops at the
     * first name match even if its options differ.
     */
    private int isProductExist( String prodName, ArrayList<OptionsParent> optionsParent ) {
        int index = -1;
        if( items != null && items.size() > 0 ) {
            for ( int i = 0; i < items.size(); i++ ) {
                if( items.get( i ).getProductName().equals( prodName ) ) {
                    index = i;
                    if( optionsParent != null && optionsParent.size() > 0 ) {
                        Item item = items.get( index );
                        // The stored line's groups and the current groups are compared by
                        // position, so both must have the same group count and order. The break
                        // leaves only the inner loop, and later groups can only set -1 again, so
                        // one mismatch decides the result.
                        for ( int j = 0; j < item.getOptions().size(); j++ ) {
                            for ( int k = 0; k < optionsParent.get( j ).getOptions().size(); k++ ) {
                                if ( optionsParent.get( j ).getOptions().get( k ).isChecked() != item.getOptions().get( j ).getOptions().get( k ).isChecked() ) {
                                    index = -1;
                                    break;
                                }
                            }
                        }
                    }
                    // The search stops at the first line with the same name, whatever its options
                    // gave.
                    break;
                }
            }
        }
        return index;
    }
    /**
     * Returns the index of the first size whose name equals productName, or -1 when sizes is null,
     * empty or has no match. For sizes [Small, Large] and the name "Large", the result is 1.
     */
    private int sizeIndex( String productName ) {
        int index = -1;
        if( sizes != null && sizes.size() > 0 ) {
            for ( int i = 0; i < sizes.size(); i++ ) {
                if( sizes.get( i ).getName().equals( productName ) ) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    // Returns 0 when a required option is still unselected, -1 otherwise.
    private int checkMandatoryOption() {
        // A required group counts as unchosen while its row label still equals the group name
        // placeholder left by setData or resetAllOptions. Only the first such group is reported in
        // a toast. With no groups the result is -1, so the add goes ahead.
        int index = -1;
        if( optionsParent != null && optionsParent.size() > 0 ) {
            for ( int i = 0; i < optionsParent.size(); i++ ) {
                if( optionsParent.get( i ).getOptions().get( 0 ).getRequired().equals( "1" ) ) {
                    if( innerOptionText.get( i ).getText().toString().equals( optionsParent.get( i ).getOptions().get( 0 ).getName() ) ) {
                        index = 0;
                        Toast.makeText( this, "Please select " + optionsParent.get( i ).getOptions().get( 0 ).getName() + ".", Toast.LENGTH_SHORT ).show();
                        break;
                    }
                }
            }
        }
        return index;
    }

    /**
     * Lists the sizes in the dialog_sizes layout through SizesAdapter, which is given this
     * activity. A row tap here updates only the size labels and the product name; the product
     * price, the id and the total are changed in onSizeSelect.
     */
    private void showSizesDialog() {
        final Dialog dialog = new Dialog( this, R.style.TransparentDialogs );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.dialog_sizes );
        Button done = (Button) dialog.findViewById( R.id.btn_sizes_done );
        done.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // Done only closes the dialog; each choice has already been applied.
                dialog.dismiss();
            }
        } );
        ListView lv = (ListView) dialog.findViewById( R.id.listView1 );
        lv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> adapterView, View view, int position, long l ) {
                size.setText( sizes.get( position ).getName() );
                sizePrice.setText( UtilityClass.getCurrency( ProductDetailsActivity.this ) + df.format( Double.parseDouble( sizes.get( position ).getPrice() ) ) );
                product.setName( sizes.get( position ).getName() );
            }
        } );


        // The adapter receives the sizes field itself, so sizes must be non-null when the size row
        // is tapped.
        SizesAdapter adapter = new SizesAdapter( this, R.layout.list_item_sizes, R.id.tv_sizes_size_name, sizes );
        lv.setAdapter( adapter );
        dialog.show();
    }
    /**
     * Opens the dialog for group 0, titled with the group name. Its button gets the add style for
     * a required group and the skip style for an optional one, and setOptions later switches an
     * optional group's button as options are checked.
     */
    private void showOptionsDialog() {
        final Dialog dialog = new Dialog( this, R.style.TransparentDialogs );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.dialog_sizes );

        TextView dialogTitle = (TextView) dialog.findViewById( R.id.tv_diloag_title );
        // Group 0 is read before the null check below, so this row must only be tappable once
        // groups exist.
        dialogTitle.setText( optionsParent.get( 0 ).getOptions().get( 0 ).getName() );

        // Kept in the field so setOptions can restyle this button while the dialog is open.
        addOptionsToCart = (Button) dialog.findViewById( R.id.btn_sizes_done );

        if( optionsParent != null && optionsParent.size() > 0 ) {
            if( optionsParent.get( 0 ).getOptions() != null && optionsParent.get( 0 ).getOptions().size() > 0 ) {
                if( optionsParent.get( 0 ).getOptions().get( 0 ).getRequired().equals( "1" ) ) {
                    addOptionsToCart.setBackgroundResource( R.drawable.add_cart_btn );
                } else {
                    addOptionsToCart.setBackgroundResource( R.drawable.skip_extras_btn_big );
                }
            }
        }

        addOptionsToCart.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                dialog.dismiss();
            }
        } );

        ListView lv = (ListView) dialog.findViewById( R.id.listView1 );
        lv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> adapterView, View view, int position, long l ) {
                // A row tap writes the tapped option's value into the row label; setOptions later
                // rewrites that label from the checked flags.
                innerOptionText.get( 0 ).setText( optionsParent.get( 0 ).getOptions().get( position ).getValue() );
            }
        } );


        // The adapter gets this group's own option list and its tag, so the checked flags it
        // changes belong to optionsParent.get(0).
        OptionsAdapter adapter = new OptionsAdapter( this, R.layout.list_item_options, R.id.tv_options_size_name, optionsParent.get( 0 ).getOptions(), optionsParent.get( 0 ).getTag() );
        lv.setAdapter( adapter );
        dialog.show();
    }
    /**
     * Same steps as showOptionsDialog for group index 1; at least two groups must exist, or get(1)
     * throws IndexOutOfBoundsException.
     */
    private void showOptions1Dialog() {
        final Dialog dialog = new Dialog( this, R.style.TransparentDialogs );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.dialog_sizes );
        TextView dialogTitle = (TextView) dialog.findViewById( R.id.tv_diloag_title );
        dialogTitle.setText( optionsParent.get( 1 ).getOptions().get( 0 ).getName() );

        addOptionsToCart = (Button) dialog.findViewById( R.id.btn_sizes_done );
        if( optionsParent != null && optionsParent.size() > 0 ) {
            if( optionsParent.get( 1 ).getOptions().get( 0 ).getRequired().equals( "1" ) ) {
                addOptionsToCart.setBackgroundResource( R.drawable.add_cart_btn );
            } else {
                addOptionsToCart.setBackgroundResource( R.drawable.skip_extras_btn_big );
            }
        }

        addOptionsToCart.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                dialog.dismiss();
            }
        } );
        ListView lv = (ListView) dialog.findViewById( R.id.listView1 );
        lv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> adapterView, View view, int position, long l ) {
                innerOptionText.get( 1 ).setText( optionsParent.get( 1 ).getOptions().get( position ).getValue() );
            }
        } );
        OptionsAdapter adapter = new OptionsAdapter( this, R.layout.list_item_options, R.id.tv_options_size_name, optionsParent.get( 1 ).getOptions(), optionsParent.get( 1 ).getTag() );
        lv.setAdapter( adapter );
        dialog.show();
    }
    /**
     * Same steps as showOptionsDialog for group index 2; at least three groups must exist.
     */
    private void showOptions2Dialog() {
        final Dialog dialog = new Dialog( this, R.style.TransparentDialogs );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.dialog_sizes );
        TextView dialogTitle = (TextView) dialog.findViewById( R.id.tv_diloag_title );
        dialogTitle.setText( optionsParent.get( 2 ).getOptions().get( 0 ).getName() );

        addOptionsToCart = (Button) dialog.findViewById( R.id.btn_sizes_done );
        if( optionsParent != null && optionsParent.size() > 0 ) {
            if( optionsParent.get( 2 ).getOptions().get( 0 ).getRequired().equals( "1" ) ) {
                addOptionsToCart.setBackgroundResource( R.drawable.add_cart_btn );
            } else {
                addOptionsToCart.setBackgroundResource( R.drawable.skip_extras_btn_big );
            }
        }

        addOptionsToCart.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                dialog.dismiss();
            }
        } );
        ListView lv = (ListView) dialog.findViewById( R.id.listView1 );
        lv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> adapterView, View view, int position, long l ) {
                innerOptionText.get( 2 ).setText( optionsParent.get( 2 ).getOptions().get( position ).getValue() );
            }
        } );
        OptionsAdapter adapter = new OptionsAdapter( this, R.layout.list_item_options, R.id.tv_options_size_name, optionsParent.get( 2 ).getOptions(), optionsParent.get( 2 ).getTag() );
        lv.setAdapter( adapter );
        dialog.show();
    }
    /**
     * Same steps as showOptionsDialog for group index 3; at least four groups must exist.
     */
    private void showOptions3Dialog() {
        final Dialog dialog = new Dialog( this, R.style.TransparentDialogs );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.dialog_sizes );
        TextView dialogTitle = (TextView) dialog.findViewById( R.id.tv_diloag_title );
        dialogTitle.setText( optionsParent.get( 3 ).getOptions().get( 0 ).getName() );

        addOptionsToCart = (Button) dialog.findViewById( R.id.btn_sizes_done );
        if( optionsParent != null && optionsParent.size() > 0 ) {
            if( optionsParent.get( 3 ).getOptions().get( 0 ).getRequired().equals( "1" ) ) {
                addOptionsToCart.setBackgroundResource( R.drawable.add_cart_btn );
            } else {
                addOptionsToCart.setBackgroundResource( R.drawable.skip_extras_btn_big );
            }
        }

        addOptionsToCart.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                dialog.dismiss();
            }
        } );
        ListView lv = (ListView) dialog.findViewById( R.id.listView1 );
        lv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> adapterView, View view, int position, long l ) {
                innerOptionText.get( 3 ).setText( optionsParent.get( 3 ).getOptions().get( position ).getValue() );
            }
        } );
        OptionsAdapter adapter = new OptionsAdapter( this, R.layout.list_item_options, R.id.tv_options_size_name, optionsParent.get( 3 ).getOptions(), optionsParent.get( 3 ).getTag() );
        lv.setAdapter( adapter );
        dialog.show();
    }
    /**
     * Same steps as showOptionsDialog for group index 4; at least five groups must exist.
     */
    private void showOptions4Dialog() {
        final Dialog dialog = new Dialog( this, R.style.TransparentDialogs );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.dialog_sizes );
        TextView dialogTitle = (TextView) dialog.findViewById( R.id.tv_diloag_title );
        dialogTitle.setText( optionsParent.get( 4 ).getOptions().get( 0 ).getName() );

        addOptionsToCart = (Button) dialog.findViewById( R.id.btn_sizes_done );
        if( optionsParent != null && optionsParent.size() > 0 ) {
            if( optionsParent.get( 4 ).getOptions().get( 0 ).getRequired().equals( "1" ) ) {
                addOptionsToCart.setBackgroundResource( R.drawable.add_cart_btn );
            } else {
                addOptionsToCart.setBackgroundResource( R.drawable.skip_extras_btn_big );
            }
        }

        addOptionsToCart.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                dialog.dismiss();
            }
        } );
        ListView lv = (ListView) dialog.findViewById( R.id.listView1 );
        lv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> adapterView, View view, int position, long l ) {
                innerOptionText.get( 4 ).setText( optionsParent.get( 4 ).getOptions().get( position ).getValue() );
            }
        } );
        OptionsAdapter adapter = new OptionsAdapter( this, R.layout.list_item_options, R.id.tv_options_size_name, optionsParent.get( 4 ).getOptions(), optionsParent.get( 4 ).getTag() );
        lv.setAdapter( adapter );
        dialog.show();
    }
    /**
     * Same steps as showOptionsDialog for group index 5; at least six groups must exist.
     */
    private void showOptions5Dialog() {
        final Dialog dialog = new Dialog( this, R.style.TransparentDialogs );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.dialog_sizes );
        TextView dialogTitle = (TextView) dialog.findViewById( R.id.tv_diloag_title );
        dialogTitle.setText( optionsParent.get( 5 ).getOptions().get( 0 ).getName() );

        addOptionsToCart = (Button) dialog.findViewById( R.id.btn_sizes_done );
        if( optionsParent != null && optionsParent.size() > 0 ) {
            if( optionsParent.get( 5 ).getOptions().get( 0 ).getRequired().equals( "1" ) ) {
                addOptionsToCart.setBackgroundResource( R.drawable.add_cart_btn );
            } else {
                addOptionsToCart.setBackgroundResource( R.drawable.skip_extras_btn_big );
            }
        }

        addOptionsToCart.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                dialog.dismiss();
            }
        } );
        ListView lv = (ListView) dialog.findViewById( R.id.listView1 );
        lv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> adapterView, View view, int position, long l ) {
                innerOptionText.get( 5 ).setText( optionsParent.get( 5 ).getOptions().get( position ).getValue() );
            }
        } );
        OptionsAdapter adapter = new OptionsAdapter( this, R.layout.list_item_options, R.id.tv_options_size_name, optionsParent.get( 5 ).getOptions(), optionsParent.get( 5 ).getTag() );
        lv.setAdapter( adapter );
        dialog.show();
    }
    /**
     * Same steps as showOptionsDialog for group index 6; at least seven groups must exist.
     */
    private void showOptions6Dialog() {
        final Dialog dialog = new Dialog( this, R.style.TransparentDialogs );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.dialog_sizes );
        TextView dialogTitle = (TextView) dialog.findViewById( R.id.tv_diloag_title );
        dialogTitle.setText( optionsParent.get( 6 ).getOptions().get( 0 ).getName() );

        addOptionsToCart = (Button) dialog.findViewById( R.id.btn_sizes_done );
        if( optionsParent != null && optionsParent.size() > 0 ) {
            if( optionsParent.get( 6 ).getOptions().get( 0 ).getRequired().equals( "1" ) ) {
                addOptionsToCart.setBackgroundResource( R.drawable.add_cart_btn );
            } else {
                addOptionsToCart.setBackgroundResource( R.drawable.skip_extras_btn_big );
            }
        }

        addOptionsToCart.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                dialog.dismiss();
            }
        } );
        ListView lv = (ListView) dialog.findViewById( R.id.listView1 );
        lv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> adapterView, View view, int position, long l ) {
                innerOptionText.get( 6 ).setText( optionsParent.get( 6 ).getOptions().get( position ).getValue() );
            }
        } );
        OptionsAdapter adapter = new OptionsAdapter( this, R.layout.list_item_options, R.id.tv_options_size_name, optionsParent.get( 6 ).getOptions(), optionsParent.get( 6 ).getTag() );
        lv.setAdapter( adapter );
        dialog.show();
    }
    /**
     * Same steps as showOptionsDialog for group index 7; at least eight groups must exist.
     */
    private void showOptions7Dialog() {
        final Dialog dialog = new Dialog( this, R.style.TransparentDialogs );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.dialog_sizes );
        TextView dialogTitle = (TextView) dialog.findViewById( R.id.tv_diloag_title );
        dialogTitle.setText( optionsParent.get( 7 ).getOptions().get( 0 ).getName() );

        addOptionsToCart = (Button) dialog.findViewById( R.id.btn_sizes_done );
        if( optionsParent != null && optionsParent.size() > 0 ) {
            if( optionsParent.get( 7 ).getOptions().get( 0 ).getRequired().equals( "1" ) ) {
                addOptionsToCart.setBackgroundResource( R.drawable.add_cart_btn );
            } else {
                addOptionsToCart.setBackgroundResource( R.drawable.skip_extras_btn_big );
            }
        }

        addOptionsToCart.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                dialog.dismiss();
            }
        } );
        ListView lv = (ListView) dialog.findViewById( R.id.listView1 );
        lv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> adapterView, View view, int position, long l ) {
                innerOptionText.get( 7 ).setText( optionsParent.get( 7 ).getOptions().get( position ).getValue() );
            }
        } );
        OptionsAdapter adapter = new OptionsAdapter( this, R.layout.list_item_options, R.id.tv_options_size_name, optionsParent.get( 7 ).getOptions(), optionsParent.get( 7 ).getTag() );
        lv.setAdapter( adapter );
        dialog.show();
    }
    /**
     * Same steps as showOptionsDialog for group index 8; at least nine groups must exist.
     */
    private void showOptions8Dialog() {
        final Dialog dialog = new Dialog( this, R.style.TransparentDialogs );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.dialog_sizes );
        TextView dialogTitle = (TextView) dialog.findViewById( R.id.tv_diloag_title );
        dialogTitle.setText( optionsParent.get( 8 ).getOptions().get( 0 ).getName() );

        addOptionsToCart = (Button) dialog.findViewById( R.id.btn_sizes_done );
        if( optionsParent != null && optionsParent.size() > 0 ) {
            if( optionsParent.get( 8 ).getOptions().get( 0 ).getRequired().equals( "1" ) ) {
                addOptionsToCart.setBackgroundResource( R.drawable.add_cart_btn );
            } else {
                addOptionsToCart.setBackgroundResource( R.drawable.skip_extras_btn_big );
            }
        }

        addOptionsToCart.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                dialog.dismiss();
            }
        } );
        ListView lv = (ListView) dialog.findViewById( R.id.listView1 );
        lv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> adapterView, View view, int position, long l ) {
                innerOptionText.get( 8 ).setText( optionsParent.get( 8 ).getOptions().get( position ).getValue() );
            }
        } );
        OptionsAdapter adapter = new OptionsAdapter( this, R.layout.list_item_options, R.id.tv_options_size_name, optionsParent.get( 8 ).getOptions(), optionsParent.get( 8 ).getTag() );
        lv.setAdapter( adapter );
        dialog.show();
    }
    /**
     * Same steps as showOptionsDialog for group index 9, the last row; all ten groups must exist.
     */
    private void showOptions9Dialog() {
        final Dialog dialog = new Dialog( this, R.style.TransparentDialogs );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.dialog_sizes );
        TextView dialogTitle = (TextView) dialog.findViewById( R.id.tv_diloag_title );
        dialogTitle.setText( optionsParent.get( 9 ).getOptions().get( 0 ).getName() );

        addOptionsToCart = (Button) dialog.findViewById( R.id.btn_sizes_done );
        if( optionsParent != null && optionsParent.size() > 0 ) {
            if( optionsParent.get( 9 ).getOptions().get( 0 ).getRequired().equals( "1" ) ) {
                addOptionsToCart.setBackgroundResource( R.drawable.add_cart_btn );
            } else {
                addOptionsToCart.setBackgroundResource( R.drawable.skip_extras_btn_big );
            }
        }

        addOptionsToCart.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                dialog.dismiss();
            }
        } );
        ListView lv = (ListView) dialog.findViewById( R.id.listView1 );
        lv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> adapterView, View view, int position, long l ) {
                innerOptionText.get( 9 ).setText( optionsParent.get( 9 ).getOptions().get( position ).getValue() );
            }
        } );
        OptionsAdapter adapter = new OptionsAdapter( this, R.layout.list_item_options, R.id.tv_options_size_name, optionsParent.get( 9 ).getOptions(), optionsParent.get( 9 ).getTag() );
        lv.setAdapter( adapter );
        dialog.show();
    }

    /**
     * An open status of "1" shows the closed banner. Otherwise the banner is hidden and, when the
     * first stored coupon has status "1", the coupon text is filled in and shown.
     */
    private void setRestaurantClosedBanner() {
        if( UtilityClass.getOpenStatus( this ).equals( "1" ) ) {
            closed.setVisibility( View.VISIBLE );
        } else {
            closed.setVisibility( View.GONE );
            if( UtilityClass.getCoupon( this ) != null ) {
                ArrayList<Coupon> coupons = gson.fromJson( UtilityClass.getCoupon( this ), new TypeToken<ArrayList<Coupon>>(){}.getType() );
                if( coupons != null && coupons.size() > 0 ) {
                    Coupon c = coupons.get( 0 );
                    if ( c.getStatus().equals( "1" ) ) {
                        coupon.setVisibility( View.VISIBLE );
                        // The marks are replaced in the view's current text: # becomes the
                        // currency and total, and * becomes the quoted coupon name. Once replaced,
                        // the marks are gone, so a later call finds nothing to replace.
                        coupon.setText( coupon.getText().toString().replace( "#", UtilityClass.getCurrency( this ) + df.format( Double.parseDouble( c.getTotal() ) ) ) );
                        coupon.setText( coupon.getText().toString().replace( "*", "\"" + c.getName() + "\"" ) );
                        // Type "p", in either case, shows the discount as a whole percent, with
                        // the cast dropping decimals so "12.5" gives "12%". Any other type shows a
                        // currency amount such as "10.00".
                        if( c.getType().toLowerCase().equals( "p" ) ) {
                            coupon.setText( coupon.getText().toString().replace( "$", ( ( int ) Double.parseDouble( c.getDiscount() ) ) + "%" ) );
                        } else {
                            coupon.setText( coupon.getText().toString().replace( "$", UtilityClass.getCurrency( this ) + df.format( Double.parseDouble( c.getDiscount() ) ) ) );
                        }
                    } else {
                        coupon.setVisibility( View.GONE );
                    }
                }
            }
        }
    }

    @Override
    public void update( Observable observable, Object o ) {
        if( observable == getOptionsService ) {
            // Statuses "404", "406" and "0" clear the option lists and rebuild the screen; the
            // last two also show the server message. setData still reads the options table, so
            // options stored there under the same id can still appear.
            if( getOptionsService.getResponse().getStatus().equals( "404" ) ) {
                options = new ArrayList<Option>();
                optionNames = new ArrayList<String>();
                optionsKeys = new ArrayList<String>();
                setCart();
                setData();
                hideProgressDialog();
            } else if( getOptionsService.getResponse().getStatus().equals( "406" ) ) {
                options = new ArrayList<Option>();
                optionNames = new ArrayList<String>();
                optionsKeys = new ArrayList<String>();
                setCart();
                setData();
                hideProgressDialog();
                Toast.makeText( this, getOptionsService.getResponse().getMessage(), Toast.LENGTH_SHORT ).show();
            } else if( getOptionsService.getResponse().getStatus().equals( "0" ) ) {
                options = new ArrayList<Option>();
                optionNames = new ArrayList<String>();
                optionsKeys = new ArrayList<String>();
                setCart();
                setData();
                hideProgressDialog();
                Toast.makeText( this, getOptionsService.getResponse().getMessage(), Toast.LENGTH_SHORT ).show();
            } else {
                // Any other status is treated as success, and its data is used as the option list.
                options = (ArrayList<Option>) getOptionsService.getResponse().getData();
                // A success response with no options shows the product without them.
                if ( options == null || options.size() == 0 ) {
                    options = new ArrayList<Option>();
                    optionNames = new ArrayList<String>();
                    optionsKeys = new ArrayList<String>();
                    setCart();
                    setData();
                    hideProgressDialog();
                } else {
                    // The options table is rewritten off the main thread: it is emptied, then
                    // filled with just this response's options. The screen is rebuilt in
                    // onPostExecute on the main thread afterwards.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground( Void... voids ) {
                            optionsDatasource.removeAllOptions();
                            optionsDatasource.removeAllOptions();
                            if ( options != null && options.size() > 0 ) {
                                for ( int i = 0; i < options.size(); i++ ) {
                                    optionsDatasource.add( options.get( i ) );
                                }
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute( Void aVoid ) {
                            super.onPostExecute( aVoid );
                            // After a size change, the chosen size's options are read back and
                            // regrouped. The total is recomputed and the labels are reset to
                            // placeholders before the usual reload.
                            if( onSizeChanged ) {
                                if( sizes != null && sizes.size() > 0 && optionsDatasource.findOptionsByProductId( sizes.get( pos ).getProductId() ) != null && optionsDatasource.findOptionsByProductId( sizes.get( pos ).getProductId() ).size() > 0 ) {
                                    options = (ArrayList<Option>) optionsDatasource.findOptionsByProductId( sizes.get( pos ).getProductId() );
                                    filterOptions();
                                }

                                onChange();
                                resetAllOptions();
                                setCart();
                                setData();
                                hideProgressDialog();
                            } else {
                                // First load: the cart and then the screen are rebuilt from the
                                // stored data.
                                setCart();
                                setData();
                                hideProgressDialog();
                            }
                        }
                    }.execute();
                }
            }
        }
    }

    /**
     * Hides the loading animation and dismisses pd only when it exists and is showing.
     */
    public void hideProgressDialog(){
        loader.setVisibility( View.GONE );
        if( pd != null && pd.isShowing() ) {
            pd.dismiss();
        }
    }

    /**
     * Counts the checked options in group tag, giving 0 when no groups exist.
     */
    public int getSelectedOptionSize( int tag ) {
        int size = 0;
        if( optionsParent != null && optionsParent.size() > 0 ) {
            for ( int i = 0; i < optionsParent.get( tag ).getOptions().size(); i++ ) {
                if ( optionsParent.get( tag ).getOptions().get( i ).isChecked() ) {
                    size++;
                }
            }
        }
        return size;
    }
}
