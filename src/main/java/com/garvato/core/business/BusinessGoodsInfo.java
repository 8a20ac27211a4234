/*
 * Serializable goods record whose string fields start as empty strings rather than null.
 */
package com.garvato.core.business;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class BusinessGoodsInfo implements Serializable {
    public String itemId = "";
    public String title = "";
    public String price = "";
    public String httpsPicUrl = "";
    public String picUrl = "";
    public String pid = "";
    public String pidLink = "";
    public int jumpType;
    public String adId = "";
    public String taoToken = "";//口令
    public String alimamaLink = "";
    public int isHot ;
    public long num;
    public double realCommission; //实际佣金
    public long volume;
    public int mallType;
    /**
     * mallType values can be compared against MALL_TYPE_TB, which holds 1.
     */
    public static int MALL_TYPE_TB = 1;
    public String shareLink = "";//分享的链接地址

    public int isSelected;//是否选中;
    public int status;
    public boolean isRecommending; //当前商品是否正在推荐
    public int viewType;

    /**
     * True only when status is 1 and the isRecommending flag is set; either one alone gives false.
     */
    public boolean isRecommending(){
    		return status == 1 && isRecommending;
    }
}
