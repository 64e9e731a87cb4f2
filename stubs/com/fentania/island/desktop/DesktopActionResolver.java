package com.fentania.island.desktop;

import com.fentania.island.ActionResolver;

/**
 * Stand-in for the ad service, which this platform does not have. No ad is ever shown.
 */
public class DesktopActionResolver implements ActionResolver {

    @Override
    public boolean showAd() {
        return false;
    }

}
