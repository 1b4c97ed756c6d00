/*
 * Works with the SMS Retriever. Its broadcast carries a Status and, on success, the message text.
 * The first run of six digits in that text goes to the listener, and a timeout is reported to it.
 * initOTPListener must be called before a broadcast arrives, because onReceive calls the listener
 * directly.
 */
package com.oblavo.housefull.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS Retriever's broadcast and hands the listener the 6-digit code in the message,
 * or tells it that the retriever timed out.
 */
public class MySMSBroadcastReceiver extends BroadcastReceiver {

    private OTPListener otpListener;

    /**
     * A public no-argument constructor lets the receiver be declared in the manifest as well as
     * registered in code.
     */
    public MySMSBroadcastReceiver() {
    }

    public void initOTPListener(OTPListener otpListener) {
        this.otpListener = otpListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            switch (status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
                    // \d{6} matches six digits anywhere, even inside a longer number, so "Code
                    // 1234567" yields "123456".
                    Matcher matcher = Pattern.compile("\\d{6}").matcher(message);
                    // With no match, nothing is sent to the listener.
                    if (matcher.find()) {
                        otpListener.onOTPReceived(matcher.group());
                    }
                    break;
                // Other status codes match no case and are ignored.
                case CommonStatusCodes.TIMEOUT:
                    otpListener.onOTPTimeOut();
                    break;
            }
        }
    }

    public interface OTPListener {
        void onOTPReceived(String otp);

        void onOTPTimeOut();
    }
}
