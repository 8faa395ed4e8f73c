package com.dalnera.layout;

import com.facebook.rti.push.service.FbnsCallbackReceiverBase;

public class LayoutFbnsMessageHandler$LayoutCallbackReceiver extends FbnsCallbackReceiverBase {
    public LayoutFbnsMessageHandler$LayoutCallbackReceiver() {
        super(LayoutFbnsMessageHandler.class);
    }
}
