package com.fentania.island.desktop;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.Array;

import java.util.Date;

/**
 * Stand-in for the billing service, which this platform does not have. Every purchase is answered
 * as cancelled and every restore finds no transactions, unless a test calls setPaid(true): purchases
 * are then answered as paid and restored later.
 */
public class DesktopPurchaseManager implements PurchaseManager {

    private PurchaseObserver observer;
    private boolean paid = false;
    private Array<Transaction> purchases = new Array<Transaction>();

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    @Override
    public String storeName() {
        return "Desktop";
    }

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return observer != null;
    }

    @Override
    public void dispose() {
        observer = null;
    }

    @Override
    public void purchase(String identifier) {
        if (paid) {
            Transaction transaction = new Transaction();
            transaction.setIdentifier(identifier);
            transaction.setStoreName(storeName());
            transaction.setPurchaseTime(new Date());
            purchases.add(transaction);
            observer.handlePurchase(transaction);
        } else {
            observer.handlePurchaseCanceled();
        }
    }

    @Override
    public void purchaseRestore() {
        observer.handleRestore(purchases.toArray(Transaction.class));
    }

    @Override
    public Information getInformation(String identifier) {
        return Information.UNAVAILABLE;
    }

}
