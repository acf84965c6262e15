package com.xiaomi.glgm.gamedetail.model;

import androidx.annotation.Keep;

import java.util.Locale;

/** A game's rating: the average of its reviews' stars and how many rated it. */
@Keep
public class ScoreStatistic {
    public float average;
    public int count;

    public float getAverage() {
        return average;
    }

    public int getCount() {
        return count;
    }

    /** One decimal, e.g. "4.0". */
    public String getFormatAverage() {
        return String.format(Locale.US, "%.1f", average);
    }
}
