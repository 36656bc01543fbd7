package com.zennoro.sdk.network.entity;

import com.zennoro.sdk.network.exception.NetworkException;
import com.zennoro.sdk.util.ByteUtils;

/**
 * @Description 数据传输中消息体的基础实体对象声明类
 *
 */
public abstract class MessageBody {

    /**
     * Field type.
     */
    protected int type;

    /**
     * Padding field.
     */
    @Deprecated
    protected int padding;

    /**
     * messages count.
     */
    @SuppressWarnings("unused")
    private int count;

    /**
     * Get method for type
     *
     * @return the value of type
     */
    public int getType() {
        return type;
    }

    /**
     * Get method for padding
     *
     * @return the value of padding
     */
    public int getPadding() {
        return padding;
    }

    /**
     * 获取该消息体中携带信息的条数
     * @return int
     */
    protected abstract int getDataCount();

    /**
     * 设置数据补位的方法
     * @param ret byte[]
     * @return byte[]
     */
    @Deprecated
    protected byte[] writePadding(byte[] ret){
        // Records the remainder, not the number of bytes added. For example, 20 bytes give padding
        // 4 and 12 zero bytes are appended, making 32.
        padding = ret.length % 16;
        if(padding == 0){
            return ret;
        }else{
            return ByteUtils.concat(ret, new byte[16 - padding]);
        }
    }

    /**
     * 将消息体序列化为byte数组.
     * @return byte[]
     */
    public abstract byte[] toByteArray() throws NetworkException;

    /**
     * 根据传递的参数byte数组，将其转换成消息体对象属性.
     * @param data byte[]
     * @param messageHeader 消息头，提供各字段的长度
     */
    public abstract void fromByteArray(byte[] data, MessageHeader messageHeader) throws NetworkException;
}
