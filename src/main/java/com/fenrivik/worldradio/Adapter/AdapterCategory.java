/*
 * Shows categories as cards, each with its name, total and thumbnail, in a filterable
 * RecyclerView. `categories` holds the full list and `filteredCategories` holds what is displayed.
 * The filter produces a new list and `publishResults` swaps it in. Binding and clicks both read
 * `filteredCategories`, so a tap reports the item shown at that row after filtering.
 */
package com.fenrivik.worldradio.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrivik.worldradio.Methods.Methods;
import com.fenrivik.worldradio.R;
import com.fenrivik.worldradio.item.ItemCat;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AdapterCategory extends RecyclerView.Adapter<AdapterCategory.ViewHolder> implements Filterable {

    private List<ItemCat> categories;
    /**
     * Starts as the same list as `categories`. The filter reassigns it but never changes the
     * source list.
     */
    private List<ItemCat> filteredCategories;
    private RecyclerItemClickListener clickListener;
    private int columnWidth = 0;
    private Methods methods;

    public interface RecyclerItemClickListener {
        void onCategorySelected(ItemCat item);
    }

    public AdapterCategory(Context context, List<ItemCat> categories, RecyclerItemClickListener listener) {
        this.categories = categories;
        this.filteredCategories = categories;
        this.clickListener = listener;
        this.methods = new Methods(context);
        // Width from `Methods.getColumnWidth(2, 10)`. It is stored here, but this class's bind
        // does not read it.
        columnWidth = methods.getColumnWidth(2, 10);
    }

    @NonNull
    @Override
    public AdapterCategory.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.card_category, parent, false);
        return new AdapterCategory.ViewHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull AdapterCategory.ViewHolder holder, final int position) {
        final ItemCat itemCat = filteredCategories.get(position);

        // Label is the name plus the total in brackets, e.g. "Jazz (12)".
        holder.cat_text.setText(itemCat.getCategory_name() + " (" + itemCat.getCategory_total() + ")");

        String imageUrl = methods.getImageThumbSize(itemCat.getCategory_image_thumb());
        // Picasso throws on an empty path, so an empty thumbnail URL is replaced by a non-empty
        // string. The placeholder colour shows until a load succeeds.
        if (imageUrl.equals("")) {
            imageUrl = "null";
        }

        Picasso.get().load(imageUrl).placeholder(R.color.colorAccent_Light).into(holder.cat_image);
    }

    @Override
    public int getItemCount() {
        return filteredCategories.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView cat_text;
        public ImageView cat_image_color;
        public RelativeLayout layout_cat;
        public ImageView cat_image;

        public ViewHolder(View itemView) {
            super(itemView);
            cat_text = itemView.findViewById(R.id.cat_text);
            cat_image = itemView.findViewById(R.id.cat_image);
            cat_image_color = itemView.findViewById(R.id.cat_image_color);
            layout_cat = itemView.findViewById(R.id.layout_cat);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is `NO_POSITION` while the adapter's data is changing. The
                    // check stops a click at that moment from indexing the list with -1.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        clickListener.onCategorySelected(filteredCategories.get(getAdapterPosition()));
                    }
                }
            });

        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                String charString = constraint.toString();
                List<ItemCat> found;
                // An empty constraint returns the full list unchanged.
                if (charString.isEmpty()) {
                    found = categories;
                } else {
                    List<ItemCat> filteredList = new ArrayList<>();
                    for (ItemCat item : categories) {
                        // Name matching ignores case. The total is matched against the raw
                        // constraint, so typing "12" also keeps a category whose total is "120".
                        if (item.getCategory_name().toLowerCase().contains(charString.toLowerCase()) || item.getCategory_total().contains(constraint)) {
                            filteredList.add(item);
                        }
                    }

                    found = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = found;
                // Only `values` is filled. `publishResults` reads nothing else.
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the displayed list and redraws every row.
                filteredCategories = (ArrayList<ItemCat>) results.values;
                notifyDataSetChanged();
            }
        };
    }

}
