/*
 * Parses news-feed responses. parserJson takes the same fastjson path as the home-page parser and
 * yields Main_bean, not News_bean, in a single-element list after the status check. m_parserJson
 * reads the feed by hand into a News_bean, making one item per entry of "list". Each item has an
 * optional share link and, when its picture count is positive, a list of pictures. A missing
 * required key makes the hand-written path throw JSONException.
 */
package com.calravo.diaosi.parser;

import com.alibaba.fastjson.JSON;
import com.calravo.diaosi.util.LogUtil;
import com.calravo.diaosi.vo.Main_bean;
import com.calravo.diaosi.vo.News_bean;
import com.calravo.diaosi.vo.News_content_list_bean;
import com.calravo.diaosi.vo.News_content_list_img_list_bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News_bean_Parser extends BaseParser<List<Main_bean>> {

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
    public News_bean m_parserJson(String response) throws JSONException {
        News_bean m_News_bean = new News_bean();

        JSONObject json = new JSONObject(response);
        List<News_content_list_bean> list = new ArrayList<News_content_list_bean>();
        News_content_list_bean list_item = new News_content_list_bean();

        // status and msg are read directly without the inherited check, so a failed status still
        // parses if the keys are present.
        m_News_bean.setStatus(json.getInt("status"));
        m_News_bean.setMessage(json.getString("msg"));
        JSONArray list_json = json.getJSONArray("list");
        int length = list_json.length();
        for (int i = 0; i < length; i++) {
            JSONObject oj = list_json.getJSONObject(i);
            // A new item per entry keeps the list elements distinct.
            list_item = new News_content_list_bean();

            list_item.setType(oj.getInt("type"));
            list_item.setClassname(oj.getString("classname"));
            list_item.setIcon(oj.getString("icon"));
            list_item.setNid(oj.getInt("nid"));
            list_item.setUserface(oj.getString("userface"));
            list_item.setNickname(oj.getString("nickname"));
            list_item.setTitle(oj.getString("title"));
            list_item.setContent(oj.getString("content"));
            list_item.setShowtime(oj.getInt("showtime"));
            list_item.setCool(oj.getInt("cool"));
            list_item.setFicool(oj.getInt("ficool"));
            list_item.setTop(oj.getInt("top"));
            list_item.setDay(oj.getInt("day"));
            list_item.setAgotime(oj.getString("agotime"));
            // shareurl is optional; every other key read for an item is required.
            if (oj.has("shareurl")) {
                list_item.setShareurl(oj.getString("shareurl"));
            }
            // cln is stored as read; pln is stored and also serves below as the picture count.
            list_item.setCln(oj.getInt("cln"));
            list_item.setPln(oj.getInt("pln"));
            // Pictures are read only when "pln" is above zero. Otherwise setPlist is not called
            // and "plist" need not be present.
            if (oj.getInt("pln") > 0) {
                List<News_content_list_img_list_bean> img_list = new ArrayList<News_content_list_img_list_bean>();
                News_content_list_img_list_bean img_list_item;
                JSONArray img_list_json = oj.getJSONArray("plist");
                // The loop runs "pln" times and indexes "plist" directly, so pln must not exceed
                // the array's length. With pln 3 and two entries in plist, the third pass throws
                // JSONException.
                for (int j = 0; j < oj.getInt("pln"); j++) {
                    img_list_item = new News_content_list_img_list_bean();
                    img_list_item.setImgurl(img_list_json.getJSONObject(j).getString("imgurl"));
                    img_list_item.setWidth(img_list_json.getJSONObject(j).getInt("width"));
                    img_list_item.setHeight(img_list_json.getJSONObject(j).getInt("height"));
                    img_list_item.setIsgif(img_list_json.getJSONObject(j).getInt("isgif"));
                    img_list.add(img_list_item);
                }
                list_item.setPlist(img_list);
            }

            list.add(list_item);
        }
        m_News_bean.setList(list);
        return m_News_bean;
    }

}
