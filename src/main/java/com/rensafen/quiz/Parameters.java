package com.rensafen.quiz;

/**
 * Settings and counters shared by every screen for the whole run.
 */
public class Parameters {
    /**
     * Checked before every sound played in these screens. MenuGroup's switch flips it.
     */
    public static boolean soundPlay = true;
    /** Highest unlocked level, read from the preferences when the game starts. */
    public static int level = 1;
    /** Levels finished since the start, counted for the ads between levels. */
    public static int counterLvlForAds = 0;
    /** Every this many finished levels the cross promotion shows; promo.xml's ADSCOUNT replaces it. */
    public static int CROSSPROMO_COUNT = 2;
}
