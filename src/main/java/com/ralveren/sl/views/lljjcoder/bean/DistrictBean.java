package com.ralveren.sl.views.lljjcoder.bean;

/**
 * Third level of the picker's result. The data file has no districts, so none is ever passed.
 */
public class DistrictBean {
}
