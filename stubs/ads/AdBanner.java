package ads;

/**
 * Stand-in for the ad network's small banner. No ad network is reached: each call prints one
 * line saying what it did.
 */
public final class AdBanner {

	public final void refreshAd() {
		System.out.println("Ad: small banner refreshed");
	}

	public final void openAd() {
		System.out.println("Ad: small banner opened");
	}

	public final void showBillboard() {
		System.out.println("Ad: billboard shown");
	}
}
