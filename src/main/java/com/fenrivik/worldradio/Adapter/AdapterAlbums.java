/*
 * Feeds a grid of album cards to a RecyclerView, with one extra row after the last album that
 * shows a progress bar. The constructor keeps the given list twice: `albums` is what gets
 * displayed and `originalAlbums` is what the name filter searches. `AlbumFilter` rebuilds `albums`
 * from `originalAlbums`, and every count, view type and bind then follows the new list. The
 * progress bar captured while binding the extra row lets `hideHeader` hide it later.
 */
package com.fenrivik.worldradio.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.fenrivik.worldradio.Methods.Methods;
import com.fenrivik.worldradio.R;
import com.fenrivik.worldradio.item.ItemAlbums;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterAlbums extends RecyclerView.Adapter {

    /**
     * Square side, in pixels, for each album image, computed once in the constructor and reused on
     * every bind.
     */
    private int columnWidth = 0;
    private ArrayList<ItemAlbums> albums;
    /**
     * Starts as the same list reference as `albums` and is never reassigned, so filtering always
     * searches the full list.
     */
    private ArrayList<ItemAlbums> originalAlbums;
    private RecyclerItemClickListener itemClickListener;
    private AlbumFilter filter;
    private ProgressBar progressBar;

    public interface RecyclerItemClickListener {
        void onClickListener(ItemAlbums item, int position);
    }

    public AdapterAlbums(Context context, ArrayList<ItemAlbums> albums, RecyclerItemClickListener itemClickListener) {
        this.albums = albums;
        this.itemClickListener = itemClickListener;
        this.originalAlbums = albums;
        Methods methods = new Methods(context);
        // `Methods.getColumnWidth(2, 5)` gives the width used for both sides of every album image.
        columnWidth = methods.getColumnWidth(2, 5);
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new AlbumFilter();
        }
        return filter;
    }


    public ItemAlbums getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // One more than the album count, to make room for the progress row. With no albums, the
        // count is 1 and only that row exists.
        return albums.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The progress row gets type 0 and album rows get type 1. `onCreateViewHolder` relies on
        // these two values.
        return isHeader(position) ? 0 : 1;
    }

    public boolean isHeader(int position) {
        // True only for the index just past the last album. With 3 albums, positions 0–2 are
        // albums and position 3 is the progress row.
        return position == albums.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_albums, parent, false);
            return new AlbumViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);
            return new ProgressViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof AlbumViewHolder) {

            final ItemAlbums album = getItem(position);
            final AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;

            // Image size is set on every bind, because a recycled holder may come from any row.
            albumViewHolder.image.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth, columnWidth));

            albumViewHolder.name.setText(albums.get(position).getName());
            albumViewHolder.name.setTypeface(albumViewHolder.name.getTypeface(), Typeface.BOLD);

            albumViewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.get().load(albums.get(position).getImage()).placeholder(R.drawable.album).into(albumViewHolder.image);

            // The listener is rebound with the current album, so a recycled holder never reports a
            // stale item.
            albumViewHolder.bindClickListener(album, itemClickListener);

        } else {
            // Keeps the progress bar that was most recently bound so `hideHeader` can reach it.
            // When the count is 1, no albums are shown, so the bar is hidden at once.
            progressBar = ((ProgressViewHolder) holder).progressBar;
            if (getItemCount() == 1) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        RoundedImageView image;

        AlbumViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_album_name);
            image = itemView.findViewById(R.id.iv_albums);
        }

        public void bindClickListener(final ItemAlbums album, final RecyclerItemClickListener itemClickListener) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the holder's current layout position, which is read at click time
                    // rather than when the row was bound.
                    itemClickListener.onClickListener(album, getLayoutPosition());
                }
            });
        }
    }

    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        private ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }

    private class AlbumFilter extends Filter {

        protected FilterResults performFiltering(CharSequence queryString) {
            // Lower-cases the query so the match ignores case on both sides.
            queryString = queryString.toString().toLowerCase();
            FilterResults result = new FilterResults();
            // An empty query publishes `originalAlbums` itself, restoring the unfiltered list.
            if (queryString.toString().length() > 0) {
                ArrayList<ItemAlbums> filtered_data = new ArrayList<>();
                for (int i = 0, l = originalAlbums.size(); i < l; i++) {
                    String nameAlbum = originalAlbums.get(i).getName().toLowerCase();
                    // Substring match: the query "rock" keeps an album named "Classic Rock Hits".
                    if (nameAlbum.contains(queryString))
                        filtered_data.add(originalAlbums.get(i));
                }
                result.count = filtered_data.size();
                result.values = filtered_data;
            } else {
                synchronized (this) {
                    result.values = originalAlbums;
                    result.count = originalAlbums.size();
                }
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Swaps in the filtered list. The item count, the progress-row index and the binds all
            // read `albums`, so one full refresh is enough.
            albums = (ArrayList<ItemAlbums>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    /**
     * `progressBar` stays null until the progress row has been bound once. The catch absorbs the
     * exception a call before that would throw.
     */
    public void hideHeader() {
        try {
            progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
