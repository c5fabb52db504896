/*
 * Shows a help screen whose back icon closes it and whose two buttons each open a different
 * instruction screen, tagged with a string "type" extra of "1" or "2". A single click listener
 * serves all three views by comparing the clicked view against the stored fields.
 */
package com.velvemex.light1712;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class echo_skill extends Activity{
    private ImageView ayx_back;
    private TextView ayx_title;
    private Button btn_echo;
    private Button btn_skill;
    private TextView amazon_head2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_echo_skill);
        ayx_back = (ImageView) findViewById(R.id.iv_left);
        ayx_back.setOnClickListener(onClick);
        ayx_title = (TextView) findViewById(R.id.tv_title);
        ayx_title.setText(getString(R.string.amazon_tip));
        btn_echo = (Button) findViewById(R.id.echo_btn);
        btn_skill = (Button) findViewById(R.id.skill_btn);
        btn_skill.setOnClickListener(onClick);
        btn_echo.setOnClickListener(onClick);
        amazon_head2 = (TextView) findViewById(R.id.amazon_head2);
        // Lets the heading text scroll inside its own bounds when it is longer than the view.
        amazon_head2.setMovementMethod (ScrollingMovementMethod.getInstance());
    }

    /**
     * Dispatches by view identity, so a click on any other view does nothing.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view == ayx_back){
                finish();
            }else if(view == btn_echo){
                Intent url = new Intent(echo_skill.this,InstructionActivity.class);
                url.putExtra("type","1");
                startActivity(url);
            }else if(view == btn_skill){
                Intent url = new Intent(echo_skill.this,InstructionActivity_skill.class);
                url.putExtra("type","2");
                startActivity(url);
            }
        }
    };

}
