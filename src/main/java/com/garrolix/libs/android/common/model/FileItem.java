/*
 * Describes one file by URI, name, MIME type, size and modification time, and converts it to and
 * from fastjson objects. parseList and toJsonString move whole lists through a JSON array string,
 * using the same key names as the JSONObject constructor and toJson.
 */
package com.garrolix.libs.android.common.model;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FileItem
{
    private String name;
    private Uri uri;
    private String mimeType;
    private long lastModified;
    private long length;

    public FileItem()
    {
    }

    /**
     * Each key is read only if it is present, so a missing key leaves its field at null or 0
     * instead of failing.
     */
    public FileItem(JSONObject jo)
    {
        if (jo.containsKey("uri"))
        {
            this.uri = Uri.parse(jo.getString("uri"));
        }
        if (jo.containsKey("name"))
        {
            this.name = jo.getString("name");
        }
        if (jo.containsKey("mimeType"))
        {
            this.mimeType = jo.getString("mimeType");
        }
        if (jo.containsKey("length"))
        {
            this.length = jo.getLong("length");
        }
        if (jo.containsKey("lastModified"))
        {
            this.lastModified = jo.getLong("lastModified");
        }
    }

    public static List<FileItem> parseList(String jsonString)
    {
        // The string must hold a JSON array of objects. Each element becomes one FileItem in the
        // same order, and an empty array gives an empty list.
        JSONArray ja = JSON.parseArray(jsonString);
        List<FileItem> list = new ArrayList<>();
        for (int i = 0; i < ja.size(); i++)
        {
            JSONObject jo = ja.getJSONObject(i);
            FileItem item = new FileItem(jo);
            list.add(item);
        }
        return list;
    }

    public static String toJsonString(FileItem[] items)
    {
        JSONArray ja = new JSONArray();
        // Output keeps the array's order; no element may be null.
        for (FileItem item : items)
        {
            ja.add(item.toJson());
        }
        return ja.toJSONString();
    }

    public Uri getUri()
    {
        return uri;
    }

    public void setLastModified(long lastModified)
    {
        this.lastModified = lastModified;
    }

    public void setLength(long length)
    {
        this.length = length;
    }

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setUri(Uri uri)
    {
        this.uri = uri;
    }

    public JSONObject toJson()
    {
        JSONObject jo = new JSONObject();
        // The URI is stored as its string form, which Uri.parse reads back in the constructor.
        // length and lastModified are always written, as 0 when they were never set.
        jo.put("uri", this.uri == null ? null : this.uri.toString());
        jo.put("name", this.name);
        jo.put("mimeType", this.mimeType);
        jo.put("length", this.length);
        jo.put("lastModified", this.lastModified);
        return jo;
    }
}
