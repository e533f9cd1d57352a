/*
 * Holds a reply made of a status string and an IGetGoUploadData payload, both set and read through
 * plain accessors.
 */
package com.dradanor.igetgo.loginAndRegistered.uploadData;

//接收的接口数据
public class IGetGoResultData {
    private String status;
    private IGetGoUploadData payload;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public IGetGoUploadData getPayload() {
        return payload;
    }

    public void setPayload(IGetGoUploadData payload) {
        this.payload = payload;
    }

    /**
     * The status is left out: only a fixed label and the payload's own toString are printed.
     */
    @Override
    public String toString() {
        return "IGetGoResultData{ " +
                " 数据请求  " + "" +
                ", payload=" + payload +
                '}';
    }
}
