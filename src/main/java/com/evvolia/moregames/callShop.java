/*
 * Each method turns a publisher, seller or product id into an ACTION_VIEW Intent for one store's
 * web address; callers start the returned Intent themselves, since nothing here starts an
 * activity. Search methods pass names through Uri.encode before appending them, while product
 * methods append the id exactly as given. The LG and KT methods delegate to the Google builders,
 * so they produce identical addresses.
 */
package com.evvolia.moregames;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds the ACTION_VIEW Intent that opens a store: shopSearch* at a publisher's or seller's games,
 * shopProduct* at one product. The U+ (LG) and olleh (KT) stores use the Google Play addresses, as
 * the game's shares for those stores do.
 */
public class callShop {
	static final String GOOGLE_SEARCH = "https://play.google.com/store/search?q=pub:";
	static final String GOOGLE_PRODUCT = "https://play.google.com/store/apps/details?id=";

	/**
	 * Every builder ends here, and Uri.parse does not validate its input, so a malformed id still
	 * yields an Intent.
	 */
	private static Intent view(String url) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

	public static Intent shopSearchGoogle(String publisher) {
		// Uri.encode escapes spaces and reserved characters, so a publisher name with spaces
		// arrives after q=pub: as %20-separated text.
		return view(GOOGLE_SEARCH + Uri.encode(publisher));
	}

	public static Intent shopProductGoogle(String productId) {
		// The product id is not encoded, so it must already be safe to place in a query string.
		return view(GOOGLE_PRODUCT + productId);
	}

	public static Intent shopSearchSK(String seller) {
		return view("http://tsto.re/search?keyword=" + Uri.encode(seller));
	}

	public static Intent shopProductSK(Activity activity, String productId) {
		return view("http://tsto.re/" + productId);
	}

	public static Intent shopSearchNaver(String seller) {
		return view("http://m.nstore.naver.com/appstore/web/search.nhn?query=" + Uri.encode(seller));
	}

	public static Intent shopProductNaver(Activity activity, String productId) {
		return view("http://m.nstore.naver.com/appstore/web/detail.nhn?originalProductId=" + productId);
	}

	public static Intent shopSearchLG(Activity activity, String publisher) {
		return shopSearchGoogle(publisher);
	}

	public static Intent shopProductLG(Activity activity, String productId) {
		return shopProductGoogle(productId);
	}

	public static Intent shopSearchKT(String publisher) {
		return shopSearchGoogle(publisher);
	}

	public static Intent shopProductKT(String productId) {
		return shopProductGoogle(productId);
	}

	public static Intent shopSearchAmazon(Activity activity, String developer) {
		return view("http://www.amazon.com/gp/mas/dl/android?s=" + Uri.encode(developer));
	}

	public static Intent shopProductAmazon(Activity activity, String productId) {
		return view("http://www.amazon.com/gp/mas/dl/android?p=" + productId);
	}

	/**
	 * Id and name are encoded separately, so an ampersand in either cannot split the query into
	 * extra parameters.
	 */
	public static Intent shopSearchSamsung(Activity activity, String sellerId, String sellerName) {
		return view("http://www.samsungapps.com/appquery/sellerProductList.as?SellerID=" + Uri.encode(sellerId)
				+ "&SellerName=" + Uri.encode(sellerName));
	}

	public static Intent shopProductSamsung(Activity activity, String productId) {
		return view("http://www.samsungapps.com/appquery/appDetail.as?appId=" + productId);
	}
}
