/*
 * Holds one recording's details, all set in the constructor and read back through getters, plus a
 * shared comparator that orders recordings newest first by their numeric record date.
 */
package com.fenrivik.worldradio.Activity.Recorder;

import java.io.Serializable;
import java.util.Comparator;

public class ItemRecorder implements Serializable {
    private String id, mp3, title, duration, recorded_date;
    /**
     * record_date_long is the only key RecordDateComparator uses, so the recorded_date string has
     * no effect on ordering.
     */
    long record_date_long, filesize;



    /**
     * Passes the dates to Long.compare in swapped order, so the larger value comes first: 200
     * against 100 returns a positive result, placing 200 ahead of 100.
     */
    public static Comparator<ItemRecorder> RecordDateComparator = new Comparator<ItemRecorder>() {

        @Override
        public int compare(ItemRecorder s1, ItemRecorder s2) {
            long date1 = s1.getRecord_date_long();
            long date2 = s2.getRecord_date_long();

            //descending order (newest first)
            return Long.compare(date2, date1);
        }
    };




    public ItemRecorder(String id, String mp3, String title, String duration, String recorded_date,long record_date_long, long filesize ){
        this.id=id;
        this.mp3=mp3;
        this.title=title;
        this.duration=duration;
        this.recorded_date=recorded_date;
        this.record_date_long=record_date_long;
        this.filesize=filesize;

    }

    public String getDuration() {
        return duration;
    }

    public long getFilesize() {
        return filesize;
    }

    public String getId() {
        return id;
    }

    public String getMp3() {
        return mp3;
    }

    public long getRecord_date_long() {
        return record_date_long;
    }

    public String getRecorded_date() {
        return recorded_date;
    }

    public String getTitle() {
        return title;
    }
}
