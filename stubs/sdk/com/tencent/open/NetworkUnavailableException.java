// Stand-in for the QQ SDK (sign-in and share service): no network.
package com.tencent.open;

public class NetworkUnavailableException extends Exception {
}
