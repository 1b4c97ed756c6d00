/*
 * Tests the OTP screen. A verified code logs the user in, stores them and routes by access type: 1
 * goes through the location screen to home, 2 and 3 go to the staff screens. A wrong code shows
 * the server message and leaves the user logged out, and resend posts the number again. The test
 * also checks that one SMS retriever receiver is registered and removed on close, and that the
 * receiver passes on only a found code or a timeout. start() gives the screen the number and the
 * three lists, verify() types the code and taps the button, and next() waits for the screen the
 * server's answer leads to.
 */
package com.oblavo.housefull.home.activity;

import static com.oblavo.housefull.home.activity.SignInActivityTest.assertLists;
import static com.oblavo.housefull.home.activity.SignInActivityTest.withLists;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.oblavo.housefull.R;
import com.oblavo.housefull.ServerTest;
import com.oblavo.housefull.helper.SessionManager;
import com.oblavo.housefull.helper.SqliteHandler;
import com.oblavo.housefull.home.deliveryBoy.activity.DeliveryBoyActivity;
import com.oblavo.housefull.home.kitchen.activity.KitchenActivity;
import com.oblavo.housefull.home.location.activity.CurrentLocationActivity;
import com.oblavo.housefull.receiver.MySMSBroadcastReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerifyOtpActivityTest extends ServerTest {

    private VerifyOtpActivity start() {
        return Robolectric.buildActivity(VerifyOtpActivity.class, withLists().putExtra("mobile", "9876543210")).setup().get();
    }

    /** Types the code, which shows the verify button, and taps it with the server answering. */
    private VerifyOtpActivity verify(String answer) {
        answer("v1/Usersotpverification/", answer);
        VerifyOtpActivity activity = start();
        ((EditText) activity.findViewById(R.id.edit_otp)).setText("123456");
        // The verify button is expected to show once a code is typed, so its visibility is checked
        // before clicking it.
        View button = activity.findViewById(R.id.otp_verify_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        return activity;
    }

    private Intent next(VerifyOtpActivity activity) throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String user(String accessType) {
        // user_access_type picks the route: "1" leads to the location screen, "2" to the delivery
        // screen and "3" to the kitchen screen, as the tests below check.
        return "{'error':false,'error_msg':'Verified','user_id':'7','phone_number':'9876543210','name':'Asha','user_access_type':'" + accessType + "'}";
    }

    @Test
    public void customerGoesThroughTheLocationScreenToHome() throws Exception {
        Intent location = next(verify(user("1")));
        RecordedRequest sent = request("v1/Usersotpverification/");
        assertEquals("9876543210", field(sent, "mobile"));
        assertEquals("123456", field(sent, "otp"));
        assertEquals(CurrentLocationActivity.class.getName(), location.getComponent().getClassName());
        // After a good code the session is logged in, and the local table holds the id, access
        // type and name from the answer.
        assertTrue(new SessionManager(context()).isLoggedIn());
        Map<String, String> stored = new SqliteHandler(context()).getUserDetails();
        assertEquals("7 1 Asha", stored.get("LoggedInUserID") + " " + stored.get("accessType") + " " + stored.get("name"));

        // no position known: the location screen goes straight on to Home
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission granted and no position known, the location screen starts home
        // during setup and hands the lists on.
        CurrentLocationActivity screen = Robolectric.buildActivity(CurrentLocationActivity.class, location).setup().get();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertLists(home);
    }

    @Test
    public void staffGoToTheirOwnScreens() throws Exception {
        assertEquals(DeliveryBoyActivity.class.getName(), next(verify(user("2"))).getComponent().getClassName());
        assertEquals(KitchenActivity.class.getName(), next(verify(user("3"))).getComponent().getClassName());
    }

    @Test
    public void wrongCodeShowsTheServerMessageAndStays() throws Exception {
        VerifyOtpActivity activity = verify("{'error':true,'error_msg':'Invalid OTP'}");
        // The toast carries the server's error_msg, and the screen must neither finish nor start
        // another.
        await(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new SessionManager(context()).isLoggedIn());
    }

    @Test
    public void resendAsksForANewCode() throws Exception {
        answer("v1/Resendotp", "{'error':false,'error_msg':'OTP sent again'}");
        start().findViewById(R.id.txt_resend).performClick();
        await(() -> "OTP sent again".equals(ShadowToast.getTextOfLatestToast()));
        // Resend must post the same number the screen was opened with.
        assertEquals("9876543210", field(request("v1/Resendotp"), "mobile"));
    }

    /** Play services' SMS Retriever client, which cannot start here, starting at once. */
    @Implements(className = "com.google.android.gms.internal.auth-api-phone.zzj")
    public static class Retriever {
        @Implementation
        protected Task<Void> startSmsRetriever() {
            return Tasks.forResult(null);
        }
    }

    @Test
    @Config(shadows = Retriever.class, instrumentedPackages = "com.google.android.gms.internal.auth-api-phone")
    public void oneSmsReceiverListensUntilTheScreenCloses() throws Exception {
        answer("v1/Resendotp", "{'error':false,'error_msg':'OTP sent again'}");
        ActivityController<VerifyOtpActivity> screen = Robolectric.buildActivity(VerifyOtpActivity.class,
                withLists().putExtra("mobile", "9876543210")).setup();
        TextView resend = screen.get().findViewById(R.id.txt_resend);
        // The receiver is registered only after the retriever task completes, so the count is
        // awaited.
        await(() -> smsReceivers() == 1);
        // the retriever times out; a resend starts it again
        screen.get().sendBroadcast(sms(CommonStatusCodes.TIMEOUT, null));
        await(resend::isEnabled);
        resend.performClick();
        // Resend disables itself while a new retriever runs; the count staying at 1 shows the
        // restart did not add a second receiver.
        await(() -> !resend.isEnabled());
        assertEquals(1, smsReceivers());
        // Pausing, stopping and destroying the screen must leave no receiver for the action.
        screen.pause().stop().destroy();
        assertEquals(0, smsReceivers());
    }

    private static int smsReceivers() {
        int n = 0;
        // Counts every registered receiver whose filter includes SMS_RETRIEVED_ACTION, whatever
        // other actions it has.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            n += w.intentFilter.hasAction(SmsRetriever.SMS_RETRIEVED_ACTION) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void smsReceiverHandsOverOnlyTheCodeOrTheTimeout() {
        final List<String> heard = new ArrayList<>();
        MySMSBroadcastReceiver receiver = new MySMSBroadcastReceiver();
        receiver.initOTPListener(new MySMSBroadcastReceiver.OTPListener() {
            @Override
            public void onOTPReceived(String otp) {
                heard.add(otp);
            }

            @Override
            public void onOTPTimeOut() {
                heard.add("timeout");
            }
        });
        // A success message with a six-digit code yields "482913"; the next success has no code
        // and adds nothing; the timeout adds "timeout".
        receiver.onReceive(context(), sms(CommonStatusCodes.SUCCESS, "<#> Your Housefull code is 482913 FA+9qCX9VSu"));
        receiver.onReceive(context(), sms(CommonStatusCodes.SUCCESS, "Welcome to Housefull"));
        receiver.onReceive(context(), sms(CommonStatusCodes.TIMEOUT, null));
        // Exactly two entries, in order: the code, then the timeout.
        assertEquals(Arrays.asList("482913", "timeout"), heard);
    }

    private static Intent sms(int status, String message) {
        // Mimics the retrieved-SMS broadcast, with status and message as extras; the message is
        // null for a timeout.
        return new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(status))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message);
    }
}
