package com.ralveren.sl.views.lljjcoder.Interface;

import com.ralveren.sl.views.lljjcoder.bean.CityBean;
import com.ralveren.sl.views.lljjcoder.bean.DistrictBean;
import com.ralveren.sl.views.lljjcoder.bean.ProvinceBean;

/**
 * Result of the city picker. With the province-city wheel the district is null.
 */
public interface OnCityItemClickListener {
    void onSelected(ProvinceBean province, CityBean city, DistrictBean district);

    void onCancel();
}
