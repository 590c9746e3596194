/*
 * Promotion poster reply parsed by Gson, holding just the QR code image url.
 */
package com.nortavo.taodianke.model;

import java.io.Serializable;

/**
 * 推广海报
 */
public class PosterInfo implements Serializable {

    private String qrcode_url;

    public String getQrcode_url() {
        return qrcode_url;
    }
}
