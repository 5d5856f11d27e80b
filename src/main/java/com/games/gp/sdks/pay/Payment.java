package com.games.gp.sdks.pay;

import android.app.Activity;
import android.content.Intent;

import com.games.gp.sdks.Logger;
import com.unity3d.player.UnityPlayer;

/**
 * Takes the result of the billing purchase flow (request 7901) and tells the game "Payment": OnPaySuccess
 * with the purchase data only when the flow returned RESULT_OK, response code 0 and purchase data;
 * OnPayFail with the response code (-1 when there is none) otherwise.
 */
public class Payment {
	public static void HandleActivityResult(int requestCode, int resultCode, Intent data) {
		int response = data == null ? -1 : data.getIntExtra("RESPONSE_CODE", -1);
		String purchase = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		Logger.e("HandleActivityResult " + requestCode + " result " + resultCode + " response " + response);
		if (resultCode == Activity.RESULT_OK && response == 0 && purchase != null)
			UnityPlayer.UnitySendMessage("Payment", "OnPaySuccess", purchase);
		else
			UnityPlayer.UnitySendMessage("Payment", "OnPayFail", String.valueOf(response));
	}
}
