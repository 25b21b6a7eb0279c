/*
 * Shows languages as cards with a name, a total and an image, in a filterable RecyclerView. Each
 * card's text colour and tint come from colours extracted from its image. Binding starts two
 * Picasso loads of the same URL: one draws the image, and a small 100×100 copy goes to
 * `LanguageImageTarget`, which hands the bitmap to `LanguagePaletteListener` to recolour the
 * holder. Filtering matches on name and swaps the displayed list that both binds and clicks read.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrivik.worldradio.Methods.Methods;
import com.fenrivik.worldradio.R;
import com.fenrivik.worldradio.item.ItemLan;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AdapterLanguage extends RecyclerView.Adapter<AdapterLanguage.ViewHolder> implements Filterable {

    private List<ItemLan> languages;
    /**
     * Displayed list. It starts as the same reference as `languages` and is replaced by each
     * filter result.
     */
    private List<ItemLan> filteredLanguages;
    private RecyclerItemClickListener clickListener;
    private Methods methods;

    public interface RecyclerItemClickListener {
        void onLanguageSelected(ItemLan item);
    }

    public AdapterLanguage(Context context, List<ItemLan> languages, RecyclerItemClickListener listener) {
        this.languages = languages;
        this.filteredLanguages = languages;
        this.clickListener = listener;
        this.methods = new Methods(context);
    }

    @NonNull
    @Override
    public AdapterLanguage.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.card_language, parent, false);
        return new AdapterLanguage.ViewHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull final AdapterLanguage.ViewHolder holder, final int position) {
        final ItemLan itemLan = filteredLanguages.get(position);

        // Label is the name plus the total in brackets, e.g. "French (40)".
        holder.name.setText(itemLan.getLanguage_name() + " (" + itemLan.getLanguage_total() + ")");

        String imageUrl = methods.getImageThumbSize(itemLan.getLanguage_image());
        // Picasso throws on an empty path, so an empty URL is replaced by a non-empty string
        // before either load.
        if (imageUrl.equals(""))
            imageUrl = "null";

        // A 100×100 centre-cropped copy is enough for colour extraction. Its target recolours
        // `holder`'s name and tint view once the palette is ready.
        Picasso.get().load(imageUrl).centerCrop().resize(100, 100).into(new LanguageImageTarget(this, holder));
        // Second, independent load of the same URL for the visible image, shown behind a colour
        // placeholder.
        Picasso.get().load(imageUrl).placeholder(R.color.Boder_Night).into(holder.lang_image);
    }

    @Override
    public int getItemCount() {
        return filteredLanguages.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public ImageView lang_image, lang_image_color;

        public ViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            lang_image = itemView.findViewById(R.id.lang_image);
            lang_image_color = itemView.findViewById(R.id.lang_image_color);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skips clicks while the position is `NO_POSITION`, which happens during data
                    // changes.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        clickListener.onLanguageSelected(filteredLanguages.get(getAdapterPosition()));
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
                List<ItemLan> found;
                // An empty constraint restores the full list.
                if (charString.isEmpty()) {
                    found = languages;
                } else {
                    List<ItemLan> filteredList = new ArrayList<>();
                    for (ItemLan item : languages) {
                        // Case-insensitive substring match on the name only. "fr" keeps "French"
                        // and "Afrikaans".
                        if (item.getLanguage_name().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(item);
                        }
                    }

                    found = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = found;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the displayed list and redraws every row.
                filteredLanguages = (ArrayList<ItemLan>) results.values;
                notifyDataSetChanged();
            }
        };
    }

}
