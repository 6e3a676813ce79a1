/*
 * Plain data holder for one installment of a bill. Only some fields have getters, so name, type,
 * remark, pid, coumpamount and punumsdesc can be written but not read back through the class's own
 * methods.
 */
package com.brasanex.lingqdzyyb.bean;

/**
 * 账单中的一期
 */
public class BillDetail {

    private int id;
    private String name;
    private int type;
    private String remark;
    /**
     * Stored as a double, so sums can carry binary rounding error. Format it with a fixed scale,
     * for example with Utils.roundByScale, before showing it.
     */
    private double pdamount;
    private int state;
    private String desc;
    private int nums;
    private int pid;
    private double coumpamount;
    private String punumsdesc;
    private String repdate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setCoumpamount(double coumpamount) {
        this.coumpamount = coumpamount;
    }

    public void setPunumsdesc(String punumsdesc) {
        this.punumsdesc = punumsdesc;
    }

    public String getRepdate() {
        return repdate;
    }

    public void setRepdate(String repdate) {
        this.repdate = repdate;
    }
}
