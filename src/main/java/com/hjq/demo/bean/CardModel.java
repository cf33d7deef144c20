package com.hjq.demo.bean;

/**
 * 卡片数据
 */
public class CardModel {
    public String title;
}
