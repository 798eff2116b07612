/*
 * Holds pay and reward settings read from a JSON object. The outer object reads two integer enable
 * flags and builds the nested Pay or Reward section only when its flag equals 1 and the matching
 * key is present. Otherwise that section stays null. Pay carries single-purchase price bounds, a
 * default price and a vip flag. Reward carries a text and a maximum length for it. All three
 * extend JsonDataObject, receive a raw string or object through their constructors, and override
 * initFromJsonObject to fill their fields and return themselves.
 */
package com.vellefen.weiconotepro.payforsina;

import java.io.Serializable;

import org.json.JSONObject;

public class UsersPayBase extends JsonDataObject implements Serializable {

    /**
     * Kept fixed so serialized instances stay readable while this value is unchanged.
     */
    private static final long serialVersionUID = -5588183159734339054L;
    /**
     * Only the value 1 causes pay to be read; any other value leaves pay null.
     */
    private int pay_enable;
    private Pay pay;

    /**
     * Only the value 1 causes reward to be read; any other value leaves reward null.
     */
    private int reward_enable;
    private Reward reward;

    public UsersPayBase() {
    }

    public UsersPayBase(String jsonStr) throws Exception {
        super(jsonStr);
    }

    public UsersPayBase(JSONObject jsonObj) throws Exception {
        super(jsonObj);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObj) throws Exception {
        // optInt yields 0 when the key is missing or not numeric, so an absent flag counts as
        // disabled.
        pay_enable = jsonObj.optInt("pay_enable");
        // Both conditions must hold: {"pay_enable":1} without "pay" leaves pay null, and so does
        // {"pay_enable":0,"pay":{...}}.
        if (pay_enable == 1 && jsonObj.has("pay")) pay = new Pay(jsonObj.optJSONObject("pay"));
        reward_enable = jsonObj.optInt("reward_enable");
        // Same rule as for pay: the reward object is built only when reward_enable is 1 and
        // "reward" exists.
        if (reward_enable == 1 && jsonObj.has("reward")) reward = new Reward(jsonObj.optJSONObject("reward"));
        return this;
    }

    public int getPay_enable() {
        return pay_enable;
    }

    public void setPay_enable(int pay_enable) {
        this.pay_enable = pay_enable;
    }

    /**
     * Returns null unless initFromJsonObject saw pay_enable 1 with a "pay" key, or setPay was
     * called.
     */
    public Pay getPay() {
        return pay;
    }

    public void setPay(Pay pay) {
        this.pay = pay;
    }

    public int getReward_enable() {
        return reward_enable;
    }

    public void setReward_enable(int reward_enable) {
        this.reward_enable = reward_enable;
    }

    /**
     * Returns null under the same conditions as getPay, applied to the reward flag and key.
     */
    public Reward getReward() {
        return reward;
    }

    public void setReward(Reward reward) {
        this.reward = reward;
    }

    @Override
    public String toString() {
        return "UsersPayBase{" +
                "pay_enable=" + pay_enable +
                ", pay=" + pay +
                ", reward_enable=" + reward_enable +
                ", reward=" + reward +
                '}';
    }

    /**
     * Nested section with the single-purchase price bounds, the default price and the vip and
     * single flags, filled from the "pay" object.
     */
    public static class Pay extends JsonDataObject implements Serializable {
        private static final long serialVersionUID = -6981295446171353052L;
        private int vip_enable;
        private int single_enable;
        private double min_single_price;
        private double max_single_price;
        private double single_default_price;

        private double month_price;//月度vip的单价

        public Pay() {
        }

        public Pay(String jsonStr) throws Exception {
            super(jsonStr);
        }

        public Pay(JSONObject jsonObj) throws Exception {
            super(jsonObj);
        }

        @Override
        public JsonDataObject initFromJsonObject(JSONObject jsonObj) throws Exception {
            // Missing or non-numeric flags become 0.
            vip_enable = jsonObj.optInt("vip_enable");
            single_enable = jsonObj.optInt("single_enable");
            min_single_price = jsonObj.optDouble("min_single_price", 0);
            // Missing bounds fall back to 0 for the minimum and 9999999.99 for the maximum, so an
            // empty object gives the range 0 to 9999999.99 with a default price of 0.
            max_single_price = jsonObj.optDouble("max_single_price", 9999999.99);
            single_default_price = jsonObj.optDouble("single_default_price", 0);
            return this;
        }

        public int getVip_enable() {
            return vip_enable;
        }

        public void setVip_enable(int vip_enable) {
            this.vip_enable = vip_enable;
        }

        public int getSingle_enable() {
            return single_enable;
        }

        public void setSingle_enable(int single_enable) {
            this.single_enable = single_enable;
        }

        public double getMin_single_price() {
            return min_single_price;
        }

        public void setMin_single_price(double min_single_price) {
            this.min_single_price = min_single_price;
        }

        public double getMax_single_price() {
            return max_single_price;
        }

        public void setMax_single_price(double max_single_price) {
            this.max_single_price = max_single_price;
        }

        public double getSingle_default_price() {
            return single_default_price;
        }

        public void setSingle_default_price(double single_default_price) {
            this.single_default_price = single_default_price;
        }

        public double getMonth_price() {
            return month_price;
        }

        public void setMonth_price(double month_price) {
            this.month_price = month_price;
        }

        @Override
        public String toString() {
            return "Pay{" +
                    "vip_enable=" + vip_enable +
                    ", single_enable=" + single_enable +
                    ", min_single_price=" + min_single_price +
                    ", max_single_price=" + max_single_price +
                    ", single_default_price=" + single_default_price +
                    ", month_price=" + month_price +
                    '}';
        }
    }

    /**
     * Nested section with a text and its maximum length, filled from the "reward" object.
     */
    public static class Reward extends JsonDataObject implements Serializable {
        private static final long serialVersionUID = 8178059180733235799L;
        private String attract;
        private int max_attract_length;

        public Reward() {
        }

        public Reward(JSONObject jsonObj) throws Exception {
            super(jsonObj);
        }

        public Reward(String jsonStr) throws Exception {
            super(jsonStr);
        }

        @Override
        public JsonDataObject initFromJsonObject(JSONObject jsonObj) throws Exception {
            // optString yields an empty string rather than null when the key is absent, so attract
            // is non-null after parsing.
            attract = jsonObj.optString("attract");
            // Missing length becomes 0.
            max_attract_length = jsonObj.optInt("max_attract_length");
            return this;
        }

        public String getAttract() {
            return attract;
        }

        public void setAttract(String attract) {
            this.attract = attract;
        }

        public int getMax_attract_length() {
            return max_attract_length;
        }

        public void setMax_attract_length(int max_attract_length) {
            this.max_attract_length = max_attract_length;
        }

        @Override
        public String toString() {
            return "Reward{" +
                    "attract='" + attract + '\'' +
                    ", max_attract_length=" + max_attract_length +
                    '}';
        }
    }
}
