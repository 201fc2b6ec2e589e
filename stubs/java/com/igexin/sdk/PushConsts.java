// Stand-in for the Getui push SDK's constants: the "action" values of its broadcasts.
package com.igexin.sdk;

public class PushConsts {
	/** A pushed message, its JSON text in the byte array "payload". */
	public static final int GET_MSG_DATA = 10001;
	/** The client id, in the string "clientid". */
	public static final int GET_CLIENTID = 10002;
}
