/*
 * Empty marker interface that BillBean and BillItemBean both implement, so either one can be held
 * under one type.
 */
package com.zd.myd.model;

public interface BillInterfaBean {
}
