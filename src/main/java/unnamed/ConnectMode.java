/*
 * Ways a connection request can be made; one is passed to ConnectionManagerBase.connect.
 */
package unnamed;

public enum ConnectMode {
	CONNECT, TEST_CONNECTION, QUICK_CONNECT, DIRECT_CONNECT, TEMP_CONNECTION;
}
