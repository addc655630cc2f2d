/*
 * Models one international dial-in entry from the conference module: iso, city, city code, country
 * and a phone number stored under each charge name. getNumbers turns the entry into zero, one or
 * two Number values, one for each charge whose field is non-empty. Number carries those fields for
 * display and comparison, and both Number and the entry itself compare by location codes rather
 * than by display text.
 */
package com.rentera.client.models;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.chime.R;
import com.rentera.client.xbridge.XBridge;

@RenteraModelProperties(remoteType="international_dialin_info", resourcePath ="/international_dialin_info")
public class InternationalDialin extends RenteraModel {

    /**
     * Together with DEFAULT_DIALIN_CHARGE, this builds Number.DEFAULT.
     */
    public static final String DEFAULT_DIALIN_ISO = "us";

    public static final Charge DEFAULT_DIALIN_CHARGE = Charge.toll;

    public static final String ATTR_ISO = "iso";

    public static final String ATTR_CITY = "city";

    public static final String ATTR_CITY_CODE = "city_code";

    public static final String ATTR_COUNTRY = "country";

    /**
     * Constant names double as data keys in getToll, getTollFree, getNumbers and MeetingDialIn, so
     * renaming one changes which field is read.
     */
    public enum Charge {
        toll,
        toll_free
    }

    /**
     * Holds one dialable option: where it is and how it is charged, not the phone number itself.
     */
    public static class Number {
        public String country;
        public String city;
        public String cityCode;
        public String iso;
        public Charge charge;

        private static final String FORMAT_WITHOUT_CITY = "%s";
        private static final String FORMAT_WITH_CITY = "%s (%s)";

        /**
         * Has iso us, toll charge and empty country, city and city code.
         */
        public static Number DEFAULT = new Number(DEFAULT_DIALIN_ISO, DEFAULT_DIALIN_CHARGE);

        public Number(String iso, Charge charge) {
            // The shorter constructors fill the fields they omit with empty strings, not null.
            this(iso, "", charge);
        }

        public Number(String iso, String cityCode, Charge charge) {
            this("", iso, "", cityCode, charge);
        }

        public Number(String country, String iso, String city, String cityCode, Charge charge) {
            this.iso = iso;
            this.country = country;
            this.city = city;
            this.cityCode = cityCode;
            this.charge = charge;
        }

        public String toString(Context context) {
            String descriptor;

            // Example: country France with city Paris gives France (Paris); an empty city gives
            // just France.
            if(TextUtils.isEmpty(this.city)) {
                descriptor = String.format(FORMAT_WITHOUT_CITY, this.country);
            } else {
                descriptor = String.format(FORMAT_WITH_CITY, this.country, this.city);
            }

            // Only toll_free changes the text, wrapping it in a localized string; toll keeps the
            // plain descriptor.
            switch (this.charge) {
                case toll_free:
                    descriptor = context.getString(R.string.international_dialin_item_toll_free, descriptor);
                    break;
            }

            return descriptor;
        }

        @Override
        public boolean equals(Object obj) {
            // Country and city are ignored, so two options with the same iso, city code and charge
            // are equal even if their names differ.
            if(obj instanceof Number) {
                Number number = (Number) obj;
                return this.iso.equals(number.iso) && this.cityCode.equals(number.cityCode) &&
                        this.charge == number.charge;
            }
            return false;
        }
    }

    public InternationalDialin() {
        super(XBridge.Module.CONFERENCE_MODULE);
    }

    public String getIso() {
        return data.getString(ATTR_ISO);
    }

    public String getToll() {
        return data.getString(Charge.toll.name());
    }

    public String getTollFree() {
        return data.getString(Charge.toll_free.name());
    }

    public String getCity() {
        return data.getString(ATTR_CITY);
    }

    public String getCityCode() {
        return data.getString(ATTR_CITY_CODE);
    }

    public String getCountry() {
        return data.getString(ATTR_COUNTRY);
    }

    public Number[] getNumbers() {
        int count = 0;

        // toll
        boolean hasToll = !TextUtils.isEmpty(data.getString(Charge.toll.name()));
        if(hasToll) {
            count++;
        }

        //tollfree
        boolean hasTollFree = !TextUtils.isEmpty(data.getString(Charge.toll_free.name()));
        if(hasTollFree) {
            count++;
        }
        // Sized by how many charge fields are non-empty, so the array never holds null slots.
        Number[] numbers = new Number[count];

        if(hasToll) {
            numbers[0] = new Number(this.getCountry(), this.getIso(), this.getCity(), this.getCityCode(), Charge.toll);
        }
        if(hasTollFree) {
            // Trace: with both fields set, the length is 2, so toll sits at 0 and toll-free at 1.
            // With only toll-free set, the length is 1, so length - 1 puts it at 0. With neither
            // set, an empty array is returned.
            numbers[numbers.length - 1] = new Number(this.getCountry(), this.getIso(), this.getCity(), this.getCityCode(), Charge.toll_free);
        }

        return numbers;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof InternationalDialin) {
            InternationalDialin dialin = (InternationalDialin) obj;
            // Matches on iso and city code only, so entries that differ just in their numbers or
            // names compare equal.
            return this.getIso().equals(dialin.getIso()) && this.getCityCode().equals(dialin.getCityCode());
        }
        return false;
    }
}
