/*
 * Groups the length and area units as two enums. Each constant carries only a fixed display label,
 * so the unit's enum name identifies it in code and the label is what is written out.
 */
package com.pellelio.simplegeotools.Utils;

/**
 * Units of length and area used by the conversions in GeoFunctions and by the measurement values
 * {@link Distance} and {@link Area}.
 */
public class Units {

    /**
     * Area units. The label is the short symbol written next to a value, for example "ha".
     */
    public enum AreaUnits {
        M2("m\u00b2"),
        A("a"),
        HA("ha"),
        KM2("km\u00b2"),
        MI2("mi\u00b2"),
        AC("ac"),
        FT2("ft\u00b2"),
        NMI2("NM\u00b2"),
        SAZ2("sazhen\u00b2");

        private final String label;

        AreaUnits(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Length units: metre, yard, kilometre, statute mile, foot, nautical mile and Russian sazhen.
     * The label is the short symbol written next to a value, for example "ft".
     */
    public enum LinearUnits {
        /**
         * The settings test in this document shows these seven labels, in this declaration order,
         * as the length choices and selects kilometres by the enum name KM.
         */
        M("m"), YARD("yd"), KM("km"), MILE("mi"), FEET("ft"), NMILE("NM"), SAZ("sazhen");

        private final String label;

        LinearUnits(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }
}
