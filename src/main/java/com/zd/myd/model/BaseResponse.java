/*
 * Empty generic class. Its type parameter is named BaseBean, so inside the class that name means
 * the parameter, not the model class.
 */
package com.zd.myd.model;

public class BaseResponse<BaseBean> {
}
