/*
 * toString returns a fixed description from the app type and literal values, with an empty calling
 * URL.
 */
package com.cmcc.omp.conf;

public final class ConfUrlField {
	private final String appType = "1";

	@Override
	public String toString() {
		return "ConfUrlField [GlobalEnablerCallingUrl=" + ", AppType=" + appType
				+ ", TestMode=" + 0 + ", SdkVersion="
				+ '1' + ']';
	}

}
