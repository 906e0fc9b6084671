package com.aldavel.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.aldavel.ActivityLogin;
import com.aldavel.R;
import com.aldavel.entity.Settings2;

public class LoginOrRegister extends Base implements View.OnClickListener {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes with RESULT_OK (-1) when login returned OK, or when registration left an auth
        // token set.
        if((requestCode == 999 && resultCode == -1) || (requestCode == 998 && Settings2.userId!=null)){
            setResult(-1);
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
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 and 1024 give a full-screen window with no title bar.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.wizard_choose_login_or_register);
        // Marks the start-up login popup as shown every time this screen is created.
        Settings2.loginPopupShown = true;
    }
}
