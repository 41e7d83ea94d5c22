/*
 * An empty abstract type over core.Scope, declaring no members itself.
 */
package app.names;

import core.Scope;

public abstract class ResourceBase extends Scope {
}
