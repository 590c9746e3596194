/*
 * Reply of getWechatQrCode parsed by Gson, holding the login QR code as one string.
 */
package com.nortavo.taodianke.model;

import java.io.Serializable;

/**
 * 微信机器人登录二维码
 */
public class QrData implements Serializable {

    private String qr_string;

    public String getQr_string() {
        return qr_string;
    }
}
