/*
 * Stand-in for KJFrame's HttpConfig (org.kymjs.kjframe fork). Responses are never cached, which is
 * what cacheTime = 0 (the only value the app sets) asks for. allowAllHostNameVerifier = true turns
 * off HTTPS host-name verification; false keeps the platform check.
 */
package org.kymjs.kjframe.http;

public class HttpConfig {

	public long cacheTime;

	public boolean allowAllHostNameVerifier;
}
