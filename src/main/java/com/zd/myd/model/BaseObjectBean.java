/*
 * Generic response body whose doc field holds a single object of type T. @SerializedName and
 * @Expose tie it to the JSON key "doc".
 */
package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseObjectBean<T> extends BaseBean {
    @Expose
    @SerializedName("doc")
    private T doc;

    public T getDoc() {
        return doc;
    }

    public void setDoc(T doc) {
        this.doc = doc;
    }
}
