/*
 * Takes a one-time code for an account named in the launch URI, then verifies it and signs in on
 * background threads. onCreate parses the account and an optional code from the data string and
 * prepares md5Hash. submit starts OtpVerifyTask with the typed code, and signIn starts
 * OtpLoginTask; both receive this activity, and OtpHandler is built for it.
 */
package com.lorrelio.loco.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.utils.HashUtils;

public class OTPActivity extends Activity {
    private EditText otpInput;
    public static String otpCode;
    public static String userName;
    ProgressDialog loadingDialog;
    String account;
    String verifyStatus;
    OtpHandler handler;
    String md5Hash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE );
        String dataString = getIntent().getDataString();
        double privateKey = Math.PI;
        String key = String.valueOf(privateKey)+ "YOUR_OTP_SALT";
        // The account is the text after the last "=", and the code is the text between the first
        // "=" and "&user="; "otp?c=4821&user=amy" gives account "amy" and code "4821". The data
        // string must be present and contain "&user=".
        account = dataString.substring(dataString.lastIndexOf("=")+1);
        // The account joined with the key string is passed to HashUtils.md5, and the result is
        // kept in md5Hash.
        this.md5Hash =  HashUtils.md5(account+key);
        String code = dataString.substring(dataString.indexOf("=")+1,dataString.indexOf("&user="));
        Log.e(getLocalClassName(), account);
        otpInput = (EditText)findViewById(R.id.ed_otp);
        // A parsed code fills the input unless it equals the literal compared here.
        if (code!=null && !"GoGoGo".equals(code)){
            otpInput.setText(code);
        }
         handler = new OtpHandler(this);


    }

    public void showToast(String text){
        Toast.makeText(OTPActivity.this, text, Toast.LENGTH_LONG).show();
    }


    public void submit(View view){
         String otp = otpInput.getText().toString();
        // Empty input does nothing; otherwise an indeterminate dialog that cannot be cancelled is
        // stored in loadingDialog before the verify task starts.
        if (!otp.equals("")) {
            this.loadingDialog = ProgressDialog.show(this, "Loading", "Waiting...", true,
                    false);
            new Thread(new OtpVerifyTask(this, otp)).start();

        }
    }

    public void back(View view){
        AppConfig.protectEnabled = false;
        finish();
        overridePendingTransition(R.anim.activity_diaplay,R.anim.zoom_out);
    }
    final void signIn(){
        new Thread(new OtpLoginTask(this)).start();
    }
}
