// Stand-in for the billing helper's inventory: the purchases the store reports. Part of the billing
// stand-in (see IabHelper); it is empty unless a test recorded a purchase.
package ch.torroren.swisshockey.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	Inventory() {
	}

	void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	/** The purchase of sku, or null when it was not bought. */
	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
