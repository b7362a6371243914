/*
 * Plain holder with public fields named like the server's JSON keys, including each record's label
 * list.
 */
package com.lannetor.main.bean;

import com.lannetor.common.bean.ImpressBean;

import java.util.List;

/**
 * One row of the record lists.
 */
public class RecordBean {
    public String create_date;
    public String create_time;
    public String number;
    public String ill_case_number;
    public String avatar;
    public String avatar2;
    public String user_nickname;
    public String user_nickname2;
    public List<ImpressBean> label_list;
}
