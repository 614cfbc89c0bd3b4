/*
 * Keeps a screen open with no work of its own until a broadcast with one particular action
 * arrives, or closes it at once when it is launched with a non-empty string extra, handing that
 * extra back to the caller. onCreate builds the filter action and the extra key with readString.
 * FinishReceiver rebuilds the action from its own table to check each broadcast. The receiver is
 * registered in onCreate and unregistered in onDestroy, so those two calls must stay paired.
 */
package com.pelvinex.checkout;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

public class VisaTransparentOverlayActivity extends Activity {
	private FinishReceiver receiver;

	private static final byte stringBytes[] = {31,-3,18,70,-1,-44,31,2,8,-27,34,-13,14,0,-14,-1,-42,
			-26,54,19,10,-18,-65,37,51,-8,2,
			-13,14,0,-83,35,37,-3,-2,8,4,6,-1,
			-84,34,51,-1,0,-5,-1,-78,73,10,-83,
			83,1,-11,3,0,-76,80,2,-3,-12,2,14,
			0,-10,5,-7,-71,73,5,-78,84,-12,-3,
			-69,66,-1,2,8,-4,11,-3,6,-7,-10,12,-2,
			-63,72,-13,10,-18,-51,53,5,-3,-2,8,4,6,
			-1,-70,19,2,17,-11,6,-1,17,-25,3,5,-5,10,
			-11,-13,10,-18,-11,11,11,-3,-5,-3,19,-11,6,
			-1,-28,19,14,2,-9,8,-1};

	// Decodes an obfuscated string from stringBytes.
	private static String readString(int offset, int start, int count) {
		// The output is count*10+21 bytes long; for count 1 that is 31 bytes, built from the start
		// value and 30 table entries.
		int length = count * 10 + 21;
		int value = start + 99;
		byte[] source = stringBytes;
		byte[] result = new byte[length];
		// Each step of offset moves the read start 10 entries back from index 114; for example,
		// offset 2 starts reading at index 94.
		int pos = 114 - offset * 10;
		int i = 0;
		while (true) {
			int next = i + 1;
			result[i] = (byte) value;
			if (next == length) {
				return new String(result, 0);
			}
			// Each byte is the running sum of start+99 and the entries read so far, truncated to a
			// byte when it is stored.
			value += source[pos];
			pos++;
			i = next;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter(readString(stringBytes[53], stringBytes[13], stringBytes[51]).intern());
		receiver = new FinishReceiver();
		// The receiver is registered before the early finish below, so onDestroy always has a
		// receiver to unregister.
		registerReceiver(receiver, filter);
		Intent intent = getIntent();
		String passedType = intent.getStringExtra(readString(stringBytes[13], stringBytes[19], stringBytes[13]).intern());
		if (!TextUtils.isEmpty(passedType)) {
			// This is the same key as the lookup above, so the caller reads the value back under
			// the name it sent.
			Intent result = new Intent().putExtra(readString(stringBytes[13], stringBytes[19], stringBytes[13]).intern(), passedType);
			// The extra is returned with result code 400 whenever it is present and non-empty.
			setResult(400, result);
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		// super is not called, so the back key leaves the activity open; only the broadcast or the
		// extra closes it.
		readString(stringBytes[79], stringBytes[84], stringBytes[37]).intern();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	final class FinishReceiver extends BroadcastReceiver {
		private VisaTransparentOverlayActivity activity;

		private static final byte[] stringBytes = new byte[] { 83, 38, -105,
				-115, 11, -3, -64, 71, -14, 9, -19, -52, 52, 4, -4, -3, 7, 3, 5, -2, -71, 18, 1, 16, -12, 5, -2, 16, -26, 2, 4, -6, 9, -12, };

		// Decodes the action that makes the overlay finish.
		private String finishAction() {
			int shift = stringBytes[22] - 1;
			int pos = 3 - shift * 2;
			byte[] source = stringBytes;
			int base = shift * 4;
			int value = base + 99;
			// The length shrinks by 4 for each step of shift, and reading starts 2 entries earlier
			// for each step.
			int length = 31 - base;
			byte[] result = new byte[length];
			int i = -1;
			int last = length - 1;
			while (true) {
				i++;
				result[i] = (byte) value;
				if (i == last) {
					return new String(result, 0);
				}
				pos++;
				// Each later byte adds the next entry plus 1 to the previous byte.
				value = value + source[pos] + 1;
			}
		}

		FinishReceiver() {
			super();
			activity = VisaTransparentOverlayActivity.this;
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The enclosing activity closes only when the broadcast's action matches the rebuilt
			// action exactly.
			if (action.equals(finishAction().intern()))
					activity.finish();
		}
	}
}
