/*
 * Builds Main_bean objects from a home-page response. parserJson runs the inherited status check,
 * binds the whole object with fastjson and returns it as a single-element list. m_parserJson
 * instead reads "status", "msg" and each entry of the "list" array by hand with org.json, skipping
 * the status check. A missing required key makes m_parserJson throw JSONException.
 */
package com.calravo.diaosi.parser;

import com.alibaba.fastjson.JSON;
import com.calravo.diaosi.util.LogUtil;
import com.calravo.diaosi.vo.Main_bean;
import com.calravo.diaosi.vo.Main_content_list_bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 *
 *
 */
public class Main_bean_Parser extends BaseParser<List<Main_bean>> {

    private static final String TAG = "ContentParser";

    @Override
    public List<Main_bean> parserJson(String response) throws JSONException {

        JSONObject json = new JSONObject(response);
        List<Main_bean> contents = null;
        LogUtil.i("json", response);
        // Parsing runs only when the status is "0", and the response's one bean comes back in a
        // list; a failed status returns null.
        if (checkResponse(response)) {
            // parser
            contents = new ArrayList<Main_bean>();
            // The whole top-level object is re-serialised and bound as one bean.
            contents.add(JSON.parseObject(json.toString(), Main_bean.class));
            LogUtil.i(TAG, "" + contents.size());
            for (Main_bean content : contents) {
            }

            if (contents.size() == 0) {
                return null;
            }
        }
        return contents;
    }

    /*
     * 解析获得数据到javabean
     */
    public Main_bean m_parserJson(String response) throws JSONException {
        Main_bean m_Main_content_bean = new Main_bean();

        JSONObject json = new JSONObject(response);
        List<Main_content_list_bean> list = new ArrayList<Main_content_list_bean>();
        Main_content_list_bean list_item = new Main_content_list_bean();

        m_Main_content_bean.setStatus(json.getInt("status"));
        m_Main_content_bean.setMessage(json.getString("msg"));
        // A missing "list" key throws; an empty array gives the bean an empty list.
        JSONArray list_json = json.getJSONArray("list");
        int length = list_json.length();
        for (int i = 0; i < length; i++) {
            JSONObject oj = list_json.getJSONObject(i);
            // A new item per entry keeps the list elements distinct; the one made before the loop
            // is replaced before it is used.
            list_item = new Main_content_list_bean();

            list_item.setType(oj.getInt("type"));
            list_item.setBlocktitle(oj.getString("blocktitle"));
            list_item.setBlockicon(oj.getString("blockicon"));
            list_item.setBlocksubtitle(oj.getString("blocksubtitle"));
            list_item.setBlockrecnum(oj.getString("blockrecnum"));
            list_item.setTitle(oj.getString("title"));
            list_item.setContent(oj.getString("content"));
            list_item.setImgurl(oj.getString("imgurl"));
            // width and height are optional. When they are absent the setters are skipped and the
            // item keeps its bean's default. Every other key read here is required.
            if (oj.has("width")) {
                list_item.setWidth(oj.getInt("width"));
            }
            if (oj.has("height")) {
                list_item.setHeight(oj.getInt("height"));
            }
            list_item.setIsgif(oj.getInt("isgif"));
            list.add(list_item);
        }
        m_Main_content_bean.setList(list);
        return m_Main_content_bean;
    }

}
