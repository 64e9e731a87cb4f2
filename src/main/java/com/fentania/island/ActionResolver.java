/*
 * Platform hook that tries to show an ad and reports whether it did.
 */
package com.fentania.island;

public interface ActionResolver {

    boolean showAd();

}
