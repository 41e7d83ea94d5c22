package insets;

/**
 * Base of the insets controllers: the system bars' behaviour, and hiding and showing them.
 */
public abstract class InsetsController {

    public abstract void setBehavior();

    /**
     * types is a WindowInsets.Type mask; kind 0 reads only bits 1 and 2.
     */
    public abstract void hide(int types);

    public abstract void show(int types);
}
