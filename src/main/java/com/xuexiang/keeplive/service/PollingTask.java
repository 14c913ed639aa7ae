/*
 * A polling task, an id and a content text, carried between components as JSON.
 */
package com.xuexiang.keeplive.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 定时执行的任务
 */
public class PollingTask {
    private int id;
    private String content;

    public PollingTask(int id, String content) {
        this.id = id;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String toJson() {
        // fastjson serializes through the getters, giving the id and content keys that fromJson
        // reads back.
        return JSON.toJSONString(this);
    }

    public static PollingTask fromJson(String json) {
        JSONObject object = JSON.parseObject(json);
        // A missing id reads as 0 and a missing content as null.
        return new PollingTask(object.getIntValue("id"), object.getString("content"));
    }

    @Override
    public String toString() {
        return "PollingTask{id=" + id + ", content='" + content + "'}";
    }
}
