// Stand-in for the app's backend (test code): one group of endpoints of the in-process stub server.
package com.example.eiffelyk.yijianlian.stubserver;

/**
 * A group of endpoints, one class per area (AccountRoutes, ChatRoutes, PartsRoutes, ...).
 * StubServer lists every group in its ROUTES array and calls register once at start.
 */
public interface Routes {
    void register(Router r);
}
