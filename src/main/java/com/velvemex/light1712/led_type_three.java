/*
 * Presents one step of adding a light. It shows a title, a flash instruction and a tip, and only
 * moves on when the phone reports a WiFi connection. Moving on opens ConfigurationActivity with
 * "ayx_led_mode" taken from MyApp.led_type_7. Without WiFi, a dialog offers system settings or
 * cancel instead. Clicks on the back icon and on the next button share one listener that branches
 * on which view was clicked.
 */
package com.velvemex.light1712;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvemex.light1712.dialog.SweetAlertDialog;
import com.velvemex.light1712.util.CommenUtil;

public class led_type_three extends Activity{
    private ImageView left;
    private TextView ayx_title;
    private TextView tp_light_set_type;
    private TextView tip_set_tips;
    private Button next_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to be called before setContentView; once content is set, window features can no
        // longer be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_led_type_three);

        tp_light_set_type = (TextView)findViewById(R.id.tv_light_set_type);
        tip_set_tips = (TextView)findViewById(R.id.tv_set_tips);
        ayx_title = (TextView)findViewById(R.id.tv_title);
        left=(ImageView)findViewById(R.id.iv_left);
        left.setOnClickListener(onclick);
        next_btn= (Button)findViewById(R.id.next_btn);
        next_btn.setOnClickListener(onclick);
        ayx_title.setText(R.string.add_device);
        tp_light_set_type.setText(getString(R.string.blue_light_set_flash));
        tip_set_tips.setText(getString(R.string.tip_led_type_three));
        MyApp.ayxaddActivity(this);
        next_btn.setText(getString(R.string.wify_sure_light_flash));
    }

    private View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view==left){
                finish();
            }else if(view==next_btn){
                // Connected means getNetworkType returned exactly "WiFi". Anything else, null
                // included, leads to the prompt below.
                if(!"WiFi".equals(CommenUtil.getNetworkType(led_type_three.this))){
                    // Not cancelable, so neither the back key nor an outside tap dismisses it. The
                    // user must choose a button. The hidden title holds the same text as the
                    // content.
                    new SweetAlertDialog(led_type_three.this, 4)
                            .setTitleText(getString(R.string.no_wify))
                            .showTitleText(false)
                            .isCancelable(false)
                            .setContentText(getString(R.string.no_wify))
                            .setConfirmText(getString(R.string.go_connect))
                            .setCancelText(getString(R.string.cancel))
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.cancel();

                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                    // Goes to the top-level system settings, not straight to WiFi.
                                    // This screen remains on the back stack, and the next button
                                    // has to be pressed again to recheck the connection.
                                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                                }

                            })
                            .show();

                }else {
                    Intent led_set_wifi_text = new Intent(led_type_three.this,ConfigurationActivity.class);
                    // Unlike the sibling screens, this uses the shared MyApp.led_type_7 field
                    // rather than a literal. ConfigurationActivity therefore receives whatever
                    // that field holds at the moment of the click.
                    led_set_wifi_text.putExtra("ayx_led_mode",MyApp.led_type_7);
                    startActivity(led_set_wifi_text);
                }

            }
        }
    };
}
