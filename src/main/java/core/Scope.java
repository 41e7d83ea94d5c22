/*
 * Declares an abstract base type with no members or behaviour.
 */
package core;

public abstract class Scope {
}
