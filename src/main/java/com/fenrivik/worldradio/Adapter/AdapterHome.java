/*
 * Shows song rows with a title, category, favourite toggle and thumbnail. The row for the track
 * now playing shows an animated equalizer instead of its play button. Favourite state is read from
 * and written to `DBHelper` for each row. The playing row is found by comparing each song with the
 * entry at `Setting.playPos` in `Setting.arrayList_play`, while `PlayService` reports playback.
 * Image taps go to the caller's listener with the song and its current position.
 */
package com.fenrivik.worldradio.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.like.LikeButton;
import com.like.OnLikeListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.fenrivik.worldradio.Activity.PlayService;
import com.fenrivik.worldradio.DBHelper.DBHelper;
import com.fenrivik.worldradio.Methods.Methods;
import com.fenrivik.worldradio.R;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.item.ItemSong;
import com.squareup.picasso.Picasso;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.List;
import java.util.Random;

public class AdapterHome extends RecyclerView.Adapter<AdapterHome.ViewHolder> {

    private List<ItemSong> songs;
    private Context context;
    private RecyclerItemClickListener clickListener;
    private DBHelper dbHelper;
    private Methods methods;
    /**
     * Ten placeholder drawables. One is picked at random on each bind.
     */
    int placeholders[] = new int[]{R.drawable.placeholder_001, R.drawable.placeholder_002, R.drawable.placeholder_003, R.drawable.placeholder_004, R.drawable.placeholder_005, R.drawable.placeholder_006, R.drawable.placeholder_007, R.drawable.placeholder_008, R.drawable.placeholder_009, R.drawable.placeholder_010};
    Random random = new Random();

    public interface RecyclerItemClickListener {
        void onClickListener(ItemSong item, int position);
    }

    public AdapterHome(Context context, List<ItemSong> songs, RecyclerItemClickListener listener) {
        this.songs = songs;
        this.context = context;
        this.clickListener = listener;
        this.methods = new Methods(context);
        this.dbHelper = new DBHelper(context);
    }

    @Override
    public AdapterHome.ViewHolder onCreateViewHolder(ViewGroup parent, int viewTypes) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.layout_home, parent, false);
        return new AdapterHome.ViewHolder(view);
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onBindViewHolder(final AdapterHome.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        final ItemSong itemSong = songs.get(position);

        holder.title.setText(itemSong.getTitle());
        holder.category.setText(itemSong.getCategory_name());

        // The heart's initial state comes from the database for this song's id, so it is restored
        // correctly on recycled holders.
        holder.likeButton.setLiked(dbHelper.isFav(itemSong.getId()));

        holder.likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                try {
                    // Reads the song at the holder's current position when the like happens, not
                    // the position captured at bind time.
                    dbHelper.addtoFavorite(songs.get(holder.getAdapterPosition()));
                    methods.showSnackBar(context.getString(R.string.add_to_fav));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                try {
                    dbHelper.removeFav(songs.get(holder.getAdapterPosition()).getId());
                    methods.showSnackBar(context.getString(R.string.remove_from_fav));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        if (PlayService.getIsPlaying()) {
            // A row counts as playing only when both the id and the title match the queued track
            // at `playPos`.
            if (Setting.arrayList_play.get(Setting.playPos).getId().equals(itemSong.getId()) &&
                    Setting.arrayList_play.get(Setting.playPos).getTitle().equals(itemSong.getTitle())) {
                holder.equalizer.setVisibility(View.VISIBLE);
                holder.playButton.setVisibility(View.GONE);
                holder.equalizer.animateBars();
            } else {
                holder.equalizer.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.VISIBLE);
                holder.equalizer.stopBars();
            }
        } else {
            holder.equalizer.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.VISIBLE);
            holder.equalizer.stopBars();
        }

        // Cycles 1 to 5 by position, so `start` equals `position % 5 + 1`. Position 0 gives 1,
        // position 4 gives 5, and position 5 advances to 6 and wraps back to 1.
        int start = 1;
        for (int j = 1; j < position + 1; j++) {
            if (++start > 5) {
                start = 1;
            }
        }

        String imageUrl = methods.getImageThumbSize(itemSong.getImage_thumb());
        // Picasso throws on an empty path, so an empty thumbnail URL is replaced by a non-empty
        // string.
        if (imageUrl.equals(""))
            imageUrl = "null";

        // Each case makes the same call: it loads the thumbnail behind a randomly chosen
        // placeholder.
        switch (start) {
            case 1:
                Picasso.get().load(imageUrl).placeholder(placeholders[random.nextInt(placeholders.length)]).into(holder.image);
                break;
            case 2:
                Picasso.get().load(imageUrl).placeholder(placeholders[random.nextInt(placeholders.length)]).into(holder.image);
                break;
            case 3:
                Picasso.get().load(imageUrl).placeholder(placeholders[random.nextInt(placeholders.length)]).into(holder.image);
                break;
            case 4:
                Picasso.get().load(imageUrl).placeholder(placeholders[random.nextInt(placeholders.length)]).into(holder.image);
                break;
            case 5:
                Picasso.get().load(imageUrl).placeholder(placeholders[random.nextInt(placeholders.length)]).into(holder.image);
                break;
        }

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `itemSong` is the song captured at bind time. The position is read when the
                // click happens.
                clickListener.onClickListener(itemSong, holder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView image;
        TextView title, category;
        EqualizerView equalizer;
        ImageView playButton;
        private LikeButton likeButton;

        public ViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.iv_recent);
            title = itemView.findViewById(R.id.tv_recent_song);
            category = itemView.findViewById(R.id.tv_recent_cat);
            equalizer = itemView.findViewById(R.id.equalizer_view);
            playButton = itemView.findViewById(R.id.re_play);
            equalizer = itemView.findViewById(R.id.equalizer_view);
            likeButton = itemView.findViewById(R.id.iv_recent_more);

        }
    }

}
