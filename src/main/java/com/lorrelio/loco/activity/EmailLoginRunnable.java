package com.lorrelio.loco.activity;

import android.os.Message;
import android.util.Log;

import com.amazonaws.mobile.login.LocoLoginClient;
import com.amazonaws.mobile.login.LocoLoginRequestModel;
import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.amazonaws.mobileconnectors.apigateway.ApiClientFactory;

/**
 * Sends the email login request off the main thread and reports to activity.handler. It sends what
 * 1 when the status is "OK" and what 0 on any other status or exception.
 */
class EmailLoginRunnable implements Runnable {
	
	final EmailActivity activity;
	
	EmailLoginRunnable(EmailActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			ApiClientFactory factory = new ApiClientFactory();
			final LocoLoginClient client = factory.build(LocoLoginClient.class);
			
			LocoLoginRequestModel params = new LocoLoginRequestModel();
			params.setAccount(activity.email);
			
			try {
				String status = client.locoLoginPost(params).getStatus();
				Log.e("AWS_GGG", status);

				// A status other than "OK" closes the progress dialog and sends what 0, as a failed
				// call does.
				if(status.equals("OK")) {

					Message msg = Message.obtain();
					msg.what = 1;
					activity.handler.sendMessage(msg);
				} else {
					activity.progressDialog.dismiss();
					Message msg = Message.obtain();
					msg.what = 0;
					activity.handler.sendMessage(msg);
				}
				
			} catch (ApiClientException ace) {
				ace.printStackTrace();
				activity.progressDialog.dismiss();
				Message msg = Message.obtain();
				msg.what = 0;
				activity.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.progressDialog.dismiss();
			Message msg = Message.obtain();
			msg.what = 0;
			activity.handler.sendMessage(msg);
		}
		
	}

}
