/*
 * Groups seven profile sections that are returned together: rel, edu, tel, email, net, work and
 * money. Each section is its own bean type bound to a JSON key of the same name. Each getter
 * returns the section as parsed, or null if its key was missing.
 */
package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MoreInfoBean extends BaseBean {
    @SerializedName("rel")
    @Expose
    private RelInfoBean rel;
    @SerializedName("edu")
    @Expose
    private EduInfoBean edu;
    @SerializedName("tel")
    @Expose
    private TelInfoBean tel;
    @SerializedName("email")
    @Expose
    private EmailInfoBean email;
    @SerializedName("net")
    @Expose
    private NetInfoBean net;
    @SerializedName("work")
    @Expose
    private WorkInfoBean work;
    /**
     * The key money maps to an AssetsInfoBean, so the JSON name and the type name differ here. The
     * other six sections pair a key with a type named after it.
     */
    @SerializedName("money")
    @Expose
    private AssetsInfoBean money;

    public RelInfoBean getRel() {
        return rel;
    }

    public void setRel(RelInfoBean rel) {
        this.rel = rel;
    }

    public EduInfoBean getEdu() {
        return edu;
    }

    public void setEdu(EduInfoBean edu) {
        this.edu = edu;
    }

    public TelInfoBean getTel() {
        return tel;
    }

    public void setTel(TelInfoBean tel) {
        this.tel = tel;
    }

    public EmailInfoBean getEmail() {
        return email;
    }

    public void setEmail(EmailInfoBean email) {
        this.email = email;
    }

    public NetInfoBean getNet() {
        return net;
    }

    public void setNet(NetInfoBean net) {
        this.net = net;
    }

    public WorkInfoBean getWork() {
        return work;
    }

    public void setWork(WorkInfoBean work) {
        this.work = work;
    }

    public AssetsInfoBean getMoney() {
        return money;
    }

    public void setMoney(AssetsInfoBean money) {
        this.money = money;
    }


}
