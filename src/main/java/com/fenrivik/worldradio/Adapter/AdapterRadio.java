/*
 * Binds the station list to a RecyclerView that has one extra position past the end. That last
 * position is view type 0, a progress row shown while more pages may come. A null entry is type
 * 1000 and gets a frame holding a cached ad view. Every other entry is type 1 and gets a
 * SongHolder. Holders read and toggle favourites through DBHelper. They mark the station that
 * matches the playing queue entry with an animated equalizer. hideHeader hides the progress row,
 * and destroyNativeAds empties the ad cache.
 */
package com.fenrivik.worldradio.Adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrivik.worldradio.Activity.PlayService;
import com.fenrivik.worldradio.DBHelper.DBHelper;
import com.fenrivik.worldradio.Methods.Methods;
import com.fenrivik.worldradio.R;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.item.ItemSong;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ads.AdStandIn;
import es.claucookie.miniequalizerlibrary.EqualizerView;

/**
 * Station rows (or grid cells with "grid_view"), a native ad row for each null entry, and a trailing
 * header row with a progress bar while more pages may come.
 */
public class AdapterRadio extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<ItemSong> songs;
    private RecyclerItemClickListener listener;
    private DBHelper dbHelper;
    private Methods methods;
    /**
     * The most recently bound progress row, kept so hideHeader can hide it at once instead of
     * waiting for a rebind.
     */
    private ProgressBar headerBar;
    /**
     * Reapplied on every bind of the progress row, so a recycled row keeps the hidden state after
     * hideHeader.
     */
    private boolean showHeader = true;
    /**
     * Ad views keyed by adapter position, so scrolling back to a null entry reuses the same view
     * instead of building a new one.
     */
    private SparseArray<View> nativeAds = new SparseArray<>();

    public interface RecyclerItemClickListener {
        void onClickListener(ItemSong item, int position);
    }

    public AdapterRadio(Context context, ArrayList<ItemSong> songs, String type, RecyclerItemClickListener listener) {
        this.context = context;
        this.songs = songs;
        this.listener = listener;
        this.dbHelper = new DBHelper(context);
        this.methods = new Methods(context);
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 songs, position 5 gives 0 for the progress row; position 2 holding null gives
        // 1000; any other position gives 1.
        return isHeader(position) ? 0 : songs.get(position) == null ? 1000 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            // The layout is chosen only when a holder is created, so a change to
            // Setting.My_layut_type affects new holders, not ones already recycled.
            int layout = Setting.My_layut_type.equals("grid_view") ? R.layout.layout_radio_grid : R.layout.layout_radio;
            return new SongHolder(inflater.inflate(layout, parent, false));
        }
        if (viewType == 0) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclasses for the
            // progress and ad rows.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.layout_progressbar, parent, false)) {
            };
        }
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(frame) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // SongHolder is tested first; the header test then separates the progress row from the ad
        // frames.
        if (holder instanceof SongHolder) {
            ((SongHolder) holder).bind(songs.get(position));
        } else if (isHeader(position)) {
            // This relies on the root of layout_progressbar being a ProgressBar; any other root
            // would fail the cast.
            headerBar = (ProgressBar) holder.itemView;
            headerBar.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        } else {
            FrameLayout frame = (FrameLayout) holder.itemView;
            // A recycled frame may still hold the ad from another position, so it is emptied
            // before anything is attached.
            frame.removeAllViews();
            // When purchases are set, or both native-ad flags are off, the frame stays empty.
            if (!Setting.getPurchases && (Setting.isAdmobNativeAd || Setting.isFBNativeAd)) {
                View ad = nativeAds.get(position);
                if (ad == null) {
                    ad = AdStandIn.view(context, "Ad");
                    nativeAds.put(position, ad);
                } else if (ad.getParent() != null) {
                    ((ViewGroup) ad.getParent()).removeView(ad);
                }
                frame.addView(ad);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the progress row, so even an empty list reports one item.
        return songs.size() + 1;
    }

    public boolean isHeader(int position) {
        return position == songs.size();
    }

    public void hideHeader() {
        showHeader = false;
        if (headerBar != null) {
            headerBar.setVisibility(View.GONE);
        }
    }

    public void destroyNativeAds() {
        nativeAds.clear();
    }

    class SongHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title, category;
        LikeButton likeButton;
        EqualizerView equalizer;

        SongHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_radio);
            title = itemView.findViewById(R.id.tv_radio_title);
            category = itemView.findViewById(R.id.tv_radio_cat);
            likeButton = itemView.findViewById(R.id.like_radio);
            equalizer = itemView.findViewById(R.id.equalizer_radio);
            // The position is looked up at click time, so clicks follow the row's current place
            // after inserts or removals.
            itemView.setOnClickListener(view -> listener.onClickListener(songs.get(getAdapterPosition()), getAdapterPosition()));
            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    dbHelper.addtoFavorite(songs.get(getAdapterPosition()));
                    methods.showSnackBar(context.getString(R.string.add_to_fav));
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    dbHelper.removeFav(songs.get(getAdapterPosition()).getId());
                    methods.showSnackBar(context.getString(R.string.remove_from_fav));
                }
            });
        }

        void bind(ItemSong song) {
            title.setText(song.getTitle());
            category.setText(song.getCategory_name());
            likeButton.setLiked(dbHelper.isFav(song.getId()));
            // The queue is read only while the service reports playback. A row matches when both
            // its id and its title equal those of the playing entry.
            ItemSong playing = PlayService.getIsPlaying() ? Setting.arrayList_play.get(Setting.playPos) : null;
            if (playing != null && playing.getId().equals(song.getId()) && playing.getTitle().equals(song.getTitle())) {
                equalizer.setVisibility(View.VISIBLE);
                equalizer.animateBars();
            } else {
                equalizer.setVisibility(View.GONE);
                equalizer.stopBars();
            }
            String url = methods.getImageThumbSize(song.getImage_thumb());
            // Picasso rejects an empty path with an exception, so an empty URL is replaced by the
            // string "null". That load fails and the placeholder remains.
            Picasso.get().load(url.isEmpty() ? "null" : url).placeholder(R.drawable.placeholder_001).into(image);
        }
    }
}
