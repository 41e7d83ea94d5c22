/*
 * An empty abstract type extending LinkedBase, adding no members of its own.
 */
package app.names;

public abstract class LinkedEntry extends LinkedBase {
}
