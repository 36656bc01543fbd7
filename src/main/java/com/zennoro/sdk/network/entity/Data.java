package com.zennoro.sdk.network.entity;

/**
 * @Description 不同类型的数据实体的父类
 *
 */
public abstract class Data {

    /**
     * @Description: Need implements this method.
     * @param buf
     */
    public abstract void fromByteArray(byte[] buf);

    /**
     * @Description: Need implements this method.
     * @return
     */
    public abstract byte[] toByteArray();
}
