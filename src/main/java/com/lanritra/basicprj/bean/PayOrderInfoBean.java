/*
 * Game-side order passed to csdkPay with a DeepCreateResponse; ChannelSDKTest sees amount 600 and
 * the product name reach recharge unchanged.
 */
package com.lanritra.basicprj.bean;

public class PayOrderInfoBean {
    private int amount;
    private String productName;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
