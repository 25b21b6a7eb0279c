/*
 * Fetches the FAQ list from the server and shows it with AdapterFAQ, or shows an error view in
 * place of the list. loadFAQ sends the request. setEmpty puts one error view into the empty frame
 * with a retry button that runs loadFAQ again, so a failed load can be repeated without leaving
 * the screen.
 */
package com.fenrivik.worldradio.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrivik.worldradio.Adapter.AdapterFAQ;
import com.fenrivik.worldradio.R;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.asyncTask.LoadFAQ;
import com.fenrivik.worldradio.interfaces.FAQListener;
import com.fenrivik.worldradio.item.ItemFAQ;

import java.util.ArrayList;

/**
 * The questions from the server; a tap on one opens or closes its answer (AdapterFAQ).
 */
public class FAQActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ProgressBar loadingBar;
    private FrameLayout emptyContainer;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setSubScreen(R.layout.activity_faq, getString(R.string.faq));

        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadingBar = findViewById(R.id.load_video);
        emptyContainer = findViewById(R.id.fl_empty);
        loadFAQ();
    }

    private void loadFAQ() {
        // Clears the error view of an earlier attempt, so a retry never stacks a second one.
        emptyContainer.removeAllViews();
        // With no network no request is sent, and the error view offers the retry instead.
        if (!methods.isNetworkAvailable()) {
            setEmpty(R.layout.layout_err_internet, R.string.err_internet_not_conn);
            return;
        }
        new LoadFAQ(new FAQListener() {
            @Override
            public void onStart() {
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemFAQ> arrayList) {
                loadingBar.setVisibility(View.GONE);
                // Any success other than "1" counts as a server error. An empty list with success
                // shows the no-FAQ message rather than a blank list.
                if (!success.equals("1")) {
                    setEmpty(R.layout.layout_err_server, R.string.err_server);
                } else if (arrayList.isEmpty()) {
                    setEmpty(R.layout.layout_err_nodata, R.string.err_no_faq);
                } else {
                    recyclerView.setAdapter(new AdapterFAQ(FAQActivity.this, arrayList));
                }
            }
        }, methods.getAPIRequest("faq", 0, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null)).execute();
    }

    private void setEmpty(int layout, int message) {
        // Inflated without attaching, so the view is added only once, below.
        View view = getLayoutInflater().inflate(layout, emptyContainer, false);
        ((TextView) view.findViewById(R.id.tv_empty_msg)).setText(message);
        view.findViewById(R.id.btn_empty_try).setOnClickListener(v -> loadFAQ());
        emptyContainer.addView(view);
    }
}
