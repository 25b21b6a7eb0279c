/*
 * Shows station categories as a searchable three-column grid and opens the chosen category in
 * Cat_ID_Activity. onCreateView sets up the RecyclerView and then calls loadCategories, which
 * fetches one page through LoadCat. A non-empty result is appended to categories, and a fresh
 * AdapterCategory is built over that list. A click hands methods.showInter an index into
 * categories. The InterAdListener given to Methods turns such a position into the category's name
 * and cid for the intent. The search box filters through the current adapter once one exists.
 */
package com.fenrivik.worldradio.Fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrivik.worldradio.Activity.Cat_ID_Activity;
import com.fenrivik.worldradio.Adapter.AdapterCategory;
import com.fenrivik.worldradio.Methods.Methods;
import com.fenrivik.worldradio.R;
import com.fenrivik.worldradio.asyncTask.LoadCat;
import com.fenrivik.worldradio.interfaces.CatListener;
import com.fenrivik.worldradio.interfaces.InterAdListener;
import com.fenrivik.worldradio.item.ItemCat;

import java.util.ArrayList;

public class CategoriesFragment extends Fragment {

    public View rootView;
    /**
     * Full list behind every adapter built here. Positions read by the InterAdListener index into
     * this list, not into what the grid currently shows.
     */
    private ArrayList<ItemCat> categories;
    private AdapterCategory categoryAdapter;
    private RecyclerView categoryRecycler;
    private ProgressBar progressBar;
    /**
     * Page number sent with the cat_list request. It starts at 1 and goes up by one after each
     * non-empty batch is appended.
     */
    private int page = 1;
    private Methods methods;
    private SearchView searchView;

    public CategoriesFragment() {
    }

    /**
     * Converts dp to whole pixels with the display density, rounding to the nearest pixel. For
     * example, 2 dp becomes 6 px at density 3.0 and 3 px at density 1.5.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.categories_fragment, container, false);
        methods = new Methods(getActivity());

        // Replaces the Methods built just above with one that carries a click listener. The
        // listener reads categories.get(pos), so pos must be an index into the full list.
        methods = new Methods(getActivity(), new InterAdListener() {
            @Override
            public void onClick(int pos, String type) {
                Intent intent = new Intent(getActivity(), Cat_ID_Activity.class);
                intent.putExtra("name", categories.get(pos).getCategory_name());
                intent.putExtra("cid", categories.get(pos).getCid());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        categories = new ArrayList<>();
        progressBar = rootView.findViewById(R.id.progressBar_cat);
        try {
            progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        categoryRecycler = rootView.findViewById(R.id.category);
        // The three columns here must match the span count given to the spacing decoration on the
        // next line. Otherwise offsets are computed for the wrong column.
        categoryRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        categoryRecycler.addItemDecoration(new GridSpacingItemDecoration(3, dpToPx(2), true));
        categoryRecycler.setItemAnimator(new DefaultItemAnimator());
        loadCategories();
        searchCategory();
        setHasOptionsMenu(true);

        return rootView;
    }

    private void loadCategories() {

        // Without a network the request is never made and only the spinner is hidden, so the grid
        // stays empty.
        if (methods.isNetworkAvailable()) {
            LoadCat loadCat = new LoadCat(new CatListener() {
                @Override
                public void onStart() {
                    // The spinner is shown only while nothing has been loaded yet.
                    if (categories.size() == 0) {
                        categories.clear();
                        try {
                            progressBar.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemCat> arrayListCategory) {

                    // getActivity() is null once the fragment is detached, so a late reply is
                    // dropped without touching views.
                    if (getActivity() != null) {
                        // Data changes only when success is "1", verifyStatus is not "-1" and the
                        // list is non-empty. Every other outcome just hides the spinner.
                        if (success.equals("1")) {
                            if (!verifyStatus.equals("-1")) {
                                if (arrayListCategory.size() == 0) {
                                    try {
                                        progressBar.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // setupAdapter builds a new adapter over the grown list and
                                    // hides the spinner.
                                    page = page + 1;
                                    categories.addAll(arrayListCategory);
                                    setupAdapter();
                                    categoryAdapter.notifyDataSetChanged();
                                }
                            } else {
                                try {
                                    progressBar.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                progressBar.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, methods.getAPIRequest("cat_list", page, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null));
            loadCat.execute();
        } else {
            try {
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Spreads spacing evenly across columns. With includeEdge, column c gets left = spacing -
     * c*spacing/spanCount and right = (c+1)*spacing/spanCount. For 3 columns and 6 px this gives
     * 6/2, 4/4 and 2/6, so each inner gap totals 6 and both outer edges get 6. The first row also
     * gets top spacing, and every item gets bottom spacing. Without includeEdge, only rows after
     * the first get top spacing.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The column comes from the adapter position, so it follows the item's place in the
            // data rather than which recycled view holds it.
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

    private void setupAdapter() {
        // The click maps the item back to its index in the full categories list with indexOf. A
        // filtered adapter's own positions could differ from that list.
        categoryAdapter = new AdapterCategory(getActivity(), categories, new AdapterCategory.RecyclerItemClickListener() {
            @Override
            public void onCategorySelected(ItemCat item) {
                methods.showInter(categories.indexOf(item), "");
            }
        });
        categoryRecycler.setAdapter(categoryAdapter);
        try {
            progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void searchCategory() {

        searchView = rootView.findViewById(R.id.searchbox);
        // Lifts the SearchView's default width cap so it can stretch to its parent.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // No adapter exists until the first non-empty load, so text entered before then
                // filters nothing.
                if (categoryAdapter != null) {
                    categoryAdapter.getFilter().filter(query);
                }
                // Returning false leaves any default handling of the submit to the SearchView.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (categoryAdapter != null) {
                    categoryAdapter.getFilter().filter(newText);
                }
                return false;
            }
        });
    }

}
