/*
 * A compound view for phone sign-up, email sign-up and password recovery. It inflates one layout
 * that holds all three forms and binds the widgets; setAction and showPhoneOrEmailView choose
 * which form is active and which is shown. Text watchers on the phone and code fields keep the
 * get-code and next buttons enabled or disabled. VerifyCodeHelper runs the resend countdown and
 * drives setCountText and stopCountText, whose isTime flag blocks re-enabling during a count.
 * Tapping next checks the active form's fields in a fixed order and, only if all pass, hands the
 * values to the IBtnNext listener.
 */
package com.velvemex.light1712.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.velvemex.light1712.Constant;
import com.velvemex.light1712.R;
import com.velvemex.light1712.util.CommenUtil;
import com.velvemex.light1712.util.LogUtil;
import com.velvemex.light1712.util.StringUtil;
import com.velvemex.light1712.util.ViewUtils;

public class VerifyCodeView extends LinearLayout implements VerifyCodeHelper.VerifyCodeView {

	@InjectView(R.id.edt_phone_num)
	EditText phoneNumEdt;
	@InjectView(R.id.edt_email)
	EditText emailEdt;
	@InjectView(R.id.edt_verify_code)
	EditText verifyCodeEdt;
	@InjectView(R.id.tv_country_titile)
	TextView tvCountryTitle;
	@InjectView(R.id.et_password)
	EditText etPassword;
	@InjectView(R.id.tv_country)
	TextView tvCountry;
	@InjectView(R.id.btn_getcode)
	Button btnGetCode;
	@InjectView(R.id.btn_getcode_time)
	Button btnGetCodeTime;
	@InjectView(R.id.next_btn)
	Button btnNext;
	@InjectView(R.id.layout_phone)
	RelativeLayout layoutPhone;
	@InjectView(R.id.layout_email)
	RelativeLayout layoutEmail;
	@InjectView(R.id.layou_view_verfiry)
	LinearLayout layoutViewVerfiry;
	@InjectView(R.id.layout_verifycode)
	LinearLayout layoutViewVerCode;
	@InjectView(R.id.layout_select_country)
	LinearLayout layoutSelectCountyr;
	@InjectView(R.id.layout_password)
	RelativeLayout layoutPassword;
	@InjectView(R.id.iv_phone_clear)
	ImageView ivPhoneClear;
	@InjectView(R.id.iv_email_clear)
	ImageView ivEmailClear;
	@InjectView(R.id.check_show_password)
	CheckBox checkShowPassword;
    @InjectView(R.id.edt_phone_or_email_num)
    EditText edtPhoneOrEmailNum;
    @InjectView(R.id.iv_phone_or_email_clear)
    ImageView ivPhoneOrEmailClear;
    @InjectView(R.id.layout_phone_or_email)
    RelativeLayout layoutPhoneOrEmail;
	private VerifyCodeHelper verifyCodeHelper;
	/**
	 * True while a countdown runs. It is set from setCountText and stopCountText and read by
	 * setEnableGetCodeBtn, so typing cannot re-enable btnGetCode mid-count.
	 */
	private boolean isTime;
	private boolean isShow;
	private IBtnNext onNextListen;
	private NextClickListener onNextClickListenr;
	/**
	 * Starts true in init. The first time the phone field reaches 11 characters, the flag is
	 * cleared without stopping the countdown; every later time the countdown is stopped.
	 */
	private boolean isFirst;
    private Context mContext;
    /**
     * The active form, compared against Constant.REG_TYPE_PHOE, REG_TYPE_EMAIL and FIND_PASSWORD.
     * Only setAction sets it, and it decides which fields next validates and whether the next
     * button depends on phone and code.
     */
    private int action=0;

	public VerifyCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VerifyCodeView(Context context) {
		super(context);
		init(context);
	}



