package com.vellefen.weiconotepro.message;

/**
 * One message of the get_msgs list, read by Gson. Field names follow the server's JSON keys.
 */
public class MsgEntity {
    /** 0 means unread. */
    private int is_read;
    /** "url" means the message opens url when tapped. */
    private String type;
    private String sender_screenname;
    private String content;
    private String url;
    /** Send time in unix seconds. */
    private long dateline;

    public int getIs_read() {
        return is_read;
    }

    public String getType() {
        return type;
    }

    public String getSender_screenname() {
        return sender_screenname;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public long getDateline() {
        return dateline;
    }
}
