/*
 * Loads the province and city list from a JSON asset with Gson once in init, then each
 * showCityPicker call builds a filtered copy of that list, finds the default city in it, and shows
 * two NumberPicker wheels in an AlertDialog whose buttons report to the listener. The context
 * stored by init is used to build the wheels and the dialog, so init must run before
 * showCityPicker, and setConfig and the listener should be set before it too. getCityForId reads
 * the same loaded list to turn a stored city id back into a label.
 */
package com.ralveren.sl.views.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralveren.sl.views.lljjcoder.Interface.OnCityItemClickListener;
import com.ralveren.sl.views.lljjcoder.bean.CityBean;
import com.ralveren.sl.views.lljjcoder.bean.ProvinceBean;
import com.ralveren.sl.views.lljjcoder.citywheel.CityConfig;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Province and city picker over assets/city_data.json, shown as a dialog with two wheels.
 */
public class CityPickerView {
    /**
     * Opened from the context's assets in init and parsed as a JSON array of provinces.
     */
    private static final String DATA_FILE = "city_data.json";
    // Taiwan, Hong Kong and Macau, left out unless the config shows them.
    private static final List<String> GAT_IDS = Arrays.asList("710000", "810000", "820000");

    /**
     * Stored by init and later used for the pickers, the layout and the dialog.
     */
    private Context context;
    /**
     * Stays empty until init parses the asset.
     */
    private List<ProvinceBean> provinceList = new ArrayList<>();
    /**
     * Builder defaults apply when setConfig is never called: default city id 0, both wheels
     * cyclic, and Taiwan, Hong Kong and Macau shown.
     */
    private CityConfig config = new CityConfig.Builder().build();
    /**
     * Every dialog button and the cancel callback call this without a null check.
     */
    private OnCityItemClickListener listener;

    /**
     * Reads the city data. The context also hosts the dialog, so it should be an activity.
     */
    public void init(Context context) {
        this.context = context;
        try {
            InputStreamReader reader = new InputStreamReader(context.getAssets().open(DATA_FILE), "UTF-8");
            // The TypeToken keeps the generic List<ProvinceBean> type so Gson fills real
            // ProvinceBean and CityBean objects.
            provinceList = new Gson().fromJson(reader, new TypeToken<List<ProvinceBean>>() {
            }.getType());
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "Province City" for the city with this id, or "" if no city has it.
     */
    public String getCityForId(int cityId) {
        // The scan is linear over every province and ignores isShowGAT, so a hidden region's city
        // still gets a label; the first match wins.
        for (ProvinceBean province : provinceList) {
            for (CityBean city : province.getCityList()) {
                // Ids are stored as text, so the int is compared through its string form, for
                // example 110100 becomes "110100".
                if (String.valueOf(cityId).equals(city.getId())) {
                    return province.getName() + " " + city.getName();
                }
            }
        }
        return "";
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * OK reports the province and city shown; Cancel, back or an outside touch reports onCancel.
     */
    public void showCityPicker() {
        // This local filtered list is what the wheel positions index into, and the dialog
        // callbacks capture it, so provinceList itself is never indexed by a wheel.
        final List<ProvinceBean> provinces = new ArrayList<>();
        int provinceIndex = 0;
        int cityIndex = 0;
        for (ProvinceBean province : provinceList) {
            if (!config.isShowGAT() && GAT_IDS.contains(province.getId())) {
                continue;
            }
            List<CityBean> cities = province.getCityList();
            for (int i = 0; i < cities.size(); i++) {
                if (String.valueOf(config.getDefaultCityId()).equals(cities.get(i).getId())) {
                    // The index is read before the province is added, so it equals the position
                    // the province is about to take. If the default city is in the third kept
                    // province, provinces.size() is 2 here. A default city in a skipped province
                    // leaves both indexes at 0.
                    provinceIndex = provinces.size();
                    cityIndex = i;
                }
            }
            provinces.add(province);
        }

        final NumberPicker provincePicker = new NumberPicker(context);
        final NumberPicker cityPicker = new NumberPicker(context);
        String[] provinceNames = new String[provinces.size()];
        for (int i = 0; i < provinceNames.length; i++) {
            provinceNames[i] = provinces.get(i).getName();
        }
        provincePicker.setMinValue(0);
        provincePicker.setMaxValue(provinceNames.length - 1);
        provincePicker.setDisplayedValues(provinceNames);
        provincePicker.setWrapSelectorWheel(config.isProvinceCyclic());
        provincePicker.setValue(provinceIndex);
        // showCities resets the city wheel to 0, so the default city index can only be applied
        // after it.
        showCities(cityPicker, provinces.get(provinceIndex));
        cityPicker.setValue(cityIndex);
        // Turning the province wheel rebuilds the city wheel for the new province and jumps to its
        // first city.
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showCities(cityPicker, provinces.get(newVal));
            }
        });

        LinearLayout layout = new LinearLayout(context);
        // Width 0 with weight 1 on both wheels splits the row evenly.
        layout.addView(provincePicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(cityPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The city wheel was filled from this same province's city list, so its
                        // value indexes that list directly.
                        ProvinceBean province = provinces.get(provincePicker.getValue());
                        listener.onSelected(province, province.getCityList().get(cityPicker.getValue()), null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Button clicks dismiss the dialog rather than cancel it, so the cancel
                        // listener below does not fire again after this.
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    private void showCities(NumberPicker cityPicker, ProvinceBean province) {
        List<CityBean> cities = province.getCityList();
        String[] cityNames = new String[cities.size()];
        for (int i = 0; i < cityNames.length; i++) {
            cityNames[i] = cities.get(i).getName();
        }
        // Old names are dropped first, since they may outnumber the new range.
        cityPicker.setDisplayedValues(null);
        // The range is set before the new names so the array matches max minus min plus one.
        cityPicker.setMinValue(0);
        cityPicker.setMaxValue(cityNames.length - 1);
        cityPicker.setDisplayedValues(cityNames);
        cityPicker.setWrapSelectorWheel(config.isCityCyclic());
        cityPicker.setValue(0);
    }
}
