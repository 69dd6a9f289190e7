package com.privelix.passport;

/**
 * The game's receiver of purchase results: the game sets delegate to its own implementation.
 */
public abstract class ASynPassport {
	public static ASynPassport delegate = null;

	public abstract void onCompleteTransaction(String transactionId);

	public abstract void onProductPurchaseFailed(String reason);
}