	/**
	 * 包含Emoji表情
	 * 
	 * @param source
	 */
	public static boolean containsEmoji(String source) {
		// Scans UTF-16 units one by one and returns true at the first unit outside the ranges
		// isEmojiCharacter accepts. For example, a character beyond the basic plane is stored as
		// two surrogate units in 0xD800–0xDFFF, so "a" followed by such a pair returns true at
		// index 1. An empty string skips the loop and returns false; a null source throws at
		// length().
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isEmojiCharacter(codePoint)) {
				// 如果不能匹配,则该字符是Emoji表情
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否是普通字符（非Emoji）
	 * 
	 * @param codePoint
	 *            比较的单个字符
	 */
	private static boolean isEmojiCharacter(char codePoint) {
		// True for NUL, tab, line feed, carriage return and the listed ranges. The other control
		// values below 0x20, the surrogate range 0xD800–0xDFFF, and 0xFFFE–0xFFFF fall outside.
		return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
				(codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
				((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
				&& (codePoint <= 0x10FFFF));
	}

	private void textChangedListener() {
		phoneNumEdt.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {


				String phone=phoneNumEdt.getText().toString().trim();

				// The clear icon shows only when the field has both text and focus, matching the
				// focus listener below, so text set on an unfocused field leaves the icon hidden.
				if(!phoneNumEdt.getText().toString().equals("") &&  phoneNumEdt.hasFocus() ){
					ivPhoneClear.setVisibility(View.VISIBLE);
				}else {
					ivPhoneClear.setVisibility(View.GONE);
				}
				
				// At exactly 11 trimmed characters the buttons are not re-evaluated in this
				// callback; they keep whatever state the previous length left.
				if(phoneNumEdt.getText().toString().trim().length()==11){
					if(!isFirst){
						verifyCodeHelper.stopCount();
					}else{
						isFirst=false;
					}
					
					CommenUtil.isPhoneNum(phone);
					
				}else{
					// Every other length re-evaluates the buttons, so a number typed after clearing
					// enables them again.
					setEnableGetCodeBtn();
					setEnableNextBtn();

				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		// Losing focus always hides the clear icon; gaining focus shows it only if the field
		// already holds text.
		phoneNumEdt.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if(!phoneNumEdt.getText().toString().equals("")){
						ivPhoneClear.setVisibility(View.VISIBLE);
					}else{
						ivPhoneClear.setVisibility(View.GONE);
					}
				} else {
					ivPhoneClear.setVisibility(View.GONE);

				}
			}
		});


		verifyCodeEdt.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// On the phone form the next button needs both a phone number and a code; the other
				// forms keep it enabled and check their own fields on tap.
				setEnableNextBtn();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	private ChageScrollHeight chageScroll;
	public void setChangeScroll(ChageScrollHeight chageScroll){
		this.chageScroll=chageScroll;
	}
	public interface ChageScrollHeight{
		void setChageScroll();
	}

	private void init(Context context) {
		mContext=context;
		isFirst=true;
        LayoutInflater.from(context).inflate(R.layout.view_verfy_code, this);

		// Inflation must come before this call, since the injector looks up each id inside this
		// view and fails on any it cannot find. Every widget access below relies on that binding.
		ButterKnife.inject(this);
		layoutPhone.setBackgroundColor(context.getResources().getColor(R.color.white));
		layoutSelectCountyr.setBackgroundColor(context.getResources().getColor(R.color.white));
		layoutPassword.setBackgroundColor(context.getResources().getColor(R.color.white));
        layoutPhoneOrEmail.setBackgroundColor(context.getResources().getColor(R.color.white));

		tvCountryTitle.setTextColor(context.getResources().getColor(R.color.color_aaaaaa));
		tvCountry.setTextColor(context.getResources().getColor(R.color.black_30));
		tvCountryTitle.setHintTextColor(context.getResources().getColor(R.color.color_aaaaaa));
        edtPhoneOrEmailNum.setTextColor(context.getResources().getColor(R.color.black_30));
        edtPhoneOrEmailNum.setHintTextColor(context.getResources().getColor(R.color.color_aaaaaa));

		tvCountry.setHintTextColor(context.getResources().getColor(R.color.color_aaaaaa));
		phoneNumEdt.setTextColor(context.getResources().getColor(R.color.black_30));
		phoneNumEdt.setHintTextColor(context.getResources().getColor(R.color.color_aaaaaa));
		etPassword.setTextColor(context.getResources().getColor(R.color.black_30));
		etPassword.setHintTextColor(context.getResources().getColor(R.color.color_aaaaaa));

		etPassword.setHint(context.getString(R.string.input_password));
        Drawable nav_up=getResources().getDrawable(R.drawable.arrow_r_grag);
        tvCountry.setCompoundDrawablesWithIntrinsicBounds(null, null, nav_up, null);
		// Initial countdown label formatted with 60; setCountText replaces it later.
		btnGetCodeTime.setText(context.getString(R.string.get_code_time,"60"));
        // This hint replaces the input_password hint set a few lines above.
        etPassword.setHint(context.getString(R.string.please_set_password));
        checkShowPassword.setBackgroundResource(R.drawable.regsiter_checkbox_watch);
		
		// The helper takes this view as its callback target. It is created before the watchers are
		// attached, because the phone watcher calls verifyCodeHelper.stopCount.
		verifyCodeHelper=new VerifyCodeHelper(this, mContext);
		textChangedListener();
		checkShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance()) ;
                    // Changing the transformation method can move the caret, so both branches put
                    // it back after the last character.
                    etPassword.setSelection(etPassword.getText().toString().length());
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etPassword.setSelection(etPassword.getText().toString().length());
                }
            }
        });

		// Touches on the phone and code fields notify the optional ChageScrollHeight callback.
		// Returning false leaves the event to the EditText, so it still takes focus and places the
		// caret.
		phoneNumEdt.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (chageScroll != null){
					chageScroll.setChageScroll();
				}
				return false;
			}
		});

		verifyCodeEdt.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (chageScroll != null){
					chageScroll.setChageScroll();
				}
				return false;
			}
		});


	}
	

	
	/**
	 * Example: with no countdown running, typing "1" enables the button and deleting it disables
	 * it again. During a countdown the early return keeps the state that setCountText set.
	 */
	private void setEnableGetCodeBtn() {
		if (isTime) {
			return ;
		}
		if (phoneNumEdt.getText().toString().trim().length() != 0) {
			btnGetCode.setEnabled(true);
		} else {

			btnGetCode.setEnabled(false);

		}
	}
	
	private void setEnableNextBtn() {
		// Only the phone form gates this button on input. For email or recovery it is always
		// enabled here; for phone, both the trimmed phone and the trimmed code must be non-empty.
		if (action != Constant.REG_TYPE_PHOE || (phoneNumEdt.getText().toString().trim().length() != 0
				&& verifyCodeEdt.getText().toString().trim().length() != 0)) {
			btnNext.setEnabled(true);
		} else {
			 btnNext.setEnabled(false);
		}
	}

	@OnClick({R.id.btn_getcode,R.id.iv_phone_clear,R.id.next_btn})
	public void onClick(View view) {
		switch (view.getId()) {
            case R.id.next_btn://手机注册下一步  邮箱注册下一步
            {
				String authCode=verifyCodeEdt.getText().toString().trim();
                String phoneNum = phoneNumEdt.getText().toString().trim();
                String emailStr = emailEdt.getText().toString().trim();
				String password = etPassword.getText().toString().trim();
				String verificationCode = verifyCodeEdt.getText().toString().trim();
                String phoneOrEmail=edtPhoneOrEmailNum.getText().toString();
                LogUtil.log("action"+action);
     
                // Checks run in a fixed order and stop at the first failure, each with its own
                // toast: the required field for the form, then password, then the code for phone
                // sign-up, then format.
                if(isBlank(phoneNum,emailStr,phoneOrEmail)){
                    return;
                }

                if(StringUtil.isBlank(password)){
                	ViewUtils.showBottomToast(mContext,mContext.getString(R.string.please_set_password_null));
                	return;
                }
                if(action== Constant.REG_TYPE_PHOE){//手机注册
                	if(StringUtil.isBlank(verificationCode)){
                		ViewUtils.showBottomToast(mContext,mContext.getString(R.string.please_verify_code));
                		return;
                	}
                }
              
                if(isInvalid(phoneNum,emailStr,phoneOrEmail)){
                    return;
                }
                if (onNextListen!=null) {
                	// The first argument is always an empty string. authCode and verificationCode
                	// hold the same trimmed text, while phoneOrEmail is passed untrimmed.
                	onNextListen.onBtnNext("",phoneNum, emailStr, phoneOrEmail, password,authCode);
                }
				break;
			}
			case R.id.btn_getcode:
				// Delegates the countdown to VerifyCodeHelper; this branch does not disable
				// btnGetCode itself.
				verifyCodeHelper.startCount();
				break;
			case R.id.iv_phone_clear:
				// Clearing the text fires the phone watcher, which re-evaluates both buttons for
				// the now-empty field.
				phoneNumEdt.setText("");
				break;
			default:
				break;
		}
	}

    /**
     * Returns true, with a toast, only when the field the current action requires is blank. For an
     * action outside the three constants it returns false and leaves the decision to isInvalid.
     */
    private boolean isBlank(String phone,String email,String phoneOrEmail) {
        if(action== Constant.REG_TYPE_PHOE){
            if(StringUtil.isBlank(phone)){
                ViewUtils.showBottomToast(mContext,mContext.getString(R.string.input_phone_null));
                return true;
            }else{
                return false;
            }
        }
        
      
        
        else if(action== Constant.REG_TYPE_EMAIL){
            if(StringUtil.isBlank(email)){
                ViewUtils.showBottomToast(mContext,mContext.getString(R.string.input_email_null));
                return true;
            }else{
                return false;
            }
        }else if(action== Constant.FIND_PASSWORD){
        	
        	if(StringUtil.isBlank(phoneOrEmail)){
        		ViewUtils.showBottomToast(mContext,mContext.getString(R.string.input_phone_or_email_null));
                return true;
            }else{
                return false;
            }
        	
        }
        return false;
    }

	/**
	 * Format check for the active form; the recovery form accepts text that passes either the
	 * phone check or the email check. Unlike isBlank, an action outside the three constants yields
	 * true with no toast, so tapping next does nothing in that case.
	 */
	private boolean isInvalid(String phoneNum ,String emailStr,String phoneOrEmail) {
     
		if(action== Constant.REG_TYPE_PHOE){
			 if(!CommenUtil.isPhoneNum(phoneNum)){
	                ViewUtils.showBottomToast(mContext,mContext.getString(R.string.input_phone_error));
	                return true;
	            }else{
	                return false;
	            }
		}
		
         else if(action== Constant.REG_TYPE_EMAIL){
            if(!CommenUtil.isEmail(emailStr)){
                ViewUtils.showBottomToast(mContext,mContext.getString(R.string.input_email_error));
                return true;
            }else{
                return false;
            }
        }else if(action== Constant.FIND_PASSWORD){
        	 if(!CommenUtil.isPhoneNum(phoneOrEmail) && !CommenUtil.isEmail(phoneOrEmail)){
                 ViewUtils.showBottomToast(mContext,mContext.getString(R.string.input_email_phone_error));
                 return true;
             }else{
                 return false;
             }
        }
        return true;
	}

	public interface NextClickListener {
		void onNextClickListenr(String phoneNum, String countrycode, String emailStr, String password);
		
	}
	public void setNextClickListener(NextClickListener onNextClickListenr) {
		this.onNextClickListenr = onNextClickListenr;
	}
	
	public interface IBtnNext {
		void onBtnNext( String type,String phoneNum,String emailStr,String phoneOrEmail,String password,String authCode);
		
	}

	@Override
	public void setCountText(boolean istrue, String time) {
		// istrue means the countdown is over. isTime becomes its inverse, so the button is enabled
		// exactly when no count runs. The time text always goes to btnGetCodeTime.
		if (istrue) {
			isTime = false;
		} else {
			isTime = true;
		}
		btnGetCode.setEnabled(istrue);
		btnGetCodeTime.setText(time);

	}

	/**
	 * As setCountText, istrue ends the countdown and re-enables btnGetCode; the text goes on
	 * btnGetCode itself.
	 */
	@Override
	public void stopCountText(boolean istrue, String txt) {
		// Same flag logic as setCountText, but the text replaces btnGetCode's own label instead of
		// the countdown button's.
		if (istrue) {
			isTime = false;
		} else {
			isTime = true;
		}
		btnGetCode.setEnabled(istrue);
		btnGetCode.setText(txt);

	}

	@Override
	public void changeLineMarginLeft(int left) {
	}

	@Override
	public void setVoiceCountText(boolean isCountTime, String time) {
	}

	public void setNextText(String nextText,String phoneNum){
		btnNext.setText(nextText);
		// Setting the text fires the phone watcher. The caret is then moved to the end unless the
		// value is blank.
		phoneNumEdt.setText(phoneNum);
		if(!StringUtil.isBlank(phoneNum)){
			phoneNumEdt.setSelection(phoneNum.length());
		}
	}

	public void setNextText(String nextText){
		btnNext.setText(nextText);
	}
	public void setEdtNumberEnable(boolean isEnable){
		phoneNumEdt.setEnabled(isEnable);
	}
	
	public void isShowLayoutPhone(boolean isShow){
		layoutPhone.setVisibility(isShow==true?View.VISIBLE:View.GONE);
	}
	
	public void setLayoutBackground(int resource){
		layoutViewVerfiry.setBackgroundColor(getResources().getColor(resource));
	}

	public void stopTime(){
		verifyCodeHelper.stopCount();
	}

	public void isShowGetCodeView(boolean isShow) {
		if (isShow) {
			layoutViewVerCode.setVisibility(View.VISIBLE);
		} else {
			layoutViewVerCode.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only toggles visibility and does not change the action field, so setAction must also be
	 * called for validation to follow the shown form. Any other value leaves all three layouts as
	 * they were.
	 */
	public void showPhoneOrEmailView(int action){
		if(action==Constant.REG_TYPE_PHOE){
			layoutPhone.setVisibility(View.VISIBLE);
			layoutEmail.setVisibility(View.GONE);
			layoutPhoneOrEmail.setVisibility(View.GONE);
		}else if(action==Constant.REG_TYPE_EMAIL){
			layoutPhone.setVisibility(View.GONE);
			layoutEmail.setVisibility(View.VISIBLE);
			layoutPhoneOrEmail.setVisibility(View.GONE);
		}else if(action==Constant.FIND_PASSWORD){
			layoutPhone.setVisibility(View.GONE);
			layoutEmail.setVisibility(View.GONE);
			layoutPhoneOrEmail.setVisibility(View.VISIBLE);
		}
		
	}
	public void setOnNextOnclick(IBtnNext on){
		this.onNextListen=on;
	}

	/**
	 * Stores the form type used by validation and by the next-button rule, and labels that button
	 * "find" for recovery or "register" for anything else. The button's enabled state is not
	 * recomputed here; it changes on the next text edit.
	 */
	public void setAction(int action){
        this.action=action;
        if(action==Constant.FIND_PASSWORD){
            btnNext.setText(mContext.getString(R.string.find));
        }else{
            btnNext.setText(mContext.getString(R.string.register));
        }
	}
}
