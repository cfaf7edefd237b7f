/*
 * Stand-in for Payssion's payment selection screen: it offers Google Play only; choosing it hands the
 * payment to Sdk.pay1() and closes the screen.
 */
package com.payssion.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.facebook.sdk.Sdk;

public class PaymentSelectActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button googlePlay = new Button(this);
		googlePlay.setText("Google Play");
		googlePlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Sdk.pay1();
				finish();
			}
		});
		setContentView(googlePlay);
	}
}
