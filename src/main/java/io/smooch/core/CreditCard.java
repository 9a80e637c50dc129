/*
 * Holds a payment card's number, expiry year and month, and security code in final fields set once
 * by the constructor; nothing here checks or reformats them before the getters return them.
 */
package io.smooch.core;

/**
 * A payment card as sent for a card token.
 */
public class CreditCard {
	private final String cardNumber;
	private final int expYear;
	private final int expMonth;
	private final String cvc;

	public CreditCard(String cardNumber, int expYear, int expMonth, String cvc) {
		this.cardNumber = cardNumber;
		this.expYear = expYear;
		this.expMonth = expMonth;
		this.cvc = cvc;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public int getExpYear() {
		return expYear;
	}

	public int getExpMonth() {
		return expMonth;
	}

	public String getCvc() {
		return cvc;
	}
}
