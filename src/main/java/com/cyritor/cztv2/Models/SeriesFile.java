package com.cyritor.cztv2.Models;

/** A season of a series, listed by name. */
public class SeriesFile {

    /**
     * name starts out null, so getName() returns null until something assigns it.
     */
    public String name;

    public String getName() {
        return name;
    }
}
