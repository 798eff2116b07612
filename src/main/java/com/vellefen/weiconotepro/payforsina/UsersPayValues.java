/*
 * Records a user's chosen pay options: a reward switch, a reward text, one of four pay-type codes
 * and a price. It also keeps the UsersPayBase that supplied the allowed settings. equals compares
 * only the four chosen values, never the UsersPayBase reference.
 */
package com.vellefen.weiconotepro.payforsina;

import com.vellefen.weiconotepro.base.utils.Utils;

import java.io.Serializable;

public class UsersPayValues implements Serializable {
    private static final long serialVersionUID = -3839884111416006854L;
    /**
     * Pay-type codes stored in mPayType; setPayType does not check that a value is one of these
     * four.
     */
    public static final int PAY_TYPE_FREE = 0;
    public static final int PAY_TYPE_MONTH = 1;
    public static final int PAY_TYPE_VIP = 2;
    public static final int PAY_TYPE_SINGLE = 3;

    private boolean mReward;
    private String mAttract;
    private int mPayType;
    private double mPrice;
    /**
     * Not part of equals, so two objects with different bases but identical choices are equal.
     */
    private UsersPayBase mUsersPayBase;

    public UsersPayValues(UsersPayBase base){
        mUsersPayBase = base;
    }

    public boolean isReward() {
        return mReward;
    }

    public void setReward(boolean mReward) {
        this.mReward = mReward;
    }

    public String getAttract() {
        return mAttract;
    }

    public void setAttract(String mAttract) {
        this.mAttract = mAttract;
    }

    public int getPayType() {
        return mPayType;
    }

    public void setPayType(int mPayType) {
        this.mPayType = mPayType;
    }

    public double getPrice() {
        return mPrice;
    }

    public void setPrice(double mPrice) {
        this.mPrice = mPrice;
    }

    public UsersPayBase getUsersPayBase() {
        return mUsersPayBase;
    }

    public void setUsersPayBase(UsersPayBase mUsersPayBase) {
        this.mUsersPayBase = mUsersPayBase;
    }

    @Override
    public boolean equals(Object o) {
        // Starts true so the same-reference branch needs no body and falls straight to the return.
        boolean result = true;
        if (this == o) {

        } else if (!(o instanceof UsersPayValues)) {
            result = false;
        } else {
            UsersPayValues destValues = (UsersPayValues) o;
            // Fields are checked in order and the first mismatch sets false; later checks are then
            // skipped.
            if (destValues.isReward() != mReward) {
                result = false;
            } else if (!Utils.compareString(destValues.getAttract(), mAttract)) {
                result = false;
            } else if (destValues.getPayType() != mPayType) {
                result = false;
            } else if (destValues.getPrice() != mPrice) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "UsersPayValues{" +
                "mReward=" + mReward +
                ", mAttract='" + mAttract + '\'' +
                ", mPayType=" + mPayType +
                ", mPrice=" + mPrice +
                ", mUsersPayBase=" + mUsersPayBase +
                '}';
    }
}
