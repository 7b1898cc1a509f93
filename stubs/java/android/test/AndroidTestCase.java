// Stand-in for android.test.AndroidTestCase (android.test.base), not the real one: only the context the junit classes read; no junit.
package android.test;

import android.content.Context;

public class AndroidTestCase {
	private Context mContext;

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context context) {
		mContext = context;
	}
}
