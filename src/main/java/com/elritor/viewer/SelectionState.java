package com.elritor.viewer;

// Holds a selected and a pending index together with a listener; both indices start at -1.
public class SelectionState {

    private int selectedIndex;
    private int pendingIndex;


    private Listener callback;

    public interface Listener {

    }

    /**
     * Stores the listener as passed, null included; both indices begin at -1.
     */
    public SelectionState(Listener callback) {
        this.callback = callback;
        selectedIndex = -1;
        pendingIndex = -1;
    }

}
