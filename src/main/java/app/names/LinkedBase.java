/*
 * An empty abstract type over Node, which LinkedEntry builds on.
 */
package app.names;

public abstract class LinkedBase extends Node {
}
