/*
 * Static holder for the current customer. Login and MainActivity's start write it, and the capital
 * tab reads it before opening.
 */
package com.brasanex.lingqdzyyb.bean;

/**
 * 全局数据：当前登录的用户，未登录时为 null
 */
public class GloData {

    private static CustomerDTO customerDTO;

    public static CustomerDTO getCustomerDTO() {
        return customerDTO;
    }

    public static void setCustomerDTO(CustomerDTO customerDTO) {
        GloData.customerDTO = customerDTO;
    }
}
