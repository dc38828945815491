/*
 * Builds Detail_bean objects from a detail response in two ways. parserJson binds the whole object
 * with fastjson after the inherited status check. m_parserJson reads each field by hand with
 * org.json, filling the image array and the comment list, and m_talkabout_parserJson reads only
 * the comment list. The hand-written methods skip the status check and throw JSONException when a
 * required key is missing or has the wrong type.
 */
package com.calravo.diaosi.parser;

import com.alibaba.fastjson.JSON;
import com.calravo.diaosi.util.LogUtil;
import com.calravo.diaosi.vo.Detail_bean;
import com.calravo.diaosi.vo.Detail_content_img_list_bean;
import com.calravo.diaosi.vo.Detail_talkabout_list_bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Detail_bean_Parser extends BaseParser<List<Detail_bean>> {

    private static final String TAG = "ContentParser";

    @Override
    public List<Detail_bean> parserJson(String response) throws JSONException {

        JSONObject json = new JSONObject(response);
        List<Detail_bean> contents = null;
        LogUtil.i("json", response);
        // Parsing runs only when the status is "0", and the response's one bean comes back in a
        // list; a failed status returns null.
        if (checkResponse(response)) {
            // parser
            contents = new ArrayList<Detail_bean>();
            // json.toString() re-serialises the parsed object, so the whole top-level object, not
            // a nested field, is bound as the bean.
            contents.add(JSON.parseObject(json.toString(), Detail_bean.class));
            LogUtil.i(TAG, "" + contents.size());
            for (Detail_bean content : contents) {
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
    public Detail_bean m_parserJson(String response) throws JSONException {
        Detail_bean m_Detail_content_bean = new Detail_bean();

        JSONObject json = new JSONObject(response);
        List<Detail_content_img_list_bean> imgarr = new ArrayList<Detail_content_img_list_bean>();
        Detail_content_img_list_bean imgarr_item = new Detail_content_img_list_bean();
        List<Detail_talkabout_list_bean> list = new ArrayList<Detail_talkabout_list_bean>();
        Detail_talkabout_list_bean list_item = new Detail_talkabout_list_bean();
        JSONArray list_json;
        // Each getInt or getString throws when its key is absent, so a response lacking any one of
        // these fields fails the whole parse instead of leaving a default.
        m_Detail_content_bean.setStatus(json.getInt("status"));
        m_Detail_content_bean.setMessage(json.getString("msg"));
        m_Detail_content_bean.setTitle(json.getString("title"));
        m_Detail_content_bean.setContent(json.getString("content"));
        m_Detail_content_bean.setNickname(json.getString("nickname"));
        m_Detail_content_bean.setCool(json.getInt("cool"));
        m_Detail_content_bean.setFicool(json.getInt("ficool"));
        m_Detail_content_bean.setAgotime(json.getString("agotime"));
        m_Detail_content_bean.setShareurl(json.getString("shareurl"));
        m_Detail_content_bean.setTotal(json.getInt("total"));
        m_Detail_content_bean.setListnum(json.getInt("listnum"));

        // Each element of "imgarr" becomes one image bean; an empty array leaves the list empty,
        // but a missing "imgarr" key throws.
        list_json = json.getJSONArray("imgarr");
        int length = list_json.length();
        for (int i = 0; i < length; i++) {
            JSONObject oj = list_json.getJSONObject(i);
            // A new bean per element keeps the list entries distinct; reusing one instance would
            // make every entry hold the last element's values.
            imgarr_item = new Detail_content_img_list_bean();
            imgarr_item.setImgurl(oj.getString("imgurl"));
            imgarr_item.setIsgif(oj.getInt("isgif"));
            imgarr_item.setImgwidth(oj.getInt("imgwidth"));
            imgarr_item.setImgheight(oj.getInt("imgheight"));
            imgarr.add(imgarr_item);
        }
        m_Detail_content_bean.setImgarr(imgarr);

        // list_json and length are reused for the comment array.
        list_json = json.getJSONArray("list");
        length = list_json.length();
        for (int i = 0; i < length; i++) {
            JSONObject oj = list_json.getJSONObject(i);
            list_item = new Detail_talkabout_list_bean();
            // The comment id comes from the "mid" key and is stored through setCid.
            list_item.setCid(oj.getInt("mid"));
            list_item.setNickname(oj.getString("nickname"));
            list_item.setContent(oj.getString("content"));
            list_item.setFloor(oj.getInt("floor"));
            list.add(list_item);
        }
        m_Detail_content_bean.setList(list);
        return m_Detail_content_bean;
    }

    /**
     * Reads only the "list" comment array into a fresh bean, so no other field is set by this
     * method and none of the detail keys need be present.
     */
    public Detail_bean m_talkabout_parserJson(String response) throws JSONException {
        Detail_bean m_Detail_content_bean = new Detail_bean();

        JSONObject json = new JSONObject(response);
        List<Detail_talkabout_list_bean> list = new ArrayList<Detail_talkabout_list_bean>();
        Detail_talkabout_list_bean list_item = new Detail_talkabout_list_bean();
        JSONArray list_json;

        list_json = json.getJSONArray("list");
        int length = list_json.length();
        for (int i = 0; i < length; i++) {
            JSONObject oj = list_json.getJSONObject(i);
            list_item = new Detail_talkabout_list_bean();
            list_item.setCid(oj.getInt("mid"));
            list_item.setNickname(oj.getString("nickname"));
            list_item.setContent(oj.getString("content"));
            list_item.setFloor(oj.getInt("floor"));
            list.add(list_item);
        }
        m_Detail_content_bean.setList(list);
        return m_Detail_content_bean;
    }

}
