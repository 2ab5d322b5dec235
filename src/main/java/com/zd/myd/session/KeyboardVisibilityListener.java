package com.zd.myd.session;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Infers the soft keyboard from how much shorter the visible window frame is than the root view,
 * on every global layout.
 */
public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final View rootView;
    private boolean keyboardVisible;
    private int keyboardHeight;
    private final List<KeyboardListener> listeners = new LinkedList<>();

    /**
     * Constructor
     *
     * @param rootView The root view of the layout
     */
    public KeyboardVisibilityListener(final View rootView, boolean keyboardVisible) {
        this.rootView = rootView;
        this.keyboardVisible = keyboardVisible;

        // Registers itself at construction. Nothing in this class removes it from the observer.
        final ViewTreeObserver observer = rootView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(this);
    }

    public KeyboardVisibilityListener(final View rootView) {
        this(rootView, false);
    }

    @Override
    public void onGlobalLayout() {
    	
        final Rect r = new Rect();

        // r will be populated with the coordinates of your view
        // that area still visible.
        rootView.getWindowVisibleDisplayFrame(r);

        // Example: root height 1920 and visible frame 1100 tall give 820, so the keyboard is
        // reported shown with height 820.
        final int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
        // A difference of exactly 100 changes neither state. Notifications fire only on a
        // transition, not on each layout.
        if (!keyboardVisible && heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
            this.keyboardVisible = true;
            notifyKeyboardShown(heightDiff);

        } else if (keyboardVisible && heightDiff < 100) {
            keyboardVisible = false;
            notifyKeyboardHidden();
        }
    }

    /**
     * Sets the current visibility of the keyboard
     *
     * @param keyboardVisible The current visibility of the keyboard
     */
    public void setKeyboardVisible(final boolean keyboardVisible) {
        // Changes only the state compared on the next layout; no listeners are notified.
        this.keyboardVisible = keyboardVisible;
    }

    /**
     * Returns the current visibility of the keyboard
     *
     * @return The current visibility of the keyboard
     */
    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    /**
     * Returns the height of the currently-visible keyboard
     *
     * @return The height of the keyboard
     */
    public int getKeyboardHeight() {
        // Keeps the last shown height after the keyboard hides; 0 until it is first shown.
        return keyboardHeight;
    }

    /**
     * Interface definition for a callback to be invoked when the keyboard visibility changes
     */
    public static interface KeyboardListener {
        void onKeyboardHidden();

        void onKeyboardShown(int height);
    }

    /**
     * Adds a new keyboard listener
     *
     * @param listener callback
     */
    public void addListener(KeyboardListener listener) {
        // Duplicates are allowed and are notified once per entry. Adding or removing during a
        // notification breaks the fail-fast iteration.
        listeners.add(listener);
    }

    /**
     * Removes an existing keyboard listener
     *
     * @param listener callback
     */
    public void removeListener(KeyboardListener listener) {
        listeners.remove(listener);
    }

    private void notifyKeyboardShown(int height) {
    	keyboardHeight = height;
        for (KeyboardListener l : listeners) {
            // Null listeners are skipped rather than rejected.
            if (l != null) {
                l.onKeyboardShown(height);
            }
        }
    }

    private void notifyKeyboardHidden() {
        for (KeyboardListener l : listeners) {
            if (l != null) {
                l.onKeyboardHidden();
            }
        }
    }
}
