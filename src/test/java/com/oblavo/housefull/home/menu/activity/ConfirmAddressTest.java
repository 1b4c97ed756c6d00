/*
 * Tests the order-confirmation screen's totals, its coupon flow and the extras it hands to
 * PaymentActivity, all for a fixed subtotal of 200. settings from MenuCartTest fixes the GST
 * percent, delivery charge, first-order status and first-order discount before each screen is
 * built. A coupon is applied by opening UsePromocodeActivity, picking a row and feeding its result
 * back, after which the screen checks the coupon with the server. Totals are compared as shown
 * text: for example, 200 with 5% GST and 30 delivery gives 240.00.
 */
package com.oblavo.housefull.home.menu.activity;

import static com.oblavo.housefull.home.menu.activity.MenuCartTest.row;
import static com.oblavo.housefull.home.menu.activity.MenuCartTest.settings;
import static com.oblavo.housefull.home.menu.activity.MenuCartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblavo.housefull.R;
import com.oblavo.housefull.ServerTest;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfirmAddressTest extends ServerTest {

    /** The cart branch as DishCartActivity opens it, for a subtotal of 200. */
    private ConfirmAddressActivity confirm() {
        // Every extra is a string. amount 200 is the subtotal that all totals below start from.
        Intent intent = new Intent(context(), ConfirmAddressActivity.class).putExtra("dealsStatus", "0")
                .putExtra("amount", "200").putExtra("discount", "0").putExtra("dishID", "11*2").putExtra("foodID", "11");
        return Robolectric.buildActivity(ConfirmAddressActivity.class, intent).setup().get();
    }

    /** Picks the coupon at this position on UsePromocodeActivity and hands the result back. */
    private void applyCoupon(ConfirmAddressActivity confirm, int position) throws Exception {
        confirm.findViewById(R.id.tv_promo_code).performClick();
        ShadowActivity.IntentForResult started = shadowOf(confirm).getNextStartedActivityForResult();
        // The screen must open the promo picker with request code 1234.
        assertEquals(1234, started.requestCode);
        final UsePromocodeActivity promo = Robolectric.buildActivity(UsePromocodeActivity.class, started.intent).setup().get();
        // The coupon rows come from the AllCoupon reply, so the test waits for the adapter before
        // clicking a row.
        await(() -> ((RecyclerView) promo.findViewById(R.id.rv_promocode)).getAdapter() != null);
        row(promo.findViewById(R.id.rv_promocode), position).performClick();
        // Picking a row finishes the picker at once, leaving its result to be passed back.
        assertTrue(promo.isFinishing());
        // receiveResult runs the confirm screen's result handling, after which callers check the
        // Couponverify request and its effect.
        shadowOf(confirm).receiveResult(started.intent, shadowOf(promo).getResultCode(), shadowOf(promo).getResultIntent());
    }

    @Test
    public void couponFromPromocodeScreenRecomputesTotalsAndGoesOnToPayment() throws Exception {
        logIn("7", "1");
        // GST 5, delivery 30, first-order status 1 and no first-order discount, so the promo row
        // is offered.
        settings(context(), "5", "30", "0", "1", "0");
        answer("v1/AllCoupon", "{'error':false,'results':[{'coupon':'SAVE10','discount':'10'},{'coupon':'HALF','discount':'50'}]}");
        answer("v1/Couponverify", "{'error':false,'success_msg':'Applied'}");
        final ConfirmAddressActivity confirm = confirm();
        // 200, plus 5% GST of 10, plus 30 delivery.
        assertEquals("`240.00", text(confirm, R.id.total));

        // Position 1 is HALF, the 50% coupon.
        applyCoupon(confirm, 1);
        RecordedRequest verify = request("v1/Couponverify");
        assertEquals("7", field(verify, "user_id"));
        assertEquals("HALF", field(verify, "coupon"));
        // 50% off 200 leaves 100; 5% GST adds 5 and delivery adds 30, giving 135.00. It is awaited
        // because it follows the verify reply.
        await(() -> text(confirm, R.id.total).equals("`135.00"));
        assertEquals("HALF", text(confirm, R.id.tv_promo_code));
        assertEquals("Discount (50%)", text(confirm, R.id.service_text));
        // The discount row shows the 100.00 taken off under the label set in service_text.
        assertEquals("`100.00", text(confirm, R.id.service_tax));
        // GST is charged on the discounted 100, not on the original 200.
        assertEquals("`5.00", text(confirm, R.id.delivery_gst_amount));
        assertEquals("`30.00", text(confirm, R.id.delivery_charge));

        ((EditText) confirm.findViewById(R.id.edt_address)).setText("Flat 4");
        ((EditText) confirm.findViewById(R.id.edt_spl_inst)).setText("less spicy");
        // Tapping the bottom bar starts payment with the figures just shown.
        confirm.findViewById(R.id.button_layout).performClick();
        Intent payment = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        // Key and value pairs. The address joins the stored address with the typed text, discount
        // is the coupon percent, and discountValue is the amount taken off.
        String[] expected = {"address", "MG Road Flat 4", "name", "Asha", "coupanCode", "HALF", "discount", "50",
                "amount", "200", "dishID", "11*2", "foodID", "11", "totalAFDiscount", "135.00", "discountValue", "100.00",
                "gstValue", "5.00", "kitchen", "less spicy", "strDeliveryCharge", "30"};
        for (int i = 0; i < expected.length; i += 2) {
            // The key doubles as the failure message, so a mismatch names the extra that differs.
            assertEquals(expected[i], expected[i + 1], payment.getStringExtra(expected[i]));
        }
    }

    @Test
    public void refusedCouponKeepsTheTotals() throws Exception {
        logIn("7", "1");
        settings(context(), "5", "30", "0", "1", "0");
        answer("v1/AllCoupon", "{'error':false,'results':[{'coupon':'OLD','discount':'20'}]}");
        // A refusal has error true and carries its message in success_msg. The screen shows that
        // message and keeps the old figures.
        answer("v1/Couponverify", "{'error':true,'success_msg':'Coupon already used'}");
        ConfirmAddressActivity confirm = confirm();
        applyCoupon(confirm, 0);
        await(() -> "Coupon already used".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("`240.00", text(confirm, R.id.total));
        // No discount row appears when the coupon is refused.
        assertEquals(View.GONE, confirm.findViewById(R.id.service_tax).getVisibility());
    }

    @Test
    public void couponCheckThatFailsOrIsRefusedSendsNoCouponToPayment() throws Exception {
        logIn("7", "1");
        settings(context(), "5", "30", "0", "1", "0");
        answer("v1/AllCoupon", "{'error':false,'results':[{'coupon':'HALF','discount':'50'}]}");
        ConfirmAddressActivity confirm = confirm();
        ((EditText) confirm.findViewById(R.id.edt_address)).setText("Flat 4");
        // No answer (404), one the app cannot read, and a refusal.
        String[] answers = {null, "Try Again", "down", "Try Again", "{'error':true,'success_msg':'Used'}", "Used"};
        for (int i = 0; i < answers.length; i += 2) {
            if (answers[i] != null) {
                answer("v1/Couponverify", answers[i]);
            }
            // Cleared on each round so that the await cannot pass on a toast from an earlier
            // round; the first two rounds expect the same text.
            ShadowToast.reset();
            applyCoupon(confirm, 0);
            // Confirms that the verify request went out before its outcome is checked.
            request("v1/Couponverify");
            final String shown = answers[i + 1];
            await(() -> shown.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("`240.00", text(confirm, R.id.total));
            confirm.findViewById(R.id.button_layout).performClick();
            Intent payment = shadowOf(confirm).getNextStartedActivity();
            // No coupon code reaches payment, and discount is sent as an empty string, not 0.
            assertNull(payment.getStringExtra("coupanCode"));
            assertEquals("", payment.getStringExtra("discount"));
        }
    }

    /** Shows the total for these settings, and whether the discount, GST and delivery rows show. */
    private String totals(String gst, String delivery, String firstOrderStatus, String firstDiscount) {
        // Each call builds a new screen with fresh settings, always with 0 as the third setting.
        settings(context(), gst, delivery, "0", firstOrderStatus, firstDiscount);
        Activity confirm = confirm();
        StringBuilder shown = new StringBuilder(text(confirm, R.id.total));
        for (int id : new int[]{R.id.service_tax, R.id.delivery_gst_amount, R.id.delivery_charge, R.id.tv_promo_code}) {
            View view = confirm.findViewById(id);
            // Hidden rows are written as -, so a result reads total, discount, GST, delivery and
            // promo, in that order.
            shown.append(view.getVisibility() == View.VISIBLE ? " " + ((TextView) view).getText() : " -");
        }
        return shown.toString();
    }

    @Test
    public void totalsFollowFirstOrderDiscountGstAndDelivery() {
        // The 10% first-order discount leaves 180, 5% GST on that is 9, and delivery adds 30:
        // 219.00.
        assertEquals("`219.00 `20.00 `9.00 `30.00 -", totals("5", "30", "0", "10"));
        // Zero GST and zero delivery hide both rows, leaving 200 minus 20.
        assertEquals("`180.00 `20.00 - - -", totals("0", "0", "0", "10"));
        // No first-order discount: 5% GST on 200 is 10, so the total is 210.00.
        assertEquals("`210.00 - `10.00 - -", totals("5", "0", "0", "0"));
        // First-order status 1 drops the 10% discount and shows the promo prompt instead: 200 plus
        // 30.
        assertEquals("`230.00 - - `30.00 Apply promo code", totals("0", "30", "1", "10"));
    }
}
