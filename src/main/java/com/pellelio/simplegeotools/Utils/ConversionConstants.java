/*
 * Holds conversion factors as static constants. Each unit has a factor into metres or square
 * metres, and the reverse factor is its reciprocal. Converting between two units means multiplying
 * by the first unit's factor into metres, then by the second unit's reverse factor.
 */
package com.pellelio.simplegeotools.Utils;

/**
 * Exact factors between metres or square metres and the other units of {@link Units}.
 * International yard, foot and statute mile, international nautical mile (1852 m), Russian
 * sazhen of 7 feet (2.1336 m), international acre (4046.8564224 m²).
 */
public class ConversionConstants {

    // length
    public static final double YardsToMeters = 0.9144;
    public static final double KmToMeters = 1000;
    public static final double MileToMeters = 1609.344;
    public static final double FeetToMeters = 0.3048;
    public static final double NauticalMileToMeters = 1852;
    public static final double SazhenToMeters = 2.1336;

    /**
     * Reverse factors are computed as 1 / x, so they are rounded doubles; for example metersToFeet
     * = 1 / 0.3048 ≈ 3.2808399.
     */
    public static final double metersToYards = 1 / YardsToMeters;
    public static final double metersToKm = 1 / KmToMeters;
    public static final double metersToMile = 1 / MileToMeters;
    public static final double metersToFeet = 1 / FeetToMeters;
    public static final double metersToNauticalMile = 1 / NauticalMileToMeters;
    public static final double metersToSazhen = 1 / SazhenToMeters;

    // area
    public static final double AreToM2 = 100;
    public static final double HaToM2 = 10000;
    public static final double Km2ToM2 = 1000000;
    /**
     * Square-unit factors are the squares of the length factors, so both stay consistent: Mi2ToM2
     * = 1609.344² = 2589988.110336 m² and Ft2ToM2 = 0.3048² = 0.09290304 m².
     */
    public static final double Mi2ToM2 = MileToMeters * MileToMeters;
    /**
     * The acre is given directly rather than derived from a length.
     */
    public static final double AcreToM2 = 4046.8564224;
    public static final double Ft2ToM2 = FeetToMeters * FeetToMeters;
    public static final double NMi2ToM2 = NauticalMileToMeters * NauticalMileToMeters;
    public static final double SAZ2ToM2 = SazhenToMeters * SazhenToMeters;

    public static final double m2ToAre = 1 / AreToM2;
    public static final double m2ToHa = 1 / HaToM2;
    public static final double m2ToKm2 = 1 / Km2ToM2;
    public static final double m2ToMi2 = 1 / Mi2ToM2;
    public static final double m2ToAcre = 1 / AcreToM2;
    public static final double m2ToFt2 = 1 / Ft2ToM2;
    public static final double m2ToNMi2 = 1 / NMi2ToM2;
    public static final double m2ToSAZ2 = 1 / SAZ2ToM2;
}
