/*
 * Observable base whose triggerObservers lets subclasses notify every registered observer in a
 * single call.
 */
package com.zennomex.fishnchipsrestaurant.model.reponse;

import java.util.Observable;

public abstract class BaseDataSource extends Observable {

    protected void triggerObservers() {
        // This must run before notifyObservers, which does nothing unless the changed flag is set.
        setChanged();
        notifyObservers();

    }

}
