/*
 * Stores one record tied to an order and a goods item through oid and gid, made of a numeric
 * status and type, many free text fields prefixed tk, display names and three text flags. Only
 * getters and setters are defined, so nothing is validated or computed. statusname and typename
 * are not derived from status or type and must be set together with them to stay consistent. Every
 * String starts non-null, so a freshly built instance can be read without null checks.
 */
package cn.zaldavia.tfboys.entity.shop;

import cn.zaldavia.tfboys.entity.BaseEntity;

public class ShData extends BaseEntity {

    private long id = 0;
    private long gid = 0;
    private long oid = 0;
    /**
     * Stays 0 until set; it holds a raw code whose text form lives separately in statusname.
     */
    private int status = 0;
    private String tkaddress = "";
    private String tkintro = "";
    private String tkisdh = "";
    private String tkjjpic = "";
    private String tkjjreason = "";
    private String tkmjdh = "";
    private String tkmjkd = "";
    private String tkpic = "";
    private String tkprice = "";
    private String tkreason = "";
    private String tksjdh = "";
    private String tksjkd = "";
    private String tksjtime = "";
    /**
     * Text label paired with type; setType does not update it.
     */
    private String typename = "";
    private String statusname = "";
    /**
     * These flags are Strings defaulting to "1" rather than booleans, so an instance that was
     * never filled returns "1" from each flag getter.
     */
    private String canreset = "1";
    private String canconfirm = "1";

    /**
     * Follows the same string-flag convention, also "1" by default.
     */
    private String needwuliu = "1";

    /**
     * Defaults to 1, unlike status, which starts at 0.
     */
    private int type = 1;
    /**
     * A long here, whereas Order keeps its user id as a String, so values must be converted when
     * moving between the two.
     */
    private long userid = 0;
    private long addtime = 0;

    public String getCanreset() {
        return canreset;
    }

    public void setCanreset(String canreset) {
        this.canreset = canreset;
    }

    public String getNeedwuliu() {
        return needwuliu;
    }

    public void setNeedwuliu(String needwuliu) {
        this.needwuliu = needwuliu;
    }

    public int getType() {
        return type;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getStatusname() {
        return statusname;
    }

    public void setStatusname(String statusname) {
        this.statusname = statusname;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTkaddress() {
        return tkaddress;
    }

    public void setTkaddress(String tkaddress) {
        this.tkaddress = tkaddress;
    }

    public String getTkintro() {
        return tkintro;
    }

    public void setTkintro(String tkintro) {
        this.tkintro = tkintro;
    }

    public String getTkisdh() {
        return tkisdh;
    }

    public void setTkisdh(String tkisdh) {
        this.tkisdh = tkisdh;
    }

    public String getTkjjpic() {
        return tkjjpic;
    }

    public void setTkjjpic(String tkjjpic) {
        this.tkjjpic = tkjjpic;
    }

    public String getTkjjreason() {
        return tkjjreason;
    }

    public void setTkjjreason(String tkjjreason) {
        this.tkjjreason = tkjjreason;
    }

    public String getTkmjdh() {
        return tkmjdh;
    }

    public void setTkmjdh(String tkmjdh) {
        this.tkmjdh = tkmjdh;
    }

    public String getTkmjkd() {
        return tkmjkd;
    }

    public void setTkmjkd(String tkmjkd) {
        this.tkmjkd = tkmjkd;
    }

    public String getTkpic() {
        return tkpic;
    }

    public void setTkpic(String tkpic) {
        this.tkpic = tkpic;
    }

    public String getTkprice() {
        return tkprice;
    }

    public void setTkprice(String tkprice) {
        this.tkprice = tkprice;
    }

    public String getTkreason() {
        return tkreason;
    }

    public void setTkreason(String tkreason) {
        this.tkreason = tkreason;
    }

    public String getTksjdh() {
        return tksjdh;
    }

    public void setTksjdh(String tksjdh) {
        this.tksjdh = tksjdh;
    }

    public String getTksjkd() {
        return tksjkd;
    }

    public void setTksjkd(String tksjkd) {
        this.tksjkd = tksjkd;
    }

    public String getTksjtime() {
        return tksjtime;
    }

    public void setTksjtime(String tksjtime) {
        this.tksjtime = tksjtime;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public String getCanconfirm() {
        return canconfirm;
    }

    public void setCanconfirm(String canconfirm) {
        this.canconfirm = canconfirm;
    }
}
