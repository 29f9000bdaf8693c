/*
 * Wraps Observable so one call marks it changed and notifies every observer.
 */
package com.brirorix.ScreenImoRecorder;

import java.util.Observable;

public class BroadcastObserver extends Observable {
    public void triggerObservers() {
        setChanged();
        notifyObservers();
    }
    
}
