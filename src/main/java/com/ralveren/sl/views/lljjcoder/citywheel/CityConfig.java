package com.ralveren.sl.views.lljjcoder.citywheel;

/**
 * Settings for CityPickerView, made with Builder.
 */
public class CityConfig {
    private int defaultCityId;
    private boolean provinceCyclic = true;
    private boolean cityCyclic = true;
    private boolean showGAT = true;

    public enum WheelType {
        PRO_CITY
    }

    public int getDefaultCityId() {
        return defaultCityId;
    }

    public boolean isProvinceCyclic() {
        return provinceCyclic;
    }

    public boolean isCityCyclic() {
        return cityCyclic;
    }

    /**
     * Whether Taiwan, Hong Kong and Macau are listed.
     */
    public boolean isShowGAT() {
        return showGAT;
    }

    public static class Builder {
        private CityConfig config = new CityConfig();

        /**
         * The picker wheels always show three rows, so the count is not used.
         */
        public Builder visibleItemsCount(int count) {
            return this;
        }

        /**
         * The city first shown; an unknown id shows the first city.
         */
        public Builder defaultCityId(int cityId) {
            config.defaultCityId = cityId;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            config.provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            config.cityCyclic = cyclic;
            return this;
        }

        /**
         * There is no district wheel, so this is not used.
         */
        public Builder districtCyclic(boolean cyclic) {
            return this;
        }

        /**
         * Province and city wheels are the only kind.
         */
        public Builder setCityWheelType(WheelType wheelType) {
            return this;
        }

        public Builder setShowGAT(boolean showGAT) {
            config.showGAT = showGAT;
            return this;
        }

        public CityConfig build() {
            return config;
        }
    }
}
