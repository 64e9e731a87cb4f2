/*
 * Concrete game that adds background tasks, a world factory, in-app purchase setup for a single
 * "no ads" entitlement and timed ads on top of BaseGame. create() builds the base first, then the
 * task manager and world factory, and installs the purchase system last. Each frame the screen
 * renders before pending tasks are updated. A purchase or restore of the no-ads product clears the
 * static hasAds flag, which savePreferences persists on pause or dispose, and notifies whichever
 * supported menu is showing. Ad pacing uses a static timer that callers advance with updateAdTime
 * and that tryShowAd resets only after an ad is actually shown.
 */
package com.fentania.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.async.AsyncTask;
import com.fentania.island.game.GameWorld;
import com.fentania.island.game.io.WorldFactory;
import com.fentania.island.screen.MainScreen;
import com.fentania.island.screen.ScreenType;
import com.fentania.island.screen.menu.MenuInfo;
import com.fentania.island.screen.menu.MenuMain;
import com.fentania.island.util.AsyncCallback;
import com.fentania.island.util.AsyncManager;

public class GdxGame extends BaseGame implements PurchaseObserver {

    /**
     * Static, so the flags are shared by every caller; tryShowAd sets didJustShowAd on each
     * attempt that reaches the resolver.
     */
    public static boolean didJustShowAd = false;
    public static boolean hasAds = true;

    public static final String IAP_NO_ADS = "com.fentania.island.noads";
    public static final String IAP_NO_ADS_IOS = "com.fentania.island.removeads";

    /**
     * 60 × 3 = 180 seconds of accumulated time must pass between ads.
     */
    private static final float AD_DURATION = 60f * 3f;

    //For checking if ad can display
    private static float adTime = 0f;

    private static final String PREFERENCES_NAME = "ISLAND_PREFERENCES";
    private static final String PREFERENCES_ADS = "ads";

    public static final int PPM = 16;

    private AsyncManager asyncManager;
    private WorldFactory worldFactory;
    private ActionResolver actionResolver;

    public GdxGame(ActionResolver actionResolver) {
        super(PREFERENCES_NAME);
        this.actionResolver = actionResolver;
    }

    @Override
    public void create() {
        super.create();

        asyncManager = new AsyncManager(3);

        worldFactory = new WorldFactory();

        doPurchaseSystem();
    }

    public <T> void postAsync(AsyncTask<T> task, AsyncCallback<T> callback) {
        asyncManager.submitAsync(task, callback);
    }

    /**
     * Same as the two-argument form with no callback.
     */
    public <T> void postAsync(AsyncTask<T> task) {
        asyncManager.submitAsync(task, null);
    }

    @Override
    public void render() {
        super.render();
        // Task updates run after the screen has rendered for this frame.
        asyncManager.update();
    }

    private void doPurchaseSystem() {
        // Without a purchase manager nothing is installed, and hasAds keeps the value read from
        // preferences.
        if (PurchaseSystem.hasManager()) {
            PurchaseManagerConfig pmc = new PurchaseManagerConfig();
            Offer offer = new Offer();
            offer.setType(OfferType.ENTITLEMENT).setIdentifier(IAP_NO_ADS);
            // Both store-specific product IDs belong to one offer whose own identifier is
            // IAP_NO_ADS.
            offer.putIdentifierForStore("GooglePlay", IAP_NO_ADS);
            offer.putIdentifierForStore("AppleiOS", IAP_NO_ADS_IOS);
            pmc.addOffer(offer);
            PurchaseSystem.install(this, pmc);
        }
    }

    @Override
    public void loadPreferences(Preferences preferences) {
        super.loadPreferences(preferences);
        // Defaults to true, so ads stay on until a purchase is recorded.
        hasAds = preferences.getBoolean(PREFERENCES_ADS, true);
    }

    @Override
    public void savePreferences(Preferences preferences) {
        super.savePreferences(preferences);
        preferences.putBoolean(PREFERENCES_ADS, hasAds);
    }

    @Override
    public ScreenType getStartScreen() {
        return ScreenType.SplashScreen;
    }

    @Override
    public Sound getSound(String name) {
        return getAssets().getSound(name);
    }

    @Override
    public void handleInstall() {
        System.out.println("Installed gdx-pay: " + PurchaseSystem.storeName());
    }

    @Override
    public void handleInstallError(Throwable e) {
        //Error installing purchase system
    }

    @Override
    public void handleRestore(Transaction[] transactions) {
        // Restored purchases go through handlePurchase, so a restore and a new purchase update the
        // flag and menus the same way; unpurchased transactions are skipped.
        for (Transaction t : transactions) {
            if (t.isPurchased()) {
                System.out.println("Restoring transaction: " + t.getIdentifier());
                handlePurchase(t);
            }
        }
    }

    @Override
    public void handlePurchase(Transaction transaction) {
        System.out.println("Handle purchase: " + transaction.getIdentifier());
        // Any other identifier is only logged. The cleared flag reaches disk only on the next
        // savePreferences call from pause or dispose.
        if (transaction.getIdentifier().equals(IAP_NO_ADS)) {
            System.out.println("Ads disabled successfully");
            hasAds = false;
            // Menus are told only when the main screen shows the main or info menu; otherwise just
            // the flag changes.
            if (getScreen() instanceof MainScreen) {
                MainScreen s = (MainScreen) getScreen();
                if (s.getCurrentMenu() instanceof MenuMain) {
                    MenuMain menu = (MenuMain) s.getCurrentMenu();
                    menu.onRemoveAdsPurchased();
                } else if (s.getCurrentMenu() instanceof MenuInfo) {
                    MenuInfo menu = (MenuInfo) s.getCurrentMenu();
                    menu.onRestoreRemoveAds();
                }
            }
        }
    }
    @Override
    public void handlePurchaseError(Throwable e) {
        //Error in purchase system
    }

    @Override
    public void handlePurchaseCanceled() {
        //Purchase cancelled
    }

    @Override
    public void handleRestoreError(Throwable e) {
        //Error restoring purchases
    }

    public boolean tryShowAd(GameWorld world) {
        System.out.println("Try show ad: " + hasAds + " :: " + adTime+"/"+AD_DURATION);
        // Example: with hasAds true and adTime 170 the resolver is not called and false is
        // returned; at 185 it is called, and if it reports success the timer goes back to 0 and
        // the world is paused. If it fails the timer is kept, so the next call tries again.
        if (hasAds && adTime >= AD_DURATION) {
            //Do the showing of an ad
            System.out.println("Showing ad...");
            final boolean show = actionResolver.showAd();
            System.out.println("Showed ad: " + show);
            if (show) adTime = 0f;
            if (show) {
                world.setPaused(true);
            }
            didJustShowAd = show;
            return show;
        }
        return false;
    }

    /**
     * Static, so any caller can feed frame deltas without holding the game instance; the total is
     * reset only by a successful ad.
     */
    public static void updateAdTime(float delta) {
        adTime += delta;
    }

    public ActionResolver getActionResolver() {
        return actionResolver;
    }

    public WorldFactory getWorldFactory() {
        return worldFactory;
    }

    public static GdxGame getInstance() {
        // The cast requires the running application listener to be this class.
        return (GdxGame) Gdx.app.getApplicationListener();
    }

}
