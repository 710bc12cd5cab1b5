package com.zalvetro.billing;

/**
 * Stand-in for the app store's billing service, which cannot be reached here. It answers every
 * purchase as unpaid; only a test's own call to setPaid changes that.
 */
public final class Billing {

	private static boolean paid = false;

	/**
	 * Whether purchase n (1 to 14, as the coin shop posts them) has been paid.
	 */
	public static boolean isPaid(int n) {
		return paid;
	}

	public static void setPaid(boolean value) {
		paid = value;
	}
}
