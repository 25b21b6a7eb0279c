package com.fenrivik.worldradio.Utils;

/**
 * Player events posted on GlobalBus: "buffer", "time_and_rac", "songName", "RecordNew", with a flag
 * (buffering, or playing).
 */
public class MessageEvent {

    public final Boolean flag;
    public final String message;

    public MessageEvent(Boolean flag, String message) {
        this.flag = flag;
        this.message = message;
    }
}
