/*
 * Pairs a command string with an IGetGoData and an IGetGoUploadData through plain accessors. Its
 * three field names match the RequestUrl key strings command, data and payload.
 */
package com.dradanor.igetgo.loginAndRegistered.uploadData;

//上传的接口
public class IGetGoPayload {
    private String command;
    private IGetGoData data;
    private IGetGoUploadData payload;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public IGetGoData getData() {
        return data;
    }

    public void setData(IGetGoData data) {
        this.data = data;
    }

    public IGetGoUploadData getPayload() {
        return payload;
    }

    public void setPayload(IGetGoUploadData payload) {
        this.payload = payload;
    }
}
