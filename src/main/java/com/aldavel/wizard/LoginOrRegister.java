/*
 * Chooser screen that starts either login or registration with its own request code, then closes
 * itself with RESULT_OK once the chosen path reports success. Buttons are matched by their layout
 * tags "login" and "register".
 */
package com.aldavel.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.aldavel.ActivityLogin;
import com.aldavel.R;
import com.aldavel.entity.Settings2;

public class LoginOrRegister extends Base implements View.OnClickListener {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes with RESULT_OK when login returned OK, or when registration left an auth
        // token set.
        if((requestCode == 999 && resultCode == RESULT_OK) || (requestCode == 998 && Settings2.userId!=null)){
            setResult(RESULT_OK);
            finish();
        }else
            super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View view) {
        Button button = (Button) view;
        if (button.getTag().equals("login")) {
            startActivityForResult(new Intent(this, ActivityLogin.class), 999);
        } else if (button.getTag().equals("register")) {
            startActivityForResult(new Intent(this, Register.class), 998);
            // Finishing here closes the chooser as soon as registration opens; only the login path
            // keeps this screen waiting for its result.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.wizard_choose_login_or_register);
        // Marks the start-up login popup as shown every time this screen is created.
        Settings2.loginPopupShown = true;
    }
}
