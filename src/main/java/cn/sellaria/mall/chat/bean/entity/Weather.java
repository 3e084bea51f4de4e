/*
 * Three string fields with no accessors, so the class only gives the reply a type to parse into.
 */
package cn.sellaria.mall.chat.bean.entity;

import java.io.Serializable;

/**
 * Body of the Baidu weather reply (wrapped as data by the GET requester). No field is read yet.
 */
public class Weather implements Serializable {

    private String error;
    private String status;
    private String date;
}
