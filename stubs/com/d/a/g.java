// Local stand-in for the analytics SDK, written for this project; it uses no network.
// Screens report onResume (b) and onPause (a) here; there is nothing to send, so both do nothing.
package com.d.a;

import android.app.Activity;

public class g {

	/** onPause */
	public static void a(Activity activity) {
	}

	/** onResume */
	public static void b(Activity activity) {
	}
}
