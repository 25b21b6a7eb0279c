package com.fenrivik.worldradio.Adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrivik.worldradio.item.ItemSong;

import java.util.ArrayList;

public class AdapterRadio extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ItemSong> songs;

    public interface RecyclerItemClickListener {
        void onClickListener(ItemSong item, int position);
    }

    public AdapterRadio(Context context, ArrayList<ItemSong> songs, String type, RecyclerItemClickListener listener) {
        this.songs = songs;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public boolean isHeader(int position) {
        return position == songs.size();
    }

    public void hideHeader() {
    }

    public void destroyNativeAds() {
    }
}
