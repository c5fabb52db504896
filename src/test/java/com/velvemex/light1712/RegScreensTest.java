/*
 * Tests the registration and password recovery forms, the share list view and the vertical swipe
 * layout, each built on its own without another screen starting it. A form's checks are read
 * through the toast its next button shows, so the order of toasts gives the order of checks. The
 * remaining tests cover the get-code countdown, switching between the phone and email forms,
 * removing the last shared user, and which drags the swipe layout takes from its child.
 */
package com.velvemex.light1712;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvemex.light1712.domain.UserInfo;
import com.velvemex.light1712.view.ShareListView;
import com.velvemex.light1712.view.VerifyCodeView;
import com.velvemex.light1712.view.VerticalSwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens and views nothing else starts. */
@RunWith(AppTestRunner.class)
public class RegScreensTest {
    /**
     * Finds the field by id inside the given form view and sets its text.
     */
    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Clicks the form's next button and compares the latest toast with the given string.
     */
    private static void nextGives(View form, int text) {
        form.findViewById(R.id.next_btn).performClick();
        assertEquals(MyApp.getApp().getString(text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void regSwitchesFormsAndEachChecksItsInput() {
        // The phone form is the first child of layout_view when the screen opens.
        RegActivity reg = Robolectric.setupActivity(RegActivity.class);
        LinearLayout holder = reg.findViewById(R.id.layout_view);
        VerifyCodeView phone = reg.regPhoneView, email = reg.regEmailView;
        assertSame(phone, holder.getChildAt(0));
        // Each click fails on the first empty field, in the order phone, password, verify code;
        // "12345" is rejected as a phone number only after all three are filled.
        nextGives(phone, R.string.input_phone_null);
        type(phone, R.id.edt_phone_num, "12345");
        nextGives(phone, R.string.please_set_password_null);
        type(phone, R.id.et_password, "secret1");
        nextGives(phone, R.string.please_verify_code);
        type(phone, R.id.edt_verify_code, "1234");
        nextGives(phone, R.string.input_phone_error);
        type(phone, R.id.edt_phone_num, "13800138000");
        Button getCode = phone.findViewById(R.id.btn_getcode);
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        // After one second of the countdown the button is disabled and the text reads 59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(getCode.isEnabled());
        assertEquals(reg.getString(R.string.get_code_time, "59"), ((TextView) phone.findViewById(R.id.btn_getcode_time)).getText().toString());
        // a new number ends the countdown; one typed after clearing the field can ask for a code
        type(phone, R.id.edt_phone_num, "");
        type(phone, R.id.edt_phone_num, "13900139000");
        // Any non-empty number, even the short "139", enables the button again; an empty field
        // disables it.
        assertTrue(getCode.isEnabled());
        type(phone, R.id.edt_phone_num, "");
        assertFalse(getCode.isEnabled());
        type(phone, R.id.edt_phone_num, "139");
        assertTrue(getCode.isEnabled());

        // The email button swaps the forms, leaving the email form as the only child.
        reg.btnRegEmail.performClick();
        assertEquals(1, holder.getChildCount());
        assertSame(email, holder.getChildAt(0));
        // The empty email toast comes first; "amy@" with a password set fails the email format
        // check.
        nextGives(email, R.string.input_email_null);
        type(email, R.id.edt_email, "amy@");
        type(email, R.id.et_password, "secret1");
        nextGives(email, R.string.input_email_error);
    }

    @Test
    public void findPasswordClosesOnValidMail() {
        FindPasswordActivity find = Robolectric.setupActivity(FindPasswordActivity.class);
        VerifyCodeView form = find.viewPassword;
        // The empty field is checked first; "amy@" with a password gives the format toast and the
        // screen stays open.
        nextGives(form, R.string.input_phone_or_email_null);
        type(form, R.id.edt_phone_or_email_num, "amy@");
        type(form, R.id.et_password, "secret1");
        nextGives(form, R.string.input_email_phone_error);
        assertFalse(find.isFinishing());
        type(form, R.id.edt_phone_or_email_num, "amy@example.com");
        type(form, R.id.edt_verify_code, "1234");
        // With a valid mail, password and code the next button is enabled, and a click finishes
        // the screen.
        assertTrue(form.findViewById(R.id.next_btn).isEnabled());
        form.findViewById(R.id.next_btn).performClick();
        assertTrue(find.isFinishing());
    }

    @Test
    public void shareListViewCallsListenerWhenLastUserGoes() {
        EditShareDeviceActivity host = Robolectric.setupActivity(EditShareDeviceActivity.class);
        // The send share type sets the header to send_share_device.
        ShareListView view = new ShareListView(host, Constant.SHARE_TYPE_SEND);
        assertEquals(host.getString(R.string.send_share_device), ((TextView) view.findViewById(R.id.tv_ayxtipmsg)).getText().toString());
        UserInfo user = new UserInfo();
        user.userId = "9";
        user.lightList = new ArrayList<>();
        // After one user with an empty light list, the view reports four rows.
        view.updatelist(user);
        assertEquals(4, view.getListSize());
        // A one-element array lets the anonymous listener set a flag that the test can read.
        boolean[] emptied = {false};
        view.setOnClickDelLister(new ShareListView.IOnClickDelLister() {
            public void OndelOnclick() { emptied[0] = true; }

            public void onItemOnclick(UserInfo u) { }
        });
        ListView list = view.findViewById(R.id.list);
        // Row 0 is deleted until none remain, and the listener must not fire before the last row
        // goes.
        while (view.getListSize() > 0) {
            assertFalse(emptied[0]);
            list.getAdapter().getView(0, null, list).findViewById(R.id.iv_del).performClick();
        }
        assertTrue(emptied[0]);
    }

    private static boolean intercepts(VerticalSwipeRefreshLayout layout, int action, float x, float y) {
        // obtain takes down time, event time, action, x, y and meta state.
        return layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void swipeLayoutLeavesSidewaysDragsToItsChild() {
        VerticalSwipeRefreshLayout layout = new VerticalSwipeRefreshLayout(MyApp.getApp(), null);
        layout.addView(new View(MyApp.getApp()));
        // Ten times the touch slop makes every move well past the slop.
        float far = 10 * ViewConfiguration.get(MyApp.getApp()).getScaledTouchSlop();
        // The down event only records the starting point, so its result is not checked.
        intercepts(layout, MotionEvent.ACTION_DOWN, 0, 0);
        // A sideways drag is left to the child, and a later steep vertical move in that same
        // gesture is still not taken.
        assertFalse(intercepts(layout, MotionEvent.ACTION_MOVE, far, 1));
        assertFalse(intercepts(layout, MotionEvent.ACTION_MOVE, far, 3 * far));
        // The up event ends the gesture, so the next down starts a new one.
        intercepts(layout, MotionEvent.ACTION_UP, far, 3 * far);
        intercepts(layout, MotionEvent.ACTION_DOWN, 0, 0);
        // A purely vertical drag in a new gesture is intercepted by the layout.
        assertTrue(intercepts(layout, MotionEvent.ACTION_MOVE, 0, far));
    }
}
