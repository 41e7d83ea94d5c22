package insets;

/**
 * Runs when the fullscreen custom view has been hidden.
 */
public interface HideCallback {

    void run();
}
