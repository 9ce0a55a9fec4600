package app.layout.force;

/**
 * The basic forces: nodes push each other away and edges pull their ends together.
 */
public class BaseForceFeature extends LayoutFeature {
    public void configure(LayoutConfiguration result) {
        super.configure(result);
        result.addForce(new ExponentRepulsionForce());
        result.addForce(new EdgeSpringForce());
    }
}
