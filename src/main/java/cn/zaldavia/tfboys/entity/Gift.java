/*
 * Holds one gift record: item data, sender and receiver, contact details, a creation timestamp and
 * a photo list. setCreated reads the millisecond timestamp and fills the day and time strings.
 * setPictureList stores the photo URLs as a JSON array string in photos and makes the first one
 * the main photo, and getPictureList rebuilds Picture objects from it. genParams flattens the
 * editable fields into a string map, and getUrl builds the view link from the id.
 */
package cn.zaldavia.tfboys.entity;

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

public class Gift extends BaseEntity {


    /**
     * Boxed Long starting at 0; getUrl appends it, so null would appear there as "null".
     */
    private Long id = 0l;
    private String name = "";
    private String photo = "";
    private String photos = "";
    /**
     * Boxed Double; after setPrice(null), getDescription and genParams print "null" for it.
     */
    private Double price = 0.0;
    private long member_id = 0;
    private String member_name = "";
    private long re_member_id = 0;// 接收者ID
    private String re_member_name = "";// 接收者名称
    /**
     * Milliseconds, passed straight to Date.setTime; setCreated derives day and time from it.
     */
    private long created = 0;
    private String day = "";
    private String time = "";
    private long count = 0;// 数量
    private int flag = 0;
    private String address = "";
    private String link_name = "";
    private String link_phone = "";
    private String content = "";
    private long active_id = 0;
    private int active_index = 0;
    private long info_id = 0;


    /**
     * Puts the price between the fixed prefix and suffix text; a price of 9.9 shows as "9.9" and
     * 10 as "10.0", since concatenating a Double always keeps a decimal.
     */
    public String getDescription() {
        return "价值：" + this.price + "元";
    }

    /**
     * A null or empty photo falls back to the shared default picture.
     */
    public String getPhotoOrDefault() {
        return this.photo != null && !TextUtils.isEmpty(this.photo) ? this.photo
                : Constant.ShareDefaultPic;
    }

    public long getCreated() {
        return created;
    }

    /**
     * Returns "" at once for 0 or less; otherwise it formats full date and time in the default
     * time zone, so 1000 gives "1970-01-01 00:00:01" in UTC.
     */
    public String getCreatedString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String s = "";
        if (this.created <= 0) {
            return s;
        }
        java.util.Date date = new java.util.Date();
        date.setTime(this.created);
        s = sdf.format(date);
        return s;
    }

    /**
     * A value of 0 or less stores the number but leaves the earlier day and time text unchanged;
     * setDay and setTime called later overwrite the derived text.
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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public long getMember_id() {
        return member_id;
    }

    public void setMember_id(long member_id) {
        this.member_id = member_id;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public long getRe_member_id() {
        return re_member_id;
    }

    public void setRe_member_id(long re_member_id) {
        this.re_member_id = re_member_id;
    }

    public String getRe_member_name() {
        return re_member_name;
    }

    public void setRe_member_name(String re_member_name) {
        this.re_member_name = re_member_name;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLink_name() {
        return link_name;
    }

    public void setLink_name(String link_name) {
        this.link_name = link_name;
    }

    public String getLink_phone() {
        return link_phone;
    }

    public void setLink_phone(String link_phone) {
        this.link_phone = link_phone;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getActive_id() {
        return active_id;
    }

    public void setActive_id(long active_id) {
        this.active_id = active_id;
    }

    public int getActive_index() {
        return active_index;
    }

    public void setActive_index(int active_index) {
        this.active_index = active_index;
    }

    public long getInfo_id() {
        return info_id;
    }

    public void setInfo_id(long info_id) {
        this.info_id = info_id;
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

    /**
     * pictureList and its elements must not be null. Entries with an empty URL are skipped, so
     * ["", "a.jpg"] gives photos ["a.jpg"] and photo "a.jpg"; with no usable entry, photos becomes
     * "[]" and photo keeps its old value.
     */
    public void setPictureList(List<Picture> pictureList) {


        List<String> _pics = new ArrayList<String>();
        boolean photoSet = false;
        for (Picture p : pictureList) {
            if (!TextUtils.isEmpty(p.getUrl())) {

                _pics.add(p.getUrl());

                // the first valid picture becomes the main photo
                if (!photoSet) {
                    photoSet = true;
                    setPhoto(p.getUrl());
                }
            }
        }


        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        this.photos = gson.toJson(_pics);
    }

    /**
     * Returns a new list on each call, empty when photos is empty; text that is not a JSON array
     * of strings makes Gson throw JsonSyntaxException.
     */
    public List<Picture> getPictureList() {
        List<Picture> pictureList = new ArrayList<Picture>();
        if (!TextUtils.isEmpty(this.photos)) {
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();

            List<String> data = gson.fromJson(new String(this.photos),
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

    public String getUrl() {
        return "http://www.portal.example/m/gifts/view/" + this.getId();
    }

    /**
     * Sends only name, photo, photos, price, active_index, address, link_name, link_phone and
     * content; ids, member data, count, flag, created, active_id and info_id are left out.
     */
    public Map<String, String> genParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", this.getName());
        params.put("photo", this.getPhoto());
        params.put("photos", this.getPhotos());
        params.put("price", "" + this.getPrice());
        params.put("active_index", "" + this.getActive_index());
        params.put("address", this.getAddress());
        // Joining with "" turns a null link_name or link_phone into the text "null", while name,
        // address and content stay null.
        params.put("link_name", "" + this.getLink_name());
        params.put("link_phone", "" + this.getLink_phone());
        params.put("content", this.getContent());
        return params;
    }


}
