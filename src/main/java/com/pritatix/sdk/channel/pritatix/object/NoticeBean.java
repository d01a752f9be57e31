/*
 * Read-only announcement record: the private fields have no setters, and toString renders the
 * object as JSON through a new Gson instance, which leaves out any null field.
 */
package com.pritatix.sdk.channel.pritatix.object;

import com.google.gson.Gson;

/**
 * 公告
 */
public class NoticeBean {
    private String noticeId;
    private String title;
    private String content;
    private String link;

    public NoticeBean() {
    }

    public String getNoticeId() {
        return noticeId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
