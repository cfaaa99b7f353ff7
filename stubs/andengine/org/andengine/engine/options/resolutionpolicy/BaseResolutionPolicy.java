// Stand-in for the AndEngine engine: base of the resolution policies.
package org.andengine.engine.options.resolutionpolicy;

public abstract class BaseResolutionPolicy implements IResolutionPolicy {
}
