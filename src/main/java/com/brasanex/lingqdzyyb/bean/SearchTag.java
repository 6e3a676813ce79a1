/*
 * Public-field tag model. isSelect is set on the first tag after the tag list loads.
 */
package com.brasanex.lingqdzyyb.bean;

/**
 * 信用卡页的标签
 */
public class SearchTag {

    public int id;
    public String img;
    public boolean isSelect;
}
