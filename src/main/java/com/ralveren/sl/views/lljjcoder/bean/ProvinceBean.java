package com.ralveren.sl.views.lljjcoder.bean;

import java.util.List;

/**
 * A province of the city data file, with its cities. Field names are the file's JSON keys.
 */
public class ProvinceBean {
    private String id;
    private String name;
    private List<CityBean> cityList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }
}
