/*
 * Fetches the language list with a "lan_list" request for page 1 and shows it in a two-column
 * grid. A SearchView filters the grid through the adapter's Filter. A tap goes through
 * Methods.showInter, which may show an interstitial first. Its listener then opens Lan_ID_Activity
 * with the language's name and lid. Without a network the spinner is hidden and nothing is loaded.
 */
package com.fenrivik.worldradio.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrivik.worldradio.Activity.Lan_ID_Activity;
import com.fenrivik.worldradio.Adapter.AdapterLanguage;
import com.fenrivik.worldradio.Methods.Methods;
import com.fenrivik.worldradio.R;
import com.fenrivik.worldradio.asyncTask.LoadLan;
import com.fenrivik.worldradio.interfaces.LanListener;
import com.fenrivik.worldradio.item.ItemLan;

import java.util.ArrayList;

public class LanguageFragment extends Fragment {

    private ArrayList<ItemLan> languages = new ArrayList<>();
    private AdapterLanguage languageAdapter;
    private RecyclerView languageRecycler;
    private ProgressBar progressBar;
    private Methods methods;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.categories_fragment, container, false);
        // pos is an index into the full languages list, not into the filtered grid; the adapter
        // callback below maps the item back to that index.
        methods = new Methods(getActivity(), (pos, type) -> {
            Intent intent = new Intent(getActivity(), Lan_ID_Activity.class);
            intent.putExtra("name", languages.get(pos).getLanguage_name());
            intent.putExtra("lid", languages.get(pos).getLid());
            startActivity(intent);
        });
        progressBar = rootView.findViewById(R.id.progressBar_cat);
        languageRecycler = rootView.findViewById(R.id.category);
        languageRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        SearchView searchView = rootView.findViewById(R.id.searchbox);
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting filters the same way as typing.
                return onQueryTextChange(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter exists only after the load finishes, so queries typed earlier are
                // dropped.
                if (languageAdapter != null) {
                    languageAdapter.getFilter().filter(newText);
                }
                // Returning false lets the SearchView run its default handling as well.
                return false;
            }
        });
        loadLanguages();
        return rootView;
    }

    private void loadLanguages() {
        // Offline, the grid stays empty and no retry is scheduled.
        if (!methods.isNetworkAvailable()) {
            progressBar.setVisibility(View.GONE);
            return;
        }
        new LoadLan(new LanListener() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemLan> arrayList) {
                // The reply can arrive after the fragment is detached; then the views are left
                // alone.
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // A verify status of "-1" is rejected even when success is "1".
                if (success.equals("1") && !verifyStatus.equals("-1")) {
                    languages.addAll(arrayList);
                    // indexOf finds the tapped item in the unfiltered list, so the index stays
                    // right while a filter is active.
                    languageAdapter = new AdapterLanguage(getActivity(), languages, item -> methods.showInter(languages.indexOf(item), ""));
                    languageRecycler.setAdapter(languageAdapter);
                }
            }
        }, methods.getAPIRequest("lan_list", 1, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null)).execute();
    }
}
