// Stand-in for the billing helper's purchase: only its product id (sku). Part of the billing
// stand-in (see IabHelper).
package ch.torroren.swisshockey.util;

public class Purchase {

	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
