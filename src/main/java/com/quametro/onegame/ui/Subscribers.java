/*
 * Holds one subscriber record as plain fields, each with a getter and a setter. Nothing validates
 * or converts the values, so callers decide formats such as dateSubscribed's and the unit of
 * subscriptionPeriod.
 */
package com.quametro.onegame.ui;

public class Subscribers {

    private String mUser;
    private String mEmail;
    private String localEmail;
    private String dateSubscribed;
    /**
     * Stays 0, the int default, until setSubscriptionPeriod is called.
     */
    private int subscriptionPeriod;

    public  String getLocalEmail() {
        return localEmail;
    }

    public  void setLocalEmail(String localEmail) {
        this.localEmail = localEmail;
    }

    public String getUser() {
        return mUser;
    }

    public void setUser(String user) {
        mUser = user;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getDateSubscribed() {
        return dateSubscribed;
    }

    public void setDateSubscribed(String dateSubscribed) {
        this.dateSubscribed = dateSubscribed;
    }

    public int getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public void setSubscriptionPeriod(int subscriptionPeriod) {
        this.subscriptionPeriod = subscriptionPeriod;
    }
}
