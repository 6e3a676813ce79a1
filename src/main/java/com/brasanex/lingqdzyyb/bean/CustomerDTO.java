/*
 * Holds the user's asset and credit answers as six long option indexes. LoginActivity saves it to
 * shared preferences as JSON, and MainActivity restores it from there.
 */
package com.brasanex.lingqdzyyb.bean;

/**
 * 用户的资产与信用信息，各项为选项序号，0 表示未选择
 */
public class CustomerDTO {

    private long haveCreditCard;
    private long housePropety;
    private long carPropety;
    private long companyType;
    private long haveLoan;
    private long creditCase;

    /**
     * Returns the long option index despite the is prefix, so callers compare numbers rather than
     * test a boolean.
     */
    public long isHaveCreditCard() {
        return haveCreditCard;
    }

    public void setHaveCreditCard(long haveCreditCard) {
        this.haveCreditCard = haveCreditCard;
    }

    public long getHousePropety() {
        return housePropety;
    }

    public void setHousePropety(long housePropety) {
        this.housePropety = housePropety;
    }

    public long getCarPropety() {
        return carPropety;
    }

    public void setCarPropety(long carPropety) {
        this.carPropety = carPropety;
    }

    public long getCompanyType() {
        return companyType;
    }

    public void setCompanyType(long companyType) {
        this.companyType = companyType;
    }

    /**
     * Also a long index behind an is-style name.
     */
    public long isHaveLoan() {
        return haveLoan;
    }

    public void setHaveLoan(long haveLoan) {
        this.haveLoan = haveLoan;
    }

    public long getCreditCase() {
        return creditCase;
    }

    public void setCreditCase(long creditCase) {
        this.creditCase = creditCase;
    }
}
