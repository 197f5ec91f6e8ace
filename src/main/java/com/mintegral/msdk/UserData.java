/*
 * Holds optional user attributes and converts them to and from a JSON string. Unset numbers stay
 * null and unset coordinates hold -1000, and toJson leaves both out, while fromJson rebuilds each
 * present key through the setters, so a round trip keeps only the fields that were set. equals and
 * hashCode cover all five fields.
 */
package com.mintegral.msdk;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Describe: User data structure</p>
 *
 */
public class UserData {
    // Gender
    private Integer gender;
    // Age
    private Integer age;
    // pay
    private Integer pay;
    // Location
    private UserData.GpsLocation gps;
    // Custom data
    private String custom;

    /**
     * Structured data to Json data
     *
     * @param userData 要转换的源数据
     * @return the JSON string, or null if there is nothing to write
     */
    public static String toJson(UserData userData) {
        // A null argument gives null, the same result as an object with nothing to write.
        if (null == userData) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // Keys are added in this order; if one put throws, the catch keeps the keys already
            // added and skips the rest, e.g. a NaN latitude is rejected by org.json, so gender,
            // age and pay survive while gps and custom are dropped.
            if (userData.gender != null) {
                jsonObject.put("gender", userData.gender);
            }
            if (userData.age != null) {
                jsonObject.put("age", userData.age);
            }

            if (userData.pay != null) {
                jsonObject.put("pay", userData.pay);
            }

            // The gps object is written even when both coordinates are -1000 and nothing goes into
            // it, so a GpsLocation left at its defaults still produces {"gps":{}}.
            if (userData.gps != null) {
                JSONObject j = new JSONObject();
                if (userData.gps.getLatitude() != -1000) {
                    j.put("lat", userData.gps.getLatitude());
                }
                if (userData.gps.getLongitude() != -1000) {
                    j.put("lng", userData.gps.getLongitude());
                }
                jsonObject.put("gps", j);
            }
            if (!TextUtils.isEmpty(userData.custom)) {
                jsonObject.put("custom", userData.custom);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With no fields set, e.g. an untouched new UserData(), nothing was added and the result
        // is null rather than an empty JSON object.
        if (jsonObject.length() == 0) {
            return null;
        }

        return jsonObject.toString();
    }

    /**
     * Json data into structured data
     *
     * @param jStrData The source json string data
     * @return the parsed data, or null if the input is empty or not valid JSON
     */
    public static UserData fromJson(String jStrData) {
        UserData uData = null;
        // Null or empty input returns null, and so does text that is not a JSON object, because
        // the constructor throws before uData is assigned.
        if (!TextUtils.isEmpty(jStrData)) {
            try {
                JSONObject jsonObject = new JSONObject(jStrData);
                uData = new UserData();

                // has() only checks that the key exists; optInt turns a value that cannot be read
                // as a number into 0, so {"age":"abc"} yields age 0 instead of leaving age unset.
                if (jsonObject.has("age")) {
                    uData.setAge(jsonObject.optInt("age"));
                }

                if (jsonObject.has("gender")) {
                    uData.setGender(jsonObject.optInt("gender"));
                }

                if (jsonObject.has("pay")) {
                    uData.setPay(jsonObject.optInt("pay"));
                }

                if (jsonObject.has("custom")) {
                    uData.setCustom(jsonObject.optString("custom"));
                }

                // optJSONObject returns null when gps is missing or not an object; a missing lat
                // or lng falls back to -1000, the same marker toJson omits.
                JSONObject j = jsonObject.optJSONObject("gps");
                if (j != null) {
                    UserData.GpsLocation gps = new GpsLocation();
                    gps.setLatitude(j.optDouble("lat", -1000));
                    gps.setLongitude(j.optDouble("lng", -1000));
                    uData.gps = gps;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return uData;
    }

    /**
     * Set latitude
     *
     * @param latitude
     */
    public void setLatitude(double latitude) {
        // Creates the location on first use; the other coordinate stays at -1000, so toJson writes
        // only the one that was set.
        if (this.gps == null) {
            this.gps = new UserData.GpsLocation();
        }
        this.gps.setLatitude(latitude);
    }

    /**
     * Set longitude
     *
     * @param longitude
     */
    public void setLongitude(double longitude) {
        if (this.gps == null) {
            this.gps = new UserData.GpsLocation();
        }
        this.gps.setLongitude(longitude);
    }

    /**
     * Set gender
     *
     * @param gender
     */
    public void setGender(int gender) {
        // Boxing makes the field non-null, which is how toJson tells a set value of 0 from an
        // unset one.
        this.gender = Integer.valueOf(gender);
    }

    /**
     * Set age
     *
     * @param age
     */
    public void setAge(int age) {
        this.age = Integer.valueOf(age);
    }

    /**
     * Set pay
     *
     * @param pay
     */
    public void setPay(int pay) {
        this.pay = Integer.valueOf(pay);
    }

    /**
     * Set custom
     *
     * @param custom
     */
    public void setCustom(String custom) {
        this.custom = custom;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            UserData uData = (UserData) o;
            // Each field pair counts as equal when both are null or equal by equals; the first
            // differing field ends the comparison.
            if (this.gender != null ? !this.gender.equals(uData.gender) : uData.gender != null) {
                return false;
            } else if (this.age != null ? !this.age.equals(uData.age) : uData.age != null) {
                return false;
            } else if (this.pay != null ? !this.pay.equals(uData.pay) : uData.pay != null) {
                return false;
            } else if (this.gps != null ? !this.gps.equals(uData.gps) : uData.gps != null) {
                return false;
            } else {
                return this.custom != null ? this.custom.equals(uData.custom) : uData.custom == null;
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Combines the same five fields as equals with multiplier 31, using 0 for each null, so
        // equal objects get equal hashes.
        int result = this.gender != null ? this.gender.hashCode() : 0;
        result = 31 * result + (this.age != null ? this.age.hashCode() : 0);
        result = 31 * result + (this.pay != null ? this.pay.hashCode() : 0);
        result = 31 * result + (this.gps != null ? this.gps.hashCode() : 0);
        result = 31 * result + (this.custom != null ? this.custom.hashCode() : 0);
        return result;
    }

    public String toString() {
        return "MIntegralUser{gender=" + this.gender +
                ", age=" + this.age +
                ", pay=" + this.pay +
                ", gps=" + this.gps +
                ", custom='" + this.custom + '\'' +
                '}';
    }

    /**
     * <p>Describe: Structure for user location data</p>
     */
    public static final class GpsLocation {
        // Latitude
        private double lat;
        // Longitude
        private double lng;

        public GpsLocation() {
            // -1000 lies outside any valid latitude or longitude and serves as the not-set marker
            // that toJson and fromJson check for.
            this.lat = -1000.0D;
            this.lng = -1000.0D;
        }

        public final double getLatitude() {
            return this.lat;
        }

        public final void setLatitude(double lat) {
            this.lat = lat;
        }

        public final double getLongitude() {
            return this.lng;
        }

        public final void setLongitude(double lng) {
            this.lng = lng;
        }

        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (o != null && this.getClass() == o.getClass()) {
                UserData.GpsLocation gps = (UserData.GpsLocation) o;
                // Double.compare treats two NaN values as equal and 0.0 and -0.0 as different,
                // which keeps equals in step with hashCode.
                if (Double.compare(gps.lat, this.lat) != 0) {
                    return false;
                } else {
                    return Double.compare(gps.lng, this.lng) == 0;
                }
            } else {
                return false;
            }
        }

        public final int hashCode() {
            long temp = Double.doubleToLongBits(this.lat);
            int result = (int) (temp ^ temp >>> 32);
            temp = Double.doubleToLongBits(this.lng);
            result = 31 * result + (int) (temp ^ temp >>> 32);
            return result;
        }

        public final String toString() {
            return "GPS{lat=" + this.lat + ", lng=" + this.lng + '}';
        }
    }
}
