// Stand-in for the Yixin SDK's StringUtil, not the real one: only isBlank, which CollectionFileClickListener calls.
package im.yixin.sdk.util;

public class StringUtil {
	/** True for null or a string of only white space. */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
