// Stand-in for the QQ SDK (sign-in and share service): an HTTP status failure.
package com.tencent.open;

public class HttpStatusException extends Exception {
}
