/*
 * Same byte layout as the authentication body; only the type code, 0x0001, differs.
 */
package com.zennoro.sdk.network.entity.body;

public class HeartBeatMessageBody extends AuthenticationMessageBody {
    public HeartBeatMessageBody() {
        this.type = 0X0001;
    }
}
