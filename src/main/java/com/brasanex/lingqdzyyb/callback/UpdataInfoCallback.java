/*
 * Declares a single callback method that hands a CustomerDTO to whoever implements it.
 */
package com.brasanex.lingqdzyyb.callback;

import com.brasanex.lingqdzyyb.bean.CustomerDTO;

public interface UpdataInfoCallback {
    public void getCustomerDTO(CustomerDTO cts);
}
