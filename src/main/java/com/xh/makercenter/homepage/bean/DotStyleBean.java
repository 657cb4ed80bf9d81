/*
 * Builds a FilterItem from a title and value, always passing 0 as the middle argument.
 */
package com.xh.makercenter.homepage.bean;

import com.xh.responsebean.FilterItem;

public class DotStyleBean extends FilterItem {

    public DotStyleBean(String title, int value){
        super(title, 0, value);
    }

}
