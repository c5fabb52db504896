/*
 * Drives two one-minute countdowns that tick once a second and update a VerifyCodeView: one drives
 * the code button label, the other drives the voice-code label and a line margin. The constructor
 * builds both timers, startCount runs the first one, and stopCount cancels both and restores the
 * button text.
 */
package com.velvemex.light1712.view;

import android.content.Context;
import android.os.CountDownTimer;

import com.velvemex.light1712.R;

public class VerifyCodeHelper {

    private Context context;
    private String codeType;
    private CountDownTimer countDownTimer;
    private CountDownTimer voiceTimer;
    private VerifyCodeView mView;
    private String uuid;

    public VerifyCodeHelper(VerifyCodeView view, Context context) {
        this.context = context;
        this.mView = view;
        initTimer();
    }


    public interface VerifyCodeView {
        void setCountText(boolean enable, String txt);

        void setVoiceCountText(boolean enable, String txt);

        void stopCountText(boolean enable, String txt);

        void changeLineMarginLeft(int left);
    }


    /**
     * Can be called whether or not a countdown is running; only the code button text is restored,
     * and the voice label keeps its last value.
     */
    public void stopCount() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mView != null) {
            mView.stopCountText(true, "获取验证码");
        }
        if (voiceTimer != null) {
            voiceTimer.cancel();
        }
    }

    public void startCount() {
        countDownTimer.start();
    }

    public void initTimer() {
        // Remaining time is shown in whole seconds through integer division, so 59400 ms displays
        // as 59.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                mView.setCountText(false, context.getString(R.string.get_code_time, l / 1000 + ""));
            }

            @Override
            public void onFinish() {
                mView.setCountText(true, "重新获取");
            }
        };
        voiceTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                mView.setVoiceCountText(false, "重新获取(" + l / 1000 + ")");
                // While the voice countdown runs, the line sits at left margin 100; it goes back
                // to 70 when the countdown finishes.
                mView.changeLineMarginLeft(100);
            }

            @Override
            public void onFinish() {
                mView.setVoiceCountText(true, "获取语音验证码");
                mView.changeLineMarginLeft(70);
            }
        };
    }
}
