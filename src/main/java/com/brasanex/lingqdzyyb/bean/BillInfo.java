/*
 * Plain data holder for one bill in the bill list. It shares most fields with BillDetail but adds
 * img and drops coumpamount and punumsdesc. remark, nums and pid have setters only.
 */
package com.brasanex.lingqdzyyb.bean;

/**
 * 账单列表中的一笔账单
 */
public class BillInfo {

    private int id;
    private String name;
    private int type;
    private String remark;
    /**
     * A double like BillDetail's amount, so format it with a fixed scale before display.
     */
    private double pdamount;
    private int state;
    private String desc;
    private int nums;
    private int pid;
    private String img;
    private String repdate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getPdamount() {
        return pdamount;
    }

    public void setPdamount(double pdamount) {
        this.pdamount = pdamount;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getRepdate() {
        return repdate;
    }

    public void setRepdate(String repdate) {
        this.repdate = repdate;
    }
}
