package com.games.gp.sdks;

import android.content.Intent;

/**
 * One onActivityResult call, handed to each activity-result listener.
 */
public class ActivityResultData {
	public int requestCode;
	public int resultCode;
	public Intent intent;
}
