/*
 * Holds one posted info record and turns it into the forms the rest of the program uses.
 * setCreated reads its millisecond timestamp and fills the day and time strings. setPictureList
 * stores the picture URLs as a JSON array string in pics and makes the first one the cover pic,
 * and getPictureList rebuilds Picture objects from that string. genParams flattens the editable
 * fields into a string map, getUrl builds the view link from the id, and getPicOrDefault and
 * getSigTitle supply display-ready text.
 */
package cn.zaldavia.tfboys.entity;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.zaldavia.tfboys.Constant;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class FansInfo extends BaseEntity {

    /**
     * Boxed Long starting at 0; it does not appear in genParams, so the id never travels with
     * those parameters.
     */
    private Long id = 0l;
    private String title = "";
    private String content = "";
    private String body = "";
    /**
     * Cover image URL, written by setPic directly or by setPictureList from the first non-empty
     * picture.
     */
    private String pic = "";
    private String bbig = "";
    /**
     * A JSON array of URL strings, such as ["a.jpg","b.jpg"]; setPictureList writes it and
     * getPictureList parses it, so it must stay in that form.
     */
    private String pics = "";
    private int ispass = 0;
    /**
     * Stored as given; unlike created, setting it derives no day or time text.
     */
    private long updated = 0;
    /**
     * Milliseconds, unlike Article's seconds: it goes to Date.setTime without multiplying by 1000.
     */
    private long created = 0;
    private int click = 0;
    private long category_id = 0;
    private String category_name = "";
    private String description = "";
    private int area_t = 0;
    private int t = 0;
    private String area_code = "";
    private String area_name = "";
    private String date_start = "";
    private String day_start_time = "";
    private int limit_count_user = 0;
    private int limit_count_day = 0;
    private int count = 0;
    private int count_zhuan = 0;
    private int count_zhuan_today = 0;
    private int status = 0;
    private long member_id = 0;
    private int sharecount = 0;
    /**
     * day and time are filled by setCreated, but setDay and setTime can overwrite them, and
     * whichever call runs last wins.
     */
    private String day = "";
    private String time = "";
    private double money = 0;
    private double per_gold = 0;
    private double send_gold = 0;
    private double used_gold = 0;
    /**
     * Kept as a boolean here but sent as "1" or "0" by genParams.
     */
    private boolean is_juanzhu = false;
    private int show_phone = 0;
    private int show_address = 0;
    private String phone = "";
    private String address = "";
    private int sig_t = 0;
    /**
     * Wrapped for display by getSigTitle; sig_t travels beside it in genParams.
     */
    private String sig = "";
    private int gongxian = 0;

    public String getBbig() {
        return bbig;
    }

    public void setBbig(String bbig) {
        this.bbig = bbig;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getPic() {
        return pic;
    }

    /**
     * A null or empty pic falls back to the shared default picture.
     */
    public String getPicOrDefault() {
        return TextUtils.isEmpty(this.pic) ? Constant.ShareDefaultPic
                : this.pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public int getIspass() {
        return ispass;
    }

    public void setIspass(int ispass) {
        this.ispass = ispass;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public long getCreated() {
        return created;
    }

    /**
     * Formats created as full date and time in the default time zone; 0 or less gives "", and 1000
     * gives "1970-01-01 00:00:01" in UTC.
     */
    public String getCreatedString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String s = "";
        if (this.created > 0) {
            Date dt = new Date();
            dt.setTime(this.created);
            s = sdf.format(dt);
        }
        return s;
    }

    /**
     * A value of 0 or less stores the number but leaves the earlier day and time text unchanged.
     */
    public void setCreated(long created) {
        this.created = created;
        if (created > 0) {
            Date dt = new Date();
            dt.setTime(this.created);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            this.day = sdf.format(dt);
            sdf = new SimpleDateFormat("HH:mm");
            this.time = sdf.format(dt);
        }
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public long getCategory_id() {
        return category_id;
    }

    public void setCategory_id(long category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getArea_t() {
        return area_t;
    }

    public void setArea_t(int area_t) {
        this.area_t = area_t;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getDate_start() {
        return date_start;
    }

    public void setDate_start(String date_start) {
        this.date_start = date_start;
    }

    public String getDay_start_time() {
        return day_start_time;
    }

    public void setDay_start_time(String day_start_time) {
        this.day_start_time = day_start_time;
    }

    public int getLimit_count_user() {
        return limit_count_user;
    }

    public void setLimit_count_user(int limit_count_user) {
        this.limit_count_user = limit_count_user;
    }

    public int getLimit_count_day() {
        return limit_count_day;
    }

    public void setLimit_count_day(int limit_count_day) {
        this.limit_count_day = limit_count_day;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount_zhuan() {
        return count_zhuan;
    }

    public void setCount_zhuan(int count_zhuan) {
        this.count_zhuan = count_zhuan;
    }

    public int getCount_zhuan_today() {
        return count_zhuan_today;
    }

    public void setCount_zhuan_today(int count_zhuan_today) {
        this.count_zhuan_today = count_zhuan_today;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getMember_id() {
        return member_id;
    }

    public void setMember_id(long member_id) {
        this.member_id = member_id;
    }

    public int getSharecount() {
        return sharecount;
    }

    public void setSharecount(int sharecount) {
        this.sharecount = sharecount;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getPer_gold() {
        return per_gold;
    }

    public void setPer_gold(double per_gold) {
        this.per_gold = per_gold;
    }

    public double getSend_gold() {
        return send_gold;
    }

    public void setSend_gold(double send_gold) {
        this.send_gold = send_gold;
    }

    public double getUsed_gold() {
        return used_gold;
    }

    public void setUsed_gold(double used_gold) {
        this.used_gold = used_gold;
    }

    /**
     * This accessor has no get prefix; genParams reads the flag through it.
     */
    public boolean is_juanzhu() {
        return is_juanzhu;
    }

    public void setIs_juanzhu(boolean is_juanzhu) {
        this.is_juanzhu = is_juanzhu;
    }

    public int getShow_phone() {
        return show_phone;
    }

    public void setShow_phone(int show_phone) {
        this.show_phone = show_phone;
    }

    public int getShow_address() {
        return show_address;
    }

    public void setShow_address(int show_address) {
        this.show_address = show_address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Builds a new map on each call from the editable fields only; id, ispass, updated, created,
     * click, category_name, status, member_id, day, time, send_gold, used_gold, gongxian and bbig
     * are left out. Numbers become text by string concatenation, so a money value of 10 is sent as
     * "10.0" and 12.5 as "12.5".
     */
    public Map<String, String> genParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Strings put in directly stay null if their setter was given null, while the fields
        // joined to "" below turn null into the text "null".
        params.put("title", this.getTitle());
        params.put("content", this.getContent());
        params.put("body", this.getBody());
        params.put("pic", this.getPic());
        params.put("pics", this.getPics());
        params.put("category_id", "" + this.getCategory_id());
        params.put("description", this.getDescription());
        params.put("area_t", "" + this.getArea_t());
        params.put("t", "" + this.getT());
        params.put("area_code", "" + this.getArea_code());
        params.put("area_name", "" + this.getArea_name());
        params.put("money", "" + this.getMoney());
        params.put("per_gold", "" + this.getPer_gold());
        params.put("date_start", this.getDate_start());
        params.put("day_start_time", this.getDay_start_time());
        params.put("limit_count_user", "" + this.getLimit_count_user());
        params.put("limit_count_day", "" + this.getLimit_count_day());
        params.put("count", "" + this.getCount());
        params.put("count_zhuan", "" + this.getCount_zhuan());
        params.put("count_zhuan_today", "" + this.getCount_zhuan_today());
        params.put("sharecount", "" + this.getSharecount());
        // Sends the boolean as "1" or "0" rather than "true" or "false".
        params.put("is_juanzhu", is_juanzhu() ? "1" : "0");
        params.put("phone", phone);
        params.put("address", address);
        params.put("show_phone", "" + show_phone);
        params.put("show_address", "" + show_address);
        params.put("sig_t", "" + sig_t);
        params.put("sig", "" + sig);
        return params;
    }

    /**
     * pictureList must not be null, and neither may its elements, since the loop dereferences each
     * one. Entries with an empty URL are skipped, so ["", "a.jpg", "b.jpg"] gives pics
     * ["a.jpg","b.jpg"] and cover "a.jpg".
     */
    public void setPictureList(List<Picture> pictureList) {


        List<String> _pics = new ArrayList<String>();
        boolean coverSet = false;
        for (Picture p : pictureList) {
            if (!TextUtils.isEmpty(p.getUrl())) {

                _pics.add(p.getUrl());

                // the first valid picture becomes the cover
                if (!coverSet) {
                    coverSet = true;
                    setPic(p.getUrl());
                }
            }
        }


        // With no usable entry, pics becomes "[]" and pic keeps its earlier value, because setPic
        // runs only when a URL is found.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        this.pics = gson.toJson(_pics);
    }

    /**
     * Returns a new list on each call, so changes to it reach pics only through setPictureList. An
     * empty pics gives an empty list.
     */
    public List<Picture> getPictureList() {
        List<Picture> pictureList = new ArrayList<Picture>();
        if (!TextUtils.isEmpty(this.pics)) {
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();

            // Text that is not a JSON array of strings makes Gson throw JsonSyntaxException here;
            // "null" parses to null and gives an empty list.
            List<String> data = gson.fromJson(new String(this.pics),
                    new TypeToken<List<String>>() {
                    }.getType());
            if (data != null && data.size() > 0) {
                pictureList.clear();
                for (String url : data) {
                    Picture p = new Picture();
                    p.setUrl(url);
                    pictureList.add(p);
                }
            }
        }
        return pictureList;
    }

    /**
     * Appends the boxed id, so an id cleared to null yields a link ending in "null".
     */
    public String getUrl() {
        return "http://www.portal.example/m/infos/view/" + this.getId();
    }

    public int getSig_t() {
        return sig_t;
    }

    public void setSig_t(int sig_t) {
        this.sig_t = sig_t;
    }

    /**
     * Wraps the signature for a prefix: "abc" gives "[abc]:", and an empty or null sig gives "".
     */
    public String getSigTitle() {
        return TextUtils.isEmpty(this.sig) ? "" : "[" + this.sig + "]:";
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public int getGongxian() {
        return gongxian;
    }

    public void setGongxian(int gongxian) {
        this.gongxian = gongxian;
    }
}
