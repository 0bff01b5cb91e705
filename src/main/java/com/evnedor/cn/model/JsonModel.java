package com.evnedor.cn.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * json数据模型
 *
 */
public interface JsonModel extends Serializable {

    /**
     * 该数据模型对应的json对象的别名
     */
    public String getTag();

    /**
     * 子类解析json转换成真正的数据对象
     */
    public Object fromJson(JSONObject json);

    /**
     * 数据对象的真身
     */
    public Object getData();

}
