/*
 * Plain holder for a labelled amount with its fee and discount, all stored as long values. Every
 * setter returns this, so values can be set in one chained expression, e.g. new
 * InstallmentAmount().setLabel(l).setAmount(a).setFee(f).
 */
package com.norlatix.installment.model;

public class InstallmentAmount {

    private String label;
    private long amount;
    private long fee;
    private long discount;


    public InstallmentAmount setLabel(String label) {
        this.label = label;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public InstallmentAmount setAmount(long amount) {
        this.amount = amount;
        return this;
    }

    public long getAmount() {
        return amount;
    }

    public long getDiscount() {
        return discount;
    }

    public InstallmentAmount setFee(long fee) {
        this.fee = fee;
        return this;
    }

    public long getFee() {
        return fee;
    }

    public InstallmentAmount setDiscount(long discount) {
        this.discount = discount;
        return this;
    }
}
