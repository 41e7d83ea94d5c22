/*
 * Declares an abstract base type that has no members of its own.
 */
package app.names;

public abstract class Node {
}
