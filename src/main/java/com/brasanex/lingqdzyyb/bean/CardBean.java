/*
 * Public-field row model for the card list. Any code can write its fields directly, and a row kind
 * leaves fields it does not use at their defaults.
 */
package com.brasanex.lingqdzyyb.bean;

/**
 * 信用卡列表的一行：type 0 标题，1 信用卡，2 热门信用卡
 */
public class CardBean {

    public int type;
    public int id;
    public String name;
    public String img;
    public String tag;
    public String applyCount;
    public String monthRate;
    public String url;
    public int flag;
    public int currentCategoryId;
    public int currentTagId;
}
