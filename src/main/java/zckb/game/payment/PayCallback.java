/*
 * Abstract callback that a payment channel invokes when a purchase succeeds.
 */
package zckb.game.payment;

public abstract class PayCallback {

	public abstract void onSuccess();

}
