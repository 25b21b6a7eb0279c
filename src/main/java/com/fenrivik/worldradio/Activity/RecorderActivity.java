/*
 * Lists the files in MYRecord.folder, sorted by ItemRecorder.RecordDateComparator, with title,
 * date, duration and size on each row. A tap rebuilds Setting.arrayList_play from every recording
 * with type "demando" and starts PlayService at the tapped position. The folder is read only in
 * onCreate, so later recordings appear when the screen opens again.
 */
package com.fenrivik.worldradio.Activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrivik.worldradio.Activity.Recorder.ItemRecorder;
import com.fenrivik.worldradio.Methods.Methods;
import com.fenrivik.worldradio.R;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.Utils.MYRecord;
import com.fenrivik.worldradio.item.ItemSong;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class RecorderActivity extends BaseActivity {

    private final ArrayList<ItemRecorder> recordings = new ArrayList<>();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setSubScreen(R.layout.activity_recorder, getString(R.string.recordings));

        // This Methods carries the tap callback and is the one the rows call showInter on. The
        // play list holds one item per recording, in list order, so pos picks the tapped
        // recording.
        Methods appMethods = new Methods(this, (pos, type) -> {
            Setting.Radio = "demando";
            Setting.arrayList_play.clear();
            for (ItemRecorder item : recordings) {
                // Each recording becomes an ItemSong whose stream is the file path and whose
                // artwork is a packaged drawable.
                Setting.arrayList_play.add(new ItemSong(item.getId(), "", item.getTitle(), "", item.getMp3(), "0", "0", "0",
                        item.getDuration(), "android.resource://" + getPackageName() + "/" + R.drawable.album, "", "",
                        getString(R.string.recordings), ""));
            }
            Setting.playPos = pos;
            Intent intent = new Intent(RecorderActivity.this, PlayService.class);
            PlayService.createInstance().initialize(RecorderActivity.this);
            intent.setAction("action.PLAY");
            startService(intent);
        });

        File[] files = MYRecord.folder(this).listFiles();
        // listFiles returns null when the folder cannot be listed, which is treated as no
        // recordings.
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            // Only the last extension is dropped: "take.2.mp3" becomes "take.2", and a name
            // without a dot stays whole.
            recordings.add(new ItemRecorder(name, file.getAbsolutePath(), name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name,
                    duration(file), new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(new Date(file.lastModified())),
                    file.lastModified(), file.length()));
        }
        Collections.sort(recordings, ItemRecorder.RecordDateComparator);

        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ItemRecorder item = recordings.get(position);
                ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(item.getTitle());
                ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(item.getRecorded_date() + "  " + item.getDuration()
                        + "  " + Formatter.formatShortFileSize(RecorderActivity.this, item.getFilesize()));
                // getAdapterPosition is read at click time, so it matches the list even if the row
                // was rebound.
                holder.itemView.setOnClickListener(view -> appMethods.showInter(holder.getAdapterPosition(), ""));
            }

            @Override
            public int getItemCount() {
                return recordings.size();
            }
        });

        if (recordings.isEmpty()) {
            // Inflating with a root attaches the view to fl_empty directly. The retry button is
            // hidden because the folder is read only once.
            View view = getLayoutInflater().inflate(R.layout.layout_err_nodata, findViewById(R.id.fl_empty));
            ((TextView) view.findViewById(R.id.tv_empty_msg)).setText(getString(R.string.err_no_recordings));
            view.findViewById(R.id.btn_empty_try).setVisibility(View.GONE);
        }
    }

    /**
     * Returns the length from milliSecondsToTimer, or "0:00" when the file cannot be read or lacks
     * a duration tag, since parseLong then throws. The retriever is released in every case.
     */
    private String duration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            return methods.milliSecondsToTimer(Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
        } catch (Exception e) {
            return "0:00";
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
