package cn.egame.terminal.egameforonlinegame;

/**
 * Stand-in for the e-game billing SDK's result listener.
 */
public interface EgameFeeResultListener {
	void egameFeeSucceed(String orderId, int price, String randomKey);

	void egameFeeFailed(int errorCode);

	void egameFeeCancel();
}
