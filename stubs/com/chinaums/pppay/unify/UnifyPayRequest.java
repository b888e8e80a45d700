/*
 * Stands in for the UMS (China UnionPay Merchant Services) unified pay SDK's request: the pay
 * channel ("01" WeChat mini program, "04" Alipay mini program) and the order's pay data.
 */
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
