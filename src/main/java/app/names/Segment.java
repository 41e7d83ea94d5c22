/*
 * Declares an abstract base type with no fields or methods.
 */
package app.names;

public abstract class Segment {
}
