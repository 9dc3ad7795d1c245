/*
 * Shows the signed-in user's past orders as a list that loads one page at a time, and opens a
 * detail screen for a tapped order. onCreate registers this activity as an observer of the order
 * history service and asks for page 1 through getList. Each answer arrives in update, which either
 * builds the adapter or appends rows to the shared list. Scrolling near the end asks for the next
 * page, and isService keeps only one request outstanding at a time.
 */
package com.zennomex.fishnchipsrestaurant;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zennomex.fishnchipsrestaurant.adapters.OrderHistoryAdapter;
import com.zennomex.fishnchipsrestaurant.model.reponse.GetOrderHistoryData;
import com.zennomex.fishnchipsrestaurant.services.GetOrderHistoryService;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import zennomex.fishnchipsrestaurant.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class OrderHistoryActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener, Observer, AdapterView.OnItemClickListener {

    private Button back;
    private ImageButton backImageButton;
    /**
     * Backing list for the adapter. After the first page the adapter holds this same object, so
     * appended rows and item taps use the same positions.
     */
    ArrayList<GetOrderHistoryData> list;

    private GetOrderHistoryService getOrderHistoryService;

    private ListView lv;
    private ImageView loader;
    private OrderHistoryAdapter adapter;
    private TextView emptyView;
    private ProgressDialog pd;

    /**
     * Number of the next page to request, starting at 1; it only grows after a response with
     * status "200".
     */
    int index = 1;
    /**
     * True from getList until update receives any response, so scrolls in between send no extra
     * request.
     */
    boolean isService = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);

        getOrderHistoryService = new GetOrderHistoryService();
        getOrderHistoryService.addObserver(this);

        //build the displaying list
        lv = (ListView) findViewById(R.id.lv_order_history);
        lv.setOnScrollListener(this);
        lv.setOnItemClickListener(this);

        list = new ArrayList<GetOrderHistoryData>();
        loader = (ImageView) findViewById(R.id.iv_order_history_loader);
        Glide.with(this)
                .load(R.drawable.loadingred)
                .asGif()
                .into(loader);
        loader.setVisibility(View.VISIBLE);
        getList();
        back = (Button) findViewById(R.id.btn_order_history_back);
        back.setOnClickListener(this);
        backImageButton = (ImageButton) findViewById(R.id.ib_order_history_back);
        backImageButton.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The observer stays while paused or stopped, so a page that arrives then is still shown
        // and isService cleared; it is removed in onDestroy.
    }

    @Override
    public void onResume() {
        super.onResume();
        // java.util.Observable ignores an observer that is already registered, so repeating this
        // in onStart and onResume adds no duplicates.
        getOrderHistoryService.addObserver(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        getOrderHistoryService.addObserver(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getOrderHistoryService.deleteObserver(this);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btn_order_history_back | v.getId() == R.id.ib_order_history_back) {
            finish();
        }
    }

    @Override
    public void update(Observable observable, Object data) {

        if (observable == getOrderHistoryService) {

            // The loader and the busy flag are reset on every response, even a failed one. Because
            // index is unchanged on failure, the next scroll retries the same page.
            loader.setVisibility(View.GONE);
            isService = false;
            if (getOrderHistoryService.getResponse().getStatus().compareTo("200") == 0) {
                // Page 1 replaces the list and makes a new adapter; later pages are appended and
                // the adapter is told to redraw.
                if (index == 1) {
                    list = (ArrayList<GetOrderHistoryData>) getOrderHistoryService.getResponse().getData();
                    adapter = new OrderHistoryAdapter(this, R.layout.list_item_order_history, R.id.tv_order_history_customer_name, list);
                    lv.setAdapter(adapter);

                } else {
                    for (int i = 0; i < getOrderHistoryService.getResponse().getData().size(); i++) {
                        list.add(getOrderHistoryService.getResponse().getData().get(i));
                    }
                    adapter.notifyDataSetChanged();

                }
                index++;
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes list directly. The order is passed as the "order" extra, which the
        // details screen reads back with getSerializable.
        startActivity(new Intent(this, OrderHistoryDetailsActivity.class).putExtra("order", list.get(position)));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Requests more when scrolling stops with the last visible row within four of the end.
        // With 20 rows, that is any last visible position of 16 or more.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lv.getLastVisiblePosition() >= (lv.getCount() - 4)
                && isService == false) {

            getList();

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }

    private void getList() {
        isService = true;
        String userId = UtilityClass.getUserId(this);
        getOrderHistoryService.getOrderHistory(this, userId, String.valueOf(index));
    }
}
