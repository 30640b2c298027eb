package com.ralveren.sl.views.lljjcoder.bean;

/**
 * A city of the city data file. The id is numeric text, the value stored as the user's city.
 */
public class CityBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
