/*
 * Robolectric tests drive payment from the confirm-address, payment and deal screens through to
 * the order requests that the test server records, then check each posted form field and the
 * welcome screen that follows. A cart of 340 with GST 5% and delivery 30 gives the 387.00 most
 * tests expect; the deals use price 400, with or without a 10% discount. The helpers work
 * together: pay picks a method and confirms its dialog, form and field read a recorded request,
 * and started waits for the next activity, which the test then builds from that intent.
 */
package com.oblavo.housefull.home.menu.activity;

import static com.oblavo.housefull.home.menu.activity.MenuCartTest.row;
import static com.oblavo.housefull.home.menu.activity.MenuCartTest.settings;
import static com.oblavo.housefull.home.menu.activity.MenuCartTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.oblavo.housefull.R;
import com.oblavo.housefull.ServerTest;
import com.oblavo.housefull.activity.WelcomeActivity;
import com.oblavo.housefull.helper.SqliteHandler;
import com.oblavo.housefull.home.activity.HomeActivity;
import com.oblavo.housefull.home.menu.model.DealsResponse;
import com.oblavo.housefull.utils.PrefernceSettings;

import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends ServerTest {

    /**
     * Reply carrying order id 41, which the welcome screen is expected to receive as OrderId.
     */
    private static final String ORDER = "{'error':false,'user_order_id':41,'order_created_at':'2026-01-05 12:00'}";

    /** A cart of 2 x 150 and 1 x 40, with GST 5% and a delivery charge of 30. */
    private void cart() {
        logIn("7", "1");
        settings(context(), "5", "30", "0", "1", "0");
        // 2 × 150 + 1 × 40 = 340; GST 5% of that is 17.00 and delivery adds 30, giving 387.00.
        SqliteHandler sql = new SqliteHandler(context());
        sql.inserRecord(11, "Paneer Tikka", "", 2, "150", "10");
        sql.inserRecord(12, "Naan", "", 1, "40", "10");
    }

    /** The cart on PaymentActivity, with the extras ConfirmAddressActivity sends for it. */
    private PaymentActivity cartPayment(String total) {
        cart();
        // Only totalAFDiscount varies between callers; the other extras describe the 340 cart with
        // its 17.00 GST.
        Intent intent = new Intent(context(), PaymentActivity.class).putExtra("address", "MG Road Flat 4")
                .putExtra("name", "Asha").putExtra("discount", "0").putExtra("foodID", "11,12").putExtra("amount", "340")
                .putExtra("dishID", "11*2,12*1").putExtra("totalAFDiscount", total).putExtra("discountValue", "0.00")
                .putExtra("gstValue", "17.00").putExtra("kitchen", "less spicy").putExtra("strDeliveryCharge", "30");
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    /** Taps a way of paying and OK on the confirmation dialog. */
    private void pay(Activity payment, int way) {
        // The way is the id of a payment option view; its click opens a dialog, whose positive
        // button is tapped next.
        payment.findViewById(way).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
    }

    private static String form(RecordedRequest request) throws Exception {
        // clone reads from a copy of the body buffer, because readUtf8 consumes what it reads and
        // would leave nothing for later reads; decoding undoes the form encoding so whole bodies
        // compare as plain text.
        return URLDecoder.decode(request.getBody().clone().readUtf8(), "UTF-8");
    }

    private Intent started(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call to started consumes
        // one started activity.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private void assertWelcome(Activity payment, int orderId) throws Exception {
        Intent welcome = started(payment);
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // 0 is the default for a missing extra, so an absent id fails against any positive order
        // id.
        assertEquals(orderId, welcome.getIntExtra("OrderId", 0));
    }

    @Test
    public void cashForTheCartSendsBookOrderAndOpensWelcome() throws Exception {
        answer("v1/order", ORDER);
        cart();
        // The confirm screen gets the extras the cart's checkout sends: subtotal 340, no deal, and
        // the line and id lists.
        Intent intent = new Intent(context(), ConfirmAddressActivity.class).putExtra("dealsStatus", "0")
                .putExtra("amount", "340").putExtra("discount", "0").putExtra("dishID", "11*2,12*1").putExtra("foodID", "11,12");
        ConfirmAddressActivity confirm = Robolectric.buildActivity(ConfirmAddressActivity.class, intent).setup().get();
        ((EditText) confirm.findViewById(R.id.edt_address)).setText("Flat 4");
        ((EditText) confirm.findViewById(R.id.edt_spl_inst)).setText("less spicy");
        // The address sent is expected to be the stored default location followed by the typed
        // text, and the instruction text is expected to become kitchen_instruction.
        confirm.findViewById(R.id.button_layout).performClick();
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, started(confirm)).setup().get();
        assertEquals("`387.00", text(payment, R.id.payable_amount));
        pay(payment, R.id.cash_on_delivery);
        // Fields come in a fixed order; the amounts 387.00, 0.00 discount and 17.00 GST are
        // two-decimal strings, with mode Offline, take-away 0 and an empty take-away time.
        assertEquals("user_id=7&selected_item=11*2,12*1&total_price=387.00&payment_status=1&address=MG Road Flat 4"
                + "&kitchen_instruction=less spicy&price=340&discount=0&payment_mode=Offline&gst=5&delivery_charge=30"
                + "&take_away_status=0&take_away_time=&discount_price=0.00&gst_price=17.00", form(request("v1/order")));
        assertWelcome(payment, 41);
        // Booking the order is expected to empty the SQLite cart.
        assertEquals(0, new SqliteHandler(context()).countRecord());
    }

    @Test
    public void pickUpTakesTheDeliveryChargeOffOnce() throws Exception {
        answer("v1/order", ORDER);
        PaymentActivity payment = cartPayment("387.00");
        // A second tap on pick-up must not subtract again: 387 − 30 = 357, and switching back to
        // delivery restores 387.
        payment.findViewById(R.id.radio_pick_up).performClick();
        payment.findViewById(R.id.radio_pick_up).performClick();
        assertEquals("`357.00", text(payment, R.id.payable_amount));
        payment.findViewById(R.id.radio_delivery).performClick();
        assertEquals("`387.00", text(payment, R.id.payable_amount));
        payment.findViewById(R.id.radio_pick_up).performClick();
        pay(payment, R.id.cash_on_delivery);
        RecordedRequest order = request("v1/order");
        // For pick-up, the order carries the reduced total, take_away_status 1 and an empty
        // delivery_charge.
        assertEquals("357.00", field(order, "total_price"));
        assertEquals("1", field(order, "take_away_status"));
        assertEquals("", field(order, "delivery_charge"));
    }

    @Test
    public void onlineOpensCheckoutInPaiseThenRecordsThePaymentAndTheOrder() throws Exception {
        answer("v1/Payment", "{'error':false,'payment_result':'Success'}");
        answer("v1/order", ORDER);
        PaymentActivity payment = cartPayment("300.09");
        pay(payment, R.id.online_payment);
        Intent checkout = started(payment);
        assertEquals("com.razorpay.CheckoutActivity", checkout.getComponent().getClassName());
        // Checkout takes the amount in paise, so 300.09 must become exactly 30009; a total with
        // non-zero cents shows both decimals are kept.
        assertEquals(30009, new JSONObject(checkout.getStringExtra("OPTIONS")).getInt("amount"));

        // The checkout result comes from calling onPaymentSuccess directly; the payment record
        // must carry the user, the payment id and the total before the order is booked with
        // payment_mode Online.
        payment.onPaymentSuccess("pay_1");
        RecordedRequest paid = request("v1/Payment");
        assertEquals("7", field(paid, "user_id"));
        assertEquals("pay_1", field(paid, "payment_id"));
        assertEquals("300.09", field(paid, "amount"));
        assertWelcome(payment, 41);
        RecordedRequest order = request("v1/order");
        assertEquals("Online", field(order, "payment_mode"));
        assertEquals("300.09", field(order, "total_price"));
    }

    /** Pays online with no answer at this path, then with one the app cannot read; each time the customer is told. */
    private void failsTwice(PaymentActivity payment, final String path) throws Exception {
        // The first pass leaves the path unanswered and the second answers with text that is not
        // JSON. Each pass clears old toasts so the await sees only the new one, and request
        // confirms that the call reached the path.
        for (String answer : new String[]{null, "down"}) {
            if (answer != null) {
                answer(path, answer);
            }
            ShadowToast.reset();
            payment.onPaymentSuccess("pay_1");
            await(() -> "Order not placed. Payment id: pay_1".equals(ShadowToast.getTextOfLatestToast()));
            request(path);
        }
    }

    @Test
    public void onlinePaymentThatCannotBeRecordedOrBookedSaysSo() throws Exception {
        // Failures are checked in step order: recording the payment, then booking the cart order
        // once the payment path answers, then booking a deal.
        PaymentActivity payment = cartPayment("387.00");
        failsTwice(payment, "v1/Payment");
        answer("v1/Payment", "{'error':false,'payment_result':'Success'}");
        failsTwice(payment, "v1/order");
        // With the cart emptied, a payment screen given only a total is expected to book through
        // the deals path.
        new SqliteHandler(context()).deleteRecord();
        Intent deal = new Intent(context(), PaymentActivity.class).putExtra("totalAFDiscount", "408.00");
        failsTwice(Robolectric.buildActivity(PaymentActivity.class, deal).setup().get(), "v1/Deals_order");
    }

    @Test
    public void dealWithoutDiscountInACommaLocaleShowsAndOrdersItsTotal() throws Exception {
        // The default locale is process-wide, so it is swapped for one that writes decimals with a
        // comma and restored in finally, keeping other tests from inheriting it.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            logIn("7", "1");
            // A GST that is not a number leaves the total text empty on the first details screen;
            // the second screen opens after GST is set to 5.
            settings(context(), "five", "30", "0", "1", "0");
            answer("v1/Deals_order", "{'error':false,'user_order_id':'53','order_created_at':'2026-01-05 12:00'}");
            Intent intent = new Intent(context(), DealsDetailsActivity.class).putExtra("heading", "Family Feast")
                    .putExtra("description", "Biryani for four").putExtra("price", "400").putExtra("urlOfImage", "")
                    .putExtra("foodID", "9").putExtra("dealsStatus", "1");
            assertEquals("", text(Robolectric.buildActivity(DealsDetailsActivity.class, intent).setup().get(), R.id.txt_total_price));
            PrefernceSettings.setGST("5");
            DealsDetailsActivity deal = Robolectric.buildActivity(DealsDetailsActivity.class, intent).setup().get();
            // With no discount extra: 400 + 20 GST + 30 delivery = 450.00, written with a dot
            // despite the locale.
            assertEquals("`450.00", text(deal, R.id.txt_total_price));
            deal.findViewById(R.id.button_layout).performClick();
            ConfirmAddressActivity confirm = Robolectric.buildActivity(ConfirmAddressActivity.class, started(deal)).setup().get();
            ((EditText) confirm.findViewById(R.id.edt_address)).setText("Flat 4");
            confirm.findViewById(R.id.button_layout).performClick();
            PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, started(confirm)).setup().get();
            assertEquals("`450.00", text(payment, R.id.payable_amount));
            pay(payment, R.id.cash_on_delivery);
            RecordedRequest order = request("v1/Deals_order");
            assertEquals("450.00", field(order, "total_price"));
            // 20.00 is 5% of the undiscounted 400.
            assertEquals("20.00", field(order, "gst_price"));
            assertWelcome(payment, 53);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void dealFromHomeGoesThroughDetailsAndConfirmToACashDealOrder() throws Exception {
        logIn("7", "1");
        settings(context(), "5", "30", "0", "1", "0");
        // In the Check_deals reply, error true is the answer that lets the deal go ahead.
        answer("v1/Check_deals", "{'error':true,'error_msg':'Deal is valid'}");
        answer("v1/Deals_order", "{'error':false,'user_order_id':'52','order_created_at':'2026-01-05 12:00'}");
        ArrayList<DealsResponse> deals = new ArrayList<>();
        deals.add(new DealsResponse("9", "Family Feast", "Biryani for four", "", "10", "400", "2026-12-31", "1"));
        Intent intent = new Intent(context(), HomeActivity.class).putParcelableArrayListExtra("dealsList", deals);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();

        // Tapping the only deal sends Check_deals with its id and today's date in ISO form, before
        // the details screen opens.
        row(home.findViewById(R.id.discount_recycle_grid), 0).performClick();
        RecordedRequest check = request("v1/Check_deals");
        assertEquals("9", field(check, "deal_id"));
        assertEquals(LocalDate.now().toString(), field(check, "date"));
        DealsDetailsActivity deal = Robolectric.buildActivity(DealsDetailsActivity.class, started(home)).setup().get();
        // 400 less 10% is 360; 5% GST on 360 is 18 and delivery adds 30, so 360 + 18 + 30 =
        // 408.00.
        assertEquals("`408.00", text(deal, R.id.txt_total_price));
        deal.findViewById(R.id.button_layout).performClick();
        ConfirmAddressActivity confirm = Robolectric.buildActivity(ConfirmAddressActivity.class, started(deal)).setup().get();
        assertEquals("`408.00", text(confirm, R.id.total));
        ((EditText) confirm.findViewById(R.id.edt_address)).setText("Flat 4");
        confirm.findViewById(R.id.button_layout).performClick();
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, started(confirm)).setup().get();
        assertEquals("`408.00", text(payment, R.id.payable_amount));

        pay(payment, R.id.cash_on_delivery);
        // Deal orders send heading*description as selected_item and add deal_id; the 40.00
        // discount and 18.00 GST follow from the 400 price.
        assertEquals("user_id=7&selected_item=Family Feast*Biryani for four&total_price=408.00&payment_status=1"
                + "&address=MG Road Flat 4&kitchen_instruction=&deal_id=9&price=400&discount=10&payment_mode=Offline"
                + "&gst=5&delivery_charge=30&take_away_status=0&take_away_time=&discount_price=40.00&gst_price=18.00",
                form(request("v1/Deals_order")));
        assertWelcome(payment, 52);
    }
}
