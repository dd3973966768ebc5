/*
 * Holds AccountId, FeesAmount and InterestAmount all as Strings, so callers must parse the amounts
 * before doing any arithmetic and must handle null for values never set.
 */
package com.galrenor.moj.bean;

public class Interest {

    private String AccountId, FeesAmount, InterestAmount;

    public String getAccountId() {
        return AccountId;
    }

    public String getFeesAmount() {
        return FeesAmount;
    }

    public String getInterestAmount() {
        return InterestAmount;
    }

    public void setAccountId(String accountId) {
        AccountId = accountId;
    }

    public void setFeesAmount(String feesAmount) {
        FeesAmount = feesAmount;
    }

    public void setInterestAmount(String interestAmount) {
        InterestAmount = interestAmount;
    }

}
